/*
 * Shows a menu of items passed in a ListModel and routes each tap by the item's cls string. Two
 * exact web pages open in WebTestActivity. Two address prefixes open in WebActivity with the
 * address unchanged, and other http/https addresses open in WebActivity after Util.addParame.
 * Anything else is treated as an activity class name. The YjlsbActivity entry instead starts a
 * three-step server check chained through handleMessage by msg.what: 3 checks the enterprise type,
 * 1 obtains a ticket, and 2 loads the user's bound taxpayers, opening YjlsbActivity only when the
 * current one is among them.
 */
package com.zk.ydbsforhn.dt;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.WebTestActivity;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.ListModel;
import com.zk.ydbsforhn.model.MenuModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListActivity extends BaseActivity implements Handler.Callback {
	private ListView _list;
	private MyAdapter adapter;
	private ImageView _back;
	private TextView _title;
	private Button _right;
	private List<Map<String, Object>> list;
	/**
	 * Menu items in display order; replaced in onCreate by the list from the intent.
	 */
	private List<MenuModel> menuList = new ArrayList<MenuModel>();
	private List<Map<String, Object>> mData;
	private Handler handler;
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	private String ticket;

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public TextView title;
		public RelativeLayout rel;
		public ImageView img;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		// Runs before the title is set because _title is only found in initView.
		initView();
		Intent in = getIntent();
		// The "model" extra must be present; without it model.getList() throws
		// NullPointerException.
		ListModel model = (ListModel) in.getSerializableExtra("model");
		String title = in.getStringExtra("title");
		_title.setText(title);
		menuList = model.getList();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_list = (ListView) findViewById(R.id.list);
		_list.setDividerHeight(1);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Branch order matters: the exact-match and prefix checks must come before the
				// generic http/https branch, or those pages would open in WebActivity with
				// Util.addParame applied to their address.
				if (menuList.get(arg2).getCls()
						.equals("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/czsc.html")
						|| menuList.get(arg2).getCls()
								.equals("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/rdwt.html")) {
					Intent in = new Intent();
					in.setClass(MenuListActivity.this, WebTestActivity.class);
					in.putExtra("title", menuList.get(arg2).getTitle());
					in.putExtra("url", menuList.get(arg2).getCls());
					startActivity(in);
				} else if (menuList.get(arg2).getCls()
						.startsWith("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/djrd/fjmhtcj/index.html")
						|| menuList.get(arg2).getCls()
								.startsWith("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/kjqysds/index.html")) {
					Intent in = new Intent();
					in.setClass(MenuListActivity.this, WebActivity.class);
					in.putExtra("title", menuList.get(arg2).getTitle());
					in.putExtra("url", menuList.get(arg2).getCls());
					startActivity(in);
				} else if (menuList.get(arg2).getCls().startsWith("http://")
						|| menuList.get(arg2).getCls().startsWith("https://")) {
					Intent in = new Intent();
					in.setClass(MenuListActivity.this, WebActivity.class);
					in.putExtra("title", menuList.get(arg2).getTitle());
					in.putExtra("url", Util.addParame(menuList.get(arg2)
							.getCls()));
					startActivity(in);
				} else {
					// YjlsbActivity is never started directly from the menu; getQylx begins the
					// server check that may open it.
					if (menuList.get(arg2).getCls()
							.equals("com.zk.ydbsforhn.dt.YjlsbActivity")) {
						getQylx();
					} else {
						Class<?> cls;
						try {
							// cls is loaded as a class by name; an unknown name is only logged and
							// nothing opens.
							cls = Class.forName(menuList.get(arg2).getCls());
							Intent intent = new Intent();
							intent.putExtra("title", menuList.get(arg2)
									.getTitle());
							intent.setClass(MenuListActivity.this, cls);
							startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Builds one map per menu item with title, cls and img; getView takes the title from this
	 * list.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", menuList.get(i).getTitle());
			map.put("cls", menuList.get(i).getCls());
			map.put("img", menuList.get(i).getImg());
			list.add(map);
		}
		return list;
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
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menu, null);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText("" + mData.get(position).get("title"));
			// The image comes from menuList rather than mData; both lists share indices, so the
			// position matches.
			holder.img.setBackgroundResource(menuList.get(position).getImg());
			return convertView;
		}
	}

	/**
	 * First step of the check: queries the enterprise type for MyApplication.djxh and tags the
	 * request with "3", matching the msg.what == 3 branch.
	 */
	private void getQylx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/"
						+ MyApplication.djxh + ".do", "3" });
	}

	/**
	 * 获取ticket
	 */
	private void getTicket(String service) {
		// Requests a ticket for the given service using the user's phone number; the reply is
		// handled in the msg.what == 1 branch.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ MyApplication.sjh + "&service=" + service, "1" });
	}

	/**
	 * 通过ticket获取用户及其绑定的纳税人列表
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Sends the stored ticket text as the query string of a GET request, so getTicket's reply
		// must have been handled first.
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket, "2" });
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// 取得ticket后查询用户信息
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject jresult = new JSONObject(xml);
					String resultCode = jresult.optString("resultCode");
					if (resultCode.equals("000000")) {
						String resultObj = jresult.optString("resultObj");
						// "[?]" matches a literal question mark, so for "a/login?t=abc" the ticket
						// becomes "t=abc".
						String[] urls = resultObj.split("[?]");
						ticket = urls[1];
						getYbdqylb();
					} else {
						showToast(jresult.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// 核对当前企业是否在用户绑定的纳税人列表中
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject jresult = new JSONObject(xml);
					String resultCode = jresult.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONObject jresultObj = jresult.optJSONObject("resultObj");
						JSONArray rows = jresultObj.optJSONArray("nsrList");
						KbdqyListModel model = new KbdqyListModel();
						model.setXm(jresultObj.optString("XMING"));
						model.setSfz(jresultObj.optString("SFZJHM"));
						// isBz is set only when some row has SFLX other than "04" and both its
						// NSRSBH and DJXH match the current enterprise; one matching row is
						// enough.
						boolean isBz = false;
						for (int i = 0; i < rows.length(); i++) {
							rows.getJSONObject(i);
							if (!rows.getJSONObject(i).optString("SFLX")
									.equals("04")) {
								if (MyApplication.newnsrsbh.equals(rows
										.getJSONObject(i).optString("NSRSBH"))) {
									if (MyApplication.djxh.equals(rows
											.getJSONObject(i).optString("DJXH"))) {
										isBz = true;
									}
								}
							}
						}
						if (isBz) {
							Intent in = new Intent();
							in.setClass(this, YjlsbActivity.class);
							startActivity(in);
						} else {
							// The dialog is created once and reused, with reset clearing earlier
							// content before the message and button are added.
							if (btnMenu == null)
								btnMenu = new UIDialog(this);
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您的当前企业与税务系统登记信息不一致,请到绑定维护中切换其它企业使用!");
							btnMenu.addButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					} else {
						showToast(jresult.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// 判断企业类型
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject jresult = new JSONObject(xml);
					String resultCode = jresult.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONObject jresultObj;
						jresultObj = jresult.optJSONObject("resultObj");
						String qylx = jresultObj.optString("QYLXDM");
						// Only type "11" moves on to the ticket step; any other type shows the
						// restriction message and stops the chain.
						if (qylx.equals("11")) {
							// The service passed here is the same user lookup address that
							// getYbdqylb calls once the ticket arrives.
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						} else {
							showToast("本模块只允许查账征收小规模纳税人使用！");
						}
					} else {
						showToast(jresult.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

}
