/*
 * Loads a page of gifts for a receiving user and delivers them to the gift shop activity that
 * started it. request stores requestType and, only when a user is logged in, sends the session
 * fields plus tuid, seq, size and type. doSuccess parses the result as GiftDo objects and passes
 * them, with requestType, to initGiftData on either ShopGiftActivity or ShopAnonymousGiftActivity.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ShopAnonymousGiftActivity;
import com.yq.mmya.activity.ShopGiftActivity;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.json.JSONObject;

public class ShopGiftTask extends BaseTask<PPResultDo> {
	
	BaseActivity activity;
	int requestType;
	
	public ShopGiftTask(BaseActivity activity){
		this.activity = activity;
	}
	
	/**
	 * @param tuid 接收用户
	 */
	public void request(int tuid,int seq,int size,int type, int requestType) {
		// Stored before the logged-in check and passed back to initGiftData.
		this.requestType = requestType;
		if (F.user != null){
			putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			
			putParam("tuid", Integer.toString(tuid));
			putParam("seq", Integer.toString(seq));
			putParam("size", Integer.toString(size));
			putParam("type", Integer.toString(type));
			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://api.example/mall/gifts";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// Any other BaseActivity only has its dialog closed, and the parsed data is dropped.
		if (activity instanceof ShopGiftActivity){
			((ShopGiftActivity)activity).initGiftData(JsonUtil.Json2List(aprd.getResult().toString(),GiftDo.class),requestType);
		} else if (activity instanceof ShopAnonymousGiftActivity){
			((ShopAnonymousGiftActivity)activity).initGiftData(JsonUtil.Json2List(aprd.getResult().toString(),GiftDo.class),requestType);
		}
	}

	@Override
	public void doFail(String e, String response) {
		// Failure only shows the error and closes the dialog; the activity gets no separate
		// failure callback.
		Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}
	@Override
	public PPResultDo getEntity() {
		return null;
	}
	
}
