package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.PayService;
import com.yq.mmya.service.PPResultDo;

/**
 * 金币兑换银币。
 * <p>Calls PayService.div on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GoldDivRunnable implements Runnable {

	private final long gold;
	private final Handler handler;

	/**
	 * Fixed at construction, so build a new instance for each exchange.
	 */
	public GoldDivRunnable(long gold, Handler handler) {
		this.gold = gold;
		this.handler = handler;
	}

	@Override
	public void run() {
		// One message per run: what 0 on ok, else -1, carrying the PPResultDo.
		PPResultDo aprd = PayService.getInstance().div(gold);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
