// Stand-in for the crash-reporting SDK class com.tencent.feedback.eup.CrashReport; not the SDK.
// A small working replacement: it catches uncaught Java exceptions, runs the listener as a
// crash SDK does and writes the crash record to the log (tag "CrashReport") instead of uploading
// it. There is no native code, so native crash reporting does nothing.
package com.tencent.feedback.eup;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReport {
	private static final String TAG = "CrashReport";

	private static Context sContext = null;
	private static CrashHandleListener sListener = null;
	private static RuntimeStrategy sStrategy = new RuntimeStrategy();
	private static String sUserId = null;
	private static boolean sLogAble = false;
	private static boolean sHandlerInstalled = false;

	/**
	 * Settings that apply while the app runs.
	 */
	public static class RuntimeStrategy {
		private int maxLogRow = 0;

		/**
		 * How many log rows a crash record may carry.
		 */
		public void setMaxLogRow(int maxLogRow) {
			this.maxLogRow = maxLogRow;
		}
	}

	/**
	 * Installs the uncaught-exception handler once; the listener is replaced on each call. The
	 * upload handler is not used by this replacement, and a null strategy keeps the current one.
	 */
	public static synchronized void initCrashReport(Context context, CrashHandleListener listener,
			Object uploadHandler, boolean isDebug, RuntimeStrategy strategy) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sListener = listener;
		if (strategy != null) {
			sStrategy = strategy;
		}
		if (!sHandlerInstalled) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
			sHandlerInstalled = true;
		}
		if (sLogAble || isDebug) {
			Log.d(TAG, "crash report initialized");
		}
	}

	public static RuntimeStrategy getCrashRuntimeStrategy() {
		return sStrategy;
	}

	public static void setLogAble(boolean logAble, boolean fileLogAble) {
		sLogAble = logAble;
	}

	/**
	 * No native code runs with this replacement, so there is nothing to install.
	 */
	public static void initNativeCrashReport(Context context, String tombDirectory, boolean isDebug) {
	}

	public static void setUserId(Context context, String userId) {
		sUserId = userId;
	}

	/**
	 * Reports a caught throwable as if it had crashed the given thread. Returns whether a record
	 * was saved. The extra data, if given, replaces the listener's.
	 */
	public static boolean handleCatchException(Thread thread, Throwable throwable, String tag, byte[] extraData) {
		return report(thread, throwable, tag, extraData);
	}

	private static synchronized boolean report(Thread thread, Throwable throwable, String tag, byte[] extraData) {
		CrashHandleListener listener = sListener;
		if (listener == null || throwable == null) {
			return false;
		}
		String crashType = throwable.getClass().getName();
		String errorMessage = String.valueOf(throwable.getMessage());
		StackTraceElement[] frames = throwable.getStackTrace();
		String errorAddress = frames.length > 0 ? frames[0].toString() : "";
		StringWriter stack = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stack));
		int pid = Process.myPid();
		long tid = thread.getId();
		String processName = getProcessName();
		String threadName = thread.getName();

		listener.onCrashHandleStart(false);
		String extraMessage = listener.getCrashExtraMessage(false, crashType, processName, threadName, pid, tid);
		byte[] data = extraData != null ? extraData
				: listener.getCrashExtraData(false, crashType, processName, threadName, pid, tid);
		boolean saved = listener.onCrashSaving(false, crashType, errorAddress, errorMessage, pid, tid, processName,
				threadName, stack.toString());
		if (saved) {
			Log.e(TAG, "crash record: type=" + crashType + " tag=" + tag + " user=" + sUserId + " process="
					+ processName + "(" + pid + ") thread=" + threadName + "(" + tid + ") address=" + errorAddress
					+ " message=" + errorMessage + " extra=" + extraMessage + " extraData="
					+ (data == null ? 0 : data.length) + " bytes\n" + stack);
		}
		listener.onCrashHandleEnd(false);
		return saved;
	}

	private static String getProcessName() {
		String name = null;
		if (Build.VERSION.SDK_INT >= 28) {
			name = Application.getProcessName();
		}
		if (name == null && sContext != null) {
			name = sContext.getApplicationInfo().processName;
		}
		return name;
	}

	/**
	 * Reports the crash, then hands it on to the handler that was installed before.
	 */
	private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashHandler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			try {
				report(thread, throwable, null, null);
			} catch (Throwable t) {
				Log.e(TAG, "crash report failed", t);
			}
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
