/*
 * Collects photos from the camera or the gallery and shows them as a grid of thumbnails. It then
 * uploads them one at a time and submits a record listing the returned file details. Pressing save
 * resets returnModels and index and calls sendFj for the first path. Each reply reaching
 * handleMessage with what 1 appends a ScfjReturnModel and then either uploads the next path or
 * calls sendSave. A reply with what 2 is checked for result code "000000" before the activity
 * finishes with result "00". The doWhich extra "hz" limits the selection to one picture and
 * changes the save endpoint.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.ScfjReturnModel;
import com.zk.ydbsforhn.ui.ImageZoomActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.ScfjLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传附件ACTI
 * 
 */
public class ScfjActivity extends BaseActivity implements OnClickListener,
		Callback {
	/**
	 * Request codes that tell camera results apart from gallery results in onActivityResult.
	 */
	private static final int ACTIVITY_CAMRE = 1;
	private static final int ACTIVITY_TK = 2;

	/**
	 * Target file for the current camera capture; it is kept across recreation through
	 * onSaveInstanceState so the captured path can still be added.
	 */
	private File file;

	private ProgressDisplayer mProgress;

	/**
	 * Local file paths of the selected pictures, in display and upload order; the thumbnail grid
	 * is built from this list.
	 */
	private List<String> paths = new ArrayList<String>();
	private String dm, ywuuid, djxh, swsxdm, slswsx_dm, doWhich;
	private ImageView _back;
	private TextView _title;
	private Button _save, _add;

	private LinearLayout _zp;
	private Handler handler;
	private String path;
	private List<String> uuids = new ArrayList<String>();
	/**
	 * Upload results in the same order as paths, one per successful upload reply, sent as the flzl
	 * array.
	 */
	private List<ScfjReturnModel> returnModels = new ArrayList<ScfjReturnModel>();
	/**
	 * Position in paths of the picture currently being uploaded.
	 */
	private int index = 0;

	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sczl);
		mProgress = new ProgressDisplayer(this);
		initView();

		Intent intent = getIntent();
		_title.setText(intent.getStringExtra("title"));
		dm = intent.getStringExtra("dm");
		ywuuid = intent.getStringExtra("ywuuid");
		swsxdm = intent.getStringExtra("swsxdm");
		djxh = intent.getStringExtra("djxh");
		slswsx_dm = intent.getStringExtra("slswsx_dm");

		doWhich = intent.getStringExtra("doWhich");
		// After recreation, restores the pending camera file and the chosen paths and redraws the
		// thumbnails.
		if (savedInstanceState != null) {
			String filePath = savedInstanceState.getString("file");
			if (filePath != null)
				file = new File(filePath);
			ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("paths");
			if (savedPaths != null) {
				paths = savedPaths;
				reViewImg();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null)
			outState.putString("file", file.getPath());
		// A copy is stored so the saved state is not tied to the live list.
		outState.putStringArrayList("paths", new ArrayList<String>(paths));
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);

		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_save = (Button) findViewById(R.id.right);
		_save.setOnClickListener(this);
		_save.setVisibility(View.VISIBLE);
		_save.setText("保存");
		_save.setTextColor(Color.WHITE);

		_add = (Button) findViewById(R.id.add);
		_add.setOnClickListener(this);
		_zp = (LinearLayout) findViewById(R.id.zp);
	}

	private void openCamre() {
		// Makes sure the folder exists before the camera is told to write into it; mkdir creates
		// only this last level, so SD_PATH itself must already exist.
		File file = new File(Constant.SD_PATH + "fwts/");
		if (!file.exists())
			file.mkdir();
		this.file = new File(Constant.SD_PATH + "fwts/" + Util.getDate()
				+ ".jpg");
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// EXTRA_OUTPUT makes the camera write the full image to this.file, which is why
		// onActivityResult adds that file's path instead of reading the returned intent.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(this.file));
		startActivityForResult(intent, ACTIVITY_CAMRE);
	}

	/**
	 * 选择照片来源：拍照或图库
	 */
	private void caseZpfs() {
		if (btnMenu == null)
			btnMenu = new UIDialog(this);
		btnMenu.reset();
		btnMenu.setTitle("选 项");
		String[] items = { "拍照", "图库" };
		// Index 0 starts the camera and index 1 the gallery picker; either way the dialog closes
		// after the choice.
		btnMenu.list(items, new OnSelectedListener() {
			@Override
			public void onSelected(int index, Object result) {
				switch (index) {
				case 0:
					openCamre();
					break;
				case 1:
					Intent intent2 = new Intent(
							"android.intent.action.PICK",
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent2, ACTIVITY_TK);
					break;
				}
				btnMenu.dismiss();
			}
		}, true);
		btnMenu.show();
	}

	private void sendFj() {
		// Reads the current index, so index must be inside paths. The reply reaches handleMessage
		// through a new Handler that has this activity as its callback.
		this.path = paths.get(index);
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new ScfjLoader(handler).execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/file/uploadfile/upload.do",
				path, "1");
	}

	private void sendSave() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Builds the save request from the intent extras plus one entry per uploaded file, with
		// uuid, name and size taken from returnModels.
		JSONObject object = new JSONObject();
		try {
			object.put("ywuuid", ywuuid);
			object.put("djxh", djxh);
			object.put("swsxdm", swsxdm);
			object.put("slswsxdm", slswsx_dm);
			object.put("flzldm", dm);
			object.put("lyqd_dm", "android");

			JSONArray array = new JSONArray();
			for (int i = 0; i < returnModels.size(); i++) {
				ScfjReturnModel model = returnModels.get(i);
				JSONObject o_ = new JSONObject();
				o_.put("fileuuid", model.getUuid());
				o_.put("filename", model.getName());
				o_.put("filesize", model.getSize());
				array.put(o_);
			}
			object.put("flzl", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// doWhich must be non-null here; "hz" sends to a separate endpoint and any other value to
		// the default one.
		if (doWhich.equals("hz")) {
			new AsyncLoader(handler).execute(
					"https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/hzzffpgl/AddHzzffjByPhone.do",
					object.toString(), "2");
		} else {
			new AsyncLoader(handler).execute(
					"https://etax.hainan.velsatia.gov.cn/zjgfdacx/flzl/addFlzl.do",
					object.toString(), "2");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// Every save restarts the whole upload from the first picture and drops the results of
			// any earlier attempt.
			if (paths.size() > 0) {
				returnModels = new ArrayList<ScfjReturnModel>();
				index = 0;
				sendFj();
			} else {
				showToast("资料不能为空，请添加附件！");
			}
			break;
		case R.id.left:
			finish();
			break;
		case R.id.add:
			// In "hz" mode, adding is refused once one picture is selected.
			if (doWhich.equals("hz")) {
				if (paths.size() == 1) {
					showToast("只能上传一张图片!");
				} else {
					caseZpfs();
				}
			} else {
				caseZpfs();
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; any other message is ignored and false
		// is returned.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String json = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(json);
					// Only the first entry of filelist is read, giving one result per uploaded
					// picture.
					JSONArray array = object.getJSONArray("filelist");
					JSONObject o_ = array.getJSONObject(0);
					ScfjReturnModel model = new ScfjReturnModel();
					model.setName(o_.optString("name"));
					model.setSize(o_.optString("size"));
					model.setType(o_.optString("type"));
					model.setUuid(o_.optString("uuid"));
					returnModels.add(model);
					// Example with three paths: the replies at index 0 and 1 trigger sendFj for 1
					// and 2. The third reply raises index to 3, which equals the size, so sendSave
					// runs.
					index++;
					if (index < paths.size()) {
						sendFj();
					} else {
						sendSave();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String json = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(json);
					// "000000" counts as success. Any other code shows the server's resultMsg and
					// keeps the activity open, so save can be pressed again.
					if (object.optString("resultCode").equals("000000")) {
						showToast("保存成功！");
						Intent intent2 = new Intent();
						intent2.putExtra("result", "00");
						setResult(RESULT_OK, intent2);
						finish();
					} else {
						showToast(object.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so a cancelled camera leaves paths unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case ACTIVITY_CAMRE:
			if (resultCode == RESULT_OK) {
				paths.add(file.getPath());
				reViewImg();
			}
			break;
		case ACTIVITY_TK:
			Uri selImage = data.getData();
			// The picked content uri is resolved to a file path through the DATA column; when the
			// cursor, column or row is missing, no path is added.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// 查询选择图片
			Cursor cursor = getContentResolver().query(selImage,
					filePathColumn, null, null, null);
			// 光标移动至开头 获取图片路径
			String imgNo = null;
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0)
					imgNo = cursor.getString(columnIndex);
				cursor.close();
			}
			if (imgNo == null) {
				showToast("无法获取图片路径！");
				break;
			}
			paths.add(imgNo);
			reViewImg();
			break;
		}
	}

	private void reViewImg() {
		// This local dm holds display metrics and hides the dm field inside this method.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each thumbnail is a square one third of the screen width; for example 1080 px gives 360
		// px, so three fill a row.
		int size = dm.widthPixels / 3;
		// The grid is rebuilt from paths each time, so adding or deleting a path needs only a call
		// to this method.
		_zp.removeAllViews();
		LayoutParams param1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		param1.topMargin = 10;
		LinearLayout layout = null;
		int count = 0;
		for (int i = 0; i < paths.size(); i++) {
			// count rises for every picture, so a new horizontal row starts at pictures 0, 3, 6
			// and so on; apart from that, both branches build the same thumbnail.
			if (count % 3 == 0) {
				count++;
				layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (btnMenu == null)
							btnMenu = new UIDialog(ScfjActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removal is by the path stored as the tag; if the same path was
								// added twice, the first occurrence is removed.
								paths.remove(img.getTag() + "");
								reViewImg();
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
						return true;
					}
				});
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ScfjActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("path", img.getTag() + "");
						startActivity(intent);
					}
				});
				// Decoded at half width and height, a quarter of the pixels, to limit memory for
				// thumbnails.
				img.setImageBitmap(BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2)));
				layout.addView(img, new LayoutParams(size, size));
			} else {
				count++;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (btnMenu == null)
							btnMenu = new UIDialog(ScfjActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								paths.remove(img.getTag() + "");
								reViewImg();
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
						return true;
					}
				});
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ScfjActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("path", img.getTag() + "");
						startActivity(intent);
					}
				});
				img.setImageBitmap(BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2)));
				layout.addView(img, new LayoutParams(size, size));
			}
			// A row is attached to the grid right after it is created, at count 1, 4, 7 and so on,
			// and pictures added to it later still appear. Trace: pictures 0 to 3 give counts 1 to
			// 4, so rows are added at counts 1 and 4.
			if ((count - 1) % 3 == 0 && layout != null) {
				_zp.addView(layout, param1);
			}
		}
	}

	/**
	 * Requests a garbage collection before each decode and returns options that subsample by the
	 * given factor and mark the bitmap purgeable.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
}
