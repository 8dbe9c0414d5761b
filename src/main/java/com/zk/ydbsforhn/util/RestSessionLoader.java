/*
 * Runs one HTTP request off the main thread and hands the response text to a Handler.
 * doInBackground takes the message code from an optional second parameter. For the login URL it
 * RSA-encrypts the first query value and a password, then POSTs them with the service value as a
 * JSON body; for any other URL it sends a plain GET through the shared HttpClient. onPostExecute
 * then posts the response string to the handler, using that code as what.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public class RestSessionLoader extends AsyncTask<String, String, String> {
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	/**
	 * Stays FLAG_UPDATE unless params[1] supplies another number; a non-numeric value throws
	 * NumberFormatException before any request is made.
	 */
	private int what = FLAG_UPDATE;
	private Handler handler;
	private HttpClient httpClient;

	/**
	 * 默认更新 session
	 */
	public RestSessionLoader(Handler handler, HttpClient httpClient) {
		super();
		this.handler = handler;
		this.httpClient = httpClient;

	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length > 1) {
			what = Integer.parseInt(params[1]);
		}
		String url = params[0];
		String response = "";
		// 判断是否为登录
		if (url.indexOf("/zjgfdzswj/Login/encodelogin.do") != -1) {
			// 判断是否直接使用mm 还是更新带新密码
			String newMm = MyApplication.mm;
			if (params.length > 2) {
				newMm = params[2];
			}
			// 计算请求体
			String requestBody = "";
			// Takes the value of the first query pair: a URL ending in ?sjh=138&service=x gives
			// sjh_js "138".
			String[] temp1 = url.split("\\?");
			String temp2 = temp1[1];
			String[] temp3 = temp2.split("&");
			String temp4 = temp3[0];
			String[] temp5 = temp4.split("=");
			String sjh_js = temp5[1];
			String sjh_ys = "";
			String mm_ys = "";
			// If encryption throws, the empty strings remain and the login is still sent with
			// them.
			try {
				// 加密
				sjh_ys = RSAUtil.encryptByPublicKey(sjh_js,
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKRjqvZrVffhtgtu96a9fw413O0zXR/rTJffpFTixAFeipMKsDnUL/g4T18+0kFI40Y6u8cH4OirRbAm+za8nx6xdsWt/W7/rD2r2xIG8oWaBSJzC7IFshDAaLJ2FxGKahsvqAwTIRi65HgjTyc2YYq6L3/Ez8Nuu4piaUYfDSFQIDAQAB");
				mm_ys = RSAUtil.encryptByPublicKey(newMm,
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKRjqvZrVffhtgtu96a9fw413O0zXR/rTJffpFTixAFeipMKsDnUL/g4T18+0kFI40Y6u8cH4OirRbAm+za8nx6xdsWt/W7/rD2r2xIG8oWaBSJzC7IFshDAaLJ2FxGKahsvqAwTIRi65HgjTyc2YYq6L3/Ez8Nuu4piaUYfDSFQIDAQAB");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject json = new JSONObject();
			try {
				// A missing second query pair throws inside this try, so nothing is sent and the
				// response stays empty.
				String service = temp3[1];
				String service_js = service.split("=")[1];
				json.put("userName", sjh_ys);
				json.put("passWord", mm_ys);
				json.put("service", service_js);
				requestBody = json.toString();
				// The POST goes to a fixed login endpoint, not to the incoming URL; the
				// credentials travel only in the JSON body.
				url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=";
				response = HttpConnection.post(url, requestBody, httpClient);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				response = HttpConnection.get(url, httpClient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("pxt", "response length " + response.length());
		return response;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Message msg = Message.obtain(handler, what,
				0, 0, values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		// arg1 1 marks the final result, while progress messages carry arg1 0, so one handler code
		// can tell them apart.
		Message msg = Message.obtain(handler, what,
				1, 0, result);
		handler.sendMessage(msg);
	}

}
