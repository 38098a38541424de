/*
 * Loads newly joined users for TabMainActivity's list view. request sends credentials, sex, size
 * and the ctime and lastLogin values, and records whether this call loads more. doSuccess parses
 * the result into UserWrap items, then either appends them with nextPage or replaces the list with
 * refresh. Empty results and failures call resetList with 2 when loading more and 1 otherwise.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OnlineListTask extends BaseTask<PPResultDo> {

	TabMainActivity activity;
	/**
	 * Replaced only when a result parses; otherwise nextPage or refresh below receives the
	 * previous page or the initial empty list.
	 */
	private List<UserWrap> data = new ArrayList<UserWrap>();
	private boolean isLoadMore;
	
	int requestType;

	public OnlineListTask(TabMainActivity activity) {

		this.activity = activity;

	}
	
	
	/**
	 * Requires F.user to be set, because its uid and skey are read directly.
	 */
	public void request(int sex, long ctime, long lastLogin, int size,boolean requestType) {
		isLoadMore = requestType;
		putParam("uid", F.user.getUid() + "");
		putParam("skey", F.user.getSkey());
		putParam("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("bundleCode", "3");
		putParam("sex", Integer.toString(sex));
		putParam("ctime", Long.toString(ctime));
		putParam("lastLogin", Long.toString(lastLogin));
		putParam("size", Integer.toString(size));
		request();
	}

	@Override
	public String getUrl() {
		return "http://server.example/sns/newbee";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {

		activity.dismissProgressDialog();

		PPResultDo aprd = JsonUtil.<PPResultDo> Json2T(json.toString(),
				PPResultDo.class);
		
		if(aprd == null || aprd.getResult() == null){
			
			if(isLoadMore){
				
				activity.trOnlineView.resetList(2);
				
			}else{
				
				activity.trOnlineView.resetList(1);
			}
			
		}else{
			
			data = JsonUtil.<UserWrap>Json2List(aprd.getResult().toString(), UserWrap.class);
		}

		if(isLoadMore){
			
			activity.trOnlineView.nextPage(data);	
		}else{
			
			activity.trOnlineView.refresh(data);
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		
		if(isLoadMore){
			
			activity.trOnlineView.resetList(2);
			
		}else{
			
			activity.trOnlineView.resetList(1);
		}
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
