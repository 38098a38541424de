/*
 * Runs the reply to a points-for-gift-card exchange on the main looper, reading the PPResultDo
 * stored under key_result. Either outcome first dismisses the progress dialog. what 0 asks the
 * screen to update the user's points and toasts success; what -1 toasts the server's message, or a
 * generic retry text when that is null; other what values do nothing.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.ShopGiftCardActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换礼品卡返回：what 0 deducts the points and says so; -1 shows the error.
 */
public class BuyGiftCardHandler extends Handler {

	private ShopGiftCardActivity activity;

	public BuyGiftCardHandler(ShopGiftCardActivity activity) {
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
			activity.updateUserPoint();
			Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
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
