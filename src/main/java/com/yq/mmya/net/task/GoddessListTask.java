/*
 * Loads one page of a ranked user list for the rank view of a TabRankActivity. request stores
 * requestType and pagerIndex, then sends the credentials, type, page and size. doSuccess passes
 * the parsed UserWrap list, requestType and pagerIndex to trRankView.initData. doFail dismisses
 * the dialog, toasts the error code and calls refreshFail with requestType.
 */
package com.yq.mmya.net.task;

import android.widget.Toast;

import com.yq.mmya.F;
import com.yq.mmya.activity.TabRankActivity;
import com.yq.mmya.dao.domain.user.UserWrap;
import com.yq.mmya.net.BaseTask;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.PropertiesUtil;

import org.json.JSONObject;

public class GoddessListTask extends BaseTask<PPResultDo> {

    TabRankActivity activity;

    public GoddessListTask(TabRankActivity activity) {
        this.activity = activity;
    }

    int requestType;
    /**
     * Used only on success: it goes to initData as its third argument and is never sent.
     */
    int pagerIndex;


    public void request(int type, int page, int size, int requestType, int pagerIndex) {
        // Both fields are assigned before the user check.
        this.requestType = requestType;
        this.pagerIndex = pagerIndex;
        if (F.user != null) {
            putParam("uid", F.user.getUid() + "");
            putParam("skey", F.user.getSkey());
            putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
            putParam("bundleCode", "3");
            putParam("type", Integer.toString(type));
            putParam("page", Integer.toString(page));
            putParam("size", Integer.toString(size));
            request();
        }
    }

    @Override
    public String getUrl() {
        return "http://api.service.example/sns/belles";
    }

    @Override
    public void doSuccess(JSONObject responseJsonFilter) throws Exception {

        activity.dismissProgressDialog();

        PPResultDo aprd = JsonUtil.Json2T(responseJsonFilter.toString(), PPResultDo.class);

        // A null result is passed on as a null list rather than parsed, so initData must accept
        // null.
        activity.trRankView.initData(aprd.getResult() == null ? null : JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class), requestType, pagerIndex);

    }

    @Override
    public void doFail(String ppErrorCode, String e) {
        activity.dismissProgressDialog();
        Toast.makeText(activity, ppErrorCode, Toast.LENGTH_SHORT).show();
        // Unlike initData, refreshFail is given only requestType, not pagerIndex.
        activity.trRankView.refreshFail(requestType);
    }

    @Override
    public PPResultDo getEntity() {
        return null;
    }
}
