package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * Handles the online-users reply for any BaseActivity set through setData beforehand. The progress
 * dialog is always hidden. When what is -1 it toasts the server's error text or a default retry
 * prompt, and a success reply causes no further change here.
 */
public class AnonymousOnlineUsersHandler extends Handler {
	
	private BaseActivity activity;

	public AnonymousOnlineUsersHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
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
