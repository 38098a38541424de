// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage: a message (its media
// object and description) sent with SendMessageToWX.Req.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries (WXTextObject here). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
