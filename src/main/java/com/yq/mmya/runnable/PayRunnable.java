package com.yq.mmya.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.dao.domain.enums.PayType;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.service.PayService;

/**
 * 充值下单：on the worker thread that runs it, a debit or credit card pays through
 * PayService.payByDebit / payByCredit, any other way makes an order with PayService.newOrder
 * (payType.type); then sends what 0 (ok) or -1 (not ok) with the PPResultDo under "key_result" to
 * the handler.
 */
public class PayRunnable implements Runnable {

	private final int sellId;
	private final PayType payType;
	private final Handler handler;

	/**
	 * @param activity the recharge screen the result goes back to (through the handler)
	 */
	public PayRunnable(RechargeActivity activity, int sellId, PayType payType, Handler handler) {
		this.sellId = sellId;
		this.payType = payType;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd;
		// Only DEBIT and CREDIT have their own calls; every other PayType, including any added
		// later, goes to newOrder with its type code.
		switch (payType) {
		case DEBIT:
			aprd = PayService.getInstance().payByDebit(sellId);
			break;
		case CREDIT:
			aprd = PayService.getInstance().payByCredit(sellId);
			break;
		default:
			aprd = PayService.getInstance().newOrder(sellId, payType.type);
			break;
		}
		// All three paths use the same what codes, so the screen cannot tell from what which call
		// ran.
		Message msg = handler.obtainMessage(aprd.isOk() ? 0 : -1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
