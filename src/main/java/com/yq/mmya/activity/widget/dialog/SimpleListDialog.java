/*
 * Shows a plain list of strings inside a BaseDialog and, on a tap, closes the dialog and reports
 * the position of the row that was tapped. The constructor creates the ListView, wires its click
 * handling and sets it as the dialog content. setItems supplies the rows, and the listener field
 * is read only at tap time, so the two setters can be called in either order.
 */
package com.yq.mmya.activity.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.mmya.base.BaseDialog;

/**
 * 文字列表对话框，点一项回调其序号后关闭
 */
public class SimpleListDialog extends BaseDialog {

	private ListView mListView;
	private OnSimpleListItemClickListener mOnSimpleListItemClickListener;

	public SimpleListDialog(Context context) {
		super(context);
		mListView = new ListView(context);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed first and the listener runs afterwards; with no listener
				// set, a tap just closes the dialog.
				dismiss();
				if (mOnSimpleListItemClickListener != null) {
					// The position starts at zero, so the first string reports 0.
					mOnSimpleListItemClickListener.onItemClick(position);
				}
			}
		});
		setDialogContentView(mListView);
	}

	public void setItems(String[] items) {
		// Resource 0 is never inflated for these rows, because getView builds each TextView
		// itself.
		mListView.setAdapter(new ArrayAdapter<String>(getContext(), 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, and only its text is reset.
				TextView text = (TextView) convertView;
				if (text == null) {
					text = new TextView(getContext());
					text.setId(android.R.id.text1);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					text.setTextColor(0xFF333333);
					text.setPadding(dp(15), dp(12), dp(15), dp(12));
				}
				text.setText(getItem(position));
				return text;
			}
		});
	}

	public void setOnSimpleListItemClickListener(OnSimpleListItemClickListener listener) {
		mOnSimpleListItemClickListener = listener;
	}

	public interface OnSimpleListItemClickListener {
		void onItemClick(int position);
	}
}
