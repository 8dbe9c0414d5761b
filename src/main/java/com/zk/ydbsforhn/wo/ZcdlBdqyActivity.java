/*
 * Runs the taxpayer registration and binding screen, which has two paths chosen by a radio group:
 * an enterprise path and an individual path. The enterprise path sends a binding request, then a
 * status query that saves a swjg_dm code, then a save request, and last a QueryTask whose success
 * opens DlzcActivity. The individual path sends a registration request, then a second binding
 * request, and a success opens MainActivity. Every AsyncLoader call gets this activity's Handler
 * and a tag from "1" to "6", and handleMessage has one branch per tag that starts the next step.
 * Results are copied into MyApplication statics and into the "ydbs_jbxx" SharedPreferences.
 */
package com.zk.ydbsforhn.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.EncodeActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements Handler.Callback for the AsyncLoader replies and BaseTask.TaskDelegate for the single
 * QueryTask started by sendMsg.
 */
public class ZcdlBdqyActivity extends BaseActivity implements
		BaseTask.TaskDelegate, Handler.Callback {

	/**
	 * Sent as the "type" field of the sendMsg payload and also set as the QueryModel type.
	 */
	private static final String TYPE_BDSHTYPE = "307";
	private EditText _swdjh;
	private Button _right;
	private LinearLayout _step;
	private RelativeLayout ll_ts;
	private ImageView _back;
	private TextView _title;
	private Button _login;
	private Button _sure;
	private RadioGroup _rg;
	private RadioButton _gr, _qy;
	private LinearLayout ll_swdjh, ll_qy, ll_swjgdm, ll_gr_more;
	private TextView _js;
	private TextView _swjgdm;
	private EditText _xm, _sfz;
	/**
	 * One UIDialog is shared by every picker and message box on this screen, so each use calls
	 * reset() before it adds a new title, list or buttons.
	 */
	private UIDialog btnMenu;
	private TextView _xingb;
	private TextView _csrq;
	/**
	 * Date currently shown or picked in the date dialog; month is zero-based as in Calendar, and
	 * onPrepareDialog and updateDisplay both read these fields.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 2;
	/**
	 * The TextView that updateDisplay writes the picked date into; the _csrq click handler sets it
	 * just before the dialog opens.
	 */
	private TextView _rq;
	private String sjh, jxh, mm, name;
	/**
	 * Codes picked from the role list and from the tax-authority list; they stay null until a
	 * choice is made, and the submit checks test for that.
	 */
	private String jsdm, swjgdm;
	/**
	 * Parallel arrays filled by the msg.what == 4 branch: index i of swjgmcs is the shown name and
	 * index i of swjgdms is the code saved when that name is picked.
	 */
	String swjgdms[], swjgmcs[];
	/**
	 * Read from the "isNew" intent extra; it decides whether credentials come from the intent or
	 * from MyApplication, here and in getBcJson.
	 */
	private boolean isNew;
	private ProgressDisplayer mProgress;

	/**
	 * Replaced with a new Handler(this) before every AsyncLoader call, so the replies reach
	 * handleMessage on the thread that called the send method.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		mProgress = new ProgressDisplayer(this);
		Intent intent = getIntent();
		isNew = intent.getBooleanExtra("isNew", false);
		initView();
		// Without "isNew" the screen reuses the credentials already held in MyApplication and
		// hides the step layout.
		if (!isNew) {
			jxh = MyApplication.jxh;
			mm = MyApplication.mm;
			sjh = MyApplication.sjh;
			_step.setVisibility(View.GONE);
			// A non-empty MyApplication.nsrmc marks an existing binding: the submit button becomes
			// an edit button, the registration number is locked, and the right button opens a code
			// view of that number.
			if(!TextUtils.isEmpty(MyApplication.nsrmc)) {
				_sure.setText("修改");
				_swdjh.setText(MyApplication.nsrsbh);
				_swdjh.setEnabled(false);
				_swdjh.setTextColor(getResources().getColor(R.color.grey));
				_right.setVisibility(View.VISIBLE);
				_right.setText("二维码");
				_right.setTextColor(Color.WHITE);
			}
		}
		else {
			jxh = intent.getStringExtra("jxh");
			mm = intent.getStringExtra("mm");
			name = intent.getStringExtra("name");
			sjh = intent.getStringExtra("sjh");
		}

	}

	/**
	 * Looks up every view and attaches the listeners; it must run before onCreate reads _step,
	 * _sure or _swdjh.
	 */
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("基本信息");
		_right = (Button) findViewById(R.id.right);
		// Passes the current registration number text to EncodeActivity as the "str" extra.
		_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZcdlBdqyActivity.this, EncodeActivity.class);
				intent.putExtra("str", _swdjh.getText().toString());
				startActivity(intent);
			}
		});
		_step = (LinearLayout) findViewById(R.id.step);
		ll_ts = (RelativeLayout) findViewById(R.id.ll_ts);
		_login = (Button) findViewById(R.id.login);
		// Copies the credentials into MyApplication and preferences before it opens DlzcActivity;
		// mm is passed through Util.encodeBase64 before it is stored.
		_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.sjh = sjh;
				MyApplication.jxh = jxh;
				MyApplication.mm = mm;
				SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("sjh", sjh);
				edit.putString("jxh", jxh);
				edit.putString("mm", Util.encodeBase64(mm));
				edit.commit();
				Intent intent = new Intent();
				intent.setClass(ZcdlBdqyActivity.this, DlzcActivity.class);
				intent.putExtra("zh", sjh);
				startActivity(intent);
			}
		});
		_rg = (RadioGroup) findViewById(R.id.rg);
		_gr = (RadioButton) findViewById(R.id.gr);
		_qy = (RadioButton) findViewById(R.id.qy);
		// This listener uses ll_qy, ll_swdjh, ll_swjgdm and ll_gr_more, which are looked up
		// further down. That works only because a check change comes after initView has returned.
		// The individual choice shows the tax-authority and extra personal rows and hides the
		// enterprise rows, and the enterprise choice does the opposite.
		_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == _gr.getId()) {
					ll_qy.setVisibility(View.GONE);
					ll_swdjh.setVisibility(View.GONE);
					ll_swjgdm.setVisibility(View.VISIBLE);
					ll_gr_more.setVisibility(View.VISIBLE);
				} else {
					ll_qy.setVisibility(View.VISIBLE);
					ll_swdjh.setVisibility(View.VISIBLE);
					ll_swjgdm.setVisibility(View.GONE);
					ll_gr_more.setVisibility(View.GONE);
				}
			}
		});
		ll_swdjh = (LinearLayout) findViewById(R.id.ll_swdjh);
		ll_qy = (LinearLayout) findViewById(R.id.ll_qy);
		_js = (TextView) findViewById(R.id.js);
		_js.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnMenu == null) {
					btnMenu = new UIDialog(ZcdlBdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				// Constant.jss and Constant.jsdm are read by the same index, so the label at pos
				// and the code at pos must stay aligned.
				btnMenu.list(Constant.jss, new OnSelectedListener() {
					@Override
					public void onSelected(int pos, Object object) {
						_js.setText(Constant.jss[pos]);
						jsdm = Constant.jsdm[pos];
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		ll_swjgdm = (LinearLayout) findViewById(R.id.ll_swjgdm);
		// Hidden at start, so the screen opens with the enterprise rows shown until the individual
		// option is checked.
		ll_swjgdm.setVisibility(View.GONE);
		_swjgdm = (TextView) findViewById(R.id.swjgdm);
		// Each tap sends a new server query for the tax-authority list with an empty qxbm. The
		// list is shown later from the msg.what == 4 branch and not here.
		_swjgdm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSwjgdms("");
			}
		});
		_xm = (EditText) findViewById(R.id.xm);
		_sfz = (EditText) findViewById(R.id.sfzh);
		_swdjh = (EditText) findViewById(R.id.swdjh);
		_sure = (Button) findViewById(R.id.sure);
		// The checks run in order and stop at the first failure, which is shown as a toast. No
		// request is sent unless every check for the checked radio option passes.
		_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_qy.isChecked()) {
					boolean flag = false;
					// The registration number must trim to 15, 18 or 20 characters; for example "
					// 123456789012345 " trims to 15 and passes, while 16 characters fail.
					if (_swdjh.getText().toString().trim().length() == 15
							|| _swdjh.getText().toString().trim().length() == 18
							|| _swdjh.getText().toString().trim().length() == 20)
						flag = true;
					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					} else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() < 8
							|| _sfz.getText().toString().trim().length() > 18) {
						showToast("证件长度不正确！");
					} else if (TextUtils.isEmpty(jsdm)) {
						showToast("请先选择人员身份");
					} else if (!flag) {
						showToast("税务登记号长度不正确！");
					} else if (!TextUtils.isEmpty(_swdjh.getText().toString())) {
						sendQybd();
					} else {
						showToast("信息不能为空！");
					}
				} else {
					// The individual path needs a name, an 18-character ID, a picked tax authority
					// (swjgdm), a gender and a birth date before sendZrr runs.
					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					} else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() != 18) {
						showToast("身份证长度不正确！");
					} else if (TextUtils.isEmpty(swjgdm)) {
						showToast("税务机关不能为空！");
					} else if (TextUtils.isEmpty(_xingb.getText().toString())) {
						showToast("性别不能为空！");
					} else if (TextUtils.isEmpty(_csrq.getText().toString())) {
						showToast("出生日期不能为空！");
					} else {
						sendZrr();
					}
				}
			}
		});

		ll_gr_more = (LinearLayout) findViewById(R.id.ll_gr_more);

		_xingb = (TextView) findViewById(R.id.xingb);
		_xingb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen label itself becomes the TextView text, and sendZrr later sends that
				// text as the <xb> value.
				final String[] list = { "男", "女" };
				if (btnMenu == null) {
					btnMenu = new UIDialog(ZcdlBdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(list, new OnSelectedListener() {

					@Override
					public void onSelected(int pos, Object object) {
						_xingb.setText(list[pos]);
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		// The birth-date field starts at today's date in yyyy-MM-dd form, the same format
		// updateDisplay writes.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		_csrq = (TextView) findViewById(R.id.csrq);
		_csrq.setText(simpleDateFormat.format(c.getTime()));
		// The tag holds the Calendar for the date shown, and the click handler reads it to open
		// the picker on that date.
		_csrq.setTag(c);
		_csrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_rq = _csrq;
				Calendar calendar = (Calendar) _rq.getTag();
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH);
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
				// The dialog is created once by onCreateDialog, and onPrepareDialog moves it to
				// mYear, mMonth and mDay on every later showing.
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	/**
	 * Builds the enterprise binding request. User-typed fields go through TextUtils.htmlEncode so
	 * that characters like < or & do not break the XML, while jsdm and sjh are inserted as they
	 * are.
	 */
	private String getQybdXml() {
		StringBuffer strXml = new StringBuffer();
		strXml.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		strXml.append("<wap><head>");
		strXml.append("<nsrsbh>" + TextUtils.htmlEncode(_swdjh.getText().toString()) + "</nsrsbh>");
		strXml.append("<rysf>" + jsdm + "</rysf>");
		strXml.append("<yhm></yhm>");
		strXml.append("<xingm>" + TextUtils.htmlEncode(_xm.getText().toString()) + "</xingm>");
		strXml.append("<sjhm>" + sjh + "</sjhm>");
		strXml.append("<sfzhm>" + TextUtils.htmlEncode(_sfz.getText().toString()) + "</sfzhm>");
		strXml.append("</head></wap>");
		return strXml.toString();
	}

	/**
	 * First step of the enterprise path; the trailing "1" matches the msg.what == 1 branch of
	 * handleMessage.
	 */
	private void sendQybd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = getQybdXml();
		String jojo = Util.doJiam("zkxx.tax.zjzw.qybd", json);
		new AsyncLoader(handler).execute(new String[] { url, jojo, "1" });
	}

	/**
	 * showDialog reuses the dialog made the first time, so the date must be pushed in here or it
	 * would keep the first date it was created with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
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

	/**
	 * Stores the picked date and then redraws the field through updateDisplay.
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

	/**
	 * Month and day are zero-padded to two digits, and the month is shifted from zero-based to
	 * one-based: mMonth 2 and mDay 5 give "-03-05". The Calendar tag is refreshed so the next
	 * opening starts on this date.
	 */
	private void updateDisplay() {
		StringBuilder builder = new StringBuilder();
		builder.append(mYear).append("-");
		if (mMonth + 1 > 9) {
			builder.append(mMonth + 1);
		} else {
			builder.append(0).append(mMonth + 1);
		}
		builder.append("-");
		if (mDay > 9) {
			builder.append(mDay);
		} else {
			builder.append(0).append(mDay);
		}
		_rq.setText(builder);
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_rq.setTag(c);
	}

	/**
	 * Dispatches the AsyncLoader replies by msg.what. Messages whose arg1 is not 1 pass through
	 * with nothing done. Each branch hides the progress first and passes msg.obj through
	 * Util.doJiem before parsing it. Returning false leaves the message to any further handling.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// Reply to sendQybd, parsed as XML with BaseHandler. Code "00" moves on to the status
			// query, and any other code shows the server message in the shared dialog. A parse or
			// I/O error gives a connection-failed toast.
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					String ret = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(ret);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					BaseHandler userHander = new BaseHandler();
					reader.setContentHandler(userHander);
					reader.parse(is);
					ReturnStateModel reModle = userHander.getModel();
					if (reModle.getReturnCode().equalsIgnoreCase("00")) {
						sendSwjgdmMsg();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(ZcdlBdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(reModle.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Reply to sendBcxxMsg. JSON code "00" starts the final sendMsg task, and any other
			// code shows returnMessage; a JSON error is only printed.
			if (msg.what == 2) {
				mProgress.dismiss();
				String ret = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(ret);
					if (json.optString("returnCode").equals("00")) {
						sendMsg();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reply to the status query. Only the first row's swj_dm value is kept, in
			// MyApplication.swjgdm and in the "swjgdm" preference, before sendBcxxMsg runs.
			if (msg.what == 3) {
				mProgress.dismiss();
				String ret = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(ret);
					if (json.optString("returnCode").equals("00")) {
						JSONArray rows = json.optJSONArray("rows");
						JSONObject row = rows.getJSONObject(0);
						MyApplication.swjgdm = row.optString("swjg_dm");
						SharedPreferences sp = getSharedPreferences(
								"ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("swjgdm", MyApplication.swjgdm);
						edit.commit();
						sendBcxxMsg();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reply to sendSwjgdms. Both arrays are rebuilt from the xqbm and xqmc fields of the
			// rows, and the list listener reads the fields when tapped, so the newest reply sets
			// what a pick stores.
			if (msg.what == 4) {
				mProgress.dismiss();
				String ret = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(ret);
					if (json.optString("returnCode").equals("00")) {
						JSONArray rows = json.optJSONArray("rows");
						swjgdms = new String[rows.length()];
						swjgmcs = new String[rows.length()];
						for (int i = 0; i < rows.length(); i++) {
							JSONObject row = rows.getJSONObject(i);
							swjgdms[i] = row.optString("xqbm");
							swjgmcs[i] = row.optString("xqmc");
						}
						if (btnMenu == null) {
							btnMenu = new UIDialog(ZcdlBdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						btnMenu.list(swjgmcs, new OnSelectedListener() {
							@Override
							public void onSelected(int pos, Object object) {
								_swjgdm.setText(swjgmcs[pos]);
								swjgdm = swjgdms[pos];
								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();

					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reply to sendZrr, parsed with ReturnHandler instead of BaseHandler. Its content is
			// taken as grnsrsbh.
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String ret = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(ret);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					ReturnHandler userHander = new ReturnHandler();
					reader.setContentHandler(userHander);
					reader.parse(is);
					ReturnStateModel reModle = userHander.getModel();
					if (reModle.getReturnCode().equalsIgnoreCase("00")) {
						// MyApplication.grnsrsbh and MyApplication.sjh are set before sendZrrbd is
						// called, because geZrrbdXml reads both of them.
						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.sjh = sjh;
						MyApplication.jxh = jxh;
						MyApplication.mm = mm;
						MyApplication.grnsrsbh = reModle.getContent();
						MyApplication.swjgdmgr = swjgdm;
						MyApplication.swjgmcgr = _swjgdm.getText().toString();
						SharedPreferences sp = getSharedPreferences(
								"ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("xm", Util.encodeBase64(_xm.getText()
								.toString()));
						edit.putString("sfz", Util.encodeBase64(_sfz.getText()
								.toString()));
						edit.putString("sjh", sjh);
						edit.putString("jxh", jxh);
						edit.putString("mm", Util.encodeBase64(mm));
						edit.putString("swjgdmgr", swjgdm);
						edit.putString("swjgmcgr", _swjgdm.getText().toString());
						edit.putString("grnsrsbh", reModle.getContent());
						edit.commit();
						sendZrrbd();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(ZcdlBdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(reModle.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Reply to sendZrrbd; code "00" ends the individual path by opening MainActivity.
			if (msg.what == 6) {
				try {
					mProgress.dismiss();
					String ret = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(ret);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					BaseHandler userHander = new BaseHandler();
					reader.setContentHandler(userHander);
					reader.parse(is);
					ReturnStateModel reModle = userHander.getModel();
					if (reModle.getReturnCode().equalsIgnoreCase("00")) {
						Intent intent = new Intent();
						intent.setClass(ZcdlBdqyActivity.this,
								MainActivity.class);
						startActivity(intent);
						showToast("登记成功！");
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(ZcdlBdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(reModle.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	/**
	 * Sends the enterprise data through QueryTask with task id 1, so the reply arrives in
	 * success_TaskDelegate instead of handleMessage.
	 */
	private void sendMsg() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", TYPE_BDSHTYPE);
			// Falls back to MyApplication.jxh when this screen has no jxh of its own.
			if (TextUtils.isEmpty(jxh))
				json.put("zh", MyApplication.jxh);
			else
				json.put("zh", jxh);
			json.put("sh", _swdjh.getText().toString());
			JSONObject body = new JSONObject();
			body.put("mc", "");
			body.put("dz", "");
			body.put("dh", "");
			body.put("swdjh", _swdjh.getText().toString());
			body.put("pwd", "");
			body.put("yhlb", "3");
			// The qyxx object is sent as a JSON string nested inside the outer JSON, not as a JSON
			// object.
			json.put("qyxx", body.toString());
		} catch (JSONException e) {
		}
		String j = json.toString();
		QueryModel qm = new QueryModel();
		qm.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname).setUrl(Constant.Param.REGIST.url)
				.setJson(j);
		qm.setType(TYPE_BDSHTYPE);
		QueryTask task = null;
		task = new QueryTask(this, "正在保存...", this);
		task.setTaskId(1);
		task.run(qm);
	}

	@Override
	public void onPreExecute_TaskDelegate(int taskId) {

	}

	/**
	 * Handles the reply to sendMsg. This reply uses the lower-case keys "returncode" and
	 * "returnmessage", and a missing key throws JSONException, which is only printed.
	 */
	@Override
	public void success_TaskDelegate(int taskId, Object result) {
		if (taskId == 1) {
			try {
				QueryModel qm = (QueryModel) result;
				JSONObject json = new JSONObject(qm.getBody());
				// On success every entered value goes to MyApplication and preferences before
				// DlzcActivity opens. mm, sfz and xm are passed through Util.encodeBase64, and the
				// rest are stored as they are.
				if ("00".equalsIgnoreCase(json.getString("returncode"))) {
					MyApplication.jxh = jxh;
					MyApplication.mm = mm;
					MyApplication.sfz = _sfz.getText().toString();
					MyApplication.xingm = _xm.getText().toString();
					MyApplication.sjh = sjh;
					MyApplication.jsdm = jsdm;
					MyApplication.nsrsbh = _swdjh.getText().toString();
					SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("jxh", MyApplication.jxh);
					edit.putString("mm", Util.encodeBase64(MyApplication.mm));
					edit.putString("sfz", Util.encodeBase64(MyApplication.sfz));
					edit.putString("xm", Util.encodeBase64(MyApplication.xingm));
					edit.putString("sjh", MyApplication.sjh);
					edit.putString("jsdm", MyApplication.jsdm);
					edit.putString("nsrsbh", MyApplication.nsrsbh);
					edit.commit();
					Intent intent = new Intent();
					intent.putExtra("zh", sjh);
					intent.setClass(ZcdlBdqyActivity.this, DlzcActivity.class);
					startActivity(intent);
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(ZcdlBdqyActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(json.getString("returnmessage")
							+ ",是否重试?");
					// The confirm button repeats sendMsg with the values now on screen.
					btnMenu.addButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMsg();
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void appFaild_TaskDelegate(int taskId, Object result) {

	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object result) {

	}

	/**
	 * Second step of the individual path, reached only from the msg.what == 5 branch; the "6"
	 * matches the msg.what == 6 branch.
	 */
	private void sendZrrbd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = geZrrbdXml();
		String jojo = Util.doJiam("zkxx.tax.zjzw.qybd", json);
		new AsyncLoader(handler).execute(new String[] { url, jojo, "6" });
	}

	/**
	 * Builds the individual binding request with the fixed rysf 99 and the nsrsbh that the
	 * registration reply saved in MyApplication.grnsrsbh.
	 */
	private String geZrrbdXml() {
		String swdjh = _swdjh.getText().toString();
		StringBuffer strXml = new StringBuffer();
		strXml.append("<?xml version=\"1.0\" encoding=\"gbk\"?>");
		strXml.append("<wap><head>");
		strXml.append("<nsrsbh>" + MyApplication.grnsrsbh + "</nsrsbh>");
		strXml.append("<rysf>99</rysf>");
		strXml.append("<yhm></yhm>");
		strXml.append("<xingm>" + TextUtils.htmlEncode(_xm.getText().toString()) + "</xingm>");
		strXml.append("<sjhm>" + MyApplication.sjh + "</sjhm>");
		strXml.append("<sfzhm>" + TextUtils.htmlEncode(_sfz.getText().toString()) + "</sfzhm>");
		strXml.append("<sjly>android</sjly>");
		strXml.append("</head></wap>");
		return strXml.toString();
	}

	/**
	 * The trailing "4" matches the msg.what == 4 branch, which fills and shows the tax-authority
	 * picker.
	 */
	private void sendSwjgdms(String qxbm) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = getSwjgdmJson(qxbm);
		String jojo = Util.doJiam("jxt.client", json);
		new AsyncLoader(handler).execute(new String[] { url, jojo, "4" });
	}

	/**
	 * The content object is turned into a string and nested in the outer JSON. qxbm fills the
	 * third slot of the params array, and the other slots are empty strings.
	 */
	private String getSwjgdmJson(String qxbm) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("ywlx", "YDBS.CX.QXBM");
			content.put("nsrsbh", "");
			content.put("procName", "YDBS_GET_XX");
			content.put("dbname", "wlfp");
			JSONArray params = new JSONArray();
			params.put("YDBS_CX_QXBM");
			params.put("");
			params.put(qxbm);
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			content.put("params", params);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			json.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Runs after the status query succeeds; the "2" matches the msg.what == 2 branch.
	 */
	private void sendBcxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = getBcJson();
		String jojo = Util.doJiam("jxt.client", json);
		new AsyncLoader(handler).execute(new String[] { url, jojo, "2" });
	}

	/**
	 * Builds one insert into YDBS_DJ_GRXX as a list of column descriptors; only JXH, SFZHM and
	 * SJHM get values, and the other columns are sent empty.
	 */
	private String getBcJson() {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray ic = new JSONArray();
			JSONObject c = new JSONObject();
			c.put("columnType", "STRING");
			c.put("columnName", "UUIDXH");
			c.put("columnValue", "");
			ic.put(c);

			JSONObject c1 = new JSONObject();
			c1.put("columnType", "STRING");
			c1.put("columnName", "JXH");
			// Uses the jxh from the intent on a new registration and MyApplication.jxh otherwise,
			// as onCreate set them up.
			if (isNew)
				c1.put("columnValue", jxh);
			else
				c1.put("columnValue", MyApplication.jxh);
			ic.put(c1);

			JSONObject c2 = new JSONObject();
			c2.put("columnType", "STRING");
			c2.put("columnName", "XINGM");
			c2.put("columnValue", "");
			ic.put(c2);

			JSONObject c3 = new JSONObject();
			c3.put("columnType", "STRING");
			c3.put("columnName", "XINGB");
			c3.put("columnValue", "");
			ic.put(c3);

			JSONObject c4 = new JSONObject();
			c4.put("columnType", "STRING");
			c4.put("columnName", "SFZHM");
			c4.put("columnValue", _swdjh.getText().toString());
			ic.put(c4);

			JSONObject c5 = new JSONObject();
			c5.put("columnType", "STRING");
			c5.put("columnName", "SJHM");
			c5.put("columnValue", sjh);
			ic.put(c5);

			JSONObject c6 = new JSONObject();
			c6.put("columnType", "STRING");
			c6.put("columnName", "EMAIL");
			c6.put("columnValue", "");
			ic.put(c6);

			JSONObject c7 = new JSONObject();
			c7.put("columnType", "CLOB");
			c7.put("columnName", "TOUX");
			c7.put("columnValue", "");
			ic.put(c7);
			content.put("insertColumn", ic);

			content.put("tablename", "YDBS_DJ_GRXX");
			content.put("dbname", "wlfp");

			JSONArray children = new JSONArray();
			content.put("children", children);

			content.put("type", "insert");
			content.put("bz", "1");
			json.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Runs after the enterprise binding succeeds; the "3" matches the msg.what == 3 branch.
	 */
	private void sendSwjgdmMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = getSwjgJson();
		String jojo = Util.doJiam("jxt.client", json);
		new AsyncLoader(handler).execute(new String[] { url, jojo, "3" });
	}

	/**
	 * Same procedure call shape as getSwjgdmJson, but the registration number goes both into
	 * nsrsbh and into the second slot of params.
	 */
	private String getSwjgJson() {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("ywlx", "YDBS.NSRZTCX");
			content.put("nsrsbh", _swdjh.getText().toString());
			content.put("procName", "YDBS_GET_XX");
			content.put("dbname", "wlfp");
			JSONArray params = new JSONArray();
			params.put("YDBS_NSRZTCX");
			params.put(_swdjh.getText().toString());
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			content.put("params", params);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			json.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Builds and sends the individual registration XML inline. Gender, birth date, swjgdm and sjh
	 * are inserted as they are, and zjlx and gjdm are fixed values.
	 */
	private void sendZrr() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		StringBuffer strXml = new StringBuffer();
		strXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		strXml.append("<wap><head>");
		strXml.append("<nsrsbh>" + TextUtils.htmlEncode(_swdjh.getText().toString()) + "</nsrsbh>");
		strXml.append("<xm>" + TextUtils.htmlEncode(_xm.getText().toString()) + "</xm>");
		strXml.append("<xb>" + _xingb.getText().toString() + "</xb>");
		strXml.append("<zjhm>" + TextUtils.htmlEncode(_sfz.getText().toString()) + "</zjhm>");
		strXml.append("<zjlx>" + "201" + "</zjlx>");
		strXml.append("<dhhm>" + sjh + "</dhhm>");
		strXml.append("<gjdm>" + "156" + "</gjdm>");
		strXml.append("<csrq>" + _csrq.getText().toString() + "</csrq>");
		strXml.append("<swjgdm>" + swjgdm + "</swjgdm>");
		strXml.append("</head></wap>");
		String json = strXml.toString();
		String jojo = Util.doJiam("zkxx.tax.gt3.zrrdj", json);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		// The "5" matches the msg.what == 5 branch, which saves the returned number and then calls
		// sendZrrbd.
		new AsyncLoader(handler).execute(new String[] { url, jojo, "5" });
	}
}
