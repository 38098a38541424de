/*
 * Fetches details of one prop for a target user and hands the parsed PropWrap to the screen that
 * asked. doSuccess unwraps the PPResultDo envelope and parses its result as a PropWrap;
 * UserGiftsActivity shows a purchase dialog with it and ShopPropBuyActivity fills its view through
 * initData.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ShopPropBuyActivity;
import com.yq.mmya.activity.UserGiftsActivity;
import com.yq.mmya.dao.domain.prop.PropWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class PropInfoTask extends BaseTask<PPResultDo>{

    BaseActivity activity;

    public PropInfoTask(BaseActivity activity){
        this.activity=activity;
    }

    public void request(int id,int tuid) {
        if(F.user == null){
            return;
        }
        putParam("uid", F.user.getUid()+"");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("bundleCode","3");
        putParam("id",id+"");
        putParam("tuid",tuid+"");
        request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/mall/prop/info";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        // The PropWrap is parsed inside each branch, so with any other activity type the reply is
        // read only into the envelope and nothing on screen changes.
        PPResultDo aprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
        if(activity instanceof UserGiftsActivity) {
            ((UserGiftsActivity) activity).showPropBuyDialog(JsonUtil.Json2T(aprd.getResult().toString(),PropWrap.class));
        }else if(activity instanceof ShopPropBuyActivity){
            ((ShopPropBuyActivity) activity).initData(JsonUtil.Json2T(aprd.getResult().toString(),PropWrap.class));

        }
    }

    @Override
    public void doFail(String msg, String response) {
        // Failure dismisses the progress dialog and shows the server message as a toast.
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
