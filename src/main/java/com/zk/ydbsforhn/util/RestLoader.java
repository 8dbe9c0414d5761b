/*
 * Background task that fetches text over HTTP and hands the result to a Handler. params[0] is the
 * URL, an optional params[1] is parsed as the integer what code of the Handler messages, and an
 * optional params[2] is a username. URLs containing the encodelogin path become a JSON login POST
 * whose response ticket is wrapped into a follow-up address; any other URL is fetched with GET.
 * onPostExecute delivers the result with arg1 FLAG_RETURN, and onProgressUpdate delivers progress
 * with FLAG_UPDATE.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

/**
 * 发送rest请求的异步任务，含更新与初始化，主函数为doInBackground
 *
 */
public class RestLoader extends AsyncTask<String, String, String> {

	public final static int FLAG_UPDATE = 0;
	public final static int FLAG_RETURN = 1;
	public final static int FLAG_INIT = 2;
	/**
	 * The what code for every message sent; it is 0 unless params[1] supplies one.
	 */
	private int what = 0;
	private Handler handler;

	public RestLoader(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length > 1) {
			what = Integer.parseInt(params[1]);
		}
		String url = params[0];
		URL url1 = null;
		String result = "";
		String init_name = "";
		// In the login branch the username falls back to MyApplication.mm. The login id is the
		// value of the first query parameter, so the URL must contain '?' and 'name=value', or the
		// split indexing throws.
		int flag_init = url.indexOf("/zjgfdzswj/Login/encodelogin.do");
		if (flag_init != -1) {
			if (params.length > 2) {
				init_name = params[2];
			} else {
				init_name = MyApplication.mm;
			}
			String[] urlarray = url.split("\\?");
			String[] urlarray1 = urlarray[1].split("&");
			String[] nsrkz = urlarray1[0].split("=");
			try {
				RSAUtil.encryptByPublicKey(nsrkz[1], MyApplication.privatekey);
				RSAUtil.encryptByPublicKey(init_name, MyApplication.privatekey);
			} catch (Exception e) {
				e.printStackTrace();
			}

			JSONObject requestbody = new JSONObject();
			try {
				// Inner JSON holding a random 15-character num, the username and a timestamp; it
				// is RSA-encrypted with MyApplication.publickey and sent as the password field.
				JSONObject resobj = new JSONObject();
				resobj.put("num", Util.getRandomString(15));
				resobj.put("username", init_name);
				resobj.put("stamp",Util.getTimestamp(new Date(System.currentTimeMillis())));

				requestbody.put("num", Util.getRandomString(15));
				requestbody.put("lyqd", "android");
				requestbody.put("service", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				requestbody.put("stamp",Util.getTimestamp(new Date(System.currentTimeMillis())));
				requestbody.put("username", nsrkz[1]);
				requestbody.put("password", RSANew.encryptByPublicKey(resobj.toString(), MyApplication.publickey));

				String postStr = HttpConnection.post("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginAppH5.do",
						requestbody.toString());

				// The response's resultObj is replaced by the getUser address with that value as
				// its ticket; if parsing fails, result stays empty.
				JSONObject tmp = new JSONObject(postStr);
				try {
					tmp.put("resultObj", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?ticket="+tmp.getString("resultObj"));
					result = tmp.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Non-login URLs go through Constant.toServer before opening; a bad URL leaves
				// url1 null and the result empty.
				url1 = new URL(Constant.toServer(url));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (url1 != null) {
				try {
					HttpURLConnection conn = (HttpURLConnection) url1.openConnection();

					InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "utf-8");
					BufferedReader br = new BufferedReader(isr);

					String tmpString = null;
					while ((tmpString = br.readLine()) != null) {
						// Every line, the last included, gets a trailing newline.
						result = result + tmpString + "\n";
					}

					isr.close();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// the response may carry a login ticket, so only its size is logged
		Log.i("pxt", "response length: " + result.length());
		return result;
	}

	@Override
	protected void onProgressUpdate(String... progress) {

		Message msg = Message.obtain(handler, what, FLAG_UPDATE, 0, progress[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result);
		handler.sendMessage(msg);
	}
}
