/*
 * Draws a group-chat gift: it parses the content as ChatGiftDo, loads the gift image through
 * GlideImageUtil with photo_default as the fallback, and builds a count-and-name phrase. A
 * received gift shows the sender's nick followed by the phrase, and a sent gift shows its own
 * content unless that is blank. A long press passes the message to the hosting chat screen's
 * action menu.
 */
package com.yq.mmya.activity.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.widget.glide.GlideImageUtil;
import com.yq.mmya.dao.domain.chat.ChatGiftDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.StringUtil;

/**
 * 讨论组礼物消息（类型 6，内容 ChatGiftDo，收到时 nick 为送礼人）：礼物图和一句话。
 */
public class G_GiftMessageItem extends G_MessageItem implements View.OnLongClickListener {

	private ImageView image_gift;
	private TextView text_gift;

	public G_GiftMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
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
			// The count is at least 1 and the name falls back to "礼物", so a count of 0 and a null
			// name give "1个礼物".
			String what = Math.max(1, gift.getCount()) + "个" + (gift.getName() == null ? "礼物" : gift.getName());
			if (mMsg.getReceive()) {
				text_gift.setText((StringUtil.isBlank(gift.getNick()) ? "" : gift.getNick()) + "送出" + what);
			} else {
				text_gift.setText(StringUtil.isBlank(gift.getContent()) ? "送出" + what : gift.getContent());
			}
			// The message goes into the tag so onLongClick can read it back from the view, and the
			// listener is set only when parsing succeeded.
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/**
	 * This casts the context to ChatGroupActivity, so the item expects to be shown there, and it
	 * returns true to consume the long press.
	 */
	@Override
	public boolean onLongClick(View v) {
		((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
		return true;
	}
}
