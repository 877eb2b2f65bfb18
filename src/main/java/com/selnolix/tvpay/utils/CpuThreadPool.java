/*
 * A thread pool whose size follows the CPU count and whose threads run at Android background
 * priority. The constructor sizes the pool from the static fields and supplies
 * PriorityThreadFactory, which wraps each worker Runnable in a PriorityThread. That thread lowers
 * its own priority before running the work.
 */
package com.selnolix.tvpay.utils;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CpuThreadPool extends ThreadPoolExecutor {
	public static final int cpuCount = Runtime.getRuntime().availableProcessors();
	/**
	 * On a 4-core device, the pool keeps 5 core threads and may grow to 9.
	 */
	public static final int corePoolSize = cpuCount + 1;
	public static final int maxPoolSize = 2 * cpuCount + 1;

	/**
	 * Static and bounded, so all instances share one 128-slot queue. Threads beyond the core size
	 * are created only when this queue is full.
	 */
	public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

	public CpuThreadPool() {
		
		// Threads above the core size exit after 1 ms idle; core threads stay alive.
		super(corePoolSize, 
				maxPoolSize, 
				1, 
				TimeUnit.MILLISECONDS, 
				workQueue, 
				new PriorityThreadFactory());
	}
	
	/**
	 * 自定义线程工厂
	 */
	public static class PriorityThreadFactory implements ThreadFactory {

		@Override
		public Thread newThread(Runnable r) {
			return new PriorityThread(r);
		}
		
	}
	
	/**
	 * 自定义线程优先级
	 */
	public static class PriorityThread extends Thread {

		public PriorityThread(Runnable r) {
			super(r);
		}
		
		@Override
		public void run() {
			// Process.setThreadPriority with no thread id affects the calling thread, so it has to
			// run here on the worker itself rather than in the constructor.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			super.run();
		}
	}
}
