/*
 * Runs a real-name data collection form: it checks eligibility on start, collects personal and ID
 * details, and then drives a face-verification round trip before saving. Each server call stores a
 * fresh Handler bound to this activity, passes a tag string from "1" to "9" to a loader, and
 * handleMessage branches on msg.what using those same numbers. The save path is a chain: the save
 * button validates the form, then getZfbUrl, then doVerify hands off to the external verifier. On
 * return through onNewIntent, cxsmrzJg runs, then sendPic, then sendSave. bizNO is the shared key
 * that links these steps.
 */
package com.zk.ydbsforhn.wo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.DmConstant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.ZsLoader;
import com.zk.ydbsforhn.util.ZydLoader;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for its views and the Handler.Callback for every network
 * response, so all results come back through handleMessage.
 */
public class SmcjActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private TextView _title;
	private Button _sure;
	private ImageView _back;
	private EditText _xm, _yddh, _gddh, _yddh2, _yddh3, _dzyx;
	private TextView _zjlx;
	private EditText _zjhm, _zjfzjg;
	private TextView _zjyxqq, _zjyxqz;
	private EditText _zjdz;
	private TextView _xb;
	private EditText _dqjzd;
	/**
	 * Display names and codes for education and major are parallel arrays filled from server
	 * responses, so index i of a name array matches index i of its code array.
	 */
	private String[] xl_string;
	/**
	 * Scratch date shared by all three date fields: filled from the tapped field's Calendar tag
	 * before the picker opens, and overwritten by onDateSet.
	 */
	private int mYear, mMonth, mDay;
	private TextView _mz;
	private TextView _csrq;
	private TextView _xl;
	private TextView _zydm;
	private EditText _bz;
	private TextView _gj;
	/**
	 * Codes chosen from the menus, which are sent in the save request instead of the displayed
	 * text; each stays null until its menu is used.
	 */
	private String mzdm, xbdm, xldm, zydm;
	private TextView _dljgbz;
	private String dljgdm;
	private Handler handler;
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	private String[] xl_dm;
	private String[] zy_string;
	private String[] zy_dm;
	private String merchantID;
	private String params;
	private String sign;
	private String xysh;
	/**
	 * Set from the verification-URL response and later used as a query parameter by cxsmrzJg and
	 * sendPic and as ywuuid in sendSave; those calls depend on it having been set first.
	 */
	private String bizNO;
	private String certifyUrl;
	private static final int ACTIVITY_CAMRE = 1;
	private static final int ACTIVITY_TK = 2;

	/**
	 * Builds the form, fetches the face picture at once when the launching intent carries
	 * isPass=true, and always runs the eligibility check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_smcj);
		mProgress = new ProgressDisplayer(this);
		initView();
		try {
			Intent it = getIntent();
			boolean isPass = it.getBooleanExtra("isPass", false);
			it.getStringExtra("msg");
			if (isPass) {
				sendPic();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after the isPass branch; if this check fails, the response handler finishes
		// the activity.
		sendJyqy();
	}

	/**
	 * Binds every field and prefills name and ID number from MyApplication; the picker-style
	 * TextViews get click handlers that open menus or date dialogs.
	 */
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("实名采集");

		_sure = (Button) findViewById(R.id.right);
		_sure.setOnClickListener(this);
		_sure.setText("保存");
		_sure.setTextColor(Color.WHITE);
		_sure.setVisibility(View.VISIBLE);

		_xm = (EditText) findViewById(R.id.xm);
		_xm.setText(MyApplication.xingm);
		_yddh = (EditText) findViewById(R.id.yddh);
		_gddh = (EditText) findViewById(R.id.gddh);
		_yddh2 = (EditText) findViewById(R.id.yddh2);
		_yddh3 = (EditText) findViewById(R.id.yddh3);
		_dzyx = (EditText) findViewById(R.id.dzyx);
		_zjlx = (TextView) findViewById(R.id.zjlx);
		_zjlx.setOnClickListener(this);
		_zjhm = (EditText) findViewById(R.id.zjhm);
		_zjhm.setText(MyApplication.sfz);
		_zjfzjg = (EditText) findViewById(R.id.zjfzjg);
		_zjyxqq = (TextView) findViewById(R.id.zjyxqq);
		_zjyxqq.setOnClickListener(this);
		_zjyxqz = (TextView) findViewById(R.id.zjyxqz);
		_zjyxqz.setOnClickListener(this);
		_zjdz = (EditText) findViewById(R.id.zjdz);
		_xb = (TextView) findViewById(R.id.xb);
		_xb.setOnClickListener(this);
		_dqjzd = (EditText) findViewById(R.id.dqjzd);
		_mz = (TextView) findViewById(R.id.mz);
		_mz.setOnClickListener(this);
		_csrq = (TextView) findViewById(R.id.csrq);
		_csrq.setOnClickListener(this);
		_xl = (TextView) findViewById(R.id.xl);
		_xl.setOnClickListener(this);
		_zydm = (TextView) findViewById(R.id.zydm);
		_zydm.setOnClickListener(this);
		_gj = (TextView) findViewById(R.id.gj);
		_gj.setOnClickListener(this);
		_dljgbz = (TextView) findViewById(R.id.dljgbz);
		_dljgbz.setOnClickListener(this);
		_bz = (EditText) findViewById(R.id.bz);
		// For account type "g", the prefilled name and ID number cannot be edited.
		if (MyApplication.zhlx.equals("g")) {
			_xm.setFocusable(false);
			_zjhm.setFocusable(false);
		}
		// Each date field keeps its current Calendar in its view tag, so reopening the picker
		// starts from the last chosen date instead of today.
		final Calendar c = Calendar.getInstance();
		_csrq.setTag(c);
		// This listener replaces the activity-level one set above, so taps on the date fields
		// never reach onClick; the same holds for the two validity fields below.
		_csrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Record which field the picker writes into, because one dialog and one listener
				// serve all three date fields.
				_yxq = _csrq;
				Calendar c = (Calendar) _csrq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		final Calendar c1 = Calendar.getInstance();
		_zjyxqq.setTag(c1);
		_zjyxqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_yxq = _zjyxqq;
				Calendar c = (Calendar) _zjyxqq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});

		final Calendar c2 = Calendar.getInstance();
		_zjyxqz.setTag(c2);
		_zjyxqz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_yxq = _zjyxqz;
				Calendar c = (Calendar) _zjyxqz.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	static final int DATE_DIALOG_ID = 2;
	/**
	 * Target field for the next date chosen in the picker; set just before showDialog.
	 */
	private TextView _yxq;

	/**
	 * The legacy managed-dialog API creates the DatePickerDialog only once and then reuses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Because the dialog is reused, the date is reset here on each show; without this, the picker
	 * would keep the first field's date.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Formats the picked date as yyyy-MM-dd with zero padding and converts the 0-based month. For
	 * example, month index 2 and day 5 give "-03-05". It then stores a matching Calendar back in
	 * the tag so the next open starts there.
	 */
	private void updateDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYear).append("-");
		if (mMonth + 1 > 9) {
			sb.append(mMonth + 1);
		} else {
			sb.append(0).append(mMonth + 1);
		}
		sb.append("-");
		if (mDay > 9) {
			sb.append(mDay);
		} else {
			sb.append(0).append(mDay);
		}
		_yxq.setText(sb);
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_yxq.setTag(c);
	}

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

	/**
	 * When a handler exists, opens the verification page inside that app by URL-encoding
	 * certifyUrl into a platformapi/startapp deep link; otherwise it asks the user whether to open
	 * a download page in the browser.
	 */
	private void doVerify(String certifyUrl) {
		if (hasApplication()) {
			Intent action = new Intent(Intent.ACTION_VIEW);
			StringBuilder builder = new StringBuilder();
			// The certify URL is carried as a single query value, so its own separators must be
			// encoded to stay inside the url parameter.
			String url = URLEncoder.encode(certifyUrl);
			builder.append("alipays://platformapi/startapp?");
			builder.append("appId=20000067&url=");
			builder.append(url);
			action.setData(Uri.parse(builder.toString()));
			startActivity(action);
		} else {
			new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent action = new Intent(Intent.ACTION_VIEW);
							action.setData(Uri.parse("https://m.alipay.com"));
							startActivity(action);

						}
					}).setNegativeButton("算了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}

	}

	/**
	 * 进行验证
	 */

	private void sendJyqy() {

		// The eligibility request is wrapped twice: the inner object holding djxh is sent as a
		// string value under smcjyzBo, not as a nested object.
		mProgress.progress("请稍等...", true);
		JSONObject j = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("djxh", MyApplication.djxh);
			j.put("smcjyzBo", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/smbs/smcjyz.do";
		// Tag "1": a response whose resultCode is not "000000", or that cannot be parsed, shows a
		// message and closes the activity.
		new ZydLoader(handler).execute(url, j.toString(), "1");

	}

	/**
	 * 学历
	 */

	private void sendXl() {
		// Tag "2" fetches the education code table, and the menu opens only after it arrives, so
		// each tap refetches the list.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX090/.do";
		new GetLoader(handler).execute(url, "2");
	}

	/**
	 * 专业
	 */

	private void sendZy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX091/.do";
		new GetLoader(handler).execute(url, "3");
	}

	/**
	 * 保存
	 */
	private void sendSave(String url) {

		// Builds the final record from the form, the session values in MyApplication and the
		// selected codes. The url argument is the resultObj string from the face-picture response.
		handler = new Handler(this);
		JSONObject j = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", MyApplication.userid);
			json.put("nsrsbh", MyApplication.nsrsbh);
			json.put("nsrmc", MyApplication.nsrmc);
			json.put("djxh", MyApplication.djxh);
			json.put("lyqd_dm", "ZKXX_APP_ANDROID");
			json.put("swjgdm", MyApplication.swjgdm);
			json.put("ywuuid", bizNO);
			json.put("bsrxm", _xm.getText().toString());
			json.put("ydhm1", _yddh.getText().toString());
			json.put("ydhm2", _yddh2.getText().toString());
			json.put("ydhm3", _yddh3.getText().toString());
			json.put("dzyx", _dzyx.getText().toString());
			// Document type and nationality codes are fixed constants, whatever the zjlx and gj
			// menus show.
			json.put("sfzjlxdm", "201");
			json.put("sfzjhm", _zjhm.getText().toString());
			json.put("fjjg", _zjfzjg.getText().toString());
			json.put("yxqq", _zjyxqq.getText().toString());
			json.put("yxqz", _zjyxqz.getText().toString());
			json.put("dz", _zjdz.getText().toString());
			json.put("xbdm", xbdm);
			json.put("dqzzd", _dqjzd.getText().toString());
			json.put("mzdm", mzdm);
			json.put("csrq", _csrq.getText().toString());
			json.put("xldm", xldm);
			json.put("zydm", zydm);
			json.put("gjdm", "156");
			json.put("dljgbz", dljgdm);
			json.put("bz", _bz.getText().toString());
			// The same picture value fills both the ccznr and zjznr fields.
			json.put("ccznr", url);
			json.put("zjznr", url);
			j.put("smcjBo", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urlq = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/smbs/smcjApp.do";
		// Tag "4": on resultCode "000000", the handler shows a success message and finishes.
		new ZsLoader(handler).execute(urlq, j.toString(), "4");
	}

	/**
	 * 获取url
	 */
	private void getZfbUrl() {
		// Asks the server for a verification URL built from the name, ID number and phone number;
		// the "q" account type takes its phone number from bsrySjhm, and all others take it from
		// sjh.
		JSONObject json = new JSONObject();
		try {
			json.put("xm", _xm.getText().toString());
			json.put("sfzhm", _zjhm.getText().toString());
			if (MyApplication.zhlx.equals("q")) {
				json.put("sjhm", MyApplication.bsrySjhm);
			} else {
				json.put("sjhm", MyApplication.sjh);
			}
			// The bz value is this app's callback scheme, so the external verifier can return
			// here, which delivers onNewIntent.
			json.put("bz", "zjgsappsmcjschme://ydbs:80");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzMultiUrl.do";
		new AsyncLoader(handler).execute(url, json.toString(), "5");

	}

	/**
	 * 获取BizNO
	 */
	private void getZfbBizNo() {
		// Tag "6" stores bizNO and certifyUrl but starts no follow-up step.
		JSONObject json = new JSONObject();
		try {
			json.put("xm", _xm.getText().toString());
			json.put("sfzhm", _zjhm.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzFaceSDK.do";
		new AsyncLoader(handler).execute(url, json.toString(), "6");

	}

	/**
	 * 获取人脸照片
	 */
	private void sendPic() {
		// Tag "7": the face picture is looked up by bizNO, and a successful reply goes straight
		// into sendSave.
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/getFaceFontPicture.do?biz_no="
				+ bizNO;
		new GetLoader(handler).execute(url, "7");
	}

	/**
	 * Back finishes the activity, picker fields open single-choice menus, education and major
	 * fetch their lists first, and save validates before starting verification.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.zjlx:
			// One UIDialog is created lazily and reused; reset clears the previous list before
			// each new menu.
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			// The document-type and nationality menus offer one entry each and only dismiss, so
			// they never change the field text or a code.
			final String zjlx[] = new String[] { "身份证" };
			btnMenu.list(zjlx, new OnSelectedListener() {

				@Override
				public void onSelected(int index, Object data) {
					btnMenu.dismiss();

				}
			}, true);
			btnMenu.show();
			break;
		case R.id.mz:
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			btnMenu.list(DmConstant.MZ_STRING, new OnSelectedListener() {

				@Override
				public void onSelected(int index, Object data) {
					btnMenu.dismiss();
					_mz.setText(DmConstant.MZ_STRING[index]);
					mzdm = DmConstant.MZ_DM[index];
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.xb:
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			// Parallel arrays: choosing "男" stores code "1" and "女" stores "2".
			final String xb[] = new String[] { "男", "女" };
			final String xbdms[] = new String[] { "1", "2" };
			btnMenu.list(xb, new OnSelectedListener() {
				@Override
				public void onSelected(int index, Object data) {
					btnMenu.dismiss();
					_xb.setText(xb[index]);
					xbdm = xbdms[index];
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.gj:
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			final String gj[] = new String[] { "中国" };
			btnMenu.list(gj, new OnSelectedListener() {
				@Override
				public void onSelected(int index, Object data) {
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.xl:
			sendXl();
			break;
		case R.id.zydm:
			sendZy();
			break;
		case R.id.dljgbz:
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			final String xx[] = new String[] { "是", "否" };
			final String xx_dm[] = new String[] { "Y", "N" };
			btnMenu.list(xx, new OnSelectedListener() {
				@Override
				public void onSelected(int index, Object data) {
					btnMenu.dismiss();
					_dljgbz.setText(xx[index]);
					dljgdm = xx_dm[index];
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.right:
			// Required fields are checked in screen order, and only the first empty one is
			// reported; phone 2 and 3, email, current address, sex, education, major, agent flag
			// and remarks are optional.
			if (TextUtils.isEmpty(_xm.getText().toString())) {
				showToast("姓名不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_yddh.getText().toString())) {
				showToast("移动电话不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_zjlx.getText().toString())) {
				showToast("证件类型不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_zjhm.getText().toString())) {
				showToast("证件号码不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_zjfzjg.getText().toString())) {
				showToast("证件发证机关不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_zjyxqq.getText().toString())) {
				showToast("证件有效期起不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_zjyxqz.getText().toString())) {
				showToast("证件有效期止不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_zjdz.getText().toString())) {
				showToast("证件地址不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_csrq.getText().toString())) {
				showToast("出生日期不能为空！");
				break;
			}
			if (TextUtils.isEmpty(_mz.getText().toString())) {
				showToast("民族不能为空！");
				break;
			}
			// Passing validation does not save directly; saving happens only after face
			// verification succeeds.
			getZfbUrl();
			break;
		}
	}

	/**
	 * Handles only messages with arg1 == 1, then branches on msg.what using the tag numbers given
	 * to each loader.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					// Any code other than "000000", including a missing one, which optString turns
					// into "", counts as failure.
					if (!json.optString("resultCode").equals("000000")) {
						showToast(json.optString("resultMsg"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
					finish();
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						// The list sits under resultObj in an array named after the code table,
						// with each entry giving a display name and a code.
						JSONArray array = json.optJSONObject("resultObj")
								.optJSONArray("JCXXZX090");
						xl_string = new String[array.length()];
						xl_dm = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							xl_string[i] = array.optJSONObject(i)
									.optString("XLMC");
							xl_dm[i] = array.optJSONObject(i).optString(
									"XL_DM");
						}
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						// The menu is shown here, after the data arrives, rather than in onClick.
						btnMenu.list(xl_string, new OnSelectedListener() {

							@Override
							public void onSelected(int index, Object data) {
								btnMenu.dismiss();
								_xl.setText(xl_string[index]);
								xldm = "" + xl_dm[index];
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						JSONArray array = json.optJSONObject("resultObj")
								.optJSONArray("JCXXZX091");
						zy_string = new String[array.length()];
						zy_dm = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							zy_string[i] = array.optJSONObject(i).optString(
									"ZYMC");
							zy_dm[i] = array.optJSONObject(i)
									.optString("ZY_DM");
						}
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						btnMenu.list(zy_string, new OnSelectedListener() {

							@Override
							public void onSelected(int index, Object data) {
								btnMenu.dismiss();
								_zydm.setText(zy_string[index]);
								zydm = "" + zy_dm[index];
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 4) {
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						showToast("保存成功！");
						finish();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 5) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					// Keeps bizNo for the follow-up result and picture queries, then opens the
					// certify URL.
					bizNO = json.optString("bizNo");
					String url = json.optString("certifyUrl");
					if(!hasApplication()){
						doVerify(url);
					}else {
						doVerify(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 6) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					bizNO = json.optString("bizNo");
					certifyUrl = json.optString("certifyUrl");
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 7) {
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						sendSave(json.optString("resultObj"));
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 8) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						String obj = json.optString("resultObj");
						// resultObj is read as a query string, and the value of its first pair
						// decides the result. For example, "passed=true&x=1" splits on "&" into
						// "passed=true", then on "=" into "true".
						String ok = obj.split("&")[0].split("=")[1];
						if (ok.equals("true")) {
							sendPic();
						}else{
							showToast("未通过人脸识别！");
						}
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 9) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					// Any value other than the string "true", including a missing field, counts as
					// failed verification.
					String ok = json.optString("passed");
					if (ok.equals("true")) {
						sendPic();
					}else{
						showToast("未通过人脸识别！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
		}
		// Returning false lets the Handler's own handleMessage also run, which has no effect for a
		// plain Handler.
		return false;
	}
	
	// 认证返回本页面后查询实名认证结果
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps later getIntent calls in step with the latest return
		// from the verifier.
		setIntent(intent);
		intent.getData();
		cxsmrzJg();

	}
	
	/**
	 * Tag "8" posts the given JSON to a verification-result endpoint and, on a pass, leads to
	 * sendPic.
	 */
	private void parsing(JSONObject json) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/appSmrzResult.do";
		new AsyncLoader(handler).execute(url, json.toString(), "8");
	}
	
	/**
	 * Tag "9" queries the result for the current bizNO, and a passed value of "true" continues to
	 * the picture fetch.
	 */
	private void cxsmrzJg() {

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo="
				+ bizNO;
		new GetLoader(handler).execute(url, "9");

	}
}
