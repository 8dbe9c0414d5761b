/*
 * Shows the user's tax-handling progress records under five status tabs, loaded page by page into
 * a pull-to-refresh list. Every network call is made by a loader that reports back to
 * handleMessage, which branches on message.what values 1, 2, 4, 5 and 7; the loaders here are
 * started with the codes "1", "2", "4" and "5". On start, a ticket request (1) leads, unless the
 * registration prompt is shown, to a user check (4) and then to the record query (2), whose rows
 * fill lt and, through getData, mData for MyAdapter. Clicking a row runs the ticket step again
 * with isUrl set, so its result opens the record's page in WebActivity. A row's void control sends
 * request 5 and removes the row on success.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.BsjdModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办税进度
 */
public class BsjdNewActivity extends BaseActivity implements OnClickListener,Handler.Callback,OnRefreshListener2<ListView>{
	private ImageView _back;
	private TextView _title;
	private LinearLayout _dsl,_slz,_ywc,_dpj,_ypj;
	private TextView _dsl_tv,_slz_tv,_ywc_tv,_dpj_tv,_ypj_tv;
	private View _dsl_view,_slz_view,_ywc_view,_dpj_view,_ypj_view;
	private TextView _nodata;
	/**
	 * Status values sent as the zt query parameter; the one chosen is kept in cxbz. The constant
	 * named SLZ holds "ysl".
	 */
	private static final String DSL = "dsl";
	private static final String SLZ = "ysl";
	private static final String YWC = "ywc";
	private static final String DPJ = "dpj";
	private static final String YPJ = "ypj";
	/**
	 * Current tab's query flag. getBsjd, reSetView and the adapter's badge choice all read it, so
	 * it must be set before any of them run.
	 */
	private String cxbz = DSL;
	private PullToRefreshListView mPullList;
	private ListView _list;
	
	private ProgressDisplayer mProgress;
	private Handler handler;
	private HttpClient httpClient;
	private String ticket;
	/**
	 * Row index in lt saved on item click, read when the ticket result comes back.
	 */
	private int clickIndex;
	/**
	 * Decides what a successful ticket result does: false goes on to load the list, true opens the
	 * clicked row's page.
	 */
	private boolean isUrl = false;
	private UIDialog btnMenu;
	/**
	 * Index in lt of the row being voided; getZf builds its request from it, and branch 5 removes
	 * that index.
	 */
	private int del_temp;
	private List<Map<String, Object>> list; // 每个Map键值对包含一条数据记录
	private MyAdapter adapter; // 适配器
	/**
	 * Rows the adapter reads. It is the same list object that getData stores in list, rebuilt from
	 * lt after each change.
	 */
	private List<Map<String, Object>> mData;// 用来盛装所有要显示的数据
	/**
	 * Records parsed from the server for the current tab. Tab switches replace it, and later pages
	 * append to it.
	 */
	private List<BsjdModel> lt = new ArrayList<>();

