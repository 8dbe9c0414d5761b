/*
 * Runs a form screen where a user either binds an enterprise by its tax registration number or
 * registers as an individual, then moves on to MainActivity. The radio group picks the mode and
 * swaps which sections are visible. The confirm button checks the fields for that mode and starts
 * a chain of server calls, each sent through AsyncLoader with a numeric tag. handleMessage
 * branches on msg.what to parse each reply and, on return code "00", starts the next step or opens
 * MainActivity. Results go into static fields of MyApplication and into the "ydbs_jbxx"
 * SharedPreferences, so later screens can read them.
 */
package com.zk.ydbsforhn.wo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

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
 * Acts as its own Handler.Callback, which receives the AsyncLoader replies, and as its own
 * TaskDelegate, which receives the QueryTask result of sendMsg.
 */
public class BdqyActivity extends BaseActivity implements  BaseTask.TaskDelegate,Handler.Callback{
	
	/**
	 * Replaced with a new Handler(this) by every send method. Each one is created on the UI
	 * thread, so replies come back to handleMessage on that thread.
	 */
	private Handler handler;
	
	/**
	 * Shown by every send method and dismissed at the start of each reply branch in handleMessage.
	 */
	private ProgressDisplayer mProgress;
	
	/**
	 * One UIDialog is created lazily and reused for every picker and prompt. Each use therefore
	 * calls reset() first, so that items left from the previous use are cleared.
	 */
	private UIDialog btnMenu;
	private ImageView _back;
	private TextView _title;
	private LinearLayout _step;
	private RadioGroup _rg;
	private RadioButton _gr;
	private RadioButton _qy;
	private EditText _xm;
	private EditText _sfz;
	private EditText _swdjh;
	private TextView _js;
	/**
	 * Code chosen from Constant.jsdm, at the same index as the label shown from Constant.jss. The
	 * enterprise path will not send until this is set.
	 */
	private String jsdm;
	private LinearLayout ll_qy;
	private LinearLayout ll_gr_more;
	private LinearLayout ll_swjgdm;
	private LinearLayout ll_swdjh;
	private Button _sure;	 
	
	/**
	 * Code of the office used for individual registration. onCreate fills it from
	 * MyApplication.swjgdmgr, and _swjgdm shows the matching name.
	 */
	private String swjgdm;
	private TextView _swjgdm;
	
	/**
	 * Parallel arrays filled from the rows of the tag 3 reply. The same index in each array
	 * describes the same taxpayer, so the picker uses one index to read all four.
	 */
	private String[] dms;
	private String[] nsrsbhs;
	private String[] nsrmcs;
	private String[] djxhs;
	
	String[] swjgdms;
	String[] swjgmcs;
	
	private TextView _xingb;
	private TextView _csrq;
	
    /**
     * Id passed to showDialog, onCreateDialog and onPrepareDialog for the birth-date picker.
     */
    static final int DATE_DIALOG_ID = 2;
    /**
     * Date held for the picker. mMonth is zero-based, as Calendar.MONTH is, so updateDisplay adds
     * one before showing it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * TextView that the picker writes to. The birth-date click handler sets it just before calling
     * showDialog.
     */
    private TextView _rq;
    
