/*
 * Receives the result of a one-tap report request on the looper of the thread that builds it, and
 * updates AccusationActivity. When what is -1 it shows the server's error text or a default retry
 * message. When what is 0 it shows a success toast and closes the activity. The activity must be
 * supplied through the constructor or setData before a message arrives, because handleMessage uses
 * it first.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.yq.mmya.activity.AccusationActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 用户一键举报 Handler
 */
public class AccusationHandler extends Handler {
	
	private AccusationActivity activity;
	
	public AccusationHandler(AccusationActivity activity) {
		super(Looper.myLooper());
		this.activity= activity;
	}
	
	public AccusationHandler() {
		super(Looper.myLooper());
	}

	public void setData(AccusationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		// The result object travels in the message Bundle under the key "key_result".
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Log.d("UploadPicHandler", "currentThread:" + Thread.currentThread().getName());
			Toast.makeText(activity, "举报成功！", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		}
	}
}
