/*
 * Drives a form screen with two modes, _gr and _qy, each validating its inputs and sending them as
 * XML or JSON through AsyncLoader to one server endpoint, after passing each body through
 * Util.doJiam with a service name. Replies arrive in handleMessage, which branches on msg.what and
 * chains requests: a what 1 success starts the what 3 lookup, and a what 5 success starts the what
 * 6 request. Results go into static MyApplication fields and the ydbs_jbxx SharedPreferences file
 * before MainActivity is started. sendMsg takes a separate QueryTask path that reports through
 * success_TaskDelegate, and a date picker dialog fills _csrq.
 */
package com.zk.ydbsforhnsw.ghost;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as the Handler.Callback for every AsyncLoader request and as the TaskDelegate for the
 * QueryTask in sendMsg. Both mode layouts live in one content view and are switched by visibility.
 */
public class BdqyGhostActivity extends BaseActivity implements BaseTask.TaskDelegate, Handler.Callback {
	private ImageView _back;
	private TextView _title;
	private LinearLayout _step;
	
	/**
	 * The radio group is hidden in initView, so the mode is set only in code (onCreate checks
	 * _gr). Its listener still runs and swaps the layout.
	 */
	private RadioGroup _rg;
	private RadioButton _gr;
	private RadioButton _qy;
	
	private LinearLayout ll_swdjh;
	
	private LinearLayout ll_qy;
	private TextView _js;
	private LinearLayout ll_swjgdm;
	private TextView _swjgdm;
	private EditText _xm;
	private EditText _sfz;	
	private EditText _swdjh;
	private Button _sure;
	
	private LinearLayout ll_gr_more;
	private TextView _xingb;
	private TextView _csrq;
	
	private ProgressDisplayer mProgress;
	/**
	 * One UIDialog instance is shared by every option list and prompt on this screen. Each user
	 * calls reset() before adding its own content, so nothing from the last use is left over.
	 */
	private UIDialog btnMenu;
	/**
	 * Code picked from Constant.jsdm at the same index as the label shown from Constant.jss. The
	 * _qy branch of the submit button requires it to be set.
	 */
	private String jsdm;
	/**
	 * Code sent as swjgdm in the sendZrr XML. It starts from MyApplication.swjgdmgr and can be
	 * replaced from the swjgdms list built in the what 4 branch.
	 */
	private String swjgdm;
	private Handler handler;
	/**
	 * Parallel arrays filled by the what 4 reply: index i of swjgdms is the code for the name at
	 * index i of swjgmcs, so both must be written together.
	 */
	String[] swjgdms;
	String[] swjgmcs;
	 /**
	  * Year, month and day for the date dialog. The month is zero-based, as Calendar and
	  * DatePicker use it, so updateDisplay adds one before showing it.
	  */
	 private int mYear;  
	 private int mMonth;  
	 private int mDay; 
	 /**
	  * Id passed to showDialog. onCreateDialog and onPrepareDialog match on it to build and
	  * refresh the DatePickerDialog.
	  */
	 static final int DATE_DIALOG_ID = 2; 
	 /**
	  * The TextView that updateDisplay writes the picked date into. It is set to _csrq just before
	  * the dialog opens.
	  */
	 private TextView _rq;  
	/**
	 * Sent as both the JSON "type" value and the QueryModel type in sendMsg.
	 */
	private static final String TYPE_BDSHTYPE = "307";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		mProgress = new ProgressDisplayer(this);
		// initView must run first, because the lines below use the views and listeners it sets up.
		initView();
		if (!TextUtils.isEmpty(MyApplication.xingm)) {
			_xm.setText(MyApplication.xingm);
		}
		if(TextUtils.isEmpty(MyApplication.sfz)){
			_sfz.setText(MyApplication.sfz);
		}
		
