/*
 * Runs an HTTP GET in the background through a client supplied by the caller and hands the result
 * to a Handler, either as text or as a decoded Bitmap. Because the caller's HttpClient is reused,
 * whatever state that client keeps carries across requests. setType must be called before execute
 * to switch to image mode; once the result message arrives, getBitmap returns the image.
 */
package com.zk.ydbsforhn.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class GetSessionLoader extends AsyncTask<String, String, String> {

	public static final int FLAG_UPDATE = 0;
	public static final int FLAG_RETURN = 1;
	public static final int FLAG_INIT = 2;
	
	/**
	 * "pic" selects image decoding and any other value reads text; a null value makes the equals
	 * call throw, which is caught and yields "".
	 */
	private String type = "";
	private Handler handler;
	private int what = FLAG_UPDATE;

	/**
	 * Written on the background thread in image mode, so it is only meaningful to read after the
	 * result message has arrived.
	 */
	private Bitmap bitmap;
	private HttpClient httpClient;

	public GetSessionLoader(Handler handler, HttpClient httpClient) {
		this.handler = handler;
		this.httpClient = httpClient;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	public Bitmap getBitmap() {
		return bitmap;
	}
	@Override
	protected String doInBackground(String... requestUrl) {

		if (requestUrl.length > 1) {
			// Parsed outside the try, so a non-numeric second argument throws and the task fails.
			what = Integer.parseInt(requestUrl[1]);
		}
       
		String strResult = "";
		String url = requestUrl[0];
		HttpGet request = new HttpGet(Constant.toServer(url));		
		
		try {
			// Goes through the shared client, so this request sees the state left by earlier ones.
			HttpResponse response = httpClient.execute(request);
			strResult = showResponseResult(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}

	// 解析httpresponse的对象，并返回string
	private String showResponseResult(HttpResponse response) {
		String strResult = "";
		if (null == response) {
			return strResult;
		}

		HttpEntity httpEntity = response.getEntity();
		try {
			
			if(type.equals("pic")){			
			    // The body stream goes to Util.readInputStreamToBitmap with 10240 as its second
			    // argument, and "00" is returned as the success marker instead of text.
			    bitmap = Util.readInputStreamToBitmap(httpEntity.getContent(),10240);
				return "00";
			}else{
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, as in text mode the body is one string.
				strResult = strResult + line;
			}
			System.out.println(strResult);
			}
		} catch (Exception e) {
			// On failure in either mode the result stays "", and in image mode bitmap keeps its
			// previous value.
			e.printStackTrace();
		}
		return strResult;
	}

	@Override
	protected void onProgressUpdate(String... progress) {

		Message msg = Message.obtain(handler, what, 0, 0, progress[0]);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(String result) {

		// In image mode obj is "00" on success, after which getBitmap holds the decoded image.
		Message msg = Message.obtain(handler, what, 1, 0, result);
		handler.sendMessage(msg);
	}

	private class MyHostnameVerifier implements HostnameVerifier {

		/**
		 * Defers every check to the platform's default hostname verifier.
		 */
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// 使用系统默认的主机名校验
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	private class MyTrustManager implements X509TrustManager {

		// 证书校验交给系统默认的 X509TrustManager
		private X509TrustManager platformTrustManager() throws CertificateException {
			// Initialises with a null KeyStore to load the system's default trusted certificates,
			// building a new factory on each call.
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			// Reached only when no X509TrustManager is offered, so callers get either a manager or
			// an exception.
			throw new CertificateException("no default X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				// Falls back to an empty issuer list, since this method cannot throw a checked
				// exception.
				return new X509Certificate[0];
			}
		}
	}

}
