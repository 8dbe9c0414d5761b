/*
 * Shows a taxpayer profile screen built from three chained network calls. onCreate starts a ticket
 * request through RestLoader, and handleMessage keeps the part of the returned URL after '?' as
 * the ticket. That ticket is used to request the record lists with GetSessionLoader, and then the
 * basic taxpayer fields with a second GetSessionLoader call. The nsrhx model is created by the
 * list response and completed by the basic-info response, and only then does initDate render it,
 * so the three requests must run in this order. All results come back as Messages to this
 * activity's Handler.Callback, told apart by msg.what.
 */
package com.zk.ydbsforhnsw.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.HxHdqkModel;
import com.zk.ydbsforhnsw.model.HxQsModel;
import com.zk.ydbsforhnsw.model.HxWfwzModel;
import com.zk.ydbsforhnsw.model.HxWsbModel;
import com.zk.ydbsforhnsw.model.HxXydjModel;
import com.zk.ydbsforhnsw.model.NsrhxModel;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler callback, so each loader reports its JSON response to handleMessage here
 * rather than to a separate handler class.
 */
public class NsrhxActivity extends BaseActivity implements Handler.Callback{

    /**
     * Created once in onCreate and handed to both GetSessionLoader requests, so the list request
     * and the basic-info request go through the same client instance; the ticket request through
     * RestLoader does not use it.
     */
    private HttpClient httpClient;
    /**
     * Null until the list response (what 11) succeeds; the basic-info branch (what 2) and initDate
     * both dereference it, so neither may run before that branch.
     */
    private NsrhxModel nsrhx;
    /**
     * Holds the text taken from the ticket response after its first '?'; it is appended verbatim
     * after '?' as the whole query string of the two later request URLs.
     */
    private String ticket;

    /*初始化数控器件*/
    private TextView _title;
    private ImageView _back;
    private TextView _nsrmc;
    private TextView _shxydm;
    private TextView _zcdz;
    private TextView _xydj;
    private TextView _wfwz;
    private TextView _qsxx;
    private TextView _qylx;
    private TextView _sfxxwlqy;
    private TextView _nsrzt;
    private TextView _wsbjl;

    /**
     * Containers for generated record rows; initDate appends into ll_wfwz, ll_qsxx, ll_wsbjl and
     * ll_hdqk, and hides three of them when their list is empty.
     */
    private LinearLayout ll_wfwz;
    private LinearLayout ll_qsxx;
    private LinearLayout ll_qylx;
    private LinearLayout ll_wsbjl;
    private LinearLayout ll_hdqk;
    private LinearLayout ll_shxydm;
    private LinearLayout ll_xydj;

    /*进度条处理*/
    public ProgressDisplayer mProgress;
    /**
     * Replaced with a fresh Handler before every request; because it is created on the UI thread,
     * handleMessage runs there and may update views directly.
     */
    public Handler handler;

    /**
     * Sets up the window, progress display, client and views before issuing the first request,
     * since handleMessage writes to the view fields as soon as responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nsrhx);
        /*初始化进度条*/
        mProgress = new ProgressDisplayer(this);

        httpClient = MyHttpClient.getNewHttpClient();

        /*初始化数控件*/
        initView();

