package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.GameServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 鱼虾蟹当期数据。
 * <p>Calls GameServer.dice_simple_main on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 * One shared instance (RunnableManager or the screen): setData before each run.
 */
public class DiceSimpleMainRunnable implements Runnable {

	private Handler handler;

	public void setData(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Read once. The shared instance's handler may be replaced by setData while
		// dice_simple_main runs.
		Handler target = handler;
		PPResultDo aprd = GameServer.getInstance().dice_simple_main();
		// what 0 on ok, else -1. The PPResultDo is sent either way.
		Message msg = target.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		target.sendMessage(msg);
	}
}
