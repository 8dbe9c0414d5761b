/*
 * Shows a taxpayer's profile screen by chaining three HTTP requests and drawing the combined
 * result into fixed labels and rows built at run time. onCreate asks for a ticket first. The
 * msg.what 1 reply supplies the ticket query string, which is appended to the two later requests.
 * The msg.what 11 reply fills the violation, arrears, unfiled-return and assessment lists into a
 * fresh model and then starts the last request. The msg.what 2 reply adds identity fields and
 * ratings to that same model and calls initDate to render it, so the ticket, nsrhx and httpClient
 * fields carry state from one step to the next.
 */
package com.zk.ydbsforhn.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.HxHdqkModel;
import com.zk.ydbsforhn.model.HxQsModel;
import com.zk.ydbsforhn.model.HxWfwzModel;
import com.zk.ydbsforhn.model.HxWsbModel;
import com.zk.ydbsforhn.model.HxXydjModel;
import com.zk.ydbsforhn.model.NsrhxModel;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NsrhxActivity extends BaseActivity implements Handler.Callback {

    private ImageView _back;
    private TextView _title;
    private TextView _shxydm;//社会信用代码
    private TextView _nsrmc;//纳税人名称
    private TextView _zcdz;//注册地址
    private TextView _xydj;//信用等级
    private TextView _wfwz;//违法违章
    private TextView _qsxx;//欠税信息
    private TextView _qylx;//企业类型
    /**
     * Shows the SFSYXXWLQY value taken from the first element of the xwqy array, after conversion
     * by Util.ny2Str.
     */
    private TextView _sfxxwlqy;
    private TextView _nsrzt;//纳税人状态
    private TextView _wsbjl;//未申报记录
    /**
     * The four LinearLayout containers below (violations, arrears, unfiled returns, assessments)
     * receive one generated group of rows per record in initDate; the violation, unfiled-return
     * and assessment containers are hidden when their list is empty.
     */
    private LinearLayout ll_wfwz;//违法违章
    private LinearLayout ll_qsxx;//欠税信息
    private LinearLayout ll_wsbjl;//未申报记录
    private LinearLayout ll_qylx;//企业类型
    private LinearLayout ll_hdqk;//核定情况
    private LinearLayout ll_xydj;//信用等级
    private LinearLayout ll_shxydm;//社会信用代码


    /**
     * Null until a successful msg.what 11 reply creates it. The msg.what 2 branch then writes more
     * fields into it and initDate reads it, so that branch depends on the 11 reply arriving first,
     * which the request chain guarantees.
     */
    private NsrhxModel nsrhx;


    /**
     * Shared by all three requests: each getter shows it, and each handled reply dismisses it
     * before parsing.
     */
    public ProgressDisplayer mProgress;
    /**
     * Replaced with a new Handler bound to this activity before every request; replies come back
     * through handleMessage on the thread that created it.
     */
    public Handler handler;
    /**
     * Holds only the part of the ticket URL after its first '?'; it is appended verbatim after '?'
     * in the getNsrhx and getYbdqylb URLs.
     */
    private String ticket;
    /**
     * Created once per activity and passed to both GetSessionLoader requests; the first request,
     * made through RestLoader, does not receive it.
     */
    private HttpClient httpClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nsrhx);
        // The progress displayer and client must exist before getTicket runs, because getTicket
        // uses mProgress at once and the later requests use httpClient.
        mProgress = new ProgressDisplayer(this);
        httpClient = MyHttpClient.getNewHttpClient();
        initView();
        // Starts the request chain; the argument is sent as the service query parameter of the
        // first request, and every later request follows from its reply.
        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");

    }

    /**
     * Binds the title bar and all labels and containers from activity_nsrhx; the back arrow closes
     * the screen with finish().
     */
    private void initView() {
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


    /**
     * Renders nsrhx, which must already hold every list and identity field; it is called only from
     * the msg.what 2 branch. Each call appends new row groups to the containers without clearing
     * them, so a second call would duplicate every record.
     */
    private void initDate() {
        _shxydm.setText(nsrhx.getNsrsbh());
        _nsrmc.setText(nsrhx.getNsrmc());
        _zcdz.setText(nsrhx.getDz());
        String xydjText = "";
        // Lists at most three ratings, in server order, each formatted as year + "年" + grade + "级
        // ". Five ratings show only the first three; two ratings show both; none leaves the label
        // empty.
        if (nsrhx.getXydjs().size() > 3) {
            for (int i = 0; i < 3; i++) {
                xydjText += nsrhx.getXydjs().get(i).getPjnd() + "年" + nsrhx.getXydjs().get(i).getPjjg() + "级  ";
            }
        } else {
            for (int i = 0; i < nsrhx.getXydjs().size(); i++) {
                xydjText += nsrhx.getXydjs().get(i).getPjnd() + "年" + nsrhx.getXydjs().get(i).getPjjg() + "级  ";
            }
        }
        _xydj.setText(xydjText);


        // For each violation record, six label/value rows plus a 2-pixel divider are added, so two
        // records give "2条" and fourteen new child views in ll_wfwz.
        if (nsrhx.getWfwzs().size() > 0) {
            _wfwz.setText(nsrhx.getWfwzs().size() + "条");
            for (int i = 0; i < nsrhx.getWfwzs().size(); i++) {

                // One LayoutParams object, with 20-pixel side margins, is shared by the six rows
                // of a record; a new one is built for each record.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);

                // Each row is a horizontal LinearLayout holding a fixed caption at text size 15
                // and a second TextView holding the record's value with default styling; the same
                // pattern repeats for every row in this method.
                LinearLayout ll1 = new LinearLayout(this);
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                ll1.setPadding(10, 10, 10, 10);
                TextView textView11 = new TextView(this);
                textView11.setText("处罚类别：  ");
                textView11.setTextSize(15);
                ll1.addView(textView11);
                TextView textView12 = new TextView(this);
                textView12.setText(nsrhx.getWfwzs().get(i).getSswfsdmc());
                ll1.addView(textView12);
                ll_wfwz.addView(ll1, param);

                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.setPadding(10, 10, 10, 10);
                TextView textView21 = new TextView(this);
                textView21.setText("处罚事由：  ");
                textView21.setTextSize(15);
                ll2.addView(textView21);
                TextView textView22 = new TextView(this);
                textView22.setText(nsrhx.getWfwzs().get(i).getWfxwmc());
                ll2.addView(textView22);

                ll_wfwz.addView(ll2, param);


                LinearLayout ll3 = new LinearLayout(this);
                ll3.setOrientation(LinearLayout.HORIZONTAL);
                ll3.setPadding(10, 10, 10, 10);
                TextView textView31 = new TextView(this);
                textView31.setText("处罚依据：  ");
                textView31.setTextSize(15);
                ll3.addView(textView31);
                TextView textView32 = new TextView(this);
                textView32.setText(nsrhx.getWfwzs().get(i).getSwxzcfyj());
                ll3.addView(textView32);
                ll_wfwz.addView(ll3, param);


                LinearLayout ll4 = new LinearLayout(this);
                ll4.setOrientation(LinearLayout.HORIZONTAL);
                ll4.setPadding(10, 10, 10, 10);
                TextView textView41 = new TextView(this);
                textView41.setText("处罚决定：  ");
                textView41.setTextSize(15);
                ll4.addView(textView41);
                TextView textView42 = new TextView(this);
                textView42.setText(nsrhx.getWfwzs().get(i).getCfjd());
                ll4.addView(textView42);
                ll_wfwz.addView(ll4, param);


                LinearLayout ll5 = new LinearLayout(this);
                ll5.setOrientation(LinearLayout.HORIZONTAL);
                ll5.setPadding(10, 10, 10, 10);
                TextView textView51 = new TextView(this);
                textView51.setText("处罚机关：  ");
                textView51.setTextSize(15);
                ll5.addView(textView51);
                TextView textView52 = new TextView(this);
                textView52.setText(nsrhx.getWfwzs().get(i).getSwjgmc());
                ll5.addView(textView52);
                ll_wfwz.addView(ll5, param);


                LinearLayout ll6 = new LinearLayout(this);
                ll6.setOrientation(LinearLayout.HORIZONTAL);
                ll6.setPadding(10, 10, 10, 10);
                TextView textView61 = new TextView(this);
                textView61.setText("处罚日期：  ");
                textView61.setTextSize(15);
                ll6.addView(textView61);
                TextView textView62 = new TextView(this);
                textView62.setText(nsrhx.getWfwzs().get(i).getDjrq());
                ll6.addView(textView62);
                ll_wfwz.addView(ll6, param);

                // The divider is a 2-pixel-high full-width View coloured with R.color.line,
                // closing each record's group.
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_wfwz.addView(line, linep);
            }
        } else {
            // With no violations the whole section is removed from the layout rather than showing
            // a zero count.
            ll_wfwz.setVisibility(View.GONE);
        }

        // Arrears follow the same row pattern with three rows per record. Unlike the violation
        // section, an empty list leaves this section visible and sets the count label to "0条".
        if (nsrhx.getQss().size() > 0) {
            _qsxx.setText(nsrhx.getQss().size() + "条");
            for (int i = 0; i < nsrhx.getQss().size(); i++) {

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);

                LinearLayout ll1 = new LinearLayout(this);
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                ll1.setPadding(10, 10, 10, 10);
                TextView textView11 = new TextView(this);
                textView11.setText("缴款期限：  ");
                textView11.setTextSize(15);
                ll1.addView(textView11);
                TextView textView12 = new TextView(this);
                textView12.setText(nsrhx.getQss().get(i).getJkqx());
                ll1.addView(textView12);
                ll_qsxx.addView(ll1, param);

                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.setPadding(10, 10, 10, 10);
                TextView textView21 = new TextView(this);
                textView21.setText("征收项目：  ");
                textView21.setTextSize(15);
                ll2.addView(textView21);
                TextView textView22 = new TextView(this);
                textView22.setText(nsrhx.getQss().get(i).getZsxmmc());
                ll2.addView(textView22);
                ll_qsxx.addView(ll2, param);


                LinearLayout ll3 = new LinearLayout(this);
                ll3.setOrientation(LinearLayout.HORIZONTAL);
                ll3.setPadding(10, 10, 10, 10);
                TextView textView31 = new TextView(this);
                textView31.setText("欠税余额：  ");
                textView31.setTextSize(15);
                ll3.addView(textView31);
                TextView textView32 = new TextView(this);
                // YBTSE is shown as the raw server string with "元" appended, so an empty value
                // displays as just "元".
                textView32.setText(nsrhx.getQss().get(i).getYbtse() + "元");
                ll3.addView(textView32);
                ll_qsxx.addView(ll3, param);

                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_qsxx.addView(line, linep);
            }
        } else {
            _qsxx.setText("0条");
        }


        // These three fields hold the server's codes or flags, which the Util helpers turn into
        // display text before they are set.
        _qylx.setText(Util.qylxCode2Str(nsrhx.getQylx()));
        _sfxxwlqy.setText(Util.ny2Str(nsrhx.getSfsyxxwlqy()));
        _nsrzt.setText(Util.nsrztCode2Str(nsrhx.getNsrzt()));

        // Unfiled returns use four rows per record, and the section is hidden when the list is
        // empty.
        if (nsrhx.getWsbs().size() > 0) {
            _wsbjl.setText(nsrhx.getWsbs().size() + "条");
            for (int i = 0; i < nsrhx.getWsbs().size(); i++) {

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);

                LinearLayout ll1 = new LinearLayout(this);
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                ll1.setPadding(10, 10, 10, 10);
                TextView textView11 = new TextView(this);
                textView11.setText("税种：  ");
                textView11.setTextSize(15);
                ll1.addView(textView11);
                TextView textView12 = new TextView(this);
                textView12.setText(nsrhx.getWsbs().get(i).getZspmmc());
                ll1.addView(textView12);
                ll_wsbjl.addView(ll1, param);

                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.setPadding(10, 10, 10, 10);
                TextView textView21 = new TextView(this);
                textView21.setText("税目：  ");
                textView21.setTextSize(15);
                ll2.addView(textView21);
                TextView textView22 = new TextView(this);
                textView22.setText(nsrhx.getWsbs().get(i).getZsxmmc());
                ll2.addView(textView22);
                ll_wsbjl.addView(ll2, param);


                LinearLayout ll3 = new LinearLayout(this);
                ll3.setOrientation(LinearLayout.HORIZONTAL);
                ll3.setPadding(10, 10, 10, 10);
                TextView textView31 = new TextView(this);
                textView31.setText("属期：  ");
                textView31.setTextSize(15);
                ll3.addView(textView31);
                TextView textView32 = new TextView(this);
                // The period row shows the ND field only; the YF and SKSSQZ values stored on the
                // model are not displayed.
                textView32.setText(nsrhx.getWsbs().get(i).getNd());
                ll3.addView(textView32);
                ll_wsbjl.addView(ll3, param);


                LinearLayout ll6 = new LinearLayout(this);
                ll6.setOrientation(LinearLayout.HORIZONTAL);
                ll6.setPadding(10, 10, 10, 10);
                TextView textView61 = new TextView(this);
                textView61.setText("限缴日期：  ");
                textView61.setTextSize(15);
                ll6.addView(textView61);
                TextView textView62 = new TextView(this);
                textView62.setText(nsrhx.getWsbs().get(i).getSbqx());
                ll6.addView(textView62);
                ll_wsbjl.addView(ll6, param);

                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_wsbjl.addView(line, linep);
            }
        } else {
            ll_wsbjl.setVisibility(View.GONE);
        }

        // Assessments show no count label: the section either lists four rows per record or is
        // hidden.
        if (nsrhx.getHdqks().size() > 0) {

            for (int i = 0; i < nsrhx.getHdqks().size(); i++) {

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);

                LinearLayout ll1 = new LinearLayout(this);
                ll1.setOrientation(LinearLayout.HORIZONTAL);
                ll1.setPadding(10, 10, 10, 10);
                TextView textView11 = new TextView(this);
                textView11.setText("征收项目：  ");
                textView11.setTextSize(15);
                ll1.addView(textView11);
                TextView textView12 = new TextView(this);
                textView12.setText(nsrhx.getHdqks().get(i).getZsxmmc());
                ll1.addView(textView12);
                ll_hdqk.addView(ll1, param);

                LinearLayout ll2 = new LinearLayout(this);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ll2.setPadding(10, 10, 10, 10);
                TextView textView21 = new TextView(this);
                textView21.setText("核定执行期起：  ");
                textView21.setTextSize(15);
                ll2.addView(textView21);
                TextView textView22 = new TextView(this);
                textView22.setText(nsrhx.getHdqks().get(i).getHdqxq());
                ll2.addView(textView22);
                ll_hdqk.addView(ll2, param);


                LinearLayout ll3 = new LinearLayout(this);
                ll3.setOrientation(LinearLayout.HORIZONTAL);
                ll3.setPadding(10, 10, 10, 10);
                TextView textView31 = new TextView(this);
                textView31.setText("核定执行期止：  ");
                textView31.setTextSize(15);
                ll3.addView(textView31);
                TextView textView32 = new TextView(this);
                textView32.setText(nsrhx.getHdqks().get(i).getHdqxz());
                ll3.addView(textView32);
                ll_hdqk.addView(ll3, param);


                LinearLayout ll6 = new LinearLayout(this);
                ll6.setOrientation(LinearLayout.HORIZONTAL);
                ll6.setPadding(10, 10, 10, 10);
                TextView textView61 = new TextView(this);
                textView61.setText("核定税额：  ");
                textView61.setTextSize(15);
                ll6.addView(textView61);
                TextView textView62 = new TextView(this);
                textView62.setText(nsrhx.getHdqks().get(i).getHdse());
                ll6.addView(textView62);
                ll_hdqk.addView(ll6, param);

                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_hdqk.addView(line, linep);
            }
        } else {
            ll_hdqk.setVisibility(View.GONE);
        }

    }

    /**
     * Third request in the chain, started only from the msg.what 11 branch once the lists are
     * parsed. It reuses the ticket and the shared client, and its reply is handled under msg.what
     * 2.
     */
    private void getYbdqylb() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        GetSessionLoader task = new GetSessionLoader(handler, httpClient);
        // The second array element "2" pairs with the msg.what 2 branch of handleMessage.
        task.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket, "2"});
    }

    /**
     * First request: it needs no ticket and sends MyApplication.sjh as the userName parameter. It
     * goes through RestLoader, which gets only the handler, and its reply is handled under
     * msg.what 1.
     */
    private void getTicket(String service) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader task = new RestLoader(handler);
        task.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + service, "1"});
    }

    /**
     * Second request, made once the ticket is known, through the shared client; its tag "11" pairs
     * with the msg.what 11 branch.
     */
    private void getNsrhx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        GetSessionLoader task = new GetSessionLoader(handler, httpClient);
        task.execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryNsrhx.do?" + ticket, "11"});
    }

    /**
     * Advances the request chain: branch 1 stores the ticket and calls getNsrhx, branch 11 builds
     * the model's lists and calls getYbdqylb, and branch 2 completes the model and renders it. Any
     * resultCode other than "000000" stops the chain and shows the server's resultMsg; unparsable
     * JSON shows a connection-failure toast.
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Only messages whose arg1 is 1 are handled; any other message falls through to return
        // false without dismissing the progress indicator.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(
                            result);
                    // "000000" is the only code treated as success; otherwise the server's own
                    // resultMsg is shown and no further request is made.
                    if (jsonObject.optString("resultCode").equals("000000")) {
                        String url = jsonObject.optString("resultObj");
                        // The regex "[?]" matches a literal question mark; element 1 is the text
                        // between the first and second '?', so "a?b=c" gives "b=c" and "a?b?c"
                        // gives "b".
                        ticket = url.split("[?]")[1];
                        getNsrhx();
                    } else {
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (msg.what == 2) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(
                            result);
                    if (jsonObject.optString("resultCode").equals("000000")) {
                        // The identity data is nested: nsrInfo holds the number, name and address
                        // directly, nsrxx holds the status code, and nsrlx holds the enterprise
                        // type code.
                        JSONObject jsonObject2 = jsonObject.optJSONObject("resultObj");
                        JSONObject jsonObject21 = jsonObject2.optJSONObject("nsrInfo");
                        JSONObject jsonObject211 = jsonObject21.optJSONObject("nsrxx");
                        nsrhx.setNsrzt(jsonObject211.optString("NSRZT_DM"));
                        nsrhx.setQylx(jsonObject21.optJSONObject("nsrlx").optString("QYLXDM"));
                        nsrhx.setNsrsbh(jsonObject21.optString("NSRSBH"));
                        nsrhx.setNsrmc(jsonObject21.optString("NSRMC"));
                        // The address shown on screen comes from SCJYDZ.
                        nsrhx.setDz(jsonObject21.optString("SCJYDZ"));
                        JSONArray jsonArray = jsonObject21.optJSONArray("xydjxx");
                        // The ratings list is replaced with a new empty list before filling, so
                        // each reply rebuilds it from scratch in server order.
                        nsrhx.setXydjs(new ArrayList<HxXydjModel>());
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR) - 1;
                        // Each xydjxx entry is copied field by field into an HxXydjModel;
                        // optString yields an empty string for a missing key, so absent fields
                        // become "" rather than failing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HxXydjModel xydj = new HxXydjModel();
                            xydj.setNsrmc(jsonArray.optJSONObject(i).optString("NSRMC"));
                            xydj.setPjjg(jsonArray.optJSONObject(i).optString("PJJG"));
                            xydj.setPjfs(jsonArray.optJSONObject(i).optString("PJFS"));
                            xydj.setQylx(jsonArray.optJSONObject(i).optString("QYLX"));
                            xydj.setPjnd(jsonArray.optJSONObject(i).optString("PJND"));
                            xydj.setLrrq(jsonArray.optJSONObject(i).optString("LRRQ"));
                            xydj.setDjxh(jsonArray.optJSONObject(i).optString("DJXH"));
                            xydj.setPjjb(jsonArray.optJSONObject(i).optString("PJJB"));
                            xydj.setXgrq(jsonArray.optJSONObject(i).optString("XGRQ"));
                            xydj.setNsrsbh(jsonArray.optJSONObject(i).optString("NSRSBH"));
                            nsrhx.getXydjs().add(xydj);
                            if (xydj.getPjnd().equals(year)) {
                                nsrhx.setXydj(xydj);
                            }
                        }
                        // When at least one rating exists, the first entry in server order becomes
                        // the model's current rating.
                        if (nsrhx.getXydjs().size() > 0) {
                            nsrhx.setXydj(nsrhx.getXydjs().get(0));
                            _xydj.setText(nsrhx.getXydj().getPjjg() + "级纳税人");
                        }
                        // Rendering happens only here, after both data replies have been merged
                        // into nsrhx.
                        initDate();
                    } else {
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }

            if (msg.what == 11) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(
                            result);
                    if (jsonObject.optString("resultCode").equals("000000")) {
                        // A new model is created on every successful reply, replacing any earlier
                        // one. The adds below rely on its list getters returning ready, non-null
                        // lists.
                        nsrhx = new NsrhxModel();
                        JSONObject resultObj=jsonObject.optJSONObject("resultObj");
                        // Violation records arrive under the key sswfxwdj; every field is copied,
                        // although initDate displays only six of them.
                        JSONArray sswfxwdj = resultObj.optJSONArray("sswfxwdj");
                        for (int i = 0; i < sswfxwdj.length(); i++) {
                            HxWfwzModel wfwz = new HxWfwzModel();
                            wfwz.setCfjd(sswfxwdj.optJSONObject(i).optString("CFJD"));
                            wfwz.setDjrq(sswfxwdj.optJSONObject(i).optString("DJRQ"));
                            wfwz.setSwxzcfyj(sswfxwdj.optJSONObject(i).optString("SWXZCFYJ"));
                            wfwz.setZjshrq(sswfxwdj.optJSONObject(i).optString("ZJSHRQ"));
                            wfwz.setSswfsdmc(sswfxwdj.optJSONObject(i).optString("SSWFSDMC"));
                            wfwz.setCfyj(sswfxwdj.optJSONObject(i).optString("CFYJ"));
                            wfwz.setNsrmc(sswfxwdj.optJSONObject(i).optString("NSRMC"));
                            wfwz.setSqq(sswfxwdj.optJSONObject(i).optString("SQQ"));
                            wfwz.setSwjgmc(sswfxwdj.optJSONObject(i).optString("SWJGMC"));
                            wfwz.setSswfxwclztmc(sswfxwdj.optJSONObject(i).optString("SSWFXWCLZTMC"));
                            wfwz.setSqz(sswfxwdj.optJSONObject(i).optString("SQZ"));
                            wfwz.setWfxwmc(sswfxwdj.optJSONObject(i).optString("WFXWMC"));
                            wfwz.setNsrsbh(sswfxwdj.optJSONObject(i).optString("NSRSBH"));
                            nsrhx.getWfwzs().add(wfwz);
                        }
                        // Arrears records arrive under qs; initDate displays JKQX, ZSXMMC and
                        // YBTSE, and stores the tax-period and other dates without showing them.
                        JSONArray qs = resultObj.optJSONArray("qs");
                        for (int i = 0; i < qs.length(); i++) {
                            HxQsModel q = new HxQsModel();
                            q.setJkqx(qs.optJSONObject(i).optString("JKQX"));
                            q.setSkssqq(qs.optJSONObject(i).optString("SKSSQQ"));
                            q.setSkssqz(qs.optJSONObject(i).optString("SKSSQZ"));
                            q.setYbtse(qs.optJSONObject(i).optString("YBTSE"));
                            q.setYzfsrq(qs.optJSONObject(i).optString("YZFSRQ"));
                            q.setZsxmmc(qs.optJSONObject(i).optString("ZSXMMC"));
                            nsrhx.getQss().add(q);
                        }

                        // Unfiled-return records arrive under wsb; each record keeps both the item
                        // name (ZSPMMC) and the project name (ZSXMMC), which initDate shows as
                        // separate rows.
                        JSONArray wsb = resultObj.optJSONArray("wsb");
                        for (int i = 0; i < wsb.length(); i++) {
                            HxWsbModel w = new HxWsbModel();
                            w.setSbqx(wsb.optJSONObject(i).optString("SBQX"));
                            w.setNsrmc(wsb.optJSONObject(i).optString("NSRMC"));
                            w.setYsbqx(wsb.optJSONObject(i).optString("YSBQX"));
                            w.setNd(wsb.optJSONObject(i).optString("ND"));
                            w.setDjxh(wsb.optJSONObject(i).optString("DJXH"));
                            w.setZspmmc(wsb.optJSONObject(i).optString("ZSPMMC"));
                            w.setZsxmmc(wsb.optJSONObject(i).optString("ZSXMMC"));
                            w.setSkssqz(wsb.optJSONObject(i).optString("SKSSQZ"));
                            w.setYf(wsb.optJSONObject(i).optString("YF"));
                            w.setNsrsbh(wsb.optJSONObject(i).optString("NSRSBH"));
                            nsrhx.getWsbs().add(w);
                        }

                        // Assessment records arrive under hdqk with four fields, all of which
                        // initDate displays.
                        JSONArray hdqk = resultObj.optJSONArray("hdqk");
                        for (int i = 0; i < hdqk.length(); i++) {
                            HxHdqkModel h = new HxHdqkModel();
                            h.setZsxmmc(hdqk.optJSONObject(i).optString("ZSXMMC"));
                            h.setHdqxq(hdqk.optJSONObject(i).optString("HDQXQ"));
                            h.setHdqxz(hdqk.optJSONObject(i).optString("HDQXZ"));
                            h.setHdse(hdqk.optJSONObject(i).optString("HDSE"));
                            nsrhx.getHdqks().add(h);
                        }

                        // Only the first xwqy element is read. An empty array leaves the flag
                        // unset on the model, and whatever the model holds by default is passed to
                        // Util.ny2Str.
                        JSONArray xwqy = resultObj.optJSONArray("xwqy");
                        if (xwqy.length() > 0) {
                            nsrhx.setSfsyxxwlqy(xwqy.optJSONObject(0).optString("SFSYXXWLQY"));
                        }

                        // The third request is started only after all four lists are filled, so
                        // its reply can finish the same model.
                        getYbdqylb();
                    } else {
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false reports the message as not handled here, so the Handler's own
        // handleMessage also runs.
        return false;
    }
}
