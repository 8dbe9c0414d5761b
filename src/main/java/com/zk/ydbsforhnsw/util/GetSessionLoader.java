/*
 * Fetches a URL with GET through a caller-supplied HttpClient on a background thread. The response
 * is read either as text or, when setType("pic") was called first, as a Bitmap kept in the loader.
 * The Handler gets one FLAG_RETURN message under the what code from an optional second parameter,
 * carrying the joined body, "00" after a picture load, or "" on any failure. The caller then reads
 * the image with getBitmap once that message arrives.
 */
package com.zk.ydbsforhnsw.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class GetSessionLoader extends AsyncTask< String, String, String > {

	private Handler handler=null;
	private HttpClient httpClient;
	
	public static final int FLAG_UPDATE=0;
	public static final int FLAG_RETURN=1;
	public static final int FLAG_INIT=2;
	
	private String type="";
	private int what=FLAG_UPDATE;
	
	/**
	 * Written on the worker thread, and only by "pic" loads, so it stays null for text loads.
	 */
	private Bitmap bitmap;
	
	public GetSessionLoader(Handler h,HttpClient hc){
		handler=h;
		httpClient=hc;
	}
	
	/**
	 * Must be called before execute, because doInBackground reads type on the worker thread. A
	 * null type makes type.equals throw inside showResponseResult; that error is caught and the
	 * result is "".
	 */
	public void setType(String t){
		type=t;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		
		// Parameters are the URL, then an optional what code as decimal text; a non-numeric value
		// throws NumberFormatException here, outside the try.
		if(params.length>1){
			what=Integer.parseInt(params[1]);
		}

		String address=params[0];

		HttpGet httpRequest = new HttpGet(address);
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// The status code is never checked, so an error page's body comes back like any other.
			result = showResponseResult(httpResponse);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private String showResponseResult(HttpResponse resp) {

		String result="";
		// A null response yields "" without touching the entity.
		if (null == resp) {
			return result;
		}
		HttpEntity httpEntity = resp.getEntity();

		try {
			if(!type.equals("pic")){
				InputStream input = httpEntity.getContent();
				
				BufferedReader br = new BufferedReader(new InputStreamReader(input));
				String str="";
				
				// readLine drops line breaks, so a body "a\nb" comes back as "ab".
				while ((str=br.readLine()) != null) {
					result+=str;
				}
				System.out.println(result);
			}
			else{
				bitmap=Util.readInputStreamToBitmap(httpEntity.getContent(),10240);
				// Set to "00" whenever readInputStreamToBitmap returns without throwing, whatever
				// bitmap it produced.
				result="00";
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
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
	

    private class MyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    private class MyHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
