/*
 * Login-verification screen with two routes. Tapping the scan row opens CaptureActivity to read a
 * QR code, and after the user confirms in a dialog the scanned text is handed to sendSmdl. Tapping
 * the other row checks that the GPS provider is on and then calls sendDtmm, or else offers to open
 * the location settings. Server replies arrive through handleMessage, which acts only when
 * msg.arg1 is 1; msg.what picks the format: 1 is an encoded XML reply whose content fills the
 * password view, 2 is a JSON reply whose result code picks a success toast or an error dialog. One
 * UIDialog, btnMenu, is created lazily and reused by every prompt.
 */
package com.zk.ydbsforhn.wo;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;
import com.zxing.activity.CaptureActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SfyzActivity extends BaseActivity implements OnClickListener,Callback{

	/**
	 * Request code for the scan activity; onActivityResult reacts only to this code, so other
	 * results, such as coming back from the location settings, are ignored.
	 */
	public static final int ACTIVITY_ENCODE = 2;//调用扫描activity对应的跳转
	
	private ImageView _back;
	private TextView _title;
	private TextView _text;
	private TextView _dtmm;
	private RelativeLayout _sys;
	private RelativeLayout _yzm;
	
	private Handler handler;
	/**
	 * Shared dialog for all prompts; every use calls reset() first so the title, text and buttons
	 * of an earlier prompt are cleared before new ones are added.
	 */
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sfyz);
		
		mProgress = new ProgressDisplayer(this);
		
		initView();
	}

	/*
	 * 初始化功能
	 */
	private void initView() {
		_back=(ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title=(TextView) findViewById(R.id.title);
		_title.setText("登录验证");
		
		_sys=(RelativeLayout) findViewById(R.id.sys);
		_sys.setOnClickListener(this);
		_yzm=(RelativeLayout) findViewById(R.id.yzm);
		_yzm.setOnClickListener(this);
		
		_text=(TextView) findViewById(R.id.text);
		_dtmm=(TextView) findViewById(R.id.dtmm);
	}
	
	private void sendDtmm(){
		
	}
	
	private void sendSmdl(String uuid){
		
	}

	/*
	 * 获取动态密码二维码的xml文档
	 */
	private String getDtmmXml(double [] local){
		// Each coordinate becomes exactly ten characters: shorter strings are right-padded with
		// zeros and longer ones are cut by substring(0,10). Example: 113.5 gives "113.5" (5
		// chars), the format "%1$05d" yields "00000", so jingd is "113.500000"; 34.7654321234 is
		// simply cut to "34.7654321".
		String jingd=""+local[1];
		// The length check keeps the padding width 10-length at 1 or more, so the format string
		// never gets a zero width.
		if(jingd.length()<10){
			jingd+=String.format("%1$0"+(10-jingd.length())+"d",0);
		}
		String weid=""+local[0];
		if(weid.length()<10){
			weid+=String.format("%1$0"+(10-weid.length())+"d",0);
		}
		// Values are inserted as they are, with no escaping; cjfs is always android and zs is
		// always sent empty.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"+
				"<wap><head>"+
					"<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>"+
					"<sjhm>"+MyApplication.sjh+"</sjhm>"+
					"<jingd>"+jingd.substring(0,10)+"</jingd>"+
					"<weid>"+weid.substring(0,10)+"</weid>"+
					"<cjfs>"+"android"+"</cjfs>"+
					"<zs></zs>"+
				"</head></wap>";
	}
	
	/*
	 * 获取扫描登录二维码的json数据
	 */
	private String getSmdlXml(double [] local,String xlh){
		// Builds JSON rather than XML: the scanned serial goes to UUIDXH, sjh fills both USER_ID
		// and SJHM, and APP_ID is sent empty.
		JSONObject object = new JSONObject();
		try {
			object.put("UUIDXH", xlh);
			object.put("USER_ID", MyApplication.sjh);
			object.put("DJXH", MyApplication.djxh);
			object.put("APP_ID", "");
			object.put("APP_TYPE", "android");
			object.put("SJHM", MyApplication.sjh);
		} catch (JSONException e) {
			// If a put fails, the error is only logged and the keys already added are still
			// returned.
			e.printStackTrace();
		}
		
		
		return object.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		case R.id.sys://进入扫一扫功能
			Intent intent = new Intent();
			// Passes result=2 to the scanner; its reply comes back in onActivityResult under
			// request code 2.
			intent.putExtra("result", "2");
			intent.setClass(this, CaptureActivity.class);
			startActivityForResult(intent, ACTIVITY_ENCODE);
			break;
		case R.id.yzm:
			// No password is requested directly; initGPS first confirms that the GPS provider is
			// enabled.
			initGPS();
			break;
		}
	}
	
	/*
	 * 消息机制
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Messages with any other arg1 are ignored entirely.
		if(msg.arg1==1){
			if(msg.what==1){
				// The progress display is dismissed before parsing, so it closes even when parsing
				// throws.
				mProgress.dismiss();
				String reString = msg.obj.toString();
				// This XML reply is decoded with Util.doJiem before parsing, while the JSON reply
				// in the what==2 branch is parsed as received.
				reString = Util.doJiem(reString);
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();

					SAXParser parser = factory.newSAXParser();

					StringReader read = new StringReader(reString);

					InputSource source = new InputSource(read);

					XMLReader reader = parser.getXMLReader();

					// This local variable shadows the Handler field; it is the SAX content handler
					// that fills the ReturnStateModel.
					ReturnHandler handler = new ReturnHandler();

					reader.setContentHandler(handler);

					reader.parse(source);

					ReturnStateModel model = handler.getModel();
					
					// 00 means success, and the returned content becomes the displayed password;
					// any other code shows the server's own message in the shared dialog.
					if(model.getReturnCode().equals("00")){
						_dtmm.setText(model.getContent());
						_text.setText("请输入密码进行登录！");
					}else{
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {
					// Any failure in decoding, parsing or reading the model, including a null
					// return code, ends in the connection-failure toast.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what==2){
				mProgress.dismiss();
				String reString = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(reString);
					// Success is the string 000000; a missing resultCode becomes an empty string
					// through optString and takes the error path.
					if(object.optString("resultCode").equals("000000")){
						showToast("登录成功！");
					}else{
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(object.optString("resultMsg"));
						btnMenu.addButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (JSONException e) {
					// Only JSON errors are caught here, whereas the what==1 branch catches every
					// Exception.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}
	
	//检查GPS是否打开，打开则向服务器请求动态密码
	private void initGPS(){
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager  
		.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// When GPS is off, the user is offered the location settings; sendDtmm is not retried on
		// return, so the row must be tapped again.
		if (!gps ){
			if(btnMenu==null){
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("请打开GPS！");
			btnMenu.addButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

					// Request code 0 is not handled by onActivityResult in this class, so coming
					// back from settings triggers nothing.
					startActivityForResult(intent,0); // 此为设置完成后返回到获取界面
					btnMenu.dismiss();
				}
			});
			btnMenu.addCancelButton();
			btnMenu.show();
		}else{
			sendDtmm();
		}
	}
	
	/*
	 * 获取扫描到的二维码信息，确认后发送给服务器
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the scan request and only when an Intent came back; resultCode is not
		// checked.
		if(requestCode==ACTIVITY_ENCODE&&data!=null){
			Bundle bundle = data.getExtras();
			// Declared final so the confirm button's anonymous listener can capture it.
			final String scanResult = bundle.getString("result");//返回二维码信息
			
			if(btnMenu==null){
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("是否确定在电脑端登录？");
			btnMenu.addButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The scan text reaches sendSmdl only on confirm; the cancel button drops it.
					sendSmdl(scanResult);//扫描到二维码内容后发送给服务器
					btnMenu.dismiss();
				}
			});
			btnMenu.addCancelButton();
			btnMenu.show();
		}
	}
}
