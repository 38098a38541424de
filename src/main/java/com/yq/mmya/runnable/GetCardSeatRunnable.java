package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 斗牛房间入座。
 * <p>Calls GameServer.dn_getCardSeat(roundId, cardGroupId) on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetCardSeatRunnable implements Runnable {

	private final int roundId;
	private final int cardGroupId;
	private final Handler handler;

	/**
	 * Fixed at construction, so build a new instance for each seat request.
	 */
	public GetCardSeatRunnable(int roundId, int cardGroupId, Handler handler) {
		this.roundId = roundId;
		this.cardGroupId = cardGroupId;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The arguments go to dn_getCardSeat in constructor order. There is one message, what 0 on
		// ok, else -1, with the PPResultDo.
		PPResultDo aprd = GameServer.getInstance().dn_getCardSeat(roundId, cardGroupId);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
