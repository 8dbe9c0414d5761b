/*
 * Collects a person's registration details (name, ID number, birth date, sex, region and tax
 * office) and submits them through a ticket-then-bind sequence. Region and tax-office choices come
 * from lookup requests whose replies fill pick lists, and the chosen codes are kept in fields that
 * the submit check requires. Pressing sure validates the form and requests a ticket; the ticket
 * reply then starts the bind request, and every network reply comes back through handleMessage on
 * a Handler created anew for each request. After the bind, returning users go to DlzcActivity,
 * while others are logged in through QueryTask and offered a dialog that leads to MainActivity.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.Loader302;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RSAUtil;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZrrdjActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, BaseTask.TaskDelegate {

	/**
	 * _kprq has no view of its own: it points at whichever date field opened the picker, which is
	 * only ever _csrq, so updateDisplay writes there.
	 */
	private TextView _dqxz, _ssswjg, _xm, _sfzh, _xb, _csrq, _kprq;
	private LinearLayout _step3, _step4;
	private Button _sure;
	private ImageView _back;
	private TextView _title;
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Read from the intent; it hides the step indicator and decides where the bind reply leads.
	 */
	private boolean olduser;
	/**
	 * Depth counter for region lookups. The region click sets it to 0, each getXzxk and getSwjg
	 * call adds one, and the region pick callback reads it to decide whether to fetch a sub-level
	 * list.
	 */
	private int step;

	/**
	 * Stores the picked date, with the month 0-based as DatePicker reports it, then redraws the
	 * target field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	private int mYear, mMonth, mDay;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private String userId;
	private UIDialog btnMenu;
	/**
	 * Index-aligned with xzqhs and refilled from the latest region reply, so pick index i maps to
	 * code xzqhdms[i] and name xzqhs[i].
	 */
	private String[] xzqhdms;
	private String[] xzqhs;
	/**
	 * Name of the last picked region; it is shown when the sub-level list comes back empty.
	 */
	private String xzqhmc;
	private String xzqhdm;
	private static final String DO_ZRRDJ = "zrrdj";
	private static final String DO_BDLB = "bdlb";
	/**
	 * Set before getTicket and read when the ticket reply arrives, to choose between zrrdj and
	 * getBdqylb.
	 */
	private String after_ticket;
	/**
	 * Index-aligned with swjgmcs in the same way as the region arrays.
	 */
	private String[] swjgdms;
	private String[] swjgmcs;
	private String swjg_dm;
	private String sfz;
	private String sjh;
	private String xm;
	/**
	 * Text after the first '?' of the ticket reply's resultObj; it is appended to the bind-list
	 * URL and passed to the bind loader.
	 */
	private String ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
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
		// Defaults to false when the extra is absent.
		olduser = intent.getBooleanExtra("olduser", false);
		if (olduser) {
			((LinearLayout) findViewById(R.id.step))
					.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// 顶部标题
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("自然人登记");
		_step3 = (LinearLayout) findViewById(R.id.step3);
		_step4 = (LinearLayout) findViewById(R.id.step4);
		_dqxz = (TextView) findViewById(R.id.dqxz);
		_dqxz.setOnClickListener(this);
		_ssswjg = (TextView) findViewById(R.id.ssswjg);
		_ssswjg.setOnClickListener(this);
		_xm = (TextView) findViewById(R.id.xm);
		_xm.setOnClickListener(this);
		_sfzh = (TextView) findViewById(R.id.sfzh);
		_sfzh.setOnClickListener(this);
		_sfzh.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 从身份证号中取出生日期
				if (!hasFocus && !TextUtils.isEmpty(_sfzh.getText().toString())) {
					try {
						// Characters 7 to 14 are read as yyyyMMdd, so "19900305" becomes
						// "1990-03-05" in the birth-date field. Input shorter than 14 characters
						// throws, the exception is printed and the field keeps its old text.
						String ss = _sfzh.getText().toString().substring(6, 14);
						Date date1 = new SimpleDateFormat("yyyyMMdd")
								.parse(ss);
						String longDate = new SimpleDateFormat("yyyy-MM-dd")
								.format(date1);
						_csrq.setText(longDate);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		_csrq = (TextView) findViewById(R.id.csrq);
		_csrq.setOnClickListener(this);
		_xb = (TextView) findViewById(R.id.xb);
		_xb.setOnClickListener(this);
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// The Calendar tag is seeded with today, so the first picker opens on the current date
		// until updateDisplay replaces it.
		_csrq.setTag(calendar);
		_csrq.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {// 点击选择出生日期
				// Point _kprq at the birth-date field so the picker result lands there.
				_kprq = _csrq;
				Calendar c = (Calendar) _kprq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}

	/**
	 * Activity-managed dialogs are created once per id and then reused, so this runs only on the
	 * first open.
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
	 * Runs before every show, so the reused dialog starts at the date just loaded into mYear,
	 * mMonth and mDay.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Zero-pads the month and day. For example, mYear 1990, mMonth 2 and mDay 5 give "1990-03-05";
	 * the +1 is needed because Calendar months start at 0.
	 */
	private void updateDisplay() {// 设置日期显示格式
		StringBuilder dt = new StringBuilder().append(mYear);
		dt.append("-");
		if (mMonth + 1 > 9) {
			dt.append(mMonth + 1);
		} else {
			dt.append(0).append(mMonth + 1);
		}
		dt.append("-");
		if (mDay > 9) {
			dt.append(mDay);
		} else {
			dt.append(0).append(mDay);
		}
		_kprq.setText(dt);
		// Saves the chosen date as the field's tag so the next open starts from it.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}

	private static final String TYPE_LOGIN = "313";

	// 登录查询企业
	private void login() {
		// Encrypts the stored account and password with RSAUtil using values held in
		// MyApplication. If JSON building throws, the request is still sent with whatever fields
		// were set.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", TYPE_LOGIN);
			obj.put("zh", RSAUtil.encryptByPublicKey(MyApplication.sjh,
					MyApplication.privatekey));
			obj.put("pwd", RSAUtil.encryptByPublicKey(MyApplication.mm,
					MyApplication.privatekey));
			obj.put("yhlb", "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(obj.toString());
		model.setType(TYPE_LOGIN);
		String txt = "请稍等...";
		// The result returns to this activity as delegate, in success_TaskDelegate or
		// logicFaild_TaskDelegate.
		new QueryTask(this, txt, this).run(model);
	}

	/**
	 * Requests a ticket for the given service URL using the phone number; the tag "1" lines up
	 * with the msg.what == 1 branch.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ sjh + "&service=" + url, "1");
	}

	/**
	 * Builds the bind body from the form fields and the picked tax-office code. The gj_dm and zjlx
	 * values are sent as they stand, and the ticket must already be set because it goes to
	 * Loader302 with tag "2".
	 */
	private void zrrdj() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("xming", _xm.getText().toString());
			obj.put("sfzjhm", _sfzh.getText().toString());
			obj.put("gj_dm", "156");
			obj.put("zjlx", "201");
			obj.put("csrq", _csrq.getText().toString());
			obj.put("swjg_dm", swjg_dm);
			obj.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new Loader302(handler)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindZrr.do",
						obj.toString(), "2", ticket);
	}

	/**
	 * Fetches the list of bindable entries with the current ticket as the query string; the tag
	 * "3" lines up with the msg.what == 3 branch.
	 */
	private void getBdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do?"
						+ ticket, "3");
	}

	// 行政区划
	private void getXzxk(String dm) {
		// Each region request deepens the counter that the pick callback checks.
		step++;
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX084/"
						+ dm + ".do", "4");
	}

	// 税务机关
	private void getSwjg() {
		// Also moves the shared step counter. The URL uses xzqhdm, so the offices listed follow
		// the most recently picked region.
		step++;
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX082/"
						+ xzqhdm + ".do", "5");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			ZrrdjActivity.this.finish();
			break;
		case R.id.sure:
			// Taps for which Util.isFastClick returns true are ignored.
			if (!Util.isFastClick()) {
				// Checks run in order, and the first failing one shows its toast and stops the
				// submit.
				if (TextUtils.isEmpty(xzqhdm)) {
					showToast("请先选择地区！");
					return;
				}
				if (TextUtils.isEmpty(swjg_dm)) {
					showToast("请先选择所属税务机关！");
					return;
				}
				if (TextUtils.isEmpty(_xm.getText().toString())) {
					showToast("姓名不能为空！");
					return;
				}
				if (TextUtils.isEmpty(_sfzh.getText().toString())) {
					showToast("身份证号不能为空！");
					return;
				}
				if (TextUtils.isEmpty(_csrq.getText().toString())) {
					showToast("出生日期不能为空！");
					return;
				}
				if (TextUtils.isEmpty(_xb.getText().toString())) {
					showToast("性别不能为空！");
					return;
				}
				// Must be set before getTicket so the ticket reply continues to the bind request.
				after_ticket = DO_ZRRDJ;
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/bindZrr.do");
			}
			break;
		case R.id.xb:
			// One UIDialog is shared by every pick list and the success dialog; reset clears what
			// the last use put in it.
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			final String[] xbs = { "男", "女" };
			btnMenu.setTitle("选 项");
			btnMenu.list(xbs, new OnSelectedListener() {

				@Override
				public void onSelected(int index, Object view) {
					btnMenu.dismiss();
					_xb.setText(xbs[index]);
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.dqxz:
			// Resetting to 0 makes getXzxk raise step to 1, which marks the top-level list.
			step = 0;
			getXzxk("460000");// 这个是省级
			break;
		case R.id.ssswjg:
			getSwjg();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies with arg1 == 1 are handled, and the method returns false on every path.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// ticket
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// A resultObj of "x?t=1" gives the ticket "t=1".
						ticket = obj.optString("resultObj").split("[?]")[1];
						if (after_ticket.equals(DO_ZRRDJ)) {
							zrrdj();
						} else if (after_ticket.equals(DO_BDLB)) {
							getBdqylb();
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 2) {
				// zrrdj
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// On success, returning users go to DlzcActivity with the phone number as
						// zh; new users are logged in.
						if (olduser) {
							Intent intent = new Intent();
							intent.setClass(this, DlzcActivity.class);
							intent.putExtra("zh", sjh);
							startActivity(intent);
						} else {
							login();
						}
					} else {
						showToast(obj.optString("resultMsg"));
						// Returning users are sent to DlzcActivity even after a failed bind, once
						// the message has been shown.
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
				// kbdqylb
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONArray("resultObj");
						KbdqyListModel list = new KbdqyListModel();
						// Copies each element's upper-case keys into a KbdqyModel; optString gives
						// an empty string for any missing key.
						for (int i = 0; i < array.length(); i++) {
							KbdqyModel model = new KbdqyModel();
							model.setDjxh(array.getJSONObject(i).optString(
									"DJXH"));
							model.setNsrmc(array.getJSONObject(i).optString(
									"NSRMC"));
							model.setNsrsbh(array.getJSONObject(i).optString(
									"NSRSBH"));
							model.setSflx(array.getJSONObject(i).optString(
									"SFLX"));
							model.setCwfzryddh(array.getJSONObject(i)
									.optString("CWFZRYDDH"));
							model.setFddbryddh(array.getJSONObject(i)
									.optString("FDDBRYDDH"));
							model.setBsyyddh(array.getJSONObject(i).optString(
									"BSRYDDH"));
							model.setSwjgdm(array.getJSONObject(i).optString(
									"DJJG_DM"));
							model.setLyqd(array.getJSONObject(i).optString(
									"LYQD"));
							list.getList().add(model);
						}
						// BdqyNewActivity opens only when at least one entry was parsed.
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
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 4) {
				// 地区
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONObject("resultObj")
								.optJSONArray("JCXXZX084");
						xzqhdms = new String[array.length()];
						xzqhs = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							xzqhdms[i] = array.optJSONObject(i).optString(
									"XZQHSZ_DM");
							xzqhs[i] = array.optJSONObject(i).optString("XZQHMC");
						}
						// An empty list means there is no lower level, so the field shows the
						// region name picked just before.
						if (array.length() == 0) {
							_dqxz.setText(xzqhmc);
						} else {
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("选 项");
							btnMenu.list(xzqhs, new OnSelectedListener() {

								@Override
								public void onSelected(int index, Object view) {
									btnMenu.dismiss();
									xzqhdm = xzqhdms[index];
									xzqhmc = xzqhs[index];
									// Trace: the region click sets step to 0 and getXzxk raises it
									// to 1. Picking from the first list then calls getXzxk again
									// (step becomes 2), and picking from the second list sets the
									// text. A getSwjg call in between also moves step.
									if (step == 1)
										getXzxk(xzqhdm);
									else
										_dqxz.setText(xzqhs[index]);
								}
							}, true);
							btnMenu.show();
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 5) {
				// swjg
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj;
				try {
					obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONObject("resultObj")
								.optJSONArray("JCXXZX082");
						// Sized to the reply, so a pick index always falls within both arrays.
						swjgdms = new String[array.length()];
						swjgmcs = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							swjgdms[i] = array.optJSONObject(i).optString(
									"SWJG_DM");
							swjgmcs[i] = array.optJSONObject(i).optString(
									"SWJGMC");
						}
					} else {
						showToast(obj.optString("resultMsg"));
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
				// The menu is built only after a successful parse, because failures return early
				// above.
				if (btnMenu == null) {
					btnMenu = new UIDialog(this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(swjgmcs, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object view) {
						btnMenu.dismiss();
						swjg_dm = swjgdms[index];
						_ssswjg.setText(swjgmcs[index]);
					}
				}, true);
				btnMenu.show();
			}
		}
		return false;
	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {
		// Logic failures from QueryTask are shown as the string form of the returned object.
		showToast(String.valueOf(_object));
	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		QueryModel model = (QueryModel) _object;
		JSONObject obj = model.getResult().obj;
		// "00" is the success code. fhnr holds a JSON string that is parsed again, and a parse
		// failure shows the connection toast instead of the dialog.
		if (obj.optString("returncode").equals("00")) {
			try {
				JSONObject obj2 = new JSONObject(obj.optString("fhnr"));
				JSONArray array = obj2.optJSONArray("nsrList");
				if (btnMenu == null) {
					btnMenu = new UIDialog(this);
				}
				btnMenu.reset();
				btnMenu.setTitle("提示");
				btnMenu.addTextView("自然人登记成功，是否需要绑定企业？");
				btnMenu.addButton("绑定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ZrrdjActivity.this, MainActivity.class);
						startActivity(intent);
					}
				});
				btnMenu.show();
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		} else {
			// Any other return code shows the server's returnmessage.
			showToast(obj.optString("returnmessage"));
		}
	}
}
