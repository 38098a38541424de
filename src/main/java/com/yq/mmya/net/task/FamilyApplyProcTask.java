/*
 * Sends an approve-or-reject decision on a family application and reports the outcome to
 * ChatActivity. request saves the decision and the chat entry in fields, adds the session
 * parameters plus the application id, and starts the call only when F.user is set. On success the
 * saved values go to familyAgreement, and on failure the server message is shown as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyApplyProcTask extends BaseTask<PPResultDo> {
    ChatActivity activity;
    boolean pass;
    ChatDo chat;

    public FamilyApplyProcTask(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The boolean is sent as its text, so pass true becomes "true". If F.user is null, no request
     * is started, although pass and chat have already been stored.
     */
    public void request(int id, boolean pass, ChatDo chat) {
        this.pass = pass;
        this.chat = chat;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("bundleCode", "3");
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

            putParam("id", id + "");
            putParam("pass", pass + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/apply/proc";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.familyAgreement(chat, pass);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
