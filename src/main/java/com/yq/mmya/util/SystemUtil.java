package com.yq.mmya.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;

/**
 * Device helpers: the channel meta-data, network state, and a sample of the new-message ring and
 * vibration (played when the user switches them on in the settings).
 */
public class SystemUtil {

	/** Manifest meta-data key of the distribution channel. */
	private static final String CHANNEL_KEY = "channel";

	/**
	 * One instance per process, built from the first caller's context.
	 */
	private static SystemUtil instance;

	private final Context context;

	private SystemUtil(Context context) {
		// The application context is kept so the singleton never holds an Activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * synchronized so two threads cannot each build an instance.
	 */
	public static synchronized SystemUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SystemUtil(context);
		}
		return instance;
	}

	/** The "channel" meta-data of the application, or "" when it is not set. */
	public static String getAppMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// Missing meta-data and a missing key both end in "".
			if (meta != null && meta.get(CHANNEL_KEY) != null) {
				// String.valueOf because a numeric-looking value is stored as a number, not a
				// String.
				return String.valueOf(meta.get(CHANNEL_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("getAppMetaData: " + e.getMessage());
		}
		return "";
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtil.CheckNetworkState(context) != NetworkUtil.NetState.NONE;
	}

	/** Plays the notification sound once when the ring switch ("ring_on_off") is on. */
	public void setRing() {
		// An unset switch counts as on.
		if (PropertiesUtil.getInstance().getBoolean("ring_on_off", true)) {
			Ringtone ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone gives null when no notification sound can be loaded.
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	/** Vibrates briefly when the vibration switch ("vibrate_on_off") is on. */
	public void setVibrate() {
		if (PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true)) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Duration in milliseconds.
				vibrator.vibrate(200);
			}
		}
	}
}
