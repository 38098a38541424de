/*
 * Receives a rank-refresh reply on the looper of the thread that builds it and closes the
 * activity's progress dialog; the PPResultDo read from "key_result" and the stored request type
 * and pager index drive no further action for any message code.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yq.mmya.activity.TabMainActivity;
import com.yq.mmya.service.PPResultDo;

public class MeiliRankRefreshHandler extends Handler {
    private int requestType;
    private int pagerIndex;
    private TabMainActivity activity;

    public MeiliRankRefreshHandler(int requestType, int pagerIndex, TabMainActivity activity) {
        // Looper.myLooper() ties the handler to the constructing thread, which must therefore have
        // a looper.
        super(Looper.myLooper());
        this.activity = activity;
        this.requestType = requestType;
        this.pagerIndex = pagerIndex;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo serializable = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0:
            default:
                break;
        }

    }
}
