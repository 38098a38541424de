package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 斗牛加注。
 * <p>Calls GameServer.dn_raiseBet(roundId, cardGroupId, raiseBet) on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class DnRaiseBetRunnable implements Runnable {

	private final int roundId;
	private final int cardGroupId;
	private final long raiseBet;
	private final Handler handler;

	/**
	 * Fixed at construction, so build a new instance for each raise.
	 */
	public DnRaiseBetRunnable(int roundId, int cardGroupId, long raiseBet, Handler handler) {
		this.roundId = roundId;
		this.cardGroupId = cardGroupId;
		this.raiseBet = raiseBet;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The arguments go to dn_raiseBet in constructor order. The handler gets one message, what
		// 0 on ok, else -1, with the PPResultDo.
		PPResultDo aprd = GameServer.getInstance().dn_raiseBet(roundId, cardGroupId, raiseBet);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
