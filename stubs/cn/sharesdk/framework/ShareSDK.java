// Stand-in for the ShareSDK (Mob) entry point cn.sharesdk.framework.ShareSDK: no SDK is bundled;
// getPlatform hands out one local Platform per name (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up: the stand-in has no app key, server or platform client. */
	public static void initSDK(Context c) {
	}

	/** "QQ", "QZone", "Wechat", "WechatMoments": one instance per name, kept for the process. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}
}
