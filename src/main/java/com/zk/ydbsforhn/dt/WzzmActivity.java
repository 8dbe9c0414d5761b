/*
 * Lets the user choose a taxpayer number and a date range, then requests a tax-certificate listing
 * from the server and opens ZmPdfcxjgActivity with the result. The isKj intent flag switches the
 * screen between two modes. In issuing mode it shows a red hint; in query mode it changes the
 * title and strips a phrase from error messages. Both date views keep a Calendar in their tag;
 * tapping one records it in _rq, seeds mYear, mMonth and mDay from it, and opens the managed date
 * dialog. The picker's listener then writes the chosen date back to that view. sendMsg encodes the
 * form as XML, passes it through Util.doJiam and sends it with AsyncLoader. The reply reaches
 * handleMessage, which parses it with ZmPdfHandler.
 */
package com.zk.ydbsforhn.dt;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ZmPdfHandler;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.model.ZmPdfListModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WzzmActivity extends BaseActivity implements OnClickListener, Handler.Callback, OnDateSetListener{
	/**
	 * ID of the managed date dialog; onCreateDialog and onPrepareDialog respond only to this
	 * value.
	 */
	public static final int DATE_DIALOG_ID = 5;

	private ImageView _back;
	private TextView _title;
	private Button _sure;

	private EditText _nsrsbh;
	private TextView _rqqTextView, _rqztTextView;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private YhxxModel model;
	private UIDialog btnMenu;

	private String showMessage;
	/**
	 * True for issuing mode and false for query mode. It decides the title, the hint, the error
	 * wording and the isKj extra passed to the result screen.
	 */
	private boolean isKj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wszmcy);
		// Defaults to true, so an intent without the extra opens in issuing mode.
		isKj = getIntent().getBooleanExtra("isKj", true);
		initView();
		initData();
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		if (isKj) {
			_title.setText("纳税证明开具");
			TextView tx = (TextView) findViewById(R.id.tx);
			tx.setVisibility(View.VISIBLE);
			tx.setTextColor(Color.RED);
			String msg = "1、请您输入申请开具纳税证明的税款入库起止时间，查询出结果后，可选择到大厅取件或邮寄取件。\n";
			msg += "2、也可以在线生成纳税证明，但不能再选择大厅或邮寄业务。在线生成的，请确保您的手机已安装PDF阅览器。\n";
			msg += "3、欲了解您单位更详细的缴税信息，可在我的清单-缴税查询模块查询。";
			tx.setText(msg);
		} else {
			_title.setText("缴税查询");
		}

		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);

		_nsrsbh = (EditText) findViewById(R.id.nsrsbh);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 日期起
		Calendar cal = Calendar.getInstance();
		// The start date defaults to the first day of the current month, and the end date to
		// today.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		_rqqTextView = (TextView) findViewById(R.id.rqq);
		// The Calendar in the tag is what seeds the picker. The text shown is what gets sent,
		// formatted as yyyy-MM-dd.
		_rqqTextView.setTag(cal);
		_rqqTextView.setText(format.format(cal.getTime()));
		_rqqTextView.setOnClickListener(this);
		// 日期止
		Calendar calSec = Calendar.getInstance();
		_rqztTextView = (TextView) findViewById(R.id.rqz);
		_rqztTextView.setText(format.format(calSec.getTime()));
		_rqztTextView.setTag(calSec);
		_rqztTextView.setOnClickListener(this);

		mProgress = new ProgressDisplayer(this);
	}

	private void initData() {
		model = Util.getYhxx(this);
		_nsrsbh.setText(model.getNsrsbh());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// On the first failed check, showMessage holds its reason and no request is sent.
			if (!checkEdit()) {
				showToast(showMessage);
				break;
			}
			sendMsg();
			break;
		case R.id.left:
			this.finish();
			break;
		case R.id.rqq:
			// _rq must point at the tapped view before showDialog, because the date listener
			// writes its result into whatever _rq holds.
			_rq = _rqqTextView;
			Calendar cal = (Calendar) _rq.getTag();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rqz:
			_rq = _rqztTextView;
			Calendar calSec = (Calendar) _rq.getTag();
			mYear = calSec.get(Calendar.YEAR);
			mMonth = calSec.get(Calendar.MONTH);
			mDay = calSec.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		default:
			break;
		}
	}

	private void sendMsg() {
		// A new Handler is created for every send, including retries from the failure dialog, and
		// routes the reply to handleMessage.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xmlString = getXml(_nsrsbh.getText().toString(), _rqqTextView.getText().toString(), _rqztTextView.getText()
		    .toString());
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
		    Util.doJiam("zkxx.tax.android.get.nszmpdf", xmlString), "1");
	}

	private String getXml(String nsrsbh, String sssqq, String sssqz) {
		// The taxpayer number goes into kjfsbh and the two date texts into sssqq and sssqz as
		// displayed; byscpdf is always Y.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap>" + "<head>" + "<kjfsbh>" + nsrsbh
		    + "</kjfsbh>" + "<sssqq>" + sssqq + "</sssqq>" + "<sssqz>" + sssqz + "</sssqz>"
		    + "<byscpdf>Y</byscpdf>" + "</head>" + "</wap>";
		return xml;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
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
	 * This listener, not the activity's own onDateSet, is the one given to the DatePickerDialog,
	 * so picks go through updateDisplay.
	 */
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * 更新日期显示
	 */
	private void updateDisplay() {
		// mMonth is zero-based and single digits get a leading zero: for example, month index 2
		// and day 5 give "-03-05", which matches the yyyy-MM-dd format used at startup.
		StringBuilder builder = new StringBuilder();
		builder.append(mYear).append("-");
		if ((mMonth + 1) > 9) {
			builder.append(mMonth + 1);
		} else {
			builder.append(0).append(mMonth + 1);
		}
		builder.append("-");
		if ((mDay > 9)) {
			builder.append(mDay);
		} else {
			builder.append(0).append(mDay);
		}
		_rq.setText(builder);

		// The field's tag is replaced with a Calendar for the picked date, so the next time the
		// field is tapped the picker opens on that date.
		Calendar cal = Calendar.getInstance();
		cal.set(mYear, mMonth, mDay);
		_rq.setTag(cal);
	}

	private TextView _rq;

	@Override
	public boolean handleMessage(Message msg) {

		// Only a message with both arg1 and what equal to 1 is processed; any other message is
		// ignored.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
					SAXParser saxParser = saxParserFactory.newSAXParser();
					StringReader stringReader = new StringReader(xml);
					InputSource inputSource = new InputSource(stringReader);
					XMLReader xmlReader = saxParser.getXMLReader();
					// external entities resolve to nothing
					xmlReader.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					ZmPdfHandler handler = new ZmPdfHandler();
					xmlReader.setContentHandler(handler);
					xmlReader.parse(inputSource);

					ZmPdfListModel zmModel = handler.getModel();
					// Return code "00", compared case-sensitively, leads to the result screen; any
					// other code shows a retry dialog.
					if (zmModel.getReturnStateModel().getReturnCode().equals("00")) {
						Intent intent = new Intent();
						intent.setClass(this, ZmPdfcxjgActivity.class);
						intent.putExtra("nsr", model);
						intent.putExtra("data", zmModel);
						intent.putExtra("isKj", isKj);
						// The range is passed as the start text and the end text joined by "/".
						intent.putExtra("time", _rqqTextView.getText().toString() + "/"
						    + _rqztTextView.getText().toString());
						startActivity(intent);
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						if (isKj) {
							btnMenu
							    .addTextView(zmModel.getReturnStateModel().getReturnMessage() + " 是否重试？");
						} else {
							// In query mode the phrase "，不能提供纳税证明" is removed from the server
							// message before it is shown.
							String smsgString = zmModel.getReturnStateModel().getReturnMessage()
							    .replace("，不能提供纳税证明", "");
							btnMenu.addTextView(smsgString + " 是否重试？");
						}

						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// OK resends the same form values through sendMsg, which shows the
								// progress indicator again.
								sendMsg();
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}

				} catch (Exception e) {
					// An exception raised while parsing or reading the model, including a
					// NullPointerException, shows the connection-failure toast.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}

			}
		}
		return false;
	}

	private boolean checkEdit() {

		// Checks run in order: start date, end date, then taxpayer number. An empty taxpayer
		// number means the stored user info had none.
		if (TextUtils.isEmpty(_rqqTextView.getText().toString())) {
			showMessage = "日期起不能为空";
			return false;
		}
		if (TextUtils.isEmpty(_rqztTextView.getText().toString())) {
			showMessage = "日期止不能为空";
			return false;
		}
		if (TextUtils.isEmpty(_nsrsbh.getText().toString())) {
			showMessage = "请先维护企业信息";
			return false;
		}
		return true;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		_rq.setText("2015-" + (monthOfYear + 1) + "-" + dayOfMonth);
	}
}
