/*
 * Runs the account page: it binds the rows of its layout to one click handler and switches between
 * a logged-out and a logged-in look. The look is chosen from static fields on MyApplication, and
 * the logged-in fields are mirrored in the "ydbs_jbxx" SharedPreferences, which company switching,
 * unbinding and logout clear together. Clicks either open another activity or start a request
 * through AsyncLoader, RestLoader or GetLoader, each built on a fresh Handler that calls back into
 * this fragment. Each request passes a tag string, and handleMessage branches on msg.what with the
 * matching number. Some replies start the next request, so one tap can chain several round trips.
 * The fields handler, sid, appVersion, ticket and grxxModel carry values from a request to its
 * reply.
 */
package com.zk.ydbsforhnsw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.db.TzDao;
import com.zk.ydbsforhnsw.dt.MenuListActivity;
import com.zk.ydbsforhnsw.dt.WzzmActivity;
import com.zk.ydbsforhnsw.ghost.BdqyGhostActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.handler.CompareHandler;
import com.zk.ydbsforhnsw.handler.QybdHandler;
import com.zk.ydbsforhnsw.handler.QybdModel;
import com.zk.ydbsforhnsw.handler.QyxxModel;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.CompareModel;
import com.zk.ydbsforhnsw.model.GrxxModel;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.model.ListModel;
import com.zk.ydbsforhnsw.model.MenuModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.WdxxModel;
import com.zk.ydbsforhnsw.model.WdxxsModel;
import com.zk.ydbsforhnsw.model.YbsxtzModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Updater;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.wo.AqszActivity;
import com.zk.ydbsforhnsw.wo.CamerTempActivity;
import com.zk.ydbsforhnsw.wo.CxjwhqyActivity;
import com.zk.ydbsforhnsw.wo.DlzcNewActivity;
import com.zk.ydbsforhnsw.wo.GrxxActivity;
import com.zk.ydbsforhnsw.wo.GyzjgsActivity;
import com.zk.ydbsforhnsw.wo.JbxxActivity;
import com.zk.ydbsforhnsw.wo.ScActivity;
import com.zk.ydbsforhnsw.wo.ScfjlbActivity;
import com.zk.ydbsforhnsw.wo.SfyzActivity;
import com.zk.ydbsforhnsw.wo.SmcjActivity;
import com.zk.ydbsforhnsw.wo.WddzActivity;
import com.zk.ydbsforhnsw.wo.WdxxActivity;
import com.zk.ydbsforhnsw.wo.ZcdlBdqyActivity;
import com.zk.ydbsforhnsw.wo.ZssqMenuActivity;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 我的
 * 
 */
