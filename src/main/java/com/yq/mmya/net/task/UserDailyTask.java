/*
 * Fetches the signed-in user's daily figures from the user/daily endpoint and passes the parsed
 * UserDailyWrap to whichever screen created the task. request(int) stores the id, fills in the
 * session parameters and sends; doSuccess and doFail then both close the host's progress dialog.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.UserDailyWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * @remark 热线联系情况
 */
public class UserDailyTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	
	int id;
	
	public UserDailyTask(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * @remark 发送请求
	 * @param id
	 */
	public void request(int id) {
		// Stored before the login check so doSuccess can hand it back later. With no signed-in
		// user, nothing is sent.
		this.id = id;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			request();
		}
	}
	
	@Override
	public String getUrl() {
		return "http://server.example/user/daily";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The host's runtime type picks the receiver. The other-user page gets only the wrap,
		// while the radio tab's view also gets the stored id. Any other host just has its dialog
		// dismissed.
		if (activity instanceof OthersPersonalInfoActivity) {
			// 他人主页
			((OthersPersonalInfoActivity) activity).getChatNum(JsonUtil.Json2T(aprd.getResult().toString(), UserDailyWrap.class));
		} else if (activity instanceof TabRadioActivity) {
			((TabRadioActivity) activity).trRadioView.getDailyNum(JsonUtil.Json2T(aprd.getResult().toString(), UserDailyWrap.class), id);
		}
	}

	@Override
	public void doFail(String msg, String response) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
