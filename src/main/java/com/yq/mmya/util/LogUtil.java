package com.yq.mmya.util;

import android.util.Log;

/**
 * App log under the tag "mmya". Debug lines can be switched off; errors are always written.
 */
public class LogUtil {

	private static final String TAG = "mmya";

	/**
	 * Debug output is on until setDebug(false) is called.
	 */
	private static boolean debug = true;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String msg) {
		if (debug) {
			// String.valueOf turns a null message into "null", which Log would not accept as a
			// message.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
