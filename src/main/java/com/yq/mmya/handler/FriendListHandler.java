/*
 * Delivers a follow/friend list reply to MyRelationShipActivity, tagged with the requestType fixed
 * at construction so the activity knows which list it belongs to. On success the result JSON
 * becomes a RelationUserWrap list for initFriendData. On failure the error is toasted and
 * refreshFail ends the pending refresh for that type.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.MyRelationShipActivity;
import com.yq.mmya.dao.domain.RelationUserWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

/**
 * 关注/朋友
 */
public class FriendListHandler extends Handler {

	private MyRelationShipActivity activity;
	private int requestType;

	public FriendListHandler(int requestType, MyRelationShipActivity activity) {
		super(Looper.myLooper());
		this.requestType = requestType;
		this.activity = activity;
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
			activity.initFriendData(
					JsonUtil.Json2List(aprd.getResult().toString(),
							RelationUserWrap.class), requestType);
			break;
		case -1: // 请求失败
		{
			String s = (aprd.getErrorMsg() != null) ? aprd.getErrorMsg()
					: "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.refreshFail(requestType);
		}
			break;
		default:
			break;

		}
	}
}
