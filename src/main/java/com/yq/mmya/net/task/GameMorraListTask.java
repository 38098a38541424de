/*
 * Loads a page of radio entries, as RadioWrap items, into one of two list views of a
 * TabRadioActivity. request stores requestType and index, then sends the credentials, type, ctime
 * and size. The stored index decides in both callbacks which view is updated. requestType is
 * passed through to refresh on success.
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

public class GameMorraListTask extends BaseTask<PPResultDo> {

    TabRadioActivity activity;

    public GameMorraListTask(TabRadioActivity activity) {
        this.activity = activity;
    }

    int requestType;
    /**
     * Picks the target view: 1 means trGameView and 0 means trRadioView. With any other value,
     * both callbacks skip the view update.
     */
    int index;

    public void request(int type, long ctime, int size, int requestType, int index) {
        this.requestType = requestType;
        // Both fields are set before the user check, so the callbacks read the values of the
        // latest call.
        this.index = index;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("type", type + "");
            putParam("ctime", ctime + "");
            putParam("size", size + "");
            request();
        }
    }


    @Override
    public String getUrl() {
        return "http://api.service.example/radio/games";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);


        // Example: request(type, ctime, 20, 5, 1) delivers the parsed list to trGameView.refresh
        // with requestType 5, and trRadioView is untouched.
        if (index == 1) {
            activity.trGameView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class), requestType);
        } else if (index == 0) {
            activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class), requestType);
        }

    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();
        // The same index rule picks which view gets setRefreshComplete after the toast.
        if (index == 1) activity.trGameView.setRefreshComplete();
        else if (index == 0) activity.trRadioView.setRefreshComplete();

    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
