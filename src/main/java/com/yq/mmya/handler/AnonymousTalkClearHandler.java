/*
 * Handles the reply to clearing an anonymous chat history. setData stores the activity and an
 * isChange flag before the reply arrives. When what is 0 the flag is passed back to
 * ChatAnonymousActivity.isChange, and when what is -1 it toasts the error text or a default retry
 * message.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 清空聊天记录
 */
public class AnonymousTalkClearHandler extends Handler {
	
	private BaseActivity activity;
	/**
	 * Carried unchanged from setData to the success callback.
	 */
	private boolean isChange;

	public AnonymousTalkClearHandler() {
		super(Looper.myLooper());
	}

	public void setData(boolean isChange,BaseActivity activity) {
		this.isChange = isChange;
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
			if(activity instanceof ChatAnonymousActivity){
				((ChatAnonymousActivity)activity).isChange(isChange);
			}
			break;
		}
	}
}
