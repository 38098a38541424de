/*
 * Sends a follow or unfollow for tuid and routes the outcome back to the screen that asked.
 * Callers use request(int), which fills the form and then calls BaseTask.request(). Both callbacks
 * run on the main thread and close the progress dialog first.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FriendListActivity;
import com.yq.mmya.activity.MyRelationShipActivity;
import com.yq.mmya.activity.My_A_F_G_Activity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.BaseService;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * @remark 关注 / 取消关注：isFollow (already following) posts to /sns/disfollow, else to /sns/follow
 */
public class ActionAttenTask extends BaseTask<PPResultDo> {

	private BaseActivity activity;
	private int tuid;
	/**
	 * True means the user already follows tuid, so the request unfollows.
	 */
	private boolean isFollow;

	public ActionAttenTask(BaseActivity activity, int tuid, boolean isFollow) {
		this.activity = activity;
		this.tuid = tuid;
		this.isFollow = isFollow;
	}

	/**
	 * requestType is not read; each call puts the same five values again, replacing any from an
	 * earlier call, and F.user must be signed in.
	 */
	public void request(int requestType) {
		putParam("uid", F.user.getUid() + "");
		putParam("skey", F.user.getSkey());
		// Sends an empty string when no version is stored.
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("bundleCode", "3");
		putParam("tuid", tuid + "");
		request();
	}

	@Override
	public String getUrl() {
		// Chosen from isFollow each time, so the same task always hits the same endpoint.
		return BaseService.getBase() + (isFollow ? "/sns/disfollow" : "/sns/follow");
	}

	@Override
	public PPResultDo getEntity() {
		// No entity is built; the callbacks read the JSON directly.
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		// The screen that asked is told first; a profile also refreshes an open friend list.
		if (activity instanceof OthersPersonalInfoActivity) {
			((OthersPersonalInfoActivity) activity).ActionAttenSuccess();
			if (BaseActivity.getActivity(FriendListActivity.class) != null) {
				BaseActivity.getActivity(FriendListActivity.class).ActionAttenSuccess();
			}
		} else if (activity instanceof FriendListActivity) {
			((FriendListActivity) activity).ActionAttenSuccess();
		} else if (activity instanceof MyRelationShipActivity) {
			((MyRelationShipActivity) activity).ActionAttenSuccess();
		} else if (activity instanceof My_A_F_G_Activity) {
			((My_A_F_G_Activity) activity).ActionAttenSuccess();
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// msg is the server's errorMsg or BaseTask's fallback text for network or request failure.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
