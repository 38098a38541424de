/*
 * Builds a centered, rounded dialog with one message block and up to two buttons side by side, and
 * no title. builder() makes the views and the dialog. setMsg and the button setters fill them in.
 * show() decides which buttons and whether the divider are visible, adds a default "确定" button if
 * none was set, fixes the width at 85% of the screen and displays the dialog. builder() must run
 * before any setter, because each one uses the fields it creates.
 */
package com.yq.mmya.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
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
 * 无标题的提示对话框：一段内容和左右两个按钮。用法 new NormalDialog(ctx).builder().setXxx()...show()
 */
public class NormalDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout layoutBg;
	private TextView txtMsg;
	private TextView btnNeg;
	private TextView btnPos;
	private View btnDivider;

	/**
	 * These flags are set by the button setters and read only in show().
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public NormalDialog(Context context) {
		this.context = context;
	}

	public NormalDialog builder() {
		layoutBg = new LinearLayout(context);
		layoutBg.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		layoutBg.setBackgroundDrawable(bg);

		txtMsg = new TextView(context);
		txtMsg.setTextColor(0xFF333333);
		txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txtMsg.setGravity(Gravity.LEFT);
		// The minimum height keeps a one-line message from looking cramped; the 20dp vertical
		// padding adds to it.
		txtMsg.setMinHeight(dp(60));
		txtMsg.setPadding(dp(15), dp(20), dp(15), dp(20));
		layoutBg.addView(txtMsg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		layoutBg.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout layoutButtons = new LinearLayout(context);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		btnNeg = createButton(false);
		btnNeg.setId(android.R.id.button2);
		btnDivider = new View(context);
		btnDivider.setBackgroundColor(0xFFDDDDDD);
		btnPos = createButton(true);
		btnPos.setId(android.R.id.button1);
		// Zero width with weight 1 on both buttons splits the row evenly, and a GONE button leaves
		// the whole row to the other.
		layoutButtons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutButtons.addView(btnDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutButtons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutBg.addView(layoutButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		return this;
	}

	/**
	 * @param isHtml 内容是否为带格式的 HTML 文本（如服务器下发的充值优惠说明）
	 */
	public NormalDialog setMsg(String msg, boolean isHtml) {
		// HTML is parsed only when it is requested and msg is non-null; a null msg falls through
		// to the plain branch and goes to setText unchanged.
		if (isHtml && msg != null) {
			txtMsg.setText(Html.fromHtml(msg));
		} else {
			txtMsg.setText(msg);
		}
		return this;
	}

	public NormalDialog setMsgCenter() {
		txtMsg.setGravity(Gravity.CENTER);
		return this;
	}

	public NormalDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public NormalDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		// The listener is wrapped by BaseDialog.dismissing together with this dialog; show()
		// passes null here for its default button.
		btnPos.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public NormalDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public void show() {
		// With no button set, a positive "确定" with no listener is added, so the dialog always has
		// something to tap.
		if (!showPosBtn && !showNegBtn) {
			setPositiveButton("确定", null);
		}
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider appears only when there are two buttons for it to separate.
		btnDivider.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);

		// The fractional pixel count is truncated, so 1080 × 0.85 gives 918px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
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
