package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.PostMorraActivity;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.service.PPResultDo;

/**
 * 发起警匪斗返回（一局）：the result is the new morra's id. what 0 builds the round's ChatMorraDo
 * (id and stake) and hands it to hasMorraFinish, -1 shows the error and moves on with
 * hasMorraFail; when the last round fails the chain ends here (dialog closed, button usable again).
 * Shared through HandlerManager; setData before each round.
 */
public class PostMorraHandler extends Handler {

	private int gesture;
	private int coinType;
	private long amount;
	private int position;
	private int lastIndex;
	private PostMorraActivity activity;

	/**
	 * One instance serves all rounds. Its fields hold only the latest setData call, so each reply
	 * is read with the round that was set most recently.
	 */
	public PostMorraHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * @param coinType 0 gold, 1 silver
	 * @param lastIndex position of the last round of the chain
	 */
	public void setData(int gesture, int coinType, long amount, int position, int lastIndex,
			PostMorraActivity activity) {
		this.gesture = gesture;
		this.coinType = coinType;
		this.amount = amount;
		this.position = position;
		this.lastIndex = lastIndex;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Unlike the other handlers, the dialog is not closed for each reply, because one dialog
		// spans the whole chain.
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0: {
			ChatMorraDo chatMorraDo = new ChatMorraDo();
			// The result text must be an integer; Integer.valueOf throws NumberFormatException
			// otherwise.
			chatMorraDo.setMid(Integer.valueOf(aprd.getResult().toString()));
			// Any coinType other than 0 is booked as silver.
			if (coinType == 0) {
				chatMorraDo.setGold(amount);
			} else {
				chatMorraDo.setSilver(amount);
			}
			// The last argument is true only for the final round, which tells the activity that
			// the chain is over.
			activity.hasMorraFinish(chatMorraDo, gesture, position == lastIndex);
		}
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.hasMorraFail();
			if (position == lastIndex) {
				activity.dismissProgressDialog();
				activity.post_morra.setClickable(true);
			}
		}
			break;
		default:
			break;
		}
	}
}
