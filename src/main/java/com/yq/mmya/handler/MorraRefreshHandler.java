/*
 * Routes a list-refresh reply to one of the two views of TabRadioActivity, chosen by index: 1 is
 * the game view and 0 the radio view. The no-argument constructor needs setData before any reply,
 * since handleMessage first uses the activity. Code 0 parses the result as a list of RadioWrap and
 * passes it with the request type to that view's refresh. Code -1 shows the error and ends that
 * view's refresh.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.radio.RadioWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

public class MorraRefreshHandler extends Handler {

    private TabRadioActivity activity;
    /**
     * Only 0 and 1 pick a view; any other value makes both cases skip the view update, although
     * code -1 still shows the toast.
     */
    int index;
    private int requestType;

    public MorraRefreshHandler(TabRadioActivity activity, int requestType, int index) {
        super(Looper.myLooper());
        this.activity = activity;
        this.index = index;
        this.requestType = requestType;
    }
    public MorraRefreshHandler() {
        super(Looper.myLooper());
    }
    /**
     * Lets one handler be reused: each call replaces the activity, request type and index used by
     * the next reply.
     */
    public void setData(TabRadioActivity activity, int requestType, int index) {
        this.activity = activity;
        this.index = index;
        this.requestType = requestType;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        super.handleMessage(msg);
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case -1:
                String errorMsg = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                Toast.makeText(activity ,errorMsg, Toast.LENGTH_SHORT).show();
                // On failure the chosen view still ends its refresh, so it does not stay stuck
                // loading.
                if (index == 1) {
                    activity.trGameView.setRefreshComplete();
                } else if (index == 0) {
                    activity.trRadioView.setRefreshComplete();
                }
                break;
            case 0:
                if (index == 1) {
                    // requestType goes through unchanged, so the view decides how to apply the
                    // list, for example from the same request type used to build this handler.
                    activity.trGameView.refresh(JsonUtil.Json2List(aprd.getResult().toString(),RadioWrap.class), requestType);
                } else if (index == 0) {
                    activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(),RadioWrap.class), requestType);
                }
                break;
        }
    }
}
