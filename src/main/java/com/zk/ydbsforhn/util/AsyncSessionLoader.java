/*
 * Follows the same Handler protocol as AsyncLoader, but builds the request itself and runs it
 * through a caller-supplied HttpClient, so whatever state that client keeps is reused across
 * requests. params[1] is sent as a UTF-8 JSON body to the address Constant.toServer derives from
 * params[0]. Any error reaches the Handler as FLAG_UPDATE before the FLAG_RETURN result.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class AsyncSessionLoader extends AsyncTask<String, String, String> {

	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	private Handler handler = null;
	private HttpClient httpClient = null;
	private int what = 0;

	public AsyncSessionLoader(Handler handler, HttpClient mHttpClient) {
		this.handler = handler;
		this.httpClient = mHttpClient;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			if (params.length > 2) {
				what = Integer.parseInt(params[2]);
			}
			HttpPost hp = new HttpPost(Constant.toServer(params[0]));
			hp.setHeader("Content-type", "application/json");
			hp.setHeader("ticket", "ticket=<SERVICE_TICKET>");
			try {
				hp.setEntity(new StringEntity(params[1], "utf-8"));
				HttpResponse response = httpClient.execute(hp);
				int statuCode = response.getStatusLine().getStatusCode();
				// Only status 200 counts as success, so any other 2xx code also goes down the
				// error path and its body is never read.
				if (statuCode != HttpStatus.SC_OK) {
					Log.v("pxt", "statusCode=" + statuCode);
					throw new HttpException(String.valueOf(statuCode));
				}
				result = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpException("IOException");
			}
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
		// result is empty whenever the request failed, so only the FLAG_UPDATE message sent before
		// this one tells a failure apart from an empty response body.
		Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result);
		handler.sendMessage(msg);
	}

}
