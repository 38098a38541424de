/*
 * Downloads the signed-in user's own prop stock and caches the raw result JSON under Prop_cache in
 * PropertiesUtil. It follows the same pattern as the gift list task: parse the result as a list of
 * PropWrap only to check it, then store the original text.
 */
package com.yq.mmya.net.task;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

public class RadioPropTask  extends BaseTask<PPResultDo> {

    BaseActivity activity;

    public RadioPropTask(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The argument is ignored and F.user is read without a null check, so a user must be signed
     * in.
     */
    public void request(int none) {
        putParam("uid", F.user.getUid() + "");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("bundleCode", "3");

        request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/mall/props/stock/mine";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
        if(aprd.getResult()!=null ){
            List<PropWrap> mPropWraps =JsonUtil.Json2List(aprd.getResult().toString(),PropWrap.class);
            // Only a non-null parsed list overwrites the cache; otherwise the previous stock stays
            // stored.
            if(mPropWraps!=null){
                PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Prop_cache,aprd.getResult().toString());
            }

        }
    }

    @Override
    public void doFail(String msg, String response) {
        // Failure is silent apart from closing the dialog, and the cache keeps its old contents.
        activity.dismissProgressDialog();
    }
}
