/*
 * Collects a person's name, ID number and tax details, then registers or binds them with a remote
 * service in one of two modes chosen by the radio group. Company mode binds a tax registration
 * number; personal mode registers a natural person under a chosen tax office and then binds that
 * person. Each send method shows the progress dialog, builds an XML or JSON payload, passes it
 * through Util.doJiam and hands it to an AsyncLoader with this activity as the Handler callback.
 * handleMessage runs the matching branch, which may start the next request, copies results into
 * static MyApplication fields and the "ydbs_jbxx" preferences, and opens MainActivity. One
 * UIDialog, btnMenu, serves every picker and prompt.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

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
 * 绑定企业
 */
public class BdqyActivity extends BaseActivity implements BaseTask.TaskDelegate,
		Handler.Callback {

	private TextView _title;// 标题
	private TextView _js; // 角色
	private TextView _csrq;// 出生日期
	private TextView _xingb;// 性别
	private ImageView _back; // 返回按钮
	private TextView _swjgdm;// 税务机关
	private EditText _xm;// 姓名
	private EditText _sfz;// 身份证号码
	private EditText _swdjh;// 税务登记证
	private Button _sure;// 确认
	/**
	 * Shown by every send method and dismissed first in each handleMessage branch, so it closes
	 * even when parsing the reply fails.
	 */
	private ProgressDisplayer mProgress;// 进度条
	/**
	 * Replaced by every send method with a new Handler that uses this activity as its callback.
	 * The XML branches of handleMessage declare a local variable with the same name, which hides
	 * this field inside them.
	 */
	private Handler handler;// 处理实例

	/**
	 * Row groups switched by the radio group: ll_qy and ll_swdjh show only in company mode,
	 * ll_swjgdm and ll_gr_more only in personal mode.
	 */
	private LinearLayout ll_qy;
	private LinearLayout ll_gr_more;
	private LinearLayout ll_swjgdm;
	private LinearLayout ll_swdjh;

	private RadioGroup _rg;
	private RadioButton _gr;
	private RadioButton _qy;

	/**
	 * Tax office code for personal registration. It is restored from MyApplication.swjgdmgr in
	 * onCreate or set by the office list in handleMessage branch 4, and sendZrr sends it.
	 */
	private String swjgdm;
	/**
	 * Role code taken from Constant.jsdm at the index picked in the role list. It stays null until
	 * a pick is made, and company binding refuses to send while it is empty.
	 */
	private String jsdm;
	private LinearLayout _step;

	private Button _right;

	/**
	 * Used by sendMsg both as the JSON "type" field and as the QueryModel type.
	 */
	private static final String TYPE_BDSHTYPE = "307";

	/**
	 * Parallel arrays filled from the same reply row in handleMessage branch 3, so one index
	 * selects a matching code, tax number, name and djxh. The multi-row picker reads them later by
	 * the chosen index.
	 */
	private String[] nsrsbhs;
	private String[] nsrmcs;
	private String[] dms;
	private String[] djxhs;
	/**
	 * Parallel arrays from handleMessage branch 4; index i of swjgmcs is the display name for code
	 * swjgdms[i].
	 */
	String[] swjgmcs;
	String[] swjgdms;

	/**
	 * The TextView that the date picker result is written to; the birth date click sets it before
	 * opening the dialog.
	 */
	private TextView _rq;
	/**
	 * Date parts in Calendar form, so mMonth runs from 0 to 11. They are loaded from the target's
	 * Calendar tag before the dialog opens and overwritten by the picker.
	 */
	private int mYear, mMonth, mDay;
	static final int DATE_DIALOG_ID = 2;

	/**
	 * Created on first use and shared by every list and prompt, so each use calls reset() before
	 * adding its title and content.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		mProgress = new ProgressDisplayer(this);
		// initView must run first: it assigns the views and attaches the ID TextWatcher that the
		// setText calls below rely on.
		initView();

		// 读取传入的身份证号码和姓名
		Intent intent = getIntent();
		String sfz = intent.getStringExtra("sfz");
		String xm = intent.getStringExtra("xm");

		// initView already filled name and ID from MyApplication; the intent extras only replace
		// them when the stored value is empty. Setting the ID here fires the TextWatcher, so birth
		// date and sex are derived from the passed-in number.
		if (TextUtils.isEmpty(MyApplication.xingm)) {
			_xm.setText(xm);
		}

		if (TextUtils.isEmpty(MyApplication.sfz)) {
			_sfz.setText(sfz);

		}

		// Restores the last personal tax office name and code, so personal mode can pass its
		// office check without a new pick when these are set.
		_swjgdm.setText(MyApplication.swjgmcgr);
		swjgdm = MyApplication.swjgdmgr;

	}

	private void initView() {

		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BdqyActivity.this.finish();
			}
		});
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("基本信息");

		_step = (LinearLayout) this.findViewById(R.id.step);
		_step.setVisibility(View.GONE);
		RelativeLayout ll_ts = (RelativeLayout) this.findViewById(R.id.ll_ts);
		ll_ts.setVisibility(View.GONE);

		_rg = (RadioGroup) this.findViewById(R.id.rg);
		_gr = (RadioButton) this.findViewById(R.id.gr);
		_qy = (RadioButton) this.findViewById(R.id.qy);

		// The listener uses ll_qy, ll_swdjh, ll_swjgdm, ll_gr_more and _sure, which are assigned
		// further down. This works because it only fires on a later check change, not while
		// initView is running.
		_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == _gr.getId()) {
					ll_qy.setVisibility(View.GONE);
					ll_swdjh.setVisibility(View.GONE);
					ll_swjgdm.setVisibility(View.VISIBLE);
					ll_gr_more.setVisibility(View.VISIBLE);
					_sure.setText("登记");
				} else {
					ll_qy.setVisibility(View.VISIBLE);
					ll_swdjh.setVisibility(View.VISIBLE);
					ll_swjgdm.setVisibility(View.GONE);
					ll_gr_more.setVisibility(View.GONE);
					_sure.setText("绑定");
				}
			}
		});

		ll_swdjh = (LinearLayout) this.findViewById(R.id.ll_swdjh);
		ll_qy = (LinearLayout) this.findViewById(R.id.ll_qy);

		_js = (TextView) this.findViewById(R.id.js);
		_js.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (btnMenu == null) {
					btnMenu = new UIDialog(BdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				// Constant.jss and Constant.jsdm are read at the same index, so the label shown
				// and the code kept in jsdm stay paired.
				btnMenu.list(Constant.jss, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object obj) {
						_js.setText(Constant.jss[index]);
						jsdm = Constant.jsdm[index];
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});

		ll_swjgdm = (LinearLayout) this.findViewById(R.id.ll_swjgdm);
		// Hidden at start; the personal-mode branch of the radio listener makes it visible.
		ll_swjgdm.setVisibility(View.GONE);
		_swjgdm = (TextView) this.findViewById(R.id.swjgdm);

		_swjgdm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		_xm = (EditText) this.findViewById(R.id.xm);// 姓名
		// Prefilled before the TextWatcher is attached, so this setText does not derive birth date
		// or sex.
		_xm.setText(MyApplication.xingm);
		_sfz = (EditText) this.findViewById(R.id.sfzh);// 身份证号码
		_sfz.setText(MyApplication.sfz);
		_sfz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String sfz = _sfz.getText().toString();
				int length = sfz.length();
				try {
					// Derivation needs at least 18 characters. For an 18-character number whose
					// characters 7 to 14 are "19900307" and whose 17th character is '3', birth
					// date becomes "1990-03-07" and sex becomes 男.
					if (length > 17) {
						// Characters at indices 6 to 13 are read as yyyyMMdd and reformatted by
						// Util.changeTime; any exception from it is caught by the outer try and
						// leaves both fields unchanged.
						String csrq = sfz.substring(6, 14);
						_csrq.setText(Util.changeTime(csrq, "yyyyMMdd",
								"yyyy-MM-dd"));

						// -1 marks "no digit read": if the 17th character is not a digit, such as
						// 'X', parseInt throws, xb stays -1 and the sex field keeps its old text.
						double xb = -1;
						try {
							xb = Integer.parseInt(_sfz.getText().toString()
									.substring(16, 17));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (xb != -1) {
							// An odd digit gives 男 and an even digit, including 0, gives 女.
							if (xb % 2 == 1) {
								_xingb.setText("男");
							} else {
								_xingb.setText("女");
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Once MyApplication.newnsrsbh holds a bound number, name and ID can no longer be edited
		// here.
		if (!TextUtils.isEmpty(MyApplication.newnsrsbh)) {
			_xm.setEnabled(false);
			_sfz.setEnabled(false);
		}
		_swdjh = (EditText) this.findViewById(R.id.swdjh);// 税务登记证号码

		_sure = (Button) this.findViewById(R.id.sure);
		_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (_qy.isChecked()) {
					// The registration number is accepted only when its trimmed length is 15, 18
					// or 20; any other length, including empty, stops the send.
					boolean lenth = false;
					if (_swdjh.getText().toString().trim().length() == 15) {
						lenth = true;
					} else if (_swdjh.getText().toString().trim().length() == 18) {
						lenth = true;
					} else if (_swdjh.getText().toString().trim().length() == 20) {
						lenth = true;
					}
					// Checks run in order and only the first failure is shown: name, ID present,
					// ID length 8 to 18 after trim, role chosen, then registration number length.
					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					} else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() < 8
							|| _sfz.getText().toString().trim().length() > 18) {
						showToast("证件长度不正确！");
					} else if (TextUtils.isEmpty(jsdm)) {
						showToast("请先选择人员身份");
					} else {
						if (!lenth) {
							showToast("税务登记号长度不正确！");
						} else {
							if (!TextUtils.isEmpty(_swdjh.getText().toString())) {
								sendQybd();
							} else {
								showToast("信息不能为空！");
							}
						}
					}
				} else {
					// Personal mode requires exactly 18 characters after trim, the same length the
					// TextWatcher needs before it fills sex and birth date.
					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					} else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() != 18) {
						showToast("身份证长度不正确！");
					} else if (TextUtils.isEmpty(swjgdm)
							|| TextUtils.isEmpty(_swjgdm.getText().toString())) {
						// Both the stored code and the displayed office name must be non-empty.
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

		ll_gr_more = (LinearLayout) this.findViewById(R.id.ll_gr_more);
		_xingb = (TextView) this.findViewById(R.id.xingb);
		_xingb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String[] list = { "男", "女" };
				if (btnMenu == null) {
					btnMenu = new UIDialog(BdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(list, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object obj) {
						_xingb.setText(list[index]);
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});

		// Birth date starts as today's date; the Calendar kept in the tag is where the picker
		// opens until a date is chosen.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar2 = Calendar.getInstance();
		_csrq = (TextView) this.findViewById(R.id.csrq);// 出生日期
		_csrq.setText(sdf.format(calendar2.getTime()));
		_csrq.setTag(calendar2);
		_csrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points the picker result at the birth date field and starts the dialog from the
				// date in its tag.
				_rq = _csrq;
				Calendar c = (Calendar) _rq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);

				// Managed dialog: the first call goes through onCreateDialog, later calls reuse
				// the dialog after onPrepareDialog.
				showDialog(DATE_DIALOG_ID);
			}
		});

	}

	/**
	 * Stores the picked parts and writes them back through updateDisplay into _rq.
	 */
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
	 * Company binding request; its reply is handled in handleMessage branch 1, which on success
	 * goes on to sendSwjgdmMsg.
	 */
	private void sendQybd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xmlstr = this.getQybdXml();

		// The three strings are the service address, the payload passed through Util.doJiam with a
		// service name, and the tag "1". Each request carries a tag from "1" to "6", and
		// handleMessage has one branch per matching msg.what value.
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.zjzw.qybd", xmlstr),
						"1" });
	}

	/**
	 * 登记绑定企业信息
	 */
	private String getQybdXml() {
		String nsrsbh = _swdjh.getText().toString();
		// The head carries the entered registration number, role code jsdm, name,
		// MyApplication.sjh and the ID, with yhm left empty.
		String xmlstr = "<?xml version=\"1.0\" encoding=\"gbk\"?><wap>"
				+ "<head><nsrsbh>"
				+ _swdjh.getText().toString()
				+ "</nsrsbh>"
				+ "<rysf>" + jsdm + "</rysf>"
				+ "<yhm></yhm>"
				+ "<xingm>"
				+ _xm.getText().toString()
				+ "</xingm>"
				+ "<sjhm>" + MyApplication.sjh + "</sjhm><sfzhm>"
				+ _sfz.getText().toString() + "</sfzhm>"
				+ "<sjly>android</sjly>" + "</head></wap>";

		return xmlstr;
	}

	// ==============个人绑定企业===============
	/**
	 * 个人自然人绑定
	 */
	private void sendZrrbd() {
		// Personal binding step, sent after a successful registration in branch 5. It uses the
		// same service name as company binding but tag "6", so branch 6 handles its reply.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xmlstr = this.geZrrbdXml();

		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.zjzw.qybd", xmlstr),
						"6" });
	}

	/**
	 * 绑定个人自然人信息
	 */
	private String geZrrbdXml() {
		String nsrsbh = _swdjh.getText().toString();
		// Unlike company binding, the number comes from MyApplication.grnsrsbh, which branch 5
		// sets from the registration reply before calling this, and rysf is fixed at "99".
		String xmlstr = "<?xml version=\"1.0\" encoding=\"gbk\"?><wap>"
				+ "<head><nsrsbh>"
				+ MyApplication.grnsrsbh
				+ "</nsrsbh>"
				+ "<rysf>99</rysf>"
				+ "<yhm></yhm>"
				+ "<xingm>"
				+ _xm.getText().toString()
				+ "</xingm>"
				+ "<sjhm>" + MyApplication.sjh + "</sjhm><sfzhm>"
				+ _sfz.getText().toString() + "</sfzhm>"
				+ "<sjly>android</sjly>" + "</head></wap>";

		return xmlstr;
	}

	/**
	 * 保存绑定企业信息
	 */
	private void sendMsg() {

		// 创建Json对象
		JSONObject obj = new JSONObject();
		// A JSONException here is swallowed, so a partially filled object is still sent.
		try {
			obj.put("type", TYPE_BDSHTYPE); // 绑定类型
			obj.put("zh", MyApplication.jxh); // 绑定的账号
			obj.put("sh", _swdjh.getText().toString()); // 绑定的税号
			JSONObject qyxxJsonObject = new JSONObject();
			qyxxJsonObject.put("mc", "");
			qyxxJsonObject.put("dz", "");
			qyxxJsonObject.put("dh", "");
			qyxxJsonObject.put("swdjh", _swdjh.getText().toString());
			qyxxJsonObject.put("pwd", "");
			// qyxx is stored as a JSON string inside obj, not as a nested object.
			obj.put("qyxx", qyxxJsonObject.toString());
		} catch (JSONException e) {
		}
		String json = obj.toString();
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url)
				.setJson(json);
		model.setType(TYPE_BDSHTYPE);// 设置类型
		// Task id 1 routes the result to the matching branch of success_TaskDelegate.
		QueryTask queryTask = new QueryTask(this, "正在保存...", this);
		queryTask.setTaskId(1);
		queryTask.run(new QueryModel[] { model });

	}

	// ==========保存基本信息============
	private void sendBcxxMsg() {
		// Sends the save request built by getBcJson with tag "2"; on success branch 2 goes on to
		// sendSwjgdmMsg.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", getBcJson()),
						"2" });
	}

	private String getBcJson() {
		// Builds an insert of one row into table YDBS_DJ_GRXX. The row is an array of columnType,
		// columnName and columnValue objects, and the inner object travels as the string value of
		// "content".
		JSONObject json1 = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("ywlx", "YDBS.SAVE.GRXX");

			JSONArray array = new JSONArray();
			JSONObject json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "UUIDXH");
			json.put("columnValue", "");
			array.put(json);

			json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "JXH");
			json.put("columnValue", MyApplication.jxh);
			array.put(json);

			json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "XINGM");
			json.put("columnValue", "");
			array.put(json);

			json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "XINGB");
			json.put("columnValue", "");
			array.put(json);

			// SFZHM takes its value from the registration number field _swdjh, not from the ID
			// field.
			json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "SFZHM");
			json.put("columnValue", _swdjh.getText().toString());
			array.put(json);

			json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "SJHM");
			json.put("columnValue", MyApplication.sjh);
			array.put(json);

			json = new JSONObject();
			json.put("columnType", "STRING");
			json.put("columnName", "EMAIL");
			json.put("columnValue", "");
			array.put(json);

			json = new JSONObject();
			json.put("columnType", "CLOB");
			json.put("columnName", "TOUX");
			json.put("columnValue", "");
			array.put(json);

			jsonObject.put("insertColumn", array);

			jsonObject.put("tablename", "YDBS_DJ_GRXX");
			jsonObject.put("dbname", "wlfp");
			jsonObject.put("children", new JSONArray());
			jsonObject.put("type", "insert");
			jsonObject.put("bz", "1");

			json1.put("content", jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json1.toString();
	}

	// ========获取个人对应的税务机关代码==============
	private void sendSwjgdmMsg() {
		// Tax office lookup with tag "3"; branch 3 turns the rows into a stored binding or a
		// picker.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", getSwjgJson()),
						"3" });
	}

	private String getSwjgJson() {
		JSONObject json1 = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {

			// Calls procedure YDBS_GET_XX; the params array is positional, with the query name
			// first and the registration number second.
			jsonObject.put("ywlx", "YDBS.NSRZTCX");
			jsonObject.put("nsrsbh", _swdjh.getText().toString());
			jsonObject.put("procName", "YDBS_GET_XX");
			jsonObject.put("dbname", "wlfp");
			JSONArray array = new JSONArray();
			array.put("YDBS_NSRZTCX");
			array.put(_swdjh.getText().toString());
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			jsonObject.put("params", array);
			// Asks for page 1 with at most 20 rows.
			jsonObject.put("rowCount", "20");
			jsonObject.put("type", "proc");
			jsonObject.put("pageIndex", "1");

			json1.put("content", jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json1.toString();

	}

	/**
	 * 获取税务机关列表
	 */
	private void sendSwjgdms(String swjg) {
		// Office list request with tag "4"; branch 4 shows the names for picking.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", getSwjgdmJson(swjg)),
						"4" });
	}

	private String getSwjgdmJson(String swjg) {
		JSONObject json1 = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("ywlx", "YDBS.CX.QXBM");
			jsonObject.put("nsrsbh", "");
			jsonObject.put("procName", "YDBS_GET_XX");
			jsonObject.put("dbname", "wlfp");
			JSONArray array = new JSONArray();
			array.put("YDBS_CX_QXBM");
			array.put("");
			// The office value goes in the third position of the params array; the other positions
			// stay empty.
			array.put(swjg);
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			jsonObject.put("params", array);
			jsonObject.put("rowCount", "20");
			jsonObject.put("type", "proc");
			jsonObject.put("pageIndex", "1");

			json1.put("content", jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json1.toString();
	}

	// ================自然人登记=====================
	private void sendZrr() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Registration XML declared as gb2312, while the binding payloads declare gbk. It carries
		// grnsrsbh, name, sex text, ID, MyApplication.sjh, birth date and swjgdm, along with the
		// fixed zjlx and gjdm codes.
		String xmlstr = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head><nsrsbh>" + MyApplication.grnsrsbh + "</nsrsbh>"
				+ "<xm>" + _xm.getText().toString() + "</xm>" + "<xb>"
				+ _xingb.getText().toString() + "</xb>" + "<zjhm>"
				+ _sfz.getText().toString() + "</zjhm>"
				+ "<zjlx>201</zjlx>" // 证件类型
				+ "<dhhm>" + MyApplication.sjh + "</dhhm>" + "<gjdm>156</gjdm>"
				+ "<csrq>" + _csrq.getText().toString() + "</csrq>"
				+ "<swjgdm>" + swjgdm + "</swjgdm>" + "</head></wap>";

		// Reply handled in branch 5, which on success chains sendZrrbd.
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.gt3.zrrdj", xmlstr),
						"5" });
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; any other arg1 falls through to return
		// false with the progress dialog still showing. The what branches are separate ifs, and
		// only one tag is expected per message.
		if (msg.arg1 == 1) {
			if (msg.what == 1) { // ===================绑定纳税人====================
				try {
					mProgress.dismiss();
					// The reply text is passed through Util.doJiem before SAX parsing with
					// BaseHandler.
					String xmlstr = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xmlstr);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);

					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					// A null return code throws here, and the catch below reports it as a
					// connection failure.
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {

						// Binding accepted: next, fetch the tax office rows for the number just
						// bound.
						sendSwjgdmMsg(); // 获得税务机关代码

					} else {
						// Rejection shows the server message; both buttons only close the dialog.
						if (null == btnMenu) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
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

			// Save reply in JSON. A parse failure is only logged, so the user gets no message.
			if (msg.what == 2) { // 保存基本信息
				mProgress.dismiss();
				String xmlstr = Util.doJiem(msg.obj.toString());
				try {

					JSONObject json = new JSONObject(xmlstr);
					if (json.optString("returnCode").equals("00")) {

						sendSwjgdmMsg();

					} else {
						showToast(json.optString("returnMessage"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Lookup reply: each row supplies swjg_dm, nsrsbh, nsrmc and djxh.
			if (msg.what == 3) { // 获取税务机关代码

				mProgress.dismiss();

				String xmlstr = Util.doJiem(msg.obj.toString());
				try {

					JSONObject json = new JSONObject(xmlstr);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						// No rows ends handling with a toast; the arrays from any earlier reply
						// are left as they were.
						if (array == null || array.length() == 0) {
							showToast("未查询到纳税人信息！");
							return false;
						}
						dms = new String[array.length()];
						nsrsbhs = new String[array.length()];
						nsrmcs = new String[array.length()];
						djxhs = new String[array.length()];

						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							dms[i] = ob.optString("swjg_dm");
							nsrsbhs[i] = ob.optString("nsrsbh");
							nsrmcs[i] = ob.optString("nsrmc");
							djxhs[i] = ob.optString("djxh");

						}
						// With exactly one row it is stored at once; with more, the names are
						// listed and the chosen index picks the row.
						if (dms.length == 1) {
						MyApplication.swjgdm = dms[0];
						MyApplication.nsrmc = nsrmcs[0];
						MyApplication.newnsrsbh = nsrsbhs[0];
						MyApplication.djxh = djxhs[0];
						// The binding fields go into "ydbs_jbxx", then a second editor on the same
						// file adds the account fields; both are written with commit().
						SharedPreferences sp = getSharedPreferences(
								"ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
						editor.putString("nsrmc", MyApplication.nsrmc);
						editor.putString("swjgdm", MyApplication.swjgdm);
						editor.putString("newnsrsbh", MyApplication.newnsrsbh);
						editor.putString("djxh", MyApplication.djxh);
						editor.commit(); // 提交修改

						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.xingm = _xm.getText().toString();
						MyApplication.nsrsbh = nsrsbhs[0];
						MyApplication.jsdm = jsdm;

						sp = getSharedPreferences("ydbs_jbxx",
								Context.MODE_PRIVATE);
						editor = sp.edit(); // 获取编辑器
						editor.putString("jxh", MyApplication.jxh);
						// mm, sfz and xm pass through Util.encodeBase64 before storage; the other
						// values are stored as they are.
						editor.putString("mm", Util.encodeBase64(MyApplication.mm));
						editor.putString("sfz", Util.encodeBase64(MyApplication.sfz));
						editor.putString("xm", Util.encodeBase64(MyApplication.xingm));
						editor.putString("sjh", MyApplication.sjh);
						editor.putString("jsdm", MyApplication.jsdm);
						editor.putString("nsrsbh", MyApplication.nsrsbh);
						editor.commit(); // 提交修改

						Intent i = new Intent();
						i.setClass(BdqyActivity.this, MainActivity.class);
						startActivity(i);

						} else if (dms.length > 1) {

							// The list shows nsrmcs; the chosen index then reads the same position
							// in all four arrays, so they must stay the same length and order.
							if (btnMenu == null) {
								btnMenu = new UIDialog(BdqyActivity.this);
							}
							btnMenu.reset();
							btnMenu.setTitle("选 项");
							btnMenu.list(nsrmcs, new OnSelectedListener() {

								@Override
								public void onSelected(int index, Object obj) {
									MyApplication.swjgdm = dms[index];
									MyApplication.nsrmc = nsrmcs[index];
									MyApplication.newnsrsbh = nsrsbhs[index];
									MyApplication.djxh = djxhs[index];
									SharedPreferences sp = getSharedPreferences(
											"ydbs_jbxx", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
									editor.putString("nsrmc",
											MyApplication.nsrmc);
									editor.putString("swjgdm",
											MyApplication.swjgdm);
									editor.putString("newnsrsbh",
											MyApplication.newnsrsbh);
									editor.putString("djxh", MyApplication.djxh);
									editor.commit(); // 提交修改

									MyApplication.sfz = _sfz.getText()
											.toString();
									MyApplication.xingm = _xm.getText()
											.toString();
									MyApplication.nsrsbh = nsrsbhs[index];
									MyApplication.jsdm = jsdm;

									sp = getSharedPreferences("ydbs_jbxx",
											Context.MODE_PRIVATE);
									editor = sp.edit(); // 获取编辑器
									editor.putString("jxh", MyApplication.jxh);
									editor.putString("mm", Util.encodeBase64(MyApplication.mm));
									editor.putString("sfz", Util.encodeBase64(MyApplication.sfz));
									editor.putString("xm", Util.encodeBase64(MyApplication.xingm));
									editor.putString("sjh", MyApplication.sjh);
									editor.putString("jsdm", MyApplication.jsdm);
									editor.putString("nsrsbh",
											MyApplication.nsrsbh);
									editor.commit(); // 提交修改
									Intent i = new Intent();
									i.setClass(BdqyActivity.this,
											MainActivity.class);
									startActivity(i);
									btnMenu.dismiss();
								}
							}, true);
							btnMenu.show();
						}
					} else {
						showToast(json.optString("returnMessage"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Office list reply; the rows give xqbm as the code and xqmc as the name shown.
			if (msg.what == 4) { // 获取分局名称

				mProgress.dismiss();
				String xmlstr = Util.doJiem(msg.obj.toString());
				try {

					JSONObject json = new JSONObject(xmlstr);
					if (json.optString("returnCode").equals("00")) {

						JSONArray array = json.optJSONArray("rows");
						swjgdms = new String[array.length()];
						swjgmcs = new String[array.length()];

						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							swjgdms[i] = ob.optString("xqbm");
							swjgmcs[i] = ob.optString("xqmc");
						}

						if (btnMenu == null) {
							btnMenu = new UIDialog(BdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						// Picking an entry sets both the displayed office name and the swjgdm sent
						// by sendZrr.
						btnMenu.list(swjgmcs, new OnSelectedListener() {

							@Override
							public void onSelected(int index, Object obj) {
								_swjgdm.setText(swjgmcs[index]);
								swjgdm = swjgdms[index];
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

			// Registration reply, parsed with ReturnHandler instead of BaseHandler.
			if (msg.what == 5) { // ===================自然人登记====================
				try {
					mProgress.dismiss();
					String xmlstr = Util.doJiem(msg.obj.toString());
					SAXParser saxParser = SAXParserFactory.newInstance()
							.newSAXParser();
					StringReader read = new StringReader(xmlstr);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);

					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {

						// On success the personal details and office are kept as the "gr" values
						// for later launches.
						MyApplication.xingm = _xm.getText().toString();
						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.swjgdmgr = swjgdm;
						MyApplication.swjgmcgr = _swjgdm.getText().toString();
						// The registration reply content becomes grnsrsbh, which sendZrrbd reads,
						// so it must be set before that call.
						MyApplication.grnsrsbh = returnModel.getContent();

						// Any earlier company binding is cleared both in memory and in
						// preferences, so the account starts personal-only.
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						SharedPreferences sp = getSharedPreferences(
								"ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
						editor.putString("xm", Util.encodeBase64(_xm.getText().toString()));
						editor.putString("sfz", Util.encodeBase64(_sfz.getText().toString()));
						editor.putString("swjgdmgr", swjgdm);
						editor.putString("swjgmcgr", _swjgdm.getText()
								.toString());
						editor.putString("grnsrsbh", returnModel.getContent());

						editor.putString("nsrsbh", "");
						editor.putString("newnsrsbh", "");
						editor.putString("nsrmc", "");
						editor.putString("nsrdzdah", "");
						editor.putString("jsdm", "");
						editor.putString("swjgdm", "");

						editor.commit(); // 提交修改

						// Chains the binding step; its reply arrives in branch 6.
						sendZrrbd();

					} else {
						if (null == btnMenu) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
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

			// Binding reply for the personal flow; success opens MainActivity and shows a
			// confirmation toast.
			if (msg.what == 6) { // ===================自然人绑定====================
				try {
					mProgress.dismiss();
					String xmlstr = Util.doJiem(msg.obj.toString());
					SAXParser saxParser = SAXParserFactory.newInstance()
							.newSAXParser();
					StringReader read = new StringReader(xmlstr);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);

					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						Intent intent = new Intent();
						intent.setClass(BdqyActivity.this, MainActivity.class);
						startActivity(intent);
						showToast("登记成功！");
					} else {
						showToast(returnModel.getReturnMessage());
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

		}
		// Returning false means the Handler also runs its own handleMessage, which for a plain
		// Handler does nothing.
		return false;
	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {

		// Result of the QueryTask started by sendMsg with task id 1.
		if (_taskId == 1) {
			try {
				QueryModel model = (QueryModel) _object;
				JSONObject jsonObject = new JSONObject(model.getBody());
				// This reply uses lowercase keys "returncode" and "returnmessage". getString
				// throws if a key is missing, and the catch below only logs it.
				String returncode = jsonObject.getString("returncode");

				if ("00".equalsIgnoreCase(returncode)) {
					// Success saves the entered details and the typed registration number as
					// MyApplication.nsrsbh, then opens MainActivity.
					MyApplication.sfz = _sfz.getText().toString();
					MyApplication.xingm = _xm.getText().toString();
					MyApplication.nsrsbh = _swdjh.getText().toString();
					MyApplication.jsdm = jsdm;

					SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
					editor.putString("jxh", MyApplication.jxh);
					editor.putString("mm", Util.encodeBase64(MyApplication.mm));
					editor.putString("sfz", Util.encodeBase64(MyApplication.sfz));
					editor.putString("xm", Util.encodeBase64(MyApplication.xingm));
					editor.putString("sjh", MyApplication.sjh);
					editor.putString("jsdm", MyApplication.jsdm);
					editor.putString("nsrsbh", MyApplication.nsrsbh);
					editor.commit(); // 提交修改

					// 跳转到主界面。
					Intent i = new Intent();
					i.setClass(BdqyActivity.this, MainActivity.class);
					startActivity(i);

				} else {
					if (null == btnMenu) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// Failure offers a retry: "确定" sends the same request again through sendMsg,
					// and the cancel button just closes the dialog.
					btnMenu.addTextView(jsonObject.getString("returnmessage")
							+ ",是否重试?");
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
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {
	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Built once with the date parts current at first show; later values reach it through
		// onPrepareDialog.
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

	private void updateDisplay() {

		// Builds yyyy-MM-dd with zero padding and converts the 0-based month. For example, mYear
		// 1990, mMonth 2 and mDay 7 give "1990-03-07".
		StringBuilder localTime = new StringBuilder().append(mYear);
		localTime.append("-");
		if (mMonth + 1 > 9) {
			localTime.append(mMonth + 1);
		} else {
			localTime.append(0).append(mMonth + 1);
		}
		localTime.append("-");
		if (mDay > 9) {
			localTime.append(mDay);
		} else {
			localTime.append(0).append(mDay);
		}

		_rq.setText(localTime);
		// Stores a new Calendar in the tag so the next opening starts from the chosen date; only
		// the year, month and day are set on it.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_rq.setTag(c);
	}

}
