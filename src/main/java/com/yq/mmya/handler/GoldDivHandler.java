/*
 * Handles the gold-to-silver exchange reply for RechargeActivity, closing the progress dialog
 * first whatever the outcome.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 金币兑换银币返回：what 0 closes the exchange dialog, refreshes the balance and says so; -1 shows the error.
 */
public class GoldDivHandler extends Handler {

	private RechargeActivity activity;

	public GoldDivHandler(RechargeActivity activity) {
		// Bound to the main looper whatever thread sends the message, so the toast and dialog
		// calls run on the UI thread.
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
			activity.divSuccess();
			// Runs after divSuccess, so the dialog is closed before the new balance is fetched.
			BaseActivity.getMyWealth(activity);
			Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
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
