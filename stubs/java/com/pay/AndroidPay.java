// Stand-in for the payment SDK class com.pay.AndroidPay; not the SDK. It keeps the settings the
// app makes; the billing stand-in APPayOpenService opens its screens from the activity given here
// and never takes a payment.
package com.pay;

import android.app.Activity;

public class AndroidPay {
	private static Activity sActivity = null;
	private static String sOfferId = null;
	private static String sEnv = null;
	private static boolean sLogEnable = false;

	public static void Initialize(Activity activity) {
		sActivity = activity;
	}

	/**
	 * The activity the payment screens are opened from.
	 */
	public static Activity getActivity() {
		return sActivity;
	}

	public static void setOfferId(String offerId) {
		sOfferId = offerId;
	}

	public static void setEnv(String env) {
		sEnv = env;
	}

	public static void setLogEnable(boolean logEnable) {
		sLogEnable = logEnable;
	}
}
