package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.UserService;
import com.yq.mmya.service.PPResultDo;

/**
 * 警匪斗出拳统计。
 * <p>Calls UserService.user_mcount on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class GetMorraCountRunnable implements Runnable {

	private Handler handler;

	public void setData(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once, so a setData from another screen during the request doesn't redirect this
		// reply.
		Handler target = handler;
		PPResultDo aprd = UserService.getInstance().user_mcount();
		// what 0 on ok, else -1. The PPResultDo is sent either way.
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
