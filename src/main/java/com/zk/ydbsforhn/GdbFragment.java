/*
 * Builds a home tab with a banner fragment, an embedded web page and a draggable grid of shortcut
 * tiles. A static list of ViewModel entries, each holding a title, an icon path and either a URL
 * or an activity class name, is the single source for the grid. onCreateView rebuilds the title
 * and image arrays from that list, init feeds tile indices to the adapter, and each finished drag
 * rewrites every entry's index and saves it through MenuDao. A tap starts an activity by class
 * name or opens WebActivity with a URL. For the two invoice tiles it first runs a binding check
 * through AsyncLoader, whose reply arrives in handleMessage; a failed check sends a second request
 * that can clear the stored binding.
 */
package com.zk.ydbsforhn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zk.ydbsforhn.db.MenuDao;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.ViewModel;
import com.zk.ydbsforhn.ui.BannerFragment;
import com.zk.ydbsforhn.ui.DragCallback;
import com.zk.ydbsforhn.ui.DragGridView;
import com.zk.ydbsforhn.ui.MyAdapter;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.L;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@SuppressLint("HandlerLeak")
public class GdbFragment extends BaseFragment implements View.OnClickListener {
	public static final int ACTIVITY_ENCODE = 2;
	private WebView mWebView;
	/**
	 * These arrays only seed the static entries; onCreateView replaces both from models so that
	 * they follow the current order.
	 */
	private static String[] img_text = { "扫二维码查询", "网络发票查询", "发票验旧", "预约办税", "发票申领", "税收法规" };
	static String path = Environment.getExternalStorageDirectory().getPath()+"/ydbsforhn/menuimg/";
	static String[] imgs = { path + "sewmcx.png", path + "wlfpcx.png", path+"fpyj.png", path+"yybs.png", path+"fpsl.png", path + "ssfg.png" };
	/**
	 * Being static, this list is shared by every instance of the fragment, so a reorder made by
	 * dragging carries over to later instances. The block fills six entries in this order, each
	 * with either a class name or a URL and the other left empty.
	 */
	static List<ViewModel> models = new ArrayList<ViewModel>();
	static {
		models.clear();
		ViewModel model;

		model = new ViewModel();
		model.setTitle(img_text[0]);
		model.setImg(imgs[0]);
		model.setUrl("");
		model.setClassName("com.zk.ydbsforhn.gg.GgsewmActivity");
		models.add(model);

		model = new ViewModel();
		model.setTitle(img_text[1]);
		model.setImg(imgs[1]);
		model.setUrl("http://203.0.113.10:9901/ydbs/sscx/wlfpcx.jsp");
		model.setClassName("");
		models.add(model);

		model = new ViewModel();
		model.setTitle(img_text[2]);
		model.setImg(imgs[2]);
		model.setUrl("");
		model.setClassName("com.zk.ydbsforhn.dt.QyyjMenuActivity");
		models.add(model);

		model = new ViewModel();
		model.setTitle(img_text[3]);
		model.setImg(imgs[3]);
		model.setUrl("https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_sjqh.html?sfzhm=");
		model.setClassName("");
		models.add(model);

		model = new ViewModel();
		model.setTitle(img_text[4]);
		model.setImg(imgs[4]);
		model.setUrl("");
		model.setClassName("com.zk.ydbsforhn.dt.QyfpslMenuActivity");
		models.add(model);

		model = new ViewModel();
		model.setTitle(img_text[5]);
		model.setImg(imgs[5]);
		model.setUrl("http://203.0.113.30:804/FaGui/home");
		model.setClassName("");
		models.add(model);
	}
	private MyAdapter adapter;
	private UIDialog btnMenu;
	/**
	 * Holds the positions 0..n-1 that the adapter maps onto imgs and img_text.
	 */
	private List<Integer> datas;
	private DragGridView dragGridView;
	private ViewModel selectedModel;
	String mTitle = "Default";
	String TITLE = "title";
	/**
	 * Table that MenuDao.updateMenu writes the reordered entries to.
	 */
	String TABLE = "menu_gg";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}

		View view = inflater.inflate(R.layout.fragment_gdb, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		// The banner is placed into R.id.frameLayout through the activity's fragment manager.
		FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
		BannerFragment bannerFragment = new BannerFragment();
		bannerFragment.setContent(getActivity());
		transition.replace(R.id.frameLayout, bannerFragment);
		transition.commit();

		mWebView = (WebView) view.findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("http://203.0.113.20:9900/ydbs/zcgg/top_tzgk.jsp");
		mWebView.reload();
		// Every link followed inside the page goes to an external viewer through ACTION_VIEW, and
		// returning true keeps the WebView on its first page. A load error hides the WebView
		// completely.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mWebView.setVisibility(View.GONE);
			}
		});

		// Rebuilt from models so the grid reflects any reorder saved earlier in this process.
		img_text = new String[models.size()];
		imgs = new String[models.size()];
		for (int i = 0; i < models.size(); i++) {
			img_text[i] = models.get(i).getTitle();
			imgs[i] = models.get(i).getImg();
		}

		dragGridView = (DragGridView) view.findViewById(R.id.dragGridView);
		dragGridView.setSize(imgs.length);
		init();

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.sheng:
			intent.putExtra("url", "http://203.0.113.10:9902/ydbs/zcgg/shengjgg.jsp");
			intent.putExtra("title", "省局公告详情");
			break;
		case R.id.shi:
			// The city page differs from the province page only by the appended swjgdm.
			intent.putExtra("url", "http://203.0.113.10:9902/ydbs/zcgg/shengjgg.jsp?swjgdm=" + MyApplication.swjgdm);
			intent.putExtra("title", "市局公告详情");
			break;
		case R.id.ssfg:
			intent.putExtra("url", "http://203.0.113.30:804/FaGui/home");
			intent.putExtra("title", "税收法规详情");
			break;
		}
		intent.setClass(getActivity(), WebActivity.class);
		startActivity(intent);
	}

	private void init() {
		datas = new ArrayList<Integer>();
		for (int i = 0; i < imgs.length; i++) {
			datas.add(i);
		}
		adapter = new MyAdapter(getActivity());
		adapter.setDatas(datas);
		adapter.setView(imgs, img_text);
		dragGridView.setAdapter(adapter);
		// startDrag records the start position and the entry there, and endDrag moves that entry.
		dragGridView.setDragCallback(new DragCallback() {
			@Override
			public void startDrag(int startPoint) {
				L.i("start drag at " + startPoint);
				GdbFragment.this.startPoint = startPoint;
				model = models.get(startPoint);
			}

			@Override
			public void endDrag(int endPoint) {
				L.i("end drag at " + endPoint);
				GdbFragment.this.endPoint = endPoint;
				// Dropping on the start position changes nothing and writes nothing to the
				// database.
				if (GdbFragment.this.startPoint == GdbFragment.this.endPoint) {
					return;
				}
				// Removing and then inserting shifts the others, e.g. dragging from 0 to 2 in
				// [A,B,C,D] gives [B,C,D] and then [B,C,A,D]. Every entry is then given its new
				// position as index and saved, not only the moved one.
				models.remove(model);
				models.add(GdbFragment.this.endPoint, model);

				for (int i = 0; i < models.size(); i++) {
					ViewModel temp = models.get(i);
					temp.setIndex(i);
					MenuDao.updateMenu(temp, TABLE);
				}
			}
		});
		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dragGridView.clicked(position);
				// Routing is chosen by comparing titles, so these strings must match the titles
				// set in the static block.
				selectedModel = models.get(position);
				if (selectedModel.getTitle().equals("扫二维码查询")) {
					try {
						Class<?> clazz;
						// A class name that can't be loaded only prints the stack trace, and
						// nothing opens.
						clazz = Class.forName(selectedModel.getClassName());
						Intent it = new Intent();
						it.setClass(getActivity(), clazz);
						startActivity(it);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else if (selectedModel.getTitle().equals("网络发票查询")) {
					Intent intent = new Intent();
					intent.putExtra("title", selectedModel.getTitle());
					intent.putExtra("url", Util.getUrl(selectedModel.getUrl()));
					intent.setClass(getActivity(), WebActivity.class);
					startActivity(intent);
				} else if (selectedModel.getTitle().equals("预约办税")) {
					// This tile needs, in order, a login flag of "1", a non-empty sfz, and at
					// least one of swjgdm or swjgdmgr; the first missing one shows its own toast.
					if (MyApplication.isLogin.equals("1")) {
						if (TextUtils.isEmpty(MyApplication.sfz)) {
							showToast("请先进行绑定！");
						} else {
							if (TextUtils.isEmpty(MyApplication.swjgdm) && TextUtils.isEmpty(MyApplication.swjgdmgr)) {
								showToast("请先维护所属区县！");
							} else {
								// Eight digits from 0 to 9 are appended after the "&yzm=" string,
								// so they join as text, not as a sum; e.g. a=1 and b=2 give "12",
								// not 3.
								Random random = new SecureRandom();
								int a = random.nextInt(10);
								int b = random.nextInt(10);
								int c = random.nextInt(10);
								int d = random.nextInt(10);
								int e = random.nextInt(10);
								int f = random.nextInt(10);
								int g = random.nextInt(10);
								int h = random.nextInt(10);
								// swjgdm takes precedence, and swjgdmgr is used only when swjgdm
								// is empty.
								String swjg = TextUtils.isEmpty(MyApplication.swjgdm)?MyApplication.swjgdmgr:MyApplication.swjgdm;
								
								
								// Only a code with this prefix gets the page built by
								// Util.getYybsUrl; any other code opens the tile's own URL.
								if (swjg.startsWith("13311")) {
									Intent intent = new Intent();
									intent.putExtra("title", selectedModel.getTitle());
									intent.putExtra("url", Util.getYybsUrl("http://203.0.113.20:9900/ydbs/bsdt/lsyybs.jsp") + "&yzm=" + a + b + c + d + e + f + g + h);
									intent.setClass(getActivity(), WebActivity.class);
									startActivity(intent);
								}else {
									Intent intent = new Intent();
									intent.putExtra("title", selectedModel.getTitle());
									intent.putExtra("url", Util.getUrl(selectedModel.getUrl()));
									intent.setClass(getActivity(), WebActivity.class);
									startActivity(intent);
								}
							}
						}
					} else {
						showToast("请先进行登陆！");
					}
				} else if (selectedModel.getTitle().equals("发票验旧") || selectedModel.getTitle().equals("发票申领")) {
					if (MyApplication.isLogin.equals("1")) {
						if (TextUtils.isEmpty(MyApplication.sfz) || TextUtils.isEmpty(MyApplication.nsrsbh)) {
							showToast("请先进行企业绑定！");
						} else {
							sendBdjy();
						}
					} else {
						showToast("请先进行登陆！");
					}
				} else {
					// Any other title, e.g. 税收法规, opens its URL in WebActivity.
					Intent intent = new Intent();
					intent.putExtra("title", selectedModel.getTitle());
					intent.putExtra("url", Util.getUrl(selectedModel.getUrl()));
					intent.setClass(getActivity(), WebActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * The fragment itself is the Handler callback, so the reply reaches handleMessage. The
	 * trailing "1" tags this as the check request, while sendQyjcbd sends "2".
	 */
	private void sendBdjy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		new AsyncLoader(handler).execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.zjzw.check", xml), "1" });
	}

	/**
	 * Values are inserted as they are, so a null field becomes the text "null". yhm is always sent
	 * empty.
	 */
	private String getQybdXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		builder.append("<wap>");
			builder.append("<head>");
				builder.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
				builder.append("<rysf>").append(MyApplication.jsdm).append("</rysf>");
				builder.append("<yhm></yhm>");
				builder.append("<xingm>").append(MyApplication.xingm).append("</xingm>");
				builder.append("<sjhm>").append(MyApplication.sjh).append("</sjhm>");
				builder.append("<sfzhm>").append(MyApplication.sfz).append("</sfzhm>");
			builder.append("</head>");	
		builder.append("</wap>");
		return builder.toString();
	}
	
	/**
	 * Sends the same payload under a different service name. It is only sent after the check
	 * request returns a code other than "00".
	 */
	private void sendQyjcbd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		new AsyncLoader(handler).execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.zjzw.qyjcbd", xml), "2" });
	}

	@Override
	public void fetchData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					// The reply is passed through Util.doJiem, then SAX-parsed with external
					// entities off, and BaseHandler turns it into a ReturnStateModel.
					String jieM = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader str_reader = new StringReader(jieM);
					InputSource input_source = new InputSource(str_reader);
					XMLReader xr = sp.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler xml = new BaseHandler();
					xr.setContentHandler(xml);
					xr.parse(input_source);
					ReturnStateModel model = xml.getModel();
					// "00" means the check passed. The two invoice entries both carry class names,
					// so they take the activity branch; an entry without one opens its URL unless
					// it is 预约办税.
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						if (TextUtils.isEmpty(selectedModel.getClassName())) {
							if (!selectedModel.getTitle().equals("预约办税")) {
								Intent intent = new Intent();
								intent.putExtra("title", selectedModel.getTitle());
								intent.putExtra("url", Util.getUrl(selectedModel.getUrl()));
								intent.setClass(getActivity(), WebActivity.class);
								startActivity(intent);
							}
						}else {
							try {
								Class<?> clazz = Class.forName(selectedModel.getClassName());
								Intent it = new Intent();
								it.setClass(getActivity(), clazz);
								startActivity(it);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					} else {
						// The progress dialog is shown again for the second request.
						sendQyjcbd();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			
			if (msg.what == 2){
				try {
					mProgress.dismiss();
					String jieM = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader str_reader = new StringReader(jieM);
					InputSource input_source = new InputSource(str_reader);
					XMLReader xr = sp.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler xml = new BaseHandler();
					xr.setContentHandler(xml);
					xr.parse(input_source);
					ReturnStateModel model = xml.getModel();
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						
						
						String str = "";
						// jsdm "01" to "04" pick Constant.jss[0] to [3], e.g. "03" gives jss[2];
						// any other value leaves the label empty.
						if (MyApplication.jsdm.equals("01")) {
							str = Constant.jss[0];
						}else if (MyApplication.jsdm.equals("02")) {
							str = Constant.jss[1];
						}else if (MyApplication.jsdm.equals("03")) {
							str = Constant.jss[2];
						}else if (MyApplication.jsdm.equals("04")) {
							str = Constant.jss[3];
						}else {
							str = "";
						}
					// The binding is cleared both in MyApplication and in the "ydbs_jbxx"
					// preferences, with commit writing synchronously. swjgdm is cleared too, so
					// 预约办税 then relies on swjgdmgr.
					MyApplication.nsrsbh = "";
					MyApplication.newnsrsbh = "";
					MyApplication.nsrmc = "";
					MyApplication.nsrdzdah = "";
					MyApplication.jsdm = "";
					MyApplication.swjgdm = "";
					SharedPreferences hst = getActivity().getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = hst.edit();
					ed.putString("nsrsbh", "");
					ed.putString("newnsrsbh", "");
					ed.putString("nsrmc", "");
					ed.putString("nsrdzdah", "");
					ed.putString("jsdm", "");
					ed.putString("swjgdm", "");
					ed.commit();
					// One dialog is created lazily and reused, and reset clears its earlier
					// content before each use.
					if (btnMenu == null) {
						btnMenu = new UIDialog(getActivity());
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("你不是本公司" + str + "已解除绑定！");
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				}else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(getActivity());
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// A code other than "00" shows the server's message with a confirm button and
					// a cancel button.
					btnMenu.addTextView(model.getReturnMessage());
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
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
