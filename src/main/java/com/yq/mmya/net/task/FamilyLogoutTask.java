/*
 * Sends the family logout request for the given family id from FamilyInfoActivity. request adds
 * the session parameters and the family id, and starts the call only when F.user is set. On
 * success the activity's logoutSuccess runs first, and then a fixed confirmation toast is shown
 * with the same activity as its context. On failure the progress dialog is dismissed and the
 * server message is shown as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.FamilyInfoActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyLogoutTask extends BaseTask<PPResultDo> {
    FamilyInfoActivity activity;

    public FamilyLogoutTask(FamilyInfoActivity activity) {
        this.activity = activity;
    }

    public void request(int id) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id", id + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/logout";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        // The dialog is dismissed before logoutSuccess runs, so whatever that method does with the
        // screen, no progress dialog is left open by this task.
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.logoutSuccess();
        Toast.makeText(activity, "退出家族成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
