/*
 * Sends a chosen number of flowers for a radio entry and tells the user how it went. request saves
 * the count and sends the session fields with id, app and count. On success, doSuccess closes the
 * flower dialog if it is open and shows a toast with the saved count. On failure, doFail shows the
 * error text.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.PropertiesUtil.SpKey;

import org.json.JSONObject;

//广播送花
public class RadioSendFlowerTask extends BaseTask<PPResultDo> {

	TabRadioActivity activity;
	/**
	 * Stored by request so the success toast can state the amount; a count of 5, for example, puts
	 * 5 into the "成功献花…朵" text.
	 */
	int count;
	public RadioSendFlowerTask(TabRadioActivity activity){
		this.activity = activity;
	}
	/**
	 *
	 * @param count 送花数量
	 */
	public void request(int id, int app,int count) {
		this.count = count;
		putParam("uid", new StringBuilder().append(F.user.getUid()).toString());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(SpKey.VERSION, ""));
		putParam("bundleCode", "3");

		putParam("id", Integer.toString(id));
		putParam("app", Integer.toString(app));
		putParam("count", Integer.toString(count));
		request();
	}

	@Override
	public String getUrl() {
		return "http://api.example/mall/flower/send";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		// The response is parsed here but none of its fields are read afterwards.
		PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The null and isShowing checks mean dismiss runs only on a dialog that exists and is
		// still on screen.
		if (activity.trRadioView.radioFlowerDialog != null && activity.trRadioView.radioFlowerDialog.isShowing()){
			activity.trRadioView.radioFlowerDialog.dismiss();
		}
		Toast.makeText(activity, "成功献花" + count + "朵", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void doFail(String e, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, e, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}


}
