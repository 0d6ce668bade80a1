// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage (not available
// here): title, description and thumbnail around the shared object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXVideoObject mediaObject;

	public WXMediaMessage(WXVideoObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
