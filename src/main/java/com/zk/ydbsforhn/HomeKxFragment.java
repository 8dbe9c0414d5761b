/*
 * Builds the home screen: a banner, shortcut tiles, a headline line and a message list whose
 * header switches between two message feeds. Tile clicks either open a screen directly or, for the
 * two invoice tiles, wait on TokenUtil's access and ticket callbacks before opening one. Each
 * request method stores a new Handler bound to this fragment and starts a loader with a tag from
 * "1" to "6". handleMessage reads msg.what with the same numbers. For the two message feeds, the
 * reply rebuilds lt, then mData through getData, then a new MyAdapter that reads mData.
 */
package com.zk.ydbsforhn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zk.ydbsforhn.dt.FpMenuActivity;
import com.zk.ydbsforhn.home.HomeDkfpActivity;
import com.zk.ydbsforhn.home.HomeGgActivity;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.WdxxModel;
import com.zk.ydbsforhn.ui.BannerFragment;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.WdxxNewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleMessage overrides a base method, and mProgress, showToast, doLogin and the handler field
 * are used without being declared here. Each Handler is created on the thread that calls
 * onCreateView or onClick, so replies arrive on the UI thread.
 */
public class HomeKxFragment extends BaseFragment implements View.OnClickListener {
	// 标题
	String mTitle = "Default";
	// 标题索引
	String TITLE = "title";
	/**
	 * TITLE is the argument key that onCreateView reads into mTitle.
	 */
	String TABLE = "menu_gg";
    public static final int ACTIVITY_ENCODE = 2;
	//
	private LinearLayout _sys, _fpdk, _bsll, _wdxx, _ydxx, _fpsl;
	private View _view_wdxx,_view_ydxx;
	/**
	 * Raw messages from the latest feed reply. getData turns them into display rows, so lt must be
	 * filled before getData runs.
	 */
	private List<WdxxModel> lt = new ArrayList<WdxxModel>();
    private ListView _list;
	private TextView _tx;
	private MyAdapter adapter;
    /**
     * After getData runs, list and mData refer to the same row list, because getData assigns list
     * and returns it.
     */
    private List<Map<String, Object>> list, mData;
	/**
	 * Keeps the headline text so that a recreated view can show it again at the end of
	 * onCreateView without a new request.
	 */
	private String tx;
	// 获取信息
	private TextView _message;
	private UIDialog btnMenu;
	private String ticket;

	/**
	 * Counts getSsxw calls.
	 */
	private int step = 0;
	/**
	 * Set once a web-message reply parses as JSON. After that, a recreated view skips the
	 * automatic fetch and rebuilds its rows from the cached lt.
	 */
	private boolean doWdxx = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		// Inflating with a null parent drops the root layout's own layout parameters.
		View _view = inflater.inflate(R.layout.fragment_homepage, null);
		TextView _title = (TextView) _view.findViewById(R.id.title);

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BannerFragment bannerfragment = new BannerFragment();
		bannerfragment.setContent(getActivity());
		transaction.replace(R.id.frameLayout, bannerfragment);
		// commit() only schedules the banner replacement, so it runs after this method has
		// returned the view that contains frameLayout.
		transaction.commit();

		if (MyApplication.isProxy) {
			Toast.makeText(getActivity(), "为安全起见，代理环境不能使用此软件！", Toast.LENGTH_LONG)
					.show();
			// finish() does not stop this method; the rest of the setup still runs and the view is
			// still returned.
			getActivity().finish();
		}

		_message = (TextView) _view.findViewById(R.id.message);
		_sys = (LinearLayout) _view.findViewById(R.id.sys);
		_sys.setOnClickListener(this);
		_fpdk = (LinearLayout) _view.findViewById(R.id.fpdk);
		_fpdk.setOnClickListener(this);
		_bsll = (LinearLayout) _view.findViewById(R.id.bsll);
		_bsll.setOnClickListener(this);
		_fpsl = (LinearLayout) _view.findViewById(R.id.fpsl);
		_fpsl.setOnClickListener(this);

