/*
 * Runs an HTTP POST off the UI thread and reports to a Handler. HttpConnection.post sends
 * params[1] to params[0]. A failure first sends a FLAG_UPDATE message carrying the exception text.
 * onPostExecute then sends FLAG_RETURN with the result, which stays empty after a failure.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpException;


public class AsyncLoader extends AsyncTask<String, String, String> {
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	private int what = 0;
	private Handler handler = null;

	public AsyncLoader(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			if (params.length > 2) {
				// params[2] must parse as an integer; for example, params {url, body, "7"} gives
				// what 7 on both messages.
				what = Integer.parseInt(params[2]);
			}
			result = HttpConnection.post(params[0], params[1]);
		} catch (HttpException e) {
			publishProgress(e.toString());
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Message msg = Message.obtain(handler, what, FLAG_UPDATE, 0, values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result);
		handler.sendMessage(msg);
	}

}
