/*
 * Lets the user pick a start and end date and run a query for the stored nsrsbh over that range.
 * Each of the two date TextViews keeps a Calendar in its tag. Tapping one points _kprq at it and
 * opens one shared DatePickerDialog, whose listener writes the chosen date back through
 * updateDisplay. The query button builds an XML request from the two displayed dates and hands it
 * to AsyncLoader. handleMessage parses the reply with YjdcxHandler and, on return code "00", opens
 * QyyjdjlcxjgActivity with the model and both dates.
 */
package com.zk.ydbsforhn.dt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.YjdcxHandler;
import com.zk.ydbsforhn.model.YjdcxModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QyyjdjlcxActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private ImageView _back;
	private TextView _title;
	private TextView _rqq;
	private Button _sure;
	private TextView _rqz;
	/**
	 * Id of the managed date dialog; both date fields use it, so one dialog instance serves start
	 * and end alike.
	 */
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Staging for the date being edited: copied from the tapped field's Calendar before
	 * showDialog, read when the dialog is created or prepared, and overwritten by onDateSet;
	 * mMonth is zero-based like Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String nsrsbh;
	/**
	 * Whichever date field was tapped last (_rqq or _rqz); updateDisplay writes into it, so it
	 * must be assigned before the dialog is shown.
	 */
	private TextView _kprq;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	private Handler handler;
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qyyjdjlcx);
		initView();
		mProgress = new ProgressDisplayer(QyyjdjlcxActivity.this);
		getNsrxx();

	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("验旧查询");
		_rqq = (TextView) findViewById(R.id.scrqq);
		_rqz = (TextView) findViewById(R.id.scrqz);
		_sure = (Button) findViewById(R.id.cx);
		_sure.setOnClickListener(this);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		// The start date defaults to the first day of the current month, and the end date below
		// defaults to today.
		calendar.set(Calendar.DATE, 1);

		// The click handlers read this Calendar back, and the text is only its yyyy-MM-dd
		// rendering.
		_rqq.setTag(calendar);
		_rqq.setText(df.format(calendar.getTime()));

		// A fresh instance is needed because the first one is now _rqq's tag, and changing it
		// would also move the start date.
		calendar = Calendar.getInstance();
		_rqz.setText(df.format(calendar.getTime()));
		_rqz.setTag(calendar);

		// 添加监听事件
		_rqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Record which field the dialog edits, then load that field's stored date into the
				// staging fields so the picker opens on it.
				_kprq = _rqq;
				Calendar calendar = (Calendar) _kprq.getTag();
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH);
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});

		_rqz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_kprq = _rqz;
				Calendar calendar = (Calendar) _kprq.getTag();
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH);
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	/**
	 * Android calls this only the first time DATE_DIALOG_ID is shown and reuses the dialog
	 * afterwards, which is why onPrepareDialog pushes the current staging date into it each time.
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

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Converts the zero-based month and zero-pads month and day to two digits, so mMonth 2 and
	 * mDay 5 give Y-03-05. It then stores a new Calendar as the tag so that reopening the picker
	 * starts from this date.
	 */
	private void updateDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYear).append("-");
		if ((mMonth + 1) > 9) {
			sb.append(mMonth + 1);
		} else {
			sb.append(0).append((mMonth + 1));
		}
		sb.append("-");
		if ((mDay) > 9) {
			sb.append(mDay);
		} else {
			sb.append(0).append(mDay);
		}

		_kprq.setText(sb);
		Calendar calendar = Calendar.getInstance();
		calendar.set(mYear, mMonth, mDay);
		_kprq.setTag(calendar);
	}

	private void getNsrxx() {
		nsrsbh = Util.getNsrsbh(QyyjdjlcxActivity.this);
	}

	/**
	 * The dates come from the TextViews' text, not their tags, so the request carries exactly what
	 * is displayed. The last execute argument is "1", the same value that handleMessage requires
	 * in msg.what.
	 */
	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		String data = getYjjlcxXml(nsrsbh, _rqq.getText().toString(), _rqz
				.getText().toString());
		// Created on the UI thread, so handleMessage runs there and may update views.
		handler = new Handler(this);
		AsyncLoader asyncLoader = new AsyncLoader(handler);

		asyncLoader
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.android.fpyj.yjcxlb", data), "1");

	}

	/**
	 * Puts the three values between fixed tags under a GB2312 declaration; the dates are the
	 * yyyy-MM-dd strings shown on screen.
	 */
	private String getYjjlcxXml(String nsrsbh, String lrrqq, String lrrqz) {
		StringBuffer data = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"GB2312\"?>");
		data.append("<wap><wslp><nsrsbh>").append(nsrsbh)
				.append("</nsrsbh><lrrqq>").append(lrrqq)
				.append("</lrrqq><lrrqz>").append(lrrqz)
				.append("</lrrqz></wslp></wap>");
		return data.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cx:
			sendMsg();
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only when arg1 and what are both 1. The progress dialog is dismissed before
		// parsing, so it closes whether the reply succeeds or fails.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				YjdcxModel model = null;
				try {
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();
					YjdcxHandler yjdcxHandler = new YjdcxHandler();
					xr.setContentHandler(yjdcxHandler);
					xr.parse(is);
					model = yjdcxHandler.getReturn();

					if (model.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {
						Intent intent = new Intent();
						// The model goes as a serializable extra, and the dates go with it so the
						// result screen can repeat the same query.
						intent.putExtra("cxjg", model);
						intent.putExtra("start", _rqq.getText().toString());
						intent.putExtra("end", _rqz.getText().toString());
						intent.setClass(QyyjdjlcxActivity.this,
								QyyjdjlcxjgActivity.class);
						startActivity(intent);
					} else {
						showToast(model.getReturnStateModel().getReturnMessage()
								.trim());
					}

				} catch (Exception e2) {

					// Any failure in parser setup or parsing, or a null model or return field,
					// ends here with the same message.
					showToast("连接服务器失败！");

				}
			}
		}
		// Returning false lets the Handler run its own handleMessage as well, per the
		// Handler.Callback contract.
		return false;
	}
}
