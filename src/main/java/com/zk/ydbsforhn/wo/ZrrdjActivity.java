/*
 * Drives a registration screen where a person picks a region and a tax office, then submits their
 * name, ID number, birth date and sex. Region and tax-office choices come from GET requests whose
 * JSON replies are turned into pick lists. Submitting first fetches a ticket, then posts the
 * registration with that ticket. Depending on the olduser flag, the result either opens
 * DlzcActivity or starts a login QueryTask whose reply stores the taxpayer details. Every network
 * reply comes back through handleMessage, which branches on msg.what; the after_ticket, ticket,
 * xzqhdm and swjg_dm fields carry state from one request to the next.
 */
package com.zk.ydbsforhn.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.Loader302;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RSAUtil;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZrrdjActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, BaseTask.TaskDelegate {
	/**
	 * _kprq is the date field the picker is currently filling; the code shown only ever points it
	 * at _csrq.
	 */
	private TextView _title, _ssswjg, _xm, _sfzh, _csrq, _dqxz, _kprq, _xb;
	private LinearLayout _step3, _step4;
	private ImageView _back;
	private Button _sure;
	/**
	 * ticket keeps the query string cut from the ticket reply and is reused by the bind requests;
	 * after_ticket names which request runs once that ticket arrives.
	 */
	private String ticket, swjg_dm, xzqhdm, xzqhmc, after_ticket, sfz, sjh, xm,
			userId;
	private Handler handler;
	private UIDialog btnMenu;
	/**
	 * These arrays come in code/name pairs with matching indexes, so the position picked from a
	 * name list also selects its code.
	 */
	private String[] xzqhdms, swjgmcs, swjgdms, xzqhs;
	private ProgressDisplayer mProgress;
	/**
	 * step counts how far the region drill-down has gone: 1 after the top-level list is requested
	 * and 2 after the sub-list.
	 */
	private int mYear, mMonth, mDay, step;
	private boolean olduser;
	static final int DATE_DIALOG_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read after initView so the fields they fill already exist.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zrrdj);
		mProgress = new ProgressDisplayer(this);
		initView();
		Intent intent = getIntent();
		sjh = intent.getStringExtra("sjh");
		xm = intent.getStringExtra("xm");
		_xm.setText(xm);
		sfz = intent.getStringExtra("sfz");
		_sfzh.setText(sfz);
		userId = intent.getStringExtra("userId");
		olduser = intent.getBooleanExtra("olduser", false);
		// Old users do not see the step indicator.
		if (olduser) {
			((LinearLayout) this.findViewById(R.id.step))
					.setVisibility(View.GONE);
		}
		// Fills the birth date from the ID number passed in. Characters at indexes 6 to 13 are
		// read as yyyyMMdd, so "19900305" becomes "1990-03-05". A shorter or unparsable value
		// throws, and the exception is caught, which leaves the date field unchanged.
		if (!TextUtils.isEmpty(_sfzh.getText().toString()))
			try {
				String birthday = _sfzh.getText().toString().substring(6, 14);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date date = sdf.parse(birthday);
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
				birthday = sdf2.format(date);
				_csrq.setText(birthday);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void initView() {
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("自然人登记");
		_step3 = (LinearLayout) this.findViewById(R.id.step3);
		_step4 = (LinearLayout) this.findViewById(R.id.step4);
		_dqxz = (TextView) this.findViewById(R.id.dqxz);
		_dqxz.setOnClickListener(this);
		_ssswjg = (TextView) this.findViewById(R.id.ssswjg);
		_ssswjg.setOnClickListener(this);
		_xm = (TextView) this.findViewById(R.id.xm);
		_xm.setOnClickListener(this);
		_sfzh = (TextView) this.findViewById(R.id.sfzh);
		_sfzh.setOnClickListener(this);
		// The same birth-date extraction as in onCreate runs when the ID field loses focus, so
		// edits to the ID refresh the date.
		_sfzh.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// 身份证号输入完成后，从中取出出生日期
				if (!hasFocus) {
					if (!TextUtils
							.isEmpty(_sfzh.getText().toString()))
						try {
							String birthday = _sfzh.getText().toString()
									.substring(6, 14);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMdd");
							Date date = sdf.parse(birthday);
							SimpleDateFormat sdf2 = new SimpleDateFormat(
									"yyyy-MM-dd");
							birthday = sdf2.format(date);
							_csrq.setText(birthday);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

			}
		});
		_csrq = (TextView) this.findViewById(R.id.csrq);
		_csrq.setOnClickListener(this);
		_xb = (TextView) this.findViewById(R.id.xb);
		_xb.setOnClickListener(this);
		// The picker starts from the Calendar stored in the date field's tag, which is today's
		// date until a date is chosen.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		_csrq.setTag(calendar);
		// This listener replaces the activity-wide one set just above, so clicks on the date field
		// open the picker instead of reaching onClick.
		_csrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_kprq = _csrq;
				// 以已保存的日期作为日期选择框的初始值
				Calendar c = (Calendar) _kprq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				// showDialog builds the managed dialog once through onCreateDialog and calls
				// onPrepareDialog before every display.
				showDialog(DATE_DIALOG_ID);
			}
		});
		_sure = (Button) this.findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	// 将选择的日期显示到 _kprq 上，并保存到其 tag 中
	private void updateDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYear).append("-");
		if ((mMonth + 1) > 9)
			sb.append(mMonth + 1);
		else
			sb.append(0).append(mMonth + 1);
		sb.append("-");
		if (mDay > 9)
			sb.append(mDay);
		else
			sb.append(0).append(mDay);
		_kprq.setText(sb);
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}

	private void login() {
		// The account and password are passed through RSAUtil before they are sent. An exception
		// during encryption is only logged, so the request still goes out without the failed
		// fields.
		JSONObject param = new JSONObject();
		try {
			param.put("type", TYPE_LOGIN);
			param.put(
					"zh",
					RSAUtil.encryptByPublicKey(MyApplication.sjh,
							MyApplication.privatekey));
			param.put(
					"pwd",
					RSAUtil.encryptByPublicKey(MyApplication.mm,
							MyApplication.privatekey));
			param.put("yhlb", "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
		QueryModel qm = new QueryModel();
		qm.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(param.toString());
		qm.setType(TYPE_LOGIN);
		// The reply is delivered to success_TaskDelegate or logicFaild_TaskDelegate, because this
		// activity is passed as the delegate.
		new QueryTask(this, "请稍等...", this).run(new QueryModel[] { qm });
	}

	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		// A new Handler is made for each request so the loader's reply reaches handleMessage. The
		// trailing "1" matches the msg.what == 1 branch that reads the ticket.
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ sjh + "&service=" + url, "1" });
	}

	private static final String DO_ZRRDJ = "zrrdj";
	private static final String DO_BDLB = "bdlb";

	private void zrrdj() {
		// gj_dm and zjlx are sent as fixed values, and the birth date is sent as the yyyy-MM-dd
		// text shown on screen.
		JSONObject param = new JSONObject();
		try {
			param.put("xming", _xm.getText().toString());
			param.put("sfzjhm", _sfzh.getText().toString());
			param.put("gj_dm", "156");
			param.put("zjlx", "201");
			param.put("csrq", _csrq.getText().toString());
			param.put("swjg_dm", swjg_dm);
			param.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The ticket taken from the reply in branch 1 is passed along with the JSON body, so this
		// must run only after that reply has arrived.
		new Loader302(handler)
				.execute(new String[] {
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindZrr.do",
						param.toString(), "2", ticket });
	}

	private void getBdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do?"
						+ ticket, "3" });
	}

	private void getXzxk(String xzqhdm) {
		// The first call after a click on the region field brings step to 1, and the follow-up
		// call for the chosen region brings it to 2. handleMessage uses this to tell a top-level
		// choice from a final one.
		step++;
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX084/"
						+ xzqhdm + ".do", "4" });
	}

	private void getSwjg() {
		// The office list depends on xzqhdm, so it should be asked for after a region has been
		// chosen.
		step++;
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX082/"
						+ xzqhdm + ".do", "5" });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.dqxz:
			// Resetting step before asking for the top-level list restarts the drill-down on every
			// click on the region field.
			step = 0;
			getXzxk("460000");
			break;
		case R.id.ssswjg:
			getSwjg();
			break;
		case R.id.sure:
			// The checks run in order and only the first failure is reported. The ticket request
			// is sent only when every field is filled.
			if (!Util.isFastClick()) {
				if (TextUtils.isEmpty(xzqhdm))
					showToast("请先选择地区！");
				else if (TextUtils.isEmpty(swjg_dm))
					showToast("请先选择所属税务机关！");
				else if (TextUtils.isEmpty(_xm.getText().toString()))
					showToast("姓名不能为空！");
				else if (TextUtils.isEmpty(_sfzh.getText().toString()))
					showToast("身份证号不能为空！");
				else if (TextUtils.isEmpty(_csrq.getText().toString()))
					showToast("出生日期不能为空！");
				else if (TextUtils.isEmpty(_xb.getText().toString()))
					showToast("性别不能为空！");
				else {
					// after_ticket tells branch 1 of handleMessage to post the registration once
					// the ticket comes back.
					after_ticket = DO_ZRRDJ;
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindZrr.do");
				}
			}
			break;
		case R.id.xb:
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			final String[] xbs = { "男", "女" };
			btnMenu.setTitle("选 项");
			btnMenu.list(xbs, new OnSelectedListener() {

				@Override
				public void onSelected(int position, Object obj) {
					btnMenu.dismiss();
					_xb.setText(xbs[position]);
				}
			}, true);
			btnMenu.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each request is sent with a numeric tag that matches one of the msg.what branches below:
		// 1 ticket, 2 registration, 3 bindable list, 4 region list, 5 tax-office list. Each branch
		// dismisses the progress display that its request started.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String s = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(s);
					if (jo.optString("resultCode").equals("000000")) {
						// Keeps only the text after the first '?' in resultObj. For "a?b=1" the
						// ticket is "b=1".
						ticket = jo.optString("resultObj").split("[?]")[1];
						if (after_ticket.equals(DO_ZRRDJ))
							zrrdj();
						else if (after_ticket.equals(DO_BDLB))
							getBdqylb();
					} else
						showToast(jo.optString("resultMsg"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}

			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String s = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(s);
					if (jo.optString("resultCode").equals("000000")) {
						// 跳转
						if (olduser) {
							Intent intent = new Intent();
							intent.setClass(this, DlzcActivity.class);
							intent.putExtra("zh", sjh);
							startActivity(intent);
						} else
							login();
					} else {
						showToast(jo.optString("resultMsg"));
						if (olduser) {
							Intent intent = new Intent();
							intent.setClass(this, DlzcActivity.class);
							intent.putExtra("zh", sjh);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String s = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(s);
					if (jo.optString("resultCode").equals("000000")) {
						JSONArray ja = jo.optJSONArray("resultObj");
						KbdqyListModel list = new KbdqyListModel();
						// Each JSON entry becomes a KbdqyModel, and an empty result shows a toast
						// instead of opening BdqyNewActivity.
						for (int i = 0; i < ja.length(); i++) {
							KbdqyModel k = new KbdqyModel();
							k.setDjxh(ja.getJSONObject(i).optString("DJXH"));
							k.setNsrmc(ja.getJSONObject(i).optString("NSRMC"));
							k.setNsrsbh(ja.getJSONObject(i).optString("NSRSBH"));
							k.setSflx(ja.getJSONObject(i).optString("SFLX"));
							k.setCwfzryddh(ja.getJSONObject(i).optString(
									"CWFZRYDDH"));
							k.setFddbryddh(ja.getJSONObject(i).optString(
									"FDDBRYDDH"));
							k.setBsyyddh(ja.getJSONObject(i).optString("BSRYDDH"));
							k.setSwjgdm(ja.getJSONObject(i).optString("DJJG_DM"));
							k.setLyqd(ja.getJSONObject(i).optString("LYQD"));
							list.getList().add(k);
						}
						if (list.getList().size() > 0) {
							Intent intent = new Intent();
							intent.putExtra("swjgdm", swjg_dm);
							intent.putExtra("swjgmc", _ssswjg.getText()
									.toString());
							intent.putExtra("model", list);
							intent.setClass(this, BdqyNewActivity.class);
							startActivity(intent);
						} else {
							showToast("无可绑定的企业！");
						}
					} else
						showToast(jo.optString("resultMsg"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 4) {
				mProgress.dismiss();
				String s = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(s);
					if (jo.optString("resultCode").equals("000000")) {
						JSONArray ja = jo.optJSONObject("resultObj")
								.optJSONArray("JCXXZX084");
						xzqhdms = new String[ja.length()];
						xzqhs = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							xzqhdms[i] = ja.optJSONObject(i).optString(
									"XZQHSZ_DM");
							xzqhs[i] = ja.optJSONObject(i).optString("XZQHMC");
						}
						// An empty list ends the drill-down: the field shows the name of the
						// region chosen last, which is the top-level choice when its sub-list is
						// empty.
						if (ja.length() == 0) {
							_dqxz.setText(xzqhmc);
						} else {
							if (btnMenu == null)
								btnMenu = new UIDialog(this);
							btnMenu.reset();
							btnMenu.setTitle("选 项");
							btnMenu.list(xzqhs, new OnSelectedListener() {

								@Override
								public void onSelected(int position, Object obj) {
									btnMenu.dismiss();
									xzqhdm = xzqhdms[position];
									xzqhmc = xzqhs[position];
									// At step 1 a choice fetches its sub-regions, and at step 2 it
									// is final and shown. Both levels set xzqhdm, so the deepest
									// choice is the one used.
									if (step == 1)
										getXzxk(xzqhdm);
									else
										_dqxz.setText(xzqhs[position]);
								}
							}, true);
							btnMenu.show();
						}
					} else
						showToast(jo.optString("resultMsg"));
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 5) {
				mProgress.dismiss();
				String s = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(s);
					if (jo.optString("resultCode").equals("000000")) {
						JSONArray ja = jo.optJSONObject("resultObj")
								.optJSONArray("JCXXZX082");
						swjgdms = new String[ja.length()];
						swjgmcs = new String[ja.length()];
						for (int i = 0; i < ja.length(); i++) {
							swjgdms[i] = ja.optJSONObject(i)
									.optString("SWJG_DM");
							swjgmcs[i] = ja.optJSONObject(i).optString("SWJGMC");
						}
					} else {
						showToast(jo.optString("resultMsg"));
						// On an error code or unparsable reply the branch returns early, so no
						// office list is shown; only the error-code case shows a message.
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				if (btnMenu == null)
					btnMenu = new UIDialog(this);
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(swjgmcs, new OnSelectedListener() {

					@Override
					public void onSelected(int position, Object obj) {
						btnMenu.dismiss();
						// The code saved from the office choice is required by the submit check
						// and is sent as swjg_dm.
						swjg_dm = swjgdms[position];
						_ssswjg.setText(swjgmcs[position]);
					}
				}, true);
				btnMenu.show();
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void onPreExecute_TaskDelegate(int _tid) {

	}

	private static final String TYPE_LOGIN = "313";

	@Override
	public void success_TaskDelegate(int _tid, Object _obj) {
		QueryModel qm = (QueryModel) _obj;
		JSONObject jo = qm.getResult().obj;
		// The login reply wraps a JSON string in fhnr, which is parsed a second time to reach
		// nsrList.
		if (jo.optString("returncode").equals("00")) {
			try {
				JSONObject resp = new JSONObject(jo.optString("fhnr"));
				JSONArray ja = resp.optJSONArray("nsrList");
				for (int i = 0; i < ja.length(); i++) {
					// Only the first entry whose SFLX equals "04" is used. Its details go into
					// MyApplication and into the "ydbs_jbxx" preferences so later screens can read
					// them, and the break stops the search there.
					if (ja.optJSONObject(i).optString("SFLX").equals("04")) {
						MyApplication.grnsrsbh = MyApplication.sfz;
						MyApplication.djxh = ja.optJSONObject(i).optString(
								"DJXH");
						MyApplication.swjgdm = swjg_dm;
						MyApplication.swjgmc = _ssswjg.getText().toString();
						SharedPreferences.Editor share = getSharedPreferences(
								"ydbs_jbxx", MODE_PRIVATE).edit();
						share.putString("grnsrsbh", MyApplication.sfz);
						share.putString("djxh", MyApplication.djxh);
						share.putString("swjgdm", swjg_dm);
						share.putString("swjgmc", _ssswjg.getText().toString());
						share.commit();
						break;
					}
				}
				// MainActivity is opened even when no entry matched.
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				btnMenu.show();
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		} else
			showToast(jo.optString("returnmessage"));
	}

	@Override
	public void appFaild_TaskDelegate(int _tid, Object _obj) {

	}

	@Override
	public void logicFaild_TaskDelegate(int _tid, Object _obj) {
		// The failure object is shown as text through String.valueOf, so a null shows as "null".
		showToast(String.valueOf(_obj));
	}

}
