package com.tencent.safemode;

import android.content.Context;

import com.tencent.base.debug.LogcatTracer;
import com.tencent.wns.debug.WnsTracer;

/**
 * Safe mode's logger. Traces go to logcat, and once initLogger has run (a start in safe mode) to
 * the log file too, which the log report sends. The levels are LogcatTracer's bits: 1 verbose,
 * 2 debug, 4 info, 8 warn, 16 error.
 */
public class SafeModeLog {

    /**
     * Turns on what is collected for debugging only (the tag dump, the install times).
     */
    public static boolean enable = false;

    private static volatile boolean toFile = false;

    public static void trace(int level, String tag, String msg, Throwable t) {
        LogcatTracer.Instance.trace(level, tag, msg, t);
        if (toFile) {
            WnsTracer.Instance.trace(level, tag, msg, t);
        }
    }

    public static void initLogger(Context context) {
        toFile = true;
    }
}
