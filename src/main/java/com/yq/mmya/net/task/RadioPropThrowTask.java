/*
 * Uses one prop from the user's stock on a target user of the radio screen and then plays the
 * matching animation. request keeps the screen end location, prop id and target uid in fields
 * because doSuccess needs them after the reply. On success it refreshes wealth, starts a
 * RadioPropTask to re-cache the stock, then picks one of three animation methods by id. On
 * failure, a message containing a set substring opens a recharge dialog; any other message gives a
 * toast.
 */
package com.yq.mmya.net.task;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.RechargeActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;
import com.yq.mmya.util.StringUtil;

import org.json.JSONObject;

public class RadioPropThrowTask extends BaseTask<PPResultDo>{

    TabRadioActivity activity;

    int id;
    int tuid;
    /**
     * Target position handed unchanged to the chosen animation method; the array is kept by
     * reference, not copied.
     */
    int[] end_location;

    public RadioPropThrowTask(TabRadioActivity activity){
        this.activity=activity;
    }

    /**
     * There is no signed-in check here, so F.user must be non-null.
     */
    public void request(int[] end_location,int id,int tuid) {
        this.end_location=end_location;
        this.id=id;
        this.tuid=tuid;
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
        return "http://api.example/mall/props/stock/throw";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo pprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
        BaseActivity.getMyWealth(activity);
        // This second task uses the same activity, so when it succeeds it dismisses the progress
        // dialog again and replaces Prop_cache with the reduced stock.
        new RadioPropTask(activity).request(0);
        // the prop id selects which throw animation is played
        switch (id){
            // Ids 7, 8, 10 and 3 share startThrowAnimation, 1 and 5 use startOrleanRoastWingAnim,
            // 6 and 9 use startThrowShitAnim; any other id plays nothing, although the wealth and
            // stock refreshes above have already started.
            case 7:
                activity.startThrowAnimation(end_location,tuid,id);
                break;
            case 8:
                activity.startThrowAnimation(end_location,tuid,id);
                break;
            case 10:
                activity.startThrowAnimation(end_location,tuid,id);
                break;
            case 3:
                activity.startThrowAnimation(end_location,tuid,id);
                break;
            case 1:
                activity.startOrleanRoastWingAnim(end_location,tuid,id);
                break;
            case 5:
                activity.startOrleanRoastWingAnim(end_location,tuid,id);
                break;
            case 6:
                activity.startThrowShitAnim(end_location,tuid,id);
                break;
            case 9:
                activity.startThrowShitAnim(end_location,tuid,id);
                break;
            default:
                break;
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        // isBlank is checked first, so a null or blank message falls through to the toast and
        // contains is only called on a non-blank message.
        if(!StringUtil.isBlank(msg)&&msg.contains("不足")){
            new NormalDialog(activity).builder()
                    .setMsgCenter()
                    .setMsg("余额不足", false)
                    .setPositiveButton("我要充值", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent go_Intent = new Intent(activity,
                                    RechargeActivity.class);
                            // Opens the recharge screen for a result with request code 104, so the
                            // result comes back to this activity's onActivityResult.
                            activity.startActivityForResult(go_Intent, 104);
                        }
                    })
                    .setNegativeButton("下次再说", new View.OnClickListener() {
                        // The negative button's handler is empty; it adds no action of its own.
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }else{
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
