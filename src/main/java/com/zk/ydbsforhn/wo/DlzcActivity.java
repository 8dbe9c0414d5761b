/*
 * Signs a user in by phone number and password, then loads the linked taxpayer records before
 * opening MainActivity. A login tap validates the number and calls getTicket; handleMessage's what
 * 2 branch takes a ticket from the reply and calls getYbdqylb, whose reply is handled in the what
 * 3 branch and saved to MyApplication and to the "ydbs_jbxx" and "ydkp_login" preferences. The
 * QueryTask path (sendLoginMsg, sendYzmMsg) reports to success_TaskDelegate, which tells the two
 * requests apart by type and either opens a verification screen or goes on to getTicket. mHandler,
 * ticket and userid carry state between these steps.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.QybdHandler;
import com.zk.ydbsforhn.handler.QybdModel;
import com.zk.ydbsforhn.handler.QyxxModel;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

/**
 * Acts as its own click listener, QueryTask delegate and Handler callback, so every user action
 * and every reply lands back in this one instance.
 */
public class DlzcActivity extends BaseActivity implements View.OnClickListener, BaseTask.TaskDelegate, Handler.Callback{
	public static final String LOGIN_ACTION = "com.way.action.LOGIN";
	/**
	 * Request type of sendYzmMsg; success_TaskDelegate compares a finished QueryModel's type with
	 * it, and any other type is treated as a login reply.
	 */
	private static final String TYPE_YZM = "310";
	
	private TextView _title;
	private ImageView _back;
	
	private CheckBox _isCheck;
	private Button _login;
	private EditText _qysh,_dlmm;
	private TextView _wjmm;
	private LinearLayout _xzzc;
	private boolean doYzm = false;
	private ProgressDisplayer mProgress;
	/**
	 * zh is the account passed in by the launching intent; ticket is cut from the what 2 reply and
	 * appended to the user lookup URL; userid comes from the login reply or, if that left it
	 * empty, from the lookup reply.
	 */
	private String zh,ticket,userid;
	/**
	 * Recreated on every getTicket or getYbdqylb call and handed to the loader, so results come
	 * back through handleMessage.
	 */
	private Handler mHandler;
	/**
	 * Created on first need and reset before each use, so one dialog instance serves every prompt
	 * on this screen.
	 */
	private UIDialog btnMenu;
	/**
	 * The account extra is read before initDate because a non-empty zh makes initDate skip the
	 * remembered credentials.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dlzc);
		initView();
		mProgress = new ProgressDisplayer(this);
		try {
			zh = getIntent().getStringExtra("zh");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initDate();
		
	}
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("注册登录");
		_qysh = (EditText) findViewById(R.id.qysh);
		_dlmm = (EditText) findViewById(R.id.dlmm);
		_login = (Button) findViewById(R.id.login);
		_login.setOnClickListener(this);
		_isCheck = (CheckBox) findViewById(R.id.ischeck);
		_wjmm = (TextView) findViewById(R.id.wjmm);
		_wjmm.setOnClickListener(this);
		_wjmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		TextView zc = (TextView) findViewById(R.id.zc);
		zc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		_xzzc = (LinearLayout) findViewById(R.id.xzzc);
		_xzzc.setOnClickListener(this);
	}
	/**
	 * An account passed in wins; otherwise, when "ydkp_login" holds rem "1", the saved account and
	 * password are restored and the box ticked. When MyApplication.isLogin is "1" the button and
	 * both fields are disabled so no second login can start.
	 */
	private void initDate(){
		if(TextUtils.isEmpty(zh)){
			SharedPreferences prefs = getSharedPreferences("ydkp_login", MODE_PRIVATE);
			String rem = prefs.getString("rem", "");
			if(rem.equals("1")){
				_qysh.setText(prefs.getString("zh", ""));
				_dlmm.setText(prefs.getString("mm", ""));
				_isCheck.setChecked(true);
			}else{
				_isCheck.setChecked(false);
			}
		}else{
			_qysh.setText(zh);
		}
		if(MyApplication.isLogin.equals("1")){
			_login.setClickable(false);
			_login.setText("已登录");
			_login.setTextColor(Color.GRAY);
			_qysh.setEnabled(false);
			_dlmm.setEnabled(false);
		}
	}
	
