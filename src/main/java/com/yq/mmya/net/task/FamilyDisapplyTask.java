/*
 * Sends a request about the family with the given id from FamilySettingActivity. It carries only
 * the session parameters and that id, and starts only when F.user is set. Success shows a fixed
 * notice and leaves the screen open. Failure dismisses the progress dialog and shows the server
 * message as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.FamilySettingActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyDisapplyTask extends BaseTask<PPResultDo> {
    FamilySettingActivity activity;

    public FamilyDisapplyTask(FamilySettingActivity activity) {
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
        return "https://api.family-service.example/family/disapply";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        // LENGTH_LONG is used here, unlike the other toasts in these tasks, so this notice stays
        // on screen for the longer system duration.
        Toast.makeText(activity, "已提交申请，请等待通知",Toast.LENGTH_LONG).show();
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
