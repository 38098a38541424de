/*
 * Fetches a page of radio entries for the radio tab and hands the parsed list to the activity's
 * radio view. request stores requestType, fills the shared session parameters and the paging
 * parameters, then starts the call. doSuccess or doFail later reads that stored value, so each
 * instance carries the state of the one request it last started.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.json.JSONObject;

public class RadioRefreshTask extends BaseTask<PPResultDo> {

	/**
	 * Set by request and passed back unchanged to trRadioView.refresh when the response arrives.
	 */
	int requestType;
	TabRadioActivity activity;
	public RadioRefreshTask(TabRadioActivity activity){
		this.activity = activity;
	}
	/**
	 * ctime and size page the list, and suid is sent as its decimal text.
	 */
	public void request(int suid,long ctime,int size,int requestType) {
		this.requestType = requestType;
		putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		putParam("bundleCode", "3");

		putParam("ctime", Long.toString(ctime));
		putParam("size", Integer.toString(size));
		putParam("suid", Integer.toString(suid));
		request();
	}

	@Override
	public String getUrl() {
		return "http://api.example/radio/list";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The result field is turned back into a JSON string and parsed as a list of RadioWrap
		// before the view is refreshed.
		activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class),requestType);
	}

	@Override
	public void doFail(String e, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
		activity.trRadioView.setRefreshComplete();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}




}
