/*
 * Wraps the crash-report library. init registers CrashListener and configures log rows and native
 * crash capture, and later calls attach a user id or report caught throwables. Exceptions thrown
 * by the library are printed and swallowed, so callers get no failure signal beyond the returned
 * flag.
 */
package com.tencent.HappyRoom.utils;

import android.content.Context;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.feedback.eup.CrashReport;

import java.util.concurrent.atomic.AtomicBoolean;

public class CrashReporter {
	private static CrashHandleListener listener = new CrashListener();
	/**
	 * Set only after every init step has succeeded, so an init that throws part way is attempted
	 * again on the next call.
	 */
	private static AtomicBoolean initialized = new AtomicBoolean(false);

	public static void init(Context context) {
		try {
			if (!initialized.get()) {
				CrashReport.initCrashReport(context, listener, null, true, null);
				CrashReport.getCrashRuntimeStrategy().setMaxLogRow(200);
				CrashReport.setLogAble(false, false);
				// Native crash files go to the app-private "tomb" directory.
				CrashReport.initNativeCrashReport(context, context.getDir("tomb", Context.MODE_PRIVATE).getAbsolutePath(), false);
				initialized.set(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUserId(Context context, String userId) {
		try {
			CrashReport.setUserId(context, userId);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to set the user id is itself sent as a caught-throwable report.
			reportThrowable(e);
		}
	}

	public static boolean reportThrowable(Throwable t) {
		return reportThrowableWithTag(t, null);
	}

	public static boolean reportThrowableWithTag(Throwable t, String tag) {
		boolean success = false;
		try {
			// Wrapping marks the report as caught; the original throwable stays reachable as the
			// cause.
			t = new RuntimeException("Catched Throwable", t);
			// The report names a new, unstarted Thread object rather than the calling thread.
			success = CrashReport.handleCatchException(new Thread(), t, tag, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
}
