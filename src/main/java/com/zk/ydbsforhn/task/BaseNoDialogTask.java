/*
 * Has the same lifecycle as BaseDialogTask, except that onPreExecute never opens the display. It
 * only retitles one that is already showing, such as one shared through attach(), and still
 * notifies the delegate. onPostExecute always dismisses the display.
 */
package com.zk.ydbsforhn.task;

import android.app.Activity;

import com.zk.ydbsforhn.util.ProgressDisplayer;

public abstract class BaseNoDialogTask<Params, Progress, Result> extends
		BaseTask<Params, Progress, Result> {

	private ProgressDisplayer mDialog;
	private String msg;

	public BaseNoDialogTask(Activity context, String msg, TaskDelegate delegate) {
		// The task id starts at 0; callers can tell tasks apart by calling setTaskId before run().
		super(0, delegate);
		this.msg = msg;
		mDialog = new ProgressDisplayer(context);
	}

	public BaseNoDialogTask<Params, Progress, Result> attach(
			ProgressDisplayer dialog) {
		mDialog = dialog;
		return this;
	}

	public ProgressDisplayer getProgressDialog() {
		return mDialog;
	}

	@Override
	protected void onPreExecute() {
		if (mDialog.isShowing()) {
			mDialog.updateText(msg);
		}

		if (delegate != null) {
			delegate.onPreExecute_TaskDelegate(taskId);
		}
	}

	@Override
	protected void onCancelled(Result result) {
		super.onCancelled(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		mDialog.dismiss();
	}
}
