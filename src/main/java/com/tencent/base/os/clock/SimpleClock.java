package com.tencent.base.os.clock;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A clock on a shared background thread. It first arrives after delay ms; while its listener
 * returns true it arrives again every interval ms (an interval of 0 or less arrives only once).
 */
public class SimpleClock extends Clock implements Runnable {

	private static Handler handler;

	private volatile boolean cancelled;

	private SimpleClock(long interval, OnClockListener listener) {
		super(interval, listener);
	}

	private static synchronized Handler handler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("SimpleClock");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	public static SimpleClock set(long interval, long delay, OnClockListener listener) {
		SimpleClock clock = new SimpleClock(interval, listener);
		handler().postDelayed(clock, delay);
		return clock;
	}

	public static void cancel(SimpleClock clock) {
		if (clock != null) {
			clock.cancelled = true;
			handler().removeCallbacks(clock);
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		if (listener.onClockArrived(this) && interval > 0 && !cancelled) {
			handler().postDelayed(this, interval);
		}
	}
}
