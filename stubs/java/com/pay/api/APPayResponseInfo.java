// Stand-in for the payment SDK class com.pay.api.APPayResponseInfo; not the SDK.
package com.pay.api;

public class APPayResponseInfo {
	/**
	 * 0 when the request went through.
	 */
	public int resultCode;

	/**
	 * 0 when paid.
	 */
	public int payState;
}
