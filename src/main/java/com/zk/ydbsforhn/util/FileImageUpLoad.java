/*
 * Uploads one file as a hand-built multipart/form-data POST and returns the response body.
 * uploadFile opens an HttpURLConnection, writes a single part holding the file under the form
 * field named parm, closes the body with the end boundary, then reads the reply only on HTTP 200.
 * Any other status, a null file or an I/O error yields an empty string.
 */
package com.zk.ydbsforhn.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class FileImageUpLoad {
	
	/**
	 * Applied to both connect and read, in milliseconds.
	 */
	private static final int TIME_OUT = 15*1000;   //超时时间
    private static final String CHARSET = "utf-8"; //设置编码
    public static final String SUCCESS="1";
    public static final String FAILURE="0";
    private static final String TAG = "uploadFile";
    
    public static String uploadFile(File file,String RequestURL,String parm) {
        // A random UUID serves as the boundary, so it is very unlikely to occur inside the file
        // bytes.
        String  BOUNDARY =  UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--" , LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
       
       
        try {
            // The request URL is passed through Constant.toServer before the connection is opened.
            URL url = new URL(Constant.toServer(RequestURL));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", CHARSET);  //设置编码
            conn.setRequestProperty("connection", "keep-alive");  
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            
            
            // With a null file nothing is written or sent, and the method falls through to return
            // "".
            if(file!=null) {
                /**
                 * 当文件不为空，把文件包装并且上传
                 */
            	
                OutputStream outputSteam=conn.getOutputStream();
                
                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                
                // parm becomes the form field name, and the file's own name is sent as filename.
                sb.append("Content-Disposition: form-data; name=\""+parm+"\"; filename=\""+file.getName()+"\"; mimeType=\"image/png\""+LINE_END); 
               
                sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                // Streams the file in 1024-byte chunks instead of loading it whole.
                while((len=is.read(bytes))!=-1)
                {
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(LINE_END.getBytes());
                // The closing delimiter is "--", the boundary, "--" and CRLF, which ends the
                // multipart body.
                byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                /**
                 * 获取响应码  200=成功
                 * 当响应成功，获取响应的流
                 */
                int res = conn.getResponseCode();  
                // The getResponseCode call just above completes the request and waits for the
                // server's reply.
                Log.e(TAG, "response code:"+res);
                if(res==200)
                {
                    InputStream input =  conn.getInputStream();
                    InputStreamReader isr2=new InputStreamReader(input,CHARSET);
                    BufferedReader br=new BufferedReader(isr2);
                    String result2="";
                    String line=br.readLine();
                    while (line != null) {
                    	// Every line, the last included, gets a trailing newline, so a one-line
                    	// reply "ok" comes back as "ok\n".
                    	result2 += line + "\n";
                    	line = br.readLine();
                    }
                    isr2.close();
                    
                    return result2;
                }
                
            }
           
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a non-200 status, a null file or a caught exception, so callers see "" in all
        // three cases.
        return "";

    }

}
