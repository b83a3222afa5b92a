/*
 * Static front end for logging. Each level method hands its tag, message and optional throwable to
 * WnsTracer.autoTrace with the matching LogcatTracer level, so one call reaches both logcat and
 * the file tracer; the singleton only exposes the switch for the file side.
 */
package com.tencent.wns.debug;

import com.tencent.base.debug.LogcatTracer;

/**
 * The service's logger: logcat plus the service's log file (see WnsTracer).
 */
public class WnsLog {

	private static final WnsLog instance = new WnsLog();

	public static WnsLog getInstance() {
		return instance;
	}

	/**
	 * Only the file tracer is switched; logcat output through autoTrace keeps going either way.
	 */
	public void setFileTracerEnabled(boolean enabled) {
		WnsTracer.Instance.setEnabled(enabled);
	}

	public static void v(String tag, String msg) {
		WnsTracer.autoTrace(LogcatTracer.VERBOSE, tag, msg, null);
	}

	public static void d(String tag, String msg) {
		WnsTracer.autoTrace(LogcatTracer.DEBUG, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		WnsTracer.autoTrace(LogcatTracer.INFO, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		WnsTracer.autoTrace(LogcatTracer.WARN, tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		WnsTracer.autoTrace(LogcatTracer.WARN, tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		WnsTracer.autoTrace(LogcatTracer.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		WnsTracer.autoTrace(LogcatTracer.ERROR, tag, msg, tr);
	}
}