	/**
	 * Tab label written into every row's type view.
	 */
	private String type = "待受理";
	/**
	 * Page number for the query, starting at 1 and raised by one on each pull-up.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjd_new);
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		init();
		// lt is still empty here, so the empty-data label starts visible.
		setNull();
		isUrl = false;
		// When MyApplication.jsdm equals "byh", no request is made and the list stays empty until
		// a tab is tapped.
		if(!MyApplication.jsdm.equals("byh")){
			getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryBsjd.do");
		}
	}
	
	private void init(){
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("办税进度");
		
		_dsl = (LinearLayout) findViewById(R.id.dsl);
		_slz = (LinearLayout) findViewById(R.id.slz);
		_ywc = (LinearLayout) findViewById(R.id.ywc);
		_dpj = (LinearLayout) findViewById(R.id.dpj);
		_ypj = (LinearLayout) findViewById(R.id.ypj);
		_dsl.setOnClickListener(this);
		_slz.setOnClickListener(this);
		_ywc.setOnClickListener(this);
		_dpj.setOnClickListener(this);
		_ypj.setOnClickListener(this);
		_dsl_tv = (TextView) findViewById(R.id.dsl_tv);
		_slz_tv = (TextView) findViewById(R.id.slz_tv);
		_ywc_tv = (TextView) findViewById(R.id.ywc_tv);
		_dpj_tv = (TextView) findViewById(R.id.dpj_tv);
		_ypj_tv = (TextView) findViewById(R.id.ypj_tv);
		_dsl_view = findViewById(R.id.dsl_view);
		_slz_view = findViewById(R.id.slz_view);
		_ywc_view = findViewById(R.id.ywc_view);
		_dpj_view = findViewById(R.id.dpj_view);
		_ypj_view = findViewById(R.id.ypj_view);
		_nodata = (TextView) findViewById(R.id.isnull);
		
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);
		// 设置当拉到底部时自动加载更多
		mPullList.setMode(Mode.PULL_FROM_END);
		mPullList.setOnRefreshListener(this);
		_list = mPullList.getRefreshableView();
		// The position is used directly as an index into lt, so rows and lt must stay in the same
		// order.
		_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without an APP_VIEW value stop here. Otherwise a fresh ticket is fetched,
				// and branch 1 opens the page once it has a ticket.
				if(TextUtils.isEmpty(lt.get(position).getApp_view())){
					showToast("该业务不支持查看功能");
				}else{
					clickIndex = position;
					isUrl = true;
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryBsjd.do");
				}
				
			}
		});
		_list.setDivider(null);
		_list.setDividerHeight(0);
	}
	
	/**
	 * Turns each record into a map with the keys the adapter reads. A null or empty applicant
	 * becomes "", so the row shows "申请人：" with nothing after it.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sxmc", lt.get(i).getSxmc());
			map.put("blzt", lt.get(i).getBlzt());
			map.put("sqrq", lt.get(i).getSqrq());
			map.put("zt", lt.get(i).getZt());
			if (TextUtils.isEmpty(lt.get(i).getSqr())) {
				map.put("sqr", "");
			} else {
				map.put("sqr", lt.get(i).getSqr());
			}
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Shows the empty-data label when lt is null or has no items, and hides it otherwise.
	 */
	private void setNull(){
		if(lt==null || lt.size() ==0){
			_nodata.setVisibility(View.VISIBLE);
		}else{
			_nodata.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks for a login ticket for the user's phone number, with url sent as the service parameter,
	 * and reports back with what 1. A new Handler bound to this callback is made for each request.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh
				+ "&service=" + url,"1");
	}
	
