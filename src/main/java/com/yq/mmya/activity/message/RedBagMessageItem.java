/*
 * Shows a red-packet message as the text stored in its ChatRedDo and handles taps by direction.
 * Tapping a received packet shows a progress dialog and runs GetRedbagLinkRunnable on a worker
 * thread with the packet id. Its result goes to a GetRadioRedbagLinkHandler bound to the clicking
 * thread's looper. Tapping a sent packet opens RedbagDetailsActivity at once with the id and
 * Receive set to false.
 */
package com.yq.mmya.activity.message;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.yq.mmya.R;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.activity.RedbagDetailsActivity;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatRedDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.handler.GetRadioRedbagLinkHandler;
import com.yq.mmya.runnable.GetRedbagLinkRunnable;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * 红包消息（类型 88，内容 ChatRedDo）。点收到的红包先查红包状态（能抢就抢），再打开红包详情；
 * 点自己发的红包直接打开详情。
 */
public class RedBagMessageItem extends MessageItem implements OnLongClickListener, OnClickListener {

	private TextView redbag_message;

	public RedBagMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_redbag, null);
		redbag_message = (TextView) view.findViewById(R.id.redbag_message);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatRedDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatRedDo.class);
		if (txt != null) {
			// Only the content text is shown. The id and other fields are read again from the tag
			// when the bubble is tapped.
			redbag_message.setText(txt.getContent());
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnClickListener(this);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		ChatDo chat = (ChatDo) v.getTag();
		// The content is parsed again from the tapped view's tag rather than reused from
		// onFillMessage.
		ChatRedDo txt = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
		if (chat.getReceive()) {
			mContext.showProgressDialog(mContext);
			// Looper.myLooper() is taken on the thread that delivered the click, so the handler's
			// results come back on that thread, not the worker's.
			ThreadUtil.execute(new GetRedbagLinkRunnable(txt.getRid(),
					new GetRadioRedbagLinkHandler(txt, Looper.myLooper(), mContext, true)));
		} else {
			Intent intent = new Intent(mContext, RedbagDetailsActivity.class);
			// "Rid" and "Receive" are the extra keys the details screen is started with. The same
			// screen is reached for received packets after the lookup.
			intent.putExtra("Rid", txt.getRid());
			intent.putExtra("Receive", false);
			mContext.startActivity(intent);
		}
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
