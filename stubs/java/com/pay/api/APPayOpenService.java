// Stand-in for the payment SDK class com.pay.api.APPayOpenService; not the SDK and no billing
// service: every subscription request is answered as not paid.
package com.pay.api;

import android.util.Log;

public class APPayOpenService {
	private static final String TAG = "APPayOpenService";
	private static final int RESULT_NOT_PAID = -1;
	private static final int STATE_NOT_PAID = -1;

	private static IAPPayOpenServiceCallBack sDelegate = null;

	public static void SetDelegate(IAPPayOpenServiceCallBack delegate) {
		sDelegate = delegate;
	}

	/**
	 * Answers the delegate at once with an unpaid result (non-zero resultCode and payState).
	 */
	public static void LaunchOpenServiceView(String openId, String openKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId,
			String saveValue, boolean isCanChange, String remark) {
		Log.i(TAG, "LaunchOpenServiceView openId=" + openId + " pf=" + pf + " serviceCode=" + serviceCode
				+ " saveValue=" + saveValue + ": not paid");
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = RESULT_NOT_PAID;
		info.payState = STATE_NOT_PAID;
		if (sDelegate != null) {
			sDelegate.PayOpenServiceCallBack(info);
		}
	}
}
