/*
 * Shows the signed-in person's details above a list of entities taken from the KbdqyListModel
 * passed in the intent. The user can pick one as the current entity, revoke one, or open the add
 * screen. Every server call first fetches a ticket: the caller sets ticket_after, then the what ==
 * 4 branch of handleMessage stores the ticket and dispatches on ticket_after to sendJcbd,
 * getYbdqylb or getKbdqylb. Their replies return through handleMessage, which rebuilds lt, mData
 * and the adapter or opens BdqyNewActivity. The fields ticket, ticket_after, point, isMr and lt
 * are shared between the click listeners and these asynchronous replies.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.PostLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class JbxxActivity extends BaseActivity implements Handler.Callback{

	/**
	 * Values stored in ticket_after; the ticket reply compares against them to choose which
	 * request follows.
	 */
	private static final String DO_JCBD = "JCBD";//解除绑定
	private static final String DO_YBDQYLB = "YBDQYLB";//已绑定企业列表
	private static final String DO_KBDQYLB = "KBDQYLB";//可绑定企业列表
	/**
	 * Index into lt and mData of the row whose revoke was confirmed; sendJcbd reads it only after
	 * the ticket arrives.
	 */
	private int point;//点击第几条解除授权
	private ListView _list;
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	private TextView _xm;
	private TextView _sfz;
	private TextView _swjgdm;
	private ImageView _back;
	private TextView _title;
	private Button _right;//添加按钮
	private TextView _null;
	private UIDialog btnMenu;
	/**
	 * True when the row being revoked matches MyApplication.newnsrsbh, so a successful revoke also
	 * clears the stored current entity.
	 */
	private boolean isMr = false;
	private ProgressDisplayer mProgress;
	/**
	 * After a ticket reply it holds the text after '?' of resultObj; sendJcbd later replaces it
	 * with the part after '='.
	 */
	private String ticket;//票据
	private String ticket_after;//获取票据后执行的操作
	private Handler handler;
	private KbdqyListModel model;
	private List<KbdqyModel> lt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		// The activity needs this extra, since getList is called on the model unconditionally.
		model = (KbdqyListModel) getIntent().getSerializableExtra("model");
		lt = model.getList();
		initView();
		// Picks the current entity: grnsrsbh when no newnsrsbh is set, otherwise newnsrsbh; if
		// several rows match, the last wins because j is overwritten. Example: ids [A, B, A] with
		// newnsrsbh A gives j = 2.
		boolean haveMr = false;
		int j = 0;
		if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
			for (int i = 0; i < lt.size(); i++) {
				if(lt.get(i).getNsrsbh().equals(MyApplication.grnsrsbh)){
					haveMr = true;
					j = i;
				}
			}
		}else{
			for (int i = 0; i < lt.size(); i++) {
				if(lt.get(i).getNsrsbh().equals(MyApplication.newnsrsbh)){
					haveMr = true;
					j = i;
				}
			}
		}
		
		if(haveMr){
			if(lt.size() != 0){
				lt.get(j).setCheck(true);
			}
		}
		// mData must exist before the adapter is created, since getCount reads it.
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("基本信息");
		_right = (Button)findViewById(R.id.right);
		_right.setText("添加");
		_right.setTextColor(Color.WHITE);
		_right.setVisibility(View.VISIBLE);
		_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Set before getTicket so the ticket reply requests the list of entities that can
				// be added.
				ticket_after = DO_KBDQYLB;
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");
			}
		});
		LayoutInflater inflater = getLayoutInflater();
		View convertView = inflater.inflate(R.layout.list_top_jbxx, null);
		_list = (ListView) findViewById(R.id.list);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so list row n maps to lt index n - 1; clearing
				// every flag first leaves exactly one row checked.
				if (position != 0) {
					for (int i = 0; i < lt.size(); i++) {
						lt.get(i).setCheck(false);
					}
					// The tapped entity becomes current through Util.updateQyxx; mData is rebuilt
					// afterwards because the adapter reads map snapshots, not lt.
					Util.updateQyxx(JbxxActivity.this, lt.get(position - 1));
					lt.get(position - 1).setCheck(true);
					mData = getData();
					adapter.notifyDataSetChanged();
				}
			}
		});
		// initView runs before setAdapter in onCreate, and older Android versions accept header
		// views only before the adapter is set.
		_list.addHeaderView(convertView);
		_xm = (TextView) convertView.findViewById(R.id.xm);
		_sfz = (TextView) convertView.findViewById(R.id.sfz);
		// Name and ID come from MyApplication when both are set, otherwise from the model and only
		// when lt is non-empty; the ID is passed through Util.str2en before display.
		if(!TextUtils.isEmpty(MyApplication.xingm) && !TextUtils.isEmpty(MyApplication.sfz)){
			_xm.setText(MyApplication.xingm);
			_sfz.setText(Util.str2en(MyApplication.sfz));
		}else{
			if(lt != null){
				if(lt.size() != 0){
					_xm.setText(model.getXm());
					_sfz.setText(Util.str2en(model.getSfz()));
				}
			}
		}
		
		_swjgdm = (TextView)convertView.findViewById(R.id.swjgdm);
		_swjgdm.setText(MyApplication.swjgmcgr);
		
		_null = (TextView) findViewById(R.id.isnull);
	}

	/**
	 * Replaces list and mData with one map per lt entry; isCheck is copied as a Boolean, so later
	 * setCheck calls show only after another getData call.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("nsrsbh", lt.get(i).getNsrsbh());
			map.put("djxh", lt.get(i).getDjxh());
			map.put("sflx", lt.get(i).getSflx());
			map.put("nsrmc", lt.get(i).getNsrmc());
			map.put("isCheck", lt.get(i).isCheck());
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Requests a ticket for the given service address. The reply is read by the what == 4 branch,
	 * which acts on ticket_after, so callers set it first. Each call creates a new Handler bound
	 * to this callback.
	 */
	private void getTicket(String url){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url,
				"4");
	}
	
	/**
	 * 获取已绑定企业列表
	 * 
	 * **/
	private void getYbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket,
				"2");
	}
	
	/**
	 * 获取可绑定企业列表
	 * **/
	private void getKbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do?" + ticket,
				"6");
	}
	
	/**
	 * 解除绑定
	 * **/
	private void sendJcbd(int point){
		// Body fields come from lt at point; a JSON error is only logged and leaves a partly
		// filled object.
		JSONObject obj = new JSONObject();
		try {
			obj.put("djxh", lt.get(point).getDjxh());
			obj.put("sflx", lt.get(point).getSflx());
			obj.put("sfuuid", lt.get(point).getSfuuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The stored ticket has the form "name=value" and only the value is kept, e.g.
		// "ticket=ABC" becomes "ABC", sent as the loader's last argument. Every path fetches a
		// fresh ticket before its next request, so this stripped form is never appended to a GET
		// address.
		ticket = ticket.split("=")[1];
		PostLoader loader = new PostLoader(handler);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/cancelBind.do",
				obj.toString(),
				"5",
				ticket);
	}
	
	/**
	 * Holds a row's views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView nsrmc;
		public TextView nsrsbh;
		public TextView rysf;
		public Button choose;
		public ImageView check;
	}

	/**
	 * Draws one row per mData entry, in lt order, which the revoke button relies on when it
	 * indexes lt by position. getItem and getItemId return placeholders, so row data is read
	 * straight from mData.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_bdqy, null);
				holder.nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
				holder.nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
				holder.rysf = (TextView) convertView.findViewById(R.id.rysf);
				holder.check = (ImageView) convertView.findViewById(R.id.ischeck);
				holder.choose = (Button)convertView.findViewById(R.id.choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nsrmc.setText("" + mData.get(position).get("nsrmc"));
			holder.nsrsbh.setText("" + mData.get(position).get("nsrsbh"));
			// SFLX 01 to 03 show Constant.jss[0..2] with the revoke button; 04 masks the number
			// with Util.str2en, shows jss[3] and hides the button. Any other code sets neither
			// rysf nor the button's visibility, so a recycled row keeps the previous row's values.
			String jsdm = "" + mData.get(position).get("sflx");
			if (jsdm.equals("01")) {
				holder.rysf.setText(Constant.jss[0]);
				holder.choose.setVisibility(View.VISIBLE);
			} else if (jsdm.equals("02")) {
				holder.rysf.setText(Constant.jss[1]);
				holder.choose.setVisibility(View.VISIBLE);
			} else if (jsdm.equals("03")) {
				holder.rysf.setText(Constant.jss[2]);
				holder.choose.setVisibility(View.VISIBLE);
			} else if (jsdm.equals("04")) {
				holder.nsrsbh.setText(Util.str2en(""+mData.get(position).get("nsrsbh")));
				holder.rysf.setText(Constant.jss[3]);
				holder.choose.setVisibility(View.GONE);
			}
			// The map holds a Boolean; an absent key would become the string "null", which parses
			// to false.
			boolean isCheck = Boolean.parseBoolean(""+mData.get(position).get("isCheck"));
			if (isCheck) {
				holder.check.setBackgroundResource(R.drawable.checkbox_selected);
			} else {
				holder.check.setBackgroundResource(R.drawable.checkbox_unselect);
			}
			holder.choose.setText("解除授权");
			holder.choose.setTag(position);
			// Each bind attaches a new listener that captures this row's position; one UIDialog is
			// shared across rows and cleared with reset before reuse.
			holder.choose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if (btnMenu == null) {
						btnMenu = new UIDialog(JbxxActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("请慎重解除授权，解除后你将不能办理企业业务，需至电子税务局重新获取授权。");
					btnMenu.addButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							btnMenu.dismiss();
							// Action and row are recorded before getTicket; isMr is set right
							// after, still before the asynchronous ticket reply is handled.
							ticket_after = DO_JCBD;
							point = position;
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/cancelBind.do");
							if(lt.get(position).getNsrsbh().equals(MyApplication.newnsrsbh)){
								isMr = true;
							} else {
								isMr = false;
							}
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			});

			return convertView;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are processed; for any other arg1 nothing runs, and the
		// progress display is not dismissed.
		if(msg.arg1 ==1){
			if(msg.what == 1){//接收解除绑定
				try{
					mProgress.dismiss();
					// This reply passes through Util.doJiem, then BaseHandler parses the XML into
					// a ReturnStateModel whose return code "00" means success; any exception ends
					// in the connection-failure toast.
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						showToast("解除成功");
						// Clearing both the MyApplication fields and the ydbs_jbxx preferences
						// keeps the in-memory and stored current entity in step; commit writes
						// synchronously.
						if(isMr){
							MyApplication.nsrsbh = "";
							MyApplication.newnsrsbh = "";
							MyApplication.nsrmc = "";
							MyApplication.nsrdzdah = "";
							MyApplication.jsdm = "";
							MyApplication.swjgdm = "";
							SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",
								Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("nsrsbh", "");
							editor.putString("newnsrsbh", "");
							editor.putString("nsrmc", "");
							editor.putString("nsrdzdah", "");
							editor.putString("jsdm", "");
							editor.putString("swjgdm", "");
							editor.commit();
						}
						
						//重新获取已绑定企业列表票据
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
					}else{
						if (btnMenu == null) {
							btnMenu = new UIDialog(JbxxActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				}catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Rebuilds lt from the server's list of bound entities; resultCode "000000" means
			// success, and any other code shows resultMsg.
			if(msg.what == 2){//接收已绑定企业列表
				try{
					mProgress.dismiss();
					String xml = msg.obj.toString();
					try {
						JSONObject obj = new JSONObject(xml);
						if(obj.optString("resultCode").equals("000000")){
							final JSONObject json = obj.optJSONObject("resultObj");
							JSONArray array = json.optJSONArray("nsrList");
							KbdqyListModel list = new KbdqyListModel();
							list.setXm(json.optString("XMING"));
							list.setSfz(json.optString("SFZJHM"));
							for(int i = 0;i < array.length();i ++){
								KbdqyModel model = new KbdqyModel();
								// Rows with SFLX other than 04 take name and number from the
								// person (XMING, SFZJHM); 04 rows take them from the entity's own
								// NSRMC and NSRSBH.
								if(!array.getJSONObject(i).optString("SFLX").equals("04")){
									model.setDjxh(array.getJSONObject(i).optString("DJXH"));
									model.setNsrmc(json.optString("XMING"));
									model.setNsrsbh(json.optString("SFZJHM"));
									model.setSflx(array.getJSONObject(i).optString("SFLX"));
									model.setSfuuid(array.getJSONObject(i).optString("SFUUID"));
									list.getList().add(model);
								}else{
									model.setDjxh(array.getJSONObject(i).optString("DJXH"));
									model.setNsrmc(array.getJSONObject(i).optString("NSRMC"));
									model.setNsrsbh(array.getJSONObject(i).optString("NSRSBH"));
									model.setSflx(array.getJSONObject(i).optString("SFLX"));
									model.setSfuuid(array.getJSONObject(i).optString("SFUUID"));
									list.getList().add(model);
								}
							}
							lt = list.getList();
							boolean haveMr = false;
							int j = 0;
							// With no current entity, the first row becomes current through
							// Util.updateQyxx but is not check-marked in this pass; otherwise the
							// last row matching newnsrsbh is checked.
							if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
								if(lt.size() != 0){
									Util.updateQyxx(this, lt.get(0));
								}
							} else {
								for (int i = 0; i < lt.size(); i++) {
									if (lt.get(i).getNsrsbh().equals(MyApplication.newnsrsbh)) {
										haveMr = true;
										j = i;
									}
								}
							}
						
							if (haveMr) {
								if(lt.size() != 0){
									lt.get(j).setCheck(true);
								}
							}
							mData = getData();
							adapter.notifyDataSetChanged();
						}else{
							showToast(obj.optString("resultMsg"));
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// After Util.doJiem, a returnCode other than "00" is shown as a toast; success needs
			// no action.
			if(msg.what == 3){
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if(!json.optString("returnCode").equals("00")){
						showToast(json.optString("returnMessage"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// resultObj is an address whose text after '?' becomes ticket, e.g. "...?ticket=ABC"
			// gives "ticket=ABC", which the GET requests append after their own '?'. ticket_after
			// then picks the follow-up request.
			if(msg.what == 4){//获取票据
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try{
					JSONObject obj = new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						String result = obj.optString("resultObj");
						ticket = result.split("[?]")[1];
						if(ticket_after.equals(DO_JCBD)){
							sendJcbd(point);
						}else if(ticket_after.equals(DO_YBDQYLB)){
							getYbdqylb();
						}else if(ticket_after.equals(DO_KBDQYLB)){
							getKbdqylb();
						}
					}else{
						showToast(obj.optString("resultMsg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what == 5){//接收解除绑定
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try{
					JSONObject obj = new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						showToast("解除绑定成功！");
						if(isMr){
							MyApplication.nsrsbh = "";
							MyApplication.newnsrsbh = "";
							MyApplication.nsrmc = "";
							MyApplication.nsrdzdah = "";
							MyApplication.jsdm = "";
							MyApplication.swjgdm = "";
							SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",
								Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("nsrsbh", "");
							editor.putString("newnsrsbh", "");
							editor.putString("nsrmc", "");
							editor.putString("nsrdzdah", "");
							editor.putString("jsdm", "");
							editor.putString("swjgdm", "");
							editor.commit();
						}
						// Set before the new ticket request so its reply refreshes the list of
						// bound entities.
						ticket_after = DO_YBDQYLB;
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
					}else{
						showToast(obj.optString("resultMsg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what == 6){//获取可绑定企业列表
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try{
					JSONObject obj = new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){					
						// Each resultObj entry becomes a KbdqyModel; an empty array shows the
						// toast instead of opening BdqyNewActivity.
						JSONArray array = obj.optJSONArray("resultObj");
						KbdqyListModel list = new KbdqyListModel();
						for(int i = 0;i < array.length();i ++){
							KbdqyModel model = new KbdqyModel();
							model.setDjxh(array.getJSONObject(i).optString("DJXH"));
							model.setNsrmc(array.getJSONObject(i).optString("NSRMC"));
							model.setNsrsbh(array.getJSONObject(i).optString("NSRSBH"));
							model.setSflx(array.getJSONObject(i).optString("SFLX"));
							model.setCwfzryddh(array.getJSONObject(i).optString("CWFZRYDDH"));
							model.setFddbryddh(array.getJSONObject(i).optString("FDDBRYDDH"));
							model.setBsyyddh(array.getJSONObject(i).optString("BSRYDDH"));
							model.setSwjgdm(array.getJSONObject(i).optString("DJJG_DM"));
							model.setLyqd(array.getJSONObject(i).optString("LYQD"));
							list.getList().add(model);
						}
						if(list.getList().size() > 0){
							Intent intent = new Intent();
							intent.putExtra("swjgdm", MyApplication.swjgdm);
							intent.putExtra("swjgmc", MyApplication.swjgmc);
							intent.putExtra("model", list);
							intent.putExtra("isZc", false);
							intent.setClass(this, BdqyNewActivity.class);
							startActivity(intent);
						}else{
							showToast("无可绑定的企业！");
						}
						
					}else{
						showToast(obj.optString("resultMsg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false makes Handler fall through to its own handleMessage, which a plain
		// Handler leaves empty.
		return false;
	}
	
}
