/*
 * Fetches a family's member list and hands it to the screen that created the task. The caller
 * invokes request(id, type), which adds the session credentials from F.user, bundleCode, id and
 * type as string parameters and starts the inherited request. The outcome arrives in doSuccess or
 * doFail. doSuccess parses the response into a PPResultDo, converts its result into a
 * FamilyUserWrap list and passes it to setMemberList when the host is a FamilyMemberActivity or a
 * FamilyMemberATActivity.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.FamilyMemberATActivity;
import com.yq.mmya.activity.FamilyMemberActivity;
import com.yq.mmya.dao.domain.family.FamilyUserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyMemberListTask extends BaseTask<PPResultDo> {

    /**
     * Host screen; every outcome goes to it as a dismissed dialog, a member list or an error
     * toast.
     */
    BaseActivity activity;

    public FamilyMemberListTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void request(int id,int type) {
        // With no logged-in user nothing is sent, and neither callback runs.
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode","3");
            putParam("id",id+"");
            putParam("type",type+"");
            request();
        }
    }


    @Override
    public String getUrl() {
        return "http://api.service.example/family/member/list";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        // The two instanceof checks are independent, so a host of either type gets the list; any
        // other BaseActivity only has its dialog dismissed.
        if (activity instanceof FamilyMemberActivity) {
            ((FamilyMemberActivity) activity).setMemberList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyUserWrap.class));

        }
        if(activity instanceof FamilyMemberATActivity){
            ((FamilyMemberATActivity) activity).setMemberList(JsonUtil.Json2List(aprd.getResult().toString(), FamilyUserWrap.class));
        }

    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        activity.dismissProgressDialog();
        // The toast shows the error code, not the message e.
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();

    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
