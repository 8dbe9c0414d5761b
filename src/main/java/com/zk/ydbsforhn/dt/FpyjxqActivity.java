/*
 * Shows a pull-to-refresh list of invoice range records, starting from a list passed in through
 * the launching Intent under "model", plus a "cddxh" value. Each record in lt is copied into a map
 * in mData, and MyAdapter binds those maps to row views. Pulling up raises the page number ym,
 * builds a JSON query for that page and sends it through AsyncLoader. handleMessage parses the
 * reply, appends the new rows to lt and rebuilds mData. When lt is null or empty, the "isnull"
 * text view replaces the list.
 */
package com.zk.ydbsforhn.dt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.FpyjxqListModel;
import com.zk.ydbsforhn.model.FpyjxqModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FpyjxqActivity extends BaseActivity implements Handler.Callback,PullToRefreshBase.OnRefreshListener2<ListView>{

	static final int DATE_DIALOG_ID = 2;
	private TextView _title, _null;
	private ImageView _back;
	private PullToRefreshListView mPullList;
	private ListView _list;  //ListView控件
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> mData;//FPYJXQModel
	
	private Handler handler;//异步访问的Handler
	private ProgressDisplayer mProgress;// 等待提示窗
	/**
	 * Page number sent as pageIndex; each pull-up raises it before the request, so from 1 the
	 * first request asks for page 2.
	 */
	private int ym=1;
	private String cddxh;
	/**
	 * Source records; it starts as the Intent's list and grows as each further page is appended,
	 * and mData is only ever rebuilt from it.
	 */
	private List<FpyjxqModel> lt;
	private MyAdapter adapter;
	private UIDialog btnMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);
		mProgress = new ProgressDisplayer(this);// 等待提示窗
		FpyjxqListModel intentModel = (FpyjxqListModel)getIntent().getSerializableExtra("model");
		lt = intentModel.getList();
		cddxh = getIntent().getStringExtra("cddxh");
		initView();
		isNull();
		// isNull runs first so the right view is shown, and mData must be filled before the
		// adapter is attached because getCount reads it.
		mData = getData();
		
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}
	
	private void initView(){
		_title = (TextView) findViewById(R.id.title);
		_title.setText("查询详情");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// 设置拉动刷新支持双向
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);

		// 得到内部ListView
		_list = mPullList.getRefreshableView();
		_null = (TextView)findViewById(R.id.isnull);
	}
	
	/**
	 * Caches the seven text views of one row so a recycled view skips the findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView qsfphm;
		public TextView mwfphm;
		public TextView kprqq;
		public TextView kprqz;
		public TextView je;
		public TextView fs;	
		public TextView fpzlmc;
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count follows mData, so a new page appears only after reList replaces mData and
			// notifies the adapter.
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View v = convertView;
			// A null convertView means there is no recycled row, so one is inflated and its holder
			// stored as the tag for later reuse.
			if (v == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.item_fpyjxq, null);
				
				holder.qsfphm = (TextView) v.findViewById(R.id.qsfphm);
				holder.mwfphm = (TextView) v.findViewById(R.id.mwfphm);
				holder.kprqq = (TextView) v.findViewById(R.id.kprqq);
				holder.kprqz = (TextView) v.findViewById(R.id.kprqz);
				holder.je = (TextView) v.findViewById(R.id.je);
				holder.fs = (TextView) v.findViewById(R.id.fs);
				holder.fpzlmc = (TextView) v.findViewById(R.id.fpzlmc);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			// Appending "" turns each stored Object into its string form for display.
			holder.qsfphm.setText(mData.get(position).get("qsfphm") + "");
			holder.mwfphm.setText(mData.get(position).get("mwfphm") + "");
			holder.kprqq.setText(mData.get(position).get("kprqq") + "");
			holder.kprqz.setText(mData.get(position).get("kprqz") + "");
			holder.je.setText(mData.get(position).get("je") + "");
			holder.fs.setText(mData.get(position).get("fs") + "");
			holder.fpzlmc.setText(mData.get(position).get("fpzlmc") + "");
			return v;
		}
	}
	
	/**
	 * Rebuilds the whole list from lt on every call, one map per record under the fixed keys that
	 * getView reads; the same new list is kept in the list field and returned, so three records in
	 * lt give three maps.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < lt.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("qsfphm", lt.get(i).getQsfphm());// 起始发票号码
			map.put("mwfphm", lt.get(i).getMwfphm());// 末尾发票号码
			map.put("kprqq", lt.get(i).getKprqq());// 开票日期起
			map.put("kprqz", lt.get(i).getKprqz());// 开票日期至
			map.put("je", lt.get(i).getJe());// 金额
			map.put("fs", lt.get(i).getFs());// 份数
			map.put("fpzlmc", lt.get(i).getFpzlmc());// 发票种类名称
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Runs after rows are appended to lt: it re-checks emptiness, rebuilds mData and tells the
	 * adapter to redraw.
	 */
	private void reList(){
		isNull();
		mData = getData();
		adapter.notifyDataSetChanged();
	}
	
	private void isNull(){
		if(lt==null||lt.size()==0){
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		}else{
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}
	
	private void sendXq() {
		String sendMsg = getXqXml();
		// A fresh Handler with this activity as its callback, so the result message from
		// AsyncLoader reaches handleMessage.
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", sendMsg), "1");
	}
	
	/**
	 * Nests the query in two levels: the inner object holds dbname, nsrsbh from MyApplication, the
	 * SQL, pageIndex ym and rowCount 10, and the outer object carries that inner object as a
	 * string under "content".
	 */
	private String getXqXml() {
		JSONObject fir = new JSONObject();
		JSONObject sec = new JSONObject();
		try {
			sec.put("dbname", "wlfp");
			sec.put("nsrsbh", MyApplication.nsrsbh);
			sec.put("ywlx", "QUERY.TEST");
			sec.put("sql",
					"select nsrsbh,kprqq,kprqz,qsfphm,mwfphm,fs,je from ptfp_cdd_mx where cddxh = '"
							+ (cddxh == null ? null : cddxh.replace("'", "''")) + "'");
			sec.put("type", "query");
			sec.put("pageIndex", ym);
			sec.put("rowCount", 10);
			fir.put("content", sec.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fir.toString();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with both arg1 and what equal to 1 are handled; any other message falls
		// through to return false.
		if (msg.arg1 == 1 && msg.what == 1) {
			// The refresh indicator is stopped first, so it ends even if the reply fails to parse.
			mPullList.onRefreshComplete();
			String doJiemXML = Util.doJiem(msg.obj.toString());
			try {
				JSONObject json = new JSONObject(doJiemXML);
				FpyjxqListModel model = new FpyjxqListModel();
				ReturnStateModel returnStateModel = new ReturnStateModel();
				returnStateModel.setReturnCode(json.optString("returnCode"));
				returnStateModel.setReturnMessage(json.optString("returnMessage"));
				
				model.setReturnStateModel(returnStateModel);
				FpyjxqModel fpyjxqModel;
				JSONObject jsonRow;
				JSONArray jsonArray = json.optJSONArray("rows");
				// A missing "rows" array gives null, which the loop condition treats as zero rows.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					jsonRow = jsonArray.getJSONObject(i);
					fpyjxqModel = new FpyjxqModel();
					
					fpyjxqModel.setFs(jsonRow.optString("fs"));// 发票份数
					fpyjxqModel.setJe(jsonRow.optString("je"));// 金额
					fpyjxqModel.setKprqq(jsonRow.optString("kprqq"));// 开票日期起
					fpyjxqModel.setKprqz(jsonRow.optString("kprqz"));// 开票日期止
					fpyjxqModel.setMwfphm(jsonRow.optString("mwfphm"));// 末尾发票号码
					fpyjxqModel.setQsfphm(jsonRow.optString("qsfphm"));// 起始发票号码
					model.getList().add(fpyjxqModel);
				}
				
				// Only code "00" appends the rows to lt and refreshes; any other code shows
				// returnMessage as a toast and leaves lt unchanged.
				if (model.getReturnStateModel().getReturnCode().equals("00")) {
					for (int i = 0; i < model.getList().size(); i++) {
						lt.add(model.getList().get(i));
					}
					reList();
				} else {
					showToast(model.getReturnStateModel().getReturnMessage());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Returning false lets the Handler's own handleMessage run as well; the Handler built in
		// sendXq is a plain Handler that does not override it.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> listView) {
		// Pulling down does not reload anything; it ends the gesture at once.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
		ym = ym + 1;
		sendXq();
	}
}
