/*
 * Asks the server for a random set of families and delivers them to the family view of the host
 * screen. request(size) sends the credentials, bundleCode and size. request(size, ctime,
 * requestType) also records requestType and sends ctime. doSuccess turns the result into a
 * FamilyWrap list and passes it, with requestType, to familyMainView.setFamilyList on a
 * TabMainActivity or NewUserFamilyActivity host. doFail dismisses the dialog and toasts the error
 * code.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.NewUserFamilyActivity;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyRandomTask extends BaseTask<PPResultDo> {

    BaseActivity activity;

    public FamilyRandomTask(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the three-argument request sets this. After request(size) on a new task it is still 0,
     * and setFamilyList receives 0.
     */
    int requestType;

    public void request(int size) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode","3");
            putParam("size", size + "");
            request();
        }
    }

    public void request(int size, long ctime, int requestType) {
        // Stored before the user check, so it changes even when no request is sent.
        this.requestType = requestType;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("size", size + "");
            putParam("ctime", ctime + "");
            request();
        }
    }


    @Override
    public String getUrl() {
        return "http://api.service.example/family/random";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        // A host that is neither of these two types gets no data, only the dismissed dialog.
        if (activity instanceof TabMainActivity) {
            ((TabMainActivity) activity).familyMainView.setFamilyList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyWrap.class), requestType);
        }else if(activity instanceof NewUserFamilyActivity){
            ((NewUserFamilyActivity)activity).familyMainView.setFamilyList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyWrap.class), requestType);

        }
    }

    @Override
    public void doFail(String ppErrorCode,String e) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();

    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
