/*
 * Offers two information lists on the activity_tzgg layout, whose two rows are relabelled and
 * given new icons. Tapping a row records its label in title and calls sendJckssxxMsg with xxlx
 * "04" or "05". That method builds the request XML, wraps it with Util.doJiam and posts it through
 * AsyncLoader. handleMessage unwraps the reply with Util.doJiem and SAX-parses it with
 * DqyxxHandler. It then opens DqyxxActivity with the model and title, or shows the server message
 * in a reused UIDialog.
 */
package com.zk.ydbsforhnsw.cx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.DqyxxHandler;
import com.zk.ydbsforhnsw.model.DqyxxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 进出口税收
 * 
 */
public class JckcxActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private ProgressDisplayer mProgress;
	private Handler handler;
	private UIDialog btnMenu;
	/**
	 * Label of the most recently tapped row; handleMessage passes it to DqyxxActivity along with
	 * whichever reply it handles.
	 */
	private String title;
	

	// 返回
	private ImageView _back;
	private TextView _title;

	private RelativeLayout _sheng;
	private RelativeLayout _shi;
	private ImageView _img1;
	private TextView _line1;
	private ImageView _img2;
	private TextView _line2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView overwrites this layout's row texts and icons to fit these two lists.
		setContentView(R.layout.activity_tzgg);

		mProgress = new ProgressDisplayer(this);

		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("进出口税收");

		_sheng = (RelativeLayout) findViewById(R.id.sheng);
		_sheng.setOnClickListener(this);
		_shi = (RelativeLayout) findViewById(R.id.shi);
		_shi.setOnClickListener(this);

		_line1 = (TextView) findViewById(R.id.line1);
		_line1.setText("骗税风险信息");
		_line2 = (TextView) findViewById(R.id.line2);
		_line2.setText("进出口税收政策");

		_img1 = (ImageView) findViewById(R.id.img_sheng);
		_img1.setBackgroundResource(R.drawable.psfxxx);
		_img2 = (ImageView) findViewById(R.id.img_shi);
		_img2.setBackgroundResource(R.drawable.jcksszc);
	}

	// 进出口税收信息
	private void sendJckssxxMsg(String xxlx) {
		mProgress.progress("请稍等...", true);
		// A fresh Handler per request routes AsyncLoader's reply to handleMessage on this
		// activity.
		handler = new Handler(this);
		String xml = getDqyxxXml(xxlx);
		// The second string is Util.doJiam applied to the service name and the XML; handleMessage
		// applies Util.doJiem to the reply before parsing it.
		new AsyncLoader(handler).execute(
						new String[] {
								"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
								Util.doJiam("zkxx.tax.ydbs.get.jckssxx", xml), "1" });
	}

	/**
	 * A single request always covers rows 01 through 10; xxlx is inserted unescaped, which holds
	 * for the fixed codes that onClick passes.
	 */
	private String getDqyxxXml(String xxlx) {
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap><head><startrow>01</startrow>"
				+ "<endrow>10</endrow><xxlx>" + xxlx + "</xxlx></head></wap>";
		return xml;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.left:
			JckcxActivity.this.finish();
			break;
		case R.id.sheng:
			title = "骗税风险信息";
			sendJckssxxMsg("04");
			break;
		case R.id.shi:
			title = "进出口税收政策";
			sendJckssxxMsg("05");
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				// Dismissed inside the try and before decoding, so the dialog closes even when
				// decoding or parsing then fails.
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				XMLReader xr = saxParser.getXMLReader();
				// 禁止解析外部实体
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}
				
				DqyxxHandler handler = new DqyxxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				DqyxxModel returnModel = handler.getModel();
				// Unlike FpcxActivity, this return code match ignores case.
				if (returnModel.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
					Intent i = new Intent();
					i.putExtra("model", returnModel);
					i.putExtra("title", title);
					i.setClass(JckcxActivity.this, DqyxxActivity.class);
					startActivity(i);
				} else {
					// One dialog is created lazily and reused; reset runs before each new title,
					// message and set of buttons is added.
					if (btnMenu == null)
						btnMenu = new UIDialog(JckcxActivity.this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(returnModel.getReturnStateModel()
							.getReturnMessage());
					// Besides this OK button, which only dismisses, a cancel button is added too.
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
				// Any failure, including a missing return state, logs the trace and shows the
				// generic connection failure toast.
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

}