	/**
	 * Voids the row at del_temp using its YWUUID and SWSX_MC values, then reports back with what
	 * 5.
	 */
	private void getZf() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader loader = new GetSessionLoader(handler,
				httpClient);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/wszf.do?djxh=" + MyApplication.djxh + "&ywuuid="
						+ lt.get(del_temp).getYwuuid() + "&swsx_dm=" + lt.get(del_temp).getSxmc(),
				"5");
	}
	
	/**
	 * Sends the ticket query string from branch 1 or 7 to the user endpoint. A success in branch 4
	 * then starts getBsjd.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader loader = new GetSessionLoader(handler,
				httpClient);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket,"4");
	}
	
	/**
	 * Queries one page of records for the current status. Branch 2 appends the results to lt.
	 */
	private void getBsjd(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader loader = new GetSessionLoader(handler,
				httpClient);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryBsjd.do?pageNum="+page+"&zt="+cxbz, "2");
	}
	@Override
	public void onClick(View v) {
		// Each tab sets its flag and label first, because reSetView reads cxbz. It then drops the
		// old records and goes back to page 1, so the query starts a fresh list.
		switch (v.getId()) {
		case R.id.dsl:
			cxbz = DSL;
			type = "待受理";
			reSetView();
			lt = new ArrayList<BsjdModel>();
			page = 1;
			getBsjd();
			break;

		case R.id.slz:
			cxbz = SLZ;
			type = "受理中";
			reSetView();
			lt = new ArrayList<BsjdModel>();
			page = 1;
			getBsjd();
			break;	
			
		case R.id.ywc:
			cxbz = YWC;
			type = "已完成";
			reSetView();
			lt = new ArrayList<BsjdModel>();
			page = 1;
			getBsjd();
			break;	
			
		case R.id.dpj:
			cxbz = DPJ;
			type = "待评价";
			reSetView();
			lt = new ArrayList<BsjdModel>();
			page = 1;
			getBsjd();
			break;
			
		case R.id.ypj:
			cxbz = YPJ;
			type = "已评价";
			reSetView();
			lt = new ArrayList<BsjdModel>();
			page = 1;
			getBsjd();
			break;
			
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Underlines the selected tab and colours its text tab_blue, and shows the other four
	 * unselected in tab_grey. The non-DSL cases also replace lt with an empty list.
	 */
	private void reSetView() {
		switch (cxbz) {
		case DSL:
			_dsl_view.setVisibility(View.VISIBLE);
			_slz_view.setVisibility(View.INVISIBLE);
			_ywc_view.setVisibility(View.INVISIBLE);
			_dpj_view.setVisibility(View.INVISIBLE);
			_ypj_view.setVisibility(View.INVISIBLE);
			
			_dsl_tv.setTextColor(getResources().getColor(R.color.tab_blue));
			_slz_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ywc_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_dpj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ypj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			break;
			
		case SLZ:
			lt = new ArrayList<BsjdModel>();
			_dsl_view.setVisibility(View.INVISIBLE);
			_slz_view.setVisibility(View.VISIBLE);
			_ywc_view.setVisibility(View.INVISIBLE);
			_dpj_view.setVisibility(View.INVISIBLE);
			_ypj_view.setVisibility(View.INVISIBLE);
			
			_dsl_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_slz_tv.setTextColor(getResources().getColor(R.color.tab_blue));
			_ywc_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_dpj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ypj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			break;
			
		case YWC:
			lt = new ArrayList<BsjdModel>();
			_dsl_view.setVisibility(View.INVISIBLE);
			_slz_view.setVisibility(View.INVISIBLE);
			_ywc_view.setVisibility(View.VISIBLE);
			_dpj_view.setVisibility(View.INVISIBLE);
			_ypj_view.setVisibility(View.INVISIBLE);
			
			_dsl_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_slz_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ywc_tv.setTextColor(getResources().getColor(R.color.tab_blue));
			_dpj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ypj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			break;
			
		case DPJ:
			lt = new ArrayList<BsjdModel>();
			_dsl_view.setVisibility(View.INVISIBLE);
			_slz_view.setVisibility(View.INVISIBLE);
			_ywc_view.setVisibility(View.INVISIBLE);
			_dpj_view.setVisibility(View.VISIBLE);
			_ypj_view.setVisibility(View.INVISIBLE);
			
			_dsl_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_slz_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ywc_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_dpj_tv.setTextColor(getResources().getColor(R.color.tab_blue));
			_ypj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			break;
			
		case YPJ:
			lt = new ArrayList<BsjdModel>();
			_dsl_view.setVisibility(View.INVISIBLE);
			_slz_view.setVisibility(View.INVISIBLE);
			_ywc_view.setVisibility(View.INVISIBLE);
			_dpj_view.setVisibility(View.INVISIBLE);
			_ypj_view.setVisibility(View.VISIBLE);
			
			_dsl_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_slz_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ywc_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_dpj_tv.setTextColor(getResources().getColor(R.color.tab_grey));
			_ypj_tv.setTextColor(getResources().getColor(R.color.tab_blue));
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// Only messages with arg1 equal to 1 are handled; any other value falls through to return
		// false.
		if (message.arg1 == 1) {
			if (message.what == 1) {
				mProgress.dismiss();
				String json = message.obj.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.optString("resultCode").equals("000000")) {
						// The ticket is the query part of resultObj. For example,
						// "…/page?ticket=T1" gives ticket "ticket=T1", which getYbdqylb appends
						// after "?".
						ticket = jo.optString("resultObj").split("\\?")[1];
						// When Util.doSwjgdm() returns true, the user is asked to re-confirm
						// registration in a web page and no records are loaded.
						if(Util.doSwjgdm()){
							if(btnMenu==null){
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("请重新确认您的自然人登记税务机关，以保证业务正常办理。");
							btnMenu.addButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
									Intent intent2 = new Intent();
									intent2.setClass(BsjdNewActivity.this, WebActivity.class);
									intent2.putExtra("title", "自然人登记");
									intent2.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/zrrdj/zrrdj.html?"+ticket);
									startActivity(intent2);
								}
							});
							btnMenu.show();
						}else{
							if(!isUrl){
								getYbdqylb();
							}else{
								// Takes the text between the first and second "=" of the ticket.
								// In the example above this is "T1", which is sent as both ticket
								// and ticket1.
								String s = ticket.split("=")[1];
								// Opens only pages whose path contains ".html" or ".jsp". An
								// address starting with "http" is used as given, and any other
								// address is prefixed with the site root before the parameters are
								// added.
								if(!lt.get(clickIndex).getApp_view().contains(".html") && !lt.get(clickIndex).getApp_view().contains(".jsp")){
									showToast("该业务不支持查看功能");
								}else{
									Intent intent = new Intent();
									intent.setClass(BsjdNewActivity.this, WebActivity.class);
									intent.putExtra("title", lt.get(clickIndex).getSxmc());
									if(lt.get(clickIndex).getApp_view().startsWith("http")){
										intent.putExtra("url", Util.addParams(lt.get(clickIndex).getApp_view(), "ticket="+s+"&ticket1="+s+"&djxh="+MyApplication.djxh+"&uuidxh="+lt.get(clickIndex).getYwuuid()));
									}else{
										intent.putExtra("url", Util.addParams("https://etax.hainan.velsatia.gov.cn"+lt.get(clickIndex).getApp_view(), "ticket="+s+"&ticket1="+s+"&djxh="+MyApplication.djxh+"&uuidxh="+lt.get(clickIndex).getYwuuid()));
									}
									startActivity(intent);
								}
							}
						}
						
					} else {
						showToast(jo.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			
			if (message.what == 2) {
				mProgress.dismiss();
				String json = message.obj.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.optString("resultCode").equals("000000")) {
						// Each JSON object becomes one BsjdModel built from fixed upper-case keys;
						// optString gives "" for a missing key.
						JSONArray array = jo.optJSONArray("resultObj");
						for (int j = 0; j < array.length(); j++) {
							BsjdModel bm = new BsjdModel();
							bm.setBlzt(array.optJSONObject(j).optString("LZZT_MC"));
							bm.setSqrq(array.optJSONObject(j).optString("SQRQ"));
							bm.setSxmc(array.optJSONObject(j).optString("SWSX_MC"));
							bm.setUrl(array.optJSONObject(j).optString("SJ_DZ"));
							bm.setSqr(array.optJSONObject(j).optString("SQR"));
							bm.setZt(array.optJSONObject(j).optString("ZT"));
							bm.setApp_view(array.optJSONObject(j).optString("APP_VIEW"));
							bm.setYwuuid(array.optJSONObject(j).optString("YWUUID"));
							lt.add(bm);
						}
						// Page 1 builds a new adapter because lt was just reset. Later pages
						// append to lt and only notify, unless no adapter has been built yet.
						if (page == 1 || adapter == null) { // 第一页时数组里无数值
							setNull();
							mData = getData();
							adapter = new MyAdapter(this);
							_list.setAdapter(adapter);
						} else {
							setNull();
							mData = getData();
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(jo.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			
			if(message.what==4){
				mProgress.dismiss();
				String json = message.obj.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.optString("resultCode").equals("000000")) {
						getBsjd();
					}else{
						showToast(jo.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			
			if (message.what == 5) {
				mProgress.dismiss();
				String json = message.obj.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.optString("resultCode").equals("000000")) {
						showToast("作废成功！");
						// Removing by index shifts every later row up by one, so mData is rebuilt
						// from lt before the list is refreshed.
						lt.remove(del_temp);
						setNull();
						mData = getData();
						adapter.notifyDataSetChanged();
					} else {
						showToast(jo.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			
			if (message.what == 7) {
				mProgress.dismiss();
				String json = message.obj.toString();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.optString("resultCode").equals("000000")) {
						// Here resultObj is the bare ticket value, so the "ticket=" prefix is
						// added to give the same form that branch 1 stores.
						String s = "ticket=" + jo.optString("resultObj");
						ticket = s;
						if(isUrl){
							// This local shadows the ticket field and holds only the value after
							// "=".
							String ticket = s.split("=")[1];
							if(!lt.get(clickIndex).getApp_view().contains(".html") && !lt.get(clickIndex).getApp_view().contains(".jsp")){
								showToast("该业务不支持查看功能");
							}else{
								Intent intent = new Intent();
								intent.setClass(BsjdNewActivity.this, WebActivity.class);
								intent.putExtra("title", lt.get(clickIndex).getSxmc());
								if(lt.get(clickIndex).getApp_view().startsWith("http")){
									intent.putExtra("url", Util.addParams(lt.get(clickIndex).getApp_view(), "ticket="+ticket+"&ticket1="+ticket+"&djxh="+MyApplication.djxh+"&uuidxh="+lt.get(clickIndex).getYwuuid()));
								}else{
									intent.putExtra("url", Util.addParams("https://etax.hainan.velsatia.gov.cn"+lt.get(clickIndex).getApp_view(), "ticket="+ticket+"&ticket1="+ticket+"&djxh="+MyApplication.djxh+"&uuidxh="+lt.get(clickIndex).getYwuuid()));
								}
								startActivity(intent);
							}
							
						}else{
							getYbdqylb();
						}
					} else {
						showToast(jo.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	/**
	 * Holds one row's views, cached in the row's tag so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView sxmc;
		public TextView blzt;
		public TextView sqrq;
		public TextView sqr;
		public TextView type;
		public ImageView img;
		public TextView zf;
	}
	
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// mData must be set before the adapter is attached, which is why branch 2 calls
			// getData before creating MyAdapter.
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_bsjd_new2, null);
				holder.sxmc = (TextView) convertView.findViewById(R.id.sxmc);
				holder.blzt = (TextView) convertView.findViewById(R.id.blzt);
				holder.sqrq = (TextView) convertView.findViewById(R.id.sqrq);
				holder.sqr= (TextView) convertView.findViewById(R.id.sqr);
				holder.type= (TextView) convertView.findViewById(R.id.type);
				holder.img= (ImageView) convertView.findViewById(R.id.img);
				holder.zf = (TextView) convertView.findViewById(R.id.zf);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.sxmc.setText(mData.get(position).get("sxmc")+"");
			holder.blzt.setText("状态："+mData.get(position).get("blzt"));
			holder.sqrq.setText(mData.get(position).get("sqrq")+"");
			holder.sqr.setText("申请人："+mData.get(position).get("sqr"));
			holder.type.setText(type);
			

			// The badge depends on the current tab rather than on the row, so all rows in a tab
			// show the same image.
			if(cxbz.equals(DSL)){
				holder.img.setBackground(getResources().getDrawable(R.drawable.bsjd_dsl));
			}else if(cxbz.equals(SLZ)){
				holder.img.setBackground(getResources().getDrawable(R.drawable.bsjd_slz));
			}else if(cxbz.equals(YWC)){
				holder.img.setBackground(getResources().getDrawable(R.drawable.bsjd_ywc));
			}else if(cxbz.equals(DPJ)){
				holder.img.setBackground(getResources().getDrawable(R.drawable.bsjd_dpj));
			}else if(cxbz.equals(YPJ)){
				holder.img.setBackground(getResources().getDrawable(R.drawable.bsjd_ypj));
			}
			
			String zt = mData.get(position).get("zt")+"";
			if(!TextUtils.isEmpty(zt)){
				// The void control is shown only for zt values "00" or "01"; every other value,
				// including empty, hides it.
				if(zt.equals("00") || zt.equals("01")){
					holder.zf.setVisibility(View.VISIBLE);
				}else{
					holder.zf.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.zf.setVisibility(View.INVISIBLE);
			}
			
			// The listener is set again on every bind, so a recycled row voids the position it now
			// shows, not the one it was first created for.
			holder.zf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {// 作废
					del_temp = position;
					getZf();
				}
			});
			return convertView;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the top only ends the refresh indicator and loads nothing.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
		// Page goes up before the query, and lt is not cleared, so branch 2 appends the next page
		// and only notifies the adapter.
		page++;
		getBsjd();
	}
}
