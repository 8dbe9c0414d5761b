/*
 * Lets the user pick a start and end date and queries the server for invoice collection records in
 * that range. Each date TextView holds its date twice: as yyyy-MM-dd text, which goes into the
 * request, and as a Calendar in its tag, which seeds the date picker. The query button builds an
 * XML request from nsrsbh, loaded once in onCreate, and the two texts, then sends it through
 * AsyncLoader. handleMessage parses the reply with SljlcxHandler and opens QyfpslcxjgActivity when
 * the return code is 00.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.SljlcxHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.SljlcxModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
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
 * 企业发票领受记录查询
 *
 */
public class QyfpslcxActivity extends BaseActivity implements OnClickListener,Callback{

	private TextView _rqq;//查询起日期
	private TextView _rqz;//查询止日期
	private TextView _mqzt;
	private Button _sure;
	private TextView _title;
	private ImageView _back;
	
	private UIDialog btnMenu;//单选选择列表
	
	private ProgressDisplayer mProgress;//进度条显示
	private Handler handler;
	private String nsrsbh;//纳税人识别号
	
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 2;
	private TextView _kprq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qylpjlcx);
		
		initView();
		// Created after initView but before any click can call sendMsg, which depends on it.
		mProgress=new ProgressDisplayer(this);
		getNsrxx();
	}
	private void initView(){
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title=(TextView)findViewById(R.id.title);
		_title.setText("领票记录查询");
		
		_rqq=(TextView)findViewById(R.id.scrqq);
		_rqz=(TextView)findViewById(R.id.scrqz);
		_sure=(Button)findViewById(R.id.cx);
		_sure.setOnClickListener(this);
		
		// The default range runs from the 1st of the current month to today; for example, on the
		// 17th the fields show the 1st and the 17th.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1=Calendar.getInstance();
		calendar1.set(Calendar.DATE, 1);
		_rqq.setTag(calendar1);
		_rqq.setText(sdf.format(calendar1.getTime()));
		Calendar calendar2=Calendar.getInstance();
		_rqz.setText(sdf.format(calendar2.getTime()));
		_rqz.setTag(calendar2);
		
		_rqq.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// _kprq records which field the shared date dialog is editing; updateDisplay later
				// writes the chosen date into it.
				_kprq=_rqq;
				Calendar c=(Calendar)_kprq.getTag();
				mYear=c.get(Calendar.YEAR);
				mMonth=c.get(Calendar.MONTH);
				mDay=c.get(Calendar.DATE);
				// showDialog builds the dialog only once through onCreateDialog and reuses it
				// afterwards, so the seed date must be pushed again in onPrepareDialog.
				showDialog(DATE_DIALOG_ID);
			}
			
		});
		_rqz.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				_kprq=_rqz;
				Calendar c=(Calendar)_kprq.getTag();
				mYear=c.get(Calendar.YEAR);
				mMonth=c.get(Calendar.MONTH);
				mDay=c.get(Calendar.DATE);
				showDialog(DATE_DIALOG_ID);
			}
			
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog= new DatePickerDialog(this,mDateSetListener,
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
	
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view,
				int year,
				int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, the same as Calendar.MONTH, so it can be stored
			// unchanged.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	private void updateDisplay() {
		StringBuilder dt=new StringBuilder()
		.append(mYear);
		dt.append("-");
		// Converts the zero-based month and zero-pads both parts to two digits; for example,
		// mMonth 2 and mDay 5 give "-03-05" after the year.
		if((mMonth+1)>9){
			dt.append(mMonth+1);
		}else{
			dt.append(0).append(mMonth+1);
		}
		dt.append("-");
		if((mDay)>9){
			dt.append(mDay);
		}else{
			dt.append(0).append(mDay);
		}
		_kprq.setText(dt);
		// A fresh Calendar with the current time of day, moved to the picked date, becomes the
		// tag, so the next open of this field starts at the chosen date.
		Calendar c=Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}
	
	
	private void getNsrxx(){
		YhxxModel model=Util.getYhxx(this);
		// Read once at creation; every later query uses this cached value.
		nsrsbh=model.getNsrsbh();
	}
	
	private void sendMsg(){
		// The progress display is dismissed only in handleMessage, on a message with arg1 and what
		// both equal to 1.
		mProgress.progress("请稍等...", true);
		String xml=getLpjlcxXml(nsrsbh,_rqq.getText().toString(),_rqz.getText().toString());
		// Created on the UI thread, so AsyncLoader's result is delivered to handleMessage on that
		// thread.
		handler=new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.android.fplg.lgcxlb", xml),"1");
	}
	
	private String getLpjlcxXml(String nsrsbh,String sqrqq,String sqrqz){
		// The header declares GB2312. The dates are sent exactly as the yyyy-MM-dd texts shown on
		// screen.
		StringBuilder sb=new StringBuilder()
		.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>")
		.append("<wap>")
		.append("<wslp>")
		.append("<nsrsbh>").append(nsrsbh).append("</nsrsbh>")
		.append("<sqrqq>").append(sqrqq).append("</sqrqq>")
		.append("<sqrqz>").append(sqrqz).append("</sqrqz>")
		.append("</wslp>")
		.append("</wap>");
		return sb.toString();
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch(id){
		case R.id.left:
			finish();
			break;
		case R.id.mqzt:
			if(btnMenu==null){
    			btnMenu=new UIDialog(this);
    		}
    		btnMenu.reset();
    		btnMenu.setTitle("选 项");
    		String[] list=new String[]{"全部","已收到","未收到"};
    		btnMenu.list(list, new OnSelectedListener() {
				@Override
				public void onSelected(int index, Object view) {// 菜单单击事件
					btnMenu.dismiss();
				}
    		}, true);
    		btnMenu.show();
			break;
		case R.id.cx:
			sendMsg();
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 and what both equal to 1 are handled; any other message is
		// ignored.
		if(msg.arg1==1){
			if(msg.what==1){
				mProgress.dismiss();
				// The reply body goes through Util.doJiem before it is parsed as XML.
				String xml=Util.doJiem(msg.obj.toString());
				try{
					SAXParserFactory spf=SAXParserFactory.newInstance();
					SAXParser saxParser=spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// the response is untrusted: do not resolve external entities
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SljlcxHandler handler=new SljlcxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					SljlcxModel sljlcxModel=handler.getReturn();
					// The return code is trimmed before it is compared with "00"; any other code
					// shows the server's own message, also trimmed.
					if(sljlcxModel.getReturnStateModel().getReturnCode().trim().equals("00")){
						Intent i=new Intent();
						i.putExtra("cxjg", sljlcxModel);
						// The queried range is passed along with the model so the result screen
						// can show it.
						i.putExtra("start", _rqq.getText().toString());
						i.putExtra("end", _rqz.getText().toString());
						i.setClass(QyfpslcxActivity.this, QyfpslcxjgActivity.class);
						startActivity(i);
					}else{
						showToast(sljlcxModel.getReturnStateModel().getReturnMessage().trim());
					}
				}catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
		}
		// Returning false lets Handler also run its own handleMessage after this callback.
		return false;
	}
}
