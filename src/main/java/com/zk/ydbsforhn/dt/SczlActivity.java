/*
 * Lets the user attach photos, taken with the camera or picked from the gallery, to the DkfpModel
 * passed in the intent, and uploads them one at a time. Each chosen image is handed to Util.ysTp
 * into a timestamped file under the external ghost directory, and its new path is appended to
 * paths, which reViewImg draws as a three-per-row thumbnail grid. Saving builds an insert request
 * for one file on a worker thread and posts it to mHandler, and sendSave sends it through
 * AsyncLoader. The reply reaches handleMessage, which advances the shared index and starts the
 * next file until every path is sent, then opens GzfsActivity.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.zk.ydbsforhn.model.DkfpModel;
import com.zk.ydbsforhn.ui.ImageZoomActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SczlActivity extends BaseActivity implements OnClickListener,
		Callback {

	private ImageView _back;
	private Button _save;
	private Button _add;
	private TextView _title;
	private LinearLayout _zp;

	/**
	 * Absolute paths of the processed images, in display and upload order; the thumbnail grid, the
	 * delete action and the upload loop all read this list.
	 */
	private List<String> paths = new ArrayList<String>();

	private ProgressDisplayer mProgress;
	private DkfpModel dkfp;// 业务对象

	/**
	 * Target file the camera app writes into; it must survive activity recreation because
	 * onActivityResult reads it after the camera returns.
	 */
	private File file;

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int ACTIVITY_CAMRE = 1;
	private static final int ACTIVITY_TK = 2;

	/**
	 * Runs on the main thread: it turns the JSONObject built by a worker thread back into a fresh
	 * JSONObject from its string and hands it to sendSave, so the network call is started from the
	 * UI thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				JSONObject json = null;
				try {
					json = new JSONObject(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendSave(json);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sczl);
		mProgress = new ProgressDisplayer(this);

		dkfp = (DkfpModel) getIntent().getSerializableExtra("dkfp");
		// Restores the pending camera target, since the activity can be destroyed while the camera
		// app is in front and file would otherwise be null when the photo comes back.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null)
			file = new File(savedInstanceState.getString("file"));

		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a plain path string; onCreate rebuilds the File from it.
		if (file != null)
			outState.putString("file", file.getPath());
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("上传资料");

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

	/**
	 * 照相
	 */
	private void openCamre() {
		// Uses mkdir, not mkdirs, so only the last directory level is created when missing.
		File tempFilePath = new File(Constant.SD_PATH + "fwts/");
		if (!tempFilePath.exists())
			tempFilePath.mkdir();
		file = new File(Constant.SD_PATH + "fwts/" + Util.getDate() + ".jpg");

		Intent intentCamre = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamre.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Passing the file URI makes the camera write the full image to file instead of returning
		// a thumbnail in the result intent.
		intentCamre.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		startActivityForResult(intentCamre, ACTIVITY_CAMRE);
	}

	/**
	 * Receives AsyncLoader replies; it is created with this activity as the Callback, so replies
	 * land in handleMessage.
	 */
	private Handler handler;

	// 发送保存
	private void sendSave(JSONObject parent) {
		// A new Handler is made on each send, so every upload reply is routed to this activity's
		// handleMessage.
		handler = new Handler(this);
		AsyncLoader work = new AsyncLoader(handler);
		String server = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String sid;
		String type;
		sid = "jxt.client";
		// The endpoint, the sid passed with the payload to Util.doJiam, and the type are the three
		// arguments AsyncLoader is given in this order.
		type = "1";
		work.execute(server,
				Util.doJiam(sid, parent.toString()),
				type);
	}

	/**
	 * 照片选择
	 */
	private void caseZpfs() {
		// The dialog is created once and reset on each use, because the same instance also serves
		// the delete prompt in reViewImg.
		if (btnMenu == null) {
			btnMenu = new UIDialog(this);
		}
		btnMenu.reset();
		btnMenu.setTitle("选 项");
		final String[] items = new String[] { "拍照", "图库" };
		btnMenu.list(items, new OnSelectedListener() {
			public void onSelected(int position, Object obj) {
				// Position matches the items array: 0 starts the camera, 1 opens the gallery
				// picker; the dialog is dismissed after either choice.
				switch (position) {
				case 0:
					openCamre();
					break;
				case 1:
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					i.setType("image/*");
					startActivityForResult(i, ACTIVITY_TK);
					break;
				default:
					break;
				}
				btnMenu.dismiss();
			}
		}, true);
		btnMenu.show();
	}

	/**
	 * Shared dialog, lazily created by caseZpfs or by a thumbnail long-press.
	 */
	private UIDialog btnMenu;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Upload starts from the current value of index, which handleMessage sets back to 0
			// only after all files succeed.
			if (paths.size() > 0) {
				path = paths.get(index);
				mProgress.progress("请稍等...", true);
				// The JSON is built on a worker thread because it reads the whole image through
				// Util.FileToString; the result goes back to the main thread through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject json = new JSONObject();//content
						JSONObject childs = new JSONObject();
						try {
							childs.put("ywlx",
									"MOBILE.YDBS.SCZL");
							JSONArray array = new JSONArray();
							JSONObject obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "UUIDXH");
							obj.put("columnValue", "");
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "XH");
							obj.put("columnValue", dkfp.getKppzxh());
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "HC");
							// HC and FJXH are 1-based: the first file in paths (index 0) is sent
							// as "1".
							obj.put("columnValue", (index + 1) + "");
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "NAME");
							// NAME is the last path segment, so "/a/b/photo.jpg" is sent as
							// "photo.jpg".
							String[] a = path.split("/");
							obj.put("columnValue", a[a.length - 1]);
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "CLOB");
							obj.put("columnName", "FJQM");
							// FJQM carries the file contents as returned by Util.FileToString,
							// typed as CLOB.
							obj.put("columnValue", Util.FileToString(path));
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "FJXH");
							obj.put("columnValue", (index + 1) + "");
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "ZZBZ");
							obj.put("columnValue", "Y");
							array.put(obj);
							obj = new JSONObject();
							obj.put("columnType", "STRING");
							obj.put("columnName", "YWLX");
							obj.put("columnValue", "201");
							array.put(obj);
							childs.put("insertColumn", array);
							childs.put("tablename", "JXT_CLIENT_FJLIST");
							childs.put("dbname", "wlfp");
							childs.put("children", new JSONArray());
							childs.put("type", "insert");
							// The inner object is stored as a string under "content", not as a
							// nested object.
							json.put("content", childs.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = json;
						mHandler.sendMessage(msg);
					}
				}).start();

			} else {
				showToast("资料不能为空，请添加附件！");
			}

			break;
		case R.id.add:
			caseZpfs();
			break;
		default:
			break;
		}
	}

	/**
	 * Position in paths of the file currently being uploaded, shared by onClick, the worker
	 * threads and handleMessage.
	 */
	private int index = 0;
	private String path;

	@Override
	public boolean handleMessage(Message msg) {
		// Only replies tagged arg1 1 and what 1 are handled; anything else is ignored.
		switch (msg.arg1) {
		case 1:// 发送保存
			switch (msg.what) {
			case 1:
				mProgress.dismiss();
				// The reply is passed through Util.doJiem before it is parsed as JSON.
				String s = Util.doJiem(msg.obj.toString());
				try {
					JSONObject myJsonObject = new JSONObject(s);
					// Only returnCode "00" counts as success; any other code shows returnMessage
					// and leaves index unchanged, so a later save resumes at the same file.
					if (myJsonObject.optString("returnCode").equals("00")) {
						index++;
						// Example with three paths: replies for index 0 and 1 start the next
						// upload, and the reply for index 2 brings index to 3, ending the loop.
						if (index < paths.size()) {
							path = paths.get(index);
							mProgress.progress("请稍等...", true);
							new Thread(new Runnable() {
								@Override
								public void run() {
									JSONObject json = new JSONObject();//content
									JSONObject childs = new JSONObject();
									try {
										childs.put("ywlx",
												"MOBILE.YDBS.SCZL");
										JSONArray array = new JSONArray();
										JSONObject obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "UUIDXH");
										obj.put("columnValue", "");
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "XH");
										obj.put("columnValue", dkfp.getKppzxh());
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "HC");
										obj.put("columnValue", (index + 1) + "");
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "NAME");
										String[] a = path.split("/");
										obj.put("columnValue", a[a.length - 1]);
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "CLOB");
										obj.put("columnName", "FJQM");
										obj.put("columnValue", Util.FileToString(path));
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "FJXH");
										obj.put("columnValue", (index + 1) + "");
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "ZZBZ");
										obj.put("columnValue", "Y");
										array.put(obj);
										obj = new JSONObject();
										obj.put("columnType", "STRING");
										obj.put("columnName", "YWLX");
										obj.put("columnValue", "201");
										array.put(obj);
										childs.put("insertColumn", array);
										childs.put("tablename", "JXT_CLIENT_FJLIST");
										childs.put("dbname", "wlfp");
										childs.put("children", new JSONArray());
										childs.put("type", "insert");
										json.put("content", childs.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = json;
									mHandler.sendMessage(msg);
								}
							}).start();
						} else {
							showToast("提交成功！");
							// Reset so a new save from this screen starts again at the first file.
							index = 0;
							Intent i = new Intent();
							i.setClass(SczlActivity.this, GzfsActivity.class);
							i.putExtra("dkfp", dkfp);
							startActivity(i);
						}

					} else {
						_save.setVisibility(View.VISIBLE);
						showToast(myJsonObject.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the message unconsumed by this callback.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns early, so no path is added and data is never read
		// when it may be null.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case ACTIVITY_CAMRE:
			if (resultCode == RESULT_OK) {
				String fileDir = Environment.getExternalStorageDirectory()
						.getPath() + "/ydbsforzj/ghost/";
				File fDir = new File(fileDir);
				if (!fDir.exists())
					fDir.mkdirs();
				String name = Util.getDate("yyyyMMddHHmmss") + ".jpg";
				// The camera output in file is passed to Util.ysTp with the target directory and a
				// second-precision timestamp name, and that new path is what gets listed and
				// uploaded.
				Util.ysTp(file.getPath(), fileDir, name);
				paths.add(fileDir + name);
				reViewImg();
			}
			break;
		case ACTIVITY_TK:
			Uri originalUri = data.getData();
			// The gallery returns a content URI, which is turned into a file path before it can be
			// handed to Util.ysTp.
			String imagePath = changeUriToPath(originalUri);
			String fileDir = Environment.getExternalStorageDirectory().getPath()
					+ "/ydbsforzj/ghost/";
			File fDir = new File(fileDir);
			if (!fDir.exists())
				fDir.mkdirs();
			String imageName = Util.getDate("yyyyMMddHHmmss") + ".jpg";
			// A null or empty path (URI not resolved) only shows a toast; nothing is added.
			if (TextUtils.isEmpty(imagePath))
				showToast("选择图片失败！");
			else {
				Util.ysTp(imagePath, fileDir, imageName);
				paths.add(fileDir + imageName);
				reViewImg();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * uri地址转换为真实的地址
	 */
	private String changeUriToPath(Uri originalUri) {
		// Asks the media provider for the DATA column, which holds the file path of the picked
		// image.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		// Returns null when the query yields no cursor or no rows; the caller treats that as a
		// failed pick.
		if (cursor == null || cursor.getCount() == 0)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Only the first row is read; a single-image URI yields one row.
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		return path;

	}

	/**
	 * 重构照片资料
	 */
	private void reViewImg() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each thumbnail is a square one third of the screen width, so three fit per row.
		int w = dm.widthPixels / 3;// 图片宽度
		_zp.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.topMargin = 10;
		// Counts thumbnails placed so far; it is local and separate from the upload field index.
		int index = 0;// 图片索引
		LinearLayout layout = null;
		for (int i = 0; i < paths.size(); i++) {
			// A new horizontal row starts whenever the count is a multiple of 3 (before the 1st,
			// 4th, 7th image); other images join the current row.
			if (index % 3 != 0) {
				index++;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (btnMenu == null)
							btnMenu = new UIDialog(SczlActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removes by the tagged path string, i.e. the first equal entry in
								// paths, then rebuilds the whole grid from the list.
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
						Intent intent = new Intent(SczlActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("path", img.getTag() + "");
						SczlActivity.this.startActivity(intent);
					}
				});
				// Decoded with sample size 2 to keep thumbnail memory down.
				Bitmap bm = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));
				img.setImageBitmap(bm);
				layout.addView(img, new LayoutParams(w, w));
			} else {
				index++;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (btnMenu == null)
							btnMenu = new UIDialog(SczlActivity.this);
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
				layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SczlActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("path", img.getTag() + "");
						SczlActivity.this.startActivity(intent);
					}
				});
				Bitmap bm = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));
				img.setImageBitmap(bm);
				layout.addView(img, new LayoutParams(w, w));
			}
			// True right after a new row is started (count 1, 4, 7...), so each row is added to
			// _zp once and filled by the following images. Example with 5 paths: rows are added at
			// counts 1 and 4, giving rows of 3 and 2.
			if ((index - 1) % 3 == 0 && layout != null)
				_zp.addView(layout, params);
		}
	}

	/**
	 * Sample size 2 decodes at half width and half height, a quarter of the pixels; System.gc is
	 * requested before each decode.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

}
