/*
 * Handles the last step of phone sign-up, of password reset, and of identity verification for an
 * existing account, choosing the mode from the isZc and olduser intent extras. Sign-up and reset
 * build a JSON body and send it through QueryTask, whose success_TaskDelegate saves the account
 * into MyApplication.share and the ydbs_jbxx preferences and then opens the next screen.
 * Verification is a chain of asynchronous HTTP calls. Each request method creates a fresh Handler
 * on this activity and gives a loader a numeric tag, and handleMessage uses that tag to decide
 * which call comes next. Values such as bizNO and ticket pass between the steps in fields, so the
 * steps must run in their chain order.
 */
package com.zk.ydbsforhn.wo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.QybdHandler;
import com.zk.ydbsforhn.handler.QybdModel;
import com.zk.ydbsforhn.handler.QyxxModel;
import com.zk.ydbsforhn.model.QueryModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.QueryTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.PostLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RSAUtil;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as its own click listener, QueryTask delegate and Handler callback, so every UI event and
 * network reply for this screen comes back to this instance.
 */
public class YzmActivity extends BaseActivity implements View.OnClickListener,
        BaseTask.TaskDelegate, Handler.Callback {
    /**
     * Request type for sign-up, set both by QueryModel.setType and in the JSON "type" field;
     * TYPE_LOGIN_NEW plays the same role for password reset.
     */
    private final static String TYPE_REGISTER = "302";
    private final static String TYPE_LOGIN = "305";
    private final static String TYPE_LOGIN_NEW = "314";

    /**
     * Replaced by a new Handler(this) before every asynchronous request; because it is created on
     * the UI thread, loader replies reach handleMessage on that thread.
     */
    private Handler handler;
    private ProgressDisplayer mProgress;
    private TextView _title;
    private ImageView _back;
    private EditText _yzm, _mm, _qrmm, _xm, _sfz, _nc;
    private LinearLayout _step3,
            _step4;;
    /**
     * Phone number from the "sjh" extra; it serves as the user name in getTicket, as the sjhm
     * value and as the zh extra passed to DlzcActivity.
     */
    private String sjh;
    /**
     * True when the "isZc" extra is set; it selects the reset flow, which hides the step3, step4
     * and ll_sfxx sections and skips the name and ID checks.
     */
    private boolean wjmm;
    /**
     * True for an existing account; the confirm button then starts the verification chain instead
     * of submit.
     */
    private boolean olduser;
    private Button _sure;
    private String userid;
    private String merchantID;
    private UIDialog btnMenu;
    private String sign;
    /**
     * Business number from the tag 2 or tag 4 reply; cxsmrzJg appends it to the result query, so
     * it must be set before the screen is resumed with a new intent.
     */
    private String bizNO;
    private String certifyUrl;
    /**
     * Taken from the tag 5 reply and sent with the profile update in gxzcxx.
     */
    private String ticket;
    private String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yzm);
        mProgress = new ProgressDisplayer(this);
        initView();
        Intent intent = getIntent();
        wjmm = intent.getBooleanExtra("isZc", false);
        sjh = intent.getStringExtra("sjh");
        olduser = intent.getBooleanExtra("olduser", false);
        // Both sections start visible with the "next" label; the reset branch below hides them
        // again and changes the button label.
        _step3.setVisibility(View.VISIBLE);
        _step4.setVisibility(View.VISIBLE);
        _sure.setText("下一步");
        if (wjmm) {
            _mm.setHint("点击输入新密码");
            _step3.setVisibility(View.GONE);
            _step4.setVisibility(View.GONE);
            _sure.setText("确    定");
            LinearLayout ll_sfxx = (LinearLayout) findViewById(R.id.ll_sfxx);
            ll_sfxx.setVisibility(View.GONE);
        }
        // Existing users keep the step sections but lose the ll_step and ll_user panels; userid is
        // read only in this mode, and gxzcxx sends it.
        if (olduser) {
            userid = intent.getStringExtra("userid");
            LinearLayout ll_step = (LinearLayout) findViewById(R.id.ll_step);
            ll_step.setVisibility(View.GONE);
            LinearLayout ll_user = (LinearLayout) findViewById(R.id.ll_user);
            ll_user.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the intent that brought
        // the activity back, for example after the external verification app returns.
        setIntent(intent);
        intent.getData();
        // 返回本页后查询实名认证结果
        cxsmrzJg();
    }

    // 初始化界面
    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);
        _title = (TextView) findViewById(R.id.title);
        if (olduser) {
            _title.setText("实名认证");
        } else {
            _title.setText("验证码");
        }
        _step3 = (LinearLayout) findViewById(R.id.step3);
        _step4 = (LinearLayout) findViewById(R.id.step4);
        _yzm = (EditText) findViewById(R.id.yzm);
        _mm = (EditText) findViewById(R.id.mm);
        _qrmm = (EditText) findViewById(R.id.qrmm);
        _xm = (EditText) findViewById(R.id.xm);
        _sfz = (EditText) findViewById(R.id.sfz);
        _nc = (EditText) findViewById(R.id.nc);
        _sure = (Button) findViewById(R.id.sure);
        _sure.setOnClickListener(this);
    }

    /**
     * Sends the sign-up or reset request. If building the JSON throws, an empty body is still
     * sent. The model type follows wjmm just as the JSON type field does, and the reply comes back
     * through the TaskDelegate methods.
     */
    private void submit(String sjh, String yzm) {
        String json = "";
        try {
            json = buildQueryJsonStr(yzm, sjh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QueryModel model = new QueryModel();
        model.setNamespace(Constant.Param.REGIST.namespace).setMethodName(Constant.Param.REGIST.methodname)
                .setUrl(Constant.Param.REGIST.url).setJson(json);
        if (wjmm) {
            model.setType(TYPE_LOGIN_NEW);
        } else {
            model.setType(TYPE_REGISTER);
        }
        QueryTask task = new QueryTask(this, "请稍等...", this);
        task.run(model);
    }

    /**
     * Builds the body for submit. Reset sends the new password and the phone number encrypted
     * through RSAUtil. Sign-up sends the nickname, name, ID number, password and phone number as
     * typed, with fixed user_type and lyqd_dm values. Both add the code, the device id and the
     * fixed sjxx2 and yhlb fields.
     */
    private String buildQueryJsonStr(String yzm, String sjh) throws JSONException {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);

        String device_id;
        // Any failure while reading the device id, such as a missing phone permission, falls back
        // to an empty string so the request still goes out.
        try {
            device_id = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            device_id = "";
        }
        JSONObject json = new JSONObject();
        if (wjmm) {
            json.put("type", TYPE_LOGIN_NEW);//密码重置
            String pwd1 = "", sjhm = "";
            // If encryption fails, the affected value stays an empty string and is sent that way.
            try {
                pwd1 = RSAUtil.encryptByPublicKey(_mm.getText().toString(), MyApplication.privatekey);
                sjhm = RSAUtil.encryptByPublicKey(sjh, MyApplication.privatekey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.put("pwd", pwd1);//密码重置
            json.put("sjhm", sjhm);//密码重置
        } else {
            json.put("type", TYPE_REGISTER);//手机注册
            json.put("nc", _nc.getText().toString());
            json.put("user_type", "02");
            json.put("lyqd_dm", "app_android");
            json.put("xm", _xm.getText().toString());
            json.put("zjhm", _sfz.getText().toString());
            json.put("pwd", _mm.getText().toString());
            json.put("sjhm", sjh);
        }
        json.put("zcm", yzm);
        json.put("sjxx1", device_id);
        json.put("sjxx2", "");
        json.put("yhlb", "3");
        return json.toString();
    }

    /**
     * Posts the given JSON to the face-result endpoint; the reply arrives as tag 3.
     */
    private void parsing(JSONObject json) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/appSmrzResult.do";
        new AsyncLoader(handler).execute(url, json.toString(), "3");
    }

    /**
     * Queries records for the phone number. Util.doJiam combines the service key with the gb2312
     * XML from getCxqyXml, the result is posted, and handleMessage tag 1 passes the reply through
     * Util.doJiem before parsing it.
     */
    private void sendCxqy() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String key = "zkxx.tax.zjzw.cxqy";
        String value = getCxqyXml();
        String msg = Util.doJiam(key, value);
        String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
        new AsyncLoader(handler).execute(url, msg, "1");
    }

    /**
     * Asks whether the verification identified by bizNO passed; the reply arrives as tag 9. If
     * bizNO was never set, Java string concatenation appends the text "null" to the query.
     */
    private void cxsmrzJg() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo=" + bizNO;
        new GetLoader(handler).execute(url, "9");
    }

    /**
     * Builds a one-element request. For an sjh of 13800000000 the result is the XML declaration
     * followed by <wap><head><sjhm>13800000000</sjhm></head></wap>.
     */
    private String getCxqyXml() {
        String s = "";
        s = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap><head><sjhm>" + sjh
                + "</sjhm></head></wap>";
        return s;
    }

    /**
     * Sends the name and ID number to get a verification URL; the tag 2 handler stores bizNO and
     * opens that URL through doVerify.
     */
    private void getZfbUrl() {
        JSONObject json = new JSONObject();
        try {
            json.put("xm", _xm.getText().toString());
            json.put("sfzhm", _sfz.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzUrl.do";
        new AsyncLoader(handler).execute(url, json.toString(), "2");
    }

    /**
     * Sends the same body as getZfbUrl to the SDK endpoint; the tag 4 handler only stores bizNO
     * and certifyUrl and starts nothing else.
     */
    private void getZfbBizNo() {
        JSONObject json = new JSONObject();
        try {
            json.put("xm", _xm.getText().toString());
            json.put("sfzhm", _sfz.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzFaceSDK.do";
        new AsyncLoader(handler).execute(url, json.toString(), "4");
    }

    /**
     * Requests a ticket for the given service with the phone number as user name; the typed
     * password goes to RestLoader as a separate argument. The reply arrives as tag 5. No progress
     * dialog is shown for this step.
     */
    private void getTicket(String service) {
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + sjh + "&service=" + service;
        new RestLoader(handler).execute(url, "5", _mm.getText().toString());
    }

    /**
     * Sends the user id, name, ID number and phone number, together with the ticket from tag 5, to
     * update the registration; the reply arrives as tag 6.
     */
    private void gxzcxx() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userid);
            json.put("xming", _xm.getText().toString());
            json.put("sfzjhm", _sfz.getText().toString());
            json.put("sjhm", sjh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/register/updateRegister.do";
        new PostLoader(handler).execute(url, json.toString(), "6", ticket);
    }

    /**
     * True when at least one installed activity can handle the alipays scheme; a null or empty
     * result list means none can.
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * If a handler app is installed, wraps certifyUrl in an alipays startapp link; the URL is
     * encoded so that its own ? and & stay inside the url parameter. Otherwise the user is asked
     * whether to open the download page in a browser.
     */
    private void doVerify(String certifyUrl) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder sb = new StringBuilder();
            sb.append("alipays://platformapi/startapp?");
            sb.append("appId=20000067");
            sb.append("&");
            sb.append("url=");
            sb.append(URLEncoder.encode(certifyUrl));
            action.setData(Uri.parse(sb.toString()));
            startActivity(action);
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
                    })
                    .show();
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:// 退出
                finish();
                break;
            case R.id.sure:// 确认
                // Ignores taps that Util.isFastClick reports as too quick, so a single tap cannot
                // start two requests.
                if (Util.isFastClick()) {
                    return;
                }
                // Existing users need a name, an ID number and matching password fields before
                // getZfbUrl runs; no code is checked in this mode.
                if (olduser) {
                    if (TextUtils.isEmpty(_xm.getText().toString())) {
                        showToast("姓名不能为空！");
                    } else if (TextUtils.isEmpty(_sfz.getText().toString())) {
                        showToast("身份证号码不能为空！");
                    } else if (_mm.getText().toString().equals(_qrmm.getText().toString())) {
                        getZfbUrl();
                    } else {
                        showToast("密码不一致！");
                    }
                } else if (wjmm) {
                    if (TextUtils.isEmpty(_yzm.getText().toString())) {
                        showToast("验证码不能为空！");
                    } else if (_mm.getText().toString().length() < 6) {
                        showToast("密码不能少于六位！");
                    } else if (_mm.getText().toString().equals(_qrmm.getText().toString())) {
                        submit(sjh, _yzm.getText().toString());
                    } else {
                        showToast("密码不一致！");
                    }
                } else {
                    if (TextUtils.isEmpty(_yzm.getText().toString())) {
                        showToast("验证码不能为空！");
                    } else if (TextUtils.isEmpty(_mm.getText().toString())
                            || TextUtils.isEmpty(_qrmm.getText().toString())) {
                        showToast("密码不能为空！");
                    } else if (_mm.getText().toString().length() < 6) {
                        showToast("密码不能少于六位！");
                    } else if (TextUtils.isEmpty(_xm.getText().toString())) {
                        showToast("姓名不能为空！");
                    } else if (TextUtils.isEmpty(_sfz.getText().toString())) {
                        showToast("身份证号码不能为空！");
                    } else if (_mm.getText().toString().equals(_qrmm.getText().toString())) {
                        submit(sjh, _yzm.getText().toString());
                    } else {
                        showToast("密码不一致！");
                    }
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Replies are handled only when arg1 is 1. The value of what carries the tag that each
        // request method passed to its loader (1 to 6 and 9), and each block below handles one
        // tag.
        int what = msg.what;

        if (msg.arg1 == 1) {
            if (what == 1) {
                try {
                    mProgress.dismiss();
                    // Any failure in decoding, parsing or reading the return state is caught below
                    // and shown as a server connection error.
                    String xml = Util.doJiem(msg.obj.toString());
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    StringReader sr = new StringReader(xml);
                    InputSource is = new InputSource(sr);
                    XMLReader reader = parser.getXMLReader();
                    QybdHandler handler = new QybdHandler();
                    reader.setContentHandler(handler);
                    reader.parse(is);
                    QybdModel model = handler.getModel();
                    String code = model.getReturnStateModel().getReturnCode();
                    // Whatever the return code, the first QyxxModel entry is saved through
                    // Util.updateYhxx when MyApplication.newnsrsbh is still empty and the list has
                    // entries. DlzcActivity then opens with the phone number as zh.
                    if (code.equalsIgnoreCase("00")) {
                        List<QyxxModel> list = model.getList();
                        if (TextUtils.isEmpty(MyApplication.newnsrsbh) && list.size() != 0) {
                            Util.updateYhxx(this, list.get(0));
                        }
                    } else {
                        List<QyxxModel> list = model.getList();
                        if (TextUtils.isEmpty(MyApplication.newnsrsbh) && list.size() != 0) {
                            Util.updateYhxx(this, list.get(0));
                        }
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, DlzcActivity.class);
                    intent.putExtra("zh", sjh);
                    startActivity(intent);


                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (what == 2) {
                mProgress.dismiss();
                String res = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(res);
                    // bizNO is kept in the field for cxsmrzJg; certifyUrl here is a local value
                    // that goes straight to doVerify, which handles the case of no app itself.
                    bizNO = json.optString("bizNo");
                    String certifyUrl = json.optString("certifyUrl");
                    if (!hasApplication()) {
                        doVerify(certifyUrl);
                    } else {
                        doVerify(certifyUrl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (what == 3) {
                mProgress.dismiss();
                String res = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(res);
                    String code = json.optString("resultCode");
                    // On success, resultObj is a query string whose first pair must end in =true.
                    // For example, "passed=true&x=1" splits on & to "passed=true", then on = to
                    // "true". The first pair must contain = for the index to exist.
                    if (code.equals("000000")) {
                        String params = json.optString("resultObj");
                        if (params.split("&")[0].split("=")[1].equals("true")) {
                            // A pass sends existing users on to the ticket and profile-update
                            // chain, and all other users on to submit with the typed code.
                            if (olduser) {
                                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/register/updateRegister.do");
                            } else {
                                submit(sjh, _yzm.getText().toString());
                            }
                        } else {
                            showToast("未通过人脸识别！");
                        }
                    } else {
                        String msg1 = json.optString("resultMsg");
                        showToast(msg1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (what == 4) {
                mProgress.dismiss();
                String res = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(res);
                    // Only stores the values; a later cxsmrzJg call reads bizNO.
                    bizNO = json.optString("bizNo");
                    certifyUrl = json.optString("certifyUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
            if (what == 5) {
                String res = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(res);
                    String code = json.optString("resultCode");
                    if (code.equals("000000")) {
                        // The ticket is the value after the first = in the part that follows ?.
                        // For example, "a?t=ABC" gives "ABC". resultObj must contain both
                        // characters for this indexing to work.
                        String params = json.optString("resultObj");
                        String[] split = params.split("[?]");
                        ticket = split[1].split("=")[1];
                        gxzcxx();
                    } else {
                        String msg1 = json.optString("resultMsg");
                        showToast(msg1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (what == 6) {
                // On success, opens ZrrdjActivity with olduser set to true, plus the phone number,
                // ID number, name and the userid taken from the intent; otherwise shows resultMsg.
                _sure.setClickable(true);
                String res = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(res);
                    String code = json.optString("resultCode");
                    if (code.equals("000000")) {
                        Intent intent = new Intent();
                        intent.setClass(this, ZrrdjActivity.class);
                        intent.putExtra("olduser", true);
                        intent.putExtra("sjh", sjh);
                        intent.putExtra("sfz", _sfz.getText().toString());
                        intent.putExtra("xm", _xm.getText().toString());
                        intent.putExtra("userId", userid);
                        startActivity(intent);
                    } else {
                        String msg1 = json.optString("resultMsg");
                        showToast(msg1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
            if (what == 9) {
                mProgress.dismiss();
                String res = msg.obj.toString();
                try {
                    JSONObject json = new JSONObject(res);
                    String code = json.optString("passed");
                    // passed must be exactly the string "true"; optString returns an empty string
                    // when the key is absent, which counts as a failure. The branching that
                    // follows matches tag 3.
                    if (code.equals("true")) {
                        if (olduser) {
                            getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/register/updateRegister.do");
                        } else {
                            submit(sjh, _yzm.getText().toString());
                        }
                    } else {
                        showToast("未通过人脸识别！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    public void onPreExecute_TaskDelegate(int taskId) {
    }

    @Override
    public void success_TaskDelegate(int taskId, Object result) {
        // The task result is a QueryModel whose result object holds the server JSON; a returncode
        // of "00" means success, and anything else shows returnmessage.
        JSONObject json = ((QueryModel) result).getResult().obj;
        String flh = json.optString("returncode");
        if (flh.equals("00")) {
            // Local user id from the reply; it shadows the userid field, which keeps the value
            // read from the intent.
            String userid = json.optString("user_id");
            // Sign-up stores the new session in MyApplication.share and saves it to ydbs_jbxx,
            // passing the ID number, name and password through Util.encodeBase64. commit writes
            // synchronously, before ZrrdjActivity starts.
            if (!wjmm) {
                MyApplication.share.sjh = sjh;
                MyApplication.share.sfz = _sfz.getText().toString();
                MyApplication.share.xingm = _xm.getText().toString();
                MyApplication.share.mm = _mm.getText().toString();
                MyApplication.share.userid = userid;
                MyApplication.share.isLogin = "1";
                MyApplication.share.zhlx = "g";
                SharedPreferences.Editor editor = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE)
                        .edit();
                editor.putString("sjh", sjh);
                editor.putString("sfz", Util.encodeBase64(_sfz.getText().toString()));
                editor.putString("xm", Util.encodeBase64(_xm.getText().toString()));
                editor.putString("mm", Util.encodeBase64(_mm.getText().toString()));
                editor.putString("userid", userid);
                editor.putString("login", "1");
                editor.putString("zhlx", "g");
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(this, ZrrdjActivity.class);
                intent.putExtra("sjh", sjh);
                intent.putExtra("sfz", _sfz.getText().toString());
                intent.putExtra("xm", _xm.getText().toString());
                intent.putExtra("userId", userid);
                startActivity(intent);
            } else {
                // Reset updates only the phone number, jxh and password, then returns to
                // DlzcActivity with the phone number as zh.
                showToast("修改成功！");
                MyApplication.share.sjh = sjh;
                MyApplication.share.jxh = sjh;
                MyApplication.share.mm = _mm.getText().toString();
                SharedPreferences.Editor editor = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE)
                        .edit();
                editor.putString("sjh", sjh);
                editor.putString("jxh", sjh);
                editor.putString("mm", Util.encodeBase64(_mm.getText().toString()));
                editor.commit();
                Intent intent = new Intent();
                intent.setClass(this, DlzcActivity.class);
                intent.putExtra("zh", sjh);
                startActivity(intent);
            }
        } else {
            String msg = json.optString("returnmessage");
            showToast(msg);
        }
    }

    @Override
    public void appFaild_TaskDelegate(int taskId, Object result) {

    }

    /**
     * Shows the failure result as text; String.valueOf turns a null result into "null".
     */
    @Override
    public void logicFaild_TaskDelegate(int taskId, Object result) {
        showToast(String.valueOf(result));
    }
}
