/*
 * Lets the user pick a goods record from the local store and return it to the caller. onCreate
 * loads every record with HwDao.queryHw into lt, getData copies each record into a map in mData,
 * and MyAdapter shows the _id, mc and dj values for each row. Tapping a row sends the matching
 * HwmxModel back as the "hwmx" extra with RESULT_OK.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.db.HwDao;
import com.zk.ydbsforhn.model.HwmxModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHwActivity extends Activity implements View.OnClickListener{

	private ImageView back;
	private TextView _title;
	private ListView _list;
	private MyAdapter adapter;
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	/**
	 * Records in the order queryHw returned them; a row position indexes straight into this list.
	 */
	private List<HwmxModel> lt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selecthw);
		// initView runs before the adapter is set because it looks up _list.
		initView();
		lt=HwDao.queryHw();
		mData=getData();
		adapter=new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		back=(ImageView)findViewById(R.id.left);
		back.setOnClickListener(this);
		_title=(TextView)findViewById(R.id.title);
		_title.setText("货物选择");
		_list=(ListView)findViewById(R.id.list);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int col, long id) {
				Intent i = new Intent();
				Bundle bu = new Bundle();
				// The position is used as an index into lt, which matches mData row for row.
				bu.putSerializable("hwmx", (Serializable) lt.get(col));
				i.putExtras(bu);
				SelectHwActivity.this.setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	/**
	 * Builds one map per record with keys _id, mc, dj, gg, jldw and time. The adapter reads only
	 * _id, mc and dj, so the other keys are carried but not shown.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("_id", lt.get(i).getId());
			map.put("mc", lt.get(i).getHwmc());
			map.put("dj", lt.get(i).getDj());
			map.put("gg", lt.get(i).getGg());
			map.put("jldw", lt.get(i).getJldw());
			map.put("time", lt.get(i).getTime());
			list.add(map);
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener; any other id falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	public final class ViewHolder {
		public TextView vId; // id
		public TextView vMc;// 货物名称
		public TextView vDj;// 单价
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
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the cached holder of a recycled row and inflates item_hw only for new rows.
			// Values are joined with "", so a null prints as "null".
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_hw, null);
				holder.vId = (TextView) convertView.findViewById(R.id.id);// id
				holder.vMc = (TextView) convertView.findViewById(R.id.hwmc);// 货物名称
				holder.vDj = (TextView) convertView.findViewById(R.id.dj);// 单价

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.vId.setText(""+mData.get(position).get("_id"));
			holder.vMc.setText(""+mData.get(position).get("mc"));
			holder.vDj.setText(""+mData.get(position).get("dj"));
			return convertView;
		}

	}
}
