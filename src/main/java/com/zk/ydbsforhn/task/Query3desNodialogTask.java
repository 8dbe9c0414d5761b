/*
 * Runs a SOAP request built by a Query3desModel on a background thread without opening a progress
 * display. getInBackground sends the envelope, copies the first property of the reply into a
 * TaskResult, and marks any exception with code TIMEOUT. onPostExecute then stores a non-empty
 * reply as the model's body and hands the model to the delegate's success callback. Otherwise it
 * reports one of two failure messages.
 */
package com.zk.ydbsforhn.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zk.ydbsforhn.model.Query3desModel;
import com.zk.ydbsforhn.util.Constant;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Query3desNodialogTask extends
		BaseNoDialogTask<Query3desModel, Void, Constant.TaskResult> {
	private Query3desModel mQuery;
	public static int NORMAL = 1;
	public static int TIMEOUT = 2;

	private static Context context; // 成员变量引用外部方法的Activity

	public Query3desNodialogTask(Activity context, String msg,
			TaskDelegate delegate) {
		super(context, msg, delegate);
		this.context = context;
	}

	public static Constant.TaskResult getInBackground(Query3desModel query) {
		Constant.TaskResult result = new Constant.TaskResult();
		result.code = NORMAL;

		SoapSerializationEnvelope envelope = query.getEnvelope();
		// The timeout is 30 * 1000 = 30000 milliseconds.
		HttpTransportSE ht = new HttpTransportSE(query.getUrl(), 30 * 1000);
		SoapObject info = null;
		try {
			// A null SOAP action is passed, so the request depends entirely on the envelope the
			// model built.
			ht.call(null, envelope);

			info = (SoapObject) envelope.bodyIn;
			if (info != null) {
				result.result = info.getPropertyAsString(0);
			}
		} catch (ClassCastException e) {
			// bodyIn is not a SoapObject, fall back to the parsed response
			try {
				// This runs when bodyIn is not a SoapObject. getResponse throws SoapFault when the
				// reply was a fault, and the handler below catches it.
				info = (SoapObject) envelope.getResponse();
				if (info != null) {
					result.result = info.getPropertyAsString(0);
				}
			} catch (SoapFault e1) {
				e1.printStackTrace();
				Log.e("QueryTask", query + "");
				result.code = TIMEOUT;
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.e("QueryTask", query + "");
				result.code = TIMEOUT;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("QueryTask", query + "");
			result.code = TIMEOUT;
		}
		return result;
	}

	@Override
	protected Constant.TaskResult doInBackground(Query3desModel... args) {
		// Only the first argument is used. It is kept so onPostExecute can set the body on the
		// same model and pass it on.
		mQuery = args[0];
		return getInBackground(mQuery);
	}

	@Override
	protected void onPostExecute(Constant.TaskResult result) {
		super.onPostExecute(result);
		// isEmpty treats null and "" alike. Code NORMAL means the call completed but returned
		// nothing, so the generic error message is sent; any other code gets the network-timeout
		// message.
		if (TextUtils.isEmpty(result.result)) {
			if (result.code == NORMAL) {
				delegate.logicFaild_TaskDelegate(taskId, "获取信息出错");
			} else {
				delegate.logicFaild_TaskDelegate(taskId, "网络连接超时,请重试");
			}

		} else {
			mQuery.setBody(result.result);
			Log.e("\ufffd\ufffd\u04ea\u0368", result.result);
			delegate.success_TaskDelegate(taskId, mQuery);
		}
	}
}
