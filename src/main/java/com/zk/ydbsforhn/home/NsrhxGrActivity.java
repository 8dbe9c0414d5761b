/*
 * Fetches and shows an individual's tax-related records: name and ID number, plus lists of
 * companies with their taxpayer name, taxpayer identification number and either investment ratio
 * and amount or business address. onCreate binds the views and calls getTicket. handleMessage gets
 * both server replies on the main thread: the first supplies the ticket and triggers getNsrhx, and
 * the second is parsed into an NsrhxGrModel that initDate renders. Each request shows the progress
 * dialog and each reply branch dismisses it. A non-success resultCode shows the server's resultMsg
 * as a toast, and unparsable JSON shows a fixed failure toast.
 */
package com.zk.ydbsforhn.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.model.HxGrFrqyModel;
import com.zk.ydbsforhn.model.HxGrGrsbfModel;
import com.zk.ydbsforhn.model.HxGrSfModel;
import com.zk.ydbsforhn.model.HxGrTzqyModel;
import com.zk.ydbsforhn.model.NsrhxGrModel;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NsrhxGrActivity extends BaseActivity implements
        Handler.Callback {
    private ImageView _back;
    private TextView _title;
    /**
     * Null until a what == 11 reply with resultCode "000000" arrives for an account whose
     * MyApplication.zhlx is "g"; initDate reads its lists.
     */
    private NsrhxGrModel nsrhx;
    /**
     * Created once in onCreate and handed to GetSessionLoader for the data request; the ticket
     * request through RestLoader does not receive it.
     */
    private HttpClient httpClient;
    /**
     * Replaced before each request; its callback is this activity, so every reply lands in
     * handleMessage.
     */
    public Handler handler;
    public ProgressDisplayer mProgress;

    /**
     * Summary text views: name, ID, and the count labels for each list section.
     */
    private TextView _xm, _sfz,
            _rgddw, _rfddbrdw, _grsbxx, _smbszzdw;
    /**
     * Section containers that initDate either appends per-entry rows to or hides with GONE.
     */
    private LinearLayout ll_grxx,
            ll_rgddw, ll_rfddbrdw,
            ll_grsbxx, ll_smbszzdw;

    /**
     * Query string taken from the first reply's resultObj; getNsrhx appends it directly after '?'
     * in the data URL.
     */
    private String ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nsrhx_gr);
        mProgress = new ProgressDisplayer(this);
        httpClient = MyHttpClient.getNewHttpClient();
        initView();
        // The ticket request is made for this service address, which getTicket passes as the
        // service parameter.
        String zjgfdacx = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/bind/queryKbd.do";
        getTicket(zjgfdacx);
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NsrhxGrActivity.this.finish();
            }
        });
        // The title is fixed text ("taxpayer information") rather than a string resource.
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
     * Fills name and ID from MyApplication rather than from nsrhx. For each list section it either
     * writes the entry count with 个 and appends one block per entry, or hides the section when the
     * list is empty. It requires nsrhx to be set, so it runs only after the what == 11 reply has
     * been parsed. Example: two tzqys give "2个" and add 2 × (4 rows + 1 divider) = 10 child views
     * to ll_rgddw, on top of whatever it already holds.
     */
    private void initDate() {
        //纳税人信息
        _xm.setText(MyApplication.xingm);
        _sfz.setText(MyApplication.sfz);

        //投资企业
        if (nsrhx.getTzqys().size() > 0) {
            _rgddw.setText(nsrhx.getTzqys().size() + "个");
            for (int i = 0; i < nsrhx.getTzqys().size(); i++) {
                // One params object per entry, shared by its four rows; margins are 20 pixels left
                // and right and none above or below.
                LinearLayout.LayoutParams linearParams_tx = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams_tx.setMargins(20, 0, 20, 0);// 左、上、右、下
                // Each row is a horizontal pair: a 15sp label TextView and a value TextView at
                // default size, with 10 pixels of padding.
                LinearLayout _mc = new LinearLayout(this);
                _mc.setOrientation(LinearLayout.HORIZONTAL);
                _mc.setPadding(10, 10, 10, 10);
                TextView _tvd_id = new TextView(this);
                _tvd_id.setText("纳税人名称：  ");
                _tvd_id.setTextSize(15);
                _mc.addView(_tvd_id);
                TextView _tvd_mc = new TextView(this);
                _tvd_mc.setText(nsrhx.getTzqys().get(i).getNsrmc());
                _mc.addView(_tvd_mc);
                ll_rgddw.addView(_mc, linearParams_tx);
                LinearLayout _sbh = new LinearLayout(this);
                _sbh.setOrientation(LinearLayout.HORIZONTAL);
                _sbh.setPadding(10, 10, 10, 10);
                TextView _sbh_id = new TextView(this);
                _sbh_id.setText("纳税人识别号：  ");
                _sbh_id.setTextSize(15);
                _sbh.addView(_sbh_id);
                TextView _sbh_mc = new TextView(this);
                _sbh_mc.setText(nsrhx.getTzqys().get(i).getNsrsbh());
                _sbh.addView(_sbh_mc);
                ll_rgddw.addView(_sbh, linearParams_tx);
                LinearLayout _bl = new LinearLayout(this);
                _bl.setOrientation(LinearLayout.HORIZONTAL);
                _bl.setPadding(10, 10, 10, 10);
                TextView _bl_id = new TextView(this);
                _bl_id.setText("投资比例：  ");
                _bl_id.setTextSize(15);
                _bl.addView(_bl_id);
                TextView _bl_mc = new TextView(this);
                _bl_mc.setText(nsrhx.getTzqys().get(i).getTzbl());
                _bl.addView(_bl_mc);
                ll_rgddw.addView(_bl, linearParams_tx);
                LinearLayout _je = new LinearLayout(this);
                _je.setOrientation(LinearLayout.HORIZONTAL);
                _je.setPadding(10, 10, 10, 10);
                TextView _je_id = new TextView(this);
                _je_id.setText("投资金额：  ");
                _je_id.setTextSize(15);
                _je.addView(_je_id);
                TextView _je_mc = new TextView(this);
                _je_mc.setText(nsrhx.getTzqys().get(i).getTzje());
                _je.addView(_je_mc);
                ll_rgddw.addView(_je, linearParams_tx);
                // A full-width divider 2 pixels tall, drawn in R.color.line, follows every entry,
                // including the last.
                View _tx = new View(this);
                _tx.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linearParams_tx1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);
                ll_rgddw.addView(_tx, linearParams_tx1);

            }
        } else {
            // An empty tzqys list hides the whole investment section, replacing the "无" text set
            // in handleMessage.
            ll_rgddw.setVisibility(View.GONE);
        }

        // Business-address entries use three rows per block (name, identification number, address)
        // instead of four.
        if (nsrhx.getFrqys().size() > 0) {
            _rfddbrdw.setText(nsrhx.getFrqys().size() + "个");
            for (int i = 0; i < nsrhx.getFrqys().size(); i++) {
                LinearLayout.LayoutParams linearParams_sd = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams_sd.setMargins(20, 0, 20, 0);// 左、上、右、下
                LinearLayout _mc = new LinearLayout(this);
                _mc.setOrientation(LinearLayout.HORIZONTAL);
                _mc.setPadding(10, 10, 10, 10);
                TextView _tvd_id = new TextView(this);
                _tvd_id.setText("纳税人名称：  ");
                _tvd_id.setTextSize(15);
                _mc.addView(_tvd_id);
                TextView _tvd_mc = new TextView(this);
                _tvd_mc.setText(nsrhx.getFrqys().get(i).getNsrmc());
                _mc.addView(_tvd_mc);
                ll_rfddbrdw.addView(_mc, linearParams_sd);
                LinearLayout _sbh = new LinearLayout(this);
                _sbh.setOrientation(LinearLayout.HORIZONTAL);
                _sbh.setPadding(10, 10, 10, 10);
                TextView _sbh_id = new TextView(this);
                _sbh_id.setText("纳税人识别号：  ");
                _sbh_id.setTextSize(15);
                _sbh.addView(_sbh_id);
                TextView _sbh_mc = new TextView(this);
                _sbh_mc.setText(nsrhx.getFrqys().get(i).getNsrsbh());
                _sbh.addView(_sbh_mc);
                ll_rfddbrdw.addView(_sbh, linearParams_sd);
                LinearLayout _ccdz = new LinearLayout(this);
                _ccdz.setOrientation(LinearLayout.HORIZONTAL);
                _ccdz.setPadding(10, 10, 10, 10);
                TextView _ccdz_id = new TextView(this);
                _ccdz_id.setText("生产经营地址：  ");
                _ccdz_id.setTextSize(15);
                _ccdz.addView(_ccdz_id);
                TextView _ccdz_mc = new TextView(this);
                _ccdz_mc.setText(nsrhx.getFrqys().get(i).getScjydz());
                _ccdz.addView(_ccdz_mc);
                ll_rfddbrdw.addView(_ccdz, linearParams_sd);
                View _sd = new View(this);
                _sd.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linearParams_sd1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);
                ll_rfddbrdw.addView(_sd, linearParams_sd1);
            }
        } else {
            ll_rfddbrdw.setVisibility(View.GONE);
        }

        // sfs entries use the same three-row block as frqys, but are rendered into ll_smbszzdw and
        // counted in _smbszzdw.
        if (nsrhx.getSfs().size() > 0) {
            _smbszzdw.setText(nsrhx.getSfs().size() + "个");
            for (int i = 0; i < nsrhx.getSfs().size(); i++) {
                LinearLayout.LayoutParams linearParams_sd = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams_sd.setMargins(20, 0, 20, 0);// 左、上、右、下
                LinearLayout _mc = new LinearLayout(this);
                _mc.setOrientation(LinearLayout.HORIZONTAL);
                _mc.setPadding(10, 10, 10, 10);
                TextView _tvd_id = new TextView(this);
                _tvd_id.setText("纳税人名称：  ");
                _tvd_id.setTextSize(15);
                _mc.addView(_tvd_id);
                TextView _tvd_mc = new TextView(this);
                _tvd_mc.setText(nsrhx.getSfs().get(i).getNsrmc());
                _mc.addView(_tvd_mc);
                ll_smbszzdw.addView(_mc, linearParams_sd);
                LinearLayout _sbh = new LinearLayout(this);
                _sbh.setOrientation(LinearLayout.HORIZONTAL);
                _sbh.setPadding(10, 10, 10, 10);
                TextView _sbh_id = new TextView(this);
                _sbh_id.setText("纳税人识别号：  ");
                _sbh_id.setTextSize(15);
                _sbh.addView(_sbh_id);
                TextView _sbh_mc = new TextView(this);
                _sbh_mc.setText(nsrhx.getSfs().get(i).getNsrsbh());
                _sbh.addView(_sbh_mc);
                ll_smbszzdw.addView(_sbh, linearParams_sd);
                LinearLayout _ccdz = new LinearLayout(this);
                _ccdz.setOrientation(LinearLayout.HORIZONTAL);
                _ccdz.setPadding(10, 10, 10, 10);
                TextView _ccdz_id = new TextView(this);
                _ccdz_id.setText("生产经营地址：  ");
                _ccdz_id.setTextSize(15);
                _ccdz.addView(_ccdz_id);
                TextView _ccdz_mc = new TextView(this);
                _ccdz_mc.setText(nsrhx.getSfs().get(i).getScjydz());
                _ccdz.addView(_ccdz_mc);
                ll_smbszzdw.addView(_ccdz, linearParams_sd);
                View _sd = new View(this);
                _sd.setBackgroundColor(getResources().getColor(R.color.line));
                LinearLayout.LayoutParams linearParams_sd1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 2);
                ll_smbszzdw.addView(_sd, linearParams_sd1);
            }
        } else {
            ll_smbszzdw.setVisibility(View.GONE);
        }

        // This section is hidden only when grsbs is empty. When grsbs has entries it stays
        // visible, and its count comes from handleMessage.
        if (nsrhx.getGrsbs().size() > 0) {
            for (int i = 0; i < nsrhx.getGrsbs().size(); i++) {

            }
        } else {
            ll_grsbxx.setVisibility(View.GONE);
        }

    }

    private void getNsrhx() {
        // The true flag is passed through to ProgressDisplayer together with the wait message.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        // ticket already holds the full query string, so nothing is added between it and the '?'.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryNsrhx.do?"
                + ticket;
        // The 11 sent with the URL corresponds to the msg.what == 11 branch that parses this
        // reply.
        new GetSessionLoader(handler, httpClient).execute(new String[]{url, 11 + ""});
    }

    private void getTicket(String url_str) {
        // The dialog opened here is dismissed in the msg.what == 1 branch of handleMessage.
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader loader = new RestLoader(handler);
        // MyApplication.sjh and the service address are concatenated as is, with no URL encoding.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
                + MyApplication.sjh + "&service=" + url_str;
        // The 1 sent with the URL corresponds to the msg.what == 1 branch that extracts the
        // ticket.
        loader.execute(new String[]{url, 1 + ""});
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with arg1 == 1 are handled; anything else goes straight to return false.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    // "000000" is the success code checked in both branches; optString returns ""
                    // when resultCode is absent, so a missing code is treated as failure.
                    if (jo.optString("resultCode").equals("000000")) {
                        String url = jo.optString("resultObj");
                        // resultObj must contain a '?'. For "x?a=1" the ticket is "a=1"; for
                        // "x?a?b" the split gives [x, a, b], so only "a" is kept.
                        ticket = url.split("[?]")[1];
                        // The data request starts only after the ticket is stored, because
                        // getNsrhx builds its URL from it.
                        getNsrhx();
                    } else {
                        showToast(jo.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }

            if (msg.what == 11) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    if (jo.optString("resultCode").equals("000000")) {
                        // The model is filled only for accounts whose zhlx equals "g"; initDate is
                        // called after this block either way.
                        if (MyApplication.zhlx.equals("g")) {

                            // A fresh model is created for each reply, so entries from an earlier
                            // reply are not carried over.
                            nsrhx = new NsrhxGrModel();
                            nsrhx.setXm(MyApplication.xingm);
                            nsrhx.setSfz(MyApplication.sfz);

                            // optJSONArray returns null when a key is missing or is not an array.
                            // In that case the matching block is skipped, its list stays empty and
                            // its count text is left unchanged.
                            JSONObject jResult = jo.optJSONObject("resultObj");
                            JSONArray tzqy = jResult.optJSONArray("tzqy");
                            if (tzqy != null) {
                                for (int i = 0; i < tzqy.length(); i++) {
                                    HxGrTzqyModel nsxxModel = new HxGrTzqyModel();
                                    // optString yields "" for a missing key, so an absent field
                                    // shows as a blank value instead of failing the parse.
                                    nsxxModel.setNsrmc(tzqy.optJSONObject(i).optString("NSRMC"));
                                    nsxxModel.setNsrsbh(tzqy.optJSONObject(i).optString("NSRSBH"));
                                    nsxxModel.setTzbl(tzqy.optJSONObject(i).optString("TZBL"));
                                    nsxxModel.setTzje(tzqy.optJSONObject(i).optString("TZJE"));
                                    nsrhx.getTzqys().add(nsxxModel);
                                }

                                // A non-empty list gets "N条" here, but initDate then overwrites it
                                // with "N个". An empty array gets "无", and initDate then hides the
                                // section.
                                if (nsrhx.getTzqys() != null
                                        && nsrhx.getTzqys().size() != 0) {
                                    _rgddw.setText(nsrhx.getTzqys().size()
                                            + "条");
                                } else {
                                    _rgddw.setText("无");
                                }
                            }

                            // frqy entries carry a business address (SCJYDZ) instead of investment
                            // ratio and amount.
                            JSONArray frqy = jResult.optJSONArray("frqy");
                            if (frqy != null) {
                                for (int i = 0; i < frqy.length(); i++) {
                                    HxGrFrqyModel frqyModel = new HxGrFrqyModel();
                                    frqyModel.setNsrmc(frqy.optJSONObject(i).optString("NSRMC"));
                                    frqyModel.setNsrsbh(frqy.optJSONObject(i).optString("NSRSBH"));
                                    frqyModel.setScjydz(frqy.optJSONObject(i).optString("SCJYDZ"));
                                    nsrhx.getFrqys().add(frqyModel);
                                }

                                if (nsrhx.getFrqys() != null
                                        && nsrhx.getFrqys().size() != 0) {
                                    _rfddbrdw.setText(nsrhx.getFrqys().size()
                                            + "条");
                                } else {
                                    _rfddbrdw.setText("无");
                                }
                            }

                            // sfList entries become HxGrSfModel items in sfs, which initDate
                            // renders in the ll_smbszzdw section.
                            JSONArray sf = jResult.optJSONArray("sfList");
                            if (sf != null) {
                                for (int i = 0; i < sf.length(); i++) {
                                    HxGrSfModel hzfrmodel = new HxGrSfModel();
                                    hzfrmodel.setNsrmc(sf.optJSONObject(i).optString("NSRMC"));
                                    hzfrmodel.setNsrsbh(sf.optJSONObject(i).optString("NSRSBH"));
                                    hzfrmodel.setScjydz(sf.optJSONObject(i).optString("SCJYDZ"));
                                    nsrhx.getSfs().add(hzfrmodel);
                                }

                                if (nsrhx.getGrsbs() != null
                                        && nsrhx.getGrsbs().size() != 0) {
                                    _smbszzdw.setText(nsrhx.getGrsbs().size()
                                            + "条");
                                } else {
                                    _smbszzdw.setText("无");
                                }
                            }

                            // initDate never rewrites _grsbxx, so the "N条" or "0条" set below is
                            // what the user sees. For example, three grsbf entries show "3条".
                            JSONArray grsbf = jResult.optJSONArray("grsbf");
                            if (grsbf != null) {
                                for (int i = 0; i < grsbf.length(); i++) {
                                    HxGrGrsbfModel ggrsbMod = new HxGrGrsbfModel();
                                    ggrsbMod.setNsrmc(grsbf.optJSONObject(i).optString("NSRMC"));
                                    ggrsbMod.setNsrsbh(grsbf.optJSONObject(i).optString("NSRSBH"));
                                    ggrsbMod.setScjydz(grsbf.optJSONObject(i).optString("SCJYDZ"));
                                    nsrhx.getGrsbs().add(ggrsbMod);
                                }

                                if (nsrhx.getGrsbs() != null
                                        && nsrhx.getGrsbs().size() != 0) {
                                    _grsbxx.setText(nsrhx.getGrsbs().size()
                                            + "条");
                                } else {
                                    _grsbxx.setText("0条");
                                }
                            }
                        }
                        // Runs after all arrays are parsed, so every section is laid out from the
                        // complete model in one pass.
                        initDate();
                    } else {
                        showToast(jo.optString("resultMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; it does nothing here
        // because the Handler is not subclassed.
        return false;
    }

}
