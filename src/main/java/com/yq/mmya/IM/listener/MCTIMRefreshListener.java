/*
 * Singleton that registers itself as TIMManager's refresh listener when first obtained. Both the
 * conversation-refresh and the refresh callback are empty, so neither event triggers any action.
 */
package com.yq.mmya.IM.listener;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMRefreshListener;

import java.util.List;

/**
 * Description : 会话刷新&&未读消息监听器
 */

public class MCTIMRefreshListener implements TIMRefreshListener {

    private volatile static MCTIMRefreshListener instance;

    private MCTIMRefreshListener() {
        TIMManager.getInstance().setRefreshListener(this);
    }

    /**
     * Uses the same double-checked locking as the message listener, so only one listener is
     * registered.
     */
    public static MCTIMRefreshListener getInstance() {
        if (instance == null) {
            synchronized (MCTIMMessageListener.class) {
                if (instance == null)
                    instance = new MCTIMRefreshListener();
            }
        }
        return instance;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
    }
}
