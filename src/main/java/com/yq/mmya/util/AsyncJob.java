package com.yq.mmya.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A job run on a worker thread whose result is handed to the main thread:
 * <pre>
 * new AsyncJob.AsyncJobBuilder&lt;T&gt;().doInBackground(action).doWhenFinished(resultAction).create().start();
 * </pre>
 */
public class AsyncJob<T> {

	public interface AsyncAction<T> {
		T doAsync();
	}

	public interface AsyncResultAction<T> {
		void onResult(T result);
	}

	private final AsyncAction<T> action;
	private final AsyncResultAction<T> resultAction;

	private AsyncJob(AsyncAction<T> action, AsyncResultAction<T> resultAction) {
		this.action = action;
		this.resultAction = resultAction;
	}

	/** Runs the background action on ThreadUtil's pool, then the result action on the main thread. */
	public void start() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				// If doAsync throws, the exception ends this pool task and resultAction never
				// runs.
				final T result = action.doAsync();
				// Without a result action the job just runs and nothing is posted back.
				if (resultAction != null) {
					// Posted to the main looper so onResult may touch views; it runs later, after
					// start() has returned.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							resultAction.onResult(result);
						}
					});
				}
			}
		});
	}

	public static class AsyncJobBuilder<T> {

		private AsyncAction<T> action;
		private AsyncResultAction<T> resultAction;

		public AsyncJobBuilder<T> doInBackground(AsyncAction<T> action) {
			this.action = action;
			return this;
		}

		public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> resultAction) {
			this.resultAction = resultAction;
			return this;
		}

		public AsyncJob<T> create() {
			return new AsyncJob<T>(action, resultAction);
		}
	}
}
