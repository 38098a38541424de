/*
 * Handles the reply after preset anonymous info is added on the server. The progress dialog is
 * hidden for every reply. When what is -1 it toasts the error or a default retry text. When what
 * is 0 it calls addPreInfoSuccess, but only if the host is an AnonymousRecorderActivity; any other
 * host only loses its dialog.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.AnonymousRecorderActivity;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 
 *信息设置完成后添加到数据库
 */
public class AnonymousPreInfoAddHandler extends Handler {
	
	private BaseActivity activity;

	public AnonymousPreInfoAddHandler() {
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
			if (activity instanceof AnonymousRecorderActivity) {
				((AnonymousRecorderActivity) activity).addPreInfoSuccess();
			}
			break;
		}
	}
}
