/*
 * Runs a zero tax filing screen: the user picks a period start and end date, taps one of two
 * filing buttons, accepts two confirmation dialogs, and the activity then posts an XML request and
 * reports the server's answer. Each date TextView carries a Calendar in its tag. A click copies
 * that Calendar into mYear/mMonth/mDay and points _rq at the view, and updateDisplay writes the
 * picked date back to that view as text and tag. The button choice is kept in doWhich, which
 * sendMsg reads to choose the service id, and the reply returns through handleMessage.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ZmPdfHandler;
import com.zk.ydbsforhnsw.model.ZmPdfListModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class YjlsbActivity extends BaseActivity implements OnClickListener,
		Handler.Callback {

	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	public static final int DATE_DIALOG_ID = 5;
	private ImageView _back;
	/**
	 * _rq is whichever date view was last clicked; updateDisplay writes into it, so it has to be
	 * set before the picker reports a date.
	 */
	private TextView _title,_rq;
	private Button _zzssb,_jdsdssb;
	private EditText _nsrsbh;
	private Handler handler;
	private UIDialog btnMenu;
	private TextView _rqqTextView;
	private TextView _rqztTextView;
	/**
	 * Picker working values; mMonth is zero-based like Calendar.MONTH, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private ProgressDisplayer mProgress;
	private TextView _tx;
	/**
	 * Set by the button handlers before the confirmation dialogs are shown; sendMsg compares it to
	 * pick the service id.
	 */
	private String doWhich;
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
		
		_jdsdssb= (Button) findViewById(R.id.jdsdssb);
		_jdsdssb.setOnClickListener(this);
		_jdsdssb.setVisibility(View.VISIBLE);
		
		_nsrsbh = (EditText) findViewById(R.id.nsrsbh);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		// The start date defaults to the first day of the current month and the end date to today,
		// so on the 17th the range is the 1st to the 17th.
		calendar1.set(Calendar.DAY_OF_MONTH, 1);
		_rqqTextView=(TextView) findViewById(R.id.rqq);
		// The tag holds the Calendar that onClick reads back to seed the picker.
		_rqqTextView.setTag(calendar1);
		_rqqTextView.setText(sdf.format(calendar1.getTime()));
		_rqqTextView.setOnClickListener(this);
		
		Calendar calendar2 = Calendar.getInstance();
		_rqztTextView=(TextView) findViewById(R.id.rqz);
		_rqztTextView.setText(sdf.format(calendar2.getTime()));
		_rqztTextView.setTag(calendar2);
		_rqztTextView.setOnClickListener(this);
		
		_tx=(TextView) findViewById(R.id.tx);
		_tx.setVisibility(View.VISIBLE);
		_tx.setText("一键零申报适用范围：1.适用小规模纳税人，不适用双定户和一般纳税人；2.只申报申报期内的增值税；3.所属期请选择月或季度");
		_tx.setTextColor(0xffff0000);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Built on the first showDialog only; later showings reuse this dialog.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Runs each time the reused picker is shown, so it opens on the date of the view just clicked
	 * rather than on the last selection.
	 */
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
	 * Builds yyyy-MM-dd by hand, adding one to the zero-based month and zero-padding month and
	 * day; mMonth 2 and mDay 5 give month 03 and day 05.
	 */
	private void updateDisplay() {
		StringBuilder date = new StringBuilder().append(mYear);
		date.append("-");
		if ((mMonth + 1) > 9)
			date.append((mMonth + 1));
		else
			date.append(0).append((mMonth + 1));
		date.append("-");
		if (mDay > 9)
			date.append(mDay);
		else
			date.append(0).append(mDay);
		_rq.setText(date);
		// A fresh Calendar replaces the tag so the next click on this view reopens the picker on
		// the chosen date; its time of day stays the current one.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_rq.setTag(c);
	}

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		// A new Handler is made per request, with this activity's handleMessage as its callback.
		handler = new Handler(this);
		String xml = getXml();
		String sid ="";
		// Only the value set by the jdsdssb button selects the other service id; every other value
		// uses the default one.
		if(doWhich.equals("季度所得税申报")){
			sid="zkxx.tax.ydbs.lsbQYSDS";
		}else{
			sid ="zkxx.tax.ydbs.lsb";
		}
		// Both the service id and the XML go through Util.doJiam before the request is started.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(sid, xml), "1");
	}

	/**
	 * The taxpayer id comes from MyApplication.nsrsbh, not from the _nsrsbh field, and the dates
	 * are sent exactly as they are displayed.
	 */
	private String getXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>");
		sb.append("<sssqq>" + _rqqTextView.getText().toString()+ "</sssqq>");
		sb.append("<sssqz>" + _rqztTextView.getText().toString() + "</sssqz>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		// Both confirmation dialogs must be accepted before sendMsg runs; the single UIDialog is
		// reset and refilled for each step.
		case R.id.sure:
			doWhich="增值税申报";
			if ((btnMenu == null))
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("确认您单位（公司）申报期内未开具发票（包括代开）或取得收入，要进行一键零申报吗？");
			btnMenu.addButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first dialog is dismissed before the same instance is rebuilt as the
					// second confirmation.
					btnMenu.dismiss();

					if ((btnMenu == null))
						btnMenu = new UIDialog(YjlsbActivity.this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("本模块不涉及财务报表，请再次确认是否一键零申报！");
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
			});
			btnMenu.addCancelButton();
			btnMenu.show();
			break;
		case R.id.rqq:
			// Record which view the picker edits, then seed the picker from that view's tag.
			_rq = _rqqTextView;
			Calendar c1 = (Calendar) _rq.getTag();
			mYear = c1.get(Calendar.YEAR);
			mMonth = c1.get(Calendar.MONTH);
			mDay = c1.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rqz:
			_rq = _rqztTextView;
			Calendar c2 = (Calendar) _rq.getTag();
			mYear = c2.get(Calendar.YEAR);
			mMonth = c2.get(Calendar.MONTH);
			mDay = c2.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.jdsdssb:
			// Same two-step confirmation as the sure button; only doWhich differs.
			doWhich="季度所得税申报";
			if ((btnMenu == null))
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("确认您单位（公司）申报期内未开具发票（包括代开）或取得收入，要进行一键零申报吗？");
			btnMenu.addButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					btnMenu.dismiss();

					if ((btnMenu == null))
						btnMenu = new UIDialog(YjlsbActivity.this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("本模块不涉及财务报表，请再次确认是否一键零申报！");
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
			});
			btnMenu.addCancelButton();
			btnMenu.show();
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only when both arg1 and what are 1; any other message falls through to return
		// false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				// The reply is passed through Util.doJiem before parsing, matching the Util.doJiam
				// call in sendMsg.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance(); // 创建SAXParserFactory对象
					SAXParser saxParser = spf.newSAXParser(); // 创建SAXParser对象，其实是创建了一个实现了SAXParser接口的子类对象
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader(); // 得到一个XMLReader对象，一个SAXParser对象拥有一个XmlReader的包装对象
					// This local variable hides the Handler field; it is the SAX content handler
					// that builds the result model.
					ZmPdfHandler handler = new ZmPdfHandler(); // 创建开发人员编写的事件处理器。
					xr.setContentHandler(handler); // 设置事件处理器的引用，设置ContentHandler。
					xr.parse(source); // 解析源.
					ZmPdfListModel zmpdfList = handler.getModel();
					// Return code "00" means success, and its OK button closes the screen. Any
					// other code shows the server message, and OK resends with the current dates
					// and doWhich.
					if (zmpdfList.getReturnStateModel().getReturnCode().equals("00")) {
						if ((btnMenu == null))
							btnMenu = new UIDialog(YjlsbActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("申报成功！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {
						if ((btnMenu == null))
							btnMenu = new UIDialog(YjlsbActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(zmpdfList.getReturnStateModel()
								.getReturnMessage() + " 是否重试？");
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

				} catch (Exception e) {
					// Parse and model errors end here with a toast; the progress indicator was
					// already dismissed above.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}

			}
		}
		// Returning false means the Handler does not treat the message as fully handled by this
		// callback.
		return false;
	}
}
