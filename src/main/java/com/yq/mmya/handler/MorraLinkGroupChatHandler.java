/*
 * Checks a morra's state before a group chat member tries to take it; it mirrors the one-to-one
 * version, with a group id. Built on the creating thread's looper, it needs setData before any
 * reply because the activity is used first. DEFAULT configures the group rob handler and runs the
 * rob runnable with the group id. FINISH and OVERDUE both toast and, in ChatGroupActivity, call
 * robMorraFail, passing false for finished and true for overdue.
 */
package com.yq.mmya.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yq.mmya.HandlerManager;
import com.yq.mmya.RunnableManager;
import com.yq.mmya.activity.BaseActivity;
import com.yq.mmya.activity.ChatGroupActivity;
import com.yq.mmya.dao.domain.chat.ChatMorraDo;
import com.yq.mmya.dao.domain.group.GroupChatDo;
import com.yq.mmya.dao.domain.morra.MorraState;
import com.yq.mmya.dao.domain.morra.MorraWrap;
import com.yq.mmya.service.PPResultDo;
import com.yq.mmya.util.JsonUtil;
import com.yq.mmya.util.ThreadUtil;

public class MorraLinkGroupChatHandler extends Handler {

    private GroupChatDo chat;
    private ChatMorraDo morra;
    private BaseActivity activity;
    private int gid;

    public MorraLinkGroupChatHandler() {
        super(Looper.myLooper());
    }

    /**
     * The group id is stored so it can be forwarded to both the rob handler and the runnable.
     */
    public void setData(int gid,GroupChatDo chat, ChatMorraDo morra, BaseActivity activity) {
        this.morra = morra;
        this.chat = chat;
        this.gid = gid;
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
                        // The handler is set up before the runnable references it, so the rob
                        // reply finds the chat, morra and group already in place.
                        HandlerManager.getRobMorraGroupChatHandler().setData(chat, morra, gid, activity);
                        // Mid and type are taken from the chat's morra record; the fetched
                        // MorraWrap is used only for its state.
                        RunnableManager.getRobMorraRunnable().setData(gid, morra.getMid(), morra.getType(), 0, HandlerManager.getRobMorraGroupChatHandler());
                        ThreadUtil.execute(RunnableManager.getRobMorraRunnable());
                        break;
                    case FINISH:
                        Toast.makeText(activity,"该警匪斗已被他人挑战",Toast.LENGTH_SHORT).show();
                        // Unlike the one-to-one chat, a finished morra also triggers robMorraFail
                        // here, with false telling it apart from the overdue case.
                        if (activity instanceof ChatGroupActivity) {
                            ((ChatGroupActivity)activity).robMorraFail(chat,false);
                        }
                        break;
                    case OVERDUE:
                        Toast.makeText(activity,"该警匪斗已过时",Toast.LENGTH_SHORT).show();
                        if (activity instanceof ChatGroupActivity) {
                            ((ChatGroupActivity)activity).robMorraFail(chat,true);
                        }
                        break;
                }
                break;
        }
    }
}
