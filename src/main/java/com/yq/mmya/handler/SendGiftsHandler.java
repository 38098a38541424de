/*
 * Handles the gift-send reply on the main looper for whichever gift screen sent it. The screen is
 * held as its common BaseActivity type and reached by its runtime type on success.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ShopAnonymousGiftActivity;
import com.yq.mmya.activity.ShopGiftActivity;
import com.yq.mmya.activity.UserGiftsActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 赠送礼物返回：what 0 lets the sending screen (gift shop, anonymous gift shop or a user's gift list)
 * play and record the gift, then refreshes the balance; -1 shows the error.
 */
public class SendGiftsHandler extends Handler {

	private BaseActivity activity;

	public SendGiftsHandler(BaseActivity activity) {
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
			// Checked in this order; a BaseActivity of any other type gets no success callback but
			// still has its balance refreshed below.
			if (activity instanceof ShopGiftActivity) {
				((ShopGiftActivity) activity).buyGiftSuccess();
			} else if (activity instanceof ShopAnonymousGiftActivity) {
				((ShopAnonymousGiftActivity) activity).buyGiftSuccess();
			} else if (activity instanceof UserGiftsActivity) {
				((UserGiftsActivity) activity).buyGiftSuccess();
			}
			// Runs for every screen type once what is 0.
			BaseActivity.getMyWealth(activity);
			break;
		case -1: {
			// Used when the server gave no message of its own.
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
