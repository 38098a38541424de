// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: createWXAPI gives an
// IWXAPI that can hand nothing over, since no WeChat client is reachable here (sendReq answers
// false, as the SDK does when WeChat is not installed).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
