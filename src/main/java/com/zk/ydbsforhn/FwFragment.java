/*
 * A service-menu screen with four header tabs (ll1–ll4), each revealing one content panel; the
 * tiles inside those panels either start an activity directly or first fetch a ticket string from
 * the server. Login state, account type, role and account fields are read from static fields on
 * MyApplication at each decision. Ticket-gated tiles store mId, title and url in fields; getTicket
 * then sends a RestLoader request bound to a Handler on this fragment, and handleMessage reads the
 * reply and those fields to pick the destination. The notice tile uses the same Handler path
 * through getTzgg to fetch column codes before opening HomeGgActivity. Tab selection is recomputed
 * in onCreateView, on tab taps, and in onResume when djxh has changed.
 */
package com.zk.ydbsforhn;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zk.ydbsforhn.dt.FpMenuActivity;
import com.zk.ydbsforhn.dt.MenuListActivity;
import com.zk.ydbsforhn.home.HomeGgActivity;
import com.zk.ydbsforhn.model.ListModel;
import com.zk.ydbsforhn.model.MenuModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.ui.YzmrzNewActivity;
import com.zk.ydbsforhn.util.LocationUtils;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.BsjdNewActivity;
import com.zk.ydbsforhn.wo.DlzcNewActivity;
import com.zk.ydbsforhn.wo.WdxxNewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This one instance is both the click listener for every tile registered in initView and the
 * Handler.Callback for RestLoader replies, so all navigation and every network reply pass through
 * onClick and handleMessage.
 */
