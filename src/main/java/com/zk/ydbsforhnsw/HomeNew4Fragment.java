/*
 * Builds the home tab from a banner, a draggable grid of service entries parsed from the menu JSON
 * in MyApplication.menu_sy, and six shortcut buttons. Tapping a grid entry or the wdxx shortcut
 * stores the choice in doWhich (and the entry in rmyy), then starts an asynchronous ticket
 * request. The reply reaches handleMessage, which reads that stored state to pick the screen to
 * open and how to build its URL. So doWhich and rmyy must be set before getTicket is called.
 * Shortcuts other than wyyy and wyzx check MyApplication.isLogin and open DlzcNewActivity when it
 * is not "1".
 */
package com.zk.ydbsforhnsw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.dt.FpMenuActivity;
import com.zk.ydbsforhnsw.home.DbsxActivity;
import com.zk.ydbsforhnsw.home.HomeMoreActivity;
import com.zk.ydbsforhnsw.model.Menu2Model;
import com.zk.ydbsforhnsw.model.MenuNewModel;
import com.zk.ydbsforhnsw.ui.BannerFragment;
import com.zk.ydbsforhnsw.ui.DragGridView;
import com.zk.ydbsforhnsw.ui.Menu2Adapter;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.ui.YzmrzNewActivity;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.wo.CamerTempActivity;
import com.zk.ydbsforhnsw.wo.DlzcNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页快速办理功能
 */
