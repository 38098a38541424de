/*
 * Requests the rich ranking list for a given type and hands the parsed users to the rank view
 * together with the page index saved when the request was made.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRankActivity;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.json.JSONObject;

public class RichListTask extends BaseTask<PPResultDo> {

	int requestType;
	/**
	 * Saved by request and echoed to initData with the result.
	 */
	int pagerIndex;
	TabRankActivity activity;
	public RichListTask(TabRankActivity activity){
		this.activity = activity;
	}

	public void request(int type,int pagerIndex) {
		this.pagerIndex = pagerIndex;
		// Without a logged-in user no parameters are set and request is never called.
		if (F.user != null){
			putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			putParam("type", Integer.toString(type));
			request();
		} 
	}

	@Override
	public String getUrl() {
		return "http://api.example/sns/richs";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The result is parsed as UserWrap objects and passed with a fixed 2 and the saved
		// pagerIndex.
		activity.trRankView.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class),2,pagerIndex);
	}

	@Override
	public void doFail(String e, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
		activity.trRankView.refreshFail(requestType);
	}
	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
