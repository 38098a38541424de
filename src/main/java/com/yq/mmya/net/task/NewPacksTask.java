/*
 * Fetches the list of new packs for the main screen. request sends the common credential
 * parameters. doSuccess unwraps the result into a NewPacks object and hands its list to
 * MainActivity.showNewPack, so on that path the activity given to the constructor must be a
 * MainActivity. A failure shows the server message as a toast, and both callbacks dismiss the
 * progress dialog first.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.MainActivity;
import com.yq.mmya.dao.domain.NewPacks;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class NewPacksTask extends BaseTask<PPResultDo> {

    BaseActivity activity;

    public NewPacksTask(BaseActivity activity) {

        this.activity = activity;

    }

    /**
     * The int argument is unused. With no logged-in user, no parameters are set and request() is
     * not called.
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
        return "http://server.example/web/getNewPacks";
    }

    @Override
    public void doSuccess(JSONObject json) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.<PPResultDo>Json2T(json.toString(),
                PPResultDo.class);

        NewPacks newPacks = JsonUtil.<NewPacks>Json2T(aprd.getResult().toString(), NewPacks.class);

        if (newPacks != null) {

            ((MainActivity) activity).showNewPack(newPacks.getList());
        }
    }

    @Override
    public void doFail(String msg, String response) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
