/*
 * Builds a home tab that shows a banner fragment, a remote page in a WebView and six tiles that
 * lead to other screens. Every tile goes through onClick, and most simply start an activity, some
 * with a url and title extra for WebActivity. The yybs tile first checks the login, nsrsbh and
 * jsdm fields on MyApplication, then posts an encrypted XML request through AsyncLoader. The reply
 * comes back to handleMessage on the Handler built with this fragment as its callback. There it is
 * decrypted, parsed with WsjkcxHandler, and either opens WsjsActivity or shows the server's
 * message in a reusable dialog.
 */
package com.zk.ydbsforhn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zk.ydbsforhn.cx.FpcxActivity;
import com.zk.ydbsforhn.dt.WsjsActivity;
import com.zk.ydbsforhn.gg.FpdkActivity;
import com.zk.ydbsforhn.handler.WsjkcxHandler;
import com.zk.ydbsforhn.model.WsjkcxModel;
import com.zk.ydbsforhn.ui.BannerFragment;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * One listener serves all six tiles, told apart by view id, and handleMessage is the callback for
 * the Handler that the send methods create.
 */
public class ShbFragment extends BaseFragment implements View.OnClickListener {
	public static final int ACTIVITY_ENCODE = 0x02;

	/* It houses the String that was passed as the mTitle */
	String mTitle = "Default";
	/* String Constant to find the mTitle */
	String TITLE = "title";
	private String className;
	private String title;
	private UIDialog btnMenu;
	// 页面控件
	private WebView mWebView;
	private RelativeLayout _tzgg;
	private RelativeLayout _ssfg;
	private RelativeLayout _yybs;
	private RelativeLayout _fpcx;
	private RelativeLayout _fpdk;
	private RelativeLayout _bsrl;
	String TABLE = "menu_gg";

