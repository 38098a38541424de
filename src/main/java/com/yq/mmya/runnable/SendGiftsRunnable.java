package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 赠送礼物。
 * <p>Calls MallServer.buy_gifts on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class SendGiftsRunnable implements Runnable {

	private final int id;
	private final int gid;
	private final int tuid;
	private final int count;
	private final boolean ishid;
	private final boolean sec;
	private final Handler handler;

	public SendGiftsRunnable(int id, int gid, int tuid, int count, boolean ishid, boolean sec, Handler handler) {
		this.id = id;
		this.gid = gid;
		this.tuid = tuid;
		this.count = count;
		this.ishid = ishid;
		this.sec = sec;
		this.handler = handler;
	}

	@Override
	public void run() {
		// All six values go to buy_gifts unchanged; count is not checked here, so a zero or
		// negative count is left to the server.
		PPResultDo aprd = MallServer.getInstance().buy_gifts(id, gid, tuid, count, ishid, sec);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
