/*
 * Performs a two-step ticket exchange on a background thread. doInBackground GETs a login URL
 * built from MyApplication.sjh and params[0], reads the whole body and parses it as JSON. On
 * resultCode 000000 it pulls the ticket out of resultObj, then GETs params[0] with ?ticket=
 * appended through a new DefaultHttpClient and returns that body. A rejected login, unparsable
 * JSON or a failing second request yields an empty string, which onPostExecute posts just like any
 * other result.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

//纳税人登录获取ticket,再用ticket请求service
public class Ticket2GetLoader extends AsyncTask<String, String, String> {
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	private int what = FLAG_UPDATE;
	private Handler handler;

	public Ticket2GetLoader(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		//params:means url what;
		if (params.length > 1) {
			what = Integer.parseInt(params[1]);
		}
		final MyApplication ticket = MyApplication.share;
		String url = "https://etax.hainan.velsatia.gov.cn"
				+ "/zjgfdzswj/Login/encodelogin.do?userName="
				+ MyApplication.sjh
				+ "&service=" + params[0];
		String result = "";
		// Create URL
		URL connectURL = null;
		try {
			// If building the URL throws, connectURL stays null and no request is sent; the empty
			// result then fails JSON parsing below, so the method returns "".
			connectURL = new URL(Constant.toServer(url));
		} catch (Exception e) {

		}
		// Send GET request
		if (connectURL != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) connectURL
						.openConnection();
				// Read the response
				InputStreamReader isr = new InputStreamReader(
						conn.getInputStream(), "utf-8");
				BufferedReader in = new BufferedReader(isr);

				String inputLine = null;
				// Constructing the result string
				while ((inputLine = in.readLine()) != null) {
					// A newline is added back after each line; JSONObject ignores that whitespace
					// when parsing.
					result += inputLine + "\n";
				}

				isr.close();
				conn.disconnect();

			} catch (IOException e) {

				e.printStackTrace();
			}

		}
		try {
			JSONObject json = new JSONObject(result); // 包装成JSONObject对象
			// optString gives "" for a missing key, so a reply without resultCode also counts as a
			// failure.
			String code_days = json.optString("resultCode"); // 获得响应码
			if (!code_days.equals("000000")) {
				return "";
			}
			String ticket_temp = json.optString("resultObj"); // 获得ticket字段串
			// Expects resultObj to be a URL whose query starts with the ticket: "x?ticket=ST-1"
			// gives code "ST-1". If the value has no '?' or no '=', the array access throws
			// ArrayIndexOutOfBoundsException, which the JSONException handler below does not
			// catch.
			String[] temp = ticket_temp.split("[?]");
			String temp2 = temp[1];
			String[] temp3 = temp2.split("=");
			String code = temp3[1];
			url = params[0] + "?ticket=" + code;
			HttpGet request = new HttpGet(Constant.toServer(url));

			// This new client shares no cookie state with the HttpURLConnection used for the login
			// request.
			HttpClient httpClient = new DefaultHttpClient();

			// 开始执行Https请求
			try {
				HttpResponse response = httpClient.execute(request);
				// If this request throws, "" is returned to the handler.
				result = showResponseResult(response);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			return "";
		}

		return result;
	}

	// 读取响应内容
	private String showResponseResult(HttpResponse response) {
		// Returns "" for a null response; otherwise joins the lines with no separator and decodes
		// them with the platform default charset, since none is given.
		String strResult = "";
		if (null == response) {
			return strResult;
		}
		// 显示响应消息
		HttpEntity httpEntity = response.getEntity();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(
					httpEntity.getContent()));
			String line = "";
			while ((line = reader.readLine()) != null) {
				strResult += line;
			}
			System.out.println(strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Message msg = Message.obtain(handler, what,
				0, 0, values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		// arg1 1 marks a finished result, including the empty failure string; progress messages
		// carry arg1 0.
		Message msg = Message.obtain(handler, what,
				1, 0, result);
		handler.sendMessage(msg);
	}

}
