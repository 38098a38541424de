// Stand-in for the QQ Open SDK's com.tencent.tauth.Tencent: createInstance gives the app's QQ
// handle for an app id; no QQ client or server is reached.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public String getAppId() {
		return appId;
	}
}
