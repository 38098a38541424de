/*
 * Shows a group message in which another user @-mentioned the viewer. onFillMessage parses the
 * content into a ChatAtDo, looks up the sender through UserDao, and shows the sender's nickname
 * and the text. In that text each @ token is swapped for a coloured nickname span. The reply
 * button opens TabRadioActivity for the sender, unless the sender is the signed-in user.
 */
package com.yq.mmya.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.yq.mmya.ContentParse;
import com.yq.mmya.F;
import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.UserDao;
import com.yq.mmya.dao.domain.chat.ChatAtDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ScreenUtil;
import com.yq.mmya.view.EmoticonsTextView;

import java.util.Map;

public class G_RadioAtMeItem extends G_MessageItem implements OnClickListener,OnLongClickListener{

	TextView text_at_nick, btn_reply_at;
	EmoticonsTextView text_at;
	Activity context;
	ChatAtDo chatAtDo;
	UserDo ater;


	public G_RadioAtMeItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
		this.context = context;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_at_me, null);

		text_at_nick = (TextView) view.findViewById(R.id.text_at_nick);
		text_at = (EmoticonsTextView) view.findViewById(R.id.text_at);
		/****** Reply ******/
		btn_reply_at = (TextView) view.findViewById(R.id.btn_reply_at);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {

		// A parse failure only hides the reply button; the nickname and text views are left
		// untouched.
		ChatAtDo chatAtDo = JsonUtil.Json2T(mMsg.getContent(), ChatAtDo.class);
		if (chatAtDo == null) {
			btn_reply_at.setVisibility(View.GONE);
		} else {
			this.chatAtDo = chatAtDo;
			// 发送@的用户
			ater = UserDao.getInstance(context).getUser(chatAtDo.getUid());
			
			text_at_nick.setText(ater.getNick() + "：");
			// Emoticon images are drawn at 18dp, converted to pixels for this screen.
			text_at.setPicSize(ScreenUtil.dip2px(context, 18));
			text_at.setText(getRichText(chatAtDo.getContent()));

			btn_reply_at.setOnClickListener(this);
			
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_reply_at:
			// No reply screen opens for your own message; 107 is the request code the result comes
			// back under.
			if(ater.getUid() != F.user.getUid()){
				Intent go_Intent = new Intent(context, TabRadioActivity.class);
				go_Intent.putExtra("User", ater);
				go_Intent.putExtra("From", 0);
				context.startActivityForResult(go_Intent, 107);
			}
			break;
		}
	}

	/**
	 * 将文本中的@用户替换为带点击样式的昵称
	 * 
	 * @param content
	 *            原始文本内容
	 * @return 替换后的文本
	 */
	private SpannableStringBuilder getRichText(String content) {
		SpannableStringBuilder text = new SpannableStringBuilder(content);

		if (ContentParse.hasMatchContentAt(content)) {
			Map<Integer, String> atMap = ContentParse.getRadioContentAtNick(content);
			Map<Integer, String> atWholeMap = ContentParse.getWholeAt(content);

			// Both maps share keys: atMap gives the nickname to display and atWholeMap gives the
			// full @ token to remove.
			for (Integer key : atMap.keySet()) {

				/** 解析@UserName **/
				SpannableStringBuilder atNick = new SpannableStringBuilder(atMap.get(key));
				atNick.setSpan(atClick(key), 0, atNick.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				/** 分解容器 */
				int stringStart = text.toString().indexOf(atWholeMap.get(key));// 先记录@那段文字的起始位置
				// Both indexes come from the same search; the end is computed in replace as start
				// plus the token's length. Example: "hi @x1" with token "@x1" found at 3 replaces
				// 3..6. Each search runs on the already-rewritten text, so it finds the first
				// remaining copy.
				int stringEnd = text.toString().indexOf(atWholeMap.get(key)); // 结束位置 = 起始位置 + 长度

				/** 实现转换 **/
				text = text.replace(stringStart, stringEnd + atWholeMap.get(key).length(), atNick);
			}
			return text;
		} else {
			return text;
		}
	}

	public ClickableSpan atClick(int key) {
		// The span only restyles the nickname (fixed colour, no underline); its click does
		// nothing.
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Set the text color
				ds.setColor(Color.parseColor("#09ce99"));
				// Remove the underline
				ds.setUnderlineText(false);
			}
		};
	}

	@Override
	public boolean onLongClick(View v) {
		((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(),false);
		// Returns false, so the long-press is not reported as consumed.
		return false;
	}

}
