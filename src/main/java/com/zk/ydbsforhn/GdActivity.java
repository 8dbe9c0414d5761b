/*
 * Shows the menu items passed in through the launching Intent as a pull-to-refresh list, each row
 * with an image, a title and an add button. onCreate reads the serialized ViewsModel and a table
 * name, initView wires the views, getData flattens the models into maps, and MyAdapter binds those
 * maps to rows. Pressing add copies the item's image file into Constant.MENU_PATH and stores the
 * item in the given table through MenuDao.
 */
package com.zk.ydbsforhn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.db.MenuDao;
import com.zk.ydbsforhn.model.ViewModel;
import com.zk.ydbsforhn.model.ViewsModel;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private MyAdapter adapter;
	private ImageView _back;// 返回按钮
	private TextView _title;// 标题
	private PullToRefreshListView mPullList;// pulldownlist
	private ListView _list;// listview
	private ViewsModel views;// list列表
	private List<Map<String, Object>> list; // 存放数据
	private List<Map<String, Object>> mData;

	private List<ViewModel> viewModelList;
	private String table;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exp_list);
		Intent mIntent = getIntent();
		// The Intent must carry a ViewsModel under "model", because its list is read on the next
		// line.
		views = (ViewsModel) mIntent.getSerializableExtra("model");
		viewModelList = views.getList();
		table = mIntent.getStringExtra("table");
		initView();
		// getData fills the field list and returns that same object, so list and mData are one
		// list; it must run before the adapter is set, since getCount reads list.
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_back = (ImageView) super.findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GdActivity.this.finish();
			}
		});
		_title = (TextView) super.findViewById(R.id.title);
		_title.setText("更  多");
		mPullList = (PullToRefreshListView) super.findViewById(R.id.list);
		// BOTH enables pull-down and pull-up, which call the two refresh callbacks at the end of
		// the class.
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_list.setDivider(null);


	}

	/**
	 * Builds one map per ViewModel, in the same order, so a row position indexes both mData and
	 * viewModelList; the keys "img" and "title" are the ones getView reads back.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < viewModelList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", viewModelList.get(i).getImg());
			map.put("title", viewModelList.get(i).getTitle());
			list.add(map);
		}
		return list;
	}
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public Button add;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A holder is created only when a row is newly inflated and is kept as the view's tag,
			// so recycled rows reuse their looked-up child views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_gd, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.add = (Button) convertView.findViewById(R.id.add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText("" + mData.get(position).get("title"));// 名称
			// The "img" entry is a file path, and the bitmap is decoded from disk every time the
			// row is bound.
			Bitmap bit = BitmapFactory.decodeFile("" + mData.get(position).get("img"));
			holder.img.setImageBitmap(bit);// 图片
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewModel model = viewModelList.get(position);
					// This changes the shared ViewModel itself, so the index and the new image
					// path stay on the model after the click.
					model.setIndex(MenuDao.queryCount(table));
					// The file name is the text after the last "/", e.g. "/a/b/c.png" gives
					// "c.png", which is copied to MENU_PATH + "c.png"; the model then points at
					// the copy, while mData keeps the old path.
					String[] img = model.getImg().split("/");
					Util.copyFile(model.getImg(), Constant.MENU_PATH + img[img.length - 1]);
					model.setImg(Constant.MENU_PATH + img[img.length - 1]);
					MenuDao.addMenu(model, table);
				}
			});
			return convertView;
		}
	}




	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Nothing is reloaded, so the refresh indicator is closed straight away.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
	}
}
