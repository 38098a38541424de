/*
 * Loads the most recent gifts of user tuid, one page at a time, into a UserGiftsActivity. request
 * stores requestType, then sends the credentials, tuid, ctime, size and receive. doSuccess passes
 * the parsed GiftWrap list with requestType to setLatelyGiftData. doFail toasts the error code and
 * calls refreshFail with the same requestType.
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

public class GiftLatelyTask extends BaseTask<PPResultDo> {

    UserGiftsActivity activity;

    public GiftLatelyTask(UserGiftsActivity activity) {
        this.activity = activity;
    }

    int requestType;

    /**
     * Only parameters are set here. All values are converted to strings, so receive travels as
     * "true" or "false".
     */
    public void request(int tuid, long ctime, int size, boolean receive, int requestType) {
        // Set before the user check, so the stored value always matches the latest call.
        this.requestType = requestType;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("tuid", tuid + "");
            putParam("ctime", Long.toString(ctime));
            putParam("size", Integer.toString(size));
            putParam("receive", Boolean.toString(receive));
            request();
        }
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/mall/gift/mine";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        // requestType is handed back with the list, so the activity gets the same value it passed
        // in.
        activity.setLatelyGiftData(JsonUtil.Json2List(aprd.getResult().toString(), GiftWrap.class), requestType);

    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();
        // Runs after the toast. No progress dialog is dismissed on either path.
        activity.refreshFail(requestType);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
