/*
 * Shows an individual taxpayer's information screen. On creation it asks a login service for a
 * ticket, uses that ticket to query the taxpayer's records, and fills the layout from the reply.
 * Both requests run through loader objects built with a Handler whose callback is this activity,
 * so handleMessage is the single place where replies arrive and it tells them apart by msg.what: 1
 * for the ticket step and 11 for the records step. The ticket reply starts the records request,
 * and the records reply builds the NsrhxGrModel before calling initDate, which reads that model.
 * Name and ID number shown on screen come from static fields on MyApplication, not from the
 * response.
 */
package com.zk.ydbsforhnsw.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.model.HxGrFrqyModel;
import com.zk.ydbsforhnsw.model.HxGrGrsbfModel;
import com.zk.ydbsforhnsw.model.HxGrSfModel;
import com.zk.ydbsforhnsw.model.HxGrTzqyModel;
import com.zk.ydbsforhnsw.model.NsrhxGrModel;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the Handler passed to each loader delivers its messages to
 * handleMessage on this activity.
 */
public class NsrhxGrActivity extends BaseActivity implements Handler.Callback {

    private ImageView _back;
    private TextView _title;
    private LinearLayout ll_grxx;
    private LinearLayout ll_rgddw;
    private LinearLayout ll_rfddbrdw;
    private LinearLayout ll_grsbxx;
    private LinearLayout ll_smbszzdw;
    /**
     * Replaced with a new Handler(this) before each request in getTicket and getNsrhx; each
     * instance forwards to the same handleMessage.
     */
    public Handler handler;
    /**
     * Holds the text after the first question mark of the ticket reply's resultObj; getNsrhx
     * appends it as the query string of the records request, so it must be set before that call.
     */
    private String ticket;
    /**
     * Created once in onCreate and handed to GetSessionLoader for the records request; the ticket
     * request through RestLoader does not receive it.
     */
    private HttpClient httpClient;
    private TextView _xm;
    private TextView _sfz;
    private TextView _rgddw;
    private TextView _rfddbrdw;
    private TextView _grsbxx;
    private TextView _smbszzdw;

    /**
     * Shown at the start of each request and dismissed in both the what == 1 and the what == 11
     * branch of handleMessage.
     */
    public ProgressDisplayer mProgress;

