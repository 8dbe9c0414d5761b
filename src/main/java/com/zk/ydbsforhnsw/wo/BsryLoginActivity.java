/*
 * Lets the user pick one of the people passed in by the previous screen and log in as that person,
 * either with a password or through a face check in an external app. Each request runs on a loader
 * that reports back to handleMessage. handleMessage branches on msg.what and starts the next
 * request, so the steps form one chain: login or face-check result, ticket, two menu queries,
 * person switch, user lookup, then the personal-information agreement check before MainActivity
 * opens. Shared state lives in this class's fields and in MyApplication's static fields, so later
 * steps rely on earlier ones having set zh, bsry, ticket, ticket_bsry and bizNO.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.BsryListModel;
import com.zk.ydbsforhnsw.model.BsryModel;
import com.zk.ydbsforhnsw.model.GrxxbhbbModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.LoginRestLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.PostLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RSAUtil;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BsryLoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * One client is kept for the activity's lifetime. changeBsry and getUser_2 both pass this same
	 * instance to GetSessionLoader, so the person switch and the user lookup that follows it go
	 * through one client.
	 */
	private HttpClient httpClient = MyHttpClient.getNewHttpClient();

	private ImageView _back;
	private TextView _title;
	private TextView _bsry;
	private RadioGroup _rg;
	private RadioButton _sldl;
	private RadioButton _mmdl;
	private EditText _mm;
	private LinearLayout _ll_mm;
	private Button _sure;

	private String zh;
	private String mm;
	private String sfz;
	private String ticket;
	/**
	 * ticket is the query string cut from the what == 2 reply and is appended to the menu URLs.
	 * ticket_bsry comes from the password-login reply (what == 1), or is copied from ticket when
	 * the face-check path left it null.
	 */
	private String ticket_bsry;
	/**
	 * Set from the face-check reply (what == 5 or 6) and read by cxsmrzJg after the activity is
	 * re-entered through onNewIntent.
	 */
	private String bizNO;
	private String certifyUrl;

	private UIDialog btnMenu;

	/**
	 * Picker labels in the same order as bsrys.getList(), so the index the picker returns selects
	 * the matching BsryModel.
	 */
	private String[] bsrymcs;

	/**
	 * The person chosen in the picker. It stays null until a choice is made, and the sure button
	 * refuses to go on while it is null or has an empty name.
	 */
	private BsryModel bsry;

	/**
	 * bsrystemp is the raw list from the "model" extra. bsrys keeps only the entries that have
	 * both a name and an ID number.
	 */
	private BsryListModel bsrystemp;
	private BsryListModel bsrys;

	/**
	 * Login mode: "mm" means password and "sl" means face check. The radio group sets it and
	 * onClick reads it.
	 */
	private String dlfs;

	/**
	 * Replaced by a new Handler(this) before each request. Every request starts from UI callbacks,
	 * so each reply is delivered to handleMessage on the main thread's looper.
	 */
	private Handler handler;

	private ProgressDisplayer mProgress;

	/**
	 * Agreement details filled from the what == 16 reply. saveGrxxbh reads them, so this must be
	 * set before that call.
	 */
	private GrxxbhbbModel grxxbhbb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bsrylogin);

		initView();

		// initView hides the password row. These two lines then show it again and set dlfs to
		// "mm", so password login is the starting mode.
		_ll_mm.setVisibility(View.VISIBLE);
		dlfs = "mm";

		mProgress = new ProgressDisplayer(BsryLoginActivity.this);

		try {
			Intent getintent = getIntent();
			bsrystemp = (BsryListModel) getintent.getSerializableExtra("model");
			bsrys = new BsryListModel();
			mm = getintent.getStringExtra("mm");
			zh = getintent.getStringExtra("zh");

			// Copies into bsrys only the entries whose name and ID number are both non-empty,
			// keeping their original order. A person with no ID number is therefore never offered
			// in the picker.
			for (int i = 0; i < bsrystemp.getList().size(); i++) {
				if (((BsryModel) bsrystemp.getList().get(i)).getType().equals("fddbr")
						|| ((BsryModel) bsrystemp.getList().get(i)).getType()
								.equals("cwfzr")) {

				}
				if (!TextUtils.isEmpty(((BsryModel) bsrystemp.getList().get(i)).getXm())
						&& !TextUtils.isEmpty(((BsryModel) bsrystemp.getList().get(i))
								.getSfzjhm())) {
					bsrys.getList().add(bsrystemp.getList().get(i));
				}
			}

			// Builds one label per kept person as name, masked phone and role. The role label
			// depends on getType(): "fddbr" and "cwfzr" each have their own label, and any other
			// type gets the generic tax-handler label.
			bsrymcs = new String[bsrys.getList().size()];
			for (int i = 0; i < bsrys.getList().size(); i++) {
				String rylx;
				String xm;
				if (((BsryModel) bsrys.getList().get(i)).getType().equals("fddbr")) {
					rylx = "法定代表人";
				} else if (((BsryModel) bsrys.getList().get(i)).getType().equals("cwfzr")) {
					rylx = "财务负责人";
				} else {
					rylx = "办税员";
				}
				// A name for which Util.cnCount returns 2 is padded with four spaces, so short
				// names line up with longer ones in the picker.
				if (Util.cnCount(((BsryModel) bsrys.getList().get(i)).getXm()) == 2) {
					xm = ((BsryModel) bsrys.getList().get(i)).getXm() + "    ";
				} else {
					xm = ((BsryModel) bsrys.getList().get(i)).getXm();
				}
				String sjhm = ((BsryModel) bsrys.getList().get(i)).getSjhm();
				// A null phone becomes an empty builder. Numbers of 11 or more characters have
				// positions 3 to 6 masked, for example 12345678901 becomes 123****8901. Shorter
				// numbers are shown as they are.
				StringBuilder sjh = new StringBuilder(sjhm == null ? "" : sjhm);
				if (!TextUtils.isEmpty(sjh) && sjh.length() >= 11) {
					sjh = sjh.replace(3, 7, "****");
				}
				bsrymcs[i] = xm + " " + sjh.toString() + " " + rylx;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取intent判断是不是支付宝回跳，是则更新登录状态
		try {
			Intent intent = getIntent();
			// The "isPass" extra leads to updateLogin only when a person is already held in bsry.
			boolean isPass = intent.getBooleanExtra("isPass", false);
			String msg = intent.getStringExtra("msg");
			if (isPass && bsry != null)
				updateLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("选择人员");
		_bsry = (TextView) findViewById(R.id.bsry);
		_bsry.setOnClickListener(this);
		_rg = (RadioGroup) findViewById(R.id.rg);
		// Selecting sldl hides the password row and switches to face-check mode. Any other
		// selection restores password mode.
		_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,
					@IdRes int checkedId) {
				// 更新界面的逻辑
				if (checkedId == R.id.sldl) {
					_ll_mm.setVisibility(View.GONE);
					dlfs = "sl";
				} else {
					_ll_mm.setVisibility(View.VISIBLE);
					dlfs = "mm";
				}
			}
		});
		_sldl = (RadioButton) findViewById(R.id.sldl);
		_mmdl = (RadioButton) findViewById(R.id.mmdl);
		_mm = (EditText) findViewById(R.id.mm);
		_ll_mm = (LinearLayout) findViewById(R.id.ll_mm);
		_ll_mm.setVisibility(View.GONE);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}

	/**
	 * 认证
	 */
	private void doVerify(String certify_url) {
		// When some app handles the alipays scheme, this opens it directly with the certify URL.
		// Otherwise it asks the user whether to open the download page in a browser.
		if (hasApplication()) {
			Intent action = new Intent(Intent.ACTION_VIEW);
			StringBuilder sb = new StringBuilder();
			sb.append("alipays://platformapi/startapp");
			sb.append("?appId=20000067");
			sb.append("&url=");
			// The certify URL is nested as the value of the url parameter. It is encoded so that
			// its own '?' and '&' do not split into parameters of the outer scheme URL.
			sb.append(URLEncoder.encode(certify_url));// 此处URLEncode
			action.setData(Uri.parse(sb.toString()));
			startActivity(action);
		} else {
			new AlertDialog.Builder(BsryLoginActivity.this)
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
							}).setNegativeButton("算了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Declining only closes the prompt, so the face check simply
									// does not start.
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * 判断是否安装支付宝
	 */
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();

		Intent action = new Intent(Intent.ACTION_VIEW);
		// Asks PackageManager which activities can view an alipays: URI. The method returns true
		// when at least one can.
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action,
				PackageManager.GET_RESOLVED_FILTER);
		return list != null && list.size() > 0;
	}

	/**
	 * 获取重定向地址
	 */
	private void getZfbUrl() {
		// Sends the chosen person's name and ID number plus MyApplication.sjh, and in bz a
		// custom-scheme address. The what == 5 reply supplies bizNO and the certify URL.
		JSONObject obj = new JSONObject();
		try {
			obj.put("xm", bsry.getXm());
			obj.put("sfzhm", bsry.getSfzjhm());
			obj.put("sjhm", MyApplication.sjh);
			obj.put("bz", "zjgsappbsryschme://ydbs:80");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader getZfburl = new AsyncLoader(handler);
		getZfburl
				.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzMultiUrl.do",
						obj.toString(), "5");
	}

	/**
	 * 支付宝接口-获取BizNO
	 */
	private void getZfbBizNo() {
		// Sends only the name and ID number. The what == 6 branch stores bizNO and certifyUrl but
		// does not launch verification.
		JSONObject obj = new JSONObject();
		try {
			obj.put("xm", bsry.getXm());
			obj.put("sfzhm", bsry.getSfzjhm());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader getBizNo = new AsyncLoader(handler);
		getBizNo.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzFaceSDK.do",
				obj.toString(), "6");
	}

	/**
	 * 查询实名认证结果
	 */
	private void cxsmrzJg() {
		// Asks whether the face check identified by bizNO passed. The what == 9 branch treats
		// passed == "true" as a login.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader gif = new GetLoader(handler);
		gif.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo="
						+ bizNO, "9");

	}

	/**
	 * 办税人员登录
	 */
	private void bsryLogin() {

		JSONObject obj = new JSONObject();
		String pw = null;
		try {
			// The typed password is RSA-encrypted with MyApplication.publickey before sending. The
			// username sent is the person's uuid, not a phone number.
			pw = RSAUtil.encryptByPublicKey(_mm.getText().toString(),
					MyApplication.publickey);
			obj.put("username", bsry.getUuid());
			obj.put("password", pw);
			obj.put("loginType", "PWD");
			obj.put("service",
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
		} catch (Exception e) {
			e.printStackTrace();
		}

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		LoginRestLoader login = new LoginRestLoader(handler);
		// The reply comes back under what == 1. On success, that branch calls updateLogin and then
		// getTicket.
		login.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginBsryYdd.do",
				"1", obj.toString());
	}

	/**
	 * 授权操作 返回令牌
	 */
	private void getTicket(String url) {
		// Builds the URL from MyApplication.sjh. In both paths that reach this method, updateLogin
		// has just set that value to zh, so updateLogin must run first.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader ticket = new RestLoader(handler);
		ticket.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
								+ MyApplication.sjh
								+ "&service=" + url, "2");
	}

	private void getMenuDt() {

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader menudt = new GetLoader(handler);
		// ticket is already a query string (the part after '?' in the ticket reply), so it is
		// appended straight after the '?' here.
		menudt.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?"
				+ ticket, "3");
	}

	private void getMenuSy() {

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader menusy = new GetLoader(handler);
		menusy.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?"
				+ ticket, "4");
	}

	/*
	 * 切换办税人员
	 */
	private void changeBsry() {
		// Switches the session to the chosen person by uuid, passing ticket_bsry as an extra query
		// string. On success, the what == 10 branch continues with getUser_2.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader ticket = new GetSessionLoader(handler, httpClient);
		ticket.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/changeSflx.do?uuid="
						+ bsry.getUuid() + "&" + ticket_bsry, "10");
	}

	/*
	 * 获取身份证号码
	 */
	private void getUser_2() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader user = new GetSessionLoader(handler, httpClient);
		// The what == 8 reply supplies the ID number, which replaces MyApplication.sfz and the
		// stored "sfz" before the agreement check.
		user.execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do", "8");
	}

	/*
	 * 个人信息保护告知协议
	 */

	private void getGrxxbh() {
		// Asks whether this person has already signed agreement "01" (qrlx "QDZT"), using the ID
		// number and name from MyApplication and the ticket as the last argument. The reply is
		// handled under what == 15.
		handler = new Handler(this);

		JSONObject obj = new JSONObject();
		try {
			obj.put("sfzjhm", MyApplication.sfz);
			obj.put("xm", MyApplication.xingm);
			obj.put("xy_dm", "01");
			obj.put("qrlx", "QDZT");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader grxxbh = new PostLoader(handler);
		grxxbh.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
						obj.toString(), "15", ticket);
	}

	/**
	 * Asks for the current version of agreement "01" (qrlx "XYBB") with ticket_bsry. The what ==
	 * 16 branch then either saves a signature or skips straight to MainActivity.
	 */
	private void getGrxxbhbb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		JSONObject obj = new JSONObject();
		try {
			obj.put("xy_dm", "01");
			obj.put("qrlx", "XYBB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader grxxbh = new PostLoader(handler);
		grxxbh.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
						obj.toString(), "16", ticket_bsry);
	}

	private void saveGrxxbh() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		// Records the signature for the version fetched in step 16. The uuid, code, version and
		// region come from grxxbhbb, and the person's name and ID number come from MyApplication.
		JSONObject obj = new JSONObject();
		try {
			obj.put("qd_uuid", "");
			obj.put("kxsf_id", "");
			obj.put("xm", MyApplication.xingm);
			obj.put("gjhdq_dm", "156");
			obj.put("sfzjlx_dm", "201");
			obj.put("sfzjhm", MyApplication.sfz);
			obj.put("xy_uuid", grxxbhbb.getXy_uuid());
			obj.put("xy_dm", grxxbhbb.getXy_dm());
			obj.put("xybb", grxxbhbb.getXybb());
			obj.put("xy_qdsj", "");
			obj.put("sjgsdq", grxxbhbb.getSjgsdq());
			obj.put("lx", "05");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader grxxbh = new PostLoader(handler);
		grxxbh.execute(
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/savexyqd.do", obj.toString(),
						"17", ticket_bsry);
	}

	/*
	 * 更新登录状态
	 */
	private void updateLogin() {
		// Requires bsry to be set. It copies the chosen person into MyApplication's static fields
		// and into the "ydbs_jbxx" preferences. mm here is the "mm" intent extra, not the typed
		// password. Name, ID number and mm are stored Base64-encoded through Util.encodeBase64.
		// commit() writes synchronously, so the values are saved before the next request starts.
		MyApplication.zhlx = "q";
		MyApplication.isLogin = "1";
		MyApplication.sjh = zh;
		MyApplication.bsrySjhm = bsry.getSjhm();
		MyApplication.xingm = bsry.getXm();
		MyApplication.sfz = bsry.getSfzjhm();
		MyApplication.mm = mm;
		MyApplication.nsrsbh = bsry.getNsrsbh();
		MyApplication.nsrmc = bsry.getNsrmc();
		MyApplication.jsdm = bsry.getSflx();
		MyApplication.djxh = bsry.getDjxh();
		MyApplication.swjgdm = bsry.getSwjg_dm();

		SharedPreferences sp = getSharedPreferences(
				"ydbs_jbxx",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("login", "1");
		editor.putString("zhlx", "q");
		editor.putString("sjh", zh);
		editor.putString("xm", Util.encodeBase64(bsry.getXm()));
		editor.putString("sfz",
				Util.encodeBase64(bsry.getSfzjhm()));
		editor.putString("mm", Util.encodeBase64(mm));
		editor.putString("nsrsbh", bsry.getNsrsbh());
		editor.putString("nsrmc", bsry.getNsrmc());
		editor.putString("jsdm", bsry.getSflx());
		editor.putString("djxh", bsry.getDjxh());
		editor.putString("swjgdm", bsry.getSwjg_dm());
		editor.commit();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			// A person with a non-empty name must be chosen. In password mode the password field
			// must also be non-empty. Face mode skips the password check and goes to getZfbUrl.
			if (bsry != null && !TextUtils.isEmpty(bsry.getXm())) {
				if (dlfs.equals("mm")
						&& TextUtils.isEmpty(_mm.getText().toString())) {
					showToast("请输入密码！");
				} else {
					if (dlfs.equals("mm")) {
						bsryLogin();
					} else {
						getZfbUrl();
					}
				}
			} else {
				showToast("请先选择办税人员！");
			}
			break;
		case R.id.bsry:
			// The picker dialog is created once and reused. reset() clears what the previous
			// opening set before the list is shown again.
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			btnMenu.list(bsrymcs, new OnSelectedListener() {
				@Override
				public void onSelected(int idx, Object obj) {
					btnMenu.dismiss();
					// The index maps into bsrys because bsrymcs was built from that list in the
					// same order.
					bsry = (BsryModel) bsrys.getList().get(idx);
					_bsry.setText(bsry.getXm());
				}
			}, true);
			btnMenu.show();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies with arg1 == 1 are handled. Each branch dismisses the progress display,
		// parses the text as JSON, and treats resultCode "000000" as success. Other codes show
		// resultMsg, and a parse failure shows a connection-error toast.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				String xml = msg.obj.toString();
				mProgress.dismiss();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						updateLogin();
						// Keeps what follows the first '?' of resultObj, so resultObj must contain
						// a '?'. For example, "a/b?t=1" gives "t=1".
						ticket_bsry = obj.optString("resultObj")
								.split("\\?")[1];
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do");
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						ticket = obj.optString("resultObj").split("\\?")[1];
						// On the face-check path step 1 never ran, so ticket_bsry is still null
						// and takes the shared ticket.
						if (ticket_bsry == null) {
							// 刷脸登录没有办税人员自己的票据，切换办税人员用企业的票据
							ticket_bsry = ticket;
						}
						getMenuDt();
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
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						MyApplication.menu_dt = obj.toString();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				// getMenuSy runs after either outcome, so step 4 is reached even when menu_dt
				// stays unset.
				getMenuSy();
			}
			if (msg.what == 4) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						MyApplication.menu_sy = obj.toString();
						changeBsry();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			/** 获取重定向URL */
			if (msg.what == 5) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					// Both branches of the installation check below call doVerify, which makes the
					// same check itself before choosing its action.
					bizNO = obj.optString("bizNo");
					String url = obj.optString("certifyUrl");

					// 判断支付宝是否安装，安装跳转url，没安装提示下载安装支付宝
					if (!hasApplication()) {
						// 未安装支付宝——>提示下载安装支付宝完成认证
						doVerify(url);
					} else {
						// 简化认证
						doVerify(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			/** 获取BizNO */
			if (msg.what == 6) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					bizNO = obj.optString("bizNo");
					certifyUrl = obj.optString("certifyUrl");
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}

			if (msg.what == 8) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// The ID number returned for the switched session replaces the one that
						// updateLogin copied from bsry.
						sfz = obj.optJSONObject("resultObj").optString(
								"SFZJHM");
						MyApplication.sfz = sfz;
						SharedPreferences sp = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("sfz", Util.encodeBase64(sfz));
						editor.commit();
						getGrxxbh();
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
				try {
					JSONObject obj = new JSONObject(xml);
					// passed is compared as the string "true", so a missing field counts as a
					// failure.
					if (obj.optString("passed").equals("true")) {
						updateLogin();
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do");
					} else {
						showToast("未通过人脸识别！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 10) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						getUser_2();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 15) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray arr = obj.optJSONArray("resultObj");
						// An empty or missing resultObj means no signed agreement, so the consent
						// dialog is shown. Any other result logs in directly.
						if (arr == null || arr.length() == 0) {
							showGrxxbhDialog();
						} else {
							showToast("登陆成功！");
							Intent intent = new Intent();
							intent.setClass(BsryLoginActivity.this,
									MainActivity.class);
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
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray arr = obj.optJSONArray("resultObj");
						if (arr == null || arr.length() == 0) {
							showToast("未查询到《个人信息保护告知同意书》");
							showToast("登陆成功！");
							Intent intent = new Intent();
							intent.setClass(BsryLoginActivity.this,
									MainActivity.class);
							startActivity(intent);
						} else {
							// Only the first element of resultObj is used to fill grxxbhbb.
							grxxbhbb = new GrxxbhbbModel();
							grxxbhbb.setYxqz(arr.optJSONObject(0).optString(
									"YXQZ"));
							grxxbhbb.setXygs(arr.optJSONObject(0).optString(
									"XYGS"));
							grxxbhbb.setXy_dm(arr.optJSONObject(0).optString(
									"XY_DM"));
							grxxbhbb.setSjgsdq(arr.optJSONObject(0).optString(
									"SJGSDQ"));
							grxxbhbb.setLrrq(arr.optJSONObject(0).optString(
									"LRRQ"));
							grxxbhbb.setLrr_dm(arr.optJSONObject(0).optString(
									"LRR_DM"));
							grxxbhbb.setXgrq(arr.optJSONObject(0).optString(
									"XGRQ"));
							grxxbhbb.setSwjg_dm(arr.optJSONObject(0).optString(
									"SWJG_DM"));
							grxxbhbb.setXybb(arr.optJSONObject(0).optString(
									"XYBB"));
							grxxbhbb.setYxqq(arr.optJSONObject(0).optString(
									"YXQQ"));
							grxxbhbb.setSwjgmc(arr.optJSONObject(0).optString(
									"SWJGMC"));
							grxxbhbb.setXgr_dm(arr.optJSONObject(0).optString(
									"XGR_DM"));
							grxxbhbb.setXy_uuid(arr.optJSONObject(0)
									.optString("XY_UUID"));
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
			if (msg.what == 17) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Saving the signature finishes the chain and opens MainActivity.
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
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls see the intent that just arrived. Any
		// re-delivery then queries the face-check result using the bizNO stored in step 5.
		setIntent(intent);

		Uri uri = intent.getData();
		// 查询实名认证结果
		cxsmrzJg();
	}

	/**
	 * 实名确认书
	 */
	private void showGrxxbhDialog() {

		// Consent dialog. Agreeing fetches the agreement version (step 16). Disagreeing closes the
		// dialog and calls Util.exitLogin.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);

		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_sdqrs, null);
		dialog.setContentView(v);

		Window dialogWindow = dialog.getWindow();
		// Colour 0 is fully transparent, so only the inflated layout's own background is visible.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

		Button _ty = (Button) v.findViewById(R.id.ty);
		_ty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getGrxxbhbb();
			}
		});
		Button _bty = (Button) v.findViewById(R.id.bty);
		_bty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.exitLogin(BsryLoginActivity.this);
			}
		});
		TextView _content1 = (TextView) v.findViewById(R.id.content1);
		// When parsed as HTML, the "\n" separators collapse into spaces and the eight &nbsp;
		// entities give the first-line indent. The single anchor becomes the clickable link.
		String str1 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定<a href='https://etax.hainan.velsatia.gov.cn/SignCheck/grxxbhf/grxxbh.html'>《个人信息保护告知同意书》</a>（以下简称“告知同意书”）并提醒您："
				+ "\n"
				+ "本告知同意书适用于税务机关收集、存储、使用、加工、传输、提供、公开、删除个人信息。"
				+ "\n"
				+ "在开始办税前，请您务必仔细阅读并理解本告知同意书全部内容。<br>";
		// LinkMovementMethod is needed for the ClickableSpan that setTextLink adds to respond to
		// taps.
		_content1.setMovementMethod(LinkMovementMethod.getInstance());
		_content1.setText(setTextLink(BsryLoginActivity.this, str1));

		TextView _content2 = (TextView) v.findViewById(R.id.content2);
		_content2.setVisibility(View.GONE);
		// 对话框宽度为屏幕宽度的3/4
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Integer arithmetic, for example a 1080-pixel-wide display gives 1080 * 3 / 4 = 810.
		params.width = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/**
	 * Parses the text as HTML and replaces every URLSpan with a ClickableSpan over the same range.
	 * A tap then opens WebActivity with the link's URL and a fixed title instead of leaving the
	 * app. An empty input is wrapped unchanged.
	 */
	public SpannableStringBuilder setTextLink(Context context,
			String answerstring) {
		SpannableStringBuilder spanbuilder = null;
		if (!TextUtils.isEmpty(answerstring)) {
			Spanned htmlString = Html.fromHtml(answerstring);
			// When fromHtml does not return a SpannableStringBuilder, the raw HTML text is wrapped
			// instead. It then has no URLSpans, so the loop is skipped.
			if (htmlString instanceof SpannableStringBuilder) {
				spanbuilder = (SpannableStringBuilder) htmlString;
			} else {
				spanbuilder = new SpannableStringBuilder(answerstring);
			}
			URLSpan[] urlSpans = spanbuilder.getSpans(0, spanbuilder.length(),
					URLSpan.class);
			if (urlSpans != null && urlSpans.length != 0) {
				// 将链接替换为在应用内网页打开的点击事件
				for (Object span : urlSpans) {
					// The range is read before removeSpan, because after removal the span's start
					// and end can no longer be looked up.
					int start = spanbuilder.getSpanStart(span);
					int end = spanbuilder.getSpanEnd(span);
					if (span instanceof URLSpan) {
						final URLSpan urlItem = (URLSpan) span;
						final String url = urlItem.getURL();
						spanbuilder.removeSpan(span);
						spanbuilder.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								Intent intent = new Intent();
								intent.setClass(BsryLoginActivity.this,
										WebActivity.class);
								intent.putExtra("title",
										"国家税务总局海南省税务局电子税务局用户协议");
								intent.putExtra("url", url);
								startActivity(intent);
							}
						}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} else {
			spanbuilder = new SpannableStringBuilder(answerstring);
		}
		return spanbuilder;
	}
}
