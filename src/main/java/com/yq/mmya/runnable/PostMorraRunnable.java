package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 发起一局警匪斗：type 为出拳，task 为发起场景。
 * <p>Calls GameServer.post_morra on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class PostMorraRunnable implements Runnable {

	private long gold;
	private long silver;
	private int type;
	private int task;
	private int tuid;
	private Handler handler;

	/**
	 * The instance is shared, so setData must finish before the run it feeds starts.
	 */
	public void setData(long gold, long silver, int type, int task, int tuid, Handler handler) {
		this.gold = gold;
		this.silver = silver;
		this.type = type;
		this.task = task;
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once so the result goes to the handler that was set when this run began.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().post_morra(gold, silver, type, task, tuid);
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
