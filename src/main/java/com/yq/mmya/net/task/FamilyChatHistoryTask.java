/*
 * Loads a page of family chat history into the family view of TabRadioActivity. request records
 * requestType, adds the session parameters plus the family id, ctime and size, and starts the call
 * only when F.user is set. On success the response's result field is parsed into a list of
 * TransFamilySo and passed to trFamilyView.refresh along with the stored requestType. On failure
 * the server message is shown as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.family.TransFamilySo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyChatHistoryTask extends BaseTask<PPResultDo> {
    TabRadioActivity activity;
    int requestType;

    public FamilyChatHistoryTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    /**
     * requestType is never sent to the server. It is kept only so that doSuccess can tell refresh
     * how to apply the returned list; for example, the ctime and size arguments travel as decimal
     * text.
     */
    public void request(int id, long ctime, int size, int requestType) {
        this.requestType = requestType;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id", id + "");
            putParam("ctime", ctime + "");
            putParam("size", size + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/chats";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        activity.trFamilyView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), TransFamilySo.class), requestType);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void sendFail() {
    }
}
