package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 骰子押注。
 * <p>Calls GameServer.dice_bet on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class DiceBetRunnable implements Runnable {

	private int rid;
	private byte btype;
	private long silver;
	private Handler handler;

	public void setData(int rid, byte btype, long silver, Handler handler) {
		this.rid = rid;
		this.btype = btype;
		this.silver = silver;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once, so a setData for another bet during the request does not redirect this reply.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().dice_bet(rid, btype, silver);
		// One message per run: what 0 on ok, else -1, with the PPResultDo under "key_result".
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
