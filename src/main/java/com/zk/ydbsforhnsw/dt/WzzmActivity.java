/*
 * Lets the user pick a date range and send it with the taxpayer number. The "isKj" extra decides
 * whether the screen issues a tax-payment certificate or queries payments. Each date TextView
 * keeps a Calendar in its tag. A click copies that Calendar into mYear/mMonth/mDay, the managed
 * date dialog edits those fields, and updateDisplay writes the text and tag back to whichever view
 * _rq points at. sendMsg builds an XML request and hands it to AsyncLoader. The reply arrives in
 * handleMessage, which parses it with ZmPdfHandler and either opens the result screen or offers a
 * retry.
 */
package com.zk.ydbsforhnsw.dt;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ZmPdfHandler;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.model.ZmPdfListModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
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

/**
 * 纳税证明开具 / 缴税查询
 */
public class WzzmActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, DatePickerDialog.OnDateSetListener {

	private ImageView _back;
	private TextView _title, _rq, _rqqTextView, _rqztTextView;
	private EditText _nsrsbh;
	private Button _sure;
	private YhxxModel model;
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * Set by checkEdit to the reason validation failed, then shown as a toast by onClick.
	 */
	private String showMessage;
	/**
	 * 年月日
	 */
	private int mYear, mMonth, mDay;
	
	/**
	 * Built on the first failed reply and reused afterwards; reset clears its previous content
	 * before each use.
	 */
	private UIDialog btnMenu;
	/**
	 * True in certificate mode; it changes the title, the hint text and the error wording, and is
	 * forwarded to the result screen.
	 */
	private boolean isKj;

	public static final int DATE_DIALOG_ID = 0x5;
	/**
	 * This is the listener actually given to the date dialog; it stores the picked values and lets
	 * updateDisplay format them into the view that _rq currently points to.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wszmcy);
		// Defaults to certificate mode when the caller passes no flag.
		isKj = getIntent().getBooleanExtra("isKj",true);
		initView();
		initData();
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		if (isKj) {
			_title.setText("纳税证明开具");
			TextView _tx = (TextView) findViewById(R.id.tx);
			_tx.setVisibility(View.VISIBLE);
			_tx.setTextColor(Color.RED);
			_tx.setText("1、请您输入申请开具纳税证明的税款入库起止时间，查询出结果后，可选择到大厅取件或邮寄取件。\n2、也可以在线生成纳税证明，但不能再选择大厅或邮寄业务。在线生成的，请确保您的手机已安装PDF阅览器。\n3、欲了解您单位更详细的缴税信息，可在我的清单-缴税查询模块查询。");
		} else {
			_title.setText("缴税查询");
		}
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);

		_nsrsbh = (EditText) findViewById(R.id.nsrsbh);

		// from
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1 = Calendar.getInstance();
		// The start date defaults to the first day of the current month and the end date to today;
		// text and tag Calendar must stay in step because the dialog is seeded from the tag.
		calendar1.set(Calendar.DATE, 1);
		_rqqTextView = (TextView) findViewById(R.id.rqq);
		_rqqTextView.setTag(calendar1);
		_rqqTextView.setText(sdf.format(calendar1.getTime()));
		_rqqTextView.setOnClickListener(this);
		// to
		Calendar calendar2 = Calendar.getInstance();
		_rqztTextView = (TextView) findViewById(R.id.rqz);
		_rqztTextView.setText(sdf.format(calendar2.getTime()));
		_rqztTextView.setTag(calendar2);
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
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			if (!checkEdit()) {
				showToast(showMessage);
				return;
			}
			sendMsg();
			break;
		case R.id.rqq:
			// _rq records which field the dialog is editing; updateDisplay relies on it being set
			// before the dialog opens.
			_rq = _rqqTextView;
			Calendar rqqC = (Calendar) _rq.getTag();
			mYear = rqqC.get(Calendar.YEAR);
            mMonth = rqqC.get(Calendar.MONTH);
            mDay = rqqC.get(Calendar.DAY_OF_MONTH);
			// The dialog is created once by onCreateDialog, and onPrepareDialog pushes the
			// just-copied values into it each time it opens.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rqz:
			_rq = _rqztTextView;
			Calendar rqqzC = (Calendar) _rq.getTag();
			mYear = rqqzC.get(Calendar.YEAR);
            mMonth = rqqzC.get(Calendar.MONTH);
            mDay = rqqzC.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		default:
			break;
		}
	}

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		// A new Handler is made on every send, including retries, and each one calls back into
		// this activity.
		handler = new Handler(this);
		String nsrsbh = _nsrsbh.getText().toString();
		String sssqq = _rqqTextView.getText().toString(); //起
		String sssqz = _rqztTextView.getText().toString(); //止
		// The dates are sent as the yyyy-MM-dd text shown in the views, not read from the tags.
		String xml = getXml(nsrsbh, sssqq, sssqz);
		AsyncLoader asy = new AsyncLoader(handler);
		asy.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.android.get.nszmpdf", xml), "1");
	}

	private String getXml(String nsrsbh, String sssqq, String sssqz) {
		StringBuffer sb = new StringBuffer();
		// The taxpayer number goes in the kjfsbh element and the range in sssqq/sssqz; byscpdf is
		// always Y.
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><kjfsbh>")
				.append(escapeXml(nsrsbh)).append("</kjfsbh>").append("<sssqq>")
				.append(escapeXml(sssqq)).append("</sssqq>").append("<sssqz>")
				.append(escapeXml(sssqz)).append("</sssqz>")
				.append("<byscpdf>Y</byscpdf>")
				.append("</head></wap>");
		return sb.toString();
	}

	// escapes user input so it cannot change the request's XML structure
	private static String escapeXml(String value) {
		// Ampersand is replaced first; replacing it later would re-escape the entities just
		// produced, so "<" would become "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
	        case DATE_DIALOG_ID:
	            dialog = new DatePickerDialog(this,
	            		mDateSetListener,
	                    mYear, mMonth, mDay);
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
	
	/**
	 * Zero-pads month and day to two digits; mMonth is zero-based, so mMonth 2 and mDay 7 give
	 * "-03-07". It then stores a fresh Calendar in the tag so the next opening starts at this
	 * date.
	 */
	private void updateDisplay() {
		StringBuilder dt = new StringBuilder().append(mYear).append("-");
		if((mMonth+1) > 9){
			dt.append(mMonth+1);
		}else{
			dt.append(0).append(mMonth + 1);
		}
		dt.append("-");
		if(mDay > 9){
			dt.append(mDay);
		}else{
			dt.append(0).append(mDay);
		}
		_rq.setText(dt);
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_rq.setTag(c);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with both what and arg1 equal to 1 are processed, and the progress
		// indicator is dismissed only here.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			// The reply text is passed through Util.doJiem before being parsed as XML.
			String xml = Util.doJiem(msg.obj.toString());
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();

				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);

