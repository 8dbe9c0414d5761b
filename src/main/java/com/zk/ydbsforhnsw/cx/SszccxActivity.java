/*
 * Offers two tappable rows, each asking the server for the first ten items of one policy type,
 * then opens DqyxxActivity with the result. onClick stores the display title and calls
 * sendJckssxxMsg with type "01" or "02". AsyncLoader posts the reply back to handleMessage, which
 * parses it with DqyxxHandler. A success code passes the parsed model and the title to
 * DqyxxActivity; any other code shows the server's message in a reused dialog.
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 税收政策活动界面
 */
public class SszccxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private ImageView _back;
	private TextView _title;

	private RelativeLayout _sheng;
	private ImageView _img1;
	private TextView _line1;

	private RelativeLayout _shi;
	private ImageView _img2;
	private TextView _line2;

	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	private Handler handler;

	/**
	 * Title for the next screen. onClick sets it and only handleMessage reads it, when the reply
	 * arrives, so it holds whichever row was tapped last.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tzgg);

		mProgress = new ProgressDisplayer(this);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_title = (TextView) findViewById(R.id.title);
		_title.setText("税收政策宣传");

		_sheng = (RelativeLayout) findViewById(R.id.sheng);
		_sheng.setOnClickListener(this);
		_shi = (RelativeLayout) findViewById(R.id.shi);
		_shi.setOnClickListener(this);

		_line1 = (TextView) findViewById(R.id.line1);
		_line1.setText("货物和劳务政策宣传");
		_line2 = (TextView) findViewById(R.id.line2);
		_line2.setText("所得税政策宣传");

		_img1 = (ImageView) findViewById(R.id.img_sheng);
		_img1.setBackgroundResource(R.drawable.hwhlwzcxc);
		_img2 = (ImageView) findViewById(R.id.img_shi);
		_img2.setBackgroundResource(R.drawable.sdszcxc);

	}

	/**
	 * 发送信息获取税收政策宣传信息
	 */
	private void sendJckssxxMsg(String xxlx) {
		mProgress.progress("请稍等...", true);
		// A new Handler on the calling thread whose callback is this activity, so AsyncLoader's
		// reply reaches handleMessage.
		handler = new Handler(this);
		String xml = getDqyxxXml(xxlx);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.ydbs.get.sszcxc", xml), "1" });

	}

	private String getDqyxxXml(String xxlx) {
		// Always asks for rows 01 to 10 of type xxlx; this screen never pages.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap><head>" + "<startrow>01" + "</startrow>"
				+ "<endrow>10</endrow><xxlx>" + xxlx + "</xxlx></head></wap>";
		return xml;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.sheng:
			title = "货物和劳务政策宣传";
			// Type code 01 goes with the goods and services title; 02 below goes with the income
			// tax title.
			sendJckssxxMsg("01");
			break;

		case R.id.shi:
			title = "所得税政策宣传";
			sendJckssxxMsg("02");
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 1 with arg1 == 1 is handled; returning false leaves any other handling to
		// the Handler.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				java.io.StringReader read = new java.io.StringReader(xml);
				org.xml.sax.InputSource source = new org.xml.sax.InputSource(
						read);
				org.xml.sax.XMLReader xr = saxParser.getXMLReader();
				DqyxxHandler handler = new DqyxxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				DqyxxModel returnModel = handler.getModel();
				// A code of "00", compared without regard to case, counts as success; the whole
				// parsed model goes on under "model" and the stored title under "title".
				if (returnModel.getReturnStateModel().getReturnCode()
						.equalsIgnoreCase("00")) {

					Intent i = new Intent();
					i.putExtra("model", returnModel);
					i.putExtra("title", title);
					i.setClass(this, DqyxxActivity.class);
					startActivity(i);
				} else {
					// The dialog is built on first failure and reused; reset clears the earlier
					// message before the new one is added.
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(returnModel.getReturnStateModel()
							.getReturnMessage());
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
				// Parse errors or a missing return state end here with a toast saying the server
				// connection failed; the progress indicator was already dismissed above.
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

}
