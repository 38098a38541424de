/*
 * Reconnects the push socket when the screen comes on. The owner calls register and unregister,
 * and isRegister stops repeated calls from registering twice or unregistering when not registered.
 */
package com.yq.mmya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.yq.mmya.socket.SocketManager;
import com.yq.mmya.util.ThreadUtil;

/**
 * 亮屏/息屏广播：亮屏时若长连接已断开则重新连接
 */
public class ScreenActionReceiver extends BroadcastReceiver {

	/**
	 * Tracks registration for this instance only.
	 */
	private boolean isRegister = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("ScreenActionReceiver", "action:" + action);
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// Only the NONE state triggers a restart; any other socket state is left alone.
			if (SocketManager.getInstance().getState() == SocketManager.SocketStat.NONE) {
				Log.d("ScreenActionReceiver", "screen on, restart socket");
				// The restart is handed to a worker thread so onReceive does not block the main
				// thread.
				ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
			}
		}
	}

	public void registerScreenActionReceiver(Context context) {
		if (!isRegister) {
			isRegister = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// Screen-off is also delivered, but onReceive only logs it.
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			Log.d("ScreenActionReceiver", "注册屏幕状态监听器");
			try {
				context.registerReceiver(this, filter);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void unRegisterScreenActionReceiver(Context context) {
		if (isRegister) {
			Log.d("ScreenActionReceiver", "注销屏幕状态监听器");
			try {
				context.unregisterReceiver(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Cleared even if unregistering threw, so a later register call can try again.
			isRegister = false;
		}
	}
}
