package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 骰子历史记录。
 * <p>Calls GameServer.dice_history(tuid, ctime, size) on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class DiceHistoryRunnable implements Runnable {

	private final int tuid;
	private final long ctime;
	private final int size;
	private final Handler handler;

	/**
	 * Fixed at construction, so use one instance per request.
	 */
	public DiceHistoryRunnable(int tuid, long ctime, int size, Handler handler) {
		this.tuid = tuid;
		this.ctime = ctime;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The arguments pass through in constructor order. The handler gets one message, what 0 or
		// -1, carrying the PPResultDo.
		PPResultDo aprd = GameServer.getInstance().dice_history(tuid, ctime, size);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
