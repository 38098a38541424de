package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 斗牛坐庄开房。
 * <p>Calls GameServer.dn_newRoom on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class DnNewRoomRunnable implements Runnable {

	private long bet;
	private Handler handler;

	public void setData(long bet, Handler handler) {
		this.bet = bet;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once, so a setData for another room during the request doesn't redirect this reply.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().dn_newRoom(bet);
		// what 0 on ok, else -1. The PPResultDo is in the bundle for both.
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
