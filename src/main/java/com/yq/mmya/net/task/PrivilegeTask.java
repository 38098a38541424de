/*
 * Asks the server whether the signed-in user holds a privilege, then either performs the gated
 * action on the calling screen or explains the refusal in a dialog. request stores the privilege
 * type and extra value in fields before sending, because doSuccess reads type again when the reply
 * arrives. On success the reply is parsed twice, first as a PPResultDo envelope and then its
 * result as a UserAuth, and isOk picks between the two branches. Both doSuccess and doFail dismiss
 * the progress dialog.
 */
package com.yq.mmya.net.task;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.OthersPersonalInfoActivity;
import com.yq.mmya.activity.TabMessageActivity;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.activity.WebViewActivity;
import com.yq.mmya.activity.widget.dialog.NormalDialog;
import com.yq.mmya.dao.domain.UserAuth;
import com.yq.mmya.dao.domain.enums.PrivilegeLimiteEnum;
import com.yq.mmya.dao.domain.enums.RadioLevelEnum;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class PrivilegeTask extends BaseTask<PPResultDo>{

    /**
     * Privilege code, sent as "type" and matched against PrivilegeLimiteEnum in doSuccess; it also
     * picks the button label and action in the refusal dialog.
     */
    int type;
    int ext;

    BaseActivity activity;

    public PrivilegeTask(BaseActivity activity){
        this.activity=activity;
    }

    /**
     * The fields are set before the user check, so a call with no signed-in user still records
     * type and ext but sends nothing.
     */
    public void request(int type, int ext) {
        this.type=type;
        this.ext=ext;
        if(F.user == null){
            return;
        }
        putParam("uid", F.user.getUid()+"");
        putParam("skey", F.user.getSkey());
        putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        putParam("bundleCode","3");
        putParam("type",type+"");
        putParam("ext",ext+"");

        request();
    }

    @Override
    public String getUrl() {
        return "http://api.example/user/auth";
    }

    @Override
    public PPResultDo getEntity(){
        return null;
    }

    @Override
    public void doSuccess(JSONObject aobj) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.Json2T(aobj.toString(), PPResultDo.class);
        UserAuth userAuth=JsonUtil.Json2T(aprd.getResult().toString(), UserAuth.class);
        if(userAuth.isOk()){
            // A code with no matching enum constant skips the switch, so nothing happens on the
            // screen even when the server approves.
            if(PrivilegeLimiteEnum.getType(type)!=null)
                switch (PrivilegeLimiteEnum.getType(type)) {
                    case RADIO:
                        // The key is the user id followed by the key text, so the stored
                        // permission is kept per user; it is written before postRadio runs.
                        PropertiesUtil.getInstance().setBoolean(F.user.getUid()+

                                PropertiesUtil.SpKey.Can_Post_Radio.text,true);
                        ((TabRadioActivity) activity).trRadioView.postRadioView.postRadio();

                        break;
                    case RADIO_DANMU:
                        ((TabRadioActivity) activity).trRadioView.postRadioView.setRadioLevel(RadioLevelEnum.CURTAIN);
                        break;
                    case RADIO_LENGTH:
                        // RADIO_LENGTH and RADIO_AT both start a SellWrapTask with 0 instead of
                        // changing the post view directly.
                        new SellWrapTask(activity).request(0L);
                        break;
                    case RADIO_AT:
                        new SellWrapTask(activity).request(0L);
                        break;
                    case RADIO_TOP:
                        ((TabRadioActivity) activity).trRadioView.postRadioView.setRadioLevel(RadioLevelEnum.STICK);
                        break;
                    case RADIO_SUPER:
                        ((TabRadioActivity) activity).trRadioView.postRadioView.setRadioLevel(RadioLevelEnum.DECREE);
                        break;
                    case ATTEN:
                        ((OthersPersonalInfoActivity) activity).ActionAtten();
                        break;
                    case Group_CREATE:
                        ((TabMessageActivity) activity).createGroup();
                        break;
                    default:
                        break;
                }
        }else{
            // Refusal path shows the server's error text; only the RADIO type gets its own
            // positive-button label and an action, while for other types the positive handler does
            // nothing.
            new NormalDialog(activity).builder().setCancelable(true)
                    .setMsg(userAuth.getErrorMsg(), false).setMsgCenter()
                    .setPositiveButton(type==PrivilegeLimiteEnum.RADIO.type?"我要去升级":"我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(type==PrivilegeLimiteEnum.RADIO.type){
                                // The radio screen is looked up through BaseActivity rather than
                                // taken from activity, and the handler returns quietly if none is
                                // found.
                                if(BaseActivity.getActivity(TabRadioActivity.class)==null)
                                    return;
                               BaseActivity.getActivity(TabRadioActivity.class).setTab(2);
               BaseActivity.getActivity(TabRadioActivity.class).publishMorra();
            }

                        }
                    }).setNegativeButton("我的等级特权", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent go_Intent = new Intent(activity,
                                    WebViewActivity.class);
                            // The page is opened for the user's own profile: uid is sent both as
                            // uid and as tuid, with skey alongside.
                            String url="http://api.example/res/app/web/newlevel?uid="
                                    + F.user.getUid()
                                    + "&skey="
                                    + F.user.getSkey()
                                    + "&tuid="
                                    + F.user.getUid();
                            go_Intent.putExtra("url", url);
                            go_Intent.putExtra("title","我的等级");
                            activity.startActivity(go_Intent);
         }
                    }).show();
        }
    }

    @Override
    public void doFail(String msg, String response) {
        // Failure gives only a short toast with the message, not the dialog.
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

}
