/*
 * Receives the current dice round data and passes the parsed DiceWrap to the game screen. setData
 * must be called with the activity before any message arrives, because handleMessage uses it
 * unconditionally. A successful reply with no result is shown as a maintenance notice instead of
 * being parsed.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.DiceGameActivity;
import com.yq.mmya.dao.domain.dice.DiceWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 骰子当期数据返回：what 0 hands the DiceWrap to the screen, -1 shows the error.
 */
public class DiceMainHandler extends Handler {

	private DiceGameActivity activity;

	public DiceMainHandler() {
		// Looper.myLooper() binds to the looper of the constructing thread, which is not
		// necessarily the main one.
		super(Looper.myLooper());
	}

	public void setData(DiceGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			if (aprd.getResult() != null) {
				activity.initData(JsonUtil.Json2T(aprd.getResult().toString(), DiceWrap.class));
			} else {
				Toast.makeText(activity, "系统维护中，请稍后再尝试~", Toast.LENGTH_LONG).show();
			}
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
