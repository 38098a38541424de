package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 斗牛记录：tuid 为 0 时取全部房间。
 * <p>Calls GameServer.dn_history on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class BullfightHistoryRunnable implements Runnable {

	private int tuid;
	private long ctime;
	private int size;
	private Handler handler;

	public void setData(int tuid, long ctime, int size, Handler handler) {
		this.tuid = tuid;
		this.ctime = ctime;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once, since the shared instance may get a new handler from setData while the
		// request runs.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().dn_history(tuid, ctime, size);
		// The PPResultDo goes in the bundle either way, so the handler can read the error on -1.
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
