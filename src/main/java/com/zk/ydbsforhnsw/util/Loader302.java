/*
 * Sends two POSTs in turn on one client from MyHttpClient.getNewHttpClient, on a background
 * thread. The first goes to a fixed getUser address with params[3] as its query string; the second
 * goes to params[0]. Both carry params[1] as a JSON body. Only the second response body, decoded
 * as UTF-8, is returned, and it reaches the Handler as one FLAG_RETURN message under the what code
 * parsed from params[2].
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class Loader302 extends AsyncTask< String, String, String > {
	
	private Handler handler=null;
	
	final String CONTENT_TYPE_TEXT_JSON = "application/json";
	
	public static final int FLAG_UPDATE=0;
	public static final int FLAG_RETURN=1;
	public static final int FLAG_INIT=2;
	
	private int what=FLAG_UPDATE;
	
	public Loader302(Handler h){
		handler=h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		
		// Unlike the other loaders, params[2] and params[3] are required here. With fewer than
		// four parameters, an uncaught ArrayIndexOutOfBoundsException is thrown before the try.
		what=Integer.parseInt(params[2]);
		
		String address_cookie="https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+params[3];
		
		try{
			String resp = "";
			
			// Both requests share this client, so the second runs with any state the client kept
			// from the first.
			HttpClient client = MyHttpClient.getNewHttpClient();
			
	        HttpPost httpPost = new HttpPost(address_cookie);
	        StringEntity se = new StringEntity(params[1], "utf-8");
	        se.setContentType(CONTENT_TYPE_TEXT_JSON);
	        httpPost.setEntity(se);
	        HttpResponse response = null;
	        try {
	            response = client.execute(httpPost);
	            // Neither status code is checked, so an error response's body is returned as the
	            // result.
	            response.getStatusLine().getStatusCode();
	            BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
	            StringBuffer sb = new StringBuffer("");
	            String line = "";
	            String NL = System.getProperty("line.separator");
	            while ((line = in.readLine()) != null) {
	                sb.append(line + NL);
	            }

	            // Aborting releases the first request's connection once its body has been fully
	            // read.
	            httpPost.abort();
	        	
		        String address = params[0];
				
		        HttpPost httpRequest = new HttpPost(address);

					httpRequest.setHeader("Content-Type", CONTENT_TYPE_TEXT_JSON+";charset=UTF-8");
						
					// StringEntity is repeatable, so the same body object can be sent a second
					// time.
					se.setContentType(CONTENT_TYPE_TEXT_JSON);
					httpRequest.setEntity(se);
					
					HttpResponse httpResponse = client.execute(httpRequest);						
					
					httpResponse.getStatusLine().getStatusCode();
					resp=EntityUtils.toString(httpResponse.getEntity(), "UTF-8");	
	            
	        } catch (Exception e1) {
	            e1.printStackTrace();
	        }
	        // If either request fails, resp stays "" and the handler receives an empty result.
	        result=resp;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i("pxt", result);
		return result;
				
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Message msg = Message.obtain(handler,this.what,0,0,values[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain(handler,this.what,FLAG_RETURN,0,result);
		handler.sendMessage(msg);
	}
}
