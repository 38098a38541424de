// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXTextObject: the text a
// WXMediaMessage carries.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
