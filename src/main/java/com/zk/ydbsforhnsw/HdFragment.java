/*
 * Builds the interactive-services screen: onCreateView inflates eight LinearLayout tiles, routes
 * all their clicks to onClick, and sizes a top banner image to the screen width. onClick either
 * opens WebActivity with "title" and "url" extras, opens MenuListActivity with a two-entry
 * ListModel when MyApplication.isLogin is "1", or shows a dial confirmation dialog. getXcpxlb
 * starts a RestLoader with this fragment as the Handler callback, and handleMessage then parses
 * the returned XML with XcpxlbHandler and opens XcpxActivity when the reply reports success. Login
 * and identity values are read from static fields on MyApplication.
 */
package com.zk.ydbsforhnsw;

import android.content.Context;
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
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.dt.MenuListActivity;
import com.zk.ydbsforhnsw.handler.XcpxlbHandler;
import com.zk.ydbsforhnsw.hd.XcpxActivity;
import com.zk.ydbsforhnsw.model.ListModel;
import com.zk.ydbsforhnsw.model.MenuModel;
import com.zk.ydbsforhnsw.model.XcpxlbModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.RestLoader;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 互动
 * **/
public class HdFragment extends BaseFragment implements View.OnClickListener,Handler.Callback {
	/**
	 * Replaced by the "title" argument whenever arguments were supplied.
	 */
	String mTitle = "Default"; 
    String TITLE = "title"; 

	String TABLE = "menu_hd";
	private ImageView _img; 
	private LinearLayout _spdb,_rx12366,_swwpt,_zxdc,_yjjy,_xcpx,_nszx,_znkf;  
	/**
	 * Created lazily on the first 12366 click and kept, so later clicks reuse the same dialog
	 * object.
	 */
	private UIDialog btnMenu;
	@Override
	public void fetchData() { 

	}
	 
