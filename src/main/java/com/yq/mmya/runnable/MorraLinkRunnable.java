package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 查询警匪斗状态（挑战前）。
 * <p>Calls GameServer.link_morra on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class MorraLinkRunnable implements Runnable {

	private int id;
	private Handler handler;

	/**
	 * The instance is shared, so call this before handing it to a thread, not while a run is in
	 * progress.
	 */
	public void setData(int id, Handler handler) {
		this.id = id;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once so obtainMessage and sendMessage use the same handler even if setData runs for
		// the next request meanwhile.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().link_morra(id);
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
