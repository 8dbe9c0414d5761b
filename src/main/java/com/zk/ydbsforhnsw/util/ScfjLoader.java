/*
 * Uploads one local file on a background thread through FileImageUpLoad.uploadFile and posts the
 * returned string to the Handler. params[0] is the target url, params[1] the file path and
 * params[2] the optional message code. Any fourth param switches the form field name from "files"
 * to "pic".
 */
package com.zk.ydbsforhnsw.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/*
 *异步上传文件类
 * 
 * */
public class ScfjLoader extends AsyncTask<String, String, String> {

	private int what = 0;
	private Handler handler;

	public final static int FLAG_UPDATE = 0; // 进度数据更新标志
	public final static int FLAG_RETURN = 1; // 进度数据返回标志
	public final static int FLAG_INIT = 2; // 进度数据初始标志

	public ScfjLoader(Handler handle) {
		handler = handle;
	}

	@Override
	protected String doInBackground(String... params) {
		String strReturn = "";
		// Without a third param, messages carry what 0.
		if (params.length > 2)
			what = Integer.parseInt(params[2]); // 设置标志位
		String url = params[0];
		// 选择的图片存放的位置
		File sourceFile = new File(params[1]);
		String requestname = "files";
		// Only the number of params matters; the value of params[3] is never read, so four params
		// of any content give "pic".
		if (params.length > 3)
			requestname = "pic";

		// 图片上传返回值
		strReturn = FileImageUpLoad.uploadFile(sourceFile, url, requestname);
		Log.i("pxt", strReturn);
		return strReturn;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// msg.obj 存储Message额外的Object类型数据
		Message msg = Message.obtain(handler, what, FLAG_UPDATE, 0, values[0]); // 数据更新
		handler.sendMessage(msg);

	}

	@Override
	protected void onPostExecute(String result) {
		// result is whatever uploadFile returned, passed on unchanged as obj.
		Message msg = Message.obtain(handler, what, FLAG_RETURN, 0, result); // 数据最后完成
		handler.sendMessage(msg);
	}

}
