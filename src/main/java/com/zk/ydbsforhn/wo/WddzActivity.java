/*
 * Shows the user's addresses and lets them edit the mailing address and pick a district, all kept
 * in the "ydbs_jbxx" preferences. On create, the editable fields are filled from preferences
 * before the registration info is requested. Both server requests post their replies to this
 * activity's Handler, and handleMessage branches on msg.what: 1 for the registration XML and 2 for
 * the district JSON. The district list is fetched on the first tap, cached in model and handed to
 * SsxActivity, whose result sets the district name and code. Save writes the fields to preferences
 * and MyApplication, then closes.
 */
package com.zk.ydbsforhn.wo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.DwdjxxHandler;
import com.zk.ydbsforhn.model.DwdjxxModel;
import com.zk.ydbsforhn.model.QxdmModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.SzqxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WddzActivity extends BaseActivity implements Callback {

	private TextView _title;
	private ImageView _back;
	private Button _right;
	
	private TextView _scjydz;
	private TextView _zcdz;
	private EditText _yjdz;
	private TextView _szqx;
	
	private ProgressDisplayer mProgress;
	private Handler handler;
	
	/**
	 * Last district name returned by SsxActivity, possibly containing commas.
	 */
	private String mcs;
	
	/**
	 * District code: loaded from preferences, replaced by the picker result and written back on
	 * save.
	 */
	private String dms;
	
	/**
	 * Cached district list; null until the first district reply arrives, after which taps skip the
	 * network.
	 */
	private SzqxModel model;
	
	/**
	 * Prompt dialog, created once and reset before each reuse.
	 */
	private UIDialog btnMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wddz);
		
		mProgress = new ProgressDisplayer(this);
		initView();
		// Mode 0 is private. Preferences are read before getJbxx so the server reply can tell
		// whether a mailing address is already saved.
		SharedPreferences pref = getSharedPreferences("ydbs_jbxx", 0);
		_yjdz.setText(pref.getString("yjdz", ""));
		_szqx.setText(pref.getString("szqxmc", ""));
		dms = pref.getString("szqxdm", "");
		getJbxx();
	}
	
	private void initView(){
		_title = (TextView)findViewById(R.id.title);
		_title.setText("我的地址");
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_right = (Button)findViewById(R.id.right);
		_right.setText("保存");
		_right.setTextColor(Color.WHITE);
		_right.setVisibility(View.VISIBLE);
		_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("ydbs_jbxx", 0).edit();
				editor.putString("yjdz", _yjdz.getText().toString());
				editor.putString("szqxmc", _szqx.getText().toString());
				editor.putString("szqxdm", dms);
				// The MyApplication statics are set to the same values that go into preferences,
				// so both stay in step.
				MyApplication.yjdz = _yjdz.getText().toString();
				MyApplication.szqxdm = dms;
				MyApplication.szqxmc = _szqx.getText().toString();
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				editor.commit();
				showToast("保存成功！");
				finish();
			}
		});
		
		_scjydz = (TextView)findViewById(R.id.scjydz);
		_zcdz = (TextView)findViewById(R.id.zcdz);
		_yjdz = (EditText)findViewById(R.id.yjdz);
		_szqx = (TextView)findViewById(R.id.szqx);
		_szqx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no usable list, the district reply itself opens the picker (see
				// handleMessage), so one tap is still enough.
				if (model == null || model.getList().size() == 0) {
					getSzqx();
				}
				else {
					Intent intent = new Intent();
					intent.setClass(WddzActivity.this, SsxActivity.class);
					intent.putExtra("model", model);
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	private void getJbxx(){
		mProgress.progress("请稍等...", true);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		// The head carries the taxpayer id and name held in MyApplication.
		sb.append("<wap><head><nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
		sb.append("<nsrmc>").append(MyApplication.nsrmc).append("</nsrmc></head></wap>");
		handler = new Handler(this);
		// The XML body goes through Util.doJiam with the service name; the reply is read back with
		// Util.doJiem.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.query.wdwdjxx",sb.toString()),"1");
	}
	
	private void getSzqx(){
		mProgress.progress("请稍等...", true);
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			
			content.put("ywlx", "MOBILE.QYSDSYJHD.YWLX");
			content.put("nsrsbh", "");
			content.put("procName", "HX_GET_JCXX");
			content.put("dbname", "wlfp");
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			// Eight positional parameters; only the second is set.
			JSONArray param = new JSONArray();
			param.put("");
			param.put("DM_GY_XZQH");
			param.put("");
			param.put("");
			param.put("");
			param.put("");
			param.put("");
			param.put("");
			content.put("params", param);
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("jxt.client",json.toString()),"2");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages whose arg1 is not 1 are ignored, and the progress dialog stays up for them.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// Dismissed before parsing so the spinner closes even when parsing throws.
				mProgress.dismiss();
				String ret = Util.doJiem(msg.obj.toString());
				try {
					SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
					StringReader sr = new StringReader(ret);
					InputSource is = new InputSource(sr);
					XMLReader xmlReader = saxParser.getXMLReader();  
			        DwdjxxHandler orderHandler = new DwdjxxHandler();  
			        xmlReader.setContentHandler(orderHandler);  
			        xmlReader.parse(is);
			        DwdjxxModel model = orderHandler.getModel();
			        // "00" counts as success; any other code shows the binding prompt. A missing
			        // return state throws and ends in the failure toast below.
			        if (model.getReturnStateModel().getReturnCode().equals("00")) {
			        	_scjydz.setText(model.getScjydz());
						_zcdz.setText(model.getZcdz());
						// A mailing address already loaded from preferences wins; the business
						// address only fills an empty field.
						if (TextUtils.isEmpty(_yjdz.getText().toString())) {
							_yjdz.setText(model.getScjydz());
						}
					}
			        else {
			        	if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						// reset clears earlier title, text and buttons so repeated errors don't
						// stack content.
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("请先进行企业绑定！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String ret = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(ret);
					// model is replaced before the rows are read; if "rows" is absent the list
					// stays empty, so the next tap fetches again.
					model = new SzqxModel();
					ReturnStateModel rsm = new ReturnStateModel();
					rsm.setReturnCode(json.optString("returnCode"));
					rsm.setReturnMessage(json.optString("returnMessage"));
					model.setReturnStateModel(rsm);
					JSONArray rows = json.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						QxdmModel qm = new QxdmModel();
						JSONObject row = rows.getJSONObject(i);
						qm.setDm(row.optString("dm"));
						qm.setMc(row.optString("mc"));
						qm.setSjdm(row.optString("sjdm"));
						model.getList().add(qm);
					}
					// Opens the picker straight after a successful load, with the same request
					// code as the cached path.
					Intent intent = new Intent();
					intent.setClass(WddzActivity.this, SsxActivity.class);
					intent.putExtra("model", model);
					startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false leaves the message to the Handler's own handling as well.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is used by both picker launches.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK the result Intent is expected to carry "mc" and "dm".
				Bundle extra = data.getExtras();
				mcs = extra.getString("mc");
				dms = extra.getString("dm");
				// Commas are removed only from the display: a name "A,B,C" shows as "ABC", while
				// dms keeps the code as returned.
				_szqx.setText(mcs.replace(",", ""));
			}
		}
	}
}
