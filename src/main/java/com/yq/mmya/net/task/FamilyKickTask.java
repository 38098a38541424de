/*
 * Removes one member from a family from FamilyMemberActivity. request keeps the target user id in
 * a field, adds the session parameters, the family id and that target id, and starts the call only
 * when F.user is set. On success the kept id is passed to kickSuccess. On failure the server
 * message is shown as a toast.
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

public class FamilyKickTask extends BaseTask<PPResultDo> {
    FamilyMemberActivity activity;
    int tuid;

    public FamilyKickTask(FamilyMemberActivity activity) {
        this.activity = activity;
    }

    public void request(int id, int tuid) {
        // tuid is saved here because doSuccess does not read the removed member from the response;
        // it relies on this field instead.
        this.tuid = tuid;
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
        return "https://api.family-service.example/family/kick";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.kickSuccess(tuid);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
