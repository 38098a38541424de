/*
 * Loads a user's received gifts with their worth for a UserGiftsActivity. request(tuid,
 * requestType) stores requestType and sends the credentials plus the target user id tuid. On
 * success the result becomes a GiftWrap list passed to setAllGiftData. On failure the error code
 * is toasted and refreshFail gets the same requestType.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.UserGiftsActivity;
import com.yq.mmya.dao.domain.gift.GiftWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class GiftAllTask extends BaseTask<PPResultDo> {

    UserGiftsActivity activity;

    public GiftAllTask(UserGiftsActivity activity) {
        this.activity = activity;
    }

    /**
     * Carried from request to whichever callback runs, and passed on unchanged.
     */
    int requestType;

    public void request(int tuid, int requestType) {
        this.requestType = requestType;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("tuid", Integer.toString(tuid));
            request();
        }
    }


    @Override
    public String getUrl() {
        return "http://api.service.example/mall/gifuser/worth";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        // Neither callback in this task dismisses a progress dialog.
        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        activity.setAllGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftWrap.class), requestType);

    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();
        // refreshFail receives the same stored value that setAllGiftData would have received on
        // success.
        activity.refreshFail(requestType);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
