/*
 * EditText that re-runs EmoticonsTextView.addEmoticons after every edit, so typed or inserted
 * emoticon names show as images while the text still holds the names.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的 EditText：输入或插入的表情名（如 ":smile:"）显示为 picSize 大小的表情图片，
 * 文本内容仍是表情名（getText().toString() 即发送内容）。
 */
public class EmoticonsEditText extends EditText {

	private int picSize;

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				EmoticonsTextView.addEmoticons(getContext(), s, picSize());
			}
		});
	}

	/** Size in px of the emoticon images; 0 means the text size. */
	public void setPicSize(int picSize) {
		this.picSize = picSize;
		// Applied at once so text already in the field picks up the new size.
		EmoticonsTextView.addEmoticons(getContext(), getText(), picSize());
	}

	private int picSize() {
		// Falls back to the text size in px, truncated; e.g. 42.5 becomes 42.
		return picSize > 0 ? picSize : (int) getTextSize();
	}
}
