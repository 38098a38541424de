/*
 * Fetches the family fee and level information, caches it in preferences, and passes it to the
 * screen when the caller is FamilyCreateConditionsActivity. The task accepts any BaseActivity, so
 * other screens can use it just to refresh the cache. request adds the session parameters and
 * starts the call only when F.user is set. On failure only the progress dialog is dismissed, and
 * no toast is shown.
 */
package com.yq.mmya.net.task;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FamilyCreateConditionsActivity;
import com.yq.mmya.dao.domain.family.FamilyFeeInfo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyFeeInfoTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public FamilyFeeInfoTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int none, long utime) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("utime", F.user.getUid() + "");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/feeinfo";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        FamilyFeeInfo feeInfo = JsonUtil.Json2T(aprd.getResult().toString(), FamilyFeeInfo.class);

        // The update time is stored as a long, and the levels are stored as a JSON string built by
        // JsonUtil.Object2Json, so anyone reading Family_Level has to parse it back.
        PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.Family_Level_Time, feeInfo.getUtime());
        PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Family_Level, JsonUtil.Object2Json(feeInfo.getFlevels()));
        if (activity instanceof FamilyCreateConditionsActivity) {
            ((FamilyCreateConditionsActivity) activity).initData(feeInfo);
        }

    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
    }
}
