package com.tencent.base.os.clock;

/**
 * A timer that calls its listener when it arrives.
 */
public abstract class Clock {

	protected final long interval;
	protected final OnClockListener listener;

	protected Clock(long interval, OnClockListener listener) {
		this.interval = interval;
		this.listener = listener;
	}
}
