/*
 * Crash-report callbacks. When crash handling starts, the crash time and whether the crash was
 * native or Java go to the safe-mode client. Device information is returned as the extra message.
 * The other callbacks return true or null and add nothing.
 */
package com.tencent.HappyRoom.utils;

import com.tencent.feedback.eup.CrashHandleListener;
import com.tencent.safemode.SafeModeConst;
import com.tencent.safemode.SafeModeManagerClient;

final class CrashListener implements CrashHandleListener {

	@Override
	public void onCrashHandleStart(boolean isNative) {
		SafeModeManagerClient.getInstance().crashInc(System.currentTimeMillis(),
				isNative ? SafeModeConst.CrashType.NATIVE_CRASH : SafeModeConst.CrashType.JAVA_CRASH);
	}

	@Override
	public boolean onCrashHandleEnd(boolean isNative) {
		return true;
	}

	@Override
	public boolean onCrashSaving(boolean isNative, String crashType, String errorAddress, String errorMessage,
			int pid, long tid, String processName, String threadName, String stackTrace) {
		return true;
	}

	@Override
	public byte[] getCrashExtraData(boolean isNative, String crashType, String processName, String threadName,
			int pid, long tid) {
		return null;
	}

	@Override
	public String getCrashExtraMessage(boolean isNative, String crashType, String processName, String threadName,
			int pid, long tid) {
		return DeviceUtils.getDeviceRepInfo();
	}

}
