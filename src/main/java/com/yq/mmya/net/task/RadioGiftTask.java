/*
 * Downloads the radio gift list and caches it as a JSON string under Prop_Gift in PropertiesUtil,
 * for later reading without a request. doSuccess parses the result into GiftDo objects only as a
 * check; what it stores is the original result text, not the parsed list.
 */
package com.yq.mmya.net.task;

import android.util.Log;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.dao.domain.gift.GiftDo;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

public class RadioGiftTask extends BaseTask<PPResultDo>{

    BaseActivity activity;

    public RadioGiftTask(BaseActivity activity){
        this.activity=activity;
    }

    /**
     * The argument is ignored, and there is no signed-in check here, so F.user must be set before
     * calling.
     */
    public void request(int none) {
        putParam("uid", F.user.getUid()+"");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("bundleCode","3");

        request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/mall/grgifts";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
        // A null result or a null parsed list leaves the earlier cached value in place.
        if(aprd.getResult()!=null ){
            List<GiftDo> mGiftDo=JsonUtil.Json2List(aprd.getResult().toString(),GiftDo.class);
            if(mGiftDo!=null){
                PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Prop_Gift,aprd.getResult().toString());
            }

        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        // Failure is only logged, with no toast, so the user sees nothing beyond the dialog
        // closing.
        Log.e("RadioGiftTask", "没有获取到广播礼物列表缓存");
    }
}
