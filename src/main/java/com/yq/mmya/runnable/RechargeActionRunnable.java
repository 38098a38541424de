package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.PayService;
import com.yq.mmya.service.PPResultDo;

/**
 * 充值页数据。
 * <p>Calls PayService.pay_action on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class RechargeActionRunnable implements Runnable {

	private final boolean needMeal;
	private final Handler handler;

	public RechargeActionRunnable(boolean needMeal, Handler handler) {
		this.needMeal = needMeal;
		this.handler = handler;
	}

	@Override
	public void run() {
		// needMeal is the only input; it goes to pay_action as given, and the reply, whatever its
		// shape, reaches the handler unchanged.
		PPResultDo aprd = PayService.getInstance().pay_action(needMeal);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
