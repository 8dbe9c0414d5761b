/*
 * Lets a bound user pick an invoice-issuing service, and opens that service's menu screen only
 * after checks on the server. Each tap stores the screen to launch in className and a kind in
 * which, then sends an XML request through AsyncLoader. Each reply comes back to handleMessage
 * through a Handler built on this activity. The first two rows start with a binding check (what
 * 1), which leads either to the taxpayer-type query or to an unbind request (what 2). The third
 * row goes straight to the type query (what 3), whose result and which together decide whether
 * className is launched or a notice is shown.
 */
package com.zk.ydbsforhnsw.gg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.handler.QylxHandler;
import com.zk.ydbsforhnsw.model.QylxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FpdkActivity extends BaseActivity implements OnClickListener,
		Callback {

	private ImageView _back;
	private TextView _title;
	
	/**
	 * Shown by every send method and dismissed at the start of each handled reply branch, before
	 * parsing, so a parse failure still hides it.
	 */
	private ProgressDisplayer mProgress;
	private RelativeLayout _zyfpdk, _hydk,_ptfpdk;
	/**
	 * One dialog serves every notice in handleMessage; it is created on first use and reset before
	 * each reuse so earlier text and buttons do not pile up.
	 */
	private UIDialog btnMenu;
	/**
	 * Replaced by a new Handler on every request; each one delivers to this activity's
	 * handleMessage, so replies arrive on the UI thread.
	 */
	private Handler handler;
	/**
	 * Set in onClick before a request is sent and read later in handleMessage: className is
	 * resolved by reflection and launched, and which ("zyfp", "hyfp" or "ptfp") picks the
	 * taxpayer-type rule set.
	 */
	private String className,which;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpdk);
		mProgress = new ProgressDisplayer(this);
		initView();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票代开");
		_zyfpdk = (RelativeLayout) findViewById(R.id.zyfpdk);
		_zyfpdk.setOnClickListener(this);
		_hydk = (RelativeLayout) findViewById(R.id.hydk);
		_hydk.setOnClickListener(this);
		// The row is wired to onClick but hidden, so its branch is reached only if the row is made
		// visible.
		_hydk.setVisibility(View.GONE);
		_ptfpdk = (RelativeLayout) findViewById(R.id.ptfpdk);
		_ptfpdk.setOnClickListener(this);
	}
	
	//校验纳税人绑定状态
	private void sendBdjy(){
		// The reply is handled in the what == 1 branch, which chains to sendQylx on code 00 or to
		// sendQyjcbd otherwise.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		// The trailing tag sets this request apart from the unbind ("2") and type ("3") requests
		// that share the same endpoint.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.zjzw.check", xml),"1");
	}
	
	private String getQybdXml(){
		// Identifies the user and the company from fields held on MyApplication; the role code
		// jsdm is sent as rysf and yhm is always empty. The binding check and the unbind request
		// both send this head.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>"
				+ "<head>"
				+ "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>" 
				+ "<rysf>" + MyApplication.jsdm + "</rysf>"
				+ "<yhm></yhm>" 
				+ "<xingm>" + MyApplication.xingm + "</xingm>" 
				+ "<sjhm>" + MyApplication.sjh + "</sjhm>"
				+ "<sfzhm>" + MyApplication.sfz + "</sfzhm>" + "</head>"
				+ "</wap>";
	}
	
	private void sendQyjcbd(){
		// Called only from the what == 1 branch when the binding check returns a code other than
		// 00; it sends the same head as the check under a different service name.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.zjzw.qyjcbd", xml),"2");
	}
	
	//请求纳税人身份
	private void sendQylx(){
		// Reached directly from the ptfpdk row, or after a binding check that returned 00.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Only the taxpayer number is sent here, not the personal fields.
		String xml = getQylxXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.qylx", xml),"3");
	}
	
	private String getQylxXml(){
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>"
				+ "<head>"
				+ "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>" 
				+ "</head>"
				+ "</wap>";
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
		case R.id.zyfpdk:
			// The ID number and the taxpayer number must both be present; otherwise only a toast
			// appears, no request is sent, and className and which keep their previous values.
			if (TextUtils.isEmpty(MyApplication.sfz) || TextUtils.isEmpty(MyApplication.nsrsbh)) {
				showToast("请先进行企业绑定！");
				return;
			} 
			className = "com.zk.ydbsforzjgs.dt.DkfpMenuActivity";
			which = "zyfp";
			sendBdjy();
			
			break;
		case R.id.hydk:
			if (TextUtils.isEmpty(MyApplication.sfz) || TextUtils.isEmpty(MyApplication.nsrsbh)) {
				showToast("请先进行企业绑定！");
				return;
			} 
			className = "com.zk.ydbsforzjgs.dt.HyfpMenuActivity";
			which = "hyfp";
			sendBdjy();
			break;
		case R.id.ptfpdk:
			// The ordinary-invoice row needs the ID number but not nsrsbh.
			if(TextUtils.isEmpty(MyApplication.sfz)){
				showToast("请先进行绑定！");
				return;
			}
			// Either tax-office code is enough; the toast appears only when both are empty.
			if (TextUtils.isEmpty(MyApplication.swjgdm) && TextUtils.isEmpty(MyApplication.swjgdmgr)) {
				showToast("请先维护所属区县！");
				return;
			}
			className = "com.zk.ydbsforzjgs.dt.PtfpMenuActivity";
			which = "ptfp";
			// Skips the binding check and goes straight to the type query.
			sendQylx();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 == 1 is handled; any other value falls through, and the method always returns
		// false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					// Each branch decodes the reply with Util.doJiem and parses it with a new SAX
					// reader; a failure in decoding, parsing or the handling after it lands in the
					// catch and shows the same connection-failure toast.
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
					// Code "00" means a binding was found, so the flow moves on to the type query;
					// any other code sends the unbind request.
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						//查到绑定信息
						sendQylx();
					} else { 
						sendQyjcbd();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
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
						//解除绑定成功
						String rysf = "";
						if(MyApplication.jsdm.equals("01")){
							rysf = Constant.jss[0];
						}else if(MyApplication.jsdm.equals("02")){
							rysf = Constant.jss[1];
						}else if(MyApplication.jsdm.equals("03")){
							rysf = Constant.jss[2];
						}else if(MyApplication.jsdm.equals("04")){
							rysf = Constant.jss[3];
						}
						
						//清除企业绑定信息
						MyApplication.nsrsbh = "";
						// sfz is not cleared, so a later zyfpdk tap fails its check on the now
						// empty nsrsbh, while a ptfpdk tap can still pass the ID check.
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						
						//清除已保存的企业绑定信息
						SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("nsrsbh", "");
						editor.putString("newnsrsbh", "");
						editor.putString("nsrmc", "");
						editor.putString("nsrdzdah", "");
						editor.putString("jsdm", "");
						editor.putString("swjgdm", "");
						editor.commit();
						
						if(btnMenu == null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("你不是本公司" + rysf + "已解除绑定！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show(); 
					} else { 
						// A failed unbind shows the server's message with an extra cancel button
						// and changes no binding state.
						if(btnMenu == null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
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
			if (msg.what == 3) {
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
					// Code "00" carries a taxpayer type in nsrlx; the types allowed depend on
					// which row started the flow.
					if (returnModel.getReturnStateModel().getReturnCode().equals("00")) {
						
						if(which.equals("ptfp")){
							//纳税人类型 01、11、13、14 可代开普通发票
							if(returnModel.getNsrlx().equals("01") || returnModel.getNsrlx().equals("11") || returnModel.getNsrlx().equals("13") || returnModel.getNsrlx().equals("14")){
								try {
									// The target activity is found by name at run time; if the
									// class is missing the exception is only logged and the user
									// sees nothing. The QylxModel goes along as the "qylx" extra,
									// so it must be Serializable or Parcelable.
									Class<?> obj = Class.forName(className);
									Intent i = new Intent();
									i.putExtra("qylx", returnModel);
									i.setClass(this, obj);
									startActivity(i);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}else{
								// Any type other than the four listed gets the not-small-scale
								// notice, and no screen is launched.
								if(btnMenu == null){
									btnMenu = new UIDialog(this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("您不是小规模纳税人，请自行领购发票。");
								btnMenu.addButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
								btnMenu.show();
							}
						}else{
							//纳税人类型 01 只能代开普通发票；11、13、14 可继续代开
							
							if (returnModel.getNsrlx().equals("01")) {
								if(btnMenu == null){
									btnMenu = new UIDialog(this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("您无税务登记证件，只能申请代开普通发票。");
								btnMenu.addButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
								btnMenu.show();
								
							} else if (returnModel.getNsrlx().equals("11") || returnModel.getNsrlx().equals("13") || returnModel.getNsrlx().equals("14")) {
								try {
									Class<?> obj = Class.forName(className);
									Intent i = new Intent();
									i.putExtra("qylx", returnModel);
									i.setClass(this, obj);
									startActivity(i);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							} else{
								if(btnMenu == null){
									btnMenu = new UIDialog(this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("您非小规模纳税人，请到税务机关领购发票，自行开具。");
								btnMenu.addButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
								btnMenu.show();
							} 
						}
						
					} else {
						// A type query that does not return 00 shows the server's message with a
						// cancel button.
						if(btnMenu == null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnStateModel().getReturnMessage());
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
		}
		return false;
	}
}
