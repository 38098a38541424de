/*
 * Delivers a red bag's details to RedbagDetailsActivity on the looper the caller supplies. The
 * reply's result is turned into text and converted to a RedbagWrap, which fills the screen's
 * header through initHeadView. Failure toasts the server's message or a generic retry prompt. The
 * progress dialog is dismissed for every what value.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.RedbagDetailsActivity;
import com.yq.mmya.dao.domain.RedbagWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 红包详情返回：what 0 hands the red bag and its records to the screen, -1 shows the error.
 */
public class GetRedbagInfoHandler extends Handler {

	private RedbagDetailsActivity activity;

	public GetRedbagInfoHandler(Looper looper, RedbagDetailsActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			activity.initHeadView(JsonUtil.Json2T(aprd.getResult().toString(), RedbagWrap.class));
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
