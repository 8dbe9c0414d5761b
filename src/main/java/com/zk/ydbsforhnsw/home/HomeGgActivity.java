/*
 * Shows a list of notices fetched as JSON for up to three tabbed categories, each tab given a code
 * and a label by the launching intent. onCreate reads the codes and labels, hides the tab strip or
 * the third tab when their codes are empty, and starts the first request through getSsxw unless
 * the title matches the second fixed title, which gets a search button instead. getSsxw passes the
 * URL to GetLoader with a fresh Handler. handleMessage parses the reply into GgModel items,
 * appends them to the active tab's list, points lt at that list and rebuilds mData for MyAdapter.
 * Tab taps and pull-up loads set which, isAdd and dm before calling getSsxw again.
 */
package com.zk.ydbsforhnsw.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.GgModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeGgActivity extends BaseActivity implements OnClickListener,
		Handler.Callback,
		OnRefreshListener2<ListView> {
	private ImageView _back;
	private TextView _title;
	private TextView _tv1,_tv2,_tv3;
	private View _view1, _view2,_view3;
	/**
	 * dm is the category code sent with the next request and is copied from dm1, dm2 or dm3 before
	 * each getSsxw call; yy is the domain value from the intent.
	 */
	private String title,dm,dm1,dm2,dm3,tt1,tt2,tt3,yy;
	private ProgressDisplayer mProgress;
	private Button _right;
	private UIDialog btnMenu;
	private List<Map<String, Object>> list;


	private PullToRefreshListView mPullList;
	private ListView _list;
	private MyAdapter adapter;
	/**
	 * lt is what both the rows and item clicks read; after each successful reply it is replaced by
	 * lt1, lt2 or lt3, so it then refers to the active tab's list.
	 */
	private List<GgModel> lt = new ArrayList<GgModel>();
	private List<GgModel> lt1, lt2,lt3;
	private List<Map<String, Object>> mData;
	private Handler handler;
	private TextView _null;
	/**
	 * which is the active tab, 1 to 3; handleMessage uses it to pick the per-tab list that
	 * receives parsed items and the list lt is pointed at.
	 */
	private int which = 1;
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Tab taps reset isAdd to false; only onPullUpToRefresh sets it to true.
	 */
	private boolean isAdd=false;
	private int start=1,ym=0,end=20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homegg);
		mProgress = new ProgressDisplayer(this);
		Intent intent = getIntent();
		try{
			dm1 = intent.getStringExtra("dm1");
			dm2 = intent.getStringExtra("dm2");
			tt1 = intent.getStringExtra("tt1");
			tt2 = intent.getStringExtra("tt2");
			dm3 = intent.getStringExtra("dm3");
			tt3 = intent.getStringExtra("tt3");
			yy = intent.getStringExtra("ym");
		}catch(Exception e){
			e.printStackTrace();
		}
		// An empty string rather than null, so the request URL gets an empty domain parameter
		// instead of the text null that string concatenation would produce.
		if(yy==null){
			yy = "";
		}
		title = intent.getStringExtra("title");
		initView();
		// With no second code there is no tab to switch to, so the whole tab strip is hidden.
		if(TextUtils.isEmpty(dm2)){
			LinearLayout ll=(LinearLayout) findViewById(R.id.page);
			ll.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(dm3)){
			_tv3.setVisibility(View.GONE);
			_view3.setVisibility(View.GONE);
		}
		// The first tab's list must exist before the first reply arrives, because handleMessage
		// appends to lt1 while which is 1.
		lt1 = new ArrayList<GgModel>();
		dm = dm1;
		// The first fixed title queries with the domain www; the second fixed title only gets a
		// search button and no list request is sent from here; any other title uses the intent's
		// domain.
		if(title.equals("通知公告")){
			getSsxw("www");
		}else if(title.equals("税收法规")){
			_right = (Button) findViewById(R.id.right);
			_right.setVisibility(View.VISIBLE);
			_right.setText("查询");
			_right.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.fdj), null, null, null);
			_right.setTextColor(Color.WHITE);
			_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("title", "查询");
					intent.putExtra("url",
							"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/zcfg/zcfg_search.html");
					intent.setClass(HomeGgActivity.this, WebActivity.class);
					startActivity(intent);
				}
			});
		}else{
			getSsxw(yy);
		}
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText(title);
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Pulling is switched off on the list, although the refresh listener is still attached.
		mPullList.setMode(com.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				intent.putExtra("title", title);
				// The clicked position indexes lt directly, so lt must hold the same items in the
				// same order as mData.
				intent.putExtra("url", lt.get(arg2).getUrl());
				intent.setClass(HomeGgActivity.this,WebActivity.class);
				startActivity(intent);				
			}
		});
		_null = (TextView) findViewById(R.id.isnull);
		_tv1 = (TextView) findViewById(R.id.tv1);
		_tv1.setOnClickListener(this);
		_tv1.setText(tt1);
		_tv2 = (TextView) findViewById(R.id.tv2);
		_tv2.setOnClickListener(this);
		_tv2.setText(tt2);
		_tv3 = (TextView) findViewById(R.id.tv3);
		_tv3.setOnClickListener(this);
		_tv3.setText(tt3);
		_view1 = (View) findViewById(R.id.line1);
		_view2 = (View) findViewById(R.id.line2);
		_view3 = (View) findViewById(R.id.line3);
	}

	/**
	 * Copies each GgModel in lt into a map with time, url and title keys, the shape
	 * MyAdapter.getView reads; an empty lt yields an empty list and so zero rows.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < lt.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("time", lt.get(i).getTime());
			map.put("url", lt.get(i).getUrl());
			map.put("title", lt.get(i).getTitle());
			list.add(map);
		}
		return list;
	}


	/**
	 * Each call creates and stores a new Handler, so handleMessage drops replies that reach an
	 * earlier one. The URL combines the current dm as iColumn with the domain argument, and
	 * handleMessage parses only messages whose what is 3, the value also passed here as the second
	 * argument.
	 */
	private void getSsxw(String yy) {
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjdzswjzcjk/tzgg/getRss.do?iColumn="
						+ dm + "&domain=" + yy, "3" });
	}
	@Override
	public void onClick(View arg0) {
		// Each tab tap underlines its own tab, shows the loading text in place of the list, starts
		// a new empty list for that tab and requests again with that tab's code.
		switch (arg0.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.tv1:
				which=1;
				_view1.setBackground(getResources().getDrawable(R.color.title_bg));
				_view2.setBackground(getResources().getDrawable(R.color.white));
				_view3.setBackground(getResources().getDrawable(R.color.white));
				ym = 0;
				isAdd=false;
				_list.setVisibility(View.GONE);
				_null.setVisibility(View.VISIBLE);
				_null.setText("正在获取数据，请稍等...");
				lt1 = new ArrayList<GgModel>();
				dm = dm1;
				// Only the first tab uses the fixed domain for the first fixed title; the second
				// and third tabs always send yy.
				if(title.equals("通知公告")){
					getSsxw("www");
				}else{
					getSsxw(yy);
				}
				break;
			case R.id.tv2:
				which=2;
				_view1.setBackground(getResources().getDrawable(R.color.white));
				_view2.setBackground(getResources().getDrawable(R.color.title_bg));
				_view3.setBackground(getResources().getDrawable(R.color.white));
				ym = 0;
				isAdd=false;
				_list.setVisibility(View.GONE);
				_null.setVisibility(View.VISIBLE);
				_null.setText("正在获取数据，请稍等...");
				lt2 = new ArrayList<GgModel>();
				dm = dm2;
				getSsxw(yy);
				break;
			case R.id.tv3:
				which=3;
				_view1.setBackground(getResources().getDrawable(R.color.white));
				_view2.setBackground(getResources().getDrawable(R.color.white));
				_view3.setBackground(getResources().getDrawable(R.color.title_bg));
				ym = 0;
				isAdd=false;
				_list.setVisibility(View.GONE);
				_null.setVisibility(View.VISIBLE);
				_null.setText("正在获取数据，请稍等...");
				lt3 = new ArrayList<GgModel>();
				dm = dm3;
				getSsxw(yy);
				break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages from the latest request with arg1 == 1 and what == 3 are handled. Anything
		// else is ignored and the loading message stays.
		if (msg.getTarget() != handler) {
			return false;
		}
		if (msg.arg1 == 1) {
			switch (msg.what) {
			case 3:
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					// A retCode of 00 means success; any other code shows resultMsg both as a
					// toast and in the placeholder text, and the list stays hidden.
					if(obj.optString("retCode").equals("00")){
						JSONArray array1 = obj.optJSONArray("data");
						// Each entry's vc_title, c_createdate and blink fields become one GgModel;
						// optString turns a missing field into an empty string.
						for (int i = 0; i < array1.length(); i++) {
							GgModel model = new GgModel();
							model.setTitle(array1.optJSONObject(i).optString(
									"vc_title"));
							model.setTime(array1.optJSONObject(i).optString(
									"c_createdate"));
							model.setUrl(array1.optJSONObject(i).optString(
									"blink"));
							lt.add(model);
							switch(which){
							case 1:
								lt1.add(model);
								break;
							case 2:
								lt2.add(model);
								break;
							case 3:
								lt3.add(model);
								break;
							}
						}
						// lt is pointed at the tab's list before getData runs, so mData, the rows
						// and item clicks all come from the same tab.
						switch(which){
						case 1:
							lt = lt1;
							_list.setVisibility(View.VISIBLE);
							_null.setVisibility(View.GONE);
							// A pull-up load keeps the current adapter, only refreshes it and
							// closes the pull indicator; a tab load or the first load attaches a
							// fresh adapter instead.
							if (isAdd==true) {
								mData = getData();
								adapter.notifyDataSetChanged();
								mPullList.onRefreshComplete();
							} else {
								mData = getData();
								adapter = new MyAdapter(this);
								_list.setAdapter(adapter);
							}
							break;
						case 2:
							lt = lt2;
							_list.setVisibility(View.VISIBLE);
							_null.setVisibility(View.GONE);
							if (isAdd==true) {
								mData = getData();
								adapter.notifyDataSetChanged();
								mPullList.onRefreshComplete();
							} else {
								mData = getData();
								adapter = new MyAdapter(this);
								_list.setAdapter(adapter);
							}
							break;
						case 3:
							lt = lt3;
							_list.setVisibility(View.VISIBLE);
							_null.setVisibility(View.GONE);
							if (isAdd==true) {
								mData = getData();
								adapter.notifyDataSetChanged();
								mPullList.onRefreshComplete();
							} else {
								mData = getData();
								adapter = new MyAdapter(this);
								_list.setAdapter(adapter);
							}
							break;
						}
					}else{
						showToast(obj.optString("resultMsg"));
						_null.setText("数据获取失败！"+obj.optString("resultMsg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
					_null.setText("数据获取失败！");
				}
				break;
			}
		}
		return false;

	}
	// 下拉刷新：仅结束刷新状态
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {			
			mPullList.onRefreshComplete();
		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Marks this load as an append so that handleMessage refreshes the existing adapter;
			// the domain is chosen by the same rule as the first tab, and which and dm keep their
			// current values.
			isAdd = true;
			ym++;
			if(title.equals("通知公告")){
				getSsxw("www");
			}else{
				getSsxw(yy);
			}
		}
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count comes from mData, so mData must be set before the adapter is attached;
			// every adapter in this class is created right after getData.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;  
		        // Rows are recycled: a row is inflated and its two text views cached in a
		        // ViewHolder tag only when no view is handed back for reuse.
		        if (convertView == null) {  
		            holder=new ViewHolder();    
		            convertView = mInflater.inflate(R.layout.item_ssxw, null);   
		            holder.title = (TextView)convertView.findViewById(R.id.title);
					holder.time = (TextView)convertView.findViewById(R.id.time);
		            convertView.setTag(holder);   
		        }else {  
		            holder = (ViewHolder)convertView.getTag();    
		        }   
			holder.title.setText(mData.get(position).get("title") + "");
			holder.time.setText("日期：" + mData.get(position).get("time"));
			
			return convertView;
		}

	}
	public final class ViewHolder {
		public TextView title,time;
	}
}
