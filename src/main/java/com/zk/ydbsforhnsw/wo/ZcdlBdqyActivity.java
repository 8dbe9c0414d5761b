/*
 * Collects identity and tax-registration details in one of two forms, chosen by a radio group, and
 * drives a chain of server requests from the confirm button. In the enterprise form, sendQybd
 * starts a chain that runs through handleMessage branches 1, 3 and 2, then sendMsg, and
 * success_TaskDelegate ends it by storing the details and opening DlzcActivity. In the personal
 * form, sendZrr runs through branches 5 and 6 and ends at MainActivity. All request callbacks run
 * on this activity, and the handler field is replaced before every send. One UIDialog is reused
 * for every pick list and alert, and it is reset before each use. Confirmed values are copied into
 * MyApplication statics and the "ydbs_jbxx" preferences.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.zk.ydbsforhnsw.ui.EncodeActivity;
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
 * 注册登录绑定认证，企业页面
 * 
 */
public class ZcdlBdqyActivity extends BaseActivity implements BaseTask.TaskDelegate,
		Handler.Callback {

	/**
	 * Sent twice by sendMsg: as the JSON "type" value and as the QueryModel type.
	 */
	private static final String TYPE_BDSHTYPE = "307";

	/**
	 * Group holding _gr and _qy; its change listener shows either the enterprise rows or the
	 * personal rows.
	 */
	private RadioGroup _rg;
	private RadioButton _gr, _qy;
	// 注册登录布局
	private RelativeLayout ll_ts;
	private Button _login;

	/**
	 * _step is hidden for returning users; ll_qy and ll_gr_more are toggled by the radio group.
	 */
	private LinearLayout ll_qy, ll_gr_more, _step;

	private TextView _js;

	private TextView _swjgdm;// 税务机关

	private TextView _xingb;

	private TextView _csrq;

	private EditText _xm, _sfz, _swdjh;

	private Button _sure;

	private ImageView _back;
	private TextView _title;

	private Button _right;

	private LinearLayout ll_swdjh, ll_swjgdm;

	/**
	 * Parallel arrays filled by handleMessage branch 4: index i of swjgdms is the code for the
	 * name at index i of swjgmcs.
	 */
	String[] swjgdms, swjgmcs;

	/**
	 * Lazily created and shared by every list picker and alert here; each use calls reset() first
	 * so items from an earlier use do not remain.
	 */
	private UIDialog btnMenu;

	/**
	 * Replaced by each send method just before it builds its AsyncLoader, so every request reports
	 * back to handleMessage on this activity.
	 */
	private Handler handler;

	/**
	 * Staging values for the date dialog, in Calendar form: mMonth is zero-based, so March is 2.
	 */
	private int mYear, mMonth, mDay;
	static final int DATE_DIALOG_ID = 2;

	/**
	 * Points at the date TextView being edited, so updateDisplay knows which view gets the chosen
	 * date.
	 */
	private TextView _rq;

	private ProgressDisplayer mProgress;

	/**
	 * Read from the "isNew" extra, defaulting to false; it decides whether credentials come from
	 * the intent or from MyApplication.
	 */
	private boolean isNew;

	/**
	 * jsdm is set only by the role picker, and swjgdm only by the branch-4 picker; both start
	 * null, which makes the confirm validation fail until a choice is made.
	 */
	private String jsdm, swjgdm, mm, jxh, name, sjh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题无
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		// Created before any send method runs, because each one calls mProgress.progress and the
		// handlers call dismiss.
		mProgress = new ProgressDisplayer(this);

		Intent intent = getIntent();
		isNew = intent.getBooleanExtra("isNew", false);
		// initView must run before the branches below, because they write to _step, _sure, _swdjh
		// and _right.
		initView();

		// For a returning user, the credentials come from the MyApplication statics rather than
		// from intent extras.
		if (!isNew) {
			jxh = MyApplication.jxh;
			mm = MyApplication.mm;
			sjh = MyApplication.sjh;
			_step.setVisibility(View.GONE);
			// A non-empty MyApplication.nsrmc puts the screen into edit mode: the button becomes
			// "修改", the stored number is shown but locked, and the right-hand button is revealed.
			if (!TextUtils.isEmpty(MyApplication.nsrmc)) {
				_sure.setText("修改");
				_swdjh.setText(MyApplication.nsrsbh);
				_swdjh.setEnabled(false);
				_swdjh.setTextColor(getResources().getColor(R.color.grey));

				_right.setVisibility(View.VISIBLE);
				_right.setText("二维码");
				_right.setTextColor(Color.WHITE);
			}
		} else {
			jxh = intent.getStringExtra("jxh");
			mm = intent.getStringExtra("mm");
			name = intent.getStringExtra("name");
			sjh = intent.getStringExtra("sjh");
		}

	}

	/**
	 * Looks up every view and attaches its listener. No request is sent here; requests start only
	 * from the confirm button.
	 */
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("基本信息");

		_right = (Button) findViewById(R.id.right);
		// Opens EncodeActivity and passes the current _swdjh text as the "str" extra.
		_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(ZcdlBdqyActivity.this, EncodeActivity.class);
				i.putExtra("str", _swdjh.getText().toString());
				startActivity(i);
			}
		});

		_step = (LinearLayout) findViewById(R.id.step);

		ll_ts = (RelativeLayout) findViewById(R.id.ll_ts);
		_login = (Button) findViewById(R.id.login);
		// Publishes the current credentials to MyApplication and the preferences, passing mm
		// through Util.encodeBase64, and then opens DlzcActivity with sjh as "zh". No server call
		// is made.
		_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.sjh = sjh;
				MyApplication.jxh = jxh;
				MyApplication.mm = mm;

				SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
						Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("sjh", sjh);
				editor.putString("jxh", jxh);
				editor.putString("mm", Util.encodeBase64(mm));
				// commit() writes the preferences synchronously, so the values are saved before
				// the next activity starts.
				editor.commit();

				Intent intent = new Intent();
				intent.setClass(ZcdlBdqyActivity.this, DlzcActivity.class);
				intent.putExtra("zh", sjh);
				startActivity(intent);
			}
		});
		_rg = (RadioGroup) findViewById(R.id.rg);
		_gr = (RadioButton) findViewById(R.id.gr);
		_qy = (RadioButton) findViewById(R.id.qy);
		// The two forms are mutually exclusive: choosing _gr hides the enterprise rows and shows
		// the branch and extra-personal rows, and any other choice does the reverse.
		_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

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
		// Shows Constant.jss as a list. Picking index i displays jss[i] and stores jsdm[i], so the
		// two Constant arrays must stay the same length and order.
		_js.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnMenu == null) {
					btnMenu = new UIDialog(ZcdlBdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(Constant.jss, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object view) {
						_js.setText(Constant.jss[index]);
						jsdm = Constant.jsdm[index];

						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});

		ll_swjgdm = (LinearLayout) findViewById(R.id.ll_swjgdm);
		// Hidden at start, matching the enterprise layout; the radio listener shows it when _gr is
		// chosen.
		ll_swjgdm.setVisibility(View.GONE);
		_swjgdm = (TextView) findViewById(R.id.swjgdm);
		_swjgdm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		_xm = (EditText) findViewById(R.id.xm);

		_sfz = (EditText) findViewById(R.id.sfzh);
		_swdjh = (EditText) findViewById(R.id.swdjh);

		_sure = (Button) findViewById(R.id.sure);
		// Checks run in a fixed order and stop at the first failure, showing its toast, so only
		// one message appears per tap.
		_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_qy.isChecked()) {
					// The enterprise number passes only if its trimmed length is 15, 18 or 20; a
					// 16-character entry fails with the "税务登记号长度不正确" toast.
					boolean lenth = false;
					if (_swdjh.getText().toString().trim().length() == 15) {
						lenth = true;
					} else if (_swdjh.getText().toString().trim().length() == 18) {
						lenth = true;
					} else if (_swdjh.getText().toString().trim().length() == 20) {
						lenth = true;
					}

					if (TextUtils.isEmpty(_xm.getText().toString())) {
						showToast("姓名不能为空！");
					} else if (TextUtils.isEmpty(_sfz.getText().toString())) {
						showToast("身份证号码不能为空！");
					} else if (_sfz.getText().toString().trim().length() < 8
							|| _sfz.getText().toString().trim().length() > 18) {
						showToast("证件长度不正确！");
					} else if (TextUtils.isEmpty(jsdm)) {
						showToast("请先选择人员身份");
					} else if (!lenth) {
						showToast("税务登记号长度不正确！");
					} else if (!TextUtils.isEmpty(_swdjh.getText().toString())) {
						sendQybd();
					} else {
						showToast("信息不能为空！");
					}
				} else {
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

		// 个人更多
		ll_gr_more = (LinearLayout) findViewById(R.id.ll_gr_more);
		_xingb = (TextView) findViewById(R.id.xingb);
		// Offers the fixed list 男/女 and writes the chosen text straight into _xingb; that text is
		// later sent as the xb element.
		_xingb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] list = new String[] { "男", "女" };
				if (btnMenu == null) {
					btnMenu = new UIDialog(ZcdlBdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(list, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object view) {
						_xingb.setText(list[index]);

						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});

		// The birth-date field starts as today's date in yyyy-MM-dd form, and its Calendar is kept
		// as the view tag, so the picker opens on the last chosen date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar2 = Calendar.getInstance();

		_csrq = (TextView) findViewById(R.id.csrq);
		_csrq.setText(sdf.format(calendar2.getTime()));
		_csrq.setTag(calendar2);
		_csrq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// _rq is set before showDialog, so that updateDisplay writes back into this field.
				_rq = _csrq;

				// Reads the staging date from the tag, which is either today's Calendar from
				// initView or the one updateDisplay stored.
				Calendar c = (Calendar) _rq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);

				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	// 企业绑定认证
	private void sendQybd() {
		// The progress indicator stays up until handleMessage branch 1 dismisses it.
		mProgress.progress("请稍等...", true);
		handler = new Handler(ZcdlBdqyActivity.this);
		String xml = getQybdXml();
		AsyncLoader loader = new AsyncLoader(handler);
		// Util.doJiam wraps the XML under the service name, and the trailing "1" selects
		// handleMessage branch 1.
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qybd", xml), 1 + "");
	}

	private String getQybdXml() {
		// Field values are concatenated straight into the XML body; jsdm goes in as rysf, and an
		// unselected role would appear as the text "null".
		return "<?xml version=\"1.0\" encoding=\"gbk\"?><wap><head><nsrsbh>"
				+ _swdjh.getText().toString() + "</nsrsbh><rysf>"+jsdm+"</rysf><yhm></yhm><xingm>"
				+ _xm.getText().toString() + "</xingm><sjhm>" + sjh
				+ "</sjhm><sfzhm>" + _sfz.getText().toString() + "</sfzhm></head></wap>";
	}

	// 自然人绑定
	private void sendZrrbd() {
		// Sent only after branch 5 succeeds; the "6" routes the reply to branch 6.
		mProgress.progress("请稍等...", true);
		handler = new Handler(ZcdlBdqyActivity.this);
		String xml = geZrrbdXml();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qybd", xml), 6 + "");
	}

	/**
	 * The nsrsbh element is taken from MyApplication.grnsrsbh, which branch 5 has just set from
	 * the registration reply, and rysf is fixed at 99. The local nsrsbh variable plays no part in
	 * the result.
	 */
	private String geZrrbdXml() {
		String nsrsbh = _swdjh.getText().toString();

		return "<?xml version=\"1.0\" encoding=\"gbk\"?>" + "<wap><head>"

		+ "<nsrsbh>" + MyApplication.grnsrsbh + "</nsrsbh>"

		+ "<rysf>99</rysf><yhm></yhm><xingm>"
				+ _xm.getText().toString()
				+ "</xingm><sjhm>"
				+ MyApplication.sjh
				+ "</sjhm>"

				+ "<sfzhm>" + _sfz.getText().toString() + "</sfzhm><sjly>android</sjly></head></wap>";
	}

	/**
	 * Builds a branch-list query for swjg; the reply comes back on branch 4, which fills the pick
	 * arrays.
	 */
	private void sendSwjgdms(String swjg) {
		mProgress.progress("请稍等...", true);

		handler = new Handler(ZcdlBdqyActivity.this);

		String xml = getSwjgdmJson(swjg);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), 4 + "");
	}

	/**
	 * The inner request object is serialised to a string and stored as "content", so it is encoded
	 * as JSON twice. params always has seven entries, with swjg in the third slot.
	 */
	private String getSwjgdmJson(String swjg) {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();

		try {
			obj.put("ywlx", "YDBS.CX.QXBM");
			obj.put("nsrsbh", "");
			obj.put("procName", "YDBS_GET_XX");
			obj.put("dbname", "wlfp");

			JSONArray array = new JSONArray();
			array.put("YDBS_CX_QXBM");
			array.put("");
			array.put(swjg);
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			obj.put("params", array);

			obj.put("rowCount", "20");
			obj.put("type", "proc");
			obj.put("pageIndex", "1");

			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	/**
	 * Sends the enterprise registration through QueryTask instead of AsyncLoader, so the reply
	 * arrives in success_TaskDelegate with task id 1, not in handleMessage.
	 */
	private void sendMsg() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", TYPE_BDSHTYPE);
			// An empty jxh falls back to the value held in MyApplication.
			if (TextUtils.isEmpty(jxh)) {
				obj.put("zh", MyApplication.jxh);
			} else {
				obj.put("zh", jxh);
			}
			obj.put("sh", _swdjh.getText().toString());
			JSONObject qyxxJsonObject = new JSONObject();
			qyxxJsonObject.put("mc", ""); //企业名称
			qyxxJsonObject.put("dz", "");//地址
			qyxxJsonObject.put("dh", "");//联系电话
			qyxxJsonObject.put("swdjh", _swdjh.getText().toString());//税务登记号
			qyxxJsonObject.put("pwd", "");//密码
			qyxxJsonObject.put("yhlb", "3");//用户类别
			// qyxx is added as a serialised string, not as a nested object.
			obj.put("qyxx", qyxxJsonObject.toString());
		} catch (JSONException e) {
		}
		String queryJsonStr = obj.toString();
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace);
		model.setMethodName(Constant.Param.REGIST.methodname);
		model.setUrl(Constant.Param.REGIST.url);
		model.setJson(queryJsonStr);
		model.setType(TYPE_BDSHTYPE);

		QueryTask queryTask = new QueryTask(ZcdlBdqyActivity.this, "正在保存...",
				this);
		queryTask.setTaskId(1);
		queryTask.run(model);

	}

	/**
	 * Third step of the enterprise chain, started from branch 3; its "2" routes the reply to
	 * branch 2, whose success leads on to sendMsg.
	 */
	private void sendBcxxMsg() {
		mProgress.progress("请稍等...", true);

		handler = new Handler(ZcdlBdqyActivity.this);

		String xml = getBcJson();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), 2 + "");
	}

	/**
	 * Builds an insert into YDBS_DJ_GRXX from column descriptors. Only JXH, SFZHM and SJHM carry
	 * values; every other column is an empty string.
	 */
	private String getBcJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {

			obj.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray array = new JSONArray();

			JSONObject json1 = new JSONObject();
			json1.put("columnType", "STRING");
			json1.put("columnName", "UUIDXH");
			json1.put("columnValue", "");
			array.put(json1);

			JSONObject json2 = new JSONObject();
			json2.put("columnType", "STRING");
			json2.put("columnName", "JXH");
			// A new user's jxh comes from the intent; otherwise the copy in MyApplication is used.
			if (isNew) {
				json2.put("columnValue", jxh);
			} else {
				json2.put("columnValue", MyApplication.jxh);
			}
			array.put(json2);

			JSONObject json3 = new JSONObject();
			json3.put("columnType", "STRING");
			json3.put("columnName", "XINGM");
			json3.put("columnValue", "");
			array.put(json3);

			JSONObject json4 = new JSONObject();
			json4.put("columnType", "STRING");
			json4.put("columnName", "XINGB");
			json4.put("columnValue", "");
			array.put(json4);

			JSONObject json5 = new JSONObject();
			json5.put("columnType", "STRING");
			json5.put("columnName", "SFZHM");
			// The SFZHM column is filled from the _swdjh field, not from _sfz.
			json5.put("columnValue", _swdjh.getText().toString());
			array.put(json5);

			JSONObject json6 = new JSONObject();
			json6.put("columnType", "STRING");
			json6.put("columnName", "SJHM");
			json6.put("columnValue", sjh);
			array.put(json6);

			JSONObject json7 = new JSONObject();
			json7.put("columnType", "STRING");
			json7.put("columnName", "EMAIL");
			json7.put("columnValue", "");
			array.put(json7);

			JSONObject json8 = new JSONObject();
			json8.put("columnType", "CLOB");
			json8.put("columnName", "TOUX");
			json8.put("columnValue", "");
			array.put(json8);

			obj.put("insertColumn", array);
			obj.put("tablename", "YDBS_DJ_GRXX");
			obj.put("dbname", "wlfp");

			obj.put("children", new JSONArray());
			obj.put("type", "insert");
			obj.put("bz", "1");

			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	/**
	 * Second step of the enterprise chain, started from branch 1; it queries by the entered
	 * _swdjh, and its "3" routes the reply to branch 3.
	 */
	private void sendSwjgdmMsg() {
		mProgress.progress("请稍等...", true);

		handler = new Handler(ZcdlBdqyActivity.this);

		String xml = getSwjgJson();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), 3 + "");
	}

	private String getSwjgJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();

		try {

			obj.put("ywlx", "YDBS.NSRZTCX");
			obj.put("nsrsbh", _swdjh.getText().toString());
			obj.put("procName", "YDBS_GET_XX");
			obj.put("dbname", "wlfp");

			JSONArray array = new JSONArray();
			array.put("YDBS_NSRZTCX");
			array.put(_swdjh.getText().toString());
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			obj.put("params", array);

			obj.put("rowCount", "20");
			obj.put("type", "proc");
			obj.put("pageIndex", "1");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();

	}

	/**
	 * First step of the personal chain. zjlx and gjdm are fixed at 201 and 156, and the reply is
	 * routed to branch 5, which parses it with ReturnHandler.
	 */
	private void sendZrr() {
		mProgress.progress("请稍等...", true);

		handler = new Handler(ZcdlBdqyActivity.this);

		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap><head>"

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

				+ "<zjlx>" + "201" + "</zjlx>"

				+ "<dhhm>"
				+ sjh
				+ "</dhhm>"

				+ "<gjdm>" + "156" + "</gjdm>"

				+ "<csrq>"
				+ _csrq.getText().toString()
				+ "</csrq>"

				+ "<swjgdm>" + swjgdm + "</swjgdm>" + "</head></wap>";

		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.gt3.zrrdj", xml), 5 + "");
	}

	/**
	 * Only messages with arg1 == 1 are handled. Each branch dismisses the progress indicator,
	 * decodes msg.obj with Util.doJiem, and on returnCode "00" starts the next request. Returning
	 * false leaves the message to the Handler's own handling as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// Reply to sendQybd, parsed as XML with BaseHandler; success moves on to
			// sendSwjgdmMsg.
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser;
					saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);

					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						sendSwjgdmMsg();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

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

			// Reply to sendBcxxMsg; JSON failures are only printed, so the screen shows nothing
			// further.
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						sendMsg();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Reply to sendSwjgdmMsg: swjg_dm from the first row is saved to MyApplication and the
			// preferences before sendBcxxMsg runs, so the insert step runs only after the code is
			// stored.
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						JSONObject obj = array.getJSONObject(0);
						MyApplication.swjgdm = obj.optString("swjg_dm");

						// 写进配置文件
						SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
								Activity.MODE_PRIVATE);
						Editor editor = sp.edit();
						editor.putString("swjgdm", MyApplication.swjgdm);
						editor.commit();
						sendBcxxMsg();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Reply to sendSwjgdms: rows become the parallel arrays, and picking index i shows
			// swjgmcs[i] and sets swjgdm to swjgdms[i].
			if (msg.what == 4) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						swjgdms = new String[array.length()];
						swjgmcs = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							swjgdms[i] = obj.optString("xqbm");
							swjgmcs[i] = obj.optString("xqmc");
						}
						if (btnMenu == null) {
							btnMenu = new UIDialog(ZcdlBdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						btnMenu.list(swjgmcs, new OnSelectedListener() {

							@Override
							public void onSelected(int index, Object view) {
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

			// Reply to sendZrr: on "00", the personal identity, credentials, chosen branch and the
			// returned content (kept as grnsrsbh) are saved before sendZrrbd, because geZrrbdXml
			// reads grnsrsbh back from MyApplication.
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser;
					saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);

					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.sjh = sjh;
						MyApplication.jxh = jxh;
						MyApplication.mm = mm;
						MyApplication.grnsrsbh = returnModel.getContent();
						MyApplication.swjgdmgr = swjgdm;
						MyApplication.swjgmcgr = _swjgdm.getText().toString();

						Editor edit = getSharedPreferences("ydbs_jbxx",
								Activity.MODE_PRIVATE).edit();
						edit.putString("xm", Util.encodeBase64(_xm.getText()
								.toString()));
						edit.putString("sfz", Util.encodeBase64(_sfz.getText()
								.toString()));
						edit.putString("sjh", sjh);
						edit.putString("jxh", jxh);
						edit.putString("mm", Util.encodeBase64(mm));
						edit.putString("swjgdmgr", swjgdm);
						edit.putString("swjgmcgr", _swjgdm.getText().toString());
						edit.putString("grnsrsbh", returnModel.getContent());
						edit.commit();
						sendZrrbd();

					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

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
			// Final reply of the personal chain: success opens MainActivity and shows "登记成功";
			// failure shows the server message in the shared dialog.
			if (msg.what == 6) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser;
					saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);

					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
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
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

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

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}

	/**
	 * Only task id 1, set by sendMsg, is handled. The body keys are the lowercase "returncode" and
	 * "returnmessage", unlike the camel-case keys used in handleMessage.
	 */
	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		if (_taskId == 1) {
			try {
				QueryModel model = (QueryModel) _object;
				JSONObject jsonObject = new JSONObject(model.getBody());
				String returncode = jsonObject.getString("returncode");
				// On "00", the entered details are copied into MyApplication and the preferences,
				// with mm, sfz and xm passed through Util.encodeBase64, and then DlzcActivity
				// opens with sjh as "zh".
				if ("00".equalsIgnoreCase(returncode)) {

					MyApplication.jxh = jxh;
					MyApplication.mm = mm;
					MyApplication.sfz = _sfz.getText().toString();
					MyApplication.xingm = _xm.getText().toString();
					MyApplication.sjh = sjh;
					MyApplication.jsdm = jsdm;
					MyApplication.nsrsbh = _swdjh.getText().toString();

					SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
							Activity.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putString("jxh", MyApplication.jxh);
					editor.putString("mm", Util.encodeBase64(MyApplication.mm));
					editor.putString("sfz",
							Util.encodeBase64(MyApplication.sfz));
					editor.putString("xm",
							Util.encodeBase64(MyApplication.xingm));
					editor.putString("sjh", MyApplication.sjh);
					editor.putString("jsdm", MyApplication.jsdm);
					editor.putString("nsrsbh", MyApplication.nsrsbh);
					editor.commit();

					Intent i = new Intent();
					i.putExtra("zh", sjh);
					i.setClass(ZcdlBdqyActivity.this, DlzcActivity.class);
					startActivity(i);
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// A failure shows the server message with a retry prompt; confirming calls
					// sendMsg again with the current field values.
					btnMenu.addTextView(jsonObject.getString("returnmessage")
							+ ",是否重试?");
					btnMenu.addButton("确定", new OnClickListener() {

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

	/**
	 * showDialog keeps the dialog it creates, so this runs once for DATE_DIALOG_ID and uses the
	 * staging values current at that time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Runs on every showDialog, so a reused dialog opens on the date just read from the field's
	 * tag.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Copies the picked date into the staging fields and then renders it through updateDisplay.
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
	 * Formats the date as yyyy-MM-dd, adding one to the zero-based month and zero-padding month
	 * and day: year 1990, mMonth 2 and mDay 5 give "1990-03-05". The matching Calendar is stored
	 * as the tag so the next opening starts from this date.
	 */
	private void updateDisplay() {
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
		_rq.setText(dt);
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);

		_rq.setTag(c);
	}

}
