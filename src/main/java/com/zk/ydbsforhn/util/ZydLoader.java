/*
 * Performs the same login-then-POST exchange as a background task with the same Handler messages,
 * but it differs in two ways. The login sends only the stored account MyApplication.share.sjh,
 * with no password. The value passed to Util.getZydXml is cut out of the resultObj URL rather than
 * used whole.
 */
package com.zk.ydbsforhn.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZydLoader extends AsyncTask<String,String,String> {
    public static final int FLAG_UPDATE = 0;
    public static final int FLAG_RETURN = 1;
    public static final int FLAG_INIT = 2;
    private Handler handler;
    private int what = 0;
    public ZydLoader(Handler handler){
        this.handler=handler;
    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[2] must parse as an integer. It is stored because onProgressUpdate and
        // onPostExecute read it on the UI thread as the message what.
        what = Integer.parseInt(strings[2]);
        URL url = null;
        String response = "";
        // userName and service are URL-encoded, so spaces become "+" and "&" becomes "%26".
        String url2 = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+encodeParam(MyApplication.share.sjh)+"&service="+encodeParam(strings[0]);
        try {
            url = new URL(Constant.toServer(url2));
        }catch(Exception e){

        }
        // When the URL could not be built, response stays "". The JSON parse below then fails, and
        // the method returns "".
        if(url!=null){
            try {
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(),"utf-8");
                BufferedReader bufferedReader = new BufferedReader(in);
                String line;
                while((line = bufferedReader.readLine())!=null){
                    response+=line+"\n";
                }
                in.close();
                urlConnection.disconnect();
            }catch(IOException e){
                e.printStackTrace();
            }
        }

        String ticket = "";
        try {
            JSONObject res = new JSONObject(response);
            // Any resultCode other than "000000", including an absent one read as "", ends the
            // task with an empty result.
            if (!res.optString("resultCode").equals("000000")) {
                return "";
            }
            String resNull = res.optString("resultObj");
            // The extraction takes the text after the first "?", then the text after the first
            // "=". For example, "host/path?t=abc" gives "abc", and "host/path?t=abc&u=1" gives
            // "abc&u". Both splits must yield an index 1. Only JSONException is caught here.
            ticket = resNull.split("[?]")[1].split("=")[1];
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        String xmlForm = Util.getZydXml(strings[1],strings[0],ticket);

        //返回的数据
        String info = "";
        String url3 = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do";
        DataOutputStream wr = null;
        try {
            URL u = new URL(Constant.toServer(url3));
            HttpURLConnection con = (HttpURLConnection) u.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Charset", "UTF-8");
            wr = new DataOutputStream(con.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so the body must hold chars
            // below 256 to arrive as built.
            wr.writeBytes(xmlForm);
            wr.flush();
            wr.close();
            int resultCode = con.getResponseCode();
            System.out.println("resultCode==" + resultCode);
            StringBuffer buffer = new StringBuffer();
            String line = new String();
            BufferedReader readerrrr = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            while ((line = readerrrr.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            readerrrr.close();
            // info is set only after the reply is fully read, so any exception in the POST block
            // returns "".
            info = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("pxt",info);
        return info;
    }

    /**
     * A null value becomes the text "null" through String.valueOf and is then encoded. UTF-8 is
     * always available, so the fallback to the raw text is not reached in practice.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        Message message = Message.obtain(handler,what,0,0,values[0]);
        handler.sendMessage(message);
    }

    @Override
    protected void onPostExecute(String s) {
        // arg1 is 1 for the final reply and 0 for progress. The Handler receives the reply text,
        // possibly empty, as obj.
        Message message = Message.obtain(handler,what,1,0,s);
        handler.sendMessage(message);
    }
}
