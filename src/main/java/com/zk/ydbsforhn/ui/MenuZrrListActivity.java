/*
 * Shows a list of menu entries handed in through the intent and opens the tapped entry's page in
 * WebActivity, and also holds a chain of network calls that decides whether YjlsbActivity may
 * open. onCreate copies each MenuModel from lt into a map in mData; MyAdapter takes its row count
 * and titles from mData but its icons from lt, so both lists must keep the same order and length.
 * The network chain runs through handleMessage, which only acts on messages whose arg1 is 1. The
 * what 3 branch checks the enterprise type and calls getTicket. The what 1 branch stores the
 * ticket and calls getYbdqylb, and the what 2 branch checks nsrList against the current taxpayer,
 * then either opens YjlsbActivity or shows a dialog.
 */
package com.zk.ydbsforhn.ui;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.dt.YjlsbActivity;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.ListModel;
import com.zk.ydbsforhn.model.MenuModel;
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

public class MenuZrrListActivity extends BaseActivity implements Handler.Callback{
	
	private ListView _list;
	private ImageView _back;
	private TextView _title;
	/**
	 * Created lazily on the first mismatch and reset before each reuse.
	 */
	private UIDialog btnMenu;
	/**
	 * Query text taken from after the '?' in the ticket reply, appended to the user lookup
	 * request.
	 */
	private String ticket;
	private Button _right;
	
	/**
	 * Menu entries from the "model" extra; click handling and row icons index this list by row
	 * position.
	 */
	private List<MenuModel> lt = new ArrayList<MenuModel>();
	
	private ProgressDisplayer mProgress;
	private MyAdapter adapter;
	/**
	 * Same list object as the field list, because getData assigns that field and returns it.
	 */
	private List<Map<String, Object>> mData;
	
	/**
	 * Replaced by a new Handler on each request, with this activity as its callback, so replies
	 * arrive in handleMessage.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		
		// Must run first, because it assigns _title, which the next lines set.
		initView();
		
		Intent intent = this.getIntent();
		ListModel model = (ListModel) intent.getSerializableExtra("model");
		_title.setText(intent.getStringExtra("title"));
		lt = model.getList();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}
	
	private void initView(){
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_list = (ListView) findViewById(R.id.list);
		_list.setDividerHeight(1);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					Intent intent = new Intent();
					intent.setClass(MenuZrrListActivity.this, WebActivity.class);
					// position indexes lt directly, which matches the rows because getData builds
					// mData in lt's order.
					intent.putExtra("title", lt.get(position).getTitle());
					// The cls value, passed through Util.addParame, is what WebActivity receives
					// under "url".
					intent.putExtra("url",Util.addParame(lt.get(position).getCls()));
					startActivity(intent);
			}
		});
	}

	/**
	 * Builds one map per MenuModel with keys title, cls and img; for example, two entries give
	 * maps at indices 0 and 1, and the adapter reads back only title.
	 */
	private List<Map<String, Object>> getData(){
        list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < lt.size(); i++) {
        	Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", lt.get(i).getTitle());
			map.put("cls", lt.get(i).getCls());
			map.put("img", lt.get(i).getImg());
			list.add(map);
		}
        return list;
    }
	
	public final class ViewHolder{  
        public RelativeLayout rel;
        public TextView title;  
        public ImageView img;
    }   
	/**
	 * Written by getData; holds the same maps as mData.
	 */
	private List<Map<String, Object>> list; 
	
	public class MyAdapter extends BaseAdapter{  
        private LayoutInflater mInflater;
       
        public MyAdapter(Context context){  
            this.mInflater = LayoutInflater.from(context);  
        }  
        /**
         * Row count comes from mData, so rows mirror lt as it stood when getData ran.
         */
        public int getCount() { 
            return mData.size();  
        }  
   
        /**
         * getItem and getItemId carry no data; the click handler reads lt by position instead.
         */
        public Object getItem(int arg0) {  
            return null;  
        }  
   
        public long getItemId(int arg0) { 
            return 0;  
        }  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewHolder holder = null;  
            // A fresh row inflates its layout and caches the child views in a ViewHolder tag; a
            // recycled row reuses that holder and skips findViewById.
            if (convertView == null) {  
                
                holder=new ViewHolder();   
                convertView = mInflater.inflate(R.layout.item_menu, null);
                holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
                holder.title = (TextView)convertView.findViewById(R.id.title); 
                holder.img = (ImageView)convertView.findViewById(R.id.img);  
                convertView.setTag(holder);   
                
            }else {                
                holder = (ViewHolder)convertView.getTag();  
            }
            // Concatenating with "" turns the stored Object into text.
            holder.title.setText(mData.get(position).get("title")+"");
            // getImg is used as a drawable resource id.
            holder.img.setBackgroundResource(lt.get(position).getImg());
				
            return convertView;  
        }  		        		        
    } 
	
	private void getTicket(String str){
		// Shows the progress indicator that each handleMessage branch dismisses.
		mProgress.progress("请稍等...", true);
		handler = new Handler(MenuZrrListActivity.this);
		// Builds the request from MyApplication.sjh and the service address str; RestLoader
		// reports back through handler.
		new RestLoader(handler).execute(new String[] {"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+str,"1"});
	}
	
	private void getYbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(MenuZrrListActivity.this);
		// The query is the stored ticket, so the ticket reply must have set ticket before this
		// runs.
		new GetLoader(handler).execute(new String[] {"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket,"2"});
	}
	
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			JSONObject obj;
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Keeps what follows the first '?' in resultObj; for example, "x?t=ab"
						// gives "t=ab", which getYbdqylb appends after "getUser.do?".
						ticket = obj.optString("resultObj").split("[?]")[1];
						getYbdqylb();
					}else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONObject json = obj.optJSONObject("resultObj");
						JSONArray array = json.optJSONArray("nsrList");
						KbdqyListModel list = new KbdqyListModel();
						list.setXm(json.optString("XMING"));
						list.setSfz(json.optString("SFZJHM"));
						boolean isTrue = false;
						// The null check lets a reply without nsrList skip the loop with isTrue
						// still false, which leads to the dialog.
						for (int i = 0; array != null && i < array.length(); i++) {
							array.getJSONObject(i);
							// A match needs an entry whose SFLX is not "04" and whose NSRSBH and
							// DJXH equal MyApplication.newnsrsbh and MyApplication.djxh; one
							// matching entry anywhere in the array is enough.
							if (!array.getJSONObject(i).optString("SFLX").equals("04")&&MyApplication.newnsrsbh.equals(array.getJSONObject(i).optString("NSRSBH"))&&MyApplication.djxh.equals(array.getJSONObject(i).optString("DJXH"))) {
								isTrue = true;
							}
						}
						if (isTrue) {
							Intent intent2 = new Intent();
							intent2.setClass(this, YjlsbActivity.class);
							startActivity(intent2);
						}else {
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您的当前企业与税务系统登记信息不一致,请到绑定维护中切换其它企业使用!");
							btnMenu.addButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					}else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj1 = new JSONObject(xml);
					if (obj1.optString("resultCode").equals("000000")) {
						JSONObject json = obj1.optJSONObject("resultObj");
						// Only QYLXDM "11" continues the chain, passing the user lookup address to
						// getTicket as its service.
						if (json.optString("QYLXDM").equals("11")) {
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						}else {
							showToast("本模块只允许查账征收小规模纳税人使用！");
						}
					}else {
						showToast(obj1.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage afterwards.
		return false;
	}
}
