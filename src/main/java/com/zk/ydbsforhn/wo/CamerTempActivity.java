/*
 * Opens the QR scanner as soon as the screen starts and acts on the scanned text when the scanner
 * returns. Text with a fixed verification address prefix is handed to an external app through its
 * URL scheme, or to an install prompt when that app is missing. Text carrying qrcode_id and
 * interfaceCode drives a QR login (0003) or a second certification (0004) through TokenUtil and
 * CredibleAuthSDK. Anything else is forwarded to ScfjlbActivity, and SDK results and RestLoader
 * replies are shown as toasts.
 */
package com.zk.ydbsforhn.wo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.TokenUtil;
import com.zxing.activity.CaptureActivity;

import gov.velsatia.tpass.depend.core.Callback;
import gov.velsatia.tpass.depend.core.CredibleAuthSDK;
import gov.velsatia.tpass.depend.core.DependResult;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeLoginParam;
import gov.velsatia.tpass.depend.entity.requestentity.UseQrCodeSecondCertificationParam;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class CamerTempActivity extends BaseActivity implements Handler.Callback {

    private UIDialog btnMenu;
    private ProgressDisplayer mProgress;
    /**
     * Created per request with this activity as its callback, so RestLoader replies reach
     * handleMessage.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sfyz);

        mProgress = new ProgressDisplayer(CamerTempActivity.this);

        initView();

        // The scanner is started directly under ACTIVITY_ENCODE, and its result is handled in
        // onActivityResult.
        Intent intent = new Intent();
        intent.setClass(CamerTempActivity.this, CaptureActivity.class);
        startActivityForResult(intent, ACTIVITY_ENCODE);
    }

    /**
     * Request codes that onActivityResult switches on: CAMERA reopens the scanner, and
     * ACTIVITY_ENCODE carries a scan result.
     */
    public static final int CAMERA = 0;
    public static final int ACTIVITY_ENCODE = 2;

    /**
     * On API 23 and above, when the camera permission is missing, asks for storage and camera
     * together under CAMERA. Otherwise, including older versions where permissions are granted at
     * install, it opens the scanner at once.
     */
    private void requestPermission(Activity ac) {
        if (Build.VERSION.SDK_INT >= 23) {
            //检测是否有没有权限
            if (ContextCompat.checkSelfPermission(ac, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //请求权限请求码
                ActivityCompat.requestPermissions(ac, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CAMERA);
            } else {
                Intent intent = new Intent();
                intent.setClass(CamerTempActivity.this, CaptureActivity.class);
                startActivityForResult(intent, ACTIVITY_ENCODE);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(CamerTempActivity.this, CaptureActivity.class);
            startActivityForResult(intent, ACTIVITY_ENCODE);
        }
    }

    private void initView() {
    }

    /**
     * Shows progress, builds a JSON object with the scanned code under hgzMw, and starts a
     * RestLoader request through a fresh Handler; handleMessage shows the reply.
     */
    private void getCgsCode(String qrcode) {
        mProgress.progress("请稍等...", true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hgzMw", qrcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler = new Handler(CamerTempActivity.this);
        new RestLoader(handler).execute("http://testdzswj.zjtax.gov.cn/CgsSBWeb/clxx/decryHgz.do", "1");
    }

    //扫码 实名认证
    private void doVerify(String url) {
        // The scanned address is URL-encoded and passed as a parameter to a fixed entry point of
        // the external app's scheme.
        if (hasApplication()) {
            Intent alipayIntent = new Intent("android.intent.action.VIEW");
            alipayIntent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(alipayIntent);
        } else {
            // Without the app, a dialog offers a download page in the browser. Any dismissal,
            // either button included, finishes the activity through the dismiss listener.
            new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent action = new Intent(Intent.ACTION_VIEW);
                    action.setData(Uri.parse("https://m.alipay.com"));
                    startActivity(action);
                }
            }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setOnDismissListener(dialog -> finish()).show();
        }
    }

    /**
     * True when at least one activity can view a URI of the scheme; a null list counts as absent.
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result under CAMERA just reopens the scanner.
            case CAMERA:
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                startActivityForResult(intent, ACTIVITY_ENCODE);
                break;
            case ACTIVITY_ENCODE:
                // finish() only schedules closing, so the rest of this case still runs and may
                // start other screens or SDK calls. Null data, as when a scan is cancelled, just
                // closes the screen. The install prompt of doVerify needs the screen, which closes
                // once the prompt is answered.
                if (data == null || hasApplication() || !data.getExtras().getString("result").startsWith("https://zmopenapi.zmxy.com.cn/")) {
                    finish();
                }
                if (data != null) {
                    // 扫描到的内容
                    String result = data.getExtras().getString("result");

                    if (result.startsWith("https://zmopenapi.zmxy.com.cn/")  ) {
                        doVerify(result);
                    } else if (result.contains("qrcode_id=")) {

                        // 格式: qrcode_id=...&interfaceCode=...
                        int index = 0;
                        String qrcode_id = "";
                        String interfaceCode = "";
                        // Example: qrcode_id=ab1&interfaceCode=0004 splits into two parts, giving
                        // qrcode_id ab1 and interfaceCode 0004. A missing key stays empty, so
                        // neither SDK branch runs, and a repeated key keeps its last value.
                        String[] strs = result.split("&");
                        for (index = 0; index < strs.length; index++) {
                            if (strs[index].startsWith("qrcode_id=")) {
                                qrcode_id = strs[index].replace("qrcode_id=", "");
                            }
                            if (strs[index].startsWith("interfaceCode=")) {
                                interfaceCode = strs[index].replace("interfaceCode=", "");
                            }

                        }

                        if (interfaceCode.equals("0003")) {
                            // Lambdas can capture only effectively final locals, and qrcode_id is
                            // reassigned in the loop, so it is copied first.
                            final String finalQrcode_id = qrcode_id;
                            // Each callback is registered before the request that fires it. If
                            // getAssess2Dzswj reports true, an app token is requested and the QR
                            // login is sent with both the app token and the access token. If it
                            // reports false, doLogin from the base class runs instead.
                            TokenUtil.getInstance().setAccessCBack((bool) -> {
                                if (bool) {
                                    TokenUtil.getInstance().setAppTokenCBack((bool1) -> {
                                        UseQrCodeLoginParam useQrCodeLoginParam = new UseQrCodeLoginParam();
                                        useQrCodeLoginParam.appToken = TokenUtil.getInstance().getAppToken();
                                        useQrCodeLoginParam.qrcode_id = finalQrcode_id;
                                        useQrCodeLoginParam.access_token = TokenUtil.getInstance().getAccessToken();
                                        CredibleAuthSDK.getInstance().useQrCodeLogin(this, useQrCodeLoginParam, new Callback() {
                                            @Override
                                            public void onResponse(DependResult dependResult) {
                                                showToast(dependResult.msg);
                                            }
                                        });
                                    }).requestAppToken();
                                } else {
                                    doLogin();
                                }
                            }).getAssess2Dzswj();
                        }

                        if(interfaceCode.equals("0004")){
                            final String finalQrcode_id = qrcode_id;
                            // Second certification needs only the app token, so it skips the
                            // access check used for 0003; its result message is shown as a toast.
                            TokenUtil.getInstance().setAppTokenCBack((bool1) -> {
                                //二次认证
                                UseQrCodeSecondCertificationParam param = new UseQrCodeSecondCertificationParam();
                                param.appToken = TokenUtil.getInstance().getAppToken();
                                param.qrcode_id=  finalQrcode_id;
                                CredibleAuthSDK.getInstance().useQrCodeSecondCertification(
                                        this, param, new Callback() {
                                            @Override
                                            public void onResponse(final DependResult dependResult) {
                                                showToast(dependResult.msg);
                                            }
                                        }
                                );
                            }).requestAppToken();
                        }

                    } else {
                        // Any other scan text is passed unchanged to ScfjlbActivity under the data
                        // extra.
                        Intent intent2 = new Intent();
                        intent2.putExtra("data", result);

                        intent2.setClass(this, ScfjlbActivity.class);
                        startActivity(intent2);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // For replies with arg1 and what both equal to 1, it closes the progress dialog and shows
        // the raw reply text as a toast. It returns false so the Handler falls through to its own
        // default handling.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                showToast(result);
            }
        }
        return false;
    }
}
