/*
 * Collects a name, an ID number and either an enterprise number or individual details, checks
 * them, and registers or binds them with a remote server before opening MainActivity. Each send
 * method builds an XML or JSON body, passes it through Util.doJiam and posts it with AsyncLoader
 * under a tag from "1" to "6". Replies come back through handleMessage, whose branches are
 * numbered like those tags, and a branch may chain a further request. The enterprise path runs
 * sendQybd, then sendSwjgdmMsg, then stores the results; the individual path runs sendZrr, then
 * sendZrrbd. Results are shared through MyApplication static fields and the "ydbs_jbxx"
 * preferences, and btnMenu is one dialog reused by every picker and prompt.
 */
package com.zk.ydbsforhn.ghost;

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
 * Serves as the Handler.Callback for every AsyncLoader reply and as the TaskDelegate for the
 * QueryTask started by sendMsg.
 */
public class BdqyGhostActivity extends BaseActivity implements BaseTask.TaskDelegate,
		Handler.Callback {

	private ImageView _back;
	private TextView _title;
	private LinearLayout _step;
	private RadioGroup _rg;
	private RadioButton _gr;
	private RadioButton _qy;
	private EditText _swdjh;
	private TextView _js;
	/**
	 * Created lazily on first use and shared by the role, gender and office pickers and by every
	 * server prompt, so each use calls reset before adding new content.
	 */
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private Button _sure;
	private EditText _xm;
	private EditText _sfz;
	/**
	 * A new Handler bound to this callback is created before each request; since all of them use
	 * the same callback, replies from an earlier request still reach handleMessage.
	 */
	private Handler handler;
	private LinearLayout ll_qy;
	private LinearLayout ll_swdjh;
	private LinearLayout ll_gr_more;
	private LinearLayout ll_swjgdm;
	private TextView _swjgdm;
	private TextView _xingb;
	private TextView _csrq;
	/**
	 * Date picker state; mMonth is zero-based as in Calendar.MONTH, so updateDisplay adds 1 before
	 * printing it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Id of the managed date dialog; onCreateDialog builds it once and onPrepareDialog resets its
	 * date each time showDialog is called.
	 */
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Code paired with the role picked from Constant.jss; it stays null until a pick is made, and
	 * the enterprise check rejects it while empty.
	 */
	private String jsdm;
	/**
	 * Text view the date picker writes to; it is set on each click of _csrq so updateDisplay knows
	 * its target.
	 */
	private TextView _rq;
	/**
	 * Code sent as swjgdm on the individual path; it starts from MyApplication.swjgdmgr and
	 * changes when an entry of the what-4 list is picked.
	 */
	private String swjgdm;
	/**
	 * Sent in sendMsg both as the JSON type and as the QueryModel type.
	 */
	private static final String TYPE_BDSHTYPE = "307";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can't be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		mProgress = new ProgressDisplayer(this);
		// initView finds the views and attaches the listeners before the saved values below are
		// written into them.
		initView();
		if (!TextUtils.isEmpty(MyApplication.xingm)) {
			_xm.setText(MyApplication.xingm);
		}
		if (TextUtils.isEmpty(MyApplication.sfz)) {
			_sfz.setText(MyApplication.sfz);
		}
		// Restores the office name and code saved by the what-5 success branch, so a returning
		// user keeps the earlier pick.
		_swjgdm.setText(MyApplication.swjgmcgr);
		swjgdm = MyApplication.swjgdmgr;
		// Checking _gr runs the group listener, which shows the individual fields and labels the
		// button for registration; the group itself is hidden, so this layout stays.
		_gr.setChecked(true);
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("基本信息");
		_step = (LinearLayout) findViewById(R.id.step);
		_step.setVisibility(View.GONE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.ll_ts);
		rl.setVisibility(View.GONE);
		_rg = (RadioGroup) findViewById(R.id.rg);
		_rg.setVisibility(View.GONE);
		_gr = (RadioButton) findViewById(R.id.gr);
		_qy = (RadioButton) findViewById(R.id.qy);
		// Switches the visible blocks between the enterprise form (number and role) and the
		// individual form (office, gender, birth date) and relabels the submit button.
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

		ll_swdjh = (LinearLayout) findViewById(R.id.ll_swdjh);
		ll_qy = (LinearLayout) findViewById(R.id.ll_qy);
		_js = (TextView) findViewById(R.id.js);
		_js.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnMenu == null) {
					btnMenu = new UIDialog(BdqyGhostActivity.this);
				}
				// The dialog is shared, so whatever a previous use added is cleared before the
				// roles are listed.
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(Constant.jss, new OnSelectedListener() {

					@Override
					public void onSelected(int id, Object data) {
						// Constant.jss and Constant.jsdm are read with the same index, so the two
						// arrays must stay in step.
						_js.setText(Constant.jss[id]);
						jsdm = Constant.jsdm[id];
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});

		ll_swjgdm = (LinearLayout) findViewById(R.id.ll_swjgdm);
		// Hidden here; the group listener shows it again when onCreate checks _gr.
		ll_swjgdm.setVisibility(View.GONE);
		_swjgdm = (TextView) findViewById(R.id.swjgdm);
		_swjgdm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		_xm = (EditText) findViewById(R.id.xm);
		_xm.setText(MyApplication.xingm);
		_sfz = (EditText) findViewById(R.id.sfzh);
		_sfz.setText(MyApplication.sfz);

		// newnsrsbh is set after a successful enterprise lookup and cleared by individual
		// registration, so name and ID stay locked only while an enterprise number is stored.
		if (!TextUtils.isEmpty(MyApplication.newnsrsbh)) {
			this._xm.setEnabled(false);
			this._sfz.setEnabled(false);

		}
		_swdjh = (EditText) findViewById(R.id.swdjh);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation stops at the first failing check and shows only that toast; a request
				// is sent only when every check passes.
				if (_qy.isChecked()) {
					boolean isRight = false;
					// The number counts as valid only at 15, 18 or 20 trimmed characters; a
					// 17-character entry leaves isRight false and produces the length toast.
					if (_swdjh.getText().toString().trim().length() == 15
							|| _swdjh.getText().toString().trim().length() == 18
							|| _swdjh.getText().toString().trim().length() == 20) {
						isRight = true;
					}
					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					}

					else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() < 15
							|| _sfz.getText().toString().trim().length() > 18) {
						// Reached when the trimmed ID is shorter than 15 or longer than 18
						// characters; the individual path below accepts exactly 18.
						showToast("身份证长度不正确！");
					} else if (TextUtils.isEmpty(jsdm)) {
						showToast("请先选择人员身份");
					} else if (!isRight) {
						// An empty number has length 0, so it is reported here by the length
						// check, ahead of the emptiness check that follows.
						showToast("税务登记号长度不正确！");
					} else if (TextUtils.isEmpty(_swdjh.getText().toString())) {
						showToast("信息不能为空！");
					} else {
						sendQybd();
					}

				} else {
					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					}

					else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() != 18) {
						showToast("身份证长度不正确！");
					} else if (TextUtils.isEmpty(swjgdm)
							|| TextUtils.isEmpty(_swjgdm.getText().toString())) {
						// Both the code and the shown name must be present; they are set together
						// by the what-4 picker or restored in onCreate.
						showToast("税务机关不能为空！");
					} else if (TextUtils.isEmpty(_xingb.getText().toString())) {
						showToast("性别不能为空！");
					} else if (TextUtils.isEmpty(_csrq.getText().toString())) {
						// _csrq starts with today's date, so this check fails only if its text has
						// been emptied.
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
				// The picked label itself, not its index, is written to _xingb and later sent in
				// the xb element.
				final String[] list = { "男", "女" };
				if (btnMenu == null) {
					btnMenu = new UIDialog(BdqyGhostActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(list, new OnSelectedListener() {

					@Override
					public void onSelected(int id, Object data) {
						_xingb.setText(list[id]);
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		// The birth date field starts at today's date, and the Calendar kept in its tag is what
		// the picker opens with.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		_csrq = (TextView) findViewById(R.id.csrq);
		_csrq.setText(sdf.format(ca.getTime()));
		_csrq.setTag(ca);
		_csrq.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// _rq records which text view updateDisplay should write to.
				_rq = _csrq;
				Calendar cal = (Calendar) _rq.getTag();
				mYear = cal.get(Calendar.YEAR);
				mMonth = cal.get(Calendar.MONTH);
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				// Shows the deprecated managed dialog; onPrepareDialog pushes mYear, mMonth and
				// mDay into it each time.
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	private void sendQybd() {
		// The progress display stays up until the what-1 branch of handleMessage dismisses it.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String content = getQybdXml();
		// The reply reaches the what-1 branch, which on code 00 continues with sendSwjgdmMsg.
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qybd", content), "1");
	}

	/**
	 * 企业绑定的xml
	 */
	private String getQybdXml() {
		String swdjzh = _swdjh.getText().toString();
		// Builds the enterprise bind request from the typed number, the role code jsdm, the name,
		// the stored phone number and the ID; the yhm element is always empty.
		return "<?xml version=\"1.0\" encoding=\"gbk\"?>" + "<wap><head>"
				+ "<nsrsbh>" + _swdjh.getText().toString() + "</nsrsbh>"
				+ "<rysf>" + jsdm + "</rysf>" + "<yhm></yhm>" + "<xingm>"
				+ _xm.getText().toString() + "</xingm>" + "<sjhm>"
				+ MyApplication.sjh + "</sjhm>" + "<sfzhm>"
				+ _sfz.getText().toString() + "</sfzhm>" + "</head></wap>";

	}

	/**
	 * Sends the typed number both as sh and as swdjh inside a qyxx object through a QueryTask with
	 * id 1; the result arrives in success_TaskDelegate, whose retry button calls this method
	 * again. qyxx is put as a JSON string, not a nested object.
	 */
	private void sendMsg() {
		JSONObject object = new JSONObject();
		try {
			object.put("type", TYPE_BDSHTYPE);
			object.put("zh", MyApplication.jxh);
			object.put("sh", _swdjh.getText().toString());

			JSONObject obj = new JSONObject();
			obj.put("mc", "");
			obj.put("dz", "");
			obj.put("dh", "");
			obj.put("swdjh", _swdjh.getText().toString());
			obj.put("pwd", "");
			object.put("qyxx", obj.toString());
		} catch (JSONException e) {
		}
		String json = object.toString();
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(json);
		model.setType(TYPE_BDSHTYPE);
		QueryTask task = new QueryTask(this, "正在保存...", this);
		// Id 1 is the value success_TaskDelegate checks before reading the result.
		task.setTaskId(1);
		task.run(model);
	}

	/**
	 * Posts the record from getBcJson under tag "2"; the what-2 branch continues with
	 * sendSwjgdmMsg on code 00.
	 */
	private void sendBcxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", getBcJson()), "2");
	}

	/**
	 * 保存信息的json
	 */
	private String getBcJson() {
		// Builds an insert request for table YDBS_DJ_GRXX with eight columns, each an object of
		// type, name and value; only JXH, SFZHM and SJHM get values. The content object is turned
		// into a string before it is put under "content", so the server receives it as a string
		// value.
		JSONObject result = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray insertColumn = new JSONArray();
			JSONObject insertColumn1 = new JSONObject();
			insertColumn1.put("columnType", "STRING");
			insertColumn1.put("columnName", "UUIDXH");
			insertColumn1.put("columnValue", "");
			insertColumn.put(insertColumn1);
			JSONObject insertColumn2 = new JSONObject();
			insertColumn2.put("columnType", "STRING");
			insertColumn2.put("columnName", "JXH");
			insertColumn2.put("columnValue", MyApplication.jxh);
			insertColumn.put(insertColumn2);
			JSONObject insertColumn3 = new JSONObject();
			insertColumn3.put("columnType", "STRING");
			insertColumn3.put("columnName", "XINGM");
			insertColumn3.put("columnValue", "");
			insertColumn.put(insertColumn3);
			JSONObject insertColumn4 = new JSONObject();
			insertColumn4.put("columnType", "STRING");
			insertColumn4.put("columnName", "XINGB");
			insertColumn4.put("columnValue", "");
			insertColumn.put(insertColumn4);
			JSONObject insertColumn5 = new JSONObject();
			insertColumn5.put("columnType", "STRING");
			insertColumn5.put("columnName", "SFZHM");
			insertColumn5.put("columnValue", _swdjh.getText().toString());
			insertColumn.put(insertColumn5);
			JSONObject insertColumn6 = new JSONObject();
			insertColumn6.put("columnType", "STRING");
			insertColumn6.put("columnName", "SJHM");
			insertColumn6.put("columnValue", MyApplication.sjh);
			insertColumn.put(insertColumn6);
			JSONObject insertColumn7 = new JSONObject();
			insertColumn7.put("columnType", "STRING");
			insertColumn7.put("columnName", "EMAIL");
			insertColumn7.put("columnValue", "");
			insertColumn.put(insertColumn7);
			JSONObject insertColumn8 = new JSONObject();
			insertColumn8.put("columnType", "CLOB");
			insertColumn8.put("columnName", "TOUX");
			insertColumn8.put("columnValue", "");
			insertColumn.put(insertColumn8);
			content.put("insertColumn", insertColumn);
			content.put("tablename", "YDBS_DJ_GRXX");
			content.put("dbname", "wlfp");
			content.put("children", new JSONArray());
			content.put("type", "insert");
			content.put("bz", "1");
			result.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Looks up the typed number under tag "3"; the what-3 branch stores the first returned row and
	 * opens MainActivity.
	 */
	private void sendSwjgdmMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", getSwjgJson()), "3");
	}

	/**
	 * 查询纳税人状态的json
	 */
	private String getSwjgJson() {
		// Calls procedure YDBS_GET_XX with a fixed seven-entry params array whose second entry is
		// the typed number, asking for page "1" with rowCount "20"; as in getBcJson, content is
		// sent as a string.
		JSONObject result = new JSONObject();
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
			result.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Requests the list for qxbm under tag "4"; the what-4 branch fills swjgdms and swjgmcs and
	 * shows them in a picker that sets swjgdm.
	 */
	private void sendSwjgdms(String qxbm) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", getSwjgdmJson(qxbm)), "4");

	}

	/**
	 * 查询区县编码的json
	 */
	private String getSwjgdmJson(String qxbm) {
		// Same shape as getSwjgJson, except that nsrsbh is empty and qxbm goes into the third
		// params entry.
		JSONObject result = new JSONObject();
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
			result.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Sends the individual registration with name, gender label, ID, stored phone number, the
	 * yyyy-MM-dd birth text and swjgdm; zjlx and gjdm are fixed values. On code 00 the what-5
	 * branch saves the result and calls sendZrrbd.
	 */
	private void sendZrr() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String content = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>"
				+ "<head>"
				+ "<nsrsbh>"
				+ _swdjh.getText().toString()
				+ "</nsrsbh>"
				+ "<xm>"
				+ _xm.getText().toString()
				+ "</xm>"
				+ "<xb>"
				+ _xingb.getText().toString()
				+ "</xb>"
				+ "<zjhm>"
				+ _sfz.getText().toString()
				+ "</zjhm>"
				+ "<zjlx>201</zjlx>"
				+ "<dhhm>"
				+ MyApplication.sjh
				+ "</dhhm>"
				+ "<gjdm>156</gjdm>"
				+ "<csrq>"
				+ _csrq.getText().toString()
				+ "</csrq>"
				+ "<swjgdm>"
				+ swjgdm
				+ "</swjgdm>"
				+ "</head>" + "</wap>";
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.gt3.zrrdj", content), "5");
	}

	/**
	 * Must run only after the what-5 branch has stored MyApplication.grnsrsbh, because geZrrbdXml
	 * reads it; its reply goes to the what-6 branch.
	 */
	private void sendZrrbd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String content = geZrrbdXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qybd", content), "6");
	}

	/**
	 * 自然人绑定的xml
	 */
	private String geZrrbdXml() {
		String swdjzh = _swdjh.getText().toString();
		// Uses the number returned by registration instead of the typed one, a fixed rysf of 99
		// and an sjly element, and goes to Util.doJiam with the same first argument as the
		// enterprise bind.
		return "<?xml version=\"1.0\" encoding=\"gbk\"?>" + "<wap><head>"
				+ "<nsrsbh>" + MyApplication.grnsrsbh + "</nsrsbh>"
				+ "<rysf>99</rysf>" + "<yhm></yhm>" + "<xingm>"
				+ _xm.getText().toString() + "</xingm>" + "<sjhm>"
				+ MyApplication.sjh + "</sjhm>" + "<sfzhm>"
				+ _sfz.getText().toString() + "</sfzhm>"
				+ "<sjly>android</sjly>" + "</head></wap>";
	}

	/**
	 * Runs before every showing of the cached dialog, so a later open starts from the date in the
	 * clicked field's tag and not from the last date shown.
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
	 * Called only the first time DATE_DIALOG_ID is shown; any other id returns null.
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
	 * Copies the picked date into the picker state and writes it to _rq through updateDisplay.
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
	 * Update display
	 */
	private void updateDisplay() {
		// Formats the date as yyyy-MM-dd with zero padding: mMonth 2 and mDay 7 give month 3, so
		// "03-" and "07" are appended after the year.
		StringBuilder builder = new StringBuilder();
		builder.append(mYear).append("-");
		int month = mMonth + 1;
		if (month > 9) {
			builder.append(month).append("-");
		} else {
			builder.append(0).append(mMonth + 1).append("-");
		}
		int day = mDay;
		if (day > 9) {
			builder.append(day);
		} else {
			builder.append(0).append(mDay);
		}
		_rq.setText(builder);
		// The tag is replaced so the next click reopens the picker at this date; the time of day
		// stays that of the moment this runs.
		Calendar now = Calendar.getInstance();
		now.set(mYear, mMonth, mDay);
		_rq.setTag(now);
	}

	/**
	 * Only messages whose arg1 is 1 are handled, and msg.what picks the branch, numbered like the
	 * tags "1" to "6" the send methods pass. Returning false lets the Handler run its own
	 * handleMessage as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					// The progress display is dismissed first, so it closes whether the reply
					// succeeds or fails.
					mProgress.dismiss();
					String result = (msg.obj).toString();
					// The reply passes through Util.doJiem before its XML is parsed.
					result = Util.doJiem(result);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader stringReader = new StringReader(result);
					InputSource source = new InputSource(stringReader);
					XMLReader reader = parser.getXMLReader();
					// The ReturnStateModel from this handler supplies the return code and message
					// checked below.
					BaseHandler dh = new BaseHandler();
					reader.setContentHandler(dh);
					reader.parse(source);
					ReturnStateModel model = dh.getModel();
					// Code 00, compared ignoring case, continues the enterprise path with the
					// number lookup; any other code shows the server message in the shared dialog.
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						sendSwjgdmMsg();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");

						btnMenu.addTextView(model.getReturnMessage());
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
					// A failure in decoding or parsing, or a null model, ends here with a
					// connection-failure toast.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// Reply to sendBcxxMsg; on 00 it moves on to the same number lookup as branch 1.
			if (msg.what == 2) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.optString("returnCode").equals("00")) {
						sendSwjgdmMsg();
					} else {
						showToast(jo.optString("returnMessage"));
					}
				} catch (JSONException e) {
					// JSON failures in this branch are only logged, so the user sees no toast.
					e.printStackTrace();
				}
			}

			// Reply to the number lookup; on 00 the first row supplies swjg_dm and nsrmc.
			if (msg.what == 3) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.optString("returnCode").equals("00")) {
						// An empty rows array makes getJSONObject(0) throw JSONException, which is
						// caught below, so nothing is saved and MainActivity is not opened.
						JSONObject o = jo.optJSONArray("rows").getJSONObject(0);
						MyApplication.swjgdm = o.optString("swjg_dm");
						MyApplication.nsrmc = o.optString("nsrmc");
						// newnsrsbh becomes non-empty here, which locks the name and ID fields the
						// next time initView runs.
						MyApplication.newnsrsbh = _swdjh.getText().toString();
						// Mode 0 is private, and commit writes synchronously, so the values are
						// stored before MainActivity starts.
						SharedPreferences s = this.getSharedPreferences(
								"ydbs_jbxx", 0);
						SharedPreferences.Editor ed = s.edit();
						ed.putString("nsrmc", MyApplication.nsrmc);
						ed.putString("swjgdm", MyApplication.swjgdm);
						ed.putString("newnsrsbh", MyApplication.newnsrsbh);
						ed.commit();
						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.xingm = _xm.getText().toString();
						MyApplication.nsrsbh = _swdjh.getText().toString();
						MyApplication.jsdm = jsdm;
						SharedPreferences preferences = this
								.getSharedPreferences("ydbs_jbxx", 0);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("jxh", MyApplication.jxh);
						// Password, ID and name are written through Util.encodeBase64, while the
						// other keys are written as plain strings.
						editor.putString("mm", Util.encodeBase64(MyApplication.mm));
						editor.putString("sfz", Util.encodeBase64(MyApplication.sfz));
						editor.putString("xm", Util.encodeBase64(MyApplication.xingm));
						editor.putString("sjh", MyApplication.sjh);
						editor.putString("jsdm", MyApplication.jsdm);
						editor.putString("nsrsbh", MyApplication.nsrsbh);
						editor.commit();
						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
						startActivity(intent);
					} else {
						showToast(jo.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 4) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.optString("returnCode").equals("00")) {
						JSONArray array = jo.optJSONArray("rows");
						// swjgdms and swjgmcs are rebuilt as parallel arrays from xqbm and xqmc;
						// the picker listener reads both with the same index when an entry is
						// picked.
						swjgdms = new String[array.length()];
						swjgmcs = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							swjgdms[i] = json.optString("xqbm");
							swjgmcs[i] = json.optString("xqmc");
						}
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						btnMenu.list(swjgmcs, new OnSelectedListener() {

							@Override
							public void onSelected(int id, Object data) {
								_swjgdm.setText(swjgmcs[id]);
								swjgdm = swjgdms[id];

								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(jo.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reply to sendZrr, parsed with ReturnHandler, whose content becomes the number that
			// geZrrbdXml sends later.
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String result = (msg.obj).toString();
					result = Util.doJiem(result);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader stringReader = new StringReader(result);
					InputSource source = new InputSource(stringReader);
					XMLReader reader = parser.getXMLReader();
					ReturnHandler dh = new ReturnHandler();
					reader.setContentHandler(dh);
					reader.parse(source);
					ReturnStateModel model = dh.getModel();
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						MyApplication.xingm = _xm.getText().toString();
						MyApplication.sfz = _sfz.getText().toString();
						// The chosen office is kept as the individual's default, which onCreate
						// restores.
						MyApplication.swjgdmgr = swjgdm;
						MyApplication.swjgmcgr = _swjgdm.getText().toString();
						MyApplication.grnsrsbh = model.getContent();
						// All enterprise values are cleared in memory and in the preferences, so
						// an earlier enterprise bind no longer applies and the name and ID fields
						// unlock.
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						SharedPreferences s = this.getSharedPreferences(
								"ydbs_jbxx", 0);
						SharedPreferences.Editor ed = s.edit();
						ed.putString("xm", Util.encodeBase64(_xm.getText().toString()));
						ed.putString("sfz", Util.encodeBase64(_sfz.getText().toString()));
						ed.putString("swjgdmgr", swjgdm);
						ed.putString("swjgmcgr", _swjgdm.getText().toString());
						ed.putString("grnsrsbh", model.getContent());
						ed.putString("nsrsbh", "");
						ed.putString("newnsrsbh", "");
						ed.putString("nsrmc", "");
						ed.putString("nsrdzdah", "");
						ed.putString("jsdm", "");
						ed.putString("swjgdm", "");
						ed.commit();
						// Chained only after commit, so the stored values exist before the bind
						// reply arrives.
						sendZrrbd();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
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

			// Reply to sendZrrbd; on 00 MainActivity opens with a success toast, otherwise the
			// server message appears in the shared dialog.
			if (msg.what == 6) {
				try {
					mProgress.dismiss();
					String result = (msg.obj).toString();
					result = Util.doJiem(result);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader stringReader = new StringReader(result);
					InputSource source = new InputSource(stringReader);
					XMLReader reader = parser.getXMLReader();
					BaseHandler dh = new BaseHandler();
					reader.setContentHandler(dh);
					reader.parse(source);
					ReturnStateModel model = dh.getModel();
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
						startActivity(intent);
						showToast("登记成功！");
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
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
	 * Reacts only to task id 1 from sendMsg and reads the body with the lower-case keys returncode
	 * and returnmessage; a missing key throws JSONException, which is only logged.
	 */
	@Override
	public void success_TaskDelegate(int _taskId, Object result) {
		if (_taskId == 1) {
			try {
				QueryModel qm = (QueryModel) result;
				JSONObject jo = new JSONObject(qm.getBody());
				// On 00 the typed values and role are saved the same way as in branch 3 of
				// handleMessage, and then MainActivity opens.
				if ("00".equalsIgnoreCase(jo.getString("returncode"))) {

					MyApplication.sfz = _sfz.getText().toString();
					MyApplication.xingm = _xm.getText().toString();
					MyApplication.nsrsbh = _swdjh.getText().toString();
					MyApplication.jsdm = jsdm;
					SharedPreferences preferences = this.getSharedPreferences(
							"ydbs_jbxx", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("jxh", MyApplication.jxh);
					editor.putString("mm", Util.encodeBase64(MyApplication.mm));
					editor.putString("sfz", Util.encodeBase64(MyApplication.sfz));
					editor.putString("xm", Util.encodeBase64(MyApplication.xingm));
					editor.putString("sjh", MyApplication.sjh);
					editor.putString("jsdm", MyApplication.jsdm);
					editor.putString("nsrsbh", MyApplication.nsrsbh);
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// The server message is shown with a retry prompt, and the confirm button
					// resends through sendMsg before closing the dialog.
					btnMenu.addTextView(jo.getString("returnmessage") + ",是否重试?");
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

	/**
	 * Filled by the what-4 branch; null until that reply arrives.
	 */
	String[] swjgdms;
	String[] swjgmcs;

	/**
	 * Failures and the pre-execute hook of QueryTask give no feedback here; only
	 * success_TaskDelegate reacts.
	 */
	@Override
	public void appFaild_TaskDelegate(int _taskId, Object result) {

	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object result) {

	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}
}
