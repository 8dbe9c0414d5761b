/*
 * Runs an HTTP POST on a background thread and returns the response to the Handler given at
 * construction, as a Message. The message's what is the caller's request code, and its arg1 is
 * FLAG_UPDATE for progress or FLAG_RETURN for the final result. Callers pass three values: the
 * URL, the request code as a decimal string, and the POST body.
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpException;

public class LoginRestLoader extends AsyncTask<String, String, String> {
    private Handler handler;
    private int what = 0;

    public static final int FLAG_UPDATE = 0;
    public static final int FLAG_RETURN = 1;
    public static final int FLAG_INIT = 2;

    public LoginRestLoader(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = "";
        // what stays 0 unless a second parameter is given; e.g. execute(url, "5", body) makes
        // every message carry what 5.
        if (params.length > 1)
            what = Integer.parseInt(params[1]);
        String url = params[0];
        try {

            response = HttpConnection.post(url, params[2]);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        Log.i("pxt", response);
        return response;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        Message msg = Message.obtain(handler, what, FLAG_UPDATE, 0, values[0]);
        handler.sendMessage(msg);
    }

    @Override
    protected void onPostExecute(String result) {
        Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result);
        handler.sendMessage(msg);
    }


}