		// The _gr-mode office name and code start from values saved in MyApplication by an earlier
		// what 5 success.
		_swjgdm.setText(MyApplication.swjgmcgr);
		swjgdm = MyApplication.swjgdmgr;
		// Checking _gr fires the listener set in initView. It shows the _gr layout and sets the
		// button text before the user sees the screen.
		_gr.setChecked(true);
	}
	
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("基本信息");
		
		_step = (LinearLayout) findViewById(R.id.step);
		// The step bar, the ll_ts block and the radio group are hidden because this screen sets
		// its own mode.
		_step.setVisibility(View.GONE);
		
		RelativeLayout ll_ts = (RelativeLayout) findViewById(R.id.ll_ts);
		ll_ts.setVisibility(View.GONE);
	
		_rg = (RadioGroup) findViewById(R.id.rg);
		_rg.setVisibility(View.GONE);
		_gr = (RadioButton) findViewById(R.id.gr);
		_qy = (RadioButton) findViewById(R.id.qy);
		// The listener reads ll_qy, ll_swdjh, ll_gr_more and _sure, which are only looked up
		// further down. It works because the first check change comes from onCreate, after
		// initView returns. In _gr mode the office picker and the _xingb/_csrq block are shown. In
		// _qy mode the ll_qy and ll_swdjh blocks are shown instead.
		_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==_gr.getId()){
					ll_qy.setVisibility(View.GONE);
					ll_swdjh.setVisibility(View.GONE);
					ll_swjgdm.setVisibility(View.VISIBLE);
					ll_gr_more.setVisibility(View.VISIBLE);
					_sure.setText("登记");
					
				}else{
					ll_qy.setVisibility(View.VISIBLE);
					ll_swdjh.setVisibility(View.VISIBLE);
					ll_swjgdm.setVisibility(View.GONE);
					ll_gr_more.setVisibility(View.GONE);
					_sure.setText("绑定");
				}
				
			}
		});
		ll_swdjh = (LinearLayout) findViewById(R.id.ll_swdjh);
		ll_qy = (LinearLayout) findViewById(R.id.ll_qy);
		
		_js = (TextView) findViewById(R.id.js);
		_js.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (btnMenu == null) {
					btnMenu = new UIDialog(BdqyGhostActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				// For example, choosing index 2 shows Constant.jss[2] and stores Constant.jsdm[2].
				// The two Constant arrays must stay aligned and equal in length.
				btnMenu.list(Constant.jss, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object view) {
					_js.setText(Constant.jss[index]);
					jsdm = Constant.jsdm[index];
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		ll_swjgdm = (LinearLayout) findViewById(R.id.ll_swjgdm);
		// The office row starts hidden and becomes visible only when _gr is checked.
		ll_swjgdm.setVisibility(View.GONE);
		_swjgdm = (TextView) findViewById(R.id.swjgdm);
		_swjgdm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		_xm = (EditText) findViewById(R.id.xm);
		_xm.setText(MyApplication.xingm);
		_sfz = (EditText) findViewById(R.id.sfzh);
		_sfz.setText(MyApplication.sfz);
		// newnsrsbh is set by a what 3 success and cleared by a what 5 success. While it holds a
		// value, the name and ID fields cannot be edited, so the bound identity stays fixed.
		if(!TextUtils.isEmpty(MyApplication.newnsrsbh)){
			_xm.setEnabled(false);
			_sfz.setEnabled(false);
		}
		_swdjh = (EditText) findViewById(R.id.swdjh);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure, each showing its own toast.
				// Only a fully valid form sends a request.
				if(_qy.isChecked()){
					boolean lenth = false;
					// The trimmed _swdjh length must be exactly 15, 18 or 20. For example, a
					// 17-character value leaves lenth false and shows the length toast.
					if(_swdjh.getText().toString().trim().length()==15){
						lenth = true;
					}else if(_swdjh.getText().toString().trim().length()==18){
						lenth = true;
					}else if(_swdjh.getText().toString().trim().length()==20){
						lenth = true;
					}
					if(TextUtils.isEmpty(_xm.getText().toString())){
						showToast("姓名不能为空！");
					}else if(TextUtils.isEmpty(_sfz.getText().toString())){
						showToast("身份证号码不能为空！");
					}else if(_sfz.getText().toString().trim().length()<15||_sfz.getText().toString().trim().length()>18){
						showToast("身份证长度不正确！");
					}else if(TextUtils.isEmpty(jsdm)){
						showToast("请先选择人员身份");
					}else if(!lenth){
						showToast("税务登记号长度不正确！");
					}else if(!TextUtils.isEmpty(_swdjh.getText().toString())){
						sendQybd();
					}
					else{
						showToast("信息不能为空！");
					}
				}else{
					
					if(TextUtils.isEmpty(_xm.getText().toString())){
						showToast("姓名不能为空！");
					}else if(TextUtils.isEmpty(_sfz.getText().toString())){
						showToast("身份证号码不能为空！");
					}else if(_sfz.getText().toString().trim().length()!=18){
						showToast("身份证长度不正确！");
					}else if(TextUtils.isEmpty(swjgdm)||TextUtils.isEmpty(_swjgdm.getText().toString())){
						showToast("税务机关不能为空！");
					}else{
						if(TextUtils.isEmpty(_xingb.getText().toString())){
							showToast("性别不能为空！");
						}else if(TextUtils.isEmpty(_csrq.getText().toString())){
							showToast("出生日期不能为空！");
						}else{
							
						
						// Sends the what 5 request. On success, handleMessage saves the data and
						// then sends the what 6 request.
						sendZrr();
						}
					}
					
				}
			}
		});
		ll_gr_more = (LinearLayout) findViewById(R.id.ll_gr_more);
		_xingb = (TextView) findViewById(R.id.xingb);
		// Options list for _xingb. The chosen text itself is sent as the xb element in sendZrr.
		final String[] list = {"男","女"};
		_xingb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (btnMenu == null) {
					btnMenu = new UIDialog(BdqyGhostActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(list, new OnSelectedListener() {

					@Override
					public void onSelected(int index, Object view) {
						_xingb.setText(list[index]);
			
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar2=Calendar.getInstance();
		_csrq = (TextView) findViewById(R.id.csrq);
		// _csrq starts as today's date in yyyy-MM-dd, with a Calendar in its tag that seeds the
		// picker the first time it opens.
		_csrq.setText(sdf.format(calendar2.getTime()));
		_csrq.setTag(calendar2);
		_csrq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				_rq = _csrq;
				// Copies the tag Calendar into mYear, mMonth and mDay so the dialog opens on the
				// date shown last. onPrepareDialog applies them every time the dialog is shown,
				// not only when it is first created.
				final Calendar c = (Calendar) _rq.getTag();  
                mYear = c.get(Calendar.YEAR);  
                mMonth = c.get(Calendar.MONTH);         
                mDay = c.get(Calendar.DAY_OF_MONTH);  
                
				showDialog(DATE_DIALOG_ID);
				
			}
		});
		
	}
	/**
	 * Each request creates a new Handler with this activity as its callback, built on the calling
	 * UI thread. Replies are therefore handled in handleMessage on that thread.
	 */
	private void sendQybd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(BdqyGhostActivity.this);
		String xml = getQybdXml();
		AsyncLoader async = new AsyncLoader(handler);
		// The third argument matches the msg.what value that handleMessage branches on;
		// handleMessage handles 1 to 6, the same values this class passes.
		async.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qybd", xml), "1");
		
	}
	/**
	 * Every user-entered value goes through xmlText before being placed between tags, so markup
	 * characters cannot break the XML. yhm is always sent empty.
	 */
	private String getQybdXml() {
		String sh = _swdjh.getText().toString();
		String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><wap><head>"
				+ "<nsrsbh>" +xmlText(_swdjh.getText().toString())+ "</nsrsbh>"
				+ "<rysf>"+xmlText(jsdm)+"</rysf>"
				+ "<yhm></yhm>"
				+ "<xingm>"+xmlText(_xm.getText().toString())+"</xingm>"
				+ "<sjhm>"+xmlText(MyApplication.sjh)+"</sjhm>"
				+ "<sfzhm>"+xmlText(_sfz.getText().toString())+"</sfzhm></head></wap>";
		
		return xml;
	}
	/**
	 * String.valueOf turns a null into the text "null" before encoding. htmlEncode escapes markup
	 * characters, for example "A&B<" becomes "A&amp;B&lt;".
	 */
	private static String xmlText(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
	/**
	 * Builds the JSON body for a QueryTask with task id 1. The result comes back in
	 * success_TaskDelegate, whose retry button calls this method again.
	 */
	private void sendMsg() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", TYPE_BDSHTYPE);
			obj.put("zh",MyApplication.jxh);
			obj.put("sh",_swdjh.getText().toString());
		
			JSONObject qyxxJsonObject=new JSONObject();
			qyxxJsonObject.put("mc", "");
			qyxxJsonObject.put("dz", "");
			qyxxJsonObject.put("dh", "");
			qyxxJsonObject.put("swdjh", _swdjh.getText().toString());
			qyxxJsonObject.put("pwd", "");
			
			// qyxx is stored as a JSON string inside obj, not as a nested object, so the receiver
			// must parse it a second time.
			obj.put("qyxx", qyxxJsonObject.toString());
		} catch (JSONException e) {
		}

		String queryJsonStr = obj.toString();
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(queryJsonStr);
		model.setType(TYPE_BDSHTYPE);
		QueryTask queryTask = new QueryTask(this, "正在保存...", this);
		// The id set here is the _taskId that success_TaskDelegate checks. Only 1 is handled
		// there.
		int what = 1;
		queryTask.setTaskId(what);
		queryTask.run(model);
	}
	private void sendBcxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(BdqyGhostActivity.this);
		String json = getBcJson();
		AsyncLoader async = new AsyncLoader(handler);
		async.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", json), "2");

	}
	/**
	 * Builds an insert request: the content value is the string form of obj, whose insertColumn
	 * array lists one typed column per entry. The SFZHM column is filled from _swdjh, and JXH and
	 * SJHM come from MyApplication.
	 */
	private String getBcJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
	
		try {
			obj.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray array = new JSONArray();
			
			JSONObject json1 = new JSONObject();
			json1.put("columnType", "STRING");
			json1.put("columnName", "UUIDXH");
			json1.put("columnValue", "");			
			array.put(json1);
			JSONObject json2 = new JSONObject();
			json2.put("columnType", "STRING");
			json2.put("columnName", "JXH");
			json2.put("columnValue", MyApplication.jxh);			
			array.put(json2);
			JSONObject json3 = new JSONObject();
			json3.put("columnType", "STRING");
			json3.put("columnName", "XINGM");
			json3.put("columnValue", "");			
			array.put(json3);
			JSONObject json4 = new JSONObject();
			json4.put("columnType", "STRING");
			json4.put("columnName", "XINGB");
			json4.put("columnValue", "");			
			array.put(json4);
			JSONObject json5 = new JSONObject();
			json5.put("columnType", "STRING");
			json5.put("columnName", "SFZHM");
			json5.put("columnValue", _swdjh.getText().toString());			
			array.put(json5);
			JSONObject json6 = new JSONObject();
			json6.put("columnType", "STRING");
			json6.put("columnName", "SJHM");
			json6.put("columnValue", MyApplication.sjh);			
			array.put(json6);
			JSONObject json7 = new JSONObject();
			json7.put("columnType", "STRING");
			json7.put("columnName", "EMAIL");
			json7.put("columnValue", "");			
			array.put(json7);
			JSONObject json8 = new JSONObject();
			json8.put("columnType", "CLOB");
			json8.put("columnName", "TOUX");
			json8.put("columnValue", "");			
			array.put(json8);
			
			obj.put("insertColumn", array);
			obj.put("tablename", "YDBS_DJ_GRXX");
			// On a JSONException the stack trace is printed and the partly built JSON is still
			// returned.
			obj.put("dbname", "wlfp");
			obj.put("children", new JSONArray());
			obj.put("type", "insert");
			obj.put("bz", "1");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
		
	}
	// 查询机构
		private void sendSwjgdmMsg() {
			mProgress.progress("请稍等...", true);
			handler = new Handler(BdqyGhostActivity.this);
			String json = getSwjgJson();
			AsyncLoader async = new AsyncLoader(handler);
			async.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
					Util.doJiam("jxt.client", json), "3");

		}
		private String getSwjgJson() {
			JSONObject json = new JSONObject();
			JSONObject obj = new JSONObject();
		
			try {

				obj.put("ywlx", "YDBS.NSRZTCX");
				obj.put("nsrsbh", _swdjh.getText().toString());
				obj.put("procName", "YDBS_GET_XX");
				obj.put("dbname", "wlfp");
				// Positional procedure arguments: the query name first, then the _swdjh value,
				// then five empty strings. Only the first row of the reply is read.
				JSONArray array = new JSONArray();
				array.put("YDBS_NSRZTCX");
				array.put(_swdjh.getText().toString());
				array.put("");
				array.put("");
				array.put("");
				array.put("");
				array.put("");
				obj.put("params", array);
				obj.put("rowCount", "20");
				obj.put("type", "proc");
				obj.put("pageIndex", "1");
			
				json.put("content", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
			
		}
		//市县码
		// 查询机构
				private void sendSwjgdms(String swjg) {
					mProgress.progress("请稍等...", true);
					handler = new Handler(BdqyGhostActivity.this);
					String json = getSwjgdmJson(swjg);
					AsyncLoader async = new AsyncLoader(handler);
					async.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
							Util.doJiam("jxt.client", json), "4");

				}
				private String getSwjgdmJson(String swjg) {
					JSONObject json = new JSONObject();
					JSONObject obj = new JSONObject();
				
					try {

						obj.put("ywlx", "YDBS.CX.QXBM");
						obj.put("nsrsbh", "");
						obj.put("procName", "YDBS_GET_XX");
						obj.put("dbname", "wlfp");
						JSONArray array = new JSONArray();
						array.put("YDBS_CX_QXBM");
						array.put("");
						// Here swjg fills the third parameter slot, while the lookup in
						// getSwjgJson puts its value in the second.
						array.put(swjg);
						array.put("");
						array.put("");
						array.put("");
						array.put("");
						obj.put("params", array);
						obj.put("rowCount", "20");
						obj.put("type", "proc");
						obj.put("pageIndex", "1");
					
						json.put("content", obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return json.toString();
					
				}
				//自然人登记
				private void sendZrr() {
					mProgress.progress("请稍等...", true);
					handler = new Handler(BdqyGhostActivity.this);
					
					String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>"
							+ "<nsrsbh>" +xmlText(_swdjh.getText().toString()) + "</nsrsbh>"
							+ "<xm>"+xmlText(_xm.getText().toString())+"</xm>"
							+ "<xb>"+xmlText(_xingb.getText().toString())+"</xb>"
							+ "<zjhm>"+xmlText(_sfz.getText().toString())+"</zjhm>"
							+ "<zjlx>201</zjlx>"
							+ "<dhhm>"+xmlText(MyApplication.sjh)+"</dhhm>"
							+ "<gjdm>156</gjdm>"
							+ "<csrq>"+xmlText(_csrq.getText().toString())+"</csrq>"
							+ "<swjgdm>"+xmlText(swjgdm)+"</swjgdm></head></wap>";
					AsyncLoader async = new AsyncLoader(handler);
					async.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
							"zkxx.tax.gt3.zrrdj", xml), "5");

				}
				//自然人绑定
				private void sendZrrbd() {
					mProgress.progress("请稍等...", true);
					handler = new Handler(BdqyGhostActivity.this);
					String xml = geZrrbdXml();
					AsyncLoader async = new AsyncLoader(handler);
					async.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
							Util.doJiam("zkxx.tax.zjzw.qybd", xml), "6");
					
				}
				/**
				 * Unlike getQybdXml, nsrsbh comes from MyApplication.grnsrsbh, which the what 5
				 * success stores from the reply content just before this runs. rysf is fixed at 99
				 * and an sjly element is added.
				 */
				private String geZrrbdXml() {
					String sh = _swdjh.getText().toString();
					String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><wap><head>"
							+ "<nsrsbh>" +xmlText(MyApplication.grnsrsbh)+ "</nsrsbh>"
							+ "<rysf>99</rysf>"
							+ "<yhm></yhm>"
							+ "<xingm>"+xmlText(_xm.getText().toString())+"</xingm>"
							+ "<sjhm>"+xmlText(MyApplication.sjh)+"</sjhm>"
							+ "<sfzhm>"+xmlText(_sfz.getText().toString())+"</sfzhm>"
									+"<sjly>android</sjly></head></wap>";
					
					return xml;
				}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					// The progress display is dismissed before parsing, so it closes even when
					// parsing fails.
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);

					XMLReader xr = saxParser.getXMLReader();
					// A SAX handler collects the reply into a ReturnStateModel. The code compares
					// its return code with "00" ignoring case.
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode()
							.equalsIgnoreCase("00")) {
						// A successful bind is followed by the what 3 lookup, which fills in the
						// stored details and leads on to MainActivity.
						sendSwjgdmMsg();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(BdqyGhostActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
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
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					// optString returns an empty string when returnCode is absent, so a reply
					// without it falls through to the returnMessage toast.
					if (json.optString("returnCode").equals("00")) {
						
						sendSwjgdmMsg();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						// An empty rows array makes getJSONObject(0) throw a JSONException. It is
						// caught below and only logged, so nothing is saved and no screen opens.
						JSONObject obj = array.getJSONObject(0);
						MyApplication.swjgdm = obj.optString("swjg_dm");
						MyApplication.nsrmc = obj.optString("nsrmc");
						// newnsrsbh is saved here; initView later uses it to lock the name and ID
						// fields.
						MyApplication.newnsrsbh = _swdjh.getText().toString();
						
						SharedPreferences sh = getSharedPreferences(
								"ydbs_jbxx", MODE_PRIVATE);
						Editor e = sh.edit();
						e.putString("nsrmc", MyApplication.nsrmc);
						e.putString("swjgdm", MyApplication.swjgdm);
						e.putString("newnsrsbh", MyApplication.newnsrsbh);						
						
						e.commit();
						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.xingm = _xm.getText().toString();
						MyApplication.nsrsbh = _swdjh.getText().toString();
						MyApplication.jsdm = jsdm;

						// The second edit writes to the same ydbs_jbxx file. mm, sfz and xm are
						// stored through Util.encodeBase64, and the other values are stored as
						// they are.
						sh = getSharedPreferences(
								"ydbs_jbxx", MODE_PRIVATE);
						e = sh.edit();
						e.putString("jxh", MyApplication.jxh);
						e.putString("mm", Util.encodeBase64(MyApplication.mm));
						e.putString("sfz", Util.encodeBase64(MyApplication.sfz));
						e.putString("xm", Util.encodeBase64(MyApplication.xingm));
						e.putString("sjh", MyApplication.sjh);

						e.putString("jsdm", MyApplication.jsdm);
						e.putString("nsrsbh", MyApplication.nsrsbh);

						e.commit();
						Intent i = new Intent();
						i.setClass(BdqyGhostActivity.this, MainActivity.class);
						startActivity(i);
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 4) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						
						// Both arrays are sized from the same rows array and filled in one loop,
						// so their indexes stay paired. For 3 rows, index 0 to 2 of each array
						// come from the same row.
						swjgdms=new String[array.length()];
						swjgmcs = new String[array.length()];
						for(int i=0;i<array.length();i++){
							JSONObject obj = array.getJSONObject(i);
							swjgdms[i]=obj.optString("xqbm");
							 swjgmcs[i] = obj.optString("xqmc");
						}
						if (btnMenu == null) {
							btnMenu = new UIDialog(BdqyGhostActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						btnMenu.list(swjgmcs, new OnSelectedListener() {

							@Override
							public void onSelected(int index, Object view) {
							// The selected index maps the shown name to its code through the
							// paired arrays.
							_swjgdm.setText(swjgmcs[index]);
							swjgdm = swjgdms[index];
								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);

					XMLReader xr = saxParser.getXMLReader();
					// The what 5 reply uses ReturnHandler instead of BaseHandler. Its content
					// value becomes MyApplication.grnsrsbh.
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode()
							.equalsIgnoreCase("00")) {
						
						MyApplication.xingm = _xm.getText().toString();
						MyApplication.sfz = _sfz.getText().toString();
						MyApplication.swjgdmgr = swjgdm;
						MyApplication.swjgmcgr = _swjgdm.getText().toString();
						MyApplication.grnsrsbh = returnModel.getContent();

						// Clears the stored _qy-mode values (nsrsbh, newnsrsbh, nsrmc, nsrdzdah,
						// jsdm, swjgdm) in memory and in preferences, which also unlocks the name
						// and ID fields in initView.
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm="";						
						SharedPreferences sh = getSharedPreferences(
								"ydbs_jbxx", MODE_PRIVATE);
						Editor e = sh.edit();
						e.putString("xm", Util.encodeBase64(MyApplication.xingm));
						e.putString("sfz", Util.encodeBase64(MyApplication.sfz));
						e.putString("swjgdmgr", MyApplication.swjgdmgr);
						e.putString("swjgmcgr", MyApplication.swjgmcgr);
						e.putString("grnsrsbh", MyApplication.grnsrsbh);
						e.putString("nsrsbh", MyApplication.nsrsbh);
						e.putString("newnsrsbh", MyApplication.newnsrsbh);
						e.putString("nsrmc", MyApplication.nsrmc);
						e.putString("nsrdzdah", MyApplication.nsrdzdah);
						e.putString("jsdm", MyApplication.jsdm);
						e.putString("swjgdm", MyApplication.swjgdm);
						
						e.commit();
	

						// The second request needs grnsrsbh from this reply, so it can only start
						// after the values above are set.
						sendZrrbd();
						
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(BdqyGhostActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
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
			if (msg.what == 6) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);

					XMLReader xr = saxParser.getXMLReader();
					com.zk.ydbsforhnsw.handler.BaseHandler handler = new com.zk.ydbsforhnsw.handler.BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode()
							.equalsIgnoreCase("00")) {
						// MainActivity is started before the success toast is shown. This activity
						// is not finished here.
						Intent i = new Intent();
						i.setClass(BdqyGhostActivity.this, MainActivity.class);
						startActivity(i);
						showToast("登记成功！");
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(BdqyGhostActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View arg0) {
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
		// Returning false passes the message on to the Handler's own handleMessage, which for a
		// plain Handler does nothing.
		return false;
	}

	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		if (_taskId == 1) {
			try {
				QueryModel model = (QueryModel) _object;
				JSONObject jsonObject = new JSONObject(model.getBody());
				String returncode = jsonObject.getString("returncode");
				if ("00".equalsIgnoreCase(returncode)) {
					MyApplication.sfz = _sfz.getText().toString();
					MyApplication.xingm = _xm.getText().toString();
					MyApplication.nsrsbh = _swdjh.getText().toString();
					MyApplication.jsdm = jsdm;

					SharedPreferences sh = getSharedPreferences(
							"ydbs_jbxx", MODE_PRIVATE);
					Editor e = sh.edit();
					e.putString("jxh", MyApplication.jxh);
					e.putString("mm", Util.encodeBase64(MyApplication.mm));
					e.putString("sfz", Util.encodeBase64(MyApplication.sfz));
					e.putString("xm", Util.encodeBase64(MyApplication.xingm));
					e.putString("sjh", MyApplication.sjh);

					e.putString("jsdm", MyApplication.jsdm);
					e.putString("nsrsbh", MyApplication.nsrsbh);
					e.commit();
					Intent i = new Intent();
					i.setClass(BdqyGhostActivity.this, MainActivity.class);
					startActivity(i);
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(BdqyGhostActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// getString throws when returnmessage is absent. The catch below then only
					// logs it, and no dialog is shown.
					btnMenu.addTextView(jsonObject.getString("returnmessage")+",是否重试?");
					btnMenu.addButton("确定", new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The confirm button resends the same sendMsg request, built from the
							// current field values.
							sendMsg();
							btnMenu.dismiss();
						}
					});

					btnMenu.addCancelButton();
					btnMenu.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}
	 

	  
	 /**
	  * Runs when the user confirms a date. It stores the picked values and has updateDisplay write
	  * them to _rq.
	  */
	 private DatePickerDialog.OnDateSetListener mDateSetListener =  
	        new DatePickerDialog.OnDateSetListener() {  
	       
	            @Override  
	            public void onDateSet(DatePicker view, int year, int monthOfYear,  
	                    int dayOfMonth) {  
	                mYear = year;  
	                mMonth = monthOfYear;  
	                mDay = dayOfMonth;  
	                updateDisplay();  
	            }  
	        };  
	        // 当Activity调用showDialog函数时会触发该函数   
	        @Override  
	        protected Dialog onCreateDialog(int id) {  
	            switch (id) {  
	            // Only DATE_DIALOG_ID builds a dialog. Any other id returns null.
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
	            default:  
	                break;  
	            }  
	        }  
	        /**
	         * Zero-pads month and day into yyyy-MM-dd. For example, year 1990, zero-based month 2
	         * and day 5 produce "1990-03-05", matching the format used when _csrq is first set.
	         */
	        private void updateDisplay() {  	          
	        	StringBuilder dt = new StringBuilder();  
	        	dt.append(mYear);
	        	dt.append("-");
	            if ((mMonth + 1) > 9) {  
	                dt.append((mMonth + 1));  
	            } else {  
	                dt.append("0").append((mMonth + 1));  
	            }  
	            dt.append("-");  
	            if (mDay > 9) {  
	                dt.append(mDay);  
	            } else {  
	                dt.append("0").append(mDay);  
	            }  
	         
	            _rq.setText(dt);
	            // The new Calendar keeps the current time of day and changes only the date.
	            // Storing it as the tag makes the next dialog open on this date.
	            Calendar c=Calendar.getInstance();
	            c.set(mYear, mMonth, mDay);
	            _rq.setTag(c);
	            
	        }  
}
