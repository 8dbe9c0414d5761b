/*
 * Collects the form data for a 证书申请 request, fills it from the "zjgs_zssq" preferences and, when
 * the "isCk" extra is true, shows it read-only. On create it makes a 2048-bit RSA key pair and
 * keeps the private key in memory. Saving checks the fields, posts the form (tag "1"), and stores
 * it in preferences. A "0" resultCode from that reply triggers a second post that carries the
 * public key (tag "2"). A "0" reply to that one returns a certificate, which is written together
 * with the private key as a PKCS12 file named after MyApplication.nsrsbh on external storage.
 */
package com.zk.ydbsforhn.wo;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.ZssqModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class ZssqActivity extends BaseActivity implements OnClickListener, Callback {

    private TextView _title;
    private TextView _nsrsbh;
    private TextView _nsrmc;
    private EditText _zzjgdm;
    private TextView _sblx;
    private EditText _lxr;
    private EditText _lxrdh;
    private EditText _lxrzjhm;
    private TextView _lxrzjlx;
    private EditText _sssf;
    private EditText _sscs;

    /**
     * One dialog serves both the sblx and lxrzjlx pickers, so each click resets it before loading
     * its own list.
     */
    private UIDialog btnMenu;
    private ZssqModel zssqModel;

    /**
     * This is a 1-based position in Constant.ZJLX, kept as a string: picking index 0 stores "1".
     * It starts as "1", so it is sent as "1" even before anything is picked.
     */
    private String zjlx = "1";
    private String androidId;
    private ImageView back;
    private Button save;

    private ProgressDisplayer mProgress;
    private Handler handler;
    /**
     * When true, the form is read-only and the save button is hidden.
     */
    private boolean isCk = false;

    private String sPublicKey;
    private String sPrivateKey;
    /**
     * The private key is created in getKey and must stay in memory until the second reply, when
     * SavePfx pairs it with the returned certificate; a new activity makes a new key pair.
     */
    private PrivateKey privateKey;
    private byte[] ePublicKey;
    private byte[] ePrivateKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zssq);

        // This device id is sent as sbbs in both requests.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mProgress = new ProgressDisplayer(this);

        isCk = getIntent().getBooleanExtra("isCk", false);

        initView();

        getKey();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.left);
        back.setOnClickListener(this);

        save = (Button) findViewById(R.id.right);
        save.setOnClickListener(this);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setTextColor(Color.WHITE);
        save.setBackgroundResource(0);
        RelativeLayout.LayoutParams params = (LayoutParams) save.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        save.setLayoutParams(params);

        _title = (TextView) findViewById(R.id.title);

        _nsrsbh = (TextView) findViewById(R.id.nsrsbh);
        _nsrmc = (TextView) findViewById(R.id.nsrmc);
        _zzjgdm = (EditText) findViewById(R.id.zzjgdm);
        _sblx = (TextView) findViewById(R.id.sblx);
        _sblx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on first use and then reused.
                if (btnMenu == null) {
                    btnMenu = new UIDialog(ZssqActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(Constant.SBLX, new OnSelectedListener() {

                    @Override
                    public void onSelected(int index, Object object) {
                        _sblx.setText(Constant.SBLX[index]);

                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
            }
        });
        _lxr = (EditText) findViewById(R.id.lxr);
        _lxrdh = (EditText) findViewById(R.id.lxrdh);
        _lxrzjhm = (EditText) findViewById(R.id.lxrzjhm);
        _lxrzjlx = (TextView) findViewById(R.id.lxrzjlx);
        _lxrzjlx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnMenu == null) {
                    btnMenu = new UIDialog(ZssqActivity.this);
                }
                btnMenu.reset();
                btnMenu.setTitle("选 项");
                btnMenu.list(Constant.ZJLX, new OnSelectedListener() {

                    @Override
                    public void onSelected(int index, Object object) {
                        _lxrzjlx.setText(Constant.ZJLX[index]);
                        // Adding 1 keeps zjlx 1-based; initView subtracts 1 again when it restores
                        // the saved value.
                        zjlx = (index + 1) + "";

                        btnMenu.dismiss();
                    }
                }, true);
                btnMenu.show();
            }
        });
        _sssf = (EditText) findViewById(R.id.sssf);
        _sscs = (EditText) findViewById(R.id.sscs);

        _nsrsbh.setText(MyApplication.nsrsbh);
        _nsrmc.setText(MyApplication.nsrmc);

        zssqModel = getOther();
        // When no zzjgdm has been saved, the field starts with the nsrsbh value.
        if (TextUtils.isEmpty(zssqModel.getZzjgdm())) {
            _zzjgdm.setText(MyApplication.nsrsbh);
        } else {
            _zzjgdm.setText(zssqModel.getZzjgdm());
        }
        _sblx.setText(zssqModel.getSblx());
        _lxr.setText(zssqModel.getLxr());
        _lxrdh.setText(zssqModel.getLxrdh());
        _lxrzjhm.setText(zssqModel.getLxrzjhm());
        // An empty saved value leaves the default zjlx "1" and a blank label. A saved "3" shows
        // Constant.ZJLX[2] and sets zjlx to "3".
        if (!TextUtils.isEmpty(zssqModel.getLxrzjlx())) {
            int type = Integer.parseInt(zssqModel.getLxrzjlx());
            _lxrzjlx.setText(Constant.ZJLX[type - 1]);
            zjlx = type + "";
        }
        _sssf.setText(zssqModel.getSssf());
        _sscs.setText(zssqModel.getSscs());

        // View mode turns off the inputs, removes the picker listeners and their drawables, and
        // hides the save button, so no request can be sent from here.
        if (isCk) {
            _title.setText("证书信息");

            _zzjgdm.setEnabled(false);
            _sblx.setOnClickListener(null);
            _sblx.setCompoundDrawables(null, null, null, null);
            _lxr.setEnabled(false);
            _lxrdh.setEnabled(false);
            _lxrzjhm.setEnabled(false);
            _lxrzjlx.setOnClickListener(null);
            _lxrzjlx.setCompoundDrawables(null, null, null, null);
            _sssf.setEnabled(false);
            _sscs.setEnabled(false);
            save.setVisibility(View.INVISIBLE);
        } else {
            _title.setText("证书申请");
        }
    }

    private void getKey() {
        KeyPairGenerator kpg = null;
        // The "BC" provider is tried first; if it is unavailable, the platform default RSA
        // generator is used.
        try {
            kpg = KeyPairGenerator.getInstance("RSA", "BC");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                kpg = KeyPairGenerator.getInstance("RSA");
            } catch (Exception e1) {
                e1.printStackTrace();
                // If neither provider works, both keys stay null and no public key is sent later.
                return;
            }
        }
        kpg.initialize(2048);// 生成密钥对
        KeyPair keyPair = kpg.generateKeyPair();// 获取公钥和私钥对象

        Key key = keyPair.getPublic();// 得到公钥
        privateKey = keyPair.getPrivate();// 得到私钥
        ePublicKey = key.getEncoded();// 得到公钥编码
        ePrivateKey = privateKey.getEncoded();// 得到私钥编码

        // 去掉公钥编码的前24字节
        int i = 0;
        // The first 24 bytes of the X.509 SubjectPublicKeyInfo encoding are dropped. For a
        // 2048-bit RSA key that encoding is 294 bytes, which leaves 270 bytes of the bare PKCS#1
        // RSAPublicKey.
        byte[] bPublicKey = new byte[ePublicKey.length - 24];
        for (int j = 24; j < ePublicKey.length; j++) {
            bPublicKey[i++] = ePublicKey[j];
        }

        // The trimmed public key goes out in sendZssqMsg; sPrivateKey is only encoded here.
        sPublicKey = Base64.encodeBytes(bPublicKey);
        sPrivateKey = Base64.encodeBytes(ePrivateKey);
    }

    private ZssqModel getOther() {
        ZssqModel model = new ZssqModel();
        // This reads the same file and keys that saveOther writes, with "" as the default for
        // every field.
        SharedPreferences sp = getSharedPreferences("zjgs_zssq", MODE_PRIVATE);
        model.setZzjgdm(sp.getString("zzjgdm", ""));
        model.setSblx(sp.getString("sblx", ""));
        model.setLxr(sp.getString("lxr", ""));
        model.setLxrdh(sp.getString("lxrdh", ""));
        model.setLxrzjhm(sp.getString("lxrzjhm", ""));
        model.setLxrzjlx(sp.getString("lxrzjlx", ""));
        model.setSssf(sp.getString("sssf", ""));
        model.setSscs(sp.getString("sscs", ""));
        return model;
    }

    private void saveOther() {
        SharedPreferences sp = getSharedPreferences("zjgs_zssq", MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("zzjgdm", _zzjgdm.getText().toString());
        editor.putString("sblx", _sblx.getText().toString());
        editor.putString("lxr", _lxr.getText().toString());
        editor.putString("lxrdh", _lxrdh.getText().toString());
        editor.putString("lxrzjhm", _lxrzjhm.getText().toString());
        // The code zjlx is stored, not the label text, so initView can map it back through
        // Constant.ZJLX.
        editor.putString("lxrzjlx", zjlx);
        editor.putString("sssf", _sssf.getText().toString());
        editor.putString("sscs", _sscs.getText().toString());
        // commit writes synchronously, so the values are stored before the click handler returns.
        editor.commit();
    }

    /**
     * First request: the whole form plus device data, sent with tag "1". handleMessage chains into
     * the second request only when this reply has resultCode "0".
     */
    private void sendZsblMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("nsrsbh", _nsrsbh.getText().toString());
            object.put("nsrmc", _nsrmc.getText().toString());
            object.put("zzjgdm", _zzjgdm.getText().toString());
            object.put("lxr", _lxr.getText().toString());
            object.put("zjlx", zjlx);
            object.put("zjhm", _lxrzjhm.getText().toString());
            object.put("lxdh", _lxrdh.getText().toString());
            object.put("sssf", _sssf.getText().toString());
            object.put("sscs", _sscs.getText().toString());
            object.put("sbbs", androidId);
            object.put("sblx", "usbkey");
            object.put("sbmm", "Empty");
        } catch (JSONException e) {
            e.printStackTrace();
            // A null object means nothing is sent and no progress dialog is shown.
            object = null;
        }
        if (object != null) {
            mProgress.progress("请稍等...", true);
            // Replies reach handleMessage on the thread that runs this method.
            handler = new Handler(this);
            new AsyncLoader(handler).execute("http://203.0.113.10:8001/ca/CaInterface?businesID=zsbl", object.toString(), "1");
        }
    }

    /**
     * Second request: nsrsbh, device data and the trimmed public key, sent with tag "2". The reply
     * must contain the certificate that SavePfx saves.
     */
    private void sendZssqMsg() {
        JSONObject object = new JSONObject();
        try {
            object.put("nsrsbh", _nsrsbh.getText().toString());
            object.put("sbbs", androidId);
            object.put("sblx", "usbkey");
            object.put("sbmm", "Empty");
            object.put("publicKey", sPublicKey);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        if (object != null) {
            mProgress.progress("请稍等...", true);
            handler = new Handler(this);
            new AsyncLoader(handler).execute("http://203.0.113.10:8001/ca/CaInterface?businesID=zssq", object.toString(), "2");
        }
    }

    /**
     * Decodes the Base64 certificate into a one-element chain and stores it with the private key
     * in a new "BC" PKCS12 key store, written to fileName under the given password.
     */
    private static void SavePfx(String name, String password, String fileName,
                                PrivateKey privateKey, String certificate) throws Exception {
        ByteArrayInputStream bIn = new ByteArrayInputStream(Base64.decode(certificate));
        CertificateFactory certFac = CertificateFactory.getInstance("X.509");
        Certificate cert = certFac.generateCertificate(bIn);
        Certificate[] chain = new Certificate[1];
        chain[0] = cert;

        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
        // Loading with null creates an empty store; setKeyEntry would fail on a store that was
        // never loaded.
        keyStore.load(null, null);
        // The entry is stored without its own key password; only the store password given to store
        // protects the file.
        keyStore.setKeyEntry(name, privateKey, null, chain);
        keyStore.store(new FileOutputStream(fileName),
                password.toCharArray());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages with arg1 == 1 are handled; what 1 and what 2 are the replies to the first
        // and second requests.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                // The progress dialog is closed before sendZssqMsg opens a new one.
                mProgress.dismiss();
                String res = msg.obj.toString();
                try {
                    JSONObject object = new JSONObject(res);
                    String resultCode = object.getString("resultCode");
                    if (resultCode.equals("0")) {
                        sendZssqMsg();
                    } else {
                        // A non-"0" code needs errorDesc; if it is missing, the JSONException is
                        // only printed and no toast appears.
                        String errorDesc = object.getString("errorDesc");
                        showToast(errorDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == 2) {
                String res = msg.obj.toString();
                String resultCode = null;
                String errorDesc = null;
                String cert = null;
                try {
                    // The fields are read in order, so a missing key leaves the later ones null.
                    // If resultCode itself is missing, the reply counts as a server failure.
                    JSONObject object = new JSONObject(res);
                    resultCode = object.getString("resultCode");
                    errorDesc = object.getString("errorDesc");
                    cert = object.getString("cert");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(resultCode)) {
                    mProgress.dismiss();
                    showToast("访问服务器失败！");
                } else if (resultCode.equals("0")) {
                    try {
                        String name = "ydbsforzj";
                        String path = Environment.getExternalStorageDirectory()
                                .getPath() + "/";
                        path += name + "/";
                        // mkdir creates only the last directory, named "ydbsforzj", directly under
                        // the external storage root.
                        File file = new File(path);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The path external-storage/ydbsforzj/<nsrsbh>.pfx is the same file whose
                        // existence ZssqMenuActivity checks.
                        SavePfx(MyApplication.nsrsbh, "Empty", path + MyApplication.nsrsbh + ".pfx", privateKey, cert);
                        mProgress.dismiss();
                        showToast("证书申请成功！");

                        // The activity closes only after the file is written; on failure it stays
                        // open so the user can retry.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mProgress.dismiss();

                        showToast("生成证书失败！");
                    }
                } else {
                    mProgress.dismiss();
                    showToast(errorDesc);
                }
            }
        }
        // Returning false marks the message as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // Each of the ten fields must be non-empty; the sblx and lxrzjlx labels are filled
                // only by their pickers or from saved values.
                if (TextUtils.isEmpty(_nsrsbh.getText().toString()) || TextUtils.isEmpty(_nsrmc.getText().toString()) || TextUtils.isEmpty(_zzjgdm.getText().toString()) || TextUtils.isEmpty(_sblx.getText().toString())
                        || TextUtils.isEmpty(_lxr.getText().toString()) || TextUtils.isEmpty(_lxrdh.getText().toString()) || TextUtils.isEmpty(_lxrzjhm.getText().toString()) || TextUtils.isEmpty(_lxrzjlx.getText().toString())
                        || TextUtils.isEmpty(_sssf.getText().toString()) || TextUtils.isEmpty(_sscs.getText().toString())) {
                    showToast("信息不能为空！");
                    return;
                } else if (_lxrdh.getText().toString().length() < 6) {
                    showToast("联系人电话不能少于6位！");
                    return;
                } else {
                    // The request starts first and the form is saved right after, whatever the
                    // server later replies.
                    sendZsblMsg();
                    saveOther();
                }
                break;
            default:
                break;
        }
    }

}
