/*
 * Forwards the upload library's IUploadLog calls to android.util.Log at the same level and always
 * returns 0 instead of Log's result.
 */
package com.tencent.upload.config;

import com.tencent.upload.uinterface.IUploadLog;

public class UploadLog implements IUploadLog {

	@Override
	public int v(String tag, String msg) {
		android.util.Log.v(tag, msg);
		return 0;
	}

	@Override
	public int v(String tag, String msg, Throwable tr) {
		android.util.Log.v(tag, msg, tr);
		return 0;
	}

	@Override
	public int d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		return 0;
	}

	@Override
	public int d(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
		return 0;
	}

	@Override
	public int i(String tag, String msg) {
		android.util.Log.i(tag, msg);
		return 0;
	}

	@Override
	public int i(String tag, String msg, Throwable tr) {
		android.util.Log.i(tag, msg, tr);
		return 0;
	}

	@Override
	public int w(String tag, String msg) {
		android.util.Log.w(tag, msg);
		return 0;
	}

	@Override
	public int w(String tag, Throwable tr) {
		// This overload has no message, so null is passed in its place along with the throwable.
		android.util.Log.w(tag, null, tr);
		return 0;
	}

	@Override
	public int w(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
		return 0;
	}

	@Override
	public int e(String tag, String msg) {
		android.util.Log.e(tag, msg);
		return 0;
	}

	@Override
	public int e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
		return 0;
	}

}
