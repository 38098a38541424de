package com.yq.mmya.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the UI thread on a shared pool of daemon threads.
 */
public class ThreadUtil {

	/**
	 * Numbers the workers so each thread gets a distinct name.
	 */
	private static final AtomicInteger COUNT = new AtomicInteger();

	/**
	 * Threads start on demand and idle ones are reused; as daemons they never keep the process
	 * alive.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "mmya-worker-" + COUNT.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable runnable) {
		POOL.execute(runnable);
	}
}
