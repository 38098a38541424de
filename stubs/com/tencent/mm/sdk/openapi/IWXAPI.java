// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (made by WXAPIFactory): hands a
// request to the WeChat client; returns whether it was handed over.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean sendReq(SendMessageToWX.Req req);
}
