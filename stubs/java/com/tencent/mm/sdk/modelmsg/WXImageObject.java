// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXImageObject; not the SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {
	public byte[] imageData;
}
