/*
 * Requests the logged-in user's privilege data and shows it on the main screen. request posts only
 * the common credential parameters. doSuccess unwraps the result into a PvlgWrap and calls
 * MainActivity.showPrivilege with the isLevelUp flag given to the constructor, so on that path the
 * activity passed in has to be a MainActivity for the cast to hold. A failure only dismisses the
 * progress dialog and shows no toast.
 */
package com.yq.mmya.net.task;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.dao.domain.PvlgWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 升级特权
 */
public class LevelUpTask extends BaseTask<PPResultDo> {

    BaseActivity activity;
    boolean isLevelUp;

    /**
     * isLevelUp is only stored here and forwarded unchanged to showPrivilege.
     */
    public LevelUpTask(BaseActivity activity, boolean isLevelUp) {

        this.activity = activity;
        this.isLevelUp = isLevelUp;

    }

    /**
     * The int argument is not read, and parameters are sent only when F.user is non-null.
     */
    public void request(int none) {
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version",
                    PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            request();
        }
    }

    @Override
    public String getUrl() {
        return "http://server.example/user/pvlg";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {
        activity.dismissProgressDialog();
        PPResultDo aprd = JsonUtil.<PPResultDo>Json2T(json.toString(),
                PPResultDo.class);
        PvlgWrap pvlgWrap = JsonUtil.<PvlgWrap>Json2T(aprd.getResult()
                        .toString(),
                PvlgWrap.class);
        if (pvlgWrap != null) {
            ((MainActivity) activity).showPrivilege(pvlgWrap, isLevelUp);
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }

}
