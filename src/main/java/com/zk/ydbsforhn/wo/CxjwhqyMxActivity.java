/*
 * Shows a form for keeping an enterprise record tied to the stored ID number, lets the user pick
 * validity start and end dates, and submits the form as an encoded XML request. onCreate builds
 * the form and fills it from intent extras in mode "U". The two date views share mYear, mMonth,
 * mDay and validDateView with the date-picker dialog and its callback. Save sends the request
 * through AsyncLoader, and the reply comes back to handleMessage. There the reply is decoded, an
 * outer envelope is parsed, and then its body is parsed to choose which message to show or whether
 * to open MainActivity.
 */
package com.zk.ydbsforhn.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.handler.ZrReturnHandler;
import com.zk.ydbsforhn.model.ReturnStateModel;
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

public class CxjwhqyMxActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private ImageView backView;
	private Button sureView;
	private TextView titleView;
	private EditText registrationNoView;
	private TextView idNumberView;
	private TextView validStartView;
	private TextView validEndView;
	private EditText auditNoView;
	/**
	 * Mode string from the intent: "U" fills the fields from extras, and the value is always sent
	 * as opType.
	 */
	private String which;
	/**
	 * mYear, mMonth and mDay hold the date being edited; mMonth is 0-based, as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 2;
	/**
	 * Points at whichever date view opened the dialog, so updateDisplay writes the picked date
	 * back to that view.
	 */
	private TextView validDateView;
	private UIDialog btnMenu;
	private Handler handler;
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cxjwhqymx);
		mProgress = new ProgressDisplayer(this);
		initView();
		Intent res = getIntent();
		which = res.getStringExtra("which");
		idNumberView.setText(MyApplication.sfz);
		// Only "U" fills these fields; any other mode keeps the defaults set in initView.
		if (which.equals("U")) {
			registrationNoView.setText(res.getStringExtra("djxh"));
			validStartView.setText(res.getStringExtra("yxqq"));
			validEndView.setText(res.getStringExtra("yxqz"));
		}
	}

	private void initView() {
		backView = (ImageView) findViewById(R.id.left);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("维护企业");
		sureView = (Button) findViewById(R.id.right);
		sureView.setOnClickListener(this);
		sureView.setText("保存");
		sureView.setTextColor(Color.WHITE);
		sureView.setVisibility(View.VISIBLE);
		registrationNoView = (EditText) findViewById(R.id.djxh);
		idNumberView = (TextView) findViewById(R.id.sfzjhm);
		validStartView = (TextView) findViewById(R.id.yxqq);
		validStartView.setOnClickListener(this);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cale = Calendar.getInstance();
		// The start date defaults to the first day of the current month, so a form opened on the
		// 17th shows the 1st. The Calendar in the tag is what the click listener reads back.
		cale.set(Calendar.DAY_OF_MONTH, 1);
		validStartView.setTag(cale);
		validStartView.setText(df.format(cale.getTime()));
		// This replaces the listener set just above, so clicks on this view never reach the
		// activity's onClick.
		validStartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				validDateView = validStartView;
				Calendar cc = (Calendar) validDateView.getTag();
				mYear = cc.get(Calendar.YEAR);
				mMonth = cc.get(Calendar.MONTH);
				mDay = cc.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);

			}
		});
		validEndView = (TextView) findViewById(R.id.yxqz);
		validEndView.setOnClickListener(this);
		// The end date defaults to today, with its Calendar kept in the tag in the same way.
		Calendar cale1 = Calendar.getInstance();
		validEndView.setText(df.format(cale1.getTime()));
		validEndView.setTag(cale1);
		validEndView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				validDateView = validEndView;
				Calendar cc = (Calendar) validDateView.getTag();
				mYear = cc.get(Calendar.YEAR);
				mMonth = cc.get(Calendar.MONTH);
				mDay = cc.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);

			}
		});
		auditNoView = (EditText) findViewById(R.id.xysh);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// showDialog creates this dialog only once and reuses it on later calls, so the date
			// has to be reset in onPrepareDialog.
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
	 * Updates the date we display in the selected TextView
	 */
	private void updateDisplay() {
		StringBuilder date = new StringBuilder()
		// Month is 0 based so add 1
				.append(mYear).append("-");
		// This pads to two digits: month index 2 becomes "03", and day 12 stays "12".
		if (mMonth + 1 > 9) {
			date.append((mMonth + 1));
		} else {
			date.append(0).append((mMonth + 1));
		}
		date.append("-");
		if (mDay > 9) {
			date.append(mDay);
		} else {
			date.append(0).append(mDay);
		}
		validDateView.setText(date);
		Calendar cc = Calendar.getInstance();
		// The Calendar keeps the current time of day. Replacing the tag makes the next click start
		// the picker at the chosen day.
		cc.set(mYear, mMonth, mDay);
		validDateView.setTag(cc);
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

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		// A new Handler is made on every send, with this activity as its callback, so replies
		// arrive in handleMessage.
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String body = getDelectXml();
		// The XML body is passed through Util.doJiam together with the service code before it is
		// handed to AsyncLoader with the URL.
		String msg = Util.doJiam("zkxx.tax.ydbs.ArmSmbs", body);
		String[] p = new String[] { url, msg, "1" };
		AsyncLoader al = new AsyncLoader(handler);
		al.execute(p);
	}

	// Escapes XML special characters so user input cannot alter the request document
	private static String escapeXml(String value) {
		// "&" is replaced first so that the "&" in the entities added for "<" and ">" is not
		// escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	private String getDelectXml() {
		String opType = which;
		String djxh = registrationNoView.getText().toString();
		// The outer GBK wap envelope carries the tran_id, and the inner UTF-8 taxML document is
		// wrapped in CDATA in its body. opType and the stored ID number are inserted unescaped.
		String base = "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<wap><head><tran_id>"
				+ "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX"
				+ "</tran_id></head><body>"
				+ "<![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<taxML xsi:type=\"ZJSMBS00008Request\" xmlbh=\"String\" bbh=\"String\" "
				+ "xmlmc=\"String\" "
				+ "xsi:schemaLocation=\"http://www.velsatia.gov.cn/dataspec/TaxMLBw_ZJSMBS_00008_Request_V1.0.xsd\" "
				+ "xmlns=\"http://www.velsatia.gov.cn/dataspec/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<qybsryxxGrid>" + "<qybsryxxVO><opType>" + opType
				+ "</opType><djxh>" + escapeXml(djxh) + "</djxh><sfzjhm>"
				+ MyApplication.sfz + "</sfzjhm>"
				+ "<sfzjlxDm>201</sfzjlxDm><yxqq>"
				+ escapeXml(validStartView.getText().toString()) + "</yxqq><yxqz>"
				+ escapeXml(validEndView.getText().toString()) + "</yxqz><cysh>"
				+ escapeXml(auditNoView.getText().toString())
				+ "</cysh></qybsryxxVO></qybsryxxGrid></taxML>]]></body></wap>";
		return base;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// All four values must be non-empty. The date views always hold text from initView, so
			// in practice this checks the registration and audit numbers.
			if (!TextUtils.isEmpty(registrationNoView.getText().toString())
					&& !TextUtils.isEmpty(validStartView.getText().toString())
					&& !TextUtils.isEmpty(validEndView.getText().toString())
					&& !TextUtils.isEmpty(auditNoView.getText().toString())) {
				sendMsg();
			} else {
				showToast("信息不能为空！");
			}
			break;
		case R.id.left:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Intent i;
		// Only a message with arg1 1 and what 1 is handled; any other message falls through with
		// no action.
		switch (msg.arg1) {
		case 1:
			switch (msg.what) {
			case 1:
				mProgress.dismiss();
				String fanhui = msg.obj.toString();
				// The reply is decoded with Util.doJiem before it is parsed as XML.
				String secXml = Util.doJiem(fanhui);
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(secXml);
					InputSource is = new InputSource(sr);
					XMLReader reader = sp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					reader.setContentHandler(handler);
					reader.parse(is);
					ReturnStateModel stateModel = handler.getModel();

					// Outer code "00" means the body holds a second XML document for
					// ZrReturnHandler; any other code shows the outer return message.
					if (stateModel.getReturnCode().equals("00")) {
						spf = SAXParserFactory.newInstance();
						sp = spf.newSAXParser();
						sr = new StringReader(stateModel.getBody());
						is = new InputSource(sr);
						reader = sp.getXMLReader();
						ZrReturnHandler sshandler = new ZrReturnHandler();
						reader.setContentHandler(sshandler);
						reader.parse(is);
						stateModel = sshandler.getModel();
						// Success needs both inner rtnCode "0" and returnCode "10000". Success
						// opens MainActivity without finishing this activity.
						if (stateModel.getRtnCode().equals("0")) {
							if (stateModel.getReturnCode().equals("10000")) {
								showToast("保存成功！");
								i = new Intent();
								i.setClass(CxjwhqyMxActivity.this,
										MainActivity.class);
								startActivity(i);
							} else {
								showToast(stateModel.getReturnMessage());
							}
						} else {
							showToast(stateModel.getRtnMessage());
						}
					} else {
						showToast(stateModel.getReturnMessage());

					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				break;
			}
			break;
		}
		// Returning false tells the Handler that this message was not handled here.
		return false;
	}

}
