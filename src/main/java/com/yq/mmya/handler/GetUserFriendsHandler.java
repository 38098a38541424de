/*
 * Receives the reply to a follow or fan list request on the looper it was built with and passes
 * the parsed page, or the failure, on to FriendListActivity.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.FriendListActivity;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 关注/粉丝列表返回：what 0 hands the page to the screen (type and dataType echoed back), -1 shows
 * the error and ends the list's refresh.
 */
public class GetUserFriendsHandler extends Handler {

	private FriendListActivity activity;
	/**
	 * Not read here; handed back unchanged with the page so the screen can match this reply to the
	 * list and data kind it asked for.
	 */
	private int type;
	private int dataType;

	public GetUserFriendsHandler(Looper looper, FriendListActivity activity, int type, int dataType) {
		super(looper);
		this.activity = activity;
		this.type = type;
		this.dataType = dataType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		// Read before the switch, so every message sent here is expected to carry a PPResultDo
		// under "key_result".
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:
			// The result's string form is parsed as a JSON array of RelationUserWrap.
			activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), type, dataType);
			break;
		case -1: {
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			// refreshFail gets the same type as a success would, so the screen can stop that
			// list's refresh.
			activity.refreshFail(type);
		}
			break;
		default:
			break;
		}
	}
}
