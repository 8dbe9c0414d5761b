/*
 * Shows a menu of three information categories. Tapping one posts an encoded request for the first
 * ten rows of that category. The reply comes back through handleMessage, is decoded and parsed,
 * and on a success code it is handed to DqyxxActivity together with the chosen title and category
 * code. The title and xxlx fields are set when a row is tapped and read again when the reply
 * arrives, so they always describe the latest request. A failure code shows the server's message
 * in a reused dialog.
 */
package com.zk.ydbsforhn.cx;

import android.content.Intent;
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
import com.zk.ydbsforhn.handler.DqyxxHandler;
import com.zk.ydbsforhn.model.DqyxxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DqycxActivity extends BaseActivity implements OnClickListener,
		Callback {
	private ImageView _back;
	private TextView _title;

	private RelativeLayout _rl1;
	private RelativeLayout _rl2;
	private RelativeLayout _rl3;

	private Handler handler;
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	/**
	 * Written by onClick and sendJckssxxMsg, then read in handleMessage to fill the extras for the
	 * next screen.
	 */
	private String title, xxlx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dqycx);
		mProgress = new ProgressDisplayer(this);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("大企业管理");

		_rl1 = (RelativeLayout) findViewById(R.id.rl1);
		_rl1.setOnClickListener(this);
		_rl2 = (RelativeLayout) findViewById(R.id.rl2);
		_rl2.setOnClickListener(this);
		_rl3 = (RelativeLayout) findViewById(R.id.rl3);
		_rl3.setOnClickListener(this);
	}

	private void sendJckssxxMsg(String xxlx) {
		mProgress.progress("请稍等...", true);
		// A fresh Handler bound to this activity's callback makes AsyncLoader's reply arrive in
		// handleMessage.
		handler = new Handler(this);
		this.xxlx = xxlx;
		String xml = getDqyxxXml(xxlx);
		// The three strings are the endpoint, the payload passed through Util.doJiam with the
		// service id, and "1". The same service id is forwarded to DqyxxActivity so its paging
		// requests use it too.
		new AsyncLoader(handler)
				.execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
						"zkxx.tax.ydbs.get.dqyxx", xml), "1" });
	}

	private String getDqyxxXml(String xxlx) {
		// Always asks for rows 01 to 10, and DqyxxActivity continues from row 11 with its own page
		// counter. xxlx is inserted without escaping; only the fixed codes "01" to "03" reach it
		// from onClick.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>" + "<head>" + "<startrow>01</startrow>"
				+ "<endrow>10</endrow>" + "<xxlx>" + xxlx + "</xxlx>"
				+ "</head>" + "</wap>";
		return xml;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		// The title is set before the request goes out because handleMessage reads it once the
		// reply arrives.
		case R.id.rl1:
			title = "大企业政策解读";
			sendJckssxxMsg("01");
			break;

		case R.id.rl2:
			title = "大企业工作动态";
			sendJckssxxMsg("02");
			break;

		case R.id.rl3:
			title = "税收遵从协议公开";
			sendJckssxxMsg("03");
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a message with what == 1 and arg1 == 1 is processed; any other message is ignored
		// and false is returned.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				mProgress.dismiss();
				// The reply body is passed through Util.doJiem before parsing, the counterpart of
				// doJiam on the request.
				String xmlDoc = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				StringReader sr = new StringReader(xmlDoc);
				InputSource is = new InputSource(sr);
				XMLReader reader = parser.getXMLReader();
				DqyxxHandler myXMLHandler = new DqyxxHandler();
				reader.setContentHandler(myXMLHandler);
				reader.parse(is);
				DqyxxModel model = myXMLHandler.getModel();
				// "00" is compared case-insensitively. A missing return state or code throws here
				// and ends in the connection-failure toast below.
				if (model.getReturnStateModel().getReturnCode()
						.equalsIgnoreCase("00")) {
					Intent i = new Intent();
					i.putExtra("model", model);
					i.putExtra("title", title);
					i.putExtra("sid", "zkxx.tax.ydbs.get.dqyxx");
					i.putExtra("xxlx", xxlx);
					i.setClass(this, DqyxxActivity.class);
					startActivity(i);
				} else {
					// The dialog is created once and then reset before each use, so repeated
					// failures reuse the same instance.
					if (btnMenu == null) {
						btnMenu = new UIDialog(DqycxActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel()
							.getReturnMessage());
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
		return false;
	}
}
