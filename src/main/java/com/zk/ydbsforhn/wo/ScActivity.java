/*
 * Shows the saved favourites as a list. It loads ScModel records from ScDao, copies each into a
 * map of url, time and title, and lets MyAdapter draw the title and time rows from those maps.
 * Tapping a row opens its url in WebActivity. A long press asks for confirmation, deletes the
 * record by id, reloads from ScDao and refreshes the list. The records in lt and the maps in mData
 * must stay in the same order, because clicks index into lt while rows are drawn from mData.
 */
package com.zk.ydbsforhn.wo;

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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.db.ScDao;
import com.zk.ydbsforhn.model.ScModel;
import com.zk.ydbsforhn.ui.UIDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScActivity extends BaseActivity {
	private UIDialog btnMenu;

	private TextView _title, _null;
	private ImageView _back;
	private ListView _list;

	/**
	 * Rebuilt by getData on each load, and the same object mData points to after getData returns.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Records as loaded from ScDao; the position of a clicked row is used directly as an index
	 * into this list.
	 */
	private List<ScModel> lt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// lt must be loaded before getData runs and before the adapter is created, because both
		// read from it.
		lt = ScDao.querySc();
		initView();

		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
		// With no stored records the empty-state text is shown in place of the list.
		if (lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		}
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的收藏");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScActivity.this.finish();
			}
		});

		_null = (TextView) findViewById(R.id.isnull);
		_list = (ListView) findViewById(R.id.list);
		_list.setDivider(null);
		_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("title", "收藏");
				intent.putExtra("url", lt.get(position).getUrl());
				intent.setClass(ScActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});

		_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// One dialog instance is reused; reset clears whatever the previous long press
				// added before the new content is built.
				if (btnMenu == null)
					btnMenu = new UIDialog(ScActivity.this);
				btnMenu.reset();
				btnMenu.setTitle("提示");
				btnMenu.addTextView("确定删除？");
				btnMenu.addButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is final and captured, so the deleted record is the one that
						// was long-pressed. Afterwards lt is reloaded and mData rebuilt from it
						// before notifying, which keeps both lists aligned with the rows.
						ScDao.delectZspm("" + lt.get(position).getId());
						lt = ScDao.querySc();
						mData = getData();
						adapter.notifyDataSetChanged();
						btnMenu.dismiss();
					}
				});
				btnMenu.addCancelButton();
				btnMenu.show();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Builds one map per record in lt order; for example three records give maps at positions 0 to
	 * 2 matching lt.get(0) to lt.get(2). An empty lt gives an empty list and a row count of zero.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", lt.get(i).getUrl());
			map.put("time", lt.get(i).getTime());
			map.put("title", lt.get(i).getTitle());
			list.add(map);
		}
		return list;
	}

	private MyAdapter adapter;
	private List<Map<String, Object>> mData;

	/**
	 * Caches the two text views of a row so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView title, time;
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
			// getItem and getItemId return placeholders; clicks look records up in lt by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder stored as the tag; otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sc, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with an empty string turns a null value into the text "null" rather
			// than throwing.
			holder.title.setText(mData.get(position).get("title") + "");
			holder.time.setText(mData.get(position).get("time") + "");
			return convertView;
		}
	}
}
