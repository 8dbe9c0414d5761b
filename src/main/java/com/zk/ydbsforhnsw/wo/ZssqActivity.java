/*
 * Shows a certificate-application form, fills it from the "zjgs_zssq" preferences and creates a
 * 2048-bit RSA key pair when the screen opens. Saving checks the form, posts the full details as a
 * "zsbl" request and stores the fields back to preferences. The reply comes back through
 * handleMessage. A success result there sends a second "zssq" request carrying the Base64 public
 * key. A success reply to that request holds a certificate, which is written with the in-memory
 * private key to a PKCS12 file on external storage. When opened with the "isCk" extra, the form is
 * read-only and cannot be submitted.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.ZssqModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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

public class ZssqActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private ImageView back;
	private Button save;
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

	private UIDialog btnMenu;

	/**
	 * Device identifier, sent as "sbbs" in both requests.
	 */
	private String androidId;

	private ZssqModel zssqModel;
	/**
	 * One-based index into Constant.ZJLX, kept as a string; it defaults to "1", so an untouched
	 * picker still sends a type.
	 */
	private String zjlx = "1";
	private Handler handler;
	private ProgressDisplayer mProgress;

	/**
	 * True puts the form in view-only mode: fields are disabled, pickers are detached and the save
	 * button is hidden.
	 */
	private boolean isCk = false;

	/**
	 * The key material from getKey. Only sPublicKey is sent, and only privateKey is used later,
	 * when the returned certificate is saved.
	 */
	private String sPublicKey;
	private String sPrivateKey;
	private byte[] ePrivateKey;
	private byte[] ePublicKey;
	private PrivateKey privateKey;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zssq);
		androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		mProgress = new ProgressDisplayer(this);
		isCk = getIntent().getBooleanExtra("isCk", false);
		initView();
		// Runs after initView, so a new key pair is made on every opening of the screen, including
		// view-only mode.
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

		// Pins the save button to the right edge of the title bar; this works only if the layout
		// gives the button RelativeLayout parameters.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) save
				.getLayoutParams();
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		save.setLayoutParams(rl);

		_title = (TextView) findViewById(R.id.title);
		_nsrsbh = (TextView) findViewById(R.id.nsrsbh);
		_nsrmc = (TextView) findViewById(R.id.nsrmc);
		_zzjgdm = (EditText) findViewById(R.id.zzjgdm);
		_sblx = (TextView) findViewById(R.id.sblx);
		_sblx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both pickers share one lazily created dialog, and reset clears whatever list the
				// other picker left in it.
				if (btnMenu == null) {
					btnMenu = new UIDialog(ZssqActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(Constant.SBLX, new OnSelectedListener() {
					@Override
					public void onSelected(int index, Object view) {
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
		_lxrzjlx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (btnMenu == null) {
					btnMenu = new UIDialog(ZssqActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(Constant.ZJLX, new OnSelectedListener() {
					@Override
					public void onSelected(int index, Object view) {
						_lxrzjlx.setText(Constant.ZJLX[index]);
						// Stores the position plus one, e.g. picking index 0 stores "1"; initView
						// subtracts one when it restores the label.
						zjlx = "" + (index + 1);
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

		// Saved values win over defaults; an empty organisation code falls back to the taxpayer
		// number shown above.
		zssqModel = getOther();
		if (TextUtils.isEmpty(zssqModel.getZzjgdm())) {
			_zzjgdm.setText(MyApplication.nsrsbh);
		} else {
			_zzjgdm.setText(zssqModel.getZzjgdm());
		}
		_sblx.setText(zssqModel.getSblx());
		_lxr.setText(zssqModel.getLxr());
		_lxrdh.setText(zssqModel.getLxrdh());
		_lxrzjhm.setText(zssqModel.getLxrzjhm());
		if (!TextUtils.isEmpty(zssqModel.getLxrzjlx())) {
			// Reverses the +1 from the picker: a stored "2" selects Constant.ZJLX[1] and keeps
			// zjlx as "2".
			int index = Integer.parseInt(zssqModel.getLxrzjlx());
			_lxrzjlx.setText(Constant.ZJLX[index - 1]);
			zjlx = "" + index;
		}
		_sssf.setText(zssqModel.getSssf());
		_sscs.setText(zssqModel.getSscs());

		if (isCk) {
			_title.setText("证书信息");
			_zzjgdm.setEnabled(false);
			// Clearing the listener and the compound drawables removes both the picker action and
			// its visual hint.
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

	/**
	 * Creates the RSA key pair, preferring the "BC" provider and falling back to the platform
	 * default. If neither is available it returns early and leaves every key field null.
	 */
	private void getKey(){

		KeyPairGenerator pairgen = null;
		try {
			pairgen = KeyPairGenerator.getInstance("RSA", "BC");
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				pairgen = KeyPairGenerator.getInstance("RSA");
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
		}
		pairgen.initialize(2048);

		KeyPair keyPair = pairgen.generateKeyPair();
		Key publicKey = keyPair.getPublic();
		privateKey = keyPair.getPrivate();
		ePublicKey = publicKey.getEncoded();
		ePrivateKey = privateKey.getEncoded();

		// drop the first 24 bytes of the encoded public key
		byte[] et = new byte[ePublicKey.length - 24];
		for (int i = 0; i < et.length; i++) {
			et[i] = ePublicKey[i + 24];
		}

		sPublicKey = Base64.encodeBytes(et);
		// sPrivateKey and ePrivateKey are not read anywhere else in this class.
		sPrivateKey = Base64.encodeBytes(ePrivateKey);
	}

	/**
	 * Reads every form field from the "zjgs_zssq" preferences, using "" for any missing key, so
	 * callers never get null strings.
	 */
	private ZssqModel getOther() {
		ZssqModel zzsqModel = new ZssqModel();
		SharedPreferences sf_nsr = getSharedPreferences("zjgs_zssq", 0);
		zzsqModel.setZzjgdm(sf_nsr.getString("zzjgdm", ""));
		zzsqModel.setSblx(sf_nsr.getString("sblx", ""));
		zzsqModel.setLxr(sf_nsr.getString("lxr", ""));
		zzsqModel.setLxrdh(sf_nsr.getString("lxrdh", ""));
		zzsqModel.setLxrzjhm(sf_nsr.getString("lxrzjhm", ""));
		zzsqModel.setLxrzjlx(sf_nsr.getString("lxrzjlx", ""));
		zzsqModel.setSssf(sf_nsr.getString("sssf", ""));
		zzsqModel.setSscs(sf_nsr.getString("sscs", ""));
		return zzsqModel;
	}

	/**
	 * Writes back the same keys getOther reads; the certificate type is stored as the zjlx index
	 * rather than the label text. commit blocks until the write is done.
	 */
	private void saveOther() {
		SharedPreferences sharedPreferences = getSharedPreferences("zjgs_zssq",
				0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("zzjgdm", _zzjgdm.getText().toString());
		editor.putString("sblx", _sblx.getText().toString());
		editor.putString("lxr", _lxr.getText().toString());
		editor.putString("lxrdh", _lxrdh.getText().toString());
		editor.putString("lxrzjhm", _lxrzjhm.getText().toString());
		editor.putString("lxrzjlx", zjlx);
		editor.putString("sssf", _sssf.getText().toString());
		editor.putString("sscs", _sscs.getText().toString());
		editor.commit();
	}

	/**
	 * Builds the full form as JSON and starts the first request with tag "1". If JSON building
	 * fails, obj is set to null and no request or progress dialog starts.
	 */
	private void sendZsblMsg() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("nsrsbh", _nsrsbh.getText().toString());
			obj.put("nsrmc", _nsrmc.getText().toString());
			obj.put("zzjgdm", _zzjgdm.getText().toString());
			obj.put("lxr", _lxr.getText().toString());
			obj.put("zjlx", zjlx);
			obj.put("zjhm", _lxrzjhm.getText().toString());
			obj.put("lxdh", _lxrdh.getText().toString());
			obj.put("sssf", _sssf.getText().toString());
			obj.put("sscs", _sscs.getText().toString());
			// sblx is sent as the fixed "usbkey", not the value picked in the form; the picked
			// value is only saved locally.
			obj.put("sbbs", androidId);
			obj.put("sblx", "usbkey");
			obj.put("sbmm", "Empty");
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		if (obj != null) {
			mProgress.progress("请稍等...", true);
			String url = "http://203.0.113.10:8001/ca/CaInterface?businesID=zsbl";
			// A new Handler bound to this activity as its callback is created for each request, so
			// replies reach handleMessage.
			handler = new Handler(this);
			new AsyncLoader(handler).execute(url, obj.toString(), "1");
		}
	}

	/**
	 * Second step, called only from handleMessage after the first request succeeds. It sends the
	 * trimmed public key with tag "2".
	 */
	private void sendZssqMsg() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("nsrsbh", _nsrsbh.getText().toString());
			obj.put("sbbs", androidId);
			obj.put("sblx", "usbkey");
			obj.put("sbmm", "Empty");
			obj.put("publicKey",sPublicKey);
		} catch (JSONException e) {
			obj = null;
			e.printStackTrace();
		}
		if (obj != null) {
			mProgress.progress("请稍等...", true);
			String url = "http://203.0.113.10:8001/ca/CaInterface?businesID=zssq";
			handler = new Handler(this);
			new AsyncLoader(handler).execute(url, obj.toString(), "2");
		}
	}


	/**
	 * Parses the Base64 X.509 certificate and stores it with privKey under name as a
	 * one-certificate chain in a new PKCS12 store from the "BC" provider. The store is then
	 * written to filename under the given password.
	 */
	private static void SavePfx(String name, String password, String filename,PrivateKey privKey,String cerstr) throws Exception
	{
		Certificate[] chain = new Certificate[1];
		CertificateFactory cf;
		cf = CertificateFactory.getInstance("X.509");
		InputStream inCert = new ByteArrayInputStream(Base64.decode(cerstr));
		Certificate cert = cf.generateCertificate(inCert);
		chain[0]=cert;
		KeyStore store = KeyStore.getInstance("PKCS12", "BC");
		// Loading with null stream and password creates an empty store, which must happen before
		// any entry is set.
		store.load(null, null);
		store.setKeyEntry(name, privKey, null,chain);
		FileOutputStream fOut = new FileOutputStream(filename);
		store.store(fOut, password.toCharArray());
	}


	/**
	 * Handles only messages with arg1 == 1. A what of 1 checks resultCode and, on "0", chains to
	 * sendZssqMsg without closing progress for good, since sendZssqMsg shows it again. A what of 2
	 * saves the certificate.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();

				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.getString("resultCode").equals("0")) {
						sendZssqMsg();
					} else {
						showToast(obj.getString("errorDesc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if(msg.what == 2){
				String xml = msg.obj.toString();

				String returnCode = null;
				String returnMsg = null;
				String cert = null;
				try {
					JSONObject obj = new JSONObject(xml);
					// If any of the three fields is missing, getString throws, so earlier fields
					// keep their values and later ones stay null.
					returnCode = obj.getString("resultCode");
					returnMsg = obj.getString("errorDesc");
					// throws when the response carries no certificate
					cert = obj.getString("cert");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty resultCode, from unparseable JSON or a missing field, is reported as a
				// server access failure.
				if (TextUtils.isEmpty(returnCode)) {
					mProgress.dismiss();
					showToast("访问服务器失败！");
				} else if (returnCode.equals("0")) {
					try{
						File file = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/ydbsforzj/");


						if(!file.exists()){
							file.mkdir();
						}
						// The file is named after the taxpayer number, e.g. nsrsbh 123 gives
						// "/ydbsforzj/123.pfx", and uses the same literal password sent as sbmm.
						// It pairs the certificate with the privateKey from this screen's getKey,
						// so this must be the same activity instance.
						SavePfx(MyApplication.nsrsbh, "Empty", file.getPath() + "/" + MyApplication.nsrsbh + ".pfx", privateKey, cert);
						mProgress.dismiss();
						showToast("证书申请成功！");
						// finish runs only after the file is written; on any exception the screen
						// stays open with an error toast.
						finish();


					}catch (Exception e){
						e.printStackTrace();

						mProgress.dismiss();
						showToast("生成证书失败！");
					}

				} else {
					mProgress.dismiss();
					showToast(returnMsg);
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
			case R.id.left:
				finish();
				break;

			case R.id.right:
				// Every field, including the read-only taxpayer number and name, must be non-empty
				// before the length check and submission.
				if (!TextUtils.isEmpty(_nsrsbh.getText().toString())
						&& !TextUtils.isEmpty(_nsrmc.getText().toString())
						&& !TextUtils.isEmpty(_zzjgdm.getText().toString())
						&& !TextUtils.isEmpty(_sblx.getText().toString())
						&& !TextUtils.isEmpty(_lxr.getText().toString())
						&& !TextUtils.isEmpty(_lxrdh.getText().toString())
						&& !TextUtils.isEmpty(_lxrzjhm.getText().toString())
						&& !TextUtils.isEmpty(_lxrzjlx.getText().toString())
						&& !TextUtils.isEmpty(_sssf.getText().toString())
						&& !TextUtils.isEmpty(_sscs.getText().toString())) {
					if (_lxrdh.getText().toString().length() < 6) {
						showToast("联系人电话不能少于6位！");
						return;
					}
					// The form is saved right after the request starts, whether or not the server
					// later accepts it.
					sendZsblMsg();
					saveOther();
				} else {
					showToast("信息不能为空！");
				}
				break;
		}
	}
}
