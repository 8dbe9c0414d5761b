/*
 * Runs two requests on a background thread through one shared HttpClient and hands the second
 * reply to a Handler. The first is a GET to the getUser address with params[3] as its query; its
 * body is read and printed but never returned. The second is a POST to params[0] with params[1] as
 * a UTF-8 JSON body, and its body becomes the result. The result goes back on the UI thread as a
 * Message whose what is parsed from params[2] and whose arg1 is FLAG_RETURN. This lets one Handler
 * tell several loaders' replies apart.
 */
package com.zk.ydbsforhnsw.util;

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

/**
 * 异步post请求
 */
public class PostLoader extends AsyncTask<String, String, String> {

	
	/**
	 * Holds the caller's code, set in doInBackground before any message is sent; it stays 0 until
	 * then.
	 */
	private int what = 0;
	private Handler handler;
	public final static int FLAG_UPDATE = 0;  //进度数据更新标志
	public final static int FLAG_RETURN = 1;  //进度数据返回标志
	public final static int FLAG_INIT = 2;  //进度数据初始标志
	
	private HttpClient httpClient;   //客户端对象
	final String CONTENT_TYPE_TEXT_JSON = "application/json"; //json数据格式
	
	public PostLoader(Handler handle){
		// The GET and the POST in doInBackground both use this client, so any state it keeps from
		// the GET, such as cookies, is there for the POST.
		httpClient = MyHttpClient.getNewHttpClient();  //初始化客户端
		handler = handle;
	}


	@Override
	protected String doInBackground(String... params) {  //发送post 请求地址
		String strReturn = "";
		// Needs at least four params; a non-numeric params[2] throws here, outside any catch, and
		// the exception leaves doInBackground.
		what = Integer.parseInt(params[2]);
		String url= params[0];
		
		
		//带cookie请求当前用户信息
	    HttpGet httpget = new HttpGet("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+params[3]);
	    
	    try {
	    	// A failure of this GET is only printed; the POST still runs.
	    	HttpResponse response = httpClient.execute(httpget);
	    	showResponseResult(response);
        }catch(Exception ex){
				ex.printStackTrace();
		}	
	    
	    //发送post请求
	    try {
	    	HttpPost httpRequest =new HttpPost(url);
	    	httpRequest.setHeader("Content-type", CONTENT_TYPE_TEXT_JSON);
			
			try {
				StringEntity entity = new StringEntity(params[1], "utf-8");
				httpRequest.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Any status other than 200 becomes an HttpException, which the catch below
				// handles, so strReturn stays "".
				if (statusCode != HttpStatus.SC_OK) {
					Log.v("pxt", "statusCode=" + statusCode);
					throw new HttpException(String.valueOf(statusCode));
				} else {
					strReturn = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This rethrow is caught by the outer catch, so every failure ends with the task
				// returning the empty string.
				throw new HttpException("IOException");
			}
	    } catch (Exception e) {
			e.printStackTrace();
		}
	    Log.i("pxt", strReturn);
		return strReturn;
	}
	
	/**
	 * Joins the body's lines with their line breaks dropped, so "a\nb" becomes "ab". Returns ""
	 * for a null response, and whatever was read so far if an exception occurs.
	 */
	private String showResponseResult(HttpResponse response) {
		String result = "";
		if (null == response) { 
			return result; 
		} 
		HttpEntity httpEntity = response.getEntity();
		try { 
			InputStream inputStream = httpEntity.getContent(); 
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream)); 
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
		// arg1 FLAG_UPDATE marks an intermediate value, with values[0] carried as obj.
		Message msg = Message.obtain(handler, what, FLAG_UPDATE,0, values[0]);
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground; result is "" on any failure, so handlers
		// must expect an empty string.
		Message msg = Message.obtain(handler, what, FLAG_RETURN,0, result);
		handler.sendMessage(msg);
	}

}
