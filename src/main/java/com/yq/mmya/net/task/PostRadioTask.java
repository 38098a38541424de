/*
 * Posts a radio message and reports back to TabRadioActivity's post view. request sends
 * credentials along with level, type and the content object serialized to JSON. doSuccess asks
 * BaseActivity.getMyWealth to refresh the user's balances and, when the result text is not blank,
 * passes it as an integer to postFinish. doFail shows the message as a toast and makes the post
 * button clickable again.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.radio.RadioContentDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import org.json.JSONObject;

public class PostRadioTask extends BaseTask<PPResultDo> {

	TabRadioActivity activity;

	public PostRadioTask(TabRadioActivity activity) {

		this.activity = activity;

	}

	public void request(int level,int type,RadioContentDo reContentDo) {
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version",
					PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			putParam("level",level+"");
			putParam("type",type+"");
			putParam("content",JsonUtil.Object2Json(reContentDo));
			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://server.example/radio/post";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {

		activity.dismissProgressDialog();

		PPResultDo aprd = JsonUtil.<PPResultDo> Json2T(json.toString(),
				PPResultDo.class);
		BaseActivity.getMyWealth(activity);
		// The result must be numeric text, for example "12" gives 12, because Integer.valueOf
		// throws NumberFormatException on anything else.
		if(!StringUtil.isBlank(aprd.getResult().toString()))
			activity.trRadioView.postRadioView.postFinish(Integer.valueOf(aprd.getResult().toString()));
	}

	@Override
	public void doFail(String msg, String response) {

		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.trRadioView.postRadioView.setBtnClickable(true);
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
