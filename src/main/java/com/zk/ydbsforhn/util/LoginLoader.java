/*
 * Posts params[1] as the raw request body to Constant.toServer(params[0]) through
 * HttpURLConnection and reads the reply as UTF-8 text. params[2] is parsed into the Message what
 * code. onPostExecute passes the text to the handler with arg1 set to FLAG_RETURN. Any exception,
 * including an error status, leaves the result as an empty string.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginLoader extends AsyncTask<String, String, String>{
	private Handler handler;
	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	private int what = FLAG_UPDATE;
	
	public LoginLoader(Handler h) {
		handler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// This parsing happens before the try block, so a non-numeric params[2] escapes
		// doInBackground.
		what = Integer.parseInt(params[2]);
		String action = params[0];
		try {
			URL url = new URL(Constant.toServer(action));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true); 
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");//Post请求必须大写
			connection.setRequestProperty("Charset", "UTF-8");
			//获取输出流
			OutputStream os= connection.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// writeBytes keeps only the low eight bits of each char, so the body arrives unchanged
			// only when it is ASCII.
			dos.writeBytes(params[1]);
			dos.flush();
			dos.close();
			
			// The code is only printed; for a status of 400 or above, getInputStream below throws,
			// and the result stays empty.
			int resultCode=connection.getResponseCode();
			System.out.println("resultCode=="+resultCode);
			 StringBuffer sb=new StringBuffer();
			
			 String readLine=new String();
	            BufferedReader responseReader=new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
	            while((readLine=responseReader.readLine())!=null){
	                // Each line gets a trailing newline, so a non-empty result always ends with
	                // one.
	                sb.append(readLine).append("\n");
	            }
	            responseReader.close();
	            
	            result=sb.toString();
			
		} catch (Exception e) {			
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
		// obj holds the response text, or an empty string after any exception.
		Message msg = Message.obtain(handler, what,FLAG_RETURN, 0, result);
		handler.sendMessage(msg);
	}

}
