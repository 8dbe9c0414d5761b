/*
 * Entry screen for requesting invoices issued on a taxpayer's behalf, with one option for special
 * invoices and one for ordinary ones. Both options require MyApplication.isLogin to be "1". The
 * special option also refuses role code "04". It then logs in for a ticket, checks through
 * getYbdqylb that the current taxpayer is still in the user's list, and only after that asks
 * getQylx for the enterprise type. The ordinary option goes to getQylx directly. The type reply
 * either blocks with a toast or opens FpMenuActivity, and isPp, set on tap, tells that final step
 * which option started the chain.
 */
package com.zk.ydbsforhnsw.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.dt.FpMenuActivity;
import com.zk.ydbsforhnsw.model.KbdqyListModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代开发票
 */
public class HomeDkfpActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

    private ImageView _back;
    private TextView _title;
    private RelativeLayout _zyfpdk, _hydk,_ptfpdk;
    private Handler handler;
    private ProgressDisplayer mProgress;
    /**
     * Query-string part of the login reply, appended to the getUser request.
     */
    private String ticket;
    /**
     * Created on first use and reused for every later notice.
     */
    private UIDialog btnMenu;
    /**
     * True when the ordinary option started the current request chain; only the msg.what == 3
     * branch reads it.
     */
    private boolean isPp =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fpdk);
        mProgress = new ProgressDisplayer(this);
        initView();
    }

    private void initView() {
        _back = findViewById(R.id.left);
        _back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _title = findViewById(R.id.title);
        _title.setText("代开发票");
        _zyfpdk = findViewById(R.id.zyfpdk);
        _zyfpdk.setOnClickListener(this);
        _hydk = findViewById(R.id.hydk);
        _hydk.setOnClickListener(this);
        // This option is hidden and has no case in onClick.
        _hydk.setVisibility(View.GONE);
        _ptfpdk = findViewById(R.id.ptfpdk);
        _ptfpdk.setOnClickListener(this);
    }
    private void getTicket(String url) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+ MyApplication.sjh+"&service="+url,"1");
    }

    private void getYbdqylb(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        // Needs the ticket from the login reply, so it is called only from the msg.what == 1
        // branch.
        new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?"+ticket,"2");
    }
    private void getQylx(){
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        // Looks up the type by MyApplication.djxh in the URL path and needs no ticket.
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nsrxx/queryQylx/"+ MyApplication.djxh+".do","3");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.zyfpdk:
                // isPp is set before any request so that the later type check reports on, and
                // opens, the option that was tapped.
                isPp=false;
                if (MyApplication.isLogin.equals("1")) {
                    if (MyApplication.jsdm.equals("04")) {
                        showToast("自然人不能办理，请切换至企业或绑定企业");
                    } else {
                        getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                    }
                } else {
                    showToast("请先注册登录！");
                }
                break;
            case R.id.ptfpdk:
                isPp = true;
                if (MyApplication.isLogin.equals("1")) {
                    getQylx();
                } else {
                    showToast("请先注册登录！");
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies are handled only when arg1 is 1. Each handled branch dismisses the progress
        // dialog shown by the request that produced it.
        if(msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        // The ticket is the text after the first '?' in resultObj; for example,
                        // "x?st=abc" gives "st=abc".
                        ticket = obj.optString("resultObj").split("[?]")[1];
                        getYbdqylb();
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if(msg.what==2){
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        JSONObject json = obj.optJSONObject("resultObj");
                        JSONArray array = json.optJSONArray("nsrList");
                        KbdqyListModel list = new KbdqyListModel();
                        list.setXm(json.optString("XMING"));
                        list.setSfz(json.optString("SFZJHM"));
                        // isTrue becomes true if at least one entry whose SFLX is not "04" matches
                        // both MyApplication.newnsrsbh and MyApplication.djxh. If the only
                        // matching entry has SFLX "04", isTrue stays false and the dialog below is
                        // shown.
                        boolean isTrue = false;
                        for (int i = 0; i < array.length(); i++) {
                            array.getJSONObject(i);
                            if (!(array.getJSONObject(i).optString("SFLX").equals("04"))) {
                                if (MyApplication.newnsrsbh.equals(array.getJSONObject(i).optString("NSRSBH")) && MyApplication.djxh.equals(array.getJSONObject(i).optString("DJXH"))) {
                                    isTrue = true;
                                }
                            }
                        }
                        if (isTrue) {
                            getQylx();
                        } else {
                            if (btnMenu == null) {
                                btnMenu = new UIDialog(this);
                            }
                            // reset runs before the title, text and button are added, each time
                            // the reused dialog is shown.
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
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if(msg.what==3){
                mProgress.dismiss();
                String xml = msg.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        String qylx = obj.optJSONObject("resultObj").optString("QYLXDM");
                        // Type codes "10" and "12" block both options with a toast that matches
                        // isPp. Any other code opens the menu, including the empty string that
                        // optString gives when QYLXDM is absent.
                        if(qylx.equals("10")||qylx.equals("12")){
                            if(isPp){
                                showToast("一般纳税人不能代开普通发票！");
                            }else {
                                showToast("一般纳税人不能代开专用发票！");
                            }
                        }else {
                            if(isPp){
                                // FpMenuActivity receives a screen title, a title and page URL for
                                // issuing, and a title and page URL for querying; only the page
                                // names differ between the two options.
                                Intent intent_pt = new Intent();
                                intent_pt.setClass(this, FpMenuActivity.class);
                                intent_pt.putExtra("title","普票代开");
                                intent_pt.putExtra("title1","普票代开");
                                intent_pt.putExtra("title2","普票代开查询");
                                intent_pt.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk");
                                intent_pt.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdkcx");
                                startActivity(intent_pt);
                            }else {
                                Intent intent = new Intent();
                                intent.setClass(this, FpMenuActivity.class);
                                intent.putExtra("title","专票代开");
                                intent.putExtra("title1","专票代开");
                                intent.putExtra("title2","专票代开查询");
                                intent.putExtra("url1","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk");
                                intent.putExtra("url2","https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdkcx");
                                startActivity(intent);
                            }
                        }
                    }  else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        return false;
    }

}
