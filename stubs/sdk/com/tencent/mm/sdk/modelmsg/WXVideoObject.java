// Stand-in for the WeChat open SDK class com.tencent.mm.sdk.modelmsg.WXVideoObject (not available
// here): a shared video link.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject {

	public String videoUrl;
}
