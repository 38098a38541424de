package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.BuyService;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换话费。
 * <p>Calls BuyService.buy_phone on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class BuyMobileFareRunnable implements Runnable {

	private final int isp;
	private final int area;
	private final long facePrice;
	private final String mobile;
	private final Handler handler;

	/**
	 * Fixed at construction. facePrice is a long and is passed on unchanged.
	 */
	public BuyMobileFareRunnable(int isp, int area, long facePrice, String mobile, Handler handler) {
		this.isp = isp;
		this.area = area;
		this.facePrice = facePrice;
		this.mobile = mobile;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The arguments go to buy_phone in constructor order. There is one message per run: what 0
		// on ok, else -1, and both carry the PPResultDo.
		PPResultDo aprd = BuyService.getInstance().buy_phone(isp, area, facePrice, mobile);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
