/*
 * Runs the step after the user enters a code. The confirm button sends the code to the
 * registration service through a QueryTask, and success_TaskDelegate receives the reply. On a good
 * reply the activity chains two web calls, getTicket and then getYbdqylb, whose results come back
 * as messages in handleMessage. The last call saves the chosen account, fills MyApplication and
 * the "ydbs_jbxx" preferences, and opens MainActivity. A second chain, submit and then sendCxqy,
 * handles the TYPE_LOGIN reply and parses an XML answer before opening MainActivity. The fields
 * mm, sjh, userid and jxh carry state between these asynchronous steps.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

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
import com.zk.ydbsforhnsw.util.AsyncLoader;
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

/**
 * Implements three callbacks: clicks, QueryTask results through TaskDelegate, and loader results
 * through Handler.Callback, so every step of the chain returns to this same instance.
 */
public class YzmjyActivity extends BaseActivity implements View.OnClickListener,
		BaseTask.TaskDelegate, Handler.Callback {

	/**
	 * 验证码校验请求类型
	 */
	private static final String TYPE_YZMJY = "311";
	/**
	 * Type code for the request built by buildQueryJsonStr; success_TaskDelegate compares the
	 * model type with these two constants to tell the replies apart.
	 */
	private static final String TYPE_LOGIN = "305";
	private Button _sure;
	private TextView _title;
	private ImageView _back;
	private EditText _yzm;
	/**
	 * Replaced with a new Handler bound to this activity before each loader call, so each loader
	 * reply is routed to handleMessage.
	 */
	private Handler handler;
	/**
	 * Created on first error and then reused; reset before each use so text and buttons from an
	 * earlier error are cleared.
	 */
	private UIDialog btnMenu;
	private String mm;// 密码
	private String sjh;
	private String userid;
	/**
	 * Filled from the "zh" value of a successful code check, and copied to MyApplication and
	 * preferences only after the account-type step succeeds.
	 */
	private String jxh;
	private String ticket;// 获取旧版登录返回码
	private ProgressDisplayer mProgress;// 提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yzmjy);
		mProgress = new ProgressDisplayer(YzmjyActivity.this);
		Intent intent = getIntent();
		// The starting activity must supply these extras; a missing one leaves the field null, and
		// JSONObject.put with a null value removes the key instead of adding it.
		mm = intent.getStringExtra("mm");
		sjh = intent.getStringExtra("sjh");
		userid = intent.getStringExtra("userid");
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("验证码");
		_yzm = (EditText) findViewById(R.id.yzm);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}

	/**
	 * 提交验证码进行校验的方法
	 */
	private void sendYzmMsg() {
		// If a put throws, the exception is only logged and the request is still sent with the
		// keys added so far.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", TYPE_YZMJY);
			obj.put("sjhm", sjh);
			obj.put("yhlb", "3");
			obj.put("yzm", _yzm.getText().toString());
			obj.put("yzlx", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(obj.toString());

		model.setType(TYPE_YZMJY);
		final QueryTask queryTask = new QueryTask(this, "请稍等...", this);
		// Task id 1 is what success_TaskDelegate checks before it looks at the model type, so the
		// two must change together.
		queryTask.setTaskId(1);
		queryTask.run(model);
	}

	/**
	 * 提交验证码的方法
	 */
	private void submit() {
		// On a JSONException the body stays the empty string and the request is still sent.
		String queryJsonStr = "";
		try {
			queryJsonStr = buildQueryJsonStr();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(queryJsonStr);
		// The model type TYPE_LOGIN selects the second branch in success_TaskDelegate.
		model.setType(TYPE_LOGIN);
		String txt = "请稍等...";
		final QueryTask queryTask = new QueryTask(this, txt, this);
		queryTask.run(model);
	}

	/**
	 * 方法用来构建提交验证码的方法的JSONSTR
	 */
	private String buildQueryJsonStr() throws JSONException {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = "";
		try {
			// getDeviceId can throw, for example without the phone permission; the exception is
			// logged and sjxx1 is sent empty.
			imsi = mTelephonyMgr.getDeviceId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		JSONObject obj = new JSONObject();
		obj.put("type", TYPE_LOGIN);
		obj.put("zcm", _yzm.getText().toString());
		obj.put("pwd", mm);
		obj.put("sjhm", sjh);
		obj.put("sjxx1", imsi);
		obj.put("sjxx2", "");
		obj.put("yhlb", "3");
		return obj.toString();
	}

	/**
	 * 登陆成功后调用主接口获取此纳税人的信息的方法
	 */
	private void sendCxqy() {
		// Shows the progress box here; the what == 1 branch of handleMessage dismisses it.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getCxqyXml();
		// The XML is passed through Util.doJiam together with a service name, and the reply is
		// passed back through Util.doJiem in handleMessage; tag "1" is the value that the what ==
		// 1 branch tests.
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.cxqy", xml), "1");
	}

	/**
	 * 登陆成功后调用主接口获取纳税人信息时发送的报文xml
	 */
	private String getCxqyXml() {
		// Builds a fixed envelope whose only data is sjh inside head.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<sjhm>" + sjh + "</sjhm>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	/**
	 * 获取旧版登录的ticket
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Passes sjh in the query, url as the service value and mm as a separate argument; tag "2"
		// matches the what == 2 branch, which reads the ticket from the reply.
		new RestLoader(handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
								+ sjh + "&service=" + url, "2", mm);
	}

	/**
	 * 获取电子税务局登陆账号的类别
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The saved ticket is appended as the whole query string; tag "3" matches the what == 3
		// branch.
		new GetLoader(handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
								+ ticket, "3");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			// Taps are acted on only when Util.isFastClick returns false, so a quick second tap
			// does not send the code twice.
			if (!Util.isFastClick())
				sendYzmMsg();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles only messages with arg1 equal to 1; what then picks the step: 1 for the XML
		// company data, 2 for the ticket, 3 for the account list.
		if (msg.arg1 == 1) {
			// 纳税人信息
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					// The reply is first decoded with Util.doJiem and then read by QybdHandler
					// through a SAX parser.
					String xml = Util.doJiem(msg.obj.toString());

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();

					final StringReader read = new StringReader(xml);
					final InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// 不解析外部实体
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					QybdHandler handler = new QybdHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					QybdModel model = handler.getModel();

					// Both branches do the same thing: when MyApplication.newnsrsbh is empty and
					// the list has entries, the first entry is written through Util.updateYhxx, so
					// an error code still saves the data.
					if (model.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						List<QyxxModel> lt = model.getList();
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
							if (lt.size() != 0) {
								Util.updateYhxx(YzmjyActivity.this, lt.get(0));
							}
						}
					} else {
						// 请求报错后也要保存一份
						List<QyxxModel> lt = model.getList();
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
							if (lt.size() != 0) {
								Util.updateYhxx(YzmjyActivity.this, lt.get(0));
							}
						}
					}
					// MainActivity opens whatever the return code was; only an exception while
					// decoding or parsing stops it and shows a toast instead.
					Intent intent = new Intent();
					intent.setClass(YzmjyActivity.this, MainActivity.class);
					startActivity(intent);
				} catch (Exception e2) {
					e2.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// 获取旧版登录Token
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						String result = obj.optString("resultObj");
						// Keeps the part after the first "?" of resultObj; for example, "x?a=1"
						// gives "a=1".
						ticket = result.split("[?]")[1];
						// The next call is made only on "000000"; any other code shows resultMsg
						// and the chain stops here.
						getYbdqylb();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}

			}
			// 获取电子税务局登陆账号类别
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONObject json = obj.optJSONObject("resultObj");
						JSONArray array = json.optJSONArray("nsrList");

						KbdqyListModel list = new KbdqyListModel();
						// The top-level name and id number are also used as the account name and
						// number when the list has a single entry.
						list.setXm(json.optString("XMING"));
						list.setSfz(json.optString("SFZJHM"));
						// One entry is saved as is. With several entries, the loop saves only the
						// first entry whose SFLX is not "04" and then breaks. For example, with
						// SFLX values "04", "01", "02" only the second entry is saved. With no
						// entries nothing is saved, but login still completes below.
						if (array.length() == 1) {
							KbdqyModel model = new KbdqyModel();
							array.getJSONObject(0);
							model.setDjxh(array.getJSONObject(0).optString(
									"DJXH"));
							model.setNsrmc(json.optString("XMING"));
							model.setNsrsbh(json.optString("SFZJHM"));
							model.setSflx(array.getJSONObject(0).optString(
									"SFLX"));
							model.setSfuuid(array.getJSONObject(0).optString(
									"SFUUID"));
							Util.updateQyxx(YzmjyActivity.this, model);
						} else if (array.length() > 1) {
							for (int i = 0; i < array.length(); i++) {
								if (!array.getJSONObject(i).optString("SFLX")
										.equals("04")) {
									KbdqyModel model = new KbdqyModel();
									array.getJSONObject(i);
									model.setDjxh(array.getJSONObject(i)
											.optString("DJXH"));
									model.setNsrmc(array.getJSONObject(i)
											.optString("NSRMC"));
									model.setNsrsbh(array.getJSONObject(i)
											.optString("NSRSBH"));
									model.setSflx(array.getJSONObject(i)
											.optString("SFLX"));
									model.setSfuuid(array.getJSONObject(i)
											.optString("SFUUID"));
									model.setSwjgdm(array.getJSONObject(i)
											.optString("SWJG_DM"));
									Util.updateQyxx(YzmjyActivity.this, model);
									break;
								}
							}
						}
						// Reached for any "000000" reply, after the optional save above; the
						// session is marked logged in both in MyApplication and in the "ydbs_jbxx"
						// preferences, so the two agree.
						showToast("登陆成功！");
						MyApplication.jxh = jxh;
						MyApplication.sjh = sjh;
						MyApplication.mm = mm;
						MyApplication.userid = userid;
						MyApplication.isLogin = "1";
						SharedPreferences sp = getSharedPreferences(
								"ydbs_jbxx", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("login", "1");
						editor.putString("jxh", MyApplication.jxh);
						editor.putString("sjh", sjh);
						// The password is stored after Util.encodeBase64, and commit writes
						// synchronously before MainActivity starts.
						editor.putString("mm", Util.encodeBase64(mm));
						editor.putString("userid", userid);
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(YzmjyActivity.this, MainActivity.class);
						startActivity(intent);
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		// Acts only on task id 1; the model type then picks the code-check branch or the login
		// branch.
		if (_taskId == 1) {
			QueryModel model = (QueryModel) _object;
			if (TYPE_YZMJY.equals(model.getType())) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(model.getBody());
					String returncode = jsonObject.getString("returncode");
					if ("00".equalsIgnoreCase(returncode)) {
						// jxh is kept for the final save in the what == 3 branch; getTicket starts
						// the loader chain with the account endpoint as its service value.
						jxh = jsonObject.optString("zh");
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
					} else {
						// 错误返回信息
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(jsonObject.getString("returnmessage")
								+ "!");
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
			// Unlike the code-check branch, this branch saves the login state before it fetches
			// company data, and it takes jxh from the reply's "jxh" value rather than from the
			// field.
			if (TYPE_LOGIN.equals(model.getType())) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(model.getBody());
					String returncode = jsonObject.getString("returncode");
					if ("00".equalsIgnoreCase(returncode)) {
						MyApplication.isLogin = "1";
						MyApplication.sjh = sjh;
						MyApplication.mm = mm;
						MyApplication.userid = userid;
						SharedPreferences sp = getSharedPreferences(
								"ydbs_jbxx", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("login", "1");
						editor.putString("sjh", sjh);
						editor.putString("jxh", jsonObject.optString("jxh"));
						editor.putString("mm", Util.encodeBase64(mm));
						editor.putString("userid", userid);
						editor.commit();
						// Starts the XML request whose reply arrives in the what == 1 branch of
						// handleMessage.
						sendCxqy();
					} else {
						// 错误返回信息
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(jsonObject.getString("returnmessage")
								+ "!");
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

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

}
