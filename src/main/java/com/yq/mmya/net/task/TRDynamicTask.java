/*
 * Loads a page of feed messages for the dynamic activity, paging by ctime and size. doSuccess
 * hands the parsed MessageWrap list to initData with the stored requestType, and doFail passes the
 * same requestType to refreshFail.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TRDynamicActivity;
import com.yq.mmya.dao.domain.MessageWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class TRDynamicTask extends BaseTask<PPResultDo> {

	/**
	 * Set on each request and used by both callbacks to tag the outcome.
	 */
	int requestType;
	TRDynamicActivity activity;
	public TRDynamicTask(TRDynamicActivity activity){
		this.activity = activity;
	}
	
	public void request(long ctime,int size,int requestType) {
		this.requestType = requestType;
		putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		putParam("bundleCode", "3");
		
		
		putParam("ctime", new StringBuilder().append(ctime).toString());
		putParam("size", Integer.toString(size));
		request();
	}

	@Override
	public String getUrl() {
		return "http://api.example/feed/list";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		// Parsing runs before the dialog is dismissed, so if Json2T throws, this method never
		// reaches the dismiss call.
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		activity.dismissProgressDialog();
		// A null result becomes an empty list, so initData is still called on every successful
		// response that parses.
		if (aprd.getResult() != null){
			activity.initData(JsonUtil.Json2List(aprd.getResult().toString(),MessageWrap.class),requestType);
		} else {
			activity.initData(new ArrayList<MessageWrap>(),requestType);
		}
		
	}

	@Override
	public void doFail(String e, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
		activity.refreshFail(requestType);
	}
	@Override
	public PPResultDo getEntity() {
		return null;
	}
	
}
