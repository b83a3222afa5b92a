/*
 * Sends each log call to logcat and to the client's file tracer. The static v, d, i, w and e
 * methods all go through trace, which reads the switches of the one shared instance.
 */
package com.tencent.wns.client;

import com.tencent.base.debug.LogcatTracer;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsTracer;

/**
 * The client process's logger: logcat plus the client's own log file (extension
 * Const.Debug.ClientFileExt), each of which can be switched off.
 */
public class WnsClientLog {

	private static final WnsClientLog instance = new WnsClientLog();

	private final WnsTracer fileTracer = new WnsTracer(Const.Debug.ClientFileTracerName, Const.Debug.ClientFileExt);

	/**
	 * Volatile so that a switch made on one thread is seen by threads that are logging, without a
	 * lock.
	 */
	private volatile boolean logcatTracerEnabled = Const.Debug.LogcatTracerEnabled;

	public static WnsClientLog getInstance() {
		return instance;
	}

	public void setLogcatTracerEnabled(boolean enabled) {
		logcatTracerEnabled = enabled;
	}

	public void setFileTracerEnabled(boolean enabled) {
		fileTracer.setEnabled(enabled);
	}

	public void setFileTracerLevel(int level) {
		fileTracer.setTraceLevel(level);
	}

	/**
	 * The two sinks are handled separately: this method checks only the logcat switch and always
	 * calls the file tracer, so turning logcat off still hands every line to the file tracer,
	 * which setFileTracerEnabled and setFileTracerLevel configure.
	 */
	private static void trace(int level, String tag, String msg, Throwable tr) {
		if (instance.logcatTracerEnabled) {
			LogcatTracer.Instance.trace(level, tag, msg, tr);
		}
		instance.fileTracer.trace(level, tag, msg, tr);
	}

	public static void v(String tag, String msg) {
		trace(LogcatTracer.VERBOSE, tag, msg, null);
	}

	public static void d(String tag, String msg) {
		trace(LogcatTracer.DEBUG, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		trace(LogcatTracer.INFO, tag, msg, null);
	}

	public static void w(String tag, String msg) {
		trace(LogcatTracer.WARN, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		trace(LogcatTracer.ERROR, tag, msg, null);
	}

	/**
	 * The throwable goes to both sinks with the message.
	 */
	public static void e(String tag, String msg, Throwable tr) {
		trace(LogcatTracer.ERROR, tag, msg, tr);
	}
}
