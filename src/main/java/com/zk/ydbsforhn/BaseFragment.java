/*
 * Lazy-loading base Fragment: fetchData runs once, when both onActivityCreated and
 * setUserVisibleHint(true) have happened, whichever arrives last, and again only on a forced
 * prepareFetchData(true). getMore shows a progress dialog, builds a paged model request with
 * getJson and hands it to AsyncLoader with a Handler whose callback is this fragment, so
 * subclasses override handleMessage to get the reply. It also offers long toasts, a login redirect
 * that clears the token, and a ticket query string.
 */
package com.zk.ydbsforhn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zk.ydbsforhn.model.ViewModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.wo.DlzcKxActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements Handler.Callback{
	/**
	 * These three flags together gate prepareFetchData.
	 */
	protected boolean isVisibleToUser;
	protected boolean isViewInitiated;
	protected boolean isDataInitiated;

	public ProgressDisplayer mProgress;
	public Handler handler;

	public int startPoint, endPoint;
	public ViewModel model;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgress = new ProgressDisplayer(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewInitiated = true;
		prepareFetchData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		prepareFetchData();
	}

	public boolean prepareFetchData() {
		return prepareFetchData(false);
	}

	public boolean prepareFetchData(boolean forceUpdate) {
		// Example: visible and view ready with no data yet runs fetchData; later calls return
		// false unless forceUpdate is true.
		if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
			fetchData();
			isDataInitiated = true;
			return true;
		}
		return false;
	}

	public abstract void fetchData();

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	public void getMore(String type, List<ViewModel> modelList, String pageIndex) {
		mProgress.progress("请稍等...", true);
		String json = getJson(type, modelList, pageIndex);
		// A new Handler per request, routing replies to this fragment's handleMessage.
		handler = new Handler((Handler.Callback) this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "jxt.client", json, "1" });
	}

	/**
	 * The inner request is stored as a string under "content", not as a nested object. Models with
	 * bjdm "A" and "B" give params ["YDBS_GETMODEL", nsrsbh, type, "A,B", "", "", ""]; an empty
	 * list gives "" in the fourth slot. Pages hold 20 rows.
	 */
	public String getJson(String type, List<ViewModel> modelList, String pageIndex) {
		JSONObject json = new JSONObject();
		JSONObject jso = new JSONObject();
		try {
			jso.put("ywlx", "YDBS.GETMODEL");
			jso.put("nsrsbh", MyApplication.nsrsbh);
			jso.put("procName", "YDBS_GET_XX");
			jso.put("dbname", "wlfp");
			JSONArray jsa = new JSONArray();
			jsa.put("YDBS_GETMODEL");
			jsa.put(MyApplication.nsrsbh);
			jsa.put(type);
			String str = "";
			for (int i = 0; i < modelList.size(); i++) {
				if (i == 0) {
					str = modelList.get(i).getBjdm();
				} else {
					str = str + "," + modelList.get(i).getBjdm();
				}
			}
			jsa.put(str);
			jsa.put("");
			jsa.put("");
			jsa.put("");
			jso.put("params", jsa);
			jso.put("rowCount", "20");
			jso.put("type", "proc");
			jso.put("pageIndex", pageIndex);

			json.put("content", jso.toString());

		} catch (JSONException e) {
			// "content" is put last, so after an exception this returns "{}".
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public boolean handleMessage(Message msg) {
		int state = msg.arg1;
		return false;
	}
	
	protected void doLogin(){
		// Clears the stored login and sets reLogin before opening the login screen.
		TokenUtil.getInstance().exitLogin();
        MyApplication.reLogin=true;
		Intent intent = new Intent();
		intent.setClass(getActivity(), DlzcKxActivity.class);
		startActivity(intent);
	}
	
	protected String addKxTicket(){
		String url = "";
        String kxTicket = TokenUtil.getInstance().getTicket();
        url+="?ticket="+kxTicket;
        return url;		
	}
	
}
