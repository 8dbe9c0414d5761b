/*
 * A paged message list screen. onCreate reads the message type from the Intent and fetches a login
 * ticket; handleMessage then chains the replies from ticket to user lookup to a list page (or
 * keyword search) and, after each list page, a mark-as-read call. Each request builds a new
 * Handler on this activity, and the reply is routed by msg.what, which matches the number passed
 * last to the loader. Results build up in lt_wdxx, which getData flattens into mData for
 * MyAdapter. page counts requests sent, so pull-up loads the next page of 20.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.WdxxModel;
import com.zk.ydbsforhn.util.AsyncSessionLoader;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestSessionLoader;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Handler.Callback for every loader reply and as the pull-to-refresh listener, so the
 * network flow and paging both meet in this activity.
 */
public class WdxxListActivity extends BaseActivity implements Callback, OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullList;
	private ListView _list;
	/**
	 * Row maps that MyAdapter reads; always rebuilt whole by getData from lt_wdxx, never edited in
	 * place.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	private Handler handler;
	private HttpClient httpClient;
	private ProgressDisplayer mProgress;

	private TextView _title, _null;
	private ImageView _back;
	/**
	 * Every message loaded so far across pages, in arrival order; row positions in the list index
	 * straight into it.
	 */
	private List<WdxxModel> lt_wdxx = new ArrayList<WdxxModel>();
	/**
	 * Next page number to request; it is raised as each request is sent, so a reply seeing 1
	 * belongs to the first page.
	 */
	private int page = 0;
	private String type;
	private String type_str;
	private String ticket;
	/**
	 * True until the first ticket reply arrives; that reply uses it to go on to the user lookup
	 * instead of straight to the list.
	 */
	private boolean bjyd = true;
	private LinearLayout ll_select;
	private EditText _gjz;
	private TextView _select;
	private String gjz;
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_pull_nodrivider);
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		// Runs before the type check below, because the "gjz" branch shows ll_select, which
		// initView looks up.
		initView();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// The "type" extra must be present; a null value throws here. "gjz" means keyword search,
		// and each other known code gets the label shown on every row.
		if(type.equals("gjz")){
			gjz = intent.getStringExtra("gjz");
			ll_select.setVisibility(View.VISIBLE);
		}else if(type.equals("GT3_SWWS")){
			type_str = "文书送达";
		}else if(type.equals("yhzcts")){
			type_str = "政策宣传类";
		}else if(type.equals("sxsl")){
			type_str = "事项受理";
		}else if(type.equals("zgytz")){
			type_str = "网格员通知";
		}else if(type.equals("fptstx")){
			type_str = "发票类通知";
		}else{
			type_str = "其他";
		}
		String service = "https://etax.hainan.velsatia.gov.cn/message/exmessager/read/bydjxh/";
		getTicket(service);
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的消息");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WdxxListActivity.this.finish();
			}
		});
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_gjz = (EditText) findViewById(R.id.gjz);
		_select = (TextView) findViewById(R.id.select);
		_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search starts over: page 0 and an empty list, so the reply takes the page
				// == 1 path and builds a fresh adapter.
				page = 0;
				lt_wdxx = new ArrayList<WdxxModel>();
				// The keyword is URL-encoded twice with the default charset, so a space becomes +
				// and then %2B in the request path.
				String gjz1 = URLEncoder.encode(_gjz.getText().toString());
				gjz = URLEncoder.encode(gjz1);
				// Skips the ticket and user steps and goes straight to the search request.
				getGjz();
			}
		});
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// 设置上拉加载更多
		mPullList.setMode(Mode.PULL_FROM_END);
		// Only pull-from-end is enabled, so onPullUpToRefresh is the callback that loads more.
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An unread row is marked read locally first, and mData is rebuilt so the unread
				// icon clears at once, without waiting for a server reply.
				if(lt_wdxx.get(position).getReadflag().equals("N")){
					lt_wdxx.get(position).setReadflag("Y");
					mData = getData();
					adapter.notifyDataSetChanged();
				}
				Intent intent = new Intent();
				// WdxxModel must be Serializable for this cast to succeed.
				intent.putExtra("model", (Serializable)lt_wdxx.get(position));
				intent.setClass(WdxxListActivity.this, WdxxxqActivity.class);
				startActivity(intent);
			}
		});
		_null = (TextView) findViewById(R.id.isnull);
		_null.setText("暂无有效消息");
	}

	/**
	 * Turns each model into a map keyed by field name, in the same order as lt_wdxx, and also
	 * keeps the result in the list field.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt_wdxx.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("messageid", lt_wdxx.get(i).getMessageid());
			map.put("title", lt_wdxx.get(i).getTitle());
			// sendtime must be a numeric string of epoch milliseconds. It is shown in the device's
			// default time zone, and a non-numeric value is shown as received.
			try {
				map.put(
						"sendtime",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Long(lt_wdxx.get(i).getSendtime())));
			} catch (NumberFormatException e) {
				map.put("sendtime", lt_wdxx.get(i).getSendtime());
			}
			map.put("content", lt_wdxx.get(i).getContent());
			map.put("msgtype", lt_wdxx.get(i).getMsgtype());
			map.put("readflag", lt_wdxx.get(i).getReadflag());
			list.add(map);
		}
		return list;
	}


	/**
	 * Keeps the row's child views so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public TextView bt;
		public TextView content;
		public TextView date;
		public TextView type;
		public ImageView img;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// mData must be set before this adapter is attached; every place that creates it calls
			// getData first.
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
			ViewHolder holder = null;
			// A null convertView means a new row must be inflated and its holder stored as the
			// tag; otherwise the tag holds the views already looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_wdxx_new2, null);
				holder.bt = (TextView) convertView.findViewById(R.id.bt);

				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str = mData.get(position).get("content") + "";
			holder.bt.setText(mData.get(position).get("title") + "");

			// Content is treated as HTML, so tags in the message are rendered instead of shown as
			// text.
			holder.content.setText(Html.fromHtml(str));
			holder.date.setText(mData.get(position).get("sendtime") + "");
			// In keyword mode the rows mix types, so each label comes from the row's msgtype;
			// otherwise every row shows the screen's single type_str.
			if(type.equals("gjz")){
				if((mData.get(position).get("msgtype")+"").equals("GT3_SWWS")){
					holder.type.setText("文书送达");
				}else if((mData.get(position).get("msgtype")+"").equals("yhzcts")){
					holder.type.setText("政策宣传类");
				}else if((mData.get(position).get("msgtype")+"").equals("sxsl")){
					holder.type.setText("事项受理");
				}else if((mData.get(position).get("msgtype")+"").equals("zgytz")){
					holder.type.setText("网格员通知");
				}else if((mData.get(position).get("msgtype")+"").equals("fptstx")){
					holder.type.setText("发票类通知");
				}else{
					holder.type.setText("其他");
				}
			}else{
				holder.type.setText(type_str);
			}

			// Any readflag other than "N", including an empty one, gets the read icon.
			if((mData.get(position).get("readflag")+"").equals("N")){
				holder.img.setBackground(getResources().getDrawable(R.drawable.xx_wd));
			}else{
				holder.img.setBackground(getResources().getDrawable(R.drawable.xx_yd));
			}
			return convertView;
		}
	}

	/**
	 * 获取ticket
	 */
	private void getTicket(String service) {
		// Passes 3 last, so the reply lands in the what == 3 branch.
		mProgress.progress("请稍等...", true);
		// A new Handler per request; every one calls back into handleMessage on the main thread.
		handler = new Handler(this);
		new RestSessionLoader(handler, httpClient).execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+service, 3+"");
	}
	/**
	 * 获取用户信息
	 */
	private void getYbdqylb() {
		// Passes the ticket segment as the whole query string; the reply is handled with what ==
		// 4.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetSessionLoader(handler, httpClient).execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket, 4+"");
	}
	/**
	 * 消息已读
	 */
	private void getXxyd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Marks messages of this type as read for the taxpayer id in MyApplication.djxh; the reply
		// is checked under what == 1 and arg1 == 1.
		new AsyncSessionLoader(handler, httpClient).execute(
				"https://etax.hainan.velsatia.gov.cn/message/exmessager/read/bydjxh/"+MyApplication.djxh+"/"+type, "", 1+"");
	}
	/**
	 * 查询消息列表
	 */
	private void getWdxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// "qt" uses a separate endpoint that needs no type in the path; both paths ask for 20
		// items per page.
		if(type.equals("qt")){
			new RestSessionLoader(handler, httpClient).execute(
					"https://etax.hainan.velsatia.gov.cn/message/exmessager/getqtallmsgs/bydjxh/"+MyApplication.djxh+"/"+page+"/20", 2+"");
		}else{
			new RestSessionLoader(handler, httpClient).execute(
					"https://etax.hainan.velsatia.gov.cn/message/exmessager/gettypemsgs/bydjxh/"+MyApplication.djxh+"/"+type+"/"+page+"/20", 2+"");
		}
		// Raised after the request is sent, e.g. the first call asks for page 0 and leaves page at
		// 1.
		page += 1;
	}
	/**
	 * 根据关键字查询消息列表
	 */
	private void getGjz() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestSessionLoader(handler, httpClient).execute(
				"https://etax.hainan.velsatia.gov.cn/message/exmessager/search/bydjxh/"
						+ MyApplication.djxh + "/" + gjz + "/" + page + "/20.do", 5 + "");
		page += 1;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only a failed mark-as-read reply shows anything; success is silent.
		if(msg.arg1 == 1 && msg.what == 1){
			mProgress.dismiss();
			String results = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(results);
				if(!obj.optString("resultCode").equals("000000")){
					showToast(obj.optString("resultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// List page reply: items are added to what is already loaded, so earlier pages stay.
		if(msg.what == 2){
			mProgress.dismiss();
			String results = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(results);
				if(obj.optString("resultCode").equals("000000")){
					JSONArray array = obj.optJSONArray("resultObj");
					for(int i=0;i<array.length();i++){
						WdxxModel wdxx = new WdxxModel();
						wdxx.setContent(array.optJSONObject(i).optString("content"));
						wdxx.setMessageid(array.optJSONObject(i).optString("messageid"));
						wdxx.setTitle(array.optJSONObject(i).optString("title"));
						wdxx.setSendtime(array.optJSONObject(i).optString("sendtime"));
						wdxx.setMsgtype(array.optJSONObject(i).optString("msgtype"));
						wdxx.setReadflag(array.optJSONObject(i).optString("readflag"));
						wdxx.setLink(array.optJSONObject(i).optString("link"));
						lt_wdxx.add(wdxx);
					}
					// The empty view covers the whole accumulated list, not just this page, so an
					// empty later page keeps the list visible.
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					} else {
						_null.setVisibility(View.GONE);
						_list.setVisibility(View.VISIBLE);
					}
					// The adapter is created for the first page, or when no earlier reply created it.
					// Later pages rebuild mData from the whole accumulated lt_wdxx and just notify
					// the existing adapter.
					if (page == 1 || adapter == null) {
						mData = getData();
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
					} else {
						mData = getData();
						adapter.notifyDataSetChanged();
					}
					// Each successful page triggers one mark-as-read request for the whole type.
					getXxyd();
				}else{
					showToast(obj.optString("resultMsg"));
					// On failure the empty view shows only if nothing was loaded before, so rows
					// already on screen stay.
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(msg.what == 3){
			mProgress.dismiss();
			String results = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(results);
				if(obj.optString("resultCode").equals("000000")){
					String ticke = obj.optString("resultObj");
					// Keeps the part after the first '?', e.g. "x?ticket=abc" gives "ticket=abc",
					// which getYbdqylb appends as its query.
					ticket = ticke.split("[?]")[1];
					// The first ticket reply goes on to the user lookup, which then starts the
					// list; later ones fetch the list directly.
					if(bjyd){
						bjyd=false;
						getYbdqylb();
					}else{
						getWdxx();
					}
				}else{
					showToast(obj.optString("resultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("服务器连接失败！");
			}
		}
		if(msg.what == 4){
			mProgress.dismiss();
			String results = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(results);
				if(obj.optString("resultCode").equals("000000")){
					// After the user lookup succeeds, the first data request depends on the screen
					// mode.
					if(type.equals("gjz")){
						getGjz();
					}else{
						getWdxx();
					}

				}else{
					showToast(obj.optString("resultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("服务器连接失败！");
			}
		}
		// Keyword search reply; it is handled like what == 2 but starts no mark-as-read call.
		if(msg.what == 5){
			mProgress.dismiss();
			String results = msg.obj.toString();
			try {
				JSONObject obj = new JSONObject(results);
				if(obj.optString("resultCode").equals("000000")){
					JSONArray array = obj.optJSONArray("resultObj");
					for(int i=0;i<array.length();i++){
						WdxxModel wdxx = new WdxxModel();
						wdxx.setContent(array.optJSONObject(i).optString("content"));
						wdxx.setMessageid(array.optJSONObject(i).optString("messageid"));
						wdxx.setTitle(array.optJSONObject(i).optString("title"));
						wdxx.setSendtime(array.optJSONObject(i).optString("sendtime"));
						wdxx.setMsgtype(array.optJSONObject(i).optString("msgtype"));
						wdxx.setReadflag(array.optJSONObject(i).optString("readflag"));
						wdxx.setLink(array.optJSONObject(i).optString("link"));
						lt_wdxx.add(wdxx);
					}
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					} else {
						_null.setVisibility(View.GONE);
						_list.setVisibility(View.VISIBLE);
					}
					// page == 1 means this reply answers a request sent with page 0, i.e. a new
					// search, so the old adapter is replaced.
					if (page == 1 || adapter == null) {
						mData = getData();
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
					} else {
						mData = getData();
						adapter.notifyDataSetChanged();
					}
				}else{
					showToast(obj.optString("resultMsg"));
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returning false lets the Handler go on with its own handleMessage after this callback.
		return false;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down is not enabled by the mode, so this only ends the refresh indicator.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The indicator ends at once instead of when the reply arrives; the progress dialog shows
		// the wait, and each pull sends the next page number.
		mPullList.onRefreshComplete();
		if(type.equals("gjz")){
			getGjz();
		}else{
			getWdxx();
		}
	}
}
