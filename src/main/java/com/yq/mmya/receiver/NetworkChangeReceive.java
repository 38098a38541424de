/*
 * Watches connectivity broadcasts and keeps the SocketManager connection in step with them.
 * onReceive compares each new network type with preState. Losing the network stops the socket, and
 * coming back on a different type queues the socket's restart runnable on ThreadUtil.
 * registerReceiver and unregisterReceiver use isRegister so repeated calls act only once.
 */
package com.yq.mmya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.yq.mmya.socket.SocketManager;
import com.yq.mmya.util.NetworkUtil;
import com.yq.mmya.util.ThreadUtil;

/**
 * @remark 网络变化广播，重新连接Socket
 */
public class NetworkChangeReceive extends BroadcastReceiver {

    private boolean isRegister = false;
    /**
     * Stays ORIGIN until the first broadcast with no network, because the ORIGIN branch below
     * never updates it. Starting on wifi therefore triggers nothing until a drop.
     */
    private State preState = State.ORIGIN;

    enum State {
        ORIGIN, NO, WIFT, MOBILE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtil.NetState state = NetworkUtil.CheckNetworkState(context);
        Log.i("NetworkChangeReceive", "current:" + state);

        if (state == NetworkUtil.NetState.NONE) {
            Log.d("NetworkChangeReceive", "network none");
            SocketManager.getInstance().stop();
            preState = State.NO;
        } else if (preState == State.ORIGIN || preState == getStateFromNetworkState(state)) {
            // 初始状态或网络状态未变
        } else {
            Log.d("NetworkChangeReceive", "network " + state);
            // A restart is queued only from a NONE or CONNECTED socket, and any other socket state
            // is skipped. Trace: wifi, then none (stop, preState NO), then mobile. NO differs from
            // MOBILE, so a restart is queued and preState becomes MOBILE.
            if (SocketManager.getInstance().getState() == SocketManager.SocketStat.NONE || SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED) {
                Log.d("NetworkChangeReceive", "restart");
                ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
            } else {
                Log.d("NetworkChangeReceive", "pass restart");
            }
            preState = getStateFromNetworkState(state);
        }
    }

    public void registerReceiver(Context context) {
        if (!isRegister) {
            // Set before the attempt, so a registration that throws still counts as registered.
            isRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            Log.d("NetworkChangeReceive", "注册网络监听器");
            try {
                context.registerReceiver(this, filter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterReceiver(Context context) {
        if (isRegister) {
            Log.d("NetworkChangeReceive", "注销网络监听器");
            try {
                context.unregisterReceiver(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            isRegister = false;
        }
    }

    private State getStateFromNetworkState(NetworkUtil.NetState netState) {
        // NO is also the result for any NetState value not listed in the switch.
        State state = State.NO;
        switch (netState) {
        case WIFI:
            state = State.WIFT;
            break;
        case MOBILE:
            state = State.MOBILE;
            break;
        case NONE:
            state = State.NO;
            break;
        }

        return state;
    }

}
