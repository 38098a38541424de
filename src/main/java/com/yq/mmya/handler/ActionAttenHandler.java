/*
 * Handles the result of a follow action for whichever BaseActivity started it, on the looper of
 * the thread that builds it. When what is -1 it toasts the server's error text or a default retry
 * message. When what is 0 it calls ActionAttenSuccess on whichever of the known activity types the
 * host turns out to be.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FriendListActivity;
import com.yq.mmya.activity.MyRelationShipActivity;
import com.yq.mmya.activity.My_A_F_G_Activity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.service.PPResultDo;

public class ActionAttenHandler extends Handler {

	private BaseActivity activity;

	public ActionAttenHandler(BaseActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}
	public ActionAttenHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		// The progress dialog is hidden for every reply, whatever the outcome.
		activity.dismissProgressDialog();
		switch (msg.what) {
		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			// When the follow came from another user's profile, an open FriendListActivity is also
			// refreshed so the friend list stays in step. The other activity types only update
			// themselves.
			if (activity instanceof OthersPersonalInfoActivity) {
				((OthersPersonalInfoActivity) activity).ActionAttenSuccess();
				if(BaseActivity.getActivity(FriendListActivity.class)!=null){
					BaseActivity.getActivity(FriendListActivity.class).ActionAttenSuccess();
				}
			}else if (activity instanceof FriendListActivity) {
				((FriendListActivity) activity).ActionAttenSuccess();
			}else if (activity instanceof MyRelationShipActivity) {
				((MyRelationShipActivity) activity).ActionAttenSuccess();
			}else if (activity instanceof My_A_F_G_Activity) {
				((My_A_F_G_Activity) activity).ActionAttenSuccess();
			}
			break;
		}
	}
}
