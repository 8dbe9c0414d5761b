/*
 * Renders the account ("wo") tab and drives every account action reachable from it: it shows
 * login-dependent sections, opens detail activities, and sends requests whose replies come back
 * through handleMessage. Each request method sets mProgress spinning, points the handler field at
 * a new Handler bound to this fragment, and starts an AsyncLoader, RestLoader or GetLoader whose
 * last argument is a tag. handleMessage branches on msg.what, and values 1 to 11 line up with
 * those tags, so adding a request means choosing an unused tag and adding a matching branch. Login
 * and company state live in static MyApplication fields and are mirrored in the "ydbs_jbxx"
 * SharedPreferences, which several branches and the exit button clear together.
 */
package com.zk.ydbsforhn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.ydbsforhn.db.TzDao;
import com.zk.ydbsforhn.dt.MenuListActivity;
import com.zk.ydbsforhn.dt.WzzmActivity;
import com.zk.ydbsforhn.ghost.BdqyGhostActivity;
import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.handler.CompareHandler;
import com.zk.ydbsforhn.handler.QybdHandler;
import com.zk.ydbsforhn.handler.QybdModel;
import com.zk.ydbsforhn.handler.QyxxModel;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.CompareModel;
import com.zk.ydbsforhn.model.GrxxModel;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.ListModel;
import com.zk.ydbsforhn.model.MenuModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.WdxxModel;
import com.zk.ydbsforhn.model.WdxxsModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Updater;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.AqszActivity;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.CxjwhqyActivity;
import com.zk.ydbsforhn.wo.DlzcNewActivity;
import com.zk.ydbsforhn.wo.GrxxActivity;
import com.zk.ydbsforhn.wo.GyzjgsActivity;
import com.zk.ydbsforhn.wo.JbxxActivity;
import com.zk.ydbsforhn.wo.ScActivity;
import com.zk.ydbsforhn.wo.ScfjlbActivity;
import com.zk.ydbsforhn.wo.SfyzActivity;
import com.zk.ydbsforhn.wo.SmcjActivity;
import com.zk.ydbsforhn.wo.WddzActivity;
import com.zk.ydbsforhn.wo.WdxxNewActivity;
import com.zk.ydbsforhn.wo.ZcdlBdqyActivity;
import com.zk.ydbsforhn.wo.ZssqMenuActivity;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WoFragment extends BaseFragment implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Stays "Default" unless the creator passed arguments; then it takes the string stored under
	 * the key held in TITLE, which may be null if that key is absent.
	 */
	String mTitle = "Default";
	private UIDialog btnMenu;
	private TextView wdxx_red;
	String TITLE = "title";
	private RelativeLayout _scfj, _smrz, _zcdl, _smcj, _wdda, _cxjwhqy, _aqsz,
			_grxx, _wddz, _qyxx, _wdxx, _wdsc, _bbgx, _gyzjgs, _sfyz, _dzqm,
			_wdqd, _wdbz, _gxqyxx;
	private TextView _nsrsbh, _ryjs, _wdewm, _qhqy, _xm;
	/**
	 * Replaced by a fresh Handler(this) on every request, so all loaders report to handleMessage
	 * whichever instance they captured.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	private Button _exit;
	private LinearLayout ll_qy, ll_dlzc, ll_login, ll_sfyz;

	/**
	 * Built when the fragment object is created, so the Updater started from the version dialogs
	 * always has a callback; its tag 9 makes handleMessage finish the activity once the update
	 * ends.
	 */
	private Handler dHandler = new Handler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		mProgress = new ProgressDisplayer(getActivity());
		// Inflating with a null parent returns the layout root itself as the fragment view,
		// without layout params from the container.
		View contentView = inflater.inflate(R.layout.fragment_wo, null);

		ll_dlzc = (LinearLayout) contentView.findViewById(R.id.ll_dlzc);
		ll_login = (LinearLayout) contentView.findViewById(R.id.ll_login);
		_nsrsbh = (TextView) contentView.findViewById(R.id.nsrsbh);
		_ryjs = (TextView) contentView.findViewById(R.id.rysf);
		_wdewm = (TextView) contentView.findViewById(R.id.wdewm);
		_wdewm.setOnClickListener(this);
		_qhqy = (TextView) contentView.findViewById(R.id.qhqy);
		_qhqy.setOnClickListener(this);
		_exit = (Button) contentView.findViewById(R.id.exit);
		_exit.setOnClickListener(this);
		_xm = (TextView) contentView.findViewById(R.id.xm);
		_zcdl = (RelativeLayout) contentView.findViewById(R.id.zcdl);
		_zcdl.setOnClickListener(this);
		_smcj = (RelativeLayout) contentView.findViewById(R.id.smcj);
		_smcj.setOnClickListener(this);
		_wdda = (RelativeLayout) contentView.findViewById(R.id.wdda);
		_wdda.setOnClickListener(this);
		_cxjwhqy = (RelativeLayout) contentView.findViewById(R.id.cxjwhqy);
		_cxjwhqy.setOnClickListener(this);
		_aqsz = (RelativeLayout) contentView.findViewById(R.id.aqsz);
		_aqsz.setOnClickListener(this);
		_grxx = (RelativeLayout) contentView.findViewById(R.id.grxx);
		_grxx.setOnClickListener(this);
		_qyxx = (RelativeLayout) contentView.findViewById(R.id.qyxx);
		_qyxx.setOnClickListener(this);
		_wddz = (RelativeLayout) contentView.findViewById(R.id.wddz);
		_wddz.setOnClickListener(this);
		wdxx_red = (TextView) contentView.findViewById(R.id.wdxx_right);
		// The unread badge starts hidden and is shown only when the shared count is non-empty and
		// not "0"; for example "3" shows a badge reading 3.
		wdxx_red.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(MyApplication.share.wdxx)
				&& !MyApplication.share.wdxx.equals("0")) {
			wdxx_red.setVisibility(View.VISIBLE);
			wdxx_red.setText(MyApplication.share.wdxx);
		} else {
			wdxx_red.setVisibility(View.GONE);
			wdxx_red.setText(MyApplication.share.wdxx);
		}
		_wdxx = (RelativeLayout) contentView.findViewById(R.id.wdxx);
		_wdxx.setOnClickListener(this);
		// The message row is hidden, but its click listener is still attached in case the layout
		// is made visible later.
		_wdxx.setVisibility(View.GONE);
		_wdsc = (RelativeLayout) contentView.findViewById(R.id.wdsc);
		_wdsc.setOnClickListener(this);
		_bbgx = (RelativeLayout) contentView.findViewById(R.id.bbgx);
		_bbgx.setOnClickListener(this);
		_gyzjgs = (RelativeLayout) contentView.findViewById(R.id.gyzjgs);
		_gyzjgs.setOnClickListener(this);
		_gxqyxx = (RelativeLayout) contentView.findViewById(R.id.gxqyxx);
		_gxqyxx.setOnClickListener(this);
		_wdbz = (RelativeLayout) contentView.findViewById(R.id.wdbz);
		_wdbz.setOnClickListener(this);
		// Hidden like the message row; its click case still builds the help menu.
		_wdbz.setVisibility(View.GONE);
		_scfj = (RelativeLayout) contentView.findViewById(R.id.scfj);
		_scfj.setOnClickListener(this);
		_smrz = (RelativeLayout) contentView.findViewById(R.id.smrz);
		_smrz.setOnClickListener(this);
		// Hidden at creation; the click case that checks for the payment app only runs if this row
		// is made visible again.
		_smrz.setVisibility(View.GONE);
		ll_qy = (LinearLayout) contentView.findViewById(R.id.ll_qy);
		ll_sfyz = (LinearLayout) contentView.findViewById(R.id.ll_sfyz);
		_dzqm = (RelativeLayout) contentView.findViewById(R.id.dzqm);
		_dzqm.setOnClickListener(this);
		_sfyz = (RelativeLayout) contentView.findViewById(R.id.sfyz);
		_sfyz.setOnClickListener(this);

		// Any stored notice from TzDao also turns the badge on, even when the shared count is
		// empty.
		if (TzDao.queryYbsxtz().size() != 0) {
			wdxx_red.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	/**
	 * Returns true when at least one installed activity can handle an ACTION_VIEW intent for the
	 * custom scheme set below; an empty or null result means no handler is installed.
	 */
	private boolean hasApplication() {
		PackageManager manager = getActivity().getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action,
				PackageManager.GET_RESOLVED_FILTER);
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the tab, so visibility follows the current static login flag
		// rather than the state when the view was built; only the exact string "1" counts as
		// logged in.
		if (MyApplication.isLogin.equals("1")) {
			_smcj.setVisibility(View.VISIBLE);
			_exit.setVisibility(View.VISIBLE);
			ll_qy.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.VISIBLE);
			ll_dlzc.setVisibility(View.GONE);
			// Account type "g" shows the phone number and name in the header and hides the
			// separate name line; any other type shows the taxpayer id and company name and puts
			// the person's name on the name line.
			if (MyApplication.zhlx.equals("g")) {
				_nsrsbh.setText(MyApplication.sjh);
				_ryjs.setText(MyApplication.xingm);
				_xm.setVisibility(View.GONE);
			} else {
				_nsrsbh.setText(MyApplication.nsrsbh);
				_ryjs.setText(MyApplication.nsrmc);
				_xm.setVisibility(View.VISIBLE);
				_xm.setText(MyApplication.xingm);
			}
			_qyxx.setVisibility(View.GONE);
			_wddz.setVisibility(View.VISIBLE);
			_cxjwhqy.setVisibility(View.VISIBLE);
			ll_sfyz.setVisibility(View.VISIBLE);
		} else {

			ll_qy.setVisibility(View.GONE);
			ll_login.setVisibility(View.GONE);
			ll_dlzc.setVisibility(View.VISIBLE);
			_wddz.setVisibility(View.GONE);
			_smcj.setVisibility(View.GONE);
			_exit.setVisibility(View.GONE);
			_smcj.setVisibility(View.GONE);
			_cxjwhqy.setVisibility(View.GONE);
		}
		// Re-checks the badge after onCreateView, so a badge turned on only by TzDao notices is
		// hidden again here when the shared count is empty or "0".
		if (!TextUtils.isEmpty(MyApplication.share.wdxx)
				&& !MyApplication.share.wdxx.equals("0")) {
			wdxx_red.setVisibility(View.VISIBLE);
			wdxx_red.setText(MyApplication.share.wdxx);
		} else {
			wdxx_red.setVisibility(View.GONE);
			wdxx_red.setText(MyApplication.share.wdxx);
		}
	}

	/**
	 * Holds the query-string part of the login ticket taken from the tag 1 reply; getBdqylb
	 * appends it to its request, so it must be set first.
	 */
	String ticket;

	/**
	 * Saves the personal record on the server; the tag 7 branch only shows a toast when the
	 * returned code is not "00", and a successful save gives no feedback.
	 */
	private void sendBcxxMsg(String bz) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = getBcJson(bz);
		AsyncLoader loader = new AsyncLoader(handler);
		// The JSON goes through Util.doJiam with the service string before sending; the tag 7
		// branch reverses it with Util.doJiem.
		loader.execute(new String[] { url, Util.doJiam("jxt.client", json), "7" });
	}

	/**
	 * Builds an insert request whose content field holds the inner object as a string, so the
	 * payload is JSON nested inside a JSON string.
	 */
	private String getBcJson(String bz) {
		JSONObject jsonObject = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray jsonArray = new JSONArray();

			// Each column is a {columnType, columnName, columnValue} triple; the UUID, gender,
			// email and avatar columns are always sent empty.
			JSONObject uuidXh = new JSONObject();
			uuidXh.put("columnType", "STRING");
			uuidXh.put("columnName", "UUIDXH");
			uuidXh.put("columnValue", "");
			jsonArray.put(uuidXh);

			JSONObject jxh = new JSONObject();
			jxh.put("columnType", "STRING");
			jxh.put("columnName", "JXH");
			jxh.put("columnValue", MyApplication.jxh);
			jsonArray.put(jxh);

			JSONObject xmi = new JSONObject();
			xmi.put("columnType", "STRING");
			xmi.put("columnName", "XINGM");
			xmi.put("columnValue", MyApplication.xingm);
			jsonArray.put(xmi);

			JSONObject xingbm = new JSONObject();
			xingbm.put("columnType", "STRING");
			xingbm.put("columnName", "XINGB");
			xingbm.put("columnValue", "");
			jsonArray.put(xingbm);

			// bz selects the SFZHM value: "0" sends the stored identity number (personal choice),
			// anything else sends the taxpayer id (company choice). bz itself is also sent in the
			// request.
			if (bz.equals("0")) {
				JSONObject sfzhm = new JSONObject();
				sfzhm.put("columnType", "STRING");
				sfzhm.put("columnName", "SFZHM");
				sfzhm.put("columnValue", MyApplication.sfz);
				jsonArray.put(sfzhm);
			} else {
				JSONObject sfzhmNs = new JSONObject();
				sfzhmNs.put("columnType", "STRING");
				sfzhmNs.put("columnName", "SFZHM");
				sfzhmNs.put("columnValue", MyApplication.nsrsbh);
				jsonArray.put(sfzhmNs);
			}

			JSONObject sjhm = new JSONObject();
			sjhm.put("columnType", "STRING");
			sjhm.put("columnName", "SJHM");
			sjhm.put("columnValue", MyApplication.sjh);
			jsonArray.put(sjhm);

			JSONObject email = new JSONObject();
			email.put("columnType", "STRING");
			email.put("columnName", "EMAIL");
			email.put("columnValue", "");
			jsonArray.put(email);

			JSONObject toux = new JSONObject();
			toux.put("columnType", "CLOB");
			toux.put("columnName", "TOUX");
			toux.put("columnValue", "");
			jsonArray.put(toux);

			json.put("insertColumn", jsonArray);
			json.put("tablename", "YDBS_DJ_GRXX");
			json.put("dbname", "wlfp");
			json.put("children", new JSONArray());
			json.put("type", "insert");
			json.put("bz", bz);
			// If any put fails, the exception is only printed and the outer object may lack
			// "content", yet it is still returned and sent.
			jsonObject.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private GrxxModel grxxModel = new GrxxModel();

	/**
	 * Unlike the other requests, the loader receives the service string and the raw JSON, not a
	 * URL and a Util.doJiam result; the reply lands in the tag 2 branch.
	 */
	private void getGrxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String json = getGrxxJson();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "jxt.client", json, "2" });
	}

	/**
	 * Calls the stored procedure with a fixed seven-slot params array: the query name first,
	 * MyApplication.jxh third, and empty strings elsewhere; page 1 with 20 rows.
	 */
	private String getGrxxJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("ywlx", "YDBS.CX.GRXX");
			json.put("nsrsbh", "");
			json.put("procName", "YDBS_GET_XX");
			json.put("dbname", "wlfp");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("YDBS_CX_GRXX");
			jsonArray.put("");
			jsonArray.put(MyApplication.jxh);
			jsonArray.put("");
			jsonArray.put("");
			jsonArray.put("");
			jsonArray.put("");
			json.put("params", jsonArray);
			json.put("rowCount", "20");
			json.put("type", "proc");
			json.put("pageIndex", "1");
			jsonObject.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

	/**
	 * Set only by compare(); the tag 8 branch checks it so a tag 8 reply is parsed as a version
	 * check only after compare() has run.
	 */
	private String sid = "";

	/**
	 * Loads the avatar after the tag 2 branch has filled grxxModel; the tag 3 branch adds the
	 * avatar and opens the personal info screen with the combined model.
	 */
	private void getTx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String json = getTxJson();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { url, Util.doJiam("jxt.client", json), "3" });
	}

	/**
	 * Same procedure layout as getGrxxJson, differing only in the business type and query name, so
	 * the server returns the avatar row for the same jxh.
	 */
	private String getTxJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("ywlx", "YDBS.CX.GRTX");
			json.put("nsrsbh", "");
			json.put("procName", "YDBS_GET_XX");
			json.put("dbname", "wlfp");
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("YDBS_CX_GRTX");
			jsonArray.put("");
			jsonArray.put(MyApplication.jxh);
			jsonArray.put("");
			jsonArray.put("");
			jsonArray.put("");
			jsonArray.put("");
			json.put("params", jsonArray);
			json.put("rowCount", "20");
			json.put("type", "proc");
			json.put("pageIndex", "1");
			jsonObject.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

	/**
	 * The caller picks the tag, so the reply is handled by whichever branch matches value, for
	 * example 4 for the company picker.
	 */
	private void sendCxqy(String value) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xx = getCxqyXml();
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { url, Util.doJiam("zkxx.tax.zjzw.cxqy", xx), value });
	}

	private String getCxqyXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap><head><sjhm>" + MyApplication.sjh
				+ "</sjhm></head></wap>";
	}

	/**
	 * Checks the current binding using the same XML as sendQyjcbd; the tag 5 reply opens
	 * WzzmActivity on "00", otherwise it offers to unbind.
	 */
	private void sendBdjy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xx = getQybdXml();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "zkxx.tax.zjzw.check", xx, "5" });
	}

	/**
	 * Shared by the binding check and the unbind request; it reads the static fields at call time,
	 * so it reflects whatever company is currently selected.
	 */
	private String getQybdXml() {
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap><head>"
				+ "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<rysf>" + MyApplication.jsdm + "</rysf>"
				+ "<yhm></yhm>" + "<xingm>"
				+ MyApplication.xingm + "</xingm>" + "<sjhm>"
				+ MyApplication.sjh + "</sjhm>" + "<sfzhm>"
				+ MyApplication.sfz + "</sfzhm>"
				+ "</head></wap>";
	}

	/**
	 * Sent only from the confirm button in the tag 5 branch; the tag 6 reply clears local company
	 * data on success.
	 */
	private void sendQyjcbd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xx = getQybdXml();
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { url, Util.doJiam("zkxx.tax.zjzw.qyjcbd", xx), "6" });
	}

	/**
	 * sid is set before the request, and getXml fills appVersion while building the payload, so
	 * both are ready when the tag 8 reply arrives.
	 */
	private void compare() {
		mProgress.progress("请稍等...", true);
		sid = "zkxx.tax.android.check.jytversion";
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam(sid, getXml()), "8" });
	}

	private String appVersion;

	/**
	 * If the package lookup fails, the exception is printed and appVersion keeps its earlier
	 * value.
	 */
	private String getXml() {
		try {
			appVersion = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap><head>"
				+ "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<clientlx>android_ydbs</clientlx>" + "<version>"
				+ appVersion + "</version>" + "</head></wap>";
	}

	/**
	 * Fetches messages for MyApplication.djxh; the path ends with fixed 1 and 20 segments, and the
	 * tag 10 branch turns the reply into a message list.
	 */
	private void getWdxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/message/messager/getmsgs/bydjxh/"
						+ MyApplication.djxh + "/1/20", "10" });
	}

	/**
	 * Requests a login ticket for the phone number and the given service path; the tag 1 branch
	 * extracts the ticket and chains straight into getBdqylb.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"
						+ "Login/encodelogin.do?userName="
						+ MyApplication.sjh + "&service=" + url,
				"1" });
	}

	/**
	 * Must run after ticket is set; the tag 11 reply becomes the list of bindable companies.
	 */
	private void getBdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"
						+ ticket, "11" });
	}

	@Override
	public void fetchData() {

	}

	/**
	 * Every branch sits under msg.arg1 == 1, so messages with any other arg1 are ignored; each
	 * branch dismisses the progress spinner before parsing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						// Keeps the text after the first '?' in resultObj; for example
						// "…/getUser.do?ticket=ab" yields "ticket=ab", which getBdqylb appends
						// after its own '?'.
						ticket = json.optString("resultObj").split("[?]")[1];
						getBdqylb();

					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				// The tag 2 reply goes through Util.doJiem before JSON parsing, matching the
				// encoded requests.
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("returnCode").equals("00")) {

						JSONArray aryy = json.optJSONArray("rows");
						// A non-empty rows array means a record exists: the first row fills
						// grxxModel and getTx continues the chain. An empty array opens
						// GrxxActivity with a blank model and isNew set, so the user can create a
						// record.
						if (aryy.length() != 0) {
							JSONObject json2 = aryy.getJSONObject(0);
							grxxModel.setLrrq(json2.optString("lrrq"));
							grxxModel.setXb(json2.optString("xingb"));
							grxxModel.setSfzhm(json2.optString("sfzhm"));
							grxxModel.setUuidxh(json2.optString("uuidxh"));
							grxxModel.setYx(json2.optString("email"));
							grxxModel.setXm(json2.optString("xingm"));
							getTx();
						} else {
							GrxxModel ggrxxModel = new GrxxModel();
							Intent intent = new Intent();
							intent.putExtra("isNew", true);
							intent.putExtra("model", ggrxxModel);
							intent.setClass(getActivity(), GrxxActivity.class);
							startActivity(intent);
						}

					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("returnCode").equals("00")) {

						JSONArray aryy = json.optJSONArray("rows");
						// The avatar is copied only when rows is present, but GrxxActivity opens
						// on any "00" code, with or without an avatar.
						if (aryy != null) {
							JSONObject json2 = aryy.getJSONObject(0);
							grxxModel.setTx(json2.optString("toux"));
						}
						Intent intent = new Intent();
						intent.putExtra("model", grxxModel);
						intent.setClass(getActivity(), GrxxActivity.class);
						startActivity(intent);
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 4) {
				try {
					mProgress.dismiss();
					String result = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(result);
					InputSource is = new InputSource(sr);

					XMLReader myReader = parser.getXMLReader();
					final QybdHandler myHandler = new QybdHandler();
					myReader.setContentHandler(myHandler);
					myReader.parse(is);
					final QybdModel model = myHandler.getModel();
					// One slot more than the company count; the last slot is the personal choice.
					// With two companies the array is [name0, name1, personal], and picking index
					// 2 equals the list size, so the personal branch runs.
					String[] strArray = new String[model.getList().size() + 1];
					for (int i = 0; i < strArray.length; i++) {
						if (i != model.getList().size()) {
							strArray[i] = model.getList().get(i).getNsrmc();
						} else {
							strArray[i] = "个人";
						}
					}
					// The same UIDialog is reused by every prompt, so reset() must come before
					// adding content, or earlier buttons and text would remain.
					if (btnMenu == null) {
						btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
					}
					btnMenu.reset(); // 清空Dialog菜单

					btnMenu.setTitle("选 项"); // 设置标题
					btnMenu.list(strArray, new OnSelectedListener() {
						@Override
						public void onSelected(int which, Object arg1) {
							btnMenu.dismiss();
							// A company pick copies that company into the user info through
							// Util.updateYhxx, refreshes the header and role text, and saves the
							// record with bz "1".
							if (which != model.getList().size()) {
								Util.updateYhxx(getActivity(), model.getList()
										.get(which));
								_nsrsbh.setText(MyApplication.nsrmc);
								// Role codes "01" to "04" map to Constant.jss[0] to [3]; any other
								// code leaves the role text unchanged.
								if (MyApplication.jsdm
										.equals("01"))
									_ryjs.setText(Constant.jss[0]);
								else if (MyApplication.jsdm
										.equals("02"))
									_ryjs.setText(Constant.jss[1]);
								else if (MyApplication.jsdm
										.equals("03"))
									_ryjs.setText(Constant.jss[2]);
								else if (MyApplication.jsdm
										.equals("04"))
									_ryjs.setText(Constant.jss[3]);
								_wdqd.setVisibility(View.VISIBLE);
								ll_sfyz.setVisibility(View.VISIBLE);
								sendBcxxMsg("1");
								_smcj.setVisibility(View.VISIBLE);
								_cxjwhqy.setVisibility(View.VISIBLE);
							} else {
								_smcj.setVisibility(View.GONE);
								_cxjwhqy.setVisibility(View.GONE);
								_wdqd.setVisibility(View.GONE);
								ll_sfyz.setVisibility(View.GONE);
								// Switching to personal needs a personal taxpayer id; without one,
								// the else branch asks the user to register and opens
								// BdqyGhostActivity.
								if (!TextUtils.isEmpty(MyApplication.grnsrsbh)) {
									if (TextUtils.isEmpty(MyApplication.grnsrsbh))
										_nsrsbh.setText(MyApplication.sjh);
									else
										_nsrsbh.setText(MyApplication.grnsrsbh);
									_ryjs.setText(MyApplication.xingm);
									// Clears the company fields both in memory and in the
									// "ydbs_jbxx" preferences, so a restart does not restore the
									// company.
									MyApplication.nsrsbh = "";
									MyApplication.newnsrsbh = "";
									MyApplication.nsrmc = "";
									MyApplication.nsrdzdah = "";
									MyApplication.jsdm = "";
									MyApplication.swjgdm = "";

									SharedPreferences spf = getActivity()
											.getSharedPreferences("ydbs_jbxx",
													0);
									SharedPreferences.Editor editor8 = spf
											.edit();
									editor8.putString("nsrsbh", "");
									editor8.putString("newnsrsbh", "");
									editor8.putString("nsrmc", "");
									editor8.putString("nsrdzdah", "");
									editor8.putString("jsdm", "");
									editor8.putString("swjgdm", "");
									editor8.commit();
									_wdqd.setVisibility(View.GONE);
									ll_sfyz.setVisibility(View.GONE);
									// Saves with bz "0", so the identity number is sent as SFZHM;
									// the region prompt appears only when swjgdmgr is empty.
									sendBcxxMsg("0");
									if(TextUtils.isEmpty(MyApplication.swjgdmgr))
									showToast("请维护所属区县！");
								} else {
									if (btnMenu == null)
										btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
									btnMenu.reset(); // 清空Dialog菜单
									btnMenu.setTitle("提示"); // 设置标题

									btnMenu.addTextView("个人用户请先进行自然人登记！");
									btnMenu.addButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Intent intent = new Intent();
													intent.setClass(
															getActivity(),
															BdqyGhostActivity.class);
													startActivity(intent);
													btnMenu.dismiss();
												}
											});
									btnMenu.show();
								}
							}
						}
					}, true);
					btnMenu.show();// 显示Dialog菜单

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String result = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(result);
					InputSource is = new InputSource(sr);

					XMLReader myReader = parser.getXMLReader();
					final BaseHandler myHandler = new BaseHandler();
					myReader.setContentHandler(myHandler);
					myReader.parse(is);
					final ReturnStateModel model = myHandler.getModel();
					// "00" means the user is confirmed for the bound company and continues to
					// WzzmActivity; any other code builds a role-named prompt whose confirm button
					// sends sendQyjcbd.
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WzzmActivity.class);
						startActivity(intent);
					} else {
						// s stays empty for role codes outside "01" to "04", so the prompt then
						// leaves the role word blank.
						String s = "";
						if (MyApplication.jsdm.equals("01"))
							s = Constant.jss[0];
						else if (MyApplication.jsdm.equals("02"))
							s = Constant.jss[1];
						else if (MyApplication.jsdm.equals("03"))
							s = Constant.jss[2];
						else if (MyApplication.jsdm.equals("04"))
							s = Constant.jss[3];
						if (btnMenu == null)
							btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
						btnMenu.reset(); // 清空Dialog菜单
						btnMenu.setTitle("提示"); // 设置标题

						btnMenu.addTextView("你不是本公司" + s + "，是否解除绑定！");
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								sendQyjcbd();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 6) {
				try {
					mProgress.dismiss();
					String result = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(result);
					InputSource is = new InputSource(sr);

					XMLReader myReader = parser.getXMLReader();
					BaseHandler myHandler = new BaseHandler();
					myReader.setContentHandler(myHandler);
					myReader.parse(is);
					final ReturnStateModel model = myHandler.getModel();
					// On success, the same company fields are cleared as in the personal switch;
					// the computed s is not used afterward.
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						String s = "";
						if (MyApplication.jsdm.equals("01"))
							s = Constant.jss[0];
						else if (MyApplication.jsdm.equals("02"))
							s = Constant.jss[1];
						else if (MyApplication.jsdm.equals("03"))
							s = Constant.jss[2];
						else if (MyApplication.jsdm.equals("04"))
							s = Constant.jss[3];
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						SharedPreferences spf = getActivity()
								.getSharedPreferences("ydbs_jbxx", 0);
						SharedPreferences.Editor editor8 = spf.edit();
						editor8.putString("nsrsbh", "");
						editor8.putString("newnsrsbh", "");
						editor8.putString("nsrmc", "");
						editor8.putString("nsrdzdah", "");
						editor8.putString("jsdm", "");
						editor8.putString("swjgdm", "");
						editor8.commit();
						showToast("解除绑定成功！");
					} else {
						if (btnMenu == null)
							btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
						btnMenu.reset(); // 清空Dialog菜单
						btnMenu.setTitle("提示"); // 设置标题

						// Shows the server's failure text with a confirm button and a cancel
						// button that both just close the dialog.
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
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
			if (msg.what == 7) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(result);
					// Only failures produce feedback; a "00" reply shows nothing.
					if (!json.optString("returnCode").equals("00")) {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 8) {
				mProgress.dismiss();
				if (sid.equals("zkxx.tax.android.check.jytversion")) {
					String result = Util.doJiem(msg.obj.toString());
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser;
					try {
						parser = factory.newSAXParser();
						StringReader sr = new StringReader(result);
						InputSource is = new InputSource(sr);

						XMLReader myReader = parser.getXMLReader();
						final CompareHandler myHandler = new CompareHandler();
						myReader.setContentHandler(myHandler);
						myReader.parse(is);
						final CompareModel returnModel = myHandler.getModel();
						if (returnModel.getReturnStateModel().getReturnCode()
								.equals("00")) {
							String serverVersion = returnModel.getVersion();
							// Only a lowercase "v" prefix is stripped from the server version,
							// while the app version below drops either case; for example server
							// "v2.1.0" becomes "2.1.0", app "V2.0.3" becomes "2.0.3", and the
							// comparison gives > 0.
							if (serverVersion.startsWith("v")) {
								int startNum = 1;
								int endNum = serverVersion.length();
								serverVersion = serverVersion.substring(
										startNum, endNum);
							}
							String currentVersion;
							if (!appVersion.startsWith("v")
									&& !appVersion.startsWith("V")) {
								currentVersion = appVersion;
							} else {
								int startNum = 1;
								int endNum = appVersion.length();
								currentVersion = appVersion.substring(startNum,
										endNum);
							}
							// A positive result from Util.compareVersion means the server is
							// newer. Sfqz "Y" forces the update: there is no cancel button and
							// outside touches do not close the dialog. Otherwise the update is
							// optional.
							if (Util.compareVersion(serverVersion, currentVersion) > 0) {
								if (returnModel.getSfqz().equals("Y")) {
									if (btnMenu == null)
										btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
									// 设置以下代码，dialog弹框不会消失
									btnMenu.setCanceledOnTouchOutside(false);
									btnMenu.reset(); // 清空Dialog菜单
									btnMenu.setTitle("提示"); // 设置标题

									btnMenu.addTextView("发现新版本，请升级！");
									btnMenu.addButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													// The Updater reports on dHandler with tag 9, so the
													// tag 9 branch closes the activity when the download
													// finishes.
													Updater updater = new Updater(
															getActivity(),
															dHandler, 9);
													String url = returnModel
															.getXzdz();
													updater.execute(new String[] { url });
													btnMenu.dismiss();
													// The spinner starts after the dialog closes and
													// stays up until the tag 9 branch dismisses it.
													mProgress
															.progress(
																	"正在更新版本中...",
																	true);
												}
											});
									btnMenu.show();
								} else {
									if (btnMenu == null)
										btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
									btnMenu.reset(); // 清空Dialog菜单
									btnMenu.setTitle("提示"); // 设置标题

									btnMenu.addTextView("发现新版本，是否进行升级？");
									btnMenu.addButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Updater updater = new Updater(
															getActivity(),
															dHandler, 9);
													String url = returnModel
															.getXzdz();
													updater.execute(new String[] { url });
													btnMenu.dismiss();
													mProgress
															.progress(
																	"正在更新版本中...",
																	true);
												}
											});
									// Only the optional-update prompt gets a cancel button.
									btnMenu.addCancelButton();
									btnMenu.show();
								}
							} else {
								// Equal or older server versions show an "up to date" notice with
								// a single close button.
								if (btnMenu == null)
									btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
								btnMenu.reset(); // 清空Dialog菜单
								btnMenu.setTitle("提示"); // 设置标题

								btnMenu.addTextView("当前已是最新版本，无需更新。");
								btnMenu.addButton("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												btnMenu.dismiss();
											}
										});
								btnMenu.show();
							}
						} else {
							if (btnMenu == null)
								btnMenu = new UIDialog(getActivity());// 初始化Dialog菜单
							btnMenu.reset(); // 清空Dialog菜单
							btnMenu.setTitle("提示"); // 设置标题

							btnMenu.addTextView(returnModel
									.getReturnStateModel().getReturnMessage());
							btnMenu.addButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											btnMenu.dismiss();
										}
									});
							btnMenu.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Parse or network failures here use Toast directly instead of showToast.
						Toast.makeText(getActivity(), "连接服务器失败！",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			if (msg.what == 9) {
				mProgress.dismiss();
				// Reached after Updater finishes; finishing the activity leaves the user in the
				// installer or update flow.
				getActivity().finish();
			}
			if (msg.what == 10) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(result);
					// Rest replies use resultCode "000000" and resultMsg, unlike the encoded
					// service replies, which use returnCode "00" and returnMessage.
					if (json.optString("resultCode").equals("000000")) {
						JSONArray aryy = json.optJSONArray("resultObj");
						// A missing or empty resultObj array shows a no-messages toast instead of
						// opening the list.
						if (aryy != null && aryy.length() != 0) {
							WdxxsModel wdxx2Model = new WdxxsModel();
							for (int i = 0; i < aryy.length(); i++) {
								WdxxModel wdxxModel = new WdxxModel();
								wdxxModel.setContent(aryy.optJSONObject(i)
										.optString("content"));
								wdxxModel.setMessageid(aryy.optJSONObject(i)
										.optString("messageid"));
								wdxxModel.setTitle(aryy.optJSONObject(i)
										.optString("title"));
								wdxxModel.setSendtime(aryy.optJSONObject(i)
										.optString("sendtime"));
								wdxxModel.setMsgtype(aryy.optJSONObject(i)
										.optString("msgtype"));
								wdxxModel.setReadflag(aryy.optJSONObject(i)
										.optString("readflag"));
								wdxxModel.setLink(aryy.optJSONObject(i)
										.optString("link"));
								// Each message keeps its id, title, content, time, type, read flag
								// and link, in server order, inside the WdxxsModel passed to
								// WdxxNewActivity.
								wdxx2Model.getList().add(wdxxModel);
							}
							Intent intent = new Intent();
							intent.setClass(getActivity(), WdxxNewActivity.class);
							intent.putExtra("model", wdxx2Model);
							startActivity(intent);
						} else {
							showToast("暂无消息！");
						}
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 11) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.optString("resultCode").equals("000000")) {
						JSONObject json2 = json.optJSONObject("resultObj");
						JSONArray aryy = json2.optJSONArray("nsrList");
						KbdqyListModel kbdqyListModel = new KbdqyListModel();
						kbdqyListModel.setXm(json2.optString("XMING"));
						kbdqyListModel.setSfz(json2.optString("SFZJHM"));
						// Builds one KbdqyModel per nsrList entry and passes the whole list to
						// JbxxActivity.
						for (int i = 0; i < aryy.length(); i++) {
							KbdqyModel kbdqyModel = new KbdqyModel();
							// Entries with SFLX "04" use the person's XMING and SFZJHM from the
							// outer object as name and id and get no tax office code; all other
							// entries use the entry's own NSRMC, NSRSBH and SWJG_DM.
							if (aryy.getJSONObject(i).optString("SFLX")
									.equals("04")) {
								kbdqyModel.setDjxh(aryy.getJSONObject(i)
										.optString("DJXH"));
								kbdqyModel
										.setNsrmc(json2.optString("XMING") + "");
								kbdqyModel.setNsrsbh(json2
										.optString("SFZJHM"));
								kbdqyModel.setSflx(aryy.getJSONObject(i)
										.optString("SFLX")
										+ "");
								kbdqyModel.setSfuuid(aryy.getJSONObject(i)
										.optString("SFUUID"));
								kbdqyListModel.getList().add(kbdqyModel);
							} else {
								kbdqyModel.setDjxh(aryy.getJSONObject(i)
										.optString("DJXH"));
								kbdqyModel.setNsrmc(aryy.getJSONObject(i)
										.optString("NSRMC"));
								kbdqyModel.setNsrsbh(aryy.getJSONObject(i)
										.optString("NSRSBH"));
								kbdqyModel.setSflx(aryy.getJSONObject(i)
										.optString("SFLX"));
								kbdqyModel.setSfuuid(aryy.getJSONObject(i)
										.optString("SFUUID"));
								kbdqyModel.setSwjgdm(aryy.getJSONObject(i)
										.optString("SWJG_DM"));
								kbdqyListModel.getList().add(kbdqyModel);
							}

						}
						Intent intent = new Intent();
						intent.setClass(getActivity(), JbxxActivity.class);
						intent.putExtra("model", kbdqyListModel);
						startActivity(intent);
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		// This intent is shared by the cases that use it; some cases create their own intent
		// instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.scfj:
			intent.setClass(getActivity(), ScfjlbActivity.class);
			startActivity(intent);
			break;
		case R.id.smrz:
			// With a handler for the custom scheme installed, CamerTempActivity opens; otherwise a
			// dialog offers to open the download page in a browser.
			if (hasApplication()) {
				Intent intentm = new Intent();
				intentm.setClass(getActivity(), CamerTempActivity.class);
				startActivity(intentm);
			} else {
				new AlertDialog.Builder(getActivity())
						.setMessage("是否下载并安装支付宝完成认证?")
						.setPositiveButton("好的",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										Intent alipay = new Intent(
												Intent.ACTION_VIEW);
										alipay.setData(Uri
												.parse("https://m.alipay.com"));
										startActivity(alipay);
									}
								})
						.setNegativeButton("算了",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								}).show();
			}
			break;
		case R.id.sfyz:
			Intent intentsfyz = new Intent();
			intentsfyz.setClass(getActivity(), SfyzActivity.class);
			startActivity(intentsfyz);
			break;
		case R.id.dzqm:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ZssqMenuActivity.class);
			startActivity(intent2);
			break;
		case R.id.gyzjgs:
			Intent gyzjgs = new Intent();
			gyzjgs.setClass(getActivity(), GyzjgsActivity.class);
			startActivity(gyzjgs);
			break;
		case R.id.bbgx:
			compare();
			break;
		// The code image encodes the taxpayer id and phone joined by a comma; when not bound to a
		// company, the id part is empty.
		case R.id.wdewm:
			showGyzjgs("我的二维码", MyApplication.nsrsbh + ","
					+ MyApplication.sjh);
			break;
		// Builds a two-item menu of help pages, each MenuModel holding a title, a page address in
		// cls and an icon, and opens MenuListActivity with it.
		case R.id.wdbz:
			ListModel listModel = new ListModel();

			MenuModel menuModel = new MenuModel();
			menuModel.setTitle("用户手册");
			menuModel.setCls("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/czsc.html");
			menuModel.setImg(R.drawable.yjlsb);
			listModel.getList().add(menuModel);

			MenuModel menuModel1 = new MenuModel();
			menuModel1.setTitle("热点问题");
			menuModel1.setCls("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/rdwt.html");
			menuModel1.setImg(R.drawable.wsjs);
			listModel.getList().add(menuModel1);

			intent.setClass(getActivity(), MenuListActivity.class);
			intent.putExtra("title", "我的帮助");
			intent.putExtra("model", listModel);
			startActivity(intent);
			break;
		case R.id.wdda:
			intent.putExtra("title", "我的档案");
			// The archive and company-update pages get extra parameters through Util.addParame,
			// while the list page below uses Util.addNsrsbh.
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"
					+ "app/login.html?page=wddacx"));
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.gxqyxx:
			intent.putExtra("title", "更新企业信息");
			intent.putExtra("url", Util.addParame("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"
					+ "app/login.html?page=gxqy"));
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.wdqd:
			// Role code "04" is blocked from the list page with a toast.
			if (MyApplication.jsdm.equals("04")) {
				showToast("您是购票员，不能操作该模块！");
			} else {
				Intent intent3 = new Intent();
				intent3.putExtra("title", "我的清单");
				intent3.putExtra("url", Util
						.addNsrsbh("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"
								+ "app/login.html?page=zwcx"));
				intent3.setClass(getActivity(), WebActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.cxjwhqy:
			intent.setClass(getActivity(), CxjwhqyActivity.class);
			startActivity(intent);
			break;
		case R.id.aqsz:
			intent.setClass(getActivity(), AqszActivity.class);
			startActivity(intent);
			break;
		// Despite the row's purpose, this always shows the register prompt and opens
		// ZcdlBdqyActivity as a new registration, prefilled with jxh, password and phone.
		case R.id.grxx:
			showToast("请先注册登录！");
			Intent intentmmmm = new Intent();
			intentmmmm.setClass(getActivity(), ZcdlBdqyActivity.class);
			intentmmmm.putExtra("isNew", true);
			intentmmmm.putExtra("jxh", MyApplication.jxh);
			intentmmmm.putExtra("mm", MyApplication.mm);
			intentmmmm.putExtra("name", "");
			intentmmmm.putExtra("sjh", MyApplication.sjh);
			startActivity(intentmmmm);
			break;

		// Logs out by writing cleared keys to "ydbs_jbxx", clearing the matching static fields,
		// and hiding logged-in sections without waiting for onResume.
		case R.id.exit:
			SharedPreferences spf = getActivity().getSharedPreferences(
					"ydbs_jbxx", 0);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString("login", "0");
			editor.putString("zhlx", "");
			editor.putString("nsrmc", "");
			editor.putString("nsrsbh", "");
			editor.putString("newnsrsbh", "");
			editor.putString("nsrdzdah", "");
			editor.putString("swjgdm", "");
			editor.putString("swjgmc", "");
			editor.putString("swjgmcgr", "");
			editor.putString("swjgdmgr", "");
			editor.putString("sfz", "");
			editor.putString("jsdm", "");
			editor.putString("xm", "");
			editor.putString("jxh", "");
			editor.putString("sjh", "");
			editor.putString("mm", "");
			editor.putString("userid", "");
			editor.putString("djxh", "");
			// Reads nsrsbh before the static field is cleared below, so the last company id
			// survives logout under oldnsrsbh; moving this after the clearing would store an empty
			// value.
			editor.putString("oldnsrsbh", MyApplication.nsrsbh);
			editor.commit();
			MyApplication.isLogin = "0";
			MyApplication.zhlx = "";
			MyApplication.nsrmc = "";
			MyApplication.nsrsbh = "";
			MyApplication.newnsrsbh = "";
			MyApplication.nsrdzdah = "";
			MyApplication.swjgdm = "";
			MyApplication.swjgmc = "";
			MyApplication.swjgdmgr = "";
			MyApplication.swjgmcgr = "";
			MyApplication.sfz = "";
			MyApplication.jsdm = "";
			MyApplication.xingm = "";
			MyApplication.jxh = "";
			MyApplication.sjh = "";
			MyApplication.mm = "";
			MyApplication.userid = "";
			MyApplication.djxh = "";
			showToast("退出登录！");
			_smcj.setVisibility(View.GONE);
			ll_qy.setVisibility(View.GONE);
			ll_login.setVisibility(View.GONE);
			ll_dlzc.setVisibility(View.VISIBLE);
			_exit.setVisibility(View.GONE);
			ll_sfyz.setVisibility(View.GONE);
			_smcj.setVisibility(View.GONE);
			_cxjwhqy.setVisibility(View.GONE);
			_wddz.setVisibility(View.GONE);
			break;

		case R.id.zcdl:
			intent.setClass(getActivity(), DlzcNewActivity.class);
			startActivity(intent);
			break;
		case R.id.smcj:
			intent.setClass(getActivity(), SmcjActivity.class);
			startActivity(intent);
			break;
		// Switching company and opening company info use the same ticket flow, ending in the
		// JbxxActivity list.
		case R.id.qhqy:
			getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"+"UserController/getUser.do");
			break;
		case R.id.qyxx:
			getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/"+"UserController/getUser.do");
			break;
		case R.id.wddz:
			// The address screen is refused for role code "04".
			if (MyApplication.jsdm.equals("04")) {
				showToast("请切换至企业或绑定企业！");
			} else {
				intent.setClass(getActivity(), WddzActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wdxx:
			intent.setClass(getActivity(), WdxxNewActivity.class);
			startActivity(intent);
			break;
		case R.id.wdsc:
			intent.setClass(getActivity(), ScActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog with the title bb and a bitmap made from the nsrsbh text by Util.str2Bitmap,
	 * sized by the encode_img dimension; the confirm button only closes it.
	 */
	private void showGyzjgs(String bb, String nsrsbh) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_gyzjgs);
		// The dialog is shown before its views are looked up, so the content set above is already
		// attached when the image and title are filled.
		dialog.show();
		ImageView iv = (ImageView) dialog.findViewById(R.id.ewm);
		Bitmap b = Util
				.str2Bitmap(
						nsrsbh,
						(int) getResources()
								.getDimension(R.dimen.encode_img));
		iv.setImageBitmap(b);
		TextView _bb = (TextView) dialog.findViewById(R.id.bb);
		_bb.setText(bb);
		Button submit = (Button) dialog.findViewById(R.id.sure);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
