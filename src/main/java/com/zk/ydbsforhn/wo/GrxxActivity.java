/*
 * Edits the user's profile record and its picture. The form is filled from a GrxxModel passed in
 * the launching Intent, and the screen sends either an insert or an update to the server. The
 * isNew extra picks the path. A new record goes out in one insert request that already carries the
 * Base64 picture in tx. An existing record is first updated field by field, and only if a new
 * picture was cropped (doTx) does handleMessage chain a second, picture-only update. The picture
 * comes from the camera or the gallery, goes through the crop activity, and arrives in
 * onActivityResult; every request goes through sendMsg and AsyncLoader, whose replies return to
 * handleMessage.
 */
package com.zk.ydbsforhn.wo;

import android.annotation.SuppressLint;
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

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.GrxxModel;
import com.zk.ydbsforhn.ui.EncodeActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrxxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private ImageView _back;
	private TextView _title;
	private Button _right;
	private ImageView _tx;
	private EditText _xm;
	private TextView _xb;
	private TextView _sjhm;
	private EditText _sfzhm;
	private EditText _yx;
	private Button _sure;

	private GrxxModel grxx;
	// 是否新增个人信息
	private boolean isNew;
	/**
	 * Stays null until a crop succeeds, so a new record submitted without a picture sends a TOUX
	 * entry with no columnValue, because JSONObject.put with a null value removes the key.
	 */
	private String tx;// 头像字符串
	/**
	 * Becomes true only after a crop result has been encoded into tx; after a successful field
	 * update, the update path reads it to decide whether a picture request follows.
	 */
	private boolean doTx = false;// 默认不上传头像

	// 弹窗
	private UIDialog btnMenu;

	private ProgressDisplayer mProgress;
	/**
	 * Replaced with a fresh Handler on every sendMsg call; it is created on the UI thread, so
	 * replies are handled there.
	 */
	private Handler handler;

	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Set only in the camera branch of onActivityResult; the crop branch deletes the file after
	 * encoding the cropped bitmap.
	 */
	private File tempFile;
	/* 请求码 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_grxx);

		mProgress = new ProgressDisplayer(this);

		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();

		Intent intent = getIntent();
		grxx = (GrxxModel) intent.getSerializableExtra("model");
		isNew = intent.getBooleanExtra("isNew", false);

		// grxx must be non-null here, since initData dereferences it without a check, so callers
		// must pass the model extra even for a new record.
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
		Bitmap bimap = null;
		_xm.setText(grxx.getXm());
		_xb.setText(grxx.getXb());
		// The phone field always shows MyApplication.sjh rather than a value from grxx, and
		// because it is a TextView the user cannot edit it.
		_sjhm.setText(MyApplication.sjh);
		_sfzhm.setText(grxx.getSfzhm());
		_yx.setText(grxx.getYx());
		try {
			// Any failure while decoding or converting the stored picture is caught and leaves
			// bimap null. The view then falls back to the default drawable, set as its background
			// rather than as its image.
			bimap = Util.Bytes2Bimap(Base64.decode(grxx.getTx()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bimap == null)
			_tx.setBackgroundResource(R.drawable.mrtx);
		else
			_tx.setImageBitmap(bimap);

		if (isNew)
			_sure.setText("提  交");
		else
			_sure.setText("修  改");

	}

	/**
	 * 1-保存个人信息，2-修改个人信息，3-修改头像
	 * @param json
	 * @param type
	 */
	private void sendMsg(String json, String type) {
		// Each handleMessage branch dismisses this progress dialog. A new Handler with this
		// activity as its callback is made per request, and AsyncLoader receives the URL, the JSON
		// after Util.doJiam, and the type code string.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader async = new AsyncLoader(handler);
		String serverUrl = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String result = Util.doJiam("YOUR_CLIENT_KEY", json);
		async.execute(serverUrl, result, type);
	}

	// 获取保存个人信息json串
	private String getBcJson() {
		// Every builder wraps the request as root = {content: text}, where content is the inner
		// object serialized to a string rather than nested as an object.
		JSONObject root = new JSONObject();
		JSONObject json = new JSONObject();
		JSONArray jsonarray = null;
		JSONObject object = null;
		try {
			json.put("ywlx", "YDBS.SAVE.GRXX");

			// 插入对应表的字段
			jsonarray = new JSONArray();
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "UUIDXH");
			// A new row is sent with an empty UUIDXH, while JXH comes from MyApplication.jxh.
			object.put("columnValue", "");// 新增值为空
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "JXH");
			object.put("columnValue", MyApplication.jxh);
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "XINGM");
			object.put("columnValue", _xm.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "XINGB");
			object.put("columnValue", _xb.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "SFZHM");
			object.put("columnValue", _sfzhm.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "SJHM");
			object.put("columnValue", _sjhm.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "EMAIL");
			object.put("columnValue", _yx.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			// Only the picture is typed CLOB; the insert carries it together with the text fields
			// in a single request.
			object.put("columnType", "CLOB");
			object.put("columnName", "TOUX");
			object.put("columnValue", tx);
			jsonarray.put(object);
			json.put("insertColumn", jsonarray);

			json.put("tablename", "YDBS_DJ_GRXX");
			json.put("dbname", "wlfp");
			json.put("children", new JSONArray());

			json.put("type", "insert");
			json.put("bz", "0");

			root.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	// 获取修改个人信息json串
	private String getXgxxJson() {
		JSONObject root = new JSONObject();
		JSONObject json = new JSONObject();
		JSONArray jsonarray = null;
		JSONObject object = null;
		try {
			// Identifies the row by grxx's UUIDXH at the top level of content, with an empty
			// whereColumn list. It updates only the five text columns and leaves the picture to
			// getXgtxJson.
			json.put("ywlx", "YDBS.UPDATE.GRXX");
			json.put("tablename", "YDBS_DJ_GRXX");
			json.put("UUIDXH", grxx.getUuidxh());
			json.put("dbname", "wlfp");
			json.put("whereColumn", new JSONArray());

			// 更新对应表的字段
			jsonarray = new JSONArray();
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "XINGM");
			object.put("columnValue", _xm.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "XINGB");
			object.put("columnValue", _xb.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "SFZHM");
			object.put("columnValue", _sfzhm.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "SJHM");
			object.put("columnValue", _sjhm.getText().toString());
			jsonarray.put(object);
			object = new JSONObject();
			object.put("columnType", "STRING");
			object.put("columnName", "EMAIL");
			object.put("columnValue", _yx.getText().toString());
			jsonarray.put(object);
			json.put("updateColumn", jsonarray);

			json.put("type", "update");

			root.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	// 获取修改头像json串
	private String getXgtxJson() {
		JSONObject root = new JSONObject();
		JSONObject json = new JSONObject();
		JSONArray jsonarray = null;
		JSONObject object = null;
		try {
			// Same envelope as the field update but with a single TOUX column. It is sent only
			// after a field update succeeds and only when doTx is set.
			json.put("ywlx", "YDBS.UPDATE.GRTX");
			json.put("tablename", "YDBS_DJ_GRXX");
			json.put("UUIDXH", grxx.getUuidxh());
			json.put("dbname", "wlfp");
			json.put("whereColumn", new JSONArray());

			// 更新对应表的字段
			jsonarray = new JSONArray();
			object = new JSONObject();
			object.put("columnType", "CLOB");
			object.put("columnName", "TOUX");
			object.put("columnValue", tx);
			jsonarray.put(object);
			json.put("updateColumn", jsonarray);

			json.put("type", "update");

			root.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			Intent intent = new Intent();
			intent.setClass(this, EncodeActivity.class);
			// For example, if the phone field shows 123 and the other field 456, EncodeActivity
			// receives the str extra "123,456".
			intent.putExtra("str", _sjhm.getText().toString() + ","
					+ _sfzhm.getText().toString());
			startActivity(intent);
			break;
		case R.id.xb:
			// 选择性别
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			// The array is final because the anonymous listener reads it to turn the chosen
			// position into text.
			final String[] sex = { "男", "女" };
			btnMenu.list(sex, new OnSelectedListener() {
				@Override
				public void onSelected(int position, Object object) {
					_xb.setText(sex[position]);
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.tx:
			// 更改头像
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			String[] txxz = { "拍照", "相册" };
			btnMenu.list(txxz, new OnSelectedListener() {
				@Override
				public void onSelected(int position, Object object) {
					// Position 0 launches the camera and 1 the gallery; both start activities
					// whose results come back to onActivityResult.
					switch (position) {
					case 0:
						camera();
						break;
					case 1:
						gallery();
						break;
					}
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();

			break;
		case R.id.sure:
			// isNew routes the button to the insert request (type 1) or the field update (type 2).
			if (isNew)
				sendMsg(getBcJson(), "1");
			else
				sendMsg(getXgxxJson(), "2");
			break;

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are acted on. Any other value skips every branch, so
		// the progress dialog stays shown.
		switch (msg.arg1) {
		case 1: {
			// 保存个人信息
			if (msg.what == 1) {
				mProgress.dismiss();
				// msg.obj is passed through Util.doJiem before parsing. A returnCode of "00"
				// counts as success; any other code, including a missing one (optString gives ""),
				// shows returnMessage.
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(result);
					String returnCode = json.optString("returnCode");
					if (returnCode.equals("00")) {
						showToast("保存成功！");
						finish();
					} else
						showToast(json.optString("returnMessage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 修改个人信息
			else if (msg.what == 2) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(result);
					String returnCode = json.optString("returnCode");
					if (returnCode.equals("00")) {
						// When doTx is set, the picture request is chained here and sendMsg opens
						// a new progress dialog. The activity finishes only after the what == 3
						// reply succeeds, and the fields are already saved even if that later step
						// fails.
						if (doTx)
							sendMsg(getXgtxJson(), "3");
						else {
							showToast("保存成功！");
							finish();
						}
					} else
						showToast(json.optString("returnMessage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 修改头像信息
			else if (msg.what == 3) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(result);
					String returnCode = json.optString("returnCode");
					if (returnCode.equals("00")) {
						showToast("保存成功！");
						finish();
					} else
						showToast(json.optString("returnMessage"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		}
		// Returning false lets the Handler also run its own handleMessage, as the Handler.Callback
		// contract allows.
		return false;
	}

	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The chosen image returns under PHOTO_REQUEST_GALLERY and goes straight to crop.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With storage mounted, the camera writes to temp_photo.jpg in the external storage root,
		// the same path the camera branch of onActivityResult rebuilds. Without storage no output
		// file is set, and that branch only shows a toast.
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 从相机返回的数据
			if (hasSdcard()) {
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
				// Because crop asks for return-data, the cropped bitmap arrives as the data extra.
				// A null Intent throws here, before tx or doTx change, and the exception is
				// caught.
				bitmap = data.getParcelableExtra("data");
				tx = Base64.encodeBytes(Util.Bitmap2Bytes(bitmap));
				_tx.setImageBitmap(bitmap);
				// Setting doTx here makes a later field update chain the picture request.
				doTx = true;
				tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Requests a square 1:1 crop scaled to 250x250 JPEG and returned inline, which the
		// PHOTO_REQUEST_CUT branch reads from the data extra.
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private boolean hasSdcard() {
		// Storage counts as available only when its state equals MEDIA_MOUNTED; read-only or any
		// other state returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
