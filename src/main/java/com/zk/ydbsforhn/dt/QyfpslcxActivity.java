/*
 * Lets the user choose a start and end date and sends them with the nsrsbh value as an XML request
 * through AsyncLoader. When the server answers with code "00", it opens QyfpslcxjgActivity with
 * the parsed result. Each date TextView keeps its text and a Calendar tag in step. The shared
 * fields _kprq, mYear, mMonth and mDay carry the chosen date from the click handler through the
 * managed date dialog to updateDisplay. The reply arrives in handleMessage on the Handler made in
 * sendMsg, where it passes through Util.doJiem, is parsed by SljlcxHandler, and is either
 * forwarded or shown as a toast.
 */
package com.zk.ydbsforhn.dt;

import android.app.DatePickerDialog;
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

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.SljlcxHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.SljlcxModel;
import com.zk.ydbsforhn.ui.UIDialog;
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

public class QyfpslcxActivity extends BaseActivity implements OnClickListener, Callback {

	private ImageView _back;
	private TextView _title,_rqq,_rqz,_mqzt;
	private Button _sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qylpjlcx);
		initView();
		// sendMsg and handleMessage both use mProgress, so it must exist before the query button
		// can be pressed.
		mProgress = new ProgressDisplayer(this);
		// nsrsbh is read once here and stays fixed for as long as this screen lives.
		getNsrxx();
	}
	private void initView() {
		_back=(ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title=(TextView) findViewById(R.id.title);
		_title.setText("领票记录查询");
		_rqq=(TextView) findViewById(R.id.scrqq);
		_rqz=(TextView) findViewById(R.id.scrqz);
		_sure=(Button) findViewById(R.id.cx);
		_sure.setOnClickListener(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// The start date defaults to the first day of the current month and the end date to today,
		// so on the 17th the range runs from the 1st to the 17th. Each Calendar is kept as its
		// view's tag so the picker can reopen on it.
		c.set(Calendar.DATE, 1);
		_rqq.setTag(c);
		_rqq.setText(sdf.format(c.getTime()));
		// A new instance is needed here, because changing c would also change the start tag, which
		// holds the same object.
		c = Calendar.getInstance();
		_rqz.setText(sdf.format(c.getTime()));
		_rqz.setTag(c);
		_rqq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recording which view was clicked lets the single shared dialog write its result
				// back to the right field.
				_kprq=_rqq;
				Calendar d = (Calendar) _kprq.getTag();
				mYear = d.get(Calendar.YEAR);
				mMonth = d.get(Calendar.MONTH);
				mDay = d.get(Calendar.DAY_OF_MONTH);
				// showDialog builds the dialog once through onCreateDialog and reuses it
				// afterwards, which is why onPrepareDialog pushes the current fields on every
				// opening.
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		_rqz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_kprq=_rqz;
				Calendar d = (Calendar) _kprq.getTag();
				mYear = d.get(Calendar.YEAR);
				mMonth = d.get(Calendar.MONTH);
				mDay = d.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});

	}
	 private TextView _kprq;
	 private int mYear;
	 private int mMonth;
	 private int mDay;
	 static final int DATE_DIALOG_ID = 2;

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
		// Without this update, the reused dialog would keep showing whatever date it had when it
		// was first created.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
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
	/**
	 * Formats the date as yyyy-MM-dd with zero padding and turns the zero-based month into a
	 * calendar month, so month index 2 and day 5 become "-03-05".
	 */
	private void updateDisplay() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYear).append("-");
		if((mMonth+1)>9){
			sb.append(mMonth + 1);
		}else{
			sb.append(0).append(mMonth + 1);
		}
		sb.append("-");
		if (mDay > 9) {
			sb.append(mDay);
		} else {
			sb.append(0).append(mDay);
		}
		_kprq.setText(sb);
		Calendar c=Calendar.getInstance();
		// Storing a new Calendar as the tag makes the next opening of the picker start from this
		// date; only year, month and day are set, so the time of day stays the current one.
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}
	private String nsrsbh;
	private void getNsrxx() {
		nsrsbh=Util.getYhxx(this).getNsrsbh();
		
	}

	private void sendMsg(){
		// The indicator stays up until handleMessage receives the reply.
		mProgress.progress("请稍等...", true);
		String xml=getLpjlcxXml(nsrsbh,_rqq.getText().toString(),_rqz.getText().toString());
		// The Handler is built on the click thread with this activity as its Callback, so replies
		// are handled in handleMessage on the main thread.
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fplg.lgcxlb", xml),"1");
	}
	private String getLpjlcxXml(String nsrsbh,String rq1,String rq2) {
		StringBuilder sb=new StringBuilder();
		// The body nests nsrsbh and the two dates as sqrqq and sqrqz inside wap/wslp, and the
		// dates are already in yyyy-MM-dd form from the TextViews.
		sb.append("<?xml version=\"1.0\" encoding=\"GB2312\"?>");
		sb.append("<wap><wslp><nsrsbh>").append(nsrsbh).append("</nsrsbh>");
		sb.append("<sqrqq>").append(rq1).append("</sqrqq>");
		sb.append("<sqrqz>").append(rq2).append("</sqrqz></wslp></wap>");
		return sb.toString();
	}
	private ProgressDisplayer mProgress;
	private Handler handler;
	private UIDialog btnMenu;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		case R.id.cx:
				sendMsg();
			break;
		case R.id.mqzt:
			// The options dialog is created once and reused; reset clears its earlier contents
			// before the title and list are set again.
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			String[] m2 = { "全部","已收到","未收到"};
			btnMenu.list(m2, new OnSelectedListener() {
				@Override
				public void onSelected(int index, Object m) {
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only a message with arg1 1 and what 1 is handled here, and every other message is
		// ignored.
		if(msg.arg1==1&&msg.what==1){
			mProgress.dismiss();
			String jm=Util.doJiem(msg.obj.toString())	;
			try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			StringReader str = new StringReader(jm);
			InputSource is = new InputSource(str);
			XMLReader xr = sp.getXMLReader();
			SljlcxHandler myExampleHandler = new SljlcxHandler();
			xr.setContentHandler(myExampleHandler);
			// Parsing runs on the main thread, and SljlcxHandler collects the model that getReturn
			// hands back.
			xr.parse(is);
			SljlcxModel dm = myExampleHandler.getReturn();
			if (dm.getReturnStateModel().getReturnCode().trim().equals("00")) {
					// putExtra accepts the model only because SljlcxModel is Serializable or
					// Parcelable; the displayed start and end dates travel along with it.
					Intent intent = new Intent();
					intent.putExtra("cxjg", dm);
					intent.putExtra("start", _rqq.getText().toString());
					intent.putExtra("end", _rqz.getText().toString());
					intent.setClass(QyfpslcxActivity.this, QyfpslcxjgActivity.class);
					startActivity(intent);	
			}else{
				showToast(dm.getReturnStateModel().getReturnMessage().trim());
			}
			}
			catch (Exception e) {
				showToast("访问服务器失败！");
			}
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
		
	}
}
