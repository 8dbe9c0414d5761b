/*
 * Shows a pull-to-refresh list of DqyxxmxModel entries. It starts from the list inside the
 * DqyxxModel passed under "model". lt holds the entries, getData copies each one into a five-key
 * map in mData, and MyAdapter renders mData with the item_dqyxx layout. Pulling up increments ym
 * and requests the next page of ten. handleMessage parses that reply with DqyxxHandler, appends
 * its entries to lt and rebuilds mData. Pulling down only ends the refresh indicator.
 */
package com.zk.ydbsforhn.cx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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
import com.zk.ydbsforhn.handler.DqyxxHandler;
import com.zk.ydbsforhn.model.DqyxxModel;
import com.zk.ydbsforhn.model.DqyxxmxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 *进出口税收信息
 */
public class JckssxxActivity extends BaseActivity implements OnRefreshListener2<ListView>,Callback {
	private ImageView _back;
	private TextView _title;
	private Handler handler;
	private DqyxxModel dqyxx;
	/**
	 * This initial empty list is replaced in onCreate by dqyxx.getList(). Later pages from
	 * handleMessage are appended to whichever list lt then holds.
	 */
	private List<DqyxxmxModel> lt = new ArrayList<DqyxxmxModel>();   
	private ProgressDisplayer mProgress;
	private MyAdapter adapter;
	private PullToRefreshListView mPullList;//下拉列表 
	private ListView _list;//列表
	/**
	 * The list the adapter reads. getData reassigns it, and MyAdapter reads the field on every
	 * call, so notifyDataSetChanged picks up the new list.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	/**
	 * Page n covers rows (n-1)*10+1 through n*10. The page already shown on arrival counts as page
	 * 1.
	 */
	private int ym=1; //上拉加载的页码  初始为第1页
	private TextView _null;
	private UIDialog btnMenu;
	private LinearLayout ll_cx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);
		mProgress=new ProgressDisplayer(JckssxxActivity.this);
		dqyxx=(DqyxxModel) getIntent().getSerializableExtra("model");
		lt  = dqyxx.getList();
		initView();
		// Must run after initView, since it toggles the _null text and mPullList that initView
		// looks up.
		isNull();
		// mData is built before setAdapter, because getCount reads its size as soon as the adapter
		// is attached.
		mData = getData();//数据源
		adapter = new MyAdapter(this);	
		_list.setAdapter(adapter);
	}	
	private void initView() {
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_title=(TextView)findViewById(R.id.title);
		_title.setText("进出口税收信息");
	
		ll_cx = (LinearLayout)findViewById(R.id.ll_cx);
		// The query bar in the shared pull-to-refresh layout is hidden on this screen.
		ll_cx.setVisibility(View.GONE);
		
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Both gestures are enabled. Pull-down only stops the indicator (onPullDownToRefresh),
		// while pull-up loads the next page.
		mPullList.setMode(Mode.BOTH);//上拉加载更多，下拉只结束刷新
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_null = (TextView) findViewById(R.id.isnull);
	}	
	private void isNull()  {
		// A null or empty list shows the isnull text and hides the list. Otherwise the list is
		// shown and the text hidden.
		if (lt == null || lt.size() ==0) {
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
			return;
		}
		_null.setVisibility(View.GONE);
		mPullList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rebuilds the whole map list from lt on every call, one map per entry in order, so row i of
	 * mData matches lt.get(i).
	 */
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

	/**
	 *发送消息
	 */
	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		// A new Handler is created for each request, with this activity as Callback, so the reply
		// is handled in handleMessage.
		handler =new Handler(this);
		String xml= getXml();
		AsyncLoader asyncLoader=new AsyncLoader(handler);
		asyncLoader.execute("http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.dqyxx", xml),"1");
	}
	
	
	/**
	 *分页查询请求XML
	 * <b>@return xml</b>
	 */
	private String getXml() {
		
			// Example: ym = 1 asks for rows 1 to 10, and ym = 3 asks for rows 21 to 30.
			return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"+"<wap><head><startrow>"+((ym-1)*10+1)+"</startrow><endrow>"+ym*10+"</endrow>"+
					"</head></wap>";
	
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				mProgress.dismiss();
				// The pull indicator is stopped before parsing, so it ends even when the reply
				// fails to parse.
				mPullList.onRefreshComplete();
				String result = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				StringReader read = new StringReader(result);
				InputSource source = new InputSource(read);
				XMLReader reader = parser.getXMLReader();
				DqyxxHandler handler = new DqyxxHandler();//解析XML返回的数据
				reader.setContentHandler(handler);
				reader.parse(source);
				DqyxxModel model = handler.getModel();
				
				if (model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
					// Each reply entry is appended to lt, then mData is rebuilt and the adapter
					// notified. For example, 10 existing rows plus a full page of 10 leaves 20
					// rows.
					for (int i = 0; i < model.getList().size(); i++) {
						lt.add(model.getList().get(i));
						mData = getData();
						adapter.notifyDataSetChanged();
					}

				}else{
					// The dialog is created once and reset before each use, so a second failure
					// does not add a second set of views.
					if (btnMenu == null) {
						btnMenu = new UIDialog(JckssxxActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel().getReturnMessage());
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

	/**
	 * Holds the five TextViews of one item view. It is stored as that view's tag so a recycled row
	 * skips findViewById.
	 */
	public final class ViewHolder {

		public TextView swjgmc;
		public TextView xxlxmc;
		public TextView title;
		public TextView xxnr;
		public TextView xgrq;

	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;


		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// The row count follows mData, so mData must be non-null whenever the list asks.
			return mData.size();

		}

		@Override
		public Object getItem(int arg0) {
			// Rows are bound by position from mData in getView; no item object or id is supplied.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// A new view is inflated only when no recycled view is passed in. A recycled view
			// brings its holder back through getTag.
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
			// Concatenating with "" turns a null map value into the text "null" instead of
			// throwing.
			holder.swjgmc.setText(mData.get(position).get("swjgmc") + "");
			holder.xxlxmc.setText(mData.get(position).get("xxlxmc") + "");
			holder.title.setText(mData.get(position).get("title") + "");
			holder.xxnr.setText(mData.get(position).get("xxnr") + "");
			holder.xgrq.setText(mData.get(position).get("xgrq") + "");
			
		
			return convertView;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stops the indicator without reloading; the rows already shown stay as they are.
		mPullList.onRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// ym is incremented before sendMsg, so getXml asks for the page after the last one
		// requested.
		ym++;
		sendMsg();
	}
}
