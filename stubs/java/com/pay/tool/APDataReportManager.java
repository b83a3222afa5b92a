// Stand-in for the payment SDK class com.pay.tool.APDataReportManager; not the SDK. There is no
// report service behind it: each record is written to the log (tag "APDataReportManager").
package com.pay.tool;

import android.util.Log;

public class APDataReportManager {
	private static final String TAG = "APDataReportManager";
	private static final APDataReportManager sInstance = new APDataReportManager();

	public static APDataReportManager getInstance() {
		return sInstance;
	}

	/**
	 * Records one user action of the payment screens.
	 */
	public void insertData(String name, String saveType, String goodsId, String value, String extra) {
		Log.i(TAG, "insertData name=" + name + " saveType=" + saveType + " goodsId=" + goodsId + " value=" + value
				+ " extra=" + extra);
	}
}
