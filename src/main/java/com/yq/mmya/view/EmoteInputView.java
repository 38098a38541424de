/*
 * Builds an emoticon picker: a seven-column grid filled from PPApplication.mEmoticons plus one
 * trailing delete cell. Tapping an emoticon puts its name in place of the selection of the
 * EmoticonsEditText given to setEditText. Tapping delete removes the emoticon image span ending at
 * the cursor, or else one character. Cells draw their names through
 * EmoticonsTextView.addEmoticons, so the grid shows images rather than names.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.mmya.activity.PPApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情输入面板：表格列出全部表情（PPApplication.mEmoticons），点一个就把表情名插入到
 * setEditText 给的输入框的光标处；最后一格“删除”删掉光标前的一个表情或字符。
 */
public class EmoteInputView extends LinearLayout implements AdapterView.OnItemClickListener {

	private static final String DELETE = "删除";

	private final float density;
	private final GridView grid;
	private final List<String> emoticons = new ArrayList<String>();
	private final EmoteAdapter adapter = new EmoteAdapter();
	private EmoticonsEditText editText;

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		density = context.getResources().getDisplayMetrics().density;
		grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setVerticalSpacing((int) (8 * density));
		grid.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// The grid starts 200 dp high; setLayoutEmojiHeight later replaces that height.
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * density)));
		loadEmoticons();
	}

	public void setEditText(EmoticonsEditText editText) {
		this.editText = editText;
	}

	/** Fills the panel for the user of this vip; every level has the same emoticon list. */
	public void setNewFace(long vip) {
		loadEmoticons();
	}

	/** Makes the panel as high as the soft keyboard it stands in for. */
	public void setLayoutEmojiHeight(int height) {
		// Relies on the grid already having layout params, which the constructor's addView gives
		// it.
		ViewGroup.LayoutParams lp = grid.getLayoutParams();
		lp.height = height;
		grid.setLayoutParams(lp);
	}

	private void loadEmoticons() {
		// Clearing first stops reloads from duplicating entries; a null shared list leaves only
		// the delete cell.
		emoticons.clear();
		if (PPApplication.mEmoticons != null) {
			emoticons.addAll(PPApplication.mEmoticons);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps do nothing until setEditText has been called.
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		// A selection offset can be -1 when the field has no cursor; clamping to 0 keeps replace
		// and delete in range.
		int start = Math.max(0, editText.getSelectionStart());
		int end = Math.max(0, editText.getSelectionEnd());
		// Positions below the list size are emoticons; the one extra position is the delete cell.
		if (position < emoticons.size()) {
			// min and max cover a selection made backwards, where start is greater than end.
			text.replace(Math.min(start, end), Math.max(start, end), emoticons.get(position));
		} else if (start > 0) {
			// Delete: a whole emoticon if one ends at the cursor, else one character.
			int from = start - 1;
			// getSpans at the cursor returns the spans touching it; only one ending exactly there
			// covers the characters before it. E.g. ":smile:" spanning 3..10 with the cursor at 10
			// deletes 3..10 instead of just the final colon.
			for (EmoticonsTextView.EmoticonSpan span : text.getSpans(start, start, EmoticonsTextView.EmoticonSpan.class)) {
				if (text.getSpanEnd(span) == start) {
					from = text.getSpanStart(span);
				}
			}
			text.delete(from, start);
		}
	}

	private class EmoteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One more than the emoticons for the trailing delete cell; with no emoticons loaded
			// the grid shows only delete.
			return emoticons.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < emoticons.size() ? emoticons.get(position) : DELETE;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when it is a TextView.
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(12);
			int size = (int) (28 * density);
			SpannableString text = new SpannableString((String) getItem(position));
			if (position < emoticons.size()) {
				// Only emoticon cells get images; the delete cell keeps its plain label.
				EmoticonsTextView.addEmoticons(getContext(), text, size);
			}
			cell.setText(text);
			cell.setMinHeight(size);
			return cell;
		}
	}
}
