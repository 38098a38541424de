/*
 * Saves edits to a family's name, introduction and face, then hands the same values back to
 * FamilyInfoEditActivity once the server accepts them. request copies the three values into fields
 * before building the parameters, and starts the call only when F.user is set. doSuccess passes
 * those fields to editSuccess, so the screen shows what was sent rather than anything read from
 * the response. On failure the server message is shown as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.FamilyInfoEditActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyInfoEditTask extends BaseTask<PPResultDo> {
    FamilyInfoEditActivity activity;
    String nick;
    String introduce;
    String face;

    public FamilyInfoEditTask(FamilyInfoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * These fields are assigned even when F.user is null, but in that case no call starts and they
     * are never read.
     */
    public void request(int id, String nick, String introduce, String face) {
        this.nick = nick;
        this.introduce = introduce;
        this.face = face;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id", id + "");
            putParam("nick", nick);
            putParam("introduce", introduce);
            putParam("face", face);
            request();
        }
    }


    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/edit";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.editSuccess(nick, introduce, face);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
