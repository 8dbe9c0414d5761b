/*
 * Fetches a service page in two steps on a background thread. First it calls the encodelogin
 * address with the stored sjh and the service in params[0]. It expects JSON with resultCode
 * "000000" and cuts the ticket out of resultObj's query. Then it GETs params[0] with "?ticket="
 * appended, using a fresh DefaultHttpClient, and returns that body. A failure in the first step
 * returns "". The result goes to the Handler with what from params[1].
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取ticket并使用get方法请求数据类
 * 
 * */
public class Ticket2GetLoader extends AsyncTask<String, String, String> {

	private int what = 0;
	private Handler handler;

	public final static int FLAG_UPDATE = 0; // 进度数据更新标志
	public final static int FLAG_RETURN = 1; // 进度数据返回标志
	public final static int FLAG_INIT = 2; // 进度数据初始标志

	public Ticket2GetLoader(Handler handle) {
		handler = handle;
	}

	@Override
	protected String doInBackground(String... params) {
		String strReturn = "";
		if (params.length > 1)
			what = Integer.parseInt(params[1]); // 设置标志位
		// 先去获取ticket
		String url;
		MyApplication share = MyApplication.share;
		String sjh = MyApplication.sjh;
		url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
				+ encodeParam(sjh) + "&service=" + params[0];
		URL myurl = null;
		try {// 处理url链接
			myurl = new URL(url);
		} catch (Exception e) {

		}

		if (myurl != null) {
			try {
				HttpURLConnection urlConn = (HttpURLConnection) myurl
						.openConnection();
				InputStreamReader in = new InputStreamReader(
						urlConn.getInputStream(), "utf-8");

				// 缓冲
				BufferedReader buffer = new BufferedReader(in);
				// 流读取
				String inputLine = null;
				// 读取返回内容
				while ((inputLine = buffer.readLine()) != null) {
					strReturn += inputLine + "\n";
				}

				// 关闭打开的流文件
				in.close();
				urlConn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		JSONObject obj;
		String ticket;
		try {
			obj = new JSONObject(strReturn);
			String resultcode = obj.optString("resultCode");
			// Any code other than "000000" ends the task with "". A missing code counts too,
			// because optString turns it into "".
			if (!resultcode.equals("000000"))
				return "";

			String a = obj.optString("resultObj");
			// Takes the text after the first '?' and the part after its first '=', so
			// "x?ticket=ST-1" gives "ST-1". A resultObj with no '?' or '=' throws
			// ArrayIndexOutOfBoundsException, which this JSONException catch does not handle.
			String b[] = a.split("[?]");
			String c = b[1];
			String d[] = c.split("=");
			ticket = d[1];
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// 加了ticket的url
		url = params[0] + "?ticket=" + ticket;
		// 使用httpget方法提交url请求
		HttpGet httpget = new HttpGet(url);

		// A new client is made on every call, so no cookies from earlier requests are reused.
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpResponse response = httpclient.execute(httpget);
			// If execute throws, strReturn still holds the first step's JSON reply, and that reply
			// is returned.
			strReturn = showResponseResult(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * String.valueOf turns a null value into "null" before encoding; if UTF-8 were unsupported,
	 * the raw value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Joins the body's lines with line breaks dropped; returns "" for a null response and the
	 * partial text if an exception occurs.
	 */
	private String showResponseResult(HttpResponse response) {
		String result = "";
		if (null == response) {
			return result;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// msg.obj 存储Message额外的Object类型数据
		Message msg = Message.obtain(handler, what, FLAG_UPDATE, 0, values[0]); // 数据更新
		handler.sendMessage(msg);

	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result); // 数据最后完成
		handler.sendMessage(msg);
	}

}
