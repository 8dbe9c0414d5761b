/*
 * Builds a query menu of tappable tiles and sends each tap to a web page, a native screen, or a
 * login-and-ticket check that finishes in a network callback. onCreateView inflates the layout,
 * wires every tile to onClick, hides the ll_zwcx group for account type "g", and sizes a banner to
 * the screen width. Account-bound tiles store title and url in fields and then call isBdqy or
 * getTicket. Those methods start a loader that posts back to handleMessage through a Handler
 * wrapping this fragment. handleMessage branches on msg.what, reads the stored fields, and opens
 * WebActivity or TsywtxActivity, so a second tap before the reply arrives makes the reply open the
 * later tap's page.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.cx.BsznMenuActivity;
import com.zk.ydbsforhnsw.cx.DqycxActivity;
import com.zk.ydbsforhnsw.cx.JckcxActivity;
import com.zk.ydbsforhnsw.cx.SszccxActivity;
import com.zk.ydbsforhnsw.db.MenuDao;
import com.zk.ydbsforhnsw.dt.TsywtxActivity;
import com.zk.ydbsforhnsw.handler.DqyxxHandler;
import com.zk.ydbsforhnsw.model.DqyxxModel;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.ViewModel;
import com.zk.ydbsforhnsw.model.ViewsModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Base64;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CxFragment extends BaseFragment implements OnClickListener{

	/**
	 * Each container is assigned in onCreateView and given this fragment as its click listener.
	 * onClick tells the tiles apart by view id, not by these fields.
	 */
	private LinearLayout _fpcx, _ajnsr, _nsrzg,_nsrzt,_bsrl,_bsdt,_bszn,_dtll,_gkdh,_dqygl,_jckts,_sszcxc,_pzhd,
							_fgcx,_wfwz,_nsxy,_ssyhba,_qsxx,_gthde,_tdsfqc, _swdjxx,_jscx,_sbcx,_bsdh,_wddacx;
	/**
	 * Keeps "Default" unless the arguments bundle holds a value under the key stored in TITLE.
	 */
	String mTitle = "Default";
	String TITLE = "title";
	/**
	 * Menu table name. It is counted through MenuDao to number new menu items and is passed to
	 * GdActivity as the "table" extra.
	 */
	String TABLE = "menu_cx";
	
	/**
	 * A single dialog reused for every server message. It is created lazily and reset before each
	 * reuse.
	 */
	private UIDialog btnMenu;
	private LinearLayout ll_zwcx,_tsywtx;
	/**
	 * title and url carry the chosen tile across the asynchronous ticket request, because
	 * handleMessage builds its launch intent from these fields and not from the intent made in
	 * onClick. ticket holds the query string from the ticket reply and is appended to the request
	 * in getYbdqylb.
	 */
	private String url,title,ticket;
	
	/**
	 * The image library's shared singleton loader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView _img;
	/**
	 * Runs each time the fragment's view is created. The fields assigned here are read later by
	 * onClick and onResume, so onResume relies on ll_zwcx having been set here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {		
			mTitle = getArguments().getString(TITLE);
		}
		
		
		// Because the parent is null, the root's XML layout params are not resolved against the
		// container; the fragment machinery attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_cx_gridview_new, null);
		_img = (ImageView)v.findViewById(R.id.img);
		_fpcx = (LinearLayout)v.findViewById(R.id.fpcx);
		_ajnsr = (LinearLayout)v.findViewById(R.id.ajnsr);
		_nsrzg = (LinearLayout)v.findViewById(R.id.nsrzg);
		_nsrzt = (LinearLayout)v.findViewById(R.id.nsrzt);
		_bsrl = (LinearLayout)v.findViewById(R.id.bsrl);
		_bsdt = (LinearLayout)v.findViewById(R.id.bsdt);
		_bszn = (LinearLayout)v.findViewById(R.id.bszn);
		_dtll = (LinearLayout)v.findViewById(R.id.dtll);
		_gkdh = (LinearLayout)v.findViewById(R.id.gkdh);
		_dqygl = (LinearLayout)v.findViewById(R.id.dqygl);
		_jckts = (LinearLayout)v.findViewById(R.id.jckts);
		_sszcxc = (LinearLayout)v.findViewById(R.id.sszcxc);
		_fgcx = (LinearLayout)v.findViewById(R.id.fgcx);
		_bsdh = (LinearLayout)v.findViewById(R.id.bsdh);
		
		// All tiles share one listener, so the handler must tell them apart by view id.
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
		
		_pzhd = (LinearLayout)v.findViewById(R.id.pzhd);
		_wfwz = (LinearLayout)v.findViewById(R.id.wfwz);
		_nsxy = (LinearLayout)v.findViewById(R.id.nsxy);
		_ssyhba = (LinearLayout)v.findViewById(R.id.ssyhba);
		_qsxx = (LinearLayout)v.findViewById(R.id.qsxx);
		_gthde = (LinearLayout)v.findViewById(R.id.gthde);
		_tdsfqc = (LinearLayout)v.findViewById(R.id.tdsfqc);
		_swdjxx = (LinearLayout)v.findViewById(R.id.swdjxx);
		_jscx = (LinearLayout)v.findViewById(R.id.jscx);
		_tsywtx = (LinearLayout)v.findViewById(R.id.tsywtx);
		_sbcx = (LinearLayout)v.findViewById(R.id.sbcx);
		_wddacx = (LinearLayout)v.findViewById(R.id.wddacx);
		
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
		
		ll_zwcx=(LinearLayout)v.findViewById(R.id.ll_zwcx);
		// This check runs once, when the view is created. onResume repeats it together with the
		// login state so the group follows later logins and logouts.
		if(MyApplication.zhlx.equals("g")){
			ll_zwcx.setVisibility(View.GONE);
		}else{
			ll_zwcx.setVisibility(View.VISIBLE);
		}
		
		// The same fallback drawable shows while loading, on failure and for an empty URI, so the
		// banner is never blank.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.top_default)
		.showImageForEmptyUri(R.drawable.top_default)
		.showImageOnLoading(R.drawable.top_default).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(MyApplication.share));
		imageLoader.displayImage("https://etax.hainan.velsatia.gov.cn/zjgfcdn/app/img/top/gg_01.jpg", _img, options);
		// Stretches the banner to full screen width and keeps the MyApplication.h to
		// MyApplication.w ratio for the height. Multiplying before dividing keeps integer
		// precision: width 1080 with h 240 and w 720 gives 1080*240/720 = 360 pixels.
		ViewGroup.LayoutParams lp = _img.getLayoutParams();  
	    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);  
	    int width = wm.getDefaultDisplay().getWidth();
	    lp.width=width;
	    lp.height=MyApplication.h*width/MyApplication.w;
	    _img.setLayoutParams(lp); 
		return v;
	}
	
	/**
	 * Public tiles open WebActivity at once with title and url extras. Menu tiles open their
	 * activities with no extras. Account-bound tiles record title and url in fields and go through
	 * isBdqy, so their page opens only after the ticket reply. Ids with no case do nothing.
	 */
	@Override
    public void onClick(View view) {
        int id = view.getId();
        Intent it = new Intent();
        switch (id) {
            // Util.addParame is called once for the field and once for the extra. The field is the
            // value the ticket reply reads, so it is what reaches WebActivity.
            case R.id.wfwz:
							title = "违法违章";
							url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wfwzcx");
                it.putExtra("title", "违法违章");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wfwzcx"));
                isBdqy(it);
                break;
            case R.id.qsxx:
							title = "欠税信息";
							url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qsxxcx");
                it.putExtra("title", "欠税信息");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qsxxcx"));
                isBdqy(it);
                break;
            case R.id.nsrzt:
                it.putExtra("title", "纳税人状态");
                it.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.ajnsr:
                it.putExtra("title", "A级纳税人");
                it.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.jscx:
							title = "缴税查询";
							url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=dzjkpz");
                it.putExtra("title", "缴税查询");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=dzjkpz"));
                isBdqy(it);
                break;
            // Unlike isBdqy, this branch tests for an empty taxpayer number rather than account
            // type "g". url is cleared because the reply opens TsywtxActivity by title and needs
            // no page address.
            case R.id.tsywtx:
                title = "退税业务提醒";
                url = "";
                it.putExtra("title", "退税业务提醒");
                it.setClass(getActivity(), TsywtxActivity.class);
                if (MyApplication.isLogin.equals("1")) {
                    if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
                        showToast("自然人不能办理，请切换至企业或绑定企业");
                    } else {
                        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                    }

                } else {
                    showToast("请先注册登录！");
                }
                break;
            case R.id.fpcx:
                it.putExtra("title", "发票查询");
                it.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.nsrzg:
                it.putExtra("title", "纳税人资格");
                it.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.bsdh:
                it.putExtra("title", "办税导航");
                it.putExtra("url", "http://hnsw.taxation12366.com/bsdh/");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.bsrl:
                it.putExtra("title", "办税日历");
                it.putExtra("url", "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            // These tiles open native activities with an empty intent, so the target screens
            // receive no title or url.
            case R.id.bszn:
                it.setClass(getActivity(), BsznMenuActivity.class);
                startActivity(it);
                break;
            case R.id.fgcx:
                it.putExtra("title", "法规查询");
                it.putExtra("url", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/zcfg/zcfg_search.html");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.dqygl:
                it.setClass(getActivity(), DqycxActivity.class);
                startActivity(it);
                break;
            case R.id.jckts:
                it.setClass(getActivity(), JckcxActivity.class);
                startActivity(it);
                break;
            case R.id.gkdh:
                it.putExtra("title", "公开电话");
                it.putExtra("url", "http://203.0.113.10:9900/ydbs/sscx/gkdh.jsp");
                it.setClass(getActivity(), WebActivity.class);
                startActivity(it);
                break;
            case R.id.sszcxc:
                it.setClass(getActivity(), SszccxActivity.class);
                startActivity(it);
                break;
            case R.id.pzhd:
                title = "票种核定";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=pzhdcx");
                it.putExtra("title", "票种核定");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=pzhdcx"));
                isBdqy(it);
                break;
            case R.id.nsxy:
                title = "纳税信用";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qyxydjcx");
                it.putExtra("title", "纳税信用");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=qyxydjcx"));
                isBdqy(it);
                break;
            case R.id.ssyhba:
                title = "税收优惠备案";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ssyhbacx");
                it.putExtra("title", "税收优惠备案");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ssyhbacx"));
                isBdqy(it);
                break;
            case R.id.gthde:
                title = "个体户定额";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gthdecx");
                it.putExtra("title", "个体户定额");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gthdecx"));
                isBdqy(it);
                break;
            case R.id.tdsfqc:
                title = "退抵税费清册";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=tdsfqccx");
                it.putExtra("title", "退抵税费清册");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=tdsfqccx"));
                isBdqy(it);
                break;
            case R.id.swdjxx:
                title = "税务登记信息";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdjxxcx");
                it.putExtra("title", "税务登记信息");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdjxxcx"));
                isBdqy(it);
                break;
            case R.id.sbcx:
                title = "申报查询";
                url = Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbcxcx");
                it.putExtra("title", "申报查询");
                it.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=sbcxcx"));
                isBdqy(it);
                break;
        }
    }
	/**
	 * Gate for account-bound queries. A logged-in user whose account type is not "g" gets a ticket
	 * request. Type "g" gets a toast instead, and a logged-out user gets a prompt to register and
	 * log in.
	 */
	private void isBdqy(Intent it){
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
	 * Empty override. This fragment loads nothing up front and makes requests only in response to
	 * taps.
	 */
	@Override
	public void fetchData(){
	}
	/**
	 * Resolves both paths to canonical form first, so ".." segments and symbolic links are
	 * followed before comparing. Appending the separator stops a sibling with a longer name from
	 * matching: base "/t/a" gives prefix "/t/a/", so "/t/ab/x.png" fails, and "/t/a/../b.zip"
	 * resolves to "/t/b.zip" and fails too. base itself does not count as inside. Any resolution
	 * error returns false, which makes the caller skip that entry.
	 */
	private static boolean isInsideDir(String base, String path) {
		try {
			String dir = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Shows the progress indicator, then sends the fixed paging envelope wrapped by Util.doJiam
	 * with the dqyxx service name. The tag "2" equals the what value whose branch parses this
	 * reply.
	 */
	private void sendDqyxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String params = getDqyxxXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.dqyxx", params), "2");
	}
	/**
	 * Same envelope and request shape as sendDqyxxMsg but a different service name. Tag "3" equals
	 * the what branch that handles it the same way as 2.
	 */
	private void sendJckssxxMsg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String params = getDqyxxXml();
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.jckssxx", params), "3");
	}
	/**
	 * Fixed envelope asking for rows 01 through 10; nothing varies per call. The encoding in the
	 * declaration is only text here, since this method produces a String and no bytes.
	 */
	private String getDqyxxXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<startrow>01</startrow>");
		sb.append("<endrow>10</endrow>");
		sb.append("</head>");
		sb.append("</wap>");
		return sb.toString();
	}
	
	/**
	 * The url argument becomes the service parameter of the login request. It shadows the url
	 * field, so the field set in onClick stays intact for the reply. Tag "4" equals the branch
	 * that reads the ticket.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh+"&service="+url,"4");
	}
	/**
	 * Appends the stored ticket as the query string, so a successful getTicket reply must have set
	 * ticket first. Tag "5" equals the branch that checks the current enterprise binding.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"+
				"UserController/getUser.do?"+ ticket,"5");
	}
	/**
	 * Callback for every loader this fragment starts; each request wraps this fragment in a new
	 * Handler. Work happens only when arg1 is 1, and msg.what picks the branch. Returning false
	 * also lets the Handler's own handleMessage run after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if(msg.what == 1){
				// Turns the reply's rows into menu items and opens GdActivity with them. A
				// returnCode other than "00" shows the returnMessage object as text, and a JSON
				// error is only logged.
				String rrr = msg.obj.toString();
				
				mProgress.dismiss();
				ViewsModel model = new ViewsModel();
				try {
					JSONObject jsonobject = new JSONObject(rrr);
					if(jsonobject.optString("returnCode").equals("00")){
						
						JSONArray jsonarray = jsonobject.getJSONArray("rows");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = jsonarray.getJSONObject(i);
							ViewModel vm = new ViewModel();
							vm.setBjdm(json.optString("model_dm"));
							vm.setClassName("");
							
							// Both files are named after model_dm inside TEMP_PATH, and an entry
							// whose name resolves outside it is skipped. i still advances past a
							// skipped entry, so later items leave a gap in their index values.
							String zipPath = Constant.TEMP_PATH+json.optString("model_dm")+".zip";
							String pngPath = Constant.TEMP_PATH+json.optString("model_dm")+".png";
							if (!isInsideDir(Constant.TEMP_PATH, zipPath) || !isInsideDir(Constant.TEMP_PATH, pngPath)) {
								continue;
							}
							// The logo arrives as Base64 of a zip archive. It is written to the
							// zip path, the png named after model_dm is extracted into TEMP_PATH,
							// and the zip is deleted so only the image remains.
							File file = Util.byte2File(Base64.decode(json.optString("logo")), zipPath);
							String path = Util.Unzip(file.getPath(), Constant.TEMP_PATH, json.optString("model_dm")+".png");
							file.delete();
							vm.setImg(path);
							// Numbers new items after the rows already stored in the menu table.
							// With 5 stored rows, the entry at i = 2 gets index 7. queryCount runs
							// once per entry.
							vm.setIndex(MenuDao.queryCount(TABLE)+i);
							vm.setSjdm(json.optString("parent_dm"));
							vm.setTitle(json.optString("model_mc"));
							vm.setUrl(json.optString("model_url"));
							model.getList().add(vm);
						}
						Intent it = new Intent();
						it.setClass(getActivity(),GdActivity.class);
						it.putExtra("model", model);		
						it.putExtra("table",TABLE);
						startActivity(it);
					}else{
						showToast(jsonobject.getJSONObject("returnMessage").toString());
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Decodes the reply with Util.doJiem and parses it as XML through DqyxxHandler. Only a
			// return code other than "00", compared case-insensitively, gives a visible result: a
			// dialog with the server message. Any decode or parse failure shows a
			// connection-failure toast.
			if(msg.what == 2){
				try {
					mProgress.dismiss();
					String result = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(result);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// external entities resolve to nothing
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					DqyxxHandler handler = new DqyxxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					DqyxxModel returnModel = handler.getModel();
					if (!returnModel.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						if (btnMenu == null)
							btnMenu = new UIDialog(getActivity());
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定",
								new OnClickListener() {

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
			// Same handling as the branch for 2, applied to the reply of the second service.
			if(msg.what == 3){
				try {
					mProgress.dismiss();
					String result = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(result);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// external entities resolve to nothing
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					DqyxxHandler handler = new DqyxxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					DqyxxModel returnModel = handler.getModel();
					if (!returnModel.getReturnStateModel().getReturnCode()
							.equalsIgnoreCase("00")) {
						if (btnMenu == null)
							btnMenu = new UIDialog(getActivity());
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定",
								new OnClickListener() {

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
			// Handles the ticket reply. A resultCode of "000000" stores the ticket and opens the
			// target the tap chose: TsywtxActivity when the stored title equals the one set by the
			// tsywtx tile, otherwise WebActivity with the stored title and url. Any other code
			// shows resultMsg.
			if(msg.what == 4){
				mProgress.dismiss();
				String rrr = msg.obj.toString();
						try {
							JSONObject jsonobject = new JSONObject(rrr);
							if (jsonobject.optString("resultCode").equals("000000")) {
								String result=jsonobject.optString("resultObj");
								// the ticket is the query part of the returned URL
								String[] xx=result.split("[?]");
								ticket=xx[1];
								if(title.equals("退税业务提醒")){
									Intent it = new Intent();
									it.setClass(getActivity(), TsywtxActivity.class);
									it.putExtra("title",title);
									startActivity(it);
								}else{
									Intent it = new Intent(); 
									it.setClass(getActivity(), WebActivity.class);
									it.putExtra("title", title);
									it.putExtra("url", url);
									startActivity(it);
								}
							}else{
								showToast(jsonobject.optString("resultMsg"));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("连接服务器失败！");
						}
			}
			// Checks that the selected enterprise is still bound. nsrList is scanned for an entry
			// whose SFLX is not "04" and whose NSRSBH and DJXH equal MyApplication.newnsrsbh and
			// MyApplication.djxh. A match opens the same targets as the ticket branch. No match,
			// including an empty list, shows the rebinding dialog.
			if(msg.what == 5){
				mProgress.dismiss();
				String zdset = msg.obj.toString();
				try {
					boolean boo = false;
					JSONObject jsonobject = new JSONObject(zdset);
					if (jsonobject.optString("resultCode").equals("000000")) {
						JSONObject jsobj=jsonobject.optJSONObject("resultObj");
						JSONArray nsrlist=jsobj.optJSONArray("nsrList");
						KbdqyListModel model = new KbdqyListModel();
						model.setXm(jsobj.optString("XMING"));
						model.setSfz(jsobj.optString("SFZJHM"));
						for(int i=0;i<nsrlist.length();i++){
							JSONObject json = nsrlist.getJSONObject(i);
							// One matching entry is enough; the loop keeps scanning but never
							// resets boo to false.
							if(!nsrlist.getJSONObject(i).optString("SFLX").equals("04")){
								if(MyApplication.newnsrsbh.equals(nsrlist.getJSONObject(i).optString("NSRSBH"))
										&&MyApplication.djxh.equals(nsrlist.getJSONObject(i).optString("DJXH"))){
									boo=true;
								}
							}
						}
						
						if(boo){
							if(title.equals("退税业务提醒")){
								Intent it = new Intent();
								it.setClass(getActivity(), TsywtxActivity.class);
								it.putExtra("title",title);
								startActivity(it);
							}else{
								Intent it = new Intent(); 
								it.setClass(getActivity(), WebActivity.class);
								it.putExtra("title", title);
								it.putExtra("url", url);
								startActivity(it);
							}
						}else{
							if (btnMenu == null)
								btnMenu = new UIDialog(getActivity());
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("您的登记信息已修改或已解除授权，请切换其他企业或至电子税务局重新获取授权！");
							btnMenu.addButton("确定",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											btnMenu.dismiss();
										}
									});
							// Unlike the dialogs for codes 2 and 3, this one gets only the confirm
							// button and no extra cancel button.
							btnMenu.show();
						}
						
					}else{
						showToast(jsonobject.optString("resultMsg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				
				
			}
		}
		return false;
	}
	/**
	 * Re-applies ll_zwcx visibility each time the fragment returns to the foreground. The group is
	 * hidden only for a logged-in user of account type "g", and is shown when logged out whatever
	 * zhlx holds.
	 */
	@Override
	public void onResume() {
		super.onResume();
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
