/*
 * Reduces the device's active connection to three states, so that callers such as
 * SystemUtil.isNetworkConnected only need to compare against NONE.
 */
package com.yq.mmya.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected to right now.
 */
public class NetworkUtil {

	public enum NetState {
		NONE, WIFI, MOBILE
	}

	public static NetState CheckNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager, no active network, and a network still connecting all end
		// up as NONE.
		if (info == null || !info.isConnected()) {
			return NetState.NONE;
		}
		// Every connected type other than Wi-Fi counts as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE;
	}
}
