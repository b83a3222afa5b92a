/*
 * Static helpers for API-level checks, finding the current process name, and killing the current
 * process.
 */
package com.tencent.HappyRoom.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class SystemUtils {
	
	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
	
	public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
	
	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
	
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		// Looks for this process's pid among the running app processes; returns null if none
		// matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	
	public static boolean isMainProcess(Context context) {
		String process = getProcessName(context);
		// A process name containing a colon, such as app:push, is treated as a secondary process
		// and gives false. An unknown name counts as the main process.
		return (process == null || !process.contains(":")) ? true : false;
	}
	
	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
