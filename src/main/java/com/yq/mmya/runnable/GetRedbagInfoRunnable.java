package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 红包详情。
 * <p>Calls MallServer.info_redbag on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetRedbagInfoRunnable implements Runnable {

	private final int rid;
	private final Handler handler;

	/**
	 * Fixed at construction, so use one instance per request.
	 */
	public GetRedbagInfoRunnable(int rid, Handler handler) {
		this.rid = rid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// One message per run: what 0 on ok, else -1, with the PPResultDo.
		PPResultDo aprd = MallServer.getInstance().info_redbag(rid);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
