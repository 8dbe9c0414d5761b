/*
 * Logs in and then submits a request, both on a background thread. params[0] is the service,
 * params[1] the input to Util.getZydXml and params[2] the message code. It first GETs the
 * loginJylAppAndroid address with sjh, mm and the service, requires resultCode "000000" in the
 * JSON reply, and takes resultObj whole as the ticket. It then POSTs the text built by
 * Util.getZydXml to appdo.do and returns the body; it returns "" when the login step fails.
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 先登录获取ticket，再将带ticket的请求xml提交到appdo.do
 * */

public class ZsLoader extends AsyncTask<String, String, String>
{
	private  int what=0;
	private Handler handler;
	public final static int FLAG_UPDATE=0;		//数据更新标志
	public final static int FLAG_RETURN=1;		//数据返回标志
	public final static int FLAG_INIT=2;		//数据初始标志
	
	public ZsLoader(Handler handle)
	{
		handler = handle;
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		String strReturn="";
		// params[2] is required here; a missing or non-integer value throws out of doInBackground.
		what=Integer.parseInt(params[2]);
		String url="";
		//先去获取ticket
		MyApplication share = MyApplication.share;
		String sjh = MyApplication.sjh;
		MyApplication share1 = MyApplication.share;
		String mm = MyApplication.mm;
		// sjh and mm are URL-encoded; the service in params[0] is appended as given.
		url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginJylAppAndroid.do?username="+encodeParam(sjh)+"&password="+encodeParam(mm)+"&service=" + params[0];
		URL myurl=null;
		try
		{//处理url链接
			// A malformed url leaves myurl null, so strReturn stays "", JSONObject("") throws, and
			// the task returns "".
			myurl=new URL(url);
		}
		catch(Exception e)
		{				 
			
		}
		
		
		if(myurl!=null)
		{
			try
			{	
				//连接指定URL地址的链接
				HttpURLConnection urlConn = (HttpURLConnection) myurl.openConnection();
				InputStreamReader in = new InputStreamReader(
						urlConn.getInputStream(), "utf-8");

				// 缓冲区
				BufferedReader buffer = new BufferedReader(in);
				// 流读取
				String inputLine = null;
				// 读取返回内容
				while ((inputLine = buffer.readLine()) != null) {
					strReturn += inputLine + "\n";
				}
				// 关闭打开的流文件
				in.close();
				urlConn.disconnect();			
				
			}
			catch(IOException e)
			{
				 e.printStackTrace();     
			}
		}
		
		
		JSONObject obj;
		String ticket;
		try {
			obj = new JSONObject(strReturn);
			String resultcode = obj.optString("resultCode");
			if (!resultcode.equals("000000"))
				return "";

			// resultObj is used as the ticket as it stands, not cut out of an address.
			ticket = obj.optString("resultObj");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		// 加了ticket的请求xml
		strReturn = "";
		String sendxml = Util.getZydXml(params[1], params[0], ticket);
		URL posturl;
		try {
			posturl = new URL("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do");
			// 自定义的post请求
			HttpURLConnection httpConn = (HttpURLConnection)posturl.openConnection();//获取URLConnection对象
			// setDoOutput must be set before getOutputStream is called below.
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true); 
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");//设置请求属性，获得的数据为流
			httpConn.setRequestProperty("Charset", "UTF-8");//设置请求属性，请求参数使用UTF—8编码
			DataOutputStream dos = new DataOutputStream( httpConn.getOutputStream() );//获取输出流
			// writeBytes writes only the low eight bits of each char, so each character of sendxml
			// goes out as one byte.
			dos.writeBytes(sendxml);//发送请求参数
			dos.flush();
			dos.close(); 
			// The code is only printed; for a status of 400 or above, getInputStream below throws
			// IOException, which the catch handles, so "" is returned.
			int resultCode = httpConn.getResponseCode();
			System.out.println("resultCode=="+resultCode);
			//获取返回值
			StringBuffer sb = new StringBuffer();
			String readLine=new String();
			BufferedReader responseReader=new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"UTF-8"));
			while((readLine = responseReader.readLine())!=null){
				// Lines are joined with "\n", so a non-empty result ends with a newline.
				sb.append(readLine).append("\n");
			} 
			responseReader.close();
			strReturn = sb.toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}  
		Log.i("pxt",strReturn);
		return strReturn;
	}
	
	/**
	 * String.valueOf turns a null value into "null" before encoding; if UTF-8 were unsupported,
	 * the raw value is returned.
	 */
	private static String encodeParam(String value)
	{
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	@Override
	protected void onProgressUpdate(String... values)
	{
		Message msg=Message.obtain(handler,what,FLAG_UPDATE,0,values[0]);
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		// result is the appdo.do body, or "" after any failure, sent with arg1 FLAG_RETURN.
		Message msg=Message.obtain(handler,what,FLAG_RETURN,0,result);
		handler.sendMessage(msg);
	}
	

}
