/*
 * Handles the block-user reply for a profile screen on the given looper. goAccusation is fixed at
 * construction, so each handler carries one request's choice.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.service.PPResultDo;

/**
 * 拉黑返回：what 0 drops the chat with that user and, when asked, goes on to the report screen;
 * -1 shows the error.
 */
public class SetBlackHandler extends Handler {

	private OthersPersonalInfoActivity activity;
	/**
	 * When true, only a successful block goes on to the report screen.
	 */
	private boolean goAccusation;

	public SetBlackHandler(Looper looper, OthersPersonalInfoActivity activity, boolean goAccusation) {
		super(looper);
		this.activity = activity;
		this.goAccusation = goAccusation;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, "已拉黑", Toast.LENGTH_SHORT).show();
			// Runs before goAccusation, so the chat is dropped before the report screen opens.
			activity.setBlackSuccess();
			if (goAccusation) {
				activity.goAccusation();
			}
			break;
		case -1: {
			// Used when the server gave no message of its own.
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}
}
