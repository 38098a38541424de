/*
 * Voice button whose label follows its pressed state.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 聊天输入栏的语音按钮：松开时显示“按住 说话”，按住时显示“松开 结束”
 */
public class RecordButton extends Button {

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// setPressed runs on each press change, so the label tracks touches without a touch
		// listener.
		setText(pressed ? "松开 结束" : "按住 说话");
	}
}
