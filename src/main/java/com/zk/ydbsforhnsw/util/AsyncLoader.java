/*
 * Runs HttpConnection.post(url, body) on a background thread and reports back to a Handler under
 * the what code from an optional third parameter. Any HttpException text is sent first with arg1
 * 0, and the body follows with arg1 FLAG_RETURN; after a failure that body is "". For example,
 * execute(url, json, "2") sets what to 2, while a non-numeric third value throws
 * NumberFormatException out of doInBackground.
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpException;

public class AsyncLoader extends AsyncTask< String, String, String > {
	
	private Handler handler=null;
	
	public static final int FLAG_UPDATE=0;
	public static final int FLAG_RETURN=1;
	public static final int FLAG_INIT=2;
	
	private int what=FLAG_UPDATE;
	
	public AsyncLoader(Handler h){
		handler=h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result="";
		
		try{
			if(params.length>2){
				what=Integer.parseInt(params[2]);
			}
			result = HttpConnection.post(params[0], params[1]);
		}
		catch(HttpException e){
			publishProgress(e.toString());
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
}
