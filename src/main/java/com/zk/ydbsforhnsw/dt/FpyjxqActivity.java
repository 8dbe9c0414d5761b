/*
 * Shows a scrollable list of invoice-record rows that arrive serialized in the launching intent,
 * and appends further pages from a remote query service when the user pulls up. onCreate reads the
 * row list and an identifier from the intent, builds the views, and binds MyAdapter to mData, a
 * list of maps derived from lt. Pulling up increments the page counter and calls sendXq, whose
 * response comes back through handleMessage on a Handler. Successful rows are appended to lt, and
 * reList rebuilds mData and refreshes the adapter, so lt is the state every display path reads
 * from.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.FpyjxqListModel;
import com.zk.ydbsforhnsw.model.FpyjxqModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpyjxqActivity extends BaseActivity
		implements Handler.Callback,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Source rows: it starts as the intent's list and grows as pages arrive, and mData is rebuilt
	 * from it each time.
	 */
	private List<FpyjxqModel> lt;
	private ImageView _back;
	private TextView _title;
	private ListView _list;
	private PullToRefreshListView mPullList;
	/**
	 * Adapter data read by getCount and getView, so it must be replaced before
	 * notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> mData;
	private ProgressDisplayer mProgress;
	static final int DATE_DIALOG_ID = 2;
	private UIDialog btnMenu;
	private MyAdapter adapter;
	private Handler handler;
	private String cddxh;
	private TextView _null;
	private List<Map<String,Object>> list;
	/**
	 * Page number sent as pageIndex; it starts at 1 and is incremented before each pull-up
	 * request, so the first pull asks for page 2.
	 */
	private int ym = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);
		mProgress = new ProgressDisplayer(this);
		// The "model" extra is cast to FpyjxqListModel and its list is used directly as lt, so
		// later appends go into that list.
		FpyjxqListModel model = (FpyjxqListModel) getIntent()
				.getSerializableExtra("model");
		lt = model.getList();
		cddxh = getIntent().getStringExtra("cddxh");
		initView();
		// isNull needs _null and mPullList, so it must run after initView; mData is set before the
		// adapter is attached because getCount reads it.
		isNull();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("查询详情");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// BOTH enables pull-down and pull-up, but only pull-up fetches data.
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_null = (TextView) findViewById(R.id.isnull);
	}

	/**
	 * Rebuilds the whole map list from lt on each call, one map per row under the keys getView
	 * reads, and also stores it in list; 10 rows in lt give 10 maps.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("qsfphm", lt.get(i).getQsfphm());
			map.put("mwfphm", lt.get(i).getMwfphm());
			map.put("kprqq", lt.get(i).getKprqq());
			map.put("kprqz", lt.get(i).getKprqz());
			map.put("je", lt.get(i).getJe());
			map.put("fs", lt.get(i).getFs());
			map.put("fpzlmc", lt.get(i).getFpzlmc());
			list.add(map);
		}
		return list;
	}

	/**
	 * Called after rows are appended: recomputes the empty-state visibility, swaps in a fresh
	 * mData and tells the list to redraw.
	 */
	private void reList() {
		isNull();
		mData = getData();
		adapter.notifyDataSetChanged();
	}

	// Shows the empty hint instead of the list when there are no rows
	private void isNull() {
		if (lt == null || lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}
	
	private void sendXq() {
		String xml = getXqXml();
		// A new Handler bound to this activity receives the loader's result in handleMessage.
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), "1");
	}

	/**
	 * Builds the request body: the query parameters go into an inner JSON object that is stored as
	 * a string under "content", requesting pages of 10 rows selected by ym.
	 */
	private String getXqXml() {
		JSONObject json = new JSONObject();
		try {
			JSONObject content = new JSONObject();
			content.put("dbname", "wlfp");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put(
					"ywlx",
					"QUERY.TEST");
			content.put(
					"sql",
					"select nsrsbh,kprqq,kprqz,qsfphm,mwfphm,fs,je from ptfp_cdd_mx where cddxh = '"
							+ (cddxh == null ? null : cddxh.replace("'", "''")) + "'");
			content.put("type", "query");
			content.put("pageIndex", ym);
			content.put("rowCount", 10);

			json.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages where arg1 and what both equal 1 are handled; the refresh indicator is
		// stopped first, and the payload is passed through Util.doJiem before parsing.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mPullList.onRefreshComplete();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					FpyjxqListModel model = new FpyjxqListModel();
					ReturnStateModel returnStateModel = new ReturnStateModel();
					returnStateModel.setReturnCode(json.optString("returnCode"));
					returnStateModel.setReturnMessage(json.optString("returnMessage"));
					model.setReturnStateModel(returnStateModel);
					JSONArray array = json.optJSONArray("rows");
					// A missing "rows" array yields an empty page rather than an error.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						FpyjxqModel fpyjxq = new FpyjxqModel();
						fpyjxq.setFs(obj.optString("fs"));
						fpyjxq.setJe(obj.optString("je"));
						fpyjxq.setKprqq(obj.optString("kprqq"));
						fpyjxq.setKprqz(obj.optString("kprqz"));
						fpyjxq.setMwfphm(obj.optString("mwfphm"));
						fpyjxq.setQsfphm(obj.optString("qsfphm"));
						model.getList().add(fpyjxq);
					}
					// Rows are appended only when returnCode is "00"; any other code shows
					// returnMessage and leaves lt unchanged.
					if (model.getReturnStateModel().getReturnCode().equals("00")) {
						for (int i = 0; i < model.getList().size(); i++) {
							lt.add(model.getList().get(i));
						}
						reList();
					} else {
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down does not reload; it ends the refresh animation at once.
		mPullList.onRefreshComplete();
	}

	// Pulling up loads the next page
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ym++;
		sendXq();
	}

	/**
	 * Caches the seven text views of one row so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView qsfphm;
		public TextView mwfphm;
		public TextView kprqq;
		public TextView kprqz;
		public TextView je;
		public TextView fs;
		public TextView fpzlmc;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row is inflated and its holder is stored as the tag;
			// otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fpyjxq, null);
				holder.qsfphm = (TextView) convertView.findViewById(R.id.qsfphm);
				holder.mwfphm = (TextView) convertView.findViewById(R.id.mwfphm);
				holder.kprqq = (TextView) convertView.findViewById(R.id.kprqq);
				holder.kprqz = (TextView) convertView.findViewById(R.id.kprqz);
				holder.je = (TextView) convertView.findViewById(R.id.je);
				holder.fs = (TextView) convertView.findViewById(R.id.fs);
				holder.fpzlmc = (TextView) convertView.findViewById(R.id.fpzlmc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Concatenating with "" converts each stored Object to its string form for setText.
			holder.qsfphm.setText(mData.get(position).get("qsfphm") + "");

			holder.mwfphm.setText(mData.get(position).get("mwfphm") + "");

			holder.kprqq.setText(mData.get(position).get("kprqq") + "");

			holder.kprqz.setText(mData.get(position).get("kprqz") + "");

			holder.je.setText(mData.get(position).get("je") + "");

			holder.fs.setText(mData.get(position).get("fs") + "");

			holder.fpzlmc.setText(mData.get(position).get("fpzlmc") + "");

			return convertView;
		}

	}
}
