/*
 * A verification screen with two rows: one opens a scan screen and waits for its result, the other
 * checks that GPS is on and then calls sendDtmm. Server replies come in through handleMessage as
 * messages with arg1 == 1, where what selects the kind of reply. A what == 1 reply is decoded XML
 * read into a ReturnStateModel, and a what == 2 reply is plain JSON. One UIDialog, btnMenu, is
 * created on first use and reset for every prompt. The scan result comes back in onActivityResult
 * under ACTIVITY_ENCODE and is passed to sendSmdl only after the user confirms.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;
import com.zxing.activity.CaptureActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 身份验证
 *
 */
public class SfyzActivity extends BaseActivity implements OnClickListener,
		Callback {
	private ImageView _back;
	private TextView _title;
	private RelativeLayout _yzm, _sys;
	/**
	 * Both reply branches of handleMessage dismiss this progress display before they read the
	 * reply.
	 */
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sfyz);
		mProgress = new ProgressDisplayer(this);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("登录验证");

		_sys = (RelativeLayout) findViewById(R.id.sys);
		_sys.setOnClickListener(this);

		_yzm = (RelativeLayout) findViewById(R.id.yzm);
		_yzm.setOnClickListener(this);

		// These two views are declared lower in the class; handleMessage writes the server content
		// and a prompt into them on a successful what == 1 reply.
		_text = (TextView) findViewById(R.id.text);
		_dtmm = (TextView) findViewById(R.id.dtmm);
	}

	private void sendDtmm() {

	}

	/**
	 * jwd[1] is written as jingd and jwd[0] as weid. Each is right-padded with zeros to 10
	 * characters and then cut to 10. For example, 113.5 becomes "113.5" (length 5), the format
	 * "%1$05d" of 0 adds "00000", and the result is "113.500000". A longer text such as
	 * "34.7512345678" is not padded and is cut to "34.7512345".
	 */
	private String getDtmmXml(double[] jwd) {
		String jd = "" + jwd[1];
		if (jd.length() < 10) {
			jd += String.format("%1$0" + (10 - jd.length()) + "d", 0);
		}
		String wd = "" + jwd[0];
		if (wd.length() < 10) {
			wd += String.format("%1$0" + (10 - wd.length()) + "d", 0);
		}
		// The XML is declared as gb2312. It carries nsrsbh and sjh from the static MyApplication
		// fields, the two 10-character coordinates, a fixed cjfs of android and an empty zs
		// element.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head>" + "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<sjhm>" + MyApplication.sjh + "</sjhm>" + "<jingd>"
				+ jd.substring(0, 10) + "</jingd>" + "<weid>"
				+ wd.substring(0, 10) + "</weid>" + "<cjfs>" + "android"
				+ "</cjfs>" + "<zs></zs>" + "</head>" + "</wap>";
		return xml;
	}

	private Handler handler;
	private TextView _text, _dtmm;
	/**
	 * One dialog is shared by every prompt in this activity; reset() clears the earlier title,
	 * text and buttons before each reuse.
	 */
	private UIDialog btnMenu;

	private void sendSmdl(String result) {

	}

	/**
	 * The result is a JSON object string, not XML. If a put throws, the stack trace is printed and
	 * the partly filled object is still returned.
	 */
	private String getSmdlXml(double[] jwd, String uuid) {
		JSONObject object = new JSONObject();
		try {
			object.put("UUIDXH", uuid);
			object.put("USER_ID", MyApplication.sjh);
			object.put("DJXH", MyApplication.djxh);

			object.put("APP_ID", "");
			object.put("APP_TYPE", "android");
			object.put("SJHM", MyApplication.sjh);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			SfyzActivity.this.finish();
			break;
		case R.id.sys:
			Intent intent1 = new Intent();
			intent1.putExtra("result", "2");
			intent1.setClass(SfyzActivity.this, CaptureActivity.class);
			// The request code ACTIVITY_ENCODE is what onActivityResult matches to pick up the
			// scanned text. The extra "result" = "2" is handed to CaptureActivity.
			SfyzActivity.this.startActivityForResult(intent1,
					ACTIVITY_ENCODE);
			break;
		case R.id.yzm:
			// The verification-code row never sends directly; it first goes through the GPS check.
			initGPS();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with any other arg1 are ignored. Returning false at the end lets the Handler's
		// own handleMessage run as well, as the Handler.Callback contract allows.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				// The what == 1 reply is decoded with Util.doJiem before it is parsed as XML.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					// 生成SAXParserFactory实例factory
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// 从factory中获取SAXParser实例
					SAXParser saxParser = spf.newSAXParser();
					// Parser的parser方法需要参数为InputSource
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					// 从SAXParser中实例化xr对象[重点哦]
					XMLReader xr = saxParser.getXMLReader();
					// 不解析外部实体
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// 生成一个handler对象
					ReturnHandler handler = new ReturnHandler();
					// 为xr注册一个handler
					xr.setContentHandler(handler);
					// parse方法参数为输入源
					xr.parse(source);
					// 取得解析过的modle
					ReturnStateModel model = handler.getModel();
					// Only the code "00" counts as success. A missing return code makes equals
					// throw, and the catch below turns that into the connection toast.
					if (model.getReturnCode().equals("00")) {
						_dtmm.setText(model.getContent());
						_text.setText("请输入密码进行登录！");
					} else {
						// On a failure code, the server's own return message is shown in a dialog
						// that has a single dismiss button.
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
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
			// The what == 2 reply is used as raw JSON without Util.doJiem, and its success code is
			// "000000".
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("resultCode").equals("000000")) {
						showToast("登录成功！");
					} else {
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.optString("resultMsg"));
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}

			}
		}
		return false;
	}

	/**
	 * Only the GPS provider is checked. Network location being on does not count.
	 */
	private void initGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("请打开GPS！");
			btnMenu.addButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// onActivityResult has no case for request code 0, so coming back from the
					// settings screen does nothing and the user has to tap the row again.
					startActivityForResult(i, 0);
					btnMenu.dismiss();
				}
			});
			btnMenu.addCancelButton();
			btnMenu.show();
		} else {
			sendDtmm();
		}
	}

	public static final int ACTIVITY_ENCODE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_ENCODE:
			// If the scan screen returns no data, no dialog is shown.
			if (data != null) {
				// The value is final so that the confirm button's listener can capture it.
				final String scanResult = data.getExtras().getString("result");
				if (btnMenu == null)
					btnMenu = new UIDialog(this);
				btnMenu.reset();
				btnMenu.setTitle("提示");
				btnMenu.addTextView("是否确定在电脑端登录？");
				btnMenu.addButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// sendSmdl runs only when the user presses the confirm button. The cancel
						// button just closes the dialog.
						sendSmdl(scanResult);
						btnMenu.dismiss();
					}
				});
				btnMenu.addCancelButton();
				btnMenu.show();
			}
			break;
		}
	}

}
