/*
 * Sends one JSON body in two POSTs on the same client. The first goes to a fixed address with
 * params[3] appended as its query string, and the second goes to params[0]; only the second
 * response's body becomes the result. params[1] is the JSON and params[2] is parsed into the
 * Message what code. onPostExecute delivers the body to the handler with arg1 set to FLAG_RETURN,
 * and if any step throws the handler receives an empty string.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class Loader302 extends AsyncTask<String, String, String> {
	private Handler handler;
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	/**
	 * This is overwritten from params[2] in doInBackground before any message is sent.
	 */
	private int what = FLAG_UPDATE;
	final String CONTENT_TYPE_TEXT_JSON = "application/json";  

	public Loader302(Handler h) {
		handler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// This parsing happens before the try block, so a non-numeric params[2] is not caught by
		// the handler below.
		what = Integer.parseInt(params[2]);
		String action_3 = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+params[3];
		try {
			HttpClient c = MyHttpClient.getNewHttpClient();
			HttpPost re_post = new HttpPost(Constant.toServer(action_3));
			// The same StringEntity is attached to both requests; it holds its content as bytes,
			// so it can be sent a second time.
			StringEntity se = new StringEntity(params[1], "utf-8");
			se.setContentType(CONTENT_TYPE_TEXT_JSON);
			re_post.setEntity(se);
			HttpResponse response = c.execute(re_post);
			int statuesCode = response.getStatusLine().getStatusCode();
			// 得到服务器响应流，无论状态码如何都读取
			BufferedReader re = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "utf-8"));
			StringBuffer sb = new StringBuffer(
					"");

			String separator = System.getProperty("line.separator");
			String line;
			// The first response body is read to the end into sb before the second request is sent
			// on client c.
			while ((line = re.readLine()) != null) {
				sb.append(line + separator);
			}

			// abort ends the first exchange before the same client executes the next request.
			re_post.abort();

			// 第一次请求后，再向目标地址提交同样的内容
			HttpPost post = new HttpPost(Constant.toServer(params[0]));
			post.setHeader("Content-Type", "application/json;charset=UTF-8");
			se.setContentType(CONTENT_TYPE_TEXT_JSON);
			post.setEntity(se);
			response = c.execute(post);
			statuesCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// UTF-8 is used only when the response declares no charset of its own.
			result = EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("pxt", result);
		return result;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// The Message carries what as its code, FLAG_UPDATE in arg1 and the progress text in obj.
		Message msg = Message.obtain(handler, what, FLAG_UPDATE, 0, values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		// The handler gets what from params[2], FLAG_RETURN in arg1, and the second response body,
		// or an empty string on failure, in obj.
		Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result);
		handler.sendMessage(msg);
	}
}
