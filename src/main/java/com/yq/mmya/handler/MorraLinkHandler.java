/*
 * Checks a radio morra's state before it is opened in the game view of TabRadioActivity. It is
 * built on the creating thread's looper and needs setData first, since the activity is used at
 * once. Code 0 parses a MorraWrap. DEFAULT forwards the morra, the fetched count and the user to
 * the game view's own handler. FINISH and OVERDUE only show a toast, and code -1 shows the
 * server's error text.
 */
package com.yq.mmya.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.activity.TRGameView;
import com.yq.mmya.activity.TabRadioActivity;
import com.yq.mmya.dao.domain.morra.MorraState;
import com.yq.mmya.dao.domain.morra.MorraWrap;
import com.yq.mmya.dao.domain.radio.RadioMorraDo;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;

public class MorraLinkHandler extends Handler {

    private RadioMorraDo morra;
    private UserDo user;
    private TabRadioActivity activity;

    public MorraLinkHandler() {
        super(Looper.myLooper());
    }

    /**
     * Must run before any reply arrives; the stored morra and user are what DEFAULT forwards.
     */
    public void setData(RadioMorraDo morra, UserDo user, TabRadioActivity activity) {
        this.morra = morra;
        this.user = user;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        super.handleMessage(msg);
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case -1:
                String errorMsg = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                Toast.makeText(activity,errorMsg, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                MorraWrap morraWrap = JsonUtil.Json2T(aprd.getResult().toString(),MorraWrap.class);
                int state = morraWrap.getMorra().getState();
                switch (MorraState.getMorraStateByState(state)){
                    case DEFAULT:
                        // A new Message with a Bundle is built instead of reusing msg, because msg
                        // belongs to this dispatch.
                        Message messsag = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Morra", morra);
                        // Count comes from the fetched MorraWrap, while Morra and User are the
                        // objects given to setData.
                        bundle.putSerializable("Count", morraWrap.getCount());
                        bundle.putSerializable("User", user);
                        messsag.setData(bundle);
                        // CHALLENGE is what the game view's handler reads as "open this morra".
                        messsag.what = TRGameView.CHALLENGE;
                        // Sending through mHandler queues the challenge on that handler's looper,
                        // so the game view handles it in a later dispatch, not inside this call.
                        activity.trGameView.mHandler.sendMessage(messsag);
                        break;
                    case FINISH:
                        Toast.makeText(activity,"该警匪斗已被他人挑战",Toast.LENGTH_SHORT).show();
                        break;
                    case OVERDUE:
                        Toast.makeText(activity,"该警匪斗已过时",Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }
}
