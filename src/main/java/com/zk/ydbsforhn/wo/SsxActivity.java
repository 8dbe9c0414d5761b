/*
 * Lets the user drill down through a region hierarchy received as a serialized SzqxModel. It first
 * lists the entries with no parent code, and each tap replaces the list with the children of the
 * tapped entry. Codes and names of every tapped level are collected, comma-joined, in dms and mcs.
 * When a tapped entry has no children, the activity returns both strings as its RESULT_OK extras
 * dm and mc and finishes.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.QxdmModel;
import com.zk.ydbsforhn.model.SzqxModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsxActivity extends BaseActivity implements OnClickListener{

	private ImageView _back;
	private TextView _title;
	private ListView _list;
	
	private List<QxdmModel> lt;
	private SzqxModel szqx;
	private List<Map<String,Object>> list;
	/**
	 * Current depth, starting at 1; the first tap sets dms and mcs, and later taps append to them.
	 */
	private int cc = 1;
	private MyAdapter adapter;
	private List<Map<String, Object>> mData;
	private String dm,dms,mcs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ssx);
		
		// The model extra is required, because szqx is dereferenced right after initView.
		szqx = (SzqxModel) getIntent().getSerializableExtra("model");
		
		initView();
		lt = new ArrayList<QxdmModel>();
		for(int i=0;i<szqx.getList().size();i++){
			// The top level is every entry whose sjdm is null or empty.
			if(TextUtils.isEmpty(szqx.getList().get(i).getSjdm())){
				lt.add(szqx.getList().get(i));
			}
		}
		mData = getData();
		adapter = new MyAdapter(SsxActivity.this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("选择");
		_list=(ListView) findViewById(R.id.list);
		_list.setDividerHeight(1);
		_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Example: tapping code 41 and then 4101 gives dms "41" and then "41,4101"; mcs is
				// built the same way from the names.
				if(cc==1){
					dms=lt.get(position).getDm();
					mcs=lt.get(position).getMc();
					
				}else{
					dms+=","+lt.get(position).getDm();
					mcs+=","+lt.get(position).getMc();
				}
				// The tapped code is read from the current lt before lt is replaced below;
				// reversing these steps would index into the child list instead.
				dm=lt.get(position).getDm();
				// 取下一级区划
				lt = new ArrayList<QxdmModel>();
				for(int i=0;i<szqx.getList().size();i++){
					if(TextUtils.equals(szqx.getList().get(i).getSjdm(), dm)){
						lt.add(szqx.getList().get(i));
					}
				}
				// If children were found, they are shown and the depth grows; if not, the tapped
				// entry is a leaf and the path collected so far is returned.
				if(lt.size()!=0){
					mData = getData();
					adapter = new MyAdapter(SsxActivity.this);
					_list.setAdapter(adapter);
					cc++;
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("mc", mcs);
					bundle.putString("dm", dms);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
	}

	/**
	 * Rebuilds the rows from lt, one map per entry with its name under mc; it must run before a
	 * new adapter is made, because the adapter reads the mData field.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for(int i=0;i<lt.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mc",lt.get(i).getMc());
			list.add(map);
		}
		return list;
	}

	public final class ViewHolder {
		public TextView mc;
	}

	/**
	 * Reads the outer mData field, so it shows whatever list mData refers to at the time.
	 */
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Inflates item_ssx only when no recycled row is available and caches its TextView in
			// the tag, so reused rows skip findViewById.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.item_ssx, null);
				holder.mc = (TextView) convertView.findViewById(R.id.mc);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null name shows as the text null because of the string concatenation.
			holder.mc.setText(mData.get(position).get("mc") + "");

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		}
	}
}
