/*
 * Shows a menu of MenuModel entries received under the intent's "model" extra, with the screen
 * title from "title", and routes each tap by the entry's cls string. Matching web pages open in
 * WebTestActivity or WebActivity. Other http(s) links open in WebActivity after Util.addParame.
 * One class name starts a server check chain, and any other value is loaded as an activity class.
 * In the chain, getQylx's type check (handled in the what 3 branch) calls getTicket. The what 1
 * branch stores ticket and calls getYbdqylb, and the what 2 branch matches the current taxpayer
 * before opening YjlsbActivity or a notice dialog.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.WebTestActivity;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.ListModel;
import com.zk.ydbsforhnsw.model.MenuModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListActivity extends BaseActivity implements Callback
{
	private ImageView _back;
	private TextView _title;
	private ListView _list;
	private Button _right;
	
	private MyAdapter adapter;
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * Query text taken from the login reply in the what 1 branch and appended after the "?" in
	 * getYbdqylb. It must be set before that call.
	 */
	private String ticket;
	
	/**
	 * This empty list is replaced in onCreate by the list from the intent model.
	 */
	private List<MenuModel> lt = new ArrayList<MenuModel>();
	
	/**
	 * Created on first failure and reused afterwards. reset is called before each fill, since the
	 * same dialog is shown again.
	 */
	private UIDialog btnMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_list);
		
		mProgress = new ProgressDisplayer(this);
		
		initView();
		// initView runs first because the title is written into _title, which it looks up.
		Intent intent = getIntent();
		ListModel model = (ListModel) intent.getSerializableExtra("model");
		String title = intent.getStringExtra("title");
		_title.setText(title);
		// A ListModel must be present under "model", or getList fails here.
		lt = model.getList();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}
	
	private void initView()
	{
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_list = (ListView) findViewById(R.id.list);
		_list.setDividerHeight(1);
		_list.setOnItemClickListener(new OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				Intent intent;
				// Branch order matters. Exact page matches come first, then two prefixes that keep
				// the link unchanged. Only after those do other http(s) links get Util.addParame,
				// so an earlier match is never rewritten.
				if (lt.get(arg2).getCls()
						.equals("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/czsc.html"))
				{
					intent = new Intent();
					intent.setClass(MenuListActivity.this, WebTestActivity.class);
					intent.putExtra("title", lt.get(arg2).getTitle());
					intent.putExtra("url", lt.get(arg2).getCls());
					startActivity(intent);
				} else if (lt.get(arg2).getCls()
						.equals("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/rdwt.html"))
				{
					intent = new Intent();
					intent.setClass(MenuListActivity.this, WebTestActivity.class);
					intent.putExtra("title", lt.get(arg2).getTitle());
					intent.putExtra("url", lt.get(arg2).getCls());
					startActivity(intent);
				} else if (lt.get(arg2)
						.getCls()
						.startsWith("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/djrd/fjmhtcj/index.html") ||
						lt.get(arg2)
								.getCls()
								.startsWith("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/kjqysds/index.html")
				)
				{
					intent = new Intent();
					intent.setClass(MenuListActivity.this, WebActivity.class);
					intent.putExtra("title", lt.get(arg2).getTitle());
					intent.putExtra("url", lt.get(arg2).getCls());
					startActivity(intent);
				} else if (lt.get(arg2).getCls().startsWith("http://") || lt.get(arg2).getCls().startsWith("https://"))
				{
					intent = new Intent();
					intent.setClass(MenuListActivity.this, WebActivity.class);
					intent.putExtra("title", lt.get(arg2).getTitle());
					intent.putExtra("url", Util.addParame(lt.get(arg2).getCls()));
					startActivity(intent);
				} else
				{
					// Anything that is not an http(s) link is treated as a fully qualified class
					// name. This one value instead starts the server check chain.
					if (lt.get(arg2).getCls().equals("com.zk.ydbsforzjgs.dt.YjlsbActivity"))
					{
						getQylx();
					} else
					{
						try
						{
							// If no class has this name, the stack trace is printed and nothing
							// opens.
							Class<?> obj = Class.forName(lt.get(arg2).getCls());
							intent = new Intent();
							intent.putExtra("title", lt.get(arg2).getTitle());
							intent.setClass(MenuListActivity.this, obj);
							startActivity(intent);
						} catch (ClassNotFoundException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * The img value is copied here, but getView reads the image from lt by position.
	 */
	private List<Map<String, Object>> getData()
	{
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", lt.get(i).getTitle());
			map.put("cls", lt.get(i).getCls());
			map.put("img", lt.get(i).getImg());
			list.add(map);
		}
		
		return list;
	}
	
	public final class ViewHolder
	{
		public RelativeLayout rel;
		public TextView title;
		public ImageView img;
	}
	
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			return mData.size();
		}
		
		public Object getItem(int arg0)
		{
			return null;
		}
		
		public long getItemId(int arg0)
		{
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_menu, null);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText("" + mData.get(position).get("title"));
			// The image is taken from lt at the same position, which works because mData is built
			// from lt in the same order.
			holder.img.setBackgroundResource(lt.get(position).getImg());
			return convertView;
		}
	}
	
	private void getQylx()
	{
		// Each request shows the progress dialog. Every handled reply branch dismisses it before
		// parsing.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj"
				+ "/nsrxx/queryQylx/"
				+ MyApplication.djxh + ".do", "3");
	}
	
	private void getTicket(String url)
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The service value is appended as given, and MyApplication.sjh is sent as the user name.
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj"
				+ "/Login/encodelogin.do?userName="
				+ MyApplication.sjh
				+ "&service=" + url, "1");
	}
	
	private void getYbdqylb()
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj"
				+ "/UserController/getUser.do?" + ticket, "2");
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.arg1 == 1)
		{
			if (msg.what == 1)
			{
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try
				{
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000"))
					{
						// The "[?]" pattern matches a literal question mark, and index 1 keeps the
						// text after the first one. For example, "a?t=1" gives "t=1".
						ticket = obj.optString("resultObj").split("[?]")[1];
						getYbdqylb();
					} else
					{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2)
			{
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try
				{
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000"))
					{
						JSONObject json = obj.optJSONObject("resultObj");
						JSONArray array = json.optJSONArray("nsrList");
						KbdqyListModel list = new KbdqyListModel();
						list.setXm(json.optString("XMING"));
						list.setSfz(json.optString("SFZJHM"));
						// Entries whose SFLX is "04" are skipped. Any other entry whose NSRSBH
						// equals MyApplication.newnsrsbh and whose DJXH equals MyApplication.djxh
						// sets the flag. Later entries never clear it.
						boolean isTrue = false;
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject json1 = array.getJSONObject(i);
							if (!array.getJSONObject(i).optString("SFLX")
									.equals("04"))
							{
								if (MyApplication.newnsrsbh
										.equals(array.getJSONObject(i).optString(
												"NSRSBH"))
										&& MyApplication.djxh.equals(array
												.getJSONObject(i).optString("DJXH")))
								{
									isTrue = true;
								}
							}
						}
						if (isTrue)
						{
							Intent intent = new Intent();
							intent.setClass(this, YjlsbActivity.class);
							startActivity(intent);
						} else
						{
							// 提示
							if (btnMenu == null)
							{
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您的当前企业与税务系统登记信息不一致,请到绑定维护中切换其它企业使用!");
							btnMenu.addButton("确定", new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					} else
					{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3)
			{
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try
				{
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000"))
					{
						JSONObject json = obj.optJSONObject("resultObj");
						String Qylxdm = json.optString("QYLXDM");
						// Only QYLXDM "11" continues to getTicket. Any other code, including an
						// empty one, shows the notice toast.
						if (Qylxdm.equals("11"))
						{
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						} else
						{
							showToast("本模块只允许查账征收小规模纳税人使用！");
						}

					} else
					{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		
		// Returning false reports every message as unhandled to the Handler.
		return false;
	}
}
