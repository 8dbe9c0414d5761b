/*
 * Gives AsyncTask subclasses a run() entry point that uses the shared thread pool where the
 * platform allows it, so several tasks can execute at once.
 */
package com.zk.ydbsforhn.task;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Execute Task in Parallel instead of Pseudo-Serial;
 */
public abstract class AsyncTaskCompact<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	public final void run(Params... params) {
		// executeOnExecutor exists only from API level 11, so older devices use execute().
		if (Build.VERSION.SDK_INT >= 11) {
			this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} else {
			this.execute(params);
		}
	}
}
