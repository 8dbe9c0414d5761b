/*
 * Builds a service screen with four tabs (ll1 to ll4), each revealing one panel of tappable items,
 * and routes every tap through onClick to a WebActivity page, another activity or a server
 * request. Items that need a session store their id, title and page address in mId, title and url.
 * Then getTicket or getTzgg starts a RestLoader whose reply reaches handleMessage through a
 * Handler bound to this fragment. handleMessage parses the JSON reply and uses the stored fields
 * to build the Intent it starts. Login state, account type and identity values come from
 * MyApplication, and onResume resets the tabs whenever djxh changes.
 */
package com.zk.ydbsforhnsw;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.dt.FpMenuActivity;
import com.zk.ydbsforhnsw.dt.MenuListActivity;
import com.zk.ydbsforhnsw.home.HomeGgActivity;
import com.zk.ydbsforhnsw.model.ListModel;
import com.zk.ydbsforhnsw.model.MenuModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.ui.YzmrzNewActivity;
import com.zk.ydbsforhnsw.util.LocationUtils;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.wo.BsjdNewActivity;
import com.zk.ydbsforhnsw.wo.DlzcNewActivity;
import com.zk.ydbsforhnsw.wo.WdxxActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for every view wired in initView and as the Handler.Callback
 * that receives RestLoader replies. A request and its reply therefore meet on the same instance
 * fields: mId, title, url and ticket.
 */
