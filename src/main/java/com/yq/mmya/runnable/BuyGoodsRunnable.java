package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.BuyService;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换实物。
 * <p>Calls BuyService.buy_goods on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class BuyGoodsRunnable implements Runnable {

	private final String name;
	private final String phone;
	private final String address;
	private final String zcode;
	private final long sku;
	private final Handler handler;

	/**
	 * Fixed at construction, so build a new instance for each order.
	 */
	public BuyGoodsRunnable(String name, String phone, String address, String zcode, long sku, Handler handler) {
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.zcode = zcode;
		this.sku = sku;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The arguments go to buy_goods in constructor order, with sku passed as given. There is
		// one message per run, what 0 or -1, carrying the PPResultDo.
		PPResultDo aprd = BuyService.getInstance().buy_goods(name, phone, address, zcode, sku);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
