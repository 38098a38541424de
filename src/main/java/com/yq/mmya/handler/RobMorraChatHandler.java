package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.Protocol;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.dao.ChatAnonymousDao;
import com.yq.mmya.dao.ChatDao;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.morra.MorraRuleEnum;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 挑战私聊（或匿名聊天）警匪斗返回：the result is the MorraRuleEnum rst for the challenger.
 * what 0 marks the chat row's morra as challenged (stored, the chat list redrawn), shows the
 * outcome and refreshes the balance; -1 shows the error.
 * Shared through HandlerManager; setData before each request.
 */
public class RobMorraChatHandler extends Handler {

	private ChatDo chat;
	private ChatMorraDo morra;
	private BaseActivity activity;

	/**
	 * This handler is bound to the main looper because it is shared and touches the screen.
	 */
	public RobMorraChatHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * @param morra the row's morra, its type already set to the chosen gesture
	 * @param user the chat partner (not needed here)
	 */
	public void setData(ChatDo chat, ChatMorraDo morra, UserDo user, BaseActivity activity) {
		this.chat = chat;
		this.morra = morra;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0: {
			morra.setHasChallenge(true);
			// The morra is written back as the row's content JSON, so the stored row shows it as
			// challenged.
			chat.setContent(JsonUtil.Object2Json(morra));
			// Anonymous chats live in their own table and are converted first. Every other screen
			// writes through ChatDao.
			if (activity instanceof ChatAnonymousActivity) {
				ChatAnonymousDao.getInstance(activity).updateChatState(chat.get_id(),
						Protocol.changeChatDo2ChatAnonymousDo(chat));
				((ChatAnonymousActivity) activity).refreshAdapter();
			} else {
				ChatDao.getInstance(activity).updateChatState(chat.get_id(), chat);
			}
			// Only ChatActivity is redrawn here; on any other screen only the stored row changes.
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).refreshAdapter();
			}
			// The result text must be an integer, or Integer.valueOf throws. An unknown rst gives
			// no rule and no toast, but the row stays marked as challenged.
			MorraRuleEnum rule = MorraRuleEnum.getType(Integer.valueOf(aprd.getResult().toString()));
			if (rule != null) {
				Toast.makeText(activity, rule.desc, Toast.LENGTH_LONG).show();
			}
			// The stake has been settled, so the balance is read again.
			BaseActivity.getMyWealth(activity);
		}
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
