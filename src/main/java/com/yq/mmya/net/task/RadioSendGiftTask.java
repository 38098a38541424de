/*
 * Buys a gift for another user from the radio screen. It posts the session fields, gift id,
 * receiver and count, plus three fixed flags, to the gift purchase endpoint. Both outcomes are
 * only logged, so no dialog is closed and no toast is shown.
 */
package com.yq.mmya.net.task;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.LogUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.json.JSONObject;

/**
 * 广播送礼
 */
public class RadioSendGiftTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	public RadioSendGiftTask(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 *
	 * @param tuid 接收的用户
	 */
	public void request(int id,int tuid,int count) {
		putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		putParam("bundleCode", "3");
		putParam("id", new StringBuilder().append(id).toString());
		putParam("tuid", new StringBuilder().append(tuid).toString());
		putParam("count",  new StringBuilder().append(count).toString());
		// The three flags are sent as the literal strings "false", "true" and "false".
		putParam("ishid",  "false");
		putParam("isgr",  "true");
		putParam("sec",  "false");
		request();
	}

	@Override
	public String getUrl() {
		return "http://api.example/mall/gift/buy";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		LogUtil.d("广播送礼成功");
	}

	@Override
	public void doFail(String e, String response) {
		LogUtil.e("广播送礼失败");
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
