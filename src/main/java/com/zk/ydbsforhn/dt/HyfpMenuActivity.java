/*
 * Menu screen for freight invoices with three entries. One opens HyfpdkActivity with the qylx
 * passed in, one opens a notice page in WebActivity, and one queries today's records from the
 * server. That query builds an XML request and sends it encoded through AsyncLoader. handleMessage
 * then parses the decoded reply with a SAX DkcxHandler and either opens DkfpcxActivity or shows
 * the returned message.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.handler.DkcxHandler;
import com.zk.ydbsforhn.model.DkcxModel;
import com.zk.ydbsforhn.model.QylxModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 货运发票
 */
public class HyfpMenuActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Taken from the launching Intent and forwarded unchanged to HyfpdkActivity.
	 */
	private QylxModel qylx;
	private LinearLayout _dk, _jl;
	private ImageView _back;
	private TextView _title;
	private ProgressDisplayer mProgress;// 显示系统等待
	/**
	 * Created for each query in sendDkfp, with this Activity as its callback.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp_list);
		mProgress = new ProgressDisplayer(this);
		qylx = (QylxModel) getIntent().getSerializableExtra("qylx");
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("代开发票");
		TextView title = (TextView) findViewById(R.id.title_one);
		title.setText("货运发票代开");
		_dk = (LinearLayout) findViewById(R.id.dk);
		_dk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("qylx", qylx);
				intent.setClass(HyfpMenuActivity.this, HyfpdkActivity.class);
				startActivity(intent);
			}
		});
		_jl = (LinearLayout) findViewById(R.id.jl);
		_jl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendDkfp();
			}
		});
		((LinearLayout) findViewById(R.id.ll_hyfpzysx)).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.ll_hy1)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "货运专票代开注意事项");
				intent.putExtra("url", "http://203.0.113.10:9901/ydbs/zysxs/hyzpdkzysx.jsp");
				intent.setClass(HyfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The payload is encoded by Util.doJiam under the key zkxx.tax.wap.dksq.sqb.get.list; the wait
	 * dialog stays up until handleMessage dismisses it.
	 */
	private void sendDkfp() {
		mProgress.progress("请稍等...", true);
		String xml = getXml();
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		loader.execute(new String[] { url,
				Util.doJiam("zkxx.tax.wap.dksq.sqb.get.list", xml), "1" });
	}

	private String getXml() {
		// Both date bounds are today in yyyy-MM-dd form, so the query covers a single day; fplb 2
		// matches the fplb extra later passed to DkfpcxActivity.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				System.currentTimeMillis()));
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>");
		sb.append("<yhmc>system</yhmc>");
		sb.append("<password>000000</password>");
		sb.append("<ym>1</ym>");
		sb.append("<fplb>2</fplb>");
		sb.append("<kjzt></kjzt>");
		sb.append("<kprqq>" + time + "</kprqq>");
		sb.append("<kprqz>" + time + "</kprqz>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 1 with what 1 is handled. The dialog is dismissed before parsing, so a parse
		// failure is only logged and no message is shown.
		switch (msg.arg1) {
		case 1:
			if (msg.what == 1) {
				mProgress.dismiss();
				String res = msg.obj.toString();
				res = Util.doJiem(res);
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(res);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();
					// 不解析外部实体
					xr.setEntityResolver(new EntityResolver() {

						@Override
						public InputSource resolveEntity(String publicId,
								String systemId) {
							// Every entity reference resolves to an empty stream, so it expands to
							// nothing instead of being read.
							return new InputSource(new StringReader(""));
						}
					});
					DkcxHandler handler = new DkcxHandler();
					xr.setContentHandler(handler);
					xr.parse(is);
					DkcxModel dkcxModel = handler.getModel();
					String code = dkcxModel.getReturnStateModel()
							.getReturnCode();
					// returnCode 00 opens the result list with the whole parsed model; any other
					// code shows returnMessage from the same reply.
					if (code.equals("00")) {
						Intent intent = new Intent();
						intent.setClass(this, DkfpcxActivity.class);
						intent.putExtra("model", dkcxModel);
						intent.putExtra("fplb", "2");
						startActivity(intent);
					} else {
						showToast(dkcxModel.getReturnStateModel()
								.getReturnMessage());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
}
