/*
 * TextView for message times and states that shows an empty string when given null.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 消息时间、状态用的 TextView：setText(null) 显示为空串
 */
public class HandyTextView extends TextView {

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Substitutes an empty string so callers may pass null.
		super.setText(text == null ? "" : text, type);
	}
}
