package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.HandlerManager;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatActivity;
import com.yq.mmya.activity.ChatAnonymousActivity;
import com.yq.mmya.dao.domain.chat.ChatDo;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.morra.MorraState;
import com.yq.mmya.dao.domain.morra.MorraWrap;
import com.yq.mmya.dao.domain.user.UserDo;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * Checks a morra's current state before a one-to-one or anonymous chat tries to take it. It is
 * built on the creating thread's looper, and setData must supply the chat, morra, user and
 * activity before a reply arrives, because handleMessage dereferences the activity first. Code -1
 * shows the error. Code 0 parses a MorraWrap and branches on its state. DEFAULT hands the same
 * data to the rob handler from HandlerManager and runs the rob runnable on ThreadUtil. FINISH only
 * toasts. OVERDUE toasts and lets the chat activity call robMorraFail.
 */
public class MorraLinkChatHandler extends Handler {

    private ChatDo chat;
    private ChatMorraDo morra;
    private UserDo user;
    private BaseActivity activity;

    public MorraLinkChatHandler() {
        super(Looper.myLooper());
    }

    /**
     * Overwrites all four fields, so a reused handler always works on the most recent call's data.
     */
    public void setData(ChatDo chat, ChatMorraDo morra,UserDo user,BaseActivity activity) {
        this.morra = morra;
        this.chat = chat;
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
                        // The rob handler is configured before the runnable is given it, so the
                        // rob reply reaches a handler that already holds this chat's data.
                        HandlerManager.getRobMorraChatHandler().setData(chat, morra, user, activity);
                        // The first argument is 0 here, where the group version passes the group
                        // id; mid and type come from the chat's morra, not the fetched one.
                        RunnableManager.getRobMorraRunnable().setData(0, morra.getMid(), morra.getType(), 0, HandlerManager.getRobMorraChatHandler());
                        ThreadUtil.execute(RunnableManager.getRobMorraRunnable());
                        break;
                    case FINISH:
                        Toast.makeText(activity,"该警匪斗已被他人挑战",Toast.LENGTH_SHORT).show();
                        break;
                    // Only an overdue morra calls robMorraFail; a finished one leaves the chat
                    // unchanged.
                    case OVERDUE:
                        Toast.makeText(activity,"该警匪斗已过时",Toast.LENGTH_SHORT).show();
                        // Both chat activity types define robMorraFail separately, so each needs
                        // its own cast; other activities only see the toast.
                        if (activity instanceof ChatActivity) {
                            ((ChatActivity)activity).robMorraFail(chat);
                        }else if (activity instanceof ChatAnonymousActivity) {
                            ((ChatAnonymousActivity)activity).robMorraFail(chat);
                        }
                        break;
                }
                break;
        }
    }
}
