package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.BuyService;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换金币/银币。
 * <p>Calls BuyService.buy_coin on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class BuyCoinRunnable implements Runnable {

	private final int num;
	private final boolean isGold;
	private final Handler handler;

	/**
	 * All fields are fixed at construction, so build a new instance for each request.
	 */
	public BuyCoinRunnable(int num, boolean isGold, Handler handler) {
		this.num = num;
		this.isGold = isGold;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The handler gets exactly one message per run, what 0 on ok, else -1.
		PPResultDo aprd = BuyService.getInstance().buy_coin(num, isGold);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
