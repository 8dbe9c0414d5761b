/*
 * Wraps Apache HttpClient calls that return the response body as a String and throw HttpException
 * on failure. A lazily built, shared DefaultHttpClient with 15-second timeouts serves get(url) and
 * the entity-based post. The other overloads use a client passed in by the caller, a fresh one
 * from MyHttpClient, or a new DefaultHttpClient. shutdown closes the shared client and clears it,
 * so the next getInstance builds a new one.
 */
package com.zk.ydbsforhnsw.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

	/**
	 * Null before the first getInstance call and again after shutdown.
	 */
	private static DefaultHttpClient instance = null;
	
	/**
	 * The timeouts are applied only when the client is built; later calls return that same object
	 * unchanged.
	 */
	public static DefaultHttpClient getInstance() {
		if(instance == null){
			Log.v("pxt","instance is null");
			HttpParams httpParameters = new BasicHttpParams();
			// 设置超时
			int timeoutConnection = 15000;
			// The connect timeout limits how long a connection attempt may take. setSoTimeout
			// limits each wait for incoming data, not the whole transfer, so a slow but steady
			// download is not cut off.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// 设置参数
			instance = new DefaultHttpClient(httpParameters);
		}
			
		return instance;
	}
	
	/**
	 * Returns the body only for status 200.
	 */
	public static String get(String url) throws HttpException{	

		HttpGet httpRequest = new HttpGet(url);
		
		try {
			HttpResponse httpResponse = getInstance().execute(httpRequest);
			
			int statusCode = 0;
			statusCode =  httpResponse.getStatusLine().getStatusCode();			

			if(statusCode != 200){
				Log.v("pxt","statusCode="+statusCode);
				
				throw new HttpException(String.valueOf(statusCode));
			}
			else
				return EntityUtils.toString(httpResponse.getEntity()); 
			
		}
		catch (Exception e) {
			// This catch also takes the HttpException thrown for a non-200 status. Every failure,
			// for example a 404, therefore reaches the caller as HttpException("IOException"), and
			// the code appears only in the log.
			e.printStackTrace();
			
			throw new HttpException("IOException"); 
		}
	}
	
	/**
	 * Same as get(url), but runs on the caller's client, so any state that client holds applies to
	 * the request.
	 */
	public static String get(String url,HttpClient hc) throws HttpException{	

		HttpGet httpRequest = new HttpGet(url);
		
		try {
			HttpResponse httpResponse = hc.execute(httpRequest);
			
			int statusCode = 0;
			statusCode =  httpResponse.getStatusLine().getStatusCode();			

			if(statusCode != 200){
				Log.v("pxt","statusCode="+statusCode);
				
				throw new HttpException(String.valueOf(statusCode));
			}
			else
				return EntityUtils.toString(httpResponse.getEntity()); 
			
		}
		catch (Exception e) {
			e.printStackTrace();
			
			throw new HttpException("IOException"); 
		}
	}

	/**
	 * Sends the string as a UTF-8 body with a JSON content type through hc; failures collapse to
	 * HttpException("IOException") as in get.
	 */
	public static String post(String url, String xmlData,HttpClient hc) throws HttpException {
		

        HttpPost httpRequest = new HttpPost(url);
        httpRequest.setHeader("Content-type", "application/json");
        
		try {			
            StringEntity se = new StringEntity(xmlData, "utf-8");
	        httpRequest.setEntity(se);

	        HttpResponse httpResponse = hc.execute(httpRequest);
	        int respcode=httpResponse.getStatusLine().getStatusCode();
    		
    		if(respcode!=200){
    			Log.v("pxt","statusCode="+respcode);
    			
    			throw new HttpException(String.valueOf(respcode));
    		}
    		else{
    			return EntityUtils.toString(httpResponse.getEntity());  
    		}
	        
		} catch (Exception e) {
			e.printStackTrace();
			
			throw new HttpException("IOException"); 
		}  
	}
	
	/**
	 * Adds the ticket header and runs on a client newly obtained from
	 * MyHttpClient.getNewHttpClient on every call, so nothing is shared with the getInstance
	 * client.
	 */
	public static String post(String url, String xmlData) throws HttpException {
		

        HttpPost httpRequest = new HttpPost(url);
        httpRequest.setHeader("Content-type", "application/json");
        httpRequest.setHeader("ticket", "ticket=YOUR_SERVICE_TICKET");
        
		try {			
            StringEntity se = new StringEntity(xmlData, "utf-8");
	        httpRequest.setEntity(se);

	        HttpClient hcc = MyHttpClient.getNewHttpClient();
	        
	        HttpResponse httpResponse = hcc.execute(httpRequest);
	        int respcode=httpResponse.getStatusLine().getStatusCode();
    		
    		if(respcode!=200){
    			Log.v("pxt","statusCode="+respcode);
    			
    			throw new HttpException(String.valueOf(respcode));
    		}
    		else{
    			return EntityUtils.toString(httpResponse.getEntity());  
    		}
	        
		} catch (Exception e) {
			e.printStackTrace();
			
			throw new HttpException("IOException"); 
		}  
	}
	
	/**
	 * Encodes the string as GB2312, not UTF-8, and sets no Content-type header; an encoding error
	 * becomes HttpException("IOException").
	 */
	public static String post(String url, String xmlData, HttpEntity params) throws HttpException {
		

		StringEntity se;
		try {			
			se = new StringEntity(xmlData, "GB2312");
			
			return post(url,  se, params);
		} 
		catch(final UnsupportedEncodingException e){
			e.printStackTrace();
			
			throw new HttpException("IOException"); 
		}
        
	}
	
	public static String post(String url, HttpEntity xmlData, HttpEntity params) throws HttpException {
		

        HttpPost httpRequest = new HttpPost(url);
        
		try {			
			if(params!=null){
				Log.d("pxt", "params setted:"+params);
				httpRequest.setEntity(params);
			}
			
	        httpRequest.setEntity(xmlData);
	        // Runs on the shared client, so the 15-second timeouts apply.
	        HttpResponse httpResponse = getInstance().execute(httpRequest);  
	        int respcode=httpResponse.getStatusLine().getStatusCode();
	        
	        if(respcode!=200){
    			Log.v("pxt","statusCode="+respcode);
    			
    			throw new HttpException(String.valueOf(respcode));
    		}
    		else
    			return EntityUtils.toString(httpResponse.getEntity());  
		}
		catch(Exception e){
			e.printStackTrace();
			
			throw new HttpException("IOException"); 
		}
	}
	
	
	
	/**
	 * Sends the fields as a UTF-8 form body on a new DefaultHttpClient, without the 15-second
	 * timeouts. Unlike the other methods, it rethrows with the caught exception's message: a 500
	 * status yields HttpException("500"), and an I/O error keeps its own message.
	 */
	public static String doPost(String Url, List<BasicNameValuePair> mParams) throws HttpException{
        HttpPost mPost = new HttpPost(Url);
        HttpClient mClient = new DefaultHttpClient();
        try {
            mPost.setEntity(new UrlEncodedFormEntity(mParams, "utf-8"));
            HttpResponse mResponse = mClient.execute(mPost);
            int mStatuCode = mResponse.getStatusLine().getStatusCode();
            if (mStatuCode == 200) {
                return EntityUtils.toString(mResponse.getEntity()); 
            }
            else
            	throw new HttpException(String.valueOf(mStatuCode));
        } catch (Exception e) {
            e.printStackTrace();
            
            throw new HttpException(e.getMessage()); 
        }
    }
	
	/**
	 * A second call does nothing, because instance is already null.
	 */
	public static void shutdown() {
	        if (instance != null) {
	                Log.v("pxt","shutdown connections...");
	                instance.getConnectionManager().shutdown();
	                // 清空
	                instance = null;
	        }
	}
}
