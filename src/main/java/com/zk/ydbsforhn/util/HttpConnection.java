/*
 * Sends GET and POST requests to addresses passed through Constant.toServer and returns the
 * response body as a string. Several overloads share one lazily created DefaultHttpClient with
 * 15-second timeouts. One JSON overload builds its client through MyHttpClient.getNewHttpClient,
 * two methods use a client the caller passes in, and doPost creates a new DefaultHttpClient on
 * each call. Each request method returns the body only for status 200 and turns anything else,
 * including exceptions raised inside its try block, into an HttpException. shutdown closes the
 * shared client's connection manager and clears the field, so the next getInstance call builds a
 * fresh client.
 */
package com.zk.ydbsforhn.util;

import android.util.Log;

import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

	// 获得连接池实例 
	private static DefaultHttpClient instance = null;

	// singleton
	public static DefaultHttpClient getInstance() {
		// The client is built on first use and then reused by post(url, entity, other_entity),
		// get(strURL) and the GB2312 post overload until shutdown sets the field back to null.
		if (instance == null) {
			Log.v("pxt","instance is null");
			BasicHttpParams myParams = new BasicHttpParams();
			// Both values are milliseconds: 15000 allows 15 seconds to connect and 15 seconds of
			// socket inactivity while the response is read.
			HttpConnectionParams.setConnectionTimeout(myParams, 15000); 
			HttpConnectionParams.setSoTimeout(myParams, 15000);
			instance = new DefaultHttpClient(myParams);
		}
		return instance;
	}


	/**
	 * 通过post方法，发请求
	 * @param url  http address
	 * @param entity  请求内容
	 * @param other_entity  另一个请求内容，会被entity覆盖
	 * @return http响应的内容
	 * @throws HttpException
	 */
	public static String post(String url, HttpEntity entity, HttpEntity other_entity) throws HttpException{
		String result = "";
		HttpResponse resp = null;
		HttpPost post = new HttpPost(Constant.toServer(url));  
		try {
			if(null != other_entity){
				Log.d("pxt", "params setted:"+other_entity); 				
				post.setEntity(other_entity);
			}
			// setEntity replaces whatever entity was set before, so when both arguments are
			// non-null only entity is sent.
			post.setEntity(entity);
			DefaultHttpClient client = getInstance();
			resp = client.execute(post);
			int statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == 200){
				HttpEntity entity1 = resp.getEntity();  
				// Without a charset argument, EntityUtils uses the charset declared in the
				// response's Content-Type, or ISO-8859-1 when none is declared.
				result = EntityUtils.toString(entity1);
				return result;
			} else {
				Log.v("pxt", "statusCode="+statusCode);
				throw new HttpException(String.valueOf(statusCode));
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpException("IOException");
		}				
	}

    /**
     * 通过post方法，发请求
     * @param strURL  http address
     * @param params  输入json对象
     * @return http响应的内容
     * @throws HttpException
     */
    public static String post(String strURL, String params) throws HttpException{
        String result = "";
        HttpResponse resp = null;
        HttpPost post = new HttpPost(Constant.toServer(strURL));
        // The JSON content type is set as a header because the StringEntity below is created
        // without one.
        post.setHeader("Content-type", "application/json");
        String ticket="ticket=<TICKET>";
        // Every request sent through this overload carries this fixed "ticket" header.
        post.setHeader("ticket", ticket);


        try {
            // The "utf-8" argument makes the JSON string travel as UTF-8 bytes regardless of the
            // platform default.
            post.setEntity(new StringEntity(params, "utf-8"));
            // Each call gets a new client from MyHttpClient instead of the shared instance, so
            // shutdown does not affect it.
            HttpClient client = MyHttpClient.getNewHttpClient();
            resp = client.execute(post);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == 200){
                HttpEntity entity1 = resp.getEntity();
                result = EntityUtils.toString(entity1);
                return result;
            } else {
                Log.v("pxt", "statusCode="+statusCode);
                throw new HttpException(String.valueOf(statusCode));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException("IOException");
        }
    }

    /**
     * 通过post方法，发请求
     * @param strURL  http address
     * @param params  输入json对象
     * @param http_client  client
     * @return http响应的内容
     * @throws HttpException
     */
    public static String post(String strURL, String params, HttpClient http_client) throws HttpException{
        String result = "";
        HttpResponse resp = null;
        HttpPost post = new HttpPost(Constant.toServer(strURL));
        post.setHeader("Content-type", "application/json");


        try {
            post.setEntity(new StringEntity(params, "utf-8"));
            // The caller owns this client, and this method does not shut it down.
            HttpClient client = http_client;
            resp = client.execute(post);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == 200){
                HttpEntity entity1 = resp.getEntity();
                result = EntityUtils.toString(entity1);
                return result;
            } else {
                Log.v("pxt", "statusCode="+statusCode);
                throw new HttpException(String.valueOf(statusCode));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpException("IOException");
        }
    }

	/**
	 * 通过get方法，发请求
	 * @param strURL 请求的url地址
	 * @return 返回的响应内容
	 * @throws HttpException
	 */
	public static String get(String strURL, HttpClient client) throws HttpException{
		String res = "";
		HttpGet get = new HttpGet(Constant.toServer(strURL));
		HttpResponse resp = null;

		try {
				// The request runs on the caller's client, so its timeouts and cookies apply
				// rather than those of the shared instance.
				resp = client.execute(get);
				int statusCode = resp.getStatusLine().getStatusCode();
				if (statusCode == 200){
					HttpEntity entity1 = resp.getEntity();  
					res = EntityUtils.toString(entity1);
					return res;					
				} else {
					Log.v("pxt", "statusCode="+statusCode);
					throw new HttpException(String.valueOf(statusCode));
				}
		} catch (Exception e) {			
			e.printStackTrace();
			throw new HttpException("IOException");
		}
	}
	public static String get(String strURL) throws HttpException {
		String res = "";
		HttpGet get = new HttpGet(Constant.toServer(strURL));
		HttpResponse resp = null;

		try {

			// This uses the shared client with its 15-second timeouts, recreated here if shutdown
			// cleared it.
			DefaultHttpClient client = getInstance();

			resp = client.execute(get);
			int statusCode = resp.getStatusLine().getStatusCode();
			if (statusCode == 200){
				HttpEntity entity1 = resp.getEntity();
				res = EntityUtils.toString(entity1);
				return res;
			} else {
				Log.v("pxt", "statusCode="+statusCode);
				throw new HttpException(String.valueOf(statusCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpException("IOException");
		}
	}
	
	public static String post(String strURL, String params, HttpEntity other_entity) throws HttpException{
		try {
			// The body is encoded as GB2312 bytes and then sent through post(url, entity,
			// other_entity), which ignores other_entity because entity is non-null.
			StringEntity entity = new StringEntity(params,"GB2312");
			return post(strURL, entity, other_entity);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
			throw new HttpException("IOException");
		}
	}


    /**
    * 描述：执行网络访问.
    * @param apiUrl the api url
    * @param params the params
    * @return the string
    * @throws HttpException
    */

    public static String doPost(String apiUrl, List<BasicNameValuePair> params) throws HttpException {
       // This method uses a new client with default parameters on every call, not the shared
       // instance with its 15-second timeouts.
       HttpPost httpRequest =new HttpPost(Constant.toServer(apiUrl)); 
       HttpClient httpclient = new DefaultHttpClient();//定义并创建HttpClient对象   
       HttpResponse response;
       String strResult ="";
	try {
	       // The pairs become an application/x-www-form-urlencoded body; for example, ("a","1")
	       // and ("b","x y") encode as a=1&b=x+y.
	       httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8")); 
		   //发送请求并等待响应
	       response = httpclient.execute(httpRequest);
	       //读取服务器响应
	       int statusCode = response.getStatusLine().getStatusCode();
           if(statusCode == HttpStatus.SC_OK){
	    	   strResult = EntityUtils.toString(response.getEntity()); 
           } else {
        	   throw new HttpException(String.valueOf(statusCode));
           }
	} catch (Exception e) {
		e.printStackTrace();
		// Unlike the other methods, this one keeps the original message, so a 404 response reaches
		// the caller as an HttpException with the message "404".
		throw new HttpException(e.getMessage());
	}  

       return strResult;
    }	

	public static void shutdown(){
		if(instance != null){
			Log.v("pxt","shutdown connections...");
			// Shutting down the connection manager closes all pooled connections of the shared
			// client.
			instance.getConnectionManager().shutdown();
			// Clearing the field makes the next getInstance call build a new client rather than
			// reuse the closed one.
			instance = null;
		}
	}

}
