/*
 * Uploads one local file on a background thread and posts the server's reply to a Handler.
 * params[0] is the target URL, params[1] the file path, and an optional params[2] the message
 * code.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class ScfjLoader extends AsyncTask<String, String, String> {
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	private int what = FLAG_UPDATE;
	private Handler handler;

	public ScfjLoader(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		//params:means url path what;
		if (params.length > 2) {
			what = Integer.parseInt(params[2]);
		}
		// Only the parameter count matters here: any fourth parameter, whatever its value,
		// switches the form field from "files" to "pic".
		String data = FileImageUpLoad.uploadFile(new File(params[1]),params[0],params.length>3?"pic":"files");
		Log.i("pxt",data);
		return data;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Message msg = Message.obtain(handler, what,
				0, 0, values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain(handler, what,
				1, 0, result);
		handler.sendMessage(msg);
	}

}
