/*
 * Base for background tasks that show a ProgressDisplayer while they run. onPreExecute opens the
 * dialog, or retitles it if it is already showing, and then notifies the delegate. The dialog is
 * dismissed when the task finishes or is cancelled. Subclasses supply doInBackground and must call
 * super.onPostExecute so the dialog closes.
 */
package com.zk.ydbsforhnsw.task;

import android.app.Activity;

import com.zk.ydbsforhnsw.util.ProgressDisplayer;

/**
 * quickly build Asynchronous Task with Dialog
 */
public abstract class BaseDialogTask<Params, Progress, Result> extends
		BaseTask<Params, Progress, Result> {

	private ProgressDisplayer mDialog;

	private String msg;

	public BaseDialogTask(Activity target, String msg, TaskDelegate _delegate) {
		// The task id starts at 0; setTaskId can change it before run when one delegate serves
		// several tasks.
		super(0, _delegate);
		
		this.msg = msg;

		mDialog = new ProgressDisplayer(target);
	}

	/**
	 * Swaps in another displayer, such as one that is already showing, so onPreExecute updates its
	 * text instead of opening a second one. Returns this so calls can be chained.
	 */
	public BaseDialogTask<Params, Progress, Result> attach(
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
		} else {
			mDialog.progress(msg);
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
