/*
 * Renders a notice that the current user was mentioned in a broadcast or family channel post.
 * onFillMessage parses the content into a ChatAtDo and looks up the mentioning user through
 * UserDao by uid. It shows that user's nick and the post text, with mention tokens replaced by
 * colored nick spans. The reply button label and the tab opened on reply depend on whether the
 * message came from the FAMILY system uid. Tapping reply opens TabRadioActivity for result, except
 * when the mentioning user is the current user.
 */
package com.yq.mmya.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.chat.ChatAtDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.enums.SystemUid;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.util.StringUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.util.Map;

public class RadioAtMeItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	EmoticonsTextView text_at;
	TextView text_at_nick, btn_reply_at;

	/**
	 * Mentioning user, set in onFillMessage and read by onClick to decide whether to open the
	 * reply screen and what to pass it.
	 */
	UserDo ater;

	ChatAtDo chatAtDo;

	Activity context;

	public RadioAtMeItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		this.context = context;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_at_me, null);
		text_at_nick = (TextView) view.findViewById(R.id.text_at_nick);
		text_at = (EmoticonsTextView) view.findViewById(R.id.text_at);
		btn_reply_at = (TextView) view.findViewById(R.id.btn_reply_at);

		mLayoutMessageContainer.addView(view);

	}

	@Override
	protected void onFillMessage() {
		ChatAtDo chatAtDo = JsonUtil.Json2T(mMsg.getContent(), ChatAtDo.class);
		if (null == chatAtDo)
			btn_reply_at.setVisibility(View.GONE);
		else {
			this.chatAtDo = chatAtDo;
			// The user is read from the local store by the uid in the payload, and the nick shown
			// below comes from that record.
			ater = UserDao.getInstance(mContext).getUser(chatAtDo.getUid());

			text_at_nick.setText(ater.getNick() + "：");

			// Emoticon images are sized to 18dp, converted to pixels for this screen.
			text_at.setPicSize(ScreenUtil.dip2px(context, 18f));
			text_at.setText(getRichText(chatAtDo.getContent()));

			// Messages from the FAMILY system uid get the family reply label; every other sender
			// gets the broadcast label.
			btn_reply_at.setText(mMsg.getFuid().intValue() == SystemUid.FAMILY.uid ? "家族回复" : "广播回复");
			btn_reply_at.setOnClickListener(this);

			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reply_at:
			// A mention that comes from the current user opens nothing.
			if (ater.getUid() != F.user.getUid()) {
				Intent go_Intent = new Intent(context, TabRadioActivity.class);
				go_Intent.putExtra("User", ater);
				// Tab index 1 for family messages and 0 otherwise, by the same test as the button
				// label.
				go_Intent.putExtra("index", mMsg.getFuid().intValue() == SystemUid.FAMILY.uid ? 1 : 0);
				go_Intent.putExtra("From", 0);
				// The result for request code 107 is delivered to the hosting activity, not to
				// this item.
				context.startActivityForResult(go_Intent, 107);
				context.overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
			}
			break;
		}

	}

	/**
	 * Blank content gives an empty builder. Otherwise, for each key in atMap, the whole mention
	 * token stored under the same key in atWholeMap is found at its first occurrence in the
	 * current text and replaced by a span holding only the nick. The search runs on the text as
	 * already rewritten, so earlier replacements shift the positions used by later ones.
	 */
	private SpannableStringBuilder getRichText(String content) {

		SpannableStringBuilder text;
		if (StringUtil.isBlank(content)) {
			text = new SpannableStringBuilder("");
		} else {
			text = new SpannableStringBuilder(content);
			if (ContentParse.hasMatchContentAt(content)) {
				Map<Integer, String> atMap = ContentParse.getRadioContentAtNick(content);
				Map<Integer, String> atWholeMap = ContentParse.getWholeAt(content);
				SpannableStringBuilder atNick;
				int indexOfKey;
				for (Integer key : atMap.keySet()) {
					atNick = new SpannableStringBuilder(atMap.get(key));
					atNick.setSpan(atClick(key), 0, atNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					indexOfKey = text.toString().indexOf(atWholeMap.get(key));
					text = text.replace(indexOfKey, indexOfKey + atWholeMap.get(key).length(), atNick);
				}
			}
		}
		return text;
	}

	/**
	 * The span does nothing on click; it only draws the mention in a fixed green color without an
	 * underline.
	 */
	public ClickableSpan atClick(final int key) {
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#09ce99"));
				ds.setUnderlineText(false);
			}
		};
	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

}
