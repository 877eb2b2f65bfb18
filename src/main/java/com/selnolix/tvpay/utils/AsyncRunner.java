/*
 * Runs a Task's background work on a CPU-sized thread pool and delivers its result to the main
 * thread. execute() calls onPreExecute inline, submits a FutureTask whose callable runs
 * doInBackground, and then hands the result to postResult, which posts onPostExecute to the
 * main-looper Handler. When the FutureTask finishes, its done() hook inspects the outcome. On
 * cancellation or interruption it calls onCancelled, and on a failure it rethrows. The static
 * helpers only forward to the instance so that the anonymous classes can reach the runner's tag
 * and its private posting methods.
 */
package com.selnolix.tvpay.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class AsyncRunner {
	public final String tag = AsyncRunner.class.getSimpleName();
	/**
	 * Each runner builds its own CpuThreadPool, but that pool's work queue is a static field, so
	 * every runner's pending tasks count against the same 128 slots.
	 */
	public ExecutorService executor = new CpuThreadPool();
	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread created
	 * the runner.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	public AsyncRunner() {
		
	}
	
	/**
	 * Lifecycle: onPreExecute runs on the caller's thread, doInBackground on a pool thread, and
	 * onPostExecute on the main thread. onCancelled runs only when the future is cancelled or
	 * interrupted.
	 */
	public static abstract class Task<T> {

		public Task() {
			
		}
		
		public abstract T doInBackground();

		public abstract void onPostExecute(T result);
		
		public void onPreExecute() {
			
		}
		
		public void onCancelled() {
			
		}
	}

	/**
	 * The returned FutureTask yields the same value that was given to onPostExecute; cancelling it
	 * leads to onCancelled instead.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> FutureTask<T> execute(final Task<T> task) {

		FutureTask<T> futureTask = null;
		Callable<T> callable = new Callable<T>() {
			public T call() {
				// doInBackground finishes first; runAndPost then queues onPostExecute and returns
				// the result unchanged, so the future's value is set before the main thread sees
				// it.
				return runAndPost(AsyncRunner.this, task, task.doInBackground());
			}
		};

		futureTask = new FutureTask<T>(callable) {
			@Override
			public void done() {
				try {
					get();
				} catch (InterruptedException e) {
					Logger.error(getTag(AsyncRunner.this), e.getMessage());
					// This runs on the worker or cancelling thread, not on the main thread, so UI
					// work in onCancelled has to post itself.
					task.onCancelled();
					e.printStackTrace();
				} catch (ExecutionException e) {
					Logger.error(getTag(AsyncRunner.this), e.getMessage());
					e.printStackTrace();
					// doInBackground threw before runAndPost was reached, so onPostExecute is
					// never posted. The cause is rethrown on the thread running done().
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					Logger.error(getTag(AsyncRunner.this), e.getMessage());
					task.onCancelled();
					e.printStackTrace();
				}

			}
		};

		// Called synchronously before submission, so it always completes before doInBackground can
		// start.
		task.onPreExecute();
		// With the default rejection policy, this throws RejectedExecutionException once the
		// shared queue is full and the pool is at its maximum size.
		executor.execute(futureTask);

		return futureTask;
	}
	
	public static  String getTag(AsyncRunner runner) {
		return runner.tag;
	}
	
	public static <T> T runAndPost(AsyncRunner runner, Task<T> task, T result) {
		return runner.postResult(task, result);
	}
	
	/**
	 * Unlike execute(), which calls onPreExecute inline, this queues it on the main thread.
	 */
	public static <T> void firePreExecute(AsyncRunner runner, Task<T> task) {
		runner.postPreExecute(task);
	}
	
	
	private <T> T postResult(final Task<T> task, final T result) {
		this.handler.post(new Runnable() {
			public void run() {
				task.onPostExecute(result);
			}
		});
		// Returns at once; onPostExecute runs later, when the main looper reaches the posted
		// Runnable.
		return result;
	}
	
	private <T> void postPreExecute(final Task<T> task) {
		this.handler.post(new Runnable() {
			public void run() {
				task.onPreExecute();
			}
		});
	}
	
	
}
