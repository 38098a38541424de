/*
 * Singleton registered as TIMManager's user-status listener on its first getInstance call. It
 * turns a forced-offline event and an expired user signature into the FORCEOFFLINE and
 * USERSIGEXPIRED app broadcasts for receivers to act on.
 */
package com.yq.mmya.IM.listener;

import android.content.Intent;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;
import com.yq.mmya.AiAiApplication;

/**
 * Description : TIM用户相关监听器(被踢下线,签名过期)
 */

public class MCTIMUserStatusListener implements TIMUserStatusListener {
    private volatile static MCTIMUserStatusListener instance;

    /**
     * Registration happens in the constructor, so no status event is reported until getInstance
     * has been called once.
     */
    private MCTIMUserStatusListener() {
        TIMManager.getInstance().setUserStatusListener(this);
    }

    public static MCTIMUserStatusListener getInstance() {
        if (instance == null) {
            synchronized (MCTIMMessageListener.class) {
                if (instance == null)
                    instance = new MCTIMUserStatusListener();
            }
        }
        return instance;
    }

    @Override
    public void onForceOffline() {
        //被踢下线
        AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.FORCEOFFLINE"));
    }

    @Override
    public void onUserSigExpired() {
        //用户签名过期了，需要刷新userSig重新登录IM SDK
        AiAiApplication.getInstance().sendBroadcast(new Intent("com.yq.mmya.USERSIGEXPIRED"));
    }


}
