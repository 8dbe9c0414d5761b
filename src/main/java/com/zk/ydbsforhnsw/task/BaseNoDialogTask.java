/*
 * Base for background tasks that open no progress dialog of their own. onPreExecute only retitles
 * a ProgressDisplayer that is already showing, for example one passed in through attach, and then
 * notifies the delegate. The displayer is dismissed on completion and on cancel.
 */
package com.zk.ydbsforhnsw.task;

import android.app.Activity;

import com.zk.ydbsforhnsw.util.ProgressDisplayer;

/**
 * quickly build Asynchronous Task without Dialog
 *
 */
public abstract class BaseNoDialogTask<Params, Progress, Result> extends
        BaseTask<Params, Progress, Result> {

    private ProgressDisplayer mDialog;

    private String msg;

    public BaseNoDialogTask(Activity target, String msg, TaskDelegate _delegate) {
        super(0, _delegate);

        this.msg = msg;

        mDialog = new ProgressDisplayer(target);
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
        // There is no else branch here: when nothing is showing, nothing is opened. This is the
        // one behavioural difference from BaseDialogTask.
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
        // Dismisses without checking, so a shared displayer attached from another task is closed
        // here too.
        mDialog.dismiss();
    }
}
