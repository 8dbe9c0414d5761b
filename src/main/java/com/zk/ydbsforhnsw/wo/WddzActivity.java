/*
 * Shows and edits the user's address settings. On start it fills the mailing address and district
 * from the "ydbs_jbxx" preferences, then sends a registration query whose XML reply fills the
 * production and registered addresses. Tapping the district fetches a district list as JSON once,
 * caches it in model, and opens SsxActivity. The chosen name and code come back through
 * onActivityResult. Save writes the mailing address, district name and district code to the
 * preferences and to MyApplication's static fields, then closes the screen.
 */
package com.zk.ydbsforhnsw.wo;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.DwdjxxHandler;
import com.zk.ydbsforhnsw.model.DwdjxxModel;
import com.zk.ydbsforhnsw.model.QxdmModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.SzqxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Because the class is the Handler.Callback, every AsyncLoader reply is handled in handleMessage
 * on the thread that created the Handler.
 */
public class WddzActivity extends BaseActivity implements Handler.Callback {

	private TextView _title;
	private ImageView _back;
	private Button _right;// 保存
	private TextView _scjydz;// 生产经营地址
	private TextView _zcdz;// 注册地址
	private EditText _yjdz;// 邮寄地址
	private TextView _szqx;// 所在区县

	private Handler handler;
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;

	/**
	 * mcs and dms hold the name and code last returned by the picker; they are only set in
	 * onActivityResult.
	 */
	private String mcs;
	private String dms;

	/**
	 * Caches the district list so later taps open the picker without a network call; it is null
	 * until the first successful reply.
	 */
	private SzqxModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wddz);
		mProgress = new ProgressDisplayer(this);

		initView();
		// Mode 0 is MODE_PRIVATE. The saved address must be shown before getJbxx runs, because the
		// reply only fills the mailing address when that field is still empty.
		SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
		_yjdz.setText(sp.getString("yjdz", ""));
		_szqx.setText(sp.getString("szqxmc", ""));
		getJbxx();
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的地址");

		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WddzActivity.this.finish();
			}
		});

		_right = (Button) findViewById(R.id.right);
		_right.setText("保存");
		_right.setTextColor(0xffffffff);
		_right.setVisibility(View.VISIBLE);
		_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same file and keys that onCreate reads, so the next visit shows these
				// values.
				SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
				Editor editor = sp.edit();
				editor.putString("yjdz", _yjdz.getText().toString());
				editor.putString("szqxmc", _szqx.getText().toString());
				editor.putString("szqxdm", dms);
				MyApplication.yjdz = _yjdz.getText().toString();
				MyApplication.szqxdm = dms;
				MyApplication.szqxmc = _szqx.getText().toString();
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				editor.commit();
				showToast("保存成功！");
				WddzActivity.this.finish();
			}
		});

		_scjydz = (TextView) findViewById(R.id.scjydz);
		_zcdz = (TextView) findViewById(R.id.zcdz);
		_yjdz = (EditText) findViewById(R.id.yjdz);
		_szqx = (TextView) findViewById(R.id.szqx);

		_szqx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a null or empty cache it only starts the fetch; the what == 2 branch of
				// handleMessage opens the picker once the list arrives.
				if (model == null || model.getList().size() == 0) {
					getSzqx();
				} else {
					Intent intent = new Intent();
					intent.setClass(WddzActivity.this, SsxActivity.class);
					intent.putExtra("model", model);
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	// 获取单位登记信息
	private void getJbxx() {
		mProgress.progress("请稍等...", true);

		// The request carries the taxpayer fields nsrsbh and nsrmc, taken as they stand from
		// MyApplication.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh
				+ "</nsrsbh><nsrmc>"
				+ MyApplication.nsrmc + "</nsrmc></head></wap>";
		// A new Handler is made for each request, and each one is bound to this activity's
		// handleMessage.
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.query.wdwdjxx", xml), "1" });
	}

	// 获取所在区县列表
	private void getSzqx() {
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
			// The eight positional parameters are sent with only the second one set.
			JSONArray array = new JSONArray();
			array.put("");
			array.put("DM_GY_XZQH");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			content.put("params", array);
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", json.toString()), "2" });
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies with arg1 == 1 are handled; what then selects the registration branch (1)
		// or the district branch (2).
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// 单位登记信息查询
				mProgress.dismiss();
				// The reply payload passes through Util.doJiem before it is parsed as XML.
				String xml = Util.doJiem(msg.obj.toString());

				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// 禁止解析外部实体；解析器不支持时忽略
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					// 将ContentHandler指向我们自定义的Handler类

					DwdjxxHandler handler = new DwdjxxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					final DwdjxxModel returnModel = handler.getModel();
					// A returnCode of "00" fills the fields; any other code shows the binding
					// prompt instead.
					if (returnModel.getReturnStateModel().getReturnCode()
							.equals("00")) {
						_scjydz.setText(returnModel.getScjydz());
						_zcdz.setText(returnModel.getZcdz());
						// A saved or typed mailing address takes priority; the production address
						// is only a default.
						if (TextUtils.isEmpty(_yjdz.getText().toString())) {
							_yjdz.setText(returnModel.getScjydz());
						}

					}

					else {
						// One dialog is reused across replies, and reset clears what it showed
						// before.
						if (this.btnMenu == null)
							this.btnMenu = new UIDialog(this);
						this.btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("请先进行企业绑定！");
						btnMenu.addButton("确定",
								new android.view.View.OnClickListener() {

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
				String xml = Util.doJiem(msg.obj.toString());

				try {
					JSONObject json = new JSONObject(xml);
					// The cache is replaced before parsing. If "rows" is missing, getJSONArray
					// throws and leaves model with an empty list. The next tap then sees size() ==
					// 0 and fetches again.
					model = new SzqxModel();
					ReturnStateModel returnStateModel = new ReturnStateModel();
					returnStateModel.setReturnCode(json
							.optString("returnCode"));
					returnStateModel.setReturnMessage(json
							.optString("returnMessage"));
					model.setReturnStateModel(returnStateModel);
					JSONArray array = json.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						QxdmModel qxdm = new QxdmModel();
						JSONObject obj = array.getJSONObject(i);
						qxdm.setDm(obj.optString("dm"));
						qxdm.setMc(obj.optString("mc"));
						qxdm.setSjdm(obj.optString("sjdm"));
						model.getList().add(qxdm);
					}
					Intent intent = new Intent();
					intent.setClass(this, SsxActivity.class);
					intent.putExtra("model", model);
					startActivityForResult(intent, 0);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both picker launches use request code 0.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				mcs = bundle.getString("mc");
				dms = bundle.getString("dm");
				// Commas are stripped for display only, so "A,B" shows as "AB", while dms keeps
				// the code exactly as returned.
				_szqx.setText(mcs.replace(",", ""));

			}
			break;
		default:
			break;
		}
	}
}