public class WoFragment extends BaseFragment implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Replaced in onCreateView by the "title" argument when arguments are present; it is not read
	 * anywhere else here.
	 */
	String mTitle = "Default";
	/**
	 * Argument key read in onCreateView; it is an instance field, not a constant.
	 */
	String TITLE = "title";

	private RelativeLayout _smrz;
	private Button _exit;
	private RelativeLayout _wdxx;
	private TextView _wdewm;
	private RelativeLayout _aqsz;
	private RelativeLayout _gxqyxx;
	private TextView _nsrsbh;
	private TextView _ryjs;
	private TextView _qhqy;
	private TextView _xm;
	private TextView wdxx_red;

	private RelativeLayout _zcdl;
	private RelativeLayout _wddz;
	private RelativeLayout _qyxx;
	/**
	 * One dialog is shared by every prompt on this page; each use calls reset() before adding a
	 * title, text and buttons, so earlier contents do not carry over.
	 */
	private UIDialog btnMenu;
	/**
	 * Replaced with a new Handler on every request, so only the most recent loader holds this
	 * reference; all of them still deliver to handleMessage.
	 */
	private Handler handler;
	private RelativeLayout _dzqm;
	/**
	 * Given to Updater instead of the per-request handler; the update reply arrives with what 9,
	 * which closes the activity.
	 */
	private Handler dHandler = new Handler(WoFragment.this);

	private LinearLayout ll_qy;
	private LinearLayout ll_login;
	private LinearLayout ll_dlzc;

	private RelativeLayout _grxx;
	private RelativeLayout _smcj;
	private RelativeLayout _bbgx;
	private RelativeLayout _gyzjgs;
	private RelativeLayout _wdsc;
	private RelativeLayout _scfj;
	private RelativeLayout _wdda;
	private RelativeLayout _cxjwhqy;
	private RelativeLayout _wdqd;
	private RelativeLayout _wdbz;
	private RelativeLayout _sfyz;
	private LinearLayout ll_sfyz;

	private ProgressDisplayer mProgress;
	/**
	 * Filled in two steps: the profile reply (what 2) sets the text fields, then the avatar reply
	 * (what 3) adds the image and sends the whole model to GrxxActivity.
	 */
	private GrxxModel grxxModel = new GrxxModel();
	/**
	 * Set by compare() just before its request so that the what 8 branch handles only the
	 * version-check reply.
	 */
	private String sid = "";
	/**
	 * Set as a side effect of getXml() and read again when the version reply arrives; if the
	 * package lookup fails, it keeps its earlier value.
	 */
	private String appVersion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is null when the fragment was created without a Bundle, so the default
		// title stays.
		if (getArguments() != null) {
			mTitle = getArguments().getString(TITLE);
		}
		mProgress = new ProgressDisplayer(getActivity());
		// Inflated with a null parent, so the root's layout params come from the container the
		// fragment manager attaches it to.
		View v = inflater.inflate(R.layout.fragment_wo, null);
		ll_dlzc = (LinearLayout) v.findViewById(R.id.ll_dlzc);
		ll_login = (LinearLayout) v.findViewById(R.id.ll_login);
		_nsrsbh = (TextView) v.findViewById(R.id.nsrsbh);
		_ryjs = (TextView) v.findViewById(R.id.rysf);
		_wdewm = (TextView) v.findViewById(R.id.wdewm);
		_wdewm.setOnClickListener(this);
		_qhqy = (TextView) v.findViewById(R.id.qhqy);
		_qhqy.setOnClickListener(this);
		_exit = (Button) v.findViewById(R.id.exit);
		_exit.setOnClickListener(this);
		_xm = (TextView) v.findViewById(R.id.xm);

		_zcdl = (RelativeLayout) v.findViewById(R.id.zcdl);
		_zcdl.setOnClickListener(this);
		_smcj = (RelativeLayout) v.findViewById(R.id.smcj);
		_smcj.setOnClickListener(this);
		_wdda = (RelativeLayout) v.findViewById(R.id.wdda);
		_wdda.setOnClickListener(this);
		_cxjwhqy = (RelativeLayout) v.findViewById(R.id.cxjwhqy);
		_cxjwhqy.setOnClickListener(this);
		_aqsz = (RelativeLayout) v.findViewById(R.id.aqsz);
		_aqsz.setOnClickListener(this);
		_grxx = (RelativeLayout) v.findViewById(R.id.grxx);
		_grxx.setOnClickListener(this);
		_qyxx = (RelativeLayout) v.findViewById(R.id.qyxx);
		_qyxx.setOnClickListener(this);
		_wddz = (RelativeLayout) v.findViewById(R.id.wddz);
		_wddz.setOnClickListener(this);
		wdxx_red = (TextView) v.findViewById(R.id.wdxx_right);
		wdxx_red.setVisibility(View.GONE);
		// The unread-count badge is hidden for an empty count or "0" and shown with the count
		// otherwise; onResume repeats this check on every return to the page.
		if (TextUtils.isEmpty(MyApplication.wdxx)
				|| MyApplication.wdxx.equals("0")) {
			wdxx_red.setVisibility(View.GONE);
			wdxx_red.setText(MyApplication.wdxx);
		} else {
			wdxx_red.setVisibility(View.VISIBLE);
			wdxx_red.setText(MyApplication.wdxx);
		}

		_wdxx = (RelativeLayout) v.findViewById(R.id.wdxx);
		_wdxx.setOnClickListener(this);
		// The message, help and verification rows are hidden right after binding, so their click
		// cases only run if something else makes them visible.
		_wdxx.setVisibility(View.GONE);
		_wdsc = (RelativeLayout) v.findViewById(R.id.wdsc);
		_wdsc.setOnClickListener(this);
		_bbgx = (RelativeLayout) v.findViewById(R.id.bbgx);
		_bbgx.setOnClickListener(this);
		_gyzjgs = (RelativeLayout) v.findViewById(R.id.gyzjgs);
		_gyzjgs.setOnClickListener(this);
		_gxqyxx = (RelativeLayout) v.findViewById(R.id.gxqyxx);
		_gxqyxx.setOnClickListener(this);
		_wdbz = (RelativeLayout) v.findViewById(R.id.wdbz);
		_wdbz.setOnClickListener(this);
		_wdbz.setVisibility(View.GONE);
		_scfj = (RelativeLayout) v.findViewById(R.id.scfj);
		_scfj.setOnClickListener(this);
		_smrz = (RelativeLayout) v.findViewById(R.id.smrz);
		_smrz.setOnClickListener(this);
		_smrz.setVisibility(View.GONE);
		ll_qy = (LinearLayout) v.findViewById(R.id.ll_qy);
		ll_sfyz = (LinearLayout) v.findViewById(R.id.ll_sfyz);
		_dzqm = (RelativeLayout) v.findViewById(R.id.dzqm);
		_dzqm.setOnClickListener(this);
		_sfyz = (RelativeLayout) v.findViewById(R.id.sfyz);
		_sfyz.setOnClickListener(this);

		// Any locally stored record from TzDao turns the badge on, even when the count in
		// MyApplication.wdxx is empty.
		List<YbsxtzModel> list = TzDao.queryYbsxtz();
		if (list.size() != 0)
			wdxx_red.setVisibility(View.VISIBLE);

		return v;
	}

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
		// Only the exact string "1" counts as logged in; any other value, including an empty one,
		// gets the logged-out layout with the login/register entry.
		if (!MyApplication.isLogin.equals("1")) {
			ll_qy.setVisibility(View.GONE);
			ll_login.setVisibility(View.GONE);
			ll_dlzc.setVisibility(View.VISIBLE);
			_wddz.setVisibility(View.GONE);
			_smcj.setVisibility(View.GONE);
			_exit.setVisibility(View.GONE);
			_smcj.setVisibility(View.GONE);
			_cxjwhqy.setVisibility(View.GONE);
		} else {
			_smcj.setVisibility(View.VISIBLE);
			_exit.setVisibility(View.VISIBLE);
			ll_qy.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.VISIBLE);
			ll_dlzc.setVisibility(View.GONE);
			// For an account type of "g" the header shows the phone number and name and hides the
			// separate name line; any other type shows the taxpayer number, company name and the
			// person's name below them.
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
		}
		if (TextUtils.isEmpty(MyApplication.wdxx)
				|| MyApplication.wdxx.equals("0")) {
			wdxx_red.setVisibility(View.GONE);
			wdxx_red.setText(MyApplication.wdxx);
		} else {
			wdxx_red.setVisibility(View.VISIBLE);
			wdxx_red.setText(MyApplication.wdxx);
		}
	}

	/**
	 * Saves the personal record to the server. The JSON from getBcJson goes through Util.doJiam
	 * with the service id before sending, and the reply comes back as what 7, which shows text
	 * only on failure.
	 */
	private void sendBcxxMsg(String lx) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", getBcJson(lx)), "7");
	}

	/**
	 * Builds an insert of one row into YDBS_DJ_GRXX as a list of column/type/value triples. lx "0"
	 * sends the identity number in SFZHM and any other value sends the taxpayer number there; lx
	 * is also echoed as bz. The whole request is stored as a string under "content", so the body
	 * is JSON holding a JSON string. On JSONException the partly built object is still returned.
	 */
	private String getBcJson(String lx) {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywlx", "YDBS.SAVE.GRXX");

			JSONArray array = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("columnType", "STRING");
			json1.put("columnName", "UUIDXH");
			json1.put("columnValue", "");
			array.put(json1);
			JSONObject json2 = new JSONObject();
			json2.put("columnType", "STRING");
			json2.put("columnName", "JXH");
			json2.put("columnValue", MyApplication.jxh);
			array.put(json2);
			JSONObject json3 = new JSONObject();
			json3.put("columnType", "STRING");
			json3.put("columnName", "XINGM");
			json3.put("columnValue", MyApplication.xingm);
			array.put(json3);
			JSONObject json4 = new JSONObject();
			json4.put("columnType", "STRING");
			json4.put("columnName", "XINGB");
			json4.put("columnValue", "");
			array.put(json4);
			// The choice between sfz and nsrsbh matches the caller: the personal switch passes "0"
			// and choosing a company passes "1".
			if (lx.equals("0")) {
				JSONObject json5 = new JSONObject();
				json5.put("columnType", "STRING");
				json5.put("columnName", "SFZHM");
				json5.put("columnValue", MyApplication.sfz);
				array.put(json5);
			} else {
				JSONObject json5 = new JSONObject();
				json5.put("columnType", "STRING");
				json5.put("columnName", "SFZHM");
				json5.put("columnValue", MyApplication.nsrsbh);
				array.put(json5);
			}
			JSONObject json6 = new JSONObject();
			json6.put("columnType", "STRING");
			json6.put("columnName", "SJHM");
			json6.put("columnValue", MyApplication.sjh);
			array.put(json6);
			JSONObject json7 = new JSONObject();
			json7.put("columnType", "STRING");
			json7.put("columnName", "EMAIL");
			json7.put("columnValue", "");
			array.put(json7);
			JSONObject json8 = new JSONObject();
			json8.put("columnType", "CLOB");
			json8.put("columnName", "TOUX");
			json8.put("columnValue", "");
			array.put(json8);

			obj.put("insertColumn", array);
			obj.put("tablename", "YDBS_DJ_GRXX");
			obj.put("dbname", "wlfp");
			obj.put("children", new JSONArray());
			obj.put("type", "insert");
			obj.put("bz", lx);
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Profile lookup; the reply arrives as what 2, which chains getTx() when a row exists.
	 */
	private void getGrxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("jxt.client", getGrxxJson(), "2");
	}

	/**
	 * Calls the YDBS_GET_XX procedure with seven positional parameters: the query name first and
	 * jxh third, the rest empty. Paging values are sent as the strings "20" and "1".
	 */
	private String getGrxxJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywlx", "YDBS.CX.GRXX");
			obj.put("nsrsbh", "");
			obj.put("procName", "YDBS_GET_XX");
			obj.put("dbname", "wlfp");

			JSONArray array = new JSONArray();
			array.put("YDBS_CX_GRXX");
			array.put("");
			array.put(MyApplication.jxh);
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			obj.put("params", array);
			obj.put("rowCount", "20");
			obj.put("type", "proc");
			obj.put("pageIndex", "1");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Second half of the profile flow: it fetches the avatar and its reply (what 3) opens
	 * GrxxActivity, so it relies on grxxModel already holding the what 2 reply.
	 */
	private void getTx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", getTxJson()), "3");
	}

	/**
	 * Same procedure call as getGrxxJson with the query name YDBS_CX_GRTX; the shape and parameter
	 * positions must stay aligned with it.
	 */
	private String getTxJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywlx", "YDBS.CX.GRTX");
			obj.put("nsrsbh", "");
			obj.put("procName", "YDBS_GET_XX");
			obj.put("dbname", "wlfp");

			JSONArray array = new JSONArray();
			array.put("YDBS_CX_GRTX");
			array.put("");
			array.put(MyApplication.jxh);
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			obj.put("params", array);
			obj.put("rowCount", "20");
			obj.put("type", "proc");
			obj.put("pageIndex", "1");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The reply tag comes from the caller, so the same lookup can be routed to any branch of
	 * handleMessage.
	 */
	private void sendCxqy(String i) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getCxqyXml();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.cxqy", xml), i);
	}

	/**
	 * The phone number is concatenated into the XML without escaping, so it must not contain
	 * markup characters such as '<' or '&'.
	 */
	private String getCxqyXml() {
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><sjhm>"
				+ MyApplication.sjh + "</sjhm></head></wap>";
		return xml;
	}

	/**
	 * Binding check; its reply, what 5, either opens WzzmActivity or offers to unbind with
	 * sendQyjcbd.
	 */
	private void sendBdjy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("zkxx.tax.zjzw.check", xml, "5");
	}

	/**
	 * Shared by the binding check and the unbind request. It carries taxpayer number, role code,
	 * name, phone and identity number, all concatenated unescaped; an empty yhm element is always
	 * sent.
	 */
	private String getQybdXml() {
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh
				+ "</nsrsbh>"
				+ "<rysf>"
				+ MyApplication.jsdm
				+ "</rysf><yhm></yhm>"
				+ "<xingm>"
				+ MyApplication.xingm
				+ "</xingm><sjhm>"
				+ MyApplication.sjh
				+ "</sjhm><sfzhm>"
				+ MyApplication.sfz
				+ "</sfzhm></head></wap>";
		return xml;
	}

	/**
	 * Unbind request; its reply, what 6, clears the company fields locally only when the server
	 * returns "00".
	 */
	private void sendQyjcbd() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getQybdXml();
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.zjzw.qyjcbd", xml), "6");
	}

	/**
	 * Starts the version check. sid must be assigned before the request because the what 8 branch
	 * ignores replies whose sid differs, and getXml() runs here to set appVersion for that branch.
	 */
	private void compare() {
		mProgress.progress("请稍等...", true);
		sid = "zkxx.tax.android.check.jytversion";
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam(sid, getXml()), "8");
	}

	/**
	 * Reads versionName from the package manager into appVersion, then sends it along with the
	 * taxpayer number and a fixed client type.
	 */
	private String getXml() {
		try {
			PackageInfo info = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ MyApplication.nsrsbh + "</nsrsbh><clientlx>android_ydbs</clientlx>"
				+ "<version>" + appVersion + "</version></head></wap>";

		return xml;
	}

	/**
	 * Compares dot-separated versions segment by segment, padding the shorter one with "0". "1.10"
	 * vs "1.9" gives 10 vs 9, so it is positive; "2.0" vs "2" pads to 0 vs 0 and returns 0. A
	 * segment that is not a whole number, such as "2a" vs "2b", falls back to string order. Only
	 * the sign is meaningful, because the string fallback returns a character difference rather
	 * than -1 or 1.
	 */
	private int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				// Comparing as Long keeps "10" above "9"; comparing the strings would put "10"
				// below "9".
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * Message list for the current djxh, which is appended to the path; the reply is handled as
	 * what 10.
	 */
	private void getWdxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute("https://etax.example"
				+ "/message/messager/getmsgs/bydjxh/" + MyApplication.djxh
				+ "/1/20", "10");
	}

	/**
	 * First step of the company-list flow. The phone number and the target URL are appended to the
	 * query unencoded, and the reply (what 1) yields the ticket for getBdqylb.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute("https://etax.example" + "/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh
				+ "&service=" + url, "1");
	}

	/**
	 * Query string cut from the what 1 reply; getBdqylb appends it after '?', so it must exclude
	 * the leading '?'.
	 */
	private String ticket;

	/**
	 * Second step of the company-list flow; its reply (what 11) becomes the list shown in
	 * JbxxActivity.
	 */
	private void getBdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader loader = new GetLoader(handler);
		loader.execute("https://etax.example" + "/zjgfdzswj/UserController/getUser.do?" + ticket, "11");
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 of 1 are handled; any other value falls through to return false
		// with no effect.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					// This service signals success with "000000" and resultMsg, whereas the
					// encoded services below use returnCode "00" and returnMessage.
					if (obj.optString("resultCode").equals("000000")) {
						String result = obj.optString("resultObj");
						// Keeps the text between the first and second '?'; for "a?b=1" the ticket
						// becomes "b=1".
						ticket = result.split("[?]")[1];
						getBdqylb();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				// Replies from the encoded services are passed through Util.doJiem before parsing;
				// the RestLoader and GetLoader replies (what 1, 10, 11) are parsed as they arrive.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						// An existing profile fills grxxModel and waits for the avatar request.
						// With no rows, GrxxActivity opens at once with an empty model and isNew
						// set, and no avatar request is made.
						if (array.length() != 0) {
							JSONObject obj = array.getJSONObject(0);
							grxxModel.setLrrq(obj.optString("lrrq"));
							grxxModel.setXb(obj.optString("xingb"));
							grxxModel.setSfzhm(obj.optString("sfzhm"));
							grxxModel.setUuidxh(obj.optString("uuidxh"));
							grxxModel.setYx(obj.optString("email"));
							grxxModel.setXm(obj.optString("xingm"));
							getTx();
						} else {
							GrxxModel grxx = new GrxxModel();
							Intent intent = new Intent();
							intent.putExtra("isNew", true);
							intent.putExtra("model", grxx);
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
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						JSONArray array = json.optJSONArray("rows");
						// A missing rows array leaves the avatar as it was but still opens the
						// profile screen with grxxModel.
						if (array != null) {
							JSONObject obj = array.getJSONObject(0);
							grxxModel.setTx(obj.optString("toux"));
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
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// 不解析外部实体
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					QybdHandler handler = new QybdHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					final QybdModel model = handler.getModel();
					// One more slot than the company list: the last entry is the personal option.
					// With two companies the choices are [A, B, "个人"], and index 2 picks personal.
					String[] kinds = new String[model.getList().size() + 1];
					for (int i = 0; i < kinds.length; i++) {
						if (i != model.getList().size()) {
							kinds[i] = ((QyxxModel) model.getList().get(i)).getNsrmc();
						} else {
							kinds[i] = "个人";
						}
					}

					if (btnMenu == null) {
						btnMenu = new UIDialog(getActivity());
					}
					btnMenu.reset();
					btnMenu.setTitle("选 项");
					btnMenu.list(kinds, new OnSelectedListener() {

						@Override
						public void onSelected(int index, Object view) {
							btnMenu.dismiss();
							// A company index stores that company through Util.updateYhxx, shows
							// the role name for codes "01" to "04" (other codes leave the text as
							// it was), then saves the personal record with bz "1".
							if (index != model.getList().size()) {
								Util.updateYhxx(getActivity(), (QyxxModel) model.getList()
										.get(index));
								_nsrsbh.setText(MyApplication.nsrmc);
								if (MyApplication.jsdm.equals("01"))
									_ryjs.setText(Constant.jss[0]);
								else if (MyApplication.jsdm.equals("02"))
									_ryjs.setText(Constant.jss[1]);
								else if (MyApplication.jsdm.equals("03"))
									_ryjs.setText(Constant.jss[2]);
								else if (MyApplication.jsdm.equals("04"))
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
								// Switching to personal requires grnsrsbh. It clears the six
								// company fields in both MyApplication and SharedPreferences, the
								// same set the unbind reply clears, then saves the record with bz
								// "0".
								if (!TextUtils.isEmpty(MyApplication.grnsrsbh)) {
									if (TextUtils
											.isEmpty(MyApplication.grnsrsbh))
										_nsrsbh.setText(MyApplication.sjh);
									else
										_nsrsbh
												.setText(MyApplication.grnsrsbh);
									_ryjs.setText(MyApplication.xingm);
									MyApplication.nsrsbh = "";
									MyApplication.newnsrsbh = "";
									MyApplication.nsrmc = "";
									MyApplication.nsrdzdah = "";
									MyApplication.jsdm = "";
									MyApplication.swjgdm = "";
									SharedPreferences sp = getActivity()
											.getSharedPreferences("ydbs_jbxx",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("nsrsbh", "");
									editor.putString("newnsrsbh", "");
									editor.putString("nsrmc", "");
									editor.putString("nsrdzdah", "");
									editor.putString("jsdm", "");
									editor.putString("swjgdm", "");
									editor.commit();
									_wdqd.setVisibility(View.GONE);
									ll_sfyz.setVisibility(View.GONE);
									sendBcxxMsg("0");
									if(TextUtils.isEmpty(MyApplication.swjgdmgr))
										showToast("请维护所属区县！");
								} else {
									// Without grnsrsbh no state changes; the dialog only leads to
									// BdqyGhostActivity.
									if (btnMenu == null) {
										btnMenu = new UIDialog(getActivity());
									}
									btnMenu.reset();
									btnMenu.setTitle("提示");
									btnMenu.addTextView("个人用户请先进行自然人登记！");
									btnMenu.addButton("确定",
											new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Intent intent = new Intent();
													intent
															.setClass(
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

					btnMenu.show();

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 5) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					// The return code is compared without regard to case, unlike the JSON
					// branches.
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WzzmActivity.class);
						startActivity(intent);
					} else {
						// Codes "01" to "04" map to Constant.jss[0..3]; any other code leaves the
						// role name empty inside the prompt text.
						String rysf = "";
						if (MyApplication.jsdm.equals("01"))
							rysf = Constant.jss[0];
						else if (MyApplication.jsdm.equals("02"))
							rysf = Constant.jss[1];
						else if (MyApplication.jsdm.equals("03"))
							rysf = Constant.jss[2];
						else if (MyApplication.jsdm.equals("04"))
							rysf = Constant.jss[3];
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("你不是本公司" + rysf + "，是否解除绑定！");
						btnMenu.addButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Confirming starts the unbind request before the dialog closes;
								// the result comes back as what 6.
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
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					if (model.getReturnCode().equalsIgnoreCase("00")) {
						String rysf = "";
						if (MyApplication.jsdm.equals("01"))
							rysf = Constant.jss[0];
						else if (MyApplication.jsdm.equals("02"))
							rysf = Constant.jss[1];
						else if (MyApplication.jsdm.equals("03"))
							rysf = Constant.jss[2];
						else if (MyApplication.jsdm.equals("04"))
							rysf = Constant.jss[3];
						// The cleared memory fields and preference keys must stay in step, because
						// the preferences are what a later launch reads back.
						MyApplication.nsrsbh = "";
						MyApplication.newnsrsbh = "";
						MyApplication.nsrmc = "";
						MyApplication.nsrdzdah = "";
						MyApplication.jsdm = "";
						MyApplication.swjgdm = "";
						SharedPreferences sp = getActivity()
								.getSharedPreferences("ydbs_jbxx",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("nsrsbh", "");
						editor.putString("newnsrsbh", "");
						editor.putString("nsrmc", "");
						editor.putString("nsrdzdah", "");
						editor.putString("jsdm", "");
						editor.putString("swjgdm", "");
						editor.commit();
						showToast("解除绑定成功！");
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(getActivity());
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						// On failure both buttons only close the dialog; nothing is retried.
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
				String xml = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(xml);
					// The save request reports only failures; a successful save shows nothing.
					if (!json.optString("returnCode").equals("00")) {
						showToast(json.optString("returnMessage"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (msg.what == 8) {
				mProgress.dismiss();
				// Since what 8 is tied to the version check, this guard checks that compare() set
				// sid before the reply.
				if (sid.equals("zkxx.tax.android.check.jytversion")) {
					String xml = Util.doJiem(msg.obj.toString());
					try {
						SAXParserFactory spf = SAXParserFactory.newInstance();
						SAXParser saxParser;
						saxParser = spf.newSAXParser();
						StringReader read = new StringReader(xml);
						InputSource source = new InputSource(read);
						XMLReader xr = saxParser.getXMLReader();
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						CompareHandler handler = new CompareHandler();
						xr.setContentHandler(handler);
						xr.parse(source);
						final CompareModel returnModel = handler.getModel();
						if (returnModel.getReturnStateModel().getReturnCode()
								.equals("00")) {
							String version = returnModel.getVersion();
							String vv;
							// The server version loses only a lowercase "v" prefix, while the
							// local one loses either case. For server "v2.1.0" and local "2.0.9",
							// "2.1.0" is compared with "2.0.9", the second segment 1 > 0 decides,
							// and the update dialog appears.
							if(version.startsWith("v"))
								version = version.substring(1,version.length());
							if(appVersion.startsWith("v") || appVersion.startsWith("V"))
								vv = appVersion.substring(1,appVersion.length());
							else 
								vv = appVersion;
							if (compareVersion(version, vv) > 0) {
								// 服务器版本更新,需要升级
								if (returnModel.getSfqz().equals("Y")) {
									// 强制更新
									if (btnMenu == null) {
										btnMenu = new UIDialog(getActivity());
									}
									btnMenu.setCanceledOnTouchOutside(false);
									btnMenu.reset();
									btnMenu.setTitle("提示");
									btnMenu.addTextView("发现新版本，请升级！");
									btnMenu.addButton("确定",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The download reports back through dHandler with
													// what 9, which finishes the hosting activity.
													Updater updater = new Updater(
															getActivity(),
															dHandler, 9);
													updater
															.execute(new String[] { returnModel
																	.getXzdz() });
													btnMenu.dismiss();
													mProgress.progress(
															"正在更新版本中...", true);
												}
											});
									btnMenu.show();
								} else {
									if (btnMenu == null) {
										btnMenu = new UIDialog(getActivity());
									}
									btnMenu.reset();
									btnMenu.setTitle("提示");
									btnMenu.addTextView("发现新版本，是否进行升级？");
									btnMenu.addButton("确定",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Updater updater = new Updater(
															getActivity(),
															dHandler, 9);
													updater
															.execute(new String[] { returnModel
																	.getXzdz() });
													btnMenu.dismiss();
													mProgress.progress(
															"正在更新版本中...", true);
												}
											});
									btnMenu.addCancelButton();
									btnMenu.show();
								}
							} else {
								if (btnMenu == null) {
									btnMenu = new UIDialog(getActivity());
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("当前已是最新版本，无需更新。");
								btnMenu.addButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
								btnMenu.show();
							}

						} else {
							if (btnMenu == null) {
								btnMenu = new UIDialog(getActivity());
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView(returnModel.getReturnStateModel()
									.getReturnMessage());
							btnMenu.addButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "连接服务器失败！",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			if (msg.what == 9) {
				mProgress.dismiss();
				// Ends the hosting activity after the Updater reply, even on a successful
				// download.
				getActivity().finish();
			}
			if (msg.what == 10) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray array = obj.optJSONArray("resultObj");
						// A null or empty resultObj array counts as no messages and gives a toast
						// instead of opening an empty list.
						if (array == null || array.length() == 0)
							showToast("暂无消息！");
						else {
							WdxxsModel wdxxs = new WdxxsModel();
							// Each array element becomes one WdxxModel, in server order; missing
							// keys become empty strings through optString.
							for (int i = 0; i < array.length(); i++) {
								WdxxModel wdxx = new WdxxModel();
								wdxx.setContent(array.optJSONObject(i)
										.optString("content"));
								wdxx.setMessageid(array.optJSONObject(i)
										.optString("messageid"));
								wdxx.setTitle(array.optJSONObject(i)
										.optString("title"));
								wdxx.setSendtime(array.optJSONObject(i)
										.optString("sendtime"));
								wdxx.setMsgtype(array.optJSONObject(i)
										.optString("msgtype"));
								wdxx.setReadflag(array.optJSONObject(i)
										.optString("readflag"));
								wdxx.setLink(array.optJSONObject(i)
										.optString("link"));
								wdxxs.getList().add(wdxx);
							}
							Intent intent = new Intent();
							intent.setClass(getActivity(), WdxxActivity.class);
							intent.putExtra("model", wdxxs);
							startActivity(intent);
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 11) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						JSONObject json = obj.optJSONObject("resultObj");
						// The person's name and identity number come from the top-level object;
						// nsrList holds one entry per identity the user can act as.
						JSONArray array = json.optJSONArray("nsrList");
						KbdqyListModel list = new KbdqyListModel();
						list.setXm(json.optString("XMING"));
						list.setSfz(json.optString("SFZJHM"));
						for (int i = 0; i < array.length(); i++) {
							KbdqyModel model = new KbdqyModel();
							array.getJSONObject(i);
							// Entries with SFLX "04" have no company of their own, so the person's
							// name and identity number fill the company name and number, and no
							// tax office code is set; all other entries use their own fields.
							if(array.getJSONObject(i).optString("SFLX").equals("04")){
								model.setDjxh(array.getJSONObject(i).optString("DJXH"));
								model.setNsrmc(json.optString("XMING"));
								model.setNsrsbh(json.optString("SFZJHM"));
								model.setSflx(array.getJSONObject(i).optString("SFLX"));
								model.setSfuuid(array.getJSONObject(i).optString("SFUUID"));
								list.getList().add(model);
							} else{
								model.setDjxh(array.getJSONObject(i).optString("DJXH"));
								model.setNsrmc(array.getJSONObject(i).optString("NSRMC"));
								model.setNsrsbh(array.getJSONObject(i).optString("NSRSBH"));
								model.setSflx(array.getJSONObject(i).optString("SFLX"));
								model.setSfuuid(array.getJSONObject(i).optString("SFUUID"));
								model.setSwjgdm(array.getJSONObject(i).optString("SWJG_DM"));
								list.getList().add(model);
							}
						}
						Intent intent = new Intent();
						intent.setClass(getActivity(), JbxxActivity.class);
						intent.putExtra("model", list);
						startActivity(intent);
					} else {
						showToast(obj.optString("resultMsg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler, so every message ends here.
		return false;
	}

	/**
	 * Shows a modal dialog with the title and an image made from str by Util.str2Bitmap at the
	 * encode_img size. The views are looked up after setContentView, so they exist before show()
	 * returns.
	 */
	private void showGyzjgs(String title, String str) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_gyzjgs);
		dialog.show();
		ImageView iv = (ImageView) dialog.findViewById(R.id.ewm);
		Bitmap bit = Util.str2Bitmap(str, (int) getResources().getDimension(
				R.dimen.encode_img));
		iv.setImageBitmap(bit);
		TextView tv = (TextView) dialog.findViewById(R.id.bb);
		tv.setText(title);
		Button btn = (Button) dialog.findViewById(R.id.sure);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void fetchData() {

	}

	@Override
	public void onClick(View v) {
		// One Intent is created for every click; the cases that call startActivity with it rely on
		// each case setting its own class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.wdxx:
			intent.setClass(getActivity(), WdxxActivity.class);
			startActivity(intent);
			break;
		case R.id.zcdl:
			intent.setClass(getActivity(), DlzcNewActivity.class);
			startActivity(intent);
			break;
		case R.id.qhqy:
			// Opening the company list takes three round trips: ticket (what 1), then user info
			// (what 11), then JbxxActivity.
			getTicket("https://etax.example" + "/zjgfdzswj/UserController/getUser.do");
			break;
		case R.id.wdewm:
			// The image content is the taxpayer number and phone number joined by a comma; when
			// logged out these are empty, giving just ",".
			showGyzjgs("我的二维码", MyApplication.nsrsbh + ","
					+ MyApplication.sjh);
			break;
		case R.id.aqsz:
			intent.setClass(getActivity(), AqszActivity.class);
			startActivity(intent);
			break;
		case R.id.grxx:
			// Always shows the register prompt and opens the register/bind screen with the stored
			// jxh, password and phone, whatever the login state.
			showToast("请先注册登录！");
			Intent i=new Intent();
			i.setClass(getActivity(), ZcdlBdqyActivity.class);
			i.putExtra("isNew", true);
			i.putExtra("jxh", MyApplication.jxh);
			i.putExtra("mm", MyApplication.mm);
			i.putExtra("name", "");
			i.putExtra("sjh", MyApplication.sjh);
			startActivity(i);
			break;
		case R.id.qyxx:
			getTicket("https://etax.example" + "/zjgfdzswj/UserController/getUser.do");
			break;
		case R.id.gxqyxx:
			intent.putExtra("title", "更新企业信息");
			intent.putExtra("url", Util.addParame("https://etax.example" + "/zjgfdzswj/app/login.html?page=gxqy"));
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.smcj:// 扫码采集
			intent.setClass(getActivity(), SmcjActivity.class);
			startActivity(intent);
			break;
		case R.id.wdda: // 档案查询
			intent.putExtra("title", "我的档案");
			intent.putExtra("url", Util.addParame("https://etax.example" + "/zjgfdzswj/app/login.html?page=wddacx"));
			intent.setClass(getActivity(), WebActivity.class);
			startActivity(intent);
			break;
		case R.id.cxjwhqy:// 常续均维护企业
			intent.setClass(getActivity(), CxjwhqyActivity.class);
			startActivity(intent);
			break;
		case R.id.dzqm:
			Intent intent12 = new Intent();
			intent12.setClass(getActivity(), ZssqMenuActivity.class);
			startActivity(intent12);
			break;
		case R.id.smrz: // 实名认证与查询
			// When the scheme can be handled, the in-app page opens; otherwise the user is offered
			// a download page in the browser.
			if (hasApplication()) {
				Intent intent14 = new Intent();
				intent14.setClass(getActivity(), CamerTempActivity.class);
				startActivity(intent14);
			} else {
				new AlertDialog.Builder(getActivity())
						.setMessage("是否下载并安装支付宝完成认证?")
						.setPositiveButton("好的",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent action = new Intent(
												Intent.ACTION_VIEW);
										action.setData(Uri
												.parse("https://m.alipay.com"));
										startActivity(action);
									}
								})
						.setNegativeButton("算了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
			break;
		case R.id.sfyz:// 实名身份证验证
			Intent intent13 = new Intent();
			intent13.setClass(getActivity(), SfyzActivity.class);
			startActivity(intent13);
			break;
		case R.id.wdqd:// 我的清单
			// Role code "04" is barred from the list; every other code, including an empty one,
			// goes on to the web page.
			if (MyApplication.jsdm.equals("04")) {
				showToast("您是购票员，不能操作该模块！");
			} else {
				Intent intent_wdqd = new Intent();
				intent_wdqd.putExtra("title", "我的清单");
				intent_wdqd.putExtra("url",
						Util.addNsrsbh("https://etax.example" + "/zjgfdzswj/app/login.html?page=zwcx"));
				intent_wdqd.setClass(getActivity(), WebActivity.class);
				startActivity(intent_wdqd);
			}
			break;
		case R.id.wdsc: // 我的收藏
			intent.setClass(getActivity(), ScActivity.class);
			startActivity(intent);
			break;
		case R.id.wddz:// 我的地址
			if (MyApplication.jsdm.equals("04")) {
				showToast("请切换至企业或绑定企业！");
			} else {
				intent.setClass(getActivity(), WddzActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.scfj: // 上传附件
			intent.setClass(getActivity(), ScfjlbActivity.class);
			startActivity(intent);
			break;
		case R.id.wdbz:
			// Each help entry carries its page address in the cls field rather than a class name,
			// for MenuListActivity to open.
			ListModel listModel1 = new ListModel();
			MenuModel model1 = new MenuModel();
			model1.setTitle("用户手册");
			model1.setCls("https://etax.example" + "/cdn/app/docs/czsc.html");
			model1.setImg(R.drawable.yjlsb);
			listModel1.getList().add(model1);
			MenuModel model2 = new MenuModel();
			model2.setTitle("热点问题");
			model2.setCls("https://etax.example" + "/cdn/app/docs/rdwt.html");
			model2.setImg(R.drawable.wsjs);
			listModel1.getList().add(model2);
			
			intent.setClass(getActivity(), MenuListActivity.class);
			intent.putExtra("title", "我的帮助");
			intent.putExtra("model", listModel1);
			startActivity(intent);
			break;
		case R.id.bbgx:// 版本升级
			compare();
			break;
		case R.id.gyzjgs:// 关于公司
			Intent intent21 = new Intent();
			intent21.setClass(getActivity(), GyzjgsActivity.class);
			startActivity(intent21);
			break;
		case R.id.exit:// 退出登录
			// Logout clears the same keys in SharedPreferences and in MyApplication so that a
			// restart cannot bring the session back.
			SharedPreferences sp = getActivity().getSharedPreferences(
					"ydbs_jbxx", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("login", "0");
			editor.putString("zhlx", ""); // 登录类型,g:个人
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
			editor.putString("mm", ""); // 登录密码
			editor.putString("userid", "");
			editor.putString("djxh", "");
			// This runs before MyApplication.nsrsbh is cleared below, so "oldnsrsbh" keeps the
			// last taxpayer number across the logout.
			editor.putString("oldnsrsbh", MyApplication.nsrsbh);
			editor.commit();

			MyApplication.isLogin = "0";
			MyApplication.zhlx = ""; // 登录类型,g:个人
			MyApplication.nsrmc = "";
			MyApplication.nsrsbh = "";
			MyApplication.newnsrsbh = "";
			MyApplication.nsrdzdah = "";
			MyApplication.swjgdm = "";
			MyApplication.swjgmc = "";
			MyApplication.swjgmcgr = "";
			MyApplication.swjgdmgr = "";
			MyApplication.sfz = "";
			MyApplication.jsdm = "";
			MyApplication.xingm = "";
			MyApplication.jxh = "";
			MyApplication.sjh = "";
			MyApplication.mm = ""; // 登录密码
			MyApplication.userid = "";
			MyApplication.djxh = "";

			showToast("退出登录！");
			// Mirrors the logged-out branch of onResume, so the page updates at once without
			// waiting for a resume.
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
		default:
			break;
		}
	}

}
