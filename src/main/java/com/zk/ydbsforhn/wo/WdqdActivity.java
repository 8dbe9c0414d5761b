/*
 * Builds a menu screen whose back arrow finishes the activity, whose wfwzcx row opens
 * WfwzcxActivity directly, and whose other rows start server requests. Each send method shows a
 * progress indicator and makes a fresh Handler bound to this activity. It then builds a small
 * gb2312 XML body from MyApplication statics or the clock, runs it with a service name through
 * Util.doJiam, and hands the result and a numeric tag to AsyncLoader. Replies come back to
 * handleMessage, which decodes msg.obj with Util.doJiem, SAX-parses it with a handler chosen by
 * msg.what, and then opens another screen or shows a UIDialog or toast. doWhich carries the tapped
 * row from onClick to the what==1 reply.
 */
package com.zk.ydbsforhn.wo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.dt.TsywtxActivity;
import com.zk.ydbsforhn.dt.WzzmActivity;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.handler.QylxHandler;
import com.zk.ydbsforhn.handler.XydjpdHandler;
import com.zk.ydbsforhn.model.QylxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.XydjpdModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WdqdActivity extends BaseActivity implements OnClickListener, Callback {
	private ImageView _back;
	private TextView _title;
	/**
	 * Menu rows; initView registers each with this activity as its click listener.
	 */
	private RelativeLayout _jscx,_ajnsr,_decx,_wfwzcx,_tsywtx;
	/**
	 * Replaced on every send, so each AsyncLoader gets a new Handler that calls back into
	 * handleMessage.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	/**
	 * Created lazily on first use and then reused; every use calls reset before setting a new
	 * title, text and buttons.
	 */
	private UIDialog btnMenu;
	/**
	 * Holds "jscx" or "tsywcx", set in onClick just before sendBdjy; the what==1 branch sends
	 * "jscx" to WzzmActivity and any other value to TsywtxActivity.
	 */
	private String doWhich;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdqd);
		// Created before initView wires the listeners, because every send method calls
		// mProgress.progress.
		mProgress = new ProgressDisplayer(this);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的清单");
		_jscx = (RelativeLayout) findViewById(R.id.jscx);
		_jscx.setOnClickListener(this);
		_ajnsr = (RelativeLayout) findViewById(R.id.ajnsr);
		_ajnsr.setOnClickListener(this);
		_decx = (RelativeLayout) findViewById(R.id.decx);
		_decx.setOnClickListener(this);
		_wfwzcx = (RelativeLayout) findViewById(R.id.wfwzcx);
		_wfwzcx.setOnClickListener(this);
		_tsywtx = (RelativeLayout) findViewById(R.id.tsywtx);
		_tsywtx.setOnClickListener(this);
	}
	
	/**
	 * Sends service "zkxx.tax.ydbs.get.qylx" with tag "4"; the what==4 branch reads nsrlx and xssr
	 * from the reply.
	 */
	private void sendDecx(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String qylxXML = getDecxXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.qylx", qylxXML), "4");
	}
	
	/**
	 * Concatenation turns a null MyApplication.nsrsbh into the text "null" rather than throwing.
	 */
	private String getDecxXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh + "</nsrsbh></head></wap>";
	}
	
	/**
	 * First request for both the jscx and tsywtx rows, with tag "1"; a reply code other than "00"
	 * makes handleMessage follow up with sendQyjcbd.
	 */
	private void sendBdjy(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String qybdXML = getQybdXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.check", qybdXML), "1");
	}
	
	/**
	 * Shared by sendBdjy and sendQyjcbd, so both requests carry the same body; yhm is always sent
	 * empty.
	 */
	private String getQybdXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh
				+ "</nsrsbh><rysf>"
				+ MyApplication.jsdm
				+ "</rysf><yhm></yhm><xingm>"
				+ MyApplication.xingm

				+ "</xingm><sjhm>"
				+ MyApplication.sjh
				+ "</sjhm><sfzhm>"
				+ MyApplication.sfz + "</sfzhm></head></wap>";
	}
	
	/**
	 * Called only from the what==1 branch after a non-"00" check result, with tag "2".
	 */
	private void sendQyjcbd(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String qybdXML = getQybdXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qyjcbd", qybdXML), "2");
	}
	
	/**
	 * Sends "zkxx.tax.ydbs.xypj" with tag "3"; its body depends only on the clock, not on
	 * MyApplication.
	 */
	private void sendXydj(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xydjXML = getXydjXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.xypj", xydjXML), "3");
	}
	
	private String getXydjXml() {

		// Only the year matters: the pattern puts a four-digit year before the first "-", so
		// split("-")[0] gives it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sDate = formatter.format(new Date());

		// evaluation year is the previous calendar year
		String pjnd = String.valueOf(Integer.parseInt(sDate.split("-")[0]) - 1);

		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><pjnd>"
				+ pjnd + "</pjnd></head></wap>";

	}
	
	@Override
	public void onClick(View v) {
		// The ajnsr and decx rows leave doWhich alone, because the what==3 and what==4 branches
		// never read it.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.jscx:
			doWhich = "jscx";
			sendBdjy();
			break;
		case R.id.ajnsr:
			sendXydj();
			break;
		case R.id.decx:
			sendDecx();
			break;
		case R.id.wfwzcx:
			{
			// This row needs no server call and opens its screen at once.
			Intent intent = new Intent();
			intent.setClass(WdqdActivity.this, WfwzcxActivity.class);
			startActivity(intent);
			}
		break;
		case R.id.tsywtx:
		{
			doWhich = "tsywcx";
			sendBdjy();
		}
		break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with any other arg1 are ignored. The what values match the tags the send
		// methods pass: 1 check, 2 qyjcbd, 3 xypj, 4 qylx.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					// Dismissed before decoding so the indicator goes away even when parsing
					// throws into the catch below.
					mProgress.dismiss();

					String xml = Util.doJiem(msg.obj.toString());
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					reader.setContentHandler(handler);
					reader.parse(is);

					// BaseHandler yields only the return state, which is enough to decide between
					// opening a screen and the follow-up request.
					ReturnStateModel model = handler.getModel();
					String retCode = model.getReturnCode();
					// "00" counts as success; the comparison ignores case.
					if (retCode.equalsIgnoreCase("00")) {
						if (doWhich.equals("jscx")) {
							Intent it = new Intent();
							it.putExtra("isKj", false);
							it.setClass(WdqdActivity.this, WzzmActivity.class);
							startActivity(it);
						} else {
							Intent it = new Intent();
							it.setClass(WdqdActivity.this, TsywtxActivity.class);
							startActivity(it);
						}
					}
					else{
						// The second request reuses the same body, and its reply is handled in the
						// what==2 branch.
						sendQyjcbd();
					}

				} catch (Exception e) {
					e.printStackTrace();
					super.showToast("连接服务器失败！");
				}
			}

			if (msg.what == 2) {
				try {
					mProgress.dismiss();

					String xml = Util.doJiem(msg.obj.toString());
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					reader.setContentHandler(handler);
					reader.parse(is);

					ReturnStateModel model = handler.getModel();
					String retCode = model.getReturnCode();
					if (retCode.equalsIgnoreCase("00")) {
						final String jsmc;
						if (MyApplication.jsdm.equals("01"))
							jsmc = Constant.jss[0];
						else if (MyApplication.jsdm.equals("02"))
							jsmc = Constant.jss[1];
						else if (MyApplication.jsdm.equals("03"))
							jsmc = Constant.jss[2];
						else if (MyApplication.jsdm.equals("04"))
							jsmc = Constant.jss[3];
						else
							jsmc = "";

						// The static fields and the "ydbs_jbxx" preference keys are both cleared,
						// so the bound identity is gone from memory and from storage alike.
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						
						SharedPreferences mySharedPreferences = getSharedPreferences("ydbs_jbxx", Activity.MODE_PRIVATE); 
						
						SharedPreferences.Editor editor = mySharedPreferences.edit(); 
						editor.putString("nsrsbh", ""); 
						editor.putString("newnsrsbh", "");
						editor.putString("nsrmc", "");
						editor.putString("nsrdzdah", "");
						editor.putString("jsdm", "");
						editor.putString("swjgdm", "");
						// commit writes synchronously and returns a success flag, which is not
						// checked here.
						editor.commit();

						if (btnMenu == null)
							btnMenu = new UIDialog(this);

						btnMenu.reset();
						btnMenu.setTitle("提示");
						// The message uses jsmc as it was computed before jsdm was cleared.
						btnMenu.addTextView("你不是本公司" + jsmc + "已解除绑定！");
						btnMenu.addButton("确定", new OnClickListener() {
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {
						if (btnMenu == null)
							btnMenu = new UIDialog(this);

						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						// Only this dialog gets a cancel button next to the confirm button.
						btnMenu.addCancelButton();
						btnMenu.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					super.showToast("连接服务器失败！");
				}
			}

			// The model goes to XydjActivity as an intent extra; putExtra needs it to be
			// Serializable or Parcelable.
			if (msg.what == 3) {
				try {
					mProgress.dismiss();

					String xml = Util.doJiem(msg.obj.toString());
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					XydjpdHandler handler = new XydjpdHandler();
					reader.setContentHandler(handler);
					reader.parse(is);

					XydjpdModel model = handler.getModel();
					String retCode = model.getReturnStateModel().getReturnCode();
					// Unlike the other branches, this one compares "00" with exact case.
					if (retCode.equals("00")) {
						Intent it = new Intent();
						it.putExtra("model", model);
						it.setClass(this, XydjActivity.class);
						startActivity(it);
					} else {
						super.showToast(model.getReturnStateModel().getReturnMessage());
					}

				} catch (Exception e) {
					e.printStackTrace();
					super.showToast("连接服务器失败！");
				}
			}
			
			if (msg.what == 4) {
				try {
					mProgress.dismiss();

					String xml = Util.doJiem(msg.obj.toString());
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					QylxHandler handler = new QylxHandler();
					reader.setContentHandler(handler);
					reader.parse(is);

					QylxModel model = handler.getModel();
					String retCode = model.getReturnStateModel().getReturnCode();
					if (retCode.equalsIgnoreCase("00")) {
						// Only nsrlx "13" shows the quota taken from xssr; any other type gets a
						// fixed message saying there is no quota data.
						if(model.getNsrlx().equals("13"))
						{
							if (btnMenu == null)
								btnMenu = new UIDialog(this);

							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您当前的定额为" + model.getXssr());
							btnMenu.addButton("确定", new OnClickListener() {
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
						else{
							if (btnMenu == null)
								btnMenu = new UIDialog(this);
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您不是双定户用户,无定额数据！");
							btnMenu.addButton("确定", new OnClickListener() {
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					} else {
						if (btnMenu == null)
							btnMenu = new UIDialog(this);

						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel().getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					super.showToast("连接服务器失败！");
				}
			}
			
			// On success this always opens WzzmActivity with isKj false, the same as the jscx
			// path, whatever doWhich holds; on failure it shows the server message.
			if (msg.what == 5) {
				try {
					mProgress.dismiss();

					String xml = Util.doJiem(msg.obj.toString());
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					reader.setContentHandler(handler);
					reader.parse(is);

					ReturnStateModel model = handler.getModel();
					String retCode = model.getReturnCode();
					if (retCode.equalsIgnoreCase("00")) {
						{
							Intent it = new Intent();
							it.putExtra("isKj", false);
							it.setClass(WdqdActivity.this, WzzmActivity.class);
							startActivity(it);
						}
					} else {
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					super.showToast("连接服务器失败！");
				}
			}

			// The decoded reply is shown as a toast without parsing; this branch and the next have
			// no try/catch, so a decoding exception leaves handleMessage.
			if (msg.what == 7) {
				mProgress.dismiss();

				String xml = Util.doJiem(msg.obj.toString());

				super.showToast(xml);
			}

			if (msg.what == 8) {
				mProgress.dismiss();

				String xml = Util.doJiem(msg.obj.toString());

				super.showToast(xml);
			}
		}

		// Returning false tells Handler the message was not consumed, so Handler's own
		// handleMessage also runs.
		return false;
	}
}
