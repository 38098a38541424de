/*
 * Shows the SelectorDo entries from an ISelector in a centered dialog and reports the chosen ids
 * through IChoseItem. The constructor copies the incoming ids into its own selected list, and
 * showTips() builds the title, the list and the button row, then creates and shows the dialog. In
 * single mode a row tap replaces the selection with that one id, closes the dialog and reports at
 * once. In multi mode row taps toggle ids and redraw the check marks, and only the "确定" button
 * reports. The "取消" button closes the dialog without reporting.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.dao.ISelector;
import com.yq.mmya.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 ISelector 提供的条目中选择。单选时点一项即返回；多选时点选后按“确定”返回。
 */
public class ChoseItemDialog {

	/** 条目多于此数时列表限高 */
	private static final int MAX_VISIBLE_ITEMS = 6;

	private Context context;
	private boolean multi;
	private String title;
	private List<SelectorDo> items;
	/**
	 * The working set of chosen ids, shared by the click handlers and the adapter's check marks;
	 * this same list object is what the callback receives.
	 */
	private List<Integer> selected = new ArrayList<Integer>();
	private IChoseItem choseItem;
	private Dialog dialog;
	private ItemAdapter adapter;

	/**
	 * @param multi 是否多选
	 * @param source 条目来源
	 * @param selected 已选条目的 id
	 * @param choseItem 选择结果回调
	 */
	public ChoseItemDialog(Context context, boolean multi, String title, ISelector source, List<Integer> selected,
			IChoseItem choseItem) {
		this.context = context;
		this.multi = multi;
		this.title = title;
		// Items are fetched once, and list positions map straight onto indexes in this list.
		this.items = source.getSelectors();
		// A null selection starts with nothing chosen.
		if (selected != null) {
			this.selected.addAll(selected);
		}
		this.choseItem = choseItem;
	}

	public void showTips() {
		LinearLayout layoutBg = new LinearLayout(context);
		layoutBg.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		layoutBg.setBackgroundDrawable(bg);

		TextView txtTitle = new TextView(context);
		txtTitle.setText(title);
		txtTitle.setTextColor(Color.BLACK);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setPadding(dp(15), dp(15), dp(15), dp(15));
		layoutBg.addView(txtTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutBg.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ListView listView = new ListView(context);
		listView.setDivider(new android.graphics.drawable.ColorDrawable(0xFFDDDDDD));
		listView.setDividerHeight(1);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection is tracked by id, not by position: tapping the row at position 0 whose
				// id is 7 toggles 7.
				int itemId = items.get(position).getId();
				if (multi) {
					if (selected.contains(itemId)) {
						// Integer.valueOf makes this call remove(Object); remove(int) would delete
						// by index, so an id of 2 would drop the third stored id instead.
						selected.remove(Integer.valueOf(itemId));
					} else {
						selected.add(itemId);
					}
					// Redraws the visible rows so the check marks follow the toggle.
					adapter.notifyDataSetChanged();
				} else {
					selected.clear();
					selected.add(itemId);
					// In both modes the dialog is dismissed before the callback runs.
					dialog.dismiss();
					choseItem.chose(selected);
				}
			}
		});
		// More than six items caps the list at six 48dp rows, so at density 2 it is 96 × 6 = 576px
		// tall and the rest scroll; six or fewer items simply wrap.
		int listHeight = items.size() > MAX_VISIBLE_ITEMS ? dp(48) * MAX_VISIBLE_ITEMS
				: ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutBg.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
		layoutBg.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout layoutButtons = new LinearLayout(context);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		TextView btnNeg = createButton("取消");
		btnNeg.setId(android.R.id.button2);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layoutButtons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(45), 1));
		// Single mode needs no confirm button, because a row tap already reports the choice.
		if (multi) {
			View divider = new View(context);
			divider.setBackgroundColor(0xFFDDDDDD);
			layoutButtons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			TextView btnPos = createButton("确定");
			btnPos.setId(android.R.id.button1);
			btnPos.setTypeface(Typeface.DEFAULT_BOLD);
			btnPos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					choseItem.chose(selected);
				}
			});
			layoutButtons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(45), 1));
		}
		layoutBg.addView(layoutButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The handlers above read this field only when clicked, by which time it has been assigned
		// here.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The width is 85% of the screen, so 918px on a 1080px-wide display.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(layoutBg, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	private View line() {
		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		return line;
	}

	private TextView createButton(String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF037BFF);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setClickable(true);
		return button;
	}

	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			TextView check;
			if (convertView == null) {
				LinearLayout row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				// This minimum height matches the 48dp per row used for the list height cap.
				row.setMinimumHeight(dp(48));
				row.setPadding(dp(15), 0, dp(15), 0);
				text = new TextView(context);
				text.setId(android.R.id.text1);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				text.setTextColor(0xFF333333);
				row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				check = new TextView(context);
				check.setText("✓");
				check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				check.setTextColor(0xFF037BFF);
				row.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// The two TextViews are kept in the row's tag, so recycled rows reuse them without
				// any lookup.
				row.setTag(new TextView[] { text, check });
				convertView = row;
			}
			TextView[] holder = (TextView[]) convertView.getTag();
			text = holder[0];
			check = holder[1];
			SelectorDo item = items.get(position);
			text.setText(item.getText());
			// INVISIBLE rather than GONE keeps the mark's space, so the text width stays the same
			// whether or not a row is checked.
			check.setVisibility(selected.contains(item.getId()) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
