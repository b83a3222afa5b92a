/*
 * Runs submitted tasks on one process-wide cached thread pool, reached through getInstance.
 */
package com.tencent.base.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's shared pool for background work.
 */
public final class WnsThreadPool {

	private static final WnsThreadPool instance = new WnsThreadPool();

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Threads are numbered from 1 and marked daemon, so pool threads never keep the JVM
			// from exiting.
			Thread thread = new Thread(r, "Wns.ThreadPool-" + count.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	});

	public static WnsThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
