/*
 * Loads a string on a background thread, taking one of two paths chosen by the url in params[0].
 * If the url contains the encodelogin path, it builds a JSON login body from the phone number in
 * the url's query and from mm, then posts it with HttpConnection.post. It then rewrites resultObj
 * in the reply into a getUser address that carries the returned ticket. Any other url is fetched
 * with a plain HttpURLConnection GET. The result, or "" on failure, goes to the Handler with what
 * taken from params[1].
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

/*
 *异步Rest请求数据类
 * 
 * */
public class RestLoader extends AsyncTask<String, String, String>
{
	private  int what=0;
    private Handler handler;
    
    public final static int FLAG_UPDATE=0;		//进度数据更新标志
    public final static int FLAG_RETURN=1;		//进度数据返回标志
    public final static int FLAG_INIT=2;		//进度数据初始标志
    
	public RestLoader(Handler handle)
	{
		handler = handle;
	}
	
	@Override
	protected String doInBackground(String... params)
	{		
		String strReturn="";
		if(params.length>1)
			what = Integer.parseInt(params[1]);		//设置标志位
		String url=params[0];
		URL myurl=null;
		//如果请求的是登录
		if(url.indexOf("/zjgfdzswj/Login/encodelogin.do")!=-1){
			String mm;	//创建新的密码变量
			if(params.length>2){
				// A third param takes the place of MyApplication.mm.
				mm = params[2];		//先查看是否有发送过来新的密码
			}else{
				mm = MyApplication.mm;		//根据全局变量设置密码
			}
			// Assumes the first query pair is name=value, so "?userName=138&service=x" gives b =
			// "138". A url with no '?' or no '=' in that pair throws
			// ArrayIndexOutOfBoundsException here, outside any catch.
			String a = url.split("\\?")[1];
			String a1 = a.split("&")[0];	//得到手机号，不显示在链接后面，需从链接中先取出来
			String b= a1.split("=")[1];
			try {
				RSAUtil.encryptByPublicKey(b, MyApplication.privatekey);
				RSAUtil.encryptByPublicKey(mm, MyApplication.privatekey);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			//进行登录请求拿到ticket值
			JSONObject obj = new JSONObject();
			
			try {
				JSONObject lyqd =new JSONObject();
				// The inner object holds mm, a random 15-character num and a timestamp; it is
				// serialized and encrypted by RSANew under MyApplication.publickey to become obj's
				// password field.
				lyqd.put("num", Util.getRandomString(15));
				lyqd.put("username", mm);
				lyqd.put("stamp", Util.getTimestamp(new Date(System.currentTimeMillis())));
				obj.put("num", Util.getRandomString(15));
				obj.put("lyqd","android");
				obj.put("service","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				obj.put("stamp", Util.getTimestamp(new Date(System.currentTimeMillis())));
				obj.put("username", b);
				obj.put("password", RSANew.encryptByPublicKey(lyqd.toString(),MyApplication.publickey));
				// Any failure while building or posting falls to the outer catch, leaving
				// strReturn as "".
				String strloginnew=HttpConnection.post("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginAppH5.do", obj.toString());
				JSONObject loginh5 = new JSONObject(strloginnew);
				try {
					// Prefixes the ticket with the getUser address ending in "?ticket=", so a
					// resultObj of "T1" becomes that address followed by T1. If resultObj is
					// missing, getString throws and strReturn stays "".
					loginh5.put("resultObj", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?ticket="+loginh5.getString("resultObj"));
					strReturn=loginh5.toString();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			try
			{//处理url链接
				myurl=new URL(url);
			}
			catch(Exception e)
			{e.printStackTrace();}
			
			// A malformed url leaves myurl null, so no request is made and "" is returned.
			if(myurl!=null)
			{
				try {
					HttpURLConnection urlConn = (HttpURLConnection) myurl.openConnection();
					InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), "utf-8");
					
					// 缓冲
					BufferedReader buffer = new BufferedReader(in);
					// 流读取
					String inputLine = null;
					// 读取返回内容
					while ((inputLine = buffer.readLine()) != null)
					{
						// Every line keeps a trailing "\n", so a non-empty result always ends with
						// a newline.
						strReturn += inputLine + "\n";
					}
					
					// 关闭打开的流文件
					in.close();
					urlConn.disconnect();
				} catch (IOException e) {
					// On IOException, the lines already read stay in strReturn and are returned.
					e.printStackTrace();
				}
			}
		}
		Log.i("pxt", strReturn);
		return strReturn;
	}

	

	
	@Override
	protected void onProgressUpdate(String... values) 
	{
		//msg.obj 存储Message额外的Object类型数据
		Message msg=Message.obtain(handler,what,FLAG_UPDATE,0,values[0]);		//数据更新
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		Message msg=Message.obtain(handler,what,FLAG_RETURN,0,result);			//数据最后完成
		handler.sendMessage(msg);
	}
	
}
