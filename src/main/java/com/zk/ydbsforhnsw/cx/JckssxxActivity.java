/*
 * Shows a pageable list of entries passed in through a DqyxxModel extra, and fetches more pages of
 * ten from the server when the list is pulled up. onCreate copies the model's list into lt,
 * flattens it into the maps in mData, and attaches MyAdapter, which reads mData for every row.
 * Pulling up advances the page counter ym, and sendMsg sends the request through AsyncLoader.
 * handleMessage parses the reply with DqyxxHandler, appends its entries to lt, and rebuilds mData
 * before notifying the adapter. Pulling down only closes the refresh header.
 */
package com.zk.ydbsforhnsw.cx;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.DqyxxHandler;
import com.zk.ydbsforhnsw.model.DqyxxModel;
import com.zk.ydbsforhnsw.model.DqyxxmxModel;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class JckssxxActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, Handler.Callback {
	private ImageView _back;
	private TextView _title;
	private LinearLayout ll_cx;

	private PullToRefreshListView mPullList;
	private ListView _list;
	private TextView _null;
	/**
	 * Source entries; onCreate replaces this empty list with the intent model's list, and every
	 * loaded page is appended to it.
	 */
	private List<DqyxxmxModel> lt = new ArrayList<DqyxxmxModel>();
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	/**
	 * Rows the adapter reads; getData always rebuilds it from lt, so a change to lt only shows
	 * once mData is reassigned.
	 */
	private List<Map<String, Object>> mData;

	private ProgressDisplayer mProgress;
	private DqyxxModel dqyxx;
	private Handler handler;
	/**
	 * One-based page number; page 1 is the entries passed in, so the first pull-up asks for page
	 * 2, rows 11 to 20.
	 */
	private int ym = 1; // 页面标志

	private com.zk.ydbsforhnsw.ui.UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);

		mProgress = new ProgressDisplayer(this);

		// The caller must put a DqyxxModel under the key "model"; its list becomes the first page.
		dqyxx = (DqyxxModel) this.getIntent().getSerializableExtra("model");

		lt = dqyxx.getList();

		initView();
		// Must run after initView because it toggles views found there; shows the empty-state text
		// instead of the list when lt has no entries.
		isNull();
		// mData must be filled before the adapter is attached, since getCount reads its size.
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);

	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		_title = (TextView) findViewById(R.id.title);
		_title.setText("进出口税收信息");

		ll_cx = (LinearLayout) findViewById(R.id.ll_cx);
		ll_cx.setVisibility(View.GONE);

		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// BOTH turns on pull-down and pull-up, which reach the two OnRefreshListener2 callbacks
		// below.
		mPullList.setMode(com.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();

		_null = (TextView) findViewById(R.id.isnull);

	}

	private void isNull() {
		if (lt != null && lt.size() != 0) {
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		} else {
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		}

	}

	/**
	 * Copies five fields of each entry into a map keyed by the names getView reads; also stores
	 * the result in list, and gives an empty list when lt is empty.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("swjgmc", lt.get(i).getSwjgmc());// 税务机关
			map.put("xxlxmc", lt.get(i).getXxlxmc());// 信息类型
			map.put("title", lt.get(i).getTitle());// 标题
			map.put("xxnr", lt.get(i).getXxnr());// 信息内容
			map.put("xgrq", lt.get(i).getXgrq());// 修改日期

			list.add(map);
		}
		return list;
	}

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		// AsyncLoader reports back through this Handler, whose callback is this activity's
		// handleMessage.
		handler = new Handler(this);
		String xml = getXml();
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.ydbs.get.dqyxx", xml), "1" });

	}

	private String getXml() {
		// Asks for page ym in blocks of ten: startrow is (ym-1)*10+1 and endrow is ym*10, so ym=3
		// gives rows 21 to 30.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap><head>" + "<startrow>" + ((ym - 1) * 10 + 1) + "</startrow>"
				+ "<endrow>" + ym * 10 + "</endrow>" + "</head></wap>";
		return xml;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only when what and arg1 are both 1; other messages are ignored.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				mProgress.dismiss();
				// The pull-up animation is ended before parsing, so it stops even if the reply
				// cannot be parsed.
				mPullList.onRefreshComplete();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				java.io.StringReader read = new java.io.StringReader(xml);
				org.xml.sax.InputSource source = new org.xml.sax.InputSource(
						read);
				org.xml.sax.XMLReader xr = saxParser.getXMLReader();
				DqyxxHandler handler = new DqyxxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				DqyxxModel returnModel = handler.getModel();
				// A return code of "00", compared without regard to case, means success; new
				// entries go after the ones already shown.
				if (returnModel.getReturnStateModel().getReturnCode()
						.equalsIgnoreCase("00")) {
					for (int i = 0; i < returnModel.getList().size(); i++) {
						lt.add(returnModel.getList().get(i));
						// After each appended entry, mData is rebuilt from all of lt and the
						// adapter is notified, so getCount sees the new size.
						mData = getData();
						adapter.notifyDataSetChanged();
					}

				} else {
					// The dialog is created once and reused; reset clears the previous contents
					// before the server's message is added.
					if (btnMenu == null) {
						btnMenu = new com.zk.ydbsforhnsw.ui.UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(returnModel.getReturnStateModel()
							.getReturnMessage());
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			} catch (Exception e) {
				// A parse failure or a missing return state ends here with a toast saying the
				// server connection failed.
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The counter advances before the request and stays advanced whatever the reply.
		ym = ym + 1;
		sendMsg();
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {// 返回listView中item的总数
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; getView binds rows by position straight
			// from mData.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// 返回listView中item,convertView用于缓存已加载的item,position为当前item在listview中的位置
			ViewHolder holder;
			// A new row inflates item_dqyxx and caches its five TextViews in a ViewHolder tag; a
			// recycled row reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dqyxx, null);
				holder.swjgmc = (TextView) convertView.findViewById(R.id.swjg);
				holder.xxlxmc = (TextView) convertView.findViewById(R.id.xxlx);
				holder.title = (TextView) convertView.findViewById(R.id.bt);
				holder.xxnr = (TextView) convertView.findViewById(R.id.nr);
				holder.xgrq = (TextView) convertView.findViewById(R.id.xgrq);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with an empty string turns a null field into the text "null" instead
			// of throwing.
			holder.swjgmc.setText(mData.get(position).get("swjgmc") + "");
			holder.xxlxmc.setText(mData.get(position).get("xxlxmc") + "");
			holder.title.setText(mData.get(position).get("title") + "");
			holder.xxnr.setText(mData.get(position).get("xxnr") + "");
			holder.xgrq.setText(mData.get(position).get("xgrq") + "");
			return convertView;
		}
	}

	/**
	 * Keeps one row's views so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView swjgmc;
		public TextView xxlxmc;
		public TextView title;
		public TextView xxnr;
		public TextView xgrq;
	}
}
