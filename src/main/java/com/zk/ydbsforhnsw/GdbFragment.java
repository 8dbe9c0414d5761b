/*
 * Builds a home screen with a banner, a news WebView and a draggable grid of service tiles, and
 * sends each tile tap to an activity or to WebActivity. The static models list holds each tile's
 * title, icon path, URL and class name. onCreateView copies the titles and icons into img_text and
 * imgs, which init passes to the adapter, so grid positions match indexes in models. A drag
 * reorders models and writes every index back through MenuDao. Two tiles first send a check
 * request through AsyncLoader, and handleMessage then opens the tile held in v or sends an
 * unbinding request that clears stored taxpayer data.
 */
package com.zk.ydbsforhnsw;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.db.MenuDao;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.ViewModel;
import com.zk.ydbsforhnsw.ui.BannerFragment;
import com.zk.ydbsforhnsw.ui.DragCallback;
import com.zk.ydbsforhnsw.ui.DragGridView;
import com.zk.ydbsforhnsw.ui.MyAdapter;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.LogUtil;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GdbFragment extends BaseFragment implements OnClickListener {

	public static final int ACTIVITY_ENCODE = 2;

	private DragGridView dragGridView;
	private MyAdapter adapter;
	private List<Integer> datas;
	private UIDialog btnMenu;

	private WebView mWebView;

	/**
	 * Replaced by the "title" argument when arguments exist, otherwise it stays "Default".
	 */
	String mTitle = "Default";
	String TITLE = "title";
	/**
	 * Table name given to MenuDao.updateMenu for every tile after a reorder.
	 */
	String TABLE = "menu_gg";
	
	/**
	 * Starting titles used to build models; onCreateView rebuilds this array from models, so after
	 * a drag it follows the saved order.
	 */
	private static String[] img_text = { "扫二维码查询", "网络发票查询", "发票验旧", "预约办税",
			"发票申领", "税收法规" };
	
	/**
	 * Icon paths are fixed once, when the class loads, under external storage.
	 */
	static String path = Environment.getExternalStorageDirectory().getPath() + "/ydbsforhn/menuimg/";
	static String[] imgs = { path + "sewmcx.png", path + "wlfpcx.png",
		path + "fpyj.png", path + "yybs.png", path + "fpsl.png",
		path + "ssfg.png" };

	/**
	 * Static, so one list is shared by every instance and keeps drag reorders while the process
	 * lives; the static block fills it with six entries in the order of img_text.
	 */
	static List<ViewModel> models = new ArrayList<ViewModel>();
	
	static {
		models.clear();

		// An entry with an empty URL carries a class name to start through reflection, and the
		// reverse; handleMessage picks the path by whether the class name is empty.
		ViewModel v = new ViewModel();
		v.setTitle(img_text[0]);
		v.setImg(imgs[0]);
		v.setUrl("");// 扫二维码查询
		v.setClassName("com.zk.ydbsforzjgs.gg.GgsewmActivity");
		models.add(v);

		v = new ViewModel();
		v.setTitle(img_text[1]);
		v.setImg(imgs[1]);
		
		v.setUrl("http://203.0.113.10:9901/ydbs/sscx/wlfpcx.jsp");// 网络发票查询
		v.setClassName("");
		models.add(v);

		v = new ViewModel();
		v.setTitle(img_text[2]);
		v.setImg(imgs[2]);
		
		v.setUrl("");
		v.setClassName("com.zk.ydbsforzjgs.dt.QyyjMenuActivity");// 发票验旧
		models.add(v);
		
		v = new ViewModel();
		v.setTitle(img_text[3]);
		v.setImg(imgs[3]);
		
		String url = "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_sjqh.html?sfzhm=";
		v.setUrl(url);// 预约办税
		v.setClassName("");
		models.add(v);
		
		v = new ViewModel();
		v.setTitle(img_text[4]);
		v.setImg(imgs[4]);
		
		v.setUrl("");
		v.setClassName("com.zk.ydbsforzjgs.dt.QyfpslMenuActivity");
		// 发票申领
		models.add(v);

		v = new ViewModel();
		v.setTitle(img_text[5]);
		v.setImg(imgs[5]);
		
		v.setUrl("http://203.0.113.30:804/FaGui/home");// 税收法规
		v.setClassName("");
		models.add(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are optional; without them the default title stays.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		View v = inflater.inflate(R.layout.fragment_gdb, null);
		TextView textView = (TextView) v.findViewById(R.id.title);
		// 拿到FragmentManager
		FragmentManager fm = getChildFragmentManager();
		// The banner is added only when the container is empty, so a restored child fragment is
		// not stacked under a second banner.
		if (fm.findFragmentById(R.id.frameLayout) == null) {
			// 开启事务
			FragmentTransaction ft = fm.beginTransaction();
			// 创建Fragment实例
			BannerFragment bannerFragment = new BannerFragment();
			bannerFragment.setContent(getActivity());
			// 将Fragment添加到事务中
			ft.add(R.id.frameLayout, bannerFragment);
			// 提交事务
			ft.commit();
		}

		mWebView = (WebView) v.findViewById(R.id.web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("http://203.0.113.20:9900/ydbs/zcgg/top_tzgk.jsp");
		mWebView.reload();
		// Every link followed inside the page goes to an external viewer through ACTION_VIEW;
		// returning true keeps the WebView from loading it itself.
		mWebView.setWebViewClient(new WebViewClient()
	        {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    Intent viewWebIntent = new Intent(Intent.ACTION_VIEW);
				    Uri uri = Uri.parse(url);
				    viewWebIntent.setData(uri);
				    startActivity(viewWebIntent);
				    return true;
				}

	            @Override
	            public void onReceivedError(WebView view, int errorCode,
	                    String description, String failingUrl)
	            {
	                super.onReceivedError(view, errorCode, description, failingUrl);

	                // Any load error hides the whole WebView until the view is created again.
	                mWebView.setVisibility(View.GONE);
	            }

	            @Override
	            public void onPageFinished(WebView view, String url)
	            {
	            }
	            
	        });
		
		// The arrays are sized from models, so their length always matches the tile count that
		// setSize and init use.
		img_text = new String[models.size()];
        imgs = new String[models.size()];
        for (int i = 0;i < models.size();i ++) {
        	img_text[i] = models.get(i).getTitle();
        	imgs[i] = models.get(i).getImg();
        }
		
		dragGridView = (DragGridView) v.findViewById(R.id.dragGridView);
		dragGridView.setSize(imgs.length);
		init();

		return v;
	}

	@Override
	public void onClick(View v) {
		// An id with no matching case still starts WebActivity, but with no url or title extras.
		int id = v.getId();

		Intent intent = new Intent();
		switch (id) {
		case R.id.sheng:
			intent.putExtra("url", "http://203.0.113.10:9902/ydbs/zcgg/shengjgg.jsp");
			intent.putExtra("title", "省局公告详情");
			break;
		case R.id.shi:
			// The city notice link adds MyApplication.swjgdm as a query value, inserted as it
			// stands.
			intent.putExtra("url", "http://203.0.113.10:9902/ydbs/zcgg/shengjgg.jsp?swjgdm="+MyApplication.swjgdm);
			intent.putExtra("title", "市局公告详情");
			break;
			
		case R.id.ssfg:
			intent.putExtra("url", "http://203.0.113.30:804/FaGui/home");
			intent.putExtra("title", "税收法规详情");
			break;
		default:
			break;
		}

		intent.setClass(getActivity(), WebActivity.class);
		startActivity(intent);
	}

	@Override
	public void fetchData() {

	}

	private void init() {
		// datas holds the positions 0 to n-1, for example [0..5] for six tiles.
		datas = new ArrayList<Integer>();
		for (int i = 0; i < imgs.length; i++) {
			datas.add(i);
		}
		adapter = new MyAdapter(getActivity());
		adapter.setDatas(datas);
		adapter.setView(imgs, img_text);
		dragGridView.setAdapter(adapter);

		dragGridView.setDragCallback(new DragCallback() {
			
			@Override
			public void startDrag(int at) {
				LogUtil.i("start drag at " + at);
				// Records the starting position and its model so endDrag can move that model.
				startPoint = at;
				model = models.get(at);
			}
			
			@Override
			public void endDrag(int at) {
				LogUtil.i("end drag at " + at);
				endPoint = at;
				// A drop on the start position writes nothing. Example: dragging from 0 to 3
				// removes the model (five left), inserts it at 3 and shifts the old items 1 to 3
				// down to 0 to 2. Every entry's index is then rewritten, so each move costs one
				// MenuDao write per tile.
				if (startPoint != endPoint) {
					models.remove(model);
					models.add(endPoint, model);
					for (int i = 0;i < models.size();i ++) {
						ViewModel m = models.get(i);
						m.setIndex(i);
						MenuDao.updateMenu(m, TABLE);
					}
				}
			}
		});

		dragGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dragGridView.clicked(position);
				
				// The tapped model goes into the field v, which handleMessage reads later, so a
				// server reply acts on the most recently tapped tile.
				v = models.get(position);
				// Routing is done by exact title text, so changing a title in img_text changes
				// which branch a tile takes.
				if (v.getTitle().equals("扫二维码查询")) {
					try {
						Class<?> obj = Class.forName(v.getClassName());
						Intent i = new Intent();
						i.setClass(getActivity(), obj);
						startActivity(i);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else if (v.getTitle().equals("网络发票查询")) {
					Intent intent = new Intent();
					intent.putExtra("title", v.getTitle());
					intent.putExtra("url", Util.getUrl(v.getUrl()));

					intent.setClass(getActivity(), WebActivity.class);
					startActivity(intent);
				} else if (v.getTitle().equals("预约办税")) {
					// The checks run in order (login flag "1", then a bound sfz, then a district
					// code), and each one shows its own toast.
					if (MyApplication.isLogin.equals("1")) {
						if (TextUtils.isEmpty(MyApplication.sfz)) {
							showToast("请先进行绑定！");
						} else {
							if (TextUtils.isEmpty(MyApplication.swjgdm) && TextUtils.isEmpty(MyApplication.swjgdmgr)) {
								showToast("请先维护所属区县！");
							} else {
								// Makes eight separate digits 0 to 9. Because the concatenation
								// starts with a String, they are joined as text and not added, for
								// example "&yzm=30712845".
								Random rd = new Random();
								int a1 = rd.nextInt(10);
								int a2 = rd.nextInt(10);
								int a3 = rd.nextInt(10);
								int a4 = rd.nextInt(10);
								int a5 = rd.nextInt(10);
								int a6 = rd.nextInt(10);
								int a7 = rd.nextInt(10);
								int a8 = rd.nextInt(10);
								
								// Uses swjgdm first and falls back to swjgdmgr; the check above
								// guarantees at least one is non-empty. The "13311" prefix picks a
								// different page, and any other prefix uses the tile's own URL.
								String swjgdm = TextUtils.isEmpty(MyApplication.swjgdm) ? MyApplication.swjgdmgr : MyApplication.swjgdm;
								if (swjgdm.startsWith("13311")) {
									Intent intent = new Intent();
									intent.putExtra("title", v.getTitle());
									intent.putExtra("url", 
											Util.getYybsUrl("http://203.0.113.20:9900/ydbs/bsdt/lsyybs.jsp") + "&yzm="+a1+a2+a3+a4+a5+a6+a7+a8);

									intent.setClass(getActivity(), WebActivity.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.putExtra("title", v.getTitle());
									intent.putExtra("url", Util.getUrl(v.getUrl()));

									intent.setClass(getActivity(), WebActivity.class);
									startActivity(intent);
								}
							}
						}
					} else {
						showToast("请先进行登陆！");
					}
				} else if (v.getTitle().equals("发票验旧") || v.getTitle().equals("发票申领")) {
					if (MyApplication.isLogin.equals("1")) {
						// Both tiles need login plus a non-empty sfz and nsrsbh before the check
						// request is sent.
						if (!TextUtils.isEmpty(MyApplication.sfz) && !TextUtils.isEmpty(MyApplication.nsrsbh)) {
							sendBdjy();
						} else {
							showToast("请先进行企业绑定！");
						}
					} else {
						showToast("请先进行登陆！");
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("title", v.getTitle());
					intent.putExtra("url", Util.getUrl(v.getUrl()));
	
					intent.setClass(getActivity(), WebActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void sendBdjy() {
		// The progress dialog shown here is dismissed in handleMessage. Handler(this) sends the
		// AsyncLoader result to this fragment's handleMessage.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		String xml = getQybdXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.check", xml), "1");
	}
	
	/**
	 * Field values are inserted as they stand and yhm is always empty; the same body serves both
	 * the check request and the unbinding request.
	 */
	private String getQybdXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>");
		sb.append("<rysf>" + MyApplication.jsdm + "</rysf>");
		sb.append("<yhm></yhm>");
		sb.append("<xingm>" + MyApplication.xingm + "</xingm>");
		sb.append("<sjhm>" + MyApplication.sjh + "</sjhm>");
		sb.append("<sfzhm>" + MyApplication.sfz + "</sfzhm>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}
	
	/** 企业解除绑定 */
	private void sendQyjcbd() {
		// Same body as the check request, but with another service name and the marker "2".
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		String xml = getQybdXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qyjcbd", xml), "2");
	}

	/**
	 * The last tapped tile; null until the first tap.
	 */
	private ViewModel v;
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled. Returning false lets the Handler run its
		// own handleMessage as well.
		if (msg.arg1 == 1) {
			// The reply is decoded with Util.doJiem and parsed by SAX into a ReturnStateModel.
			// Code "00" (any case) opens the tile: URL tiles go to WebActivity except "预约办税", and
			// class tiles start through reflection. Any other code sends the unbinding request.
			if (msg.what == 1) {
				try {
					// The dialog is dismissed before parsing, so a parse or network exception
					// still closes it before the toast.
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler1 = new BaseHandler();
					xr.setContentHandler(handler1);
					xr.parse(source);
					ReturnStateModel returnModel = handler1.getModel();

					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						if (TextUtils.isEmpty(v.getClassName())) {
							if (!v.getTitle().equals("预约办税")) {
								Intent intent = new Intent();
								intent.putExtra("title", v.getTitle());
								intent.putExtra("url", Util.getUrl(v.getUrl()));
			
								intent.setClass(getActivity(), WebActivity.class);
								startActivity(intent);
							}
						} else {
							try {
								Class<?> obj = Class.forName(v.getClassName());
								Intent i = new Intent();
								i.setClass(getActivity(), obj);
								startActivity(i);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					} else {
						sendQyjcbd();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// The branch for what 2 reads the reply the same way; "00" clears the binding and
			// shows the user a dialog.
			if (msg.what == 2) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler1 = new BaseHandler();
					xr.setContentHandler(handler1);
					xr.parse(source);
					ReturnStateModel returnModel = handler1.getModel();

					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						String rysf = "";
						// Codes "01" to "04" map to Constant.jss[0..3]; any other code leaves the
						// label empty. This must run before jsdm is cleared below.
						if (MyApplication.jsdm.equals("01")) {
							rysf = Constant.jss[0];
						} else if(MyApplication.jsdm.equals("02")) {
							rysf = Constant.jss[1];
						} else if(MyApplication.jsdm.equals("03")) {
							rysf = Constant.jss[2];
						} else if(MyApplication.jsdm.equals("04")) {
							rysf = Constant.jss[3];
						}
						
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						
						// The same keys are blanked in the "ydbs_jbxx" preferences, and commit
						// writes them before the dialog shows.
						SharedPreferences sp = getActivity().getSharedPreferences(
								"ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("nsrsbh", "");
						editor.putString("newnsrsbh", "");
						editor.putString("nsrmc", "");
						editor.putString("nsrdzdah", "");
						editor.putString("jsdm", "");
						editor.putString("swjgdm", "");
						editor.commit();
						// The dialog is created once and reused; reset removes the earlier content
						// before the new text and buttons are added.
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("你不是本公司" + rysf + "已解除绑定！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View view) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						// On failure the server's message is shown, with an added cancel button.
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View view) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}
}
