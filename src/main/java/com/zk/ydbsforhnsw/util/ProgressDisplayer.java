/*
 * Shows a single message in the R.id.text view of ui_login_dialog, using an inner Dialog built by
 * createDialog. The outer Dialog from super is not shown by these methods, and isShowing, dismiss
 * and the cancel listener all act on the inner one. progress sets the text and shows the dialog
 * with an explicit cancelable flag, which defaults to false. updateText changes the text and shows
 * the dialog only when it is hidden.
 */
package com.zk.ydbsforhnsw.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zk.ydbsforhn.R;

public final class ProgressDisplayer extends Dialog {

	private Dialog mProgressDialog;
	private Context target;

	public ProgressDisplayer(Context target) {
		super(target);
		this.target = target;
		// The true set here is replaced by the flag of every later progress call.
		mProgressDialog = createDialog();
		mProgressDialog.setCancelable(true);
		View v = LayoutInflater.from(target).inflate(R.layout.ui_login_dialog,
				null);
		mProgressDialog.setContentView(v);
	}

	/**
	 * Overrides Dialog.dismiss so that it closes the inner dialog through ViewUtils; the outer
	 * dialog is not touched.
	 */
	public void dismiss() {
		ViewUtils.dismiss(mProgressDialog);
	}

	public void progress(int resId) {
		progress(resId, false);
	}

	public void progress(int resId, boolean cancelable) {
		// resId is resolved against the context given at construction.
		progress(target.getResources().getString(resId), cancelable);
	}

	public void progress(String message) {
		progress(message, false);
	}

	public void progress(String message, boolean cancelable) {
		mProgressDialog.setCancelable(cancelable);
		TextView tv = (TextView) mProgressDialog.findViewById(R.id.text);
		tv.setText(message);
		mProgressDialog.show();
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mProgressDialog.setOnCancelListener(listener);
	}

	public boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	public void updateText(int resid) {
		updateText(target.getResources().getString(resid));
	}

	public void updateText(String text) {
		TextView tv = (TextView) mProgressDialog.findViewById(R.id.text);
		tv.setText(text);
		// isShowing reports on the inner dialog, so a dialog already on screen is not shown again.
		if (!this.isShowing())
			mProgressDialog.show();
	}

	private Dialog createDialog() {
		
		Dialog mProgressDialog = new Dialog(target);
		// requestWindowFeature must come before setContentView, and the constructor calls
		// setContentView only after this method returns.
		mProgressDialog.requestWindowFeature(1);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(R.color.progress_dialog_bg_color));
		return mProgressDialog;
	}

}
