/*
 * Submits a request to join a family, with a reason, for the logged-in user. request adds the
 * session parameters, the family id and the reason, and starts the call only when F.user is set.
 * Success shows a fixed confirmation toast and closes FamilyApplyActivity. Failure shows the
 * server message and leaves the screen open.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.FamilyApplyActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyApplyTask extends BaseTask<PPResultDo> {
    FamilyApplyActivity activity;

    public FamilyApplyTask(FamilyApplyActivity activity) {
        this.activity = activity;
    }

    public void request(int id, String reason) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id", id + "");
            // Concatenating with an empty string turns a null reason into the text "null", so the
            // parameter is still sent rather than left out.
            putParam("reason", reason + "");
            request();
        }
    }


    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/apply";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        Toast.makeText(activity, "申请成功，请等待族长的验证", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
