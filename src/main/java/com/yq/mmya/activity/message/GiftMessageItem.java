/*
 * Renders a gift message by parsing the content JSON as a ChatGiftDo. Its image is loaded through
 * Glide with no transform, and getGiftText builds the caption from the gift, the message direction
 * and a sender name. A long press routes the tagged message to whichever of the two chat
 * activities hosts the item, with the flag false as image and voice items pass, while text and
 * rich items pass true.
 */
package com.yq.mmya.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.StringUtil;

/**
 * 礼物消息（类型 6，内容 ChatGiftDo）：礼物图和一句话。发出的显示送礼时记下的那句（“向某某送出…”），
 * 收到的显示“某某送给你N个礼物”，匿名聊天里送礼人写作“TA”。
 */
public class GiftMessageItem extends MessageItem implements View.OnLongClickListener {

	private ImageView image_gift;
	private TextView text_gift;
	private final UserDo friend;
	private final boolean isAnony;

	public GiftMessageItem(ChatDo msg, BaseActivity context, UserDo friend, boolean isAnony) {
		super(msg, context, friend);
		this.friend = friend;
		this.isAnony = isAnony;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_gift, null);
		image_gift = (ImageView) view.findViewById(R.id.image_gift);
		text_gift = (TextView) view.findViewById(R.id.text_gift);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatGiftDo gift = JsonUtil.Json2T(mMsg.getContent(), ChatGiftDo.class);
		if (gift != null) {
			GlideImageUtil.setPhotoFast(mContext, null, gift.getImageurl(), image_gift, R.drawable.photo_default);
			// In anonymous chats the sender always reads "TA". Otherwise it is the friend's nick,
			// or null when no friend was given, which getGiftText turns into an empty prefix.
			text_gift.setText(getGiftText(gift, mMsg.getReceive(), isAnony ? "TA" : friend == null ? null : friend.getNick()));
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/**
	 * 礼物消息的文字：发出的用记下的 content（没有时为“送出N个礼物”），收到的为“sender送给你N个礼物”
	 */
	static String getGiftText(ChatGiftDo gift, boolean receive, String sender) {
		// A count below 1 shows as 1 and a missing name as the generic word. For example, count 0
		// and name "玫瑰" give "1个玫瑰".
		String what = Math.max(1, gift.getCount()) + "个" + (gift.getName() == null ? "礼物" : gift.getName());
		if (!receive) {
			// For sent gifts the sender argument is ignored: any non-blank stored content wins,
			// else "送出" plus the quantity.
			return StringUtil.isBlank(gift.getContent()) ? "送出" + what : gift.getContent();
		}
		// For received gifts, with sender "TA" and count 3 unnamed, the result is "TA送给你3个礼物".
		return (StringUtil.isBlank(sender) ? "" : sender) + "送给你" + what;
	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		}
		return true;
	}
}
