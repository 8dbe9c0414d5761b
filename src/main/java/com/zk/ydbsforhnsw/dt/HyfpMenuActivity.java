/*
 * Menu screen for freight invoice issuing: one entry opens HyfpdkActivity with the qylx passed in,
 * another opens a notes page in WebActivity, and the records entry queries the server for today's
 * issued records. The query is built as XML, encoded with Util.doJiam and sent by AsyncLoader. The
 * reply comes back through handleMessage, where it is decoded, parsed with SAX into a DkcxModel,
 * and shown in DkfpcxActivity on success or as a toast on failure.
 */
package com.zk.ydbsforhnsw.dt;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.handler.DkcxHandler;
import com.zk.ydbsforhnsw.model.DkcxModel;
import com.zk.ydbsforhnsw.model.QylxModel;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HyfpMenuActivity extends BaseActivity implements Handler.Callback {

	private LinearLayout _dk;
	private LinearLayout _jl;
	private ImageView _back;
	private TextView _title;
	private ProgressDisplayer mProgress;
	/**
	 * Received from the launching intent and forwarded unchanged to HyfpdkActivity.
	 */
	private QylxModel qylx;
	
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp_list);
		mProgress = new ProgressDisplayer(this);
		qylx=(QylxModel)this.getIntent().getSerializableExtra("qylx");
		initView();
	}
	
	private void initView(){
		_back=(ImageView)this.findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HyfpMenuActivity.this.finish();
			}
		});
		_title=(TextView)this.findViewById(R.id.title);
		_title.setText("代开发票");
		((TextView)findViewById(R.id.title_one)).setText("货运发票代开");
		_dk=(LinearLayout)this.findViewById(R.id.dk);
		_dk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i=new Intent();
				i.putExtra("qylx", qylx);
				i.setClass(HyfpMenuActivity.this, HyfpdkActivity.class);
				startActivity(i);
			}
			
		});
		
		_jl=(LinearLayout)this.findViewById(R.id.jl);
		_jl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				sendDkfp();
			}
			
		});
		
		((LinearLayout)this.findViewById(R.id.ll_hyfpzysx)).setVisibility(View.VISIBLE);
		RelativeLayout ll_zysx1=(RelativeLayout)this.findViewById(R.id.ll_hy1);
		ll_zysx1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("title", "货运专票代开注意事项");
				intent.putExtra("url",
						"http://203.0.113.10:9901/ydbs/zysxs/hyzpdkzysx.jsp");
				intent.setClass(HyfpMenuActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	private void sendDkfp() {
		mProgress.progress("请稍等...", true);
		String xmlData=getXml();
		// The Handler calls back into this activity, so the reply reaches handleMessage.
		this.handler = new Handler(HyfpMenuActivity.this);
		new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.wap.dksq.sqb.get.list", xmlData),"1"});
	}
	
	
	
	
	/**
	 * Builds the request head with the start and end dates both set to today in yyyy-MM-dd, so
	 * only the current day's records are asked for; fplb 2 matches the extra passed to
	 * DkfpcxActivity.
	 */
	private String getXml(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		String date = formatter.format(curDate); 
		StringBuffer sb=new StringBuffer("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
		.append("<wap>")
		.append("<head>")
		.append("<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>")
		.append("<yhmc>system</yhmc>")
		.append("<password>000000</password>")
		.append("<ym>1</ym>")
		.append("<fplb>2</fplb>")
		.append("<kjzt></kjzt>")
		.append("<kprqq>"+date+"</kprqq>")
		.append("<kprqz>"+date+"</kprqz>")
		.append("</head>")
		.append("</wap>");
		String s=sb.toString();
		return s;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a reply with arg1 and what both 1 is handled; the progress dialog is dismissed
		// before parsing.
		if(msg.arg1==1){
			if(msg.what==1){
				mProgress.dismiss();
				String xml=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// never load external entities from the response
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							// An empty stream stands in for any external entity, so parsing
							// continues without it.
							return new InputSource(new StringReader(""));
						}
					});
					DkcxHandler handler = new DkcxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					DkcxModel model=handler.getModel();
					// Return code "00" opens the record list with the parsed model; any other code
					// shows the server's message. Parse errors are only printed, and the screen
					// stays as it is.
					if(model.getReturnStateModel().getReturnCode().equals("00")){
						Intent intent=new Intent();
						intent.setClass(this, DkfpcxActivity.class);
						intent.putExtra("model", model);
						intent.putExtra("fplb", "2");
						this.startActivity(intent);
					}else{
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
