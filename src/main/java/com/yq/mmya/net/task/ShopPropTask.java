/*
 * Loads a page of props for a receiving user and routes the parsed PropWrap list by activity type.
 * ShopPropActivity receives initData with both requestType and pageIndex, while ShopGiftActivity
 * receives initPropData with requestType only. request stores both values before the logged-in
 * check, and sends nothing when no user is logged in.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ShopGiftActivity;
import com.yq.mmya.activity.ShopPropActivity;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.json.JSONObject;

public class ShopPropTask extends BaseTask<PPResultDo> {
	
	BaseActivity activity;
	/**
	 * Passed back only to ShopPropActivity, so the gift activity never sees it.
	 */
	int pageIndex;
	int requestType;
	
	public ShopPropTask(BaseActivity activity){
		this.activity = activity;
	}

	/**
	 *
	 * @param tuid 接收用户
	 * @param size  数量
	 */
	public void request(int tuid,int seq,int size,int kind,int requestType,int pageIndex) {
		this.requestType = requestType;
		this.pageIndex = pageIndex;
		
		if (F.user != null){
			putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
			putParam("bundleCode", "3");

			putParam("tuid", new StringBuilder().append(tuid).toString());
			putParam("seq", new StringBuilder().append(seq).toString());
			putParam("size", new StringBuilder().append(size).toString());
			// kind is converted with String.valueOf, giving the same decimal text as the
			// StringBuilder calls above.
			putParam("kind", String.valueOf(kind));
			getParam();
			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://api.example/mall/props";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// ShopPropActivity is tested first; any activity of neither type only has its dialog
		// closed.
		if (activity instanceof ShopPropActivity){
			((ShopPropActivity)activity).initData(JsonUtil.Json2List(aprd.getResult().toString(),PropWrap.class),requestType,pageIndex);
		} else if (activity instanceof ShopGiftActivity){
			((ShopGiftActivity)activity).initPropData(JsonUtil.Json2List(aprd.getResult().toString(),PropWrap.class),requestType);
		}
		
	}

	@Override
	public void doFail(String e, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
		// Only ShopPropActivity is told about the failure, so a ShopGiftActivity just sees the
		// toast.
		if (activity instanceof ShopPropActivity){
			((ShopPropActivity)activity).refreshFail(requestType);
		}
		
	}
	@Override
	public PPResultDo getEntity() {
		return null;
	}
	
}
