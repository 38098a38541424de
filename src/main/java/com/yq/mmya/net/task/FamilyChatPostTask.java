/*
 * Posts one family chat message and updates the post view in TabRadioActivity. request keeps the
 * message object and sends its family id, content and type with the session parameters, starting
 * the call only when F.user is set. On success the kept message and the current user go to
 * postFamilyView.postFinish. On failure the message is toasted and the post button is made
 * clickable so the user can try again.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.family.FamilyChatDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyChatPostTask extends BaseTask<PPResultDo> {
    FamilyChatDo chat;
    TabRadioActivity activity;

    public FamilyChatPostTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    /**
     * chat must be non-null whenever F.user is set, because its getters are read to build the id,
     * content and type parameters.
     */
    public void request(FamilyChatDo chat) {
        this.chat = chat;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id", chat.getFamilyid() + "");
            putParam("content", chat.getContent());
            putParam("type", chat.getType() + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/chat/post";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.trFamilyView.postFamilyView.postFinish(chat, F.user);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.trFamilyView.postFamilyView.setBtnClickable(true);
    }

    public void sendFail() {
    }
}