    /**
     * Stays null until a records reply with a matching result code is parsed for an account type
     * of "g"; initDate dereferences it directly.
     */
    private NsrhxGrModel nsrhx;//纳税人户信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws, so this line must stay above the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nsrhx_gr);
        mProgress = new ProgressDisplayer(this);
        httpClient = MyHttpClient.getNewHttpClient();
        // Views are looked up before the first request is sent because the reply handler writes
        // into the TextViews found here.
        initView();
        // The service address passed here is forwarded as the service parameter of the ticket
        // request built in getTicket.
        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do");
    }

    /**
     * Binds the toolbar, the five section containers and the six value fields from
     * activity_nsrhx_gr; every later method assumes these references are non-null.
     */
    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        _title = (TextView) findViewById(R.id.title);
        _title.setText("纳税人信息");

        ll_grxx = (LinearLayout) findViewById(R.id.ll_grxx);
        ll_rgddw = (LinearLayout) findViewById(R.id.ll_rgddw);
        ll_rfddbrdw = (LinearLayout) findViewById(R.id.ll_rfddbrdw);
        ll_grsbxx = (LinearLayout) findViewById(R.id.ll_grsbxx);
        ll_smbszzdw = (LinearLayout) findViewById(R.id.ll_smbszzdw);

        _xm = (TextView) findViewById(R.id.xm);
        _sfz = (TextView) findViewById(R.id.sfz);
        _rgddw = (TextView) findViewById(R.id.rgddw);
        _rfddbrdw = (TextView) findViewById(R.id.rfddbrdw);
        _grsbxx = (TextView) findViewById(R.id.grsbxx);
        _smbszzdw = (TextView) findViewById(R.id.smbszzdw);

    }

    /**
     * Renders the parsed model: for each of the investment, legal-representative and
     * tax-related-enterprise lists it writes a count with the "个" suffix and appends one block per
     * entry, or hides the whole section when the list is empty. The social-security section is
     * only hidden when its list is empty. Because it runs after handleMessage has written "N条" or
     * "无" into the same count fields, a non-empty list ends up showing "N个" here.
     */
    private void initDate() {
        _xm.setText(MyApplication.xingm);
        _sfz.setText(MyApplication.sfz);
        if (nsrhx.getTzqys().size() > 0) {
            _rgddw.setText(nsrhx.getTzqys().size() + "个");
            for (int i = 0; i < nsrhx.getTzqys().size(); i++) {
                // Margins and padding are raw pixel values, while setTextSize(15) on the labels
                // uses scaled pixels.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20, 0, 20, 0);

                // Each investment entry adds four label/value rows and one divider, so two entries
                // append ten child views to ll_rgddw, after whatever the layout already holds.
                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10, 10, 10, 10);
                TextView tCflb = new TextView(this);
                tCflb.setText("纳税人名称：  ");
                tCflb.setTextSize(15);
                l1.addView(tCflb);
                TextView cflb = new TextView(this);
                cflb.setText(nsrhx.getTzqys().get(i).getNsrmc());
                l1.addView(cflb);
                ll_rgddw.addView(l1, ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10, 10, 10, 10);
                TextView tCfsy = new TextView(this);
                tCfsy.setText("纳税人识别号：  ");
                tCfsy.setTextSize(15);
                l2.addView(tCfsy);
                TextView cfsy = new TextView(this);
                cfsy.setText(nsrhx.getTzqys().get(i).getNsrsbh());
                l2.addView(cfsy);
                ll_rgddw.addView(l2, ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10, 10, 10, 10);
                TextView tCfyj = new TextView(this);
                tCfyj.setText("投资比例：  ");
                tCfyj.setTextSize(15);
                l3.addView(tCfyj);
                TextView cfyj = new TextView(this);
                cfyj.setText(nsrhx.getTzqys().get(i).getTzbl());
                l3.addView(cfyj);
                ll_rgddw.addView(l3, ll);
                LinearLayout l4 = new LinearLayout(this);
                l4.setOrientation(LinearLayout.HORIZONTAL);
                l4.setPadding(10, 10, 10, 10);
                TextView tCfjd = new TextView(this);
                tCfjd.setText("投资金额：  ");
                tCfjd.setTextSize(15);
                l4.addView(tCfjd);
                TextView cfjd = new TextView(this);
                cfjd.setText(nsrhx.getTzqys().get(i).getTzje());
                l4.addView(cfjd);
                ll_rgddw.addView(l4, ll);

                // A 2-pixel-high, full-width view in the line color separates one entry's rows
                // from the next.
                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_rgddw.addView(line, ll_line);
            }
        } else {
            // Hiding the container removes the section from layout entirely; its count text set
            // earlier is then not visible.
            ll_rgddw.setVisibility(View.GONE);
        }

        // Legal-representative entries get three rows (name, ID number, business address) plus a
        // divider, four child views per entry.
        if (nsrhx.getFrqys().size() > 0) {
            _rfddbrdw.setText(nsrhx.getFrqys().size() + "个");
            for (int i = 0; i < nsrhx.getFrqys().size(); i++) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20, 0, 20, 0);

                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10, 10, 10, 10);
                TextView tJkqx = new TextView(this);
                tJkqx.setText("纳税人名称：  ");
                tJkqx.setTextSize(15);
                l1.addView(tJkqx);
                TextView jkqx = new TextView(this);
                jkqx.setText(nsrhx.getFrqys().get(i).getNsrmc());
                l1.addView(jkqx);
                ll_rfddbrdw.addView(l1, ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10, 10, 10, 10);
                TextView tZsxm = new TextView(this);
                tZsxm.setText("纳税人识别号：  ");
                tZsxm.setTextSize(15);
                l2.addView(tZsxm);
                TextView zsxm = new TextView(this);
                zsxm.setText(nsrhx.getFrqys().get(i).getNsrsbh());
                l2.addView(zsxm);
                ll_rfddbrdw.addView(l2, ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10, 10, 10, 10);
                TextView tQsye = new TextView(this);
                tQsye.setText("生产经营地址：  ");
                tQsye.setTextSize(15);
                l3.addView(tQsye);
                TextView qsye = new TextView(this);
                qsye.setText(nsrhx.getFrqys().get(i).getScjydz());
                l3.addView(qsye);
                ll_rfddbrdw.addView(l3, ll);

                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_rfddbrdw.addView(line, ll_line);
            }
        }else {
            ll_rfddbrdw.setVisibility(View.GONE);
        }

        // Same three-row layout as the previous section, built from the list returned by getSfs
        // and written into ll_smbszzdw.
        if (nsrhx.getSfs().size() > 0) {
            _smbszzdw.setText(nsrhx.getSfs().size() + "个");
            for (int i = 0; i < nsrhx.getSfs().size(); i++) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll.setMargins(20, 0, 20, 0);

                LinearLayout l1 = new LinearLayout(this);
                l1.setOrientation(LinearLayout.HORIZONTAL);
                l1.setPadding(10, 10, 10, 10);
                TextView tCflb = new TextView(this);
                tCflb.setText("纳税人名称：  ");
                tCflb.setTextSize(15);
                l1.addView(tCflb);
                TextView cflb = new TextView(this);
                cflb.setText(nsrhx.getSfs().get(i).getNsrmc());
                l1.addView(cflb);
                ll_smbszzdw.addView(l1, ll);
                LinearLayout l2 = new LinearLayout(this);
                l2.setOrientation(LinearLayout.HORIZONTAL);
                l2.setPadding(10, 10, 10, 10);
                TextView tCfsy = new TextView(this);
                tCfsy.setText("纳税人识别号：  ");
                tCfsy.setTextSize(15);
                l2.addView(tCfsy);
                TextView cfsy = new TextView(this);
                cfsy.setText(nsrhx.getSfs().get(i).getNsrsbh());
                l2.addView(cfsy);
                ll_smbszzdw.addView(l2, ll);
                LinearLayout l3 = new LinearLayout(this);
                l3.setOrientation(LinearLayout.HORIZONTAL);
                l3.setPadding(10, 10, 10, 10);
                TextView tCfyj = new TextView(this);
                tCfyj.setText("生产经营地址：  ");
                tCfyj.setTextSize(15);
                l3.addView(tCfyj);
                TextView cfyj = new TextView(this);
                cfyj.setText(nsrhx.getSfs().get(i).getScjydz());
                l3.addView(cfyj);
                ll_smbszzdw.addView(l3, ll);

                View line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                ll_smbszzdw.addView(line, ll_line);
            }
        } else {
            ll_smbszzdw.setVisibility(View.GONE);
        }

        // The social-security list only toggles visibility here: an empty list hides ll_grsbxx,
        // and a non-empty one leaves the section as laid out with the count set in handleMessage.
        if (nsrhx.getGrsbs().size() > 0) {
            for (int i = 0; i < nsrhx.getGrsbs().size(); i++) {
            }
        } else {
            ll_grsbxx.setVisibility(View.GONE);
        }
    }

    //获取纳税人户信息
    private void getNsrhx() {
        // Sends the records request with the stored ticket as the whole query string; the tag "11"
        // is paired with the what == 11 branch of handleMessage.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        GetSessionLoader gs = new GetSessionLoader(handler, httpClient);
        gs.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryNsrhx.do?" + ticket, "11");
    }

    //获取ticket
    private void getTicket(String ser) {
        // Starts the first step of the flow; the phone number stored on MyApplication is sent as
        // the user name, and the reply is handled in the what == 1 branch of handleMessage.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader rl = new RestLoader(handler);
        rl.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + ser, "1");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages whose arg1 is 1 are processed; any other message skips both branches and
        // just returns false.
        if (msg.arg1 == 1) {
            JSONObject obj;

            if (msg.what == 1) {
                mProgress.dismiss();
                // JSONException is raised only by the JSONObject constructor here, since the opt
                // methods return defaults instead of throwing, so the catch covers a reply body
                // that is not valid JSON.
                String xml = msg.obj.toString();
                try {
                    obj = new JSONObject(xml);
                    String res = obj.optString("resultCode");
                    // Any other result code shows the server's resultMsg and stops the flow, so
                    // the records request is never sent.
                    if (res.equals("000000")) {
                        String sticket = obj.optString("resultObj");
                        // The pattern [?] matches a literal question mark, so a resultObj of "a?b"
                        // splits into "a" and "b" and the ticket becomes "b".
                        String[] str = sticket.split("[?]");
                        ticket = str[1];
                        // Chains the second request from inside the first reply, which keeps the
                        // two calls in the order the ticket requires.
                        getNsrhx();
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            // Reply to the records request sent by getNsrhx; it parses four arrays into the model
            // and then renders it.
            if (msg.what == 11) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    obj = new JSONObject(xml);
                    String res = obj.optString("resultCode");
                    if (res.equals("000000")) {
                        JSONObject json;
                        // The model is built only for account type "g"; initDate is still called
                        // afterwards for any successful reply.
                        if (MyApplication.zhlx.equals("g")) {
                            nsrhx = new NsrhxGrModel();
                            nsrhx.setXm(MyApplication.xingm);
                            nsrhx.setSfz(MyApplication.sfz);
                            json = obj.optJSONObject("resultObj");

                            // A missing array leaves its list empty and its count text untouched;
                            // a present but empty array writes "无", and initDate then hides that
                            // section.
                            JSONArray tzqy = json.optJSONArray("tzqy");
                            if (tzqy != null) {
                                for (int i = 0; i < tzqy.length(); i++) {
                                    HxGrTzqyModel hxtzqy = new HxGrTzqyModel();
                                    hxtzqy.setNsrmc(tzqy.optJSONObject(i).optString("NSRMC"));
                                    hxtzqy.setNsrsbh(tzqy.optJSONObject(i).optString("NSRSBH"));
                                    hxtzqy.setTzbl(tzqy.optJSONObject(i).optString("TZBL"));
                                    hxtzqy.setTzje(tzqy.optJSONObject(i).optString("TZJE"));
                                    nsrhx.getTzqys().add(hxtzqy);
                                }
                                // The list was just filled from the array, so an array of three
                                // objects gives a size of 3 and the text "3条".
                                if (nsrhx.getTzqys() == null || nsrhx.getTzqys().size() == 0) {
                                    _rgddw.setText("无");
                                } else {
                                    _rgddw.setText(nsrhx.getTzqys().size() + "条");
                                }
                            }
                            // Legal-representative entries read name, ID number and business
                            // address from the keys NSRMC, NSRSBH and SCJYDZ.
                            JSONArray frqy = json.optJSONArray("frqy");
                            if (frqy != null) {
                                for (int i = 0; i < frqy.length(); i++) {
                                    HxGrFrqyModel hxtzqy = new HxGrFrqyModel();
                                    hxtzqy.setNsrmc(frqy.optJSONObject(i).optString("NSRMC"));
                                    hxtzqy.setNsrsbh(frqy.optJSONObject(i).optString("NSRSBH"));
                                    hxtzqy.setScjydz(frqy.optJSONObject(i).optString("SCJYDZ"));
                                    nsrhx.getFrqys().add(hxtzqy);
                                }
                                if (nsrhx.getFrqys() == null || nsrhx.getFrqys().size() == 0) {
                                    _rfddbrdw.setText("无");
                                } else {
                                    _rfddbrdw.setText(nsrhx.getFrqys().size() + "条");
                                }
                            }
                            // Entries from sfList use the same three keys as the frqy array but
                            // fill HxGrSfModel objects in the list returned by getSfs.
                            JSONArray sfList = json.optJSONArray("sfList");
                            if (sfList != null) {
                                for (int i = 0; i < sfList.length(); i++) {
                                    HxGrSfModel hxtzqy = new HxGrSfModel();
                                    hxtzqy.setNsrmc(sfList.optJSONObject(i).optString("NSRMC"));
                                    hxtzqy.setNsrsbh(sfList.optJSONObject(i).optString("NSRSBH"));
                                    hxtzqy.setScjydz(sfList.optJSONObject(i).optString("SCJYDZ"));
                                    nsrhx.getSfs().add(hxtzqy);
                                }
                                if (nsrhx.getSfs() == null || nsrhx.getSfs().size() == 0) {
                                    _smbszzdw.setText("无");
                                } else {
                                    _smbszzdw.setText(nsrhx.getSfs().size() + "条");
                                }
                            }
                            // An empty grsbf array writes "0条" instead of "无", and initDate then
                            // hides the social-security section.
                            JSONArray grsbf = json.optJSONArray("grsbf");
                            if (grsbf != null) {
                                for (int i = 0; i < grsbf.length(); i++) {
                                    HxGrGrsbfModel hxtzqy = new HxGrGrsbfModel();
                                    hxtzqy.setNsrmc(grsbf.optJSONObject(i).optString("NSRMC"));
                                    hxtzqy.setNsrsbh(grsbf.optJSONObject(i).optString("NSRSBH"));
                                    hxtzqy.setScjydz(grsbf.optJSONObject(i).optString("SCJYDZ"));
                                    nsrhx.getGrsbs().add(hxtzqy);
                                }
                                if (nsrhx.getGrsbs() == null || nsrhx.getGrsbs().size() == 0) {
                                    _grsbxx.setText("0条");
                                } else {
                                    _grsbxx.setText(nsrhx.getGrsbs().size() + "条");
                                }
                            }

                        }
                        // Runs after all four arrays are parsed, so every section is drawn from
                        // complete lists.
                        initDate();
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    // Prints the parse failure and shows a connection-failure toast; the screen
                    // keeps whatever the layout showed before.
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }

        // Returning false lets the Handler also call its own handleMessage, which a Handler built
        // with only a callback leaves empty.
        return false;
    }


}
