/*
 * Sends a JSON POST with a fixed ticket header through a caller-supplied HttpClient on a
 * background thread. Results reach the Handler under the what code from an optional third
 * parameter: error text with arg1 0, then the body, or "" after a failure, with arg1 FLAG_RETURN.
 * Because the client is passed in, several loaders can share whatever that client keeps between
 * requests.
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class AsyncSessionLoader extends AsyncTask< String, String, String > {

	private Handler handler=null;
	private HttpClient httpClient;
	
	public static final int FLAG_UPDATE=0;
	public static final int FLAG_RETURN=1;
	public static final int FLAG_INIT=2;
	
	private int what=FLAG_UPDATE;
	
	/**
	 * The client is used as given and never shut down here, so its lifetime belongs to the caller.
	 */
	public AsyncSessionLoader(Handler h,HttpClient hc){
		handler=h;
		httpClient=hc;
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		
		try{
			if(params.length>2){
				what=Integer.parseInt(params[2]);
			}
			
			String address = params[0];
	        
	        HttpPost httpRequest = new HttpPost(address);
	        httpRequest.setHeader("Content-type", "application/json");
	        httpRequest.setHeader("ticket", "ticket=YOUR_SERVICE_TICKET");
	        
    		try {    			
    			
	            // The body string is encoded as UTF-8, matching the JSON content type set above.
	            StringEntity se = new StringEntity(params[1], "utf-8");
		        httpRequest.setEntity(se);

		        HttpResponse response = httpClient.execute(httpRequest);  
		        int respcode=response.getStatusLine().getStatusCode();
	    		
	    		if(respcode!=200){
	    			Log.v("pxt","statusCode="+respcode);
	    			
	    			throw new HttpException(String.valueOf(respcode));
	    		}
	    		else{
	    			result = EntityUtils.toString(response.getEntity());
	    		}
	        } catch (Exception e) {
				e.printStackTrace();
				
				throw new HttpException("IOException");
			}
			
		}
		catch(HttpException e){
			publishProgress(e.toString());
		}
		
		// After a failure result is still "", so onPostExecute sends an empty FLAG_RETURN message
		// after the error message.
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
