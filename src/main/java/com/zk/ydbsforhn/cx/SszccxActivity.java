/*
 * Offers two policy-publicity categories on the shared activity_tzgg layout and requests the first
 * ten entries of the chosen one. A tap stores the row's title and a type code ("01" or "02"), then
 * sends a request through AsyncLoader with the sszcxc SID. The reply comes back to handleMessage
 * through this activity's Handler. With return code "00", the parsed DqyxxModel goes to
 * DqyxxActivity together with the title, SID and type code. Otherwise the server's message appears
 * in a dialog.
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
 * 税收政策宣传页面
 */
public class SszccxActivity extends BaseActivity  implements OnClickListener,Callback  {
	private ImageView _back;
	private TextView _title;
	
	private RelativeLayout _sheng;
	private RelativeLayout _shi;
	private TextView _line1;
	private TextView _line2;
	private ImageView _img1;
	private ImageView _img2;
	/**
	 * Must exist before the first tap, because sending shows it and the reply handler dismisses
	 * it.
	 */
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * Both are written on each tap and read back in handleMessage, so they reflect the latest tap
	 * when a reply arrives.
	 */
	private String title, xxlx;
	/**
	 * Created lazily on the first non-"00" reply and reused after reset.
	 */
	private UIDialog btnMenu;//提示信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tzgg);
		mProgress=new ProgressDisplayer(SszccxActivity.this);
		initView();
	}

	private void initView() {
		_back=(ImageView)findViewById(R.id.left);
		_back.setOnClickListener(SszccxActivity.this);
		_title =(TextView)findViewById(R.id.title);
		_title.setText("税收政策宣传");
		_sheng=(RelativeLayout)findViewById(R.id.sheng);
		_sheng.setOnClickListener(this);
		_shi=(RelativeLayout)findViewById(R.id.shi);
		_shi.setOnClickListener(this);
		_line1=(TextView)findViewById(R.id.line1);
		_line1.setText("货物和劳务政策宣传");
		_line2=(TextView)findViewById(R.id.line2);
		_line2.setText("所得税政策宣传");
		_img1=(ImageView)findViewById(R.id.img_sheng);
		_img1.setBackgroundResource(R.drawable.hwhlwzcxc);
		_img2=(ImageView)findViewById(R.id.img_shi);
		_img2.setBackgroundResource(R.drawable.sdszcxc);
	}
	
	/**
	 *发送消息
	 */
	private void sendJckssxxMsg(String Strings) {
		mProgress.progress("请稍等...", true);
		// The Handler's Callback is this activity, so AsyncLoader's result message is delivered to
		// handleMessage.
		handler =new Handler(this);
		xxlx = Strings;
		String xml= getDqyxxXml(Strings);
		AsyncLoader asyncLoader=new AsyncLoader(handler);
		// The SID string and xml go through Util.doJiam here. The reply goes through Util.doJiem
		// before parsing.
		asyncLoader.execute("http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.sszcxc", xml),"1");
	}
	 
	/**
	 *请求XML，Strings为信息类型
	 */
	private String getDqyxxXml(String Strings) {
		
		// Always requests rows 01 through 10, so only the first page of the given type code is
		// asked for.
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
			title="货物和劳务政策宣传";
			// The title is stored before sending, so it can be passed to the next screen with the
			// reply.
			sendJckssxxMsg("01");
			
			break;
		case R.id.shi:
			title ="所得税政策宣传";
			sendJckssxxMsg("02");
			
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 and what == 1 are handled. Other messages fall through, and
		// false is always returned.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				// The dialog is dismissed before decoding, so a parse failure does not leave it
				// showing.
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
				
				// The return state must be present in the parsed model. Otherwise the exception
				// path shows the connection toast.
				if (model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
					Intent intent = new Intent();
					intent.putExtra("model", model);
					intent.putExtra("title",title);
					// Records which service produced the model, so the next screen can tell it
					// apart from the jckssxx service.
					intent.putExtra("sid", "zkxx.tax.ydbs.get.sszcxc");
					intent.putExtra("xxlx", xxlx);
					intent.setClass(SszccxActivity.this, DqyxxActivity.class );
					startActivity(intent);
				}else{
					if (btnMenu == null) {
						btnMenu = new UIDialog(SszccxActivity.this);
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
				e.printStackTrace();
				// Decoding, parsing and return-state errors all reach this single toast.
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

}
