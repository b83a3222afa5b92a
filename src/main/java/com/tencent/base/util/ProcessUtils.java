/*
 * Finds and caches the current Android process's name and whether it is the app's main process,
 * and lets callers preset either value. The name is found by matching this pid against
 * ActivityManager's running process list. The main-process check compares that name with the
 * application's declared process name. A name containing ":service" identifies the WNS process.
 */
package com.tencent.base.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
	private static final String WNS_SERVICE = ":service";
	/**
	 * Null means not yet known; it is filled by setIsMainProcess or the first successful check.
	 */
	private static volatile Boolean sMainProcess = null;
	private static Object mainProcessLock = new Object();
	private static volatile String sProcessName = null;
	private static Object processNameLock = new Object();

	public static void setProcessName(String processName) {
		sProcessName = processName;
	}

	public static void setIsMainProcess(boolean isMain) {
		sMainProcess = Boolean.valueOf(isMain);
	}

	/**
	 * 判断是否是主进程
	 * 
	 * @return true 主进程，false 子进程
	 */
	public static boolean isMainProcess(Context ctx) {
		boolean flag = false;
		if (null != sMainProcess) {
			flag = sMainProcess;
		} else {
			synchronized (mainProcessLock) {
				if (ctx != null) {
					String processName = myProcessName(ctx);
					if (processName != null) {
						// This is cached only when a name was found, so a null ctx or a failed
						// lookup returns false and is retried on the next call.
						sMainProcess = Boolean.valueOf(processName
								.equals(ctx.getApplicationInfo().processName));
						flag = sMainProcess;
					}

				}
			}
		}
		return flag;
	}

	/**
	 * 返回进程名
	 * @return
	 * 返回主进程名或者子进程名
	 * (see {@link #isWnsProcess(Context)})
	 * 
	 */
	public static String myProcessName(Context ctx) {			
		String processName = null;	
		if (sProcessName != null) {
			processName = sProcessName;
		} else {
			synchronized (processNameLock) {
				processName = obtainProcessName(ctx);
				// Storing a null result leaves the cache unset, so later calls query again.
				sProcessName = processName;				
			}
		}
		return processName;
	}
	
	private static String obtainProcessName(Context ctx) {
		String processName = null;
		if (ctx != null) {
			try {
				int pid = android.os.Process.myPid();
				ActivityManager am = (ActivityManager) ctx.getSystemService("activity");
				List<ActivityManager.RunningAppProcessInfo> listTaskInfo = am.getRunningAppProcesses();
				if (listTaskInfo != null && listTaskInfo.size() > 0) {
					for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = listTaskInfo
							.iterator(); iterator.hasNext();) {
						ActivityManager.RunningAppProcessInfo taskInfo = iterator.next();
						// Null entries are skipped; if no entry matches the pid, null is returned.
						if (taskInfo == null) {
						} else if (taskInfo.pid == pid) {
							processName = taskInfo.processName;
							break;						
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return processName;		
	}
	
	public static boolean isWnsProcess(Context mContext) {
		String processName = myProcessName(mContext);
		return (processName != null) && (processName.contains(WNS_SERVICE));
	}	
}
