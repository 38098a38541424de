/*
 * Loads a page of feed posts for one user and hands them to the profile screen that asked. request
 * stores tuid and requestType, then sends the session parameters plus tuid, ctime and size. In
 * both callbacks, tuid decides whether the host is cast to the own-profile or other-profile
 * activity. requestType is passed back unchanged so the screen can match the reply to its request.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MyPersonalInfoActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @remark 个人动态
 */
public class UserDynamicTask extends BaseTask<PPResultDo> {
	
	BaseActivity activity;
	int requestType;
	int tuid;
	
	public UserDynamicTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * @remark 动态列表
	 * @param tuid
	 * @param ctime
	 * @param size
	 * @param requestType
	 */
	public void request(int tuid, long ctime, int size, int requestType) {
		// Kept in fields because the callbacks receive only the server reply, not the original
		// arguments.
		this.requestType = requestType;
		this.tuid = tuid;
		putParam("uid", F.user.getUid() + "");
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("bundleCode", "3");
		putParam("tuid", Integer.toString(tuid));
		putParam("ctime", ctime + "");
		putParam("size", Integer.toString(size));
		request();
	}
	
	@Override
	public String getUrl() {
		return "http://server.example/feed/feed/uid";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		// A null result is turned into an empty list below, so the screen still gets a refresh
		// call.
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The host must match this test. For tuid 42 and own uid 42 the activity must be a
		// MyPersonalInfoActivity, otherwise the cast throws ClassCastException.
		if (F.user.getUid() == tuid) {
			// 自己主页
			if (aprd.getResult() != null) {
				((MyPersonalInfoActivity) activity).refreshDynamicListData(JsonUtil.Json2List(aprd.getResult().toString(), MessageWrap.class), requestType);
			} else {
				((MyPersonalInfoActivity) activity).refreshDynamicListData(new ArrayList<MessageWrap>(), requestType);
			}
		} else {
			// 他人主页
			if (aprd.getResult() != null) {
				((OthersPersonalInfoActivity) activity).refreshDynamicListData(JsonUtil.Json2List(aprd.getResult().toString(), MessageWrap.class), requestType);
			} else {
				((OthersPersonalInfoActivity) activity).refreshDynamicListData(new ArrayList<MessageWrap>(), requestType);
			}
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		// The same tuid test routes the failure, so the right screen can end the load that
		// requestType named.
		if (F.user.getUid() == tuid) {
			// 自己主页
			((MyPersonalInfoActivity) activity).refreshFail(requestType);
		} else {
			// 他人主页
			((OthersPersonalInfoActivity) activity).refreshFail(requestType);
		}
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