	/**
	 * Shared singleton; it is initialised in onCreateView before displayImage is called.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
		}

		// Passing a null parent means the root's XML layout params are not applied; each tile is
		// then found by id and given this fragment as its click listener.
		View v = inflater.inflate(R.layout.fragment_hd_gridview_new, null);
		_spdb=(LinearLayout) v.findViewById(R.id.spdb);
		_rx12366=(LinearLayout) v.findViewById(R.id.rx12366);
		_swwpt=(LinearLayout) v.findViewById(R.id.swwpt);
		_zxdc=(LinearLayout) v.findViewById(R.id.zxdc);
		_nszx=(LinearLayout) v.findViewById(R.id.nszx);
		_yjjy=(LinearLayout) v.findViewById(R.id.yjjy);
		_xcpx=(LinearLayout) v.findViewById(R.id.xcpx);
		_znkf=(LinearLayout) v.findViewById(R.id.znkf);
		
		_spdb.setOnClickListener(this);
		_rx12366.setOnClickListener(this);
		_swwpt.setOnClickListener(this);
		_zxdc.setOnClickListener(this);
		_yjjy.setOnClickListener(this);
		_xcpx.setOnClickListener(this);
		_znkf.setOnClickListener(this);
		_nszx.setOnClickListener(this);
		
		_img = (ImageView) v.findViewById(R.id.img);
		// NO_CACHE makes Picasso skip reading from and writing to its memory cache for this image.
		Picasso.with(getActivity()).load("http://203.0.113.10:9900/ydbs/download/pic/top_03.jpg").memoryPolicy(MemoryPolicy.NO_CACHE).into(_img);
		// The same default drawable is shown while loading, on failure and for an empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.top_default)
				.showImageForEmptyUri(R.drawable.top_default)
				.showImageOnLoading(R.drawable.top_default)
				.build();
		// Initialised with the library's default configuration built from MyApplication.share,
		// which must happen before displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
		imageLoader.displayImage("https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options);
		 
		ViewGroup.LayoutParams lp=_img.getLayoutParams();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
	
		// The banner spans the full display width and keeps the h:w proportion; integer math
		// multiplies first, so with width 1080, h 300 and w 750 the height is 324000 / 750 = 432.
		int width=wm.getDefaultDisplay().getWidth();
		lp.width=  width;
		lp.height=MyApplication.h*width/MyApplication.w;
		
		_img.setLayoutParams(lp);
		return v;
	}
 
	@Override
	public void onClick(View view) {
		int id = view.getId(); 
		 

		 
			switch (id) {
	 
			case R.id.nszx:
				// Login gate: only the exact string "1" opens the submenu; anything else shows the
				// register/login toast.
				if(MyApplication.isLogin.equals("1")){
					ListModel listModel1=new ListModel();
					MenuModel model1=new MenuModel();
					model1.setTitle("我要咨询");
					// The class name string and drawable travel inside the ListModel extra for
					// MenuListActivity to build its list from.
					model1.setCls("com.zk.ydbsforzjgs.hd.FwtsActivity");
					model1.setImg(R.drawable.dkfp);
					listModel1.getList().add(model1);
					
					// A fresh MenuModel is needed here, otherwise the entry already added to the
					// list would be overwritten.
					model1=new MenuModel();
					model1.setTitle("我的咨询");
					model1.setCls("com.zk.ydbsforzjgs.hd.WdzxActivity");
					model1.setImg(R.drawable.wsyj);
					listModel1.getList().add(model1);
					
					 
					
					Intent nszx = new Intent();
					nszx.setClass(getActivity(), MenuListActivity.class);
					nszx.putExtra("title", "纳税咨询");
					nszx.putExtra("model",listModel1);
					startActivity(nszx);
				}else{
					this.showToast("请先注册登录！");  
				}
				
				break;
			case R.id.yjjy:

				if(MyApplication.isLogin.equals("1")){
					ListModel listModel1=new ListModel();
					MenuModel model1=new MenuModel();
					model1.setTitle("我要建议");
					model1.setCls("com.zk.ydbsforzjgs.hd.FwtsActivity");
					model1.setImg(R.drawable.dkfp);
					listModel1.getList().add(model1);
					
					model1=new MenuModel();
					model1.setTitle("我的建议");
					model1.setCls("com.zk.ydbsforzjgs.hd.WdzxActivity");
					model1.setImg(R.drawable.wsyj);
					listModel1.getList().add(model1); 
					
					 
					
					Intent yjjy = new Intent();
					yjjy.setClass(getActivity(), MenuListActivity.class);
					yjjy.putExtra("title", "意见建议");
					yjjy.putExtra("model",listModel1);
					startActivity(yjjy);
				}else{
					this.showToast("请先注册登录！");
				}
				
				break;
			case R.id.spdb:
			 
				Intent spdb = new Intent();
				spdb.putExtra("title", "视频点播");
				spdb.putExtra("url", "http://www.zjtax.gov.cn/col/col7842/index.html");
				spdb.setClass(getActivity(), WebActivity.class); 
				startActivity(spdb);
				break;

			case R.id.rx12366:
				// reset() runs before the title, text and buttons are added, since the same dialog
				// instance is filled again on every click.
				if (btnMenu == null) {
					btnMenu = new UIDialog(getActivity());
				}

				btnMenu.reset();

				btnMenu.setTitle("提示");

				btnMenu.addTextView("是否拨打12366纳税咨询？");

				btnMenu.addButton("确定", new View.OnClickListener() {


					@Override

					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent =new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:12366"));

						startActivity(intent);
						btnMenu.dismiss();

					}

				});

				btnMenu.addCancelButton();

				btnMenu.show();
				break;

			case R.id.swwpt:

				Intent swwpt = new Intent();
				swwpt.putExtra("title", "税务微平台");
				swwpt.putExtra("url", "http://203.0.113.10:9901/ydbs/gswptfile/gswpt.jsp");
				swwpt.setClass(getActivity(), WebActivity.class);
				startActivity(swwpt);
				break;
			 
			case R.id.zxdc:
				
			 
				 
				 
				Intent zxdc = new Intent();
				zxdc.putExtra("title", "在线调查");
				zxdc.putExtra("url", "http://www.zjtax.gov.cn/col/col7841/index.html");
				zxdc.setClass(getActivity(), WebActivity.class);
				startActivity(zxdc);
				
				break;
			case R.id.xcpx:
				if(MyApplication.isLogin.equals("1")){
					ListModel listModel1=new ListModel();
					MenuModel model1=new MenuModel();
					model1.setTitle("我要培训");
					// Both training entries point at the same class name and differ only in title
					// and icon.
					model1.setCls("com.zk.ydbsforzjgs.hd.XcpxActivity");
					model1.setImg(R.drawable.dkfp);
					listModel1.getList().add(model1);
					
					model1=new MenuModel();
					model1.setTitle("我的培训");
					model1.setCls("com.zk.ydbsforzjgs.hd.XcpxActivity");
					model1.setImg(R.drawable.wsyj);
					listModel1.getList().add(model1);
					
					Intent xcpx = new Intent();
					xcpx.setClass(getActivity(), MenuListActivity.class);
					xcpx.putExtra("title", "现场培训");
					xcpx.putExtra("model",listModel1);
					startActivity(xcpx);
				}else{
					showToast("请先注册登录！");
				}
				break;
				
			case R.id.znkf:
				
				String name="";
				String pinType="";
				
				// isEmpty is true for both null and "", so in either case the name falls back to
				// xingm with pinType "0"; otherwise nsrmc is used with pinType "1".
				if(TextUtils.isEmpty(MyApplication.nsrmc)){
					name=MyApplication.xingm;
					pinType="0";
				}else{
					name=MyApplication.nsrmc;
					pinType="1";
				}
				
				Intent intent = new Intent();
				intent.putExtra("title", "智能客服");
				// Every query value goes through Uri.encode, so spaces, "&" or non-ASCII
				// characters in names cannot break the query string.
				intent.putExtra("url", "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=330000&campaignId=zjsw&senderId="+Uri.encode(MyApplication.djxh)+"&senderNick="+Uri.encode(name)+"&fullName="+Uri.encode(name)+"&mobile="+Uri.encode(MyApplication.sjh)+"&pinType="+Uri.encode(pinType)+"&pin="+Uri.encode(MyApplication.sfz)+"&city="+Uri.encode(MyApplication.swjgdm));
				intent.setClass(getActivity(), WebActivity.class);
				startActivity(intent);
				
				break;
			default:

				break;

			}
 
		 
	}
	
	
	
	 
	//现场培训列表
	private void getXcpxlb(){

		// The progress dialog is shown first and is dismissed in handleMessage once a successful
		// reply arrives.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The second array element "1" is passed to RestLoader along with the address; replies
		// come back through handleMessage on this Handler.
		new RestLoader(handler).execute(new String[]{"http://www.zjtax.gov.cn/tps/interfaces/courseList.do","1"});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 1 and what 1 are processed; any other message falls through to
		// return false.
		if(msg.arg1 == 1){

			if (msg.what == 1) { // 请求成功

				mProgress.dismiss();
				String xml=msg.obj.toString();

				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();

					StringReader read = new StringReader(xml);

					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// do not resolve external entities in the server response
					try {
						// A parser that does not recognise these features throws, and the empty
						// catch lets parsing continue anyway.
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}

					//读取xml
					XcpxlbHandler handler= new XcpxlbHandler();

					xr.setContentHandler(handler);
					xr.parse(source);

					XcpxlbModel model=handler.getModel();
					// The return code is compared to the literal string "true"; a null model or
					// code throws here and ends in the catch's failure toast, like any parse
					// error.
					if(model.getReturnStateModel().getReturnCode().equals("true")){
						Intent intent=new Intent();
						intent.setClass(getActivity(),XcpxActivity.class);
						intent.putExtra("model",model);

						startActivity(intent);


					}else{
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}





 
}
