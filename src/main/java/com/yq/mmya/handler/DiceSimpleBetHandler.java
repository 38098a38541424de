/*
 * Handles the reply to a dice bet request on the looper of the thread that builds it: it closes
 * the progress dialog, then on what 0 reports the stored bet type to the activity and refreshes
 * wealth, or on -1 toasts the server error or a default retry text. setData must run before any
 * message arrives.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.service.PPResultDo;

public class DiceSimpleBetHandler extends Handler {
	private DiceGameSimpleActivity activity;
	private byte type;

	public DiceSimpleBetHandler() {
		// Binds to the looper of the constructing thread, which must already have one.
		super(Looper.myLooper());
	}

	public void setData(DiceGameSimpleActivity activity, byte type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
				"key_result");

		switch (msg.what) {
		case 0:// 请求成功
			activity.betSuccess(type);
			BaseActivity.getMyWealth(activity);
			break;
		case -1:// 请求失败
		{
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg()
					: "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}

}
