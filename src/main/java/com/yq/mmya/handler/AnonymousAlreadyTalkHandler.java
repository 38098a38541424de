/*
 * Handles the reply to the already-chatted request for TabMainActivity, which must be set through
 * setData before a message is handled. Every reply hides the progress dialog. When what is -1 it
 * toasts the server's error text or a default retry message, and success needs no further action
 * here.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.service.PPResultDo;

/**
 *	已聊天回调Handler
 */
public class AnonymousAlreadyTalkHandler extends Handler {
	
	private TabMainActivity activity;

	public AnonymousAlreadyTalkHandler() {
		super(Looper.myLooper());
	}

	public void setData(TabMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			break;
		}
	}
}
