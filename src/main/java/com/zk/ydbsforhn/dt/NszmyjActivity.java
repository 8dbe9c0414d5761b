/*
 * Lets the user choose how a document is collected, at a service hall or by mail, fills the
 * recipient fields from MyApplication and stored preferences, and posts the choice to a server.
 * onCreate builds the views, selects the hall option, and sends the user to WddzActivity first
 * when MyApplication.szqxmc is empty. Tapping the hall field asks the server for a hall list;
 * confirming in mail mode shows an agreement and then posts the mailing details. Both requests go
 * through AsyncLoader, and the replies reach handleMessage through this activity's Handler; one
 * shared UIDialog serves every prompt.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BsfwtHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.BsfwtListModel;
import com.zk.ydbsforhn.model.BsfwtModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.WddzActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NszmyjActivity extends BaseActivity implements Handler.Callback {
	/* 不解析外部实体 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	/**
	 * Parallel arrays rebuilt on each successful hall-list reply: index i holds a hall's display
	 * name in bsfwts and its code in bsfwtdms.
	 */
	String[] bsfwts , bsfwtdms;
	/**
	 * Holds the code of the hall last picked from the list; it stays null until a pick is made.
	 */
	String bsfwtdm;
	/**
	 * Replaced with a new Handler before each request, so the loader is always given the current
	 * one.
	 */
	private Handler handler;
	private ImageView _back;
	private TextView _title;
	private EditText _sjdz;
	private EditText _sjr;
	private EditText _lxdh;
	private EditText _yb;
	private EditText _sjdw;
	/**
	 * Taken from the launching intent and sent as sssq_q and sssq_z; a missing extra stays null,
	 * which StringBuilder writes out as the text null.
	 */
	private String sqq , sqz;
	private boolean doWhich; //true为大厅取件， false为邮寄 
	private RadioButton _dt,_yj;
	private RadioGroup _rg;
	private LinearLayout ll_dt,ll_yj;
	private Button _sure;
	/**
	 * Created lazily on first need and reused by every prompt in the activity, so a new prompt
	 * replaces whatever the dialog last showed.
	 */
	private UIDialog btnMenu;
	private TextView _bsdt;
	private ProgressDisplayer mProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qpfs);
		mProgress = new ProgressDisplayer(this);
		Intent i = getIntent();
		sqq = i.getStringExtra("sqq");
		sqz = i.getStringExtra("sqz");
		initView();
		// This must follow initView, because checking the button fires the group listener, which
		// sets doWhich and toggles ll_dt and ll_yj; those are assigned only at the end of
		// initView.
		_dt.setChecked(true);
		if (TextUtils.isEmpty(MyApplication.szqxmc)){
			if (null == btnMenu)
				btnMenu = new UIDialog(NszmyjActivity.this);
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("请先维护我的地址！");
			btnMenu.addButton("确定", new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(NszmyjActivity.this, WddzActivity.class);
					// Request code 0 is the one onActivityResult checks before it copies
					// MyApplication.yjdz into the address field.
					startActivityForResult(intent, 0);
					btnMenu.dismiss();
				}
			});
			btnMenu.show();
		}
	}
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("取件方式");
		TextView _dtqp = (TextView)findViewById(R.id.rg_tv);
		_dtqp.setText("取件方式");
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The address, recipient and phone fields are checked in that order, and only the
				// first empty one is reported before the click stops.
				if (TextUtils.isEmpty(_sjdz.getText().toString())){
					showToast("收件地址不能为空！");
					 return ;
				}else {
					if (TextUtils.isEmpty(_sjr.getText().toString())) {
						showToast("收件人不能为空！");
						 return ;
					}else {
						if (TextUtils.isEmpty(_lxdh.getText().toString())){
							showToast("联系电话不能为空！");
							 return ;
						}else {
							// In hall mode confirming only shows a toast and opens MainActivity;
							// in mail mode nothing is sent until the user accepts the agreement
							// dialog.
							if (doWhich) {
								showToast("保存成功！");
								Intent intent = new Intent();
								intent.setClass(NszmyjActivity.this, MainActivity.class);
								startActivity(intent);
							}else {
								if (null == btnMenu)
									btnMenu = new UIDialog(NszmyjActivity.this);
								btnMenu.reset();
								btnMenu.setTitle("邮寄协议");
								btnMenu.addTextViewLimitHeight(getString(R.string.yjsm), 3);
								btnMenu.addButton("同意", new OnClickListener() {
									public void onClick(View v) {
										sendMsg();
										btnMenu.dismiss();
									}
								});
								btnMenu.addButton("不同意", new OnClickListener() {
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
								btnMenu.show();		
							}
						}
					}
				}
			}
		});
		_rg = (RadioGroup)findViewById(R.id.qpfs);
		_dt = (RadioButton)findViewById(R.id.swdt);
		_yj = (RadioButton)findViewById(R.id.yjfs);
	 
		// The two radio ids decide the mode; any other id leaves doWhich and both layouts
		// unchanged.
		_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==_dt.getId() ) {
					doWhich = true;
					ll_yj.setVisibility(View.GONE);
					ll_dt.setVisibility(View.VISIBLE);
				}else if (checkedId==_yj.getId() ){
					doWhich = false;
					ll_yj.setVisibility(View.VISIBLE);
					ll_dt.setVisibility(View.GONE);
				}
			}
		});
		
		_sjdz = (EditText)findViewById(R.id.sjdz);
         
		SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",0);
		// The district name is joined directly to the stored yjdz value; when the preference is
		// missing, the field shows just the district name.
		_sjdz.setText(MyApplication.szqxmc+preferences.getString("yjdz", ""));
		_sjr = (EditText)findViewById(R.id.sjr);
		_sjr.setText(MyApplication.xingm);
		_lxdh = (EditText)findViewById(R.id.lxdh);
		_lxdh.setText(MyApplication.sjh);
		_yb = (EditText)findViewById(R.id.yb);
		_sjdw = (EditText)findViewById(R.id.sjdw);
		_sjdw.setText(MyApplication.nsrmc);
		_bsdt = (TextView)findViewById(R.id.bsfwt);
		_bsdt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getBsfwt();
			}
		});
		ll_dt = (LinearLayout)findViewById(R.id.ll_dtqp);
		ll_yj = (LinearLayout)findViewById(R.id.ll_qpfs);
	}
	
	    private void getBsfwt(){
	    	mProgress.progress("请稍等...", true);
	    	StringBuilder strBuf = new StringBuilder();
			strBuf.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
			// Uses nsrsbh when it is set and falls back to grnsrsbh when it is empty; getXml
			// follows the same rule.
			strBuf.append("<wap><wslp><nsrsbh>")
					.append(TextUtils.isEmpty(MyApplication.nsrsbh) ? MyApplication.grnsrsbh
							: MyApplication.nsrsbh).append("</nsrsbh></wslp>")
					.append("</wap>");
			handler = new Handler(this);
			/* 初始化异步 */
			AsyncLoader get_nsrxx = new AsyncLoader(handler);
			// The payload is wrapped by Util.doJiam with a service name, and its reply is handled
			// in the what 2 branch.
			get_nsrxx.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
					"zkxx.tax.android.fplg.getbsfwtdz", strBuf.toString()), "2");
	  }   
	  private void sendMsg() {
		  mProgress.progress("请稍等...", true);
		  handler = new Handler(this);
		 /* 初始化异步 */
		  String msg = getXml() ;
		  AsyncLoader get_yhqr = new AsyncLoader(handler);
		  get_yhqr.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common" , Util.doJiam("zkxx.tax.zjzw.nszm_yj", msg) ,"1");													 
	  }
	  /**
	   * Field text is appended as typed, so the head element carries phone, address, recipient
	   * name and the sqq and sqz period bounds in that order.
	   */
	  private String getXml(){
		  StringBuilder strBuf = new StringBuilder();
		  strBuf.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		  strBuf.append("<wap><head>");
		  strBuf.append("<nsrsbh>").append(TextUtils.isEmpty(MyApplication.nsrsbh) ? MyApplication.grnsrsbh
							: MyApplication.nsrsbh).append("</nsrsbh>")
		  .append("<sjhm>").append(_lxdh.getText().toString()).append("</sjhm>")
		  .append("<dz>").append(_sjdz.getText().toString()).append("</dz>")
		  .append("<mc>").append(_sjr.getText().toString()).append("</mc>")
		  .append("<sssq_q>").append(sqq).append("</sssq_q>")
		  .append("<sssq_z>").append(sqz).append("</sssq_z>");
		  strBuf.append("</head></wap>");
		return strBuf.toString(); 
	  }
	@Override
	public boolean handleMessage(Message msg) {
		// Replies are handled only when arg1 is 1; what 1 is the reply to the mailing submission
		// and what 2 is the hall list.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String yj = msg.obj.toString();
				// The reply is run back through Util.doJiem before it is parsed as XML.
				String s_yj = Util.doJiem(yj);
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(s_yj);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
					ReturnHandler returnHandler = new ReturnHandler();
					reader.setContentHandler(returnHandler);
					reader.parse(is);
					ReturnStateModel model = returnHandler.getModel();
					// Return code 00 means success, and the user goes to MainActivity; any other
					// code shows the server message and offers a retry.
					if (model.getReturnCode().equals("00")) {
						 showToast("保存成功！");
						 Intent intent = new Intent();
						 intent.setClass(NszmyjActivity.this, MainActivity.class);
						 startActivity(intent);						 
					}else {
						if (null == btnMenu)
							btnMenu = new UIDialog(NszmyjActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage()+" 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							public void onClick(View v) {
								// A retry sends the form again as it currently stands, repeating
								// sendMsg with a fresh Handler.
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
			if (msg.what == 2) {
				mProgress.dismiss();
				String s_bsfwtdm = msg.obj.toString();
				s_bsfwtdm = Util.doJiem(s_bsfwtdm);
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(s_bsfwtdm);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
					BsfwtHandler bsfwtHandler = new BsfwtHandler();
					reader.setContentHandler(bsfwtHandler);
					reader.parse(is);
					BsfwtListModel model = bsfwtHandler.getModel();
					// This code is trimmed before the 00 check, unlike the submission reply, so
					// padding around 00 still counts as success.
					if (model.getReturnStateModel().getReturnCode().trim().equals("00")) {
						// For example, a list of three halls gives two arrays of length 3, and
						// choosing index 1 shows bsfwts[1] and stores bsfwtdms[1].
						bsfwts = new String[model.getList().size()];
						bsfwtdms = new String[model.getList().size()];
						for (int i = 0; i < model.getList().size(); i++) {
							bsfwts[i] = model.getList().get(i).getLgdzmc();
							bsfwtdms[i] = model.getList().get(i).getLgdzbh();
						}
						if (null == btnMenu)
							btnMenu = new UIDialog(NszmyjActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("选项");
						btnMenu.list(bsfwts,new OnSelectedListener() {
							
							@Override
							public void onSelected(int index, Object selected) {
								_bsdt.setText(bsfwts[index]);
								bsfwtdm = bsfwtdms[index];
								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			_sjdz.setText(MyApplication.yjdz);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",0);
		// Android calls onActivityResult just before onResume, so this line overwrites the address
		// set there with the district name plus the stored yjdz value.
		_sjdz.setText(MyApplication.szqxmc+preferences.getString("yjdz", ""));
	}
}
