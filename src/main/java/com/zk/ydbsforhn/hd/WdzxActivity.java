/*
 * Lists the user's records of one kind, chosen by the "title" extra, and lets each record be
 * opened or voided. onCreate picks the query endpoint from that title and calls sendBjcx, which
 * runs a Ticket2GetLoader whose reply comes back to handleMessage. A list reply becomes
 * NszxcxModel objects in lt, then maps in mData, which MyAdapter shows. A row's void button calls
 * sendBjsc with that row's UUID, and a successful void reply calls sendBjcx again so the list
 * reloads.
 */
package com.zk.ydbsforhn.hd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.NszxcxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Ticket2GetLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WdzxActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private ListView _list;
	private Button _right;
	private ImageView _back;
	private TextView _title, _null;
	private MyAdapter adapter;
	/**
	 * mData holds one map per row and is what both MyAdapter and the item click read; it is
	 * replaced on every successful list reply.
	 */
	private List<Map<String, Object>> mData,list;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private String type,ticket,url;
	private int point;
	private List<NszxcxModel> lt;
	private Handler handler;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		initView();
		type=getIntent().getStringExtra("title");
		_title.setText(type);
		// Only these two titles set url, and sendBjcx sends whatever url holds, so a new title
		// needs its own branch here.
		if (type.equals("我的咨询")) {
			url="https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/queryNszx/7.do";
		} else if (type.equals("我的建议")) {
			url="https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/queryNszx/8.do";
		}
		sendBjcx();
	}

	private void initView() {
		_right = (Button) this.findViewById(R.id.right);
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) this.findViewById(R.id.title);
		LinearLayout step = (LinearLayout) this.findViewById(R.id.step);
		_list = (ListView) this.findViewById(R.id.list);
		_list.setDividerHeight(2);
		// Opens WebActivity for the tapped row, passing the same title and a query built from that
		// row's MAILNUMBER, QUERYCODE and SYSID; position indexes mData, so mData must match the
		// adapter currently set.
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						Intent intent=new Intent();
						intent.setClass(WdzxActivity.this, WebActivity.class);
						intent.putExtra("title", type);
						intent.putExtra("url", "http://www.zjtax.gov.cn/hdpt/interface/transactinfo/searchTransact.do?mailnumber="
														+((Map)mData.get(position)).get("MAILNUMBER")+"&querycode="+((Map)mData.get(position)).get("QUERYCODE")+"&sysid="+((Map)mData.get(position)).get("SYSID")+"");
					
						startActivity(intent);
			}
		});
		_null = (TextView) this.findViewById(R.id.isnull);
	}
	/**
	 * Copies each model's fields into a map under the key names that the adapter and the click
	 * handler look up; lt must already be filled.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < lt.size();i++){
			map = new HashMap<String, Object>();
			map.put("MAILNUMBER", lt.get(i).getMAILNUMBER());
			map.put("SYSID", lt.get(i).getSYSID());
			map.put("LYQD_DM", lt.get(i).getLYQD_DM());
			map.put("LRRQ", lt.get(i).getLRRQ());
			map.put("USER_ID", lt.get(i).getUSER_ID());
			map.put("QUERYCODE", lt.get(i).getQUERYCODE());
			map.put("USER_NAME", lt.get(i).getUSER_NAME());
			map.put("UUID", lt.get(i).getUUID());
			list.add(map);
		}
		return list;
	}
	/**
	 * Each request makes a new Handler with this activity as its callback, so the reply is
	 * dispatched to handleMessage on the thread that created it; the "1" tags the request as a
	 * list query.
	 */
	private void sendBjcx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new Ticket2GetLoader(handler).execute(new String[] {
				url, "1" });
	}
	/**
	 * The UUID goes straight into the request path; the "2" tag marks the reply as a void result.
	 */
	private void sendBjsc(String uuid) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new Ticket2GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/delNszx/"+uuid+".do", "2" });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		}
	}
	/**
	 * Only messages whose arg1 is 1 are handled: what 1 is a list reply and what 2 is a void
	 * reply, and each one dismisses the progress shown by the sender. Returning false lets the
	 * Handler also run its own handleMessage.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String s1 = msg.obj.toString();
				JSONObject j;
				try {
					j = new JSONObject(s1);
					// "000000" in resultCode means success; any other code shows the server's
					// resultMsg as a toast instead.
					if (j.optString("resultCode").equals("000000")) {
						JSONArray jj = j.optJSONArray("resultObj");
						// An empty result closes the screen after the toast, so the branch below
						// always has at least one record.
						if(jj.length()==0){
							showToast("暂无有效数据！");
							this.finish();
						}else{
						lt = new ArrayList<NszxcxModel>();
						for (int i = 0; i < jj.length(); i++) {
							// LRRQ arrives as milliseconds since the epoch and is rewritten as
							// date-time text; for example, 86400000 becomes 1970-01-02 00:00:00
							// UTC, shown in the device's time zone.
							String date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
									Long.parseLong(String.valueOf(jj.getJSONObject(i).optString("LRRQ")))));
							NszxcxModel mm = new NszxcxModel();
							mm.setLRRQ(date);
							mm.setLYQD_DM(jj.getJSONObject(i).optString("LYQD_DM"));
							mm.setMAILNUMBER(jj.getJSONObject(i).optString(
									"MAILNUMBER"));
							mm.setQUERYCODE(jj.getJSONObject(i).optString(
									"QUERYCODE"));
							mm.setSYSID(jj.getJSONObject(i).optString(
									"SYSID"));
							mm.setUSER_ID(jj.getJSONObject(i).optString(
									"USER_ID"));
							mm.setUSER_NAME(jj.getJSONObject(i).optString(
									"USER_NAME"));
							mm.setUUID(jj.getJSONObject(i).optString("UUID"));
							lt.add(mm);
						}
						// mData must be rebuilt before the new adapter is set, because getCount
						// reads it.
						isNull();
						mData = getData();
						adapter = new MyAdapter(WdzxActivity.this);
						_list.setAdapter(adapter);
						}
					}else{
						showToast(j.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String s1=msg.obj.toString();
					JSONObject j;
					try {
						j = new JSONObject(s1);
						if (j.optString("resultCode").equals("000000")) {
							showToast("作废成功！");
							// A successful void reloads the whole list from the server rather than
							// removing the row locally.
							sendBjcx();
						}else{
							showToast(j.optString("resultMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("连接服务器失败！");
					}
				}
		}
		return false;
	}
	
	private void isNull() {
		if (lt==null||lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView bjbh;
		public TextView cxm;
		public TextView rq;
		public Button btn;
	}

	/**
	 * getItem and getItemId return placeholders, so row data is always read from mData by
	 * position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled convertView already carries its ViewHolder tag; only new rows are
			// inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_nszx, null);
				holder.bjbh = (TextView) convertView.findViewById(R.id.bjbh);
				holder.cxm = (TextView) convertView.findViewById(R.id.cxm);
				holder.rq = (TextView) convertView.findViewById(R.id.rq);
					holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bjbh.setText(mData.get(position).get("MAILNUMBER") + "");
			holder.cxm.setText(mData.get(position).get("QUERYCODE") + "");
			holder.rq.setText(mData.get(position).get("LRRQ") + "");
			holder.btn.setText("作废");
			// The listener is replaced on every bind, so the captured position always matches the
			// row now on screen.
			holder.btn.setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View view) {
					sendBjsc(mData.get(position).get("UUID")+"");
				}
				
			});
			return convertView;
		}
	}
}
