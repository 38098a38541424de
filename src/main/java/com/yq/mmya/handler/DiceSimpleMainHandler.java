/*
 * Receives the simple dice game's main data reply. On success it parses the result into a
 * LotteryWrap and passes it to the activity's initData. A null result shows a maintenance toast
 * instead. Failures toast the server message or a default retry text. setData must supply the
 * activity before the first message.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.DiceGameSimpleActivity;
import com.yq.mmya.dao.domain.dicesimple.LotteryWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

public class DiceSimpleMainHandler extends Handler {
	private DiceGameSimpleActivity activity;

	public DiceSimpleMainHandler() {
		super(Looper.myLooper());
	}

	public void setData(DiceGameSimpleActivity activity) {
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
			if (aprd.getResult() != null) {
				// The string form of the result is what JsonUtil parses into LotteryWrap.
				activity.initData(JsonUtil.Json2T(aprd.getResult().toString(),
						LotteryWrap.class));
			} else {
				Toast.makeText(activity, "系统维护中，请稍后再尝试~",
						Toast.LENGTH_LONG).show();
			}
			break;
		case -1: // 请求失败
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
