/*
 * Builds a whole Dialog in code: a rounded white column holding a title, a content frame and a
 * button bar, 85% of the screen wide. The title and the button bar start hidden and appear only
 * after setTitle gets non-null text or a button is set. The content frame shows a message TextView
 * until a subclass swaps it out with setDialogContentView. Each button runs its listener and then
 * dismisses the dialog; dismissing offers the same pattern for other dialogs.
 */
package com.yq.mmya.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;

/**
 * 对话框基类：标题、内容（文字或子类给的 View）和最多两个按钮
 */
public class BaseDialog extends Dialog {

	protected Context mContext;
	private TextView mTitle;
	private TextView mMessage;
	private FrameLayout mContent;
	private LinearLayout mButtons;
	private TextView mButton1;
	private TextView mButton2;
	private View mButtonDivider;

	/** A button listener that calls listener (if any), then dismisses dialog. */
	public static View.OnClickListener dismissing(final Dialog dialog, final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismiss runs after the listener, so the listener can still read the dialog; if
				// the listener throws, the dialog stays open.
				dialog.dismiss();
			}
		};
	}

	public BaseDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
		mContext = context;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// dp needs getContext(), which the super call above has already made available.
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);

		mTitle = new TextView(context);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(dp(15), dp(15), dp(15), 0);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mContent = new FrameLayout(context);
		mContent.setPadding(0, dp(10), 0, dp(10));
		mMessage = new TextView(context);
		mMessage.setTextColor(0xFF333333);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMessage.setPadding(dp(15), dp(5), dp(15), dp(5));
		mContent.addView(mMessage);
		root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		mButton1 = createButton();
		// The platform ids let the buttons be found with findViewById on the dialog.
		mButton1.setId(android.R.id.button1);
		mButtonDivider = new View(context);
		mButtonDivider.setBackgroundColor(0xFFDDDDDD);
		mButtonDivider.setVisibility(View.GONE);
		mButton2 = createButton();
		mButton2.setId(android.R.id.button2);
		// Width 0 with weight 1 lets two visible buttons share the row equally; when one is GONE,
		// the other fills the row.
		buttonRow.addView(mButton1, new LinearLayout.LayoutParams(0, dp(45), 1));
		buttonRow.addView(mButtonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttonRow.addView(mButton2, new LinearLayout.LayoutParams(0, dp(45), 1));

		mButtons = new LinearLayout(context);
		mButtons.setOrientation(LinearLayout.VERTICAL);
		mButtons.setVisibility(View.GONE);
		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		mButtons.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mButtons.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// For example, a 1080-pixel-wide screen gives a 918-pixel dialog.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		// Only null hides the title; an empty string shows an empty title line.
		mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	/**
	 * 用子类的 View 代替文字内容
	 */
	protected void setDialogContentView(View view) {
		// removeAllViews also drops the message TextView, so the frame holds only the given view,
		// and a second call replaces the first.
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/** 确定类按钮（左） */
	public void setButton1(String text, View.OnClickListener listener) {
		setButton(mButton1, text, listener);
	}

	/** 取消类按钮（右） */
	public void setButton2(String text, View.OnClickListener listener) {
		setButton(mButton2, text, listener);
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// Each call replaces the earlier listener, which wraps the given one and always ends in
		// dismiss, even when that listener is null.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		button.setVisibility(View.VISIBLE);
		mButtons.setVisibility(View.VISIBLE);
		// The divider shows only when both buttons are visible; if only button 2 is set, there is
		// no divider.
		mButtonDivider.setVisibility(mButton1.getVisibility() == View.VISIBLE
				&& mButton2.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	private TextView createButton() {
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF037BFF);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setClickable(true);
		// Buttons start hidden and are shown by setButton.
		button.setVisibility(View.GONE);
		return button;
	}

	protected int dp(float value) {
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, dp(45) gives 67.5 + 0.5, which
		// becomes 68.
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
