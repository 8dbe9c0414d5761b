/*
 * Runs the "my list" screen, where each of five rows either opens another screen or sends a
 * request to the server. Each request builds a small XML body from static fields of MyApplication
 * and passes it, with a service name, to Util.doJiam. It then runs AsyncLoader with a fresh
 * Handler that calls back into this activity. handleMessage runs the reply through Util.doJiem and
 * parses it with a SAX content handler; a return code of "00" opens a follow-up screen or shows a
 * dialog. The binding check is shared by two rows, so doWhich records which row started it, and a
 * failed check chains straight into the company comparison request.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.zk.ydbsforhnsw.dt.TsywtxActivity;
import com.zk.ydbsforhnsw.dt.WzzmActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.handler.QylxHandler;
import com.zk.ydbsforhnsw.handler.XydjpdHandler;
import com.zk.ydbsforhnsw.model.QylxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.XydjpdModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 我的清单（计算查询、按季纳税人、定额查询、违法违章查询、特色业务提醒）
 * 
 * 
 */
public class WdqdActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	/**
	 * The title, back button and row views are looked up once in initView, and every one of them
	 * uses this activity as its click listener.
	 */
	private TextView _title;
	private ImageView _back;
	private RelativeLayout _jscx;
	private RelativeLayout _ajnsr;
	private RelativeLayout _decx;
	private RelativeLayout _wfwzcx;
	private RelativeLayout _tsywtx;
	
	/**
	 * This single dialog is created lazily and reused by every reply branch; each branch calls
	 * reset before adding its own title, text and buttons, so earlier content never carries over.
	 */
	private UIDialog btnMenu;
	/**
	 * This field is replaced with a new Handler on each send, so the most recent request owns it;
	 * every reply still reaches handleMessage through the callback.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	/**
	 * This is set to "jscx" or "tsywcx" just before sendBdjy, and the binding-check reply reads it
	 * to choose which screen to open.
	 */
	private String  doWhich;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdqd);

		// The progress displayer is created before the click listeners are wired, so it exists
		// before any send method shows it.
		mProgress = new ProgressDisplayer(this);
		
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);

		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的清单");

		_jscx = (RelativeLayout) findViewById(R.id.jscx);
		_jscx.setOnClickListener(this);
		_ajnsr = (RelativeLayout) findViewById(R.id.ajnsr);
		_ajnsr.setOnClickListener(this);
		_decx = (RelativeLayout) findViewById(R.id.decx);
		_decx.setOnClickListener(this);
		_wfwzcx = (RelativeLayout) findViewById(R.id.wfwzcx);
		_wfwzcx.setOnClickListener(this);
		_tsywtx = (RelativeLayout) findViewById(R.id.tsywtx);
		_tsywtx.setOnClickListener(this);

	}
	/**
	 * Requests the quota data for the current taxpayer; handleMessage treats a reply with what 4
	 * as the quota result.
	 */
	private void sendDecx(){

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getDecxXml();
		String urlStr = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		// Util.doJiam combines the service name with the XML body, and the result is sent as the
		// second argument to AsyncLoader.
		String sid = Util.doJiam("zkxx.tax.ydbs.get.qylx", xml);
		new AsyncLoader(handler).execute(urlStr,sid,"4");
	}
	private String getDecxXml(){
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head>"
				+ "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "</head>" + "</wap>";
		return xml;
	}
	
	
	/**
	 * Sends the binding check; both the jscx and tsywtx rows use it, so the caller must set
	 * doWhich first.
	 */
	private void sendBdjy(){

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		String urlStr = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String sid = Util.doJiam("zkxx.tax.zjzw.check", xml);
		new AsyncLoader(handler).execute(urlStr,sid,"1");
	}
	/**
	 * Builds the identity body from the taxpayer number, role code, name, phone and ID number; yhm
	 * is always sent empty. Both sendBdjy and sendQyjcbd use it, so the two services receive
	 * identical fields.
	 */
	private String getQybdXml(){
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head>"
				+ "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<rysf>" + MyApplication.jsdm + "</rysf>"
				+ "<yhm></yhm>"
				+ "<xingm>" + MyApplication.xingm + "</xingm>"
				+ "<sjhm>" + MyApplication.sjh + "</sjhm>"
				+ "<sfzhm>" + MyApplication.sfz + "</sfzhm>"
				+ "</head>" + "</wap>";
		return xml;
	}
	
	/**
	 * Called only from handleMessage when the binding check returns a code other than "00", to
	 * compare the company's basic information.
	 */
	private void sendQyjcbd(){

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		String urlStr = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String sid = Util.doJiam("zkxx.tax.zjzw.qyjcbd", xml);
		new AsyncLoader(handler).execute(urlStr,sid,"2");
	}
	
	private void sendXydj(){

		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String urlStr = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String sid = Util.doJiam("zkxx.tax.ydbs.xypj", getXydjXml());
		new AsyncLoader(handler).execute(urlStr,sid,"3");
	}
	/**
	 * Evaluation year is last year. The timestamp splits on "-" into three parts; the first is the
	 * four-digit year, so a current year of N gives pjnd N-1.
	 */
	private String getXydjXml(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String[] str = df.format(new Date()).split("-");
		int pjnd = Integer.parseInt(str[0])-1;
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head>"
				+ "<pjnd>"+pjnd+"</pjnd>"
				+ "</head>" + "</wap>";
		return xml;
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id. Only jscx and tsywtx set doWhich; the ajnsr row sends
		// the rating request and decx sends the quota request.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.ajnsr:    //按季纳税人
			sendXydj();
			break;
		case R.id.jscx: //计算查询
			doWhich = "jscx";
			sendBdjy();
			break;
		case R.id.decx: //定额查询
			sendDecx();
			break;
		case R.id.wfwzcx: //违法违章查询
			// The violation query needs no request here and opens its own screen directly.
			Intent intent2 = new Intent();
			intent2.setClass(this, WfwzcxActivity.class);
			startActivity(intent2);
			break;
		case R.id.tsywtx: //特色业务提醒
			doWhich = "tsywcx";
			sendBdjy();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) { // 绑定校验
				try {
					// Each branch hides the progress indicator before decoding, so it is gone even
					// if decoding or parsing throws into the catch below.
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					// On "00", doWhich picks the follow-up screen: "jscx" opens WzzmActivity with
					// isKj false, and any other value opens TsywtxActivity.
					if(returnModel.getReturnCode().equalsIgnoreCase("00")){
						if (doWhich.equals("jscx")) {
							Intent intent = new Intent();
							intent.putExtra("isKj", false);
							intent.setClass(this, WzzmActivity.class);
							startActivity(intent); 
						}else {
							Intent intent = new Intent();
							intent.setClass(this, TsywtxActivity.class);
							startActivity(intent);
						}
	
					}else{
						// Any other code starts the company comparison, so the user sees a second
						// progress indicator instead of an error.
						sendQyjcbd();
					}
					

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) { // 企业基础信息比对
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					
					// On "00" the stored binding is cleared both from MyApplication and from the
					// ydbs_jbxx preferences, and then the unbinding notice is shown.
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						// Role codes "01" to "04" map to Constant.jss[0] to [3]; any other code
						// leaves the role text empty. This has to run before jsdm is cleared
						// below.
						String rysf = "";
						if (MyApplication.jsdm.equals("01")) {
							rysf = Constant.jss[0];
						}else if (MyApplication.jsdm.equals("02")) {
							rysf = Constant.jss[1];
						}else if (MyApplication.jsdm.equals("03")) {
							rysf = Constant.jss[2];
						}else if (MyApplication.jsdm.equals("04")) {
							rysf = Constant.jss[3];
						}
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						SharedPreferences sp = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("nsrsbh", "");
						editor.putString("newnsrsbh", "");
						editor.putString("nsrmc", "");
						editor.putString("nsrdzdah", "");
						editor.putString("jsdm", "");
						editor.putString("swjgdm", "");
						// commit writes the cleared values synchronously, so they are stored
						// before the dialog appears.
						editor.commit();
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("你不是本公司"+rysf+"已解除绑定！");
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						// Only the failed comparison adds a cancel button next to the confirm
						// button.
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) { // 信用等级评定
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					XydjpdHandler handler = new XydjpdHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					XydjpdModel model = handler.getModel();
						// The whole parsed model is passed to XydjActivity as the "model" extra;
						// otherwise the server's message is shown as a toast.
						if (model.getReturnStateModel().getReturnCode().equals("00")) {
							Intent intent = new Intent();
							intent.putExtra("model", model);
							intent.setClass(this, XydjActivity.class);
							startActivity(intent);
						}else{
							showToast(model.getReturnStateModel().getReturnMessage());
						}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 4) { //定额查询
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					QylxHandler handler = new QylxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					QylxModel returnModel = handler.getModel();
					
					if (returnModel.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
						// Type "13" shows the quota value xssr; any other type gets the message
						// saying there is no quota data.
						if (returnModel.getNsrlx().equals("13")) {
							//定额
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您当前的定额为"+returnModel.getXssr());
							btnMenu.addButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}else{
							//不是双定户
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您不是双定户用户,无定额数据！");
							btnMenu.addButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					}else{
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnStateModel().getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Parsed the same way as the binding check; on "00" it opens WzzmActivity with isKj
			// false, and otherwise shows the server's message.
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
							Intent intent = new Intent();
							intent.putExtra("isKj", false);
							intent.setClass(this, WzzmActivity.class);
							startActivity(intent);

					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}


				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// No XML is parsed for what 7 or 8; the decoded reply text itself is shown as a toast.
			if (msg.what == 7) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				showToast(xml);
			}
			if (msg.what == 8) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				showToast(xml);
			}
		}
		// Every path ends here, including messages whose arg1 is not 1.
		return false;
	}


}
