package com.tencent.base.debug;

import android.util.Log;

/**
 * Timing measurements of the library, written to logcat under one tag.
 */
public final class PerfLog {

	private static final String TAG = "PerfLog";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
