// Stand-in for the TalkingData analytics SDK's com.tendcloud.tenddata.TCAgent: no analytics
// server is reached; events are written to the log (tag "TCAgent") instead of being uploaded.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.d(TAG, "init " + context.getPackageName());
	}

	/**
	 * Only logs; the SDK would report uncaught exceptions.
	 */
	public static void setReportUncaughtExceptions(boolean report) {
		Log.d(TAG, "reportUncaughtExceptions " + report);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, null);
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, ?> kv) {
		Log.d(TAG, eventId + " / " + label + (kv != null ? " " + kv : ""));
	}
}
