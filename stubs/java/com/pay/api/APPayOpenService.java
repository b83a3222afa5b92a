// Stand-in for the payment SDK class com.pay.api.APPayOpenService; not the SDK and no billing
// service: a subscription request opens the save-account screen, and its pay button is answered
// as not paid.
package com.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pay.AndroidPay;
import com.pay.ui.saveAccount.APSaveAccountInputNumActivity;

public class APPayOpenService {
	private static final String TAG = "APPayOpenService";
	private static final int RESULT_NOT_PAID = -1;
	private static final int STATE_NOT_PAID = -1;

	/**
	 * Only test code sets this, to see the app take a paid answer; the app never does. While it is
	 * false every answer is unpaid.
	 */
	public static volatile boolean sTestAnswersPaid = false;

	private static IAPPayOpenServiceCallBack sDelegate = null;

	public static void SetDelegate(IAPPayOpenServiceCallBack delegate) {
		sDelegate = delegate;
	}

	/**
	 * Opens the save-account screen from the activity given to AndroidPay.Initialize, with the
	 * amount in its number field.
	 */
	public static void LaunchOpenServiceView(String openId, String openKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId,
			String saveValue, boolean isCanChange, String remark) {
		Log.i(TAG, "LaunchOpenServiceView openId=" + openId + " pf=" + pf + " serviceCode=" + serviceCode
				+ " saveValue=" + saveValue);
		Activity activity = AndroidPay.getActivity();
		activity.startActivity(new Intent(activity, APSaveAccountInputNumActivity.class)
				.putExtra(APSaveAccountInputNumActivity.EXTRA_SERVICE_CODE, serviceCode)
				.putExtra(APSaveAccountInputNumActivity.EXTRA_SAVE_VALUE, saveValue)
				.putExtra(APSaveAccountInputNumActivity.EXTRA_CAN_CHANGE, isCanChange));
	}

	/**
	 * Answers the delegate for a pay request of the save-account screen: not paid (non-zero
	 * resultCode and payState), unless a test set sTestAnswersPaid.
	 */
	public static void answer() {
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = sTestAnswersPaid ? 0 : RESULT_NOT_PAID;
		info.payState = sTestAnswersPaid ? 0 : STATE_NOT_PAID;
		Log.i(TAG, "answer: " + (info.payState == 0 ? "paid" : "not paid"));
		if (sDelegate != null) {
			sDelegate.PayOpenServiceCallBack(info);
		}
	}
}
