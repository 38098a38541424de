/*
 * Buys a prop through the mall endpoint and then notifies whichever screen started the purchase.
 * request keeps the list index for doSuccess, which branches on the activity's runtime type: the
 * prop purchase screen gets a toast and a user-info reload, while the two gift screens get
 * buyPropSuccess with that index. Every success ends by refreshing the user's wealth through
 * getMyWealth.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ShopGiftActivity;
import com.yq.mmya.activity.ShopPropBuyActivity;
import com.yq.mmya.activity.UserGiftsActivity;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class PropBuyTask extends BaseTask<PPResultDo>{

    BaseActivity activity;

    int index;

    public PropBuyTask(BaseActivity activity){
        this.activity=activity;
    }

    /**
     * ishid is sent as the text true or false; index is never sent and serves only the callback.
     */
    public void request(int id, int gid, int tuid,boolean ishid,int index) {
        this.index=index;
        if(F.user == null){
            return;
        }
        putParam("uid", F.user.getUid()+"");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("bundleCode","3");
        putParam("id",id+"");
        putParam("gid",gid+"");
        putParam("tuid",tuid+"");
        putParam("ishid",ishid+"");

        request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/mall/prop/buy";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        activity.dismissProgressDialog();
        // An activity of any other type still has its dialog dismissed and wealth refreshed, but
        // gets no specific callback.
        if(activity instanceof ShopPropBuyActivity) {
            Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
            new UserInfoTask(activity).request(F.user.getUid());
        }else if(activity instanceof ShopGiftActivity){
            ((ShopGiftActivity) activity).buyPropSuccess(index);
        }else if(activity instanceof UserGiftsActivity){
            ((UserGiftsActivity) activity).buyPropSuccess(index);
        }
        BaseActivity.getMyWealth(activity);
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