	/**
	 * Builds the type 312 request from the trimmed account and password and runs it as task 1; the
	 * type set on QueryModel is what success_TaskDelegate reads to treat the reply as a login
	 * reply.
	 */
	private void sendLoginMsg() {
		JSONObject dataObj=new JSONObject();
		try {
			dataObj.put("type", "312");
			dataObj.put("zh", _qysh.getText().toString().trim());
			dataObj.put("pwd", _dlmm.getText().toString().trim());
			dataObj.put("yhlb", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryModel queryModel = new QueryModel();
		queryModel.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname).setUrl(Constant.Param.REGIST.url).setJson(dataObj.toString());
		queryModel.setType("312");
		QueryTask task = new QueryTask(this, "请稍等...", this);
		task.setTaskId(1);
		task.run(queryModel);
		
	}
	/**
	 * Same request shape as sendLoginMsg but type 310, with the untrimmed phone text as sjhm and
	 * yzlx "2"; its reply is routed by TYPE_YZM.
	 */
	private void sendYzmMsg() {
		JSONObject dataObj=new JSONObject();
		try {
			dataObj.put("type", "310");
			dataObj.put("sjhm", _qysh.getText().toString());
			dataObj.put("pwd", _dlmm.getText().toString());
			dataObj.put("yhlb", "3");
			dataObj.put("yzlx", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryModel queryModel = new QueryModel();
		queryModel.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname).setUrl(Constant.Param.REGIST.url).setJson(dataObj.toString());
		queryModel.setType("310");
		QueryTask task = new QueryTask(this, "请稍等...", this);
		task.setTaskId(1);
		task.run(queryModel);
		
	}
	
	/**
	 * Shows the progress dialog, which handleMessage dismisses, and asks for a ticket for the
	 * given service using the typed account and password; the reply is parsed in the what 2
	 * branch.
	 */
	private void getTicket(String service) {
		mProgress.progress("请稍等...", true);
		mHandler = new Handler(this);
		RestLoader loader = new RestLoader(mHandler);
		loader.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ _qysh.getText().toString() + "&service="+service,
				"2", _dlmm.getText().toString());
	}
	/**
	 * Needs ticket to be set by the what 2 branch first, since it is appended after the "?" of the
	 * lookup URL; the reply is parsed in the what 3 branch.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		mHandler = new Handler(this);
		GetLoader loader = new GetLoader(mHandler);
		loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
				 + ticket,
		"3");
	}
	/**
	 * Returns an XML envelope with a gb2312 declaration carrying the typed phone number as sjhm.
	 */
	private String getCxqyXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
					+ "<wap><head><sjhm>" +_qysh.getText().toString()+ "</sjhm>"
					+ "</head></wap>";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.login:
			
			// The trimmed number must parse as a double and be exactly 11 characters:
			// "13800000000" passes, "1380000000" fails the length check and "138-0000000" fails
			// the parse.
			boolean ly = false;
			try {
				double a = Double.parseDouble(_qysh.getText().toString().trim());
				ly = true;
			} catch (Exception e) {
				
			}
			if(ly==false){
				showToast("手机号码格式不正确!");
				break;
			}
			
			if(_qysh.getText().toString().trim().length()!=11){
				showToast("手机号格式不正确！");
				break;
			}
			// Emptiness is checked on the untrimmed text; when both fields hold something the
			// ticket request starts the same way whether or not the number equals
			// MyApplication.sjh.
			if(!TextUtils.isEmpty(_qysh.getText().toString())&&!TextUtils.isEmpty(_dlmm.getText().toString())){
				if(!_qysh.getText().toString().trim().equals(MyApplication.sjh)){
					doYzm = true;
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
					
				}else{
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				}
			}else{
				Toast.makeText(DlzcActivity.this, "手机号密码不能为空!", Toast.LENGTH_LONG).show();
			}
			
			break;
		// Both links open GrzcActivity and differ only in the "where" extra passed, "wjmm" or
		// "qy".
		case R.id.wjmm:
			Intent wjmm = new Intent();
			wjmm.putExtra("where", "wjmm");
			wjmm.setClass(this, GrzcActivity.class);
			startActivity(wjmm);
			break;
		case R.id.xzzc:
			Intent grzc = new Intent();
			grzc.putExtra("where", "qy");
			grzc.setClass(this, GrzcActivity.class);
			startActivity(grzc);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Only task 1 is handled, the id both QueryTask senders use. A 310 reply with returncode "00"
	 * opens YzmjyActivity with the number, password and current userid; any other code shows
	 * returnmessage in the dialog. JSON errors are only logged.
	 */
	@Override
	public void success_TaskDelegate(int taskId, Object object) {
		if (taskId == 1) {
			QueryModel model = (QueryModel) object;
			if (TYPE_YZM.equals(model.getType())) {
				
				try {
					JSONObject jsonObject = new JSONObject(model.getBody());					
					if ("00".equalsIgnoreCase(jsonObject.getString("returncode"))) {
						
						Intent yzm = new Intent();
						yzm.putExtra("sjh", _qysh.getText().toString());
						yzm.putExtra("mm", _dlmm.getText().toString());
						yzm.putExtra("userid", userid);
						yzm.setClass(this, YzmjyActivity.class);
						startActivity(yzm);
					}else{
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(jsonObject.getString("returnmessage")+"!");

						btnMenu.addButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Login reply: on "00" the fhnr field is itself a JSON string, parsed a second
				// time to read USER_ID, name and ID number.
				try {
					JSONObject jsonObject = new JSONObject(model.getBody());
					if ("00".equalsIgnoreCase(jsonObject.getString("returncode"))) {
						JSONObject retobj = new JSONObject(jsonObject.optString("fhnr"));
						userid = retobj.optString("USER_ID");
						String xm = retobj.optString("XMING");
						String sfz = retobj.optString("SFZJHM");
						// A missing name or ID number halts the login: the dialog's confirm button
						// saves the Base64 password to "ydbs_jbxx" and opens YzmActivity with
						// olduser true, while cancel only closes. With both present, login goes on
						// through getTicket.
						if(TextUtils.isEmpty(xm)||TextUtils.isEmpty(sfz)){
							if(btnMenu==null){
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("根据《海南省国家税务局关于推行实名办税的公告》," +
									"海南省国家税务局决定从2018年1月1日起，在APP上全面推行实名认证，现就有关事项通知如下：\n" +
									"实名认证是对老用户（包括办税人、财务负责人、法人）身份确认的制度。实名认证的内容包括：办税人员的姓名、身份证号、人像信息等。" +
									"老用户在登录APP时，通过扫脸比对，确认其身份后，才能办理涉税事项。");

							btnMenu.addButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
									SharedPreferences prefs = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE); 
									SharedPreferences.Editor ed = prefs.edit();
									ed.putString("mm", Util.encodeBase64(_dlmm.getText().toString()));
									ed.commit();
									Intent yzm = new Intent();
									yzm.setClass(DlzcActivity.this, YzmActivity.class);
									yzm.putExtra("olduser", true);
									yzm.putExtra("sjh", _qysh.getText().toString());
									yzm.putExtra("userid", userid);
									startActivity(yzm);
								}
							});
							btnMenu.addCancelButton();
							btnMenu.show();
						}else{
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						}
					}else{
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(jsonObject.getString("returnmessage")+"!");

						btnMenu.addButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}
	}
	
	/**
	 * Failures and the pre-execute notice are ignored; nothing in this class reacts to them.
	 */
	@Override
	public void appFaild_TaskDelegate(int taskId, Object object) {
		
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object object) {
		
	}
	@Override
	public void onPreExecute_TaskDelegate(int taskId) {
		
	}
	
	/**
	 * Re-runs initDate so the remembered credentials and the logged-in lock reflect changes made
	 * while another screen was on top.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initDate();
	}
	/**
	 * Only the account field is replaced; a new intent without a zh extra leaves it empty.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_qysh.setText(intent.getStringExtra("zh"));
	}
	/**
	 * Only messages with arg1 1 are handled, and what selects the stage; the method always returns
	 * false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.arg1==1){
			if(msg.what==1){
		    	// Decodes the payload with Util.doJiem and SAX-parses it with QybdHandler. When
		    	// MyApplication.newnsrsbh is empty, a "00" result updates every entry whose
		    	// taxpayer number equals the stored oldnsrsbh and falls back to the first entry if
		    	// none match; any other result takes the first entry; an empty list stores
		    	// nothing. MainActivity opens whenever parsing succeeds, and any exception shows a
		    	// connection failure toast.
		    	try {
		    		mProgress.dismiss();
					String tmp = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();	
					 SAXParser parser = factory.newSAXParser();
					 
					 StringReader sr = new StringReader(tmp); 
					 org.xml.sax.InputSource is = new org.xml.sax.InputSource(sr); 
					 XMLReader reader = parser.getXMLReader();
					 QybdHandler dh = new QybdHandler();
					 
					 reader.setContentHandler(dh); 
					 reader.parse(is);
					 QybdModel model = dh.getModel();
					 
					 if(model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")){
						 List<QyxxModel> list = model.getList();
						 if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
							 boolean isoldnsrsbh = false;
							 for (int i = 0; i < list.size(); i++) {
								SharedPreferences prefs = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
								String oldnsrsbh = prefs.getString("oldnsrsbh", "");
								if(oldnsrsbh.equals(list.get(i).getNsrsbh())){
									Util.updateYhxx(this,list.get(i));
									isoldnsrsbh =true;
								}
							}
							 if(isoldnsrsbh==false&&list.size()!=0){
								 Util.updateYhxx(this,list.get(0));
							 }
						 }
					}else{
						List<QyxxModel> list = model.getList();
						if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
							if(list.size()!=0){
								Util.updateYhxx(this,list.get(0));
							 }
						}
					}
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}	

			// Ticket reply: on "000000" resultObj is split at "?" and the second piece becomes
			// ticket, so "x?t=1" gives "t=1". Other codes show resultMsg.
			if (msg.what == 2) {
				mProgress.dismiss();
				String response = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optString("resultCode").equals("000000")) {
						String res = jsonObject.optString("resultObj");
						String[] r = res.split("[?]");
						ticket = r[1];
						getYbdqylb();
					} else {
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			// User lookup reply. With one taxpayer entry, the person's name and ID number are used
			// as taxpayer name and number; with several, only the first entry whose SFLX is not
			// "04" is stored, including SWJG_DM; with none, or all "04", no taxpayer record is
			// written but login still completes.
			if (msg.what == 3) {
				mProgress.dismiss();
				String response = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optString("resultCode").equals("000000")) {
						JSONObject resultObj = jsonObject.optJSONObject("resultObj");
						JSONArray nsrList = resultObj.optJSONArray("nsrList");
						KbdqyListModel kbdqyListModel = new KbdqyListModel();
						kbdqyListModel.setXm(resultObj.optString("XMING"));
						kbdqyListModel.setSfz(resultObj.optString("SFZJHM"));
						if(nsrList.length()==1){
							KbdqyModel kbdqyModel = new KbdqyModel();
							JSONObject  nsr = nsrList.getJSONObject(0);
							kbdqyModel.setDjxh(nsrList.getJSONObject(0).optString("DJXH"));
							kbdqyModel.setNsrmc(resultObj.optString("XMING"));
							kbdqyModel.setNsrsbh(resultObj.optString("SFZJHM"));
							kbdqyModel.setSflx(nsrList.getJSONObject(0).optString("SFLX"));
							kbdqyModel.setSfuuid(nsrList.getJSONObject(0).optString("SFUUID"));
							Util.updateQyxx(this,kbdqyModel);
						}else if(nsrList.length()>1){
							for (int i = 0; i < nsrList.length(); i++) {
								if(!nsrList.getJSONObject(i).optString("SFLX").equals("04")){
									KbdqyModel kbdqyModel = new KbdqyModel();
									JSONObject  nsr = nsrList.getJSONObject(i);
									kbdqyModel.setDjxh(nsrList.getJSONObject(i).optString("DJXH"));
									kbdqyModel.setNsrmc(nsrList.getJSONObject(i).optString("NSRMC"));
									kbdqyModel.setNsrsbh(nsrList.getJSONObject(i).optString("NSRSBH"));
									kbdqyModel.setSflx(nsrList.getJSONObject(i).optString("SFLX"));
									kbdqyModel.setSfuuid(nsrList.getJSONObject(i).optString("SFUUID"));
									kbdqyModel.setSwjgdm(nsrList.getJSONObject(i).optString("SWJG_DM"));
									Util.updateQyxx(this,kbdqyModel);
									break;
								}
							}
						}
						// Marks the session logged in and copies the user into MyApplication; a
						// userid from the login reply is kept, and the lookup's USER_ID is used
						// only when none was set.
						showToast("登陆成功！");
						MyApplication.isLogin = "1";
						if(TextUtils.isEmpty(userid)){
							userid = resultObj.optString("USER_ID");
						}
						MyApplication.userid = userid;
						MyApplication.sjh = _qysh.getText().toString();
						MyApplication.xingm = resultObj.optString("XMING");
						MyApplication.sfz = resultObj.optString("SFZJHM");
						MyApplication.mm = _dlmm.getText().toString();
						// Password, name and ID number go into "ydbs_jbxx" Base64-encoded. The
						// "ydkp_login" entries read by initDate are written or cleared by the
						// checkbox, so unticking it drops a remembered account.
						SharedPreferences prefs = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE); 
						SharedPreferences.Editor ed = prefs.edit();
						ed.putString("login", "1");
						ed.putString("userid", userid);
						ed.putString("mm", Util.encodeBase64(_dlmm.getText().toString()));
						ed.putString("sjh", _qysh.getText().toString());
						ed.putString("xm", Util.encodeBase64(resultObj.optString("XMING")));
						ed.putString("sfz", Util.encodeBase64(resultObj.optString("SFZJHM")));
						ed.commit();
						if(_isCheck.isChecked()){
							SharedPreferences.Editor ed2 = getSharedPreferences("ydkp_login", MODE_PRIVATE).edit();
							ed2.putString("rem", "1");
							ed2.putString("zh", _qysh.getText().toString());
							ed2.putString("mm", _dlmm.getText().toString());
			                ed2.commit();
						}else{
							SharedPreferences.Editor ed2 = getSharedPreferences("ydkp_login", MODE_PRIVATE).edit();
							ed2.putString("rem", "0");
							ed2.putString("zh", "");
							ed2.putString("mm", "");
			                ed2.commit();
						}
						Intent succ = new Intent();
						succ.setClass(DlzcActivity.this, MainActivity.class);
						startActivity(succ);
					} else {
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}
    private static final int LOGIN_OUT_TIME = 0;
}
