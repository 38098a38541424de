/*
 * Fetches the details of one gift and opens a purchase dialog on a UserGiftsActivity. request(id,
 * tuid) sends the credentials, bundleCode, the gift id and the target user id. doSuccess parses
 * the result into a single GiftDo and passes it to showGiftBuyDialog. doFail only shows the error
 * code as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.UserGiftsActivity;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class GiftInfoTask extends BaseTask<PPResultDo> {

    UserGiftsActivity activity;

    public GiftInfoTask(UserGiftsActivity activity) {
        this.activity = activity;
    }

    /**
     * No requestType is kept, because neither callback passes one back.
     */
    public void request(int id, int tuid) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("id", Integer.toString(id));
            // Both ids are sent as decimal strings, for example id 12 as "12".
            putParam("tuid", Integer.toString(tuid));
            request();
        }
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/mall/gift/info";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        // The result is one object, parsed with Json2T, and goes straight to the dialog.
        activity.showGiftBuyDialog(JsonUtil.Json2T(aprd.getResult().toString(), GiftDo.class));

    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        // The activity gets no other callback on failure.
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
