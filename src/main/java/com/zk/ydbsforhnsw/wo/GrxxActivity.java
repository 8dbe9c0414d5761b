/*
 * Shows and edits one person's details, which the caller passes in the "model" extra, while the
 * phone number comes from MyApplication.sjh instead. The submit button sends a full insert that
 * includes the avatar when isNew is set. Otherwise it sends a text-only update, and if a new
 * avatar was cropped, a successful update is followed by a second request that carries only the
 * avatar. Requests go through AsyncLoader with a Handler whose callback is this activity, and the
 * index strings "1", "2" and "3" given to sendMsg are the msg.what values handleMessage branches
 * on. The avatar comes from the camera or gallery, then a crop activity, and the crop result is
 * Base64-encoded into tx.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.GrxxModel;
import com.zk.ydbsforhnsw.ui.EncodeActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Base64;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrxxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Set only when the camera returns; it points at PHOTO_FILE_NAME in external storage and is
	 * deleted once a cropped avatar has been taken.
	 */
	private File tempFile;
	private Handler handler;
	/**
	 * Request codes read by onActivityResult; both the camera and gallery results feed crop, which
	 * reports back under PHOTO_REQUEST_CUT.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * File the camera writes to (when storage is mounted) and that onActivityResult reads back for
	 * cropping.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * From the "isNew" extra, default false; it chooses between insert (index 1) and update (index
	 * 2) and sets the button label.
	 */
	private boolean isNew;
	/**
	 * Becomes true once a cropped avatar is encoded, so a successful text update (what 2) goes on
	 * to send the avatar update (index 3).
	 */
	private boolean doTx = false;
	private ImageView _back;
	private Button _right;
	private TextView _title;
	private ImageView _tx;
	private EditText _xm;
	private TextView _xb;
	private TextView _sjhm;
	private EditText _sfzhm;
	private EditText _yx;
	private Button _sure;
	private GrxxModel grxx;
	private Bitmap bitmap;
	/**
	 * Base64 text of the cropped avatar; stays null until a crop result is decoded.
	 */
	private String tx;
	private ProgressDisplayer mProgress;
	/**
	 * One dialog shared by the avatar-source and sex pickers; it is reset before each use so the
	 * two lists do not mix.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which fills the views; initData also reads grxx, so
		// callers are expected to pass the "model" extra.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_grxx);
		mProgress = new ProgressDisplayer(this);
		initView();
		Intent intent = getIntent();
		grxx = (GrxxModel) intent.getSerializableExtra("model");
		isNew = intent.getBooleanExtra("isNew", false);
		initData();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("个人信息");
		_right = (Button) findViewById(R.id.right);
		_right.setText("二维码");
		_right.setTextColor(Color.WHITE);
		_right.setOnClickListener(this);
		_tx = (ImageView) findViewById(R.id.tx);
		_tx.setOnClickListener(this);
		_xm = (EditText) findViewById(R.id.xm);
		_xb = (TextView) findViewById(R.id.xb);
		_xb.setOnClickListener(this);
		_sjhm = (TextView) findViewById(R.id.sjhm);
		_sfzhm = (EditText) findViewById(R.id.sfzhm);
		_yx = (EditText) findViewById(R.id.yx);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}

	private void initData() {
		_xm.setText(grxx.getXm());
		_xb.setText(grxx.getXb());
		// The phone field is a plain TextView filled from app state, so whatever is shown here is
		// what gets sent as SJHM.
		_sjhm.setText(MyApplication.sjh);
		_sfzhm.setText(grxx.getSfzhm());
		_yx.setText(grxx.getYx());
		Bitmap bm = null;
		try {
			// A missing or undecodable stored avatar throws or yields null; either way bm stays
			// null and the default image is used.
			bm = Util.Bytes2Bimap(Base64.decode(grxx.getTx()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bm == null) {
			// The default is set as the background, so a later setImageBitmap from a crop draws
			// over it.
			_tx.setBackgroundResource(R.drawable.mrtx);
		} else {
			_tx.setImageBitmap(bm);
		}
		if (isNew) {
			_sure.setText("提  交");
		} else {
			_sure.setText("修  改");
		}
	}

	private void sendMsg(String json, String index) {
		// The progress stays up until handleMessage dismisses it in the branch for the matching
		// reply.
		mProgress.progress("请稍等...", true);
		// A new Handler is made on every call, bound to this activity as its Callback, so replies
		// are handled on the UI thread.
		handler = new Handler(this);
		// The JSON is passed through Util.doJiam before sending, and replies are reversed with
		// Util.doJiem in handleMessage.
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", json), index);
	}

	/**
	 * Builds the insert payload: each column is a {columnType, columnName, columnValue} object,
	 * and the inner object is stored as a string under "content". Because "content" is put last, a
	 * JSONException leaves the result as "{}".
	 */
	private String getBcJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywlx", "YDBS.SAVE.GRXX");
			JSONArray array = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("columnType", "STRING");
			json1.put("columnName", "UUIDXH");
			json1.put("columnValue", "");
			array.put(json1);
			JSONObject json2 = new JSONObject();
			json2.put("columnType", "STRING");
			json2.put("columnName", "JXH");
			json2.put("columnValue", MyApplication.jxh);
			array.put(json2);
			JSONObject json3 = new JSONObject();
			json3.put("columnType", "STRING");
			json3.put("columnName", "XINGM");
			json3.put("columnValue", _xm.getText().toString());
			array.put(json3);
			JSONObject json4 = new JSONObject();
			json4.put("columnType", "STRING");
			json4.put("columnName", "XINGB");
			json4.put("columnValue", _xb.getText().toString());
			array.put(json4);
			JSONObject json5 = new JSONObject();
			json5.put("columnType", "STRING");
			json5.put("columnName", "SFZHM");
			json5.put("columnValue", _sfzhm.getText().toString());
			array.put(json5);
			JSONObject json6 = new JSONObject();
			json6.put("columnType", "STRING");
			json6.put("columnName", "SJHM");
			json6.put("columnValue", _sjhm.getText().toString());
			array.put(json6);
			JSONObject json7 = new JSONObject();
			json7.put("columnType", "STRING");
			json7.put("columnName", "EMAIL");
			json7.put("columnValue", _yx.getText().toString());
			array.put(json7);
			JSONObject json8 = new JSONObject();
			// The only CLOB column; it carries the Base64 avatar text from tx.
			json8.put("columnType", "CLOB");
			json8.put("columnName", "TOUX");
			json8.put("columnValue", tx);
			array.put(json8);
			obj.put("insertColumn", array);
			obj.put("tablename", "YDBS_DJ_GRXX");
			obj.put("dbname", "wlfp");
			obj.put("children", new JSONArray());
			obj.put("type", "insert");
			obj.put("bz", "0");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Update of the five text columns for the row whose UUIDXH comes from the model; the avatar is
	 * left out and sent separately by getXgtxJson.
	 */
	private String getXgxxJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywlx", "YDBS.UPDATE.GRXX");
			obj.put("tablename", "YDBS_DJ_GRXX");
			obj.put("UUIDXH", grxx.getUuidxh());
			obj.put("dbname", "wlfp");
			obj.put("whereColumn", new JSONArray());
			JSONArray array = new JSONArray();
			JSONObject json1 = new JSONObject();
			json1.put("columnType", "STRING");
			json1.put("columnName", "XINGM");
			json1.put("columnValue", _xm.getText().toString());
			array.put(json1);
			JSONObject json2 = new JSONObject();
			json2.put("columnType", "STRING");
			json2.put("columnName", "XINGB");
			json2.put("columnValue", _xb.getText().toString());
			array.put(json2);
			JSONObject json3 = new JSONObject();
			json3.put("columnType", "STRING");
			json3.put("columnName", "SFZHM");
			json3.put("columnValue", _sfzhm.getText().toString());
			array.put(json3);
			JSONObject json4 = new JSONObject();
			json4.put("columnType", "STRING");
			json4.put("columnName", "SJHM");
			json4.put("columnValue", _sjhm.getText().toString());
			array.put(json4);
			JSONObject json5 = new JSONObject();
			json5.put("columnType", "STRING");
			json5.put("columnName", "EMAIL");
			json5.put("columnValue", _yx.getText().toString());
			array.put(json5);
			obj.put("updateColumn", array);
			obj.put("type", "update");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Same update shape as getXgxxJson, but with only the TOUX column, carrying tx.
	 */
	private String getXgtxJson() {
		JSONObject json = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywlx", "YDBS.UPDATE.GRTX");
			obj.put("tablename", "YDBS_DJ_GRXX");
			obj.put("UUIDXH", grxx.getUuidxh());
			obj.put("dbname", "wlfp");
			obj.put("whereColumn", new JSONArray());
			JSONArray array = new JSONArray();
			JSONObject json8 = new JSONObject();
			json8.put("columnType", "CLOB");
			json8.put("columnName", "TOUX");
			json8.put("columnValue", tx);
			array.put(json8);
			obj.put("updateColumn", array);
			obj.put("type", "update");
			json.put("content", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent i = new Intent();
			i.setClass(this, EncodeActivity.class);
			// The QR payload is phone and ID number joined by a comma, e.g. "A" and "B" give
			// "A,B".
			i.putExtra("str", _sjhm.getText().toString() + ","
					+ _sfzhm.getText().toString());
			startActivity(i);
			break;
		case R.id.sure:
			// A new record goes out in a single insert that includes the avatar; an existing one
			// sends the text first, and handleMessage sends the avatar afterwards.
			if (isNew) {
				sendMsg(getBcJson(), "1");
			} else {
				sendMsg(getXgxxJson(), "2");
			}
			break;
		case R.id.tx:
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			String[] list = { "拍照", "相册", };
			// Position 0 starts the camera and 1 the gallery; the dialog is closed either way.
			btnMenu.list(list, new OnSelectedListener() {

				@Override
				public void onSelected(int index, Object view) {
					switch (index) {
					case 0:
						camera();
						break;
					case 1:
						gallery();
						break;
					default:
						break;
					}
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.xb:
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			final String[] sex = { "男", "女", };
			btnMenu.list(sex, new OnSelectedListener() {

				@Override
				public void onSelected(int index, Object view) {
					// The picked label goes straight into _xb, which is later sent as XINGB.
					_xb.setText(sex[index]);
					btnMenu.dismiss();
				}

			}, true);
			btnMenu.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Only messages with arg1 == 1 are acted on. Each branch dismisses the progress, decodes and
	 * parses the reply, and treats returnCode "00" as success; otherwise it toasts returnMessage.
	 * A parse failure is only printed, so the screen stays open.
	 */
	@SuppressWarnings("static-access")
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				JSONObject json;
				try {
					json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						showToast("保存成功！");
						finish();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				JSONObject json;
				try {
					json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						// With a new avatar pending, the screen is kept open and the avatar update
						// is sent; finish then happens in the what == 3 branch.
						if (doTx) {
							sendMsg(getXgtxJson(), "3");
						} else {
							showToast("保存成功！");
							finish();
						}
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				JSONObject json;
				try {
					json = new JSONObject(xml);
					if (json.optString("returnCode").equals("00")) {
						showToast("保存成功！");
						finish();
					} else {
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		// Returning false lets the Handler run its own handleMessage too; this Handler is created
		// with only a callback.
		return false;
	}

	/* 从相册中获取 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The picked image comes back under PHOTO_REQUEST_GALLERY and is sent on to crop.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/* 拍照获取 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// Without mounted storage, no output file is requested.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/*
	 * 处理相册、拍照和剪切返回的结果
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 从相册返回的数据
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// Only a returned Intent leads to cropping; its Uri goes straight to crop.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 从相机返回的数据
			if (hasSdcard()) {
				// Rebuilds the same path the camera wrote to, and remembers it in tempFile so it
				// can be deleted after cropping.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			try {
				// Because return-data is true, the cropped bitmap arrives in the "data" extra. Any
				// exception here is caught and only printed, and tx and doTx are set only when
				// encoding gets that far.
				bitmap = data.getParcelableExtra("data");
				byte[] bt = Util.Bitmap2Bytes(bitmap);
				tx = Base64.encodeBytes(bt);
				_tx.setImageBitmap(bitmap);
				doTx = true;
				// Removes the camera file once the avatar has been taken from it.
				tempFile.delete();// 删除拍照缓存
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 剪切图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a square 1:1 crop scaled to 250 by 250 and returned in the result Intent, not
		// as a file.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// True only when external storage reports MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
