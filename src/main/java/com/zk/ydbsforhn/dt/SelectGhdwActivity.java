/*
 * Lets the user pick a unit from a searchable, paged list and return it to the caller. onCreate
 * parses the first results from the "data" extra into lt, and getData copies lt into mData, which
 * MyAdapter draws. The query button starts a new search at page 1, and a pull-up fetches the next
 * page. Both go through sendMsg, whose reply comes back through the TaskDelegate callbacks.
 * success_TaskDelegate replaces or extends lt depending on isAdd, reList rebuilds the rows, and
 * tapping a row returns its GhdwModel as the "ghdw" extra with RESULT_OK.
 */
package com.zk.ydbsforhn.dt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.GhdwModel;
import com.zk.ydbsforhn.model.Query3desModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.Query3desTask;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.EncryptUtils_3des;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGhdwActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> ,BaseTask.TaskDelegate{

	private ImageView _back;
	private TextView _title;
	private EditText _dwmc;
	private PullToRefreshListView mPullList;
	private ListView _list;
	private TextView _null;
	private String mc;
	private MyAdapter adapter;
	/**
	 * Display rows built from lt by getData; MyAdapter reads only this list, so it has to be
	 * rebuilt whenever lt changes.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	/**
	 * Parsed units in list order; a tapped row's position indexes straight into this list, so it
	 * must stay in step with mData.
	 */
	private List<GhdwModel> lt=new ArrayList<GhdwModel>();
	private Button _right;
	/**
	 * Page number sent as "page". It starts at 1, is raised before each pull-up request and is
	 * lowered again if that request fails, so a failed page is asked for again on the next
	 * pull-up.
	 */
	private int ym=1;
	private LinearLayout ll_cx;
	/**
	 * Request type, sent as "type" in the JSON and also set on the Query3desModel.
	 */
	private static final String TYPE_GFXX="101";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefreshlistview);
		Intent i = getIntent();
		// The "data" extra is parsed as a JSON object whose "lb" array holds the first results;
		// each entry's dhhm, nsrmc, dz and nsrsbh fields go to the model's Dh, Dwmc, Dz and Swdjh
		// setters.
		String json = i.getStringExtra("data");
		mc=i.getStringExtra("mc");
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja = jo.optJSONArray("lb");
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jt = ja.getJSONObject(j);
				GhdwModel model = new GhdwModel();
				model.setDh(jt.optString("dhhm"));
				model.setDwmc(jt.optString("nsrmc"));
				model.setDz(jt.optString("dz"));
				model.setSwdjh(jt.optString("nsrsbh"));
				lt.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// initView has to run before isNull and setAdapter, because both use the views it looks
		// up.
		initView();
		isNull();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	/**
	 * True while the latest request is a pull-up page load. It decides whether a successful reply
	 * appends to lt or replaces it, and whether ym is rolled back on failure.
	 */
	private boolean isAdd=false;
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("选择单位");
		_right = (Button) findViewById(R.id.right);
		_right.setVisibility(View.VISIBLE);
		_right.setText("查询");
		_right.setTextColor(0xffffffff);
		_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty name is rejected before any request is sent; a non-empty one resets
				// paging so that the reply replaces the current list.
				if(!TextUtils.isEmpty(_dwmc.getText().toString())){
					isAdd=false;
					ym=1;
					sendMsg();
				}else{
					showToast("单位名称不能为空！");
				}
			}
		});
		_dwmc=(EditText)findViewById(R.id.dwmc);
		_dwmc.setText(mc);
		ll_cx=(LinearLayout)findViewById(R.id.ll_cx);
		ll_cx.setVisibility(View.VISIBLE);

		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// BOTH enables pull-down and pull-up, but only pull-up loads data.
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int column, long id) {
				Intent i = new Intent();
				Bundle bu = new Bundle();
				// The click position indexes lt directly, which relies on getData keeping rows in
				// the same order as lt.
				bu.putSerializable("ghdw", (Serializable) lt.get(column));
				i.putExtras(bu);
				SelectGhdwActivity.this.setResult(RESULT_OK, i);
				finish();
			}
		});
		_null = (TextView) findViewById(R.id.isnull);
	}

	private void isNull() {
		// Shows the empty-text view instead of the list when there are no units.
		if (lt == null || lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}

	private void reList() {
		// Both paths first refresh the empty view and rebuild mData. An append only notifies the
		// existing adapter of the longer list, while a new search binds a fresh adapter.
		if (isAdd) {
			isNull();
			mData = getData();
			adapter.notifyDataSetChanged();
		} else {
			isNull();
			mData = getData();
			adapter = new MyAdapter(this);
			_list.setAdapter(adapter);
		}
	}
	
	/**
	 * Builds the search request from the text box and ym, asking for 20 rows per page. It encrypts
	 * the JSON text with Encrypt3DES and runs it as a Query3desTask with task id 1, passing this
	 * activity as the delegate that receives the reply. If building or encrypting the request
	 * throws, the exception is only printed.
	 */
	private void sendMsg(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", TYPE_GFXX);
			jo.put("id", "YOUR_ACCOUNT_ID");
			jo.put("kl", "YOUR_PASSWORD");
			jo.put("gjz", _dwmc.getText().toString());
			jo.put("page", "" + ym);
			jo.put("rows", "20");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Query3desModel model;
		try {
			String url = Constant.Param.DES.url;
			String namespace = Constant.Param.DES.namespace;
			String methodName = Constant.Param.DES.methodname;
			String json = EncryptUtils_3des.Encrypt3DES(jo.toString(),
					"YOUR_3DES_KEY");
			model = new Query3desModel();
			model.setNamespace(namespace).setMethodName(methodName)
					.setUrl(url).setJson(json);
			model.setType(TYPE_GFXX);
			Query3desTask task = new Query3desTask(SelectGhdwActivity.this,
					"请稍等...", SelectGhdwActivity.this);
			task.setTaskId(1);
			task.run(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each GhdwModel into a map with keys dz, dh, mc and swdjh, in lt order; MyAdapter
	 * reads only mc and swdjh.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dz", lt.get(i).getDz());
			map.put("dh", lt.get(i).getDh());
			map.put("mc", lt.get(i).getDwmc());
			map.put("swdjh", lt.get(i).getSwdjh());
			list.add(map);
		}
		return list;
	}

	@Override
	public void success_TaskDelegate(int taskId, Object result) {
		Query3desModel model = (Query3desModel)result;
		JSONObject jobj = model.getResult().obj;
		String code = jobj.optString("returncode");
		// Only returncode "00" counts as success. Any other code ends the refresh, rolls ym back
		// after a pull-up and shows returnmessage.
		if (code.equals("00")) {
			// A new search discards the old units, while a pull-up keeps them and appends. For
			// example, a page-2 pull-up that returns 20 rows grows lt from 20 to 40.
			if (!isAdd) {
				lt = new ArrayList<GhdwModel>();
			}
			JSONArray ja = jobj.optJSONArray("lb");
			for (int j = 0; j < ja.length(); j++) {
				JSONObject jt;
				try {
					jt = ja.getJSONObject(j);
					GhdwModel model1 = new GhdwModel();
					model1.setDh(jt.optString("dhhm"));
					model1.setDz(jt.optString("dz"));
					model1.setDwmc(jt.optString("nsrmc"));
					model1.setSwdjh(jt.optString("nsrsbh"));
					lt.add(model1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			reList();
			// The pull indicator is ended on every outcome so that the list can be pulled again.
			mPullList.onRefreshComplete();
		} else {
			if (isAdd) ym -= 1;
			mPullList.onRefreshComplete();
			showToast(jobj.optString("returnmessage"));
		}
	}

	@Override
	public void appFaild_TaskDelegate(int taskId, Object result) {
		// A failed pull-up returns ym to the last page that loaded.
		if (isAdd) ym -= 1;
		mPullList.onRefreshComplete();
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object result) {
		if (isAdd) ym -= 1;
		mPullList.onRefreshComplete();
		showToast(String.valueOf(result));
	}

	@Override
	public void onPreExecute_TaskDelegate(int taskId) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down sends no request; it only ends the refresh indicator.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// ym is raised before sendMsg reads it, so the request asks for the next page; from page 1
		// it sends page 2.
		ym += 1;
		isAdd=true;
		sendMsg();
	}

	/**
	 * Keeps a row's two text views, attached to the row with setTag, so a recycled row does not
	 * look them up again.
	 */
	public final class ViewHolder {
		public TextView mc; // 单位名称
		public TextView swdjh; // 税务登记号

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
			// Inflates item_ghdw only when no recycled row is passed in, then fills the name and
			// registration number from mData. The "" + join turns a null value into the text
			// "null".
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ghdw, null);
				holder.mc = (TextView) convertView.findViewById(R.id.mc);
				holder.swdjh = (TextView) convertView.findViewById(R.id.swdjh);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mc
					.setText("" + mData.get(position).get("mc"));
			holder.swdjh.setText("" + mData.get(position)
					.get("swdjh"));
			return convertView;
		}

	}
}
