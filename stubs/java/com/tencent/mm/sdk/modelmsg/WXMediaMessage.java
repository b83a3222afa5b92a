// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXMediaMessage; not the SDK.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/**
	 * The shared object, e.g. a WXImageObject.
	 */
	public Object mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
