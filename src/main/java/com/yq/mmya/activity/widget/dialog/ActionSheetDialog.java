/*
 * Builds a sheet anchored to the bottom of the screen, entirely in code: a list of tappable text
 * rows above a separate rounded "取消" row. builder() creates the container, the cancel row and the
 * full-width dialog window. addSheetItem() only queues entries in sheetItemList, and show() turns
 * the queued entries into rows and displays the dialog. builder() must run before setCancelable,
 * setCanceledOnTouchOutside or show, since those use the dialog and layouts it creates. Tapping
 * any row closes the dialog, and only queued rows report an index, starting from 1.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作列表，最下方为“取消”。用法 new ActionSheetDialog(ctx).builder().addSheetItem(...)...show()
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	/**
	 * The cancel row sits outside this box so it gets its own rounded white card, 8dp below the
	 * items.
	 */
	private LinearLayout layoutContent;
	/**
	 * A rounded white box that holds only the queued rows and their dividers.
	 */
	private LinearLayout layoutItems;
	/**
	 * Entries in the order they were added; an entry's position plus one is the index passed to
	 * its listener.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// Used both as the content's minimum width and as the window width, so the sheet spans the
		// screen.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		layoutContent = new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		layoutContent.setPadding(dp(8), 0, dp(8), dp(8));
		layoutContent.setMinimumWidth(screenWidth);

		layoutItems = new LinearLayout(context);
		layoutItems.setOrientation(LinearLayout.VERTICAL);
		layoutItems.setBackgroundDrawable(roundBackground());
		layoutContent.addView(layoutItems, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txtCancel = createItemView("取消", 0xFF037BFF);
		txtCancel.setId(android.R.id.button2);
		txtCancel.setTypeface(Typeface.DEFAULT_BOLD);
		txtCancel.setBackgroundDrawable(roundBackground());
		// The cancel row only dismisses and never calls any item listener.
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
		cancelParams.topMargin = dp(8);
		layoutContent.addView(txtCancel, cancelParams);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(layoutContent);
		Window dialogWindow = dialog.getWindow();
		// Anchored at the bottom-left with zero offsets and a screen-wide width, so the sheet
		// fills the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = screenWidth;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem 条目文字
	 * @param color 条目文字颜色
	 * @param listener 点击回调，which 为条目序号（从 1 开始）
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Rows are rebuilt from sheetItemList on every call, so calling show again after adding
		// items does not duplicate the earlier rows.
		layoutItems.removeAllViews();
		for (int i = 0; i < sheetItemList.size(); i++) {
			final int index = i + 1;
			final SheetItem sheetItem = sheetItemList.get(i);
			// A 1px divider goes before every row except the first, so n items get n-1 dividers.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(0xFFDDDDDD);
				layoutItems.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = createItemView(sheetItem.name,
					Color.parseColor(sheetItem.color.getName()));
			textView.setId(android.R.id.text1);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss, and the third added item reports 3; with a
					// null listener the tap just closes the sheet.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					dialog.dismiss();
				}
			});
			layoutItems.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		}
		dialog.show();
	}

	private TextView createItemView(String text, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(color);
		textView.setClickable(true);
		return textView;
	}

	private GradientDrawable roundBackground() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		return bg;
	}

	private int dp(float value) {
		// Converts dp to pixels, rounding to the nearest pixel: at density 1.5, dp(8) gives 12 +
		// 0.5, so 12, and dp(15) gives 22.5 + 0.5, so 23.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * The only color this enum offers; show() hands its string straight to Color.parseColor.
		 */
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
