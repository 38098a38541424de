package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 挑战警匪斗：gid 为 0 时是广播或私聊。
 * <p>Calls GameServer.rob_morra on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class RobMorraRunnable implements Runnable {

	private int gid;
	private int id;
	private int type;
	private int key;
	private Handler handler;

	/**
	 * gid 0 marks a challenge from a broadcast or private chat rather than a group.
	 */
	public void setData(int gid, int id, int type, int key, Handler handler) {
		this.gid = gid;
		this.id = id;
		this.type = type;
		this.key = key;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once so the result goes to the handler that was set when this run began.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().rob_morra(gid, id, type, key);
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
