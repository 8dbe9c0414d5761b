/*
 * Runs one SOAP request, described by a Query3desModel, on a background thread and reports the
 * first property of the reply to the delegate. getInBackground posts the model's envelope to its
 * URL with a 30-second timeout and fills a TaskResult with a status code and the reply text.
 * onPostExecute either reports one of two failure messages or stores the text in the model and
 * passes the model on. The task only retitles a progress display that is already showing.
 */
package com.zk.ydbsforhnsw.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zk.ydbsforhnsw.model.Query3desModel;
import com.zk.ydbsforhnsw.util.Constant;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("TrulyRandom")
public class Query3desNodialogTask extends
		BaseNoDialogTask<Query3desModel, Void, Constant.TaskResult> {
	
	public static int NORMAL = 1;

	public static int TIMEOUT = 2;

	private Query3desModel mQuery;

	private static Context context;

	public Query3desNodialogTask(Activity target, String msg, TaskDelegate _delegate) {
		super(target, msg, _delegate);
		context = target;
	}

	/**
	 * Static, so the same call can run synchronously on any non-UI thread. code stays NORMAL
	 * unless an exception is caught; result stays null when the body is null.
	 */
	public static Constant.TaskResult getInBackground(Query3desModel model) {
		Constant.TaskResult rt = new Constant.TaskResult();
		rt.code = NORMAL;
		SoapSerializationEnvelope envelope = model.getEnvelope();
		HttpTransportSE se = new HttpTransportSE(model.getUrl(), 30 * 1000);

		try {
			se.call(null, envelope);

			// 都获取body
			SoapObject result = (SoapObject) envelope.bodyIn; // 返回值
			if (result != null) {
				rt.result = result.getPropertyAsString(0);
			}
		} catch (ClassCastException e) {
			try {
				// Reached when bodyIn is not a SoapObject. getResponse is tried instead, and a
				// failure there also sets TIMEOUT.
				SoapObject result = (SoapObject) envelope.getResponse();
				if (result != null) {
					rt.result = result.getPropertyAsString(0);
				}
			} catch (SoapFault e1) {
				e1.printStackTrace();
				Log.e("QueryTask", "" + model);
				rt.code = TIMEOUT;
			} catch (Exception e2) {
				e2.printStackTrace();
				Log.e("QueryTask", "" + model);
				rt.code = TIMEOUT;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("QueryTask", "" + model);
			// Any exception, not only a timeout, sets TIMEOUT, and onPostExecute turns TIMEOUT
			// into the retry message.
			rt.code = TIMEOUT;
		}

		return rt;
	}

	@Override
	protected Constant.TaskResult doInBackground(Query3desModel... params) {
		// Only the first argument is used; it is kept in mQuery for onPostExecute.
		mQuery = params[0];
		return getInBackground(mQuery);
	}

	@Override
	protected void onPostExecute(Constant.TaskResult response) {
		// Runs the parent first so the displayer is dismissed before the delegate is called.
		super.onPostExecute(response);

		// A null or empty result is always a failure. code separates a call that returned nothing
		// (NORMAL, first message) from one that threw (TIMEOUT, second message).
		if (TextUtils.isEmpty(response.result)) {
			if (response.code == NORMAL) { // 返回正常
				delegate.logicFaild_TaskDelegate(taskId, "获取信息出错");
			} else {
				delegate.logicFaild_TaskDelegate(taskId, "网络连接超时,请重试");
			}
		} else {
			// The reply goes into the request model, so the delegate receives the query and its
			// response as one object.
			mQuery.setBody(response.result);
			Log.e("\ufffd\ufffd\u04ea\u0368", response.result);
			delegate.success_TaskDelegate(taskId, mQuery);
		}
	}
	
}
