/*
 * Offers issuing invoices on the user's behalf, checking eligibility with the tax server before
 * opening FpMenuActivity. The plain-invoice entry goes straight to the enterprise-type query
 * (message 3). The special-invoice entry first obtains access and a ticket through TokenUtil, then
 * fetches the user's bound taxpayers (message 2). Only if the current enterprise is among them
 * does it run the same type query. isPp, set on click, carries the chosen entry through to the
 * message 3 reply, which either refuses with a toast or opens the menu with matching titles and
 * links.
 */
package com.zk.ydbsforhn.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.dt.FpMenuActivity;
import com.zk.ydbsforhn.model.KbdqyListModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.TokenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDkfpActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private ImageView _back;
    private TextView _title;
    private RelativeLayout _zyfpdk, _hydk, _ptfpdk;
    private UIDialog btnMenu;
    private String ticket;
    private Handler handler;
    private ProgressDisplayer mProgress;

    /**
     * True when the plain-invoice entry started the current check and false for the
     * special-invoice one; it is read only when the enterprise-type reply arrives.
     */
    private boolean isPp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fpdk);
        mProgress = new ProgressDisplayer(this);
        initView();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        _title = (TextView) findViewById(R.id.title);
        _title.setText("代开发票");
        _zyfpdk = (RelativeLayout) findViewById(R.id.zyfpdk);
        _zyfpdk.setOnClickListener(this);
        _hydk = (RelativeLayout) findViewById(R.id.hydk);
        _hydk.setOnClickListener(this);
        // This entry is hidden, and its click case does nothing.
        _hydk.setVisibility(View.GONE);
        _ptfpdk = (RelativeLayout) findViewById(R.id.ptfpdk);
        _ptfpdk.setOnClickListener(this);
    }

    private void getTicket(String inter) {
        // Checks access first. With access, a ticket is requested and the taxpayer list loads once
        // it arrives; without access, doLogin runs instead.
        TokenUtil.getInstance().setAccessCBack(isHave -> {
            if (isHave) {
                TokenUtil.getInstance().setTicketCBack(ticket -> {
                    getYbdqylb();
                }).requsetTicket();
            } else {
                doLogin();
            }
        }).getAssess2Dzswj();
    }

    private void getYbdqylb() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        GetLoader loader = new GetLoader(handler);
        // Uses the ticket held by TokenUtil, so it must run after requsetTicket has delivered one,
        // as getTicket arranges.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?ticket=" + TokenUtil.getInstance().getTicket();
        loader.execute(new String[]{url, "2"});
    }

    private void getQylx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        RestLoader loader = new RestLoader(handler);
        // The enterprise is identified by MyApplication.djxh placed in the path; the reply is
        // handled as message 3.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/" + MyApplication.djxh + ".do";
        loader.execute(new String[]{url, "3"});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ptfpdk:
                isPp = true;
                // isPp is set before the login check, so it already reflects this entry even when
                // no request is sent.
                if (MyApplication.isLogin.equals("1")) {
                    getQylx();
                } else {
                    showToast("请先注册登录！");
                }

                break;
            case R.id.hydk:
                break;
            case R.id.zyfpdk:
                isPp = false;
                if (MyApplication.isLogin.equals("1")) {
                    // A jsdm of "04" is refused here, before any request is sent.
                    if (MyApplication.jsdm.equals("04")) {
                        showToast("自然人不能办理，请切换至企业或绑定企业");
                    } else {
                        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                    }
                } else {
                    showToast("请先注册登录！");
                }
                break;
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every branch requires arg1 to be 1; any other message is left unhandled and false is
        // returned.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("resultCode").equals("000000")) {
                        ticket = json.optString("resultObj").split("[?]")[1];
                        getYbdqylb();
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }

            if (msg.what == 2) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("resultCode").equals("000000")) {
                        // resultObj carries the user's name and ID number alongside nsrList, the
                        // taxpayers bound to the user.
                        JSONObject nsrlist = json.optJSONObject("resultObj");
                        JSONArray data = nsrlist.optJSONArray("nsrList");
                        KbdqyListModel km = new KbdqyListModel();
                        km.setXm(nsrlist.optString("XMING"));
                        km.setSfz(nsrlist.optString("SFZJHM"));
                        // the current enterprise must still be bound to the user (natural persons excluded)
                        boolean have = false;
                        // The loop keeps scanning after a match. have ends true if any entry whose
                        // SFLX is not "04" matches both the taxpayer number and the djxh held in
                        // MyApplication; for example, a matching number with a different djxh does
                        // not count.
                        for (int i = 0; i < data.length(); i++) {
                            if (!data.getJSONObject(i).optString("SFLX").equals("04")) {
                                if (MyApplication.newnsrsbh.equals(data.getJSONObject(i).optString("NSRSBH")) && MyApplication.djxh.equals(data.getJSONObject(i).optString("DJXH"))) {
                                    have = true;
                                }
                            }
                        }
                        if (have) {
                            // Only a still-bound enterprise goes on to the type query; otherwise
                            // the user gets a dialog and the flow stops.
                            getQylx();
                        } else {
                            // The dialog is created once and reused; reset runs before the title,
                            // text and button are added again on each failure.
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(HomeDkfpActivity.this);
                            }
                            btnMenu.reset();
                            btnMenu.setTitle("提示");
                            btnMenu.addTextView("您的登记信息已修改或已解除授权，请切换其他企业或至电子税务局重新获取授权！");
                            btnMenu.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnMenu.dismiss();
                                }
                            });
                            btnMenu.show();
                        }
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    // A JSON error here, including one thrown by getJSONObject inside the loop,
                    // ends the check with a toast.
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }


            if (msg.what == 3) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("resultCode").equals("000000")) {
                        JSONObject resobj = json.optJSONObject("resultObj");
                        String sqlx = resobj.optString("QYLXDM");
                        // Enterprise type codes "10" and "12" are refused for both invoice kinds;
                        // only the toast text depends on isPp.
                        if (sqlx.equals("10") || sqlx.equals("12")) {
                            if (isPp) {
                                showToast("一般纳税人不能代开普通发票！");
                            } else {
                                showToast("一般纳税人不能代开专用发票！");
                            }
                        } else {
                            // Both menus receive the same extras: title1 and url1 for issuing,
                            // title2 and url2 for the query page. The two kinds differ only in
                            // their titles and the page parameter of each link.
                            if (isPp) {
                                Intent intent = new Intent();
                                intent.setClass(HomeDkfpActivity.this, FpMenuActivity.class);
                                intent.putExtra("title", "普票代开");
                                intent.putExtra("title1", "普票代开");
                                intent.putExtra("title2", "普票代开查询");
                                intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
                                intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(HomeDkfpActivity.this, FpMenuActivity.class);
                                intent.putExtra("title", "专票代开");
                                intent.putExtra("title1", "专票代开");
                                intent.putExtra("title2", "专票代开查询");
                                intent.putExtra("url1", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
                                intent.putExtra("url2", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
                                startActivity(intent);
                            }

                        }

                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }
}
