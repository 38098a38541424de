/*
 * Asks the server to mute the user tuid on the radio and, on success, shows a confirmation toast
 * and closes the gift and prop panel of TabRadioActivity. The reply body is parsed, but its
 * contents do not change what the screen does. Failure dismisses the progress dialog and toasts
 * the server message.
 */
package com.yq.mmya.net.task;

import android.view.View;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class RadioForbiddenTask extends BaseTask<PPResultDo>{

	View view;
	TabRadioActivity activity;
	
	public RadioForbiddenTask(TabRadioActivity activity){
		this.activity=activity;
	}

    public void request(int tuid) {
    	if(F.user == null){
			return;
		}
		putParam("uid", F.user.getUid()+"");
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("bundleCode","3");
		putParam("tuid", tuid+"");
		request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/radio/forbidradio";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
		// The toast is shown before the panel closes, and no progress dialog is dismissed on this
		// path.
		Toast.makeText(activity, "禁言成功", Toast.LENGTH_SHORT).show();
        PPResultDo pprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
		activity.mGiftPropView.closeView();
	}

    @Override
    public void doFail(String msg,String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
