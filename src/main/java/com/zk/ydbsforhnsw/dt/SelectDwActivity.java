/*
 * Lists the units returned by GhdwDao.queryGhdw and hands the tapped one back to the calling
 * activity as the "ghdw" extra with RESULT_OK. lt holds the models, and getData copies their
 * fields into maps in mData, which the adapter draws from. Because mData is built from lt in the
 * same order, a list position indexes both. Leaving through the back button finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.zk.ydbsforhnsw.dt;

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
import com.zk.ydbsforhnsw.db.GhdwDao;
import com.zk.ydbsforhnsw.model.GhdwModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDwActivity extends Activity implements OnClickListener {
	private TextView _title;
	private ImageView back;
	private ListView _list;
	/**
	 * Models from the database; the tapped row's model is taken from here by position.
	 */
	private List<GhdwModel> lt;
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	/**
	 * One map per model in the same order as lt; each map holds the model's fields under short
	 * keys such as "mc" and "swdjh".
	 */
	private List<Map<String, Object>> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.selecthw);
		initView();

		// 列表
		lt = GhdwDao.queryGhdw();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);

	}

	private void initView() {
		back = (ImageView) this.findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("单位选择");
		_list = (ListView) this.findViewById(R.id.list);
		_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				// Uses position directly rather than the adapter's getItem, which always returns
				// null.
				bundle.putSerializable("ghdw", (Serializable) lt.get(position));
				resultIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
	}

	/**
	 * Copies each model's eight fields into a map, keeping lt's order so the display and click
	 * indexes line up.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("_id", lt.get(i).getId());
			map.put("mc", lt.get(i).getDwmc());
			map.put("dz", lt.get(i).getDz());
			map.put("dh", lt.get(i).getDh());
			map.put("swdjh", lt.get(i).getSwdjh());
			map.put("khyh", lt.get(i).getKhyh());
			map.put("time", lt.get(i).getTime());
			map.put("yhzh", lt.get(i).getYhzh());
			list.add(map);
		}
		return list;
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

	/**
	 * Caches the three TextViews of a row in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView vId, vMc, vSwdjh;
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses convertView when given; otherwise inflates item_ghdw and stores a new holder.
		 * Each row shows the id, the "mc" value and the "swdjh" value of its map.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ghdw, null);
				holder.vId = (TextView) convertView.findViewById(R.id.id);
				holder.vMc = (TextView) convertView.findViewById(R.id.mc);
				holder.vSwdjh = (TextView) convertView.findViewById(R.id.swdjh);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.vId.setText("" + mData.get(position).get("_id"));
			holder.vMc.setText("" + mData.get(position).get("mc"));
			holder.vSwdjh.setText("" + mData.get(position).get("swdjh"));
			return convertView;
		}

	}
}
