/*
 * Lets the user pick a start date and an end date, checks the form, and sends a violation query to
 * the server through AsyncLoader. Each date TextView keeps its current date as a Calendar tag.
 * Tapping a date points _rq at that field and loads mYear, mMonth and mDay, and the shared date
 * dialog writes the chosen date back through updateDisplay. The reply arrives in handleMessage, is
 * passed through Util.doJiem and parsed with WfwzcxHandler. It then either opens WfwzcxmxActivity
 * with the parsed model or offers a retry dialog.
 */
package com.zk.ydbsforhn.wo;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.WfwzcxHandler;
import com.zk.ydbsforhn.model.WfwzcxMolde;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WfwzcxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, DatePickerDialog.OnDateSetListener {
	/**
	 * Id passed to showDialog. Both date fields share this one dialog, so its date is refreshed in
	 * onPrepareDialog rather than fixed when the dialog is created.
	 */
	public static final int DATE_DIALOG_ID = 5;
	private ImageView _back;// 返回键
	private Button _sure;// 确定键
	private TextView _title;
	private EditText _nsrsbh;

	/**
	 * Points at whichever date TextView was tapped last. updateDisplay writes into it, so onClick
	 * must set it before the dialog can report a date.
	 */
	private TextView _rq;
	/**
	 * Year, month and day staged for the dialog and read back after a pick. mMonth is zero-based
	 * as in Calendar, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private TextView _rqqTextView;
	private TextView _rqztTextView;

	/**
	 * Set by checkEdit to the message for the first failed check, and shown as a toast by onClick.
	 */
	private String showMessage;
	private UIDialog btnMenu;
	private Handler handler;
	private YhxxModel model;
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wszmcy);
		initView();
		initData();
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("违法违章查询");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
		_nsrsbh = (EditText) findViewById(R.id.nsrsbh);

		// Both fields start at today in yyyy-MM-dd form. updateDisplay produces the same format,
		// and getWfwzXml sends it as tfrq_q and tfrq_z.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendarq = Calendar.getInstance();
		_rqqTextView = (TextView) findViewById(R.id.rqq);
		// The tag carries the field's date so onClick can seed the picker from it instead of
		// parsing the text back.
		_rqqTextView.setTag(calendarq);
		_rqqTextView.setText(formatter.format(calendarq.getTime()));
		_rqqTextView.setOnClickListener(this);

		Calendar calendarz = Calendar.getInstance();
		_rqztTextView = (TextView) findViewById(R.id.rqz);
		_rqztTextView.setText(formatter.format(calendarz.getTime()));
		_rqztTextView.setTag(calendarz);
		_rqztTextView.setOnClickListener(this);

		mProgress = new ProgressDisplayer(this);

	}

	private void initData() {
		// Fills the taxpayer id box from stored user info. checkEdit only requires this box to be
		// non-empty, while the request itself sends MyApplication.nsrsbh.
		model = Util.getYhxx(this);
		_nsrsbh.setText(model.getNsrsbh());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.rqq:
			_rq = _rqqTextView;
			// Loads the field's tagged date into the staging fields that onCreateDialog and
			// onPrepareDialog read.
			Calendar calendar = (Calendar) _rq.getTag();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rqz:
			_rq = _rqztTextView;
			Calendar calendar1 = (Calendar) _rq.getTag();
			mYear = calendar1.get(Calendar.YEAR);
			mMonth = calendar1.get(Calendar.MONTH);
			mDay = calendar1.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.sure:
			if (checkEdit()) {
				sendWfwz();
			} else {
				showToast(showMessage);
			}
			break;
		default:
			break;
		}
	}

	private void sendWfwz() {
		// The progress indicator stays up until handleMessage dismisses it when a matching reply
		// arrives.
		mProgress.progress("请稍等...", true);
		// A new Handler per request routes the loader's messages to this activity's handleMessage.
		handler = new Handler(this);
		String params = getWfwzXml();
		new AsyncLoader(handler)
				.execute("http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.shcx.wfwzcx", params), "1");
	}

	/**
	 * Builds the request body, whose head holds the taxpayer id and the start and end dates taken
	 * verbatim from the two date fields.
	 */
	private String getWfwzXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap><head>");
		sb.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
		sb.append("<tfrq_q>").append(_rqqTextView.getText().toString())
				.append("</tfrq_q>");
		sb.append("<tfrq_z>").append(_rqztTextView.getText().toString())
				.append("</tfrq_z>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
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
		if (id == DATE_DIALOG_ID) {
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
		}
	}

	/**
	 * Listener the shared dialog reports to. It copies the pick into the staging fields and
	 * redraws whichever field _rq points at.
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
	 * Zero-pads month and day by hand, after shifting the zero-based month up by one. For mMonth 8
	 * and mDay 5 the text becomes year-09-05.
	 */
	private void updateDisplay() {
		StringBuilder mbuilder = new StringBuilder();
		mbuilder.append(mYear);
		mbuilder.append("-");
		if (mMonth + 1 > 9) {
			mbuilder.append(mMonth + 1);
		} else {
			mbuilder.append(0);
			mbuilder.append(mMonth + 1);
		}
		mbuilder.append("-");
		if (mDay > 9) {
			mbuilder.append(mDay);
		} else {
			mbuilder.append(0);
			mbuilder.append(mDay);
		}
		_rq.setText(mbuilder);
		// A fresh Calendar keeps the current time of day but takes the picked date. It replaces
		// the tag, so the next tap reopens the picker on this date.
		Calendar calendar = Calendar.getInstance();

		calendar.set(mYear, mMonth, mDay);
		_rq.setTag(calendar);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 and what both 1 are handled. Returning false lets the Handler's
		// own handleMessage run as well.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			String result = msg.obj.toString();
			// The raw reply goes through Util.doJiem before it is parsed as XML.
			result = Util.doJiem(result);
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				parser = factory.newSAXParser();

				StringReader input = new StringReader(result);
				InputSource is = new InputSource(input);
				XMLReader xr = parser.getXMLReader();

				WfwzcxHandler mhd = new WfwzcxHandler();
				xr.setContentHandler(mhd);
				xr.parse(is);

				WfwzcxMolde model = mhd.getModel();
				// Return code 00 opens the detail list with the parsed model as the model extra.
				// Any other code shows the server's message and offers to resend.
				if (model.getReturnStateModel().getReturnCode().equals("00")) {
					Intent intent0 = new Intent();
					intent0.setClass(this, WfwzcxmxActivity.class);
					intent0.putExtra("model", model);
					startActivity(intent0);
				} else {
					// The dialog is created once and reset before each use, so text and buttons
					// from an earlier reply do not pile up.
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel()
							.getReturnMessage() + " 是否重试？");
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Retrying calls sendWfwz again, which shows the progress indicator
							// and builds a new request from the current fields.
							sendWfwz();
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
		return false;
	}

	/**
	 * Returns true only when both dates and the taxpayer id are non-empty. Checks run in the order
	 * start date, end date, id; the first empty one stores its message in showMessage and returns
	 * false.
	 */
	private boolean checkEdit() {
		boolean isEmpty = true;
		if (TextUtils.isEmpty(_rqqTextView.getText().toString())) {
			isEmpty = false;
			showMessage = "日期起不能为空";
			return isEmpty;
		}
		if (TextUtils.isEmpty(_rqztTextView.getText().toString())) {
			isEmpty = false;
			showMessage = "日期止不能为空";
			return isEmpty;
		}
		if (TextUtils.isEmpty(_nsrsbh.getText().toString())) {
			isEmpty = false;
			showMessage = "请先维护企业信息";
			return isEmpty;
		}
		return isEmpty;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		_rq.setText("2015-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}
}
