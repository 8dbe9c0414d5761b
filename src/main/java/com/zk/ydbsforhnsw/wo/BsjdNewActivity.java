/*
 * Shows a tabbed, paged list of tax-service application records and lets the user open or void
 * one. Each network step runs through a loader built on a fresh Handler, and handleMessage
 * receives the reply and dispatches on msg.what. A login ticket is fetched first by getTicket;
 * then either the user is confirmed and the list is loaded, or, when isUrl is set, the tapped
 * record's page opens in WebActivity with the ticket attached. Records accumulate in lt, are
 * copied into mData by getData for MyAdapter, and grow one page per pull-up, while a tab click
 * clears them and restarts at page 1 with a new status code.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.BsjdModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, Handler callback and pull-to-refresh listener, so every reply
 * and gesture is routed back into the fields below.
 */
public class BsjdNewActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView _back;
	private TextView _title;
	private ProgressDisplayer mProgress;
	private HttpClient httpClient;
	private ListView _list;
	/**
	 * Records of the current tab across all loaded pages, in server order; item clicks and the
	 * void action index into it, so it must stay in the same order as mData.
	 */
	private List<BsjdModel> lt = new ArrayList<BsjdModel>();
	private Handler handler;
	private MyAdapter adapter;
	/**
	 * Row data read by MyAdapter; it is rebuilt from lt by getData after every change, so the two
	 * lists have equal size when the adapter draws.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	/**
	 * Holds the query fragment "ticket=<value>" taken from the last successful ticket reply; it is
	 * appended to the getUser request and the registration page address.
	 */
	private String ticket;
	private UIDialog btnMenu;
	/**
	 * Index into lt of the row whose page should open once the ticket reply arrives.
	 */
	private int ck;
	private TextView _nodata;

	private LinearLayout _dsl, _slz,// 待受理 受理中
			_ywc,// 已完成
			_dpj,// 待评价
			_ypj;// 已评价
	private TextView _dsl_tv, _slz_tv,// 待受理 受理中
			_ywc_tv,// 已完成
			_dpj_tv,// 待评价
			_ypj_tv;// 已评价
	private View _dsl_view, _slz_view,// 待受理 受理中
			_ywc_view,// 已完成
			_dpj_view,// 待评价
			_ypj_view;// 已评价
	/**
	 * Status codes sent as the zt query parameter of the list request; SLZ maps to "ysl", not
	 * "slz".
	 */
	private static final String DSL = "dsl";
	private static final String SLZ = "ysl";
	private static final String YWC = "ywc";
	private static final String DPJ = "dpj";
	private static final String YPJ = "ypj";
	/**
	 * Status code of the selected tab; it drives the list request, the tab highlight in reSetView
	 * and the row icon in getView.
	 */
	private String cxbz = DSL;
	/**
	 * Chooses what a successful ticket reply leads to: false reloads the user and then the list,
	 * true opens the page of row ck.
	 */
	private boolean isUrl = false;
	/**
	 * Label of the selected tab, written into every row by getView.
	 */
	private String type = "待受理";// 待受理 受理中 已完成 待评价 已评价
	/**
	 * Page number sent as pageNum; 1 means the list is rebuilt instead of appended to.
	 */
	private int page = 1;

	private PullToRefreshListView mPullList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bsjd_new);
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		init();
		// lt is still empty here, so the no-data text starts visible.
		setNull();
		isUrl = false;
		// When jsdm is "byh" nothing is requested, and the list stays empty until a tab is tapped.
		if (!MyApplication.jsdm.equals("byh")) {
			getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryBsjd.do");
		}
	}

	private void init() {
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
		// Only the pull-up gesture is enabled; it drives paging through onPullUpToRefresh.
		mPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullList.setOnRefreshListener(this); 
		_list = mPullList.getRefreshableView();
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses the ListView position directly as an index into lt; rows without an
				// APP_VIEW value get a message instead of a ticket request.
				if (TextUtils.isEmpty(lt.get(position).getApp_view())) {
					showToast("该业务不支持查看功能");
				} else {
					ck = position;
					// isUrl must be set before the ticket request so the reply opens row ck
					// instead of reloading the list.
					isUrl = true;
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryBsjd.do");
				}
			}

		});
		_list.setDivider(null);
		_list.setDividerHeight(0);
	}

	/**
	 * Copies the fields shown by the adapter from each record of lt into a map, keeping order, so
	 * mData position i always describes lt.get(i).
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sxmc", lt.get(i).getSxmc());
			map.put("blzt", lt.get(i).getBlzt());
			map.put("sqrq", lt.get(i).getSqrq());
			map.put("zt", lt.get(i).getZt());
			// An empty or null applicant becomes "", so the row reads "申请人：" with nothing after
			// it.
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
	 * Visibility follows lt, not mData, so callers update lt first; an empty or null lt shows the
	 * no-data text.
	 */
	private void setNull() {
		if (lt != null && lt.size() != 0) {
			_nodata.setVisibility(View.GONE);
		} else {
			_nodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks for a login ticket for the given service address, using MyApplication.share.sjh as the
	 * user name; the reply is handled in the what 1 branch of handleMessage.
	 */
	private void getTicket(String ip) {
		mProgress.progress("请稍等...", true);
		// A new Handler per request points back to this activity, since the activity is the
		// Handler.Callback.
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ MyApplication.share.sjh + "&service=" + ip, "1");
	}

	/**
	 * Voids row del_temp, so del_temp must be set first, as the row's void button does; the
	 * request carries djxh, the record's YWUUID and its sxmc as swsx_dm.
	 */
	private void getZf() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/wszf.do?djxh="
				+ MyApplication.djxh + "&ywuuid=" + lt.get(del_temp).getYwuuid()
				+ "&swsx_dm=" + lt.get(del_temp).getSxmc(), "5");
	}

	/**
	 * Sends the ticket fragment as the query string; the what 4 branch loads the list when the
	 * reply succeeds.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
				+ ticket, "4");
	}

	/**
	 * Index into lt of the record being voided; the what 5 branch removes that index once the
	 * server confirms.
	 */
	private int del_temp;

	/**
	 * Requests one page of records for the current status; because the GetSessionLoader calls
	 * share the one httpClient, this runs after the ticket and user steps on the same client
	 * instance.
	 */
	private void getBsjd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryBsjd.do?pageNum="
				+ page + "&zt=" + cxbz, "2");
	}

	/**
	 * Each tab click sets the status code and label, repaints the tabs, discards loaded records
	 * and reloads from page 1; the back arrow closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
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

		default:
			break;
		}
	}

	/**
	 * Shows the underline and blue text for the tab matching cxbz and greys out the other four;
	 * cxbz must be set before the call.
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

		default:
			break;
		}
	}

	/**
	 * Only messages with arg1 equal to 1 are handled; any other arg1 is ignored along with its
	 * progress dialog.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Keeps the text after the first "?" of resultObj; for "x?ticket=AB"
						// ticket becomes "ticket=AB", and a resultObj with no "?" throws on the
						// [1] index.
						ticket = obj.optString("resultObj").split("\\?")[1];
						// When Util.doSwjgdm() is true, the list flow stops here and the user is
						// sent to the natural-person registration page with the ticket instead.
						if (Util.doSwjgdm()) {
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("请重新确认您的自然人登记税务机关，以保证业务正常办理。");
							btnMenu.addButton("确定",
									new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											btnMenu.dismiss();
											Intent intent = new Intent();
											intent.setClass(BsjdNewActivity.this,
													WebActivity.class);
											intent.putExtra("title", "自然人登记");
											intent.putExtra(
													"url",
													"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/zrrdj/zrrdj.html?"
															+ ticket);
											startActivity(intent);
										}
									});
							btnMenu.show();
						} else {
							// The ticket was requested by an item click, so the page of row ck is
							// opened; otherwise the normal user-then-list path continues.
							if (isUrl) {
								// Takes the text between the first and second "=", so "ticket=AB"
								// gives "AB".
								String ticket_temp = ticket.split("=")[1];
								// Only addresses containing ".html" or ".jsp" can be opened in
								// WebActivity.
								if (lt.get(ck).getApp_view().contains(".html")
										|| lt.get(ck).getApp_view()
												.contains(".jsp")) {
									Intent intent = new Intent();
									intent.setClass(this, WebActivity.class);
									intent.putExtra("title", lt.get(ck).getSxmc());

									// Absolute addresses are used as given; relative ones are
									// prefixed with the portal host. Both get the ticket twice, as
									// ticket and ticket1, plus djxh and the record's YWUUID as
									// uuidxh, through Util.addParams.
									if (lt.get(ck).getApp_view()
											.startsWith("http")) {
										String add = Util.addParams(
												lt.get(ck).getApp_view(),
												"ticket=" + ticket_temp
														+ "&ticket1="
														+ ticket_temp + "&djxh="
														+ MyApplication.djxh
														+ "&uuidxh="
														+ lt.get(ck)
																.getYwuuid());
										intent.putExtra("url", add);
									} else {
										String add = Util.addParams(
												"https://etax.hainan.velsatia.gov.cn"
														+ lt.get(ck)
																.getApp_view(),
												"ticket=" + ticket_temp
														+ "&ticket1="
														+ ticket_temp + "&djxh="
														+ MyApplication.djxh
														+ "&uuidxh="
														+ lt.get(ck)
																.getYwuuid());
										intent.putExtra("url", add);
									}
									startActivity(intent);
								} else {
									showToast("该业务不支持查看功能");
								}
							} else {
								getYbdqylb();
							}
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			// Parses one page of records and appends them to lt; on page 1 after a tab click lt
			// was just emptied, so the result is exactly that page.
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONArray("resultObj");
						// Missing fields come back as "" from optString, so a record never holds
						// null here.
						for (int i = 0; i < array.length(); i++) {
							BsjdModel bsjd = new BsjdModel();
							bsjd.setBlzt(array.optJSONObject(i).optString(
									"LZZT_MC"));
							bsjd.setSqrq(array.optJSONObject(i).optString(
									"SQRQ"));
							bsjd.setSxmc(array.optJSONObject(i).optString(
									"SWSX_MC"));
							bsjd.setUrl(array.optJSONObject(i)
									.optString("SJ_DZ"));
							bsjd.setSqr(array.optJSONObject(i).optString("SQR"));
							bsjd.setZt(array.optJSONObject(i).optString("ZT"));
							bsjd.setApp_view(array.optJSONObject(i).optString(
									"APP_VIEW"));
							bsjd.setYwuuid(array.optJSONObject(i).optString(
									"YWUUID"));
							lt.add(bsjd);
						}
						// Page 1 means a fresh list (new tab or first load), so a new adapter is
						// set, as it is when no adapter exists yet. Other later pages were
						// appended to lt and only need a refresh. mData must
						// be rebuilt first in both cases, because the adapter counts and reads
						// mData, not lt.
						if (page == 1 || adapter == null) {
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
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// A successful user lookup is only a gate; its content is not read before the list is
			// requested.
			if (msg.what == 4) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						getBsjd();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			// Removes the voided record from lt at del_temp and rebuilds mData so the adapter
			// shows one row less; the adapter must already exist, as it does once any row has been
			// shown.
			if (msg.what == 5) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						showToast("作废成功！");
						lt.remove(del_temp);
						setNull();
						mData = getData();
						adapter.notifyDataSetChanged();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			// The ticket value arrives bare in resultObj, so the "ticket=" prefix is added to
			// match the form built in the what 1 branch; the rest follows the same open-or-reload
			// path without the registration check.
			if (msg.what == 7) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						ticket = "ticket=" + obj.optString("resultObj");
						if (isUrl) {
							String ticket_temp = ticket.split("=")[1];
							if (lt.get(ck).getApp_view().contains(".html")
									|| lt.get(ck).getApp_view()
											.contains(".jsp")) {
								Intent intent = new Intent();
								intent.setClass(this, WebActivity.class);
								intent.putExtra("title", lt.get(ck).getSxmc());

								if (lt.get(ck).getApp_view().startsWith("http")) {
									String add = Util
											.addParams(
													lt.get(ck).getApp_view(),
													"ticket=" + ticket_temp
															+ "&ticket1="
															+ ticket_temp
															+ "&djxh="
															+ MyApplication.djxh
															+ "&uuidxh="
															+ lt.get(ck)
																	.getYwuuid());
									intent.putExtra("url", add);
								} else {
									String add = Util
											.addParams(
													"https://etax.hainan.velsatia.gov.cn"
															+ lt.get(ck).getApp_view(),
													"ticket=" + ticket_temp
															+ "&ticket1="
															+ ticket_temp
															+ "&djxh="
															+ MyApplication.djxh
															+ "&uuidxh="
															+ lt.get(ck)
																	.getYwuuid());
									intent.putExtra("url", add);
								}
								startActivity(intent);
							} else {
								showToast("该业务不支持查看功能");
							}
						} else {
							getYbdqylb();
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false leaves the message unconsumed by this callback.
		return false;
	}

	/**
	 * Caches the row's views on the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView sxmc;
		public TextView blzt;
		public TextView sqrq;
		public TextView sqr;
		public TextView type;
		public TextView zf;
		public ImageView img;
	}

	/**
	 * Reads mData, not lt, for both count and content, so mData must be rebuilt before each
	 * notifyDataSetChanged or setAdapter.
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
			// No item object or id is exposed; clicks go through the activity's listener, which
			// indexes lt directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is reused.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_bsjd_new2, null);
				holder.sxmc = (TextView) convertView.findViewById(R.id.sxmc);
				holder.blzt = (TextView) convertView.findViewById(R.id.blzt);
				holder.sqrq = (TextView) convertView.findViewById(R.id.sqrq);
				holder.sqr = (TextView) convertView.findViewById(R.id.sqr);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.zf = (TextView) convertView.findViewById(R.id.zf);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.sxmc.setText(mData.get(position).get("sxmc") + "");
			holder.blzt
					.setText("状态：" + mData.get(position).get("blzt") + "");
			holder.sqrq.setText(mData.get(position).get("sqrq") + "");
			holder.sqr.setText("申请人：" + mData.get(position).get("sqr") + "");
			// All rows show the same label and icon, taken from the selected tab rather than from
			// the record.
			holder.type.setText(type);

			if (cxbz.equals(DSL)) {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.bsjd_dsl));
			} else if (cxbz.equals(SLZ)) {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.bsjd_slz));
			} else if (cxbz.equals(YWC)) {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.bsjd_ywc));
			} else if (cxbz.equals(DPJ)) {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.bsjd_dpj));
			} else if (cxbz.equals(YPJ)) {
				holder.img.setBackground(getResources().getDrawable(
						R.drawable.bsjd_ypj));
			}

			// The void button is shown only for records whose ZT is "00" or "01"; any other value,
			// or an empty one, hides it but keeps its space.
			String zt = mData.get(position).get("zt") + "";
			if (!TextUtils.isEmpty(zt)) {
				if (zt.equals("00") || zt.equals("01")) {
					holder.zf.setVisibility(View.VISIBLE);
				} else {
					holder.zf.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.zf.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on every bind because the row may be recycled for another
			// position; the position captured here becomes del_temp before the void request.
			holder.zf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					del_temp = position;
					getZf();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down is disabled by the mode set in init, so this only ends the gesture.
		mPullList.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPullList.onRefreshComplete();
		// Moves to the next page of the same status; the what 2 branch appends it to lt because
		// page is now above 1.
		page++;
		getBsjd();
	}

}
