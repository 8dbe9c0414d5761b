/*
 * Offers three large-enterprise information categories and fetches the first page of each from the
 * server. A tap records the display title in a field and sends a request through AsyncLoader. The
 * reply arrives as a Message on a Handler whose callback is this activity; there it is passed
 * through Util.doJiem and parsed with DqyxxHandler. The parsed model is then either forwarded to
 * DqyxxActivity or its message is shown in a dialog. The stored title is what links a click to its
 * later reply.
 */
package com.zk.ydbsforhnsw.cx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("HandlerLeak")
public class DqycxActivity extends BaseActivity implements OnClickListener,
		Handler.Callback {

	private ImageView _back;
	private TextView _title;
	private RelativeLayout _rl1, _rl2, _rl3;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private String title;
	private UIDialog btnMenu;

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

	/**
	 * The progress indicator is shown here and closed in handleMessage. A new Handler is made for
	 * each request on the UI thread, so the reply is handled on that thread.
	 */
	private void sendJckssxxMsg(String xxlx) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getDqyxxXml(xxlx);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.dqyxx", xml), "1");
	}

	/**
	 * The category code is inserted as given, e.g. "02" for the second row. The row range is fixed
	 * at 01 to 10, so only the first ten records are requested here; DqyxxActivity requests later
	 * pages itself.
	 */
	private String getDqyxxXml(String xxlx) {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap>"
				+ "<head>" + "<startrow>01</startrow>" + "<endrow>10</endrow>"
				+ "<xxlx>" + xxlx + "</xxlx>" + "</head>" + "</wap>";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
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
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with both arg1 and what equal to 1 are processed. Any other message is
		// ignored, and returning false leaves it to the Handler's own handling.
		if (msg.arg1 == 1 && msg.what == 1) {
			DqyxxModel returnModel;
			try {
				// The progress indicator is dismissed before parsing, so it closes even when
				// decoding or parsing throws and the catch shows the connection-failure toast.
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				XMLReader xr = saxParser.getXMLReader();
				DqyxxHandler handler = new DqyxxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				returnModel = handler.getModel();
				// A return code of "00", compared ignoring case, counts as success. The model is
				// put into the Intent, and DqyxxActivity reads it back with getSerializableExtra.
				if (returnModel.getReturnStateModel().getReturnCode()
						.equalsIgnoreCase("00")) {
					Intent i = new Intent();
					i.putExtra("model", returnModel);
					i.putExtra("title", title);
					i.setClass(this, DqyxxActivity.class);
					startActivity(i);
				} else {
					// The dialog is created once and reused; reset clears what the previous
					// failure added before the new message and buttons are put in.
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(returnModel.getReturnStateModel()
							.getReturnMessage());
					btnMenu.addButton("确定", new OnClickListener() {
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
		return false;
	}

}
