package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.MallServer;
import com.yq.mmya.service.PPResultDo;

/**
 * 查询红包状态（打开前）。
 * <p>Calls MallServer.link_redbag on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetRedbagLinkRunnable implements Runnable {

	private final int id;
	private final Handler handler;

	/**
	 * Fixed at construction, so use one instance per request.
	 */
	public GetRedbagLinkRunnable(int id, Handler handler) {
		this.id = id;
		this.handler = handler;
	}

	@Override
	public void run() {
		// One message per run: what 0 on ok, else -1, with the PPResultDo.
		PPResultDo aprd = MallServer.getInstance().link_redbag(id);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
