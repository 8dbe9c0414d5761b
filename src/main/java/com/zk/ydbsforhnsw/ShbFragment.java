/*
 * Home-tab fragment that hosts a banner child fragment, a notice WebView and six menu tiles. Most
 * tiles open another activity, some through WebActivity with "url" and "title" extras. The
 * appointment tile instead sends a request through AsyncLoader, which reports back to
 * handleMessage through a Handler created with this fragment as its callback. That reply is
 * decoded with Util.doJiem and parsed by WsjkcxHandler, then either passed to WsjsActivity or
 * shown in a dialog. The access checks read the login state kept in MyApplication's static fields.
 */
package com.zk.ydbsforhnsw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.cx.FpcxActivity;
import com.zk.ydbsforhnsw.dt.WsjsActivity;
import com.zk.ydbsforhnsw.gg.FpdkActivity;
import com.zk.ydbsforhnsw.handler.WsjkcxHandler;
import com.zk.ydbsforhnsw.model.WsjkcxModel;
import com.zk.ydbsforhnsw.ui.BannerFragment;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ShbFragment extends BaseFragment implements View.OnClickListener {
	private WebView mWebView;
	String mTitle = "Default";
	String TITLE = "title";
	String TABLE = "menu_gg";

	public static final int ACTIVITY_ENCODE = 2;

	private String className;

	private RelativeLayout _tzgg;
	private RelativeLayout _yybs;
	private RelativeLayout _ssfg;
	private RelativeLayout _fpcx;
	private RelativeLayout _fpdk;
	private RelativeLayout _bsrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mTitle stays "Default" when no arguments were set. A bundle without the "title" key sets
		// it to null.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		View v = inflater.inflate(R.layout.fragment_shb, null);
		TextView view1 = (TextView) v.findViewById(R.id.title);
		
		// The child manager is searched first, so a BannerFragment that the system restored after
		// recreation is reused and only given the new activity, and a second one is not added on
		// top.
		FragmentManager fm = getChildFragmentManager();
		BannerFragment bf = (BannerFragment) fm.findFragmentById(R.id.frameLayout);
		if (bf == null) {
			FragmentTransaction ft = fm.beginTransaction();
			bf = new BannerFragment();
			bf.setContent(getActivity());
			ft.add(R.id.frameLayout, bf);
			ft.commit();
		} else {
			bf.setContent(getActivity());
		}
		

		//webView
		mWebView = (WebView)v.findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("http://203.0.113.10:9902/ydbs/zcgg/top_tzgk.jsp");
		mWebView.reload();
		// Every link followed inside the notice view is handed to an external ACTION_VIEW
		// activity. Returning true stops the WebView from navigating itself, so the embedded page
		// never changes.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent viewWebIntent = new Intent("android.intent.action.VIEW");
				Uri uri = Uri.parse(url);
				viewWebIntent.setData(uri);
				startActivity(viewWebIntent);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			// Any load error hides the whole notice view, and nothing in this fragment shows it
			// again.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mWebView.setVisibility(View.GONE);
			}
		});

		_tzgg = (RelativeLayout) v.findViewById(R.id.tzgg);
		_tzgg.setOnClickListener(this);
		_ssfg = (RelativeLayout) v.findViewById(R.id.ssfg);
		_ssfg.setOnClickListener(this);
		_yybs = (RelativeLayout) v.findViewById(R.id.yybs);
		_yybs.setOnClickListener(this);
		_fpcx = (RelativeLayout) v.findViewById(R.id.fpcx);
		_fpcx.setOnClickListener(this);
		_fpdk = (RelativeLayout) v.findViewById(R.id.fpdk);
		_fpdk.setOnClickListener(this);
		_bsrl = (RelativeLayout) v.findViewById(R.id.bsrl);
		_bsrl.setOnClickListener(this);

		return v;
	}

	@Override
	public void fetchData() {
	}

	/**
	 * Sends the bound MyApplication.nsrsbh through AsyncLoader, wrapped by Util.doJiam under the
	 * "zkxx.tax.ydbs.get.wqjqsxx" service name. A new Handler bound to this fragment is created on
	 * each call so the reply reaches handleMessage.
	 */
	private void sendWsjscx() {
		// The progress indicator stays up until handleMessage dismisses it after a reply.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>"
				+ "<head><nsrsbh>"
				+ MyApplication.nsrsbh
				+ "</nsrsbh></head>"
				+ "</wap>";
		AsyncLoader zhuxiao = new AsyncLoader(
				handler);
		zhuxiao.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.wqjqsxx", xml), "1");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.fpcx:
			
			Intent fpcx = new Intent();
			fpcx.setClass(getActivity(), FpcxActivity.class);
			startActivity(fpcx);
			break;
		case R.id.bsrl: // 办税日历
			Intent bsrl = new Intent();
			bsrl.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp");
			bsrl.putExtra("title", "办税日历");
			bsrl.setClass(getActivity(), WebActivity.class);
			startActivity(bsrl);
			break;
		case R.id.yybs: // 预约办税
			// Three checks run in order: logged in (isLogin equals "1"), a non-empty nsrsbh, and
			// jsdm not "04". Only when all three pass is the request sent. For example, isLogin
			// "1", nsrsbh set and jsdm "04" shows the third toast and sends nothing. The equals
			// calls expect isLogin and jsdm to be non-null.
			if (!MyApplication.isLogin.equals("1"))
				showToast("请先进行登陆！");
			else if (TextUtils.isEmpty(MyApplication.nsrsbh))
				showToast("请先进行企业绑定！");
			else if (MyApplication.jsdm.equals("04"))
				showToast("您是购票员，不能操作该模块！");
			else
				sendWsjscx();
			break;
			
		case R.id.tzgg: // 通知公告
			Intent tzgg = new Intent();
			tzgg.setClass(getActivity(), WebGgActivity.class);
			startActivity(tzgg);
			break;
		case R.id.ssfg: // 税收法规 
			Intent ssfg = new Intent();
			ssfg.putExtra("url", "http://203.0.113.20:804/FaGui/home");
			ssfg.putExtra("title", "税收法规详情");
			ssfg.setClass(getActivity(), WebActivity.class);
			startActivity(ssfg);
			break;
		case R.id.fpdk: // 发票代开
			// Only the jsdm "04" check applies here; login and binding are not checked before
			// FpdkActivity opens.
			if (MyApplication.jsdm.equals("04")) {
				showToast("您是购票员，不能操作该模块！");
			} else {
				Intent fpdk = new Intent();
				fpdk.setClass(getActivity(), FpdkActivity.class);
				startActivity(fpdk);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the XML from getQybdXml under the "zkxx.tax.zjzw.check" service name. Its reply goes
	 * to the same handleMessage, which parses every reply with WsjkcxHandler.
	 */
	private void sendBdjy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		AsyncLoader zhuxiao = new AsyncLoader(
				handler);
		zhuxiao.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.check", xml), "1");
	}

	private UIDialog btnMenu;

	private String getQybdXml() {
		// Fields are placed in a fixed order: nsrsbh, rysf (from jsdm), an empty yhm, xingm, sjhm
		// (from sjh) and sfzhm (from sfz). A null field is concatenated as the text "null".
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap>"
				+ "<head>" + "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<rysf>" + MyApplication.jsdm + "</rysf>" + "<yhm></yhm>"
				+ "<xingm>" + MyApplication.xingm + "</xingm>" + "<sjhm>"
				+ MyApplication.sjh + "</sjhm>" + "<sfzhm>"
				+ MyApplication.sfz + "</sfzhm>" + "</head>" + "</wap>";
		return xml;
	}

	private String title;

	@Override
	public boolean handleMessage(Message msg) {
		// Only a message with arg1 1 and what 1 is handled. Any other message is ignored, and the
		// progress indicator is not dismissed for it.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				XMLReader xr = saxParser.getXMLReader();
				WsjkcxHandler myHander = new WsjkcxHandler();
				xr.setContentHandler(myHander);
				xr.parse(source);
				WsjkcxModel returnModel = myHander.getModel();
				// Return code "00" means success, and the whole parsed model travels to
				// WsjsActivity as the "model" extra. Any other code shows the returned message.
				if (returnModel.getReturnStateModel().getReturnCode()
						.equals("00")) {

					Intent i = new Intent();
					// 放入bundle对象中传递
					i.putExtra("model", returnModel);
					i.setClass(getActivity(), WsjsActivity.class);
					startActivity(i);
				} else {
					// The dialog is created once and reset before each use, so repeated failures
					// reuse one dialog instead of stacking new ones.
					if (btnMenu == null)
						btnMenu = new UIDialog(getActivity());
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(returnModel.getReturnStateModel()
							.getReturnMessage());
					btnMenu.addButton("确定", new View.OnClickListener() {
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
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
		
}
