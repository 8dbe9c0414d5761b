/*
 * The base for background tasks that show a ProgressDisplayer while they run. onPreExecute opens
 * or retitles the display and notifies the delegate, and onPostExecute or onCancelled dismisses
 * it. Subclasses call super.onPostExecute before they report results.
 */
package com.zk.ydbsforhn.task;

import android.app.Activity;

import com.zk.ydbsforhn.util.ProgressDisplayer;

public abstract class BaseDialogTask<Params, Progress, Result> extends
		BaseTask<Params, Progress, Result> {

	private ProgressDisplayer mDialog;
	private String msg;

	public BaseDialogTask(Activity context, String msg, TaskDelegate delegate) {
		super(0, delegate);
		this.msg = msg;
		mDialog = new ProgressDisplayer(context);
	}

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
		// A display that is already showing, such as one shared through attach(), only has its
		// text swapped, so it is not opened a second time.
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
