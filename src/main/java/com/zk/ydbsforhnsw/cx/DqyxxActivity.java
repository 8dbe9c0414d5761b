/*
 * Lists the records handed over in the "model" extra and lets the user pull up to load further
 * pages of ten from the server. The parsed records live in lt, and getData turns them into the
 * maps in mData that MyAdapter reads. Any change to lt therefore has to be followed by getData and
 * notifyDataSetChanged before it shows up. Pull-up advances the page counter ym and sends a
 * request whose reply is appended in handleMessage; pull-down only ends the refresh animation.
 * Tapping a row opens DqyxxxqActivity with that record and the same title.
 */
package com.zk.ydbsforhnsw.cx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.zk.ydbsforhnsw.handler.DqyxxHandler;
import com.zk.ydbsforhnsw.model.DqyxxModel;
import com.zk.ydbsforhnsw.model.DqyxxmxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@SuppressLint("HandlerLeak")
public class DqyxxActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, Handler.Callback {

	private ImageView _back;
	private TextView _title, _null;
	private PullToRefreshListView mPullList;
	private ListView _list;
	private LinearLayout ll_cx;

	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * dqyxx and title come only from the starting Intent; onCreate reads them before initView,
	 * since initView puts title into the header.
	 */
	private DqyxxModel dqyxx;
	private String title;
	/**
	 * list is rebuilt by every getData call, and mData points at the newest one, which the adapter
	 * reads for both count and content.
	 */
	private List<Map<String, Object>> list, mData;
	private List<DqyxxmxModel> lt = new ArrayList<DqyxxmxModel>();
	private MyAdapter adapter;
	/**
	 * ym is the one-based number of the last page requested; page 1 is the one that arrived with
	 * the Intent.
	 */
	private int ym = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);
		mProgress = new ProgressDisplayer(this);
		Intent intent = this.getIntent();
		dqyxx = (DqyxxModel) intent.getSerializableExtra("model");
		title = intent.getStringExtra("title");
		// lt starts as the list returned by the passed model's getList, so later pages are
		// appended to that same list object.
		lt = dqyxx.getList();
		initView();
		// isNull runs only here. With no records, the empty-message view is shown and the pull
		// list hidden, so no pull-up can start from an empty screen.
		isNull();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText(title);
		ll_cx = (LinearLayout) findViewById(R.id.ll_cx);
		ll_cx.setVisibility(View.GONE);
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		mPullList.setMode(Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_list.setDividerHeight(1);
		// The clicked position indexes lt directly, so lt and mData must stay in the same order;
		// the record is passed on as a Serializable extra.
		_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(DqyxxActivity.this, DqyxxxqActivity.class);
				intent.putExtra("model", (Serializable) lt.get(arg2));
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		_null = (TextView) findViewById(R.id.isnull);
	}

	private void isNull() {
		if (lt == null || lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}

	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("swjgmc", lt.get(i).getSwjgmc());
			map.put("xxlxmc", lt.get(i).getXxlxmc());
			map.put("title", lt.get(i).getTitle());
			map.put("xxnr", lt.get(i).getXxnr());
			map.put("xgrq", lt.get(i).getXgrq());
			list.add(map);
		}
		return list;
	}

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.dqyxx", xml), "1");
	}

	private String getXml() {
		// Rows are requested in blocks of ten: for ym = 2, startrow is (2-1)*10+1 = 11 and endrow
		// is 20.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap>"
				+ "<head>" + "<startrow>" + ((ym - 1) * 10 + 1) + "</startrow>"
				+ "<endrow>" + ym * 10 + "</endrow>" + "</head>"
				+ "</wap>";
	}

	/**
	 * Holds the two text views of a recycled row so getView does not look them up again.
	 */
	public final class ViewHolder {
		public TextView bt, fbrq;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; otherwise its
			// ViewHolder is taken from the tag set at inflation.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.item_dqyxx_new, null);
				holder.bt = (TextView) convertView.findViewById(R.id.bt);
				holder.fbrq = (TextView) convertView.findViewById(R.id.fbrq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Appending "" turns the map values into text, and a null value shows as the word null
			// rather than throwing.
			holder.bt.setText(mData.get(position).get("title") + "");
			holder.fbrq.setText(mData.get(position).get("xgrq") + "");
			return convertView;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1 && msg.what == 1) {
			DqyxxModel returnModel;
			try {
				mProgress.dismiss();
				// Both the progress indicator and the pull animation are stopped before parsing,
				// so they end even when the reply cannot be decoded or parsed.
				mPullList.onRefreshComplete();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				XMLReader xr = saxParser.getXMLReader();
				DqyxxHandler handler = new DqyxxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				returnModel = handler.getModel();
				// On success, each returned record is appended to lt, and mData is rebuilt and the
				// adapter notified after each one. Any other return code leaves the list unchanged
				// and shows a no-data toast.
				if (returnModel.getReturnStateModel().getReturnCode()
						.equalsIgnoreCase("00")) {
					for (int i = 0; i < returnModel.getList().size(); i++) {
						lt.add(returnModel.getList().get(i));
						mData = getData();
						adapter.notifyDataSetChanged();
					}
				} else {
					showToast("暂无有效数据！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down loads nothing; it only closes the refresh indicator.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// ym is advanced before the request and is never changed in handleMessage, so each pull-up
		// asks for the ten rows after those of the previous request.
		ym++;
		sendMsg();
	}

}