public class HomeNew4Fragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so every instance of this fragment shares it. The grid adapter and the click handler
	 * both index into it by position, so it must stay in step with data2s.
	 */
	static List<MenuNewModel> rmyys;
	private DragGridView _rmyy;
	private LinearLayout _wdxx;
	private LinearLayout _wddb;
	private LinearLayout _wdcx;
	private LinearLayout _wyzx;
	private LinearLayout _wyyy;
	private LinearLayout _wybs;
	/**
	 * Routing key read by handleMessage when the ticket reply arrives: "rmyy" for grid entries and
	 * "wdxx" for the wdxx shortcut; handleMessage also checks other values.
	 */
	private String doWhich;
	/**
	 * Holds a query fragment of the form "ticket=…", taken from the ticket reply and appended to
	 * target URLs.
	 */
	private String ticket;
	/**
	 * The grid entry last tapped, kept so the asynchronous ticket reply knows its title, URL, bz
	 * and smrz flag.
	 */
	private MenuNewModel rmyy;
	/**
	 * Request code used when CamerTempActivity is started for a result.
	 */
	public static final int ACTIVITY_ENCODE = 2;
	private Menu2Adapter rmyyAdapter;
	/**
	 * One Integer per entry in rmyys, holding 0..n-1, handed to the adapter alongside the model
	 * list; for 3 entries it is [0, 1, 2].
	 */
	private List<Integer> data2s;
	private UIDialog btnMenu;
	private String list_type = "db";
	/**
	 * Created once per view and reused by the session-keeping loader in getNsrhx; the other
	 * loaders here are not given it.
	 */
	private HttpClient httpClient;
	private LinearLayout ll_rmyy;

	String mTitle = "Default";
	/**
	 * Argument key read in onCreateView; when the fragment has no arguments, mTitle keeps
	 * "Default".
	 */
	String TITLE = "title";
	String TABLE = "menu_gg";

	/**
	 * Inflates the layout, embeds the banner, wires the six shortcuts and fills the grid; setRmyy
	 * runs last because it needs _rmyy and ll_rmyy already bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		View v = inflater.inflate(R.layout.fragment_home_new, null);
		// Finishing the activity does not stop this method, so the view is still built and
		// returned when a proxy is detected.
		if(MyApplication.isProxy){
			Toast.makeText(getActivity(), "为安全起见，代理环境不能使用此软件！", Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
		httpClient = MyHttpClient.getNewHttpClient();
		_rmyy = (DragGridView) v.findViewById(R.id.rmyy);

		// Uses the activity's fragment manager, not a child manager, so the banner replaces
		// whatever sits in the activity's frameLayout container.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BannerFragment bf = new BannerFragment();
		bf.setContent(getActivity());
		ft.replace(R.id.frameLayout, bf);
		ft.commit();

		_wdxx = (LinearLayout) v.findViewById(R.id.wdxx);
		_wdxx.setOnClickListener(this);
		_wddb = (LinearLayout) v.findViewById(R.id.wddb);
		_wddb.setOnClickListener(this);
		_wdcx = (LinearLayout) v.findViewById(R.id.wdcx);
		_wdcx.setOnClickListener(this);
		_wyzx = (LinearLayout) v.findViewById(R.id.wyzx);
		_wyzx.setOnClickListener(this);
		_wyyy = (LinearLayout) v.findViewById(R.id.wyyy);
		_wyyy.setOnClickListener(this);
		_wybs = (LinearLayout) v.findViewById(R.id.wybs);
		_wybs.setOnClickListener(this);

		ll_rmyy = (LinearLayout) v.findViewById(R.id.ll_rmyy);
	
		setRmyy();

		return v;
	}

	/**
	 * Rebuilds rmyys from MyApplication.menu_sy and binds a new adapter to the grid. It is called
	 * from onCreateView and again from onResume when the taxpayer in MyApplication changes.
	 */
	public void setRmyy() {
		// 首页JSON解析
		rmyys = new ArrayList<>();
		rmyys.clear();
		// With no menu JSON the whole section is hidden and the grid is left with no new adapter
		// or click listener.
		if (TextUtils.isEmpty(MyApplication.menu_sy)) {
			ll_rmyy.setVisibility(View.GONE);
		} else {
			ll_rmyy.setVisibility(View.VISIBLE);
			JSONArray array = null;
			try {
				// The expected shape is {"resultObj":[{SWSX_MC, ICON, SJ_DZ, MANUAL, SMBZ,
				// list:[…same fields…]}]}; each top-level item becomes a MenuNewModel and each
				// item in its "list" becomes a child Menu2Model.
				array = new JSONObject(MyApplication.menu_sy)
						.optJSONArray("resultObj");
				for (int i = 0; i < array.length(); i++) {
					MenuNewModel model = new MenuNewModel();
					model.setTitle(array.optJSONObject(i)
							.optString("SWSX_MC"));
					model.setImg(Util.getDrawable(array.optJSONObject(i).optString("ICON")));
					model.setUrl(array.optJSONObject(i).optString("SJ_DZ"));
					model.setBz(array.optJSONObject(i).optString("MANUAL"));
					model.setIcon(array.optJSONObject(i).optString("ICON"));
					model.setSmrz(array.optJSONObject(i).optString("SMBZ"));
					// Children go into the parent's own list; an entry with children opens
					// HomeMoreActivity when tapped instead of requesting a ticket.
					JSONArray array2 = array.optJSONObject(i).optJSONArray(
							"list");
					for (int j = 0; j < array2.length(); j++) {
						Menu2Model model2 = new Menu2Model();
						model2.setTitle(array2.optJSONObject(j).optString(
								"SWSX_MC"));
						model2.setImg(Util.getDrawable(array2.optJSONObject(j).optString("ICON")));
						model2.setUrl(array2.optJSONObject(j).optString(
								"SJ_DZ"));
						model2.setBz(array2.optJSONObject(j).optString(
								"MANUAL"));
						model2.setIcon(array2.optJSONObject(j).optString(
								"ICON"));
						model2.setSmrz(array2.optJSONObject(j).optString(
								"SMBZ"));
						model.getList().add(model2);
					}
					rmyys.add(model);
				}
			} catch (JSONException e) {
				// Only the JSONObject constructor here can throw JSONException, so on malformed
				// JSON rmyys stays empty and the grid below is set up with size 0.
				e.printStackTrace();
			}
			// The grid size, the index list and the model list are all derived from rmyys.size()
			// so the three agree.
			_rmyy.setSize(rmyys.size());
			data2s = new ArrayList<Integer>();
			for (int i = 0; i < rmyys.size(); i++) {
				data2s.add(i);
			}
			rmyyAdapter = new Menu2Adapter(getActivity());
			rmyyAdapter.setDatas(data2s);
			rmyyAdapter.setView(rmyys);
			_rmyy.setAdapter(rmyyAdapter);

			
			// The listener reads the static rmyys at tap time, so it sees the expanded list after
			// "更多" has been replaced by its children.
			_rmyy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					// These two assignments must happen before getTicket, because handleMessage
					// reads them when the reply arrives.
					rmyy = rmyys.get(position);
					doWhich = "rmyy";
					// The "更多" entry is expanded in place rather than opening a new screen.
					if (rmyy.getTitle().equals("更多")) {
						// Example: [A, B, 更多(children C, D)] becomes [A, B, C, D]. The change
						// lasts until setRmyy runs again.
						rmyys.remove(rmyy);

						
						// Each child is copied into a new top-level MenuNewModel with check
						// cleared, so a copied entry has an empty child list and a tap on it
						// requests a ticket.
						for (int i = 0; i < rmyy.getList().size(); i++) {
							MenuNewModel menu = new MenuNewModel();
							menu.setCheck(false);
							menu.setIcon(rmyy.getList().get(i).getIcon());
							menu.setBz(rmyy.getList().get(i).getBz());
							menu.setTitle(rmyy.getList().get(i).getTitle());
							menu.setImg(rmyy.getList().get(i).getImg());
							menu.setUrl(rmyy.getList().get(i).getUrl());
							menu.setSmrz(rmyy.getList().get(i).getSmrz());
							rmyys.add(menu);
						}
						_rmyy.setSize(rmyys.size());

						
						// Indices are rebuilt from the new size, so for the example above data2s
						// becomes [0, 1, 2, 3] and positions again match rmyys.
						data2s = new ArrayList<>();
						for (int i = 0; i < rmyys.size(); i++) {
							data2s.add(i);
						}

						rmyyAdapter.setDatas(data2s);
						rmyyAdapter.setView(rmyys);
						rmyyAdapter.notifyDataSetChanged();
						

					} else {
						// Entries that still carry children are handed whole to HomeMoreActivity
						// as an intent extra.
						if (rmyy.getList().size() > 0) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									HomeMoreActivity.class);
							// putExtra with a model object requires MenuNewModel to be
							// Serializable or Parcelable.
							intent.putExtra("model", rmyy);
							startActivity(intent);
						} else {
							// Relative SJ_DZ values are prefixed with the portal host, and
							// absolute ones starting with "https" are used as given. The resulting
							// URL becomes the service parameter of the ticket request.
							if (rmyys.get(position).getUrl()
									.startsWith("https")) {
								// When MyApplication.jsdm equals "byh", a tap on a leaf entry does
								// nothing.
								if(!MyApplication.jsdm.equals("byh")) getTicket(rmyys.get(position).getUrl());
							} else {
								if(!MyApplication.jsdm.equals("byh"))getTicket("https://etax.hainan.velsatia.gov.cn"+rmyys.get(position).getUrl());
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Dispatches the six shortcut buttons.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent;
		switch (id) {
		// The wyyy and wyzx shortcuts open fixed pages in WebActivity with no login check and no
		// ticket.
		case R.id.wyyy:
			intent = new Intent();
			intent.setClass(getActivity(), WebActivity.class);
			intent.putExtra("title", "我要预约");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/yybsczzy/app_yybs_czzy.html");
			startActivity(intent);
			break;
		case R.id.wyzx:
			intent = new Intent();
			intent.setClass(getActivity(), WebActivity.class);
			intent.putExtra("title", "我要咨询");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/wyzxapp/app_wyzx.html");
			startActivity(intent);
			break;
		// The wddb, wdcx, wybs and wdxx shortcuts all require isLogin "1"; otherwise each one
		// opens DlzcNewActivity.
		case R.id.wddb:
			if(MyApplication.isLogin.equals("1")){
				Intent dbsx = new Intent();
				dbsx.setClass(getActivity(),DbsxActivity.class);
				startActivity(dbsx);
			}else{
				Intent dlzc = new Intent();
				dlzc.setClass(getActivity(),DlzcNewActivity.class);
				startActivity(dlzc);
			}
			break;
		case R.id.wdcx:
			// Does not start a screen; it asks the hosting MainActivity to switch with
			// onSelected(2, null). wybs does the same with index 1.
			if(MyApplication.isLogin.equals("1")){
				((MainActivity)getActivity()).onSelected(2, null);
			}else{
				Intent dlzc = new Intent();
				dlzc.setClass(getActivity(),DlzcNewActivity.class);
				startActivity(dlzc);
			}
			break;
		case R.id.wybs:
			if(MyApplication.isLogin.equals("1")){
				((MainActivity)getActivity()).onSelected(1, null);
			}else{
				Intent dlzc = new Intent();
				dlzc.setClass(getActivity(),DlzcNewActivity.class);
				startActivity(dlzc);
			}
			break;
		// The only shortcut that goes through the ticket flow. doWhich is set first so
		// handleMessage opens the info page with the ticket attached.
		case R.id.wdxx:
			if(MyApplication.isLogin.equals("1")){
				doWhich = "wdxx";
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");
			}else {
				Intent dlzc = new Intent();
				dlzc.setClass(getActivity(),DlzcNewActivity.class);
				startActivity(dlzc);
			}
			break;
		}

	
	}

	/**
	 * 通告列表
	 */
	private void getTzgg() {
		// Like the other request helpers, it shows a progress dialog, installs a fresh Handler
		// with this fragment as callback, and runs the loader with a URL plus a short tag string.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/"
				+ MyApplication.swjgdm + ".do", "4" });
	}

	/**
	 * 获取ticket
	 */
	private void getTicket(String url) {
		
		// A new Handler replaces the field each time, so only the handler of the latest request
		// stays referenced by the fragment.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		// Sends the phone number in MyApplication.sjh as userName and the target page as service.
		// The reply is parsed in handleMessage under msg.what 1.
		loader.execute(new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+ MyApplication.sjh+ "&service=" + url, "1" });
	}

	/**
	 * 获取用户信息
	 */
	private void getYbdqylb() {

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Appends the stored ticket fragment to the query, so it assumes a ticket reply has
		// already set the ticket field.
		GetLoader loader = new GetLoader(handler);
		loader.execute(new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket,
				"2" });
	}

	/**
	 * 获取企业类型
	 */
	private void getQylx() {

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/"
				+ MyApplication.djxh + ".do", "9" });
	}

	/**
	 * 获取纳税人信息
	 */
	private void getNsrhx() {

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The only request made through the fragment's own httpClient, passed to GetSessionLoader.
		GetSessionLoader loader = new GetSessionLoader(handler,httpClient);
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryNsrhx.do?"
						+ ticket, "11" });
	}

	/**
	 * 查询待办事项
	 */
	private void getDbsx(String ticket) {

		// Shows no progress dialog, which matches the what == 8 branch of handleMessage not
		// dismissing one.
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute(new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryDbrwApp.do?pageNum=1&" + ticket, "6" });
	}




	@Override
	public void fetchData() {
		
	}



	/**
	 * Handles only messages whose arg1 is 1 and branches on msg.what. It always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				JSONObject obj;
				String xml = msg.obj.toString();
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Keeps the text after the first '?' in resultObj; for "…/page?ticket=XYZ"
						// the field becomes "ticket=XYZ". This expects resultObj to contain a '?'.
						ticket = obj.optString("resultObj").split("[?]")[1];
						if (doWhich.equals("rmyy")) {
							// An SMBZ of "Y" marks an entry that needs real-name verification,
							// which is checked against MyApplication.isSmrz.
							if (rmyy.getSmrz().equals("Y")) {
								if (MyApplication.isSmrz) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											WebActivity.class);
									intent.putExtra("title", rmyy.getTitle());
									if (rmyy.getUrl().startsWith("https")) {
										intent.putExtra(
												"url",
												Util.addTicket(rmyy.getUrl(),
														ticket));
									} else {
										intent.putExtra(
												"url",
												Util.addTicket(
														"https://etax.hainan.velsatia.gov.cn"
																+ rmyy.getUrl(),
														ticket));
									}
									intent.putExtra("bz", rmyy.getBz());
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.putExtra("title", rmyy.getTitle());
									if (rmyy.getUrl().startsWith("https")) {
										intent.putExtra("url", rmyy.getUrl());
									} else {
										intent.putExtra(
												"url",
												"https://etax.hainan.velsatia.gov.cn"
														+ rmyy.getUrl());
									}
									intent.putExtra("bz", rmyy.getBz());
									intent.putExtra("ticket", ticket);
									intent.setClass(getActivity(),
											YzmrzNewActivity.class);
									startActivity(intent);
								}
							} else {
								// Entries without the "Y" flag open directly in WebActivity with
								// the ticket added to the URL.
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										WebActivity.class);
								intent.putExtra("title", rmyy.getTitle());
								if (rmyy.getUrl().startsWith("https")) {
									intent.putExtra("url", Util.addTicket(
											rmyy.getUrl(), ticket));
								} else {
									intent.putExtra(
											"url",
											Util.addTicket(
													"https://etax.hainan.velsatia.gov.cn"
															+ rmyy.getUrl(),
													ticket));
								}
								intent.putExtra("bz", rmyy.getBz());
								startActivity(intent);
							}
						} else if (doWhich.equals("wdxx")) {
							// The wdxx result opens the fixed info page with the ticket added to
							// its URL.
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("title", "我的信息");
							intent.putExtra(
									"url",
									Util.addTicket(
											"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/nsrxx/index.html",

											ticket));
							startActivity(intent);
						} else if (doWhich.equals("wyzx")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("title", "我要咨询");
							intent.putExtra(
									"url",
									Util.addTicket(
											"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/nsrxx/index.html",

											ticket));
							startActivity(intent);
						} else if (doWhich.equals("wyyy")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("title", "我要预约");
							intent.putExtra(
									"url",
									Util.addTicket(
											"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/nsrxx/index.html",

											ticket));
							startActivity(intent);
						} else if (doWhich.equals("fpsl")) {
							// For "fpsl", verified users get FpMenuActivity with two fixed pages;
							// everyone else is sent to YzmrzNewActivity first.
							if (MyApplication.isSmrz) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										FpMenuActivity.class);
								intent.putExtra("title", "发票申领");
								intent.putExtra("title1", "发票申领");
								intent.putExtra("title2", "发票申领查询");
								intent.putExtra(
										"url1",
										"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
								intent.putExtra(
										"url2",
										"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										YzmrzNewActivity.class);
								intent.putExtra("title", "发票申领");
								startActivity(intent);
							}
						}
					} else {
						// Any resultCode other than "000000" shows the server's resultMsg to the
						// user.
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					// Reached when the reply body is not valid JSON; the progress dialog has
					// already been dismissed above.
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			// This reply carries the bare ticket value, so "ticket=" is prefixed here instead of
			// splitting a URL.
			if (msg.what == 7) {
				mProgress.dismiss();
				JSONObject obj;
				String xml = msg.obj.toString();
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						ticket = "ticket=" + obj.optString("resultObj");
						if (doWhich.equals("rmyy")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("title", rmyy.getTitle());
							if (rmyy.getUrl().startsWith("https")) {
								intent.putExtra("url",
										Util.addTicket(rmyy.getUrl(), ticket));
							} else {
								intent.putExtra(
										"url",
										Util.addTicket(
												"https://etax.hainan.velsatia.gov.cn"
														+ rmyy.getUrl(), ticket));
							}
							intent.putExtra("bz", rmyy.getBz());
							startActivity(intent);
						} else if (doWhich.equals("fpsl")) {
							if (MyApplication.isSmrz) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										FpMenuActivity.class);
								intent.putExtra("title", "发票申领");
								intent.putExtra("title1", "发票申领");
								intent.putExtra("title2", "发票申领查询");
								intent.putExtra(
										"url1",
										"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
								intent.putExtra(
										"url2",
										"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										YzmrzNewActivity.class);
								intent.putExtra("title", "发票申领");
								startActivity(intent);
							}
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Uses a local ticket that shadows the field, so the stored ticket is left unchanged,
			// and forwards it straight to getDbsx.
			if (msg.what == 8) {
				
				JSONObject obj;
				String xml = msg.obj.toString();
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						String ticket = obj.optString("resultObj").split("[?]")[1];
						getDbsx(ticket);
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}

		}
		return false;
	}


	/**
	 * 请求相机和存储权限
	 * @param context
	 */
	private void requestPermission(Activity context) {
		// 判断当前Android版本是否不低于23
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only the camera permission is checked, but the request asks for both storage
			// permissions as well, with request code 0.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				// 申请 拍照 读写SD卡
				ActivityCompat.requestPermissions(context, new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA}, 0);
			// 否则直接访问相机
			} else {
				// With the permission already granted, the camera screen starts right away and its
				// result comes back under ACTIVITY_ENCODE.
				Intent i = new Intent();
				i.setClass(getActivity(), CamerTempActivity.class);
				startActivityForResult(i, ACTIVITY_ENCODE);
			}
		} else {
			// Below API 23, permissions are granted at install time, so no runtime check is made.
			Intent i = new Intent();
			i.setClass(getActivity(), CamerTempActivity.class);
			startActivityForResult(i, ACTIVITY_ENCODE);
		}
	}


	/**
	 * Refreshes the grid only for a logged-in user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(MyApplication.isLogin.equals("1")){
			// Example: djxh_temp "A" and djxh "B" rebuild the grid and then set djxh_temp to "B",
			// so later resumes skip the rebuild until djxh changes again.
			if(!MyApplication.djxh_temp.equals(MyApplication.djxh)){//切换纳税人更新首页
				setRmyy();
				MyApplication.djxh_temp = MyApplication.djxh;
			}
		}
	}
}
