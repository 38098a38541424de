/*
 * Delivers a morra history reply to MorraHistoryActivity on the given looper. Code 0 parses the
 * result into a MorraWrap for initData. Code -1 shows the error and calls refreshFail. Both pass
 * back the request type given at construction.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.MorraHistoryActivity;
import com.yq.mmya.dao.domain.morra.MorraWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

public class MorraHistoryHandler extends Handler {

    /**
     * Fixed per handler and sent back with each result, so the activity can tell which kind of
     * request finished.
     */
    private int requestType;
    private MorraHistoryActivity activity;

    public MorraHistoryHandler(int requestType, Looper looper, MorraHistoryActivity activity) {
        super(looper);
        this.requestType = requestType;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        super.handleMessage(msg);
        // Read before the switch, so both cases expect a PPResultDo under "key_result".
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case -1:
                String errorMsg = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                Toast.makeText(activity ,errorMsg, Toast.LENGTH_SHORT).show();
                // Called after the toast so the activity can end its loading state for this
                // request type.
                activity.refreshFail(requestType);
                break;
            case 0:
                activity.initData(JsonUtil.Json2T(aprd.getResult().toString(), MorraWrap.class),requestType);
                break;
        }
    }
}
