// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX; not the SDK.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	/**
	 * A request to share a message into a chat or into Moments.
	 */
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