public class FwFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

    /**
     * Root of the inflated fragment_fw layout. initView looks up every child under it, so it must
     * be assigned before initView runs.
     */
    private View v;
    public static final int LOCATION_CODE = 301;
    /**
     * onClick writes title and url just before a request, and handleMessage reads them back when
     * the reply arrives; ticket is filled from that reply. A second tap before the first reply
     * lands overwrites title and url, so the reply then opens the later item.
     */
    private String ticket, title, url;
    /**
     * Id of the item whose request is in flight; handleMessage switches on it to pick the
     * destination. A new ticket-gated item needs both an assignment in onClick and a matching case
     * in that switch.
     */
    private int mId;
    /**
     * Built on first use in handleMessage and kept for reuse. reset() is called before the title,
     * text and button are added again on each reuse.
     */
    private UIDialog btnMenu;
    /**
     * Tab headers; getCurrentCheckedRadioLeft compares their ids against sel_ll to find the scroll
     * offset.
     */
    private LinearLayout ll1, ll2, ll3, ll4;
    private TextView _tv1, _tv2, _tv3, _tv4;
    /**
     * Indicator under each tab. Every tab-switching branch leaves exactly one of the four VISIBLE
     * and the rest INVISIBLE, which keeps their space in the row.
     */
    private View _view1, _view2, _view3, _view4;
    /**
     * Content panels, one per tab; the others are hidden with GONE. ll_wdcx and ll_wdcx_gr are two
     * alternatives for tab 1, chosen by MyApplication.zhlx.
     */
    private LinearLayout ll_wdcx, ll_wdcx_gr, ll_hdzx, ll_ggcx, ll_tzgg;
    private HttpClient httpClient;
    private LocationManager locationManager;
    private String locationProvider = null;
    private LinearLayout _bsdt, _dtll, _tzgg, _zcfg, _ssxw;
    private LinearLayout _bsjd_gr, _qsxx_gr, _tdsfqc_gr;
    private LinearLayout _sbcx_gr, _jscx_gr, _wlxxcx_gr, _wdxx, _yybs, _bspj, _nszx, _nsfwts, _yjjy;
    private LinearLayout _zngtpt, _wpt, _zxjh, _fpcx, _ajnsr, _nsrzg, _nsrzt, _bszn, _fgcx, _ssxxcx, _sszyfwjg,
            _sszcjjd;
    private LinearLayout _czgc, _rdwt;
    private boolean doLogin = false;
    private LinearLayout _bsjd, _pzhd, _nsxy, _wfwz, _ssyhba, _qsxx, _gthde, _tdsfqc, _swdjxx, _sbcx, _jscx, _ckts,
            _wlxxcx;
    /**
     * Left offset in pixels of the selected tab, read from a dimension resource by
     * getCurrentCheckedRadioLeft. The scroll target is this value minus the rdo2 dimension.
     */
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
    private HorizontalScrollView mHorizontalScrollView;//上面的水平滚动控件
    /**
     * Currently selected tab header. It must be set before getCurrentCheckedRadioLeft is called,
     * because that method reads its id.
     */
    private LinearLayout sel_ll;

    /**
     * Starts as "Default" and is replaced in onCreateView by the "title" argument when arguments
     * exist. Bundle.getString yields null if the bundle lacks that key, so mTitle can become null.
     */
    String mTitle = "Default";
    String TITLE = "title";
    String TABLE = "menu_gg";

    /**
     * Order matters here: the layout is inflated into v, initView finds and wires the views,
     * iniVariable labels the tabs, and only then is a starting tab chosen. A logged-in user
     * (isLogin "1") starts on tab 1: the personal panel when zhlx is "g", the other panel
     * otherwise. Anyone else starts on tab 3. Each branch sets sel_ll before the scroll offset is
     * computed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional; without them mTitle keeps its default.
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
        v = inflater.inflate(R.layout.fragment_fw, null);
        httpClient = MyHttpClient.getNewHttpClient();
        initView();
        iniVariable();
        // isLogin is tested with equals against the string "1", so it must be non-null here. The
        // same test recurs in onClick and onResume.
        if (MyApplication.isLogin.equals("1")) {
            _view1.setVisibility(View.VISIBLE);
            _view2.setVisibility(View.INVISIBLE);
            _view3.setVisibility(View.INVISIBLE);
            _view4.setVisibility(View.INVISIBLE);
            sel_ll = ll1;
            // Only "g" picks the personal query panel; every other value, including an empty
            // string, picks the other panel.
            if (MyApplication.zhlx.equals("g")) {
                ll_wdcx.setVisibility(View.GONE);
                ll_wdcx_gr.setVisibility(View.VISIBLE);
            } else {
                ll_wdcx.setVisibility(View.VISIBLE);
                ll_wdcx_gr.setVisibility(View.GONE);
            }
            ll_hdzx.setVisibility(View.GONE);
            ll_ggcx.setVisibility(View.GONE);
            ll_tzgg.setVisibility(View.GONE);

            // Scrolls the tab strip so the selected tab sits at its rdo offset minus rdo2. Each
            // float is cast to int before subtracting, so fractional pixels are dropped from both
            // values. For example, rdo1 = 0 px and rdo2 = 120 px give a target of -120, which
            // smoothScrollTo clamps to the start of the strip.
            mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
            mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
        } else {
            _view1.setVisibility(View.INVISIBLE);
            _view2.setVisibility(View.INVISIBLE);
            _view3.setVisibility(View.VISIBLE);
            _view4.setVisibility(View.INVISIBLE);
            sel_ll = ll3;
            ll_wdcx.setVisibility(View.GONE);
            ll_hdzx.setVisibility(View.GONE);
            ll_ggcx.setVisibility(View.VISIBLE);
            ll_tzgg.setVisibility(View.GONE);

            // For tab 3 the target is rdo3 minus rdo2; for instance, 360 px and 120 px give a
            // scroll of 240 px.
            mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
            mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
        }

        return v;
    }

    /**
     * Sets the four tab captions. It must run after initView, because it writes to the TextViews
     * found there.
     */
    private void iniVariable() {
        _tv1.setText("我的查询");
        _tv2.setText("互动中心");
        _tv3.setText("公众查询");
        _tv4.setText("通知公告");
    }

    /**
     * Left empty: nothing is loaded up front, and every request here starts from a tap.
     */
    @Override
    public void fetchData() {

    }

    /**
     * Dispatches on the tapped view's id. Public pages open a WebActivity directly with "title"
     * and "url" extras. Company queries record mId, title and url and go through isBdqy. Personal
     * (_gr) queries record the same fields but skip the tax-number check. The four tab headers
     * swap panels and scroll the strip. Some items, such as ll1, wdxx and yjjy, send a logged-out
     * user to DlzcNewActivity instead.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Ticket-gated item: its page opens only after handleMessage receives a ticket, using
            // the title and url stored here.
            case R.id.wfwz:
                mId = R.id.wfwz;
                title = "违法违章";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/wfwzxxcx/app_wfwzxxcx.html";
                isBdqy();
                break;
            case R.id.qsxx:
                mId = R.id.qsxx;
                title = "欠税信息";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/qsxxcx/app_qsxxcx.html";
                isBdqy();
                break;
            case R.id.nsrzt:
                // Public page: opened at once, with no login check and no ticket.
                Intent nsrzt = new Intent();
                nsrzt.putExtra("title", "纳税人状态");
                nsrzt.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html");
                nsrzt.setClass(getActivity(), WebActivity.class);
                startActivity(nsrzt);
                break;
            case R.id.ajnsr:
                Intent ajnsr = new Intent();
                ajnsr.putExtra("title", "A级纳税人");
                ajnsr.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html");
                ajnsr.setClass(getActivity(), WebActivity.class);
                startActivity(ajnsr);
                break;
            case R.id.jscx:
                mId = R.id.jscx;
                title = "缴税查询";
                url = "https://etax.hainan.velsatia.gov.cn/sbbcx/wssb/sjcx/app/app_sb_dzjkpz.jsp";
                isBdqy();
                break;
            case R.id.fpcx:
                Intent fpcx = new Intent();
                fpcx.putExtra("title", "发票查询");
                fpcx.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html");
                fpcx.setClass(getActivity(), WebActivity.class);
                startActivity(fpcx);
                break;
            case R.id.nsrzg:
                Intent nsrzg = new Intent();
                nsrzg.putExtra("title", "纳税人资格");
                nsrzg.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html");
                nsrzg.setClass(getActivity(), WebActivity.class);
                startActivity(nsrzg);
                break;
            case R.id.bsdt:
                Intent bsdt = new Intent();
                bsdt.putExtra("title", "办税地图");
                bsdt.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/fp/bsdtnew/index.html");
                bsdt.setClass(getActivity(), WebActivity.class);
                startActivity(bsdt);
                break;
            case R.id.bszn:
                Intent bszn = new Intent();
                bszn.putExtra("title", "办税指南");
                bszn.putExtra("url", "http://hainan.velsatia.gov.cn/bsfw_2/");
                bszn.setClass(getActivity(), WebActivity.class);
                startActivity(bszn);
                break;
            case R.id.dtll:
                // This page needs the device location, so the tap goes through the runtime
                // permission check first.
                requestPermission(getActivity());
                break;
            case R.id.pzhd:
                mId = R.id.pzhd;
                title = "票种核定";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/pzhdxxcx/app_pzhdxxcx.html";
                isBdqy();
                break;
            case R.id.nsxy:
                mId = R.id.nsxy;
                title = "纳税信用";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/qyxydjcx/app_qyxydjcx.html";
                isBdqy();
                break;
            case R.id.ssyhba:
                mId = R.id.ssyhba;
                title = "税收优惠备案";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ssyhjbaxxcx/app_ssyhjbaxxcx.html";
                isBdqy();
                break;
            case R.id.gthde:
                mId = R.id.gthde;
                title = "个体户定额";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/gthdexxcx/app_gthdexxcx.html";
                isBdqy();
                break;
            case R.id.tdsfqc:
                mId = R.id.tdsfqc;
                title = "退抵税费清册";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/tdsfyycx/app_tdsfyycx.html";
                isBdqy();
                break;
            case R.id.swdjxx:
                mId = R.id.swdjxx;
                title = "税务登记信息";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrxxcx/app_nsrxxcx.html";
                isBdqy();
                break;
            case R.id.sbcx:
                mId = R.id.sbcx;
                title = "申报查询";
                url = "https://etax.hainan.velsatia.gov.cn/sbbcx/wssb/sjcx/app/app_sb_ysbcx.jsp";
                isBdqy();
                break;
            case R.id.yybs:
                Intent wyyy = new Intent();
                wyyy.setClass(getActivity(), WebActivity.class);
                wyyy.putExtra("title", "我要预约");
                wyyy.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/yybsczzy/app_yybs_czzy.html");
                startActivity(wyyy);
                break;
            // Opens BsjdNewActivity directly, the same target as bsjd_gr, with no login test in
            // this branch.
            case R.id.bsjd:
                Intent bsjd = new Intent();
                bsjd.setClass(getActivity(), BsjdNewActivity.class);
                startActivity(bsjd);
                break;
            // Tab 1 holds account-specific queries and can be selected only when logged in.
            // Otherwise the tap opens DlzcNewActivity and the current tab stays as it was.
            case R.id.ll1:
                if (MyApplication.isLogin.equals("1")) {
                    _view1.setVisibility(View.VISIBLE);
                    _view2.setVisibility(View.INVISIBLE);
                    _view3.setVisibility(View.INVISIBLE);
                    _view4.setVisibility(View.INVISIBLE);
                    sel_ll = ll1;
                    if (MyApplication.zhlx.equals("g")) {
                        ll_wdcx_gr.setVisibility(View.VISIBLE);
                        ll_wdcx.setVisibility(View.GONE);
                    } else {
                        ll_wdcx_gr.setVisibility(View.GONE);
                        ll_wdcx.setVisibility(View.VISIBLE);
                    }
                    ll_hdzx.setVisibility(View.GONE);
                    ll_ggcx.setVisibility(View.GONE);
                    ll_tzgg.setVisibility(View.GONE);

                    // Tab 1 scrolls to rdo1 minus rdo2. That is negative whenever rdo1 is smaller
                    // than rdo2, and smoothScrollTo then stops at the strip's start.
                    mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                    mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                } else {
                    Intent ll1 = new Intent();
                    ll1.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(ll1);
                }
                break;
            // Tabs 2 to 4 switch regardless of login state. Each of these branches hides every
            // other panel, including both tab 1 variants.
            case R.id.ll2:
                _view1.setVisibility(View.INVISIBLE);
                _view2.setVisibility(View.VISIBLE);
                _view3.setVisibility(View.INVISIBLE);
                _view4.setVisibility(View.INVISIBLE);
                sel_ll = ll2;
                ll_wdcx.setVisibility(View.GONE);
                ll_wdcx_gr.setVisibility(View.GONE);
                ll_hdzx.setVisibility(View.VISIBLE);
                ll_ggcx.setVisibility(View.GONE);
                ll_tzgg.setVisibility(View.GONE);

                // Tab 2 scrolls to rdo2 minus rdo2, which is always 0, so selecting it returns the
                // strip to its start.
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                break;
            case R.id.ll3:
                _view1.setVisibility(View.INVISIBLE);
                _view2.setVisibility(View.INVISIBLE);
                _view3.setVisibility(View.VISIBLE);
                _view4.setVisibility(View.INVISIBLE);
                sel_ll = ll3;
                ll_wdcx.setVisibility(View.GONE);
                ll_wdcx_gr.setVisibility(View.GONE);
                ll_hdzx.setVisibility(View.GONE);
                ll_ggcx.setVisibility(View.VISIBLE);
                ll_tzgg.setVisibility(View.GONE);

                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                break;
            case R.id.ll4:
                _view1.setVisibility(View.INVISIBLE);
                _view2.setVisibility(View.INVISIBLE);
                _view3.setVisibility(View.INVISIBLE);
                _view4.setVisibility(View.VISIBLE);
                sel_ll = ll4;
                ll_wdcx.setVisibility(View.GONE);
                ll_wdcx_gr.setVisibility(View.GONE);
                ll_hdzx.setVisibility(View.GONE);
                ll_ggcx.setVisibility(View.GONE);
                ll_tzgg.setVisibility(View.VISIBLE);

                // Tab 4 scrolls to rdo4 minus rdo2. With 480 px and 120 px that is 360 px, and
                // smoothScrollTo stops at the strip's end if that is shorter.
                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                break;
            case R.id.bsjd_gr:
                Intent bsjd_gr = new Intent();
                bsjd_gr.setClass(getActivity(), BsjdNewActivity.class);
                startActivity(bsjd_gr);
                break;
            // Personal variant of qsxx, with the same url. Unlike isBdqy, there is no test for an
            // empty nsrsbh here, only the jsdm "byh" branch.
            case R.id.qsxx_gr:
                mId = R.id.qsxx_gr;
                title = "欠税信息";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/qsxxcx/app_qsxxcx.html";
                if (MyApplication.jsdm.equals("byh")) {
                    byhLogin();
                } else {
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                }
                break;
            case R.id.tdsfqc_gr:
                mId = R.id.tdsfqc_gr;
                title = "退抵税费清册";
                url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/tdsfyycx/app_tdsfyycx.html";
                if (MyApplication.jsdm.equals("byh")) {
                    byhLogin();
                } else {
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                }
                break;
            case R.id.sbcx_gr:
                mId = R.id.sbcx_gr;
                title = "申报查询";
                url = "https://etax.hainan.velsatia.gov.cn/sbbcx/wssb/sjcx/app/app_sb_ysbcx.jsp";
                if (MyApplication.jsdm.equals("byh")) {
                    byhLogin();
                } else {
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                }
                break;
            case R.id.jscx_gr:
                mId = R.id.jscx_gr;
                title = "缴税查询";
                url = "https://etax.hainan.velsatia.gov.cn/sbbcx/wssb/sjcx/app/app_sb_dzjkpz.jsp";
                if (MyApplication.jsdm.equals("byh")) {
                    byhLogin();
                } else {
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                }
                break;
            case R.id.wdxx:
                if (MyApplication.isLogin.equals("1")) {
                    Intent wdxx = new Intent();
                    wdxx.setClass(getActivity(), WdxxActivity.class);
                    startActivity(wdxx);
                } else {
                    Intent ll1 = new Intent();
                    ll1.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(ll1);
                }
                break;
            case R.id.zxjh:
                Intent zxjh = new Intent();
                zxjh.putExtra("title", "在线交互");
                zxjh.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/wyzxapp/app_wyzx.html");
                zxjh.setClass(getActivity(), WebActivity.class);
                startActivity(zxjh);
                break;
            // Builds the consultation address from MyApplication values. When nsrmc is empty
            // (TextUtils.isEmpty also treats null as empty), xingm is sent with pinType "0";
            // otherwise nsrmc is sent with pinType "1". The chosen name fills both senderNick and
            // fullName.
            case R.id.nszx:
                String name;
                String pinType;
                if (TextUtils.isEmpty(MyApplication.nsrmc)) {
                    name = MyApplication.xingm;
                    pinType = "0";
                } else {
                    name = MyApplication.nsrmc;
                    pinType = "1";
                }
                Intent znkf = new Intent();
                znkf.putExtra("title", "纳税咨询");
                znkf.putExtra("url", "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=APP_ID&campaignId=zjsw&senderId=" + MyApplication.djxh + "&senderNick=" + name + "&fullName=" + name + "&mobile=" + MyApplication.sjh + "&pinType=" + pinType + "&pin=" + MyApplication.sfz + "&city=" + MyApplication.swjgdm);
                // Opened in WebddActivity rather than the WebActivity the other pages use.
                znkf.setClass(getActivity(), WebddActivity.class);
                startActivity(znkf);
                break;
            // For a logged-in user outside the "byh" role, builds a two-entry menu whose setCls
            // values are activity class names. The menu goes to MenuListActivity as the "model"
            // extra. putExtra accepts the ListModel, so it is Serializable or Parcelable.
            case R.id.yjjy:
                if (MyApplication.isLogin.equals("1")) {
                    if (MyApplication.jsdm.equals("byh")) {
                        showToast("暂不支持当前用户办理，请切换其他用户！");
                    } else {
                        ListModel listModel = new ListModel();

                        MenuModel menuModel_wtzx = new MenuModel();
                        menuModel_wtzx.setTitle("我要建议");
                        menuModel_wtzx.setCls("com.zk.ydbsforhnsw.hd.FwtsActivity");
                        menuModel_wtzx.setImg(R.drawable.dkfp);
                        listModel.getList().add(menuModel_wtzx);

                        MenuModel menuModel_wdzx = new MenuModel();
                        menuModel_wdzx.setTitle("我的建议");
                        menuModel_wdzx.setCls("com.zk.ydbsforhnsw.hd.WdzxActivity");
                        menuModel_wdzx.setImg(R.drawable.wsyj);
                        listModel.getList().add(menuModel_wdzx);

                        Intent yjjy = new Intent();
                        yjjy.setClass(getActivity(), MenuListActivity.class);
                        yjjy.putExtra("title", "意见建议");
                        yjjy.putExtra("model", listModel);
                        startActivity(yjjy);
                    }
                } else {
                    Intent ll1 = new Intent();
                    ll1.setClass(getActivity(), DlzcNewActivity.class);
                    startActivity(ll1);
                }
                break;
            case R.id.wpt:
                Intent swwpt = new Intent();
                swwpt.putExtra("title", "税务微平台");
                swwpt.putExtra("url", "http://203.0.113.10:9901/ydbs/gswptfile/gswpt.jsp");
                swwpt.setClass(getActivity(), WebActivity.class);
                startActivity(swwpt);
                break;
            case R.id.ssxxcx:
                Intent ssxxcx = new Intent();
                ssxxcx.setClass(getActivity(), WebActivity.class);
                ssxxcx.putExtra("title", "涉税信息查询");
                ssxxcx.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjdzfp/app/ywlist.html?module=ssxxcx");
                startActivity(ssxxcx);
                break;
            case R.id.sszyfwjg:
                Intent sszyfwjg = new Intent();
                sszyfwjg.putExtra("title", "涉税专业服务机构信息公告和查询");
                sszyfwjg.putExtra("url", "https://12366.velsatia.gov.cn/sszyfw/bulletinBoard/main");
                sszyfwjg.setClass(getActivity(), WebActivity.class);
                startActivity(sszyfwjg);
                break;
            case R.id.sszcjjd:
                Intent sszcjjd = new Intent();
                sszcjjd.putExtra("title", "税收政策及解读");
                sszcjjd.putExtra("url", "http://hainan.velsatia.gov.cn/xxgk_6_3/");
                sszcjjd.setClass(getActivity(), WebActivity.class);
                startActivity(sszcjjd);
                break;
            case R.id.czgc:
                Intent czgc = new Intent();
                czgc.putExtra("title", "操作规程");
                czgc.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/main/other/czgc/index.html");
                czgc.setClass(getActivity(), WebActivity.class);
                startActivity(czgc);
                break;
            case R.id.rdwt:
                Intent rdwt = new Intent();
                rdwt.putExtra("title", "热点问题");
                rdwt.putExtra("url", "http://hainan.velsatia.gov.cn/gzcy_2_4/");
                rdwt.setClass(getActivity(), WebActivity.class);
                startActivity(rdwt);
                break;
            // Falls back to a fixed notice list with one dm1/tt1 pair when isLogin is "" or "0",
            // jsdm is "04", or swjgdm is empty. Otherwise getTzgg asks the server for the column
            // codes of the user's swjgdm. These tests read through MyApplication.share, while the
            // other branches read MyApplication.isLogin and MyApplication.jsdm directly.
            case R.id.tzgg:
                if (MyApplication.share.isLogin.equals("")
                        || MyApplication.share.isLogin.equals("0")
                        || MyApplication.share.jsdm.equals("04")
                        || TextUtils.isEmpty(MyApplication.share.swjgdm)) {
                    Intent intent_tzgg = new Intent();
                    intent_tzgg.putExtra("dm1", "7551");
                    intent_tzgg.putExtra("tt1", "省局公告");
                    intent_tzgg.putExtra("title", "通知公告");
                    intent_tzgg.setClass(getActivity(), HomeGgActivity.class);
                    startActivity(intent_tzgg);
                } else {
                    getTzgg();
                }
                break;
            // HomeGgActivity receives dmN and ttN as matching pairs by index. This branch sends
            // two pairs, ssxw sends three, and the tzgg fallback sends one.
            case R.id.zcfg:
                Intent intent_ssfg = new Intent();
                intent_ssfg.putExtra("dm1", "8409");
                intent_ssfg.putExtra("dm2", "8414");
                intent_ssfg.putExtra("tt1", "总局文件");
                intent_ssfg.putExtra("tt2", "省局文件");
                intent_ssfg.putExtra("title", "政策法规");
                intent_ssfg.setClass(getActivity(), HomeGgActivity.class);
                startActivity(intent_ssfg);
                break;
            case R.id.ssxw:
                Intent intent_more = new Intent();
                intent_more.putExtra("dm1", "13226");
                intent_more.putExtra("dm2", "13230");
                intent_more.putExtra("dm3", "13229");
                intent_more.putExtra("tt1", "税务要闻");
                intent_more.putExtra("tt2", "媒体报道");
                intent_more.putExtra("tt3", "各地税讯");
                intent_more.putExtra("title", "税收新闻");
                intent_more.setClass(getActivity(), HomeGgActivity.class);
                startActivity(intent_more);
                break;
        }
    }

    /**
     * URL-encodes str as UTF-8: spaces become "+" and non-ASCII characters become %XX byte
     * escapes. It would return "" only if the charset were unsupported, and every Java platform
     * supports UTF-8.
     */
    private String encode(String str) {
        String ss = "";
        try {
            ss = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * Gate for company-only queries. The nsrsbh test runs first, so a user with no nsrsbh gets the
     * toast even in the "byh" role. "byh" users go to byhLogin, and all others request a ticket
     * for the getUser service address. Callers must set mId, title and url beforehand, because the
     * reply path reads them.
     */
    private void isBdqy() {
        if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
            showToast("自然人不能办理，请切换至企业或绑定企业");
        } else if (MyApplication.jsdm.equals("byh")) {
            byhLogin();
        } else {
            getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
        }
    }

    /**
     * Maps the selected tab header to its left offset: ll1 to ll4 give the rdo1 to rdo4 dimensions
     * in pixels, and any other id gives 0. sel_ll must not be null; each caller sets it in the
     * same branch just before calling.
     */
    private float getCurrentCheckedRadioLeft() {
        if (sel_ll.getId() == R.id.ll1)//如果是第一个选项
        {
            return getResources().getDimension(R.dimen.rdo1);
        } else if (sel_ll.getId() == R.id.ll2) {
            return getResources().getDimension(R.dimen.rdo2);
        } else if (sel_ll.getId() == R.id.ll3) {
            return getResources().getDimension(R.dimen.rdo3);
        } else if (sel_ll.getId() == R.id.ll4) {
            return getResources().getDimension(R.dimen.rdo4);
        } else {
            return 0;
        }
    }

    /**
     * Finds every view under v and registers this fragment as its click listener. Every id looked
     * up here must therefore exist in fragment_fw; otherwise findViewById returns null and the
     * setOnClickListener call throws.
     */
    private void initView() {

        ll1 = (LinearLayout) v.findViewById(R.id.ll1);
        ll2 = (LinearLayout) v.findViewById(R.id.ll2);
        ll3 = (LinearLayout) v.findViewById(R.id.ll3);
        ll4 = (LinearLayout) v.findViewById(R.id.ll4);
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        _tv1 = (TextView) v.findViewById(R.id.tv1);
        _tv2 = (TextView) v.findViewById(R.id.tv2);
        _tv3 = (TextView) v.findViewById(R.id.tv3);
        _tv4 = (TextView) v.findViewById(R.id.tv4);
        _view1 = v.findViewById(R.id.view1);
        _view2 = v.findViewById(R.id.view2);
        _view3 = v.findViewById(R.id.view3);
        _view4 = v.findViewById(R.id.view4);
        // Three indicators start GONE; onCreateView immediately switches them to VISIBLE or
        // INVISIBLE for the chosen tab.
        _view2.setVisibility(View.GONE);
        _view3.setVisibility(View.GONE);
        _view4.setVisibility(View.GONE);
        ll_wdcx = (LinearLayout) v.findViewById(R.id.ll_wdcx);
        ll_wdcx_gr = (LinearLayout) v.findViewById(R.id.ll_wdcx_gr);
        ll_hdzx = (LinearLayout) v.findViewById(R.id.ll_hdzx);
        ll_ggcx = (LinearLayout) v.findViewById(R.id.ll_ggcx);
        ll_tzgg = (LinearLayout) v.findViewById(R.id.ll_tzgg);

        _bsjd = (LinearLayout) v.findViewById(R.id.bsjd);//办税进度（企业版）
        _pzhd = (LinearLayout) v.findViewById(R.id.pzhd);//票种核定（企业版）
        _nsxy = (LinearLayout) v.findViewById(R.id.nsxy);//纳税信用（企业版）
        _wfwz = (LinearLayout) v.findViewById(R.id.wfwz);//违法违章（企业版）
        _ssyhba = (LinearLayout) v.findViewById(R.id.ssyhba);//税收优惠备案
        _qsxx = (LinearLayout) v.findViewById(R.id.qsxx);//欠税信息（企业版）
        _gthde = (LinearLayout) v.findViewById(R.id.gthde);//个体户定额（企业版）
        _tdsfqc = (LinearLayout) v.findViewById(R.id.tdsfqc);//退抵税费清册（企业版）
        _swdjxx = (LinearLayout) v.findViewById(R.id.swdjxx);//税务登记信息（企业版）
        _sbcx = (LinearLayout) v.findViewById(R.id.sbcx);//申报查询（企业版）
        _jscx = (LinearLayout) v.findViewById(R.id.jscx);//缴税查询（企业版）
        _ckts = (LinearLayout) v.findViewById(R.id.ckts);
        _wlxxcx = (LinearLayout) v.findViewById(R.id.wlxxcx);
        _bsjd_gr = (LinearLayout) v.findViewById(R.id.bsjd_gr);//办税进度（个人版）
        _qsxx_gr = (LinearLayout) v.findViewById(R.id.qsxx_gr);//欠税信息（个人版）
        _tdsfqc_gr = (LinearLayout) v.findViewById(R.id.tdsfqc_gr);//退抵税费清册（个人版）
        _sbcx_gr = (LinearLayout) v.findViewById(R.id.sbcx_gr);//申报查询（个人版）
        _jscx_gr = (LinearLayout) v.findViewById(R.id.jscx_gr);//缴税查询（个人版）
        _wlxxcx_gr = (LinearLayout) v.findViewById(R.id.wlxxcx_gr);
        _wdxx = (LinearLayout) v.findViewById(R.id.wdxx);//我的信息
        _yybs = (LinearLayout) v.findViewById(R.id.yybs);//预约办税
        _bspj = (LinearLayout) v.findViewById(R.id.bspj);
        _nszx = (LinearLayout) v.findViewById(R.id.nszx);//纳税咨询
        _nsfwts = (LinearLayout) v.findViewById(R.id.nsfwts);
        _yjjy = (LinearLayout) v.findViewById(R.id.yjjy);//意见建议
        _zngtpt = (LinearLayout) v.findViewById(R.id.zngtpt);
        _wpt = (LinearLayout) v.findViewById(R.id.wpt);//税务微平台
        _zxjh = (LinearLayout) v.findViewById(R.id.zxjh);//在线交互
        _fpcx = (LinearLayout) v.findViewById(R.id.fpcx);//发票查询
        _ajnsr = (LinearLayout) v.findViewById(R.id.ajnsr);//A级纳税人
        _nsrzg = (LinearLayout) v.findViewById(R.id.nsrzg);//纳税人资格
        _nsrzt = (LinearLayout) v.findViewById(R.id.nsrzt);//纳税人状态
        _bszn = (LinearLayout) v.findViewById(R.id.bszn);//办税指南
        _dtll = (LinearLayout) v.findViewById(R.id.dtll);//大厅流量
        _fgcx = (LinearLayout) v.findViewById(R.id.fgcx);
        _ssxxcx = (LinearLayout) v.findViewById(R.id.ssxxcx);//涉税信息查询
        _sszyfwjg = (LinearLayout) v.findViewById(R.id.sszyfwjg);//涉税专业服务机构信息公告和查询
        _sszcjjd = (LinearLayout) v.findViewById(R.id.sszcjjd);//税收政策及解读
        _czgc = (LinearLayout) v.findViewById(R.id.czgc);//操作规程
        _rdwt = (LinearLayout) v.findViewById(R.id.rdwt);//热点问题
        _bsdt = (LinearLayout) v.findViewById(R.id.bsdt);//办税地图
        _tzgg = (LinearLayout) v.findViewById(R.id.tzgg);//通知公告
        _zcfg = (LinearLayout) v.findViewById(R.id.zcfg);//政策法规
        _ssxw = (LinearLayout) v.findViewById(R.id.ssxw);//税收新闻
        _bsjd.setOnClickListener(this);
        _pzhd.setOnClickListener(this);
        _nsxy.setOnClickListener(this);
        _wfwz.setOnClickListener(this);
        _ssyhba.setOnClickListener(this);
        _qsxx.setOnClickListener(this);
        _gthde.setOnClickListener(this);
        _tdsfqc.setOnClickListener(this);
        _swdjxx.setOnClickListener(this);
        _sbcx.setOnClickListener(this);
        _jscx.setOnClickListener(this);
        _ckts.setOnClickListener(this);
        _wlxxcx.setOnClickListener(this);
        _bsjd_gr.setOnClickListener(this);
        _qsxx_gr.setOnClickListener(this);
        _tdsfqc_gr.setOnClickListener(this);
        _sbcx_gr.setOnClickListener(this);
        _jscx_gr.setOnClickListener(this);
        _wlxxcx_gr.setOnClickListener(this);
        _wdxx.setOnClickListener(this);
        _yybs.setOnClickListener(this);
        _bspj.setOnClickListener(this);
        _nszx.setOnClickListener(this);
        _nsfwts.setOnClickListener(this);
        _yjjy.setOnClickListener(this);
        _zngtpt.setOnClickListener(this);
        _wpt.setOnClickListener(this);
        _zxjh.setOnClickListener(this);
        _fpcx.setOnClickListener(this);
        _ajnsr.setOnClickListener(this);
        _nsrzg.setOnClickListener(this);
        _nsrzt.setOnClickListener(this);
        _bszn.setOnClickListener(this);
        _dtll.setOnClickListener(this);
        _fgcx.setOnClickListener(this);
        _ssxxcx.setOnClickListener(this);
        _sszyfwjg.setOnClickListener(this);
        _sszcjjd.setOnClickListener(this);
        _czgc.setOnClickListener(this);
        _rdwt.setOnClickListener(this);
        _bsdt.setOnClickListener(this);
        _tzgg.setOnClickListener(this);
        _zcfg.setOnClickListener(this);
        _ssxw.setOnClickListener(this);
        // Scroll container for the tab strip. onCreateView uses it right after initView returns,
        // so this lookup must stay inside initView.
        mHorizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
    }

    /**
     * Shows a progress dialog, creates a Handler bound to this callback on the calling thread's
     * Looper, and starts RestLoader. The loader gets the encodelogin address carrying
     * MyApplication.sjh as userName and the target service address as service. The "1" passed here
     * is the msg.what value that handleMessage tests when it parses the ticket.
     */
    private void getTicket(String url) {
        mProgress.progress("请稍等...", true);
        handler = new android.os.Handler(this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url, "1");
    }

    private void byhLogin() {

    }

    private void byhLogin(String type) {

    }

    /**
     * Same request pattern as getTicket, but fetches the JCXXZX093 code table for
     * MyApplication.swjgdm. The "4" passed here matches the msg.what == 4 branch in handleMessage.
     */
    private void getTzgg() {
        mProgress.progress("请稍等...", true);
        handler = new android.os.Handler(this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/" + MyApplication.swjgdm + ".do", "4");
    }

    /**
     * Acts only on messages whose arg1 is 1. The what == 1 branch parses the ticket reply and the
     * what == 4 branch parses the notice-column reply. Both dismiss the progress dialog first,
     * treat resultCode "000000" as success and otherwise toast resultMsg, and a JSON parse failure
     * shows a connection-error toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    // Only the exact string "000000" counts as success. optString returns "" for a
                    // missing key, so a reply without resultCode falls into the failure toast.
                    if (obj.optString("resultCode").equals("000000")) {
                        String result = obj.optString("resultObj");
                        // The ticket is everything after the first "?" in resultObj. For a result
                        // of "page?a=1&b=2", splitting on the literal "?" gives index 1 =
                        // "a=1&b=2". A second "?" in the result would end the ticket at that
                        // point.
                        ticket = result.split("[?]")[1];
                        // When Util.doSwjgdm() returns true, the requested page is not opened. A
                        // prompt dialog is shown instead, and its button opens the zrrdj page with
                        // the ticket as its query.
                        if (Util.doSwjgdm()) {
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(getActivity());
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView("请重新确认您的自然人登记税务机关，以保证业务正常办理。");
                            btnMenu.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnMenu.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "自然人登记");
                                    // The ticket field is read when the button is tapped, not when
                                    // the dialog is built, so a later reply changes what this
                                    // button opens.
                                    intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/zrrdj/zrrdj.html?" + ticket);
                                    startActivity(intent);
                                }
                            });
                            btnMenu.show();
                        } else {
                            Intent intent = new Intent();
                            // The fragment may have been detached while the request was running;
                            // returning here avoids building an Intent against a null context.
                            if (getActivity() == null) {
                                return false;
                            }
                            // Every id that onClick stores in mId has a case below that opens
                            // WebActivity with the stored title and url plus the ticket via
                            // Util.addTicket. The cases built on Util.addParame use fixed
                            // login.html page addresses and do not take the ticket.
                            switch (mId) {
                                case R.id.zmbl:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "证明办理");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
                                    startActivity(intent);
                                    break;
                                case R.id.yhbl:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "优惠减免");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yhbl"));
                                    startActivity(intent);
                                    break;
                                case R.id.wsjs:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "网上缴税");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
                                    startActivity(intent);
                                    break;
                                // Five-entry menu in a fixed order. Here setCls holds a page
                                // address produced by Util.addParame, whereas the yjjy menu in
                                // onClick stores activity class names in the same field, so
                                // MenuListActivity receives both kinds.
                                case R.id.sbns:
                                    ListModel listModel1 = new ListModel();
                                    MenuModel menuModel5 = new MenuModel();
                                    menuModel5.setTitle("常规申报");
                                    menuModel5.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbns"));
                                    menuModel5.setImg(R.drawable.cgsb);
                                    listModel1.getList().add(menuModel5);

                                    MenuModel menuModel7 = new MenuModel();
                                    menuModel7.setTitle("网上缴税");
                                    menuModel7.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
                                    menuModel7.setImg(R.drawable.wsjs);
                                    listModel1.getList().add(menuModel7);

                                    MenuModel menuModel6 = new MenuModel();
                                    menuModel6.setTitle("更正申报");
                                    menuModel6.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gzsb"));
                                    menuModel6.setImg(R.drawable.sbgz);
                                    listModel1.getList().add(menuModel6);

                                    MenuModel menuModel8 = new MenuModel();
                                    menuModel8.setTitle("预缴申报");
                                    menuModel8.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yjsb"));
                                    menuModel8.setImg(R.drawable.yjsb);
                                    listModel1.getList().add(menuModel8);

                                    MenuModel menuModel9 = new MenuModel();
                                    menuModel9.setTitle("申报作废");
                                    menuModel9.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbzf"));
                                    menuModel9.setImg(R.drawable.sbzf);
                                    listModel1.getList().add(menuModel9);

                                    intent.setClass(getActivity(), MenuListActivity.class);
                                    intent.putExtra("title", "申报纳税（费）");
                                    intent.putExtra("model", listModel1);
                                    startActivity(intent);
                                    break;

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
                                case R.id.xzxk:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "行政许可");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=xzxk"));
                                    startActivity(intent);
                                    break;
                                case R.id.hdgl:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "核定管理");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=hdgl"));
                                    startActivity(intent);
                                    break;
                                // With isSmrz set, FpMenuActivity receives two pages as
                                // title1/url1 and title2/url2. Without it, the user goes to
                                // YzmrzNewActivity first, carrying only the title.
                                case R.id.fpsl:
                                    if (MyApplication.isSmrz) {
                                        intent.setClass(getActivity(), FpMenuActivity.class);
                                        intent.putExtra("title", "发票申领");
                                        intent.putExtra("title1", "发票申领");
                                        intent.putExtra("title2", "发票申领查询");
                                        intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
                                        intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
                                        startActivity(intent);
                                    } else {
                                        intent.setClass(getActivity(), YzmrzNewActivity.class);
                                        intent.putExtra("title", "发票申领");
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.zpdk:
                                    if (MyApplication.isSmrz) {
                                        intent.setClass(getActivity(), FpMenuActivity.class);
                                        intent.putExtra("title", "专票代开");
                                        intent.putExtra("title1", "专票代开");
                                        intent.putExtra("title2", "专票代开查询");
                                        intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
                                        intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
                                        startActivity(intent);
                                    } else {
                                        intent.setClass(getActivity(), YzmrzNewActivity.class);
                                        intent.putExtra("title", "发票代开");
                                        startActivity(intent);
                                    }
                                    break;
                                case R.id.clgzs:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "车辆购置税(一)");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
                                    startActivity(intent);
                                    break;
                                case R.id.nszm:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "纳税证明");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
                                    startActivity(intent);
                                    break;
                                case R.id.pzhd:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.fpyw:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", "发票使用");
                                    intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpbl"));
                                    startActivity(intent);
                                    break;
                                case R.id.wfwz:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.qsxx:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.nsxy:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.ssyhba:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.gthde:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.tdsfqc:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.swdjxx:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.sbcx:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                // Unlike fpsl and zpdk, this case opens FpMenuActivity without
                                // testing isSmrz.
                                case R.id.fpyj:
                                    intent.setClass(getActivity(), FpMenuActivity.class);
                                    intent.putExtra("title", "发票验旧");
                                    intent.putExtra("title1", "发票验旧");
                                    intent.putExtra("title2", "发票验旧查询");
                                    intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyj");
                                    intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyjcx");
                                    startActivity(intent);
                                    break;
                                case R.id.jscx:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.ckts:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.wlxxcx:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.qsxx_gr:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.tdsfqc_gr:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.sbcx_gr:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.jscx_gr:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.wlxxcx_gr:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                                case R.id.ssxxcx:
                                    intent.setClass(getActivity(), WebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("url", Util.addTicket(url, ticket));
                                    startActivity(intent);
                                    break;
                            }
                        }
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (msg.what == 4) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    String dm1 = "", dm2 = "", dm3 = "", ym = "";
                    if (obj.optString("resultCode").equals("000000")) {
                        JSONObject json = obj.optJSONObject("resultObj");
                        JSONArray array = json.optJSONArray("JCXXZX093");
                        // Collects column codes from the JCXXZX093 array. LMBZ "1" fills dm1, "2"
                        // fills dm2 and ym, and "3" fills dm3 and ym. Later entries overwrite
                        // earlier ones, so ym ends as the YM of the last "2" or "3" entry. For
                        // entries {1,a}, {3,c,y3}, {2,b,y2} the result is dm1 a, dm2 b, dm3 c, ym
                        // y2. A level with no entry stays "" and is still sent.
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getJSONObject(i).optString("LMBZ").equals("1")) {
                                dm1 = array.getJSONObject(i).optString("LMBH");
                            } else if (array.getJSONObject(i).optString("LMBZ").equals("2")) {
                                dm2 = array.getJSONObject(i).optString("LMBH");
                                ym = array.getJSONObject(i).optString("YM");
                            } else if (array.getJSONObject(i).optString("LMBZ").equals("3")) {
                                dm3 = array.getJSONObject(i).optString("LMBH");
                                ym = array.getJSONObject(i).optString("YM");
                            }
                        }
                        // Opens HomeGgActivity with three dm/tt pairs plus ym. This is the same
                        // extra layout as the fixed lists in onClick, but with codes supplied by
                        // the server.
                        Intent intent_more = new Intent();
                        intent_more.putExtra("dm1", dm1);
                        intent_more.putExtra("dm2", dm2);
                        intent_more.putExtra("dm3", dm3);
                        intent_more.putExtra("ym", ym);
                        intent_more.putExtra("tt1", "省局公告");
                        intent_more.putExtra("tt2", "市局公告");
                        intent_more.putExtra("tt3", "县局公告");
                        intent_more.putExtra("title", "通知公告");
                        intent_more.setClass(getActivity(), HomeGgActivity.class);
                        startActivity(intent_more);
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 6) {
            }
            if (msg.what == 7) {
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // created in getTicket and getTzgg does nothing there.
        return false;
    }

    /**
     * Resets the tabs only when djxh differs from djxh_temp, and copies djxh into djxh_temp first
     * so the reset happens once per change. Both values are compared with equals, so djxh_temp
     * must be non-null. If they already match on the first resume after onCreateView, the tab
     * chosen there stays. Each branch repeats onCreateView's starting-tab rule.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.djxh_temp.equals(MyApplication.djxh)) {

            MyApplication.djxh_temp = MyApplication.djxh;
            if (MyApplication.isLogin.equals("1")) {
                _view1.setVisibility(View.VISIBLE);
                _view2.setVisibility(View.INVISIBLE);
                _view3.setVisibility(View.INVISIBLE);
                _view4.setVisibility(View.INVISIBLE);
                sel_ll = ll1;
                if (MyApplication.zhlx.equals("g")) {
                    ll_wdcx.setVisibility(View.GONE);
                    ll_wdcx_gr.setVisibility(View.VISIBLE);
                } else {
                    ll_wdcx.setVisibility(View.VISIBLE);
                    ll_wdcx_gr.setVisibility(View.GONE);
                }
                ll_hdzx.setVisibility(View.GONE);
                ll_ggcx.setVisibility(View.GONE);
                ll_tzgg.setVisibility(View.GONE);

                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
            } else {
                _view1.setVisibility(View.INVISIBLE);
                _view2.setVisibility(View.INVISIBLE);
                _view3.setVisibility(View.VISIBLE);
                _view4.setVisibility(View.INVISIBLE);
                sel_ll = ll3;
                ll_wdcx.setVisibility(View.GONE);
                ll_wdcx_gr.setVisibility(View.GONE);
                ll_hdzx.setVisibility(View.GONE);
                ll_ggcx.setVisibility(View.VISIBLE);
                ll_tzgg.setVisibility(View.GONE);

                mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
                mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
            }
        }
    }

    //权限请求
    private void requestPermission(final Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            } else {
                Location location = LocationUtils.getInstance(getActivity()).showLocation();
                Intent dtll = new Intent();
                dtll.putExtra("title", "大厅流量");
                // With no location fix, gx and gy are sent as 0. Otherwise gx is the longitude and
                // gy the latitude in Java's default double formatting; for example, 110.5 and
                // 20.25 give "gx=110.5&gy=20.25".
                if (location == null) {
                    dtll.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=0&gy=0&swjgdm=" + MyApplication.share.swjgdm);
                } else {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    dtll.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=" + longitude + "&gy=" + latitude + "&swjgdm=" + MyApplication.share.swjgdm);
                }
                dtll.setClass(getActivity(), WebActivity.class);
                startActivity(dtll);
                LocationUtils.getInstance(getActivity()).removeLocationUpdatesListener();
            }
        } else {
            // Below API 23 there is no runtime permission check, so this branch goes straight to
            // the same location lookup and page launch as the granted path.
            Location location = LocationUtils.getInstance(getActivity()).showLocation();
            Intent dtll = new Intent();
            dtll.putExtra("title", "大厅流量");
            if (location == null) {
                dtll.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=0&gy=0&swjgdm=" + MyApplication.share.swjgdm);
            } else {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                dtll.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=" + longitude + "&gy=" + latitude + "&swjgdm=" + MyApplication.share.swjgdm);
            }
            dtll.setClass(getActivity(), WebActivity.class);
            startActivity(dtll);
            LocationUtils.getInstance(getActivity()).removeLocationUpdatesListener();
        }
    }
}
