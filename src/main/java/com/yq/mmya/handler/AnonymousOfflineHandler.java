/*
 * Receives the reply to the voice-offline request. Its only visible effect is hiding the progress
 * dialog of the activity given to setData, which must be called first. Replies where what is -1 or
 * 0 leave the screen otherwise unchanged.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 声音离线
 *
 */
public class AnonymousOfflineHandler extends Handler {
	
	private BaseActivity activity;

	public AnonymousOfflineHandler() {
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
			break;
		case 0:
			break;
		}
	}
}
