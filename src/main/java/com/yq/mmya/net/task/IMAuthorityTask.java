/*
 * Fetches chat permissions for one conversation partner and hands them to a ChatActivity.
 * request(tuid) posts the current user's credentials plus the target uid. doSuccess unwraps the
 * result field of the PPResultDo envelope into a ChatPermWrap and passes it to setIMAuthority,
 * while doFail shows the message as a toast. Both callbacks dismiss the activity's progress
 * dialog.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.dao.domain.chat.ChatPermWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class IMAuthorityTask extends BaseTask<PPResultDo> {

	ChatActivity activity;
	boolean isFollow;

	public IMAuthorityTask(ChatActivity activity) {

		this.activity = activity;

	}

	/**
	 * With no logged-in user (F.user null), no parameters are set and request() is not called.
	 */
	public void request(int tuid) {
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version",
					PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("bundleCode", "3");
			putParam("tuid", tuid+"");
			request();
		}
	}

	@Override
	public String getUrl() {
		return "http://server.example/im/chat/perm";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.<PPResultDo> Json2T(json.toString(),
				PPResultDo.class);
		activity.setIMAuthority(JsonUtil.<ChatPermWrap> Json2T(aprd.getResult()
				.toString(), ChatPermWrap.class));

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
