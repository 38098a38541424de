package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.BuyService;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换礼品卡。
 * <p>Calls BuyService.buy_card on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class BuyGiftCardRunnable implements Runnable {

	private final int worth;
	private final int num;
	private final String mobile;
	private final Handler handler;

	/**
	 * Fixed at construction, so build a new instance for each exchange.
	 */
	public BuyGiftCardRunnable(int worth, int num, String mobile, Handler handler) {
		this.worth = worth;
		this.num = num;
		this.mobile = mobile;
		this.handler = handler;
	}

	@Override
	public void run() {
		// worth, num and mobile go to buy_card unchanged. The handler gets one message per run,
		// what 0 or -1.
		PPResultDo aprd = BuyService.getInstance().buy_card(worth, num, mobile);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
