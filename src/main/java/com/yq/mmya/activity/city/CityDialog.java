/*
 * Builds an area-picking dialog entirely in code: a white rounded panel holding an optional title,
 * a CityPicker, a hairline and a row of two equal-width buttons, sized to 85% of the screen width.
 * builder() creates the Dialog and every view, so it must run before setTitle, the button setters
 * or show, which all use the fields it fills; calling it again replaces them all. Each button's
 * listener is passed through BaseDialog.dismissing together with this dialog. The positive button
 * carries the CityPicker as its tag, which is how a caller's listener reads the chosen area.
 */
package com.yq.mmya.activity.city;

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
 * 选择地区的对话框。确定按钮回调时，按钮 View 的 tag 为 CityPicker，可取选中的省市区。
 */
public class CityDialog {

	/**
	 * Used to create every view and the Dialog, and read for screen width and density in builder()
	 * and dp().
	 */
	private Context context;
	private Dialog dialog;
	private LinearLayout layoutBg;
	private TextView txtTitle;
	private CityPicker cityPicker;
	private TextView btnNeg;
	private TextView btnPos;

	public CityDialog(Context context) {
		this.context = context;
	}

	public CityDialog builder() {
		// Made first, so that the buttons' default listeners dismiss this dialog.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		layoutBg = new LinearLayout(context);
		layoutBg.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// 8 dp, converted to pixels through dp() with the current screen density.
		bg.setCornerRadius(dp(8));
		layoutBg.setBackgroundDrawable(bg);

		txtTitle = new TextView(context);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setPadding(dp(15), dp(15), dp(15), dp(10));
		// Starts hidden (GONE), so an untitled dialog leaves no empty band; only setTitle makes it
		// visible.
		txtTitle.setVisibility(View.GONE);
		layoutBg.addView(txtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cityPicker = new CityPicker(context);
		layoutBg.addView(cityPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		// Height 1 is raw pixels, not dp, so the line stays one pixel thick at any density.
		layoutBg.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout layoutButtons = new LinearLayout(context);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		btnNeg = createButton(false);
		// The platform's button2/button1 ids let code find the negative and positive buttons
		// without private ids.
		btnNeg.setId(android.R.id.button2);
		btnNeg.setText("取消");
		btnNeg.setOnClickListener(BaseDialog.dismissing(dialog, null));
		View divider = new View(context);
		divider.setBackgroundColor(0xFFDDDDDD);
		btnPos = createButton(true);
		btnPos.setId(android.R.id.button1);
		btnPos.setText("确定");
		// Set once here and never changed, so any listener later given to setPositiveButton can
		// cast v.getTag() to CityPicker.
		btnPos.setTag(cityPicker);
		btnPos.setOnClickListener(BaseDialog.dismissing(dialog, null));
		// Width 0 with weight 1 on both buttons splits the row equally around the 1-pixel divider;
		// each button is 45 dp high.
		layoutButtons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutButtons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutButtons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutBg.addView(layoutButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// For example, a screen 1080 px wide gives (int) 918.0 = 918 px for the panel.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(layoutBg, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public CityDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Replaces the listener set in builder(); the new one is again wrapped by
	 * BaseDialog.dismissing with the same dialog.
	 */
	public CityDialog setNegativeButton(String text, OnClickListener listener) {
		btnNeg.setText(text);
		btnNeg.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	/**
	 * @param listener 回调时 v.getTag() 为 CityPicker
	 */
	public CityDialog setPositiveButton(String text, OnClickListener listener) {
		btnPos.setText(text);
		btnPos.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public void show() {
		dialog.show();
	}


	/**
	 * Only the positive button passes true, so it alone is bold; both share the blue 16 sp text.
	 */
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

	/**
	 * Adds 0.5 before truncating so positive results round to nearest: 45 dp at density 1.5 gives
	 * 67.5 + 0.5 = 68 px.
	 */
	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
