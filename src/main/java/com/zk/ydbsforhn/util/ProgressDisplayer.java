/*
 * Shows a progress dialog while never showing itself: it builds an inner untitled Dialog with the
 * ui_login_dialog layout and forwards dismiss, cancel listeners and isShowing to it. Callers set
 * the text and show it through progress, and can change the text later with updateText, which
 * shows the dialog again if it is hidden.
 */
package com.zk.ydbsforhn.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zk.ydbsforhn.R;

public final class ProgressDisplayer extends Dialog {
	private Context target;
	private Dialog mProgressDialog;

	public ProgressDisplayer(Context target) {
		super(target);
		this.target = target;
		mProgressDialog = createDialog();
		// This initial true is overwritten by every progress call, and the one-argument overloads
		// pass false.
		mProgressDialog.setCancelable(true);
		View view = LayoutInflater.from(target).inflate(
				R.layout.ui_login_dialog, null);
		mProgressDialog.setContentView(view);
	}

	@Override
	public void dismiss() {
		// Delegates to ViewUtils.dismiss for the inner dialog instead of calling super, since this
		// outer dialog is never shown.
		ViewUtils.dismiss(mProgressDialog);
	}
	
	public void progress(int messageId) {
		progress(messageId, false);
	}

	public void progress(int messageId, boolean cancelable) {
		progress(target.getResources().getString(messageId), cancelable);
	}

	public void progress(String message) {
		progress(message, false);
	}

	/**
	 * The text view with id text comes from the inflated layout, so a layout without that id would
	 * make setText throw a NullPointerException.
	 */
	public void progress(String message, boolean cancelable) {
		mProgressDialog.setCancelable(cancelable);
		TextView text = (TextView) mProgressDialog.findViewById(R.id.text);
		text.setText(message);
		mProgressDialog.show();
	}
	
	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener){
		mProgressDialog.setOnCancelListener(listener);
	}

	@Override
	public boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	public void updateText(int messageId) {
		updateText(target.getResources().getString(messageId));
	}

	/**
	 * Unlike progress, this keeps the current cancelable setting and shows the dialog only when it
	 * is not already visible.
	 */
	public void updateText(String message) {
		TextView text = (TextView) mProgressDialog.findViewById(R.id.text);
		text.setText(message);
		if (!isShowing()) {
			mProgressDialog.show();
		}
	}

	private Dialog createDialog() {
		Dialog dialog = new Dialog(target);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the window never cancel it; only the back key can, and only when
		// cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(R.color.progress_dialog_bg_color));
		return dialog;
	}
}
