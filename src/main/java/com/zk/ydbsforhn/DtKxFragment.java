/*
 * Shows a grid of tax-service tiles under a banner image and sends each tap to a web page, a menu
 * screen or a native activity. onCreateView binds every tile to onClick and picks which panels are
 * visible from MyApplication.isLogin and MyApplication.zhlx, and onResume makes the same choice
 * again. For a logged-in user, onClick first waits for TokenUtil's access check and ticket
 * request, then stores the tapped view's id in the id field. It then either opens a screen at once
 * or starts a chain: getQylx or getYbdqylb post a request whose reply arrives in handleMessage,
 * and getTicket ends in getTicketCallBack. Both of those switch on the stored id, so that field is
 * the only link between a tap and its later asynchronous result.
 */
package com.zk.ydbsforhn;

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
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Serves as the click listener for every tile and as the Handler.Callback for the loaders'
 * replies, so taps and network results meet in one object through the id field.
 */
public class DtKxFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

    /**
     * Tiles for the default panels; each one is looked up in onCreateView and registers this
     * fragment as its click listener.
     */
    private LinearLayout _lclqcx;
    private LinearLayout _lclqbl;
    private LinearLayout _fpyj;
    private LinearLayout _fpsl;
    private LinearLayout _zpdk;
    private LinearLayout _ppdk;
    private LinearLayout _yybs;
    private LinearLayout _nszm;
    private LinearLayout _wsjs;
    private LinearLayout _yjlsb;
    private LinearLayout _bsjd;

    /**
     * Reaches a two-entry menu in getTicketCallBack by way of the default branch of onClick and
     * then getTicket.
     */
    private LinearLayout _ckts;

    private LinearLayout _xzxk;
    private LinearLayout _zmbl;
    private LinearLayout _clgzs;
    private LinearLayout _nsxy;
    private LinearLayout _sbns;

    private LinearLayout _yhbl;
    private LinearLayout _fpyw;
    private LinearLayout _swdj;

    private LinearLayout _esfskjn;
    private LinearLayout _ljclfsb;
    private LinearLayout _sbzf;
    private LinearLayout _hdgl;

    private LinearLayout _ysfsbns;

    private LinearLayout _zrryw;

    /**
     * Like _ljclfsb, this tile needs two round trips: first a ticket, then the getYbdqylb user
     * lookup, whose reply in handleMessage decides whether the page opens.
     */
    private LinearLayout _fstypj;

    /**
     * Opens a two-item menu whose entry URLs carry the ticket string as their whole query.
     */
    private LinearLayout _fjmkjqy;

    /**
     * ll_rmyy and ll_wsbs hold the default tiles, and ll_rmyy_gr and ll_wsbs_gr hold the alternate
     * ones; exactly one pair is visible at a time, chosen by login state and MyApplication.zhlx.
     */
    private LinearLayout ll_rmyy;

    private LinearLayout ll_rmyy_gr;

    private LinearLayout ll_wsbs;

    private LinearLayout ll_wsbs_gr;

    /**
     * Read from the fragment arguments under the key held in TITLE. It stays "Default" when there
     * are no arguments, and becomes null if the bundle lacks that key.
     */
    String mTitle = "Default";
    String TITLE = "title";
    String TABLE = "menu_dt";

    private ImageView _img;
    /**
     * Shared ImageLoader singleton; onCreateView initialises it before the banner is displayed.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String ticket;

    private List<HashMap<String, Object>> dataSourceList;

    /**
     * Overrides the BaseFragment hook with no work, because this fragment starts requests only in
     * response to taps.
     */
    @Override
    public void fetchData() {

    }

    /**
     * Inflates the layout, wires every tile to this listener, chooses the visible panel pair and
     * sizes the banner to the screen width.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against container and the view is not attached here.
        View view = inflater.inflate(R.layout.fragment_dt_gridview_new, null);
        _img = (ImageView) view.findViewById(R.id.img);
        _fpyj = (LinearLayout) view.findViewById(R.id.fpyj);
        _fpsl = (LinearLayout) view.findViewById(R.id.fpsl);
        _zpdk = (LinearLayout) view.findViewById(R.id.zpdk);
        _ppdk = (LinearLayout) view.findViewById(R.id.ppdk);
        _yybs = (LinearLayout) view.findViewById(R.id.yybs);
        _nszm = (LinearLayout) view.findViewById(R.id.nszm);
        _wsjs = (LinearLayout) view.findViewById(R.id.wsjs);
        _yjlsb = (LinearLayout) view.findViewById(R.id.yjlsb);
        _bsjd = (LinearLayout) view.findViewById(R.id.bsjd);

        // All tiles share this one listener; onClick tells them apart by view id.
        _fpyj.setOnClickListener(this);
        _fpsl.setOnClickListener(this);
        _zpdk.setOnClickListener(this);
        _ppdk.setOnClickListener(this);
        _yybs.setOnClickListener(this);
        _nszm.setOnClickListener(this);
        _wsjs.setOnClickListener(this);
        _yjlsb.setOnClickListener(this);
        _bsjd.setOnClickListener(this);

        _swdj = (LinearLayout) view.findViewById(R.id.swdj);
        _fpyw = (LinearLayout) view.findViewById(R.id.fpyw);
        _yhbl = (LinearLayout) view.findViewById(R.id.yhbl);
        _sbns = (LinearLayout) view.findViewById(R.id.sbns);
        _ckts = (LinearLayout) view.findViewById(R.id.ckts);

        _xzxk = (LinearLayout) view.findViewById(R.id.xzxk);
        _zmbl = (LinearLayout) view.findViewById(R.id.zmbl);
        _clgzs = (LinearLayout) view.findViewById(R.id.clgzs);

        _nsxy = (LinearLayout) view.findViewById(R.id.nsxy);
        _hdgl = (LinearLayout) view.findViewById(R.id.hdgl);
        _lclqcx = (LinearLayout) view.findViewById(R.id.lclqcx);
        _lclqbl = (LinearLayout) view.findViewById(R.id.lclqbl);

        _esfskjn = (LinearLayout) view.findViewById(R.id.esfskjn);
        _ljclfsb = (LinearLayout) view.findViewById(R.id.ljclfsb);
        _fstypj = (LinearLayout) view.findViewById(R.id.fstypj);
        _sbzf = (LinearLayout) view.findViewById(R.id.sbzf);

        _fjmkjqy = (LinearLayout) view.findViewById(R.id.fjmkjqy);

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
        ll_rmyy = (LinearLayout) view.findViewById(R.id.ll_rmyh);
        ll_rmyy_gr = (LinearLayout) view.findViewById(R.id.ll_rmyh_gr);
        ll_wsbs = (LinearLayout) view.findViewById(R.id.ll_wsbs);
        ll_wsbs_gr = (LinearLayout) view.findViewById(R.id.ll_wsbs_gr);
        // A logged-in account whose zhlx is "g" gets the _gr panel pair; every other case,
        // including a logged-out user, gets the default pair. isLogin and zhlx must be non-null
        // here, because equals is called on them.
        if (MyApplication.isLogin.equals("1")) {
            if (MyApplication.zhlx.equals("g")) {
                ll_rmyy.setVisibility(View.GONE);
                ll_wsbs.setVisibility(View.GONE);
                ll_wsbs_gr.setVisibility(View.VISIBLE);
                ll_rmyy_gr.setVisibility(View.VISIBLE);
            } else {
                ll_rmyy.setVisibility(View.VISIBLE);
                ll_wsbs.setVisibility(View.VISIBLE);
                ll_wsbs_gr.setVisibility(View.GONE);
                ll_rmyy_gr.setVisibility(View.GONE);
            }

        } else {
            ll_rmyy.setVisibility(View.VISIBLE);
            ll_wsbs.setVisibility(View.VISIBLE);
            ll_wsbs_gr.setVisibility(View.GONE);
            ll_rmyy_gr.setVisibility(View.GONE);
        }
        // The gr_ tiles sit inside the _gr panels and are bound even while those panels are
        // hidden, so a later onResume can reveal them ready to use.
        gr_ppdk = (LinearLayout) view.findViewById(R.id.gr_ppdk);
        gr_ppdk.setOnClickListener(this);
        gr_bsjd = (LinearLayout) view.findViewById(R.id.gr_bsjd);
        gr_bsjd.setOnClickListener(this);
        gr_clgzs = (LinearLayout) view.findViewById(R.id.gr_clgzs);
        gr_clgzs.setOnClickListener(this);
        gr_grxxbg = (LinearLayout) view.findViewById(R.id.gr_grxxbg);
        gr_grxxbg.setOnClickListener(this);
        gr_wqsfxy = (LinearLayout) view.findViewById(R.id.gr_wqsfxy);
        gr_wqsfxy.setOnClickListener(this);
        gr_hnncp = (LinearLayout) view.findViewById(R.id.gr_hnncp);
        gr_hnncp.setOnClickListener(this);
        gr_lclqcx = (LinearLayout) view.findViewById(R.id.gr_lclqcx);
        gr_lclqcx.setOnClickListener(this);
        gr_lclqbl = (LinearLayout) view.findViewById(R.id.gr_lclqbl);
        gr_lclqbl.setOnClickListener(this);
        gr_esfskjn = (LinearLayout) view.findViewById(R.id.gr_esfskjn);
        gr_esfskjn.setOnClickListener(this);
        gr_ysfsbjn = (LinearLayout) view.findViewById(R.id.gr_ysfsbjn);
        gr_ysfsbjn.setOnClickListener(this);
        gr_sbf = (LinearLayout) view.findViewById(R.id.gr_sbf);
        gr_sbf.setOnClickListener(this);
        gr_ljclfsb = (LinearLayout) view.findViewById(R.id.gr_ljclfsb);
        gr_ljclfsb.setOnClickListener(this);
        gr_fstypj = (LinearLayout) view.findViewById(R.id.gr_fstypj);
        gr_fstypj.setOnClickListener(this);
        gr_sfjn = (LinearLayout) view.findViewById(R.id.gr_sfjn);
        gr_sfjn.setOnClickListener(this);
        gr_sbf_yl = (LinearLayout) view.findViewById(R.id.gr_sbf_yl);
        gr_sbf_yl.setOnClickListener(this);
        gr_sbzf = (LinearLayout) view.findViewById(R.id.gr_sbzf);
        gr_sbzf.setOnClickListener(this);
        gr_ysfsksbjn = (LinearLayout) view.findViewById(R.id.gr_ysfsksbjn);
        gr_ysfsksbjn.setOnClickListener(this);
        gr_zrrfwzlfpdk = (LinearLayout) view.findViewById(R.id.gr_zrrfwzlfpdk);
        gr_zrrfwzlfpdk.setOnClickListener(this);
        gr_zrrccswssbjjk = (LinearLayout) view.findViewById(R.id.gr_zrrccswssbjjk);
        gr_zrrccswssbjjk.setOnClickListener(this);

        // One placeholder covers the loading, failure and empty-URI states, so the banner area
        // always shows an image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.top_default)
                .showImageForEmptyUri(R.drawable.top_default)
                .showImageOnLoading(R.drawable.top_default)
                .build();

        // The loader must be initialised before displayImage is called; it is configured from the
        // context held in MyApplication.share.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(MyApplication.share);
        imageLoader.init(configuration);

        imageLoader.displayImage("https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options);
        // The banner is stretched to full screen width, and its height is scaled by
        // MyApplication.h / MyApplication.w in integer arithmetic. For example, h = 300, w = 750
        // and a 1080-pixel screen give 300 * 1080 = 324000, and 324000 / 750 = 432. Multiplying
        // first keeps truncation to the final division only, and w must be non-zero.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layout_params = _img.getLayoutParams();
        layout_params.width = screenWidth;
        layout_params.height = MyApplication.h * screenWidth / MyApplication.w;
        _img.setLayoutParams(layout_params);
        return view;
    }

    // 发送请求，获取纳税人企业类型
    private void sendQylx() {
        // Shows the progress indicator; handleMessage dismisses it when an arg1 == 1 reply
        // arrives.
        mProgress.progress("请稍等...", true);
        // A new Handler with this fragment as its callback is created for each request and stored
        // in the inherited handler field, so the loader's reply reaches handleMessage on the
        // thread that made the tap.
        handler = new Handler(this);
        String postXml = getWsjscxXml();
        AsyncLoader loader = new AsyncLoader(handler);
        // The body is passed through Util.doJiam together with a service name. The trailing "4"
        // matches the msg.what branch in handleMessage that runs the reply through Util.doJiem and
        // parses it as XML.
        loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.ydbs.get.qylx", postXml), "4");
    }

    /**
     * Looks up the QYLXDM code for MyApplication.djxh. The reply lands in the msg.what == 3
     * branch, which decides, per stored id, whether the zpdk, ppdk or yjlsb flow may continue.
     */
    private void getQylx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);

        RestLoader loader = new RestLoader(handler);
        // MyApplication.djxh is placed straight into the path. The tag "3" selects the JSON branch
        // that reads resultObj.QYLXDM.
        loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/" + MyApplication.djxh + ".do", "3");
    }

    /**
     * Fetches the current user record, passing TokenUtil's ticket in the query string; the request
     * is only meaningful after a ticket has been obtained.
     */
    private void getYbdqylb() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);

        GetLoader loader = new GetLoader(handler);
        // The tag "2" routes the reply to the branch that checks whether DJZCLX_DM begins with "4"
        // before opening the ljclfsb or fstypj page.
        loader.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?ticket=" + TokenUtil.getInstance().getTicket(), "2");
    }

    // 发送请求，获取网上缴税查询信息
    private void sendWsjscx() {
        // Reuses getWsjscxXml and differs from sendQylx only in the service name given to
        // Util.doJiam. Both replies are parsed as a WsjkcxModel in the msg.what == 4 branch, which
        // opens WsjsActivity on return code "00".
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String postXml = getWsjscxXml();
        AsyncLoader loader = new AsyncLoader(handler);
        loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.ydbs.get.wqjqsxx", postXml), "4");
    }

    /**
     * Builds a minimal XML envelope whose head holds only MyApplication.nsrsbh; for example,
     * nsrsbh 123 gives <wap><head><nsrsbh>123</nsrsbh></head></wap> after the declaration. The
     * value is concatenated as it stands, so a null nsrsbh becomes the text null.
     */
    private String getWsjscxXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>");
        sb.append("<head><nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh></head>");
        sb.append("</wap>");
        return sb.toString();
    }

    /**
     * View id of the last tile whose ticket request succeeded. It is written inside the ticket
     * callback in onClick and read later by getTicketCallBack and handleMessage, so the most
     * recent successful tap decides which branch any pending reply takes.
     */
    private int id;

    /**
     * A logged-out user can open only the clgzs page; every other tile shows a login prompt. For a
     * logged-in user the tap is handled only after TokenUtil confirms access and returns a ticket.
     * If access is refused, doLogin runs instead and id is left unchanged.
     */
    @Override
    public void onClick(View v) {
        // isLogin is compared with the string "1"; any other value counts as logged out.
        if (!MyApplication.isLogin.equals("1")) {
            if (v.getId() == R.id.clgzs) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "车辆购置税");
                // This logged-out route uses the bare URL, whereas the gr_clgzs route wraps it
                // with Util.addParame.
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019");
                startActivity(intent);
            } else {
                showToast("请先注册登录！");
            }

        } else {
            // Two chained callbacks: setAccessCBack receives the result of getAssess2Dzswj, and
            // only when that result is true is requsetTicket issued with setTicketCBack. Each
            // callback is registered before the call that triggers it.
            TokenUtil.getInstance()
                    .setAccessCBack(aBoolean -> {
                        if (aBoolean) {
                            TokenUtil.getInstance()
                                    .setTicketCBack(s -> {
                                        // id is recorded only here, after the ticket has been
                                        // obtained, so getTicket and the loader replies can look
                                        // it up later.
                                        id = v.getId();
                                        switch (v.getId()) {
                                            // zpdk, ppdk and yjlsb need the QYLXDM check from
                                            // getQylx, which only accounts whose zhlx is not "g"
                                            // may start; "g" accounts get a toast telling them to
                                            // switch to or bind an enterprise.
                                            case R.id.zpdk:
                                                if (MyApplication.zhlx.equals("g")) {
                                                    showToast("自然人不能办理，请切换至企业或绑定企业");
                                                } else {
                                                    getQylx();
                                                }
                                                break;
                                            case R.id.ppdk:
                                                if (MyApplication.zhlx.equals("g")) {
                                                    showToast("自然人不能办理，请切换至企业或绑定企业");
                                                } else {
                                                    getQylx();
                                                }
                                                break;
                                            case R.id.yjlsb:
                                                if (MyApplication.zhlx.equals("g")) {
                                                    showToast("自然人不能办理，请切换至企业或绑定企业");
                                                } else {
                                                    getQylx();
                                                }
                                                break;
                                            // clgzs opens at once for logged-in users, with the
                                            // same bare URL used for logged-out users.
                                            case R.id.clgzs:
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "车辆购置税");
                                                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019");
                                                startActivity(intent);
                                                break;
                                            // Paired ids let a default-panel tile and a _gr-panel
                                            // tile share one destination.
                                            case R.id.gr_lclqcx:
                                            case R.id.lclqcx:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "路产路权查询");
                                                intent.putExtra("url", "http://hainan.velsatia.gov.cn:3018/wxswj/work/wxpt/fssrxmcx/index.jsp?lx=lsb");
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_lclqbl:
                                            case R.id.lclqbl:

                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "路产路权办理");
                                                // Pages reached through the common login page are
                                                // wrapped with Util.addParame, while direct pages
                                                // such as the lclqcx one are passed unchanged.
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=lclqsb"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_esfskjn:
                                            case R.id.esfskjn:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "二手房税款缴纳");
                                                intent.putExtra("url", "http://hainan.velsatia.gov.cn:3018/wxswj/work/wxpt/bdcsk/index.jsp");
                                                startActivity(intent);
                                                break;
                                            case R.id.sbzf:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "申报作废");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbxxzf"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_ysfsbjn:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "一手房申报缴纳");
                                                intent.putExtra("url", "http://www.house-tax.example/oauth/index.wx?page=hnpro");
                                                startActivity(intent);
                                                break;
                                            // gr_ppdk goes straight to the two-entry
                                            // FpMenuActivity and skips the QYLXDM check that the
                                            // ppdk tile needs.
                                            case R.id.gr_ppdk:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), FpMenuActivity.class);
                                                intent.putExtra("title", "普票代开");
                                                intent.putExtra("title1", "普票代开");
                                                intent.putExtra("title2", "普票代开查询");
                                                intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
                                                intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_bsjd:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "办税进度");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
                                                startActivity(intent);
                                                break;
                                            // gr_hnncp needs the ticket text in its URL, so it is
                                            // forwarded to getTicket, which fetches a ticket again
                                            // and builds the URL in getTicketCallBack.
                                            case R.id.gr_hnncp:
                                                getTicket();
                                                break;
                                            case R.id.gr_clgzs:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "车辆购置税");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
                                                startActivity(intent);
                                                break;
                                            // MenuZrrListActivity receives a one-item ListModel;
                                            // the entry's image reuses the clgzs drawable and its
                                            // setCls string is a page address.
                                            case R.id.gr_grxxbg:
                                                intent = new Intent();
                                                ListModel model = new ListModel();
                                                MenuModel menu_new = new MenuModel();
                                                menu_new.setTitle("个人所得税开具");
                                                menu_new.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=grsdskj");
                                                menu_new.setImg(R.drawable.clgzs);
                                                model.getList().add(menu_new);
                                                intent.setClass(getActivity(), MenuZrrListActivity.class);
                                                intent.putExtra("title", "个人信息报告");
                                                intent.putExtra("model", model);
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_sbf:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "社保费");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zrrsbf"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_sbf_yl:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "社保费（银联）");
                                                intent.putExtra("url", "https://zhbs.fpsd.unionpay.com/#/searchInfoForHainanWork");
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_ljclfsb:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "垃圾处理费申报");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=czljsb"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_fstypj:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "非税统一票据");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=kjfstypj"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_sfjn:
                                                //税费缴纳
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "税费缴纳");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zrrsfjn"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_sbzf:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "申报作废");
                                                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbxxzf"));
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_wqsfxy:
                                                //授权（委托）划缴协议
                                                intent = new Intent();
                                                ListModel listmodel = new ListModel();
                                                MenuModel menu = new MenuModel();
                                                menu.setTitle("授权（委托）划缴协议（个人）");
                                                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=grsfxy");
                                                menu.setImg(R.drawable.clgzs);
                                                listmodel.getList().add(menu);
                                                intent.setClass(getActivity(), MenuZrrListActivity.class);
                                                intent.putExtra("title", "网签三方协议");
                                                intent.putExtra("model", listmodel);
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_ysfsksbjn:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "一手房税款申报缴纳");
                                                // These three pages identify the user by appending
                                                // MyApplication.djxh as the openId parameter and are
                                                // not wrapped with Util.addParame.
                                                intent.putExtra("url", "https://zlfqs.hainan.velsatia.gov.cn/oauth/redirPage.wx?page=hnpro&openId="+ MyApplication.djxh);
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_zrrfwzlfpdk:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "自然人房屋租赁发票代开");
                                                intent.putExtra("url", "https://zlfqs.hainan.velsatia.gov.cn/oauth/redirPage.wx?page=hnzsbfpdk&openId="+ MyApplication.djxh);
                                                startActivity(intent);
                                                break;
                                            case R.id.gr_zrrccswssbjjk:
                                                intent = new Intent();
                                                intent.setClass(getActivity(), WebActivity.class);
                                                intent.putExtra("title", "自然人车船税网上申报及缴款");
                                                intent.putExtra("url", "https://zlfqs.hainan.velsatia.gov.cn//oauth/redirPage.wx?page=hnzsbccssb&openId="+ MyApplication.djxh);
                                                startActivity(intent);
                                                break;
                                            // bsjd opens directly for "g" accounts; other accounts
                                            // go through getTicket, whose callback opens the same
                                            // page.
                                            case R.id.bsjd:
                                                if (MyApplication.zhlx.equals("g")) {
                                                    Intent intent1 = new Intent();
                                                    intent1.setClass(getActivity(), WebActivity.class);
                                                    intent1.putExtra("title", "办税进度");
                                                    intent1.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
                                                    startActivity(intent1);
                                                } else {
                                                    getTicket();
                                                }
                                                break;
                                            // Every other tile, including ljclfsb, fstypj, sbns,
                                            // fjmkjqy, fpsl and fpyj, is refused for "g" accounts
                                            // and otherwise continues in getTicketCallBack by way
                                            // of getTicket.
                                            default:
                                                if (MyApplication.zhlx.equals("g")) {
                                                    showToast("自然人不能办理，请切换至企业或绑定企业");
                                                } else {
                                                    getTicket();
                                                }
                                                break;
                                        }

                                    })
                                    .requsetTicket();
                        } else {
                            // Access was refused, so the tap is dropped and the base class's
                            // doLogin runs; id keeps its earlier value.
                            doLogin();
                        }
                    })
                    .getAssess2Dzswj();
        }

    }

    /**
     * Repeats the access check and ticket request, then hands TokenUtil's stored ticket, not the
     * callback argument, to getTicketCallBack. It relies on onClick having set id first, because
     * getTicketCallBack switches on that value.
     */
    private void getTicket() {
        TokenUtil.getInstance()
                .setAccessCBack(aBoolean -> {
                    if (aBoolean) {
                        TokenUtil.getInstance()
                                .setTicketCBack(s -> getTicketCallBack(TokenUtil.getInstance().getTicket()))
                                .requsetTicket();
                    } else {
                        doLogin();
                    }
                })
                .getAssess2Dzswj();
    }

    /**
     * Dispatches on the stored id. s is the ticket string and is used only where a page takes it
     * directly as its query, as for gr_hnncp and fjmkjqy. One Intent is created up front and
     * reused by whichever case runs, while ljclfsb and fstypj start another request instead.
     */
    private void getTicketCallBack(String s) {
        Intent intent = new Intent();
        switch (id) {
            case R.id.yjlsb:
                intent.setClass(getActivity(), YjlsbActivity.class);
                startActivity(intent);
                break;
            // ljclfsb and fstypj need one more check, so they call getYbdqylb, and their pages
            // open from the msg.what == 2 branch of handleMessage.
            case R.id.ljclfsb:
                getYbdqylb();
                break;
            case R.id.fstypj:
                getYbdqylb();
                break;
            case R.id.gr_hnncp:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "海南农产品");
                // The ticket string is appended after the question mark as the whole query; for
                // example, a ticket abc gives index.html?abc.
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/DzfpPt/mobile/qnzx_hn/middle/index.html?" + s);
                startActivity(intent);
                break;
            case R.id.clgzs:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "车辆购置税");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
                startActivity(intent);
                break;
            // Builds a three-entry ListModel in display order. The local menu variable is pointed
            // at a new MenuModel before each entry, so the list never holds the same object twice.
            case R.id.sbns:
                ListModel menus = new ListModel();
                MenuModel menu = new MenuModel();
                menu.setTitle("网上缴税");
                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs");
                menu.setImg(R.drawable.wsjs);
                menus.getList().add(menu);
                menu = new MenuModel();
                menu.setTitle("申报作废");
                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbzf");
                menu.setImg(R.drawable.sbzf);
                menus.getList().add(menu);
                menu = new MenuModel();
                menu.setTitle("社会保险费申报");
                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=shbxfsb");
                menu.setImg(R.drawable.wsjs);
                menus.getList().add(menu);
                intent.setClass(getActivity(), MenuListActivity.class);
                intent.putExtra("title", "申报纳税（费）");
                intent.putExtra("model", menus);
                startActivity(intent);
                break;
            case R.id.xzxk:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "行政许可");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=xzxk"));
                startActivity(intent);
                break;
            case R.id.zmbl:
                // menus2 is declared here and reused by the fjmkjqy case, because all cases share
                // one switch scope.
                ListModel menus2 = new ListModel();
                menu = new MenuModel();
                menu.setTitle("纳税证明");
                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl");
                menu.setImg(R.drawable.nszmkj);
                menus2.getList().add(menu);
                intent.setClass(getActivity(), MenuListActivity.class);
                intent.putExtra("title", "证明开具");
                intent.putExtra("model", menus2);
                startActivity(intent);
                break;
            case R.id.nsxy:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "纳税信用");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=nsxy"));
                startActivity(intent);
                break;
            case R.id.hdgl:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "核定管理");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=hdgl"));
                startActivity(intent);
                break;
            case R.id.fjmkjqy:
                menus2 = new ListModel();
                menu = new MenuModel();
                menu.setTitle("源泉扣缴信息采集");
                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/djrd/fjmhtcj/index.html?" + s);
                menu.setImg(R.drawable.nszmkj);
                menus2.getList().add(menu);
                menu = new MenuModel();
                menu.setTitle("企业所得税扣缴申报");
                menu.setCls("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/func/kjqysds/index.html?" + s);
                menu.setImg(R.drawable.txcxsq);
                menus2.getList().add(menu);
                intent.setClass(getActivity(), MenuListActivity.class);
                intent.putExtra("title", "非居民扣缴企业所得税套餐");
                intent.putExtra("model", menus2);
                startActivity(intent);
                break;
            case R.id.ckts:
                menus = new ListModel();
                menu = new MenuModel();
                menu.setTitle("出口退税提醒查询");
                // The first entry's setCls string names an activity class while the second is a
                // URL built from MyApplication.nsrsbh; MenuListActivity receives both kinds in the
                // same list.
                menu.setCls("com.zk.ydbsforhn.dt.TsywtxActivity");
                menu.setImg(R.drawable.txcx);
                menus.getList().add(menu);
                menu = new MenuModel();
                menu.setTitle("出口退税提醒查询申请");
                menu.setCls("http://203.0.113.10:9901/ydbs/dzswj/ckts/cktslist.jsp?nsrsbh=" + MyApplication.nsrsbh);
                menu.setImg(R.drawable.txcxsq);
                menus.getList().add(menu);
                intent.setClass(getActivity(), MenuListActivity.class);
                intent.putExtra("title", "出口退税");
                intent.putExtra("model", menus);
                startActivity(intent);
                break;
            case R.id.bsjd:
                intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "办税进度");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"));
                startActivity(intent);
                break;
            case R.id.swrd:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "税务认定");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swrd"));
                startActivity(intent);
                break;
            case R.id.yhbl:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "优惠减免");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yhbl"));
                startActivity(intent);
                break;
            case R.id.yybs:
                // bsrlb is "2" when nsrsbh is null or empty and "1" otherwise; for example, an
                // empty nsrsbh gives bsrylb=2 in the query.
                String bsrlb = TextUtils.isEmpty(MyApplication.nsrsbh) ? "2" : "1";
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "预约办税");
                // The ID number, phone number, name and nsrsbh are concatenated without encoding,
                // and a null field appears as the text null.
                intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_sjqh.html?sfzhm=" + MyApplication.sfz + "&sjhm=" + MyApplication.sjh + "&nsrsbh=" + MyApplication.nsrsbh + "&xm=" + MyApplication.xingm + "&bsrylb=" + bsrlb);
                startActivity(intent);
                break;
            // Invoice tiles open FpMenuActivity with two title/URL pairs: the action page and its
            // matching query page.
            case R.id.fpsl:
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
            case R.id.wsjs:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "网上缴税");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
                startActivity(intent);
                break;
            case R.id.nszm:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "纳税证明");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
                startActivity(intent);
                break;
            case R.id.fpyw:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "发票使用");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpbl"));
                startActivity(intent);
                break;
            case R.id.swdj:
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("title", "信息报告");
                intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zhxxbg"));
                startActivity(intent);
                break;
            // Reached only after handleMessage found a QYLXDM other than "10" or "12" and called
            // getTicket.
            case R.id.zpdk:
                intent.setClass(getActivity(), FpMenuActivity.class);
                intent.putExtra("title", "专票代开");
                intent.putExtra("title1", "专票代开");
                intent.putExtra("title2", "专票代开查询");
                intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
                intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
                startActivity(intent);
                break;
            // Ids with no case here fall through silently and nothing opens.
            default:
                break;
        }
    }

    /**
     * Only replies with arg1 == 1 are processed, and msg.what picks the branch: 2 for the user
     * lookup, 3 for the QYLXDM lookup and 4 for the XML queries. Any other arg1 value falls
     * through without dismissing the progress indicator. Returning false lets the Handler's own
     * handleMessage run as well, as the Handler.Callback contract provides.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 2) {
                mProgress.dismiss();
                // msg.obj is taken to be the response text, and toString is called on it directly.
                String result = msg.obj.toString();
                try {
                    JSONObject object = new JSONObject(result);
                    // optString returns an empty string for a missing key, so a reply without
                    // resultCode falls through to the resultMsg toast.
                    if (object.optString("resultCode").equals("000000")) {
                        object = object.optJSONObject("resultObj").optJSONObject("nsrInfo").optJSONObject("nsrxx");
                        // Only a DJZCLX_DM beginning with "4" lets ljclfsb or fstypj continue; for
                        // example, "410" passes while "100" gets the refusal toast. An absent code
                        // reads as an empty string and is refused.
                        if (object.optString("DJZCLX_DM").startsWith("4")) {
                            Intent intent;
                            // Any other stored id is ignored here, so nothing opens if id changed
                            // while the request was in flight.
                            switch (id) {
                                case R.id.fstypj:
                                    intent = new Intent();
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "非税统一票据");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=kjfstypj"));
                                    startActivity(intent);
                                    break;
                                case R.id.ljclfsb:

                                    intent = new Intent();
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "垃圾处理费申报");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=czljsb"));
                                    startActivity(intent);

                                    break;
                            }

                        } else {
                            showToast("非个体户不能办理此业务！");
                        }
                    } else {
                        showToast(object.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    // A JSONException comes from a body that is not a JSON object, and it is
                    // reported to the user as a connection failure.
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 3) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("resultCode").equals("000000")) {
                        object = object.optJSONObject("resultObj");
                        // QYLXDM is compared as a string; an absent value becomes an empty string
                        // and matches none of "10", "11" or "12".
                        String qylx = object.optString("QYLXDM");
                        switch (id) {
                            case R.id.zpdk:
                                // zpdk and ppdk are refused for "10" or "12", and any other value,
                                // including empty, is allowed. zpdk still needs a ticket, while
                                // ppdk opens FpMenuActivity at once.
                                if (qylx.equals("10") || qylx.equals("12")) {
                                    showToast("一般纳税人不能代开专用发票！");
                                } else {
                                    getTicket();
                                }
                                break;
                            case R.id.ppdk:
                                if (qylx.equals("10") || qylx.equals("12")) {
                                    showToast("一般纳税人不能代开普通发票！");
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), FpMenuActivity.class);
                                    intent.putExtra("title", "普票代开");
                                    intent.putExtra("title1", "普票代开");
                                    intent.putExtra("title2", "普票代开查询");
                                    intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
                                    intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
                                    startActivity(intent);
                                }
                                break;
                            // The remaining caller, yjlsb, is allowed only for exactly "11";
                            // getTicket then leads to YjlsbActivity.
                            default:
                                if (qylx.equals("11")) {
                                    getTicket();
                                } else {
                                    showToast("本模块只允许查账征收小规模纳税人使用！");
                                }
                                break;
                        }
                    } else {
                        showToast(object.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 4) {
                try {
                    mProgress.dismiss();
                    String result = msg.obj.toString();
                    // The body goes through Util.doJiem before parsing, just as the request body
                    // went through Util.doJiam.
                    result = Util.doJiem(result);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    StringReader read = new StringReader(result);
                    InputSource source = new InputSource(read);
                    XMLReader xr = sp.getXMLReader();
                    // the response comes from the network, so external entities are not resolved
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    // WsjkcxHandler collects the parse events into a WsjkcxModel, which is read
                    // back once parse returns.
                    WsjkcxHandler handler = new WsjkcxHandler();
                    xr.setContentHandler(handler);
                    xr.parse(source);
                    WsjkcxModel model = handler.getModel();
                    // Return code "00" opens WsjsActivity with the whole model; any other code
                    // shows its returnMessage in a dialog.
                    if (model.getReturnStateModel().getReturnCode().equals("00")) {
                        Intent intent = new Intent();
                        intent.putExtra("model", model);
                        intent.setClass(getActivity(), WsjsActivity.class);
                        startActivity(intent);
                    } else {
                        // The dialog is created once and reused for later failures, and reset is
                        // called each time before its title, text and buttons are added again.
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(getActivity());
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView(model.getReturnStateModel().getReturnMessage());
                        btnMenu.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                btnMenu.dismiss();
                            }
                        });
                        btnMenu.addCancelButton();
                        btnMenu.show();
                    }
                } catch (Exception e) {
                    // Catches any failure from decoding, parser setup or parsing, and reports it
                    // as a connection failure.
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }

        }
        return false;
    }


    /**
     * Tiles in the _gr panels, bound in onCreateView; most map straight to a page in onClick,
     * while gr_hnncp also goes through getTicket.
     */
    private LinearLayout gr_ppdk;
    private LinearLayout gr_lclqbl;
    private LinearLayout gr_lclqcx;
    private LinearLayout gr_esfskjn;
    private LinearLayout gr_ysfsbjn;
    private LinearLayout gr_sbf;
    private LinearLayout gr_sfjn;
    private LinearLayout gr_sbf_yl;
    private LinearLayout gr_ljclfsb;
    private LinearLayout gr_fstypj;
    private LinearLayout gr_bsjd;
    private LinearLayout gr_clgzs;
    private LinearLayout gr_grxxbg;
    private LinearLayout gr_wqsfxy;
    private LinearLayout gr_sbzf;
    private LinearLayout gr_ysfsksbjn;
    private LinearLayout gr_zrrfwzlfpdk;
    private LinearLayout gr_zrrccswssbjjk;

    private LinearLayout gr_hnncp;

    /**
     * Created the first time handleMessage needs it and kept for later error replies.
     */
    private UIDialog btnMenu;

    /**
     * Applies the panel choice from onCreateView again, with the checks in the opposite order, so
     * a login or account change made on another screen shows when the user returns. Both places
     * must be changed together if the rule changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.isLogin.equals("1")) {
            ll_rmyy.setVisibility(View.VISIBLE);
            ll_wsbs.setVisibility(View.VISIBLE);
            ll_wsbs_gr.setVisibility(View.GONE);
            ll_rmyy_gr.setVisibility(View.GONE);
        } else {
            if (MyApplication.zhlx.equals("g")) {
                ll_rmyy.setVisibility(View.GONE);
                ll_wsbs.setVisibility(View.GONE);
                ll_wsbs_gr.setVisibility(View.VISIBLE);
                ll_rmyy_gr.setVisibility(View.VISIBLE);
            } else {
                ll_rmyy.setVisibility(View.VISIBLE);
                ll_wsbs.setVisibility(View.VISIBLE);
                ll_wsbs_gr.setVisibility(View.GONE);
                ll_rmyy_gr.setVisibility(View.GONE);
            }
        }
    }
}
