/*
 * Lets the user pick a start and an end date and then sends a zero-value tax declaration, either
 * for VAT or for quarterly income tax, to a remote endpoint. Each date TextView keeps its Calendar
 * in its tag. The shared date picker reads from that tag and writes back to whichever view is
 * stored in _rq. A button press runs two confirmation dialogs, then sendMsg builds XML from the
 * two dates, passes it through Util.doJiam, and hands it to an AsyncLoader. The reply comes back
 * to handleMessage, which parses it with ZmPdfHandler and shows a success or retry dialog.
 */
package com.zk.ydbsforhn.dt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ZmPdfHandler;
import com.zk.ydbsforhn.model.ZmPdfListModel;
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

public class YjlsbActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private Button _zzssb, _jdsdssb;
	private EditText _nsrsbh;
	private TextView _rq, _rqqTextView, _rqztTextView, _title, _tx;
	private ImageView _back;
	/**
	 * Set by the button press before any confirmation dialog is shown. It holds one of two literal
	 * labels, and sendMsg compares it by equality to choose the service name, so both sides must
	 * keep the exact same text.
	 */
	private String doWhich;
	public static final int DATE_DIALOG_ID = 5;
	/**
	 * These hold the date being edited. Month is 0-based, as Calendar uses it. They are filled
	 * from the tapped view's Calendar before the picker opens and overwritten by onDateSet.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private ProgressDisplayer mProgress;
	/**
	 * Replaced with a new Handler on every send, so each reply is delivered to handleMessage on
	 * the thread that called sendMsg.
	 */
	private Handler handler;
	/**
	 * One UIDialog is reused for every prompt. Each use calls reset() before adding a title, text
	 * and buttons, so content from the previous prompt does not carry over.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wszmcy);
		mProgress = new ProgressDisplayer(this);
		initView();
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("一键零申报");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_zzssb = (Button) findViewById(R.id.sure);
		_zzssb.setOnClickListener(this);
		_zzssb.setText("增值税");
		_jdsdssb = (Button) findViewById(R.id.jdsdssb);
		_jdsdssb.setOnClickListener(this);
		_jdsdssb.setVisibility(View.VISIBLE);
		_nsrsbh = (EditText) findViewById(R.id.nsrsbh);
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar c = Calendar.getInstance();
		// The start date defaults to the first day of the current month, and the end date below
		// defaults to today.
		c.set(Calendar.DAY_OF_MONTH, 1);
		_rqqTextView = (TextView) findViewById(R.id.rqq);
		// The tag holds the Calendar that onClick reads to seed the picker. Without it, the cast
		// and get calls for this view would fail.
		_rqqTextView.setTag(c);
		_rqqTextView.setText(df.format(c.getTime()));
		_rqqTextView.setOnClickListener(this);
		final Calendar end = Calendar.getInstance();
		_rqztTextView = (TextView) findViewById(R.id.rqz);
		_rqztTextView.setText(df.format(end.getTime()));
		_rqztTextView.setTag(end);
		_rqztTextView.setOnClickListener(this);
		_tx = (TextView) findViewById(R.id.tx);
		_tx.setVisibility(View.VISIBLE);
		_tx.setText("一键零申报适用范围：1.适用小规模纳税人，不适用双定户和一般纳税人；2.只申报申报期内的增值税；3.所属期请选择月或季度");
		_tx.setTextColor(Color.RED);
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
		// showDialog caches the dialog after the first creation, so the picker is moved to the
		// current mYear/mMonth/mDay here. Without this it would keep showing the date from the
		// first opening.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/** Callback received when the user "picks" a date in the dialog */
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
	 * Formats the chosen date as yyyy-MM-dd, converting the 0-based month and zero-padding. For
	 * example, mMonth 2 and mDay 5 become "03" and "05". The text and a fresh Calendar are stored
	 * on _rq, which is the start or end view chosen in onClick.
	 */
	private void updateDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYear).append("-");
		if (mMonth + 1 > 9)
			sb.append((mMonth + 1));
		else
			sb.append(0).append((mMonth + 1));
		sb.append("-");
		if (mDay > 9)
			sb.append(mDay);
		else
			sb.append(0).append(mDay);
		_rq.setText(sb);
		final Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_rq.setTag(c);
	}

	/**
	 * Shows a progress indicator that stays up until handleMessage receives a matching reply. The
	 * same URL and mode argument are used for both declaration types; only the service name passed
	 * to Util.doJiam differs.
	 */
	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getXml();
		String site;

		String staffUrl = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		if (doWhich.equals("季度所得税申报")) {
			site = Util.doJiam("zkxx.tax.ydbs.lsbQYSDS", xml);
			AsyncLoader task = new AsyncLoader(handler);
			task.execute(staffUrl, site, "1");
		} else {
			site = Util.doJiam("zkxx.tax.ydbs.lsb", xml);
			AsyncLoader task = new AsyncLoader(handler);
			task.execute(staffUrl, site, "1");
		}

	}

	/**
	 * The two dates are sent exactly as the TextViews display them, so the yyyy-MM-dd text from
	 * initView and updateDisplay is what goes into sssqq and sssqz.
	 */
	private String getXml() {
		StringBuilder sb = new StringBuilder("");
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		// The identifier comes from MyApplication.nsrsbh, not from the _nsrsbh field.
		sb.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
		sb.append("<sssqq>").append(_rqqTextView.getText().toString())
				.append("</sssqq>");
		sb.append("<sssqz>").append(_rqztTextView.getText().toString())
				.append("</sssqz>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		Calendar calendar;
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			doWhich = "增值税申报";
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("确认您单位（公司）申报期内未开具发票（包括代开）或取得收入，要进行一键零申报吗？");
			// The first confirmation only leads to a second, differently worded confirmation. The
			// request is sent only when that inner confirmation is accepted, and cancelling at
			// either step sends nothing.
			btnMenu.addButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnMenu.dismiss();
					if (btnMenu == null)
						btnMenu = new UIDialog(YjlsbActivity.this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("本模块不涉及财务报表，请再次确认是否一键零申报！");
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
			});
			btnMenu.addCancelButton();
			btnMenu.show();
			break;
		// Points _rq at the start-date view so that updateDisplay writes the picked date back to
		// it. The rqz case below does the same for the end date.
		case R.id.rqq:
			_rq = _rqqTextView;
			calendar = (Calendar) _rqqTextView.getTag();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rqz:
			_rq = _rqztTextView;
			calendar = (Calendar) _rqztTextView.getTag();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.jdsdssb:
			doWhich = "季度所得税申报";
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("确认您单位（公司）申报期内未开具发票（包括代开）或取得收入，要进行一键零申报吗？");
			btnMenu.addButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnMenu.dismiss();
					if (btnMenu == null)
						btnMenu = new UIDialog(YjlsbActivity.this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("本模块不涉及财务报表，请再次确认是否一键零申报！");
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
			});
			btnMenu.addCancelButton();
			btnMenu.show();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a message with both what and arg1 equal to 1 is processed. Any other message is
		// ignored, and the progress indicator is not dismissed for it.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			String result = Util.doJiem(msg.obj.toString());
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				StringReader sr = new StringReader(result);
				InputSource is = new InputSource(sr);
				XMLReader xr = sp.getXMLReader();
				ZmPdfHandler myExampleHandler = new ZmPdfHandler();
				xr.setContentHandler(myExampleHandler);
				xr.parse(is);
				ZmPdfListModel model = myExampleHandler.getModel();
				// Return code "00" counts as success. Any other code shows the server's message
				// with a retry option that calls sendMsg again using the same doWhich and dates.
				if (model.getReturnStateModel().getReturnCode().equals("00")) {
					if (btnMenu == null)
						btnMenu = new UIDialog(this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("申报成功！");
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The screen closes once the user acknowledges success.
							finish();
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				} else {
					if (btnMenu == null)
						btnMenu = new UIDialog(this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel()
							.getReturnMessage() + " 是否重试？");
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
			} catch (Exception e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		// Returns false, so the Handler also runs its own handleMessage after this callback.
		return false;
	}
}
