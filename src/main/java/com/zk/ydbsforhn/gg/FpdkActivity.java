/*
 * Screen that routes the user to one of three invoice-issuing menus after a series of server
 * checks. A row click first checks the locally stored registration fields. It then records the
 * target menu class in className and the kind in which, and starts an AsyncLoader request whose
 * reply comes back through handleMessage on this activity's Handler. The two company rows run a
 * binding check first: success leads on to the type query, while failure sends an unbind request,
 * and a successful unbind wipes the stored company fields in MyApplication and in the ydbs_jbxx
 * preferences. The type query reply then decides, from nsrlx and which, whether to open the chosen
 * menu or show a dialog explaining why not.
 */
package com.zk.ydbsforhn.gg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.handler.QylxHandler;
import com.zk.ydbsforhn.model.QylxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FpdkActivity extends BaseActivity implements OnClickListener,
		Callback {

	private ImageView _back;
	private TextView _title;
	
	private RelativeLayout _zyfpdk;
	private RelativeLayout _hydk;
	private RelativeLayout _ptfpdk;
	
	/**
	 * Created on first need and reused for every reply dialog; reset is called before each reuse
	 * so earlier content is replaced.
	 */
	private UIDialog btnMenu;
	/**
	 * Replaced with a new Handler bound to this activity before each request, so every reply is
	 * delivered to handleMessage.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress; 
	/**
	 * Fully qualified name of the menu activity to open, set by onClick and resolved by reflection
	 * only after the type query succeeds.
	 */
	private String className;
	/**
	 * One of "zyfp", "hyfp" or "ptfp"; it selects which nsrlx rule is applied to the type query
	 * reply.
	 */
	private String which;
	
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
		// This row is hidden right after its listener is set, so only the other two rows are
		// offered.
		_hydk.setVisibility(View.GONE);
		_ptfpdk = (RelativeLayout) findViewById(R.id.ptfpdk);
		_ptfpdk.setOnClickListener(this);
	}
	
	/**
	 * The service name and XML go through Util.doJiam, and the trailing "1" is the tag that tells
	 * this request apart from the unbind ("2") and type query ("3") calls.
	 */
	private void sendBdjy() {// 企业绑定校验
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.zjzw.check",
								xml), "1");
	}

	/**
	 * Shared by the binding check and the unbind request, so both send the same head fields; yhm
	 * is always sent empty.
	 */
	private String getQybdXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh
				+ "</nsrsbh><rysf>"
				+ MyApplication.jsdm
				+ "</rysf><yhm></yhm><xingm>"
				+ MyApplication.xingm
				+ "</xingm><sjhm>"
				+ MyApplication.sjh
				+ "</sjhm><sfzhm>"
				+ MyApplication.sfz
				+ "</sfzhm></head></wap>";
	}

	/**
	 * Sent only when the binding check fails, using the same XML as sendBdjy under the unbind
	 * service name.
	 */
	private void sendQyjcbd() {// 企业解除绑定
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.zjzw.qyjcbd",
								xml), "2");
	}

	/**
	 * Last step before a menu opens. The ptfp row reaches it directly, and the company rows reach
	 * it after a successful binding check.
	 */
	private void sendQylx() {// 企业类型查询
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQylxXml();
		new AsyncLoader(handler).execute("http://203.0.113.1:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.qylx", xml), "3");
	}

	private String getQylxXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh + "</nsrsbh></head></wap>";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.zyfpdk:
			// Both company rows need an ID number and a taxpayer number; if either is missing, the
			// click stops here with a toast and no network call.
			if (TextUtils.isEmpty(MyApplication.sfz) || TextUtils.isEmpty(MyApplication.nsrsbh)) {
				showToast("请先进行企业绑定！");
				return;
			}
			className = "com.zk.ydbsforhn.dt.DkfpMenuActivity";
			which = "zyfp";
			sendBdjy();
			break;
		case R.id.hydk:
			if (TextUtils.isEmpty(MyApplication.sfz) || TextUtils.isEmpty(MyApplication.nsrsbh)) {
				showToast("请先进行企业绑定！");
				return;
			}
			className = "com.zk.ydbsforhn.dt.HyfpMenuActivity";
			which = "hyfp";
			sendBdjy();
			break;
		case R.id.ptfpdk:
			// The ptfp row needs only the ID number plus at least one of swjgdm or swjgdmgr, and
			// it skips the binding check.
			if (TextUtils.isEmpty(MyApplication.sfz)) {
				showToast("请先进行绑定！");
				return;
			}
			if (TextUtils.isEmpty(MyApplication.swjgdm) && TextUtils.isEmpty(MyApplication.swjgdmgr)) {
				showToast("请先维护所属区县！");
				return;
			}
			className = "com.zk.ydbsforhn.dt.PtfpMenuActivity";
			which = "ptfp";
			sendQylx();
			break;
		default:
			break;
		}
	}

	/**
	 * Only messages with arg1 == 1 are processed, and what selects which request is being
	 * answered. Each branch dismisses the progress dialog first so it closes even if decoding or
	 * parsing then throws; any such exception is shown as a connection failure toast.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					String content = msg.obj.toString();
					content = Util.doJiem(content);
					SAXParserFactory factory = SAXParserFactory
							.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader read = new StringReader(content);
					InputSource source = new InputSource(read);
					XMLReader xr = parser.getXMLReader();
					// External general and parameter entities are turned off, so only the reply
					// text itself is parsed and no outside resource is loaded.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					// Code "00", compared ignoring case, means the binding holds and the flow
					// moves on to the type query. Any other code triggers the unbind request
					// instead of an error dialog.
					if (model.getReturnCode()
							.equalsIgnoreCase("00")) {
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
					String content = msg.obj.toString();
					content = Util.doJiem(content);
					SAXParserFactory factory = SAXParserFactory
							.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader read = new StringReader(content);
					InputSource source = new InputSource(read);
					XMLReader xr = parser.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					if (model.getReturnCode()
							.equalsIgnoreCase("00")) {
						// The role label must be read before jsdm is cleared below. Codes "01" to
						// "04" map to Constant.jss[0] to [3], and any other code leaves the label
						// empty in the message.
						String temp = "";
						if (MyApplication.jsdm.equals("01")) {
							temp = Constant.jss[0];
						} else if (MyApplication.jsdm.equals("02")) {
							temp = Constant.jss[1];
						} else if (MyApplication.jsdm.equals("03")) {
							temp = Constant.jss[2];
						} else if (MyApplication.jsdm.equals("04")) {
							temp = Constant.jss[3];
						}
						// The in-memory fields and the saved preferences are cleared together, so
						// the next launch also starts unbound; sfz and swjgdmgr are kept.
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
								Activity.MODE_PRIVATE);
						Editor ed = sp.edit();
						ed.putString("nsrsbh", "");
						ed.putString("newnsrsbh", "");
						ed.putString("nsrmc", "");
						ed.putString("nsrdzdah", "");
						ed.putString("jsdm", "");
						ed.putString("swjgdm", "");
						ed.commit();
						if(btnMenu == null){
							btnMenu = new UIDialog(FpdkActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("你不是本公司"
								+ temp + "已解除绑定！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {
						// A failed unbind shows the server's message with an extra cancel button
						// and leaves the stored fields unchanged.
						if(btnMenu == null){
							btnMenu = new UIDialog(FpdkActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model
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
			if (msg.what == 3) {// 企业类型查询
				try {
					mProgress.dismiss();
					String content = msg.obj.toString();
					content = Util.doJiem(content);
					SAXParserFactory factory = SAXParserFactory
							.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader read = new StringReader(content);
					InputSource source = new InputSource(read);
					XMLReader xr = parser.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					QylxHandler handler = new QylxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					QylxModel model = handler.getModel();
					// Unlike the binding check, this code comparison is case-sensitive.
					if (model.getReturnStateModel().getReturnCode()
							.equals("00")) {
						// For ptfp, nsrlx 01, 11, 13 and 14 all pass. For example, "01" opens the
						// menu here but is refused on the company rows.
						if(which.equals("ptfp")){
							if (!model.getNsrlx().equals("01") && !model.getNsrlx().equals("11") 
									&& !model.getNsrlx().equals("13") && !model.getNsrlx().equals("14")) {
								if(btnMenu == null){
									btnMenu = new UIDialog(FpdkActivity.this);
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
							} else {
								try {
						            // If the class named by className is missing, the error is
						            // only printed and no screen opens. The parsed QylxModel
						            // travels as the qylx extra.
						            Class<?> clazz = Class.forName(className);
						            Intent intent = new Intent();
						            intent.putExtra("qylx", model);
									intent.setClass(FpdkActivity.this, clazz);
									startActivity(intent);
						        } catch (ClassNotFoundException e) {
						            e.printStackTrace();
						        }
							}
						} else {
							// For zyfp and hyfp, 01 is refused with a pointer to ordinary
							// invoices, 11, 13 and 14 open the menu, and every other type is told
							// to buy and issue invoices itself.
							if (model.getNsrlx().equals("01")) {
								if(btnMenu == null){
									btnMenu = new UIDialog(FpdkActivity.this);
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
							}
							else if (model.getNsrlx().equals("11") || model.getNsrlx().equals("13") || model.getNsrlx().equals("14")) {
								try {
						            Class<?> clazz = Class.forName(className);
						            Intent intent = new Intent();
						            intent.putExtra("qylx", model);
									intent.setClass(FpdkActivity.this, clazz);
									startActivity(intent);
						        } catch (ClassNotFoundException e) {
						            e.printStackTrace();
						        }
								
							} else {
								if(btnMenu == null){
									btnMenu = new UIDialog(FpdkActivity.this);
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
						// A non-"00" code shows the server's message with a cancel button.
						if(btnMenu == null){
							btnMenu = new UIDialog(FpdkActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel()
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
		}
		return false;
	}

}