	/**
	 * Builds the views first, then fills name and ID from the launching Intent. The Intent values
	 * are used only when the matching MyApplication value is empty, so values already held by the
	 * app take priority.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qyxx);
		mProgress=new ProgressDisplayer(this);
		initView();
		
		Intent i=getIntent(); 
		String sfz=i.getStringExtra("sfz"); 
		String xm=i.getStringExtra("xm");
		
		// initView has already put MyApplication.xingm and MyApplication.sfz into these fields.
		// The extras only fill the fields when those app values are blank.
		if(TextUtils.isEmpty(MyApplication.xingm)){
			this._xm.setText(xm);
		}
		if(TextUtils.isEmpty(MyApplication.sfz)){
			this._sfz.setText(sfz);
		}
		
		// Starts with the office saved by an earlier successful individual registration, or blank
		// if there was none.
		_swjgdm.setText(MyApplication.swjgmcgr);
		swjgdm=MyApplication.swjgdmgr;
	}
	
	/**
	 * Finds every view and wires its listener. The order matters wherever a listener reads another
	 * field, as the radio listener below shows.
	 */
	private void initView(){
		_back=(ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BdqyActivity.this.finish();
			}
		});
		
		_title=(TextView) findViewById(R.id.title);
		_title.setText("基本信息");
		_step=(LinearLayout) findViewById(R.id.step);
		_step.setVisibility(View.GONE);
		
		RelativeLayout ll_ts=(RelativeLayout) findViewById(R.id.ll_ts);
		ll_ts.setVisibility(View.GONE);
		
		_rg=(RadioGroup) findViewById(R.id.rg);
		_gr=(RadioButton) findViewById(R.id.gr);
		_qy=(RadioButton) findViewById(R.id.qy);
		// This listener uses ll_qy, ll_swdjh and _sure, which are only assigned further down. That
		// works because it fires only on a later user change, after initView has finished.
		_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Individual mode shows the office and the sex/birth-date section and labels the
				// button for registration. Enterprise mode shows the enterprise and
				// registration-number rows and labels it for binding.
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
		
		ll_swdjh=(LinearLayout) findViewById(R.id.ll_swdjh);
		
		
		ll_qy=(LinearLayout) findViewById(R.id.ll_qy);
		_js=(TextView) findViewById(R.id.js);
		_js.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btnMenu==null){
					btnMenu=new UIDialog(BdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				// Constant.jss supplies the labels and Constant.jsdm the codes at the same index,
				// so the two arrays must stay the same length and in the same order.
				btnMenu.list(Constant.jss, new OnSelectedListener(){
					@Override
					public void onSelected(int index, Object item) {
						_js.setText(Constant.jss[index]);
						jsdm=Constant.jsdm[index];
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		
		ll_swjgdm=(LinearLayout) findViewById(R.id.ll_swjgdm);
		// Hidden at start, and shown again only when the individual radio button is checked.
		ll_swjgdm.setVisibility(View.GONE);
		_swjgdm=(TextView) findViewById(R.id.swjgdm);
		_swjgdm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		_xm=(EditText) findViewById(R.id.xm);
		_xm.setText(MyApplication.xingm);
		_sfz=(EditText) findViewById(R.id.sfzh);
		_sfz.setText(MyApplication.sfz);
		
		// Fills birth date and sex from an 18-character ID number as it is typed. In the standard
		// resident ID layout, characters 6–13 hold the birth date as yyyyMMdd, which changeTime
		// turns into yyyy-MM-dd. The 17th character (index 16) is odd for male and even for
		// female.
		_sfz.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				String str=_sfz.getText().toString();
				// Nothing is derived until at least 18 characters are present. Shorter input
				// leaves the earlier values in _csrq and _xingb unchanged.
				if(str.length()>17){
					try{
						String csrq=str.substring(6, 14);
						_csrq.setText(Util.changeTime(csrq, "yyyyMMdd", "yyyy-MM-dd"));
						
						// -1 means the digit could not be parsed. If substring or parseInt throws,
						// xb stays -1 and the sex field is left as it was.
						double xb=-1;
						try{
							xb=Integer.parseInt(_sfz.getText().toString().substring(16, 17));
						}catch(Exception o){
							o.printStackTrace();
						}
						
						if(xb!=-1){
							
							// For example, '3' at index 16 gives 3 % 2 == 1, so 男 (male); '4'
							// gives 0, so 女 (female).
							if(xb%2==1){
								_xingb.setText("男");
							}else{
								_xingb.setText("女");
							}
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		// Once an enterprise has been bound, newnsrsbh is non-empty. Name and ID are then locked
		// so they can no longer be changed here.
		if(!TextUtils.isEmpty(MyApplication.newnsrsbh)){
			_xm.setEnabled(false);
			_sfz.setEnabled(false);
		}
		
		_swdjh=(EditText) findViewById(R.id.swdjh);
		
		_sure=(Button) findViewById(R.id.sure);
		_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The enterprise path needs name, an ID of 8 to 18 trimmed characters, a chosen
				// jsdm, and a registration number whose trimmed length is 15, 18 or 20. It checks
				// them in that order and shows only the first failure.
				if(_qy.isChecked()){
					boolean b=false;
					if(_swdjh.getText().toString().trim().length()==15||_swdjh.getText().toString().trim().length()==18||_swdjh.getText().toString().trim().length()==20){
						b=true;
					}
					
					if(TextUtils.isEmpty(_xm.getText().toString())){
						showToast("姓名不能为空！");
					}else if(TextUtils.isEmpty(_sfz.getText().toString())){
						showToast("身份证号码不能为空！");
					}else if(_sfz.getText().toString().trim().length()<8||_sfz.getText().toString().trim().length()>18){
						showToast("证件长度不正确！");
					}else if(TextUtils.isEmpty(jsdm)){
						showToast("请先选择人员身份");
					}else if(b==false){
						showToast("税务登记号长度不正确！");
					}else if(!TextUtils.isEmpty(_swdjh.getText().toString())){
						sendQybd();
					} else{
						showToast("信息不能为空！");
					}
				}else{
					// The individual path needs name, an ID of exactly 18 trimmed characters, both
					// an office code and its shown name, sex, and birth date. The birth date
					// starts as today, so it is only empty if something cleared it.
					if(TextUtils.isEmpty(_xm.getText().toString())){
						showToast("姓名不能为空！");
					}else if(TextUtils.isEmpty(_sfz.getText().toString())){
						showToast("身份证号码不能为空！");
					}else if(_sfz.getText().toString().trim().length()!=18){
						showToast("身份证长度不正确！");
					}else if(TextUtils.isEmpty(swjgdm)||TextUtils.isEmpty(_swjgdm.getText().toString())){
						showToast("税务机关不能为空！");
					}else if(TextUtils.isEmpty(_xingb.getText().toString())){
						showToast("性别不能为空！");
					}else if(TextUtils.isEmpty(_csrq.getText().toString())){
						showToast("出生日期不能为空！");
					}else{
						sendZrr();
					}
				}
				
			}
		});
		
		
		ll_gr_more=(LinearLayout) findViewById(R.id.ll_gr_more);
		_xingb=(TextView) findViewById(R.id.xingb);
		_xingb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String[] list={"男","女"};
				if(btnMenu==null){
					btnMenu=new UIDialog(BdqyActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(list, new OnSelectedListener(){
					@Override
					public void onSelected(int index, Object item) {
						_xingb.setText(list[index]);
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		
		// The birth-date field starts at today. The Calendar is stored as the view's tag so that
		// the picker opens on the last chosen date, and updateDisplay replaces the tag after each
		// pick.
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		Calendar c =Calendar.getInstance();
		_csrq=(TextView) findViewById(R.id.csrq);
		_csrq.setText(df.format(c.getTime()));
		_csrq.setTag(c);
		_csrq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// _rq is pointed at the target field before showDialog. onPrepareDialog and
				// updateDisplay then read mYear/mMonth/mDay and write back through _rq.
				_rq=_csrq;
				Calendar c = (Calendar) _rq.getTag();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
	}
	
	/**
	 * First step of the enterprise path. It sends the bind XML under service name
	 * "zkxx.tax.zjzw.qybd" with tag "1", and handleMessage continues on a "00" reply.
	 */
	private void sendQybd(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		String msg=getQybdXml();
		String xml=Util.doJiam("zkxx.tax.zjzw.qybd", msg);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",xml,"1");
	}
	
	/**
	 * Builds the bind request by plain string concatenation: registration number, jsdm as rysf,
	 * name, the app's phone number, ID number, and the source "android". The header declares gbk
	 * encoding.
	 */
	private String getQybdXml(){
		
		String msg="<?xml version=\"1.0\" encoding=\"gbk\"?>";
		msg+="<wap><head>";
		msg+="<nsrsbh>"+_swdjh.getText().toString()+"</nsrsbh>";
		msg+="<rysf>"+jsdm+"</rysf>";
		msg+="<yhm></yhm>";
		msg+="<xingm>"+_xm.getText().toString()+"</xingm>";
		msg+="<sjhm>"+MyApplication.sjh+"</sjhm>";
		msg+="<sfzhm>"+_sfz.getText().toString()+"</sfzhm>";
		msg+="<sjly>android</sjly>";
		msg+="</head></wap>";
		return msg;
	}
	
	/**
	 * Last step of the individual path. handleMessage calls it only after the tag 5 registration
	 * succeeds, because that reply supplies grnsrsbh. It uses the same service name as sendQybd,
	 * but tag "6".
	 */
	private void sendZrrbd(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		String msg=geZrrbdXml();
		String xml=Util.doJiam("zkxx.tax.zjzw.qybd", msg);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",xml,"6");
	}
	
	/**
	 * Same layout as getQybdXml, except the number is MyApplication.grnsrsbh and rysf is fixed at
	 * 99 instead of a chosen jsdm.
	 */
	private String geZrrbdXml(){
		
		String msg="<?xml version=\"1.0\" encoding=\"gbk\"?>";
		msg+="<wap><head>";
		msg+="<nsrsbh>"+MyApplication.grnsrsbh+"</nsrsbh>";
		msg+="<rysf>99</rysf>";
		msg+="<yhm></yhm>";
		msg+="<xingm>"+_xm.getText().toString()+"</xingm>";
		msg+="<sjhm>"+MyApplication.sjh+"</sjhm>";
		msg+="<sfzhm>"+_sfz.getText().toString()+"</sfzhm>";
		msg+="<sjly>android</sjly>";
		msg+="</head></wap>";
		return msg;
	}
	
	/**
	 * Sent as both the "type" field and the model type. The QueryTask id 1 is what
	 * success_TaskDelegate checks.
	 */
	private static final String TYPE_BDSHTYPE = "307";
	/**
	 * Sends a JSON request through QueryTask with the REGIST constants. The nested qyxx object is
	 * put in as a string, so it arrives encoded twice. It is called again from the retry button in
	 * success_TaskDelegate.
	 */
	private void sendMsg() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", TYPE_BDSHTYPE);
			json.put("zh", MyApplication.jxh);
			json.put("sh", _swdjh.getText().toString());

			JSONObject qy = new JSONObject();
			qy.put("mc", "");
			qy.put("dz", "");
			qy.put("dh", "");
			qy.put("swdjh", _swdjh.getText().toString());
			qy.put("pwd", "");
			json.put("qyxx", qy.toString());
		} catch (JSONException e) {

		}
		String msg = json.toString();

		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(msg);
		model.setType(TYPE_BDSHTYPE);

		QueryTask task = new QueryTask(this, "正在保存...", this);
		task.setTaskId(1);
		task.run(model);
	}
	
	private void sendBcxxMsg(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("jxt.client", getBcJson()),"2");
	}
	
	private String getBcJson(){
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try{
			content.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray insertColumn = new JSONArray();
			JSONObject UUIDXH = new JSONObject();
			UUIDXH.put("columnType", "STRING");
			UUIDXH.put("columnName", "UUIDXH");
			UUIDXH.put("columnValue", "");
			insertColumn.put(UUIDXH);
			
			JSONObject JXH = new JSONObject();
			JXH.put("columnType", "STRING");
			JXH.put("columnName", "JXH");
			JXH.put("columnValue", MyApplication.jxh);
			insertColumn.put(JXH);
			
			JSONObject XINGM = new JSONObject();
			XINGM.put("columnType", "STRING");
			XINGM.put("columnName", "XINGM");
			XINGM.put("columnValue", "");
			insertColumn.put(XINGM);
			
			JSONObject XINGB = new JSONObject();
			XINGB.put("columnType", "STRING");
			XINGB.put("columnName", "XINGB");
			XINGB.put("columnValue", "");
			insertColumn.put(XINGB);
			
			JSONObject SFZHM = new JSONObject();
			SFZHM.put("columnType", "STRING");
			SFZHM.put("columnName", "SFZHM");
			SFZHM.put("columnValue", _swdjh.getText().toString());
			insertColumn.put(SFZHM);
			
			JSONObject SJHM = new JSONObject();
			SJHM.put("columnType", "STRING");
			SJHM.put("columnName", "SJHM");
			SJHM.put("columnValue", MyApplication.sjh);
			insertColumn.put(SJHM);
			
			JSONObject EMAIL = new JSONObject();
			EMAIL.put("columnType", "STRING");
			EMAIL.put("columnName", "EMAIL");
			EMAIL.put("columnValue", "");
			insertColumn.put(EMAIL);
			
			JSONObject TOUX = new JSONObject();
			TOUX.put("columnType", "CLOB");
			TOUX.put("columnName", "TOUX");
			TOUX.put("columnValue", "");
			insertColumn.put(TOUX);
			
			content.put("insertColumn", insertColumn);
			content.put("tablename", "YDBS_DJ_GRXX");
			content.put("dbname", "wlfp");
			content.put("children", new JSONArray());
			content.put("type", "insert");
			content.put("bz", "1");
			json.put("content", content.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**
	 * Second step of the enterprise path, tag "3". It looks up the taxpayer rows for the entered
	 * registration number.
	 */
	private void sendSwjgdmMsg(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("jxt.client", getSwjgJson()),"3");
	}
	
	/**
	 * The inner content is made into a string and then wrapped as the "content" field of the outer
	 * object. params has seven positions: a name, the registration number, and five blanks. It
	 * asks for page 1 with rowCount 20.
	 */
	private String getSwjgJson(){
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try{
			JSONArray params = new JSONArray();
			
			content.put("ywlx", "YDBS.NSRZTCX");
			content.put("nsrsbh", _swdjh.getText().toString());
			content.put("procName", "YDBS_GET_XX");
			content.put("dbname", "wlfp");
			params.put("YDBS_NSRZTCX");
			params.put(_swdjh.getText().toString());
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			
			
			content.put("params", params);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			
			json.put("content", content.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json.toString();
		
	}
	
	private void sendSwjgdms(String s){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("jxt.client", getSwjgdmJson(s)),"4");
	}
	
	private String getSwjgdmJson(String s){
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try{
			JSONArray params = new JSONArray();
			
			content.put("ywlx", "YDBS.CX.QXBM");
			content.put("nsrsbh", "");
			content.put("procName", "YDBS_GET_XX");
			content.put("dbname", "wlfp");
			params.put("YDBS_CX_QXBM");
			params.put("");
			params.put(s);
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			
			
			content.put("params", params);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			
			json.put("content", content.toString());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return json.toString();
		
	}
	
	/**
	 * First step of the individual path, tag "5". The XML carries name, sex, ID, phone, birth date
	 * and office code, plus the fixed values zjlx and gjdm as written. Its header declares gb2312.
	 */
	private void sendZrr(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		String xml="<?xml version=\"1.0\" encoding=\"gb2312\"?>" +
				"<wap>" +
				"<head>" +
				"<nsrsbh>"+MyApplication.grnsrsbh+"</nsrsbh>" +
				"<xm>"+_xm.getText().toString()+"</xm>" +
				"<xb>"+_xingb.getText().toString()+"</xb>" +
				"<zjhm>"+_sfz.getText().toString()+"</zjhm>" +
				"<zjlx>201</zjlx>" +
				"<dhhm>"+MyApplication.sjh+"</dhhm>" +
				"<gjdm>156</gjdm>" +
				"<csrq>"+_csrq.getText().toString()+"</csrq>" +
				"<swjgdm>"+swjgdm+"</swjgdm>" +
				"</head>" +
				"</wap>";
		
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.gt3.zrrdj", xml),"5");
	}
	
	/**
	 * Handles only messages with arg1 equal to 1. Each msg.what branch parses the reply for the
	 * send method that used that tag. The method always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.arg1==1){
			if(msg.what==1){
				try {
					mProgress.dismiss();
					// Util.doJiem is applied to every reply before parsing. The result is read as
					// XML by a SAX BaseHandler, whose model gives the return code and message.
					String m = Util.doJiem(msg.obj.toString());
					
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					
					StringReader sr = new StringReader(m);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					BaseHandler dh  = new BaseHandler();
					xr.setContentHandler(dh);
					xr.parse(is);

					ReturnStateModel returnStateModel = dh.getModel();
					// On "00", binding succeeded and the taxpayer lookup (tag 3) starts. Any other
					// code shows the server message in a prompt with an OK button and a cancel
					// button. A parse or network exception is caught and shows a
					// connection-failure toast.
					if(returnStateModel.getReturnCode().equalsIgnoreCase("00")){
						sendSwjgdmMsg();
						
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(BdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnStateModel.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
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
			if(msg.what==2){
				mProgress.dismiss();
				String m = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(m);
					if(json.optString("returnCode").equals("00")){
						sendSwjgdmMsg();
					}else{
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what==3){
				mProgress.dismiss();
				String m = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(m);
					if(json.optString("returnCode").equals("00")){
						JSONArray nodes = json.optJSONArray("rows");
						
						// An empty or missing rows array stops here. No app state or preferences
						// are changed.
						if(nodes==null||nodes.length()==0){
							showToast("未查询到纳税人信息！");
							return false;
						}
						dms=new String[nodes.length()];
						nsrsbhs=new String[nodes.length()];
						nsrmcs=new String[nodes.length()];
						djxhs=new String[nodes.length()];
						for(int i=0;i<nodes.length();i++){
							JSONObject node= nodes.getJSONObject(i);
							dms[i]=node.optString("swjg_dm");
							nsrsbhs[i]=node.optString("nsrsbh");
							nsrmcs[i]=node.optString("nsrmc");
							djxhs[i]=node.optString("djxh");
						}
						 //保存查询到的数据   纳税人身份信息
						 MyApplication.swjgdm=dms[0];
				         MyApplication.nsrmc=nsrmcs[0];
				         MyApplication.newnsrsbh=nsrsbhs[0];
				         MyApplication.djxh=djxhs[0];
				         // Mode 0 is Context.MODE_PRIVATE. Two editors are opened on the same
				         // "ydbs_jbxx" file, and each commit() writes its keys at once. The ID,
				         // name and stored mm value are saved Base64-encoded.
				         SharedPreferences share3 = getSharedPreferences("ydbs_jbxx", 0);
				         
				         SharedPreferences.Editor editor3 = share3.edit();
				         editor3.putString("nsrmc", MyApplication.nsrmc);
				         editor3.putString("swjgdm", MyApplication.swjgdm);
				         editor3.putString("newnsrsbh", MyApplication.newnsrsbh);
				         editor3.putString("djxh", MyApplication.djxh);
				         editor3.commit();
				         
				         MyApplication.sfz=_sfz.getText().toString();
				         MyApplication.xingm=_xm.getText().toString();
				         
				         MyApplication.nsrsbh=nsrsbhs[0];
				         MyApplication.jsdm=jsdm;
				         
				         SharedPreferences share2 = getSharedPreferences("ydbs_jbxx", 0);
				         
				         SharedPreferences.Editor editor2 = share2.edit();
				         editor2.putString("jxh", MyApplication.jxh);
				         editor2.putString("mm", Util.encodeBase64(MyApplication.mm));
				         editor2.putString("sfz", Util.encodeBase64(MyApplication.sfz));
				         editor2.putString("xm", Util.encodeBase64(MyApplication.xingm));
				         editor2.putString("sjh", MyApplication.sjh);
				         editor2.putString("jsdm", MyApplication.jsdm);
				         editor2.putString("nsrsbh", MyApplication.nsrsbh);
				         editor2.commit();
				         
				        
				        // With exactly one row, MainActivity opens at once. With several rows, it
				        // opens only after a choice. In both cases this activity is not finished.
				        if(dms.length==1){
				        Intent i=new Intent();
						i.setClass(BdqyActivity.this, MainActivity.class);
						startActivity(i);
						}
				         
						if(dms.length>1){
							if(btnMenu==null){
								btnMenu=new UIDialog(BdqyActivity.this);
							}
							btnMenu.reset();
							btnMenu.setTitle("选 项");
							// Lists the taxpayer names. The chosen index selects the matching
							// code, number and registration from the parallel arrays, and that row
							// is saved in the same way as the default first row.
							btnMenu.list(nsrmcs, new OnSelectedListener(){
								@Override
								public void onSelected(int index, Object item) {
									
									MyApplication.swjgdm=dms[index];
									MyApplication.nsrmc=nsrmcs[index];
									MyApplication.newnsrsbh=nsrsbhs[index];
									MyApplication.djxh=djxhs[index];
									SharedPreferences share3 = getSharedPreferences("ydbs_jbxx", 0);
							         
							         SharedPreferences.Editor editor3 = share3.edit();
							         editor3.putString("nsrmc", MyApplication.nsrmc);
							         editor3.putString("swjgdm", MyApplication.swjgdm);
							         editor3.putString("newnsrsbh", MyApplication.newnsrsbh);
							         editor3.putString("djxh", MyApplication.djxh);
							         editor3.commit();
							         
							         MyApplication.sfz=_sfz.getText().toString();
							         MyApplication.xingm=_xm.getText().toString();
							         
							         MyApplication.nsrsbh=nsrsbhs[index];
							         MyApplication.jsdm=jsdm;
							         
							         SharedPreferences share2 = getSharedPreferences("ydbs_jbxx", 0);
							         
							         SharedPreferences.Editor editor2 = share2.edit();
							         editor2.putString("jxh", MyApplication.jxh);
							         editor2.putString("mm", Util.encodeBase64(MyApplication.mm));
							         editor2.putString("sfz", Util.encodeBase64(MyApplication.sfz));
							         editor2.putString("xm", Util.encodeBase64(MyApplication.xingm));
							         editor2.putString("sjh", MyApplication.sjh);
							         editor2.putString("jsdm", MyApplication.jsdm);
							         editor2.putString("nsrsbh", MyApplication.nsrsbh);
							         editor2.commit();
									
									Intent i=new Intent();
									i.setClass(BdqyActivity.this, MainActivity.class);
									startActivity(i);
									btnMenu.dismiss();
								}
							}, true);
							btnMenu.show();
						}
						
					}else{
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(msg.what==4){
				 mProgress.dismiss();
				String m = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(m);
					if(json.optString("returnCode").equals("00")){
						JSONArray nodes = json.optJSONArray("rows");
						swjgdms=new String[nodes.length()];
						swjgmcs=new String[nodes.length()];
						for(int i=0;i<nodes.length();i++){
							JSONObject node= nodes.getJSONObject(i);
							swjgdms[i]=node.optString("xqbm");
							swjgmcs[i]=node.optString("xqmc");
						}
						
						if(btnMenu==null){
							btnMenu=new UIDialog(BdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选 项");
						btnMenu.list(swjgmcs, new OnSelectedListener(){
							@Override
							public void onSelected(int index, Object item) {
								_swjgdm.setText(swjgmcs[index]);
								swjgdm=swjgdms[index];
								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();
					}else{
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if(msg.what==5){
				try {
					mProgress.dismiss();
					String m = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					
					StringReader sr = new StringReader(m);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					
					ReturnHandler dh  = new ReturnHandler();
					xr.setContentHandler(dh);
					xr.parse(is);
					
					ReturnStateModel returnStateModel = dh.getModel();
					
					// On "00", the reply content becomes grnsrsbh, and every enterprise-binding
					// value is cleared in both memory and preferences, so an earlier enterprise
					// choice is not carried over. sendZrrbd then runs with the new grnsrsbh.
					if(returnStateModel.getReturnCode().equalsIgnoreCase("00")){
						
						MyApplication.xingm=_xm.getText().toString();
						 MyApplication.sfz=_sfz.getText().toString();
				         MyApplication.swjgdmgr=swjgdm;
				         MyApplication.swjgmcgr=_swjgdm.getText().toString();
				         MyApplication.grnsrsbh=returnStateModel.getContent();
				         MyApplication.nsrsbh="";
				         MyApplication.newnsrsbh="";
				         MyApplication.nsrmc="";
				         MyApplication.nsrdzdah="";
				         MyApplication.jsdm="";
				         MyApplication.swjgdm="";
				         
				         SharedPreferences share5 = getSharedPreferences("ydbs_jbxx", 0);
				         
				         SharedPreferences.Editor editor5 = share5.edit();
				         editor5.putString("xm", Util.encodeBase64(_xm.getText().toString()));
				         editor5.putString("sfz",Util.encodeBase64(_sfz.getText().toString()));
				         editor5.putString("swjgdmgr", swjgdm);
				         editor5.putString("swjgmcgr", _swjgdm.getText().toString());
				         editor5.putString("grnsrsbh", returnStateModel.getContent());
				         editor5.putString("nsrsbh", "");
				         editor5.putString("newnsrsbh", "");
				         editor5.putString("nsrmc", "");
				         editor5.putString("nsrdzdah", "");
				         editor5.putString("jsdm", "");
				         editor5.putString("swjgdm", "");
							
							editor5.commit();
					
						sendZrrbd();
						
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(BdqyActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnStateModel.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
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
			
			
			if(msg.what==6){
				try {
					mProgress.dismiss();
					String m = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					
					StringReader sr = new StringReader(m);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					BaseHandler dh  = new BaseHandler();
					xr.setContentHandler(dh);
					xr.parse(is);
					ReturnStateModel returnStateModel = dh.getModel();
					
					// Final step of the individual path. Success opens MainActivity and shows a
					// toast. Any other code shows the server message as a toast.
					if(returnStateModel.getReturnCode().equalsIgnoreCase("00")){
					Intent i=new Intent();
					i.setClass(BdqyActivity.this, MainActivity.class);
					startActivity(i);
					showToast("登记成功！");
					}else{
						showToast(returnStateModel.getReturnMessage());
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
	 * Handles the result of sendMsg. The reply keys are the lowercase "returncode" and
	 * "returnmessage". getString throws JSONException when a key is missing, and that exception is
	 * caught and printed.
	 */
	@Override
	public void success_TaskDelegate(int taskId, Object object) {
		if (taskId == 1) {
			try {
				QueryModel model = (QueryModel) object;
				JSONObject json = new JSONObject(model.getBody());
				// On success, saves the entered ID, name, registration number and jsdm in the same
				// way as the tag 3 branch, then opens MainActivity.
				if ("00".equalsIgnoreCase(json.getString("returncode"))) {
					 MyApplication.sfz=_sfz.getText().toString();
					 MyApplication.xingm=_xm.getText().toString();
			         
			         MyApplication.nsrsbh=_swdjh.getText().toString();
			         MyApplication.jsdm=jsdm;
			         SharedPreferences share2 = getSharedPreferences("ydbs_jbxx", 0);
			         
			         SharedPreferences.Editor editor2 = share2.edit();
			         editor2.putString("jxh", MyApplication.jxh);
			         editor2.putString("mm", Util.encodeBase64(MyApplication.mm));
			         editor2.putString("sfz", Util.encodeBase64(MyApplication.sfz));
			         editor2.putString("xm", Util.encodeBase64(MyApplication.xingm));
			         editor2.putString("sjh", MyApplication.sjh);
			         editor2.putString("jsdm", MyApplication.jsdm);
			         editor2.putString("nsrsbh", MyApplication.nsrsbh);
						
						editor2.commit();
						Intent i=new Intent();
						i.setClass(BdqyActivity.this, MainActivity.class);
						startActivity(i);
					
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(BdqyActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// Shows the server message with a retry question. Choosing OK calls sendMsg
					// again, which starts a new QueryTask with the same field values.
					btnMenu.addTextView(json.getString("returnmessage")
							+ ",是否重试?");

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
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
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
	
    /**
     * Formats the picked date as yyyy-MM-dd with zero padding. For example, month index 2 and day
     * 7 give "-03-07", and month index 10 and day 15 give "-11-15". It then stores a matching
     * Calendar as the tag, so the next open starts from this date.
     */
    private void updateDisplay() {
    	StringBuilder sb=new StringBuilder();
    	sb.append(mYear).append("-");
    	if(mMonth+1>9){
    		sb.append(mMonth+1);
    	}else{
    		sb.append(0).append(mMonth+1);
    	}
    	sb.append("-");
    	if(mDay>9){
    		sb.append(mDay);
    	}else{
    		sb.append(0).append(mDay);
    	}
    	_rq.setText(sb);
    	Calendar c=Calendar.getInstance();
    	// Calendar.set takes the zero-based month, so mMonth is passed as it is, without the +1
    	// used for display.
    	c.set(mYear, mMonth, mDay);
    	_rq.setTag(c);
    }
    
	@Override
	public void onPreExecute_TaskDelegate(int taskId) {
	}

	@Override
	public void appFaild_TaskDelegate(int taskId, Object object) {
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object object) {
	}	
}
