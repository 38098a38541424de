/*
 * Chat message list in normal transcript mode, which scrolls to rows added at the end only while
 * the last row is already showing.
 */
package com.yq.mmya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天消息列表：新消息加到末尾时自动滚到底部
 */
public class ChatListView extends ListView {

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
	}
}