        /*获取ticket*/
        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");
    }

    /*初始化数空间*/
    private void initView() {
        // Looks up every view once so later steps can write to the fields; the back image simply
        // finishes the activity.
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _title = (TextView) findViewById(R.id.title);
        _title.setText("纳税人信息");


        ll_shxydm = (LinearLayout) findViewById(R.id.ll_shxydm);
        ll_xydj = (LinearLayout) findViewById(R.id.ll_xydj);
        ll_wfwz = (LinearLayout) findViewById(R.id.ll_wfwz);
        ll_qsxx = (LinearLayout) findViewById(R.id.ll_qsxx);
        ll_qylx = (LinearLayout) findViewById(R.id.ll_qylx);
        ll_wsbjl = (LinearLayout) findViewById(R.id.ll_wsbjl);
        ll_hdqk = (LinearLayout) findViewById(R.id.ll_hdqk);

        // _shxydm later receives the NSRSBH value from the basic-info response.
        _shxydm = (TextView) findViewById(R.id.shxydm);
        _nsrmc = (TextView) findViewById(R.id.nsrmc);
        _zcdz = (TextView) findViewById(R.id.zcdz);
        _xydj = (TextView) findViewById(R.id.xydj);
        _wfwz = (TextView) findViewById(R.id.wfwz);
        _qsxx = (TextView) findViewById(R.id.qsxx);
        _qylx = (TextView) findViewById(R.id.qylx);
        _sfxxwlqy = (TextView) findViewById(R.id.sfxxwlqy);
        _nsrzt = (TextView) findViewById(R.id.nsrzt);
        _wsbjl = (TextView) findViewById(R.id.wsbjl);

    }

    /*初始化数据*/
    private void initDate() {

        // Renders the fully populated model; it must run only after both the list (what 11) and
        // basic-info (what 2) responses have been stored, and it appends views without clearing
        // the containers, so a second call would repeat every record.
        _shxydm.setText(nsrhx.getNsrsbh());
        _nsrmc.setText(nsrhx.getNsrmc());
        _zcdz.setText(nsrhx.getDz());
        // Joins at most the first three rating entries in list order, each as its PJND value, "年",
        // its PJJG value, "级" and two spaces; with five entries only indices 0, 1 and 2 appear,
        // with two entries both appear, and with none the text is empty. The two branches differ
        // only in their loop bound.
        String xydjs = "";
        if(nsrhx.getXydjs().size()>3){
            for(int i=0;i<3;i++){
                xydjs+=nsrhx.getXydjs().get(i).getPjnd()+"年"+nsrhx.getXydjs().get(i).getPjjg()+"级  ";
            }
        }else{
            for(int i=0;i<nsrhx.getXydjs().size();i++){
                xydjs+=nsrhx.getXydjs().get(i).getPjnd()+"年"+nsrhx.getXydjs().get(i).getPjjg()+"级  ";
            }
        }
        _xydj.setText(xydjs);



        // Each violation record adds six label/value rows followed by a 2-pixel divider, so two
        // records append fourteen child views; the count text is the list size followed by "条".
        if(nsrhx.getWfwzs().size()>0){
            _wfwz.setText(nsrhx.getWfwzs().size()+"条");
            for (int i=0;i<nsrhx.getWfwzs().size();i++){
                // One LayoutParams with 20-pixel side margins is shared by all rows of the same
                // record; labels get text size 15 while values keep the default size.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20,0,20,0);
                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10,10,10,10);
                TextView tCflb = new TextView(this);
                tCflb.setText("处罚类别：  ");
                tCflb.setTextSize(15);
                l1.addView(tCflb);
                TextView cflb = new TextView(this);
                cflb.setText(nsrhx.getWfwzs().get(i).getSswfsdmc());
                l1.addView(cflb);
                ll_wfwz.addView(l1,ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10,10,10,10);
                TextView tCfsy = new TextView(this);
                tCfsy.setText("处罚事由：  ");
                tCfsy.setTextSize(15);
                l2.addView(tCfsy);
                TextView cfsy = new TextView(this);
                cfsy.setText(nsrhx.getWfwzs().get(i).getWfxwmc());
                l2.addView(cfsy);
                ll_wfwz.addView(l2,ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10,10,10,10);
                TextView tCfyj = new TextView(this);
                tCfyj.setText("处罚依据：  ");
                tCfyj.setTextSize(15);
                l3.addView(tCfyj);
                TextView cfyj = new TextView(this);
                cfyj.setText(nsrhx.getWfwzs().get(i).getSwxzcfyj());
                l3.addView(cfyj);
                ll_wfwz.addView(l3,ll);
                LinearLayout l4 = new LinearLayout(this);
                l4.setOrientation(LinearLayout.HORIZONTAL);
                l4.setPadding(10,10,10,10);
                TextView tCfjd = new TextView(this);
                tCfjd.setText("处罚决定：  ");
                tCfjd.setTextSize(15);
                l4.addView(tCfjd);
                TextView cfjd = new TextView(this);
                cfjd.setText(nsrhx.getWfwzs().get(i).getCfjd());
                l4.addView(cfjd);
                ll_wfwz.addView(l4,ll);
                LinearLayout l5 = new LinearLayout(this);
                l5.setOrientation(LinearLayout.HORIZONTAL);
                l5.setPadding(10,10,10,10);
                TextView tCfjg = new TextView(this);
                tCfjg.setText("处罚机关：  ");
                tCfjg.setTextSize(15);
                l5.addView(tCfjg);
                TextView cfjg = new TextView(this);
                cfjg.setText(nsrhx.getWfwzs().get(i).getSwjgmc());
                l5.addView(cfjg);
                ll_wfwz.addView(l5,ll);
                LinearLayout l6 = new LinearLayout(this);
                l6.setOrientation(LinearLayout.HORIZONTAL);
                l6.setPadding(10,10,10,10);
                TextView tCfrq = new TextView(this);
                tCfrq.setText("处罚日期：  ");
                tCfrq.setTextSize(15);
                l6.addView(tCfrq);
                TextView cfrq = new TextView(this);
                cfrq.setText(nsrhx.getWfwzs().get(i).getDjrq());
                l6.addView(cfrq);
                ll_wfwz.addView(l6,ll);
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
                ll_wfwz.addView(line,ll_line);
            }
        }else{
            // With no violation records the whole section disappears instead of showing a zero
            // count.
            ll_wfwz.setVisibility(View.GONE);
        }

        // Each arrears record adds three rows and a divider; the balance row shows the YBTSE
        // string as received with "元" appended, without number formatting.
        if(nsrhx.getQss().size()>0) {
            _qsxx.setText(nsrhx.getQss().size() + "条");
            for (int i = 0; i < nsrhx.getQss().size(); i++) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20, 0, 20, 0);
                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10, 10, 10, 10);
                TextView tJkqx = new TextView(this);
                tJkqx.setText("缴款期限：  ");
                tJkqx.setTextSize(15);
                l1.addView(tJkqx);
                TextView jkqx = new TextView(this);
                jkqx.setText(nsrhx.getQss().get(i).getJkqx());
                l1.addView(jkqx);
                ll_qsxx.addView(l1, ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10, 10, 10, 10);
                TextView tZsxm = new TextView(this);
                tZsxm.setText("征收项目：  ");
                tZsxm.setTextSize(15);
                l2.addView(tZsxm);
                TextView zsxm = new TextView(this);
                zsxm.setText(nsrhx.getQss().get(i).getZsxmmc());
                l2.addView(zsxm);
                ll_qsxx.addView(l2, ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10, 10, 10, 10);
                TextView tQsye = new TextView(this);
                tQsye.setText("欠税余额：  ");
                tQsye.setTextSize(15);
                l3.addView(tQsye);
                TextView qsye = new TextView(this);
                qsye.setText(nsrhx.getQss().get(i).getYbtse() + "元");
                l3.addView(qsye);
                ll_qsxx.addView(l3, ll);
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                ll_qsxx.addView(line, ll_line);
            }
        }else{
            // Unlike the other record sections, arrears stays visible when its list is empty and
            // shows "0条".
            _qsxx.setText("0条");
        }
        // These three values go through Util helpers rather than being shown raw; sfsyxxwlqy is
        // only set when the response's xwqy array had at least one element.
        _qylx.setText(Util.qylxCode2Str(nsrhx.getQylx()));
        _sfxxwlqy.setText(Util.ny2Str(nsrhx.getSfsyxxwlqy()));
        _nsrzt.setText(Util.nsrztCode2Str(nsrhx.getNsrzt()));


        // Each record here adds four rows, from the ZSPMMC, ZSXMMC, ND and SBQX values, plus a
        // divider; an empty list hides the section.
        if(nsrhx.getWsbs().size()>0) {
            _wsbjl.setText(nsrhx.getWsbs().size() + "条");
            for (int i = 0; i < nsrhx.getWsbs().size(); i++) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20, 0, 20, 0);
                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10, 10, 10, 10);
                TextView tCflb = new TextView(this);
                tCflb.setText("税种：  ");
                tCflb.setTextSize(15);
                l1.addView(tCflb);
                TextView cflb = new TextView(this);
                cflb.setText(nsrhx.getWsbs().get(i).getZspmmc());
                l1.addView(cflb);
                ll_wsbjl.addView(l1, ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10, 10, 10, 10);
                TextView tCfsy = new TextView(this);
                tCfsy.setText("税目：  ");
                tCfsy.setTextSize(15);
                l2.addView(tCfsy);
                TextView cfsy = new TextView(this);
                cfsy.setText(nsrhx.getWsbs().get(i).getZsxmmc());
                l2.addView(cfsy);
                ll_wsbjl.addView(l2, ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10, 10, 10, 10);
                TextView tCfyj = new TextView(this);
                tCfyj.setText("属期：  ");
                tCfyj.setTextSize(15);
                l3.addView(tCfyj);
                TextView cfyj = new TextView(this);
                cfyj.setText(nsrhx.getWsbs().get(i).getNd());
                l3.addView(cfyj);
                ll_wsbjl.addView(l3, ll);
                LinearLayout l4 = new LinearLayout(this);
                l4.setOrientation(LinearLayout.HORIZONTAL);
                l4.setPadding(10, 10, 10, 10);
                TextView tCfjd = new TextView(this);
                tCfjd.setText("限缴日期：  ");
                tCfjd.setTextSize(15);
                l4.addView(tCfjd);
                TextView cfjd = new TextView(this);
                cfjd.setText(nsrhx.getWsbs().get(i).getSbqx());
                l4.addView(cfjd);
                ll_wsbjl.addView(l4, ll);
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                ll_wsbjl.addView(line, ll_line);
            }
        }else{
            ll_wsbjl.setVisibility(View.GONE);
        }


        // Each record here adds four rows plus a divider; no count text is written for this
        // section, and an empty list hides it.
        if(nsrhx.getHdqks().size()>0){
            for(int i=0;i<nsrhx.getHdqks().size();i++){
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20, 0, 20, 0);
                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10, 10, 10, 10);
                TextView tCflb = new TextView(this);
                tCflb.setText("征收项目：  ");
                tCflb.setTextSize(15);
                l1.addView(tCflb);
                TextView cflb = new TextView(this);
                cflb.setText(nsrhx.getHdqks().get(i).getZsxmmc());
                l1.addView(cflb);
                ll_hdqk.addView(l1, ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10, 10, 10, 10);
                TextView tCfsy = new TextView(this);
                tCfsy.setText("核定执行期起：  ");
                tCfsy.setTextSize(15);
                l2.addView(tCfsy);
                TextView cfsy = new TextView(this);
                cfsy.setText(nsrhx.getHdqks().get(i).getHdqxq());
                l2.addView(cfsy);
                ll_hdqk.addView(l2, ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10, 10, 10, 10);
                TextView tCfyj = new TextView(this);
                tCfyj.setText("核定执行期止：  ");
                tCfyj.setTextSize(15);
                l3.addView(tCfyj);
                TextView cfyj = new TextView(this);
                cfyj.setText(nsrhx.getHdqks().get(i).getHdqxz());
                l3.addView(cfyj);
                ll_hdqk.addView(l3, ll);
                LinearLayout l4 = new LinearLayout(this);
                l4.setOrientation(LinearLayout.HORIZONTAL);
                l4.setPadding(10, 10, 10, 10);
                TextView tCfjd = new TextView(this);
                tCfjd.setText("核定税额：  ");
                tCfjd.setTextSize(15);
                l4.addView(tCfjd);
                TextView cfjd = new TextView(this);
                cfjd.setText(nsrhx.getHdqks().get(i).getHdse());
                l4.addView(cfjd);
                ll_hdqk.addView(l4, ll);
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                ll_hdqk.addView(line, ll_line);
            }
        }else{
            ll_hdqk.setVisibility(View.GONE);
        }

    }

    //获取纳税人信息
    private void getNsrhx() {
        // Second step of the chain, run only from the ticket branch once the ticket field is set;
        // its reply arrives with what 11.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryNsrhx.do?" + ticket;
        String what = "11";
        loader.execute(url, what);
    }

    //获取ticket
    private void getTicket(String url) {
        // First step, started from onCreate: the passed url becomes the service parameter of a
        // login request keyed by MyApplication.sjh, and the reply arrives with what 1.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader loader = new RestLoader(handler);
        url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url;
        String what = "1";
        loader.execute(url, what);
    }

    //获取用户信息
    private void getYbdqylb() {
        // Third step, started only from the what 11 branch after nsrhx exists; its reply (what 2)
        // fills the basic fields and triggers initDate.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket;
        String what = "2";
        loader.execute(url, what);
    }

    /**
     * Only messages with arg1 equal to 1 are processed; anything else falls through to return
     * false without touching the progress display or views. Each branch dismisses the progress
     * first, parses msg.obj as JSON, proceeds only when resultCode is "000000" and otherwise shows
     * resultMsg as a toast; a JSONException shows a connection-failure toast and ends the chain.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            JSONObject obj;
            // Ticket reply from getTicket; on success it immediately triggers the record-list
            // request.
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        String result = obj.optString("resultObj");
                        // Keeps only the text between the first and second '?' of resultObj: "a?b"
                        // yields "b", and "a?b?c" also yields "b".
                        ticket = result.split("[?]")[1];
                        // Called only after the ticket is stored, because getNsrhx builds its URL
                        // from that field.
                        getNsrhx();
                    }else{
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            // Basic-info reply from getYbdqylb, the last step of the chain.
            if (msg.what == 2) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        // optJSONObject returns null when a key is missing, so these lines require
                        // resultObj to contain nsrInfo with nested nsrxx and nsrlx objects.
                        JSONObject json = obj.optJSONObject("resultObj");
                        JSONObject nsrInfo = json.optJSONObject("nsrInfo");
                        JSONObject nsrxx = nsrInfo.optJSONObject("nsrxx");
                        nsrhx.setNsrzt(nsrxx.optString("NSRZT_DM"));
                        nsrhx.setQylx(nsrInfo.optJSONObject("nsrlx").optString("QYLXDM"));
                        nsrhx.setNsrsbh(nsrInfo.optString("NSRSBH"));
                        nsrhx.setNsrmc(nsrInfo.optString("NSRMC"));
                        nsrhx.setDz(nsrInfo.optString("SCJYDZ"));
                        // A fresh rating list is attached to the model before filling, so
                        // getXydjs() inside the loop adds to this same list and earlier ratings
                        // are discarded.
                        JSONArray array = nsrInfo.optJSONArray("xydjxx");
                        List<HxXydjModel> xydjs = new ArrayList<>();
                        nsrhx.setXydjs(xydjs);
                        Calendar cal = Calendar.getInstance();
                        // The previous calendar year as an int, taken from the device clock.
                        int year = cal.get(Calendar.YEAR) - 1;
                        for (int i = 0; i < array.length(); i++) {
                            HxXydjModel xydj = new HxXydjModel();
                            xydj.setNsrmc(array.optJSONObject(i).optString("NSRMC"));
                            xydj.setPjjg(array.optJSONObject(i).optString("PJJG"));
                            xydj.setPjfs(array.optJSONObject(i).optString("PJFS"));
                            xydj.setQylx(array.optJSONObject(i).optString("QYLX"));
                            xydj.setPjnd(array.optJSONObject(i).optString("PJND"));
                            xydj.setLrrq(array.optJSONObject(i).optString("LRRQ"));
                            xydj.setDjxh(array.optJSONObject(i).optString("DJXH"));
                            xydj.setPjjb(array.optJSONObject(i).optString("PJJB"));
                            xydj.setXgrq(array.optJSONObject(i).optString("XGRQ"));
                            xydj.setNsrsbh(array.optJSONObject(i).optString("NSRSBH"));
                            nsrhx.getXydjs().add(xydj);
                            if (xydj.getPjnd().equals(year)) {
                                nsrhx.setXydj(xydj);
                            }
                        }
                        // Whenever any rating exists, the first entry becomes the model's current
                        // rating, replacing anything chosen inside the loop, and its PJJG is shown
                        // followed by "级纳税人"; initDate, called next, then writes the year list
                        // into _xydj.
                        if (nsrhx.getXydjs().size() > 0) {
                            nsrhx.setXydj(nsrhx.getXydjs().get(0));
                            _xydj.setText(nsrhx.getXydj().getPjjg() + "级纳税人");
                        }
                        // Rendering happens here because only now are both the list data from the
                        // earlier what 11 response and the basic fields from this one in the
                        // model.
                        initDate();
                    }else{
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            // Record-list reply from getNsrhx; it builds the model that the what 2 branch later
            // completes.
            if (msg.what == 11) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        // A new model is created for each successful list response, so data from
                        // an earlier response is discarded; its list getters are used with add()
                        // straight away, so the model has to supply non-null lists.
                        nsrhx = new NsrhxModel();
                        JSONObject json = obj.optJSONObject("resultObj");
                        // optJSONArray returns null for a missing key; each loop here copies every
                        // listed field of each element into a new model object, keeping response
                        // order.
                        JSONArray wfwz = json.optJSONArray("sswfxwdj");
                        for (int i = 0; i < wfwz.length(); i++) {
                            HxWfwzModel hxwfwz = new HxWfwzModel();
                            hxwfwz.setCfjd(wfwz.optJSONObject(i).optString("CFJD"));
                            hxwfwz.setDjrq(wfwz.optJSONObject(i).optString("DJRQ"));
                            hxwfwz.setSwxzcfyj(wfwz.optJSONObject(i).optString("SWXZCFYJ"));
                            hxwfwz.setZjshrq(wfwz.optJSONObject(i).optString("ZJSHRQ"));
                            hxwfwz.setSswfsdmc(wfwz.optJSONObject(i).optString("SSWFSDMC"));
                            hxwfwz.setCfyj(wfwz.optJSONObject(i).optString("CFYJ"));
                            hxwfwz.setNsrmc(wfwz.optJSONObject(i).optString("NSRMC"));
                            hxwfwz.setSqq(wfwz.optJSONObject(i).optString("SQQ"));
                            hxwfwz.setSwjgmc(wfwz.optJSONObject(i).optString("SWJGMC"));
                            hxwfwz.setSswfxwclztmc(wfwz.optJSONObject(i).optString("SSWFXWCLZTMC"));
                            hxwfwz.setSqz(wfwz.optJSONObject(i).optString("SQZ"));
                            hxwfwz.setWfxwmc(wfwz.optJSONObject(i).optString("WFXWMC"));
                            hxwfwz.setNsrsbh(wfwz.optJSONObject(i).optString("NSRSBH"));
                            nsrhx.getWfwzs().add(hxwfwz);
                        }
                        // Arrears entries keep JKQX, ZSXMMC and YBTSE, which initDate shows, plus
                        // period and date fields that this screen never displays.
                        JSONArray qs = json.optJSONArray("qs");
                        for (int i = 0; i < qs.length(); i++) {
                            HxQsModel hxqs = new HxQsModel();
                            hxqs.setJkqx(qs.optJSONObject(i).optString("JKQX"));
                            hxqs.setSkssqq(qs.optJSONObject(i).optString("SKSSQQ"));
                            hxqs.setSkssqz(qs.optJSONObject(i).optString("SKSSQZ"));
                            hxqs.setYbtse(qs.optJSONObject(i).optString("YBTSE"));
                            hxqs.setYzfsrq(qs.optJSONObject(i).optString("YZFSRQ"));
                            hxqs.setZsxmmc(qs.optJSONObject(i).optString("ZSXMMC"));
                            nsrhx.getQss().add(hxqs);
                        }
                        // Only SBQX, ND, ZSPMMC and ZSXMMC of these entries appear on screen; the
                        // other fields are stored in the model only.
                        JSONArray wsb = json.optJSONArray("wsb");
                        for (int i = 0; i < wsb.length(); i++) {
                            HxWsbModel hxwsb = new HxWsbModel();
                            hxwsb.setSbqx(wsb.optJSONObject(i).optString("SBQX"));
                            hxwsb.setNsrmc(wsb.optJSONObject(i).optString("NSRMC"));
                            hxwsb.setYsbqx(wsb.optJSONObject(i).optString("YSBQX"));
                            hxwsb.setNd(wsb.optJSONObject(i).optString("ND"));
                            hxwsb.setDjxh(wsb.optJSONObject(i).optString("DJXH"));
                            hxwsb.setZspmmc(wsb.optJSONObject(i).optString("ZSPMMC"));
                            hxwsb.setZsxmmc(wsb.optJSONObject(i).optString("ZSXMMC"));
                            hxwsb.setSkssqz(wsb.optJSONObject(i).optString("SKSSQZ"));
                            hxwsb.setYf(wsb.optJSONObject(i).optString("YF"));
                            hxwsb.setNsrsbh(wsb.optJSONObject(i).optString("NSRSBH"));
                            nsrhx.getWsbs().add(hxwsb);
                        }
                        JSONArray hdqk = json.optJSONArray("hdqk");
                        for (int i = 0; i < hdqk.length(); i++) {
                            HxHdqkModel hxhdqk = new HxHdqkModel();
                            hxhdqk.setZsxmmc(hdqk.optJSONObject(i).optString("ZSXMMC"));
                            hxhdqk.setHdqxq(hdqk.optJSONObject(i).optString("HDQXQ"));
                            hxhdqk.setHdqxz(hdqk.optJSONObject(i).optString("HDQXZ"));
                            hxhdqk.setHdse(hdqk.optJSONObject(i).optString("HDSE"));
                            nsrhx.getHdqks().add(hxhdqk);
                        }
                        // Only the first element of xwqy is read; with an empty array the flag
                        // stays at whatever value the model starts with.
                        JSONArray xwqy = json.optJSONArray("xwqy");
                        if (xwqy.length() > 0) {
                            nsrhx.setSfsyxxwlqy(xwqy.optJSONObject(0).optString("SFSYXXWLQY"));
                        }
                        // The basic-info request is issued only after the model exists and its
                        // lists are filled, since its reply writes into nsrhx and then renders
                        // everything.
                        getYbdqylb();
                    }else{
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }
}
