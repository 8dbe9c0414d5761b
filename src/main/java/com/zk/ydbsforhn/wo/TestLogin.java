/*
 * Standalone command-line check that posts to a fixed bind URL through a shared HttpClient and
 * prints the result. If the server answers with a temporary redirect, it reads the Location
 * header, prints it and the status, posts again to that location with one extra query parameter,
 * and prints the second status. The body of whichever response came last is read as UTF-8 and
 * printed, and main prints any exception.
 */
package com.zk.ydbsforhn.wo;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class TestLogin {
	private static HttpClient instance;
	
	public static void main(String[] args) {
		try {
			login(getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Creates the client lazily on the first call, with 15-second connect and read timeouts, and
     * returns that same instance on every later call.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            instance = new DefaultHttpClient(params);
        }
        return instance;
    }
	
	public static void login(HttpClient client)throws Exception{
		String url="http://203.0.113.10/dzswj/bind/bindNsrxx.do?SERVICE_TICKET_PLACEHOLDER";
		HttpPost httppost = new HttpPost(url);
		// The POST carries only this header and no body.
		httppost.setHeader("Content-Type", "application/json;charset=UTF-8");
		
		HttpResponse response = client.execute(httppost);
		int statusCode = response.getStatusLine().getStatusCode();
		
		// 重定向时请求跳转后的地址
		if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
        {
            Header locationHeader = response.getFirstHeader("location");
            String location = locationHeader.getValue();  
            System.out.println(location);
            System.out.println(statusCode);
            HttpPost request = new HttpPost(location+"?a=bbb");  
            request.setHeader("Content-Type", "html/text;charset=UTF-8");
            response = client.execute(request);  
            int statusCo = response.getStatusLine().getStatusCode();
            System.out.println("login"+statusCo);
        }
		String jsonString =  EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		System.out.println(jsonString);
	}
}
