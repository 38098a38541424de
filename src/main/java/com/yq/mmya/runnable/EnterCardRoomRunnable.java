package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 进入斗牛房间。
 * <p>Calls GameServer.dn_enterCardRoom on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class EnterCardRoomRunnable implements Runnable {

	private int roundId;
	private Handler handler;

	public void setData(int roundId, Handler handler) {
		this.roundId = roundId;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once. The shared instance's handler may change through setData while
		// dn_enterCardRoom runs.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().dn_enterCardRoom(roundId);
		// One message per run: what 0 on ok, else -1, carrying the PPResultDo.
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
