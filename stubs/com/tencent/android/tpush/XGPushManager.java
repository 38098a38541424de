// Stand-in for the XG (Tencent Xinge) push SDK's com.tencent.android.tpush.XGPushManager. There is
// no XG service here (the app's realtime messages come over its own socket): registering binds the
// account locally and reports success with a device token derived from it; unregistering drops it;
// notification builders are kept per id.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XGPushManager {

	private static String account;
	private static final Map<Integer, XGCustomPushNotificationBuilder> builders =
			new HashMap<Integer, XGCustomPushNotificationBuilder>();

	/**
	 * The XG SDK answers after reaching its server; this answers at once.
	 */
	public static synchronized void registerPush(Context context, String account, XGIOperateCallback callback) {
		XGPushManager.account = account;
		if (callback != null) {
			String token = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + account).getBytes())
					.toString().replace("-", "");
			callback.onSuccess(token, 0);
		}
	}

	public static synchronized void unregisterPush(Context context) {
		account = null;
	}

	public static synchronized void setPushNotificationBuilder(Context context, int notificationBuilderId,
			XGCustomPushNotificationBuilder builder) {
		builders.put(notificationBuilderId, builder);
	}
}
