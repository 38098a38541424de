package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.DiceGameActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 骰子押注返回：what 0 tells the screen the bet went in and refreshes the balance, -1 shows the
 * error. Shared through HandlerManager; setData before each request.
 */
public class DiceBetHandler extends Handler {

	private DiceGameActivity activity;

	public DiceBetHandler() {
		// Replies always run on the main thread, whichever thread sent them.
		super(Looper.getMainLooper());
	}

	public void setData(DiceGameActivity activity) {
		// Shared instance: each setData replaces the activity, and a reply goes to whichever was
		// set last.
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			activity.betSuccess();
			// The bet moved coins, so the balance is fetched again.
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
