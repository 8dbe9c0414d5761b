/*
 * Shows a grid of eight tiles under a full-width top banner and sends each tap to a destination.
 * onCreateView inflates the layout, makes this fragment the click listener for every tile, then
 * loads the banner and sizes it to the screen width. Depending on the tile, onClick opens a web
 * page in WebActivity, asks before opening the dialer, or, for a logged-in user, builds a
 * two-entry ListModel menu for MenuListActivity. getXcpxlb starts a RestLoader with a Handler
 * backed by this fragment, and handleMessage parses the XML reply with SAX and opens XcpxActivity
 * on success.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zk.ydbsforhn.dt.MenuListActivity;
import com.zk.ydbsforhn.handler.XcpxlbHandler;
import com.zk.ydbsforhn.hd.XcpxActivity;
import com.zk.ydbsforhn.model.ListModel;
import com.zk.ydbsforhn.model.MenuModel;
import com.zk.ydbsforhn.model.XcpxlbModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RestLoader;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HdFragment extends BaseFragment implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Universal Image Loader singleton; the library requires init before displayImage, so
	 * onCreateView calls init right before displaying the banner.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Tile containers looked up in onCreateView; all of them share this fragment as click
	 * listener, and onClick tells them apart by view id.
	 */
	private LinearLayout _spdb;
	private LinearLayout _rx12366;
	private LinearLayout _swwpt;
	private LinearLayout _zxdc;
	private LinearLayout _yjjy;
	private LinearLayout _xcpx;
	private LinearLayout _znkf;
	private LinearLayout _nszx;


	String mTitle = "Default";
	String TITLE = "title";
	String TABLE = "menu_hd";
	/**
	 * Confirmation dialog for the hotline tile, created on the first tap and reused on later taps.
	 */
	private UIDialog btnMenu;
	private ImageView _img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The title argument replaces the "Default" value only when arguments were supplied.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		View view;
		view = inflater.inflate(R.layout.fragment_hd_gridview_new, null);
		_spdb = (LinearLayout) view.findViewById(R.id.spdb);
		_rx12366 = (LinearLayout) view.findViewById(R.id.rx12366);
		_swwpt = (LinearLayout) view.findViewById(R.id.swwpt);
		_zxdc = (LinearLayout) view.findViewById(R.id.zxdc);
		_nszx = (LinearLayout) view.findViewById(R.id.nszx);
		_yjjy = (LinearLayout) view.findViewById(R.id.yjjy);
		_xcpx = (LinearLayout) view.findViewById(R.id.xcpx);
		_znkf = (LinearLayout) view.findViewById(R.id.znkf);
		_spdb.setOnClickListener(this);
		_rx12366.setOnClickListener(this);
		_swwpt.setOnClickListener(this);
		_zxdc.setOnClickListener(this);
		_yjjy.setOnClickListener(this);
		_xcpx.setOnClickListener(this);
		_znkf.setOnClickListener(this);
		_nszx.setOnClickListener(this);
		_img = (ImageView) view.findViewById(R.id.img);

		// MemoryPolicy.NO_CACHE makes Picasso skip the memory cache both when reading and when
		// storing this image; the Universal Image Loader request below targets the same view and
		// shows top_default while loading, on failure or for an empty URI.
		Picasso.with(getActivity()).load("http://203.0.113.10:9900/ydbs/download/pic/top_03.jpg").memoryPolicy(MemoryPolicy.NO_CACHE).into(_img);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.top_default)
				.showImageForEmptyUri(R.drawable.top_default)
				.showImageOnLoading(R.drawable.top_default).build();

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(MyApplication.share);
		imageLoader.init(config);
		imageLoader.displayImage(
				"https://cdn.example/zjgfcdn/app/img/top/gg_01.jpg",
				_img, defaultOptions);
		ViewGroup.LayoutParams params = _img.getLayoutParams();
		// "window" is the same service name as Context.WINDOW_SERVICE; the default display's width
		// becomes the banner width.
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				"window");
		int Width = wm.getDefaultDisplay().getWidth();
		// Multiplying before dividing keeps integer precision: with h 300, w 720 and a 1080-pixel
		// screen the height is 300*1080/720 = 450, while computing 300/720 first would truncate to
		// 0.
		params.width = Width;
		// keep the banner's aspect ratio at full screen width
		params.height = MyApplication.h * Width
				/ MyApplication.w;
		_img.setLayoutParams(params);
		return view;

	}


	@Override
	public void fetchData() {

	}

	@Override
	public void onClick(View v) {

		Intent intent;
		String pinType, xingm;
		// Web tiles pass title and url extras to WebActivity; the three menu tiles need
		// MyApplication.isLogin to equal "1" exactly, otherwise only a toast asking the user to
		// register and log in appears.
		switch (v.getId()) {
		case R.id.spdb:// 视频点播
			intent = new Intent();
			intent.putExtra("title", "视频点播");
			intent.putExtra("url", "http://portal.example/col/col7842/index.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.rx12366:// 热线12366
			// The dialog is built lazily and reset before the title, message and buttons are added
			// again on every tap.
			if(btnMenu==null){
				btnMenu=new UIDialog(getActivity());
		    }

			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("是否拨打12366纳税咨询？");
			btnMenu.addButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number; the user places the call.
					Intent myIntentDial=new Intent("android.intent.action.DIAL", Uri.parse("tel:"+"12366"));   
	                startActivity(myIntentDial);
					btnMenu.dismiss();
				}
			});
			btnMenu.addCancelButton();
			btnMenu.show();
			break;
		case R.id.swwpt:// 税务微平台
			intent = new Intent();
			intent.putExtra("title", "税务微平台");
			intent.putExtra("url",
					"http://203.0.113.10:9901/ydbs/gswptfile/gswpt.jsp");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.zxdc:// 在线调查
			intent = new Intent();
			intent.putExtra("title", "在线调查");
			intent.putExtra("url", "http://portal.example/col/col7841/index.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.nszx:// 纳税咨询
			// The ListModel carries two MenuModel entries, each with a title, the fully qualified
			// class name of the activity to open and an icon; MenuListActivity receives it as the
			// model extra.
			if (MyApplication.isLogin.equals("1")) {
				ListModel model = new ListModel();
				MenuModel menu;
				menu = new MenuModel();
				menu.setTitle("我要咨询");
				menu.setCls("com.zk.ydbsforhn.hd.FwtsActivity");
				menu.setImg(R.drawable.dkfp);
				model.getList().add(menu);
				menu = new MenuModel();
				menu.setTitle("我的咨询");
				menu.setCls("com.zk.ydbsforhn.hd.WdzxActivity");
				menu.setImg(R.drawable.wsyj);
				model.getList().add(menu);
				intent = new Intent();
				intent.setClass(getActivity(), MenuListActivity.class);
				intent.putExtra("title", "纳税咨询");
				intent.putExtra("model", model);
				startActivity(intent);
			} else {
				showToast("请先注册登录！");
			}
			break;
		case R.id.yjjy:// 意见建议
			// Same two-entry menu as the consultation tile, with the same activity class names and
			// suggestion titles.
			if (MyApplication.isLogin.equals("1")) {
				ListModel model = new ListModel();
				MenuModel menu;
				menu = new MenuModel();
				menu.setTitle("我要建议");
				menu.setCls("com.zk.ydbsforhn.hd.FwtsActivity");
				menu.setImg(R.drawable.dkfp);
				model.getList().add(menu);
				menu = new MenuModel();
				menu.setTitle("我的建议");
				menu.setCls("com.zk.ydbsforhn.hd.WdzxActivity");
				menu.setImg(R.drawable.wsyj);
				model.getList().add(menu);
				intent = new Intent();
				intent.setClass(getActivity(), MenuListActivity.class);
				intent.putExtra("title", "意见建议");
				intent.putExtra("model", model);
				startActivity(intent);
			} else {
				showToast("请先注册登录！");
			}
			break;
		case R.id.xcpx:// 现场培训
			// Both entries point to XcpxActivity and differ only in title and icon.
			if (MyApplication.isLogin.equals("1")) {
				ListModel model = new ListModel();
				MenuModel menu;
				menu = new MenuModel();
				menu.setTitle("我要培训");
				menu.setCls("com.zk.ydbsforhn.hd.XcpxActivity");
				menu.setImg(R.drawable.dkfp);
				model.getList().add(menu);
				menu = new MenuModel();
				menu.setTitle("我的培训");
				menu.setCls("com.zk.ydbsforhn.hd.XcpxActivity");
				menu.setImg(R.drawable.wsyj);
				model.getList().add(menu);
				intent = new Intent();
				intent.setClass(getActivity(), MenuListActivity.class);
				intent.putExtra("title", "现场培训");
				intent.putExtra("model", model);
				startActivity(intent);
			} else {
				showToast("请先注册登录！");
			}
			break;
		case R.id.znkf:// 智能客服
			// A non-empty nsrmc takes precedence as nick and full name with pinType "1"; a null or
			// empty one falls back to xingm with pinType "0".
			if (TextUtils.isEmpty(MyApplication.nsrmc)) {
				xingm = MyApplication.xingm;
				pinType = "0";
			} else {
				xingm = MyApplication.nsrmc;
				pinType = "1";
			}
			// senderId takes djxh, mobile sjh, pin sfz and city swjgdm, each concatenated into the
			// query as stored in MyApplication.
			String url ="https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=YOUR_APP_ID&campaignId=zjsw&senderId="+MyApplication.djxh+"&senderNick="+xingm+"&fullName="+xingm+"&mobile="+MyApplication.sjh+"&pinType="+pinType+"&pin="+MyApplication.sfz+"&city="+MyApplication.swjgdm;
			intent = new Intent();
			intent.putExtra("title", "智能客服");
			intent.putExtra("url", url);
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询培训分类
	 */
	private void getXcpxlb() {
		// The progress dialog stays up until handleMessage dismisses it; the Handler uses this
		// fragment as its Callback, so messages sent to it reach handleMessage.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(
				"http://portal.example/tps/interfaces/courseList.do", "1");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 and what both equal to 1 are handled; returning false in every
		// case lets the Handler's own handleMessage run as well.
		if (msg.arg1 == 1) {
			switch (msg.what) {
			case 1:// 查询培训分类
				mProgress.dismiss();
				String xml_string = msg.obj.toString();
				// From here on, a parser setup error, malformed XML or a missing return state
				// throws into the catch, which shows the same connection-failure toast.
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// 实例化StringReader、InputSource对象
					StringReader read = new StringReader(xml_string);// 注意，是java.io包下面的
					InputSource source = new InputSource(read);

					XMLReader xr = parser.getXMLReader();
					// external entities are never loaded
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							// Returning an empty source rather than null matters: under SAX a null
							// result lets the parser open the system id itself.
							return new InputSource(new StringReader(""));
						}
					});
					XcpxlbHandler myXMLHandler = new XcpxlbHandler();

					xr.setContentHandler(myXMLHandler);
					xr.parse(source);

					XcpxlbModel xcpxlbModel = myXMLHandler.getModel();
					// Success is the literal string "true" in the return code; any other value
					// shows the server's return message instead.
					if (xcpxlbModel.getReturnStateModel().getReturnCode()
							.equals("true")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), XcpxActivity.class);
						// The whole parsed model is passed to XcpxActivity as the model extra.
						intent.putExtra("model", xcpxlbModel);
						startActivity(intent);
					} else {
						showToast(xcpxlbModel.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			
				break;
			default:
				break;
			}
		}
		return false;
	}
}
