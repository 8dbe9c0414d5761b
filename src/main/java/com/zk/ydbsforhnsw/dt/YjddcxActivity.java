/*
 * Shows a paged list of mailing orders, starting from a YjddsModel passed in the intent, and lets
 * the user re-query the server for a date range and pull up to load more pages. Requests go out
 * through AsyncLoader with a Handler bound to this activity, and handleMessage sorts the replies
 * by msg.what: 1 for the order list, 2 for the payment order string, 3 for the update result. The
 * order models live in lt, getData copies them into the mData maps that MyAdapter reads, and ym
 * together with isAdd decide which page is asked for and whether the reply replaces or extends lt.
 * Tapping an order's pay button stores that order's keys in fields before the payment request is
 * sent.
 */
package com.zk.ydbsforhnsw.dt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.AlipayReturnModel;
import com.zk.ydbsforhnsw.model.YjddModel;
import com.zk.ydbsforhnsw.model.YjddsModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.util.XmlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YjddcxActivity extends BaseActivity  implements Callback,OnRefreshListener2<ListView> {
	/**
	 * Row maps read by MyAdapter; rebuilt from lt by getData whenever the list changes, so edits
	 * to lt show only after reList.
	 */
	private List<Map<String, Object>> mData;
	private MyAdapter adapter;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private ListView _list;
	private UIDialog btnMenu;
	/**
	 * Keys of the order whose pay button was last tapped; getOrderInfo and sendYjddUpdate read
	 * them, so they must be set before either runs.
	 */
	private String zfbString,uuidxh,ddh,yf;
	/**
	 * _kprq points at whichever date field opened the picker, so updateDisplay knows which field
	 * to write back to.
	 */
	private TextView _title, _null,_kjzt,_kprq,_kprqq,_kprqz;
	private ImageView _back;
	private Button _right;
	private PullToRefreshListView mPullList;
	private List<Map<String,Object>> list;
	/**
	 * Page number of the last list request; the query button resets it to 1 and each pull-up adds
	 * one.
	 */
	private int ym = 1;
	private List<YjddModel> lt;
	private AlipayReturnModel alipay;
	/**
	 * True while a pull-up page is loading: the reply is appended to lt and the pull indicator is
	 * stopped instead of the progress dialog.
	 */
	private boolean isAdd = false;
	/**
	 * Date shown in the picker; month is zero-based as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Managed dialog id shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 2;
	private static final int SDK_PAY_FLAG = 10;
	/**
	 * The first page arrives in the intent, so the list is shown without a server call; the model
	 * must be present or getList throws.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_dkcx_list);
		mProgress = new ProgressDisplayer(this);
		YjddsModel model = (YjddsModel)getIntent().getSerializableExtra("model");
		lt = model.getList();
		initView();
		isNull();
		mData = getData();
		adapter=new MyAdapter(this);
		_list.setAdapter(adapter);
	}
	

	
	/**
	 * Wires the title bar and the pull list, and seeds the two date fields, each keeping its
	 * Calendar as a view tag for the picker.
	 */
	private void initView() {
		_title = (TextView)findViewById(R.id.title);
		_title.setText("代开发票订单查询");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_right = (Button) findViewById(R.id.right);
		_right.setVisibility(View.VISIBLE);
		_right.setText("查询");
		_right.setTextColor(Color.WHITE);
		_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new query starts again at page 1 and replaces the list rather than appending.
				ym = 1;
				isAdd = false;
				sendYjddlb("1");
			}
		});
		Button _yj = (Button) findViewById(R.id.yj);
		_yj.setVisibility(View.GONE);
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		mPullList.setMode(Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_null = (TextView) findViewById(R.id.isnull);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar a = Calendar.getInstance();
		// The start date defaults to the first day of the current month, the end date to today.
		a.set(Calendar.DATE, 1);
		_kprqq = (TextView) findViewById(R.id.kprqq);
		_kprqq.setTag(a);
		_kprqq.setText(sdf.format(a.getTime()));
		
		Calendar b = Calendar.getInstance();
		_kprqz = (TextView) findViewById(R.id.kprqz);
		_kprqz.setText(sdf.format(b.getTime()));
		_kprqz.setTag(b);
		_kprqz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both date fields share one dialog; recording the target and loading its tagged
				// Calendar into mYear, mMonth and mDay picks the date it opens on.
				_kprq = _kprqz;
				Calendar c = (Calendar)_kprq.getTag();
				mYear = c.get(Calendar.YEAR);  
		        mMonth = c.get(Calendar.MONTH);  
		        mDay = c.get(Calendar.DAY_OF_MONTH);
		        showDialog(DATE_DIALOG_ID);
			}
		});
		_kprqq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_kprq = _kprqq;
				Calendar c = (Calendar)_kprq.getTag();
				mYear = c.get(Calendar.YEAR);  
		        mMonth = c.get(Calendar.MONTH);  
		        mDay = c.get(Calendar.DAY_OF_MONTH);
		        showDialog(DATE_DIALOG_ID);
			}
		});
		_kjzt = (TextView) findViewById(R.id.kjzt);
		_kjzt.setVisibility(View.GONE);
		LinearLayout ll_kjzt = (LinearLayout) findViewById(R.id.ll_kjzt);
		ll_kjzt.setVisibility(View.GONE);
		
	}
	
	/**
	 * Managed dialogs are created once and then reused, so the date given here is only the first
	 * one shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {  
	    switch (id) {  
	    case DATE_DIALOG_ID:  
	        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);  
	    }  
	    return null;  
	}  

	/**
	 * Runs before every showing of the reused dialog, moving it to the date of the field just
	 * tapped.
	 */
	@Override  
	protected void onPrepareDialog(int id, Dialog dialog) {  
	    switch (id) {  
	    case DATE_DIALOG_ID:  
	        ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);  
	        break;  
	    }  
	}
	
	/**
	 * Stores the picked date and writes it into the field that opened the picker.
	 */
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {  
	  
	    @Override  
	    public void onDateSet(DatePicker view, int year, int monthOfYear,  
	            int dayOfMonth) {  
	        mYear = year;  
	        mMonth = monthOfYear;  
	        mDay = dayOfMonth;  
	        updateDisplay();  
	    }  
	};
	 
	/**
	 * Builds yyyy-MM-dd with zero padding: month index 2 and day 5 become "-03-05", since Calendar
	 * months start at 0.
	 */
	private void updateDisplay() {
		StringBuilder dt = new StringBuilder()
                .append(mYear);
		dt.append("-");
		if (mMonth + 1 > 9) {
			dt.append(mMonth + 1);
		} else {
			dt.append(0).append(mMonth + 1);
		}
		dt.append("-");
		if(mDay > 9){
			dt.append(mDay);
		}else{
			dt.append(0).append(mDay);
		}
		_kprq.setText(dt);
		// A fresh Calendar replaces the tag so the next opening of this field starts on the picked
		// date.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}
	
	/**
	 * Flattens each YjddModel into a map keyed by field name; an empty lt gives an empty list and
	 * a zero adapter count.
	 */
	private List<Map<String, Object>> getData() {
		list=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("ddh",lt.get(i).getDdh());
			map.put("fkbz",lt.get(i).getFkbz());
			map.put("fkfs",lt.get(i).getFkfs());
			map.put("lrrq",lt.get(i).getLrrq());
			map.put("uuidxh",lt.get(i).getUuidxh());
			map.put("ydf",lt.get(i).getYdf());
			map.put("yjlx",lt.get(i).getYjlx());
			map.put("yjly",lt.get(i).getYjly());
			map.put("ztdm",lt.get(i).getZtdm());
			map.put("xyfk",lt.get(i).getXyfk());
			list.add(map);
		}
		return list;
	}
		
		
		
	/**
	 * Sends the order update encrypted with Util.doJiam, tagged "3", the value handleMessage
	 * checks in msg.what for its reply.
	 */
	private void sendYjddUpdate() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = XmlUtil.getYjddUpdate(uuidxh,alipay,ddh);
		 new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("CLIENT_KEY_PLACEHOLDER", xml), "3");
	}
	
	/**
	 * Builds the payment request for the order stored in ddh and yf; it is sent unencrypted as
	 * JSON, tagged "2".
	 */
	private void getOrderInfo() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://pay-server.example/suweb/app/post/zhifubao";
		JSONObject obj = new JSONObject();
		try {
			obj.put("orderid",ddh);
			obj.put("subject","代开发票邮寄费用");
			obj.put("body","代开发票");
			obj.put("totalCount", yf);
			obj.put("rsa2", "true");
			obj.put("notice_url", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AsyncLoader(handler).execute(url,obj.toString(),"2");
	}
	
	// Alipay payment is not implemented; the signed order string is only kept in zfbString.
	private void doZfb() {
	}
	
	/**
	 * The progress dialog is shown only for a fresh query; during pull-up the list's own refresh
	 * indicator is already showing.
	 */
	private void sendYjddlb(String ym) {
		if(!isAdd){
			mProgress.progress("请稍等...", true);
		}
		handler=new Handler(this);
		String xml = getYjddlb(ym);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("CLIENT_KEY_PLACEHOLDER", xml),"1");
	}
	/**
	 * Wraps a stored-procedure call in a "content" object; the params array is positional, so its
	 * order and its empty entries must be kept.
	 */
	private String getYjddlb(String ym) {
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("ywlx", "ZJGS_YJDD");
			json.put("nsrsbh", MyApplication.nsrsbh);
			json.put("procName", "HX_GET_YJFP");
			json.put("dbname", "wlfp");
			JSONArray array = new JSONArray();
			array.put("");
			array.put("GET_YJDDLB");
			array.put(MyApplication.djxh);	
			array.put("2");
			// The date range is read from the field text, which is always in the yyyy-MM-dd form
			// written by initView or updateDisplay.
			array.put(_kprqq.getText().toString());
			array.put(_kprqz.getText().toString());
			array.put("");
			array.put("");
			json.put("params", array);
			// Page size: each request asks for 20 rows of page ym.
			json.put("rowCount", "20");
			json.put("type","proc");
			json.put("pageIndex",ym);
			content.put("content",json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content.toString();
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};
	/**
	 * Refreshes the empty-state view and the row maps; a fresh query installs a new adapter, while
	 * a page append only notifies, so the scroll position is kept.
	 */
	private void reList(){
		isNull();
		mData = getData();
		if(isAdd){
			adapter.notifyDataSetChanged();
		}else{
			adapter=new MyAdapter(this);
			_list.setAdapter(adapter);
		}
	}
	
	/**
	 * Swaps the pull list for the empty-state text when lt is null or empty.
	 */
	private void isNull(){
		if(lt == null||lt.size() == 0){
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		}else{
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Callback for every AsyncLoader reply; it returns false in every branch.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// List reply: whichever loading indicator sendYjddlb used is closed first, before parsing.
		if(msg.arg1 == 1 && msg.what==1) {
			if(isAdd){
				mPullList.onRefreshComplete();
			}else{
				mProgress.dismiss();
			}
			// The reply is decrypted with Util.doJiem before it is parsed as JSON.
			String xml = Util.doJiem(msg.obj.toString());
			try {
				JSONObject json = new JSONObject(xml);
				// "00" marks success; any other code shows returnMessage in a dialog and leaves lt
				// unchanged.
				if(json.optString("returnCode").equals("00")){
					JSONArray array = json.optJSONArray("rows");
					YjddsModel model = new YjddsModel();
					// a first row carrying "msg" means there are no orders
					if(TextUtils.isEmpty(array.optJSONObject(0).optString("msg"))){
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.optJSONObject(i);
							YjddModel yjdd = new YjddModel();
							yjdd.setDdh(obj.optString("ddh"));
							yjdd.setFkbz(obj.optString("fkbz"));
							yjdd.setFkfs(obj.optString("fkfs"));
							yjdd.setLrrq(obj.optString("lrrq"));
							yjdd.setUuidxh(obj.optString("uuidxh"));
							yjdd.setYdf(obj.optString("ydf"));
							yjdd.setYjlx(obj.optString("yjlx"));
							yjdd.setYjly(obj.optString("yjly"));
							yjdd.setZtdm(obj.optString("ztdm"));
							yjdd.setXyfk(obj.optString("xyfk"));
							model.getList().add(yjdd);
						}
					}
					// On a pull-up the new page is appended, so page 2 follows the 20 rows of page
					// 1; on a fresh query lt is replaced, and an empty model leaves the
					// empty-state view showing.
					if(isAdd){
						for (int i = 0; i < model.getList().size(); i++) {
							lt.add(model.getList().get(i));
						}
						reList();
					}else{
						lt = model.getList();
						reList();
					}
				}else {
					// One UIDialog is kept and reset for each message rather than created again.
					if (btnMenu == null)
						btnMenu = new UIDialog(this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(json.optString("returnMessage"));
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		// Payment reply: an empty body is reported as a failure; otherwise the text is kept in
		// zfbString.
		if (msg.what == 2) {
			mProgress.dismiss();
			String xml = msg.obj.toString();
			if (TextUtils.isEmpty(xml)) {
				showToast("支付宝加密失败！");
			} else {
				zfbString = xml;
				doZfb();
			}
		}
		// Update reply: success closes the screen; on failure the dialog's button sends the same
		// update again with the stored keys.
		if (msg.what == 3) {
			mProgress.dismiss();
			String xml = Util.doJiem(msg.obj.toString());
			JSONObject json = null;
			try {
				json = new JSONObject(xml);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				if (json.optString("returnCode").equals("00")) {
					showToast("保存成功！");
					finish();
				} else {
					if (btnMenu == null)
						btnMenu = new UIDialog(this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(json.optString("returnMessage")
							+ "请重试！");
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							sendYjddUpdate();
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				}
			} else {
				showToast("连接服务器失败");
			}
		}
		return false;
	}

	/**
	 * Pulling down reloads nothing; it only stops the indicator, so only the query button
	 * refreshes from page 1.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: after a query ym is 1, so the first pull-up asks for page 2 and appends its
		// rows.
		ym++;
		isAdd = true;
		sendYjddlb(""+ym);
	}
	
	public final class ViewHolder{
		public TextView ddh;
		public TextView yjly;
		public TextView yjlx;
		public TextView fkfs;
		public TextView fkbz;
		public TextView ydf;
		public Button img;
	}
	
	/**
	 * Binds mData rows to item_yjdd views and turns the stored codes into display labels.
	 */
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The count comes from mData, so the adapter sees new rows only after getData runs in
			// reList.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_yjdd, null);
				h.ddh = (TextView)convertView.findViewById(R.id.ddh);
				h.yjly = (TextView)convertView.findViewById(R.id.yjly);
				h.yjlx = (TextView)convertView.findViewById(R.id.yjlx);
				h.fkfs = (TextView)convertView.findViewById(R.id.fkfs);
				h.fkbz = (TextView)convertView.findViewById(R.id.fkbz);
				h.ydf = (TextView)convertView.findViewById(R.id.ydf);
				h.img = (Button) convertView.findViewById(R.id.img);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			// The pay button shows only when xyfk is "Y"; a missing key is concatenated to the
			// text "null" and hides it.
			if(((mData.get(position)).get("xyfk")+"").equals("Y")){
				h.img.setVisibility(View.VISIBLE);
			}else{
				h.img.setVisibility(View.GONE);
			}
			h.img.setText("支付");
			h.ddh.setText((mData.get(position)).get("ddh")+"");
			String yjlyString;
			if(((mData.get(position)).get("yjly")+"").equals("2")){
				yjlyString="发票代开";
			}else{
				yjlyString="发票申领";
			}
			h.yjly.setText(yjlyString);
			String yjlxString;
			if(((mData.get(position)).get("yjlx")+"").equals("1")){
				yjlxString="邮政同城配送";
			}else{
				yjlxString="邮政特快专递";
			}
			h.yjlx.setText(yjlxString);
			// Payment method codes 1, 2 and 3 get labels; any other code leaves the field blank.
			String fkfsString = "";
			if(((mData.get(position)).get("fkfs")+"").equals("1")){
				fkfsString="货到付款";
			}else if(((mData.get(position)).get("fkfs")+"").equals("2")){
				fkfsString="支付宝";
			}else if(((mData.get(position)).get("fkfs")+"").equals("3")){
				fkfsString="微信";
			}
			h.fkfs.setText(fkfsString);
			// Only "N" counts as unpaid; any other value, including a missing one, shows as paid.
			String s=((mData.get(position)).get("fkbz")+"").equals("N")?"未付款":"已付款";
			h.fkbz.setText(s);
			h.ydf.setText((mData.get(position)).get("ydf")+"");
			h.img.setTag(position);
			h.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped row's keys go into the shared fields that getOrderInfo and the
					// later update read.
					uuidxh = (mData.get(position)).get("uuidxh")+"";
					ddh= (mData.get(position)).get("ddh")+"";
					yf = (mData.get(position)).get("ydf")+"";
					getOrderInfo();
				}
			});
			return convertView;
		}
		
	}

}
