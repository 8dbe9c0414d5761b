/*
 * Runs the phone-number login screen. It checks the account and password fields, asks the login
 * service for a ticket, and uses that ticket to fetch the user's taxpayer list. It then saves the
 * chosen taxpayer and user data into MyApplication and SharedPreferences and opens MainActivity.
 * Replies from the RestLoader and GetLoader requests arrive in handleMessage through a Handler
 * built for each request, and the ticket step leads into the list step there. QueryTask requests
 * report back through success_TaskDelegate. The ticket and userid fields carry state between these
 * callbacks, so the ticket reply must arrive before getYbdqylb can build its request.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.QybdHandler;
import com.zk.ydbsforhnsw.handler.QybdModel;
import com.zk.ydbsforhnsw.handler.QyxxModel;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DlzcActivity extends BaseActivity implements View.OnClickListener, BaseTask.TaskDelegate, Handler.Callback{

	private ImageView _back;
	private TextView _title;
	private EditText _qysh;
	private EditText  _dlmm;
	private Button _login;
	private CheckBox _isCheck;
	private TextView _wjmm;
	private LinearLayout _xzzc;
	/**
	 * Shown before each loader request and dismissed in the matching handleMessage branch.
	 */
	private ProgressDisplayer mProgress;
	private boolean doYzm=false;
	/**
	 * Replaced by a new Handler(this) on every request, so each reply is delivered to
	 * handleMessage on this activity.
	 */
	private Handler handler;
	/**
	 * One dialog shared by every prompt. Callers create it lazily and call reset before adding new
	 * content to it.
	 */
	private UIDialog btnMenu;
	
	private static final String TYPE_YZM="310";
	private static final int LOGIN_OUT_TIME = 0;
	public static final String LOGIN_ACTION = "com.way.action.LOGIN";
	
	/**
	 * Set from USER_ID in the query reply. It is only filled from the user list reply when it is
	 * still empty at that point.
	 */
	private String userid;
	
	/**
	 * Query part of the ticket URL returned by the login service. getYbdqylb appends it to the
	 * user request.
	 */
	private String ticket;
	/**
	 * Account passed in by the launching intent. When present, it takes priority over the
	 * remembered login in initDate.
	 */
	private String zh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dlzc);
		// Runs before initDate because initDate writes into the views found here.
		initView();
		mProgress = new ProgressDisplayer(this);
		
		try{
			zh=getIntent().getStringExtra("zh");
		}catch(Exception e){
			e.printStackTrace();
		}

		// Must follow the zh read, since zh decides whether remembered credentials are restored.
		initDate();
	
	
	}

	private void initView() {
		_back=(ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title=(TextView) findViewById(R.id.title);
		_title.setText("注册登录");
		
		_qysh=(EditText) findViewById(R.id.qysh);
		_dlmm=(EditText) findViewById(R.id.dlmm);
		_login=(Button) findViewById(R.id.login);
		_login.setOnClickListener(this);
		
		_isCheck=(CheckBox) findViewById(R.id.ischeck);
		
		_wjmm=(TextView) findViewById(R.id.wjmm);
		_wjmm.setOnClickListener(this);
		// Draws the forgot-password link underlined and antialiased. The zc label below gets the
		// same flags but no click listener.
		_wjmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		TextView _zc=(TextView) findViewById(R.id.zc);
		_zc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		_xzzc=(LinearLayout) findViewById(R.id.xzzc);
		_xzzc.setOnClickListener(this);
		
	}

	/**
	 * Fills the form and reflects the login state. It also runs on onRestart, so the form is
	 * refreshed whenever the screen comes back. The saved account and password are restored only
	 * when the ydkp_login flag rem is "1", and handleMessage writes that flag according to the
	 * checkbox.
	 */
	private void initDate() {
		if(TextUtils.isEmpty(zh)){
			SharedPreferences sp=getSharedPreferences("ydkp_login", MODE_PRIVATE);
			if(sp.getString("rem", "").equals("1") ){
				_qysh.setText(sp.getString("zh", ""));
				_dlmm.setText(sp.getString("mm", ""));
				_isCheck.setChecked(true);
			}else{
				_isCheck.setChecked(false);
			}
		}else{
			_qysh.setText(zh);
		}
		
		// Once MyApplication.isLogin is "1", the button stops responding and both fields are
		// locked. None of this is reversed here.
		if(MyApplication.isLogin.equals("1")){
			_login.setClickable(false);
			_login.setText("已登录");
			_login.setTextColor(Color.GRAY);
			_qysh.setEnabled(false);
			_dlmm.setEnabled(false);
		}
	}

	/**
	 * 发送登录报文
	 */
	private void sendLoginMsg(){
		// The account and password are trimmed before sending, unlike the sendYzmMsg request.
		JSONObject obj=new JSONObject();
		try {
			obj.put("type", "312");
			obj.put("zh", _qysh.getText().toString().trim());
			obj.put("pwd", _dlmm.getText().toString().trim());
			obj.put("yhlb", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		QueryModel model=new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname).setUrl(Constant.Param.REGIST.url).setJson(obj.toString());
		model.setType("312");;
		QueryTask queryTask=new QueryTask(this, "请稍等...", this);
		// Both QueryTask requests use task id 1, so success_TaskDelegate tells them apart by the
		// model type.
		queryTask.setTaskId(1);
		queryTask.run(model);
	}
	
	/**
	 * 发送验证码报文
	 */
	private void sendYzmMsg(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("type", TYPE_YZM);
			obj.put("sjhm", _qysh.getText().toString());
			obj.put("pwd", _dlmm.getText().toString());
			obj.put("yhlb", "3");
			obj.put("yzlx", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		QueryModel model=new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname).setUrl(Constant.Param.REGIST.url).setJson(obj.toString());
		model.setType(TYPE_YZM);;
		QueryTask queryTask=new QueryTask(this, "请稍等...", this);
		queryTask.setTaskId(1);
		queryTask.run(model);
	}
	
	/**
	 * 发送rest请求
	 * @param url
	 */
	private void getTicket(String url){
		// The password goes to RestLoader as a separate argument rather than in the query string.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + _qysh.getText().toString()+"&service="+url,"2",_dlmm.getText().toString());
	}
	
	/**
	 * 获取一般对企业关联列表
	 */
	private void getYbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The ticket string is placed straight after the question mark, so it has to be the full
		// query part taken in handleMessage.
		new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket,"3");
	}
	
	
	/**
	 * 获取查询纳税人认定状态报文参数
	 * @return
	 */
	private String getCxqyXml(){
		// Builds a gb2312-declared XML body whose only data is the qysh text inside head/sjhm.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><sjhm>"+_qysh.getText().toString()+"</sjhm></head></wap>";
	}
	
	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.login:
			// The account must parse as a number and be exactly 11 characters once trimmed. For
			// example, "13800000000" passes both checks, while "1380000000a" fails the parse. An
			// empty field also fails the parse, so the emptiness check below only ever catches an
			// empty password.
			boolean isSum=false;
			try{
				Double.parseDouble(_qysh.getText().toString().trim());
				isSum=true;
			}catch(Exception e){
			}
			if(!isSum){
				showToast("手机号码格式不正确!");
				break;
			}
			if(_qysh.getText().toString().trim().length()!=11){
				showToast("手机号格式不正确！");
				break;
			}
			if(TextUtils.isEmpty(_qysh.getText().toString())||TextUtils.isEmpty(_dlmm.getText().toString())){
				Toast.makeText(this, "手机号密码不能为空!", Toast.LENGTH_LONG).show();
				break;
			}
			// Both branches request the ticket for the same service. The only difference is that a
			// number other than MyApplication.sjh sets doYzm.
			if(!_qysh.getText().toString().trim().equals(MyApplication.sjh)){
				doYzm=true;
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
			}else{
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
			}
			break;
		case R.id.wjmm:
			Intent wjmm=new Intent();
			wjmm.putExtra("where", "wjmm");
			wjmm.setClass(this, GrzcActivity.class);
			startActivity(wjmm);
			break;
		case R.id.xzzc:
			Intent qyzc=new Intent();
			qyzc.putExtra("where", "qy");
			qyzc.setClass(this, GrzcActivity.class);
			startActivity(qyzc);
			break;
		default:
			break;
		}
	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		if(_taskId==1){
			QueryModel model=(QueryModel) _object;
			if(TYPE_YZM.equals(model.getType())){
				try {
					JSONObject jsonObject=new JSONObject(model.getBody());
					String returncode =jsonObject.getString("returncode");
					if("00".equalsIgnoreCase(returncode)){
						Intent intent=new Intent();
						intent.putExtra("sjh", _qysh.getText().toString());
						intent.putExtra("mm", _dlmm.getText().toString());
						intent.putExtra("userid", userid);
						intent.setClass(this, YzmjyActivity.class);
						startActivity(intent);
						
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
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
				try {
					JSONObject jsonObject=new JSONObject(model.getBody());
					String returncode =jsonObject.getString("returncode");
					if("00".equalsIgnoreCase(returncode)){
						JSONObject obj =new JSONObject(jsonObject.optString("fhnr"));
						userid=obj.optString("USER_ID");
						String xming=obj.optString("XMING");
						String sfzh=obj.optString("SFZJHM");
						if(TextUtils.isEmpty(xming)||TextUtils.isEmpty(sfzh)){
							if(btnMenu==null){
								btnMenu=new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							StringBuffer content=new StringBuffer();
								content.append("根据《海南省国家税务局关于推行实名办税的公告》,海南省国家税务局决定从2018年1月1日起，在APP上全面推行实名认证，现就有关事项通知如下：\n");
								content.append("实名认证是对老用户（包括办税人、财务负责人、法人）身份确认的制度。实名认证的内容包括：办税人员的姓名、身份证号、人像信息等。老用户在登录APP时，通过扫脸比对，确认其身份后，才能办理涉税事项。");
						
							btnMenu.addTextView(content.toString());
							btnMenu.addButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
									SharedPreferences sp=getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
									SharedPreferences.Editor editor=sp.edit();
									// The password is saved through Util.encodeBase64 before
									// YzmActivity opens, and olduser=true tells that screen which
									// path it came from.
									editor.putString("mm", Util.encodeBase64(_dlmm.getText().toString()));
									editor.commit();
									Intent intent=new Intent();
									intent.setClass(DlzcActivity.this, YzmActivity.class);
									intent.putExtra("olduser", true);
									intent.putExtra("sjh", _qysh.getText().toString());
									intent.putExtra("userid", userid);
									startActivity(intent);
								}
							});
							btnMenu.addCancelButton();
							btnMenu.show();
						}else{
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						}
												
	
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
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
	 * Task failures get no handling on this screen.
	 */
	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {
	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {
	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		initDate();

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the field changes, not zh. A later onRestart therefore runs initDate with the value
		// read in onCreate.
		_qysh.setText(intent.getStringExtra("zh"));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages are handled only when arg1 is 1, and the method always returns false.
		if(msg.arg1==1){
			if(msg.what==1){
				
				try {
					mProgress.dismiss();
					// The reply is decoded with Util.doJiem and then parsed as XML by QybdHandler.
					String xml=Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);  
					XMLReader xr = saxParser.getXMLReader();

					QybdHandler handler = new QybdHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
						
					QybdModel model=handler.getModel();
					if(model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")){
						List<QyxxModel> lt=model.getList();
						// A taxpayer is picked only while MyApplication.newnsrsbh is empty. The
						// loop does not stop at a match, so if several entries equal the stored
						// oldnsrsbh, the last one applied wins. If nothing matches, the first
						// entry is used, and an empty list stores nothing.
						if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
							boolean have=false;
							for(int i=0;i<lt.size();i++){
								SharedPreferences sp=getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
								//先查询是否有上次登录的纳税人识别号，有则获取登录缓存信息
								String oldnsrsbh=sp.getString("oldnsrsbh", "");
								if(oldnsrsbh.equals(lt.get(i).getNsrsbh())){
									Util.updateYhxx(this, lt.get(i));
									have=true;
								}
							}
							if(have==false){
								if(lt.size()!=0){
									Util.updateYhxx(this, lt.get(0));
								}
								
							}
							
						}

					}else{
						// A non-"00" return code still applies the first entry and still opens
						// MainActivity.
						List<QyxxModel> lt=model.getList();
						if(TextUtils.isEmpty(MyApplication.newnsrsbh)){
							if(lt.size()!=0){
								Util.updateYhxx(this, lt.get(0));
							}
						}
						
					}
					Intent intent =new Intent();
					intent.setClass(DlzcActivity.this,
							MainActivity.class);
					startActivity(intent);
				
					
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what==2){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject obj=new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						String result=obj.optString("resultObj");
						// Keeps the text after the first question mark. For example, a resultObj
						// of "x?ticket=abc" gives "ticket=abc". Parts after any later question
						// mark are dropped.
						ticket=result.split("[?]")[1];
							
						//获取易办登企业列表				
						getYbdqylb();
					}else{
						showToast(obj.optString("resultMsg"));						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what==3){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject obj=new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						JSONObject json=obj.optJSONObject("resultObj");
						JSONArray array=json.optJSONArray("nsrList");
						KbdqyListModel list =new KbdqyListModel();
						list.setXm(json.optString("XMING"));
						list.setSfz(json.optString("SFZJHM"));
						// With a single entry, the name and ID number come from the top-level
						// XMING and SFZJHM rather than the entry, and no SWJG_DM is set. With
						// several entries, the first whose SFLX is not "04" is stored and the loop
						// stops; for example, entries with SFLX 04, 01, 03 store the second one.
						// With no entries, nothing is stored, but the login still completes.
						if(array.length()==1){
							KbdqyModel model=new KbdqyModel();
							JSONObject object=array.getJSONObject(0);
							model.setDjxh(array.getJSONObject(0).optString("DJXH"));
							model.setNsrmc(json.optString("XMING"));
							model.setNsrsbh(json.optString("SFZJHM"));
							model.setSflx(array.getJSONObject(0).optString("SFLX"));
							model.setSfuuid(array.getJSONObject(0).optString("SFUUID"));
							Util.updateQyxx(this, model);
						}else if(array.length()>1){
							for(int i=0;i<array.length();i++){
								if(!array.getJSONObject(i).optString("SFLX").equals("04")){
									KbdqyModel model=new KbdqyModel();
									JSONObject object=array.getJSONObject(i);
									model.setDjxh(array.getJSONObject(i).optString("DJXH"));
									model.setNsrmc(array.getJSONObject(i).optString("NSRMC"));
									model.setNsrsbh(array.getJSONObject(i).optString("NSRSBH"));
									model.setSflx(array.getJSONObject(i).optString("SFLX"));
									model.setSfuuid(array.getJSONObject(i).optString("SFUUID"));
									model.setSwjgdm(array.getJSONObject(i).optString("SWJG_DM"));
									Util.updateQyxx(this, model);
									break;
								}
							}
						}
						showToast("登陆成功！");
						//将用户信息存储在APP全局变量
						MyApplication.isLogin="1";
						// Prefers the userid already set by the query reply and falls back to
						// USER_ID from this response.
						if(TextUtils.isEmpty(userid)){
							userid=json.optString("USER_ID");
						}
						MyApplication.userid=userid;
						MyApplication.sjh=_qysh.getText().toString();
						MyApplication.xingm=json.optString("XMING");
						MyApplication.sfz=json.optString("SFZJHM");
						MyApplication.mm=_dlmm.getText().toString();
						
						SharedPreferences sp =getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor =sp.edit();
						editor.putString("login", "1");
						editor.putString("userid", userid);
						// In ydbs_jbxx the password, name and ID number pass through
						// Util.encodeBase64, while the phone number is stored as typed.
						editor.putString("mm", Util.encodeBase64(_dlmm.getText().toString()));
						editor.putString("sjh", _qysh.getText().toString());
						editor.putString("xm", Util.encodeBase64(json.optString("XMING")));
						editor.putString("sfz", Util.encodeBase64(json.optString("SFZJHM")));
						editor.commit();
						
						// This block writes the values that initDate restores. An unchecked box
						// clears the saved account and password, and rem becomes "0".
						if(_isCheck.isChecked()){
							SharedPreferences sp1 =getSharedPreferences("ydkp_login", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor1 =sp1.edit();
							editor1.putString("rem", "1");
							
							editor1.putString("zh",_qysh.getText().toString());
							editor1.putString("mm", _dlmm.getText().toString());
							editor1.commit();
						
						}else{
							SharedPreferences sp1 =getSharedPreferences("ydkp_login", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor1 =sp1.edit();
							editor1.putString("rem", "0");
							editor1.putString("zh", "");
							editor1.putString("mm", "");
							editor1.commit();
						}
						
						Intent intent =new Intent();
						intent.setClass(DlzcActivity.this,
								MainActivity.class);
						startActivity(intent);
						
					}else{
						showToast(obj.optString("resultMsg"));						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

		}
		
		
		return false;
	}

	
}
