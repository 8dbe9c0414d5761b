/*
 * Lets the user pick one of two message categories on the shared activity_tzgg layout and fetches
 * the first page for it. A tap on the sheng or shi row stores a title and a type code, shows a
 * progress dialog and starts an AsyncLoader. Its result comes back through handleMessage on this
 * activity's Handler. When the reply has return code "00", it is parsed with DqyxxHandler and
 * passed to DqyxxActivity along with the stored title, SID and type code. Any other code shows the
 * server's message in a dialog.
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

/**
 * 进出口信息查询列表页面（消息）
 */
public class JckcxActivity extends BaseActivity  implements OnClickListener,Callback {
	private ImageView _back;
	private TextView _title;
	private RelativeLayout _sheng;
	private RelativeLayout _shi;
	private TextView _line1;
	private TextView _line2;
	private ImageView _img1;
	private ImageView _img2;
	/**
	 * Created in onCreate before any row can be tapped, because sendJckssxxMsg shows it and
	 * handleMessage dismisses it.
	 */
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * Both are set on each tap and read again in handleMessage, so they hold the values of the
	 * latest tap when the reply arrives.
	 */
	private String title, xxlx;
	/**
	 * Built only on the first failed reply, then reset and refilled each time it is reused.
	 */
	private UIDialog btnMenu;//提示信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tzgg);
		mProgress=new ProgressDisplayer(JckcxActivity.this);
		initView();
	}

	private void initView() {
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(JckcxActivity.this);
		_title =(TextView)findViewById(R.id.title);
		_title.setText("进出口税收");
		_sheng=(RelativeLayout)findViewById(R.id.sheng);
		_sheng.setOnClickListener(this);
		_shi=(RelativeLayout)findViewById(R.id.shi);
		_shi.setOnClickListener(this);
		_line1=(TextView)findViewById(R.id.line1);
		_line1.setText("骗税风险信息");
		_line2=(TextView)findViewById(R.id.line2);
		_line2.setText("进出口税收政策");
		_img1=(ImageView)findViewById(R.id.img_sheng);
		_img1.setBackgroundResource(R.drawable.psfxxx);
		_img2=(ImageView)findViewById(R.id.img_shi);
		_img2.setBackgroundResource(R.drawable.jcksszc);
	}
	
	/**
	 *发送消息
	 */
	private void sendJckssxxMsg(String Strings) {
		mProgress.progress("请稍等...", true);
		// The Handler is bound to this activity as its Callback, so the message AsyncLoader sends
		// ends up in handleMessage below.
		handler =new Handler(this);
		xxlx = Strings;
		String xml= getDqyxxXml(Strings);
		AsyncLoader asyncLoader=new AsyncLoader(handler);
		// The SID string and the request xml go through Util.doJiam before sending. The reply goes
		// through Util.doJiem in handleMessage before it is parsed.
		asyncLoader.execute("http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.jckssxx", xml),"1");
	}
	 
	/**
	 *请求XML，Strings为信息类型
	 */
	private String getDqyxxXml(String Strings) {
		
		// The row range is fixed at 01 to 10, so only the first ten entries of the chosen type are
		// requested. The type code is the only part that changes between calls.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"+"<wap><head><startrow>01</startrow><endrow>10</endrow>"
				+ "<xxlx>"+Strings+"</xxlx>"
				+ "</head></wap>";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sheng:
			title="骗税风险信息";
				// The row's title is stored before the request goes out, so it is ready when the
				// reply is handled.
				sendJckssxxMsg("04");
			break;
		case R.id.shi:
			title ="进出口税收政策";
				sendJckssxxMsg("05");
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a message with arg1 == 1 and what == 1 is processed; any other message is ignored.
		// False is returned in every case.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				// The progress dialog is dismissed first, so it closes even when decoding or
				// parsing throws below.
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				StringReader read = new StringReader(result);
				InputSource source = new InputSource(read);
				XMLReader reader = parser.getXMLReader();
				DqyxxHandler handler = new DqyxxHandler();//解析XML返回的数据
				reader.setContentHandler(handler);
				reader.parse(source);
				DqyxxModel model = handler.getModel();
				
				// An exception here or in parsing skips both branches and reaches the catch.
				if (model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
					Intent intent = new Intent();
					// The parsed model is passed on as a Serializable extra, together with the SID
					// this screen used, so the next screen can tell which service the data came
					// from.
					intent.putExtra("model", model);
					intent.putExtra("title",title);
					intent.putExtra("sid", "zkxx.tax.ydbs.get.jckssxx");
					intent.putExtra("xxlx", xxlx);
					intent.setClass(JckcxActivity.this, DqyxxActivity.class );
					startActivity(intent);
				}else{
					if (btnMenu == null) {
						btnMenu = new UIDialog(JckcxActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel().getReturnMessage());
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
				// Any failure in decoding, parsing or reading the return state ends as this toast.
				e.printStackTrace();
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

}
