package com.tencent.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

/**
 * Holds the application context for the whole library; the Context calls below delegate to it.
 * Nothing works before init(), which the application calls in onCreate.
 */
public final class Global {

	/**
	 * What the library asks of the host application.
	 */
	public interface HostInterface {
		String getVersionName();

		int getVersionCode();

		void setCrashReportUserID(String userID);
	}

	private static volatile Context context;

	private static volatile HostInterface hostInterface;

	public static void init(Context ctx, HostInterface host) {
		Context app = ctx.getApplicationContext();
		context = (app != null) ? app : ctx;
		hostInterface = host;
	}

	public static Context getContext() {
		return context;
	}

	public static Context getApplicationContext() {
		return context.getApplicationContext();
	}

	public static Object getSystemService(String name) {
		return context.getSystemService(name);
	}

	public static Looper getMainLooper() {
		return context.getMainLooper();
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static void sendBroadcast(Intent intent) {
		context.sendBroadcast(intent);
	}

	public static ComponentName startService(Intent intent) {
		return context.startService(intent);
	}

	public static boolean stopService(Intent intent) {
		return context.stopService(intent);
	}

	public static boolean bindService(Intent intent, ServiceConnection conn, int flags) {
		return context.bindService(intent, conn, flags);
	}

	public static void unbindService(ServiceConnection conn) {
		context.unbindService(conn);
	}
}
