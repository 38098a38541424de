/*
 * Loads one ranking list for the rank view of a TabRankActivity. request(type, pagerIndex) stores
 * pagerIndex and sends the credentials, bundleCode and type. doSuccess parses the result into a
 * UserWrap list and gives it to trRankView.initData. doFail dismisses the dialog, toasts the error
 * code and calls trRankView.refreshFail.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRankActivity;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class GodOfGamblersListTask extends BaseTask<PPResultDo> {

    TabRankActivity activity;

    /**
     * Not sent to the server; passed to initData as its third argument.
     */
    int pagerIndex;

    public GodOfGamblersListTask(TabRankActivity activity) {
        this.activity = activity;
    }

    public void request(int type, int pagerIndex) {
        // Stored before the user check, so the callbacks use the value of the latest call.
        this.pagerIndex = pagerIndex;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("type", Integer.toString(type));
            request();
        }
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/sns/morra";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        // The fixed value 2 sits where GoddessListTask passes a caller-given requestType.
        // refreshFail also receives 2.
        activity.trRankView.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class), 2, pagerIndex);


    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();
        activity.trRankView.refreshFail(2);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
