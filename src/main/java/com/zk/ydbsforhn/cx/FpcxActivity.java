/*
 * Offers invoice lookups. Four rows open WebActivity on fixed pages, and the scan row starts
 * CaptureActivity for a result. onActivityResult splits scanned text that starts with "01,01," or
 * "01,04," into fields and sends them as XML through getCy. handleMessage then parses the reply
 * into FpcxModel and opens FpcxjgActivity on success. Any other scanned text is URL-encoded and
 * shown in WebActivity.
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
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.handler.FpcxHandler;
import com.zk.ydbsforhn.model.FpcxModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zxing.activity.CaptureActivity;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 发票查询
 * 
 */
public class FpcxActivity extends BaseActivity implements OnClickListener,Callback {
	private ImageView _back;
	private TextView _title;

	private RelativeLayout _sewmcx;	//扫二维码查询  
	private RelativeLayout _wlfpcx;// 网络发票查询
	private RelativeLayout _dzfpcx;	//电子发票查询  
	private RelativeLayout _fwlfpcx;//非网络发票查询
	private RelativeLayout _kyfpcx;	//客运发票查询  

	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * Request code that ties the scanner's answer back to onActivityResult.
	 */
	public static final int ACTIVITY_ENCODE = 2;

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
	public void onClick(View v) {
		Intent i;

		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.sewmcx:
			i = new Intent();
			// Passes a "result" extra to the scanner. Its answer comes back in an extra of the
			// same name.
			i.putExtra("result", "2");
			i.setClass(this, CaptureActivity.class);
			startActivityForResult(i, ACTIVITY_ENCODE);
			break;

		case R.id.wlfpcx:
			i = new Intent();
			i.putExtra("title", "网络发票查询");
			i.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/wlfpcx.jsp");
			i.setClass(this, WebActivity.class);
			startActivity(i);
			break;

		case R.id.dzfpcx:
			i = new Intent();
			i.putExtra("title", "电子发票查询");
			i.putExtra("url",
					"http://203.0.113.10:9901/ydbs/sscx/dzfpcx.jsp");
			i.setClass(this, WebActivity.class);
			startActivity(i);
			break;

		case R.id.fwlfpcx:
			i = new Intent();
			i.putExtra("title", "非网络发票查询");
			i.putExtra("url",
					"http://203.0.113.10:9901/ydbs/sscx/fwlfpcx.jsp");
			i.setClass(this, WebActivity.class);
			startActivity(i);
			break;

		case R.id.kyfpcx:
			i = new Intent();
			i.putExtra("title", "客运发票查询");
			i.putExtra("url",
					"http://203.0.113.10:9901/ydbs/sscx/kyfpcx.jsp");
			i.setClass(this, WebActivity.class);
			startActivity(i);
			break;
		}
	}
	
	//发送发票查询请求
	private void getCy(String xml){
		// Unlike the other screens here, this payload is sent as plain XML without Util.doJiam,
		// and handleMessage parses the reply without decoding it.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler)
		.execute(new String[] { "http://203.0.113.10:9900/fpcx/WapServer?SID=zkxx.tax.wap.fpcxwz",
				xml, "1" });
	}
	
	//发票查询XML
	private String getXml(String kprq,String je,String fpdm,String fphm,String ywlx){
		// Field values are appended without escaping. kjfsbh and nsrsbh are sent empty, and cxbz
		// is fixed.
		StringBuffer xml=new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		xml.append("<wap>");
		xml.append("<head>");
		xml.append("<kjfsbh></kjfsbh>");
		xml.append("<ywlx>"+ywlx+"</ywlx>");
		xml.append("<kprq>"+kprq+"</kprq>");
		xml.append("<je>"+je+"</je>");
		xml.append("<fpdm>"+fpdm+"</fpdm>");
		xml.append("<fphm>"+fphm+"</fphm>");
		xml.append("<cxbz>lscx</cxbz>");
		xml.append("<nsrsbh></nsrsbh>");
		xml.append("</head>");
		xml.append("</wap>");
		return xml.toString();
	}

	// 得到二维码或条形码信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (requestCode == ACTIVITY_ENCODE) {
			// A null intent, such as a scan closed with no data, is ignored. resultCode is not
			// checked.
			if (resultIntent != null) {
				String result = resultIntent.getExtras().getString("result");
					// After the split, index 2 is fpdm, 3 is fphm, 4 is je and 5 is kprq. For
					// example, "01,01,A,B,C,D" gives fpdm A, fphm B, je C and kprq D. Fewer than
					// six fields makes the index lookups throw. The two prefixes differ only in
					// the ywlx sent.
					if(result.startsWith("01,01,")){
						String[] st=result.split(",");
						getCy(getXml(st[5],st[4],st[2],st[3],"FPCX_FWSKZYFP"));
					}else if(result.startsWith("01,04,")){
						String[] st=result.split(",");
						getCy(getXml(st[5],st[4],st[2],st[3],"FPCX_FWSKFP"));
					}else{
						// The one-argument URLEncoder.encode uses the platform default charset.
						String sign= URLEncoder.encode(result);
						Intent i = new Intent();
						i.putExtra("title", "扫二维码查询");
						// Any other scanned text goes as the buf query parameter to an external
						// lookup page shown in WebActivity.
						i.putExtra("url", "http://www.zjtax.gov.cn/fpcx/include/fpcx.jsp?buf="+sign);
						i.setClass(this, WebActivity.class);
						startActivity(i);
					}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1 && msg.what == 1) {
			// The progress indicator is dismissed before parsing, so it closes even when parsing
			// fails.
			mProgress.dismiss();
			String xmlDoc=msg.obj.toString();
			try{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				StringReader sr = new StringReader(xmlDoc);
				InputSource is = new InputSource(sr);
				XMLReader reader = parser.getXMLReader();
				FpcxHandler myXMLHandler = new FpcxHandler();
				reader.setContentHandler(myXMLHandler);
				reader.parse(is);
				FpcxModel model = myXMLHandler.getModel();
				// The code is compared case-sensitively here. A failure shows the server's own
				// message, and a parse error shows a generic toast instead.
				if (model.getReturnStateModel().getReturnCode().equals("00")) {
					Intent i = new Intent();
					i.setClass(this, FpcxjgActivity.class);
					i.putExtra("model", model);
					startActivity(i);
				}else{
					showToast(model.getReturnStateModel().getReturnMessage());
				}
			}catch (Exception e) {
				showToast("访问服务器失败！");
			}
		}
		return false;
	}
}
