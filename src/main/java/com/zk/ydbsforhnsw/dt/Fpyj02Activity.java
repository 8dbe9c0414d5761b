/*
 * Shows a read-only list of Fpyj02Model rows that arrive as a serialized Fpyj02ListModel under the
 * intent extra "model". The list sits below a header that shows the taxpayer name and number from
 * MyApplication. onCreate reads the model and builds the views in initView. getData then flattens
 * each row into a string-keyed map, and MyAdapter reads those maps through the shared mData field.
 * The back image closes the screen, and the right button opens MainActivity.
 */
package com.zk.ydbsforhnsw.dt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.model.Fpyj02ListModel;
import com.zk.ydbsforhnsw.model.Fpyj02Model;
import com.zk.ydbsforhnsw.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class Fpyj02Activity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView _title, _nsrsbh, _nsrmc;
	private Button sure;
	private List<Map<String, Object>> mData, list;
	private Fpyj02ListModel fpyj;
	private List<Fpyj02Model> lt;
	private ListView _list;
	private MyAdapter adapter;
	static final int DATE_DIALOG_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// If the intent has no "model" extra, fpyj is null and the fpyj.getList() call below
		// throws.
		fpyj = (Fpyj02ListModel) getIntent().getSerializableExtra("model");
		// 初始化控件
		initView();
		// The header text views exist only after initView has run, so these calls must follow it.
		_nsrmc.setText(MyApplication.nsrmc);
		_nsrsbh.setText(MyApplication.nsrsbh);
		lt = fpyj.getList();
		// mData must be filled before setAdapter, because getCount reads mData.size() as soon as
		// the list asks for rows.
		mData = getData();
		// 为ListView绑定适配器
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("作废发票红字清单");
		sure = (Button) findViewById(R.id.right);
		// 0 is View.VISIBLE, so the shared layout's right button is shown here and reused as the
		// confirm button.
		sure.setVisibility(0);
		sure.setText("确定");
		sure.setTextColor(0xffffffff);
		sure.setOnClickListener(this);
		// The header is inflated with no parent and is not part of the activity layout, so its
		// views are found through convertView rather than findViewById.
		View convertView = getLayoutInflater().inflate(R.layout.fpyjsq_top,
				null);
		_nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
		_nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
		_list = (ListView) findViewById(R.id.list);
		// The header is added here, before setAdapter is called in onCreate, because older
		// platform versions reject addHeaderView once an adapter is set.
		_list.addHeaderView(convertView);
		_list.setDivider(getResources().getDrawable(R.color.bg_gery));
	}

	/**
	 * Builds one map per model, in list order, with keys matching the names getView reads. An
	 * empty lt gives an empty list, so only the header shows. The result is also kept in the list
	 * field.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("lx", lt.get(i).getLx());
			map.put("fpdm", lt.get(i).getFpdm());
			map.put("fphm", lt.get(i).getFphm());
			map.put("je", lt.get(i).getJe());
			map.put("zfhcrq", lt.get(i).getZfhcrq());
			list.add(map);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.right:
			Intent intent = new Intent();
			// MainActivity is started without finishing this screen, so pressing back from it
			// returns here.
			intent.setClass(this, MainActivity.class);
			this.startActivity(intent);
			break;
		}

	}

	/**
	 * Holds a row's text views so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView lx;
		public TextView fpdm;
		public TextView fphm;
		public TextView je;
		public TextView zfhcrq;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row must be built. Otherwise the holder stored with
			// setTag when the row was created is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fpyj02, null);
				holder.lx = (TextView) convertView.findViewById(R.id.lx);
				holder.fpdm = (TextView) convertView.findViewById(R.id.fpdm);
				holder.fphm = (TextView) convertView.findViewById(R.id.fphm);
				holder.je = (TextView) convertView.findViewById(R.id.je);
				holder.zfhcrq = (TextView) convertView.findViewById(R.id.zfhcrq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" turns a missing or null map value into the text "null" instead
			// of throwing.
			holder.lx.setText("" + mData.get(position).get("lx"));
			holder.fpdm.setText("" + mData.get(position).get("fpdm"));
			holder.fphm.setText("" + mData.get(position).get("fphm"));
			holder.je.setText("" + mData.get(position).get("je"));
			holder.zfhcrq.setText("" + mData.get(position).get("zfhcrq"));
			return convertView;

		}
	}

}
