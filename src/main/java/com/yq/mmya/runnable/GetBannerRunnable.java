package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.ComService;
import com.yq.mmya.service.PPResultDo;

/**
 * 广告位。
 * <p>Calls ComService.getAdverts on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetBannerRunnable implements Runnable {

	private final Handler handler;

	/**
	 * Fixed at construction, so use one instance per request.
	 */
	public GetBannerRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = ComService.getInstance().getAdverts();
		// One message per run, what 0 or -1, carrying the PPResultDo.
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
