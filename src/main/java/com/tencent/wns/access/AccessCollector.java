package com.tencent.wns.access;

import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.debug.WnsTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Collects access records in memory and delivers them to the log, all at once, when maxCount
 * records are queued or maxInterval ms have passed since the last delivery. Records with result
 * code 0 (or none) are sampled, one in sampleRate; failures are always kept.
 */
public class AccessCollector {

	private static final String TAG = Const.Tag.Access;

	private static final AccessCollector instance = new AccessCollector();

	private static volatile long maxInterval = Const.Access.DefTimeThreshold;

	private static volatile int sampleRate = Const.Access.DefSampleRate;

	private static volatile int maxCount = Const.Access.DefDataThreshold;

	private final List<Statistic> queue = new ArrayList<Statistic>();

	private final Random random = new Random();

	private long lastDeliverTime = System.currentTimeMillis();

	private volatile Client client;

	private volatile String clientIP;

	private volatile int runMode;

	public static AccessCollector getInstance() {
		return instance;
	}

	public static void setMaxInterval(long interval) {
		maxInterval = interval;
	}

	public static void setSampleRate(int rate) {
		sampleRate = rate;
	}

	public static void setMaxCount(int count) {
		maxCount = count;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public void setRunMode(int runMode) {
		this.runMode = runMode;
	}

	public Statistic create() {
		return Statistic.obtain();
	}

	public void collect(Statistic statistic) {
		if (statistic == null) {
			return;
		}
		Object code = statistic.getValue(11);
		boolean success = !(code instanceof Number) || ((Number) code).intValue() == 0;
		if (success && sampleRate > 1 && random.nextInt(sampleRate) != 0) {
			return;
		}
		boolean deliver;
		synchronized (queue) {
			queue.add(statistic);
			deliver = queue.size() >= maxCount || System.currentTimeMillis() - lastDeliverTime >= maxInterval;
		}
		if (deliver) {
			forceDeliver();
		}
	}

	/**
	 * Delivers every queued record now.
	 */
	public void forceDeliver() {
		List<Statistic> records;
		synchronized (queue) {
			records = new ArrayList<Statistic>(queue);
			queue.clear();
			lastDeliverTime = System.currentTimeMillis();
		}
		if (records.isEmpty()) {
			return;
		}
		Client c = client;
		String head = "[qua = " + (c == null ? null : c.getQUA()) + ", clientIP = " + clientIP + ", runMode = " + runMode + "] ";
		for (Statistic record : records) {
			WnsLog.i(TAG, head + record);
		}
	}

	/**
	 * Writes what was delivered to the log file now.
	 */
	public void flush() {
		WnsTracer.Instance.flush();
	}
}
