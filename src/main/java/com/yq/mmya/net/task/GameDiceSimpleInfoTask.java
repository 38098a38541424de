/*
 * Fetches a summary of the dice game for the game view of a TabRadioActivity. request sends the
 * session credentials and bundleCode, and only when a user is logged in. doSuccess parses the
 * result into one SimpleDiceWrap and hands it to trGameView.initDiceData. doFail only dismisses
 * the progress dialog.
 */
package com.yq.mmya.net.task;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.SimpleDiceWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class GameDiceSimpleInfoTask extends BaseTask<PPResultDo> {

    TabRadioActivity activity;

    public GameDiceSimpleInfoTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    public void request(int index) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            request();
        }
    }


    @Override
    public String getUrl() {
        return "http://api.service.example/game/dice/info/simple";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);


        // Parsed as a single SimpleDiceWrap. It goes to the same trGameView that the card summary
        // task fills through initDnData.
        activity.trGameView.initDiceData(JsonUtil.Json2T(aprd.getResult().toString(), SimpleDiceWrap.class));


    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        // No toast and no view call on failure; only the dialog goes away.
        activity.dismissProgressDialog();


    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
