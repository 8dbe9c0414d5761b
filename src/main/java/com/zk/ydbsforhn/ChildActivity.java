/*
 * Lists menu entries that MenuDao returns for the table and parent code ("sjdm") passed in the
 * launching Intent, each row showing an image decoded from a file path and a title. Tapping a row
 * opens WebActivity with the entry's title and its URL passed through Util.getUrl. initView must
 * run before initDate, which fills _title and sets the adapter, and models must be loaded before
 * the adapter exists because getCount, getView and the click handler all index it by position.
 */
package com.zk.ydbsforhn;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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

import com.zk.ydbsforhn.db.MenuDao;
import com.zk.ydbsforhn.model.ViewModel;
import com.zk.ydbsforhn.util.Util;

import java.util.List;

public class ChildActivity extends BaseActivity{
	private ImageView _back;
	private TextView _title;
	private ListView _list;
	private List<ViewModel> models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_child);
		initView();
		initDate();
	}

	private void initView(){
		// The back arrow just closes this screen.
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_title = (TextView) findViewById(R.id.title);

		_list = (ListView) findViewById(R.id.list);
		_list.setDivider(null);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions map one-to-one onto models, in the order MenuDao returned them.
				final ViewModel model = models.get(position);
				Intent intent = new Intent();
				intent.putExtra("title", model.getTitle());
				// The stored URL is transformed by Util.getUrl before WebActivity receives it.
				intent.putExtra("url", Util.getUrl(model.getUrl()));

				intent.setClass(ChildActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initDate() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String table = intent.getStringExtra("table");
		String sjdm = intent.getStringExtra("sjdm");

		_title.setText(title);
		// The adapter below reads models directly, so it is set only after this assignment.
		models = MenuDao.queryMenu(table, sjdm);
		_list.setAdapter(new MyAdapter(this));
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return models.size();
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
			ViewHolder holder;
			// Recycles rows: new views are inflated and their children looked up once, reused
			// views take the ViewHolder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_child, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image field is a file path, decoded into a bitmap each time a row is bound.
			holder.img.setImageBitmap(BitmapFactory.decodeFile(models.get(position).getImg()));
			holder.title.setText(models.get(position).getTitle());

			return convertView;
		}
	}

	/**
	 * Holds a row's image and title views so getView skips findViewById on recycled rows.
	 */
	public final class ViewHolder{
		public ImageView img;
		public TextView title;
	}
}
