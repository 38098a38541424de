/*
 * Main-looper callback for a points-for-goods exchange: after dismissing the progress dialog it
 * reads the PPResultDo under key_result. On what 0 every follow-up step is left to the screen's
 * exchangeSuccess. On -1 it toasts the error message, or a generic retry text when the message is
 * null.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.ShopGoodsBuyActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换实物返回：what 0 lets the screen deduct the points and confirm; -1 shows the error.
 */
public class BuyGoodsHandler extends Handler {

	private ShopGoodsBuyActivity activity;

	public BuyGoodsHandler(ShopGoodsBuyActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			activity.exchangeSuccess();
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
