/*
 * Shows the list of units handed in through the intent's "model" extra and returns the tapped one
 * to the caller as a result. onCreate takes the model list into lt, copies each name into a row
 * map in mData, and binds MyAdapter to the pull-to-refresh list. Rows map one to one, in order, to
 * lt, so a tapped position indexes lt directly. getJldw, getXml and handleMessage form a paged
 * query: the request body is built as JSON and passed through Util.doJiam, and the decoded reply's
 * rows are appended to lt before reList redraws.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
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
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.JldwListModel;
import com.zk.ydbsforhnsw.model.JldwModel;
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

public class JldwSelectActivity extends BaseActivity implements
		Callback, OnRefreshListener2<ListView>
{
	private ImageView _back;
	private TextView _title;
	private TextView _null;
	
	private PullToRefreshListView mPullList;
	private ListView _list;
	
	private MyAdapter adapter;
	/**
	 * Row maps read by MyAdapter. getData replaces this list on every rebuild and also assigns the
	 * same object to list.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	private ProgressDisplayer mProgress;
	private Handler handler;
	
	/**
	 * Source models. getData, the click handler and handleMessage all use this one list. Appending
	 * to it keeps earlier rows and adds new ones after them.
	 */
	private List<JldwModel> lt;
	/**
	 * Page number sent as pageIndex by getXml. It starts at 1.
	 */
	private int ym = 1;
	
	static final int DATE_DIALOG_ID = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_pulltorefreshlistview);
		
		mProgress = new ProgressDisplayer(this);
		
		Intent intent = getIntent();
		// The caller must supply a JldwListModel under "model", or getList fails here.
		JldwListModel model = (JldwListModel) intent.getSerializableExtra("model");
		lt = model.getList();
		
		initView();
		// Runs after initView because it toggles _null and mPullList, which are looked up there.
		isNull();
		
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}
	
	private void initView()
	{
		_title = (TextView) findViewById(R.id.title);
		_title.setText("选择单位");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// BOTH enables pull-down and pull-up. The two callbacks at the end only close the refresh
		// indicator.
		mPullList.setMode(Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		
		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				// The caller reads the chosen JldwModel back under the "jldw" key of the RESULT_OK
				// intent.
				bundle.putSerializable("jldw", lt.get(arg2));
				it.putExtras(bundle);
				setResult(RESULT_OK, it);
				
				finish();
			}
		});
		_list.setDividerHeight(1);
		_null = (TextView) findViewById(R.id.isnull);
	}
	
	private List<Map<String, Object>> getData()
	{
		list = new ArrayList<Map<String, Object>>();
		// One map per model, in the same order, so adapter position i shows lt.get(i).
		for (int i = 0; i < lt.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mc", lt.get(i).getMc());
			list.add(map);
		}
		
		return list;
	}
	
	private void reList()
	{
		// Order matters: fix visibility, rebuild mData, then notify. getCount reads mData, so
		// notifying before the rebuild would show the old count.
		isNull();
		mData = getData();
		adapter.notifyDataSetChanged();
	}
	
	public final class ViewHolder
	{
		public TextView mc;
	}
	
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			return mData.size();
		}
		
		public Object getItem(int arg0)
		{
			return null;
		}
		
		public long getItemId(int arg0)
		{
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A null convertView means a fresh row: inflate it and cache its TextView in a
			// ViewHolder tag. Recycled rows reuse the tag and skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ssx, null);
				holder.mc = (TextView) convertView.findViewById(R.id.mc);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The string concatenation turns a missing name into the text "null" rather than
			// throwing.
			holder.mc.setText("" + mData.get(position).get("mc"));
			return convertView;
		}
	}
	
	private void isNull()
	{
		if (lt == null || lt.size() == 0)
		{
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
			
		} else
		{
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}
	
	// 分页查询单位列表
	private void getJldw()
	{
		handler = new Handler(this);
		// The body is built by getXml and passed through Util.doJiam. handleMessage reverses it
		// with Util.doJiem and acts only when arg1 and what are both 1.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("CLIENT_KEY_PLACEHOLDER", getXml()), "1");
	}
	
	private String getXml()
	{
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try
		{
			content.put("ywlx", "QUERY.JLDW");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put("procName", "HX_GET_JCXX");
			content.put("dbname", "wlfp");
			// params 自定义存储过程参数
			JSONArray array = new JSONArray();
			array.put(MyApplication.nsrsbh);
			array.put("DM_GY_JLDW");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			content.put("params", array);
			// Page size is 20. With ym = 1, the request asks for rows 1 to 20 as "pageIndex":"1".
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "" + ym);
			json.put("content", content);
		} catch (JSONException e)
		{
			// If a put fails, the partly filled object is still serialized and returned.
			e.printStackTrace();
		}
		return json.toString();
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.arg1 == 1)
		{
			if (msg.what == 1)
			{
				mPullList.onRefreshComplete();
				
				String xml = Util.doJiem(msg.obj.toString());
				JSONObject obj;
				try
				{
					obj = new JSONObject(xml);
					
					// Rows are parsed before the return code is checked, but they reach lt only
					// when returnCode is "00".
					JSONArray array = obj.optJSONArray("rows");
					
					JldwListModel list = new JldwListModel();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject json = array.getJSONObject(i);
						JldwModel model = new JldwModel();
						model.setDm(json.optString("dm"));
						model.setMc(json.optString("mc"));
						list.getList().add(model);
					}
					if (obj.optString("returnCode").equals("00"))
					{
						for (int i = 0; i < list.getList().size(); i++)
						{
							// The new page is appended after the existing items. For example, 20
							// rows already in lt plus 20 fetched rows gives 40.
							lt.add(list.getList().get(i));
						}
						reList();
					} else
					{
						showToast(obj.optString("returnMessage"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// Returning false reports the message as unhandled to the Handler.
		return false;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		mPullList.onRefreshComplete();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		mPullList.onRefreshComplete();
	}
}
