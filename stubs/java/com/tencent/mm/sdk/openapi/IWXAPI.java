// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI; not the SDK.
// Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	/**
	 * True when WeChat is installed on the device.
	 */
	boolean isWXAppInstalled();

	/**
	 * True when the installed WeChat can take requests from this API.
	 */
	boolean isWXAppSupportAPI();

	/**
	 * The API level of the installed WeChat, or 0 when it is absent.
	 */
	int getWXAppSupportAPI();

	/**
	 * Hands the request to WeChat. False when it could not be delivered.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
