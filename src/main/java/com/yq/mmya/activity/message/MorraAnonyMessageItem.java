/*
 * Renders a scissors/paper/stone betting message in anonymous chat. The constructor looks up the
 * matching anonymous-chat record by creation time, and onInitViews swaps in that record's id and
 * parses the content into a ChatMorraDo. The sender sees their own pick. The receiver can tap a
 * choice, which onClick writes back into the message JSON and the anonymous database, and then
 * submit it through a shared handler and runnable on a worker thread. Long-press is forwarded to
 * whichever chat activity hosts the item.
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
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.domain.chat.ChatAnonymousDo;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.morra.MorraEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.NumericUtil;
import com.yq.mmya.util.ThreadUtil;

public class MorraAnonyMessageItem extends MessageItem implements
		View.OnClickListener, View.OnLongClickListener {
	ChatMorraDo chatMorraDo;
	RelativeLayout layout_morra_received, layout_morra_send;
	TextView text_morra_received;
	TextView text_morra_send;
	TextView btn_challenge;

	ImageView image_jian, image_bu, image_bao, image_morra_send;
	/**
	 * The receiver's current selection, sent when the challenge button is pressed. It starts at 0,
	 * which setMorra renders with nothing highlighted when no enum id is 0.
	 */
	int morraType = 0;

	ChatAnonymousDao chatDao;

	Activity context;
	UserDo friend;
	ChatAnonymousDo anonymousDo = null;

	public MorraAnonyMessageItem(ChatDo msg, BaseActivity context,
			UserDo friend) {
		super(msg, context, friend);
		this.context = context;
		this.friend = friend;
		chatDao = ChatAnonymousDao.getInstance(mContext);
		// The anonymous record is matched by ctime, so it is found only when a stored row has
		// exactly this message's creation time.
		anonymousDo = chatDao.getChatByCtime(mMsg.getCtime());
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_morra, null);
		// 使用匿名聊天库中记录的id
		if (anonymousDo != null) {
			// The id is replaced only when a record was found and the message already has an id.
			// Later database updates in onClick then address the anonymous table's row.
			if (mMsg.get_id() != null) {
				mMsg.set_id(anonymousDo.get_id());
			}
		}
		chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);

		text_morra_received = (TextView) view
				.findViewById(R.id.text_morra_received);
		text_morra_send = (TextView) view.findViewById(R.id.text_morra_send);

		layout_morra_received = (RelativeLayout) view
				.findViewById(R.id.layout_morra_received);
		layout_morra_send = (RelativeLayout) view
				.findViewById(R.id.layout_morra_send);

		image_jian = (ImageView) view.findViewById(R.id.image_jian);
		image_bu = (ImageView) view.findViewById(R.id.image_bu);
		image_bao = (ImageView) view.findViewById(R.id.image_bao);
		image_morra_send = (ImageView) view.findViewById(R.id.image_morra_send);
		btn_challenge = (TextView) view.findViewById(R.id.btn_challenge);

		// The stake shows gold when gold is non-null and non-zero, and silver otherwise. For
		// example, gold 0 with silver 50 gives "50银币".
		text_morra_send.setText("已向对方发起警匪斗游戏，下注"
				+ (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo
						.getGold() + "金币" : chatMorraDo.getSilver() + "银币"));
		text_morra_received.setText("我们玩一局警匪斗游戏吧，赌注"
				+ (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo
						.getGold() + "金币" : chatMorraDo.getSilver() + "银币")
				+ "，你要出什么？");

		if (!mMsg.getReceive()) {// 发送
			layout_morra_received.setVisibility(View.GONE);
			layout_morra_send.setVisibility(View.VISIBLE);
			image_morra_send.setImageResource(getRightMorraImage(chatMorraDo
					.getType()));
		} else {// 接受
			layout_morra_received.setVisibility(View.VISIBLE);
			layout_morra_send.setVisibility(View.GONE);

			if (!chatMorraDo.isHasChallenge()) {// 未提交
				// Restoring tempType keeps a pick that was tapped but not submitted, because
				// onClick saved it into the content. Rebuilding the row then highlights the same
				// image.
				morraType = chatMorraDo.getTempType();
				setMorra(morraType);
				image_jian.setOnClickListener(this);
				image_bu.setOnClickListener(this);
				image_bao.setOnClickListener(this);

				btn_challenge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 记录选中的类型
						chatMorraDo.setType(morraType);

						// 向服务器提交押注
						HandlerManager.getMorraLinkChatHandler().setData(mMsg,
								chatMorraDo, friend, mContext);
						// The handler is given its data before the runnable is started, so it has
						// the message and friend when the worker reports back.
						RunnableManager.getMorraLinkRunnable().setData(
								chatMorraDo.getMid(),
								HandlerManager.getMorraLinkChatHandler());
						ThreadUtil
								.execute(RunnableManager.getMorraLinkRunnable());
					}
				});
			} else {// 已提交
				// A submitted bet with type 0 was never chosen, so nothing is highlighted and the
				// button reads 超时失效 (expired).
				if (chatMorraDo.getType() != 0) {
					setMorra(chatMorraDo.getType());
					btn_challenge.setText("已押注");
				} else {
					setMorra(0);
					btn_challenge.setText("超时失效");
				}
				btn_challenge.setEnabled(false);
			}
		}

		// The long-click handler reads the message from this tag.
		mLayoutMessageContainer.setTag(mMsg);
		mLayoutMessageContainer.setOnLongClickListener(this);
		mLayoutMessageContainer.addView(view);
	}

	private void setMorra(int id) {
		// Each image shows its pressed drawable only when the id matches its enum, so at most one
		// of the three is highlighted.
		image_jian.setBackgroundResource(id == MorraEnum.SCISSORS.id ? R.drawable.morra_jian_p
				: R.drawable.morra_jian_n);
		image_bu.setBackgroundResource(id == MorraEnum.PAPER.id ? R.drawable.morra_bu_p
				: R.drawable.morra_bu_n);
		image_bao.setBackgroundResource(id == MorraEnum.STONE.id ? R.drawable.morra_bao_p
				: R.drawable.morra_bao_n);
	}

	private int getRightMorraImage(int raceId) {
		int image = 0;
		switch (MorraEnum.getMorraEnumById(raceId)) {
		case STONE:
			image = R.drawable.morra_bao_p;
			break;
		case SCISSORS:
			image = R.drawable.morra_jian_p;
			break;
		case PAPER:
			image = R.drawable.morra_bu_p;
			break;
		}
		// An id that matches none of the three cases falls back to the default photo.
		return image != 0 ? image : R.drawable.photo_default;
	}

	@Override
	protected void onFillMessage() {

	}

	@Override
	public void onClick(View v) {
		// Any other view id leaves morraType unchanged, and that value is still saved below.
		switch (v.getId()) {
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
		// 存储已按下的类型
		chatMorraDo.setTempType(morraType);
		// 改变内存中的json状态，记录itemview的背景状态
		mMsg.setContent(JsonUtil.Object2Json(chatMorraDo));
		// 改变数据库中的数据
		chatDao.updateChatState(mMsg.get_id(),
				change2ChatAnonymousDo(mMsg));
		// 设置背景状态
		setMorra(morraType);
	}

	/**
	 * 类型转换
	 * @param anonymousDo
	 * @return ChatAnonymousDo
	 */
	private ChatAnonymousDo change2ChatAnonymousDo(
			ChatDo anonymousDo) {
		ChatAnonymousDo chatDo = null;
		// A null input gives null, and every other input gets a field-by-field copy under the
		// anonymous record type.
		if (anonymousDo == null) {
			return null;
		} else {
			chatDo = new ChatAnonymousDo();
			chatDo.set_id(anonymousDo.get_id());
			chatDo.setContent(anonymousDo.getContent());
			chatDo.setCtime(anonymousDo.getCtime());
			chatDo.setFsex(anonymousDo.getFsex());
			chatDo.setFuid(anonymousDo.getFuid());
			chatDo.setRead(anonymousDo.getRead());
			chatDo.setReceive(anonymousDo.getReceive());
			chatDo.setState(anonymousDo.getState());
			chatDo.setType(anonymousDo.getType());
			chatDo.setUid(anonymousDo.getUid());
		}
		return chatDo;
	}

	@Override
	public boolean onLongClick(View v) {
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(),
					false);
		} else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v,
					(ChatDo) v.getTag(), false);
		}
		// Returning false reports the long-click as not consumed.
		return false;
	}
}
