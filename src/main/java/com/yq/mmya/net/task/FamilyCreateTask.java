/*
 * Creates a new family from a name, an introduction and a face value supplied by
 * FamilyCreateActivity. request adds the session parameters and the three values as given, and
 * starts the call only when F.user is set. On success the progress dialog is closed and the
 * activity's familyCreateSuccess runs. On failure the server message is shown as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.FamilyCreateActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyCreateTask extends BaseTask<PPResultDo> {
    FamilyCreateActivity activity;

    public FamilyCreateTask(FamilyCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * No check is made here on empty or overlong text, so whatever the caller passes for nick,
     * introduce and face is sent unchanged.
     */
    public void request(String nick,String introduce, String face) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("nick", nick);
            putParam("introduce", introduce);
            putParam("face", face);
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/create";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.familyCreateSuccess();
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
