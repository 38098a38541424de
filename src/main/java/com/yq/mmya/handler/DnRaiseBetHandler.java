/*
 * Completes a raise request. It closes the dialog, and on success passes the stored bet amount to
 * AddMoneySuccess with false, refreshes wealth and toasts success, all skipped if the activity is
 * finishing. Failure toasts the server message. setData stores the amount for the request in
 * flight, so it is called for each raise before the reply comes.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.BullfightActivity;
import com.yq.mmya.service.PPResultDo;

/*加注*/
public class DnRaiseBetHandler extends Handler {

	private TextView addMoneytv; // 加注个数
	/**
	 * The amount raised, reported back to the activity once the server confirms.
	 */
	private long bet; // 加注金额
	private BullfightActivity activity;

	public DnRaiseBetHandler() {
		super(Looper.myLooper());
	}

	public void setData(TextView addMoneytv, long bet, BullfightActivity activity) {
		this.addMoneytv = addMoneytv;
		this.bet = bet;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();

		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
				"key_result");

		switch (msg.what) {
		case 0:
			// 请求成功
			if (!activity.isFinishing()) {
				activity.AddMoneySuccess(bet, false);
				BaseActivity.getMyWealth(activity);
				Toast.makeText(activity,
						"加注成功！", Toast.LENGTH_SHORT)
						.show();
			}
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
