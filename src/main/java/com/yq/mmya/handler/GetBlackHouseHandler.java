/*
 * Passes the dark room list reply to DarkRoomActivity. On success the JSON result becomes a
 * BlackWrap list, given to initData with the requestType fixed at construction. On failure the
 * error is toasted and setRefreshComplete ends the refresh state. Other what codes do nothing
 * beyond closing the dialog.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.DarkRoomActivity;
import com.yq.mmya.dao.domain.BlackWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

public class GetBlackHouseHandler extends Handler {

	private DarkRoomActivity activity;
	private int requestType;

	public GetBlackHouseHandler(Looper mainlooper, DarkRoomActivity activity,
			int requestType) {
		super(mainlooper);
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		activity.dismissProgressDialog();

		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
				"key_result");

		switch (msg.what) {
		case 0:
			// 请求成功
			activity.initData(JsonUtil.Json2List(aprd.getResult().toString(),
					BlackWrap.class), requestType);
			break;
		case -1: // 请求失败
		{
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg()
					: "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.setRefreshComplete();
		}
			break;
		}
	}
}
