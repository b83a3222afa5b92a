package com.tencent.wns.service;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake locks that keep the CPU up while the service handles what arrived in the background.
 */
public class WakeLockManager {

	private static final WakeLockManager instance = new WakeLockManager();

	private final Map<Integer, PowerManager.WakeLock> locks = new HashMap<Integer, PowerManager.WakeLock>();

	private int seq = 0;

	public static WakeLockManager getInstance() {
		return instance;
	}

	/**
	 * Holds a partial wake lock for at most lifeMs. Returns the number that release takes.
	 */
	public synchronized int acquire(Context context, long lifeMs) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wns:" + (++seq));
		lock.acquire(lifeMs);
		locks.put(seq, lock);
		return seq;
	}

	/**
	 * A number that names no lock, such as -1 for none taken, is ignored.
	 */
	public synchronized void release(int seq) {
		PowerManager.WakeLock lock = locks.remove(seq);
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}
}
