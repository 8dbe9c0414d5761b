/*
 * Edits one record made of an identifier, an ID number taken from shared app state, a start date,
 * an end date and a text field, then posts it to a remote service. onCreate fills the form, and
 * when "which" is "U" it also copies values from the Intent extras. The two date fields share a
 * single DatePickerDialog: _yxq records which field the dialog writes back to, and each field
 * keeps its Calendar in its view tag. The save button sends a nested XML request through
 * AsyncLoader, and handleMessage parses the reply in two layers and reports the result.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.handler.ZrReturnHandler;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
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

public class CxjwhqyMxActivity extends BaseActivity implements OnClickListener, Callback {
	private TextView _title;
	private ImageView _back;
	private UIDialog btnMenu;
	private Button _sure;
	private TextView _sfzhm,_yxqq,_yxqz;
	private EditText _xysh,_djxh;
	/**
	 * Year, zero-based month and day that seed the shared dialog and that onDateSet writes back
	 * before updateDisplay formats them.
	 */
	private int mYear,mDay,mMonth;
	static final int DATE_DIALOG_ID = 2;
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * The date field tapped last, either _yxqq or _yxqz; updateDisplay writes into it, so it must
	 * be set before the dialog is shown.
	 */
	private TextView _yxq;
	/**
	 * Operation type from the launching Intent; getDelectXml sends it as opType.
	 */
	private String which;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cxjwhqymx);
		mProgress = new ProgressDisplayer(this);
		initView();
		Intent intent = getIntent();
		which = intent.getStringExtra("which");
		_sfzhm.setText(MyApplication.share.sfz);
		// Only the texts change here; the Calendar tags set in initView stay as they were, and the
		// picker opens from those tags.
		if(which.equals("U")){
			_djxh.setText(intent.getStringExtra("djxh")); 
			_yxqq.setText(intent.getStringExtra("yxqq"));
			_yxqz.setText(intent.getStringExtra("yxqz"));
		}
	}

	private void initView() {

		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("维护企业");
		_sure = (Button) findViewById(R.id.right);
		_sure.setOnClickListener(this);
		_sure.setText("保存");
		_sure.setTextColor(Color.WHITE);
		_sure.setVisibility(View.VISIBLE);
		_djxh =(EditText ) findViewById(R.id.djxh);
		_sfzhm = (TextView) findViewById(R.id.sfzjhm);
		_yxqq = (TextView) findViewById(R.id.yxqq);
		_yxqq.setOnClickListener(this);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd"); 
		Calendar c2 = Calendar.getInstance();
		// The start date defaults to day 1 of the current month.
		c2.set(Calendar.DATE, 1);
		// The click handler reads this Calendar to seed the dialog; updateDisplay replaces it
		// after each pick.
		_yxqq.setTag(c2);
		_yxqq.setText(sdf.format(c2.getTime()));
		_yxqq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies this field's tagged date into mYear/mMonth/mDay before showDialog, so
				// onPrepareDialog can move the reused dialog to it.
				_yxq=_yxqq;
				Calendar c = (Calendar) _yxq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		_yxqz = (TextView) findViewById(R.id.yxqz);
		_yxqz.setOnClickListener(this);
		// The end date defaults to today.
		Calendar c = Calendar.getInstance();
		_yxqz.setText(sdf.format(c.getTime()));
		_yxqz.setTag(c);
		_yxqz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_yxq=_yxqz;
				Calendar c = (Calendar) _yxq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		_xysh = (EditText) findViewById(R.id.xysh);
	}
	
	 // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

	
	/**
	 * Called only the first time this id is shown; later shows reuse the same dialog, which is why
	 * onPrepareDialog resets its date.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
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
     * Builds yyyy-MM-dd with zero padding. Month is stored zero-based, hence the +1: mMonth 2 and
     * mDay 5 give "-03-05", while mMonth 10 and mDay 12 give "-11-12".
     */
    private void updateDisplay() {
    	StringBuilder dt = new StringBuilder()
        .append(mYear);
       
        dt.append("-");
        if(mMonth+1>9){
        	dt.append(mMonth + 1);
        }else{
        	dt.append(0).append(mMonth + 1);
        }
        dt.append("-");
        if(mDay>9){
        	dt.append(mDay);
        	}else{
        		dt.append(0).append(mDay);
        	}
        _yxq.setText(dt);
        // The new Calendar keeps the current time of day; only year, month and day come from the
        // picker.
        Calendar c = Calendar.getInstance();
	    c.set(mYear, mMonth, mDay);
	    _yxq.setTag(c);
    
    }
    private void sendMsg() {

		// This progress indicator is dismissed in handleMessage only when a message with arg1 1
		// and what 1 arrives.
		mProgress.progress("请稍等...", true);
		// The Handler is built on the main thread with this activity as its Callback, so the
		// AsyncLoader result reaches handleMessage there.
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.ydbs.ArmSmbs", getDelectXml()),
						"1"); 
	}
	  private String getDelectXml() {
		  String which = this.which;
		  String djxh = _djxh.getText().toString();
		  
		  StringBuilder sb = new StringBuilder();
		  // The outer envelope is declared GBK and names the transaction in its head. The inner
		  // UTF-8 taxML document sits inside CDATA, so the envelope carries it as plain text.
		  sb.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
				sb.append("<wap>");
				sb.append("<head>");
					sb.append("<tran_id>");
						sb.append("DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX");
					sb.append("</tran_id>");
				sb.append("</head>");
				sb.append("<body><![CDATA[");
					sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					sb.append("<taxML xsi:type=\"ZJSMBS00008Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.velsatia.gov.cn/dataspec/TaxMLBw_ZJSMBS_00008_Request_V1.0.xsd\" xmlns=\"http://www.velsatia.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
						sb.append("<qybsryxxGrid>");
							sb.append("<qybsryxxVO>");
							// Values are appended exactly as typed or stored, and the date fields
							// contribute their displayed yyyy-MM-dd text.
							sb.append("<opType>").append(which).append("</opType>");
								sb.append("<djxh>").append(djxh).append("</djxh>");
								sb.append("<sfzjhm>").append(MyApplication.share.sfz).append("</sfzjhm>");
								sb.append("<sfzjlxDm>").append("201").append("</sfzjlxDm>");
								sb.append("<yxqq>").append(_yxqq.getText().toString()).append("</yxqq>");
								sb.append("<yxqz>").append(_yxqz.getText().toString()).append("</yxqz>");
								sb.append("<cysh>").append(_xysh.getText().toString()).append("</cysh>");
							sb.append("</qybsryxxVO>");
						sb.append("</qybsryxxGrid>");
					sb.append("</taxML>");
				sb.append("]]></body>");
			sb.append("</wap>");
			return sb.toString();
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// The identifier, both dates and _xysh must all be non-empty. The ID number from
			// shared state is not checked.
			if(!TextUtils.isEmpty(_djxh.getText().toString())&&!TextUtils.isEmpty(_yxqq.getText().toString())&&!TextUtils.isEmpty(_yxqz.getText().toString())&&!TextUtils.isEmpty(_xysh.getText().toString())){
				sendMsg();
			}else{
				showToast("信息不能为空！");
			}
			break;
		default:
			break;
		}

	}
	   

    /**
     * Only arg1 == 1 with what == 1 is handled; any other message is ignored. The reply goes
     * through Util.doJiem before it is parsed.
     */
    @Override
	public boolean handleMessage(Message m) {
		if (m.arg1 == 1) {
			switch (m.what) {
			case 1:
				mProgress.dismiss();

				String xml = Util.doJiem(m.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					// Status is checked at two levels. An outer returnCode of "00" means the
					// envelope was accepted, and only an inner rtnCode of "0" together with a
					// returnCode of "10000" counts as saved. Each failing level shows its own
					// message.
					if(returnModel.getReturnCode().equals("00")){

						// the body of the outer reply carries a second XML document
						SAXParserFactory spf1 = SAXParserFactory.newInstance();
						SAXParser saxParser1 = spf1.newSAXParser();
						StringReader read1 = new StringReader(returnModel.getBody());
						InputSource source1 = new InputSource(read1);
						XMLReader xr1 = saxParser1.getXMLReader();
						ZrReturnHandler handler1 = new ZrReturnHandler();
						xr1.setContentHandler(handler1);
						xr1.parse(source1);
						ReturnStateModel returnModel1 = handler1.getModel();
						
						if(returnModel1.getRtnCode().equals("0")){
							if(returnModel1.getReturnCode().equals("10000")){
								showToast("保存成功！");
								Intent intent = new Intent();
								intent.setClass(CxjwhqyMxActivity.this, MainActivity.class);
								// MainActivity is started without finishing this screen.
								startActivity(intent);
							}else{
								showToast(returnModel1.getReturnMessage());
							}
								
						}else{
							showToast(returnModel1.getRtnMessage());
						}
					}else{
						showToast(returnModel.getReturnMessage());
					}		
				} catch (Exception e) {
					e.printStackTrace(); 
					showToast("连接服务器失败！");
				}

				break;
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