public class FwFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

	/**
	 * Replaced in onCreateView by the arguments entry under the TITLE key when arguments exist;
	 * otherwise it keeps the literal "Default".
	 */
	String mTitle = "Default";
	/**
	 * Root view inflated in onCreateView; initView finds every child through it, so it must be
	 * assigned before initView runs.
	 */
	private View v;

	/**
	 * The four header tabs; whichever one is selected is kept in sel_ll.
	 */
	private LinearLayout ll1, ll2, ll3, ll4;

	/**
	 * Indicator views under the four tabs; each selection makes exactly one of them VISIBLE and
	 * the other three INVISIBLE.
	 */
	private View _view1, _view2, _view3, _view4;

	private LinearLayout _bsjd, _pzhd, _nsxy, _wfwz, _ssyhba, _qsxx, _gthde, _tdsfqc ,_swdjxx;
	private LinearLayout _sbcx, _jscx,_ckts;
	private LinearLayout _wdxx, _bspj, _nszx, _nsfwts;
	private LinearLayout _yjjy, _zngtpt, _wpt, _zxjh;

	private LinearLayout _fpcx, _ajnsr, _nsrzg, _nsrzt, _zcfg, _bszn, _dtll,_fgcx,_ssxw,_wlxxcx,_bsjd_gr,_qsxx_gr
	,_tdsfqc_gr,_sbcx_gr,_jscx_gr,_wlxxcx_gr;
	
	private LinearLayout _ssxxcx;
	private LinearLayout _sszyfwjg;
	
	private LinearLayout _sszcjjd;
    private LinearLayout _yybs,_czgc,_rdwt,_tzgg,_bsdt;
	
	/**
	 * Currently selected tab; getCurrentCheckedRadioLeft reads its id to choose the scroll offset,
	 * so it must be set before that call.
	 */
	private LinearLayout sel_ll;
	private TextView _tv1, _tv2, _tv3, _tv4;
	private HttpClient httpClient;
	/**
	 * Text taken from the last successful reply with msg.what 1; read later by the dialog button
	 * listener and by the Util.addTicket calls in handleMessage.
	 */
	private String ticket;
	/**
	 * Pending destination set by onClick before isBdqy or getTicket, and read only when the reply
	 * reaches handleMessage, so a second tap before then replaces the first destination.
	 */
	private String url, title;
	/**
	 * Resource id of the tile that started the pending request; handleMessage switches on it to
	 * choose where to go.
	 */
	private int mId;

	/**
	 * Content panels, one per tab, except that tab 1 has two (ll_wdcx and ll_wdcx_gr) chosen by
	 * MyApplication.zhlx.
	 */
	private LinearLayout ll_wdcx, ll_hdzx, ll_ggcx,ll_wdcx_gr,ll_tzgg;
	/**
	 * Argument key read in onCreateView to fill mTitle.
	 */
	String TITLE = "title";
	public static final int LOCATION_CODE = 301;
	String TABLE = "menu_gg";
	private LocationManager locationManager;
	private String locationProvider = null;
    private boolean doLogin = false;
    /**
     * Created on first need in handleMessage and reused for later replies; reset is called before
     * each refill with title, text and button.
     */
    private UIDialog btnMenu;
    
	/**
	 * Builds the view, wires listeners, and applies the initial tab: logged-in users ("1") land on
	 * tab 1 with the panel matching their account type, and everyone else lands on tab 3. initView
	 * must run before the visibility calls, because every view field is null until then. The
	 * scroll target is the selected tab's dimension minus rdo2; for example, with rdo3 at 300px
	 * and rdo2 at 100px, tab 3 scrolls to x=200. HorizontalScrollView clamps any negative result
	 * to 0.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		// Inflated with a null parent, so the layout root's layout parameters are not resolved
		// against container.
		v = inflater.inflate(R.layout.fragment_fw, null);
		httpClient = MyHttpClient.getNewHttpClient();
		initView();
		iniVariable();

		if (MyApplication.isLogin.equals("1")) {
			 _view1.setVisibility(View.VISIBLE);
		    _view2.setVisibility(View.INVISIBLE);
		    _view3.setVisibility(View.INVISIBLE);
			 _view4.setVisibility(View.INVISIBLE);
			sel_ll = ll1;
			// Account type "g" shows ll_wdcx_gr; any other value shows ll_wdcx.
			if (MyApplication.zhlx.equals("g")) {
				ll_wdcx.setVisibility(View.GONE);
				ll_wdcx_gr.setVisibility(View.VISIBLE);
			}else {
				ll_wdcx.setVisibility(View.VISIBLE);
				ll_wdcx_gr.setVisibility(View.GONE);
			}
			ll_hdzx.setVisibility(View.GONE);
			ll_ggcx.setVisibility(View.GONE);
			ll_tzgg.setVisibility(View.GONE);
			mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
			mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);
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
			mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
			mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);
		}
		return v;
	}

	/**
	 * Sets the four tab labels in code, overwriting whatever text the layout gave them.
	 */
	private void iniVariable() {
		_tv1.setText("我的查询");
		_tv2.setText("互动中心");
		_tv3.setText("公众查询");
		_tv4.setText("通知公告");
	}

	
	 /**
	  * Dispatches on the tapped view's id. Tabs 1–4 swap indicator and panel, but tab 1 needs
	  * login. Query tiles store mId, title and url and hand off either to isBdqy (which requires
	  * MyApplication.nsrsbh) or, for the _gr variants, straight to the byh/getTicket choice. Every
	  * other tile starts an activity at once. Ids with no case here do nothing.
	  */
	 @Override 
	 public void onClick(View v) { 
		 switch (v.getId()) {
		 
		 // Same selection logic as the logged-in branch in onCreateView and onResume; keep the
		 // three in step when changing any of them.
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
				 }else {
					 ll_wdcx_gr.setVisibility(View.GONE);
					 ll_wdcx.setVisibility(View.VISIBLE);
				 }
				 
				 ll_hdzx.setVisibility(View.GONE);
				 ll_ggcx.setVisibility(View.GONE);
				 ll_tzgg.setVisibility(View.GONE);
				 mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				 mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);
				 
			}else {
				// The selection is left unchanged here, so the previously shown panel stays
				// visible behind the opened activity.
				Intent intent=new Intent();
				intent.setClass(getActivity(), DlzcNewActivity.class);
				startActivity(intent);
			}
				break;
		// Tabs 2–4 need no login; each hides both tab-1 panels, so neither account-type panel can
		// remain showing.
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
			 mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
			 mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);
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
			 mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);			 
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
			 mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
			 mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);			 
			break;	
		// bsjd and bsjd_gr open the same activity, and neither checks login at this point.
		case R.id.bsjd:
			Intent intent_1 = new Intent();
			intent_1.setClass(getActivity(),BsjdNewActivity.class);
			startActivity(intent_1);
			break;
		case R.id.bsjd_gr:
			intent_1 = new Intent();
			intent_1.setClass(getActivity(),BsjdNewActivity.class);
			startActivity(intent_1);
			break;
		case R.id.pzhd:
			// Each query tile in this group stores its destination, then isBdqy decides whether a
			// request is sent; nothing opens until handleMessage receives a reply carrying this
			// mId.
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
		case R.id.wfwz:
			mId = R.id.wfwz;
			title = "违法违章";
			url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/wfwzxxcx/app_wfwzxxcx.html";
			isBdqy();
			break;
		case R.id.ssyhba:
			mId = R.id.ssyhba;
			title = "税收优惠备案";
			url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ssyhjbaxxcx/app_ssyhjbaxxcx.html";			
			isBdqy();
			break;
		// The _gr variants bypass isBdqy, so they proceed even when MyApplication.nsrsbh is empty.
		// Role jsdm "byh" routes to byhLogin; any other role requests a ticket for the getUser
		// service.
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
		case R.id.qsxx:
			mId = R.id.qsxx;
			title = "欠税信息";
			url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/qsxxcx/app_qsxxcx.html";
			isBdqy();
			break;
		case R.id.gthde:
			mId = R.id.gthde;
			title = "个体户定额";
			url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/gthdexxcx/app_gthdexxcx.html";
			isBdqy();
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
		case R.id.tdsfqc:
			mId = R.id.tdsfqc;
			title = "退抵税费清册";
			url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/tdsfyycx/app_tdsfyycx.html";
			isBdqy();
			break;
		case R.id.swdjxx:
			mId=R.id.swdjxx;
			title = "税务登记信息";
			url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrxxcx/app_nsrxxcx.html";
			isBdqy();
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
		case R.id.sbcx:
			mId=R.id.sbcx;
			title="申报查询";
			url="https://etax.hainan.velsatia.gov.cn/sbbcx/wssb/sjcx/app/app_sb_ysbcx.jsp";
			isBdqy();			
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
		case R.id.jscx:
			mId=R.id.jscx;
			title="缴税查询";
			url="https://etax.hainan.velsatia.gov.cn/sbbcx/wssb/sjcx/app/app_sb_dzjkpz.jsp";
			isBdqy();						
			break;	
		// These fixed-page tiles need no login check; each builds its own Intent with "title" and
		// "url" extras for WebActivity.
		case R.id.yybs:
			Intent intent_2=new Intent();	
			intent_2.setClass(getActivity(), WebActivity.class);
			intent_2.putExtra("title", "我要预约");
			intent_2.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/yybsczzy/app_yybs_czzy.html");
			this.startActivity(intent_2);
			break;
			
		// Without login ("1"), the tap opens DlzcNewActivity instead of WdxxNewActivity.
		case R.id.wdxx:			
			if (MyApplication.isLogin.equals("1")) {			
				intent_1 = new Intent();
				intent_1.setClass(getActivity(),WdxxNewActivity.class);
				startActivity(intent_1);
			}else {
				intent_1=new Intent();
				intent_1.setClass(getActivity(), DlzcNewActivity.class);
				startActivity(intent_1);
			}
			
			break;
			
		// When MyApplication.nsrmc is empty or null, the name falls back to MyApplication.xingm
		// and pinType is "0"; otherwise nsrmc is used with pinType "1". The same name is sent as
		// both senderNick and fullName.
		case R.id.nszx:
			String  nsrmc;
			String gs="1";
			if (TextUtils.isEmpty(MyApplication.nsrmc)) {
				nsrmc=MyApplication.xingm;
				gs="0";
			} else {
				nsrmc=MyApplication.nsrmc;
				gs="1";
			}
			Intent intent_3=new Intent();		
			intent_3.putExtra("title", "纳税咨询");
			// Field values are appended to the query string exactly as they are held in
			// MyApplication.
			intent_3.putExtra("url", "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=330000&campaignId=zjsw&senderId="+ MyApplication.djxh
					+"&senderNick="+nsrmc+"&fullName="+nsrmc
					+"&mobile="+MyApplication.sjh+"&pinType="+gs+"&pin="
					+MyApplication.sfz+"&city="+MyApplication.swjgdm);
			intent_3.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_3);
			break;
		// Requires login. Role "byh" gets a toast and no navigation; other roles get a two-entry
		// ListModel whose entries carry activity class names as strings, passed to
		// MenuListActivity under "model".
		case R.id.yjjy:
			if (MyApplication.isLogin.equals("1")) {
				if (MyApplication.jsdm.equals("byh")) {
					showToast("暂不支持当前用户办理，请切换其他用户！");
				} else {
					ListModel listModel=new ListModel();
					
					MenuModel menuModel=new MenuModel();
					menuModel.setTitle("我要建议");
					menuModel.setCls("com.zk.ydbsforhn.hd.FwtsActivity");
					menuModel.setImg(R.drawable.dkfp);
					listModel.getList().add(menuModel);
					
					menuModel=new MenuModel();
					menuModel.setTitle("我的建议");
					menuModel.setCls("com.zk.ydbsforhn.hd.WdzxActivity");
					menuModel.setImg(R.drawable.wsyj);
					listModel.getList().add(menuModel);
					
					Intent intent = new Intent();
					intent.setClass(this.getActivity(), MenuListActivity.class);
					intent.putExtra("title", "意见建议");
					intent.putExtra("model", listModel);
			    	startActivity(intent);
				}							
			}else {
				Intent intent_10=new Intent();
				intent_10.setClass(getActivity(), DlzcNewActivity.class);
				startActivity(intent_10);
			}						
			break;
		case R.id.wpt:
			Intent intent_4 = new Intent();	
			intent_4.putExtra("title", "税务微平台");
			intent_4.putExtra("url", "http://203.0.113.10:9901/ydbs/gswptfile/gswpt.jsp");
			intent_4.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_4);
			break;
		case R.id.zxjh:
			Intent intent_5 = new Intent();	
			intent_5.putExtra("title", "在线交互");
			intent_5.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/app/dj/wyzxapp/app_wyzx.html");
			intent_5.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_5);
			break;			
		case R.id.fpcx:
			Intent intent_6 = new Intent();	
			intent_6.putExtra("title", "发票查询");
			intent_6.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html");
			intent_6.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_6);
			break;
		case R.id.ajnsr:
			Intent intent_7 = new Intent();
			intent_7.putExtra("title", "A级纳税人");
			intent_7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;	
		case R.id.nsrzg:
			intent_7 = new Intent();
			intent_7.putExtra("title", "纳税人资格");
			intent_7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;
		case R.id.nsrzt:
			intent_7 = new Intent();
			intent_7.putExtra("title", "纳税人状态");
			intent_7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;
		case R.id.bszn:
			intent_7 = new Intent();
			intent_7.putExtra("title", "办税指南");
			intent_7.putExtra("url", "http://hainan.velsatia.gov.cn/bsfw_2/");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;
		// Goes through requestPermission, which on newer platforms may only ask for permissions on
		// this tap and open nothing.
		case R.id.dtll:
			requestPermission(getActivity());
			
			break;
		case R.id.ssxxcx:
			intent_7 = new Intent();
			intent_7.setClass(getActivity(), WebActivity.class);
			intent_7.putExtra("title", "涉税信息查询");
			intent_7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjdzfp/app/ywlist.html?module=ssxxcx");
			startActivity(intent_7);
			break;
			
		case R.id.sszyfwjg:
			intent_7 = new Intent();
			intent_7.putExtra("title", "涉税专业服务机构信息公告和查询");
			intent_7.putExtra("url", "https://12366.velsatia.gov.cn/sszyfw/bulletinBoard/main");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;
		case R.id.sszcjjd:
			intent_7 = new Intent();
			intent_7.putExtra("title", "税收政策及解读");
			intent_7.putExtra("url", "http://hainan.velsatia.gov.cn/xxgk_6_3/");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;
		case R.id.czgc:
			intent_7 = new Intent();
			intent_7.putExtra("title", "操作规程");
			intent_7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/main/other/czgc/index.html");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;
		case R.id.rdwt:
			intent_7 = new Intent();
			intent_7.putExtra("title", "热点问题");
			intent_7.putExtra("url", "http://hainan.velsatia.gov.cn/gzcy_2_4/");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;		
		case R.id.bsdt:
			intent_7 = new Intent();
			intent_7.putExtra("title", "办税地图");
			intent_7.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/fp/bsdtnew/index.html");
			intent_7.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_7);
			break;	
		// Reads the login flag and role from MyApplication.share. A fixed single-column
		// HomeGgActivity opens when that flag is "" or "0", the role is "04", or swjgdm is empty.
		// Only otherwise does getTzgg fetch column codes from the server.
		case R.id.tzgg:
			if (MyApplication.share.isLogin.equals("") || MyApplication.share.isLogin.equals("0") 
					|| MyApplication.share.jsdm.equals("04") || TextUtils.isEmpty(MyApplication.swjgdm)) {
				Intent intent = new Intent();
				intent.putExtra("dm1", "7551");
			   	intent.putExtra("tt1", "省局公告");	   	
				intent.putExtra("title", "通知公告");
				intent.setClass(getActivity(), HomeGgActivity.class);
				startActivity(intent);	
			} else {
				getTzgg();
			}	
			break;
		// zcfg and ssxw need no login; they pass fixed column codes and tab titles to
		// HomeGgActivity, two pairs and three pairs respectively.
		case R.id.zcfg:
			Intent intent = new Intent();
			intent.putExtra("dm1", "8409");
			intent.putExtra("dm2", "8414");
			intent.putExtra("tt1", "总局文件");
			intent.putExtra("tt2", "省局文件");
			intent.putExtra("title", "政策法规");
			intent.setClass(getActivity(), HomeGgActivity.class);
			startActivity(intent);
			break;
		case R.id.ssxw:
			intent = new Intent();
			intent.putExtra("dm1", "13226");
			intent.putExtra("dm2", "13230");
			intent.putExtra("dm3", "13229");	
			intent.putExtra("tt1", "税务要闻");
			intent.putExtra("tt2", "媒体报道");
			intent.putExtra("tt3", "各地税讯");
			intent.putExtra("title", "税收新闻");
			intent.setClass(getActivity(), HomeGgActivity.class);
			startActivity(intent);
			break;			
		}
	 
	 }

	 /**
	  * URL-encodes str as UTF-8 form data, so spaces become '+'. It returns "" only if the charset
	  * is unsupported, which Java rules out for UTF-8. A null str throws from URLEncoder.
	  */
	 private String encode(String str) {
			String result = "";
			try {
				result = URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	
	/**
	 * Gate for the company-only queries: an empty or null MyApplication.nsrsbh shows a toast and
	 * sends nothing. Otherwise, role "byh" takes byhLogin and any other role requests a ticket.
	 * Callers must set mId, title and url first, because handleMessage reads them when the reply
	 * arrives.
	 */
	private void isBdqy() {
		if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
			showToast("自然人不能办理，请切换至企业或绑定企业");
		} else {
			if (MyApplication.jsdm.equals("byh")) {
				byhLogin();
			} else {				
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
			}
		}	
	}
	
	/**
	 * Maps the selected tab to its dimension resource, converted to pixels by getDimension. It
	 * returns 0 when sel_ll matches none of the four tabs and throws when sel_ll is null, so
	 * callers assign it first.
	 */
	private float getCurrentCheckedRadioLeft() {
		if (sel_ll.getId()== R.id.ll1) {
			return getResources().getDimension(R.dimen.rdo1);
		} else if (sel_ll.getId() == R.id.ll2) {
			return getResources().getDimension(R.dimen.rdo2);
		}else if(sel_ll.getId() == R.id.ll3){
			return getResources().getDimension(R.dimen.rdo3);
		}else if(sel_ll.getId() == R.id.ll4){
			return getResources().getDimension(R.dimen.rdo4);
		}
		return 0;
	}

	
	/**
	 * Tab strip scrolled after each selection; it is looked up at the end of initView.
	 */
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Pixel offset of the selected tab, refreshed just before each scroll.
	 */
	private float mCurrentCheckedRadioLeft;

	/**
	 * Must run once, after v is inflated and before any visibility or scroll call. Every tile is
	 * registered with this fragment as its listener, so a tile only acts if onClick has a case for
	 * its id.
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
		// Only the first indicator starts shown; the selection code in onCreateView then sets all
		// four explicitly.
		_view2.setVisibility(View.GONE);
		_view3.setVisibility(View.GONE);
		_view4.setVisibility(View.GONE);

		ll_wdcx = (LinearLayout) v.findViewById(R.id.ll_wdcx);
		ll_wdcx_gr = (LinearLayout) v.findViewById(R.id.ll_wdcx_gr);
		ll_hdzx = (LinearLayout) v.findViewById(R.id.ll_hdzx);
		ll_ggcx = (LinearLayout) v.findViewById(R.id.ll_ggcx);
		ll_tzgg = (LinearLayout) v.findViewById(R.id.ll_tzgg);
		_bsjd = (LinearLayout) v.findViewById(R.id.bsjd);
		_pzhd = (LinearLayout) v.findViewById(R.id.pzhd);
		_nsxy = (LinearLayout) v.findViewById(R.id.nsxy);
		_wfwz = (LinearLayout) v.findViewById(R.id.wfwz);
		_ssyhba = (LinearLayout) v.findViewById(R.id.ssyhba);
		_qsxx = (LinearLayout) v.findViewById(R.id.qsxx);
		_gthde = (LinearLayout) v.findViewById(R.id.gthde);
		_tdsfqc = (LinearLayout) v.findViewById(R.id.tdsfqc);
		_swdjxx = (LinearLayout) v.findViewById(R.id.swdjxx);
		_sbcx = (LinearLayout) v.findViewById(R.id.sbcx);
		_jscx = (LinearLayout) v.findViewById(R.id.jscx);
		_ckts=(LinearLayout) v.findViewById(R.id.ckts);
		_wlxxcx=(LinearLayout) v.findViewById(R.id.wlxxcx);
		
		_bsjd_gr=(LinearLayout) v.findViewById(R.id.bsjd_gr);		
		_qsxx_gr=(LinearLayout) v.findViewById(R.id.qsxx_gr);
		_tdsfqc_gr=(LinearLayout) v.findViewById(R.id.tdsfqc_gr);
		_sbcx_gr=(LinearLayout) v.findViewById(R.id.sbcx_gr);
		_jscx_gr=(LinearLayout) v.findViewById(R.id.jscx_gr);
		_wlxxcx_gr=(LinearLayout) v.findViewById(R.id.wlxxcx_gr);
		
		_wdxx = (LinearLayout) v.findViewById(R.id.wdxx);
		_yybs = (LinearLayout) v.findViewById(R.id.yybs);
		_bspj = (LinearLayout) v.findViewById(R.id.bspj);
		_nszx = (LinearLayout) v.findViewById(R.id.nszx);
		_nsfwts = (LinearLayout) v.findViewById(R.id.nsfwts);
		_yjjy = (LinearLayout) v.findViewById(R.id.yjjy);
		_zngtpt = (LinearLayout) v.findViewById(R.id.zngtpt);
		_wpt = (LinearLayout) v.findViewById(R.id.wpt);
		_zxjh = (LinearLayout) v.findViewById(R.id.zxjh);

		_fpcx = (LinearLayout) v.findViewById(R.id.fpcx);
		_ajnsr = (LinearLayout) v.findViewById(R.id.ajnsr);
		_nsrzg = (LinearLayout) v.findViewById(R.id.nsrzg);
		_nsrzt = (LinearLayout) v.findViewById(R.id.nsrzt);
		_bszn = (LinearLayout) v.findViewById(R.id.bszn);
		_dtll = (LinearLayout) v.findViewById(R.id.dtll);
		_fgcx = (LinearLayout) v.findViewById(R.id.fgcx);
		_ssxxcx = (LinearLayout) v.findViewById(R.id.ssxxcx);
		_sszyfwjg = (LinearLayout) v.findViewById(R.id.sszyfwjg);
		_sszcjjd = (LinearLayout) v.findViewById(R.id.sszcjjd);
		
		_czgc = (LinearLayout) v.findViewById(R.id.czgc);
		_rdwt = (LinearLayout) v.findViewById(R.id.rdwt);
		_bsdt = (LinearLayout) v.findViewById(R.id.bsdt);
		
		_tzgg = (LinearLayout) v.findViewById(R.id.tzgg);
		_zcfg = (LinearLayout) v.findViewById(R.id.zcfg);
		_ssxw = (LinearLayout) v.findViewById(R.id.ssxw);
		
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
			
		mHorizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
	}
			
	/**
	 * Starts the progress display and creates a new Handler bound to this callback. RestLoader
	 * then fetches the encodelogin address built from MyApplication.sjh and the given service,
	 * with service appended as given. The tag "1" matches the msg.what == 1 branch of
	 * handleMessage, which dismisses progress and reads the reply. The Handler uses the calling
	 * thread's Looper, so this must be called on the main thread for replies to arrive there.
	 */
	private void getTicket(String service) {	
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);			
		RestLoader restLoader = new RestLoader(handler);			
		String url ="https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+service;
		restLoader.execute(new String[] { url, "1" });		
	}
	
	
	@Override
	public void fetchData() {
	}

	/**
	 * Handles only messages with arg1 == 1 and always returns false. msg.what 1 carries the
	 * getTicket reply and 4 the getTzgg reply. Both are JSON where resultCode "000000" means
	 * success; otherwise resultMsg is shown as a toast, and a JSONException produces a
	 * connection-failure toast.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(str);
					if (jsonObject.optString("resultCode").equals("000000")) {
						// Keeps only the piece between the first and second '?' of resultObj:
						// "path?a=1&b=2" gives "a=1&b=2", and "x?a?b" gives "a". resultObj must
						// contain a '?' for index 1 to exist.
						ticket = jsonObject.optString("resultObj").split("[?]")[1];
						// When Util.doSwjgdm returns true, a confirmation dialog replaces the
						// normal routing. Its button opens WebActivity with the ticket appended
						// after '?', and mId is not consulted.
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
									intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/zrrdj/zrrdj.html?" + ticket);
									startActivity(intent);
								}
							});						
						 	btnMenu.show();							
						}else {							
							Intent intent = new Intent();
							// The reply can arrive after the fragment is detached; with no
							// activity there is nothing to start, so the message is dropped.
							if (getActivity() == null) {
								return false;
							}
							// Routes on the tile that started the request. Tiles whose destination
							// was stored in onClick reuse title and url and add the ticket through
							// Util.addTicket. The other listed ids use fixed titles and pass fixed
							// addresses through Util.addParame, without the ticket. An unlisted id
							// does nothing.
							switch (mId) {
							case R.id.ckts:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);							
								break;
							case R.id.clgzs:
								intent.setClass(getActivity(), WebActivity.class);
						    	intent.putExtra("title", "车辆购置税(一)");
						    	intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/CgsSBWeb/page/app/cgs/cgs_menu.html?v=2019"));
						    	this.startActivity(intent);
								break;
							case R.id.fpsl:
								// MyApplication.isSmrz chooses between the two-page FpMenuActivity
								// and YzmrzNewActivity; the zpdk case applies the same check.
								if (MyApplication.isSmrz) {
									intent.setClass(getActivity(), FpMenuActivity.class);
									intent.putExtra("title", "发票申领");
									intent.putExtra("title1", "发票申领");
									intent.putExtra("title2", "发票申领查询");
									intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl");
									intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpslcx");
									this.startActivity(intent);
								} else {
									intent.setClass(getActivity(), YzmrzNewActivity.class);
									intent.putExtra("title", "发票申领");
									startActivity(intent);
								}		
								break;
							case R.id.fpyj:
								intent.setClass(getActivity(), FpMenuActivity.class);
								intent.putExtra("title", "发票验旧");
								intent.putExtra("title1", "发票验旧");
								intent.putExtra("title2", "发票验旧查询"); 
								intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyj");
								intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyjcx");
								this.startActivity(intent);
								break;
							case R.id.fpyw:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "发票使用");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpbl"));
								this.startActivity(intent);
								break;
							case R.id.gthde:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.hdgl:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "核定管理");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=hdgl"));
								this.startActivity(intent);								
								break;
							case R.id.jscx_gr:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url",Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.jscx:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.nsxy:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;
							case R.id.nszm:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "纳税证明");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
								this.startActivity(intent);
								break;
							case R.id.pzhd:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;
							case R.id.qsxx_gr:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;
							case R.id.qsxx:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;
							case R.id.sbcx:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;									
							case R.id.sbcx_gr:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;
							// Builds a five-entry menu in which each entry's cls holds an address
							// produced by Util.addParame rather than a class name, then passes it
							// to MenuListActivity under "model".
							case R.id.sbns:
								ListModel listModel=new ListModel();
								
								MenuModel menuModel=new MenuModel();
								menuModel.setTitle("常规申报");
								menuModel.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbns"));
								menuModel.setImg(R.drawable.cgsb);
								listModel.getList().add(menuModel);
								
								menuModel=new MenuModel();
								menuModel.setTitle("网上缴税");
								menuModel.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
								menuModel.setImg(R.drawable.wsjs);
								listModel.getList().add(menuModel);
								
								menuModel=new MenuModel();
								menuModel.setTitle("更正申报");
								menuModel.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gzsb"));
								menuModel.setImg(R.drawable.sbgz);
								listModel.getList().add(menuModel);
								
								menuModel=new MenuModel();
								menuModel.setTitle("预缴申报");
								menuModel.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yjsb"));
								menuModel.setImg(R.drawable.yjsb);
								listModel.getList().add(menuModel);
								
								menuModel=new MenuModel();
								menuModel.setTitle("申报作废");
								menuModel.setCls(Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbzf"));
								menuModel.setImg(R.drawable.sbzf);
								listModel.getList().add(menuModel);								
								intent.setClass(this.getActivity(), MenuListActivity.class);
								intent.putExtra("title", "申报纳税（费）");
								intent.putExtra("model", listModel);
						    	startActivity(intent);
								break;
							case R.id.ssxxcx:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.ssyhba:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);	
								break;
							case R.id.swdj:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "信息报告");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zhxxbg"));
								startActivity(intent);
								break;
							case R.id.swdjxx:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);
								break;
							case R.id.swrd:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "税务认定");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swrd"));
								this.startActivity(intent);
								break;
							case R.id.tdsfqc:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.tdsfqc_gr:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);			
								break;
							case R.id.wfwz:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.wlxxcx:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.wlxxcx_gr:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url",Util.addTicket(url, ticket));
								this.startActivity(intent);								
								break;
							case R.id.wsjs:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "网上缴税");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs"));
								this.startActivity(intent);
								break;
							case R.id.xzxk:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "行政许可");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=xzxk"));
								this.startActivity(intent);
								break;
							case R.id.yhbl:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "优惠减免");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yhbl"));
								this.startActivity(intent);
								break;
							case R.id.zmbl:
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", "证明办理");
								intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl"));
								this.startActivity(intent);
								break;
							case R.id.zpdk:
								if (MyApplication.isSmrz) {
									intent.setClass(getActivity(), FpMenuActivity.class);
									intent.putExtra("title", "专票代开");
									intent.putExtra("title1", "专票代开");
									intent.putExtra("title2", "专票代开查询");
									intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
									intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
									this.startActivity(intent);
								} else {
									intent.setClass(getActivity(), YzmrzNewActivity.class);
									intent.putExtra("title", "发票代开");
									startActivity(intent);
								}								
								break;
							}												
						}
					}else {
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}		
			// Scans JCXXZX093 once: LMBZ "1", "2" and "3" fill dm1, dm2 and dm3 from LMBH, and "2"
			// or "3" also set ym from YM. A later entry overwrites an earlier one with the same
			// mark, so entries marked 2 then 3 with YM "a" and "b" give ym "b". A mark never seen
			// leaves its code as "".
			if(msg.what==4){
				mProgress.dismiss();
				String str=msg.obj.toString();
				try {
                    JSONObject jsonObject=new JSONObject(str);
                    if (jsonObject.optString("resultCode").equals("000000")) {
						JSONObject resultObj=jsonObject.optJSONObject("resultObj");
						JSONArray array=resultObj.optJSONArray("JCXXZX093");
						String dm1="";
						String dm2="";
						String dm3="";
						String ym="";
						for (int i = 0; i < array.length(); i++) {
							if (array.getJSONObject(i).optString("LMBZ").equals("1")) {
								dm1=array.getJSONObject(i).optString("LMBH");
							} else if(array.getJSONObject(i).optString("LMBZ").equals("2")) {
								dm2=array.getJSONObject(i).optString("LMBH");
								ym=array.getJSONObject(i).optString("YM");
							}else if(array.getJSONObject(i).optString("LMBZ").equals("3")) {
								dm3=array.getJSONObject(i).optString("LMBH");
								ym=array.getJSONObject(i).optString("YM");
							}
						}							
						// All three tab titles are sent even when some codes stayed "".
						Intent intent = new Intent();
						intent.putExtra("dm1", dm1);
						intent.putExtra("dm2", dm2);
						intent.putExtra("dm3", dm3);						
						intent.putExtra("ym", ym);
						intent.putExtra("tt1", "省局公告");
						intent.putExtra("tt2", "市局公告");
						intent.putExtra("tt3", "县局公告");
						intent.putExtra("title", "通知公告");
						intent.setClass(getActivity(), HomeGgActivity.class);
						startActivity(intent);						                    	
                    }else {
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 10) {
				
			}
	
			if (msg.what == 12) {

			}
		}
		return false;
	}
	
	/**
	 * Reapplies the default tab only when MyApplication.djxh differs from the copy in djxh_temp.
	 * djxh_temp is updated first, so later resumes with the same djxh leave the user's chosen tab
	 * alone.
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
				}else {
					ll_wdcx.setVisibility(View.VISIBLE);
					ll_wdcx_gr.setVisibility(View.GONE);
				}
				ll_hdzx.setVisibility(View.GONE);
				ll_ggcx.setVisibility(View.GONE);
				ll_tzgg.setVisibility(View.GONE);
				mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
				mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);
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
				mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2),0);
			}
			
		}
	}
	
	
	/**
	 * On API 23 and above without coarse location, it requests storage read/write and coarse
	 * location with request code 0 and opens nothing, so the page opens on a later tap once the
	 * grant makes the check pass. With permission, or below API 23, it takes one location reading,
	 * opens the dtll page in WebActivity and then stops location updates.
	 */
	private void requestPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED) {				
				ActivityCompat.requestPermissions(activity, 
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_COARSE_LOCATION},0);
			} else {
				Location location = LocationUtils.getInstance(getActivity()).showLocation();
				Intent intent_6 = new Intent();	
				intent_6.putExtra("title", "大厅流量");
				// With no location, gx=0 and gy=0 are sent. Otherwise the coordinates are inserted
				// as Java double text, so longitude 110.35 and latitude 20.02 give
				// gx=110.35&gy=20.02; swjgdm comes from MyApplication.share.
				if (location == null) {
					intent_6.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=0&gy=0&swjgdm="+MyApplication.share.swjgdm);
				} else {
					double longitude = location.getLongitude();
				    double latitude = location.getLatitude();
					intent_6.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=" 
				    + longitude + "&gy=" + latitude + "&swjgdm=" + MyApplication.share.swjgdm);
				}				
				intent_6.setClass(getActivity(), WebActivity.class);
				this.startActivity(intent_6);
				// Location updates are released once the single reading has been used to build the
				// address.
				LocationUtils.getInstance(getActivity()).removeLocationUpdatesListener();
			}			
		}else {
			// Below API 23 the same steps run without a runtime permission check.
			Location location = LocationUtils.getInstance(getActivity()).showLocation();
			Intent intent_6 = new Intent();	
			intent_6.putExtra("title", "大厅流量");
			if (location == null) {
				intent_6.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=0&gy=0&swjgdm="+MyApplication.share.swjgdm);
			} else {
				double longitude = location.getLongitude();
			    double latitude = location.getLatitude();
				intent_6.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html?&gx=" 
			    + longitude + "&gy=" + latitude + "&swjgdm=" + MyApplication.share.swjgdm);
			}				
			intent_6.setClass(getActivity(), WebActivity.class);
			this.startActivity(intent_6);
			LocationUtils.getInstance(getActivity()).removeLocationUpdatesListener();
		}
	}
	
	/**
	 * Uses the same Handler and RestLoader pattern as getTicket to fetch the JCXXZX093 table for
	 * MyApplication.swjgdm. The tag "4" matches the msg.what == 4 branch of handleMessage. swjgdm
	 * is non-empty here, because onClick only calls this after checking it.
	 */
	private void getTzgg() {
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		RestLoader restLoader=new RestLoader(handler);
		String url="https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX093/"+MyApplication.swjgdm+".do";
		restLoader.execute(new String[]{url,"4"});
    }
	
	private void byhLogin() {
	}

	private void byhLogin(String s) {
	}
		
}
