/*
 * Walks a company user through a password reset on three panels shown in turn: the tax number and
 * a picture code are checked, a text-message code is sent to a chosen contact and verified, then a
 * new password is submitted. Each request method shows the progress spinner, binds a new Handler
 * to this activity and starts a loader with a numeric tag; handleMessage acts only on messages
 * with arg1 == 1 and reads the JSON reply in the branch whose what value equals that tag. Replies
 * fill shared fields that later requests read back: user_id after step one, djxh and then rylx
 * when a contact is picked, sjhm after the code check, and xming, bizNo and certifyUrl from the
 * identity lookup. An identity check in an external app returns through onNewIntent, which asks
 * the server for its result.
 */
package com.zk.ydbsforhnsw.wo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncSessionLoader;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业忘记密码
 */
public class QywjmmQyshActivity extends BaseActivity implements
        OnClickListener, Handler.Callback {
    private ImageView _back;
    private TextView _title;
    private EditText _qysh, _tpyzm, _dxyzm, _xmm, _qrxmm;
    private ImageView _img_tpyzm;
    private TextView _dxjsr, _sjhm, _hqyzm;
    /**
     * Only one panel is meant to be visible at a time; the reply branches hide the current panel
     * and show the next one when a step succeeds.
     */
    private LinearLayout ll_step1, ll_step2, ll_step3;
    private Button btn_step1, btn_step2, btn_step3;

    private Handler handler;
    private ProgressDisplayer mProgress;
    /**
     * The same client instance is handed to every session loader and to the POST loader, so those
     * requests all go through one client; cxsmrzJg uses GetLoader, which takes no client.
     */
    private HttpClient httpClient = MyHttpClient.getNewHttpClient();
    /**
     * Kept as a field only for the picture request, because the what == 6 branch reads the image
     * back through loader.getBitmap(); the other request methods use local loaders so this field
     * keeps pointing at the picture loader.
     */
    private GetSessionLoader loader;
    /**
     * Holds exactly two menu labels in a fixed order, index 0 for the financial contact and index
     * 1 for the legal representative, which the selection callback relies on.
     */
    private String[] bsrymcs;
    private UIDialog btnMenu;
    /**
     * Set from the contact-list reply before the user picks anyone, so it alone does not prove a
     * contact was chosen; onClick also checks rylx.
     */
    private String djxh;
    private static final String TYPE_SENDCODE = "301";
    private String user_id;
    private static final String TYPE_WJMM = "304";
    /**
     * Null until a contact is picked in the menu, then "CWFZR" for index 0 or "FR" for index 1.
     */
    private String rylx;
    private String xming,sfzjhm,bizNo,certifyUrl;
    /**
     * Filled from resultObj of the code-check reply, and sent again with the new password.
     */
    private String sjhm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qywjmm_qysh);
        mProgress = new ProgressDisplayer(this);
        initView();
        // Loads the first picture code at once, so the image is on screen before the user fills in
        // step one.
        tpyzm();
    }

    private void initView() {
        _back = (ImageView) this.findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) this.findViewById(R.id.title);
        _title.setText("忘记密码");
        _qysh = (EditText) this.findViewById(R.id.qysh);
        _tpyzm = (EditText) this.findViewById(R.id.tpyzm);
        _img_tpyzm = (ImageView) this.findViewById(R.id.img_tpyzm);
        _img_tpyzm.setOnClickListener(this);
        _dxjsr = (TextView) this.findViewById(R.id.dxjsr);
        _dxjsr.setOnClickListener(this);
        _sjhm = (TextView) this.findViewById(R.id.sjhm);
        _hqyzm = (TextView) this.findViewById(R.id.hqyzm);
        _hqyzm.setOnClickListener(this);
        _dxyzm = (EditText) this.findViewById(R.id.dxyzm);
        ll_step1 = (LinearLayout) this.findViewById(R.id.ll_step1);
        ll_step2 = (LinearLayout) this.findViewById(R.id.ll_step2);
        ll_step3 = (LinearLayout) this.findViewById(R.id.ll_step3);
        _xmm = (EditText) this.findViewById(R.id.xmm);
        _qrxmm = (EditText) this.findViewById(R.id.qrxmm);
        btn_step1 = (Button) this.findViewById(R.id.btn_step1);
        btn_step1.setOnClickListener(this);
        btn_step2 = (Button) this.findViewById(R.id.btn_step2);
        btn_step2.setOnClickListener(this);
        btn_step3 = (Button) this.findViewById(R.id.btn_step3);
        btn_step3.setOnClickListener(this);
    }

    private void tpyzm() {
        mProgress.progress("请稍等...", true);
        // Every request replaces the handler; each new one still dispatches to this activity's
        // handleMessage, so replies to earlier requests are still handled.
        handler = new Handler(QywjmmQyshActivity.this);
        loader = new GetSessionLoader(handler, httpClient);
        // This is the only request given a type, and its reply branch takes the image from the
        // loader rather than from the message.
        loader.setType("pic");
        // Util.getDate() is appended as the v parameter, so each reload asks for a URL that
        // changes with that value.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/kaptcha.jpg?v=" + Util.getDate(), "6");
    }

    private void yztp() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        // Sends the tax number and the typed picture code together; a success reply carries
        // USER_ID and moves the screen to step two.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/Yybs/getPhoneInfo.do?user_name=" + _qysh.getText().toString() + "&yzm=" + _tpyzm.getText().toString(), "5");
    }

    private void getQyryxx() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        // Needs only the tax number; the reply lists both contacts and their phone numbers for the
        // selection menu.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/Yybs/queryQyryList.do?nsrsbh=" + _qysh.getText().toString(), "1");
    }

    private void sendYzm() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        // Needs both djxh and rylx, which is why the hqyzm click refuses to call this until a
        // contact has been picked.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/Yybs/sendYzmOfCor.do?djxh=" + djxh + "&sflx_dm=" + rylx, "2");
    }

    private void yzmjy() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        // Sends whatever sjhm, djxh, rylx and user_id hold at this moment together with the typed
        // message code; user_type is fixed at 00.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/CgsSBWeb/ywxx/validateSms.do?sjhm=" + sjhm + "&djxh=" + djxh + "&sflx_dm=" + rylx + "&user_id=" + user_id + "&user_type=00&" +
                "phoneYzm=" + _dxyzm.getText().toString(), "3");
    }

    private void getSmrz() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        GetSessionLoader loader = new GetSessionLoader(handler, httpClient);
        // The returnUrl uses the app's own scheme so the external identity check can hand control
        // back to this activity, where onNewIntent picks it up.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/Yybs/getUserInfo.do?user_name=" + _qysh.getText().toString() + "&phoneYzm=" + _dxyzm.getText().toString() + "&djxh=" + djxh + "&sjhm=" + sjhm + "&sflx_dm=" + rylx + "&user_type=00&returnUrl=zjgsappqywjmmschme://ydbs:80", "4");
    }

    private void cxsmrzJg() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        // Only bizNo from the identity lookup is sent; the reply's passed field decides whether
        // step three opens.
        GetLoader loader = new GetLoader(handler);
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/Yybs/validateSmrz.do?bizNo=" + bizNo, "9");
    }

    private void xgmm() {
        // Builds the reset body from the fields collected in earlier steps plus the typed new
        // password; czlx_dm is always sent as an empty string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("djxh", djxh);
            obj.put("user_id", user_id);
            obj.put("czlx_dm", "");
            obj.put("sjhm", sjhm);
            obj.put("xgr", xming);
            obj.put("dlmm_new", _xmm.getText().toString());
            obj.put("phoneYzm", _dxyzm.getText().toString());
            obj.put("user_name", _qysh.getText().toString());
            obj.put("sflx_dm",rylx);
            obj.put("bizNo",bizNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        AsyncSessionLoader loader = new AsyncSessionLoader(handler, httpClient);
        // Posts the JSON string; the reply is tagged 7 and handled the same way as xgmmNew's
        // reply.
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/zjgfdzswj/Yybs/resetPwd2SB.do", obj.toString(), "7");
    }
    private void xgmmNew(){
        // Differs from xgmm by sending user_type 00 and leaving out user_name and bizNo; this is
        // the method the step-three button calls.
        JSONObject obj = new JSONObject();
        try {
            obj.put("djxh", djxh);
            obj.put("czlx_dm", "");
            obj.put("xgr", xming);
            obj.put("dlmm_new", _xmm.getText().toString());
            obj.put("phoneYzm", _dxyzm.getText().toString());
            obj.put("user_id", user_id);
            obj.put("sjhm", sjhm);
            obj.put("user_type", "00");
            obj.put("sflx_dm",rylx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(QywjmmQyshActivity.this);
        AsyncSessionLoader loader = new AsyncSessionLoader(handler, httpClient);
        loader.execute("https://etax.hainan.velsatia.gov.cn" +
                "/CgsSBWeb/zww/resetPwd2Cloud.do", obj.toString(), "7");
    }

    private void smrz(){
        // If an installed app handles the alipays scheme, the certify page is opened in it;
        // otherwise the user is offered the download page.
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // certifyUrl is URL-encoded because it is nested as the value of the url parameter
            // inside the launch URI.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(certifyUrl)));
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * 是否安装了支付宝
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        // Any activity that resolves the bare alipays: URI counts as installed; a null or empty
        // list means none does.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.left:
                finish();
                break;
            case R.id.img_tpyzm:
                tpyzm();
                break;
            case R.id.btn_step1:
                // Each step button does its work only when Util.isFastClick() returns false.
                if (!Util.isFastClick()) {
                    if (TextUtils.isEmpty(_qysh.getText().toString())) {
                        showToast("请输入企业税号！");
                    } else if (TextUtils.isEmpty(_tpyzm.getText().toString())) {
                        showToast("请输入验证码！");
                    } else {
                        yztp();
                    }
                }
                break;
            case R.id.dxjsr:
                // The contact list is fetched for the typed tax number, so an empty field stops
                // the request before it starts.
                if (TextUtils.isEmpty(_qysh.getText().toString())) {
                    showToast("请输入企业税号！");
                } else {
                    getQyryxx();
                }
                break;
            case R.id.hqyzm:
                if (TextUtils.isEmpty(_qysh.getText().toString())) {
                    showToast("请输入企业税号！");
                } else if (TextUtils.isEmpty(djxh) || TextUtils.isEmpty(rylx)) {
                    showToast("请先选择短信接收人！");
                } else {
                    sendYzm();
                }
                break;
            case R.id.btn_step2:
                if (!Util.isFastClick()) {
                    if (TextUtils.isEmpty(djxh) || TextUtils.isEmpty(rylx)) {
                        showToast("请先选择短信接收人！");
                    } else {
                        yzmjy();
                    }

                }
                break;
            case R.id.btn_step3:
                if (!Util.isFastClick()) {
                    if (TextUtils.isEmpty(_xmm.getText().toString())) {
                        showToast("请输入新密码！");
                    } else if(TextUtils.isEmpty(_qrxmm.getText().toString())){
                        showToast("请确认新密码！");
                    } else if (!_xmm.getText().toString().equals(_qrxmm.getText().toString())){
                        showToast("请确认密码保持一致！");
                    } else {
                        xgmmNew();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Messages whose arg1 is not 1 fall straight through to return false without being read.
        if (message.arg1 == 1) {
            if (message.what == 1) {
                // Each branch dismisses the spinner first, so the dialog closes whether the reply
                // parses or not.
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        final JSONObject json = obj.optJSONObject("resultObj");
                        // Each label joins name, phone number and role with spaces, for example
                        // "name phone 财务负责人" for index 0.
                        bsrymcs = new String[]{json.optString("CWFZRXM") + " " + json.optString("CWFZRYDDH") + " 财务负责人",
                                json.optString("FDDBRXM") + " " + json.optString("FDDBRYDDH") + " 法定代表人"};
                        djxh = json.optString("DJXH");
                        // The dialog is created once and reused; reset clears the previous list
                        // before the new labels are set.
                        if (btnMenu == null) {
                            btnMenu = new UIDialog(this);
                        }
                        btnMenu.reset();
                        btnMenu.setTitle("办税人员选择");
                        btnMenu.list(bsrymcs,
                                new OnSelectedListener() {
                                    @Override
                                    public void onSelected(int selectedId, Object obj) {
                                        btnMenu.dismiss();
                                        // The picked index decides which name and phone are shown
                                        // and which rylx code later requests send; any other index
                                        // leaves both unchanged.
                                        if (selectedId == 0) {
                                            _dxjsr.setText(json.optString("CWFZRXM"));
                                            _sjhm.setText(json.optString("CWFZRYDDH"));
                                            rylx = "CWFZR";
                                        } else if (selectedId == 1) {
                                            _dxjsr.setText(json.optString("FDDBRXM"));
                                            _sjhm.setText(json.optString("FDDBRYDDH"));
                                            rylx = "FR";
                                        }
                                    }
                                }, true);
                        btnMenu.show();
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (message.what == 2) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        showToast("短信发送成功，请注意查收！");
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (message.what == 3) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        // The verified phone number comes back as resultObj and replaces sjhm for
                        // the password request.
                        sjhm = obj.optString("resultObj");
                        ll_step2.setVisibility(View.GONE);
                        ll_step3.setVisibility(View.VISIBLE);
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (message.what == 4) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    // Unlike the other branches, no resultCode is checked here; the reply must
                    // carry a non-empty bizNo and certifyUrl or its error text is shown.
                    xming=obj.optString("XMING");
                    sfzjhm=obj.optString("SFZJHM");
                    bizNo=obj.optString("bizNo");
                    certifyUrl=obj.optString("certifyUrl");
                    if(TextUtils.isEmpty(bizNo)||TextUtils.isEmpty(certifyUrl)){
                        showToast(obj.optString("error"));
                        // Returning early skips smrz, so the external check never starts without a
                        // certify URL.
                        return false;
                    }
                    smrz();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (message.what == 5) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        // USER_ID is read from resultObj only on the success code, and step two is
                        // shown at the same time.
                        user_id=obj.optJSONObject("resultObj").optString("USER_ID");
                        ll_step1.setVisibility(View.GONE);
                        ll_step2.setVisibility(View.VISIBLE);
                    } else {
                        showToast(obj.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("输入的识别号不正确或者服务连接超时！");
                }
            }
            if (message.what == 6) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                // Empty reply text counts as failure; otherwise the image itself is read from the
                // loader field, not from the message.
                if (TextUtils.isEmpty(xml)) {
                    showToast("连接服务器失败！");
                } else {
                    Bitmap bitmap = loader.getBitmap();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // Scales both sides by two, so a 100 by 40 code image is shown at 200 by 80.
                    matrix.postScale(2f, 2f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                            matrix, true);
                    _img_tpyzm.setImageBitmap(bitmap);
                }
            }
            if (message.what == 7) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                    if (obj.optString("resultCode").equals("000000")) {
                        showToast("您的密码重置成功，请直接登录！");
                        finish();
                    } else {
                        showToast(obj.optString("resultMsg"));
                        // A failed reset also reloads the picture code, replacing the image
                        // already shown.
                        tpyzm();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (message.what == 9) {
                mProgress.dismiss();
                String xml = message.obj.toString();
                try {
                    JSONObject obj = new JSONObject(xml);
                   // passed is compared as the string "true", so a missing field gives an empty
                   // string and counts as not passed.
                   if(obj.optString("passed").equals("true")){
                       ll_step2.setVisibility(View.GONE);
                       ll_step3.setVisibility(View.VISIBLE);
                   } else {
                       showToast("未通过人脸识别！");
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the one that brought
        // the user back from the identity check.
        setIntent(intent);
        intent.getData();
        // 认证页跳回后查询实名认证结果
        cxsmrzJg();
    }
}
