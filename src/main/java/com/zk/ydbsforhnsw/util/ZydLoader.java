/*
 * Runs a two-step exchange off the main thread: it asks the login endpoint for a ticket for the
 * service in params[0], then posts an XML body built by Util.getZydXml from params[1], that
 * service and the ticket, and returns the reply text. The handler receives the result as a Message
 * whose what is params[2] and whose arg1 is 1 for the final result or 0 for progress values. A
 * failure before the ticket is found yields an empty string.
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ZydLoader extends AsyncTask<String, String, String>{
	/**
	 * Set from params[2] in doInBackground before any message is sent; both main-thread callbacks
	 * read it as Message.what.
	 */
	private int what=0;
	public static final int FLAG_UPDATE=0;
	public static final int FLAG_RETURN=1;
	public static final int FLAG_INIT=2;
	private Handler handler;
	public ZydLoader(Handler handler){
		this.handler=handler;
	}
	@Override
	protected String doInBackground(String... params) {
		String robHtml = "";  
		what=Integer.parseInt(params[2]);
		URL url = null;
		MyApplication share = MyApplication.share;
		String str="https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+
                "&service="+params[0];
		// If the address cannot be built, url stays null and robHtml stays empty, so the JSON
		// parse below fails and the task returns an empty string.
		try {
			url = new URL(str);
		} catch (Exception e) {

		}
		if (url != null) {
			try {
				//使用HttpURLConnection打开连接  
				HttpURLConnection urlConn = (HttpURLConnection) url  
		        .openConnection();  
		        InputStreamReader in = new InputStreamReader(urlConn.getInputStream(),"utf-8");  
		        BufferedReader buffer = new BufferedReader(in);  
		        String inputLine = null;  
		          
		        while (((inputLine = buffer.readLine()) != null)) {   
		            robHtml += inputLine + "\n";  
		        }  
		        in.close();  
		        urlConn.disconnect(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String ticket="";
		try {
			JSONObject obj=new JSONObject(robHtml);
			String resultCode=obj.optString("resultCode");
			if(resultCode.equals("000000")){
				String resultObj = obj.optString("resultObj");
				// Example: a resultObj of "x?ticket=AB" splits into "x" and "ticket=AB", then into
				// "ticket" and "AB", so ticket is "AB". resultObj needs a '?' followed by an '=',
				// or the indexing throws.
				String[] ss=resultObj.split("[?]");
				String[] tt=ss[1].split("=");
				ticket=tt[1];
			}else{
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		String response = "";
		
		String xml = Util.getZydXml(params[1], params[0],ticket);

		try {
			URL url2 = new URL("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do");
			HttpURLConnection http = (HttpURLConnection) url2.openConnection();
			http.setDoOutput(true);
			http.setDoInput(true);
			http.setUseCaches(false);
			http.setRequestMethod("POST");
			http.setRequestProperty("Charset", "UTF-8");
			DataOutputStream os = new DataOutputStream(http.getOutputStream());
			// writeBytes sends only the low eight bits of each char, so the body goes out
			// unchanged only for characters up to U+00FF.
			os.writeBytes(xml);
			os.flush();
			os.close();
			int resultCode = http.getResponseCode();
			System.out.println("resultCode==" + resultCode);
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(
					http.getInputStream(), "UTF-8"));
			String line = null;
			// 开始读取
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
			response = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("pxt", response);
		return response;
	}
	@Override
	protected void onProgressUpdate(String... values) {
		Message msg = Message.obtain(handler, what, 0, 0, values[0]);
        handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain(handler, what, 1, 0, result);
        handler.sendMessage(msg);
	}
}
