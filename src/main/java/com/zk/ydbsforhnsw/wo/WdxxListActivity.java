/*
 * Shows a paged list of the user's messages, either for one message type or for a keyword search,
 * and opens a detail screen when a row is tapped. Each request is sent through a loader built with
 * this activity's Handler, and handleMessage picks the next step from msg.what. A ticket reply (3)
 * leads to a user request (4), which leads to a page fetch (2) or a search (5), and each fetched
 * page sends a read request (1). The model list lt_wdxx, the page counter and the row maps in
 * mData are shared by the request methods, the reply handler, the click handlers and MyAdapter.
 * mData must be rebuilt from lt_wdxx whenever the models change, because the adapter reads only
 * mData.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.WdxxModel;
import com.zk.ydbsforhnsw.util.AsyncSessionLoader;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestSessionLoader;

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

public class WdxxListActivity extends BaseActivity implements
		Handler.Callback, OnRefreshListener2<ListView> {
	/**
	 * type comes from the launching Intent and chooses both the endpoint and the row label;
	 * type_str is that label outside search mode, and gjz holds the keyword exactly as it is
	 * placed in the path.
	 */
	private String type, ticket, type_str, gjz;
	private TextView _title, _null, _select;
	private ImageView _back;
	private EditText _gjz;
	private LinearLayout ll_select;
	/**
	 * Models in display order; pages are appended, and list positions index this list directly.
	 */
	private List<WdxxModel> lt_wdxx = new ArrayList<WdxxModel>();
	/**
	 * Zero-based number of the next page to request; each request method advances it right after
	 * sending.
	 */
	private int page = 0;
	private ProgressDisplayer mProgress;
	private HttpClient httpClient;
	private Handler handler;
	private PullToRefreshListView mPullList;
	private MyAdapter adapter;
	private ListView _list;
	/**
	 * mData is the row data MyAdapter reads, rebuilt by getData; list is the same object getData
	 * last returned.
	 */
	private List<Map<String, Object>> mData, list;
	/**
	 * True until the first ticket reply, so only that reply goes on to the user request.
	 */
	private boolean bjyd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_pull_nodrivider);
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		initView();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// Only search mode shows the keyword bar; the other codes map to a fixed label, and any
		// other code, such as "qt", gets "其他".
		if (type.equals("gjz")) {
			gjz = intent.getStringExtra("gjz");
			ll_select.setVisibility(View.VISIBLE);
		} else if (type.equals("GT3_SWWS")) {
			type_str = "文书送达";
		} else if (type.equals("yhzcts")) {
			type_str = "政策宣传类";
		} else if (type.equals("sxsl")) {
			type_str = "事项受理";
		} else if (type.equals("zgytz")) {
			type_str = "网格员通知";
		} else if (type.equals("fptstx")) {
			type_str = "发票类通知";
		} else {
			type_str = "其他";
		}
		// Starts the request chain; the ticket reply is read by the msg.what == 3 branch.
		getTicket("https://etax.hainan.velsatia.gov.cn/message/exmessager/read/bydjxh/");
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的消息");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_gjz = (EditText) findViewById(R.id.gjz);
		_select = (TextView) findViewById(R.id.select);
		_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search restarts at page 0 with an empty model list, so its reply installs
				// a new adapter. The text is URL-encoded twice, so "a b" becomes "a+b" and then
				// "a%2Bb" in the path.
				page = 0;
				lt_wdxx = new ArrayList<WdxxModel>();
				String gjz_s = _gjz.getText().toString();
				String aa = URLEncoder.encode(gjz_s);
				gjz = URLEncoder.encode(aa);
				getGjz();
			}
		});
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		mPullList.setMode(Mode.PULL_FROM_END);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The read flag changes only in memory; mData is rebuilt so the row redraws with
				// the read icon before the detail screen opens.
				if (lt_wdxx.get(position).getReadflag().equals("N")) {
					lt_wdxx.get(position).setReadflag("Y");
					mData = getData();
					adapter.notifyDataSetChanged();
				}
				Intent intent = new Intent();
				// The tapped model goes to the detail screen as a Serializable extra.
				intent.putExtra("model", (Serializable) lt_wdxx.get(position));
				intent.setClass(WdxxListActivity.this, WdxxxqActivity.class);
				startActivity(intent);
			}

		});
		_null = (TextView) findViewById(R.id.isnull);
		_null.setText("暂无有效消息");
	}

	/**
	 * Copies each model into a map keyed by field name, in the same order as lt_wdxx, so adapter
	 * positions match model positions. The result is also kept in the list field.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt_wdxx.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("messageid", lt_wdxx.get(i).getMessageid());
			map.put("title", lt_wdxx.get(i).getTitle());
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// sendtime must be a numeric string of epoch milliseconds; anything else is shown as
			// received. It is formatted in the device time zone.
			try {
				Long date = new Long(lt_wdxx.get(i).getSendtime());
				String time = formatter.format(date);
				map.put("sendtime", time);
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
	 * Requests a login ticket for the given service path, with MyApplication.sjh as the userName
	 * parameter; the trailing "3" matches the branch that reads the reply.
	 */
	private void getTicket(String website) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestSessionLoader(handler, httpClient)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ MyApplication.sjh + "&service=" + website, "3");
	}

	/**
	 * ticket must already hold the query string from the ticket reply; the msg.what == 4 branch
	 * handles the answer and starts the first fetch.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetSessionLoader(handler, httpClient)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
						+ ticket, "4");
	}

	/**
	 * Sends the read request for this type and MyApplication.djxh; its reply only shows a toast on
	 * failure.
	 */
	private void getXxyd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncSessionLoader(handler, httpClient)
				.execute("https://etax.hainan.velsatia.gov.cn/message/exmessager/read/bydjxh/"
						+ MyApplication.djxh + "/" + type, "", "1");
	}

	/**
	 * Fetches one page of 20 messages; "qt" uses its own endpoint with no type segment. Example:
	 * the first call requests page 0 and sets page to 1, so the reply installs a new adapter; a
	 * pull-up requests page 1 and sets page to 2, so that reply only notifies the adapter.
	 */
	private void getWdxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		if (type.equals("qt")) {
			new RestSessionLoader(handler, httpClient)
					.execute("https://etax.hainan.velsatia.gov.cn/message/exmessager/getqtallmsgs/bydjxh/"
							+ MyApplication.djxh + "/" + page + "/20", "2");
		} else {
			new RestSessionLoader(handler, httpClient)
					.execute("https://etax.hainan.velsatia.gov.cn/message/exmessager/gettypemsgs/bydjxh/"
							+ MyApplication.djxh
							+ "/"
							+ type
							+ "/"
							+ page
							+ "/20", "2");
		}
		page++;
	}

	private void getGjz() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The path asks for the current page with 20 rows. page is then advanced, so the reply
		// handler sees page == 1 for the first page and rebuilds the adapter.
		new RestSessionLoader(handler, httpClient)
				.execute("https://etax.hainan.velsatia.gov.cn/message/exmessager/search/bydjxh/"
						+ MyApplication.djxh
						+ "/"
						+ gjz
						+ "/" + page + "/20.do", "5");
		page++;
	}

	/**
	 * Every branch dismisses the progress dialog first; a reply that is not valid JSON is only
	 * logged, and the ticket and user branches also show a connection toast. Returning false
	 * leaves the message unconsumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// xxyd
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			String xx = msg.obj.toString();
			try {
				JSONObject jb = new JSONObject(xx);
				// Success needs no action here; only a failure message is shown.
				if (jb.optString("resultCode").equals("000000")) {

				} else {
					showToast(jb.optString("resultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// wdxx
		if (msg.what == 2) {
			mProgress.dismiss();
			String wdxx = msg.obj.toString();
			try {
				JSONObject jb = new JSONObject(wdxx);
				if (jb.optString("resultCode").equals("000000")) {
					// resultObj is read as an array, and its items are appended, so a pull-up adds
					// to the rows already shown.
					JSONArray ja = jb.optJSONArray("resultObj");
					for (int i = 0; i < ja.length(); i++) {
						WdxxModel model = new WdxxModel();
						model.setContent(ja.optJSONObject(i).optString(
								"content"));
						model.setMessageid(ja.optJSONObject(i).optString(
								"messageid"));
						model.setTitle(ja.optJSONObject(i).optString("title"));
						model.setSendtime(ja.optJSONObject(i).optString(
								"sendtime"));
						model.setMsgtype(ja.optJSONObject(i).optString("msgtype"));
						model.setReadflag(ja.optJSONObject(i).optString(
								"readflag"));
						model.setLink(ja.optJSONObject(i).optString("link"));
						lt_wdxx.add(model);
					}
					// The check covers the whole list, not just this page, so an empty later page
					// keeps earlier rows visible.
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					} else {
						_null.setVisibility(View.GONE);
						_list.setVisibility(View.VISIBLE);
					}
					// page is 1 only after the first page's request, so that reply installs a new
					// adapter and later pages just refresh it; the null check covers a reply that
					// arrives before any adapter exists.
					if (page == 1 || adapter == null) {
						mData = getData();
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
					} else {
						mData = getData();
						adapter.notifyDataSetChanged();
					}
					// Only the type-list path sends the read request after loading; search replies
					// do not.
					getXxyd();
				} else {
					showToast(jb.optString("resultMsg"));
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// ticket
		if (msg.what == 3) {
			mProgress.dismiss();
			String message = msg.obj.toString();
			try {
				JSONObject jb = new JSONObject(message);
				if (jb.optString("resultCode").equals("000000")) {
					// The ticket is the text after the first '?' in resultObj, e.g. "x?a=1" gives
					// "a=1", which is appended to the user request URL.
					ticket = jb.optString("resultObj").split("[?]")[1];
					// After the first ticket, bjyd is false, so any later ticket reply fetches a
					// page directly.
					if (bjyd) {
						bjyd = false;
						getYbdqylb();
					} else {
						getWdxx();
					}
				} else {
					showToast(jb.optString("resultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("服务器连接失败！");
			}
		}
		// ydqylb
		if (msg.what == 4) {
			mProgress.dismiss();
			String message = msg.obj.toString();
			try {
				JSONObject jb = new JSONObject(message);
				if (jb.optString("resultCode").equals("000000")) {
					// Chooses search or type list by the mode read in onCreate.
					if (type.equals("gjz")) {
						getGjz();
					} else {
						getWdxx();
					}
				} else {
					showToast(jb.optString("resultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("服务器连接失败！");
			}
		}
		// gjz
		if (msg.what == 5) {
			mProgress.dismiss();
			String wdxx = msg.obj.toString();
			try {
				JSONObject jb = new JSONObject(wdxx);
				if (jb.optString("resultCode").equals("000000")) {
					JSONArray ja = jb.optJSONArray("resultObj");
					for (int i = 0; i < ja.length(); i++) {
						WdxxModel model = new WdxxModel();
						model.setContent(ja.optJSONObject(i).optString(
								"content"));
						model.setMessageid(ja.optJSONObject(i).optString(
								"messageid"));
						model.setTitle(ja.optJSONObject(i).optString("title"));
						model.setSendtime(ja.optJSONObject(i).optString(
								"sendtime"));
						model.setMsgtype(ja.optJSONObject(i).optString("msgtype"));
						model.setReadflag(ja.optJSONObject(i).optString(
								"readflag"));
						model.setLink(ja.optJSONObject(i).optString("link"));
						lt_wdxx.add(model);
					}
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					} else {
						_null.setVisibility(View.GONE);
						_list.setVisibility(View.VISIBLE);
					}
					if (page == 1 || adapter == null) {
						mData = getData();
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
					} else {
						mData = getData();
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast(jb.optString("resultMsg"));
					if (lt_wdxx.size() == 0) {
						_null.setVisibility(View.VISIBLE);
						_list.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Holds a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView bt;
		public TextView content;
		public TextView date;
		public TextView type;
		public ImageView img;
	}

	/**
	 * The list pulls only from the end, so this just ends the refresh without loading.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
	}

	/**
	 * Ends the refresh at once and loads the next page in the current mode; page was already
	 * advanced by the previous request.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
		if (type.equals("gjz")) {
			getGjz();
		} else {
			getWdxx();
		}
	}

	/**
	 * Draws rows from mData, not from lt_wdxx, so getData must run before each
	 * notifyDataSetChanged; the click handler reads lt_wdxx by position instead of calling
	 * getItem.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// mData is always set before an adapter is created, so it is not null here.
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_wdxx_new2, null);
				holder.bt = (TextView) convertView.findViewById(R.id.bt);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Values are joined with "" so a missing key shows as the text "null"; content is
			// rendered as HTML.
			String content = mData.get(position).get("content") + "";
			holder.bt.setText(mData.get(position).get("title") + "");
			holder.content.setText(Html.fromHtml(content));
			holder.date.setText(mData.get(position).get("sendtime") + "");
			// Search results can mix types, so each row's label comes from its own msgtype, mapped
			// as in onCreate; otherwise every row shows type_str.
			if (type.equals("gjz")) {
				if ((mData.get(position).get("msgtype") + "").equals("GT3_SWWS")) {
					holder.type.setText("文书送达");
				} else if ((mData.get(position).get("msgtype") + "")
						.equals("yhzcts")) {
					holder.type.setText("政策宣传类");
				} else if ((mData.get(position).get("msgtype") + "")
						.equals("sxsl")) {
					holder.type.setText("事项受理");
				} else if ((mData.get(position).get("msgtype") + "")
						.equals("zgytz")) {
					holder.type.setText("网格员通知");
				} else if ((mData.get(position).get("msgtype") + "")
						.equals("fptstx")) {
					holder.type.setText("发票类通知");
				} else {
					holder.type.setText("其他");
				}
			} else {
				holder.type.setText(type_str);
			}

			// readflag "N" selects xx_wd; any other value, including an empty one, selects xx_yd.
			if ((mData.get(position).get("readflag") + "").equals("N")) {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.xx_wd));
			} else {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.xx_yd));
			}
			return convertView;
		}
	}

}
