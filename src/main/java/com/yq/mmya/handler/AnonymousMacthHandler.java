/*
 * Delivers anonymous match results to AnonymousActivity, which must be set through setData before
 * use. A failed request ends in macthSuccessButNobody. Otherwise the result's JSON text is parsed
 * into an AnonyNick and passed to macthSuccess.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yq.mmya.activity.AnonymousActivity;
import com.yq.mmya.dao.domain.anonymous.AnonyNick;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 匹配回调Handler
 */
public class AnonymousMacthHandler extends Handler {
	
	private AnonymousActivity activity;

	public AnonymousMacthHandler() {
		super(Looper.myLooper());
	}

	public void setData(AnonymousActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case -1:
			activity.macthSuccessButNobody();
			break;
		case 0:
			// A success that carries no result is handled the same way as a failed match.
			if(aprd.getResult()!=null){
				activity.macthSuccess(JsonUtil.Json2T(aprd.getResult().toString(), AnonyNick.class));
			}else {
				activity.macthSuccessButNobody();
			}
			break;
		}
	}
}
