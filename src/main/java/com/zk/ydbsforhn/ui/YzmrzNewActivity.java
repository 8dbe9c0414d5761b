/*
 * Runs the SMS code check that a signed-in user must pass before a tax page opens, plus an Alipay
 * face check and a consent step for a personal information protection notice. Each request shows a
 * progress display, puts a fresh Handler bound to this activity in the handler field, and starts a
 * loader with a tag string as its last argument: '1', '2', '5', '9', '16' or '17'. handleMessage
 * branches on message.what using the same numbers. A passed check sets the verified flag in memory
 * and in preferences, then opens WebActivity with the intent's title, bz and ticket-bearing url,
 * and finishes. The face path runs in three steps: branch 5 keeps bizNo and calls doVerify, then
 * onNewIntent calls cxsmrzJg, and branch 9 reads the result.
 */
package com.zk.ydbsforhn.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.GrxxbhbbModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.LoginLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YzmrzNewActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {
    /**
     * Replaced with a new Handler(this) before every request, so all replies come back to
     * handleMessage on the thread that made the request.
     */
    private Handler handler;
    private ImageView _back;
    private TextView _title;
    private Button _sure, _hqyzm;
    private ProgressDisplayer mProgress;
    /**
     * title, bz, url and ticket come from the starting intent; bizNO is set from the reply in
     * branch 5 and read later by cxsmrzJg.
     */
    private String title, bz, url, ticket, bizNO, certifyUrl;
    private LinearLayout ll;
    private TextView _sjhm, _dxyz;
    /**
     * The same client instance is passed to both GetSessionLoader requests, sending the code and
     * checking it. Any state the client keeps between calls carries from one request to the other.
     */
    private HttpClient httpClient = MyHttpClient.getNewHttpClient();
    /**
     * Null until branch 16 fills it; saveGrxxbh reads it, so saveGrxxbh must only run after that
     * branch.
     */
    private GrxxbhbbModel grxxbhbb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yzmrz);
        mProgress = new ProgressDisplayer(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        bz = intent.getStringExtra("bz");
        url = intent.getStringExtra("url");
        ticket = intent.getStringExtra("ticket");
        initView();
        _title.setText("短信验证");
        // initView hides this layout and then sets the same title again; only here does the form
        // become visible.
        ll.setVisibility(View.VISIBLE);
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id.left);
        _back.setOnClickListener(this);

        _title = (TextView) findViewById(R.id.title);
        _title.setText("短信验证");

        _sure = (Button) findViewById(R.id.sure);
        _sure.setOnClickListener(this);

        ll = (LinearLayout) findViewById(R.id.ll);
        ll.setVisibility(View.GONE);

        _sjhm = (TextView) findViewById(R.id.sjhm);// 手机号码
        // Account type "q" shows bsrySjhm, and any other type shows sjh. The value shown here is
        // also the number sent by getYzm and checkYzm.
        if (MyApplication.zhlx.equals("q")) {
            _sjhm.setText(MyApplication.bsrySjhm);
        } else {
            _sjhm.setText(MyApplication.sjh);
        }

        _dxyz = (TextView) findViewById(R.id.dxyz);// 短信验证码

        _hqyzm = (Button) findViewById(R.id.hqyzm);
        _hqyzm.setOnClickListener(this);
    }

    /**
     * Starts a 60 s countdown with 1 s ticks before the request goes out, so the button stays off
     * for the full minute whether or not sending succeeds.
     */
    private void getYzm() {
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long seconds) {
                _hqyzm.setEnabled(false);
                // onTick receives the milliseconds left, and integer division turns them into
                // whole seconds: 59,998 ms shows "已发送(59)".
                _hqyzm.setText("已发送(" + seconds / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Only the timer's end turns the button back on.
                _hqyzm.setEnabled(true);
                _hqyzm.setText("获取验证码");
            }

        }.start();
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        // The reply comes back to handleMessage as what 1.
        new GetSessionLoader(handler, httpClient)
                .execute(
                        "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/sendYzm.do?mobile_num="
                                + _sjhm.getText().toString(), "1");
    }

    /**
     * Sends the typed code and the shown number as query values; the reply is handled as what 2.
     */
    private void checkYzm() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetSessionLoader(handler, httpClient)
                .execute(
                        "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/validatePhone.do?yzm="
                                + _dxyz.getText().toString() + "&sjhm="
                                + _sjhm.getText().toString(), "2");
    }

    /**
     * Asks for the notice version to agree to, using fixed query codes. It runs only after the
     * user accepts the dialog from showGrxxbhDialog.
     */
    private void getGrxxbhbb() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        JSONObject json = new JSONObject();
        try {
            json.put("xy_dm", "02");
            json.put("qrlx", "XYBB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getZydXml wraps the JSON and the inner endpoint into the body posted to the outer
        // endpoint. Its last argument is the text after the first '=' of ticket, so "t=abc" gives
        // "abc" and "a=b=c" gives "b". A ticket with no '=' throws ArrayIndexOutOfBoundsException.
        new LoginLoader(handler).execute(
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do",
                Util.getZydXml(
                        json.toString(),
                        "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do",
                        ticket.split("=")[1]), "16");
    }

    /**
     * Records the user's agreement to the notice version held in grxxbhbb, together with the
     * user's name and ID number from MyApplication. The reply is handled as what 17.
     */
    private void saveGrxxbh() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        JSONObject json = new JSONObject();
        try {
            json.put("qd_uuid", "");
            json.put("kxsf_id", "");
            json.put("xm", MyApplication.xingm);
            // Fixed code values are sent as they are; blank strings fill the fields the server is
            // given no value for.
            json.put("gjhdq_dm", "156");
            json.put("sfzjlx_dm", "201");
            json.put("sfzjhm", MyApplication.sfz);
            json.put("xy_uuid", grxxbhbb.getXy_uuid());
            json.put("xy_dm", grxxbhbb.getXy_dm());
            json.put("xybb", grxxbhbb.getXybb());
            json.put("xy_qdsj", "");
            json.put("sjgsdq", grxxbhbb.getSjgsdq());
            json.put("lx", "05");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new LoginLoader(handler).execute(
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do",
                Util.getZydXml(
                        json.toString(),
                        "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/savexyqd.do",
                        ticket.split("=")[1]), "17");
    }

    /**
     * certifyUrl comes from the branch 5 reply, and is an empty string if that key was missing.
     */
    private void doVerify(String certifyUrl) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The certify URL is URL-encoded so it can ride as a single url parameter inside the
            // alipays scheme link.
            intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url="
                    + URLEncoder.encode(certifyUrl)));
            startActivity(intent);
        } else {
            // 提示用户下载支付宝
            new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Returns true only when at least one installed activity resolves a VIEW intent for the bare
     * alipays: scheme.
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * Builds the request for a face check link. bz here is a fixed custom-scheme URI, not the
     * intent's bz extra. The reply is handled as what 5.
     */
    private void getZfbUrl() {
        JSONObject json = new JSONObject();
        try {
            json.put("xm", MyApplication.xingm);
            json.put("sfzhm", MyApplication.sfz);
            // Picks the same phone number initView shows, by the same account type rule.
            if (MyApplication.zhlx.equals("q")) {
                json.put("sjhm", MyApplication.bsrySjhm);
            } else {
                json.put("sjhm", MyApplication.sjh);
            }
            json.put("bz", "zjgsappschmeyzmrznew://ydbs:80");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new AsyncLoader(handler).execute(
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzMultiUrl.do",
                json.toString(), "5");
    }

    /**
     * Asks whether the face check passed. A null bizNO turns into the text "null" in the query
     * string.
     */
    private void cxsmrzJg() {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        new GetLoader(handler).execute(
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo="
                        + bizNO, "9");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:// 返回键
                finish();
                break;
            case R.id.hqyzm:// 获取验证码
                getYzm();
                break;
            case R.id.sure:// 确定
                // An empty code field only shows a toast; no request is sent.
                if (TextUtils.isEmpty(_dxyz.getText().toString())) {
                    showToast("请输入验证码！");
                    return;
                }
                checkYzm();
                break;
            default:
                break;
        }
    }

    /**
     * Only messages with arg1 == 1 are handled. With any other arg1, nothing runs, not even
     * mProgress.dismiss.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.arg1 == 1) {
            if (message.what == 1) {
                String jg = message.obj.toString();
                mProgress.dismiss();
                try {
                    JSONObject json = new JSONObject(jg);
                    // "000000" means success in every reply checked here; otherwise the server's
                    // resultMsg is shown.
                    if (json.optString("resultCode").equals("000000")) {// 验证码发送成功
                        showToast("短信已发送！");
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the progress display was already
                    // dismissed above.
                    e.printStackTrace();
                }
            }

            if (message.what == 2) {
                mProgress.dismiss();
                String jg = message.obj.toString();
                JSONObject json = null;
                try {
                    json = new JSONObject(jg);
                    // Success persists the verified flag before leaving, so later screens can read
                    // it.
                    if (json.optString("resultCode").equals("000000")) {
                        // 更新认证标识
                        updateSmrz();
                        Intent intent = new Intent();
                        intent.setClass(YzmrzNewActivity.this,
                                WebActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", Util.addTicket(url, ticket));
                        intent.putExtra("bz", bz);
                        startActivity(intent);
                        // finish comes after startActivity, so pressing back from the web page
                        // skips this screen.
                        finish();
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }

            if (message.what == 5) {
                mProgress.dismiss();
                String jg = message.obj.toString();
                JSONObject json = null;
                try {
                    json = new JSONObject(jg);
                    // optString returns "" for missing keys, so an empty bizNo still flows on to
                    // doVerify and later to cxsmrzJg.
                    bizNO = json.optString("bizNo");
                    doVerify(json.optString("certifyUrl"));
                } catch (JSONException e) {
                    // On a parse failure the screen closes before the toast, and the toast still
                    // appears.
                    finish();
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }

            if (message.what == 9) {
                mProgress.dismiss();
                String jg = message.obj.toString();
                JSONObject json = null;
                try {
                    json = new JSONObject(jg);
                    // The passed value is compared as a string, so only the exact text "true"
                    // counts as a pass.
                    if (json.optString("passed").equals("true")) {
                        updateSmrz();
                        // Calling finish before startActivity still works, because finish only
                        // schedules the close and the rest of this block runs.
                        finish();
                        Intent intent = new Intent();
                        intent.setClass(YzmrzNewActivity.this,
                                WebActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("url", Util.addTicket(url, ticket));
                        intent.putExtra("bz", bz);
                        startActivity(intent);
                    } else {
                        // A failed face check also closes the screen.
                        finish();
                        showToast("未通过人脸识别！");
                    }
                } catch (JSONException e) {
                    finish();
                    e.printStackTrace();
                    showToast("服务器连接失败！");
                }
            }

            if (message.what == 15) {
                mProgress.dismiss();
                String data = message.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    String resultCode = json.optString("resultCode");
                    if (resultCode.equals("000000")) {
                        JSONArray arrs = json.optJSONArray("resultObj");
                        // The dialog is shown only when resultObj is missing or empty; a non-empty
                        // list shows nothing.
                        if (arrs == null || arrs.length() == 0) {
                            showGrxxbhDialog();
                        }
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }

            if (message.what == 16) {// 更新个人信息保护告知书
                mProgress.dismiss();
                String data = message.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    String resultCode = json.optString("resultCode");
                    if (resultCode.equals("000000")) {
                        JSONArray arrs = json.optJSONArray("resultObj");
                        // Copies the upper-case keys of the first array element into a new model,
                        // then starts saveGrxxbh. A reply with data therefore always leads on to
                        // branch 17.
                        if (arrs != null && arrs.length() != 0) {
                            grxxbhbb = new GrxxbhbbModel();
                            grxxbhbb.setYxqz(arrs.optJSONObject(0).optString(
                                    "YXQZ"));
                            grxxbhbb.setXygs(arrs.optJSONObject(0).optString(
                                    "XYGS"));
                            grxxbhbb
                                    .setXy_dm(arrs.optJSONObject(0).optString(
                                            "XY_DM"));
                            grxxbhbb.setSjgsdq(arrs.optJSONObject(0).optString(
                                    "SJGSDQ"));
                            grxxbhbb
                                    .setLrrq(arrs.optJSONObject(0).optString(
                                            "LRRQ"));
                            grxxbhbb.setLrr_dm(arrs.optJSONObject(0).optString(
                                    "LRR_DM"));
                            grxxbhbb
                                    .setXgrq(arrs.optJSONObject(0).optString(
                                            "XGRQ"));
                            grxxbhbb.setSwjg_dm(arrs.optJSONObject(0)
                                    .optString("SWJG_DM"));
                            grxxbhbb
                                    .setXybb(arrs.optJSONObject(0).optString(
                                            "XYBB"));
                            grxxbhbb
                                    .setYxqq(arrs.optJSONObject(0).optString(
                                            "YXQQ"));
                            grxxbhbb.setSwjgmc(arrs.optJSONObject(0).optString(
                                    "SWJGMC"));
                            grxxbhbb
                                    .setXgr_dm(arrs.optJSONObject(0).optString(
                                            "XGR_DM"));
                            grxxbhbb
                                    .setXy_uuid(arrs.optJSONObject(0).optString(
                                            "XY_UUID"));
                            saveGrxxbh();
                        } else {
                            showToast("未查询到《个人信息保护告知同意书》");
                        }
                    } else {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }

            if (message.what == 17) {
                mProgress.dismiss();
                String data = message.obj.toString();
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    String resultCode = json.optString("resultCode");
                    // Success is silent; only an error message is shown.
                    if (!resultCode.equals("000000")) {
                        showToast(json.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("连接服务器失败！");
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and the base Handler's
        // version does nothing.
        return false;
    }

    /**
     * Sets the static flag for this process and also writes it to the "ydbs_jbxx" preferences.
     * commit writes synchronously, so the value is stored before the next screen starts.
     */
    private void updateSmrz() {
        MyApplication.isSmrz = true;
        SharedPreferences prefs = getSharedPreferences("ydbs_jbxx",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isSmrz", true);
        editor.commit();
    }

    /**
     * Accepting starts getGrxxbhbb and so the 16 then 17 chain; declining calls Util.exitLogin for
     * this activity.
     */
    private void showGrxxbhDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_sdqrs, null);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        final Button okbtn = (Button) view.findViewById(R.id.ty);// 继续
        final Button cancelbtn = (Button) view.findViewById(R.id.bty);// 不继续
        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getGrxxbhbb();
            }

        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Util.exitLogin(YzmrzNewActivity.this);
            }

        });
        TextView content1 = (TextView) view.findViewById(R.id.content1);// 告知书
        content1.setMovementMethod(LinkMovementMethod.getInstance());
        // In Html.fromHtml a plain newline collapses to a space, so only the trailing br breaks
        // the line; the leading &nbsp; entities indent the first line.
        content1.setText(setTextLink(
                this,
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定《人脸识别服务协议》</a>（以下简称“协议”）并提醒您：\n"
                        + "本协议适用于税务机关采集、使用、保存本人的脸部信息。\n"
                        + "在身份认证前，请您务必仔细阅读并理解本协议全部内容。<br>"));
        TextView content2 = (TextView) view.findViewById(R.id.content2);
        content2.setVisibility(View.GONE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes three quarters of the screen width: a 1080 px wide display gives 810
        // px.
        lp.width = this.getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Parses the HTML and swaps every URLSpan for a ClickableSpan over the same range that opens
     * WebActivity with a fixed title. Empty input, or a parse result that is not a
     * SpannableStringBuilder, falls through to wrapping the raw string, with its tags left in
     * place.
     */
    public SpannableStringBuilder setTextLink(Context context, String html) {
        if (!TextUtils.isEmpty(html)) {
            Spanned spanned = Html.fromHtml(html);
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
                URLSpan urlSpans[] = ssb.getSpans(0, ssb.length(),
                        URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    for (Object span : urlSpans) {
                        int start = ssb.getSpanStart(span);
                        int end = ssb.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            // Read into a final local so the click handler created below can use
                            // it after the loop moves on.
                            final String url = ((URLSpan) span).getURL();
                            // The original span is removed before the new one is set on the same
                            // range, so the in-app page is the only link action there.
                            ssb.removeSpan(span);
                            ClickableSpan myClickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setClass(YzmrzNewActivity.this,
                                            WebActivity.class);
                                    intent.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            };
                            // INCLUSIVE_EXCLUSIVE makes text inserted at the start join the link,
                            // while text inserted at the end does not.
                            ssb.setSpan(myClickSpan, start, end,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return ssb;
            }
        }
        return new SpannableStringBuilder(html);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // started the screen.
        setIntent(intent);
        Uri uri = intent.getData();
        // Each new intent triggers a result query with the bizNO kept from branch 5; the reply is
        // handled as what 9.
        cxsmrzJg();
    }
}
