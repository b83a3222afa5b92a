// Stand-in for the crash-reporting SDK interface com.tencent.feedback.eup.CrashHandleListener;
// not the SDK. CrashReport calls it, in this order, for every crash it handles:
// onCrashHandleStart, getCrashExtraMessage, getCrashExtraData, onCrashSaving, onCrashHandleEnd.
package com.tencent.feedback.eup;

public interface CrashHandleListener {
	void onCrashHandleStart(boolean isNative);

	String getCrashExtraMessage(boolean isNative, String crashType, String processName, String threadName,
			int pid, long tid);

	byte[] getCrashExtraData(boolean isNative, String crashType, String processName, String threadName,
			int pid, long tid);

	/**
	 * Returns whether the crash record is to be saved.
	 */
	boolean onCrashSaving(boolean isNative, String crashType, String errorAddress, String errorMessage,
			int pid, long tid, String processName, String threadName, String stackTrace);

	boolean onCrashHandleEnd(boolean isNative);
}
