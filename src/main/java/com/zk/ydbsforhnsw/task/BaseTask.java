/*
 * Adds an integer task id and a TaskDelegate to AsyncTaskCompact. Subclasses report back through
 * the delegate using that id, so one delegate can tell several tasks apart.
 */
package com.zk.ydbsforhnsw.task;

public abstract class BaseTask<Params, Progress, Result> extends
		AsyncTaskCompact<Params, Progress, Result> {

	public int taskId;

	public TaskDelegate delegate;

	public BaseTask(int _task, TaskDelegate _delegate) {
		taskId = _task;
		delegate = _delegate;
	}

	public void setTaskId(int _task) {
		taskId = _task;
	}

	/**
	 * Delegate callback
	 * 
	 */
	public interface TaskDelegate {

		/**
		 * Called from onPreExecute on the UI thread, before the background work starts.
		 */
		public void onPreExecute_TaskDelegate(int taskId);

		public void success_TaskDelegate(int taskId, Object obj);
		
		/**
		 * The query tasks pass a user-facing message String as obj.
		 */
		public void logicFaild_TaskDelegate(int taskId, Object obj);
		
		public void appFaild_TaskDelegate(int taskId, Object obj);

	}
}
