/*
 * Builds a grid of service tiles, chooses which tile groups to show from the login state and
 * account type held in MyApplication, and turns each tile click into either an activity launch or
 * a chain of background requests. onClick stores the clicked view id in the field id, and
 * handleMessage reads that id later, when a reply arrives, to decide where to go. Requests go out
 * through RestLoader, GetLoader or AsyncLoader with a trailing code "1" to "4", and handleMessage
 * has one branch for each of the same what values. A successful branch-1 reply also stores the
 * ticket string that later URLs append.
 */
package com.zk.ydbsforhn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.ydbsforhn.dt.FpMenuActivity;
import com.zk.ydbsforhn.dt.MenuListActivity;
import com.zk.ydbsforhn.dt.WsjsActivity;
import com.zk.ydbsforhn.dt.YjlsbActivity;
import com.zk.ydbsforhn.handler.WsjkcxHandler;
import com.zk.ydbsforhn.model.ListModel;
import com.zk.ydbsforhn.model.MenuModel;
import com.zk.ydbsforhn.model.WsjkcxModel;
import com.zk.ydbsforhn.ui.MenuZrrListActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Acts as the click listener for every tile and as the Handler.Callback for each request, so one
 * object handles both the click and the reply it leads to.
 */
public class DtFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {
	/**
	 * Tiles whose names start with an underscore are matched in onClick and handleMessage by view
	 * id (R.id.*), not by reference.
	 */
	private LinearLayout _swdj;
	private LinearLayout _fpyj;
	private LinearLayout _fpsl;
	private LinearLayout _fpyw;
	private LinearLayout _yhbl;
	private LinearLayout _sbns;
	private LinearLayout _wsjs;
	private LinearLayout _yjlsb;
	private LinearLayout _bsjd;
	private LinearLayout _zpdk;
	private LinearLayout _ppdk;
	private LinearLayout _yybs;
	private LinearLayout _nszm;
	private LinearLayout _ckts;
	private LinearLayout _xzxk;
	private LinearLayout _zmbl;
	private LinearLayout _clgzs;
	private LinearLayout _nsxy;
	private LinearLayout _hdgl;
	private LinearLayout _lclqcx;
	private LinearLayout _lclqbl;
	private LinearLayout _esfskjn;
	private LinearLayout _ljclfsb;
	private LinearLayout _fstypj;
	private LinearLayout _sbzf;
	private LinearLayout _fjmkjqy;
	private LinearLayout _ysfsbns;
	private LinearLayout _zrryw;
	/**
	 * gr_ tiles are mostly matched in onClick by reference (gr_x == v), so they must be assigned
	 * in onCreateView before any click is delivered.
	 */
	private LinearLayout gr_ppdk;
	private LinearLayout gr_bsjd;
	private LinearLayout gr_clgzs;
	private LinearLayout gr_lclqcx;
	private LinearLayout gr_lclqbl;
	private LinearLayout gr_esfskjn;
	private LinearLayout gr_ljclfsb;
	private LinearLayout gr_fstypj;
	private LinearLayout gr_sfjn;
	private LinearLayout gr_sbzf;
	/**
	 * The process-wide ImageLoader singleton; it is initialised in onCreateView before the banner
	 * is displayed.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView _img;
	/**
	 * Replaced by the "title" argument when the fragment has arguments; otherwise it stays
	 * "Default".
	 */
	String mTitle = "Default";
	/**
	 * Key used to read mTitle from the fragment arguments.
	 */
	String TITLE = "title";
	String TABLE = "menu_dt";
	/**
	 * One dialog is created lazily for error replies and reused on later ones; reset() clears its
	 * previous content first.
	 */
	private UIDialog btnMenu;
	/**
	 * Id of the last view clicked while logged in; handleMessage switches on it after the reply
	 * arrives, so a second click before the first reply comes back changes which screen that reply
	 * opens.
	 */
	private int id;
	/**
	 * The part of the getTicket reply after its first '?'; it stays null until a branch-1 reply
	 * succeeds and is then appended as a query string by getYbdqylb and by the gr_hnncp and
	 * fjmkjqy targets.
	 */
	private String ticket;
	/**
	 * These four containers are switched between the "g" account layout and the other layout in
	 * both onCreateView and onResume.
	 */
	private LinearLayout ll_rmyy;
	private LinearLayout ll_rmyy_gr;
	private LinearLayout ll_wsbs;
	private LinearLayout ll_wsbs_gr;
	private LinearLayout gr_grxxbg;
	private LinearLayout gr_wqsfxy;
	private LinearLayout gr_sbf;
	private LinearLayout gr_sbf_yl;
	private LinearLayout gr_hnncp;
	private List<HashMap<String, Object>> dataSourceList;
	private LinearLayout gr_ysfsbjn;
	private LinearLayout gr_ysfsksbjn;
	private LinearLayout gr_zrrfwzlfpdk;
	private LinearLayout gr_zrrccswssbjjk;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                          Bundle savedInstanceState) {
	     // Arguments are optional; without them mTitle keeps its default.
	     if (getArguments() != null) { 
	    	 mTitle = getArguments().getString(TITLE);
	     }
	     View v = inflater.inflate(R.layout.fragment_dt_gridview_new, null);
	     _img = (ImageView) v.findViewById(R.id.img);
	     _fpyj = (LinearLayout) v.findViewById(R.id.fpyj);
	     _fpsl = (LinearLayout) v.findViewById(R.id.fpsl);
	     _zpdk = (LinearLayout) v.findViewById(R.id.zpdk);
	     _ppdk = (LinearLayout) v.findViewById(R.id.ppdk);
	     _yybs = (LinearLayout) v.findViewById(R.id.yybs);
	     _nszm = (LinearLayout) v.findViewById(R.id.nszm);
	     _wsjs = (LinearLayout) v.findViewById(R.id.wsjs);
	     _yjlsb = (LinearLayout) v.findViewById(R.id.yjlsb);
	     _bsjd = (LinearLayout) v.findViewById(R.id.bsjd);
	     _fpyj.setOnClickListener(this);
	     _fpsl.setOnClickListener(this);
	     _zpdk.setOnClickListener(this);
	     _ppdk.setOnClickListener(this);
	     _yybs.setOnClickListener(this);
	     _nszm.setOnClickListener(this);
	     _wsjs.setOnClickListener(this);
	     _yjlsb.setOnClickListener(this);
	     _bsjd.setOnClickListener(this);
	     
	     _swdj = (LinearLayout) v.findViewById(R.id.swdj);
	     _fpyw = (LinearLayout) v.findViewById(R.id.fpyw);
	     _yhbl = (LinearLayout) v.findViewById(R.id.yhbl);
	     _sbns = (LinearLayout) v.findViewById(R.id.sbns);
	     _ckts = (LinearLayout) v.findViewById(R.id.ckts);
	     _xzxk = (LinearLayout) v.findViewById(R.id.xzxk);
	     _zmbl = (LinearLayout) v.findViewById(R.id.zmbl);
	     _clgzs = (LinearLayout) v.findViewById(R.id.clgzs);
	     _nsxy = (LinearLayout) v.findViewById(R.id.nsxy);
	     _hdgl = (LinearLayout) v.findViewById(R.id.hdgl);
	     _lclqcx = (LinearLayout) v.findViewById(R.id.lclqcx);
	     _lclqbl = (LinearLayout) v.findViewById(R.id.lclqbl);
	     _esfskjn = (LinearLayout) v.findViewById(R.id.esfskjn);
	     _ljclfsb = (LinearLayout) v.findViewById(R.id.ljclfsb);
	     _fstypj = (LinearLayout) v.findViewById(R.id.fstypj);
	     _sbzf = (LinearLayout) v.findViewById(R.id.sbzf);
	     _fjmkjqy = (LinearLayout) v.findViewById(R.id.fjmkjqy);
	     _swdj.setOnClickListener(this);
	     _fpyw.setOnClickListener(this);
	     _yhbl.setOnClickListener(this);
	     _sbns.setOnClickListener(this);
	     _ckts.setOnClickListener(this);
	     _xzxk.setOnClickListener(this);
	     _zmbl.setOnClickListener(this);
	     _clgzs.setOnClickListener(this);
	     _nsxy.setOnClickListener(this);
	     _hdgl.setOnClickListener(this);
	     _lclqcx.setOnClickListener(this);
	     _lclqbl.setOnClickListener(this);
	     _esfskjn.setOnClickListener(this);
	     _ljclfsb.setOnClickListener(this);
	     _fstypj.setOnClickListener(this);
	     _sbzf.setOnClickListener(this);
	     _fjmkjqy.setOnClickListener(this);
	     
	     ll_rmyy = (LinearLayout) v.findViewById(R.id.ll_rmyh);
	     ll_rmyy_gr = (LinearLayout) v.findViewById(R.id.ll_rmyh_gr);
	     ll_wsbs = (LinearLayout) v.findViewById(R.id.ll_wsbs);
	     ll_wsbs_gr = (LinearLayout) v.findViewById(R.id.ll_wsbs_gr);
	     
	     // Only a logged-in "g" account gets the _gr containers; a logged-in account of any other
	     // type, or no login at all, gets the plain containers.
	     if(MyApplication.isLogin.equals("1")){
	    	 if(MyApplication.zhlx.equals("g")){
	    		 ll_rmyy.setVisibility(View.GONE);
	    		 ll_wsbs.setVisibility(View.GONE);
	    		 ll_wsbs_gr.setVisibility(View.VISIBLE);
	    		 ll_rmyy_gr.setVisibility(View.VISIBLE);
	    	 }else{
	    		 ll_rmyy.setVisibility(View.VISIBLE);
	    		 ll_wsbs.setVisibility(View.VISIBLE);
	    		 ll_wsbs_gr.setVisibility(View.GONE);
	    		 ll_rmyy_gr.setVisibility(View.GONE);
	    	 }
	     }else{
    		 ll_rmyy.setVisibility(View.VISIBLE);
    		 ll_wsbs.setVisibility(View.VISIBLE);
    		 ll_wsbs_gr.setVisibility(View.GONE);
    		 ll_rmyy_gr.setVisibility(View.GONE);
	     }
	     
	     // Each gr_ field looked up here is also registered as a click listener, so all of them
	     // land in onClick.
	     gr_ppdk=(LinearLayout)v.findViewById(R.id.gr_ppdk);
	     gr_bsjd=(LinearLayout)v.findViewById(R.id.gr_bsjd);
	     gr_clgzs=(LinearLayout)v.findViewById(R.id.gr_clgzs);
	     gr_grxxbg =  (LinearLayout)v.findViewById(R.id.gr_grxxbg);
	     gr_wqsfxy = (LinearLayout)v.findViewById(R.id.gr_wqsfxy);
	     gr_hnncp = (LinearLayout)v.findViewById(R.id.gr_hnncp);
	     gr_lclqcx = (LinearLayout)v.findViewById(R.id.gr_lclqcx);
	     gr_lclqbl = (LinearLayout)v.findViewById(R.id.gr_lclqbl);
	     gr_esfskjn = (LinearLayout)v.findViewById(R.id.gr_esfskjn);
	     gr_ysfsbjn = (LinearLayout)v.findViewById(R.id.gr_ysfsbjn);
	     gr_sbf = (LinearLayout)v.findViewById(R.id.gr_sbf);
	     gr_ljclfsb = (LinearLayout)v.findViewById(R.id.gr_ljclfsb);
	     gr_fstypj = (LinearLayout)v.findViewById(R.id.gr_fstypj);
	     gr_sfjn = (LinearLayout)v.findViewById(R.id.gr_sfjn);
	     gr_sbf_yl = (LinearLayout)v.findViewById(R.id.gr_sbf_yl);
	     gr_sbzf = (LinearLayout)v.findViewById(R.id.gr_sbzf);
	     gr_ysfsksbjn = (LinearLayout)v.findViewById(R.id.gr_ysfsksbjn);
	     gr_zrrfwzlfpdk = (LinearLayout)v.findViewById(R.id.gr_zrrfwzlfpdk);
	     gr_zrrccswssbjjk = (LinearLayout)v.findViewById(R.id.gr_zrrccswssbjjk);
	     gr_ppdk.setOnClickListener(this);
	     gr_bsjd.setOnClickListener(this);
	     gr_clgzs.setOnClickListener(this);
	     gr_grxxbg.setOnClickListener(this);
	     gr_wqsfxy.setOnClickListener(this);
	     gr_hnncp.setOnClickListener(this);
	     gr_lclqcx.setOnClickListener(this);
	     gr_lclqbl.setOnClickListener(this);
	     gr_esfskjn.setOnClickListener(this);
	     gr_ysfsbjn.setOnClickListener(this);
	     gr_sbf.setOnClickListener(this);
	     gr_ljclfsb.setOnClickListener(this);
	     gr_fstypj.setOnClickListener(this);
	     gr_sfjn.setOnClickListener(this);
	     gr_sbf_yl.setOnClickListener(this);
	     gr_sbzf.setOnClickListener(this);
	     gr_ysfsksbjn.setOnClickListener(this);
	     gr_zrrfwzlfpdk.setOnClickListener(this);
	     gr_zrrccswssbjjk.setOnClickListener(this);
	     
	     //加载图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.top_default)
				.showImageForEmptyUri(R.drawable.top_default)
				.showImageOnLoading(R.drawable.top_default)
				.build();
		// The loader must be configured before displayImage is called, so init comes first; it
		// uses the application context held in MyApplication.share.
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
		// The three options above make the top_default drawable show while loading, for an empty
		// URI and on failure.
		imageLoader.displayImage("https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options);   
		ViewGroup.LayoutParams layoutParams = _img.getLayoutParams();
		Display display=((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int selfWidth=display.getWidth(); ;
		layoutParams.width=selfWidth;
		// Height is scaled from the screen width to keep the ratio h:w, multiplying before
		// dividing so integer division loses less; for example h=300, w=750 and a width of 1080
		// give 300*1080/750 = 432. MyApplication.w must be non-zero or the division throws
		// ArithmeticException.
		layoutParams.height=MyApplication.h*selfWidth/MyApplication.w;
	    _img.setLayoutParams(layoutParams);
	     return v;
	 }
	 
	 /**
	  * Sends the same nsrsbh XML as sendWsjscx, but under a different service name; it uses code
	  * "4", so its reply is parsed by the what == 4 branch.
	  */
	 private void sendQylx() {
		 	String sXML;
			// The progress dialog shown here is dismissed at the start of the matching branch in
			// handleMessage.
			mProgress.progress("请稍等...", true);
			// A fresh Handler bound to this callback is stored in the inherited handler field, so
			// the reply is delivered to handleMessage on the thread that created it.
			handler = new Handler(this);
			sXML = getWsjscxXml();	
			// The body is produced by Util.doJiam from the service name and XML, and the what == 4
			// branch reverses the reply with Util.doJiem before parsing.
			AsyncLoader loader = new AsyncLoader(handler);
			loader.execute(new String[] {
					"http://203.0.113.187:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
					Util.doJiam("zkxx.tax.ydbs.get.qylx", sXML),
					"4" });
		}
	
	/**
	 * Requests a ticket for the service given in cls, using the phone number in MyApplication.sjh
	 * as userName. The reply goes to branch 1, which stores ticket and opens the screen for the
	 * current id.
	 */
	private void getTicket(String cls){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+cls;
		loader.execute(new String[] { url,"1" });
	}
	/**
	 * Looks up the enterprise type by the djxh path segment; branch 3 checks QYLXDM before
	 * anything opens.
	 */
	private void getQylx(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/"+MyApplication.djxh+".do";
		loader.execute(new String[] { url,"3" });
	}
	
	/**
	 * Must run only after ticket is set; it is called only from branch 1 after a successful reply,
	 * and its own reply goes to branch 2.
	 */
	private void getYbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket;
		loader.execute(new String[] { url,"2" });
	}
	 
	 /**
	  * Nothing is loaded up front; every request starts from a click.
	  */
	 @Override
	 public void fetchData() {
	 }

	 /**
	  * Same flow as sendQylx with another service name; a successful reply opens WsjsActivity with
	  * the parsed model.
	  */
	 private void sendWsjscx() {
	 	String sXML;
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		sXML = getWsjscxXml();	
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] {
				"http://203.0.113.187:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.wqjqsxx", sXML),
				"4" });
	}
	 
	 /**
	  * Builds a single-element request whose head holds only MyApplication.nsrsbh, inserted as-is
	  * between the tags and declared as gb2312.
	  */
	 private String getWsjscxXml() {
		String sXML;
		String nsrsbh = MyApplication.nsrsbh;
		sXML = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap><head>"
				+ "<nsrsbh>" + nsrsbh + "</nsrsbh>"
				+ "</head></wap>";

		return sXML;
	}
	 
	 @Override
	 public void onClick(View v) {
		// While logged in, id is recorded first so handleMessage can branch on it; the chain mixes
		// id tests with reference tests, and the first match wins, so order matters where an id
		// branch and a gr_ branch lead to the same page.
		if(MyApplication.isLogin.equals("1")){
			 Intent intent = new Intent();
			 id=v.getId();
			 // ppdk, zpdk and yjlsb are refused for "g" accounts and otherwise wait for the
			 // branch-3 type check before anything opens.
			 if(id== R.id.ppdk){
				 if(MyApplication.zhlx.equals("g")){
					showToast("自然人不能办理，请切换至企业或绑定企业");
				 }else{
					 getQylx();
				 }
			 }else if(id== R.id.zpdk){
				 if(MyApplication.zhlx.equals("g")){
					 showToast("自然人不能办理，请切换至企业或绑定企业");
				 }else{
					 getQylx();
				 }
			 } else if(id== R.id.yjlsb){
				 if(MyApplication.zhlx.equals("g")){
					 showToast("自然人不能办理，请切换至企业或绑定企业");
				 }else{
					 getQylx();
				 }
			 }else if(id== R.id.clgzs){
				 // The id branch opens this page with the fixed URL, while the gr_clgzs branch
				 // below passes it through Util.addParame first.
				 intent.setClass(getActivity(), WebActivity.class);
				 intent.putExtra("title", "车辆购置税");
				 intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019");
				 startActivity(intent);
			 } else if (id == R.id.lclqcx||(gr_lclqcx==v)) {
				 intent.setClass(getActivity(), WebActivity.class);
				 intent.putExtra("title", "路产路权查询");
				 intent.putExtra("url","http://hainan.velsatia.gov.cn:3018/wxswj/work/wxpt/fssrxmcx/index.jsp?lx=lsb");
				 startActivity(intent);
			 } else if (id == R.id.lclqbl ||(gr_lclqbl==v)) {
				 intent.setClass(getActivity(), WebActivity.class);
				 intent.putExtra("title", "路产路权办理");
				 // Util.addParame rewrites the URL before it is passed to WebActivity; branches
				 // that skip it pass their URL unchanged.
				 intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=lclqsb"));
				 startActivity(intent);
			} else if (id == R.id.esfskjn||(gr_esfskjn==v)) {
				String text = "二手房税款缴纳";
				intent.setClass(getActivity(), WebActivity.class);
				String url="http://hainan.velsatia.gov.cn:3018/wxswj/work/wxpt/bdcsk/index.jsp";
				intent.putExtra("title", text);
				intent.putExtra("url", url);
				startActivity(intent);
			} else if (id == R.id.sbzf) {
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "申报作废");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbxxzf"));
				startActivity(intent);
			} else if(gr_ysfsbjn==v){
				String text = "一手房申报缴纳";
				intent.setClass(getActivity(), WebActivity.class);
				String url="http://www.ailangke.top/oauth/index.wx?page=hnpro";
				intent.putExtra("title", text);
				intent.putExtra("url", url);
				startActivity(intent);
			}else if(gr_ppdk==v){					
				intent.setClass(getActivity(), FpMenuActivity.class);
				intent.putExtra("title", "普票代开");
				intent.putExtra("title1", "普票代开");
				intent.putExtra("title2", "普票代开查询");
				intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
				intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
				startActivity(intent);
			}else if(gr_bsjd==v){
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "办税进度");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
				startActivity(intent);
			}else if(gr_hnncp==v){	
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
			}else if(gr_clgzs==v){					
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "车辆购置税");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
				startActivity(intent);
			}else if(gr_grxxbg==v){//个人信息报告
				// Wraps a single MenuModel in a ListModel and passes it as an extra, so ListModel
				// has to be Serializable or Parcelable for putExtra to accept it.
				intent.setClass(getActivity(), MenuZrrListActivity.class);
				ListModel model=new ListModel();
				MenuModel model1 = new MenuModel();
				model1.setTitle("个人所得税开具");
				model1.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=grsdskj");
				model1.setImg(R.drawable.clgzs);
				model.getList().add(model1);
				intent.putExtra("title", "个人信息报告");
				intent.putExtra("model",model);
				startActivity(intent);
			}else if(gr_sbf==v){//社会保险费申报
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "社保费");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zrrsbf"));
				startActivity(intent);
			}else if(gr_sbf_yl==v){
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "社保费（银联）");
				intent.putExtra("url", "https://zhbs.fpsd.unionpay.com/#/searchInfoForHainanWork");
				startActivity(intent);
			}else if(gr_ljclfsb==v){//垃圾处理费申报
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "垃圾处理费申报");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=czljsb"));
				startActivity(intent);
			}else if(gr_fstypj==v){//非税统一票据
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "非税统一票据");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=kjfstypj"));
				startActivity(intent);
			}else if(gr_sfjn==v){//税费缴纳
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "税费缴纳");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zrrsfjn"));
				startActivity(intent);
			}else if(gr_ysfsksbjn == v){//一手房申报缴纳
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "一手房税款申报缴纳");
				// MyApplication.djxh is appended as the openId parameter; the next two branches do
				// the same.
				intent.putExtra("url", "https://zlfqs.hainan.velsatia.gov.cn/oauth/redirPage.wx?page=hnpro&openId="+MyApplication.djxh);
				startActivity(intent);
			}else if(gr_zrrfwzlfpdk == v){//自然人房屋租赁发票代开
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "自然人房屋租赁发票代开");
				intent.putExtra("url", "https://zlfqs.hainan.velsatia.gov.cn/oauth/redirPage.wx?page=hnzsbfpdk&openId="+MyApplication.djxh);
				startActivity(intent);
			}else if(gr_zrrccswssbjjk == v){//自然人车船税网上申报及缴款
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "自然人车船税网上申报及缴款");
				intent.putExtra("url", "https://zlfqs.hainan.velsatia.gov.cn//oauth/redirPage.wx?page=hnzsbccssb&openId="+MyApplication.djxh);
				startActivity(intent);
			}else if(gr_wqsfxy==v){//纳税人授权委托、网签三方协议
				intent.setClass(getActivity(), MenuZrrListActivity.class);
				ListModel model=new ListModel();
				MenuModel model2=new MenuModel();
				model2.setTitle("授权（委托）划缴协议（个人）");
				model2.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=grsfxy");
				model2.setImg(R.drawable.clgzs);
				model.getList().add(model2);
				intent.putExtra("title", "网签三方协议");
				intent.putExtra("model",model);
				startActivity(intent);
			}else if(gr_sbzf==v){//申报作废
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "申报作废");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbxxzf"));
				startActivity(intent);
			}else if(id == R.id.bsjd&&MyApplication.zhlx.equals("g")){
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title", "办税进度");
				intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
				startActivity(intent);
			}else {
				if(MyApplication.zhlx.equals("g")){
					showToast("自然人不能办理，请切换至企业或绑定企业");
				 }else{
					 getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
				 }
			}
			
		} else {
			// When logged out only clgzs works; id is not updated on this path, and every other
			// tile asks the user to register and log in.
			if(v.getId()==R.id.clgzs){
				Intent intent = new Intent();
				 intent.setClass(getActivity(), WebActivity.class);
				 intent.putExtra("title", "车辆购置税");
				 intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019");
				 startActivity(intent);
			}else{
				showToast("请先注册登录！");
			}
			
		}
	 }
	 @Override
		public boolean handleMessage(Message msg) {
			// Only messages with arg1 == 1 are handled; returning false lets the Handler's own
			// handleMessage run, which does nothing for a plain Handler.
			if (msg.arg1 == 1) {
				if (msg.what == 1) {
					// The dialog is dismissed before parsing, so a JSON failure still removes the
					// spinner.
					mProgress.dismiss();
					String content = msg.obj.toString();
					try {
						JSONObject result = new JSONObject(content);
						String resultCode = result.optString("resultCode");
						// Any code other than "000000" shows the server's resultMsg and opens
						// nothing.
						if (resultCode.equals("000000")) {
							String resultObj = result.optString("resultObj");
							// split takes a regex and '?' is a metacharacter, hence "[?]"; element
							// 1 is the text between the first and second '?', so "p?a=1?b" gives
							// "a=1".
							ticket = resultObj.split("[?]")[1];
							Intent intent = new Intent();
							// id still holds the click that started this request, and it decides
							// the screen.
							switch (id) {
							case R.id.swrd:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "税务认定");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swrd"));
								startActivity(intent);
								break;
							case R.id.swdj:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "信息报告");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zhxxbg"));
								startActivity(intent);
								break;
							case R.id.fpsl:
								//发票申领
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "发票申领");
								intent.putExtra("title1", "发票申领");
								intent.putExtra("title2", "发票申领查询");
								intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
								intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
								startActivity(intent);
								break;
							case R.id.fpyj:
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "发票验旧");
								intent.putExtra("title1", "发票验旧");
								intent.putExtra("title2", "发票验旧查询");
								intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyj");
								intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyjcx");
								startActivity(intent);
								break;
							case R.id.fpyw:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "发票使用");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpbl"));
								startActivity(intent);
								break;
							case R.id.yhbl:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "优惠减免");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yhbl"));
								startActivity(intent);
								break;
							case R.id.sbns:
								// Builds a three-entry menu for MenuListActivity, each entry a
								// title, an Util.addParame URL and an icon.
								ListModel model = new ListModel();
								MenuModel model1 = new MenuModel();
								model1.setTitle("网上缴税");
								model1.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
								model1.setImg(R.drawable.wsjs);
								model.getList().add(model1);
								MenuModel model2 = new MenuModel();
								model2.setTitle("申报作废");
								model2.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbzf"));
								model2.setImg(R.drawable.sbzf);
								model.getList().add(model2);
								MenuModel model3 = new MenuModel();
								model3.setTitle("社会保险费申报");
								model3.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=shbxfsb"));
								model3.setImg(R.drawable.wsjs);
								model.getList().add(model3);
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title", "申报纳税（费）");
								intent.putExtra("model",model);
								startActivity(intent);
								break;
							case R.id.ckts:
								// The first entry's cls is a fully qualified activity class name
								// while the second is a URL carrying nsrsbh; both go through
								// setCls.
								ListModel model4 = new ListModel();
								MenuModel model5 = new MenuModel();
								model5.setTitle("出口退税提醒查询");
								model5.setCls("com.zk.ydbsforhn.dt.TsywtxActivity");
								model5.setImg(R.drawable.txcx);
								model4.getList().add(model5);
								MenuModel model6 = new MenuModel();
								model6.setTitle("出口退税提醒查询申请");
								model6.setCls("http://203.0.113.187:9901/ydbs/dzswj/ckts/cktslist.jsp?nsrsbh="+MyApplication.nsrsbh);
								model6.setImg(R.drawable.txcxsq);
								model4.getList().add(model6);
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title", "出口退税");
								intent.putExtra("model",model4);
								startActivity(intent);
								break;
							case R.id.fjmkjqy:
								ListModel fjmkjqyList = new ListModel();
								MenuModel fjmkjqyHtcj = new MenuModel();
								fjmkjqyHtcj.setTitle("源泉扣缴信息采集");
								// These entries append ticket directly instead of going through
								// Util.addParame.
								fjmkjqyHtcj.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/djrd/fjmhtcj/index.html?"+ticket);
								fjmkjqyHtcj.setImg(R.drawable.nszmkj);
								fjmkjqyList.getList().add(fjmkjqyHtcj);
								MenuModel fjmkjqySds = new MenuModel();
								fjmkjqySds.setTitle("企业所得税扣缴申报");
								fjmkjqySds.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/kjqysds/index.html?"+ticket);
								fjmkjqySds.setImg(R.drawable.txcxsq);
								fjmkjqyList.getList().add(fjmkjqySds);
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title", "非居民扣缴企业所得税套餐");
								intent.putExtra("model",fjmkjqyList);
								startActivity(intent);
								break;
							case R.id.xzxk:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "行政许可");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=xzxk"));
								startActivity(intent);
								break;
							case R.id.nszm:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "纳税证明");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
								startActivity(intent);
								break;
							case R.id.zmbl:
								ListModel model7 = new ListModel();
								MenuModel model8 = new MenuModel();
								model8.setTitle("纳税证明");
								model8.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl");
								model8.setImg(R.drawable.nszmkj);
								model7.getList().add(model8);
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title", "证明开具");
								intent.putExtra("model",model7);
								startActivity(intent);
								break;
							case R.id.clgzs:
								intent.setClass( getActivity(), WebActivity.class);
								intent.putExtra("title", "车辆购置税");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
								startActivity(intent);
								break;
							case R.id.nsxy:
								intent.setClass( getActivity(), WebActivity.class);
								intent.putExtra("title", "纳税信用");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=nsxy"));
								startActivity(intent);
								break;
							case R.id.hdgl:
								intent.setClass( getActivity(), WebActivity.class);
								intent.putExtra("title", "核定管理");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=hdgl"));
								startActivity(intent);
								break;
							case R.id.yybs:
								// TextUtils.isEmpty is true for null or "", so bsrylb is "2"
								// without an nsrsbh and "1" with one.
								String istyywbs = TextUtils.isEmpty(MyApplication.nsrsbh)?"2":"1";
								intent.setClass( getActivity(), WebActivity.class);
								intent.putExtra("title", "预约办税");
								// All user values are concatenated into the query string without
								// encoding.
								intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_sjqh.html?sfzhm="+MyApplication.sfz+"&sjhm="+MyApplication.sjh+"&nsrsbh="+MyApplication.nsrsbh+"&xm="+MyApplication.xingm+"&bsrylb="+istyywbs);
								startActivity(intent);
								break;
							case R.id.wsjs:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "网上缴税");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
								startActivity(intent);
								break;
							// Reaches here only after the branch-3 QYLXDM check allowed yjlsb and
							// a ticket was obtained.
							case R.id.yjlsb:
								intent.setClass(getActivity(), YjlsbActivity.class);
								startActivity(intent);
								break;
							case R.id.bsjd:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "办税进度");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
								startActivity(intent);
								break;
							case R.id.zpdk:
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "专票代开");
								intent.putExtra("title1", "专票代开");
								intent.putExtra("title2", "专票代开查询");
								intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
								intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
								startActivity(intent);
								break;
							case R.id.gr_hnncp:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "海南农产品");
								intent.putExtra("url","https://etax.hainan.velsatia.gov.cn/DzfpPt/mobile/qnzx_hn/middle/index.html?"+ticket);
								startActivity(intent);
								break;
							case R.id.fstypj:
								// These two tiles need a third request: click, then getTicket
								// (branch 1), then getYbdqylb (branch 2), then the page; id stays
								// unchanged throughout.
								getYbdqylb();
								break;
							case R.id.ljclfsb:
								getYbdqylb();
								break;							
							}
						} else {
							showToast(result.optString("resultMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showToast("连接服务器失败！");
					}
				}
				// Reads resultObj.nsrInfo.nsrxx.DJZCLX_DM; optString returns "" when the key is
				// missing, which fails startsWith("4") and shows the refusal toast.
				if (msg.what == 2) {
					mProgress.dismiss();
					String content = msg.obj.toString();
					try {
						JSONObject result = new JSONObject(content);
						String resultCode = result.optString("resultCode");
						if (resultCode.equals("000000")) {
							JSONObject resultObj = result.optJSONObject("resultObj");
							JSONObject nsrInfo = resultObj.optJSONObject("nsrInfo");
							JSONObject nsrxx = nsrInfo.optJSONObject("nsrxx");
							String DJZCLX_DM = nsrxx.optString("DJZCLX_DM");
							// Only a code starting with "4" opens the page, and only for fstypj or
							// ljclfsb; any other id does nothing.
							if(DJZCLX_DM.startsWith("4")){
								if(id == R.id.fstypj){
									Intent intent = new Intent();
									intent.setClass(getActivity(), WebActivity.class);
									intent.putExtra("title", "非税统一票据");
									intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=kjfstypj"));
									startActivity(intent);
									
								}else if(id == R.id.ljclfsb){
									Intent intent = new Intent();
									intent.setClass(getActivity(), WebActivity.class);
									intent.putExtra("title", "垃圾处理费申报");
									intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=czljsb"));
									startActivity(intent);
								}
							}else{
								showToast("非个体户不能办理此业务！");
							}

						} else {
							showToast(result.optString("resultMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showToast("连接服务器失败！");
					}
				}
				// Handles the getQylx reply; dismissing here and then calling getTicket shows a
				// new progress dialog for the second request.
				if (msg.what == 3) {
					mProgress.dismiss();
					String content = msg.obj.toString();
					try {
						JSONObject result = new JSONObject(content);
						String resultCode = result.optString("resultCode");
						if (resultCode.equals("000000")) {
							JSONObject resultObj =result.optJSONObject("resultObj");
							String QYLXDM = resultObj.optString("QYLXDM");
							if(id == R.id.zpdk){
								// For zpdk, QYLXDM "10" or "12" is refused with a toast; any other
								// code fetches a ticket, and branch 1 opens the screen. For
								// example, "12" on zpdk only shows the toast.
								if(QYLXDM.equals("10")||QYLXDM.equals("12")){
									showToast("一般纳税人不能代开专用发票！");
								}else{
									getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
								}
							}else if(id == R.id.ppdk){
								// ppdk applies the same two refused codes but opens FpMenuActivity
								// right away without a ticket.
								if(QYLXDM.equals("10")||QYLXDM.equals("12")){
									showToast("一般纳税人不能代开普通发票！");
								}else{
									Intent intent = new Intent();
									intent.setClass(getActivity(), FpMenuActivity.class);
									intent.putExtra("title", "普票代开");
									intent.putExtra("title1", "普票代开");
									intent.putExtra("title2", "普票代开查询");
									intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
									intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
									startActivity(intent);
								}
							}else{
								// Any other id, which in practice is only yjlsb from onClick,
								// proceeds only when QYLXDM is exactly "11".
								if(QYLXDM.equals("11")){
									getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
								}else{
									showToast("本模块只允许查账征收小规模纳税人使用！");
								}
							}

						} else {
							showToast(result.optString("resultMsg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showToast("连接服务器失败！");
					}
				}

				// The whole branch sits in a catch of Exception, so failures in decoding, parser
				// setup or parsing all end in the same toast.
				if (msg.what == 4) {
					try {
						mProgress.dismiss();
						String xml = msg.obj.toString();
						xml = Util
								.doJiem(xml);
						SAXParser parser =SAXParserFactory.newInstance().newSAXParser();
						StringReader sr = new StringReader(xml);
						InputSource is = new InputSource(sr);
						XMLReader reader = parser.getXMLReader();
						// External general and parameter entities are switched off so that entity
						// references in the reply are not resolved from outside the text; a parser
						// without these features keeps its defaults.
						try {
							reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (SAXException e) {
							// the parser does not support switching off external entities
						}
						// Inside this block, the local handler shadows the Handler field of the
						// same name.
						WsjkcxHandler handler = new WsjkcxHandler();
						reader.setContentHandler(handler);
						reader.parse(is);
						WsjkcxModel model=handler.getModel();
						// A return code of "00" passes the parsed model to WsjsActivity; any other
						// code shows the server's return message in the reused dialog.
						if(model.getReturnStateModel().getReturnCode().equals("00")){
							Intent intent = new Intent();
							intent.putExtra("model", model);
							intent.setClass(getActivity(), WsjsActivity.class);
							startActivity(intent);
						}else{
							if (btnMenu == null) {
								btnMenu = new UIDialog(getActivity());
							}
							// reset() runs before every use so that text and buttons from an
							// earlier error do not pile up.
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView(model.getReturnStateModel().getReturnMessage());
							// The OK button only closes the dialog; addCancelButton adds a second
							// way to close it.
							btnMenu.addButton("确定", new View.OnClickListener() {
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
	 
	/**
	 * Visibility is applied again on every resume because the login state or account type can
	 * change while another activity is in front, and onCreateView does not run again for that.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(MyApplication.isLogin.equals("1")){
	    	 if(MyApplication.zhlx.equals("g")){
	    		 ll_rmyy.setVisibility(View.GONE);
	    		 ll_wsbs.setVisibility(View.GONE);
	    		 ll_wsbs_gr.setVisibility(View.VISIBLE);
	    		 ll_rmyy_gr.setVisibility(View.VISIBLE);
	    	 }else{
	    		 ll_rmyy.setVisibility(View.VISIBLE);
	    		 ll_wsbs.setVisibility(View.VISIBLE);
	    		 ll_wsbs_gr.setVisibility(View.GONE);
	    		 ll_rmyy_gr.setVisibility(View.GONE);
	    	 }
	     }else{
   		 ll_rmyy.setVisibility(View.VISIBLE);
   		 ll_wsbs.setVisibility(View.VISIBLE);
   		 ll_wsbs_gr.setVisibility(View.GONE);
   		 ll_rmyy_gr.setVisibility(View.GONE);
	     }
	}

}
