/*
 * Main-thread callback for a points-to-coin exchange; the sender stores a PPResultDo under
 * key_result and sets what to 0 or -1. The progress dialog is dismissed first for either outcome.
 * On success the points are updated and the wealth is reloaded before the toast.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ShopGoldExchangeActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 积分兑换金币/银币返回：what 0 deducts the points, refreshes the balance and says so; -1 shows the error.
 */
public class BuyCoinHandler extends Handler {

	private ShopGoldExchangeActivity activity;

	public BuyCoinHandler(ShopGoldExchangeActivity activity) {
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
			BaseActivity.getMyWealth(activity);
			Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
			break;
		case -1: {
			// A null server message falls back to a generic retry prompt.
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
