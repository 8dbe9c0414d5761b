/*
 * Builds the task screen, a grid of tappable service tiles, and sends each tap either straight to
 * an in-app screen or through one or more server checks first. onCreateView binds every tile to
 * this fragment as its click listener. It also picks the enterprise panels or the individual
 * panels from the login flag and MyApplication.zhlx, and sizes the banner image. onClick stores
 * the tapped view id in the id field, then starts a request tagged "1", "2" or "3". Those requests
 * are getTicket, getYbdqylb and getQylx. handleMessage branches on msg.what with the same numbers
 * and reads id again to choose where to go, so a response always applies to the most recent tap.
 */
package com.zk.ydbsforhnsw;

import android.content.Context;
import android.content.Intent;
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
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.dt.FpMenuActivity;
import com.zk.ydbsforhnsw.dt.MenuListActivity;
import com.zk.ydbsforhnsw.dt.WsjsActivity;
import com.zk.ydbsforhnsw.dt.YjlsbActivity;
import com.zk.ydbsforhnsw.handler.WsjkcxHandler;
import com.zk.ydbsforhnsw.model.ListModel;
import com.zk.ydbsforhnsw.model.MenuModel;
import com.zk.ydbsforhnsw.model.WsjkcxModel;
import com.zk.ydbsforhnsw.ui.MenuZrrListActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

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
 * 办理界面
 */
public class DtFragment extends BaseFragment implements View.OnClickListener,Handler.Callback
{

	/**
	 * Replaced in onCreateView by the fragment argument stored under the TITLE key, when arguments
	 * exist.
	 */
	String mTitle = "Default";
	String TITLE = "title";
	String TABLE="menu_dt";
    /**
     * Enterprise-side tiles; every one of them gets this fragment as its click listener in
     * onCreateView.
     */
    private LinearLayout _yjlsb,_bsjd,_fpyj,_fpsl,_zpdk,_ppdk,_yybs,_nszm,_wsjs;
	private LinearLayout _swdj,_fpyw,_yhbl,_sbns,_ckts,_xzxk,_zmbl,_clgzs,_nsxy,_hdgl;
    private LinearLayout _lclqcx, _lclqbl, _esfskjn, _ljclfsb, _fstypj, _sbzf, _fjmkjqy;
    /**
     * Tiles on the individual panel. Several share a handler branch in onClick with their
     * enterprise counterpart, for example gr_lclqcx with _lclqcx.
     */
    private LinearLayout gr_ppdk, gr_bsjd, gr_clgzs, gr_grxxbg, gr_wqsfxy, gr_hnncp, gr_lclqcx, gr_lclqbl, gr_esfskjn, gr_ysfsbjn, gr_sbf, gr_ljclfsb, gr_fstypj, gr_sfjn, gr_sbf_yl, gr_sbzf;
    /**
     * Panel containers whose visibility is switched as pairs. ll_rmyy and ll_wsbs are shown
     * together, and so are ll_rmyy_gr and ll_wsbs_gr; the non-_gr pair is visible exactly when the
     * _gr pair is hidden.
     */
    private LinearLayout ll_wsbs_gr, ll_rmyy_gr, ll_wsbs, ll_rmyy;

