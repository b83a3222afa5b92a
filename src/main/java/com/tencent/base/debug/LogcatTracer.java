package com.tencent.base.debug;

import android.util.Log;

/**
 * Writes traces to logcat. A trace is written only when its level bit is set in the trace level
 * mask (0x3F, every level, by default).
 */
public final class LogcatTracer {

	public static final int VERBOSE = 0x01;
	public static final int DEBUG = 0x02;
	public static final int INFO = 0x04;
	public static final int WARN = 0x08;
	public static final int ERROR = 0x10;
	public static final int ASSERT = 0x20;

	public static final LogcatTracer Instance = new LogcatTracer();

	private volatile int traceLevel = 0x3F;

	private LogcatTracer() {
	}

	public void setTraceLevel(int traceLevel) {
		this.traceLevel = traceLevel;
	}

	public void trace(int level, String tag, String msg, Throwable tr) {
		if ((traceLevel & level) == 0) {
			return;
		}
		if (tr != null) {
			msg = msg + '\n' + Log.getStackTraceString(tr);
		}
		Log.println(priority(level), tag, String.valueOf(msg));
	}

	private static int priority(int level) {
		switch (level) {
		case VERBOSE:
			return Log.VERBOSE;
		case DEBUG:
			return Log.DEBUG;
		case INFO:
			return Log.INFO;
		case WARN:
			return Log.WARN;
		case ERROR:
			return Log.ERROR;
		default:
			return Log.ASSERT;
		}
	}
}
