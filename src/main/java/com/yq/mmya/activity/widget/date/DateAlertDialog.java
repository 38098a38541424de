/*
 * Builds a year-month-day picker dialog entirely in code. builder creates three
 * ScrollerNumberPicker wheels, a title and two buttons, and the shared Calendar holds the selected
 * date at midnight. When any wheel stops, the date is recomputed, the day list is rebuilt for the
 * chosen month, the title is refreshed and the millis go to the listener. Calls must come in the
 * order constructor, builder, optional setters, show, since the setters and show use views and the
 * Dialog that builder creates.
 */
package com.yq.mmya.activity.widget.date;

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
import com.yq.mmya.activity.city.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择日期（年、月、日）的对话框。滚动时通过 OnDateTimeChangedListener 回调所选日期的毫秒数。
 */
public class DateAlertDialog {

	/** 可选的年份跨度 */
	private static final int YEAR_SPAN = 100;

	private Context context;
	/**
	 * Holds the selected date. Its time fields are zeroed in the constructor, and later changes
	 * touch only year, month and day.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int minYear;
	private int maxYear;

	private Dialog dialog;
	private LinearLayout layoutBg;
	private TextView txtDate;
	private ScrollerNumberPicker yearPicker;
	private ScrollerNumberPicker monthPicker;
	private ScrollerNumberPicker dayPicker;
	private TextView btnNeg;
	private TextView btnPos;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private View btnDivider;

	private OnDateTimeChangedListener onDateTimeChangedListener;

	/**
	 * @param date 初始日期（毫秒）
	 */
	public DateAlertDialog(Context context, long date) {
		this.context = context;
		// The range is read from the current year before the calendar moves to the initial date,
		// so a current year Y gives Y-100 to Y, which is 101 wheel entries.
		maxYear = calendar.get(Calendar.YEAR);
		minYear = maxYear - YEAR_SPAN;
		calendar.setTimeInMillis(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public DateAlertDialog builder() {
		layoutBg = new LinearLayout(context);
		layoutBg.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		layoutBg.setBackgroundDrawable(bg);

		txtDate = new TextView(context);
		txtDate.setTextColor(Color.BLACK);
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtDate.setTypeface(Typeface.DEFAULT_BOLD);
		txtDate.setGravity(Gravity.CENTER);
		txtDate.setPadding(dp(15), dp(15), dp(15), dp(10));
		layoutBg.addView(txtDate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout layoutPickers = new LinearLayout(context);
		layoutPickers.setOrientation(LinearLayout.HORIZONTAL);
		yearPicker = new ScrollerNumberPicker(context);
		yearPicker.setId(R.id.w_picker_year);
		monthPicker = new ScrollerNumberPicker(context);
		monthPicker.setId(R.id.w_picker_month);
		dayPicker = new ScrollerNumberPicker(context);
		dayPicker.setId(R.id.w_picker_day);
		layoutPickers.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layoutPickers.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layoutPickers.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layoutBg.addView(layoutPickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Years are listed oldest first, so wheel index 0 is minYear.
		List<String> years = new ArrayList<String>();
		for (int year = minYear; year <= maxYear; year++) {
			years.add(year + "年");
		}
		yearPicker.setData(years);
		List<String> months = new ArrayList<String>();
		for (int month = 1; month <= 12; month++) {
			months.add(month + "月");
		}
		monthPicker.setData(months);

		// An initial year outside the range is clamped to its nearest end, keeping the month and
		// day.
		int year = Math.max(minYear, Math.min(maxYear, calendar.get(Calendar.YEAR)));
		calendar.set(Calendar.YEAR, year);
		// Wheel indexes are 0-based. The year index is the offset from minYear, and the 0-based
		// Calendar.MONTH maps straight onto the month wheel.
		yearPicker.setDefault(year - minYear);
		monthPicker.setDefault(calendar.get(Calendar.MONTH));
		// The month must already be set because updateDays reads that month's length.
		updateDays();
		updateTitle();

		// Only endSelect reacts, so the date changes once a wheel stops rather than while it
		// scrolls. One listener serves all three wheels and ignores the id.
		ScrollerNumberPicker.OnSelectListener listener = new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				onDateSelected();
			}

			@Override
			public void selecting(int id, String text) {
			}
		};
		yearPicker.setOnSelectListener(listener);
		monthPicker.setOnSelectListener(listener);
		dayPicker.setOnSelectListener(listener);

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
		layoutButtons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutButtons.addView(btnDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		layoutButtons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(45), 1));
		layoutBg.addView(layoutButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The Dialog is created here but gets its content only in show, so the button setters can
		// already pass it to BaseDialog.dismissing.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		return this;
	}

	/** 按选中的年、月、日更新日期（日超过当月天数时取当月最后一天） */
	private void onDateSelected() {
		// The day is set to 1 first so moving to a shorter month cannot roll over. Otherwise day
		// 31 set into February would resolve into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, minYear + yearPicker.getSelected());
		calendar.set(Calendar.MONTH, monthPicker.getSelected());
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The 0-based day index is clamped to the new month's length. For example, day 31 picked
		// and then April chosen gives the 30th.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getSelected() + 1, maxDay));
		// The day list is rebuilt after each change so its length matches the month and the wheel
		// shows the clamped day.
		updateDays();
		updateTitle();
		if (onDateTimeChangedListener != null) {
			onDateTimeChangedListener.onDateTimeChanged(calendar.getTimeInMillis());
		}
	}

	private void updateDays() {
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<String> days = new ArrayList<String>();
		for (int day = 1; day <= maxDay; day++) {
			days.add(day + "日");
		}
		dayPicker.setData(days);
		dayPicker.setDefault(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private void updateTitle() {
		// Calendar.MONTH is 0-based, so a value of 2 is shown as 03.
		txtDate.setText(String.format("%d年%02d月%02d日", calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
	}

	public DateAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		// The click goes through BaseDialog.dismissing with this dialog, so builder must have run
		// before this setter.
		btnPos.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public DateAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(BaseDialog.dismissing(dialog, listener));
		return this;
	}

	public DateAlertDialog setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		onDateTimeChangedListener = listener;
		return this;
	}

	public void show() {
		// With no button set, a positive "确定" button with a null listener is added so at least one
		// button is visible.
		if (!showPosBtn && !showNegBtn) {
			setPositiveButton("确定", null);
		}
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider appears only when both buttons are visible.
		btnDivider.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		// The content is 85% of the screen width, for example 918 px on a screen 1080 px wide.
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
		// Adding 0.5 rounds to the nearest pixel. For example, 45dp at density 1.5 gives 67.5 +
		// 0.5, which truncates to 68.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(long date);
	}
}
