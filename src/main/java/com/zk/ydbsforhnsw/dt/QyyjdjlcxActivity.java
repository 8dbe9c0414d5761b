/*
 * Lets the user pick a start and end date, builds an XML request from the stored taxpayer id and
 * the two dates, and sends it through AsyncLoader with a Handler bound to this activity. Each date
 * field keeps its current Calendar in its view tag. A click records the field being edited in
 * _kprq and copies its year, month and day into mYear, mMonth and mDay before the shared date
 * dialog opens, and the picked date is written back to that same field. Replies arrive in
 * handleMessage and are parsed with YjdcxHandler. On return code "00" the result and both date
 * strings go to QyyjdjlcxjgActivity.
 */
package com.zk.ydbsforhnsw.dt;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.YjdcxHandler;
import com.zk.ydbsforhnsw.model.YjdcxModel;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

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
	private TextView _rqq;// 日期起
	private TextView _rqz;// 日期止
	private TextView _kprq;
	private Button _sure;

	/**
	 * Scratch date shared by the click listeners, the dialog and onDateSet; mMonth is zero-based
	 * as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 2;
	private ProgressDisplayer mProgress;
	private String nsrsbh;// 纳税人识别号
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qyyjdjlcx);
		initView();
		mProgress = new ProgressDisplayer(this);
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

		// The start date defaults to the first day of the current month and the end date to today,
		// so on the 17th of a month the start shows day 01 and the end shows day 17.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(Calendar.DAY_OF_MONTH, 1);
		_rqq.setTag(calendar1);
		_rqq.setText(sdf.format(calendar1.getTime()));
		Calendar calendar2 = Calendar.getInstance();
		_rqz.setText(sdf.format(calendar2.getTime()));
		_rqz.setTag(calendar2);
		_rqq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// _kprq must be set before the dialog opens, because updateDisplay writes into
				// whichever field it points to.
				_kprq = _rqq;
				Calendar c = (Calendar) _kprq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				QyyjdjlcxActivity.this.showDialog(DATE_DIALOG_ID);
			}
		});
		_rqz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_kprq = _rqz;
				Calendar c = (Calendar) _kprq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				QyyjdjlcxActivity.this.showDialog(DATE_DIALOG_ID);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only DATE_DIALOG_ID builds a dialog; any other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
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

	/**
	 * Rebuilds yyyy-MM-dd by hand to match the format set in initView, padding month and day below
	 * 10: month index 2 and day 5 become -03-05.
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
		_kprq.setText(dt);
		// The new Calendar keeps the current time of day; only its date matters as the tag read by
		// the next dialog.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}

	private void getNsrxx() {
		nsrsbh = Util.getNsrsbh(this);
	}

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		// Sends the text shown in both fields rather than their tags, so the request carries
		// exactly the displayed yyyy-MM-dd strings.
		String xml = getYjjlcxXml(nsrsbh, _rqq.getText().toString(), _rqz
				.getText().toString());
		// A new Handler is made for each query and routes the result to handleMessage on the
		// thread that called sendMsg.
		handler = new Handler(QyyjdjlcxActivity.this);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.android.fpyj.yjcxlb", xml), "1" });
	}

	private String getYjjlcxXml(String nsrsbh, String lrrqq, String lrrqz) {
		String xmlHead = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp>";
		String xmlEnd = "</wslp></wap>";
		String zfzNode = "<nsrsbh>" + nsrsbh + "</nsrsbh>";
		String lrrqqNode = "<lrrqq>" + lrrqq + "</lrrqq>";
		String lrrqzNode = "<lrrqz>" + lrrqz + "</lrrqz>";
		// Elements are joined inside wap/wslp in the order nsrsbh, lrrqq, lrrqz, with no escaping
		// of the values.
		return xmlHead + zfzNode + lrrqqNode + lrrqzNode + xmlEnd;
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.cx:
			sendMsg();
			break;
		default:
			break;
		}
	}


	public boolean handleMessage(Message msg) {
		// Only messages with both what and arg1 equal to 1 are handled; returning false leaves
		// every message unconsumed.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			// The reply text goes through Util.doJiem before it is parsed as XML.
			String xml = Util.doJiem(msg.obj.toString());
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				XMLReader xr = saxParser.getXMLReader();
				YjdcxHandler handler = new YjdcxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				YjdcxModel yjdcxModel = handler.getReturn();
				// A trimmed return code of "00" means success; any other code shows the message
				// the server returned.
				if (yjdcxModel.getReturnStateModel().getReturnCode().trim()
						.equals("00")) {
					Intent i = new Intent();
					i.putExtra("cxjg", yjdcxModel);
					i.putExtra("start", _rqq.getText().toString());
					i.putExtra("end", _rqz.getText().toString());
					i.setClass(this, QyyjdjlcxjgActivity.class);
					startActivity(i);
				} else {
					showToast(yjdcxModel.getReturnStateModel().getReturnMessage().trim());
				}
			} catch (Exception e) {
				showToast("连接服务器失败！");
			}
		}
		return false;
	}
}
