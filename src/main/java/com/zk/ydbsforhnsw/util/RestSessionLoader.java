/*
 * Runs a request on a background thread through an HttpClient supplied by the caller, so state
 * that client keeps carries across loaders that share it. A url containing the encodelogin path
 * becomes a login POST. The phone number and mm are RSA-encrypted with an embedded public key and
 * posted as JSON, together with the service taken from the url's query. Any other url is fetched
 * with HttpConnection.get on the same client. The reply, or "" on failure, is sent to the Handler
 * under what from params[1].
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

/*
 *异步Rest请求数据类，使用传入的HttpClient保持会话
 *
 * */
public class RestSessionLoader extends AsyncTask<String, String, String> {
	private int what = 0;
	private Handler handler;

	public final static int FLAG_UPDATE = 0; // 进度数据更新标志
	public final static int FLAG_RETURN = 1; // 进度数据返回标志
	public final static int FLAG_INIT = 2; // 进度数据初始标志

	private HttpClient httpClient;

	public RestSessionLoader(Handler handle, HttpClient client) {
		handler = handle;
		httpClient = client;
	}

	@Override
	protected String doInBackground(String... params) {
		String strReturn = "";
		if (params.length > 1)
			what = Integer.parseInt(params[1]); // 设置标志位
		String url = params[0];
		// 如果请求的是登录
		if (url.indexOf("/zjgfdzswj/Login/encodelogin.do") != -1) {
			String mm;
			if (params.length > 2) {
				mm = params[2];
			} else {
				mm = MyApplication.mm;
			}
			String publickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKRjqvZrVffhtgtu96a9fw413O0zXR/rTJffpFTixAFeipMKsDnUL/g4T18+0kFI40Y6u8cH4OirRbAm+za8nx6xdsWt/W7/rD2r2xIG8oWaBSJzC7IFshDAaLJ2FxGKahsvqAwTIRi65HgjTyc2YYq6L3/Ez8Nuu4piaUYfDSFQIDAQAB";
			String a = url.split("\\?")[1];
			String[] arrayphone = a.split("&");
			// Expects the phone number as the first query pair and the service as the second, so
			// "?userName=138&service=S" gives b = "138" and service "S". A missing '?' or '=' in
			// the first pair throws here, uncaught.
			String b = arrayphone[0].split("=")[1];// 从链接中取出手机号
			String phone = "";
			String pwd = "";
			try {
				phone = RSAUtil.encryptByPublicKey(b, publickey);// 将手机号和密码加密
				pwd = RSAUtil.encryptByPublicKey(mm, publickey);
			} catch (Exception e1) {
				// If encryption fails, phone or pwd stays "" and the login is still posted with
				// that value.
				e1.printStackTrace();
			}
			JSONObject obj = new JSONObject();
			try {
				obj.put("userName", phone);
				obj.put("passWord", pwd);
				// A query with no second pair throws here and is caught, so nothing is posted and
				// "" is returned.
				obj.put("service", arrayphone[1].split("=")[1]);

				strReturn = HttpConnection
						.post("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=",
								obj.toString(), httpClient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Uses the caller's client, so a session set up by an earlier login through the
				// same client applies to this GET.
				strReturn = HttpConnection.get(url, httpClient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i("pxt", strReturn);
		return strReturn;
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
