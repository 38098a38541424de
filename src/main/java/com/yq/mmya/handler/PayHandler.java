package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.dao.domain.SellPriceDo;
import com.yq.mmya.service.PPResultDo;

/**
 * 充值下单返回：what 0 means the order for the chosen package was made (the server credits the
 * coins once it is paid), so the user is told and the balance is read again; -1 shows the error.
 */
public class PayHandler extends Handler {

	private SellPriceDo priceDo;
	private RechargeActivity activity;

	public PayHandler(SellPriceDo priceDo, Looper looper, RechargeActivity activity) {
		super(looper);
		this.priceDo = priceDo;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			// The amount shown comes from the package chosen when the handler was built, not from
			// the reply.
			Toast.makeText(activity, "订单已提交（" + priceDo.getRmb() + "元），支付完成后到账", Toast.LENGTH_LONG).show();
			// The balance is read at once, so it may still show the old amount until the payment
			// completes.
			BaseActivity.getMyWealth(activity);
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
