/*
 * Follows the same flow for the block list. It closes the dialog and parses a successful reply
 * into RelationUserWrap entries for BlackListActivity.initData, with the requestType given at
 * construction. On failure it toasts the message and calls completeRefresh. The caller passes in
 * the looper instead of it being taken from the current thread.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BlackListActivity;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

public class GetBlackListHandler extends Handler {

	private BlackListActivity activity;
	private int requestType;

	public GetBlackListHandler(Looper mainLooper,
			BlackListActivity blackListActivity, int requestType) {

		super(mainLooper);
		this.activity = blackListActivity;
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
					RelationUserWrap.class), requestType);
			break;
		case -1:// 请求失败
		{
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg()
					: "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.completeRefresh();
		}
			break;
		}
	}
}
