/*
 * Renders a plain-text message. The content JSON becomes a ChatTextDo whose text is shown in an
 * EmoticonsTextView with bubble-dependent padding. Both the text view and the container carry the
 * message as a tag and forward long presses to the host chat activity with the flag true.
 */
package com.yq.mmya.activity.message;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatTextDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.view.EmoticonsTextView;

/**
 * 文本消息（类型 1，内容 ChatTextDo）；长按弹出聊天操作（可复制）。
 */
public class TextMessageItem extends MessageItem implements OnLongClickListener {

	private EmoticonsTextView mEtvContent;

	public TextMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatTextDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatTextDo.class);
		if (txt != null) {
			// 普通气泡上下留 10dp，卡通气泡留 15dp
			int vertical = ScreenUtil.dip2px(mContext, txt.getBubble() == 0 ? 10 : 15);
			// Horizontal padding is a fixed 20dp on each side, whatever the bubble.
			int horizontal = ScreenUtil.dip2px(mContext, 20);
			mEtvContent.setPadding(horizontal, vertical, horizontal, vertical);

			// 换一行
			if (txt.getContent() != null)
				mEtvContent.setText(txt.getContent().replace("\\n", "\n"));
			// The text view gets the same tag and listener as the container so a long press
			// landing on the text itself also opens the menu.
			mEtvContent.setTag(mMsg);
			mEtvContent.setOnLongClickListener(this);

			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Only ChatActivity and ChatAnonymousActivity are handled. In any other host the long
		// press is still consumed but does nothing.
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
		}
		return true;
	}
}
