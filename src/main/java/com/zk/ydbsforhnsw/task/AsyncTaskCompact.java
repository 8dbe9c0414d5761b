package com.zk.ydbsforhnsw.task;

import android.os.AsyncTask;
import android.os.Build;

public abstract class AsyncTaskCompact<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Final so every subclass starts through this one path.
	 */
	public final void run(Params... params) {
		// run on the shared thread pool where executeOnExecutor is available
		int sdk = Build.VERSION.SDK_INT;
		
		// From HONEYCOMB on, plain execute runs tasks one at a time.
		if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}
}
