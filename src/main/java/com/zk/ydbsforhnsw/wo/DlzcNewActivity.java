/*
 * Drives a two-tab login screen. The personal tab checks an 11-digit phone number and password,
 * then chains requests through handleMessage: a ticket, the user record, two menus, and a check of
 * the personal-information consent. That check may end in a dialog and a save before MainActivity
 * opens. The enterprise tab sends an RSA-encrypted password, builds a list of tax agents from the
 * reply and passes it to BsryLoginActivity. Each request creates a new Handler bound to this
 * activity and passes a numeric tag; handleMessage has a branch with the same number for the
 * reply. Results are kept in the fields ticket, userid and grxxbhbb and in MyApplication statics.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Window;
import android.view.WindowManager;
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
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.handler.QybdHandler;
import com.zk.ydbsforhnsw.handler.QybdModel;
import com.zk.ydbsforhnsw.handler.QyxxModel;
import com.zk.ydbsforhnsw.model.BsryListModel;
import com.zk.ydbsforhnsw.model.BsryModel;
import com.zk.ydbsforhnsw.model.GrxxbhbbModel;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.LoginRestLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.PostLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RSAUtil;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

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

/**
 * 纳税人用户登录新
 */
public class DlzcNewActivity extends BaseActivity implements View.OnClickListener,
	BaseTask.TaskDelegate, Handler.Callback {

	/**
	 * _qy and _zrr are the two form panels that tv1 and tv2 toggle; _xzzc opens registration.
	 */
	private LinearLayout _tab1, _tab2, _qy, _zrr, _xzzc;

	private TextView _title;

	private ImageView _back;

	private TextView _wjmm, _wjmm_qy;

	private Button _login, _login_qy;

	private EditText _qysh, _dlmm, _zh, _mm;

	private CheckBox _isCheck, _ischeck_qy;

	private TextView _tv1, _tv2;

	private View _view1, _view2;

	/**
	 * One dialog instance is reused for every prompt; callers reset it before adding a title, text
	 * and button, so earlier content does not pile up.
	 */
	private UIDialog btnMenu;

	private ProgressDisplayer mProgress;

	/**
	 * Replaced with a new Handler(this) before each loader request, so every reply is delivered to
	 * handleMessage on the thread that made the request.
	 */
	private Handler handler;

	private static final int LOGIN_OUT_TIME = 0x00000000;

	public static final String LOGIN_ACTION = "com.way.action.LOGIN";

	private static final String TYPE_YZM = "310";

	private boolean doYzm = false;

	/**
	 * Query-string part taken from the ticket reply (branch 2); it is appended after '?' to later
	 * GET URLs and passed as the last argument to the PostLoader calls, so those requests need
	 * branch 2 to have run first.
	 */
	private String ticket;

	/**
	 * Filled from USER_ID in a task reply or in branch 3; it is forwarded to the verification
	 * screen and stored in MyApplication and preferences.
	 */
	private String userid;

	/**
	 * Phone number handed in by the launching intent; when present it replaces the remembered
	 * personal credentials in initDate.
	 */
	private String zh;

	/**
	 * Agreement details parsed in branch 16; saveGrxxbh reads them, so it must only run after that
	 * branch has filled this field.
	 */
	private GrxxbhbbModel grxxbhbb;

	/**
	 * Sets up the window and views before initDate, because initDate writes into the EditTexts and
	 * CheckBoxes that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dlzc_new);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays while passwords
		// are on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		initView();
		mProgress = new ProgressDisplayer(this);
		try {
			// The try only guards reading the extra; a missing extra leaves zh null, which
			// initDate treats as empty.
			zh = getIntent().getStringExtra("zh");
		} catch (Exception e) {
			e.printStackTrace();
		}
		initDate();
	}

	/**
	 * Looks up every view and registers this activity as click listener; onClick tells them apart
	 * by view id.
	 */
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
		// Setting flags with a bitwise OR of underline and anti-alias draws these text links
		// underlined and smooth.
		_wjmm_qy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		_ischeck_qy = (CheckBox) findViewById(R.id.ischeck_qy);
		_qysh = (EditText) findViewById(R.id.qysh);
		_dlmm = (EditText) findViewById(R.id.dlmm);
		_login = (Button) findViewById(R.id.login);
		_login.setOnClickListener(this);
		_isCheck = (CheckBox) findViewById(R.id.ischeck);
		_wjmm = (TextView) findViewById(R.id.wjmm);
		_wjmm.setOnClickListener(this);
		_wjmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		TextView _zc = (TextView) findViewById(R.id.zc);
		_zc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		_xzzc = (LinearLayout) findViewById(R.id.xzzc);
		_xzzc.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// 记住密码数据还原
		if (TextUtils.isEmpty(zh)) {
			// The personal form is only restored from the "ydkp_login" preferences when no phone
			// came with the intent; "rem" equal to "1" means the last personal login had
			// remember-password ticked.
			SharedPreferences sp = getSharedPreferences("ydkp_login",
					Context.MODE_PRIVATE);
			if (sp.getString("rem", "").equals("1")) {
				_qysh.setText(sp.getString("zh", ""));
				_dlmm.setText(sp.getString("mm", ""));
				// 记住密码
				_isCheck.setChecked(true);
			} else {
				// 不记住密码
				_isCheck.setChecked(false);
			}
		} else {
			// An incoming phone number fills only the phone field; the password and the checkbox
			// keep their current state.
			_qysh.setText(zh);
		}
		// The enterprise account fields are restored on every call, whatever the intent carried,
		// using the separate keys rem_qy, zh_qy and mm_qy.
		SharedPreferences sp = getSharedPreferences("ydkp_login",
				Context.MODE_PRIVATE);
		if (sp.getString("rem_qy", "").equals("1")) {
			_zh.setText(sp.getString("zh_qy", ""));
			_mm.setText(sp.getString("mm_qy", ""));
			// 记住密码
			_ischeck_qy.setChecked(true);
		} else {
			// 不记住密码
			_ischeck_qy.setChecked(false);
		}

		// If a login is already recorded for the app, the personal login button and fields are
		// locked so a second personal login cannot start here.
		if (MyApplication.isLogin.equals("1")) {
			// 已经登录过
			_login.setClickable(false);
			_login.setText("已登录");
			_login.setTextColor(Color.GRAY);
			_qysh.setEnabled(false);
			_dlmm.setEnabled(false);
		}
	}

	// 注册登录数据
	private void sendLoginMsg() {

		// Builds a type 312 registration-login body from the trimmed phone and password with user
		// class "3", and sends it as task id 1; success_TaskDelegate handles the reply.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "312");
			obj.put("zh", _qysh.getText().toString().trim());
			obj.put("pwd", _dlmm.getText().toString().trim());
			obj.put("yhlb", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(obj.toString());
		// The type is copied onto the model so success_TaskDelegate can tell a 312 reply from a
		// 310 reply, since both share task id 1.
		model.setType("312");
		// type 312
		QueryTask queryTask = new QueryTask(this, "请稍等...", this);
		queryTask.setTaskId(1);
		queryTask.run(new QueryModel[]{model});
	}

	/**
	 * 获取验证码
	 */
	private void sendYzmMsg() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("type", TYPE_YZM);
			// Unlike the 312 request, these values are not trimmed before they are sent.
			obj.put("sjhm", _qysh.getText().toString());
			obj.put("pwd", _dlmm.getText().toString());
			obj.put("yhlb", "3");
			obj.put("yzlx", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(obj.toString());
		model.setType(TYPE_YZM);
		// type 310
		QueryTask queryTask = new QueryTask(this, "请稍等...", this);
		queryTask.setTaskId(1);
		queryTask.run(new QueryModel[]{model});
	}

	/**
	 * 个人信息保护声明
	 */
	private void getGrxxbh() {
		// Shows progress and asks the consent service whether this person has signed agreement
		// "01"; the reply comes back as branch 15, which decides between the consent dialog and
		// MainActivity.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		JSONObject obj = new JSONObject();
		try {
			// Name and ID number come from MyApplication, which branch 3 fills before this request
			// is reached.
			obj.put("sfzjhm", MyApplication.sfz);
			obj.put("xm", MyApplication.xingm);
			obj.put("xy_dm", "01");
			obj.put("qrlx", "QDZT");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader postLoader = new PostLoader(handler);
		postLoader
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
						obj.toString(), "15", ticket);
	}

	/**
	 * 查询个人信息保护规章
	 */
	private void getGrxxbhbb() {
		// Runs after the user accepts in the consent dialog; fetches the current agreement version
		// with tag 16, and that branch then triggers saveGrxxbh.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		JSONObject obj = new JSONObject();
		try {
			obj.put("xy_dm", "01");
			obj.put("qrlx", "XYBB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader postLoader = new PostLoader(handler);
		postLoader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
				obj.toString(), "16", ticket);
	}

	/**
	 * 保存个人信息保护协议
	 */
	private void saveGrxxbh() {
		// Records the user's acceptance, filling the agreement fields from grxxbhbb and the
		// identity from MyApplication; the reply arrives as branch 17.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		JSONObject obj = new JSONObject();
		try {
			obj.put("qd_uuid", "");
			obj.put("kxsf_id", "");
			obj.put("xm", MyApplication.xingm);
			obj.put("gjhdq_dm", "156");
			obj.put("sfzjlx_dm", "201");
			obj.put("sfzjhm", MyApplication.sfz);
			// grxxbhbb must have been set by branch 16 before this call.
			obj.put("xy_uuid", grxxbhbb.getXy_uuid());
			obj.put("xy_dm", grxxbhbb.getXy_dm());
			obj.put("xybb", grxxbhbb.getXybb());
			obj.put("xy_qdsj", "");
			obj.put("sjgsdq", grxxbhbb.getSjgsdq());
			obj.put("lx", "05");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader postLoader = new PostLoader(handler);
		postLoader
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/savexyqd.do",
						obj.toString(), "17", ticket);
	}

	/**
	 * 获取ticket
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Requests a login ticket for the given service URL, with the phone number in the query
		// and the password passed as a separate argument; the reply is branch 2.
		RestLoader restLoader = new RestLoader(handler);
		restLoader
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ _qysh.getText().toString() + "&service=" + url, "2",
						_dlmm.getText().toString());
	}

	/**
	 * 获取本人的办税人列表
	 */
	private void getBsrylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		JSONObject obj = new JSONObject();
		try {
			// If encryption throws, the catch leaves the body without username and password, but
			// the request is still sent.
			String pw = RSAUtil.encryptByPublicKey(_mm.getText().toString(),
					MyApplication.publickey);
			obj.put("username", _zh.getText().toString());
			obj.put("password", pw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Enterprise login; the reply is branch 6, which builds the agent list.
		LoginRestLoader restLoader = new LoginRestLoader(handler);
		restLoader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginWssbYdd.do",
				"6", obj.toString());
	}

	/**
	 * 获取用户信息
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		// The ticket string is appended after '?', so the ticket must already be in key=value form
		// from branch 2; the reply is branch 3.
		GetLoader getLoader = new GetLoader(handler);
		getLoader
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
						+ ticket, "3");
	}

	/**
	 * 获取税务事项菜单
	 */
	private void getMenuDt() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// First of two menu requests; branch 13 stores its result and then starts getMenuSy.
		GetLoader getLoader = new GetLoader(handler);
		getLoader
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?"
						+ ticket, "13");
	}

	/**
	 * 获取热门应用菜单
	 */
	private void getMenuSy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Branch 14 stores this result and then moves on to the consent check.
		GetLoader getLoader = new GetLoader(handler);
		getLoader
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?"
						+ ticket, "14");
	}

	private String getCxqyXml() {
		// Builds an XML envelope declared as gb2312 that holds only the phone number. For example,
		// 13800000000 gives <wap><head><sjhm>13800000000</sjhm></head></wap> after the
		// declaration.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>");
		{
			// <head>
			sb.append("<head>");
			sb.append("<sjhm>" + _qysh.getText().toString() + "</sjhm>");
			sb.append("</head>");
		}
		sb.append("</wap>");
		return sb.toString();
	}

	@Override
	public void onClick(View arg0) {
		// Handles every registered view by id: navigation, the two login buttons, tab switching,
		// and the screens for registration and forgotten passwords.
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.login:// 登录
			boolean isSum = false;
			try {
				// parseDouble is only used as a numeric test. "13800000000" passes, and
				// "1380000000a" throws and shows the format toast. An empty field also fails here,
				// so it gets the format message before the empty check below.
				Double.parseDouble(_qysh.getText().toString().trim());
				isSum = true;
			} catch (Exception e) {
			}
			if (!isSum) {
				showToast("手机号码格式不正确!");
				break;
			}
			// The trimmed text must be exactly 11 characters, so a 10-digit number is rejected
			// even though it parsed.
			if (!(_qysh.getText().toString().trim().length() == 11)) {
				showToast("手机号格式不正确！");
				break;
			}
			if (TextUtils.isEmpty(_qysh.getText().toString())
					|| TextUtils.isEmpty(_dlmm.getText().toString())) {
				Toast.makeText(this, "手机号密码不能为空!", Toast.LENGTH_LONG).show();
				break;
			} else {
				// Both branches request the same ticket. The first also sets doYzm when the phone
				// differs from the one stored in MyApplication.
				if (!(_qysh.getText().toString().trim()
						.equals(MyApplication.sjh))) {
					doYzm = true;
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				} else {
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				}
				break;
			}
		case R.id.wjmm:
			Intent wjmm = new Intent();
			wjmm.putExtra("where", "wjmm");
			wjmm.setClass(this, GrzcActivity.class);
			startActivity(wjmm);
			break;
		case R.id.xzzc:
			Intent qyzc = new Intent();
			qyzc.putExtra("where", "qy");
			qyzc.setClass(this, GrzcActivity.class);
			startActivity(qyzc);
			break;
		case R.id.tv1:
			_view1.setVisibility(View.VISIBLE);
			_view2.setVisibility(View.INVISIBLE);
			_tv1.setTextColor(getResources().getColor(R.color.tab_blue));
			_tv2.setTextColor(getResources().getColor(R.color.tab_grey));
			// The two tabs are exclusive: tv1 shows the qy panel and tv2 the zrr panel, and the
			// underline views and text colours follow the same choice.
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
		case R.id.login_qy:
			// The enterprise login only checks that both fields are non-empty; no format test is
			// applied to the account.
			if (TextUtils.isEmpty(_zh.getText().toString())
					|| TextUtils.isEmpty(_mm.getText().toString())) {
				Toast.makeText(this, "账号密码不能为空!", Toast.LENGTH_LONG).show();
				break;
			} else {
				// 获取办税人列表
				getBsrylb();
				break;
			}
		case R.id.wjmm_qy:
			Intent wjmm_qy = new Intent();
			wjmm_qy.setClass(this, QywjmmQyshActivity.class);
			startActivity(wjmm_qy);
			break;
		default:
			break;
		}

	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		// Only task id 1 is handled; sendLoginMsg and sendYzmMsg both use it, and the model type
		// separates them.
		if (_taskId == 1) {
			QueryModel model = (QueryModel) _object;
			// 发送验证码成功
			if (TYPE_YZM.equals(model.getType())) {
				try {
					JSONObject jsonObject = new JSONObject(model.getBody());
					String returncode = jsonObject.getString("returncode");
					// equalsIgnoreCase makes no difference for the digits "00"; any other code,
					// including an empty one, goes to the dialog.
					if ("00".equalsIgnoreCase(returncode)) {
						Intent intent = new Intent();
						intent.putExtra("sjh", _qysh.getText().toString());
						intent.putExtra("mm", _dlmm.getText().toString());
						intent.putExtra("userid", userid);
						intent.setClass(DlzcNewActivity.this,
								YzmjyActivity.class);
						startActivity(intent);// 去验证
					} else {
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
			} else {
				try {
					JSONObject jsonObject = new JSONObject(model.getBody());
					String returncode = jsonObject.getString("returncode");
					if ("00".equalsIgnoreCase(returncode)) {
						// The 312 reply nests the user as a JSON string in fhnr, so it is parsed a
						// second time. A login only continues to the ticket step when both the
						// name and the ID number are present.
						JSONObject obj = new JSONObject(
								jsonObject.optString("fhnr"));
						userid = obj.optString("USER_ID");
						String xming = obj.optString("XMING");
						String sfzh = obj.optString("SFZJHM");
						// A blank name or ID number means the account cannot be used for this
						// login, so a fixed help message is shown instead of going on.
						if(!TextUtils.isEmpty(xming)
								&& !TextUtils.isEmpty(sfzh)) {
							getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						} else {
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("请联系系统客服人员核实，该手机号码是否为老网报注册的用户，如是，注销后再重新注册登录。");
							btnMenu.addButton("确定", new View.OnClickListener() {
			
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
			
							});
							btnMenu.show();
						}
					} else {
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
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initDate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_qysh.setText(intent.getStringExtra("zh"));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; each what value matches the tag given to
		// the request, and any other combination falls through to return false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// 查询成功
				try {
					mProgress.dismiss();
					// Branch 1 decodes the payload with Util.doJiem, parses it as XML with
					// QybdHandler, and may update the stored taxpayer before it always opens
					// MainActivity. Any exception shows a connection-failure toast.
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					// 创建InputSource对象
					InputSource source = new InputSource(read);
					// 获取XMLReader对象
					XMLReader xr = saxParser.getXMLReader();
					// 创建自定义Handler对象
					QybdHandler handler = new QybdHandler();
					// 为XmlReader设置自定义Handler对象
					xr.setContentHandler(handler);
					// 解析source中的xml
					xr.parse(source);
					// 获取解析结果
					QybdModel model = handler.getModel();
					if (model.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						List<QyxxModel> lt = model.getList();
						// When MyApplication.newnsrsbh is set, this branch leaves the stored
						// taxpayer as it is.
						if (!TextUtils.isEmpty(MyApplication.newnsrsbh)) {
							// 切换
						} else {
							boolean have = false;
							// Every entry whose nsrsbh equals the saved oldnsrsbh is written
							// through Util.updateYhxx. For example, if the saved value matches
							// entry 2 of 3, only that entry is written and have becomes true.
							for (int i = 0; i < lt.size(); i++) {
								SharedPreferences sp = getSharedPreferences(
										"ydbs_jbxx", MODE_PRIVATE);
								String oldnsrsbh = sp.getString("oldnsrsbh", "");
								if (oldnsrsbh.equals(lt.get(i).getNsrsbh())) {
									Util.updateYhxx(this, lt.get(i));
									have = true;
								}
							}
							// When no entry matched, the first one is used. An empty list writes
							// nothing.
							if (!have && lt.size() != 0) {
								Util.updateYhxx(this, lt.get(0));
							}
						}
					} else {
						// A non-"00" return code still takes the first entry when no newnsrsbh is
						// set, and then opens MainActivity like the success path.
						List<QyxxModel> lt = model.getList();
						if (TextUtils.isEmpty(MyApplication.newnsrsbh)) {
							if (lt.size() != 0) {
								Util.updateYhxx(this, lt.get(0));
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
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					// "000000" is the success code for the JSON replies handled here; otherwise
					// resultMsg is shown and the chain stops.
					if (obj.optString("resultCode").equals("000000")) {
						String result = obj.optString("resultObj");
						// Keeps the text between the first and second '?' of resultObj. For
						// example, "x?ticket=ab" gives "ticket=ab", which getYbdqylb appends to
						// its URL. A result with no '?' has no element at index 1.
						ticket = result.split("[?]")[1];
						getYbdqylb();
					} else {
						showToast(obj.optString("resultMsg"));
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
						JSONObject json = obj.optJSONObject("resultObj");
						// The user record drives the rest of the login: it saves the taxpayer,
						// records the login state and stores credentials, then goes on to
						// getMenuDt.
						userid = json.optString("USER_ID");
						String xming = json.optString("XMING");
						String sfzh = json.optString("SFZJHM");
						if(!TextUtils.isEmpty(xming)
								&& !TextUtils.isEmpty(sfzh)) {
							JSONArray array = json.optJSONArray("nsrList");
							KbdqyListModel list = new KbdqyListModel();
							list.setXm(json.optString("XMING"));
							list.setSfz(json.optString("SFZJHM"));
							// With one entry, the person's own name and ID number are stored as
							// taxpayer name and number, and only DJXH, SFLX, SFUUID and SWJG_DM
							// come from the entry.
							if(array.length() == 1) {
								KbdqyModel model = new KbdqyModel();
								array.getJSONObject(0);
								model.setDjxh(array.getJSONObject(0).optString("DJXH"));
								model.setNsrmc(json.optString("XMING"));
								model.setNsrsbh(json.optString("SFZJHM"));
								model.setSflx(array.getJSONObject(0).optString("SFLX"));
								model.setSfuuid(array.getJSONObject(0).optString("SFUUID"));
								model.setSwjgdm(array.getJSONObject(0).optString("SWJG_DM"));
								Util.updateQyxx(this, model);
							} else if(array.length() > 1){
							for (int i = 0; i < array.length(); i++) {
								if(array.getJSONObject(i).optString("SFLX").equals("04")) {
									continue;
								} else {
									KbdqyModel model = new KbdqyModel();
									array.getJSONObject(i);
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
							// 记录登录状态
							MyApplication.isLogin = "1";
							MyApplication.zhlx = "g";
							MyApplication.userid = userid;
							MyApplication.sjh = _qysh.getText().toString();
							MyApplication.xingm = json.optString("XMING");
							MyApplication.sfz = json.optString("SFZJHM");
							MyApplication.mm = _dlmm.getText().toString();
							SharedPreferences.Editor editor = getSharedPreferences(
									"ydbs_jbxx", MODE_PRIVATE).edit();
							editor.putString("login", "1");
							editor.putString("zhlx", "g");
							editor.putString("userid", userid);
							// The password, name and ID number are Base64-encoded with
							// Util.encodeBase64 before they are stored; the phone number and
							// userid are stored as entered.
							editor.putString("mm", Util.encodeBase64(_dlmm
									.getText().toString()));
							editor.putString("sjh", _qysh.getText().toString());
							editor.putString("xm",
									Util.encodeBase64(json.optString("XMING")));
							editor.putString("sfz",
									Util.encodeBase64(json.optString("SFZJHM")));
							editor.commit();
							// 保存手机号密码
							if (_isCheck.isChecked()) {
								// 记住密码
								SharedPreferences.Editor editor2 = getSharedPreferences(
										"ydkp_login",  MODE_PRIVATE).edit();
								editor2.putString("rem", "1");
								editor2.putString("zh", _qysh.getText().toString());
								editor2.putString("mm", _dlmm.getText().toString());
								editor2.commit();
							} else {
								// Without remember-password, the flag is set to "0" and the saved
								// phone and password are cleared, so initDate restores empty
								// fields next time.
								SharedPreferences.Editor editor2 = getSharedPreferences(
										"ydkp_login",  MODE_PRIVATE).edit();
								editor2.putString("rem", "0");
								editor2.putString("zh", "");
								editor2.putString("mm", "");
								editor2.commit();
							}
						} else {
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("请联系系统客服人员核实，该手机号码是否为老网报注册的用户，如是，注销后再重新注册登录。");
							btnMenu.addButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}

							});
							btnMenu.show();
							// Returning here skips getMenuDt, so the login chain stops at the help
							// dialog.
							return false;
						}
						// Reached only after a successful user record with name and ID; this
						// starts the menu and consent steps.
						getMenuDt();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 4) {
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					// Branch 4 only reports a failure; a success does nothing and the progress
					// display is not dismissed here.
					if (!obj.optString("resultCode").equals("000000")) {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 5) {
				String xml = msg.obj.toString();
				// Branch 5 only reacts to an empty payload, by showing a toast.
				mProgress.dismiss();
				// 图片
				if (TextUtils.isEmpty(xml)) {
					// 获取图片失败
					showToast("获取验证码图片失败！");
				}
			}
			if (msg.what == 6) {
				String xml = msg.obj.toString();
				mProgress.dismiss();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					BsryListModel model = new BsryListModel();
					if (obj.optString("resultCode").equals("000000")) {
						JSONObject keyObj = obj.optJSONObject("resultObj");
						// Each key of resultObj maps to one agent object, and each becomes one
						// BsryModel in the list. The same resultObj is looked up again for every
						// key.
						Iterator<String> iter = keyObj.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							JSONObject json = obj.optJSONObject("resultObj")
									.optJSONObject(key);
							BsryModel bsry = new BsryModel();
							bsry.setDjxh(json.optString("djxh"));
							bsry.setSflx(json.optString("sflx"));
							bsry.setSfuuid(json.optString("sfuuid"));
							bsry.setSfzjhm(json.optString("sfzjhm"));
							bsry.setSjhm(json.optString("sjhm"));
							bsry.setUuid(json.optString("uuid"));
							bsry.setUser_type(json.optString("user_type"));
							bsry.setXm(json.optString("xm"));
							bsry.setNsrsbh(json.optString("nsrsbh"));
							bsry.setNsrmc(json.optString("nsrmc"));
							bsry.setSwjg_dm(json.optString("swjg_dm"));
							bsry.setSflx(json.optString("sflx"));
							bsry.setType(json.optString("type"));
							model.getList().add(bsry);
						}
						// 保存企业账号密码
						if (_ischeck_qy.isChecked()) {
							// 记住密码
							SharedPreferences.Editor editor2 = getSharedPreferences(
									"ydkp_login",  MODE_PRIVATE).edit();
							// The enterprise remember-password choice is saved with its own keys,
							// so it does not affect the personal tab's saved values.
							editor2.putString("rem_qy", "1");
							editor2.putString("zh_qy", _zh.getText().toString());
							editor2.putString("mm_qy", _mm.getText().toString());
							editor2.commit();
						} else {
							SharedPreferences.Editor editor2 = getSharedPreferences(
									"ydkp_login",  MODE_PRIVATE).edit();
							editor2.putString("rem_qy", "0");
							editor2.putString("zh_qy", "");
							editor2.putString("mm_qy", "");
							editor2.commit();
						}
						// The agent list and the raw account and password go to BsryLoginActivity,
						// which carries the enterprise login on.
						Intent intent = new Intent();
						intent.setClass(this, BsryLoginActivity.class);
						intent.putExtra("model", model);
						intent.putExtra("mm", _mm.getText().toString());
						intent.putExtra("zh", _zh.getText().toString());
						startActivity(intent);
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 15) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONArray("resultObj");
						// No signed consent (a missing or empty array) shows the consent dialog.
						// Any signed record counts as done, and MainActivity opens.
						if (array == null || array.length() == 0) {
							// 未查询到信息 开始做个人信息弹窗
							showGrxxbhDialog();
						} else {
							showToast("登陆成功！");
							Intent intent = new Intent();
							intent.setClass(this, MainActivity.class);
							startActivity(intent);
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 16) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONArray("resultObj");
						// When no agreement text is found, login still completes: both toasts are
						// shown and MainActivity opens without saving consent.
						if (array == null || array.length() == 0) {
							showToast("未查询到《个人信息保护告知同意书》");
							showToast("登陆成功！");
							Intent intent = new Intent();
							intent.setClass(this, MainActivity.class);
							startActivity(intent);
						} else {
							// Only the first agreement record is used; it fills grxxbhbb, which
							// saveGrxxbh then reads.
							grxxbhbb = new GrxxbhbbModel();
							grxxbhbb.setYxqz(array.optJSONObject(0).optString(
									"YXQZ"));
							grxxbhbb.setXygs(array.optJSONObject(0).optString(
									"XYGS"));
							grxxbhbb.setXy_dm(array.optJSONObject(0).optString(
									"XY_DM"));
							grxxbhbb.setSjgsdq(array.optJSONObject(0)
									.optString("SJGSDQ"));
							grxxbhbb.setLrrq(array.optJSONObject(0).optString(
									"LRRQ"));
							grxxbhbb.setLrr_dm(array.optJSONObject(0)
									.optString("LRR_DM"));
							grxxbhbb.setXgrq(array.optJSONObject(0).optString(
									"XGRQ"));
							grxxbhbb.setSwjg_dm(array.optJSONObject(0)
									.optString("SWJG_DM"));
							grxxbhbb.setXybb(array.optJSONObject(0).optString(
									"XYBB"));
							grxxbhbb.setYxqq(array.optJSONObject(0).optString(
									"YXQQ"));
							grxxbhbb.setSwjgmc(array.optJSONObject(0).optString(
									"SWJGMC"));
							grxxbhbb.setXgr_dm(array.optJSONObject(0).optString(
									"XGR_DM"));
							grxxbhbb.setXy_uuid(array.optJSONObject(0)
									.optString("XY_UUID"));
							// 保存
							saveGrxxbh();
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 13) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// The raw menu JSON is stored as a string for other screens to read.
						MyApplication.menu_dt = obj.toString();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				// This call sits outside the try, so the second menu is requested even when this
				// reply failed or could not be parsed.
				getMenuSy();
			}
			if (msg.what == 14) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						MyApplication.menu_sy = obj.toString();
						// The consent check starts only after the hot-apps menu succeeds; a
						// failure here ends the login chain with a toast.
						getGrxxbh();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 17) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Consent was saved, so this is the last step of the personal login.
						showToast("登陆成功！");

						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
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
		// Always returning false tells the Handler that the message was not fully consumed.
		return false;
	}

	/**
	 * Shows the consent prompt. Accepting goes on to fetch the agreement version and save it;
	 * declining calls Util.exitLogin and undoes the login.
	 */
	private void showGrxxbhDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_sdqrs, null);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

		Button _ty = (Button) v.findViewById(R.id.ty);
		_ty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismissing first keeps the dialog from staying over the progress display that
				// getGrxxbhbb opens.
				getGrxxbhbb();
				// 查询个人信息保护（条款信息）
			}
		});

		Button _bty = (Button) v.findViewById(R.id.bty);
		_bty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.exitLogin(DlzcNewActivity.this);
			}
		});

		TextView _content1 = (TextView) v.findViewById(R.id.content1);
		// Html.fromHtml collapses the \n characters to spaces; only the <br> makes a line break.
		// The anchor becomes the clickable link set up by setTextLink.
		String str1 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定<a href='https://etax.hainan.velsatia.gov.cn/SignCheck/grxxbhf/grxxbh.html'>《个人信息保护告知同意书》</a>（以下简称“告知同意书”）并提醒您：\n"
				+ "本告知同意书适用于税务机关收集、存储、使用、加工、传输、提供、公开、删除个人信息。\n"
				+ "在开始办税前，请您务必仔细阅读并理解本告知同意书全部内容。<br>";
		_content1.setMovementMethod(LinkMovementMethod.getInstance());
		_content1.setText(setTextLink(this, str1));
		TextView _content2 = (TextView) v.findViewById(R.id.content2);
		_content2.setVisibility(View.GONE);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is three quarters of the display width; for example, a 1080-pixel-wide
		// display gives 810.
		params.width = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/**
	 * 显示超链接
	 */
	public SpannableStringBuilder setTextLink(Context context,
			String answerstring) {
		// Parses the HTML and swaps each URLSpan for a ClickableSpan over the same range, so a tap
		// opens WebActivity with that URL and a fixed title instead of an outside browser.
		SpannableStringBuilder spannableStringBuilder;
		if (!TextUtils.isEmpty(answerstring)) {
			Spanned htmlString = Html.fromHtml(answerstring);
			// The swap only happens when fromHtml returns a SpannableStringBuilder; otherwise
			// control falls through to the plain builder below.
			if (htmlString instanceof SpannableStringBuilder) {
				spannableStringBuilder = (SpannableStringBuilder) htmlString;
				Object[] objs = spannableStringBuilder.getSpans(0,
						spannableStringBuilder.length(), URLSpan.class);
				if (objs != null && objs.length != 0) {
					for (Object obj : objs) {
						int start = spannableStringBuilder.getSpanStart(obj);
						int end = spannableStringBuilder.getSpanEnd(obj);
						if (obj instanceof URLSpan) {
							final String url = ((URLSpan) obj).getURL();
							// The URLSpan is removed before the replacement is added, so the range
							// never holds two handlers. INCLUSIVE_EXCLUSIVE keeps the original
							// start and end.
							spannableStringBuilder.removeSpan(obj);
							spannableStringBuilder.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									Intent webIntent = new Intent();
									webIntent.setClass(DlzcNewActivity.this,
											WebActivity.class);
									webIntent
											.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
									webIntent.putExtra("url", url);
									startActivity(webIntent);
								}
							}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				}
				return spannableStringBuilder;
			}
		}
		// Empty input, or a non-SpannableStringBuilder result, gives a builder over the raw
		// string, so any markup shows as plain text.
		spannableStringBuilder = new SpannableStringBuilder(answerstring);
		return spannableStringBuilder;
	}
}