				XMLReader xr = saxParser.getXMLReader();
				// external entities are not resolved where the parser supports turning them off
				try {
					// A failure to set either feature is swallowed, so parsing still goes ahead on
					// parsers that reject them.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				ZmPdfHandler handler = new ZmPdfHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				ZmPdfListModel zmpdfList = handler.getModel();
				// A return code of "00" opens the result list, passing the nsr model, the parsed
				// list, the mode flag and the range joined as "start/end".
				if (zmpdfList.getReturnStateModel().getReturnCode().equals("00")) {
					Intent intent = new Intent();
					intent.setClass(this, ZmPdfcxjgActivity.class);
					intent.putExtra("nsr", model);
					intent.putExtra("data", zmpdfList);
					intent.putExtra("isKj", isKj);
					intent.putExtra("time", _rqqTextView.getText().toString()+"/" + _rqztTextView.getText().toString());
					startActivity(intent);
				}else{
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					if(isKj){
						btnMenu.addTextView(zmpdfList.getReturnStateModel().getReturnMessage() + " 是否重试？");
					}else{
						// In query mode the certificate-specific phrase is stripped from the
						// server message before the user is asked to retry.
						btnMenu.addTextView(zmpdfList.getReturnStateModel().getReturnMessage().replace("，不能提供纳税证明", "") + " 是否重试？");
					}
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The retry resends using whatever values the fields hold at that
							// moment.
							sendMsg();
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.showToast("连接服务器失败！");
			}
		}
		return false;
	}
	/**
	 * Checks the start date, then the end date, then the taxpayer number, and reports only the
	 * first failure; an empty taxpayer number asks the user to maintain company info first.
	 */
	private boolean checkEdit() {
		boolean canJump = true;
		if (TextUtils.isEmpty(_rqqTextView.getText().toString())) {
			canJump = false;
			showMessage = "日期起不能为空";
		} else if (TextUtils.isEmpty(_rqztTextView.getText().toString())) {
			canJump = false;
			showMessage = "日期止不能为空";
		} else if (TextUtils.isEmpty(_nsrsbh.getText().toString())) {
			canJump = false;
			showMessage = "请先维护企业信息";
		}
		return canJump;
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		_rq.setText("2015-"+(monthOfYear+1)+"-"+dayOfMonth);
	}
}
