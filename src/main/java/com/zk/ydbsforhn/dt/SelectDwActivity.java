/*
 * Lists the units returned by GhdwDao.queryGhdw and returns the one the user taps to the calling
 * activity. onCreate loads the models into dwList, copies each into a map in mData, and MyAdapter
 * shows the id, name and swdjh fields of each map. A tap puts the model at the same position into
 * the result under "ghdw" with RESULT_OK and closes the screen; the back button closes it without
 * a result.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.db.GhdwDao;
import com.zk.ydbsforhn.model.GhdwModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDwActivity extends Activity implements OnClickListener {

	private ImageView back;
	private ListView _list;
	private TextView _title;

	/**
	 * Display rows built from dwList in the same order, so a list position indexes both lists.
	 */
	private List<Map<String, Object>> mData;
	private MyAdapter adapter;

	private List<GhdwModel> dwList;
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selecthw);
		initView();
		// Must run before getData, which reads dwList.
		dwList = GhdwDao.queryGhdw();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("单位选择");

		_list = (ListView) findViewById(R.id.list);
		_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bdl = new Bundle();
				// Relies on dwList and mData sharing positions; the model is cast to Serializable
				// to go into the Bundle.
				bdl.putSerializable("ghdw", (Serializable) dwList.get(position));
				intent.putExtras(bdl);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Copies each model into a map of eight fields, although the adapter reads only _id, mc and
	 * swdjh.
	 */
	private List<Map<String, Object>> getData() {
		dataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < dwList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", dwList.get(i).getId());
			map.put("mc", dwList.get(i).getDwmc());
			map.put("dz", dwList.get(i).getDz());
			map.put("dh", dwList.get(i).getDh());
			map.put("swdjh", dwList.get(i).getSwdjh());
			map.put("khyh", dwList.get(i).getKhyh());
			map.put("time", dwList.get(i).getTime());
			map.put("yhzh", dwList.get(i).getYhzh());
			dataList.add(map);
		}
		return dataList;
	}

	/**
	 * 组件集合，对应list中的布局文件
	 * 
	 */
	public final class ViewHolder {
		public TextView vId;
		public TextView vMc;
		public TextView vSwdjh;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Row count follows mData, built once in onCreate.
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
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {

				holder = new ViewHolder();
				// 得到各个控件的对象

				convertView = mInflater.inflate(R.layout.item_ghdw, null);
				holder.vId = (TextView) convertView.findViewById(R.id.id);
				holder.vMc = (TextView) convertView.findViewById(R.id.mc);
				holder.vSwdjh = (TextView) convertView.findViewById(R.id.swdjh);

				convertView.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			}
			// 设置控件的数据
			holder.vId.setText(mData.get(position).get("_id") + "");
			holder.vMc.setText(mData.get(position).get("mc") + "");
			holder.vSwdjh.setText(mData.get(position).get("swdjh") + "");

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
}