	/**
	 * The process-wide image loader; it is initialised in onCreateView before the banner is
	 * displayed.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView _img;
	
	private List<HashMap<String, Object>> dataSourceList;
	/**
	 * Inflates the layout, finds each tile and sets its listener, then applies the panel
	 * visibility and loads the banner. Every tile lookup casts to LinearLayout and sets a listener
	 * at once, so the layout must contain each of these ids.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When arguments are absent, mTitle keeps its "Default" value.
		if (getArguments() != null)
			mTitle = getArguments().getString(TITLE);
		
		View v = inflater.inflate(R.layout.fragment_dt_gridview_new, null);
		_img=(ImageView)v.findViewById(R.id.img);
		_fpyj=(LinearLayout)v.findViewById(R.id.fpyj);
		_fpsl=(LinearLayout)v.findViewById(R.id.fpsl);
		_zpdk=(LinearLayout)v.findViewById(R.id.zpdk);
		_ppdk=(LinearLayout)v.findViewById(R.id.ppdk);
		_yybs=(LinearLayout)v.findViewById(R.id.yybs);
		_nszm=(LinearLayout)v.findViewById(R.id.nszm);
        _wsjs = (LinearLayout) v.findViewById(R.id.wsjs);

        _yjlsb = (LinearLayout) v.findViewById(R.id.yjlsb);
        _bsjd = (LinearLayout) v.findViewById(R.id.bsjd);
        // Tiles only react when this fragment is their listener; all routing happens in onClick by
        // view id.
        _fpyj.setOnClickListener(this);
		_fpsl.setOnClickListener(this);
		_zpdk.setOnClickListener(this);
		_ppdk.setOnClickListener(this);
		_yybs.setOnClickListener(this);
		_nszm.setOnClickListener(this);
        _wsjs.setOnClickListener(this);

        _yjlsb.setOnClickListener(this);
        _bsjd.setOnClickListener(this);

		
		_swdj=(LinearLayout)v.findViewById(R.id.swdj);
		_fpyw=(LinearLayout)v.findViewById(R.id.fpyw);
		_yhbl=(LinearLayout)v.findViewById(R.id.yhbl);
		_sbns=(LinearLayout)v.findViewById(R.id.sbns);
		_ckts=(LinearLayout)v.findViewById(R.id.ckts);
		_xzxk=(LinearLayout)v.findViewById(R.id.xzxk);
		_zmbl=(LinearLayout)v.findViewById(R.id.zmbl);
		_clgzs=(LinearLayout)v.findViewById(R.id.clgzs);
		_nsxy=(LinearLayout)v.findViewById(R.id.nsxy);
		_hdgl=(LinearLayout)v.findViewById(R.id.hdgl);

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

        // The field names differ from the ids here: ll_rmyy comes from R.id.ll_rmyh and ll_rmyy_gr
        // from R.id.ll_rmyh_gr.
        ll_rmyy = (LinearLayout) v.findViewById(R.id.ll_rmyh);
        ll_rmyy_gr = (LinearLayout) v.findViewById(R.id.ll_rmyh_gr);
        ll_wsbs = (LinearLayout) v.findViewById(R.id.ll_wsbs);
        ll_wsbs_gr = (LinearLayout) v.findViewById(R.id.ll_wsbs_gr);
        //按登录状态和账户类型切换展示的页面
        if (MyApplication.isLogin.equals("1")) {
            // Individual panels are shown only when logged in with zhlx equal to "g". Logged-out
            // users and any other account type get the enterprise panels. onResume repeats this
            // same choice.
            if (MyApplication.zhlx.equals("g")) {
                ll_rmyy.setVisibility(View.GONE); ll_wsbs.setVisibility(View.GONE);
                ll_wsbs_gr.setVisibility(View.VISIBLE);
                ll_rmyy_gr.setVisibility(View.VISIBLE);
            } else {
                ll_rmyy.setVisibility(View.VISIBLE); ll_wsbs.setVisibility(View.VISIBLE);
                ll_wsbs_gr.setVisibility(View.GONE);
                ll_rmyy_gr.setVisibility(View.GONE);
            }
        } else {
            ll_rmyy.setVisibility(View.VISIBLE); ll_wsbs.setVisibility(View.VISIBLE);
            ll_wsbs_gr.setVisibility(View.GONE);
            ll_rmyy_gr.setVisibility(View.GONE);
        }
		// 自然人页面
        gr_ppdk = (LinearLayout) v.findViewById(R.id.gr_ppdk);
        // Individual tiles are bound whether or not their panel is visible, so a hidden tile keeps
        // its listener.
        gr_ppdk.setOnClickListener(this);
        gr_bsjd = (LinearLayout) v.findViewById(R.id.gr_bsjd);
        gr_bsjd.setOnClickListener(this);
        gr_clgzs = (LinearLayout) v.findViewById(R.id.gr_clgzs);
        gr_clgzs.setOnClickListener(this);
        gr_grxxbg = (LinearLayout) v.findViewById(R.id.gr_grxxbg);
        gr_grxxbg.setOnClickListener(this);
        gr_wqsfxy = (LinearLayout) v.findViewById(R.id.gr_wqsfxy);
        gr_wqsfxy.setOnClickListener(this);

        gr_hnncp = (LinearLayout) v.findViewById(R.id.gr_hnncp);
        gr_hnncp.setOnClickListener(this);
        gr_lclqcx = (LinearLayout) v.findViewById(R.id.gr_lclqcx);
        gr_lclqcx.setOnClickListener(this);
        gr_lclqbl = (LinearLayout) v.findViewById(R.id.gr_lclqbl);
        gr_lclqbl.setOnClickListener(this);
        gr_esfskjn = (LinearLayout) v.findViewById(R.id.gr_esfskjn);
        gr_esfskjn.setOnClickListener(this);
        gr_ysfsbjn = (LinearLayout) v.findViewById(R.id.gr_ysfsbjn);
        gr_ysfsbjn.setOnClickListener(this);
        gr_sbf = (LinearLayout) v.findViewById(R.id.gr_sbf);
        gr_sbf.setOnClickListener(this);
        gr_ljclfsb = (LinearLayout) v.findViewById(R.id.gr_ljclfsb);
        gr_ljclfsb.setOnClickListener(this);
        gr_fstypj = (LinearLayout) v.findViewById(R.id.gr_fstypj);
        gr_fstypj.setOnClickListener(this);
        gr_sfjn = (LinearLayout) v.findViewById(R.id.gr_sfjn);
        gr_sfjn.setOnClickListener(this);
        gr_sbf_yl = (LinearLayout) v.findViewById(R.id.gr_sbf_yl);
        gr_sbf_yl.setOnClickListener(this);
        gr_sbzf = (LinearLayout) v.findViewById(R.id.gr_sbzf);
        gr_sbzf.setOnClickListener(this);


		// One placeholder drawable serves three cases: while loading, on failure, and when the URI
		// is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.top_default) //加载失败时显示的图片
		.showImageForEmptyUri(R.drawable.top_default) //设置图片路径为空或是错误时显示的图片
		.showImageOnLoading(R.drawable.top_default) //图片加载时显示的图片
		.build(); //创建显示配置对象
		// The loader is given a default configuration built from the application context held in
		// MyApplication.share before displayImage is called.
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
		imageLoader.displayImage("https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options); //使用ImageLoader对图片进行加载显示
		//动态设置高宽
		ViewGroup.LayoutParams lp=_img.getLayoutParams();
		// Only the screen width is read; the banner always spans the full width.
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		lp.width=width;
		// Keeps the banner at the MyApplication.h:MyApplication.w aspect ratio using integer
		// maths. The multiply happens before the divide, so only the final result is truncated.
		// For example, h=300, w=750 and width=1080 give 324000/750 = 432 pixels.
		lp.height=MyApplication.h*width/MyApplication.w;
		_img.setLayoutParams(lp);
		return v;
		
	}

	@Override
	public void fetchData()
	{
		
	}
	
	private void sendQylx()
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml=getWsjscxXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.ydbs.get.qylx",xml),"4");
	}

	/**
	 * Holds the query string taken from the last successful tag "1" response: the text after the
	 * first '?' in resultObj. getYbdqylb and some tile pages append it to their URLs.
	 */
	private String ticket;
	/**
	 * Shows the progress dialog and sends the tag "1" request with MyApplication.sjh and the given
	 * service URL. A new Handler bound to this callback is created on each call, so the result
	 * reaches handleMessage on the thread that clicked.
	 */
	private void getTicket(String url)
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url, "1");
	}

	/**
	 * Requests the taxpayer's QYLXDM code for MyApplication.djxh, tagged "3". handleMessage then
	 * decides by the code and by id whether to open a screen, ask for a ticket or refuse.
	 */
	private void getQylx()
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/" + MyApplication.djxh + ".do", "3");
	}

	/**
	 * Sends the tag "2" request, which needs a ticket obtained first. It is only called from the
	 * tag "1" branch, for the ljclfsb and fstypj tiles.
	 */
	private void getYbdqylb()
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket
				, "2");
	}

	private void sendWsjscx()
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml=getWsjscxXml();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.ydbs.get.wqjqsxx",xml),"4");
	}
	
	private String getWsjscxXml()
	{
		String xml=
		"<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>" +
	    "<head><nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh></head></wap>";
		return xml;
	}
	/**
	 * Last tapped view id. onClick sets it only when logged in, and handleMessage reads it to
	 * route each asynchronous response, so this order of calls is required.
	 */
	private int id;
	/**
	 * Routes a tile tap. Logged-out users can open only the clgzs page. Logged-in users either
	 * open a page directly or start a server check first. Taps not matched by any explicit branch
	 * go to the final else: individual accounts are refused there and enterprise accounts request
	 * a ticket.
	 */
	@Override
	public void onClick(View view)
	{
        // id is set only on this logged-in path; logged-out taps leave the previous value in
        // place.
        if (MyApplication.isLogin.equals("1")) {
            id = view.getId();

            // ppdk, zpdk and yjlsb check the enterprise type with getQylx before going further.
            // Accounts with zhlx "g" get a message saying individuals cannot do this and must
            // switch to or bind an enterprise.
            if (id == R.id.ppdk) {
                if (MyApplication.zhlx.equals("g")) {
                    showToast("自然人不能办理，请切换至企业或绑定企业");
                    return;
                } else {
                    getQylx();
                }
            } else if (id == R.id.zpdk) {
                if (MyApplication.zhlx.equals("g")) {
                    showToast("自然人不能办理，请切换至企业或绑定企业");
                    return;
                } else {
                    getQylx();

                }
            } else if (id == R.id.yjlsb) {
                if (MyApplication.zhlx.equals("g")) {
                    showToast("自然人不能办理，请切换至企业或绑定企业");
                    return;
                } else {
                    getQylx();
                }
            } else if (id == R.id.clgzs) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "车辆购置税");
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019");
                startActivity(intent);
            } else if (id == R.id.lclqcx || id == R.id.gr_lclqcx) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "路产路权查询");
                intent.putExtra("url", "http://hainan.velsatia.gov.cn:3018/wxswj/work/wxpt/fssrxmcx/index.jsp?lx=lsb");
                startActivity(intent);
            } else if (id == R.id.lclqbl || id == R.id.gr_lclqbl) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "路产路权办理");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=lclqsb"));
                startActivity(intent);
            } else if (id == R.id.esfskjn || id == R.id.gr_esfskjn) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "二手房税款缴纳");
                intent.putExtra("url", "http://hainan.velsatia.gov.cn:3018/wxswj/work/wxpt/bdcsk/index.jsp");
                startActivity(intent);
            } else if (id == R.id.sbzf) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "申报作废");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbxxzf"));
                startActivity(intent);

            } else if (id == R.id.gr_ysfsbjn) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "一手房申报缴纳");
                intent.putExtra("url", "http://www.ailangke.top/oauth/index.wx?page=hnpro");
                startActivity(intent);
            } else if (id == R.id.gr_ppdk) {
                Intent intent_pt = new Intent();
                intent_pt.setClass(getActivity(), FpMenuActivity.class);
                intent_pt.putExtra("title", "普票代开");
                intent_pt.putExtra("title1", "普票代开");
                intent_pt.putExtra("title2", "普票代开查询");
                intent_pt.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
                intent_pt.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
                startActivity(intent_pt);
            } else if (id == R.id.gr_bsjd) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "车辆购置税");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
                startActivity(intent);
            } else if (id == R.id.gr_hnncp) {//海南农产品
                // The only individual tile that needs a ticket. The tag "1" response opens a page
                // whose URL ends with the ticket.
                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
            } else if (id == R.id.gr_clgzs) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "车辆购置税");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
                startActivity(intent);
            } else if (id == R.id.gr_grxxbg) {
                // Wraps a single MenuModel in a ListModel so that MenuZrrListActivity shows it as
                // a one-entry menu.
                Intent intent = new Intent();
                ListModel listModel2 = new ListModel();
                MenuModel model2 = new MenuModel();
                model2.setTitle("个人所得税开具");
                model2.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=grsdskj");
                model2.setImg(R.drawable.clgzs);
                listModel2.getList().add(model2);
                intent.setClass(getActivity(), MenuZrrListActivity.class);
                intent.putExtra("title", "个人信息报告");
                intent.putExtra("model", listModel2);
                startActivity(intent);
            } else if (id == R.id.gr_sbf) {//社保费
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebNormalActivity.class);
                intent.putExtra("title", "社保费");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zrrsbf"));
                startActivity(intent);
            } else if (id == R.id.gr_sbf_yl) {//银联社保费
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebNormalActivity.class);
                intent.putExtra("title", "社保费（银联）");
                intent.putExtra("url", "https://zhbs.fpsd.unionpay.com/#/searchInfoForHainanWork");
                startActivity(intent);
            } else if (id == R.id.gr_ljclfsb) {//垃圾处理费
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "垃圾处理费申报");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=czljsb"));
                startActivity(intent);
            } else if (id == R.id.gr_fstypj) {//非税统一票据
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "非税统一票据");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=kjfstypj"));
                startActivity(intent);
            } else if (id == R.id.gr_sfjn) {//税费缴纳
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "税费缴纳");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zrrsfjn"));
                startActivity(intent);
            } else if (id == R.id.gr_sbzf) {//申报作废
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "申报作废");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbxxzf"));
                startActivity(intent);
            } else if (id == R.id.gr_wqsfxy) {
                Intent intent = new Intent();
                ListModel listModel2 = new ListModel();
                MenuModel model2 = new MenuModel();
                model2.setTitle("授权（委托）划缴协议（个人）");
                model2.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=grsfxy");
                model2.setImg(R.drawable.clgzs);
                listModel2.getList().add(model2);
                intent.setClass(getActivity(), MenuZrrListActivity.class);
                intent.putExtra("title", "网签三方协议");
                intent.putExtra("model", listModel2);
                startActivity(intent);
            } else if (id == R.id.bsjd && MyApplication.zhlx.equals("g")) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "办税进度");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
                startActivity(intent);
            } else {
                // Catch-all for tiles not matched above, such as sbns, zmbl, fpsl, ckts, swdj,
                // ljclfsb, fstypj and fjmkjqy. Individual accounts are stopped here; enterprise
                // accounts continue through getTicket.
                if (MyApplication.zhlx.equals("g")) {
                    showToast("自然人不能办理，请切换至企业或绑定企业");
                    return;
                } else {
                    // The page to open is not decided here. The tag "1" branch in handleMessage
                    // chooses it from id once the ticket arrives.
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                }
            }
        } else {
            // Without login, only the clgzs page opens; every other tile shows a prompt to
            // register and log in first.
            if (view.getId() == R.id.clgzs) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "车辆购置税");
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019");
                startActivity(intent);
            } else {
                showToast("请先注册登录！");
            }
        }
	}
	
	/**
	 * Handles responses from the request methods. Only messages with arg1 equal to 1 are
	 * processed. Within those, msg.what selects the branch: 1 for the ticket, 2 for the
	 * registration type, 3 for QYLXDM and 4 for an encrypted XML reply. Each branch closes the
	 * progress dialog before it parses.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		// Messages with any other arg1 skip every branch, leave the progress dialog as it is, and
		// return false.
		if(msg.arg1==1){
			// Ticket response: a resultCode of "000000" means success. Any other code shows
			// resultMsg, and a JSON parse failure shows a connection-failure message.
			if(msg.what==1){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try
				{
					JSONObject obj=new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						String result=obj.optString("resultObj");
						// Splits on a literal '?' (the regex class [?]), and element 1 becomes the
						// ticket. For example, "x/getUser.do?st=abc" gives "st=abc".
						String[] resultParts= result.split("[?]");
						ticket=resultParts[1];
						Intent intent=new Intent();
						// id still holds the tile that started this request. Each case builds the
						// Intent for that tile; an id without a case does nothing.
						switch(id){
							// Builds a three-entry menu for MenuListActivity; each MenuModel
							// carries a title, a target in setCls and an icon.
							case R.id.sbns://申报纳税
								ListModel listModel1=new ListModel();
								MenuModel model22=new MenuModel();
								model22.setTitle("网上缴税");
								model22.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
								model22.setImg(R.drawable.wsjs);
								listModel1.getList().add(model22);
								
								MenuModel model6=new MenuModel();
								model6.setTitle("申报作废");
								model6.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbzf"));
								model6.setImg(R.drawable.sbzf);
								listModel1.getList().add(model6);
								
								MenuModel model7=new MenuModel();
								model7.setTitle("社会保险费申报");
								model7.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=shbxfsb"));
								model7.setImg(R.drawable.wsjs);
								listModel1.getList().add(model7);
								
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title","申报纳税（费）");
								intent.putExtra("model", listModel1);
								startActivity(intent);
								break;
							case R.id.zmbl://证明办理
								ListModel listModel0=new ListModel();
								MenuModel model0=new MenuModel();
								model0.setTitle("纳税证明");
								model0.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl");
								model0.setImg(R.drawable.nszmkj);
								listModel0.getList().add(model0);
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title","证明开具");
								intent.putExtra("model", listModel0);
								startActivity(intent);
								break;
							case R.id.wsjs:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "网上缴税");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
								startActivity(intent);
								break;
							case R.id.fpsl://发票申领
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "发票申领");
								intent.putExtra("title1", "发票申领");
								intent.putExtra("title2", "发票申领查询");
								intent.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
								intent.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
								startActivity(intent);
								break;
							case R.id.ckts://出口退税
								ListModel listModel2=new ListModel();
								MenuModel model2=new MenuModel();

								model2.setTitle("出口退税提醒查询");
								// This entry carries a class name in setCls, not a URL, while the
								// next entry carries a URL. MenuListActivity receives both kinds
								// in the same list.
								model2.setCls("com.zk.ydbsforzjgs.dt.TsywtxActivity");
								model2.setImg(R.drawable.txcx);
								listModel2.getList().add(model2);

								MenuModel model3=new MenuModel();
								model3.setTitle("出口退税提醒查询申请");
								model3.setCls("http://203.0.113.10:9901/ydbs/dzswj/ckts/cktslist.jsp?nsrsbh="+MyApplication.nsrsbh);
								model3.setImg(R.drawable.txcxsq);
								listModel2.getList().add(model3);

								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title","出口退税");
								intent.putExtra("model", listModel2);
								startActivity(intent);
								break;
							case R.id.xzxk://行政许可
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "行政许可");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=xzxk"));
								startActivity(intent);
								break;
							case R.id.fpyj://发票验旧
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "发票验旧");
								intent.putExtra("title1", "发票验旧");
								intent.putExtra("title2", "发票验旧查询");
								intent.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyj");
								intent.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyjcx");
								startActivity(intent);
								break;
							case R.id.zpdk://专票代开
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "专票代开");
								intent.putExtra("title1", "专票代开");
								intent.putExtra("title2", "专票代开查询");
								intent.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
								intent.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
								startActivity(intent);
								break;
							// The yjlsb tile reaches here only after its QYLXDM code was "11" in
							// the tag "3" branch.
							case R.id.yjlsb:
								intent.setClass(getActivity(), YjlsbActivity.class);
								startActivity(intent);
								break;
							case R.id.yybs://预约办税
								// bsrylb is "1" when MyApplication.nsrsbh is non-empty and "2"
								// when it is null or empty. It is sent with the user's identity
								// fields in the query string.
								String bsrylb="1";
								if(TextUtils.isEmpty(MyApplication.nsrsbh))
									bsrylb="2";
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "预约办税");
								intent.putExtra("url","https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_sjqh.html?sfzhm="+MyApplication.sfz
										+"&sjhm="+MyApplication.sjh+"&nsrsbh="+MyApplication.nsrsbh+"&xm="+MyApplication.xingm+"&bsrylb="
										+bsrylb);
								startActivity(intent);
								break;
							case R.id.bsjd://办税进度
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "办税进度");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
								startActivity(intent);
								break;
							case R.id.swdj://税务登记
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "信息报告");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zhxxbg"));
								startActivity(intent);
								break;
							case R.id.swrd://税务认定
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "税务认定");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swrd"));
								startActivity(intent);
								break;
							case R.id.fpyw://发票使用
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "发票使用");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpbl"));
								startActivity(intent);
								break;
							case R.id.yhbl://优惠办理
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "优惠减免");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yhbl"));
								startActivity(intent);
								break;
							case R.id.nszm://纳税证明
					            intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "纳税证明");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
								startActivity(intent);
								break;
							// The individual gr_hnncp tile uses the ticket fetched just above
							// directly in its page URL.
							case R.id.gr_hnncp:
					            intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "海南农产品");
								intent.putExtra("url","https://etax.hainan.velsatia.gov.cn/DzfpPt/mobile/qnzx_hn/middle/index.html?"+ticket);
								startActivity(intent);
								break;
							case R.id.hdgl:
					            intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "核定管理");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=hdgl"));
								startActivity(intent);
								break;
							case R.id.nsxy:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "纳税信用");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=nsxy"));
								startActivity(intent);
								break;
							case R.id.clgzs:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "车辆购置税");
								intent.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
								startActivity(intent);
								break;
							// Both entries in this menu end with the ticket from this same
							// response, so they depend on the split above succeeding.
							case R.id.fjmkjqy://非居民扣缴企业
								ListModel listModel3=new ListModel();
								MenuModel model8=new MenuModel();
								model8.setTitle("源泉扣缴信息采集");
								model8.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/djrd/fjmhtcj/index.html?"+ticket);
								model8.setImg(R.drawable.nszmkj);
								listModel3.getList().add(model8);
								
								MenuModel model9=new MenuModel();
								model9.setTitle("企业所得税扣缴申报");
								model9.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/kjqysds/index.html?"+ticket);
								model9.setImg(R.drawable.txcxsq);
								listModel3.getList().add(model9);
								intent.setClass(getActivity(), MenuListActivity.class);
								intent.putExtra("title","非居民扣缴企业所得税套餐");
								intent.putExtra("model", listModel3);
								startActivity(intent);
								break;
							// ljclfsb and fstypj need a second check before opening. They chain
							// into getYbdqylb, and the tag "2" branch then decides.
							case R.id.ljclfsb://垃圾处理费申报
								getYbdqylb();
								break;
							case R.id.fstypj://非税统一票据
								getYbdqylb();
								break;
						}

					}else{
						// Any non-success resultCode shows the server's resultMsg; the ticket
						// stays unchanged.
						showToast(obj.optString("resultMsg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Registration-type check: the nested objects resultObj → nsrInfo → nsrxx are read,
			// and DJZCLX_DM decides access.
			if(msg.what==2){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try
				{
					JSONObject obj=new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						JSONObject json=obj.optJSONObject("resultObj");
						JSONObject nsrInfo=json.optJSONObject("nsrInfo");
						JSONObject nsrxx= nsrInfo.optJSONObject("nsrxx");
						String djzclx= nsrxx.optString("DJZCLX_DM");
						// Only a DJZCLX_DM starting with "4" lets ljclfsb or fstypj open; any
						// other value shows a message that non-individual-business accounts cannot
						// use this service.
						if(djzclx.startsWith("4")){
							// Only the two tiles that chained here through getYbdqylb have cases,
							// so other id values do nothing.
							switch (id){
								case R.id.ljclfsb://垃圾处理费申报
									Intent ljclfsb = new Intent();
									ljclfsb.setClass(getActivity(), WebActivity.class);
									ljclfsb.putExtra("title","垃圾处理费申报");
									ljclfsb.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=czljsb"));
									startActivity(ljclfsb);
									break;
								case R.id.fstypj://非税统一票据
									Intent fstypj = new Intent();
									fstypj.setClass(getActivity(), WebActivity.class);
									fstypj.putExtra("title","非税统一票据");
									fstypj.putExtra("url",Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=kjfstypj"));
									startActivity(fstypj);
									break;
							}
						}else {
							showToast("非个体户不能办理此业务！");
						}
					}else{
						showToast(obj.optString("resultMsg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// QYLXDM response from getQylx, which only ppdk, zpdk and yjlsb trigger.
			if(msg.what==3){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try
				{
					JSONObject obj=new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						JSONObject result=obj.optJSONObject("resultObj");
						String qylx=result.optString("QYLXDM");
						// For zpdk, codes "10" and "12" are refused. Any other code requests a
						// ticket, and the tag "1" branch then opens the zpdk menu.
						if(id==R.id.zpdk){
							if(qylx.equals("10") || qylx.equals("12"))
								showToast("一般纳税人不能代开专用发票！");
							else
								getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
						}
						else if(id==R.id.ppdk){
							// For ppdk, codes "10" and "12" are refused. Any other code opens the
							// invoice menu at once, without a ticket.
							if(qylx.equals("10") || qylx.equals("12"))
								showToast("一般纳税人不能代开普通发票！");
							else{
								Intent intent = new Intent();
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "普票代开");
								intent.putExtra("title1", "普票代开");
								intent.putExtra("title2", "普票代开查询");
								intent.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
								intent.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
								startActivity(intent);
							}
						}else{
							// Reached only for yjlsb, which accepts code "11" alone; every other
							// value shows a refusal message.
							if(qylx.equals("11"))
								getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
							else
								showToast("本模块只允许查账征收小规模纳税人使用！");
						}
					}else{
						showToast(obj.optString("resultMsg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Encrypted XML reply: Util.doJiem turns it into XML, WsjkcxHandler reads it through
			// SAX, and the return code decides the outcome. Any exception in this block is caught
			// below and shows a connection-failure message.
			if(msg.what==4) {
				try {
					mProgress.dismiss();
					String xml = msg.obj.toString();
					xml = Util.doJiem(xml);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser saxParser = factory.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					try {
						// Turns off external general and parameter entities before parsing. A
						// parser that rejects either feature throws SAXException, which is ignored
						// so parsing still goes ahead.
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// 解析器不支持时按默认设置继续
					}
					// This local handler shadows the inherited handler field inside this block.
					WsjkcxHandler handler = new WsjkcxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					WsjkcxModel returnModel = handler.getModel();
					// Return code "00" passes the parsed model to WsjsActivity. Any other code
					// shows the server's return message in a dialog.
					if (returnModel.getReturnStateModel().getReturnCode().equals("00")) {
						Intent intent = new Intent();
						intent.putExtra("model", returnModel);
						intent.setClass(getActivity(), WsjsActivity.class);
						startActivity(intent);
					} else {
						// The dialog is created once and kept in btnMenu for later replies.
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						// reset clears what the previous reply added, so text views and buttons do
						// not pile up across replies.
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnStateModel().getReturnMessage());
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
		// Returns false even for handled messages, so Handler also runs its own handleMessage,
		// which does nothing by default.
		return false;
	}

    /**
     * Created on first use in the tag "4" error path; the confirm button's listener dismisses this
     * same instance.
     */
    private UIDialog btnMenu;
	
	@Override
	public void onResume() {
		// Re-applies the panel choice from onCreateView each time the fragment resumes, so a login
		// or account-type change made on another screen shows here on return.
		super.onResume();
        //按登录状态和账户类型切换展示的页面
        if (MyApplication.isLogin.equals("1")) {
            if (MyApplication.zhlx.equals("g")) {
                ll_rmyy.setVisibility(View.GONE); ll_wsbs.setVisibility(View.GONE);
                ll_wsbs_gr.setVisibility(View.VISIBLE);
                ll_rmyy_gr.setVisibility(View.VISIBLE);
            } else {
                ll_rmyy.setVisibility(View.VISIBLE); ll_wsbs.setVisibility(View.VISIBLE);
                ll_wsbs_gr.setVisibility(View.GONE);
                ll_rmyy_gr.setVisibility(View.GONE);
            }
        } else {
            ll_rmyy.setVisibility(View.VISIBLE); ll_wsbs.setVisibility(View.VISIBLE);
            ll_wsbs_gr.setVisibility(View.GONE);
            ll_rmyy_gr.setVisibility(View.GONE);
        }
	}

}
