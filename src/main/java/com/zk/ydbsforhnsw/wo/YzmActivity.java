package com.zk.ydbsforhnsw.wo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.QybdHandler;
import com.zk.ydbsforhnsw.handler.QybdModel;
import com.zk.ydbsforhnsw.handler.QyxxModel;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.PostLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RSAUtil;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class YzmActivity extends BaseActivity implements View.OnClickListener,
		BaseTask.TaskDelegate,Handler.Callback{
	private ImageView _back;
	private TextView _title;
	private EditText _yzm;
	private EditText _mm;
	private EditText _qrmm;
	private EditText _xm;
	private EditText _sfz;
	private EditText _nc;
	private Button _sure;
	private LinearLayout _step3;
	private LinearLayout _step4;
	private UIDialog btnMenu;
	/**
	 * True when launched with the "isZc" extra. It selects the password-reset path: name and ID
	 * sections are hidden, the password and phone are RSA-encrypted, and type 314 is sent.
	 */
	private boolean wjmm;
	/**
	 * Phone number from the launch intent. It is the account in every request and is passed on to
	 * the next screen.
	 */
	private String sjh;
	/**
	 * Existing-user mode. The step and user layouts are hidden, and confirm leads to face
	 * verification followed by a register update instead of submit.
	 */
	private boolean olduser;
	private String userid;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private String params;
	/**
	 * Set from replies 2 and 4 and read by cxsmrzJg. If neither reply has arrived, string
	 * concatenation puts "null" into the query.
	 */
	private String bizNO;
	private String certifyUrl;
	/**
	 * Taken from reply 5 and sent with the update-register POST in gxzcxx.
	 */
	private String ticket;
	private String merchantID;
	private String sign;
	/**
	 * The chosen code is sent both as the QueryModel type and as the JSON "type" field; submit
	 * uses 314 in reset mode and 302 otherwise.
	 */
	private static final String TYPE_REGISTER = "302";
	private static final String TYPE_LOGIN = "305";
	private static final String TYPE_LOGIN_NEW = "314";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yzm);
		mProgress = new ProgressDisplayer(YzmActivity.this);
		initView();
		Intent intent=getIntent();
		wjmm=intent.getBooleanExtra("isZc", false);
		sjh=intent.getStringExtra("sjh");
		olduser=intent.getBooleanExtra("olduser", false);
		// Steps 3 and 4 are shown by default; reset mode hides them again together with the
		// identity block.
		_step3.setVisibility(View.VISIBLE);
		_step4.setVisibility(View.VISIBLE);
		_sure.setText("下一步");
		if (wjmm) {
			_mm.setHint("点击输入新密码");
			_step3.setVisibility(View.GONE);
			_step4.setVisibility(View.GONE);
			_sure.setText("确    定");
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_sfxx);
			ll.setVisibility(View.GONE);
		}
		if (olduser) {
			// userid is read only in old-user mode and is used only by gxzcxx and the screen
			// opened after reply 6.
			userid=intent.getStringExtra("userid");
			LinearLayout ll = (LinearLayout) findViewById(R.id.ll_step);
			ll.setVisibility(View.GONE);
			LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_user);
			ll2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the intent that brought the activity back.
		setIntent(intent);
		Uri uri = intent.getData();
		// Each new intent delivered to this activity queries the verification result, using the
		// bizNO saved earlier.
		cxsmrzJg();
	}
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		if (olduser) {
			_title.setText("实名认证");
		} else {
			_title.setText("验证码");
		}
		_step3 = (LinearLayout) findViewById(R.id.step3);
		_step4 = (LinearLayout) findViewById(R.id.step4);
		_yzm = (EditText) findViewById(R.id.yzm);
		_mm = (EditText) findViewById(R.id.mm);
		_qrmm = (EditText) findViewById(R.id.qrmm);
		_xm = (EditText) findViewById(R.id.xm);
		_sfz = (EditText) findViewById(R.id.sfz);
		_nc = (EditText) findViewById(R.id.nc);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}
	// 提交
	private void submit(String phone, String code) {
		// If building the JSON throws, params stays empty and the query is still sent with an
		// empty body.
		String params = "";
		try {
			params = buildQueryJsonStr(code, phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryModel qm = new QueryModel();
		qm.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url)
				.setJson(params);
		if (wjmm) {
			qm.setType(TYPE_LOGIN_NEW);
		}else {
			qm.setType(TYPE_REGISTER);
		}
		String text = "请稍等...";
		QueryTask qt = new QueryTask(YzmActivity.this, text,
				YzmActivity.this);
		qt.run(qm);
	}
	// query参数
	private String buildQueryJsonStr(String zcm, String phoneNumber) throws JSONException {
		// getDeviceId can throw without the phone permission; the catch leaves imsi as "". If it
		// returns null, JSONObject.put drops the "sjxx1" key.
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imsi = "";
		try {
			imsi = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject obj = new JSONObject();
		if (wjmm) {
			obj.put("type", TYPE_LOGIN_NEW);
			String pwd = "";
			String zh = "";
			try {
				// Reset mode sends the password and phone RSA-encrypted with
				// MyApplication.privatekey. If encryption fails they stay "" and are sent empty;
				// registration sends both in plain text.
				pwd = RSAUtil.encryptByPublicKey(_mm.getText().toString(),MyApplication.privatekey);
				zh = RSAUtil.encryptByPublicKey(phoneNumber,MyApplication.privatekey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			obj.put("pwd", pwd);
			obj.put("sjhm", zh);
		} else {
			obj.put("type", TYPE_REGISTER);
			obj.put("nc", _nc.getText().toString());
			obj.put("user_type", "02");
			obj.put("lyqd_dm", "app_android");
			obj.put("xm", _xm.getText().toString());// 姓名
			obj.put("zjhm", _sfz.getText().toString());// 身份证号码
			obj.put("pwd", _mm.getText().toString());// 密码
			obj.put("sjhm", phoneNumber);// 手机号码
		}
		// These fields are added in both modes, after the mode-specific ones.
		obj.put("zcm", zcm);// 验证码
		obj.put("sjxx1", imsi);// 手机串号
		obj.put("sjxx2", "");
		obj.put("yhlb", "3");
		return obj.toString();
	}
	// json解析
	private void parsing(JSONObject obj) {
		// Posts the face-verification result JSON; the reply arrives as what 3.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute("https://portal.example/zjgfdzswj/Yybs/appSmrzResult.do", obj.toString(),
						"3");
	}
	//查询签约
	private void sendCxqy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getCxqyXml();
		// The XML body is transformed by Util.doJiam under the service name; the reply, what 1, is
		// reversed with Util.doJiem.
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.cxqy", xml), "1");
	}
	//查询实名认证结果
	private void cxsmrzJg(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// GET keyed by the bizNO from reply 2 or 4; the reply is handled as what 9.
		new GetLoader(handler).execute("https://portal.example/zjgfdzswj/Yybs/validateSmrz.do?bizNo="
				+ bizNO,"9");
	}
	// 签约xml
	private String getCxqyXml() {
		// The phone number goes into the head element as is, with no escaping.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>"
				+ "<sjhm>"
				+ sjh
				+ "</sjhm>"
				+ "</head></wap>";
	}
	//获取zfburl
	private void getZfbUrl(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("xm", _xm.getText().toString());
			obj.put("sfzhm", _sfz.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Reply 2 returns bizNo and certifyUrl, and handleMessage then opens the URL through
		// doVerify.
		new AsyncLoader(handler).execute("https://portal.example/zjgfdzswj/Yybs/smrzUrl.do", obj.toString(), "2");
	}
	//获取zfb 身份验证开始接口传入的biz_no
	private void getZfbBizNo(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("xm", _xm.getText().toString());
			obj.put("sfzhm", _sfz.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Reply 4 only stores bizNO and certifyUrl; it starts nothing.
		new AsyncLoader(handler).execute("https://portal.example/zjgfdzswj/Yybs/smrzFaceSDK.do", obj.toString(), "4");
	}
	//获取ticket
	private void getTicket(String url){
		handler = new Handler(this);
		// No progress dialog is shown here. The entered password goes to RestLoader as the third
		// argument, and the reply is what 5.
		new RestLoader(handler).execute("https://portal.example/zjgfdzswj/Login/encodelogin.do?userName="+sjh+"&service="+url,"5",_mm.getText().toString());
	}
	//更新注册信息
	private void gxzcxx(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("user_id", userid);
			obj.put("xming", _xm.getText().toString());
			obj.put("sfzjhm", _sfz.getText().toString());
			obj.put("sjhm", sjh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler = new Handler(this);
		// The ticket from reply 5 goes with the POST; the reply is what 6.
		new PostLoader(handler).execute("https://portal.example/zjgfdzswj/register/updateRegister.do",obj.toString(), "6",ticket);
	}
	
	//判断是否安装支付宝
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action,
				PackageManager.GET_RESOLVED_FILTER);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
	//调用支付宝完成实名认证
	private void doVerify(String url) {
		if (hasApplication()) {
			Intent action = new Intent(Intent.ACTION_VIEW);
			StringBuilder builder = new StringBuilder();
			builder.append("alipays://platformapi/startapp?");
			builder.append("appId=20000067&url=");
			// The certify URL is URL-encoded so its own '&' and '=' stay inside the url parameter.
			builder.append(URLEncoder.encode(url));
			action.setData(Uri.parse(builder.toString()));
			startActivity(action);
		} else {
			// Without a handler for the scheme, the user may open the download page in a browser
			// instead.
			new AlertDialog.Builder(YzmActivity.this)
					.setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent action = new Intent(
											Intent.ACTION_VIEW);
									action.setData(Uri
											.parse("https://m.alipay.com"));
									startActivity(action);
								}
							})
					.setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.sure:
			// Repeated taps within Util.isFastClick's window are dropped, so a request is not sent
			// twice.
			if (Util.isFastClick()) {
				return;
			}
			// Old-user path: name and ID must be non-empty and the two password fields equal
			// before getZfbUrl starts verification. Each break leaves the switch right after its
			// toast.
			if (olduser) {
				if (TextUtils.isEmpty(_xm.getText().toString())) {
					showToast("姓名不能为空！");
					break;
				}
				if (TextUtils.isEmpty(_sfz.getText().toString())) {
					showToast("身份证号码不能为空！");
					break;
				}
				if (_mm.getText().toString()
						.equals(_qrmm.getText().toString())) {
					getZfbUrl();
				} else {
					showToast("密码不一致！");
					break;
				}
			} else if (wjmm) {
				// Reset path: code non-empty, password at least 6 characters and both entries
				// equal; the confirm field is not checked for emptiness on its own.
				if (TextUtils.isEmpty(_yzm.getText().toString())) {
					showToast("验证码不能为空！");
					break;
				}
				if (_mm.getText().toString().length()<6) {
					showToast("密码不能少于六位！");
					break;
				}
				if (_mm.getText().toString()
						.equals(_qrmm.getText().toString())) {
					submit(sjh, _yzm.getText().toString());
				} else {
					showToast("密码不一致！");
				}
				
			} else {
				// Registration checks run in order, and only the first failure is shown. For
				// example, code "1234" with password "12345" passes the first check and then fails
				// the length check with "不能少于六位".
				if (TextUtils.isEmpty(_yzm.getText().toString())) {
					showToast("验证码不能为空！");
					break;
				}
				if (TextUtils.isEmpty(_mm.getText().toString())
						|| TextUtils.isEmpty(_qrmm.getText().toString())) {
					showToast("密码不能为空！");
				} else if (_mm.getText().toString().length()<6) {
					showToast("密码不能少于六位！");
				}else if (TextUtils.isEmpty(_xm.getText().toString())) {
					showToast("姓名不能为空！");
				} else if (TextUtils.isEmpty(_sfz.getText().toString())) {
					showToast("身份证号码不能为空！");
				} else {
					if (_mm.getText().toString()
							.equals(_qrmm.getText().toString())) {
						// 提交
						submit(sjh, _yzm.getText().toString());
					} else {
						showToast("密码不一致！");
					}
				}
			}
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are handled; anything else falls through to return false.
		if (msg.arg1==1) {
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					// The reply is decrypted with Util.doJiem before SAX parsing.
					String xml = Util.doJiem(msg.obj.toString());
					// 得到SAXParserFactory对象
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// 得到SAXParser对象
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// 不解析外部实体
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					QybdHandler handler = new QybdHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					// 得到解析的对象
					QybdModel model = handler.getModel();
					// For either return code, the first company entry is saved through
					// Util.updateYhxx when MyApplication.newnsrsbh is empty and the list has
					// entries. DlzcActivity then opens with the phone as "zh".
					if (model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
						List<QyxxModel> lt = model.getList();
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)
								&& lt.size() != 0) {
							QyxxModel nm = lt.get(0);
							Util.updateYhxx(YzmActivity.this, nm);
						}
					} else {
						List<QyxxModel> lt = model.getList();
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)
								&& lt.size() != 0) {
							QyxxModel nm = lt.get(0);
							Util.updateYhxx(YzmActivity.this, nm);
						}
					}
					Intent intent = new Intent();
					intent.setClass(YzmActivity.this, DlzcActivity.class);
					intent.putExtra("zh", sjh);
					startActivity(intent);
				} catch (Exception e) {
					// Any parse or model failure ends up here; a toast is shown and the screen
					// stays open.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					// bizNO is kept for the later result query, and doVerify handles the case
					// where no app is available.
					bizNO=obj.optString("bizNo");
					String url=obj.optString("certifyUrl");
					if (!hasApplication()) {
						doVerify(url);
					} else {
						doVerify(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				} 
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						String result=obj.optString("resultObj");
						// For example, resultObj "passed=true&x=1" splits on '&' into
						// "passed=true", then on '=' into "true".
						String passed=result.split("&")[0].split("=")[1];
						if (passed.equals("true")) {
							// After a pass, an old user goes on to fetch a ticket and update the
							// registration, while a new user submits the registration.
							if (olduser) {
								getTicket("https://portal.example/zjgfdzswj/register/updateRegister.do");
							}else {
								submit(sjh, _yzm.getText().toString());
							}
						}else {
							showToast("未通过人脸识别！");
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 4) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					bizNO=obj.optString("bizNo");
					certifyUrl=obj.optString("certifyUrl");
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 5) {
				// No dismiss here, because getTicket shows no progress dialog and the earlier
				// dialog was closed in reply 3 or 9.
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						String result=obj.optString("resultObj");
						// For example, resultObj "a?ticket=abc" splits on '?' into "ticket=abc",
						// then on '=' into "abc".
						String tickets=result.split("[?]")[1];
						ticket=tickets.split("=")[1];
						gxzcxx();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 6) {
				// Makes the confirm button clickable again. On success, ZrrdjActivity opens with
				// olduser set and the identity values entered here.
				_sure.setClickable(true);
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						Intent intent = new Intent();
						intent.setClass(YzmActivity.this, ZrrdjActivity.class);
						intent.putExtra("olduser", true);
						intent.putExtra("sjh", sjh);
						intent.putExtra("sfz", _sfz.getText().toString());
						intent.putExtra("xm", _xm.getText().toString());
						intent.putExtra("userId", userid);
						startActivity(intent);
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 9) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					// Reply 9 has "passed" at the top level, unlike reply 3, but leads to the same
					// next steps.
					if (obj.optString("passed").equals("true")) {
						if (olduser) {
							getTicket("https://portal.example/zjgfdzswj/register/updateRegister.do");
						}else {
							submit(sjh, _yzm.getText().toString());
						}
					}else {
						showToast("未通过人脸识别！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
		}
		// Returning false lets Handler also run its own handleMessage.
		return false;
	}
	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {
		
	}
	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		QueryModel tm = (QueryModel) _object;
		// Result of the submit query; returncode "00" means success for both registration and
		// reset.
		final JSONObject obj = tm.getResult().obj;
		String returncode = obj.optString("returncode");
		if (returncode.equals("00")) {
			String userId = obj.optString("user_id");
			if (!wjmm) {
				// After registration, the identity is cached in MyApplication.share and also saved
				// to "ydbs_jbxx". ID, name and password are stored Base64-encoded, while phone and
				// userid are stored as is. commit writes synchronously before ZrrdjActivity
				// starts.
				MyApplication.share.sjh = sjh;
				MyApplication.share.sfz = _sfz.getText().toString();
				MyApplication.share.xingm = _xm.getText().toString();
				MyApplication.share.mm = _mm.getText().toString();
				MyApplication.share.userid = userId;
				MyApplication.share.isLogin = "1";
				MyApplication.share.zhlx="g";
				SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sjh", sjh);
				editor.putString("sfz",
						Util.encodeBase64(_sfz.getText().toString()));
				editor.putString("xm",
						Util.encodeBase64(_xm.getText().toString()));
				editor.putString("mm",
						Util.encodeBase64(_mm.getText().toString()));
				editor.putString("userid", userId);
				editor.putString("login", "1");
				editor.putString("zhlx", "g");
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(YzmActivity.this, ZrrdjActivity.class);
				intent.putExtra("sjh", sjh);
				intent.putExtra("sfz", _sfz.getText().toString());
				intent.putExtra("xm", _xm.getText().toString());
				intent.putExtra("userId", userId);
				startActivity(intent);
			} else {
				// After a reset, only the phone (as both sjh and jxh) and the new password are
				// stored, and then the login screen DlzcActivity opens.
				showToast("修改成功！");
				MyApplication.share.sjh = sjh;
				MyApplication.share.jxh = sjh;
				MyApplication.share.mm = _mm.getText().toString();
				SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sjh", sjh);
				editor.putString("jxh", sjh);
				editor.putString("mm",
						Util.encodeBase64(_mm.getText().toString()));
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(YzmActivity.this, DlzcActivity.class);
				intent.putExtra("zh", sjh);
				startActivity(intent);
			}

		} else {
			// On any other code, the server's returnmessage is shown.
			showToast(obj.optString("returnmessage"));
		}
	}

	/**
	 * App-level failures are ignored here, so nothing is shown to the user.
	 */
	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {
		
	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {
		// Logic failures show the string form of the object passed by the task.
		String str = String.valueOf(_object);
		showToast(str);
	}
}
