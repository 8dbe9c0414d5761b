/*
 * Lists the user's mailing orders for invoices and lets the user start a payment for an order row.
 * The first page comes as a serialized YjddsModel in the launch intent. Later pages are fetched
 * for the start and end dates shown in two date fields: the query button reloads page 1, and a
 * pull-up appends the next page. Every request goes through AsyncLoader with a Handler whose
 * callback is this activity, tagged "1" (list), "2" (pay order) or "3" (order update).
 * handleMessage branches on msg.what 1, 2 and 3, and it writes into the shared lt, mData, ym and
 * isAdd state.
 */
package com.zk.ydbsforhn.dt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.AlipayReturnModel;
import com.zk.ydbsforhn.model.YjddModel;
import com.zk.ydbsforhn.model.YjddsModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.util.XmlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YjddcxActivity extends BaseActivity implements Callback, OnRefreshListener2<ListView> {

	private static final int SDK_PAY_FLAG = 10;
	/**
	 * Order models behind the list. A fresh query replaces this list; a page load appends to it.
	 * getData turns it into mData.
	 */
	private List<YjddModel> lt;
	private ListView _list;
	private MyAdapter adapter;
	/**
	 * Rows the adapter reads at call time. It is the same object as list, because getData fills
	 * list and returns it.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	private ImageView _back;
	private TextView _title,_kprqq,_kprqz,_null;
	private Button _right;
	/**
	 * Page number sent as pageIndex. It starts at 1, the query button resets it to 1, and each
	 * pull-up adds one.
	 */
	private int ym = 1;
	private ProgressDisplayer mProgress;
	/**
	 * Copied from the row whose pay button was tapped. getOrderInfo reads ddh and yf;
	 * sendYjddUpdate reads uuidxh and ddh.
	 */
	private String uuidxh,ddh,yf;
	private String zfbString;
	/**
	 * Created again for every request with this activity as Callback, so the replies reach
	 * handleMessage.
	 */
	private Handler handler;
	private PullToRefreshListView mPullList;
	private TextView _kjzt;
	/**
	 * Set to true by a pull-up and back to false only by the query button. It decides whether the
	 * progress dialog is shown, whether replies are appended or replace the list, and whether the
	 * adapter is notified or replaced.
	 */
	private boolean isAdd=false;
	/**
	 * Staging values for the date dialog. mMonth is zero-based, as in Calendar.MONTH.
	 */
	private int mYear,mMonth,mDay;
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Date field that the shared date dialog currently edits. It is chosen just before showDialog.
	 */
	private TextView _kprq;
	/**
	 * Created lazily, reused, and reset before each use so that old text and buttons are cleared.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dkcx_list);
		mProgress = new ProgressDisplayer(this);
		// The launcher must put a YjddsModel under the key model. Without it, the cast or getList
		// fails here.
		lt = ((YjddsModel)getIntent().getSerializableExtra("model")).getList();
		initView();
		// Needs both lt and the views from initView, so it must run after initView.
		isNull();
		mData = getData();
		adapter = new MyAdapter(YjddcxActivity.this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("代开发票订单查询");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YjddcxActivity.this.finish();
			}
		});
		_right = (Button) findViewById(R.id.right);
		_right.setVisibility(View.VISIBLE);
		_right.setText("查询");
		_right.setTextColor(0xffffffff);
		_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back to page 1 with isAdd false makes the reply replace the list and shows
				// the progress dialog.
				ym=1;
				isAdd=false;
				sendYjddlb(""+ym);
			}
		});
		Button y = (Button) findViewById(R.id.yj);
		y.setVisibility(View.GONE);
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Both pull directions are enabled. Pull-down only closes its indicator, while pull-up
		// loads the next page.
		mPullList.setMode(Mode.BOTH);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		_null = (TextView) findViewById(R.id.isnull);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 定义日期字符串风格
		// The start field opens on day 1 of the current month and the end field on today. Each
		// field keeps its Calendar in its tag, so the picker opens on the date that is shown.
		Calendar startCal = Calendar.getInstance();
		startCal.set(Calendar.DAY_OF_MONTH, 1);
		_kprqq = (TextView) findViewById(R.id.kprqq);
		_kprqq.setTag(startCal);
		_kprqq.setText(sdf.format(startCal.getTime()));
		Calendar endCal = Calendar.getInstance();
		_kprqz = (TextView) findViewById(R.id.kprqz);
		_kprqz.setText(sdf.format(endCal.getTime()));
		_kprqz.setTag(endCal);
		_kprqz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both date fields share one dialog id. Each listener records which field is being
				// edited and loads that field's date into the staging values.
				_kprq = _kprqz;
				Calendar c = (Calendar) _kprq.getTag();
				mYear=c.get(Calendar.YEAR);
				mMonth=c.get(Calendar.MONTH);
				mDay=c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		_kprqq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_kprq = _kprqq;
				Calendar c = (Calendar) _kprq.getTag();
				mYear=c.get(Calendar.YEAR);
				mMonth=c.get(Calendar.MONTH);
				mDay=c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		_kjzt = (TextView) findViewById(R.id.kjzt);
		_kjzt.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_kjzt);
		ll.setVisibility(View.GONE);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	/**
	 * Builds yyyy-MM-dd by hand and zero-pads the month and day. For example, mMonth 2 and mDay 5
	 * give the month and day parts 03-05. The field text is what getYjddlb sends to the server.
	 */
	private void updateDisplay() {
		StringBuilder p = new StringBuilder();
		p.append(mYear).append("-");
		if (mMonth + 1 > 9) {
			p.append((mMonth + 1));
		} else {
			p.append(0).append((mMonth + 1));
		}
		p.append("-");
		if (mDay > 9) {
			p.append(mDay);
		} else {
			p.append(0).append(mDay);
		}
		_kprq.setText(p);
		// Only the date parts are set here, and the time of day from getInstance stays. The new
		// Calendar in the tag is what the picker opens on next time.
		Calendar c = Calendar.getInstance();    // 取日历对象
        c.set(mYear, mMonth, mDay);
        _kprq.setTag(c);
	}
	
	/**
	 * Rebuilds the row maps from lt on every call. It uses the same keys that the adapter looks
	 * up.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ddh", lt.get(i).getDdh());
			map.put("fkbz", lt.get(i).getFkbz());
			map.put("fkfs", lt.get(i).getFkfs());
			map.put("lrrq", lt.get(i).getLrrq());
			map.put("uuidxh", lt.get(i).getUuidxh());
			map.put("ydf", lt.get(i).getYdf());
			map.put("yjlx", lt.get(i).getYjlx());
			map.put("yjly", lt.get(i).getYjly());
			map.put("ztdm", lt.get(i).getZtdm());
			map.put("xyfk", lt.get(i).getXyfk());
			list.add(map);
		}
		return list;
	}

	public final class ViewHolder {
		public TextView ddh;
		public TextView fkbz;
		public TextView fkfs;
		public TextView ydf;
		public TextView yjlx;
		public TextView yjly;
		public Button img;
	}

	/**
	 * Reads the mData field on each call, so after mData is reassigned, notifyDataSetChanged shows
	 * the new rows.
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
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in their tag, which saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_yjdd, null);
				holder.ddh = (TextView) convertView.findViewById(R.id.ddh);
				holder.yjly = (TextView) convertView.findViewById(R.id.yjly);
				holder.yjlx = (TextView) convertView.findViewById(R.id.yjlx);
				holder.fkfs = (TextView) convertView.findViewById(R.id.fkfs);
				holder.fkbz = (TextView) convertView.findViewById(R.id.fkbz);
				holder.ydf = (TextView) convertView.findViewById(R.id.ydf);
				holder.img = (Button) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The pay button shows only when xyfk is "Y". The "" + prefix turns a null value into
			// the text "null", so these comparisons never throw.
			if((""+mData.get(position).get("xyfk")).equals("Y")){
				holder.img.setVisibility(View.VISIBLE);
			}else{
				holder.img.setVisibility(View.GONE);
			}
			holder.img.setText("支付");
			holder.ddh.setText(""+mData.get(position).get("ddh"));
			String yjly = "";
			// Any yjly value other than "2" gets the second label. yjlx and fkbz use the same
			// fallback, but an fkfs value outside 1 to 3 leaves that text empty.
			if((""+mData.get(position).get("yjly")).equals("2")){
				yjly = "发票代开";
			}else{				
				yjly = "发票申领";
			}
			holder.yjly.setText(yjly);
			String yjlx = "";
			if((""+mData.get(position).get("yjlx")).equals("1")){
				yjlx = "邮政同城配送";
			}else{				
				yjlx = "邮政特快专递";
			}
			holder.yjlx.setText(yjlx);
			String fkfs = "";
			if((""+mData.get(position).get("fkfs")).equals("1")){
				fkfs = "货到付款";
			}else if((""+mData.get(position).get("fkfs")).equals("2")){				
				fkfs = "支付宝";
			}else if((""+mData.get(position).get("fkfs")).equals("3")){				
				fkfs = "微信";
			}
			holder.fkfs.setText(fkfs);
			String fkbz = "";
			if((""+mData.get(position).get("fkbz")).equals("N")){
				fkbz = "未付款";
			}else{
				fkbz = "已付款";
			}
			holder.fkbz.setText(fkbz);
			holder.ydf.setText(""+mData.get(position).get("ydf"));
			holder.img.setTag(position);
			// The listener is set again on every bind, so a recycled button acts on the row it now
			// shows. It uses the final position captured for this call.
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// These values are stored in fields because the payment request and the later
					// update read them from there.
					uuidxh = "" + mData.get(position).get("uuidxh");
					ddh=""+mData.get(position).get("ddh");
					yf=""+mData.get(position).get("ydf");
					getOrderInfo();
				}
			});
			return convertView;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void sendYjddUpdate(){
		mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String reqTxt = XmlUtil.getYjddUpdate(uuidxh, alipay,ddh);
        new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("jxt.client", reqTxt),"3");
	}
	
	// 支付宝
	@SuppressWarnings("deprecation")
	private void getOrderInfo(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
        JSONObject q = new JSONObject();
        try {
        	q.put("orderid", ddh);
        	q.put("subject", "代开发票邮寄费用");
        	q.put("body", "代开发票");
        	q.put("totalCount", yf);
        	q.put("rsa2", "true");
        	q.put("notice_url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncLoader(handler).execute("https://wx.pay.example/suweb/app/post/zhifubao", q.toString(),"2");
	}
	
	private AlipayReturnModel alipay;
	
	private void doZfb() {
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@SuppressWarnings("deprecation")
	private void sendYjddlb(String ym) {
		if(!isAdd){			
			mProgress.progress("请稍等...", true);
		}
		handler = new Handler(this);
        String reqTxt = getYjddlb(ym);
        new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("jxt.client", reqTxt),"1");
	}
	
	/**
	 * Builds the list query. The procedure arguments are sent as an ordered array, with the start
	 * and end date texts in the fifth and sixth slots. rowCount sets the page size to 20.
	 */
	private String getYjddlb(String ym){
		JSONObject q = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("ywlx", "ZJGS_YJDD");
			params.put("nsrsbh", MyApplication.nsrsbh);
			params.put("procName", "HX_GET_YJFP");
			params.put("dbname", "wlfp");
			JSONArray cshu = new JSONArray();
			cshu.put("");
			cshu.put("GET_YJDDLB");
			cshu.put(MyApplication.djxh);
			cshu.put("2");
			cshu.put(_kprqq.getText().toString());
			cshu.put(_kprqz.getText().toString());
			cshu.put("");
			cshu.put("");
			
			params.put("params", cshu);
			params.put("rowCount", "20");
			params.put("type", "proc");
			params.put("pageIndex", ym);
			q.put("content", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return q.toString();
	}
	
	/**
	 * An append notifies the existing adapter and keeps the scroll position. A fresh query sets a
	 * new adapter, which starts the list again from the top.
	 */
	private void reList(){	
		isNull();
		mData = getData();
		if(isAdd){
			adapter.notifyDataSetChanged();
		}else{			
			adapter = new MyAdapter(YjddcxActivity.this);
			_list.setAdapter(adapter);
		}
	}
	
	/**
	 * Hides the pull list when lt is null or empty. While it is hidden, pull-up paging cannot be
	 * triggered either.
	 */
	private void isNull(){
		if(lt!=null&&lt.size()!=0){
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}else{
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// Closes whichever indicator sendYjddlb started: the pull indicator for a page
				// load, otherwise the progress dialog.
				if(isAdd){
					mPullList.onRefreshComplete();
				}else{					
					mProgress.dismiss();
				}
				String response = msg.obj.toString();
				// The reply is decoded with Util.doJiem before it is parsed as JSON.
				String rext = Util.doJiem(response);
				JSONObject json;
				try {
					json = new JSONObject(rext);
					String returnCode = json.optString("returnCode");
					if (returnCode.equals("00")) {
						JSONArray temp = json.optJSONArray("rows");
						YjddsModel model = new YjddsModel();
						// A non-empty msg in the first row is treated as a no-data answer. In that
						// case the model stays empty.
						String isnull = temp.optJSONObject(0)
								.optString("msg");
						if(TextUtils.isEmpty(isnull)){
							for (int i = 0; i < temp.length(); i++) {
								JSONObject js = temp.optJSONObject(i);
								YjddModel m = new YjddModel();
								m.setDdh(js.optString("ddh"));
								m.setFkbz(js.optString("fkbz"));
								m.setFkfs(js.optString("fkfs"));
								m.setLrrq(js.optString("lrrq"));
								m.setUuidxh(js.optString("uuidxh"));
								m.setYdf(js.optString("ydf"));
								m.setYjlx(js.optString("yjlx"));
								m.setYjly(js.optString("yjly"));
								m.setZtdm(js.optString("ztdm"));
								m.setXyfk(js.optString("xyfk"));
								model.getList().add(m);
							}	
						}
						// When a page load returns nothing, lt stays as it was and reList only
						// refreshes the empty state and the adapter.
						if(isAdd){
							for (int i = 0; i < model.getList().size(); i++) {
								lt.add(model.getList().get(i));
							}
							reList();
						}else{
							// A fresh query swaps in the new list object instead of clearing the
							// old one.
							lt = model.getList();
							reList();
						}
					} else {
						// Any returnCode other than "00" shows the server's returnMessage in a
						// dialog with a single dismiss button.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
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
		}
		if (msg.what == 2) {
			mProgress.dismiss();
			String response = msg.obj.toString();
			if (!TextUtils.isEmpty(response)) {
				zfbString = response;
				doZfb();
			} else {
				showToast("支付宝加密失败！");
			}
		}
		// Update reply. On "00" the screen closes. Otherwise the dialog's button sends the same
		// update again with the same stored fields.
		if (msg.what == 3) {
			mProgress.dismiss();
			String response = msg.obj.toString();
			String rext = Util.doJiem(response);
			JSONObject json = null;
			try {
				json = new JSONObject(rext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				String returnCode = json.optString("returnCode");
				if (returnCode.equals("00")) {
					showToast("保存成功！");
					finish();
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(json.optString("returnMessage")+"请重试！");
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
		// Returning false lets Handler also call its own handleMessage. For a plain Handler, that
		// call does nothing.
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// ym goes up before the request is sent, and nothing here lowers it again. isAdd makes the
		// reply append rows and close the pull indicator.
		ym++;
		isAdd=true;
		sendYjddlb(""+ym);
	}
}
