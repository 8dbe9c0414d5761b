/*
 * Holds the task id and delegate that subclasses read in their lifecycle callbacks. The id is
 * passed back in every TaskDelegate call, so one delegate can serve several tasks and tell them
 * apart.
 */
package com.zk.ydbsforhn.task;

public abstract class BaseTask<T1, T2, T3> extends AsyncTaskCompact<T1, T2, T3> {

	public TaskDelegate delegate;
	public int taskId;

	public BaseTask(int taskId, TaskDelegate delegate) {
		this.taskId = taskId;
		this.delegate = delegate;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public interface TaskDelegate {

		void onPreExecute_TaskDelegate(int taskId);

		void success_TaskDelegate(int taskId, Object result);

		void logicFaild_TaskDelegate(int taskId, Object err);

		void appFaild_TaskDelegate(int taskId, Object err);
	}
}
