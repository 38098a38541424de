package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.service.BuyService;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分商城商品。
 * <p>Calls BuyService.goodsList on the worker thread that runs it,
 * then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to the handler.
 */
public class GetShopGoodsRunnable implements Runnable {

	private final long ctime;
	private final int size;
	private final String version;
	private final Handler handler;

	/**
	 * Fixed at construction, so build a new instance for each page.
	 */
	public GetShopGoodsRunnable(long ctime, int size, String version, Handler handler) {
		this.ctime = ctime;
		this.size = size;
		this.version = version;
		this.handler = handler;
	}

	@Override
	public void run() {
		// ctime, size and version go to goodsList unchanged. There is one message per run, what 0
		// or -1, carrying the PPResultDo.
		PPResultDo aprd = BuyService.getInstance().goodsList(ctime, size, version);
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
