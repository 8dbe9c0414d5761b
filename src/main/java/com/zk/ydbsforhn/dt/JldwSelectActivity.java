/*
 * Shows a list of measurement units handed over by the calling screen and returns the one the user
 * taps. onCreate reads a JldwListModel from the "model" extra and keeps its list in jldwList. It
 * builds mData, a list of maps holding each unit's mc, which MyAdapter renders row by row. A tap
 * sends back the JldwModel at the same position with RESULT_OK and closes the screen. jldwList is
 * the single source of rows: reList rebuilds mData from it and switches the empty view, so any
 * change to jldwList must be followed by reList to keep positions aligned.
 */
package com.zk.ydbsforhn.dt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.JldwListModel;
import com.zk.ydbsforhn.model.JldwModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择计量单位
 */
public class JldwSelectActivity extends BaseActivity implements Handler.Callback,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private ListView _list;
	private PullToRefreshListView mPullList;
	private MyAdapter adapter;
	private ImageView _back;
	private TextView _title, _null;
	static final int DATE_DIALOG_ID = 2;
	/**
	 * mData holds one map per unit in the same order as jldwList, so a row position indexes both
	 * lists.
	 */
	private List<Map<String, Object>> list, mData;
	/**
	 * Page number written into the request body by getXml.
	 */
	private int pageIndex = 1;
	private Handler handler;
	private ProgressDisplayer mProgress;
	/**
	 * Units shown on screen; starts as the caller's list, and handleMessage appends to it.
	 */
	private List<JldwModel> jldwList;

	/**
	 * Caches the row's text view so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public TextView mc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);
		mProgress = new ProgressDisplayer(this);
		Intent in = getIntent();
		// The extra must be present: a missing model makes the next line throw
		// NullPointerException.
		JldwListModel model = (JldwListModel) in.getSerializableExtra("model");
		jldwList = model.getList();
		// Must run before isNull, which uses _null and mPullList found in initView.
		initView();
		isNull();
		// mData must exist before the adapter is attached, because getCount reads mData.size().
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("选择单位");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Both pull directions are enabled, but both refresh callbacks only close the indicator.
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);

		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent in = new Intent();
				Bundle bd = new Bundle();
				// arg2 indexes jldwList directly because getData builds rows in list order; the
				// caller reads the chosen unit from the "jldw" extra.
				bd.putSerializable("jldw", (Serializable) jldwList.get(arg2));
				in.putExtras(bd);
				setResult(RESULT_OK, in);
				finish();
			}
		});
		_list.setDividerHeight(1);
		_null = (TextView) findViewById(R.id.isnull);
	}

	/**
	 * Rebuilds the row maps from scratch on every call, so three units in jldwList always give
	 * exactly three rows.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jldwList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mc", jldwList.get(i).getMc());
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Refreshes the empty view, rebuilds mData from jldwList, then tells the adapter to redraw.
	 */
	private void reList(){
		isNull();
		mData = getData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * A null or empty unit list shows the _null text and hides the list; otherwise the reverse.
	 */
	private void isNull() {
		if (jldwList == null || jldwList.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ssx, null);
				holder.mc = (TextView) convertView.findViewById(R.id.mc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" turns the value into text, so a null mc is shown as the word
			// null.
			holder.mc.setText("" + mData.get(position).get("mc"));
			return convertView;
		}
	}

	/**
	 * 获取计量单位
	 */
	private void getJldw() {
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(new String[] { "http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
						"YOUR_CLIENT_ID", getXml()), "1" });
	}

	/**
	 * Builds {"content":{...}} naming the procedure, database and taxpayer id, with an eight-item
	 * params array whose first two items are the taxpayer id and the table name, plus 20 rows per
	 * page and pageIndex; a JSONException is only logged and the partly built object is still
	 * returned.
	 */
	private String getXml() {
		JSONObject result = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			JSONArray params;
			content.put("ywlx", "QUERY.JLDW");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put("procName", "HX_GET_JCXX");
			content.put("dbname", "wlfp");
			params = new JSONArray();
			params.put(MyApplication.nsrsbh);
			params.put("DM_GY_JLDW");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			content.put("params", params);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "" + pageIndex);
			result.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies with arg1 == 1 and what == 1 are handled; any other message is ignored.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mPullList.onRefreshComplete();
				// The reply is decrypted with Util.doJiem before it is parsed as JSON.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					JSONArray rows = json.optJSONArray("rows");
					JldwListModel model = new JldwListModel();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject o = rows.getJSONObject(i);
						JldwModel m = new JldwModel();
						m.setDm(o.optString("dm"));
						m.setMc(o.optString("mc"));
						model.getList().add(m);
					}
					// Rows are parsed first but kept only when returnCode is "00", and they are
					// appended rather than replacing the list; any other code shows returnMessage.
					if (json.optString("returnCode").equals("00")) {
						for (int i = 0; i < model.getList().size(); i++) {
							jldwList.add(model.getList().get(i));
						}
						reList();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ends the pull indicator at once without loading anything.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
	}
}
