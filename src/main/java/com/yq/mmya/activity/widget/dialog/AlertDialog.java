/*
 * Builds a centered, rounded alert in code with an optional title, an optional message and up to
 * two buttons side by side. builder() creates every view and the dialog, with the title and
 * message hidden. The setters only fill in text and raise the show flags. show() then applies the
 * flags, adds a default button when none was set, sizes the content to a fraction of the screen
 * width and displays it. builder() must be called first, because every setter uses the views and
 * dialog it creates.
 */
package com.yq.mmya.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.base.BaseDialog;
import com.yq.mmya.R;

/**
 * 提示对话框：标题、内容、左右两个按钮。用法 new AlertDialog(ctx).builder().setXxx()...show()
 */
public class AlertDialog {

	/**
	 * The fraction used when setLayoutPercent is never called; on a 1080px-wide screen it gives
	 * 918px.
	 */
	private static final double DEFAULT_PERCENT = 0.85;

	private Context context;
	private Dialog dialog;
	private LinearLayout layoutBg;
	private TextView txtTitle;
	private TextView txtMsg;
	private LinearLayout layoutButtons;
	private TextView btnNeg;
	private TextView btnPos;
	private View btnDivider;
	private double layoutPercent = DEFAULT_PERCENT;

	/**
	 * These flags are set by the setters and read only in show(), so visibility is decided once,
	 * at display time.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		layoutBg = new LinearLayout(context);
		layoutBg.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		layoutBg.setBackgroundDrawable(bg);

		txtTitle = new TextView(context);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setGravity(Gravity.CENTER);
		// The padding is on the top only; the gap below the text comes from the divider's top
		// margin.
		txtTitle.setPadding(dp(15), dp(15), dp(15), 0);
		txtTitle.setVisibility(View.GONE);
		layoutBg.addView(txtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		txtMsg = new TextView(context);
		txtMsg.setTextColor(0xFF333333);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtMsg.setGravity(Gravity.LEFT);
		txtMsg.setPadding(dp(15), dp(15), dp(15), 0);
		txtMsg.setVisibility(View.GONE);
		layoutBg.addView(txtMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		// This margin spaces the last visible text block from the 1px divider that tops the button
		// row.
		lineParams.topMargin = dp(15);
		layoutBg.addView(line, lineParams);

		layoutButtons = new LinearLayout(context);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		btnNeg = createButton(false);
		btnNeg.setId(android.R.id.button2);
		btnDivider = new View(context);
		btnDivider.setBackgroundColor(0xFFDDDDDD);
		btnPos = createButton(true);
		btnPos.setId(android.R.id.button1);
		// Both buttons have width 0 and weight 1, so they split the row evenly; when one is GONE,
		// the other takes the whole width.
		layoutButtons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutButtons.addView(btnDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutButtons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutBg.addView(layoutButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		txtTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setMsgCenter() {
		txtMsg.setGravity(Gravity.CENTER);
		return this;
	}

	/**
	 * @param percent 对话框宽度占屏幕宽度的比例
	 */
	public AlertDialog setLayoutPercent(double percent) {
		layoutPercent = percent;
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		// The listener is wrapped by BaseDialog.dismissing together with this dialog, and a null
		// listener is passed along unchanged, as show() does for its default button.
		btnPos.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public void show() {
		txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		// With no button set the dialog would offer nothing to tap, so a positive "确定" with no
		// listener is added; this call also sets showPosBtn.
		if (!showPosBtn && !showNegBtn) {
			setPositiveButton("确定", null);
		}
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The 1px divider is shown only when both buttons are visible, so it always sits between
		// two of them.
		btnDivider.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);

		// The fractional pixel count is truncated, so 1080 × 0.85 gives 918px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * layoutPercent);
		// The content is attached here rather than in builder(), so the width uses the current
		// layoutPercent.
		dialog.setContentView(layoutBg, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	private TextView createButton(boolean bold) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF037BFF);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		if (bold) {
			button.setTypeface(Typeface.DEFAULT_BOLD);
		}
		button.setClickable(true);
		return button;
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