	/** We inflate our UI from a layout resource file in this method */
	@Override
	public View onCreateView(LayoutInflater inflanter, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * In this line we use getArguments method to find the current arguments
		 * if we send extra information
		 */
		if (getArguments() != null) {
			// The title is only replaced when arguments were supplied; if the "title" key is
			// absent, getString returns null and mTitle becomes null.
			mTitle = getArguments().getString(TITLE);
		}

		/** This is the View which we create from inflating the xml layout */
		View view = inflanter.inflate(R.layout.fragment_shb, null);

		/** Here we get the TextView from our inflated rootView */
		TextView textView = (TextView) view.findViewById(R.id.title);
		// Each time the view is created, a new BannerFragment replaces whatever is in frameLayout,
		// which needs the fragment to be attached to its activity.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		BannerFragment bannerFragment = new BannerFragment();
		bannerFragment.setContent(getActivity());
		ft.replace(R.id.frameLayout, bannerFragment);
		ft.commit();
		// 从网络加载URL，必须在AndroidManifest.xml中加入访问Internet的权限
		//
		// 获取WebSettings对象用于配置各种浏览器参数,组件WebView中的所有浏览器控件都是受WebSettings类管理的
		mWebView = (WebView) view.findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.loadUrl("http://203.0.113.10:9902/ydbs/zcgg/top_tzgk.jsp");
		mWebView.reload();
		// Returning true hands every navigation the page starts to the system as an ACTION_VIEW
		// intent, so links open outside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Android向系统发送一个Intent请求，由系统去处理该URL
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the whole WebView is hidden instead of showing the error page.
				mWebView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});

		// The ids set here must match the cases in onClick, or the tap falls through the switch
		// and does nothing.
		_tzgg = (RelativeLayout) view.findViewById(R.id.tzgg);
		_tzgg.setOnClickListener(this);
		_ssfg = (RelativeLayout) view.findViewById(R.id.ssfg);
		_ssfg.setOnClickListener(this);
		_yybs = (RelativeLayout) view.findViewById(R.id.yybs);
		_yybs.setOnClickListener(this);
		_fpcx = (RelativeLayout) view.findViewById(R.id.fpcx);
		_fpcx.setOnClickListener(this);
		_fpdk = (RelativeLayout) view.findViewById(R.id.fpdk);
		_fpdk.setOnClickListener(this);
		_bsrl = (RelativeLayout) view.findViewById(R.id.bsrl);
		_bsrl.setOnClickListener(this);

		/** We return the rootView from our method */
		return view;
	}

	@Override
	public void fetchData() {

	}

	/**
	 * Shows the progress dialog and replaces the shared handler before the request is sent, so the
	 * AsyncLoader result reaches handleMessage, which dismisses the dialog again.
	 */
	private void sendWsjscx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh + "</nsrsbh></head></wap>";
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.wqjqsxx", xml), "1");
	}

	@Override
	public void onClick(View v) {
		Intent myIntent = new Intent();
		switch (v.getId()) {
		case R.id.tzgg:
			myIntent.setClass(getActivity(), WebActivity.class);
			startActivity(myIntent);
			break;
		case R.id.ssfg:
			myIntent.putExtra("url", "http://203.0.113.20:804/FaGui/home");
			myIntent.putExtra("title", "税收法规详情");
			myIntent.setClass(getActivity(), WebActivity.class);
			startActivity(myIntent);
			break;
		case R.id.yybs:
			// The checks run in a fixed order: login, then a non-empty nsrsbh, then a jsdm other
			// than "04". Only when all three pass is the request sent.
			if (MyApplication.isLogin.equals("1")) {
				if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
					showToast("请先进行企业绑定！");
				} else if (MyApplication.jsdm.equals("04")) {
					showToast("您是购票员，不能操作该模块！");
				} else
					sendWsjscx();
			} else {
				showToast("请先进行登陆！");
			}
			break;
		case R.id.fpcx:
			myIntent.setClass(getActivity(), FpcxActivity.class);
			startActivity(myIntent);
			break;
		case R.id.fpdk:
			// This tile checks jsdm only; unlike yybs it does not look at the login state or
			// nsrsbh.
			if (MyApplication.jsdm.equals("04")) {
				showToast("您是购票员，不能操作该模块！");
			} else {
				myIntent.setClass(getActivity(), FpdkActivity.class);
				startActivity(myIntent);
			}
			break;
		case R.id.bsrl:
			myIntent.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp");
			myIntent.putExtra("title", "办税日历");
			myIntent.setClass(getActivity(), WebActivity.class);
			startActivity(myIntent);
			break;
		}
	}

	/**
	 * Same endpoint and response path as sendWsjscx, but it uses a different service name and a
	 * body from getQybdXml.
	 */
	private void sendBdjy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.check", getQybdXml()), "1");
	}

	/**
	 * The values are concatenated straight into the elements, and yhm is always sent as an empty
	 * element.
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

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with both arg1 and what equal to 1 are processed; anything else is ignored
		// and returns false.
		if (msg.arg1 == 1 && msg.what == 1) {
			try {
				mProgress.dismiss();
				// The payload is decrypted with Util.doJiem before parsing, because the send side
				// encrypted the request with Util.doJiam.
				String xmlStr = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				StringReader sr = new StringReader(xmlStr);
				InputSource is = new InputSource(sr);
				XMLReader reader = parser.getXMLReader();
				// external entities in the server response are not resolved
				try {
					// A parser that rejects either feature throws SAXException, which is swallowed
					// so parsing still goes ahead.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				WsjkcxHandler myHandler = new WsjkcxHandler();
				reader.setContentHandler(myHandler);
				reader.parse(is);
				WsjkcxModel model = myHandler.getModel();

				// A return code of "00" passes the whole parsed model to WsjsActivity as the
				// "model" extra. Any other code shows the server's return message in the dialog
				// instead.
				if (model.getReturnStateModel().getReturnCode()
						.equals("00")) {
					Intent myIntent = new Intent();
					myIntent.putExtra("model", model);
					myIntent.setClass(getActivity(), WsjsActivity.class);
					startActivity(myIntent);
				} else {
					// The dialog is created once and then reused; reset clears the previous title,
					// text and button before the new ones are added.
					if (btnMenu == null) {
						btnMenu = new UIDialog(getActivity());
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel()
							.getReturnMessage());
					btnMenu.addButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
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
		// Returning false in every case lets the message pass on, including after it has been
		// handled.
		return false;
	}
}
