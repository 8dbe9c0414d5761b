/*
 * Runs the invoice lookup hub: four rows open WebActivity pages, and a fifth starts
 * CaptureActivity to scan a code. onActivityResult turns a scan with one of two known prefixes
 * into request XML via getXml, then sends it through getCy and AsyncLoader; any other scan opens a
 * WebActivity page instead. The reply reaches handleMessage, which dismisses the progress dialog
 * and SAX-parses the reply with FpcxHandler. It then opens FpcxjgActivity on return code "00" or
 * toasts the server message.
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
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.handler.FpcxHandler;
import com.zk.ydbsforhnsw.model.FpcxModel;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zxing.activity.CaptureActivity;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FpcxActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/** 扫码 */
	public static final int ACTIVITY_ENCODE = 2;

	// 返回
	private ImageView _back;

	private TextView _title;
	private RelativeLayout _sewmcx;

	private RelativeLayout _wlfpcx;
	private RelativeLayout _dzfpcx;
	private RelativeLayout _fwlfpcx;
	private RelativeLayout _kyfpcx;

	private Handler handler;
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mProgress = new ProgressDisplayer(this);

		setContentView(R.layout.activity_fpcx);

		initView();

		_title.setText("发票查询");
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_sewmcx = (RelativeLayout) findViewById(R.id.sewmcx);
		_sewmcx.setOnClickListener(this);

		_wlfpcx = (RelativeLayout) findViewById(R.id.wlfpcx);
		_wlfpcx.setOnClickListener(this);
		_dzfpcx = (RelativeLayout) findViewById(R.id.dzfpcx);
		_dzfpcx.setOnClickListener(this);
		_fwlfpcx = (RelativeLayout) findViewById(R.id.fwlfpcx);
		_fwlfpcx.setOnClickListener(this);
		_kyfpcx = (RelativeLayout) findViewById(R.id.kyfpcx);
		_kyfpcx.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.left:
			FpcxActivity.this.finish();
			break;
		case R.id.sewmcx:
			Intent i = new Intent();
			// The extra "2" goes to the scanner under "result"; the scanned text comes back to
			// onActivityResult under request code ACTIVITY_ENCODE.
			i.putExtra("result", "2");
			i.setClass(FpcxActivity.this, CaptureActivity.class);
			startActivityForResult(i, ACTIVITY_ENCODE);
			break;
		case R.id.wlfpcx:
			Intent intent1 = new Intent();
			intent1.putExtra("title", "网络发票查询");
			// Each lookup row only opens WebActivity with its own "title" and "url" extras; this
			// activity makes no request for these rows.
			intent1.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/wlfpcx.jsp");
			intent1.setClass(FpcxActivity.this, WebActivity.class);
			startActivity(intent1);
			break;
		case R.id.dzfpcx:
			Intent intent2 = new Intent();
			intent2.putExtra("title", "电子发票查询");
			intent2.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/dzfpcx.jsp");
			intent2.setClass(FpcxActivity.this, WebActivity.class);
			startActivity(intent2);
			break;
		case R.id.fwlfpcx:
			Intent intent3 = new Intent();
			intent3.putExtra("title", "非网络发票查询");
			intent3.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/fwlfpcx.jsp");
			intent3.setClass(FpcxActivity.this, WebActivity.class);
			startActivity(intent3);
			break;
		case R.id.kyfpcx:
			Intent intent4 = new Intent();
			intent4.putExtra("title", "客运发票查询");
			intent4.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/kyfpcx.jsp");
			intent4.setClass(FpcxActivity.this, WebActivity.class);
			startActivity(intent4);
			break;
		}
	}

	/**
	 * Shows the progress dialog, then makes a fresh Handler with this activity as callback so
	 * AsyncLoader's reply reaches handleMessage; the three strings are the endpoint, the request
	 * XML and "1".
	 */
	private void getCy(String xml) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
						new String[] {
								"http://203.0.113.10:9900/fpcx/WapServer?SID=zkxx.tax.wap.fpcxwz", xml, "1" });
	}

	// 转义扫码得到的值，防止破坏请求报文结构
	private static String escapeXml(String value) {
		// Null passes through unchanged, so getXml would write the text "null" into that element.
		if (value == null)
			return null;
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again. For example, "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Builds the lookup request. The four scanned values are escaped, while ywlx is inserted as
	 * given, since only the fixed constants in onActivityResult pass it. kjfsbh and nsrsbh stay
	 * empty and cxbz is fixed.
	 */
	private String getXml(String kprq, String je, String fpdm, String fphm,
			String ywlx) {
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap><head><kjfsbh></kjfsbh><ywlx>" + ywlx + "</ywlx>"
				+ "<kprq>" + escapeXml(kprq) + "</kprq><je>" + escapeXml(je) + "</je>"
				+ "<fpdm>" + escapeXml(fpdm) + "</fpdm><fphm>" + escapeXml(fphm) + "</fphm>"
				+ "<cxbz>lscx</cxbz><nsrsbh></nsrsbh></head></wap>";
		return xml;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTIVITY_ENCODE:
			// data is null when the scanner returns no Intent, and then the scan is ignored.
			if (data != null) {
				String scanResult = data.getExtras().getString("result");
				// Scans with these prefixes are mapped by position: s[2] to fpdm, s[3] to fphm,
				// s[4] to je and s[5] to kprq, so "01,01,A,B,C,D" gives fpdm A, fphm B, je C and
				// kprq D; the two prefixes differ only in the ywlx sent.
				if (scanResult.startsWith("01,01,")) {
					String[] s = scanResult.split(",");
					String xml = getXml(s[5], s[4], s[2], s[3],
							"FPCX_FWSKZYFP");
					getCy(xml);
				} else if (scanResult.startsWith("01,04,")) {
					String[] s = scanResult.split(",");
					String xml = getXml(s[5], s[4], s[2], s[3],
							"FPCX_FWSKFP");
					getCy(xml);
				} else {
				// Other scans are URL-encoded so separators survive as one query parameter; for
				// example "a b,c" becomes "a+b%2Cc".
				String buf = URLEncoder.encode(scanResult);
					Intent i = new Intent();
					i.putExtra("title", "扫二维码查询");
					i.putExtra("url", "http://www.zjtax.gov.cn/fpcx/include/fpcx.jsp?buf=" + buf);
					i.setClass(FpcxActivity.this, WebActivity.class);
					startActivity(i);
				}
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with what and arg1 both 1 are handled; any other message leaves the
		// progress dialog showing, and false is returned either way.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			String xml = msg.obj.toString();
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				XMLReader xr = saxParser.getXMLReader();
				// 禁止解析外部实体
				try {
					// If the parser does not support either feature, the exception is swallowed
					// and parsing continues with the parser's defaults.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception ignored) {
				}

				FpcxHandler handler = new FpcxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				FpcxModel model = handler.getModel();

				// The code match is case-sensitive; any exception from parsing or from reading the
				// model, such as a missing return state, ends in the generic failure toast below.
				if (model.getReturnStateModel().getReturnCode().equals("00")) {
					Intent intent = new Intent();
					intent.setClass(FpcxActivity.this, FpcxjgActivity.class);
					// FpcxjgActivity reads this Serializable model back from the same "model" key.
					intent.putExtra("model", model);
					startActivity(intent);
				} else {
					showToast(model.getReturnStateModel().getReturnMessage());
				}
			} catch (Exception e) {
				showToast("访问服务器失败！");
			}
		}
		return false;
	}
}
