/*
 * Loads a page of nearby users for TabMainActivity's list view. request sends credentials, page,
 * size, sex and the application's longitude and latitude, and records whether this is a load-more
 * call. doSuccess parses the result into UserWrap items, then either appends them with nextPage or
 * replaces the list with refresh. An empty or missing result, or a failure, calls resetList with 2
 * for load-more and 1 for a fresh load.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.PPApplication;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearListTask extends BaseTask<PPResultDo> {

	TabMainActivity activity;
	/**
	 * Holds the last parsed page and is replaced only when a result parses.
	 */
	private List<UserWrap> data = new ArrayList<UserWrap>();
	boolean isLoadMore;
	
	int requestType;

	public NearListTask(TabMainActivity activity) {

		this.activity = activity;

	}

	public void request(int page, int sex, int size,boolean requestType) {
		isLoadMore = requestType;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version",
					PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			putParam("page", Integer.toString(page));
			putParam("lon", Double.toString(PPApplication.getInstance().mLongitude));
			putParam("lat", Double.toString(PPApplication.getInstance().mLatitude));
			putParam("sex", Integer.toString(sex));
			putParam("size", Integer.toString(size));
			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://server.example/sns/near";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {

		activity.dismissProgressDialog();

		PPResultDo aprd = JsonUtil.<PPResultDo> Json2T(json.toString(),
				PPResultDo.class);
		
		// After reSetList the method carries on, so nextPage or refresh still receives data, which
		// then holds the previous page or the initial empty list.
		if(aprd == null || aprd.getResult() == null){
			
			this.reSetList();
			
		}else{
			
			data = JsonUtil.<UserWrap>Json2List(aprd.getResult().toString(), UserWrap.class);
		}

		if(isLoadMore){
			
			activity.trOnlineView.nextPage(data);	
		}else{
			
			activity.trOnlineView.refresh(data);
		}
	}
	
	private void reSetList(){
		
		if(isLoadMore){
			
			activity.trOnlineView.resetList(2);
			
		}else{
			
			activity.trOnlineView.resetList(1);
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		this.reSetList();
		
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
