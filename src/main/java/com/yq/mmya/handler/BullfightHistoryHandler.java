package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BullfightFieldActivity;
import com.yq.mmya.dao.domain.card.CardRecordWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 斗牛记录返回：what 0 hands the page of rooms to the screen, -1 shows the error and ends the
 * list's refresh. requestType (2 refresh, 3 more) and the pager page are echoed back.
 * Shared through HandlerManager; setData before each request.
 */
public class BullfightHistoryHandler extends Handler {

	private int requestType;
	private int pagerIndex;
	private BullfightFieldActivity activity;

	public BullfightHistoryHandler() {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
		// the reply.
		super(Looper.getMainLooper());
	}

	public void setData(int requestType, int pagerIndex, BullfightFieldActivity activity) {
		this.requestType = requestType;
		this.pagerIndex = pagerIndex;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// These run before the switch, so they happen for every what, unknown ones included.
		activity.dismissProgressDialog();
		activity.changeisQueryData();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			// what 0 needs a non-null result. Its JSON text is parsed as a list of CardRecordWrap.
			activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), CardRecordWrap.class),
					requestType, pagerIndex);
			break;
		case -1: {
			// Falls back to a generic message when the reply carries no error text.
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.refreshFail(requestType);
		}
			break;
		default:
			break;
		}
	}
}
