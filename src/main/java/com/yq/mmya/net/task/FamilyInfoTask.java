/*
 * Loads a family's details, optionally with its members, and delivers them to the screen that
 * started the task. request adds the session parameters, the family id and the needMems flag, and
 * starts the call only when F.user is set. doSuccess first caches the raw result when it describes
 * the user's own family. It then checks the activity type: TabMainActivity and
 * NewUserFamilyActivity receive it as their family header, and FamilyInfoActivity receives it as
 * its family data. On failure the server message is shown as a toast.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FamilyInfoActivity;
import com.yq.mmya.activity.NewUserFamilyActivity;
import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.dao.domain.family.FamilyWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyInfoTask extends BaseTask<PPResultDo> {
    BaseActivity activity;

    public FamilyInfoTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int id, boolean needMems) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");

            putParam("id",id +"");
            putParam("needMems",needMems+"");
            getParam();
            request();
        }
    }

    @Override
    public String getUrl() {
        return "https://api.family-service.example/family/info";
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
        FamilyWrap familyWrap  = JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class);
        // The cache is written only when the parsed wrapper and its family are present and the
        // family id equals F.user.getFamilyId(). For any other family, or for a null result,
        // nothing is stored.
        if(familyWrap != null && familyWrap.getFamily()!= null &&
                familyWrap.getFamily().getId() == F.user.getFamilyId()){

            // The key is the uid's text followed by the My_Family text, so each user keeps a
            // separate cached copy. The stored value is the unparsed result string.
            PropertiesUtil.getInstance().setString(F.user.getUid()+PropertiesUtil.SpKey.My_Family.text, aprd.getResult().toString());
        }

        // These are separate if checks rather than an else chain, and each one parses the result
        // string again instead of reusing familyWrap.
        if(activity instanceof TabMainActivity){
            ((TabMainActivity)activity).familyMainView.setFamilyHead(JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class));
        }
        if(activity instanceof NewUserFamilyActivity){
            ((NewUserFamilyActivity)activity).familyMainView.setFamilyHead(JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class));
        }
        if(activity instanceof FamilyInfoActivity){
            ((FamilyInfoActivity)activity).setFamilyData(JsonUtil.Json2T(aprd.getResult().toString(), FamilyWrap.class));
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
