/*
 * Builds the query tab: a banner image above a grid of tiles, each of which opens a page in
 * WebActivity, opens another activity, or first runs a login round trip for queries tied to a
 * company account. Account-bound tiles store their title and url in fields, check login state in
 * MyApplication, then call getTicket. The reply comes back through handleMessage, which opens the
 * stored page on success. handleMessage also handles other replies: a JSON menu list written to
 * temp files and handed to GdActivity, SAX-parsed XML status replies, and a company list checked
 * against the current company. Requests and replies share the handler, mProgress, title, url and
 * ticket fields, so a click must set title and url before its request goes out.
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
import android.view.View.OnClickListener;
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
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.ViewModel;
import com.zk.ydbsforhn.model.ViewsModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CxFragment extends BaseFragment implements OnClickListener {
	/**
	 * One ImageLoader instance is shared by the whole app; onCreateView configures it before
	 * asking it to display the banner.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Section that onCreateView and onResume hide or show depending on MyApplication.zhlx and the
	 * login flag.
	 */
	private LinearLayout ll_zwcx;
	private LinearLayout _pzhd;// 票种核定
	private LinearLayout _wfwz;// 违法违章
	private LinearLayout _nsxy;// 纳税信用
	private LinearLayout _ssyhba;// 税收优惠备案
	private LinearLayout _qsxx;// 欠税信息
	private LinearLayout _gthde;// 个体户定额
	private LinearLayout _tdsfqc;// 退抵税费清册
	private LinearLayout _swdjxx;// 税务登记信息
	private LinearLayout _jscx;// 缴税查询
	private LinearLayout _tsywtx;// 退税业务提醒
	private LinearLayout _sbcx;// 申报查询
	private LinearLayout _wddacx;
	private LinearLayout _fpcx;// 发票查询
	private LinearLayout _ajnsr;// A级纳税人
	private LinearLayout _nsrzg;// 纳税人资格
	private LinearLayout _nsrzt;// 纳税人状态
	private LinearLayout _bsrl;// 办税日历
	private LinearLayout _bsdt;
	private LinearLayout _bszn;
	private LinearLayout _dtll;
	private LinearLayout _gkdh;// 公开电话
	private LinearLayout _dqygl;
	private LinearLayout _jckts;
	private LinearLayout _sszcxc;
	private LinearLayout _fgcx;// 法规查询
	private LinearLayout _bsdh;// 办税导航
	/**
	 * mTitle keeps "Default" unless the fragment arguments carry a string under the key held in
	 * TITLE; TABLE holds the same table name the code passes literally to MenuDao and GdActivity.
	 */
	String mTitle = "Default";
	String TITLE = "title";
	String TABLE = "menu_cx";
	private ImageView _img;
	/**
	 * Title and url of the last clicked account-bound tile; handleMessage reads them when a ticket
	 * or company check succeeds, so they must be set before the request is sent.
	 */
	private String title;
	private String url;
	/**
	 * Created on first need and reused; every use calls reset first so earlier text and buttons
	 * are not shown again.
	 */
	private UIDialog btnMenu;
	/**
	 * Query-string part of the ticket reply, stored by handleMessage and appended after the
	 * question mark in getYbdqylb's request.
	 */
	private String ticket;

	/**
	 * Binds every tile to this fragment as its click listener and sizes the banner to the screen
	 * width.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		// Inflating with a null parent means the layout params on the XML root are not applied;
		// the caller attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_cx_gridview_new, null);
		_img = (ImageView) v.findViewById(R.id.img);

		_fpcx = (LinearLayout) v.findViewById(R.id.fpcx);
		_ajnsr = (LinearLayout) v.findViewById(R.id.ajnsr);
		_nsrzg = (LinearLayout) v.findViewById(R.id.nsrzg);
		_nsrzt = (LinearLayout) v.findViewById(R.id.nsrzt);
		_bsrl = (LinearLayout) v.findViewById(R.id.bsrl);
		_bsdt = (LinearLayout) v.findViewById(R.id.bsdt);
		_bszn = (LinearLayout) v.findViewById(R.id.bszn);
		_dtll = (LinearLayout) v.findViewById(R.id.dtll);
		_gkdh = (LinearLayout) v.findViewById(R.id.gkdh);
		_dqygl = (LinearLayout) v.findViewById(R.id.dqygl);
		_jckts = (LinearLayout) v.findViewById(R.id.jckts);
		_sszcxc = (LinearLayout) v.findViewById(R.id.sszcxc);
		_fgcx = (LinearLayout) v.findViewById(R.id.fgcx);
		_bsdh = (LinearLayout) v.findViewById(R.id.bsdh);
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

		_pzhd = (LinearLayout) v.findViewById(R.id.pzhd);
		_wfwz = (LinearLayout) v.findViewById(R.id.wfwz);
		_nsxy = (LinearLayout) v.findViewById(R.id.nsxy);
		_ssyhba = (LinearLayout) v.findViewById(R.id.ssyhba);
		_qsxx = (LinearLayout) v.findViewById(R.id.qsxx);
		_gthde = (LinearLayout) v.findViewById(R.id.gthde);
		_tdsfqc = (LinearLayout) v.findViewById(R.id.tdsfqc);
		_swdjxx = (LinearLayout) v.findViewById(R.id.swdjxx);
		_jscx = (LinearLayout) v.findViewById(R.id.jscx);
		_tsywtx = (LinearLayout) v.findViewById(R.id.tsywtx);
		_sbcx = (LinearLayout) v.findViewById(R.id.sbcx);
		_wddacx = (LinearLayout) v.findViewById(R.id.wddacx);
		_pzhd.setOnClickListener(this);
		_wfwz.setOnClickListener(this);
		_nsxy.setOnClickListener(this);
		_ssyhba.setOnClickListener(this);
		_qsxx.setOnClickListener(this);
		_gthde.setOnClickListener(this);
		_tdsfqc.setOnClickListener(this);
		_swdjxx.setOnClickListener(this);
		_jscx.setOnClickListener(this);
		_tsywtx.setOnClickListener(this);
		_sbcx.setOnClickListener(this);
		_wddacx.setOnClickListener(this);
		this.ll_zwcx = ((LinearLayout) v.findViewById(R.id.ll_zwcx));
		// Accounts of type "g" do not see this section; onResume runs the check again, so the
		// section follows account changes made after creation.
		if (MyApplication.zhlx.equals("g")) {
			this.ll_zwcx.setVisibility(View.GONE);
		} else {
			this.ll_zwcx.setVisibility(View.VISIBLE);
		}
		// The same default drawable is used while loading, on failure and for an empty uri, so the
		// banner slot always shows an image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.top_default)
				.showImageForEmptyUri(R.drawable.top_default).showImageOnLoading(R.drawable.top_default).build();
		// Universal Image Loader refuses to display anything until it has a configuration, so init
		// must run before displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
		imageLoader.displayImage(
				"https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options);
		// Scales the banner's height to keep the ratio MyApplication.h to MyApplication.w. For
		// example, with w 750, h 300 and a 1080 px screen, the height is 300 * 1080 / 750 = 432.
		// Multiplying before dividing stops integer division from truncating the ratio to zero.
		ViewGroup.LayoutParams mParams = _img.getLayoutParams();
		mParams.width = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		mParams.height = MyApplication.h * mParams.width / MyApplication.w;
		_img.setLayoutParams(mParams);
		return v;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case. For tiles that go through isBdqy, the extras put on it are
		// never read, because the page is opened later in handleMessage from the title and url
		// fields.
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.ajnsr:// A级纳税人
			intent.putExtra("title", "A级纳税人");
			intent.putExtra("url",
					"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.nsrzg:// 纳税人资格
			intent.putExtra("title", "纳税人资格");
			intent.putExtra("url",
					"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.nsrzt:// 纳税人状态
			intent.putExtra("title", "纳税人状态");
			intent.putExtra("url",
					"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.fpcx:// 发票查询
			intent.putExtra("title", "发票查询");
			intent.putExtra("url",
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.bsrl:// 办税日历
			intent.putExtra("title", "办税日历");
			intent.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.bsdh:// 办税导航
			intent.putExtra("title", "办税导航");
			intent.putExtra("url", "http://hnsw.taxation12366.com/bsdh/");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		// These tiles open native activities directly and need no login and no extras.
		case R.id.bszn:
			intent.setClass(getActivity(), BsznMenuActivity.class);
			startActivity(intent);
			break;
		// A click on this tile is consumed with no action; wddacx at the end of the switch behaves
		// the same way.
		case R.id.dtll:
			break;
		case R.id.gkdh:// 公开电话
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
		case R.id.fgcx:// 法规查询
			intent.putExtra("title", "法规查询");
			intent.putExtra("url",
					"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/zcfg/zcfg_search.html");
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		// Each tile from here on stores its title and Util.addParame-processed url in fields, then
		// goes through isBdqy, which decides whether a ticket request is sent at all.
		case R.id.pzhd:
			title = "票种核定";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=pzhdcx");
			intent.putExtra("title", "票种核定");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=pzhdcx"));
			isBdqy(intent);
			break;
		case R.id.wfwz:
			title = "违法违章";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wfwzcx");
			intent.putExtra("title", "违法违章");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wfwzcx"));
			isBdqy(intent);
			break;
		case R.id.nsxy:
			title = "纳税信用";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qyxydjcx");
			intent.putExtra("title", "纳税信用");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qyxydjcx"));
			isBdqy(intent);
			break;
		case R.id.ssyhba:
			title = "税收优惠备案";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ssyhbacx");
			intent.putExtra("title", "税收优惠备案");
			intent.putExtra("url", Util.addParame(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ssyhbacx"));
			isBdqy(intent);
			break;
		case R.id.qsxx:
			title = "欠税信息";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qsxxcx");
			intent.putExtra("title", "欠税信息");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qsxxcx"));
			isBdqy(intent);
			break;
		case R.id.gthde:
			title = "个体户定额";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gthdecx");
			intent.putExtra("title", "个体户定额");
			intent.putExtra("url", Util.addParame(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gthdecx"));
			isBdqy(intent);
			break;
		case R.id.tdsfqc:
			title = "退抵税费清册";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=tdsfqccx");
			intent.putExtra("title", "退抵税费清册");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=tdsfqccx"));
			isBdqy(intent);
			break;
		case R.id.swdjxx:
			title = "税务登记信息";
			url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdjxxcx");
			intent.putExtra("title", "税务登记信息");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdjxxcx"));
			isBdqy(intent);
			break;
		case R.id.jscx:
			title = "缴税查询";
			url = Util.addParame(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=dzjkpz");
			intent.putExtra("title", "缴税查询");
			intent.putExtra("url", Util.addParame(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=dzjkpz"));
			isBdqy(intent);
			break;
		// This tile refuses when MyApplication.nsrsbh is empty, whereas isBdqy checks zhlx
		// instead. url is cleared because the success path opens TsywtxActivity by title alone.
		// The early return skips the ticket request.
		case R.id.tsywtx:
			title = "退税业务提醒";
			url = "";
			intent.putExtra("title", "退税业务提醒");
			intent.setClass(getActivity(), TsywtxActivity.class);
			if (MyApplication.isLogin.equals("1")) {
				if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
					showToast("自然人不能办理，请切换至企业或绑定企业");
					return;
				}
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
			} else {
				showToast("请先注册登录！");
			}
			break;
		case R.id.sbcx:
			title = "申报查询";
			url = Util.addParame(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbcxcx");
			intent.putExtra("title", "申报查询");
			intent.putExtra("url", Util.addParame(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbcxcx"));
			isBdqy(intent);
			break;
		case R.id.wddacx:
			break;
		}
	}

	/**
	 * Resolves both paths canonically and accepts name only if the result stays under
	 * Constant.TEMP_PATH. For example, "a/../b.zip" resolves inside and passes, while "../b.zip"
	 * resolves to the parent folder and fails. Adding the separator stops a sibling folder whose
	 * name merely starts with the base path from passing. Any IOException counts as outside.
	 */
	private static boolean isInTempPath(String name) {
		try {
			String base = new File(Constant.TEMP_PATH).getCanonicalPath();
			String target = new File(Constant.TEMP_PATH + name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Not logged in gives the login toast; logged in as zhlx "g" gives the refusal toast;
	 * otherwise a ticket is requested. The intent argument is not used here.
	 */
	private void isBdqy(Intent intent) {
		if(MyApplication.isLogin.equals("1")){
			if(MyApplication.zhlx.equals("g")){
				showToast("自然人不能办理，请切换至企业或绑定企业");
			}else{
				getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
			}
		}else{
			showToast("请先注册登录！");
		}
	}

	/**
	 * Shows the progress dialog and installs a new handler bound to this fragment. It then posts
	 * the row-range XML, wrapped by Util.doJiam under a service name, through AsyncLoader. Its
	 * reply comes back on the branch that handles what 2.
	 */
	private void sendDqyxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String out = getDqyxxXml();
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.dqyxx", out), "2" });
	}

	/**
	 * Same request body as sendDqyxxMsg but a different service name, with its reply handled on
	 * the what 3 branch.
	 */
	private void sendJckssxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String out = getDqyxxXml();
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.jckssxx", out), "3" });
	}

	/**
	 * Asks for a ticket for the given service, using MyApplication.sjh as the user name; both
	 * values are concatenated into the query as they are. The reply lands on the what 4 branch.
	 */
	private void getTicket(String service) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + service,"4" });
	}

	/**
	 * Relies on ticket already being set by a successful what 4 reply; the result is the company
	 * list checked on the what 5 branch.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket, "5" });
	}

	/**
	 * Only messages with arg1 equal to 1 are handled; msg.what matches the trailing tag passed by
	 * the sender (2 to 5 here). Every branch dismisses the progress dialog, and the method always
	 * returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// Expects JSON with returnCode "00" and a rows array. Each row becomes a menu tile
				// that is passed to GdActivity together with the table name.
				String out = msg.obj.toString();
				mProgress.dismiss();
				ViewsModel model = new ViewsModel();
				try {
					JSONObject jsonObject = new JSONObject(out);
					if (jsonObject.optString("returnCode").equals("00")) {

						JSONArray array = jsonObject.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							String modelDm = obj.optString("model_dm");
							// A row is skipped when either file derived from its model_dm would
							// land outside the temp folder, so nothing is written for it.
							if (!isInTempPath(modelDm + ".zip") || !isInTempPath(modelDm + ".png")) {
								continue;
							}
							ViewModel m = new ViewModel();
							m.setBjdm(obj.optString("model_dm"));
							m.setClassName("");
							// Decodes the Base64 logo into a temporary zip, extracts the png named
							// after model_dm, then deletes the zip, keeping only the image path.
							File file = Util
									.byte2File(Base64.decode(obj.optString("logo")), Constant.TEMP_PATH + obj.optString("model_dm") + ".zip");
							String coverPath = Util.Unzip(file.getPath(), Constant.TEMP_PATH, obj.optString("model_dm") + ".png");
							file.delete();
							m.setImg(coverPath);
							// Indices continue after the rows already stored in menu_cx. With 8
							// stored rows, row i = 2 gets index 10. A skipped row still uses up
							// its i, so indices can have gaps.
							m.setIndex(MenuDao.queryCount("menu_cx")+i);
							m.setSjdm(obj.optString("parent_dm"));
							m.setTitle(obj.optString("model_mc"));
							m.setUrl(obj.optString("model_url"));
							model.getList().add(m);
						}
						Intent intent = new Intent();
						intent.setClass(getActivity(), GdActivity.class);
						intent.putExtra("model", model);
						intent.putExtra("table", "menu_cx");
						startActivity(intent);
					} else {
						// On a code other than "00", the returnMessage object is shown as its JSON
						// text; a missing object throws and is caught below.
						showToast(jsonObject.getJSONObject("returnMessage").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 2) {
				DqyxxModel model;
				try {
					mProgress.dismiss();
					// The reply is decoded with Util.doJiem, then parsed by DqyxxHandler. Only a
					// return code other than "00" leads to visible output, a dialog with the
					// server message. Any exception, parsing included, ends in the
					// connection-failure toast.
					String returnXml = Util.doJiem(msg.obj.toString());
					// 创建SAXParserFactory
					SAXParserFactory mSAXParserFactory = SAXParserFactory.newInstance();
					// 通过SAXParserFactory得到SAXParser
					SAXParser mSAXParser = mSAXParserFactory.newSAXParser();
					StringReader reader = new StringReader(returnXml);
					InputSource source = new InputSource(reader);
					XMLReader xmlRead = mSAXParser.getXMLReader();
					DqyxxHandler handler = new DqyxxHandler();
					xmlRead.setContentHandler(handler);
					xmlRead.parse(source);
					model = handler.getModel();
					// The return code is compared ignoring case; on mismatch the method returns
					// false early, as it would at the end anyway.
					if (!model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) {
				DqyxxModel model;
				try {
					mProgress.dismiss();
					// Handled exactly like the what 2 branch, for replies to sendJckssxxMsg.
					String returnXml = Util.doJiem(msg.obj.toString());
					// 创建SAXParserFactory
					SAXParserFactory mSAXParserFactory = SAXParserFactory.newInstance();
					// 通过SAXParserFactory得到SAXParser
					SAXParser mSAXParser = mSAXParserFactory.newSAXParser();
					StringReader reader = new StringReader(returnXml);
					InputSource source = new InputSource(reader);
					XMLReader xmlRead = mSAXParser.getXMLReader();
					DqyxxHandler handler = new DqyxxHandler();
					xmlRead.setContentHandler(handler);
					xmlRead.parse(source);
					model = handler.getModel();
					if (!model.getReturnStateModel().getReturnCode().equalsIgnoreCase("00")) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// A resultCode of "000000" means the ticket was issued; any other code shows resultMsg
			// as a toast.
			if(msg.what == 4){
				mProgress.dismiss();
				String out = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(out);
					if (jsonObject.optString("resultCode").equals("000000")) {
						// Keeps the text after the first question mark in resultObj. For example,
						// "x?t=1" gives "t=1"; with "x?a?b" only "a" is kept.
						ticket = jsonObject.optString("resultObj").split("[?]")[1];
						// The stored title picks the target: the refund reminder opens
						// TsywtxActivity, and every other tile opens WebActivity with the stored
						// url.
						if (title.equals("退税业务提醒")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), TsywtxActivity.class);
							intent.putExtra("title", title);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), WebActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					} else {
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Checks that the logged-in company still appears among the account's companies before
			// opening the stored page; XMING and SFZJHM go into a KbdqyListModel.
			if(msg.what == 5){
				mProgress.dismiss();
				String out = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(out);
					if(jsonObject.optString("resultCode").equals("000000")){
						JSONObject obj = jsonObject.optJSONObject("resultObj");
						JSONArray array = obj.optJSONArray("nsrList");
						KbdqyListModel model = new KbdqyListModel();
						model.setXm(obj.optString("XMING"));
						model.setSfz(obj.optString("SFZJHM"));
						boolean b = false;
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = array.getJSONObject(i);
						}
						for (int i = 0; i < array.length(); i++) {
							// Entries with SFLX "04" are ignored. A single remaining entry whose
							// NSRSBH equals MyApplication.newnsrsbh and whose DJXH equals
							// MyApplication.djxh is enough. For example, one match among three
							// entries sets b, and none leaves it false.
							if(!array.getJSONObject(i).optString("SFLX").equals("04")){//过滤一下税费账户,直接校验一下纳税人识别号与登记序号，有一个匹配就证明可以执行，都不匹配就证明不能执行
								if(MyApplication.newnsrsbh.equals(array.getJSONObject(i).optString("NSRSBH"))&&
										MyApplication.djxh.equals(array.getJSONObject(i).optString("DJXH"))){
									b = true;
								}
							}
						}
						if(b){
							if (title.equals("退税业务提醒")) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), TsywtxActivity.class);
								intent.putExtra("title", title);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(getActivity(), WebActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("url", url);
								startActivity(intent);
							}
						}else{
							// On no match, a dialog asks the user to switch company or renew
							// authorisation; unlike the XML branches, it gets no cancel button.
							if (btnMenu == null) {
								btnMenu = new UIDialog(getActivity());
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您的登记信息已修改或已解除授权，请切换其他企业或至电子税务局重新获取授权！");
							btnMenu.addButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}

					}else{
						showToast(jsonObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.isLogin.equals("1")) {
			if (MyApplication.zhlx.equals("g")) {
				this.ll_zwcx.setVisibility(View.GONE);
			} else {
				this.ll_zwcx.setVisibility(View.VISIBLE);
			}
		} else {
			this.ll_zwcx.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request body asking for rows 01 to 10.
	 */
	private String getDqyxxXml() {
		// Builds the request body fresh on each call, declared as gb2312; the same body is sent by
		// both XML senders, which differ only in the service name passed to Util.doJiam.
		String xml = "";
		xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head><startrow>01</startrow><endrow>10</endrow></head>"
				+ "</wap>";
		return xml;
	}

	/**
	 * Empty: this tab loads nothing when fetchData is called.
	 */
	@Override
	public void fetchData() {
	}
}
