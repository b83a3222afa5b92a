// Stand-in for the payment SDK interface com.pay.api.IAPPayOpenServiceCallBack; not the SDK.
package com.pay.api;

public interface IAPPayOpenServiceCallBack {
	/**
	 * The outcome of a subscription screen.
	 */
	void PayOpenServiceCallBack(APPayResponseInfo info);

	/**
	 * The payment needs the user to sign in again.
	 */
	void PayOpenServiceNeedLogin();
}
