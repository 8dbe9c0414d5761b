/*
 * Address screen that first fills the mailing address and region name from the ydbs_jbxx
 * preferences, then asks the server for registration details. getJbxx sends an XML query passed
 * with "1" and getSzqx a JSON stored-procedure query passed with "2"; both payloads are wrapped by
 * Util.doJiam and posted by AsyncLoader, and handleMessage decodes the replies with Util.doJiem. A
 * successful registration reply fills the two address views and copies the business address into
 * the mailing address only if that is still empty. The region reply becomes an SzqxModel handed to
 * SsxActivity, and the chosen path comes back in onActivityResult.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class WddaActivity extends BaseActivity implements Callback{
	private ImageView _back;
	private TextView _title;
	private TextView _scjydz;
	private TextView _zcdz;
	private EditText _yjdz;
	private Button _right;
	private TextView _szqx;
	
	private Handler handler;
	
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;

	/**
	 * Region list from the last what==2 reply, passed to SsxActivity as a Serializable extra.
	 */
	private SzqxModel model;
	/**
	 * Comma-joined names and codes returned by SsxActivity.
	 */
	private String mcs,dms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdda);
		
		mProgress = new ProgressDisplayer(this);
		
		initView();
		
		// Saved values are applied before the request is sent, so the reply handler can tell
		// whether a mailing address already exists.
		SharedPreferences share = getSharedPreferences("ydbs_jbxx",Context.MODE_PRIVATE);
		_yjdz.setText(share.getString("yjdz", ""));
		if(_szqx!=null){
			_szqx.setText(share.getString("szqxmc", ""));
		}
		getJbxx();
	}

	private void initView() {
		_title=(TextView) findViewById(R.id.title);
		_title.setText("我的地址");
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_scjydz=(TextView) findViewById(R.id.scjydz);
		
		_zcdz=(TextView) findViewById(R.id.zcdz);
		
		_yjdz=(EditText) findViewById(R.id.yjdz);
	}

	/*
	 * 获取基本登记信息
	 */
	private void getJbxx(){
		mProgress.progress("请稍等...", true);
		// XML declared as gb2312, holding only nsrsbh and nsrmc from MyApplication, inserted
		// without escaping.
		String requeString = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>" + "<head>" + "<nsrsbh>" + MyApplication.nsrsbh
				+ "</nsrsbh>" + "<nsrmc>" + MyApplication.nsrmc + "</nsrmc>"
				+ "</head>" + "</wap>";
		// A fresh Handler bound to this activity's callback is made for each request; since it is
		// created here on the UI thread, replies are handled on that thread.
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.20:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.query.wdwdjxx", requeString),
						"1");
	}
	
	/*
	 * 获取行政区划数据
	 */
	private void getSzqx(){
		mProgress.progress("请稍等...", true);
		JSONObject object = new JSONObject();
		JSONObject query = new JSONObject();
		try {
			// Asks the stored procedure HX_GET_JCXX for 20 rows of page 1; every value is sent as
			// a string, not a number.
			query.put("ywlx", "MOBILE.QYSDSYJHD.YWLX");
			query.put("nsrsbh", "");
			query.put("procName", "HX_GET_JCXX");
			query.put("dbname", "wlfp");
			query.put("rowCount","20");
			query.put("type", "proc");
			query.put("pageIndex", "1");
			// Eight positional procedure parameters; only the second is set, to DM_GY_XZQH, and
			// the rest are empty.
			JSONArray params = new JSONArray();
			params.put("");
			params.put("DM_GY_XZQH");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			params.put("");
			query.put("params", params);

			object.put("content", query);
		} catch (JSONException e) {
			// On a JSON error the partly built object is still sent.
			e.printStackTrace();
		}
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.20:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", object.toString()),
						"2");
	}
	
	/*
	 * 消息处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 1 are handled; what 1 is the XML reply read by DwdjxxHandler,
		// and what 2 is the JSON region list.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String reString = msg.obj.toString();
				reString = Util.doJiem(reString);
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();

					SAXParser parser = factory.newSAXParser();

					StringReader read = new StringReader(reString);

					InputSource source = new InputSource(read);

					XMLReader reader = parser.getXMLReader();

					DwdjxxHandler handler = new DwdjxxHandler();

					reader.setContentHandler(handler);

					reader.parse(source);

					DwdjxxModel model = handler.getModel();
					// A null return state or code throws here and ends in the connection-failure
					// toast.
					if (model.getReturnStateModel().getReturnCode().equals("00")) {
						_scjydz.setText(model.getScjydz());
						_zcdz.setText(model.getZcdz());
						// The business address goes into the editable mailing field only when that
						// field is empty, so a saved or typed address is kept.
						if(TextUtils.isEmpty(_yjdz.getText().toString())){
							_yjdz.setText(model.getScjydz());
						}
					}else{
						// Any code other than 00 shows a fixed prompt to bind a company first, not
						// the server's message.
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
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
			if(msg.what==2){
				mProgress.dismiss();
				String reString = msg.obj.toString();
				reString = Util.doJiem(reString);
				try {
					JSONObject object = new JSONObject(reString);
					model = new SzqxModel();
					ReturnStateModel state = new ReturnStateModel();
					// returnCode and returnMessage are stored but not checked, so the list is
					// built and SsxActivity opened whatever the code is.
					state.setReturnCode(object.optString("returnCode"));
					state.setReturnMessage(object.optString("returnMessage"));
					model.setReturnStateModel(state);
					// Each row yields one QxdmModel; sjdm links a child to its parent dm, which
					// SsxActivity uses to build its levels.
					JSONArray arr = object.optJSONArray("rows");
					for(int i=0;i<arr.length();i++){
						QxdmModel qxdmModel = new QxdmModel();
						JSONObject obj = arr.getJSONObject(i);
						qxdmModel.setDm(obj.optString("dm"));
						qxdmModel.setMc(obj.optString("mc"));
						qxdmModel.setSjdm(obj.optString("sjdm"));
						model.getList().add(qxdmModel);
					}
					Intent intent = new Intent();
					intent.setClass(this, SsxActivity.class);
					intent.putExtra("model", model);
					startActivityForResult(intent,0);
				} catch (JSONException e) {
					// A JSON error is only logged; the progress display is already dismissed and
					// no list screen opens.
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the SsxActivity launch above; cancelled selections are ignored.
		if(requestCode==0 && resultCode==RESULT_OK){
			Bundle bundle = data.getExtras();
			mcs = bundle.getString("mc");
			dms = bundle.getString("dm");
			// Names are shown joined with the commas removed, so mc "A,B,C" becomes "ABC", while
			// the codes stay comma-joined in dms.
			_szqx.setText(mcs.replace(",", ""));
		}
	}
}
