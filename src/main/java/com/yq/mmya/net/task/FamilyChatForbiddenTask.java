/*
 * Asks the server to mute one member in a family chat from FamilyMemberActivity. request adds the
 * session parameters, the family id and the target user id, then starts the call only when F.user
 * is set. Both outcomes dismiss the progress dialog and show a toast: a fixed confirmation on
 * success, and the server message on failure.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.FamilyMemberActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyChatForbiddenTask extends BaseTask<PPResultDo> {
    FamilyMemberActivity activity;

    public FamilyChatForbiddenTask(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    public void request(int id, int tuid) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id", id + "");
            putParam("tuid", tuid + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/block";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        // No target id is kept in a field, unlike the kick task, so nothing on the member screen
        // is changed here; the toast is the only visible result.
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        Toast.makeText(activity, "禁言成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
