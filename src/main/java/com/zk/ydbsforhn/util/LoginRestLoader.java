/*
 * Runs HttpConnection.post(url, json) on a background thread; that method adds the JSON content
 * type and the ticket header. The response body is passed to the handler in onPostExecute, keyed
 * by the action id from params[1].
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpException;

/**
 * 通用的请求类
 * 
 * 该类是一个AsyncTask子类，调用者可以通过它在后台线程向url提交json内容。
 * 调用者需要的参数为：
 * execute(resource url, description id, json content)
 * 第一个参数为请求地址，第二个指定该线程对应的动作，调用者可以利用该id在UI线程指定下一步动作，第三个为提交的内容。
 */
public class LoginRestLoader extends AsyncTask<String, String, String>{
	private Handler handler;
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	private int what = FLAG_UPDATE;
	
	public LoginRestLoader(Handler h) {		
		handler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// With a single argument, what stays at FLAG_UPDATE, yet params[2] is still read below, so
		// execute needs three values.
		if(params.length > 1)
			what = Integer.parseInt(params[1]);
		String action = params[0];
		try {
			result = HttpConnection.post(action, params[2]);
		          		
		} catch (HttpException e) {			
			// After an HttpException the result stays empty, so the handler receives an empty
			// string as the failure signal.
			e.printStackTrace();
		}
		Log.i("pxt",result);
		return result;
	}
	
    @Override  
    protected void onProgressUpdate(String... values) {  
      Message msg = Message.obtain(handler, what,FLAG_UPDATE, 0, values[0]);
      handler.sendMessage(msg);
    }  
	
	@Override
	protected void onPostExecute(String result) {
		// The handler receives the action id as what, FLAG_RETURN as arg1 and the body as obj.
		Message msg = Message.obtain(handler, what,FLAG_RETURN, 0, result);
		handler.sendMessage(msg);
	}

}
