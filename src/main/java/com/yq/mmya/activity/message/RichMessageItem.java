/*
 * Renders a rich-text message. The content JSON becomes a ChatRichDo whose text ContentParse turns
 * into styled, clickable text in an EmoticonsTextView. Padding follows the bubble style, and both
 * the text view and its container forward a long press to the host chat activity with the flag
 * true, as plain text messages do.
 */
package com.yq.mmya.activity.message;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.yq.mmya.ContentParse;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatRichDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.view.EmoticonsTextView;

/**
 * 富文本消息（类型 4，内容 ChatRichDo）：ContentParse 把标记变成可点的文字；长按弹出聊天操作（可复制）。
 */
public class RichMessageItem extends MessageItem implements OnLongClickListener {

	private EmoticonsTextView mEtvContent;

	public RichMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_rich, null);
		mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatRichDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatRichDo.class);
		if (txt != null) {
			// Bubble 0 gets 10dp of vertical padding and any other value gets 15dp. Horizontal
			// padding is always 20dp, converted to pixels for the screen density.
			int vertical = ScreenUtil.dip2px(mContext, txt.getBubble() == 0 ? 10 : 15);
			int horizontal = ScreenUtil.dip2px(mContext, 20);
			mEtvContent.setPadding(horizontal, vertical, horizontal, vertical);

			// Literal backslash-n pairs in the stored text become real line breaks before parsing.
			// A null content leaves the view's text unchanged.
			if (txt.getContent() != null)
				mEtvContent.setText(ContentParse.getRichText(txt.getContent().replace("\\n", "\n"), mContext));
			// 让文字里的链接可点
			mEtvContent.setMovementMethod(LinkMovementMethod.getInstance());

			// With a movement method set, the text view takes touches itself, so it needs its own
			// tag and listener for a long press on the text to open the menu.
			mEtvContent.setTag(mMsg);
			mEtvContent.setOnLongClickListener(this);
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
		}
		return true;
	}
}
