/*
 * Shows the signed-in person's header details and the entities bound to them. From this screen the
 * user can pick the current entity, cancel a binding, or look up entities that can still be bound.
 * Every server request starts with getTicket. handleMessage cuts the ticket out of that reply and,
 * according to ticket_after, goes on to sendJcbd, getYbdqylb or getKbdqylb. Replies come back to
 * handleMessage on a Handler and are told apart by msg.what. List changes go from lt through
 * getData into mData, then adapter.notifyDataSetChanged.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.PostLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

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

public class JbxxActivity extends BaseActivity implements Callback{
	private ImageView _back;
	private TextView _title;
	private Button _right;
	private TextView _xm,_sfz,_swjgdm,_null;
	private ListView _list;
	private Handler handler;
	/**
	 * Values for ticket_after; they choose which request handleMessage sends once a ticket reply
	 * arrives.
	 */
	private static final String DO_YBDQYLB="YBDQYLB";
	private static final String DO_KBDQYLB="KBDQYLB";
	private static final String DO_JCBD="JCBD";
	private ProgressDisplayer mProgress;
	/**
	 * ticket holds the query part after '?' from the ticket reply, e.g. "x?b=c" gives "b=c";
	 * sendJcbd later cuts it to the text after '='. ticket_after is set to a DO_ constant before
	 * getTicket in the cancel and add paths.
	 */
	private String ticket,ticket_after;
	private KbdqyListModel model;
	private UIDialog btnMenu;
	/**
	 * Index into lt of the row whose binding is being cancelled, kept from the dialog until the
	 * ticket reply calls sendJcbd.
	 */
	private int point;
	private MyAdapter adapter;
	/**
	 * True when the row being cancelled has the nsrsbh held in MyApplication.newnsrsbh, so a
	 * successful cancel also wipes the stored current-entity values.
	 */
	private boolean isMr = false;
	/**
	 * lt is model's own list, so setCheck changes model's entries; mData is the map copy the
	 * adapter reads, and list is the last copy getData built.
	 */
	private List<KbdqyModel> lt;
	private List<Map<String, Object>> mData,list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		Intent intent = getIntent();
		// The caller must put a KbdqyListModel under "model"; without it model is null and getList
		// throws.
		model = (KbdqyListModel)intent.getSerializableExtra("model");
		lt = model.getList();
		init();
		// Checks the entry whose nsrsbh equals newnsrsbh, or grnsrsbh when newnsrsbh is empty. The
		// loop does not stop early, so with duplicate ids the last match wins; with no match,
		// nothing is checked.
		boolean flag = false;
		int position = 0;
		if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
			for(int i=0;i<lt.size();i++){
				if(lt.get(i).getNsrsbh().equals(MyApplication.grnsrsbh)){
					position = i;
					flag = true;
				}
			}
		}else{
			for(int i=0;i<lt.size();i++){
				if(lt.get(i).getNsrsbh().equals(MyApplication.newnsrsbh)){
					position = i;
					flag = true;
				}
			}
		}
		if(flag&&lt.size()!=0){
			lt.get(position).setCheck(true);
		}
		// mData must exist before the adapter is attached, because getCount reads its size.
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);

	}
	/**
	 * Holds one row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder{
		public TextView nsrmc;
		public TextView nsrsbh;
		public TextView rysf;
		public ImageView check;
		public Button choose;
	}
	/**
	 * Adapter over mData; getItem and getItemId return fixed placeholders, so callers work from
	 * positions, which count rows without the header.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public MyAdapter(Context context){
			mInflater = LayoutInflater.from(context);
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
				holder=new ViewHolder();  
				convertView = mInflater.inflate(R.layout.item_bdqy, null);   
				holder.nsrmc = (TextView)convertView.findViewById(R.id.nsrmc);
				holder.nsrsbh = (TextView)convertView.findViewById(R.id.nsrsbh);
				holder.rysf = (TextView)convertView.findViewById(R.id.rysf);
				holder.check = (ImageView)convertView.findViewById(R.id.ischeck);
				holder.choose = (Button)convertView.findViewById(R.id.choose);
				convertView.setTag(holder);  
			}else {  
				holder = (ViewHolder)convertView.getTag();  
			}  
			holder.nsrmc.setText(""+mData.get(position).get("nsrmc")); 
			holder.nsrsbh.setText(""+mData.get(position).get("nsrsbh")); 
			// sflx picks the role label from Constant.jss. "01" to "03" map to indexes 0 to 2 and
			// show the choose button. "04" maps to index 3, shows nsrsbh through Util.str2en and
			// hides the button.
			String sfx = ""+mData.get(position).get("sflx");
			if(sfx.equals("01")){
				holder.rysf.setText(Constant.jss[0]);
				holder.choose.setVisibility(View.VISIBLE);
			}else if(sfx.equals("02")){
				holder.rysf.setText(Constant.jss[1]);
				holder.choose.setVisibility(View.VISIBLE);
			}else if(sfx.equals("03")){
				holder.rysf.setText(Constant.jss[2]);
				holder.choose.setVisibility(View.VISIBLE);
			}else if(sfx.equals("04")){
				holder.nsrsbh.setText(Util.str2en(""+mData.get(position).get("nsrsbh")));
				holder.rysf.setText(Constant.jss[3]);
				holder.choose.setVisibility(View.GONE);
			}
			// isCheck is stored as a Boolean; parsing its string form gives false when the key is
			// missing, since the text is then "null".
			boolean bo = Boolean.parseBoolean(""+mData.get(position).get("isCheck"));
			if(bo){
				holder.check.setBackgroundResource(R.drawable.checkbox_selected);
			}else{
				holder.check.setBackgroundResource(R.drawable.checkbox_unselect);
			}
			holder.choose.setText("解除授权");
			holder.choose.setTag(position);
			// The listener captures this row's position. Pressing 确定 in the dialog sets
			// ticket_after to DO_JCBD and point to the row before asking for a cancelBind ticket,
			// so the ticket reply goes on to sendJcbd.
			holder.choose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(btnMenu==null){
						btnMenu = new UIDialog(JbxxActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("请慎重解除授权，解除后你将不能办理企业业务，需至电子税务局重新获取授权。");
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View view) {
							btnMenu.dismiss();
							ticket_after = DO_JCBD;
							point = position;
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/cancelBind.do");
							// position indexes lt directly, because getData copies lt in order,
							// one map per entry.
							if(lt.get(position).getNsrsbh().equals(MyApplication.newnsrsbh)){
								isMr = true;
							}else{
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
	/**
	 * Wires the title bar and builds the list header; onCreate calls it after lt is set and before
	 * the adapter exists.
	 */
	private void init(){
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView)findViewById(R.id.title);
		_title.setText("基本信息");
		_right = (Button)findViewById(R.id.right);
		_right.setText("添加");
		_right.setTextColor(0xffffffff);
		_right.setVisibility(View.VISIBLE);
		// Starts the bindable-entity lookup: a ticket for queryKbd.do, then getKbdqylb, whose
		// reply can open BdqyNewActivity.
		_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ticket_after = DO_KBDQYLB;
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");
			}
		});
		View header = this.getLayoutInflater().inflate(R.layout.list_top_jbxx, null);
		_list = (ListView)findViewById(R.id.list);
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if(position!=0){
					// Clears every check, records the chosen entry through Util.updateQyxx, checks
					// it and rebuilds mData. ListView position 3 is lt index 2, because the list
					// is shifted by the header.
					for(int i=0;i<lt.size();i++){
						lt.get(i).setCheck(false);
					}
					Util.updateQyxx(JbxxActivity.this, lt.get(position -1));
					lt.get(position -1).setCheck(true);
					mData = getData();
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The header is added before onCreate sets the adapter, which older ListView versions
		// require.
		_list.addHeaderView(header);
		_xm = (TextView)header.findViewById(R.id.xm); 
		_sfz = (TextView)header.findViewById(R.id.sfz); 
		// Name and id come from MyApplication when both are set. Otherwise they come from the
		// passed model, but only if its list has entries. The id is shown through Util.str2en.
		if(!TextUtils.isEmpty(MyApplication.xingm)&&!TextUtils.isEmpty(MyApplication.sfz)){
			_xm.setText(MyApplication.xingm);
			_sfz.setText(Util.str2en(MyApplication.sfz));
		}else{
			if(lt!=null&&lt.size()!=0){
				_xm.setText(model.getXm());
				_sfz.setText(Util.str2en(model.getSfz()));
			}
		}
		_swjgdm = (TextView)header.findViewById(R.id.swjgdm); 
		_swjgdm.setText(MyApplication.swjgmcgr);
		_null = (TextView)findViewById(R.id.isnull);
	}

	/**
	 * Copies each lt entry into a map with the keys nsrsbh, djxh, sflx, nsrmc and isCheck, in lt
	 * order, so adapter row i is lt entry i. Call it after any change to lt or its check flags; an
	 * empty lt gives an empty list.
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
	 * First step of each request. It shows the progress dialog, makes a fresh Handler bound to
	 * this activity, and asks encodelogin.do for a ticket using the phone number and the target
	 * service. The tag "4" matches the handleMessage branch that reads the ticket.
	 */
	private void getTicket(String service){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+service,"4"});
	}	
	/**
	 * Reloads the bound-entity list with the current ticket as the query; the tag "2" matches the
	 * branch that rebuilds lt.
	 */
	private void getYbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket,"2"});
	}
	/**
	 * Fetches entities that can still be bound; the tag "6" matches the branch that opens
	 * BdqyNewActivity.
	 */
	private void getKbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do?"+ticket,"6"});
	}
	/**
	 * Posts djxh, sflx and sfuuid of lt entry position as JSON to cancelBind.do. A JSONException
	 * is only printed, and the post still goes out with the keys already put.
	 */
	private void sendJcbd(int position){
		JSONObject obj = new JSONObject();
		try {
			obj.put("djxh", lt.get(position).getDjxh());
			obj.put("sflx", lt.get(position).getSflx());
			obj.put("sfuuid", lt.get(position).getSfuuid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Needs ticket to contain '='; it keeps the text after the first '=', e.g. "b=c" becomes
		// "c". The result is passed to PostLoader as a separate argument.
		ticket = ticket.split("=")[1];
		PostLoader loader = new PostLoader(handler);
		loader.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/cancelBind.do",obj.toString(),"5",ticket});
	}
	/**
	 * Handles loader replies only when arg1 is 1; msg.what picks the branch. Returning false lets
	 * Handler also run its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.arg1 == 1){
			// Branch 1: the reply passes through Util.doJiem and BaseHandler parses it as XML into
			// a ReturnStateModel. A returnCode of "00" counts as success; anything else shows
			// returnMessage in a dialog. Any exception, including a parse failure, ends in the
			// failure toast.
			if(msg.what == 1){
				try{
					mProgress.dismiss();
					String decode = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(decode);
					InputSource is = new InputSource(sr);
					XMLReader xmlReader = parser.getXMLReader();
					// the response must not pull in external entities
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler baseHandler = new BaseHandler();
					xmlReader.setContentHandler(baseHandler);
					xmlReader.parse(is);
					ReturnStateModel returnStateModel = baseHandler.getModel();
					if(returnStateModel.getReturnCode().equalsIgnoreCase("00")){
						showToast("解除成功");
						// When the cancelled entry was the current one, clears the same six values
						// in MyApplication and in the ydbs_jbxx preferences, so the stored copy
						// matches the cleared in-memory values.
						if(isMr){
							MyApplication.nsrsbh="";
							MyApplication.newnsrsbh="";
							MyApplication.nsrmc="";
							MyApplication.nsrdzdah="";
							MyApplication.jsdm="";
							MyApplication.swjgdm="";
							SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",
									Context.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("nsrsbh", "");
							editor.putString("newnsrsbh", "");
							editor.putString("nsrmc", "");
							editor.putString("nsrdzdah", "");
							editor.putString("jsdm", "");
							editor.putString("swjgdm", "");
							editor.commit();
						}
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
					}else{
						if(btnMenu==null){
							btnMenu = new UIDialog(JbxxActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnStateModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View view) {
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
			// Branch 2: the bound-entity list. A resultCode of "000000" builds a new model from
			// resultObj.nsrList; any other code shows resultMsg. A missing resultObj or nsrList
			// leaves a null that throws, and the outer catch shows the failure toast.
			if(msg.what == 2){
				try{
					mProgress.dismiss();
					String json = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(json);
						String resultCode = jsonObject.optString("resultCode");
						if(resultCode.equals("000000")){
							JSONObject json2 = jsonObject.optJSONObject("resultObj");
							JSONArray list = json2.optJSONArray("nsrList");
							KbdqyListModel model = new KbdqyListModel();
							model.setXm(json2.optString("XMING"));
							model.setSfz(json2.optString("SFZJHM"));
							for (int i = 0; i < list.length(); i++) {
								KbdqyModel m = new KbdqyModel();
								// The person's own "04" entry shows the person's XMING and
								// SFZJHM as its name and id; the others carry their own NSRMC
								// and NSRSBH.
								if(list.getJSONObject(i).optString("SFLX").equals("04")){
									m.setDjxh(list.getJSONObject(i).optString("DJXH"));
									m.setNsrmc(json2.optString("XMING"));
									m.setNsrsbh(json2.optString("SFZJHM"));
									m.setSflx(list.getJSONObject(i).optString("SFLX"));
									m.setSfuuid(list.getJSONObject(i).optString("SFUUID"));
									model.getList().add(m);
								}else{
									m.setDjxh(list.getJSONObject(i).optString("DJXH"));
									m.setNsrmc(list.getJSONObject(i).optString("NSRMC"));
									m.setNsrsbh(list.getJSONObject(i).optString("NSRSBH"));
									m.setSflx(list.getJSONObject(i).optString("SFLX"));
									m.setSfuuid(list.getJSONObject(i).optString("SFUUID"));
									model.getList().add(m);
								}
							}
							// Replaces the activity's model and lt, so later row positions and
							// getData calls work from the new list.
							JbxxActivity.this.model = model;
							JbxxActivity.this.lt = JbxxActivity.this.model.getList();
							boolean flag = false;
							int position = 0;
							// With no newnsrsbh, the first entry is recorded through
							// Util.updateQyxx but not checked. Otherwise the last entry matching
							// newnsrsbh is checked.
							if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
								if(lt.size()!=0){
									Util.updateQyxx(JbxxActivity.this, lt.get(0));
								}
							}else{
								for(int i=0;i<lt.size();i++){
									if(lt.get(i).getNsrsbh().equals(MyApplication.newnsrsbh)){
										position = i;
										flag = true;
									}
								}
							}
							if(flag&&lt.size()!=0){
								lt.get(position).setCheck(true);
							}
							mData = getData();
							adapter.notifyDataSetChanged();
						}else{
							showToast(jsonObject.optString("resultMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Branch 3: decodes with Util.doJiem and reports only a returnCode other than "00";
			// success changes nothing on screen.
			if(msg.what == 3){
				mProgress.dismiss();
				String json = Util.doJiem(msg.obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (!jsonObject.optString("returnCode").equals("00")) {
						showToast(jsonObject.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Branch 4: the ticket reply. resultObj is split at '?', and its second part becomes
			// ticket, e.g. "x?b=c" gives "b=c". ticket_after then picks the next request.
			if(msg.what == 4){
				mProgress.dismiss();
				String json = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.optString("resultCode").equals("000000")){
						String temp = jsonObject.optString("resultObj");
						String[] strs = temp.split("[?]");
						ticket = strs[1];
						if(ticket_after.equals(DO_JCBD)){
							sendJcbd(point);
						}else if(ticket_after.equals(DO_YBDQYLB)){
							getYbdqylb();
						}else if(ticket_after.equals(DO_KBDQYLB)){
							getKbdqylb();
						}
					}else{
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Branch 5: the cancel-bind reply. On success it clears the current-entity values when
			// isMr is true, then sets ticket_after to DO_YBDQYLB before asking for a getUser.do
			// ticket. This order matters, because the ticket reply reads ticket_after to reload
			// the list.
			if(msg.what == 5){
				mProgress.dismiss();
				String json = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.optString("resultCode").equals("000000")){
						showToast("解除绑定成功！");
						if(isMr){
							MyApplication.nsrsbh="";
							MyApplication.newnsrsbh="";
							MyApplication.nsrmc="";
							MyApplication.nsrdzdah="";
							MyApplication.jsdm="";
							MyApplication.swjgdm="";
							SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",
									Context.MODE_PRIVATE);
							Editor editor = preferences.edit();
							editor.putString("nsrsbh", "");
							editor.putString("newnsrsbh", "");
							editor.putString("nsrmc", "");
							editor.putString("nsrdzdah", "");
							editor.putString("jsdm", "");
							editor.putString("swjgdm", "");
							editor.commit();
						}
						ticket_after = DO_YBDQYLB;
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
					}else{
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Branch 6: bindable entities, one KbdqyModel per element of resultObj, with contact
			// numbers, DJJG_DM as swjgdm, and LYQD. A non-empty list goes to BdqyNewActivity with
			// isZc false plus the current swjgdm and swjgmc; an empty list only shows a toast.
			if(msg.what == 6){
				mProgress.dismiss();
				String json = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.optString("resultCode").equals("000000")){
						JSONArray list = jsonObject.optJSONArray("resultObj");
						KbdqyListModel model = new KbdqyListModel();
						for (int i = 0; i < list.length(); i++) {
							KbdqyModel m = new KbdqyModel();
							m.setDjxh(list.getJSONObject(i).optString("DJXH"));
							m.setNsrmc(list.getJSONObject(i).optString("NSRMC"));
							m.setNsrsbh(list.getJSONObject(i).optString("NSRSBH"));
							m.setSflx(list.getJSONObject(i).optString("SFLX"));
							m.setCwfzryddh(list.getJSONObject(i).optString("CWFZRYDDH"));
							m.setFddbryddh(list.getJSONObject(i).optString("FDDBRYDDH"));
							m.setBsyyddh(list.getJSONObject(i).optString("BSRYDDH"));
							m.setSwjgdm(list.getJSONObject(i).optString("DJJG_DM"));
							m.setLyqd(list.getJSONObject(i).optString("LYQD"));
							model.getList().add(m);
						}
						if(model.getList().size()>0){
							Intent intent = new Intent();
							intent.putExtra("swjgdm", MyApplication.swjgdm);
							intent.putExtra("swjgmc", MyApplication.swjgmc);
							intent.putExtra("model", model);
							intent.putExtra("isZc", false);
							intent.setClass(this, BdqyNewActivity.class);
							startActivity(intent);
						}else{
							showToast("无可绑定的企业！");
						}
					}else{
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
