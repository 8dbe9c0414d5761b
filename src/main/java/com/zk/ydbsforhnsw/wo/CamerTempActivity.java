/*
 * Opens the QR scanner as soon as the screen is created and routes the scanned text. A result with
 * the verification-service prefix goes to doVerify, which opens it in the Alipay client through
 * the alipays scheme; when no app handles that scheme, it offers a download instead. Any other
 * text is passed to ScfjlbActivity under the extra "data". The screen closes after routing, or
 * once the download prompt is dismissed.
 */
package com.zk.ydbsforhnsw.wo;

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
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zxing.activity.CaptureActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CamerTempActivity extends BaseActivity implements Callback {

    public static final int CAMERA = 0;//请求码
    /**
     * Request code under which the scanner's result comes back to onActivityResult.
     */
    public static final int ACTIVITY_ENCODE = 2;
    private ProgressDisplayer mProgress;
    private Handler handler;
    private UIDialog btnMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sfyz);
        mProgress = new ProgressDisplayer(CamerTempActivity.this);
        initView();
        //启动扫码
        Intent i = new Intent();
        i.setClass(CamerTempActivity.this, CaptureActivity.class);
        startActivityForResult(i, ACTIVITY_ENCODE);
    }

    private void initView() {
    }

    private void requestPermission(Activity context) {
        // Below API 23, permissions are granted at install, so the scanner starts directly. From
        // 23 on, only the camera permission is checked; if it is missing, the storage permissions
        // are requested along with it under the code CAMERA.
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, CAMERA);
            } else {
                //启动扫码
                Intent i = new Intent();
                i.setClass(CamerTempActivity.this, CaptureActivity.class);
                startActivityForResult(i, ACTIVITY_ENCODE);
            }
        } else {
            //启动扫码
            Intent i = new Intent();
            i.setClass(CamerTempActivity.this, CaptureActivity.class);
            startActivityForResult(i, ACTIVITY_ENCODE);
        }
    }

    private void getCgsCode(String hgzMw) {
        mProgress.progress("请稍等...", true);
        JSONObject object = new JSONObject();
        try {
            object.put("hgzMw", hgzMw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler = new Handler(this);
        RestLoader loader = new RestLoader(handler);
        // The reply is handled by the what 1 branch of handleMessage, which shows the raw text in
        // a toast.
        loader.execute("http://testdzswj.zjtax.gov.cn/CgsSBWeb/clxx/decryHgz.do", "1");
    }

    private void doVerify(String url) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            // The scanned URL is encoded and passed as the url parameter of the alipays link; the
            // one-argument encode uses the default charset, which is UTF-8 on Android.
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
            startActivity(action);
        } else { //未安装支付宝，跳转下载页面。
            new AlertDialog.Builder(CamerTempActivity.this).setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的",
                    new DialogInterface.OnClickListener() {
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
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Dismissing the prompt, by either button or by backing out, finishes the screen,
                // so a download also ends this screen.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            }).show();
        }
    }

    /**
     * 判断支付宝客户端是否存在
     */
    private boolean hasApplication() {
        // Asks the package manager for activities that handle the alipays scheme; any match counts
        // as installed.
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result under the permission request code relaunches the scanner.
            case CAMERA:
                //启动扫码
                Intent i = new Intent();
                i.setClass(CamerTempActivity.this, CaptureActivity.class);
                startActivityForResult(i, ACTIVITY_ENCODE);
                break;
            case ACTIVITY_ENCODE://二维码的扫描的返回结果
                // finish only schedules the close, so the code below still runs and can start the
                // next screen. The screen closes even when the scan returns no data. The install
                // prompt of doVerify needs the screen, which closes once the prompt is answered.
                if (data == null || hasApplication() || !data.getExtras().getString("result").startsWith("https://zmopenapi.zmxy.com.cn/")) {
                    finish();
                }
                if (data != null) {
                    // A returned intent must carry extras with a "result" string, because
                    // getString and startsWith are called on it directly.
                    String result = data.getExtras().getString("result");
                    if (result.startsWith("https://zmopenapi.zmxy.com.cn/")) {
                        // 跳转支付宝
                        doVerify(result);
                    } else {
                        // 待上传凭证类型列表
                        Intent intent = new Intent();
                        // Any other scanned text goes to ScfjlbActivity unchanged as the "data"
                        // extra.
                        intent.putExtra("data", result);
                        intent.setClass(CamerTempActivity.this, ScfjlbActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only the final reply with arg1 1 and what 1 is handled, and its body is shown as-is.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String xml = msg.obj.toString();
                showToast(xml);
            }
        }
        return false;
    }
}
