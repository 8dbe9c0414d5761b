/*
 * Runs the "me" tab: it shows the signed-in account, opens the account-related screens, and sends
 * requests whose replies all return to this fragment's handleMessage. onCreateView binds the views
 * and click listeners. onResume then switches the layout between signed-in and signed-out, reading
 * the shared static fields on MyApplication. Each sender shows the progress dialog, points the
 * handler field at this fragment and starts a loader with a numeric tag string. handleMessage
 * matches that tag against msg.what, parses the JSON or XML reply, and then updates MyApplication,
 * the saved preferences, the views or the next screen.
 */
package com.zk.ydbsforhn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.util.Updater;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.AqszActivity;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.CxjwhqyActivity;
import com.zk.ydbsforhn.wo.DlzcKxActivity;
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

import gov.velsatia.tpass.depend.core.Callback;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.H5SetParam;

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
 * Acts as the click listener for every row and as the Handler.Callback for all loader replies, so
 * one instance holds the request state that later replies read (ticket, sid, appVersion,
 * grxxModel).
 */
public class WoKxFragment extends BaseFragment implements View.OnClickListener,
        Handler.Callback {
    /**
     * Replaced in onCreateView by the fragment argument stored under the key in TITLE, when
     * arguments exist; otherwise it stays "Default".
     */
    String mTitle = "Default";
    String TITLE = "title";
    private TextView _nsrsbh, _ryjs, _wdewm;
    private TextView _qhqy;
    private TextView _xm;
    private RelativeLayout _wdxx;
    private RelativeLayout _wdsc;
    private RelativeLayout _wdqd;
    private RelativeLayout _qyxx;
    private TextView wdxx_red;
    private RelativeLayout _grxx;
    private RelativeLayout _gxqyxx;
    private RelativeLayout _wdbz;
    private RelativeLayout _wddz;
    private UIDialog btnMenu;
    private RelativeLayout _sfyz;
    private RelativeLayout _smrz;
    private Button _exit;
    /**
     * Re-created by each sender just before its loader starts, always with this fragment as
     * callback, so every reply lands in handleMessage whichever request was last.
     */
    private Handler handler;
    /**
     * Separate handler passed to Updater with tag 9; because its callback is also this fragment,
     * the what == 9 branch of handleMessage ends the host activity once the download reports back.
     */
    private Handler dHandler = new Handler(this);
    private RelativeLayout _smcj;
    private RelativeLayout _wdda;
    private RelativeLayout _cxjwhqy;
    private LinearLayout ll_qy;
    private LinearLayout ll_sfyz;
    private LinearLayout ll_dlzc;
    private LinearLayout ll_login;
    private ProgressDisplayer mProgress;
    private RelativeLayout _scfj;
    /**
     * Filled as a side effect of getXml and read later by the what == 8 branch, so the version
     * check depends on getXml having run for the same request.
     */
    private String appVersion;
    private RelativeLayout _aqsz;
    private RelativeLayout _bbgx;
    private RelativeLayout _zcdl;
    /**
     * Shared between the what == 2 and what == 3 branches: the profile reply fills the text fields
     * and the head-image reply adds the image before the model is handed to GrxxActivity.
     */
    private GrxxModel grxxModel = new GrxxModel();
    private RelativeLayout _gyzjgs;
    private RelativeLayout _zwmrsz;
    private RelativeLayout _dzqm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Arguments are optional; without them the title keeps its default rather than failing.
        if (getArguments() != null) {
            mTitle = getArguments().getString(TITLE);
        }
        mProgress = new ProgressDisplayer(getActivity());
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // against the container.
        View v = inflater.inflate(R.layout.fragment_wo, null);
        ll_dlzc = (LinearLayout) v.findViewById(R.id.ll_dlzc);
        ll_login = (LinearLayout) v.findViewById(R.id.ll_login);
        _nsrsbh = (TextView) v.findViewById(R.id.nsrsbh);
        _ryjs = (TextView) v.findViewById(R.id.rysf);

        // 我的二维码
        _wdewm = (TextView) v.findViewById(R.id.wdewm);
        _wdewm.setOnClickListener(this);
        // 切换企业
        _qhqy = (TextView) v.findViewById(R.id.qhqy);
        _qhqy.setOnClickListener(this);
        // 退出
        _exit = (Button) v.findViewById(R.id.exit);
        _exit.setOnClickListener(this);
        _xm = (TextView) v.findViewById(R.id.xm);
        // 注册登录
        _zcdl = (RelativeLayout) v.findViewById(R.id.zcdl);
        _zcdl.setOnClickListener(this);

        // 实名采集
        _smcj = (RelativeLayout) v.findViewById(R.id.smcj);
        _smcj.setOnClickListener(this);

        // 我的档案
        _wdda = (RelativeLayout) v.findViewById(R.id.wdda);
        _wdda.setOnClickListener(this);

        _cxjwhqy = (RelativeLayout) v.findViewById(R.id.cxjwhqy);
        _cxjwhqy.setOnClickListener(this);

        // 安全设置
        _aqsz = (RelativeLayout) v.findViewById(R.id.aqsz);
        _aqsz.setOnClickListener(this);

        // 更新个人信息
        _grxx = (RelativeLayout) v.findViewById(R.id.grxx);
        _grxx.setOnClickListener(this);

        // 更新企业信息
        _qyxx = (RelativeLayout) v.findViewById(R.id.qyxx);
        _qyxx.setOnClickListener(this);

        // 我的地址
        _wddz = (RelativeLayout) v.findViewById(R.id.wddz);
        _wddz.setOnClickListener(this);

        wdxx_red = (TextView) v.findViewById(R.id.wdxx_right);
        // Badge starts hidden and is only shown below when the unread count is non-empty and not
        // "0".
        wdxx_red.setVisibility(View.GONE);
        // 我的消息
        if (TextUtils.isEmpty(MyApplication.wdxx)||MyApplication.wdxx.equals("0")) {
            wdxx_red.setVisibility(View.GONE);
            wdxx_red.setText(MyApplication.wdxx);
        } else {
            wdxx_red.setVisibility(View.VISIBLE);
            wdxx_red.setText(MyApplication.wdxx);
        }
        _wdxx = (RelativeLayout) v.findViewById(R.id.wdxx);
        _wdxx.setOnClickListener(this);

        // The message row is wired to a listener but hidden, so its click case is only reachable
        // if this line is changed.
        _wdxx.setVisibility(View.GONE);

        // 我的收藏
        _wdsc = (RelativeLayout) v.findViewById(R.id.wdsc);
        _wdsc.setOnClickListener(this);

        // 版本更新
        _bbgx = (RelativeLayout) v.findViewById(R.id.bbgx);
        _bbgx.setOnClickListener(this);

        _gyzjgs = (RelativeLayout) v.findViewById(R.id.gyzjgs);
        _gyzjgs.setOnClickListener(this);

        // 更新企业信息
        _gxqyxx = (RelativeLayout) v.findViewById(R.id.gxqyxx);
        _gxqyxx.setOnClickListener(this);

        _zwmrsz=(RelativeLayout) v.findViewById(R.id.zwmrsz);
        _zwmrsz.setOnClickListener(this);
        
        // 我的帮助
        _wdbz = (RelativeLayout) v.findViewById(R.id.wdbz);
        _wdbz.setOnClickListener(this);
        // Help row is hidden the same way; its menu is still built in onClick if it is made
        // visible.
        _wdbz.setVisibility(View.GONE);

        // 电子签名
        _dzqm=(RelativeLayout) v.findViewById(R.id.dzqm);
        _dzqm.setOnClickListener(this);
        _scfj = (RelativeLayout) v.findViewById(R.id.scfj);
        _scfj.setOnClickListener(this);

        _smrz = (RelativeLayout) v.findViewById(R.id.smrz);
        _smrz.setOnClickListener(this);
        // Hidden row; the hasApplication check in onClick only runs for it if it is shown.
        _smrz.setVisibility(View.GONE);

        ll_qy = (LinearLayout) v.findViewById(R.id.ll_qy);
        ll_sfyz = (LinearLayout) v.findViewById(R.id.ll_sfyz);

        _sfyz = (RelativeLayout) v.findViewById(R.id.sfyz);
        _sfyz.setOnClickListener(this);

        // A non-empty result from TzDao.queryYbsxtz forces the badge on, but onResume runs after
        // this and decides the badge again from MyApplication.wdxx alone, so this state lasts only
        // until then.
        if (TzDao.queryYbsxtz().size() != 0) {
            wdxx_red.setVisibility(View.VISIBLE);
        }
        return v;
    }

    private boolean hasApplication() {

        PackageManager packageManager= getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager
                                .queryIntentActivities(
                                        intent,
                                        PackageManager.GET_RESOLVED_FILTER);

        // queryIntentActivities normally returns an empty list rather than null, but both cases
        // are covered here.
        return list != null && list.size() > 0;
    }
    
    /**
     * Re-run on every return to this tab, so changes made by other screens (login, logout, company
     * switch) appear here without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Compares against the string "1"; any other value, including "0" set by the exit case,
        // gives the signed-out layout.
        if (MyApplication.isLogin.equals("1")) {

            _smcj.setVisibility(View.VISIBLE);
            _exit.setVisibility(View.VISIBLE);
            _wddz.setVisibility(View.VISIBLE);
            _cxjwhqy.setVisibility(View.VISIBLE);
            ll_sfyz.setVisibility(View.VISIBLE);
            ll_qy.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.VISIBLE);
            ll_dlzc.setVisibility(View.GONE);
            // Accounts of type "g" show the phone number and the person's name in the two header
            // lines and hide the extra name line. Other types show nsrsbh and nsrmc, with the
            // person's name on the third line.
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
            // The company-info row stays hidden even when signed in; the gxqyxx and qhqy rows
            // still reach the same page through getTicket.
            _qyxx.setVisibility(View.GONE);
        } else {
            ll_qy.setVisibility(View.GONE);
            ll_login.setVisibility(View.GONE);
            ll_dlzc.setVisibility(View.VISIBLE);
            _wddz.setVisibility(View.GONE);
            _smcj.setVisibility(View.GONE);
            _exit.setVisibility(View.GONE);
            // _smcj is hidden twice in this branch; the second call has no further effect.
            _smcj.setVisibility(View.GONE);
            _cxjwhqy.setVisibility(View.GONE);
        }
        // Same badge rule as in onCreateView, so the count is refreshed whenever the tab comes
        // back.
        if (TextUtils.isEmpty(MyApplication.wdxx)||MyApplication.wdxx.equals("0")) {
            wdxx_red.setVisibility(View.GONE);
            wdxx_red.setText(MyApplication.wdxx);
        } else {
            wdxx_red.setVisibility(View.VISIBLE);
            wdxx_red.setText(MyApplication.wdxx);
        }
    }

    /**
     * Sends the profile save request built by getBcJson. The argument is passed straight through
     * as the "bz" flag and also picks which identifier goes into the SFZHM column. The reply is
     * handled by the what == 7 branch, which only reports a failure message.
     */
    private void sendBcxxMsg(String ydbsqy) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
        String sid = "jxt.client";
        String xml = getBcJson(ydbsqy);
        // Array order is URL, Util.doJiam of the service id and payload, then the tag string that
        // handleMessage reads as msg.what.
        new AsyncLoader(handler).execute(new String[] {
                url, Util.doJiam(sid, xml), "7"
        });

    }

    /**
     * Builds an insert description: ywlx, an insertColumn array of {columnType, columnName,
     * columnValue} triples, the table and database names, an empty children array, type "insert"
     * and bz. The whole object is then turned into a string and stored under "content". The result
     * is JSON with a JSON string inside it, for example
     * {"content":"{\"ywlx\":\"YDBS.SAVE.GRXX\",...}"}. On a JSONException, the fields already put
     * are kept and the partly built object is still returned.
     */
    private String getBcJson(String ydbsqy) {
        JSONObject json = new JSONObject();
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("ywlx", "YDBS.SAVE.GRXX");

            JSONArray insert = new JSONArray();
            JSONObject insertchild1 = new JSONObject();
            insertchild1.put("columnType", "STRING");
            insertchild1.put("columnName", "UUIDXH");
            // UUIDXH, XINGB, EMAIL and TOUX are always sent as empty strings; only JXH, XINGM,
            // SFZHM and SJHM carry values from MyApplication.
            insertchild1.put("columnValue", "");
            insert.put(insertchild1);
            JSONObject insertchild2 = new JSONObject();
            insertchild2.put("columnType", "STRING");
            insertchild2.put("columnName", "JXH");
            insertchild2.put("columnValue", MyApplication.jxh);
            insert.put(insertchild2);
            JSONObject insertchild3 = new JSONObject();
            insertchild3.put("columnType", "STRING");
            insertchild3.put("columnName", "XINGM");
            insertchild3.put("columnValue", MyApplication.xingm);
            insert.put(insertchild3);
            JSONObject insertchild4 = new JSONObject();
            insertchild4.put("columnType", "STRING");
            insertchild4.put("columnName", "XINGB");
            insertchild4.put("columnValue", "");
            insert.put(insertchild4);
            // "0" (personal mode, from the what == 4 branch) stores the identity number sfz. Any
            // other flag, such as "1" after picking a company, stores the company nsrsbh in the
            // same SFZHM column.
            if (ydbsqy.equals("0")) {

                JSONObject insertchild5 = new JSONObject();
                insertchild5.put("columnType", "STRING");
                insertchild5.put("columnName", "SFZHM");
                insertchild5.put("columnValue", MyApplication.sfz);
                insert.put(insertchild5);
            } else {
                JSONObject insertchild5 = new JSONObject();
                insertchild5.put("columnType", "STRING");
                insertchild5.put("columnName", "SFZHM");
                insertchild5.put("columnValue", MyApplication.nsrsbh);
                insert.put(insertchild5);
            }

            JSONObject insertchild6 = new JSONObject();
            insertchild6.put("columnType", "STRING");
            insertchild6.put("columnName", "SJHM");
            insertchild6.put("columnValue", MyApplication.sjh);
            insert.put(insertchild6);

            JSONObject insertchild7 = new JSONObject();
            insertchild7.put("columnType", "STRING");
            insertchild7.put("columnName", "EMAIL");
            insertchild7.put("columnValue", "");
            insert.put(insertchild7);

            JSONObject insertchild8 = new JSONObject();
            // The only column typed CLOB rather than STRING, though it is sent empty here.
            insertchild8.put("columnType", "CLOB");
            insertchild8.put("columnName", "TOUX");
            insertchild8.put("columnValue", "");
            insert.put(insertchild8);

            contentJson.put("insertColumn", insert);

            contentJson.put("tablename", "YDBS_DJ_GRXX");
            contentJson.put("dbname", "wlfp");
            JSONArray root1 = new JSONArray();
            contentJson.put("children", root1);
            contentJson.put("type", "insert");
            contentJson.put("bz", ydbsqy);
            json.put("content", contentJson.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return json.toString();
    }

    /*
     * 发送获取个人信息请求
     */
    private void getGrxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String sid = "jxt.client";
        String xml = getGrxxJson();
        // Unlike the other senders, this array holds the sid and the raw JSON, with no URL and no
        // Util.doJiam step, and tag "2".
        new AsyncLoader(handler).execute(new String[] {
                sid, xml, "2"
        });

    }

    /**
     * Builds a stored-procedure call. procName names the procedure, and params is a positional
     * list: the query code first, an empty slot, the jxh account key, then four empty slots. So a
     * jxh of "J1" yields ["YDBS_CX_GRXX","","J1","","","",""]. rowCount and pageIndex are sent as
     * the strings "20" and "1". As in getBcJson, the inner object is sent as a string under
     * "content".
     */
    private String getGrxxJson() {
        JSONObject json = new JSONObject();
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("ywlx", "YDBS.CX.GRXX");
            contentJson.put("nsrsbh", "");
            contentJson.put("procName", "YDBS_GET_XX");
            contentJson.put("dbname", "wlfp");
            JSONArray insert = new JSONArray();
            insert.put("YDBS_CX_GRXX");
            insert.put("");
            insert.put(MyApplication.jxh);
            insert.put("");
            insert.put("");
            insert.put("");
            insert.put("");
            contentJson.put("params", insert);
            contentJson.put("rowCount", "20");
            contentJson.put("type", "proc");
            contentJson.put("pageIndex", "1");
            json.put("content", contentJson.toString());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Second step of the profile flow, called only after the what == 2 branch has filled
     * grxxModel; its tag "3" routes the reply to the branch that adds the image and opens
     * GrxxActivity.
     */
    private void getTx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
        String sid = "jxt.client";
        String xml = getTxJson();
        new AsyncLoader(handler).execute(new String[] {
                url, Util.doJiam(sid, xml), "3"
        });

    }

    /**
     * Same procedure call shape as getGrxxJson with the same parameter order, only with the
     * YDBS.CX.GRTX business type and query code.
     */
    private String getTxJson() {
        JSONObject json = new JSONObject();
        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("ywlx", "YDBS.CX.GRTX");
            contentJson.put("nsrsbh", "");
            contentJson.put("procName", "YDBS_GET_XX");
            contentJson.put("dbname", "wlfp");
            JSONArray insert = new JSONArray();
            insert.put("YDBS_CX_GRTX");
            insert.put("");
            insert.put(MyApplication.jxh);
            insert.put("");
            insert.put("");
            insert.put("");
            insert.put("");
            contentJson.put("params", insert);
            contentJson.put("rowCount", "20");
            contentJson.put("type", "proc");
            contentJson.put("pageIndex", "1");
            json.put("content", contentJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The caller chooses the reply tag through msg; the XML carries only the phone number from
     * MyApplication.sjh.
     */
    private void sendCxqy(String msg) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
        String sid = "zkxx.tax.zjzw.cxqy";
        String xml = getCxqyXml();
        new AsyncLoader(handler).execute(new String[] {
                url, Util.doJiam(sid, xml), msg
        });
    }

    private String getCxqyXml() {
        // The phone number is concatenated without XML escaping, so characters such as '<' or '&'
        // in it would change the document structure.
        return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><sjhm>"
                + MyApplication.sjh + "</sjhm></head></wap>";
    }

    /*
     * 发送个人用户绑定校验
     */
    private void sendBdjy() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "zkxx.tax.zjzw.check";
        String xml = getQybdXml();
        // Here the service id string sits in the first slot and the raw XML in the second, with no
        // URL and no Util.doJiam step.
        new AsyncLoader(handler).execute(new String[] {
                url, xml, "5"
        });
    }

    /**
     * Puts nsrsbh, jsdm as rysf, an empty yhm, the name, phone and identity number into one head
     * element. Values are concatenated without escaping, and a null field would appear as the text
     * "null". sendBdjy and sendQyjcbd both use it, so a change here affects both requests.
     */
    private String getQybdXml() {
        return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
                + MyApplication.nsrsbh
                + "</nsrsbh><rysf>"
                + MyApplication.jsdm
                + "</rysf><yhm></yhm><xingm>"
                + MyApplication.xingm
                + "</xingm><sjhm>"
                + MyApplication.sjh
                + "</sjhm><sfzhm>"
                + MyApplication.sfz
                + "</sfzhm></head></wap>";
    }

    /*
     * 发送企业解除绑定请求
     */
    private void sendQyjcbd() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
        String sid = "zkxx.tax.zjzw.qyjcbd";
        String xml = getQybdXml();
        new AsyncLoader(handler).execute(new String[] {
                url, Util.doJiam(sid, xml), "6"
        });
    }

    /**
     * Records which service the last what == 8 request used. compare sets it, and the what == 8
     * branch acts only when it still holds the version-check id.
     */
    private String sid = "";

    /**
     * The version check sets sid before the request goes out so the reply passes the guard in the
     * what == 8 branch. getXml runs while the array is built, so appVersion is set before any
     * reply can arrive.
     */
    private void compare() {
        mProgress.progress("请稍等...", true);
        sid = "zkxx.tax.android.check.jytversion";
        handler = new Handler(WoKxFragment.this);
        String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
        new AsyncLoader(handler).execute(new String[] {
                url, Util.doJiam(sid, getXml()), "8"
        });
    }

    /**
     * Reads versionName from the package manager into the appVersion field and embeds it with
     * nsrsbh and the client type in the XML. If the package lookup fails, appVersion keeps its
     * earlier value (null on the first call) and the text "null" can end up in the XML.
     */
    private String getXml() {
        try {
            appVersion = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
                + MyApplication.nsrsbh
                + "</nsrsbh><clientlx>android_ydbs</clientlx><version>"
                + appVersion + "</version></head></wap>";
    }

    /*
     * 获取我的消息列表
     */
    private void getWdxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "https://etax.hainan.velsatia.gov.cn/message/messager/getmsgs/bydjxh/"
                + MyApplication.djxh + "/1/20";
        String param = "10";
        new RestLoader(handler).execute(new String[] {
                url, param
        });
    }

    /**
     * Query string cut from the what == 1 reply and appended by getBdqylb; it is only set by that
     * branch.
     */
    private String ticket;

    /**
     * Chains two TokenUtil callbacks. First an access check; on success a ticket request; when
     * that answers, WebActivity opens with the company-update title and a page address passed
     * through Util.addParame. A failed access check falls back to doLogin. The callbacks must be
     * registered before getAssess2Dzswj and requsetTicket are called, which is why each setter is
     * chained ahead of its request.
     */
    private void getTicket(final String url) {
        TokenUtil.getInstance().setAccessCBack(isSuccess -> {
            if (isSuccess) {
                TokenUtil.getInstance().setTicketCBack(response -> {
                    Intent intent = new Intent();
                    intent.putExtra("title", "更新企业信息");
                    intent.putExtra("url", Util.addParame(
                            "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=gxqy"));
                    intent.setClass(getActivity(), WebActivity.class);
                    startActivity(intent);
                }).requsetTicket();
            } else {
                doLogin();
            }
        }).getAssess2Dzswj();

    }

    /**
     * Requests the bound-company list with the ticket field appended after "?", so ticket must
     * already hold the query part from the what == 1 branch. The what == 11 branch reads the
     * reply.
     */
    private void getBdqylb() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(WoKxFragment.this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket;
        String param = "11";
        new GetLoader(handler).execute(new String[] {
                url, param
        });
    }

    /**
     * Shows a dialog with an image made by Util.str2Bitmap from the given text, sized by the
     * encode_img dimension, and the given caption. The wdewm click passes nsrsbh and sjh joined by
     * a comma, so "A" and "B" give the text "A,B". The dialog is shown before its views are looked
     * up, so findViewById runs on the dialog's content.
     */
    private void showGyzjgs(String bb, String uuid) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_gyzjgs);
        dialog.show();
        ImageView ewm = (ImageView) dialog.findViewById(R.id.ewm);
        ewm.setImageBitmap(Util.str2Bitmap(uuid,
                (int) getResources().getDimension(R.dimen.encode_img)));
        TextView bbt = (TextView) dialog.findViewById(R.id.bb);
        bbt.setText(bb);

        Button sure = (Button) dialog.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One switch handles every row bound in onCreateView. Most cases only start an activity with
     * the shared intent. The exit, zwmrsz, smrz and getTicket cases do the rest of the work.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.scfj:
                intent.setClass(getActivity(), ScfjlbActivity.class);
                startActivity(intent);
                break;
            case R.id.dzqm:
                Intent dzqm=new Intent();
                dzqm.setClass(getActivity(), ZssqMenuActivity.class);
                startActivity(dzqm);
                break;
            case R.id.zwmrsz:
                // Same two-step token pattern as getTicket. After access succeeds, an app token is
                // requested, and both tokens go into an H5SetParam for CredibleAuthSDK.h5Set,
                // whose reply message is shown as a toast. A failed access check calls doLogin
                // instead.
                TokenUtil.getInstance().setAccessCBack(isSuccess -> {
                    if (isSuccess) {
                        TokenUtil.getInstance().setAppTokenCBack(tokenResult -> {
                            H5SetParam param = new H5SetParam();
                            param.appToken = TokenUtil.getInstance()
                                    .getAppToken();
                            param.accessToken = TokenUtil
                                    .getInstance()
                                    .getAccessToken();
                            CredibleAuthSDK.getInstance().h5Set(
                                    getActivity(), param,
                                    new Callback() {

                                        @Override
                                        public void onResponse(
                                                DependResult result) {
                                            showToast(result.msg);

                                        }
                                    });
                        }).requestAppToken();
                    }else {
                        doLogin();
                    }
                }).getAssess2Dzswj();
               
                break;
            // 我的档案
            case R.id.wdda:
                intent.putExtra("title", "我的档案");
                intent.putExtra("url",
                        Util.addParame(
                                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wddacx"));
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
            case R.id.smrz:
                // With an app that resolves the scheme, CamerTempActivity starts; otherwise a
                // dialog asks whether to open the download page in a browser, and "算了" only closes
                // it.
                if (hasApplication()) {
                    Intent intent6 = new Intent();
                    intent6.setClass(getActivity(), CamerTempActivity.class);
                    startActivity(intent6);

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("是否下载并安装支付宝完成认证?")
                            .setPositiveButton(
                                    "好的",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW);
                                            Uri uri = Uri
                                                    .parse("https://m.alipay.com");
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(
                                    "算了", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                }
                break;
            case R.id.cxjwhqy:
                intent.setClass(getActivity(), CxjwhqyActivity.class);
                startActivity(intent);
                break;
            // 安全设置
            case R.id.aqsz:
                intent.setClass(getActivity(), AqszActivity.class);
                startActivity(intent);
                break;
            // 个人注册
            case R.id.zcdl:
                intent.setClass(getActivity(), DlzcKxActivity.class);
                startActivity(intent);
                break;
            // 注销
            case R.id.exit:
                // Sign-out first writes "0" to the login key and blanks every account key in the
                // "ydbs_jbxx" preferences. It also saves the current nsrsbh under "oldnsrsbh",
                // which must happen before MyApplication.nsrsbh is cleared below or an empty value
                // would be saved.
                SharedPreferences.Editor et = getActivity().getSharedPreferences(
                        "ydbs_jbxx", 0).edit();
                et.putString("login", "0");
                et.putString("zhlx", "");
                et.putString("nsrmc", "");
                et.putString("nsrsbh", "");
                et.putString("newnsrsbh", "");
                et.putString("nsrdzdah", "");
                et.putString("swjgdm", "");
                et.putString("swjgmc", "");
                et.putString("swjgmcgr", "");
                et.putString("swjgdmgr", "");
                et.putString("sfz", "");
                et.putString("jsdm", "");
                et.putString("xm", "");
                et.putString("jxh", "");
                et.putString("sjh", "");
                et.putString("mm", "");
                et.putString("userid", "");
                et.putString("djxh", "");
                et.putString("oldnsrsbh", MyApplication.nsrsbh);
                // commit writes synchronously on the UI thread and returns whether it succeeded;
                // the result is ignored here.
                et.commit();
                // The in-memory fields are cleared to match the preferences, so onResume and the
                // other screens see the signed-out state without reloading.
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
                // The views are switched to the signed-out layout directly, mirroring the else
                // branch of onResume, because onResume does not run again for this click.
                _smcj.setVisibility(View.GONE);
                ll_qy.setVisibility(View.GONE);
                ll_login.setVisibility(View.GONE);
                ll_dlzc.setVisibility(View.VISIBLE);
                _exit.setVisibility(View.GONE);
                ll_sfyz.setVisibility(View.GONE);
                _smcj.setVisibility(View.GONE);
                _cxjwhqy.setVisibility(View.GONE);
                _wddz.setVisibility(View.GONE);
                // The token session is ended last, after the local state is already cleared.
                TokenUtil.getInstance().exitLogin();
                break;
            // 更新个人信息
            case R.id.grxx:
                // The prompt toast shows before the registration screen opens, and the current
                // jxh, mm and sjh are passed so that screen starts from the existing account.
                showToast("请先注册登录！");
                intent.setClass(getActivity(), ZcdlBdqyActivity.class);
                intent.putExtra("isNew", true);
                intent.putExtra("jxh", MyApplication.jxh);
                intent.putExtra("mm", MyApplication.mm);
                intent.putExtra("name", "");
                intent.putExtra("sjh", MyApplication.sjh);
                startActivity(intent);
                break;

            // Switching company, updating company info and the gxqyxx row all go through the same
            // access-then-ticket chain in getTicket.
            case R.id.qhqy:
                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                break;
            // 更新企业信息
            case R.id.qyxx:

                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                break;
            case R.id.gxqyxx:
                getTicket("");
                break;

            // 我的地址管理
            case R.id.wddz:
                // Role code "04" is blocked from address management with a toast; any other code,
                // including an empty one after sign-out, is allowed.
                if (!MyApplication.jsdm.equals("04")) {
                    intent.setClass(getActivity(), WddzActivity.class);
                    startActivity(intent);
                } else {
                    showToast("请切换至企业或绑定企业！");
                }
                break;
            case R.id.wdewm:
                showGyzjgs("我的二维码", MyApplication.nsrsbh + "," + MyApplication.sjh);
                break;

            // 我的清单
            case R.id.wdqd:
                // Same "04" rule as wddz, with a different message. This case only runs for clicks
                // on _wdqd.
                if (!MyApplication.jsdm.equals("04")) {
                    intent = new Intent();
                    intent.putExtra("title", "我的清单");
                    intent.putExtra("url",
                            Util.addNsrsbh(
                                    "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zwcx"));
                    intent.setClass(getActivity(), WebActivity.class);
                    startActivity(intent);
                } else {
                    showToast("您是购票员，不能操作该模块！");
                }

                break;
            // 我的收藏
            case R.id.wdsc:
                intent.setClass(getActivity(), ScActivity.class);
                startActivity(intent);
                break;
            // 我的消息
            case R.id.wdxx:
                intent.setClass(getActivity(), WdxxNewActivity.class);
                startActivity(intent);
                break;
            // 我的帮助
            case R.id.wdbz:
                // Builds a two-entry menu in which each MenuModel carries a title, a page address
                // in cls and an icon. The list is passed to MenuListActivity as the "model" extra.
                ListModel listmodel = new ListModel();
                MenuModel help = new MenuModel();
                help.setTitle("用户手册");
                help.setCls("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/czsc.html");
                help.setImg(R.drawable.yjlsb);
                listmodel.getList().add(help);
                MenuModel faq = new MenuModel();
                faq.setTitle("热点问题");
                faq.setCls("https://etax.hainan.velsatia.gov.cn/cdn/app/docs/rdwt.html");
                faq.setImg(R.drawable.wsjs);
                listmodel.getList().add(faq);
                intent.setClass(getActivity(), MenuListActivity.class);
                intent.putExtra("title", "我的帮助");
                intent.putExtra("model", listmodel);
                startActivity(intent);
                break;
            // 版本更新
            case R.id.bbgx:
                // Starts the version check; the result shows in the what == 8 branch as an update
                // prompt or an up-to-date notice.
                compare();
                break;
            case R.id.gyzjgs:
                Intent gyzjgs = new Intent();
                gyzjgs.setClass(getActivity(), GyzjgsActivity.class);
                startActivity(gyzjgs);
                break;
            case R.id.sfyz:
                Intent sfyz = new Intent();
                sfyz.setClass(getActivity(), SfyzActivity.class);
                startActivity(sfyz);
                break;
            // 实名采集初始页面
            case R.id.smcj:
                intent.setClass(getActivity(), SmcjActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Every branch requires msg.arg1 == 1, and messages with any other arg1 are ignored without
     * dismissing the progress dialog. Within that, msg.what picks the reply type from the tag
     * string each sender passed. The branches are separate ifs, not else-ifs, but only one can
     * match a given what. The method returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(result);

                    // "000000" is the success code for the JSON replies in branches 1, 10 and 11;
                    // branches 2, 3 and 7 check "returnCode" for "00" instead.
                    if (json.optString("resultCode").equals("000000")) {
                        // Keeps only the text after the first "?" of resultObj. For example
                        // "a/b?t=1&u=2" yields "t=1&u=2", which getBdqylb then appends to its own
                        // address.
                        ticket = json.optString("resultObj").split("[?]")[1];
                        getBdqylb();

                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 获取个人信息
            if (msg.what == 2) {
                mProgress.dismiss();

                // Reply text goes through Util.doJiem before parsing, the counterpart of the
                // Util.doJiam call the senders use.
                String result = Util.doJiem(msg.obj.toString());
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    if (json.optString("returnCode").equals("00")) {
                        JSONArray jsonArray = json.optJSONArray("rows");
                        // With at least one row, row 0 fills the shared grxxModel and getTx
                        // fetches the image; other rows are ignored.
                        if (jsonArray.length() != 0) {
                            JSONObject js = jsonArray.getJSONObject(0);
                            grxxModel.setLrrq(js.optString("lrrq"));
                            grxxModel.setXb(js.optString("xingb"));
                            grxxModel.setSfzhm(js.optString("sfzhm"));
                            grxxModel.setUuidxh(js.optString("uuidxh"));
                            grxxModel.setYx(js.optString("email"));
                            grxxModel.setXm(js.optString("xingm"));
                            getTx();
                        } else {
                            // This local variable hides the field, so the new-user form gets a
                            // blank model and the shared grxxModel is left untouched.
                            GrxxModel grxxModel = new GrxxModel();
                            Intent intent = new Intent();
                            intent.putExtra("isNew", true);
                            intent.putExtra("model", grxxModel);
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
            /*
             * 获取个人头像
             */
            if (msg.what == 3) {
                mProgress.dismiss();
                String result = Util.doJiem(msg.obj.toString());
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    if (json.optString("returnCode").equals("00")) {
                        JSONArray jsonArray = json.optJSONArray("rows");
                        // A missing "rows" array skips the image but still opens GrxxActivity with
                        // whatever the what == 2 branch stored.
                        if (jsonArray != null) {
                            JSONObject js = jsonArray.getJSONObject(0);
                            grxxModel.setTx(js.optString("toux"));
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
                    XMLReader reader = parser.getXMLReader();
                    QybdHandler handler = new QybdHandler();
                    reader.setContentHandler(handler);
                    reader.parse(is);
                    final QybdModel model = handler.getModel();
                    // The choice list is one longer than the company list, and its last slot is
                    // the personal option. Two companies N1 and N2 give ["N1","N2","个人"], and
                    // picking position 2 (equal to the list size) takes the personal branch below.
                    String[] nsrmcs = new String[model.getList().size() + 1];
                    for (int i = 0; i < nsrmcs.length; i++) {
                        if (i != model.getList().size()) {
                            nsrmcs[i] = model.getList().get(i).getNsrmc();
                        } else {
                            nsrmcs[i] = "个人";
                        }

                    }
                    // btnMenu is created once and reused by every dialog in this class; reset
                    // clears the previous title, text and buttons before new content is added.
                    if (null == btnMenu) {
                        btnMenu = new UIDialog(getActivity());
                    }
                    btnMenu.reset();
                    btnMenu.setTitle("选 项");
                    btnMenu.list(nsrmcs, new OnSelectedListener() {

                        @Override
                        public void onSelected(int position, Object source) {
                            btnMenu.dismiss();
                            if (position != model.getList().size()) {
                                QyxxModel qymodel = model.getList().get(
                                        position);
                                // Util.updateYhxx stores the chosen company; the header then reads
                                // MyApplication.nsrmc and jsdm, which that call is expected to
                                // have updated.
                                Util.updateYhxx(getActivity(), qymodel);
                                _nsrsbh.setText(MyApplication.nsrmc);
                                // 添加角色
                                if (MyApplication.jsdm.equals("01")) {
                                    _ryjs.setText(Constant.jss[0]);

                                } else if (MyApplication.jsdm.equals("02")) {
                                    _ryjs.setText(Constant.jss[1]);
                                } else if (MyApplication.jsdm.equals("03")) {
                                    _ryjs.setText(Constant.jss[2]);

                                } else if (MyApplication.jsdm.equals("04")) {
                                    _ryjs.setText(Constant.jss[3]);
                                }
                                _wdqd.setVisibility(View.VISIBLE);
                                ll_sfyz.setVisibility(View.VISIBLE);
                                // Flag "1" makes getBcJson send the company nsrsbh as the identity
                                // value.
                                sendBcxxMsg("1");
                                _smcj.setVisibility(View.VISIBLE);
                                _cxjwhqy.setVisibility(View.VISIBLE);
                            } else {
                                _smcj.setVisibility(View.GONE);
                                _cxjwhqy.setVisibility(View.GONE);
                                _wdqd.setVisibility(View.GONE);
                                ll_sfyz.setVisibility(View.GONE);
                                // The personal option needs a non-empty grnsrsbh. With it, the
                                // company fields are cleared in memory and in the "ydbs_jbxx"
                                // preferences and the profile is saved with flag "0". Without it,
                                // a dialog sends the user to BdqyGhostActivity.
                                if (!TextUtils.isEmpty(MyApplication.grnsrsbh)) {
                                    if (TextUtils.isEmpty(MyApplication.grnsrsbh)) {
                                        _nsrsbh.setText(MyApplication.sjh);
                                    } else {
                                        _nsrsbh.setText(MyApplication.grnsrsbh);
                                    }
                                    _ryjs.setText(MyApplication.xingm);
                                    MyApplication.nsrsbh = "";
                                    MyApplication.newnsrsbh = "";
                                    MyApplication.nsrmc = "";
                                    MyApplication.nsrdzdah = "";
                                    MyApplication.jsdm = "";
                                    MyApplication.swjgdm = "";
                                    SharedPreferences.Editor et = getActivity().getSharedPreferences(
                                            "ydbs_jbxx", 0).edit();
                                    et.putString("nsrsbh", "");
                                    et.putString("newnsrsbh", "");
                                    et.putString("nsrmc", "");
                                    et.putString("nsrdzdah", "");
                                    et.putString("jsdm", "");
                                    et.putString("swjgdm", "");

                                    et.commit();

                                    _wdqd.setVisibility(View.GONE);
                                    ll_sfyz.setVisibility(View.GONE);
                                    sendBcxxMsg("0");
                                    // An empty swjgdmgr only adds a reminder toast; the switch to
                                    // personal mode has already been applied.
                                    if (TextUtils.isEmpty(MyApplication.swjgdmgr)) {
                                        showToast("请维护所属区县！");
                                    }
                                } else {
                                    if (null == btnMenu) {
                                        btnMenu = new UIDialog(getActivity());
                                    }
                                    btnMenu.reset();
                                    btnMenu.setTitle("提示");
                                    btnMenu.addTextView("个人用户请先进行自然人登记！");
                                    btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), BdqyGhostActivity.class);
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
                    String result = Util.doJiem(msg.obj.toString());
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    StringReader sr = new StringReader(result);
                    InputSource is = new InputSource(sr);
                    XMLReader reader = parser.getXMLReader();
                    BaseHandler handler = new BaseHandler();
                    reader.setContentHandler(handler);
                    reader.parse(is);
                    // "00" means the binding check passed and WzzmActivity opens. Any other code
                    // shows a prompt with the role name looked up from jsdm, whose confirm button
                    // sends the unbind request (tag "6").
                    if (handler.getModel().getReturnCode().equalsIgnoreCase("00")) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WzzmActivity.class);
                        startActivity(intent);

                    } else {
                        String ts = "";

                        // 添加角色
                        if (MyApplication.jsdm.equals("01")) {
                            ts = Constant.jss[0];

                        } else if (MyApplication.jsdm.equals("02")) {
                            ts = Constant.jss[1];
                        } else if (MyApplication.jsdm.equals("03")) {
                            ts = Constant.jss[2];

                        } else if (MyApplication.jsdm.equals("04")) {
                            ts = Constant.jss[3];
                        }
                        if (null == btnMenu) {
                            btnMenu = new UIDialog(getActivity());
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        btnMenu.addTextView("你不是本公司" + ts + "，是否解除绑定！");
                        btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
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
                    XMLReader reader = parser.getXMLReader();
                    BaseHandler handler = new BaseHandler();
                    reader.setContentHandler(handler);
                    reader.parse(is);
                    ReturnStateModel model = handler.getModel();
                    // On success the same six company fields cleared in the personal-switch branch
                    // are blanked in memory and in "ydbs_jbxx". The views are not changed here, so
                    // the header keeps its old text until onResume runs.
                    if (model.getReturnCode().equalsIgnoreCase("00")) {
                        String ts = "";

                        // 添加角色
                        if (MyApplication.jsdm.equals("01")) {
                            ts = Constant.jss[0];

                        } else if (MyApplication.jsdm.equals("02")) {
                            ts = Constant.jss[1];
                        } else if (MyApplication.jsdm.equals("03")) {
                            ts = Constant.jss[2];

                        } else if (MyApplication.jsdm.equals("04")) {
                            ts = Constant.jss[3];
                        }
                        MyApplication.nsrsbh = "";
                        MyApplication.newnsrsbh = "";
                        MyApplication.nsrmc = "";
                        MyApplication.nsrdzdah = "";
                        MyApplication.jsdm = "";
                        MyApplication.swjgdm = "";
                        SharedPreferences.Editor et = getActivity().getSharedPreferences(
                                "ydbs_jbxx", 0).edit();
                        et.putString("nsrsbh", "");
                        et.putString("newnsrsbh", "");
                        et.putString("nsrmc", "");
                        et.putString("nsrdzdah", "");
                        et.putString("jsdm", "");
                        et.putString("swjgdm", "");
                        et.commit();
                        showToast("解除绑定成功！");
                    } else {
                        if (null == btnMenu) {
                            btnMenu = new UIDialog(getActivity());
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("提示");
                        // On failure the server's returnMessage is shown in a dialog with confirm
                        // and cancel, and no local state changes.
                        btnMenu.addTextView(model.getReturnMessage());
                        btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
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
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // A successful save needs no feedback; only a non-"00" code shows
                    // returnMessage.
                    if (!json.optString("returnCode").equals("00")) {
                        showToast(json.optString("returnMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            /*
             * 判断是否为最新版本
             */
            if (msg.what == 8) {
                mProgress.dismiss();
                // Replies with tag 8 are acted on only while sid holds the version-check id that
                // compare sets; otherwise the progress is dismissed and nothing else happens.
                if (sid.equals("zkxx.tax.android.check.jytversion")) {

                    final String e = Util.doJiem(msg.obj.toString());
                    try {
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        StringReader sr = new StringReader(e);
                        InputSource is = new InputSource(sr);
                        XMLReader reader = parser.getXMLReader();
                        CompareHandler handler = new CompareHandler();
                        reader.setContentHandler(handler);
                        reader.parse(is);
                        final CompareModel returnModel = handler.getModel();
                        if (returnModel.getReturnStateModel().getReturnCode().equals("00")) {
                            String newVersion = returnModel.getVersion();
                            // Only a lowercase "v" prefix is removed from the server version,
                            // while both "v" and "V" are removed from the local one. For example,
                            // "v2.1.0" from the server and a local "V2.0.9" compare as "2.1.0"
                            // against "2.0.9".
                            if (newVersion.startsWith("v")) {
                                newVersion = newVersion.substring(1, newVersion.length());
                            }
                            String currentVersion = appVersion;
                            if (appVersion.startsWith("v") || appVersion.startsWith("V")) {
                                currentVersion = appVersion.substring(1, appVersion.length());
                            }
                            // A positive result from Util.compareVersion means the server version
                            // is ahead and leads to an update prompt; zero or negative shows the
                            // up-to-date notice.
                            if (Util.compareVersion(newVersion, currentVersion) > 0) {
                                // "Y" marks a required update. The dialog cannot be dismissed by
                                // touching outside and has no cancel button, so the only way
                                // forward is the download. Any other value adds a cancel button.
                                if (returnModel.getSfqz().equals("Y")) {
                                    if (null == btnMenu) {
                                        btnMenu = new UIDialog(getActivity());
                                    }
                                    btnMenu.setCanceledOnTouchOutside(false);
                                    btnMenu.reset();
                                    btnMenu.setTitle("提示");
                                    btnMenu.addTextView("发现新版本，请升级！");
                                    btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            // Updater is given dHandler and tag 9, so when it
                                            // reports back, the what == 9 branch closes the
                                            // activity.
                                            Updater download = new Updater(
                                                    getActivity(), dHandler, 9);
                                            download.execute(new String[] {
                                                returnModel.getXzdz()
                                            });
                                            btnMenu.dismiss();
                                            mProgress.progress("正在更新版本中...", true);
                                        }
                                    });

                                    btnMenu.show();
                                } else {
                                    if (null == btnMenu) {
                                        btnMenu = new UIDialog(getActivity());
                                    }
                                    btnMenu.reset();
                                    btnMenu.setTitle("提示");
                                    btnMenu.addTextView("发现新版本，是否进行升级？");
                                    btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {

                                            Updater download = new Updater(getActivity(), dHandler,
                                                    9);
                                            download.execute(new String[] {
                                                returnModel.getXzdz()
                                            });
                                            btnMenu.dismiss();
                                            mProgress.progress("正在更新版本中...", true);
                                        }
                                    });
                                    btnMenu.addCancelButton();
                                    btnMenu.show();
                                }
                            } else {
                                if (null == btnMenu) {
                                    btnMenu = new UIDialog(getActivity());
                                }
                                btnMenu.reset();
                                btnMenu.setTitle("提示");
                                btnMenu.addTextView("当前已是最新版本，无需更新。");
                                btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        btnMenu.dismiss();
                                    }
                                });

                                btnMenu.show();
                            }
                        } else {
                            // A non-"00" state code in the version reply shows the server's
                            // message in a single-button dialog.
                            if (null == btnMenu) {
                                btnMenu = new UIDialog(getActivity());
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView(returnModel.getReturnStateModel().getReturnMessage());
                            btnMenu.addButton("确定", new android.view.View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Toast.makeText(getActivity(), "连接服务器失败！", Toast.LENGTH_LONG).show();

                    }

                }
            }
            // Reached through dHandler after the Updater task reports back. The host activity is
            // finished, presumably so the installer can take over.
            if (msg.what == 9) {
                mProgress.dismiss();
                getActivity().finish();
            }
            /*
             * 我的消息列表
             */
            if (msg.what == 10) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    if (json.optString("resultCode").equals("000000")) {
                        JSONArray jsonArray = json.optJSONArray("resultObj");
                        // Both a missing and an empty resultObj array give the "no messages" toast
                        // and end handling early.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            showToast("暂无消息！");
                            return false;
                        }
                        WdxxsModel wdxxs = new WdxxsModel();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WdxxModel js = new WdxxModel();
                            // Each entry is looked up again with optJSONObject(i) for every field;
                            // a non-object entry would make that lookup return null.
                            js.setContent(jsonArray.optJSONObject(i).optString("content"));
                            js.setMessageid(jsonArray.optJSONObject(i).optString("messageid"));
                            js.setTitle(jsonArray.optJSONObject(i).optString("title"));
                            js.setSendtime(jsonArray.optJSONObject(i).optString("sendtime"));
                            js.setMsgtype(jsonArray.optJSONObject(i).optString("msgtype"));
                            js.setReadflag(jsonArray.optJSONObject(i).optString("readflag"));
                            js.setLink(jsonArray.optJSONObject(i).optString("link"));
                            wdxxs.getList().add(js);
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), WdxxNewActivity.class);
                        intent.putExtra("model", wdxxs);
                        startActivity(intent);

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
                        // resultObj holds the person's XMING and SFZJHM plus an nsrList array;
                        // each list entry becomes one KbdqyModel.
                        JSONObject jsonObj = json.optJSONObject("resultObj");
                        JSONArray js = jsonObj.optJSONArray("nsrList");

                        KbdqyListModel model = new KbdqyListModel();
                        model.setXm(jsonObj.optString("XMING"));
                        model.setSfz(jsonObj.optString("SFZJHM"));
                        for (int i = 0; i < js.length(); i++) {
                            KbdqyModel nsrmodel = new KbdqyModel();
                            js.getJSONObject(i);
                            // Entries with SFLX "04" take their name and number from the person
                            // (XMING, SFZJHM) and get no tax office code. Other entries use their
                            // own NSRMC, NSRSBH and SWJG_DM. DJXH, SFLX and SFUUID are copied in
                            // both cases.
                            if (js.getJSONObject(i).optString("SFLX").equals("04")) {

                                nsrmodel.setDjxh(js.getJSONObject(i).optString("DJXH"));
                                nsrmodel.setNsrmc(jsonObj.optString("XMING"));
                                nsrmodel.setNsrsbh(jsonObj.optString("SFZJHM"));
                                nsrmodel.setSflx(js.getJSONObject(i).optString("SFLX"));
                                nsrmodel.setSfuuid(js.getJSONObject(i).optString("SFUUID"));
                                model.getList().add(nsrmodel);
                            } else {
                                nsrmodel.setDjxh(js.getJSONObject(i).optString("DJXH"));
                                nsrmodel.setNsrmc(js.getJSONObject(i).optString("NSRMC"));
                                nsrmodel.setNsrsbh(js.getJSONObject(i).optString("NSRSBH"));
                                nsrmodel.setSflx(js.getJSONObject(i).optString("SFLX"));
                                nsrmodel.setSfuuid(js.getJSONObject(i).optString("SFUUID"));
                                nsrmodel.setSwjgdm(js.getJSONObject(i).optString("SWJG_DM"));
                                model.getList().add(nsrmodel);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), JbxxActivity.class);
                        intent.putExtra("model", model);
                        startActivity(intent);

                    } else {
                        showToast(json.optString("resultMsg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        // Returning false lets the Handler also run its own handleMessage after this callback,
        // which does nothing for these plain Handler instances.
        return false;
    }

    /**
     * Empty override: this fragment loads its data in onCreateView, onResume and the click
     * handlers.
     */
    @Override
    public void fetchData() {
    }

}
