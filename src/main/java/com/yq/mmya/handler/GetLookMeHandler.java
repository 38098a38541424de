/*
 * Delivers a page of profile visitors, parsed as RelationUserWrap items, to LookMeActivity on the
 * looper given at construction. The type passed to the constructor is fixed for this handler and
 * is returned with both outcomes, so the screen knows which request a reply answers and which
 * refresh to end on failure.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.LookMeActivity;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 谁看过我返回：what 0 hands the page of visitors to the screen (type echoed back), -1 shows the
 * error and ends the list's refresh.
 */
public class GetLookMeHandler extends Handler {

	private LookMeActivity activity;
	private int type;

	public GetLookMeHandler(Looper looper, LookMeActivity activity, int type) {
		super(looper);
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), type);
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.refreshFail(type);
		}
			break;
		default:
			break;
		}
	}
}
