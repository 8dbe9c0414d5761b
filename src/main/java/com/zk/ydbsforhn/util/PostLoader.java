/*
 * Runs two HTTP calls off the UI thread and returns the second call's response body to a Handler.
 * It first sends a GET with the caller's query string to a fixed user endpoint, where the response
 * is only printed. It then POSTs the JSON text to the given URL. Both requests pass through
 * Constant.toServer and use the client created in the constructor. The body reaches the handler as
 * a Message whose what is the caller's code and whose arg1 is 1.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class PostLoader extends AsyncTask<String, String, String> {

	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	final String CONTENT_TYPE_TEXT_JSON = "application/json";
	private HttpClient httpClient;

	// 参数：访问地址，post内容，flag，用户查询参数
	@Override
	protected String doInBackground(String... params) {
		// params must hold four entries: URL, JSON body, a numeric message code and the query
		// string. what is set here and read later on the UI thread when the result is posted.
		what = Integer.parseInt(params[2]);
		String url = params[0];
		String js = params[1];
		String region = params[3];
		// region is appended directly after "?", so the caller must pass it already formatted and
		// encoded as a query string.
		HttpGet httpGet = new HttpGet(Constant.toServer("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + region));
		try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// The GET response is read only to be printed; its content never affects the
				// returned result.
				showResponseResult(httpResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(Constant.toServer(url));
			httpPost.setHeader("Content-type", CONTENT_TYPE_TEXT_JSON);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		HttpResponse httpResponse = null;
		String result = "";
		try {
			StringEntity se = null;
			try {
				se = new StringEntity(js, "utf-8");
				httpPost.setEntity(se);
				httpResponse = httpClient.execute(httpPost);
				int stateCode = httpResponse.getStatusLine().getStatusCode();
				// Only status 200 fills result. Any other status, or any exception, is rethrown
				// and then caught by the outer block, leaving result as "". The handler therefore
				// sees an empty string both on failure and for an empty body.
				if (stateCode == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResponse.getEntity());
				} else {
					Log.v("pxt", "statusCode=" + stateCode);
					throw new HttpException(String.valueOf(stateCode));
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpException("IOException");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("pxt",result);
		return result;
	}

	/**
	 * Reads the entity line by line and joins the lines with no separators, returning "" when the
	 * response is null.
	 */
	private String showResponseResult(HttpResponse response) {
		if (null == response) {
			return "";
		}

		String result = "";
		HttpEntity httpEntity = response.getEntity();
		InputStream input = null;
		try {
			input = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(input));
			String str;
			while((str = br.readLine()) != null){
				result += str;
			}

			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public PostLoader(Handler handler) {
		// A client is obtained from MyHttpClient for each task instance, so tasks do not share one
		// client through this class.
		httpClient = MyHttpClient.getNewHttpClient();
		this.handler = handler;
	}

	private Handler handler;
	private int what = FLAG_UPDATE;

	@Override
	protected void onProgressUpdate(String... values) {
		// arg1 0 marks an intermediate value, letting the receiver tell it apart from the final
		// result, which uses arg1 1.
		Message msg = Message.obtain(handler, what, 0, 0, values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread and posts the body, which is "" on any failure, with the what code
		// parsed in doInBackground.
		Message msg = Message.obtain(handler, what, 1, 0, result);
		handler.sendMessage(msg);
	}

}
