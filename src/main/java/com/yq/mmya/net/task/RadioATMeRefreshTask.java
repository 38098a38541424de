/*
 * Loads a page of radio posts that mention the user and passes them to the radio tab's list.
 * request sends the page size and a ctime value and keeps requestType, which doSuccess hands back
 * to trRadioView.refresh along with the parsed RadioWrap list. On failure the list's refreshing
 * state is ended through setRefreshComplete, after a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class RadioATMeRefreshTask extends BaseTask<PPResultDo> {

    TabRadioActivity activity;

    public RadioATMeRefreshTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    /**
     * Never sent to the server; it is only echoed to trRadioView.refresh so the view can tell one
     * kind of load from another.
     */
    int requestType;

    public void request(int size, long ctime, int requestType) {
        this.requestType = requestType;
        if (F.user == null) {
            return;
        }
        putParam("uid", F.user.getUid() + "");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("bundleCode", "3");
        putParam("size", size + "");
        putParam("ctime", ctime + "");
        request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/radio/atme";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        PPResultDo aprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
        activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class), requestType);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        // Ends the refreshing state on failure too, so the list does not stay waiting for a reply
        // that will not come.
        activity.trRadioView.setRefreshComplete();
    }
}
