/*
 * Lets the user pick a start and end date, checks the form, then sends a query with the taxpayer
 * id and both dates through AsyncLoader and parses the reply. Each date TextView keeps its
 * Calendar as its tag. The shared field _rq marks which of the two the date picker is editing, so
 * onClick must set _rq before showDialog, and updateDisplay writes back to it. Replies arrive in
 * handleMessage, which parses them with WfwzcxHandler. A return code of "00" opens
 * WfwzcxmxActivity with the parsed model, and any other code offers a retry dialog.
 */
package com.zk.ydbsforhnsw.wo;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.WfwzcxHandler;
import com.zk.ydbsforhnsw.model.WfwzcxMolde;
import com.zk.ydbsforhnsw.model.YhxxModel;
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

/**
 * 违法违章查询
 *
 */
public class WfwzcxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback,DatePickerDialog.OnDateSetListener{


	/**
	 * Id of the managed date picker dialog; onCreateDialog and onPrepareDialog both switch on it,
	 * and both date fields share this one dialog.
	 */
	public static final int DATE_DIALOG_ID = 5;
	
	private ImageView _back;
	private Button _sure;
	private EditText _nsrsbh;
	private TextView _rq;
	private TextView _rqqTextView;
	private TextView _rqztTextView;
	private TextView _title;
	
	/**
	 * Prompt dialog, created on the first failed reply and reused on later ones.
	 */
	private UIDialog btnMenu;
	private Handler handler;
	/**
	 * Set by checkEdit for the first failed check and shown as a toast by onClick.
	 */
	private String showMessage;
	private ProgressDisplayer mProgress;
	
	/**
	 * Date the picker opens on and the last date it returned; mMonth is zero-based as in
	 * Calendar.MONTH, so March is 2.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	private YhxxModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
		_nsrsbh=(EditText) findViewById(R.id.nsrsbh);
		
		// Both fields start at today's date, shown as yyyy-MM-dd, with a Calendar tag that later
		// opens the picker on the same day.
		SimpleDateFormat  dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		Calendar rqq=Calendar.getInstance();
		
		_rqqTextView=(TextView) findViewById(R.id.rqq);
		_rqqTextView.setTag(rqq);
		_rqqTextView.setText(dateFormat.format(rqq.getTime()));
		_rqqTextView.setOnClickListener(this);
		
		Calendar rqz=Calendar.getInstance();
		_rqztTextView=(TextView) findViewById(R.id.rqz);
		_rqztTextView.setText(dateFormat.format(rqz.getTime()));
		_rqztTextView.setTag(rqz);
		_rqztTextView.setOnClickListener(this);

		mProgress = new ProgressDisplayer(this);
	}

	/**
	 * Loads stored user info through Util.getYhxx and shows its taxpayer id; checkEdit refuses to
	 * send while that field is empty.
	 */
	private void initData() {
		model=Util.getYhxx(this);
		
		_nsrsbh.setText(model.getNsrsbh());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			// checkEdit sets showMessage only on the path where it returns false, so the toast
			// carries the message of the first failed check.
			if(checkEdit()){
				sendWfwz();
			}else{
				showToast(showMessage);
			}
			break;
		// Points _rq at the chosen field and copies its tagged date into mYear, mMonth and mDay
		// before showing the dialog, because onPrepareDialog reads those fields.
		case R.id.rqq:
			_rq=_rqqTextView;
			Calendar rqq=(Calendar) _rq.getTag();
			mYear=rqq.get(Calendar.YEAR);
			mMonth=rqq.get(Calendar.MONTH);
			mDay=rqq.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rqz:
			_rq=_rqztTextView;
			Calendar rqqz=(Calendar) _rq.getTag();
			mYear=rqqz.get(Calendar.YEAR);
			mMonth=rqqz.get(Calendar.MONTH);
			mDay=rqqz.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		}
	}
	
	/**
	 * The Handler is created with this activity as its callback, so the loader's reply reaches
	 * handleMessage, where the progress shown here is dismissed.
	 */
	private void sendWfwz(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getWfwzXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
				"zkxx.tax.shcx.wfwzcx", xml), "1");
	}
	
	/**
	 * Request body: the nsrsbh element comes from MyApplication.nsrsbh, and the two dates are sent
	 * exactly as the fields show them.
	 */
	private String getWfwzXml() {
		StringBuilder rsb = new StringBuilder();
		rsb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		rsb.append("<wap>");
		rsb.append("<head>");
		rsb.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
		rsb.append("<tfrq_q>").append(_rqqTextView.getText().toString()).append("</tfrq_q>");
		rsb.append("<tfrq_z>").append(_rqztTextView.getText().toString()).append("</tfrq_z>");
		rsb.append("</head>");
		rsb.append("</wap>");
		return rsb.toString();
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(WfwzcxActivity.this, mDateSetListener,
					mYear, mMonth, mDay);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every showing of the managed dialog, which onCreateDialog builds only once.
	 * Without updateDate the picker would keep the date of the last field it edited instead of the
	 * one just tapped.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	/**
	 * Listener that is actually given to the picker: it stores the chosen date and pushes it to
	 * whichever field _rq points to.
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
	 * Formats the picked date as yyyy-MM-dd by hand, adding one to the zero-based month and
	 * padding single digits with a zero. For example, mMonth 2 and mDay 5 give the suffix -03-05.
	 */
	private void updateDisplay() {
		StringBuilder dt=new StringBuilder().append(mYear);
			dt.append("-");
			if(mMonth+1>9){
				dt.append(mMonth + 1);
			}else{
				dt.append(0).append(mMonth+1);
			}
			dt.append("-");
			if(mDay>9){
				dt.append(mDay);
			}else{
				dt.append(0).append(mDay);
			}
			
		_rq.setText(dt);
		// Replaces the tag with a fresh Calendar so the next tap on this field reopens the picker
		// on the date just set.
		Calendar c=Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_rq.setTag(c);
		
	}
	
	/**
	 * Only messages with arg1 1 and what 1 are processed; every path returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				
				// The reply body is passed through Util.doJiem before it is parsed as XML.
				String xml = Util.doJiem(msg.obj.toString());
				// Any exception here, whether from parsing or from a missing model field, ends in
				// a failure toast.
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					WfwzcxHandler handler = new WfwzcxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					
					WfwzcxMolde model=handler.getModel();
					// Return code "00" counts as success: the whole parsed model is handed on as
					// the serializable extra "model", which WfwzcxmxActivity reads back.
					if (model.getReturnStateModel().getReturnCode().equals("00")) {
						Intent intent=new Intent();
						intent.setClass(WfwzcxActivity.this, WfwzcxmxActivity.class);
						intent.putExtra("model", model);
						startActivity(intent);
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(WfwzcxActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel().getReturnMessage()+ " 是否重试？");
						// Retry resends with the dates currently in the fields, then closes the
						// prompt.
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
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
		}
		return false;
	}

	/**
	 * Checks the start date, then the end date, then the taxpayer id. The first empty one sets
	 * showMessage, and the later ones are not checked.
	 */
	private boolean checkEdit() {
		boolean state=false;
		if(TextUtils.isEmpty(_rqqTextView.getText().toString())){
			showMessage="日期起不能为空";
		}else if(TextUtils.isEmpty(_rqztTextView.getText().toString())){
			showMessage="日期止不能为空";
		}else if(TextUtils.isEmpty(_nsrsbh.getText().toString())){
			showMessage="请先维护企业信息";
		}else{
			state=true;
		}
		return state;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		_rq.setText("2015-"+(monthOfYear+1)+"-"+dayOfMonth);
	}
}
