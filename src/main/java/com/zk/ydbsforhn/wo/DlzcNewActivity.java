/*
 * Runs a login screen with two form panels, toggled by tabs. In the first form, an account and
 * password are RSA-encrypted and posted. In the second, an 11-digit phone number and a password
 * start a chain of server calls. Each request method makes a new Handler bound to this activity,
 * and handleMessage sorts replies by msg.what, often starting the next request; the phone chain
 * goes ticket (2), user info (3), two menu queries (13, 14), then the consent form check (15) with
 * optional signing (16, 17) before MainActivity opens. Results are kept in MyApplication statics
 * and in the "ydbs_jbxx" and "ydkp_login" preference files, which initDate reads back to prefill
 * both forms, while QueryTask replies arrive through success_TaskDelegate instead.
 */
package com.zk.ydbsforhn.wo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.handler.QybdHandler;
import com.zk.ydbsforhn.handler.QybdModel;
import com.zk.ydbsforhn.handler.QyxxModel;
import com.zk.ydbsforhn.model.BsryListModel;
import com.zk.ydbsforhn.model.BsryModel;
import com.zk.ydbsforhn.model.GrxxbhbbModel;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.LoginRestLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.PostLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RSAUtil;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** 登录 */
public class DlzcNewActivity extends BaseActivity implements OnClickListener,
		BaseTask.TaskDelegate, Handler.Callback {

	/**
	 * Tags the query built by sendYzmMsg; success_TaskDelegate compares it with the reply's type
	 * to tell this reply apart from other taskId 1 replies.
	 */
	private final static String TYPE_YZM = "310";

	public static final String LOGIN_ACTION = "com.way.action.LOGIN";
	private static final int LOGIN_OUT_TIME = 0;
	private ImageView _back;
	private TextView _title;
	private LinearLayout _tab1, _tab2;
	private TextView _tv1, _tv2;
	private View _view1, _view2;
	/**
	 * onClick shows one of these panels and sets the other to GONE, so only one form takes space
	 * at a time.
	 */
	private LinearLayout _qy, _zrr;
	/**
	 * Used only by getBsrylb and the msg.what 6 reply; remembered under the "_qy" preference keys.
	 */
	private EditText _zh, _mm;
	private Button _login_qy;
	private TextView _wjmm_qy;
	private CheckBox _ischeck_qy;

	/**
	 * Their text is read again at several later steps of the phone chain (ticket, saved login
	 * data, extras), so editing them while the chain runs changes what is sent and stored.
	 */
	private EditText _qysh, _dlmm;
	private Button _login;
	private CheckBox _isCheck;
	private TextView _wjmm;
	private LinearLayout _xzzc;
	/**
	 * Created on first need and reset before each use, so one dialog instance carries every
	 * message this activity shows.
	 */
	private UIDialog btnMenu;
	/**
	 * Optional "zh" intent extra; when non-empty it prefills _qysh in place of the remembered
	 * value.
	 */
	private String zh;
	/**
	 * Taken from USER_ID in a server reply, then passed to YzmjyActivity or stored in
	 * MyApplication and preferences.
	 */
	private String userid;
	private boolean doYzm = false;

	/**
	 * The part after '?' of the login reply's resultObj; appended to later GET URLs and passed to
	 * every PostLoader call, so those requests depend on the msg.what 2 step having succeeded.
	 */
	private String ticket;
	/**
	 * Replaced by every request method before it starts a loader, so the field always points at
	 * the handler of the latest request.
	 */
	private Handler handler;
	/**
	 * Filled by the msg.what 16 reply and read by saveGrxxbh, which is only called right after it
	 * is built.
	 */
	private GrxxbhbbModel grxxbhbb;
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dlzc_new);
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		initView();
		// Every request method and most handleMessage branches use mProgress, so it must exist
		// before any click can fire.
		mProgress = new ProgressDisplayer(DlzcNewActivity.this);
		try {
			zh = this.getIntent().getStringExtra("zh");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after zh is read because it chooses between the extra and the remembered phone
		// number.
		initDate();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("注册登录");

		_tab1 = (LinearLayout) findViewById(R.id.tab1);
		_tab1.setOnClickListener(this);
		_tab2 = (LinearLayout) findViewById(R.id.tab2);
		_tab2.setOnClickListener(this);

		_tv1 = (TextView) findViewById(R.id.tv1);
		_tv1.setOnClickListener(this);
		_tv2 = (TextView) findViewById(R.id.tv2);
		_tv2.setOnClickListener(this);

		_view1 = findViewById(R.id.view1);
		_view2 = findViewById(R.id.view2);

		_qy = (LinearLayout) findViewById(R.id.qy);
		_zrr = (LinearLayout) findViewById(R.id.zrr);
		_zh = (EditText) findViewById(R.id.zh);
		_mm = (EditText) findViewById(R.id.mm);

		_login_qy = (Button) findViewById(R.id.login_qy);
		_login_qy.setOnClickListener(this);
		_wjmm_qy = (TextView) findViewById(R.id.wjmm_qy);
		_wjmm_qy.setOnClickListener(this);
		_wjmm_qy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
		_ischeck_qy = (CheckBox) findViewById(R.id.ischeck_qy);

		_qysh = (EditText) findViewById(R.id.qysh);
		_dlmm = (EditText) findViewById(R.id.dlmm);

		_login = (Button) findViewById(R.id.login);
		_login.setOnClickListener(this);

		_isCheck = (CheckBox) this.findViewById(R.id.ischeck);

		_wjmm = (TextView) findViewById(R.id.wjmm);
		_wjmm.setOnClickListener(this);
		_wjmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线

		TextView zc = (TextView) findViewById(R.id.zc);
		zc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
		_xzzc = (LinearLayout) findViewById(R.id.xzzc);
		_xzzc.setOnClickListener(this);
	}

	private void initDate() {
		// The remembered phone login is used only when no zh extra arrived; "rem" equal to "1"
		// restores number and password and ticks the box, anything else leaves the box unticked.
		if (TextUtils.isEmpty(zh)) { // 没有传过来 才用
			SharedPreferences share = getSharedPreferences("ydkp_login",
					Activity.MODE_PRIVATE);
			String rem = share.getString("rem", "");
			if (rem.equals("1")) {
				String zh = share.getString("zh", "");
				String mm = share.getString("mm", "");
				_qysh.setText(zh);
				_dlmm.setText(mm);
				_isCheck.setChecked(true);
			} else {
				_isCheck.setChecked(false);
			}
		} else {
			_qysh.setText(zh);
		}

		// The other form's values use separate keys in the same file and are restored whether or
		// not an extra arrived.
		SharedPreferences share = getSharedPreferences("ydkp_login",
				Activity.MODE_PRIVATE);
		String rem = share.getString("rem_qy", "");
		if (rem.equals("1")) {
			String zh = share.getString("zh_qy", "");
			String mm = share.getString("mm_qy", "");
			_zh.setText(zh);
			_mm.setText(mm);
			_ischeck_qy.setChecked(true);
		} else {
			_ischeck_qy.setChecked(false);
		}

		// When a login is already recorded globally, the phone form is locked: the button stops
		// responding and both fields are disabled.
		if (MyApplication.isLogin.equals("1")) {
			_login.setClickable(false);
			_login.setText("已登录");
			_login.setTextColor(Color.GRAY);
			_qysh.setEnabled(false);
			_dlmm.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		// Registration and forgotten password both open GrzcActivity and differ only in the
		// "where" extra.
		case R.id.xzzc:
			Intent xzzc = new Intent();
			xzzc.putExtra("where", "qy");
			xzzc.setClass(this, GrzcActivity.class);
			startActivity(xzzc);
			break;
		case R.id.wjmm:
			Intent i = new Intent();
			i.putExtra("where", "wjmm");
			i.setClass(this, GrzcActivity.class);
			startActivity(i);
			break;
		// Each tab sets its own underline view visible, swaps the two text colors and shows its
		// panel.
		case R.id.tv1:
			_view1.setVisibility(View.VISIBLE);
			_view2.setVisibility(View.INVISIBLE);
			_tv1.setTextColor(getResources().getColor(R.color.tab_blue));
			_tv2.setTextColor(getResources().getColor(R.color.tab_grey));
			_qy.setVisibility(View.VISIBLE);
			_zrr.setVisibility(View.GONE);
			break;
		case R.id.tv2:
			_view1.setVisibility(View.INVISIBLE);
			_view2.setVisibility(View.VISIBLE);
			_tv1.setTextColor(getResources().getColor(R.color.tab_grey));
			_tv2.setTextColor(getResources().getColor(R.color.tab_blue));
			_qy.setVisibility(View.GONE);
			_zrr.setVisibility(View.VISIBLE);
			break;
		case R.id.wjmm_qy:
			Intent in = new Intent();
			in.setClass(this, QywjmmQyshActivity.class);
			startActivity(in);
			break;
		case R.id.login_qy:
			// Both fields must be non-empty before the encrypted login request is sent.
			if (!TextUtils.isEmpty(_zh.getText().toString())
					&& !TextUtils.isEmpty(_mm.getText().toString())) {
				getBsrylb();
			} else {
				Toast.makeText(DlzcNewActivity.this, "账号密码不能为空!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.login:
			// 校验手机号
			boolean is_phone = true;
			String is_phone_str = "";
			// The number check has two stages: the trimmed text must parse as a double, then it
			// must be 11 characters long. "13800000000" passes both; "1380000000" parses but has
			// length 10, so it fails with the second message.
			try {
				double is_phone_num = Double.parseDouble(_qysh.getText()
						.toString().trim());
			} catch (Exception e) {
				is_phone = false;
				is_phone_str = "手机号码格式不正确!";
			}
			if (is_phone) {
				if (_qysh.getText().toString().trim().length() == 11) {
				} else {
					is_phone = false;
					is_phone_str = "手机号格式不正确！";
				}
			}
			if (is_phone) {
				if (!TextUtils.isEmpty(_qysh.getText().toString())
						&& !TextUtils.isEmpty(_dlmm.getText().toString())) {
					// When the number differs from MyApplication.sjh, doYzm is set first; either
					// way the same ticket request starts the chain handled at msg.what 2.
					if (!_qysh.getText().toString().trim()
							.equals(MyApplication.sjh)) {
						doYzm = true;
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");

						return;
					}
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				} else {
					Toast.makeText(DlzcNewActivity.this, "手机号密码不能为空!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				showToast(is_phone_str);
			}
			break;
		}
	}

	@Override
	public void onPreExecute_TaskDelegate(int taskId) {

	}

	/**
	 * Posts the trimmed number and password as a type "312" query under taskId 1; the reply lands
	 * in the non-TYPE_YZM branch of success_TaskDelegate.
	 */
	private void sendLoginMsg() {

		JSONObject json = new JSONObject();
		try {
			json.put("type", "312");
			json.put("zh", _qysh.getText().toString().trim());
			json.put("pwd", _dlmm.getText().toString().trim());
			json.put("yhlb", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		QueryModel q = new QueryModel();
		q.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(json.toString());
		q.setType("312");

		QueryTask task = new QueryTask(this, "请稍等...", this);
		task.setTaskId(1);
		task.run(q);
	}

	/**
	 * Sends the field text without trimming as a TYPE_YZM query under taskId 1; its reply goes to
	 * the TYPE_YZM branch of success_TaskDelegate.
	 */
	private void sendYzmMsg() {

		JSONObject json = new JSONObject();
		try {
			json.put("type", "310");
			json.put("sjhm", _qysh.getText().toString());
			json.put("pwd", _dlmm.getText().toString());
			json.put("yhlb", "3");
			json.put("yzlx", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		QueryModel q = new QueryModel();
		q.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(json.toString());
		q.setType(TYPE_YZM);

		QueryTask task = new QueryTask(this, "请稍等...", this);
		task.setTaskId(1);
		task.run(q);
	}

	/**
	 * 1、获取最新《个人信息保护告知同意书》办理个人业务弹出
	 */
	private void getGrxxbh() {
		// First consent step: queries with the id and name held in MyApplication plus the ticket.
		// Those statics are set in the msg.what 3 branch, so this must run after it. The reply
		// arrives as msg.what 15.
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		JSONObject jj = new JSONObject();
		try {
			jj.put("sfzjhm", MyApplication.sfz);
			jj.put("xm", MyApplication.xingm);
			jj.put("xy_dm", "01");
			jj.put("qrlx", "QDZT");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new PostLoader(
				handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
						jj.toString(), "15", ticket);
	}

	/**
	 * 2、获取最新《个人信息保护告知同意书》办理个人业务弹出
	 */
	private void getGrxxbhbb() {
		// Second step: asks for the form's current version with no personal data; the msg.what 16
		// reply fills grxxbhbb.
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		JSONObject jj = new JSONObject();
		try {
			jj.put("xy_dm", "01");
			jj.put("qrlx", "XYBB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new PostLoader(
				handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
						jj.toString(), "16", ticket);
	}

	/**
	 * 3、个人信息保护告知同意书-在线签订
	 */
	private void saveGrxxbh() {
		// Third step: posts the signing record, combining MyApplication identity fields with
		// grxxbhbb values; grxxbhbb must be non-null here, which holds because only the msg.what
		// 16 branch calls this. The reply is msg.what 17.
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		JSONObject jj = new JSONObject();
		try {
			jj.put("qd_uuid", "");
			jj.put("kxsf_id", "");
			jj.put("xm", MyApplication.xingm);
			jj.put("gjhdq_dm", "156");
			jj.put("sfzjlx_dm", "201");
			jj.put("sfzjhm", MyApplication.sfz);
			jj.put("xy_uuid", grxxbhbb.getXy_uuid());
			jj.put("xy_dm", grxxbhbb.getXy_dm());
			jj.put("xybb", grxxbhbb.getXybb());
			jj.put("xy_qdsj", "");
			jj.put("sjgsdq", grxxbhbb.getSjgsdq());
			jj.put("lx", "05");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new PostLoader(handler).execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/savexyqd.do",
				jj.toString(), "17", ticket);
	}

	/**
	 * The number goes in the query string, and the password is passed to RestLoader as a separate
	 * argument with tag "2"; the reply is handled at msg.what 2.
	 */
	private void getTicket(String service) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		new RestLoader(handler).execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin"
						+ ".do?userName=" + _qysh.getText().toString()
						+ "&service=" + service, "2", _dlmm.getText().toString());

	}

	/**
	 * The password is encrypted with MyApplication.publickey before posting, and the reply arrives
	 * as msg.what 6. If encryption throws, the error is only logged and the request still goes out
	 * with an empty JSON object, because both puts come after the encryption call.
	 */
	private void getBsrylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		JSONObject jj = new JSONObject();
		try {
			String zhmm = RSAUtil.encryptByPublicKey(_mm.getText().toString(),
					MyApplication.publickey);
			jj.put("username", _zh.getText().toString());
			jj.put("password", zhmm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new LoginRestLoader(handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginWssbYdd.do",
						"6", jj.toString());

	}

	/**
	 * Appends the ticket after '?' to fetch user data; reply is msg.what 3.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		new GetLoader(handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
								+ ticket, "3");
	}

	/**
	 * Menu query with the ticket; reply is msg.what 13, which always goes on to getMenuSy.
	 */
	private void getMenuDt() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		new GetLoader(handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?"
								+ ticket, "13");
	}

	/**
	 * Second menu query; reply is msg.what 14, which starts the consent check on success.
	 */
	private void getMenuSy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(DlzcNewActivity.this);
		new GetLoader(handler)
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?"
								+ ticket, "14");
	}

	/**
	 * Wraps the current phone field text in a small XML request body declared as gb2312.
	 */
	private String getCxqyXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><sjhm>"
				+ _qysh.getText().toString() + "</sjhm></head></wap>";
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object result) {

	}

	@Override
	public void appFaild_TaskDelegate(int taskId, Object result) {

	}

	/**
	 * Only taskId 1 is handled; both query builders use that id, so the branch is chosen by the
	 * reply's type instead.
	 */
	@Override
	public void success_TaskDelegate(int taskId, Object result) {
		if (taskId == 1) {
			QueryModel model = (QueryModel) result;

			// A "00" returncode opens YzmjyActivity with the number, password and the userid from
			// an earlier reply; any other code shows returnmessage in the shared dialog.
			if (TYPE_YZM.equals(model.getType())) {
				try {
					JSONObject json = new JSONObject(model.getBody());
					String returncode = json.getString("returncode");
					if ("00".equalsIgnoreCase(returncode)) {
						Intent i = new Intent();
						i.putExtra("sjh", _qysh.getText().toString());
						i.putExtra("mm", _dlmm.getText().toString());
						i.putExtra("userid", userid);
						i.setClass(this, YzmjyActivity.class);
						startActivity(i);
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.getString("returnmessage")
								+ "!");
						btnMenu.addButton("确定", new OnClickListener() {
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
			} else {
				try {
					JSONObject json = new JSONObject(model.getBody());
					String returncode = json.getString("returncode");
					// On success, fhnr holds a JSON string, which is parsed a second time to reach
					// the user fields.
					if ("00".equalsIgnoreCase(returncode)) {
						JSONObject json1 = new JSONObject(
								json.optString("fhnr"));
						userid = json1.optString("USER_ID");
						String xm = json1.optString("XMING");
						String sfz = json1.optString("SFZJHM");
						// With both name and id present, the flow continues with the same ticket
						// request as the login button; otherwise the user is told to contact
						// support.
						if (!TextUtils.isEmpty(xm)
								&& !TextUtils.isEmpty(sfz)) {
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
							return;
						}
						// 请联系系统客服人员核实，该手机号码是否为老网报注册的用户，如是，注销后再重新注册登录。
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(
								"请联系系统客服人员核实，该手机号码是否为老网报注册的用户，如是，注销后再重新注册登录。");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {// 未登陆成功
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.getString("returnmessage")
								+ "!");
						btnMenu.addButton("确定", new OnClickListener() {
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
	 * Re-reads preferences and login state so that returning to this screen re-applies remembered
	 * values and the already-logged-in lock.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initDate();

	}

	/**
	 * Only the phone field is replaced; the zh field keeps the value read in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String zh = intent.getStringExtra("zh");
		_qysh.setText(zh);
	}

	/**
	 * Only messages with arg1 equal to 1 are handled; the branch is chosen by msg.what, which each
	 * request method sets through its loader tag.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					String re = msg.obj.toString();
					// The reply passes through Util.doJiem before being parsed as XML by
					// QybdHandler into a QybdModel.
					re = Util.doJiem(re);
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(re);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					QybdHandler qHandler = new QybdHandler();
					xr.setContentHandler(qHandler);
					xr.parse(is);
					QybdModel model = qHandler.getModel();

					if (model.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						List<QyxxModel> qyList = model
								.getList();

						// Applied only when no newnsrsbh is set: every entry whose nsrsbh equals
						// the saved oldnsrsbh is applied, and if none matched, the first entry is
						// used. For the list [A, B], a saved B gives B and a saved C gives A; an
						// empty list applies nothing.
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
							boolean state = false;
							for (int i = 0; i < qyList.size(); i++) {
								SharedPreferences share = getSharedPreferences(
										"ydbs_jbxx", Activity.MODE_PRIVATE);
								String oldnsrsbh = share.getString("oldnsrsbh",
										"");
								if (oldnsrsbh.equals(qyList.get(i).getNsrsbh())) {
									Util.updateYhxx(DlzcNewActivity.this,
											qyList.get(i));
									state = true;
								}
							}
							if (state == false && qyList.size() != 0) {
								Util.updateYhxx(DlzcNewActivity.this,
										qyList.get(0));
							}
						}

					} else {
						List<QyxxModel> qyList = model
								.getList();
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
							if (qyList.size() != 0) {
								Util.updateYhxx(DlzcNewActivity.this,
										qyList.get(0));
							}
						}
					}
					// MainActivity opens whatever return code came back; only a thrown exception
					// stops it.
					Intent i = new Intent();
					i.setClass(this, MainActivity.class);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {// App登陆
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					if (resultCode.equals("000000")) {
						// 票据取返回地址中 ? 之后的部分
						String resultObj = re_dt.optString("resultObj");
						// "[?]" is a regex class matching a literal '?', so "x.do?t=abc" yields
						// "t=abc" as the ticket. resultObj must contain a '?'; only the text
						// between the first and second '?' is kept.
						String[] splitStr = resultObj.split("[?]");
						ticket = splitStr[1];
						getYbdqylb();
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 3) {// 获取用户信息
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONObject jo_zw = re_dt.optJSONObject("resultObj");
						userid = jo_zw.optString("USER_ID");
						String xm = jo_zw.optString("XMING");
						String sfz = jo_zw.optString("SFZJHM");
						// A missing name or id ends the chain here with the support message,
						// before any state is saved.
						if (TextUtils.isEmpty(xm) || TextUtils.isEmpty(sfz)) {
							// 请联系系统客服人员核实，该手机号码是否为老网报注册的用户，如是，注销后再重新注册登录。
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView(
									"请联系系统客服人员核实，该手机号码是否为老网报注册的用户，如是，注销后再重新注册登录。");
							btnMenu.addButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
							return false;
						}
						JSONArray nsrlb = jo_zw.optJSONArray("nsrList");
						// One nsrList entry is stored with the person's own name and id as nsrmc
						// and nsrsbh. With several entries, the first whose SFLX is not "04" is
						// stored with its own NSRMC and NSRSBH. Zero entries store nothing.
						if (nsrlb.length() == 1) {
							KbdqyModel kbdqy = new KbdqyModel();
							KbdqyListModel kbdqyListModel = new KbdqyListModel();// 绑定集合
							kbdqyListModel.setXm(jo_zw.optString("XMING"));
							kbdqyListModel.setSfz(jo_zw.optString("SFZJHM"));
							nsrlb.getJSONObject(0);
							kbdqy.setDjxh(nsrlb.getJSONObject(0)
									.optString("DJXH"));
							kbdqy.setNsrmc(jo_zw.optString("XMING"));
							kbdqy.setNsrsbh(jo_zw.optString("SFZJHM"));
							kbdqy.setSflx(nsrlb.getJSONObject(0)
									.optString("SFLX"));
							kbdqy.setSfuuid(nsrlb.getJSONObject(0)
									.optString("SFUUID"));
							kbdqy.setSwjgdm(nsrlb.getJSONObject(0)
									.optString("SWJG_DM"));
							Util.updateQyxx(DlzcNewActivity.this, kbdqy);
						} else if (nsrlb.length() > 1) {
							for (int i = 0; i < nsrlb.length(); i++) {
								JSONObject info = nsrlb.getJSONObject(i);
								if (!info.optString("SFLX").equals("04")) {
									KbdqyModel kbdqy = new KbdqyModel();
									nsrlb.getJSONObject(i);
									kbdqy.setDjxh(nsrlb.getJSONObject(i)
											.optString("DJXH"));
									kbdqy.setNsrmc(nsrlb.getJSONObject(i)
											.optString("NSRMC"));
									kbdqy.setNsrsbh(nsrlb.getJSONObject(i)
											.optString("NSRSBH"));
									kbdqy.setSflx(nsrlb.getJSONObject(i)
											.optString("SFLX"));
									kbdqy.setSfuuid(nsrlb.getJSONObject(i)
											.optString("SFUUID"));
									kbdqy.setSwjgdm(nsrlb.getJSONObject(i)
											.optString("SWJG_DM"));
									Util.updateQyxx(DlzcNewActivity.this, kbdqy);
									break;
								}
							}
						}
						// These statics are what getGrxxbh and other screens read, so they are set
						// before the menu requests start.
						MyApplication.isLogin = "1";
						MyApplication.zhlx = "g";
						MyApplication.userid = userid;
						MyApplication.sjh = _qysh.getText().toString();
						MyApplication.xingm = jo_zw.optString("XMING");
						MyApplication.sfz = jo_zw.optString("SFZJHM");
						MyApplication.mm = _dlmm.getText().toString();
						Editor sf = getSharedPreferences("ydbs_jbxx",
								Activity.MODE_PRIVATE).edit();
						sf.putString("login", "1");
						sf.putString("zhlx", "g");
						sf.putString("userid", userid);
						// Password, name and id are passed through Util.encodeBase64 before being
						// saved in ydbs_jbxx.
						sf.putString("mm",
								Util.encodeBase64(_dlmm.getText().toString()));
						sf.putString("sjh", _qysh.getText().toString());
						sf.putString("xm", Util.encodeBase64(jo_zw
								.optString("XMING")));
						sf.putString("sfz", Util.encodeBase64(jo_zw
								.optString("SFZJHM")));
						sf.commit();

						// A ticked box saves the number and password for initDate; an unticked box
						// clears them and sets "rem" to "0".
						if (_isCheck.isChecked()) {
							Editor sf2 = getSharedPreferences("ydkp_login",
									Activity.MODE_PRIVATE).edit();
							sf2.putString("rem", "1");
							sf2.putString("zh", _qysh.getText().toString());
							sf2.putString("mm", _dlmm.getText().toString());
							sf2.commit();
						} else {
							Editor sf2 = getSharedPreferences("ydkp_login",
									Activity.MODE_PRIVATE).edit();
							sf2.putString("rem", "0");
							sf2.putString("zh", "");
							sf2.putString("mm", "");
							sf2.commit();
						}
						// Starts the menu and consent chain; returning here skips the later
						// branches of this call.
						getMenuDt();
						return false;
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Only a non-success code produces output, a toast; success is silently ignored.
			if (msg.what == 4) {
				String re = msg.obj.toString();
				try {
					JSONObject jb = new JSONObject(re);
					String resultCode = jb.optString("resultCode");
					if (!resultCode.equals("000000")) {
						showToast(jb.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only dismisses the progress and reports an empty reply.
			if (msg.what == 5) {// 验证码图片
				String xxx = msg.obj.toString();
				mProgress.dismiss();

				if (TextUtils.isEmpty(xxx)) {
					showToast("获取验证码图片失败！");
				}
			}
			// Each key of resultObj names a nested object that becomes one BsryModel, and nsrsbh
			// is copied from the typed account rather than from the reply.
			if (msg.what == 6) {
				String yhxx = msg.obj.toString();
				mProgress.dismiss();
				try {
					// 获取用户信息
					JSONObject yhxx_dt = new JSONObject(yhxx);
					String resultCode = yhxx_dt.optString("resultCode");
					BsryListModel bsryListModel = new BsryListModel();// 绑定集合实体类
					if (resultCode.equals("000000")) {
						JSONObject jo_zw = yhxx_dt.optJSONObject("resultObj");
						Iterator<String> jsonind = jo_zw.keys();// 获取 key值
						while (jsonind.hasNext()) {
							String s = jsonind.next();
							JSONObject jo = yhxx_dt.optJSONObject("resultObj")
									.optJSONObject(s);
							BsryModel bsryModel = new BsryModel();
							bsryModel.setDjxh(jo.optString("djxh"));
							bsryModel.setSflx(jo.optString("sflx"));// sflx
							bsryModel.setSfuuid(jo.optString("sfuuid"));// sfuuid
							bsryModel.setSfzjhm(jo.optString("sfzjhm"));// sfzjhm
							bsryModel.setSjhm(jo.optString("sjhm"));// sjhm
							bsryModel.setUuid(jo.optString("uuid"));// uuid
							bsryModel.setUser_type(jo.optString("user_type"));// user_type
							bsryModel.setXm(jo.optString("xm"));// xm
							bsryModel.setNsrsbh(_zh.getText().toString());

							bsryModel.setNsrmc(jo.optString("nsrmc"));// nsrmc
							bsryModel.setSwjg_dm(jo.optString("swjg_dm"));// swjg_dm
							bsryModel.setSflx(jo.optString("sflx"));// sflx
							bsryModel.setType(jo.optString("type"));// type
							bsryListModel.getList().add(bsryModel);
						}
						// Same remember/clear rule as the phone form, under the "_qy" keys.
						if (_ischeck_qy.isChecked()) {
							Editor sf2 = getSharedPreferences("ydkp_login",
									Activity.MODE_PRIVATE).edit();
							sf2.putString("rem_qy", "1");
							sf2.putString("zh_qy", _zh.getText().toString());
							sf2.putString("mm_qy", _mm.getText().toString());
							sf2.commit();
						} else {
							Editor sf2 = getSharedPreferences("ydkp_login",
									Activity.MODE_PRIVATE).edit();
							sf2.putString("rem_qy", "0");
							sf2.putString("zh_qy", "");
							sf2.putString("mm_qy", "");
							sf2.commit();
						}
						// 登录成功
						Intent i = new Intent();
						i.setClass(this, BsryLoginActivity.class);
						i.putExtra("model", bsryListModel);
						i.putExtra("mm", _mm.getText().toString());
						i.putExtra("zh", _zh.getText().toString());
						startActivity(i);

					} else {
						String errmsg = yhxx_dt.optString("resultMsg");
						showToast(errmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// An empty or missing resultObj array means no consent is on record, so the agreement
			// dialog is shown; any entry lets MainActivity open.
			if (msg.what == 15) {
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONArray jo_zw = re_dt.optJSONArray("resultObj");
						if (jo_zw == null || jo_zw.length() == 0) {
							showGrxxbhDialog();
							return false;
						}
						showToast("登陆成功！");
						Intent i = new Intent();
						i.setClass(this, MainActivity.class);
						startActivity(i);
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 16) {// 登陆信息保护告知同意书
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONArray jo_zw = re_dt.optJSONArray("resultObj");
						// When no form version is found, login still completes and MainActivity
						// opens.
						if (jo_zw == null || jo_zw.length() == 0) {
							showToast("未查询到《个人信息保护告知同意书》");
							showToast("登陆成功！");
							Intent i = new Intent();
							i.setClass(this, MainActivity.class);
							startActivity(i);
							return false;
						}
						// Only the first array element is used to build the version model.
						grxxbhbb = new GrxxbhbbModel();
						grxxbhbb.setYxqz(jo_zw.optJSONObject(0).optString(
								"YXQZ"));
						grxxbhbb.setXygs(jo_zw.optJSONObject(0).optString(
								"XYGS"));
						grxxbhbb.setXy_dm(jo_zw.optJSONObject(0).optString(
								"XY_DM"));
						grxxbhbb.setSjgsdq(jo_zw.optJSONObject(0).optString(
								"SJGSDQ"));
						grxxbhbb.setLrrq(jo_zw.optJSONObject(0).optString(
								"LRRQ"));
						grxxbhbb.setLrr_dm(jo_zw.optJSONObject(0).optString(
								"LRR_DM"));
						grxxbhbb.setXgrq(jo_zw.optJSONObject(0).optString(
								"XGRQ"));
						grxxbhbb.setSwjg_dm(jo_zw.optJSONObject(0).optString(
								"SWJG_DM"));
						grxxbhbb.setXybb(jo_zw.optJSONObject(0).optString(
								"XYBB"));
						grxxbhbb.setYxqq(jo_zw.optJSONObject(0).optString(
								"YXQQ"));
						grxxbhbb.setSwjgmc(jo_zw.optJSONObject(0).optString(
								"SWJGMC"));
						grxxbhbb.setXgr_dm(jo_zw.optJSONObject(0).optString(
								"XGR_DM"));
						grxxbhbb.setXy_uuid(jo_zw.optJSONObject(0).optString(
								"XY_UUID"));
						saveGrxxbh();
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// getMenuSy is called after success, failure or a parse error alike, so msg.what 14
			// always follows 13.
			if (msg.what == 13) {
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					if (resultCode.equals("000000")) {
						MyApplication.menu_dt = re_dt.toString();
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				getMenuSy();
			}
			if (msg.what == 14) {
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					// The consent step starts only after a successful second menu query; a failure
					// stops the chain with a toast.
					if (resultCode.equals("000000")) {
						MyApplication.menu_sy = re_dt.toString();
						getGrxxbh();
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			if (msg.what == 17) {
				mProgress.dismiss();
				String re = msg.obj.toString();
				try {
					JSONObject re_dt = new JSONObject(re);
					String resultCode = re_dt.optString("resultCode");
					if (resultCode.equals("000000")) {
						showToast("登陆成功！");
						Intent i = new Intent();
						i.setClass(this, MainActivity.class);
						startActivity(i);
					} else {
						showToast(re_dt.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Every path returns false, so the Handler also runs its own handleMessage, which does
		// nothing for a plain Handler.
		return false;
	}

	/**
	 * Consent dialog: agreeing continues with getGrxxbhbb, refusing calls Util.exitLogin; content2
	 * is hidden, so only the linked text shows.
	 */
	private void showGrxxbhDialog() {
		final Dialog dialog = new Dialog(DlzcNewActivity.this, R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(DlzcNewActivity.this);
		View view = inflater.inflate(R.layout.dialog_sdqrs, null);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		Button ty = (Button) view.findViewById(R.id.ty);
		ty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getGrxxbhbb();
			}
		});
		Button bty = (Button) view.findViewById(R.id.bty);
		bty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.exitLogin(DlzcNewActivity.this);
			}
		});
		TextView content1 = (TextView) view.findViewById(R.id.content1);
		content1.setMovementMethod(LinkMovementMethod.getInstance());
		// Inside Html.fromHtml the "\n" characters count as whitespace, so only the trailing <br>
		// adds a line break; the anchor becomes an in-app link through setTextLink.
		content1.setText(setTextLink(DlzcNewActivity.this,
				"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定<a href='https://etax.hainan.velsatia.gov.cn/SignCheck/grxxbhf/grxxbh.html'>《个人信息保护告知同意书》</a>（以下简称“告知同意书”）并提醒您："
						+ "\n" + "本告知同意书适用于税务机关收集、存储、使用、加工、传输、提供、公开、删除个人信息。" + "\n"
						+ "在开始办税前，请您务必仔细阅读并理解本告知同意书全部内容。" + "<br>"));
		TextView content2 = (TextView) view.findViewById(R.id.content2);
		content2.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is three quarters of the screen width, multiplied before dividing: 1080 * 3 /
		// 4 = 810 pixels.
		lp.width = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * Parses sourceText as HTML and replaces each URLSpan with a ClickableSpan that opens the same
	 * URL in WebActivity. Empty input, or a result that is not a SpannableStringBuilder, comes
	 * back as plain text built from the source string itself.
	 */
	public SpannableStringBuilder setTextLink(Context context,
			String sourceText) {
		Spanned sp;
		if (TextUtils.isEmpty(sourceText)) {
			return new SpannableStringBuilder(sourceText);
		} else {
			sp = Html.fromHtml(sourceText);
		}
		if (sp instanceof SpannableStringBuilder) {
			SpannableStringBuilder ssb = (SpannableStringBuilder) sp;
			URLSpan[] current = ssb.getSpans(0, ssb.length(), URLSpan.class);
			if (current == null || current.length == 0) {
				return ssb;
			} else {
				int len = current.length;
				for (int i = 0; i < len; i++) {
					Object spanObj = current[i];
					// Start and end are read before removeSpan, because a removed span no longer
					// reports its position.
					int start = ssb.getSpanStart(spanObj);
					int end = ssb.getSpanEnd(spanObj);
					if (spanObj instanceof URLSpan) {
						final String mUrl = ((URLSpan) spanObj).getURL();
						ssb.removeSpan(spanObj);
						// 链接改为在应用内的网页页面中打开
						ssb.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								Intent i = new Intent();
								i.setClass(DlzcNewActivity.this,
										WebActivity.class);
								i.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
								i.putExtra("url", mUrl);
								startActivity(i);
							}
						}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				return ssb;
			}
		} else {
			return new SpannableStringBuilder(sourceText);
		}

	}

}