		_list = (ListView) _view.findViewById(R.id.list);
		_list.setVisibility(View.GONE);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
				long arg3) {
			}
		});
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View convertView = mInflater.inflate(R.layout.item_sy_wdxx, null);
		// The header is added before setAdapter, which older ListView versions require. It takes
		// position 0, ahead of the adapter rows.
		_list.addHeaderView(convertView);

		_wdxx = (LinearLayout) convertView.findViewById(R.id.wdxx);
		_wdxx.setOnClickListener(this);
		_ydxx = (LinearLayout) convertView.findViewById(R.id.ydxx);
		_ydxx.setOnClickListener(this);

		_view_wdxx = convertView.findViewById(R.id.view_wdxx);
		_view_ydxx = convertView.findViewById(R.id.view_ydxx);

		_tx = (TextView) convertView.findViewById(R.id.tx);
		_tx.setVisibility(View.VISIBLE);

		_list.setVisibility(View.VISIBLE);

		// 获得消息数据列表
		mData = getData();
		// 绑定适配器
		adapter = new MyAdapter(getActivity());
		// mData has to be non-null here, because MyAdapter.getCount reads its size as soon as the
		// list lays out.
		_list.setAdapter(adapter);
		// 默认查询网页消息
		if(! doWdxx){
			// isLogin is compared as the string "1". Any other value shows a login prompt in the
			// header instead of fetching.
			if(MyApplication.isLogin.equals("1")){
				getWdxx();
			}else{
				_tx.setText("请先登录!");
			}
		}
		// tx is null on a first creation before any reply, so the headline then starts empty until
		// a feed reply sets it.
		_message.setText(tx);
		return _view;
	}

	/**
	 * Builds one map per message in lt, in lt's order, under the keys that MyAdapter.getView
	 * reads. An empty lt gives an empty list.
	 */
	private List<Map<String, Object>> getData() {//获得消息数据列表
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("messageid", lt.get(i).getMessageid());
			map.put("title", lt.get(i).getTitle());
			// sendtime must be a decimal count of milliseconds since the epoch, formatted in the
			// device time zone. "1000" is one second past the epoch. Anything non-numeric is
			// shown as received.
			try {
				long dd = new Long(lt.get(i).getSendtime());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				map.put("sendtime", sdf.format(dd));
			} catch (NumberFormatException e) {
				map.put("sendtime", lt.get(i).getSendtime());
			}
			map.put("content", lt.get(i).getContent());
			map.put("msgtype", lt.get(i).getMsgtype());
			list.add(map);
		}

		return list;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Every case that needs a session checks isLogin first. Only the message headline, the
		// camera tile and the web page tile open without that check.
		switch (v.getId()) {
		case R.id.message:
			// 跳转详情页面
			intent = new Intent();
			intent.setClass(getActivity(), WdxxNewActivity.class);
			startActivity(intent);
			break;
		case R.id.wdxx: // 默认查询网页消息
			if(MyApplication.isLogin.equals("1")){
				getWdxx();
				// The two tab underline views swap colours so that title_bg marks the feed that
				// was requested.
				_view_ydxx.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				_view_wdxx.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
			}else{
				_tx.setText("请先登录!");
			}
			break;
		case R.id.ydxx: // 查询APP消息
			if(MyApplication.isLogin.equals("1")){
				getYdxx();
				_view_ydxx.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg));
				_view_wdxx.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			}else{
				_tx.setText("请先登录!");
			}
			break;
		case R.id.fpsl: // 发票申领
			if(MyApplication.isLogin.equals("1")){
			// An account type of "g" is refused before any token request is made.
			if(MyApplication.zhlx.equals("g")){
				showToast("自然人不能办理，请切换至企业或绑定企业");
			}else {
				// The access callback is registered on the singleton before getAssess2Dzswj is
				// called, so the reply finds it. A false result sends the user to doLogin, and
				// true goes on to the ticket request. The ticket value itself is not used; its
				// arrival only triggers opening the screen.
				TokenUtil.getInstance().setAccessCBack(value->{
					if(value){
						//获得请求的service
						TokenUtil.getInstance().setTicketCBack(value1->{
							Intent intent2 = new Intent();
							intent2.setClass(getActivity(), FpMenuActivity.class);
							intent2.putExtra("title", "发票申领");
							intent2.putExtra("title1", "发票申领");
							intent2.putExtra("title2", "发票申领查询");

							intent2.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
							intent2.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
							startActivity(intent2);

						}).requsetTicket();
					}else {
						doLogin();
					}
				}).getAssess2Dzswj();

			}
			}else{
				showToast("请先注册登录！");
			}
			break;
		case R.id.fpdk: // 进项发票勾选
			if(MyApplication.isLogin.equals("1")){
				// Same access-then-ticket chain as the invoice application tile, except that the
				// destination is HomeDkfpActivity with no extras.
				TokenUtil.getInstance().setAccessCBack(value->{
					if(value){
						//获得请求的service
						TokenUtil.getInstance().setTicketCBack(value1->{
							// 点击发票勾选
							Intent intent2 = new Intent();
							intent2.setClass(getActivity(), HomeDkfpActivity.class);
							startActivity(intent2);

						}).requsetTicket();
					}else {
						doLogin();
					}
				}).getAssess2Dzswj();
			}else{
				showToast("请先注册登录！");
			}
			break;
		case R.id.sys: // Android6.0以上要动态申请相机拍照权限
				// requestPermission decides whether to ask for permissions or to open the camera
				// screen.
				requestPermission(getActivity());
			break;
		case R.id.bsll:
			// The screen is given a title and a page address through the "title" and "url" extras.
			intent = new Intent();
			intent.putExtra("title", "办税流量");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		}
	}

	//获得通知公告栏目配置
	private void getTzgg() {
		// Fetches a code table for the tax office in MyApplication.swjgdm. Its reply, under tag 4,
		// opens the announcements screen.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/" + MyApplication.swjgdm + ".do";
		new RestLoader(handler).execute(url, "4");

	}
	//获得ticket
	private void getTicket(String service){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// service and the phone number are appended as given, so any reserved URL characters in
		// them must already be encoded. The reply, under tag 1, yields the ticket that getYbdqylb
		// needs.
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+service;
		new RestLoader(handler).execute(url, "1");
	}

	// 查询用户信息及关联企业列表
	private void getYbdqylb() {
	    mProgress.progress("请稍等...", true);
	    handler = new Handler(this);
	    // ticket is the query string taken from the tag 1 reply, appended after '?'. Calling this
	    // before ticket is set puts "null" into the address.
	    String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket;
	    new GetLoader(handler).execute(url, "2");
	}

	//获得首税小闻
	private void getSsxw(String column) {
		// This request shows no progress dialog, unlike the others, so tag 3 has nothing to
		// dismiss.
		step++;
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjdzswjzcjk/tzgg/getRss.do?iColumn="+column+"&domain=";
	    new GetLoader(handler).execute(url, "3");
	}

	//获得网站消息列表
	private void getWdxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Differs from getYdxx only in the flag segment (N here, Y there) and in its tag, 5
		// instead of 6.
		String url = "https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"+MyApplication.djxh+"/N/0/20";
		new RestLoader(handler).execute(url, "5");
	}

	//获得APP消息列表
	private void getYdxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"+MyApplication.djxh+"/Y/0/20";
		new RestLoader(handler).execute(url, "6");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled. Anything else falls through and returns
		// false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String _result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(_result);
					if (json.optString("resultCode").equals("000000")) {
						// Keeps the text between the first and second '?' of resultObj. For
						// example, "x?ticket=T" gives "ticket=T", which getYbdqylb then appends to
						// its own address.
						ticket = json.optString("resultObj").split("[?]")[1];
						getYbdqylb();
						} else {
							showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String _result = msg.obj.toString();
				try {
					boolean b=false;//默认不可以办理发票申领
					JSONObject json = new JSONObject(_result);
					if (json.optString("resultCode").equals("000000")) {
						JSONObject jo = json.optJSONObject("resultObj");
						JSONArray jsonArr =jo.optJSONArray("nsrList");
						KbdqyListModel model = new KbdqyListModel();
						model.setXm((jo.optString("XMING")));
						model.setSfz((jo.optString("SFZJHM")));
						// 查找与当前纳税人识别号和登记序号匹配的企业
						for(int i=0;i<jsonArr.length();i++){
							JSONObject job = jsonArr.getJSONObject(i);
							// Entries whose SFLX is "04" are skipped. Any other entry enables the
							// application only if both its NSRSBH and its DJXH match the current
							// values; one match is enough.
							if(!job.optString("SFLX").equals("04")){
								if(MyApplication.newnsrsbh.equals(jsonArr.getJSONObject(i).optString("NSRSBH"))
										&& MyApplication.djxh.equals(jsonArr.getJSONObject(i).optString("DJXH"))){
									b= true;//可以办理发票申领
								}
							}
						}
						if(b){
							Intent intent = new Intent();
							intent.setClass(getActivity(), FpMenuActivity.class);
							intent.putExtra("title", "发票申领");
							intent.putExtra("title1", "发票申领");
							intent.putExtra("title2", "发票申领查询");

							intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
							intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
							startActivity(intent);
						}else{
							//弹框
							if(btnMenu==null) btnMenu=new UIDialog(getActivity());
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您的登记信息已修改或已解除授权，请切换其他企业或至电子税务局重新获取授权！");
							btnMenu.addButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			if (msg.what == 3) {
				msg.obj.toString();

			}

			if (msg.what == 4) {
				mProgress.dismiss();
				String _result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(_result);
					if (json.optString("resultCode").equals("000000")) {
						JSONArray jsonArr =json.optJSONObject("resultObj").optJSONArray("JCXXZX093");

						String dm1 = "";
						String dm2 = "";
						String dm3 = "";
						String ym = "";

						// A later entry with the same LMBZ overwrites an earlier one. ym comes
						// from the last entry whose LMBZ is 2 or 3. For example, with entries 2
						// then 3, ym comes from the entry with LMBZ 3. Codes that no entry
						// supplies stay "".
						for (int i = 0; i < jsonArr.length(); i++) {
							if(jsonArr.getJSONObject(i).optString("LMBZ").equals("1")) {
								dm1 = jsonArr.getJSONObject(i).optString("LMBH");
							}else if(jsonArr.getJSONObject(i).optString("LMBZ").equals("2")) {
								dm2 = jsonArr.getJSONObject(i).optString("LMBH");
								ym = jsonArr.getJSONObject(i).optString("YM");
							}else if(jsonArr.getJSONObject(i).optString("LMBZ").equals("3")) {
								dm3 = jsonArr.getJSONObject(i).optString("LMBH");
								ym = jsonArr.getJSONObject(i).optString("YM");
							}

						}

						Intent intent = new Intent();
						intent.putExtra("dm1", dm1);
						intent.putExtra("dm2", dm2);
						intent.putExtra("dm3", dm3);
						intent.putExtra("ym", ym);
						intent.putExtra("tt1", "省局公告");
						intent.putExtra("tt2", "市局公告");
						intent.putExtra("tt3", "县局公告");
						intent.putExtra("title", "通知公告");
						intent.setClass(getActivity(), HomeGgActivity.class);
						startActivity(intent);


					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			//网页消息查询
			if (msg.what == 5) {
				mProgress.dismiss();
				String _result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(_result);
						JSONArray jsonArr =json.optJSONArray("resultObj");
						// Set even when the array is empty, but not when the JSON fails to parse.
						doWdxx = true;
						// optJSONArray gives null when resultObj is missing or is not an array.
						// That case is treated like an empty list.
						if(jsonArr != null && jsonArr.length()>0){
							// Joining the Spanned result with a String keeps only its plain text,
							// so the headline carries no HTML styling.
							_message.setText(" · " +Html.fromHtml(jsonArr.getJSONObject(0).optString("content")));
							tx = _message.getText().toString();
							// The headline opens WdxxNewActivity only after a non-empty reply has
							// registered this listener.
							_message.setOnClickListener(this);
							lt = new ArrayList<WdxxModel>();
							for(int i=0;i<jsonArr.length();i++){
								WdxxModel model = new WdxxModel();
								model.setContent(jsonArr.optJSONObject(i).optString("content"));
								model.setMessageid(jsonArr.optJSONObject(i).optString("messageid"));
								model.setTitle(jsonArr.optJSONObject(i).optString("title"));
								model.setSendtime(jsonArr.optJSONObject(i).optString("sendtime"));
								model.setMsgtype(jsonArr.optJSONObject(i).optString("msgtype"));
								model.setReadflag(jsonArr.optJSONObject(i).optString("readflag"));
								model.setLink(jsonArr.optJSONObject(i).optString("link"));
								lt.add(model);
							}
							_tx.setVisibility(View.GONE);
							mData = getData();
							// 绑定适配器
							adapter = new MyAdapter(_list.getContext());
							_list.setAdapter(adapter);

						}else{
							// When the user is not logged in, an empty reply leaves the headline
							// and the list as they were.
							if(MyApplication.isLogin.equals("1")){
								_message.setText(" · " + "欢迎使用海南税务APP");
								tx = _message.getText().toString();
								_tx.setVisibility(View.VISIBLE);
								_tx.setText("暂无有效数据！");
								lt = new ArrayList<WdxxModel>();
								mData = getData();
								// 绑定适配器
								adapter = new MyAdapter(_list.getContext());
								_list.setAdapter(adapter);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure, lt and the adapter are left unchanged, so old rows stay
					// visible under the "no data" text.
					_message.setText(" · " + "欢迎使用海南税务APP");
					tx = _message.getText().toString();
					_tx.setVisibility(View.VISIBLE);
					_tx.setText("暂无有效数据！");
				}
			}
			//APP消息查询
			if (msg.what == 6) {
				mProgress.dismiss();
				String _result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(_result);
						JSONArray jsonArr =json.optJSONArray("resultObj");
						if(jsonArr != null && jsonArr.length()>0){
							_message.setText(" · " + Html.fromHtml(jsonArr.getJSONObject(0).optString("content")));
							tx = _message.getText().toString();
							_message.setOnClickListener(this);
							lt = new ArrayList<WdxxModel>();
							for(int i=0;i<jsonArr.length();i++){
								WdxxModel model = new WdxxModel();
								model.setContent(jsonArr.optJSONObject(i).optString("content"));
								model.setMessageid(jsonArr.optJSONObject(i).optString("messageid"));
								model.setTitle(jsonArr.optJSONObject(i).optString("title"));
								model.setSendtime(jsonArr.optJSONObject(i).optString("sendtime"));
								model.setMsgtype(jsonArr.optJSONObject(i).optString("msgtype"));
								model.setReadflag(jsonArr.optJSONObject(i).optString("readflag"));
								model.setLink(jsonArr.optJSONObject(i).optString("link"));
								lt.add(model);
							}
							_tx.setVisibility(View.GONE);
							mData = getData();
							// 绑定适配器
							adapter = new MyAdapter(_list.getContext());
							_list.setAdapter(adapter);

						}else{
							if(MyApplication.isLogin.equals("1")){
								_message.setText(" · " + "欢迎使用海南税务APP");
								tx = _message.getText().toString();
								_tx.setVisibility(View.VISIBLE);
								_tx.setText("暂无有效数据！");
								lt = new ArrayList<WdxxModel>();
								mData = getData();
								// 绑定适配器
								adapter = new MyAdapter(_list.getContext());
								_list.setAdapter(adapter);
							}
						}
				} catch (JSONException e) {
					e.printStackTrace();
					_message.setText(" · " + "欢迎使用海南税务APP");
					tx = _message.getText().toString();
					_tx.setVisibility(View.VISIBLE);
					_tx.setText("暂无有效数据！");
				}
			}

		}
		return false;
	}

	/**
	 * Holds the three text views of a row so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView bt;
		public TextView content;
		public TextView date;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The count is read from the outer mData field on each call, so it always follows the
			// latest list assigned to mData.
			return mData.size();// listview的条目数
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when the ListView has none to recycle. Otherwise the
			// holder stored in its tag is reused.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_wdxx, null);
				holder.bt = (TextView) convertView.findViewById(R.id.bt);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// 这里是将数据在赋给布局中的文本框等
			String con = "" + mData.get(position).get("content");
			holder.bt.setText("标题：" + mData.get(position).get("title"));
			holder.content.setText("内容：" + Html.fromHtml(con));
			holder.date.setText("接收时间：" + mData.get(position).get("sendtime"));

			return convertView;
		}
	}

	@Override
	public void fetchData() {
	}

	/**
	 * Android6.0以上，动态申请权限
	 */
	private void requestPermission(Activity aty) {
		// Level 23 is the first Android release with runtime permissions. Below it, the camera
		// screen opens directly.
		if (Build.VERSION.SDK_INT >= 23) {
			// Only CAMERA is checked. When it is missing, all three permissions are requested with
			// request code 0, and this branch starts nothing, so the camera screen needs another
			// tap once CAMERA is granted.
			if (ContextCompat.checkSelfPermission(aty, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(aty, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CamerTempActivity.class);
				// The camera screen is started with ACTIVITY_ENCODE (2) as the request code.
				startActivityForResult(intent, ACTIVITY_ENCODE);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CamerTempActivity.class);
			startActivityForResult(intent, ACTIVITY_ENCODE);
		}
	}
}
