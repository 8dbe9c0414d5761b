/*
 * Builds a query menu screen: a banner image on top and a grid of tappable entries, each opening a
 * web page in WebActivity or a native screen. Entries in the ll_zwcx block first go through
 * isBdqy, which checks login and account type, then requests access and a ticket through TokenUtil
 * before opening the page chosen by mId. Two request senders post an XML body through AsyncLoader
 * with this fragment as the Handler callback, and handleMessage parses the replies. The ll_zwcx
 * block is shown or hidden by MyApplication.zhlx, both at view creation and on every resume.
 */
package com.zk.ydbsforhn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.ydbsforhn.cx.BsznMenuActivity;
import com.zk.ydbsforhn.cx.DqycxActivity;
import com.zk.ydbsforhn.cx.JckcxActivity;
import com.zk.ydbsforhn.cx.SszccxActivity;
import com.zk.ydbsforhn.db.MenuDao;
import com.zk.ydbsforhn.dt.TsywtxActivity;
import com.zk.ydbsforhn.handler.DqyxxHandler;
import com.zk.ydbsforhn.model.DqyxxModel;
import com.zk.ydbsforhn.model.ViewModel;
import com.zk.ydbsforhn.model.ViewsModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.util.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CxKxFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Replaced in onCreateView by the "title" argument when arguments are present; otherwise it
	 * stays "Default".
	 */
	String mTitle = "Default";
	String TITLE = "title";
	/**
	 * Same table name as the literal passed to MenuDao.queryCount and to GdActivity in
	 * handleMessage; the two must stay equal.
	 */
	String TABLE = "menu_cx";
	private ImageView _img;
	/**
	 * Every entry below is bound in onCreateView, and all share this fragment as their click
	 * listener, so onClick tells them apart only by view id.
	 */
	private LinearLayout _fpcx, _ajnsr, _nsrzg, _nsrzt, _bsrl, _bsdt, _bszn,
			_dtll, _gkdh, _dqygl, _jckts, _sszcxc, _fgcx, _bsdh;
	private LinearLayout _pzhd, _wfwz, _nsxy, _ssyhba, _qsxx, _gthde, _tdsfqc,
			_swdjxx, _jscx, _tsywtx, _sbcx, _wddacx;
	private LinearLayout ll_zwcx;
	
	
	/**
	 * Created lazily on the first failed XML reply and reused after that; reset() clears it before
	 * each new message.
	 */
	private UIDialog btnMenu;
	/**
	 * Shows a blocking progress spinner, then posts the request. The reply is delivered through
	 * handler to handleMessage, which dismisses the spinner. The third execute argument is "2"
	 * here and "3" in sendJckssxxMsg, matching the what values that handleMessage branches on.
	 */
	private void sendDqyxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The service name and the XML body are passed together to Util.doJiam, and its result is
		// the only payload posted.
		String msg = Util.doJiam("zkxx.tax.ydbs.get.dqyxx", getDqyxxXml());
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				msg, "2");
	}

	/**
	 * Same flow as sendDqyxxMsg, with a different service name and tag "3". It reuses the same XML
	 * body, so both requests ask for the same row range.
	 */
	private void sendJckssxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String msg = Util.doJiam("zkxx.tax.ydbs.get.jckssxx", getDqyxxXml());
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				msg, "3");
	}

	
	/**
	 * Builds a fixed request with no parameters of its own. Only the row window in the head
	 * element is sent.
	 */
	private String getDqyxxXml() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		// The row window runs from 01 to 10, so at most the first ten rows are requested.
		sb.append("<head><startrow>01</startrow><endrow>10</endrow></head>");
		sb.append("</wap>");
		return sb.toString();
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Inflates the grid, binds every entry to this listener, sets the initial ll_zwcx visibility,
	 * and loads the banner sized to the full screen width. It returns the root view, so each field
	 * assigned here can be used by onClick, onResume and the callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}

		// Inflated with a null parent, so the layout is not attached here; the fragment framework
		// attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_cx_gridview_new,
				null);
		_img = (ImageView) rootView.findViewById(R.id.img);
		_fpcx = (LinearLayout) rootView.findViewById(R.id.fpcx);
		_ajnsr = (LinearLayout) rootView.findViewById(R.id.ajnsr);
		_nsrzg = (LinearLayout) rootView.findViewById(R.id.nsrzg);
		_nsrzt = (LinearLayout) rootView.findViewById(R.id.nsrzt);
		_bsrl = (LinearLayout) rootView.findViewById(R.id.bsrl);
		_bsdt = (LinearLayout) rootView.findViewById(R.id.bsdt);
		_bszn = (LinearLayout) rootView.findViewById(R.id.bszn);
		
		_dtll = (LinearLayout) rootView.findViewById(R.id.dtll);
		_gkdh = (LinearLayout) rootView.findViewById(R.id.gkdh);
		_dqygl = (LinearLayout) rootView.findViewById(R.id.dqygl);
		_jckts = (LinearLayout) rootView.findViewById(R.id.jckts);
		_sszcxc = (LinearLayout) rootView.findViewById(R.id.sszcxc);
		_fgcx = (LinearLayout) rootView.findViewById(R.id.fgcx);
		_bsdh = (LinearLayout) rootView.findViewById(R.id.bsdh);
		_fpcx.setOnClickListener(this);
		_ajnsr.setOnClickListener(this);
		_nsrzg.setOnClickListener(this);
		_nsrzt.setOnClickListener(this);
		_bsrl.setOnClickListener(this);
		_bsdt.setOnClickListener(this);
		_bszn.setOnClickListener(this);
		_dtll.setOnClickListener(this);
		_gkdh.setOnClickListener(this);
		_dqygl.setOnClickListener(this);
		_jckts.setOnClickListener(this);
		_sszcxc.setOnClickListener(this);
		_fgcx.setOnClickListener(this);
		_bsdh.setOnClickListener(this);
		_pzhd = (LinearLayout) rootView.findViewById(R.id.pzhd);
		_wfwz = (LinearLayout) rootView.findViewById(R.id.wfwz);
		_nsxy = (LinearLayout) rootView.findViewById(R.id.nsxy);
		_ssyhba = (LinearLayout) rootView.findViewById(R.id.ssyhba);
		_qsxx = (LinearLayout) rootView.findViewById(R.id.qsxx);
		_gthde = (LinearLayout) rootView.findViewById(R.id.gthde);
		_tdsfqc = (LinearLayout) rootView.findViewById(R.id.tdsfqc);
		_swdjxx = (LinearLayout) rootView.findViewById(R.id.swdjxx);
		_jscx = (LinearLayout) rootView.findViewById(R.id.jscx);
		_tsywtx = (LinearLayout) rootView.findViewById(R.id.tsywtx);
		_sbcx = (LinearLayout) rootView.findViewById(R.id.sbcx);
		_wddacx = (LinearLayout) rootView.findViewById(R.id.wddacx);
		_pzhd.setOnClickListener(this);_wfwz.setOnClickListener(this);_nsxy.setOnClickListener(this);
		_ssyhba.setOnClickListener(this);_qsxx.setOnClickListener(this);_gthde.setOnClickListener(this);
		_tdsfqc.setOnClickListener(this);_swdjxx.setOnClickListener(this);_jscx.setOnClickListener(this);
		_tsywtx.setOnClickListener(this);_sbcx.setOnClickListener(this);_wddacx.setOnClickListener(this);
		
		ll_zwcx = (LinearLayout) rootView.findViewById(R.id.ll_zwcx);
		// Account type "g" hides the whole ll_zwcx block. In onCreateView this check ignores login
		// state; onResume runs after this and applies its own rule.
		if(MyApplication.zhlx.equals("g")){
			ll_zwcx.setVisibility(View.GONE);
		}else{
			ll_zwcx.setVisibility(View.VISIBLE);
		}
		
		

		// The same placeholder drawable is used while loading, on load failure and for an empty
		// URI, so the banner area never appears blank.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.top_default)
				.showImageForEmptyUri(R.drawable.top_default)
				.showImageOnLoading(R.drawable.top_default).build();

		// Configured with the application context from MyApplication.share, not the activity, so
		// the loader does not hold the activity.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(MyApplication.share));
		imageLoader.displayImage("https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options);
		// 动态设置图片大小
		// 根据屏幕宽度以及图片比例
		android.view.ViewGroup.LayoutParams lp = _img.getLayoutParams();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// The full display width in pixels becomes the banner width, so the image spans the screen
		// edge to edge.
		int width = wm.getDefaultDisplay().getWidth();
		lp.width = width;
		// Height keeps the h:w ratio from MyApplication in integer arithmetic, multiplying before
		// dividing so the result is not truncated early. Example: h = 300, w = 750, screen width
		// 1080 gives 300 * 1080 / 750 = 432.
		int temp = MyApplication.h * width
				/ MyApplication.w;
		lp.height = temp;
		_img.setLayoutParams(lp);
		return rootView;
	}

	private String title;
	private String ticket;
	/**
	 * Set in onClick for each ll_zwcx entry before isBdqy runs. The ticket callback reads mId when
	 * it fires, so if two entries are tapped in quick succession, the later tap decides which
	 * screen opens.
	 */
	private int mId;

	/**
	 * Plain entries open their target at once: a WebActivity with "title" and "url" extras, or a
	 * dedicated activity. Entries from pzhd onward record title and mId and hand off to isBdqy,
	 * which opens the screen only after the login and ticket checks pass.
	 */
	@Override
	public void onClick(View v) {
		int temp = v.getId();
		// A fresh Intent is built for every tap, so extras from an earlier tap never carry over.
		Intent intent = new Intent();
		switch (temp) {

		case R.id.fpcx:// 发票查询
			intent.putExtra("title", "发票查询");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.ajnsr:// A级纳税人
			intent.putExtra("title", "A级纳税人");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.nsrzg:// 纳税人资格
			intent.putExtra("title", "纳税人资格");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;

		case R.id.nsrzt:// 纳税人状态
			intent.putExtra("title", "纳税人状态");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.bsrl: // 办税日历
			intent.putExtra("title", "办税日历");
			intent.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.bsdt: // 办税地图
			intent.putExtra("title", "办税地图");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/fp/bsdtnew/index.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.dtll: // 大厅流量
			intent.putExtra("title", "大厅流量");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.bsdh: // 办税导航
			intent.putExtra("title", "办税导航");
			intent.putExtra("url", "http://hnsw.taxation12366.com/bsdh/");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		// No extras are passed here. BsznMenuActivity, like the other native screens below, opens
		// without a title or url.
		case R.id.bszn:
			intent.setClass(getActivity(), BsznMenuActivity.class);
			startActivity(intent);
			break;

		case R.id.gkdh:
			intent.putExtra("title", "公开电话");
			intent.putExtra("url", "http://203.0.113.10:9900/ydbs/sscx/gkdh.jsp");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.dqygl:
			intent.setClass(getActivity(), DqycxActivity.class);
			startActivity(intent);
			break;
		case R.id.jckts:
			intent.setClass(getActivity(), JckcxActivity.class);
			startActivity(intent);
			break;
		case R.id.sszcxc:
			intent.setClass(getActivity(), SszccxActivity.class);
			startActivity(intent);
			break;
		case R.id.fgcx: // 法规查询
			intent.putExtra("title", "法规查询");
			intent.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/zcfg/zcfg_search.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
			
			
		// From here on the pages need a company session. Util.addParame adds parameters to the
		// login page URL, and the page query value picks the target.
		case R.id.pzhd: // 票种核定
			title = "票种核定";
			mId = R.id.pzhd;
			intent.putExtra("title", "票种核定");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=pzhdcx"));
			// Only the value of mId is read later. Each case here must have a matching mId branch
			// in the ticket callback inside isBdqy, or the tap does nothing once the ticket
			// arrives.
			isBdqy(intent);
			break;
		case R.id.wfwz: // 违法违章
			title = "违法违章";
			mId = R.id.wfwz;
			intent.putExtra("title", "违法违章");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wfwzcx"));
			isBdqy(intent);
			break;
		case R.id.nsxy: // 纳税信用
			title = "纳税信用";
			mId = R.id.nsxy;
			intent.putExtra("title", "纳税信用");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qyxydjcx"));
			isBdqy(intent);
			break;
		case R.id.ssyhba: // 税收优惠备案
			title = "税收优惠备案";
			mId = R.id.ssyhba;
			intent.putExtra("title", "税收优惠备案");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ssyhbacx"));
			isBdqy(intent);

			break;
		case R.id.qsxx: // 欠税信息
			title = "欠税信息";
			mId = R.id.qsxx;
			intent.putExtra("title", "欠税信息");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qsxxcx"));
			isBdqy(intent);
			break;
		case R.id.gthde: // 个体户定额
			title = "个体户定额";
			mId = R.id.gthde;
			intent.putExtra("title", "个体户定额");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gthdecx"));
			isBdqy(intent);
			break;
		case R.id.tdsfqc: // 退抵税费清册
			title = "退抵税费清册";
			mId = R.id.tdsfqc;
			intent.putExtra("title", "退抵税费清册");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=tdsfqccx"));
			isBdqy(intent);
			break;
		case R.id.swdjxx: // 税务登记信息
			title = "税务登记信息";
			mId = R.id.swdjxx;
			intent.putExtra("title", "税务登记信息");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdjxxcx"));
			isBdqy(intent);
			break;
		case R.id.jscx: // 缴税查询
			title = "缴税查询";
			mId = R.id.jscx;
			intent.putExtra("title", "缴税查询");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=dzjkpz"));
			isBdqy(intent);
			break;
		// Opens a native activity instead of a web page, but still goes through the same login and
		// ticket checks as the web entries.
		case R.id.tsywtx: // 退税业务提醒
			title = "退税业务提醒";
			mId = R.id.tsywtx;
			intent.putExtra("title", "退税业务提醒");
			intent.setClass(getActivity(), TsywtxActivity.class);
			isBdqy(intent);
			break;
		case R.id.sbcx:// 申报查询
			title = "申报查询";
			mId = R.id.sbcx;
			intent.putExtra("title", "申报查询");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbcxcx"));
			isBdqy(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Gate for company-only entries. It needs MyApplication.isLogin equal to "1" and an account
	 * type other than "g". It then asks TokenUtil for access; if access succeeds it asks for a
	 * ticket, and the ticket callback opens the screen chosen by mId. If access fails it calls
	 * doLogin().
	 */
	private void isBdqy(final Intent intent) {

		if (MyApplication.isLogin.equals("1")) {
			// Type "g" is refused with a toast and never reaches TokenUtil, so no request is made
			// for it.
			if(MyApplication.zhlx.equals("g")){
				showToast("自然人不能办理，请切换至企业或绑定企业");
				return;
			}
			// Each callback is registered before the call that triggers it (getAssess2Dzswj, then
			// requsetTicket), so it is in place when the result comes back.
			TokenUtil.getInstance().setAccessCBack(
					new TokenUtil.AccessCBack() {

						@Override
						public void isLogin(boolean b) {
							// A false result sends the user to doLogin() instead of opening
							// anything.
							if (b) {
								TokenUtil.getInstance()
										.setTicketCBack(
												new TokenUtil.TicketCBack() {

													@Override
													public void getMsg(
															String c) {
														// The destination is rebuilt here from mId. The
														// ticket string c is not used, so success alone
														// decides whether the screen opens.
														Intent intent = new Intent();
														if (mId == R.id.pzhd) {
															intent.putExtra(
																	"title",
																	"票种核定");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=pzhdcx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.wfwz) {
															intent.putExtra(
																	"title",
																	"违法违章");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wfwzcx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.nsxy) {
															intent.putExtra(
																	"title",
																	"纳税信用");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qyxydjcx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.ssyhba) {
															intent.putExtra(
																	"title",
																	"税收优惠备案");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ssyhbacx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.qsxx) {
															intent.putExtra(
																	"title",
																	"欠税信息");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qsxxcx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.gthde) {
															intent.putExtra(
																	"title",
																	"个体户定额");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gthdecx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.tdsfqc) {
															intent.putExtra(
																	"title",
																	"退抵税费清册");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=tdsfqccx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.swdjxx) {
															intent.putExtra(
																	"title",
																	"税务登记信息");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdjxxcx"));
															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.tsywtx) {
															intent.putExtra(
																	"title",
																	"退税业务提醒");
															intent.setClass(
																	getActivity(),
																	TsywtxActivity.class);
															startActivity(intent);
														} else if (mId == R.id.sbcx) {
															intent.putExtra(
																	"title",
																	"申报查询");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbcxcx"));

															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														} else if (mId == R.id.jscx) {
															intent.putExtra(
																	"title",
																	"缴税查询");
															intent.putExtra(
																	"url",
																	Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=dzjkpz"));

															intent.setClass(
																	getActivity(),
																	WebActivity.class);
															startActivity(intent);
														}
													}
												}).requsetTicket();
							} else {
								doLogin();
							}

						}
					}).getAssess2Dzswj();
				
		} else {
			// Any isLogin value other than "1" counts as not logged in, and the user only gets
			// this prompt.
			showToast("请先注册登录！");
		}
	}

	/**
	 * Left empty: this screen loads nothing when BaseFragment asks it to fetch data.
	 */
	@Override
	public void fetchData() {
	}

	/**
	 * Rejects a name containing '/', '\\', the platform separator or a NUL character. Names built
	 * from model_dm are joined onto Constant.TEMP_PATH, so this keeps the zip and png inside that
	 * directory.
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0;
	}

	/**
	 * Dispatches replies by msg.what. 1 is a JSON menu list that opens GdActivity. 2 and 3 are XML
	 * replies that show a dialog only when the return code is not "00". Nothing is done unless
	 * arg1 is 1, and it always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				String json = msg.obj.toString();
				// The spinner is dismissed before parsing, so it closes even when the JSON is
				// malformed and the catch below only logs.
				mProgress.dismiss();
				ViewsModel model = new ViewsModel();
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(json);
					// Only returnCode "00" builds the menu. Any other code shows returnMessage,
					// read as a nested JSON object, as a toast.
					if (jsonobj.optString("returnCode").equals("00")) {
						JSONArray array = jsonobj.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							// jsonobj is reused for each row. On failure the else branch reads the
							// outer object, because the loop is never entered in that case.
							jsonobj = array.getJSONObject(i);
							// Rows whose model_dm would escape the temp folder are skipped
							// entirely, so they get no ViewModel and no files are written for
							// them.
							if (!isPlainFileName(jsonobj.optString("model_dm"))) {
								continue;
							}
							ViewModel viewModel = new ViewModel();
							viewModel.setBjdm(jsonobj.optString("model_dm"));
							viewModel.setClassName("");
							// The Base64 "logo" field is written as a zip named after model_dm.
							// Util.Unzip then pulls out model_dm + ".png", and its returned path
							// becomes the image.
							File file = Util.byte2File(Base64.decode(jsonobj
									.optString("logo")), Constant.TEMP_PATH
									+ jsonobj.optString("model_dm") + ".zip");
							String img = Util.Unzip(file.getPath(),
									Constant.TEMP_PATH,
									jsonobj.optString("model_dm") + ".png");
							// The zip is removed once the png is extracted; only the png stays in
							// TEMP_PATH.
							file.delete();
							viewModel.setImg(img);
							// Index continues after the rows already stored in menu_cx. Example:
							// 12 stored rows make row i = 0 get 12 and i = 2 get 14. A skipped row
							// still uses up its i, so it leaves a gap in the numbering.
							viewModel.setIndex(MenuDao.queryCount("menu_cx")
									+ i);
							viewModel.setSjdm(jsonobj.optString("parent_dm"));
							viewModel.setTitle(jsonobj.optString("model_mc"));
							viewModel.setUrl(jsonobj.optString("model_url"));
							model.getList().add(viewModel);
						}
						// GdActivity gets the whole model plus the table name, and opens even when
						// every row was skipped and the list is empty.
						Intent intent = new Intent();
						intent.setClass(getActivity(), GdActivity.class);
						intent.putExtra("model", model);
						intent.putExtra("table", "menu_cx");
						startActivity(intent);
					} else {
						showToast(jsonobj.getJSONObject("returnMessage")
								.toString());
					}
				} catch (JSONException e) {
					// A JSON error is only logged. The user sees no message, and GdActivity does
					// not open.
					e.printStackTrace();
				}
			}
			// Tag "2", from sendDqyxxMsg. The reply goes through Util.doJiem before SAX parsing,
			// so msg.obj must be in the form that doJiem accepts.
			if (msg.what == 2) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory
							.newInstance();
					javax.xml.parsers.SAXParser parserxml = factory
							.newSAXParser();
					java.io.StringReader sr = new java.io.StringReader(xml);
					org.xml.sax.InputSource source = new org.xml.sax.InputSource(
							sr);
					org.xml.sax.XMLReader reader = parserxml.getXMLReader();
					// This local shadows the handler field; it is the SAX content handler that
					// fills a DqyxxModel.
					DqyxxHandler handler = new DqyxxHandler();
					reader.setContentHandler(handler);
					reader.parse(source);
					DqyxxModel model = handler.getModel();
					// Return codes are compared ignoring case. Success shows nothing here, so only
					// a failure reaches the user.
					if (!model.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						// reset() clears what an earlier reply added, so the dialog never piles up
						// messages or buttons.
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定",
								new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										btnMenu.dismiss();
									}
								});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception e) {
					// Any failure, including a decode, parse or null-model error, ends with the
					// same connection-failure toast.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Tag "3", from sendJckssxxMsg. It is handled exactly like tag 2, using the same
			// handler and model types.
			if (msg.what == 3) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory
							.newInstance();
					javax.xml.parsers.SAXParser parserxml = factory
							.newSAXParser();
					java.io.StringReader sr = new java.io.StringReader(xml);
					org.xml.sax.InputSource source = new org.xml.sax.InputSource(
							sr);
					org.xml.sax.XMLReader reader = parserxml.getXMLReader();
					DqyxxHandler handler = new DqyxxHandler();
					reader.setContentHandler(handler);
					reader.parse(source);
					DqyxxModel model = handler.getModel();
					if (!model.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定",
								new android.view.View.OnClickListener() {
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
		// Returning false tells the Handler the message was not fully consumed.
		return false;
	}
	
	/**
	 * Runs again each time the screen returns, so a login or account switch made elsewhere shows
	 * up at once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// When logged out the block is always visible, even for type "g". This differs from
		// onCreateView, which hides it for "g" whatever the login state, and since onResume runs
		// later, this rule is the one shown.
		if(MyApplication.isLogin.equals("1")){
			if(MyApplication.zhlx.equals("g")){
				ll_zwcx.setVisibility(View.GONE);
			}else{
				ll_zwcx.setVisibility(View.VISIBLE);
			}
		}else{
			ll_zwcx.setVisibility(View.VISIBLE);
		}
	}

}
