/*
 * Renders a chat message that carries a morra game challenge: the sender sees the hand they chose,
 * and the receiver sees three selectable hands plus a challenge button. onFillMessage parses the
 * message JSON into a ChatMorraDo and relies on the views that onInitViews binds. On the receiver
 * side, a hand tap stores a tentative choice (tempType) back into the message content and the
 * database. The challenge button copies that choice into type and hands the message to a shared
 * handler and runnable that run on a worker thread. A long press forwards the message to the
 * hosting chat activity's action menu.
 */
package com.yq.mmya.activity.message;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yq.mmya.HandlerManager;
import com.yq.mmya.R;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.ThreadUtil;

public class MorraMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	TextView text_morra_send, text_morra_received;
	RelativeLayout layout_morra_received, layout_morra_send;
	ImageView image_jian, image_bu, image_bao, image_morra_send;
	TextView btn_challenge;

	ChatMorraDo chatMorraDo;

	/**
	 * Receiver's current pick: seeded from the stored tempType in onFillMessage, changed by
	 * onClick, and copied into type when the challenge button is pressed.
	 */
	int morraType = 0;
	Activity context;
	UserDo friend;
	ChatDao chatDao;

	public MorraMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		this.context = context;
		this.friend = friend;
		this.chatDao = ChatDao.getInstance(mContext);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_morra, null);
		// The content is parsed here as well, but onFillMessage parses it again and replaces this
		// field, and onClick works on that later copy.
		chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);
		text_morra_received = (TextView) view.findViewById(R.id.text_morra_received);
		text_morra_send = (TextView) view.findViewById(R.id.text_morra_send);
		layout_morra_received = (RelativeLayout) view.findViewById(R.id.layout_morra_received);
		layout_morra_send = (RelativeLayout) view.findViewById(R.id.layout_morra_send);
		image_jian = (ImageView) view.findViewById(R.id.image_jian);
		image_bu = (ImageView) view.findViewById(R.id.image_bu);
		image_bao = (ImageView) view.findViewById(R.id.image_bao);
		image_morra_send = (ImageView) view.findViewById(R.id.image_morra_send);
		btn_challenge = (TextView) view.findViewById(R.id.btn_challenge);
		mLayoutMessageContainer.addView(view);

	}

	@Override
	protected void onFillMessage() {
		ChatMorraDo chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);
		// When the content does not parse, only the received layout is hidden and no listeners or
		// tag are set.
		if (null == chatMorraDo)
			layout_morra_received.setVisibility(View.GONE);
		else {
			text_morra_send.setTextColor(text_morra_send.getResources().getColor(mMsg.getReceive() ? R.color.text_dark : R.color.white));
			this.chatMorraDo = chatMorraDo;
			// The stake shown is gold when NumericUtil.isNotNullOr0 accepts it, otherwise silver;
			// for example gold 0 and silver 50 print 50 with the silver unit.
			text_morra_send.setText("已向对方发起警匪斗游戏，" + "下注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币"));
			text_morra_received.setText("我们玩一局警匪斗游戏吧，" + "赌注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币") + "，你要出什么？");

			if (!mMsg.getReceive()) {
				layout_morra_received.setVisibility(View.GONE);
				layout_morra_send.setVisibility(View.VISIBLE);
				image_morra_send.setImageResource(getRightMorraImage(chatMorraDo.getType()));
			} else {
				layout_morra_received.setVisibility(View.VISIBLE);
				layout_morra_send.setVisibility(View.GONE);

				// Not yet challenged: restoring tempType keeps the receiver's earlier tap
				// highlighted when the item is rebuilt.
				if (!chatMorraDo.isHasChallenge()) {
					morraType = chatMorraDo.getTempType();
					setMorra(morraType);
					image_jian.setOnClickListener(this);
					image_bu.setOnClickListener(this);
					image_bao.setOnClickListener(this);
					btn_challenge.setTextColor(mContext.getResources().getColor(R.color.white));

					btn_challenge.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The handler and runnable come from managers and are shared, so each
							// setData call overwrites data set by any other item; both setData
							// calls must run before execute for this message to be the one
							// processed.
							chatMorraDo.setType(morraType);
							HandlerManager.getMorraLinkChatHandler().setData(mMsg, chatMorraDo, friend, mContext);
							RunnableManager.getMorraLinkRunnable().setData(chatMorraDo.getMid(), HandlerManager.getMorraLinkChatHandler());
							ThreadUtil.execute(RunnableManager.getMorraLinkRunnable());
						}
					});
				} else {
					// After a challenge, type 0 means no hand was bet and the item shows as
					// expired with nothing highlighted; any other type is highlighted as the
					// placed bet. The button is disabled either way.
					if (chatMorraDo.getType() != 0) {
						setMorra(chatMorraDo.getType());
						btn_challenge.setText("已押注");
					} else {
						setMorra(0);
						btn_challenge.setText("超时失效");
					}
					btn_challenge.setEnabled(false);
					btn_challenge.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			}

			// The tag is read back in onLongClick to know which message was pressed.
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/**
	 * Each of the three images gets its pressed drawable only when morraType equals its enum id,
	 * so 0 or an unmatched value leaves all three unpressed.
	 */
	private void setMorra(int morraType) {
		image_jian.setBackgroundResource((morraType == MorraEnum.SCISSORS.id ? R.drawable.morra_jian_p : R.drawable.morra_jian_n));
		image_bu.setBackgroundResource((morraType == MorraEnum.PAPER.id ? R.drawable.morra_bu_p : R.drawable.morra_bu_n));
		image_bao.setBackgroundResource((morraType == MorraEnum.STONE.id ? R.drawable.morra_bao_p : R.drawable.morra_bao_n));
	}

	private int getRightMorraImage(int type) {
		// Kept unless the enum found for type is one of the three cases below.
		int imageRes = R.drawable.photo_default;
		switch (MorraEnum.getMorraEnumById(type)) {
		case STONE:
			imageRes = R.drawable.morra_bao_p;
			break;
		case SCISSORS:
			imageRes = R.drawable.morra_jian_p;
			break;
		case PAPER:
			imageRes = R.drawable.morra_bu_p;
			break;
		}

		return imageRes;
	}

	@Override
	public void onClick(View view) {

		// A view id outside these three leaves morraType unchanged, but the save below still runs.
		switch (view.getId()) {
		case R.id.image_jian:
			morraType = MorraEnum.SCISSORS.id;
			break;
		case R.id.image_bu:
			morraType = MorraEnum.PAPER.id;
			break;
		case R.id.image_bao:
			morraType = MorraEnum.STONE.id;
			break;
		}

		// Writing tempType into the message JSON and saving it lets the choice come back through
		// getTempType the next time the message is filled.
		chatMorraDo.setTempType(morraType);
		mMsg.setContent(JsonUtil.Object2Json(chatMorraDo));
		chatDao.updateChatState(mMsg.get_id(), mMsg);
		setMorra(morraType);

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
