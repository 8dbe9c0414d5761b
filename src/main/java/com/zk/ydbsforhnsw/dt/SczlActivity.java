/*
 * Lets the user gather images from the camera or gallery, shrinks each into a folder on external
 * storage, shows them as a three-column thumbnail grid, and uploads them one at a time. Pressing
 * save builds a JSON insert request for the image at index i on a worker thread and posts it to
 * mHandler, which passes it to sendSave on the main thread. sendSave starts an AsyncLoader whose
 * replies come back to handleMessage. On returnCode "00" that method advances i and sends the next
 * image, and after the last one it opens GzfsActivity with the same dkfp. The camera output file
 * survives activity recreation through the saved-instance bundle.
 */
package com.zk.ydbsforhnsw.dt;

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
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.DkfpModel;
import com.zk.ydbsforhnsw.ui.ImageZoomActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SczlActivity extends BaseActivity implements OnClickListener,
		Callback {
	private TextView _title;
	private Button _save;
	private ImageView _back;
	private LinearLayout _zp;
	private Button _add;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult to tell a camera
	 * result from a gallery pick.
	 */
	private static final int ACTIVITY_CAMRE = 0x01;
	private static final int ACTIVITY_TK = 0x02;
	/**
	 * Target the camera writes the full photo to; onActivityResult reads it back, so it is saved
	 * and restored across recreation.
	 */
	private File file;
	private DkfpModel dkfp;
	/**
	 * One dialog is shared by the camera/gallery menu and the delete confirmation, which is why
	 * each use calls reset first.
	 */
	private UIDialog btnMenu;
	private Handler handler;
	/**
	 * Paths of the shrunk copies in display and upload order; position i in this list is sent as
	 * HC and FJXH value i+1.
	 */
	private List<String> paths = new ArrayList<String>();
	private ProgressDisplayer mProgress;
	private String path;
	/**
	 * Index of the next image to upload. It advances only after a "00" reply, so pressing save
	 * again after a failed reply resends the same image.
	 */
	private int i = 0;

	/**
	 * Runs on the main thread: turns the request built by the worker thread back into a JSONObject
	 * and hands it to sendSave, which starts the network call.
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
		// Must come before setContentView, as Android requires window features to be requested
		// before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_sczl);
		mProgress = new ProgressDisplayer(this);
		dkfp = (DkfpModel) getIntent().getSerializableExtra("dkfp");
		// Restores the pending camera target when the activity is recreated while the camera app
		// is in front.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file", file.getPath());
		}
	}

	private void initView() {
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("上传资料");
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(this);
		_save = (Button) this.findViewById(R.id.right);
		_save.setOnClickListener(this);
		_save.setVisibility(View.VISIBLE);
		_save.setText("保存");
		_save.setTextColor(Color.WHITE);
		_add = (Button) this.findViewById(R.id.add);
		_add.setOnClickListener(this);
		_zp = (LinearLayout) this.findViewById(R.id.zp);
	}

	/**
	 * 打开相机并拍摄一张照片保存为指定路径
	 */
	private void openCamre() {
		// mkdir creates only the last directory level, so Constant.SD_PATH itself must already
		// exist.
		File f = new File(Constant.SD_PATH+"fwts/");//缓存根目录
    	if (!f.exists()) {
    		f.mkdir();
    	}
    	file = new File(Constant.SD_PATH+"fwts/"+Util.getDate()+".jpg");
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// With EXTRA_OUTPUT the camera writes the photo to this file instead of returning it in
		// the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, ACTIVITY_CAMRE);
	}

	private void sendSave(JSONObject xml) {
		// Binding the Handler to this activity routes AsyncLoader's messages to handleMessage
		// below.
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", xml.toString()), "1");
	}

	private void caseZpfs() {
		if (btnMenu == null) {
			btnMenu = new UIDialog(this);
		}
		btnMenu.reset();
		btnMenu.setTitle("选 项");
		String[] menu = { "拍照", "图库" };
		// Item 0 starts the camera and item 1 picks from the gallery; the dialog closes after
		// either choice.
		btnMenu.list(menu, new OnSelectedListener() {

			@Override
			public void onSelected(int i, Object information) {
				switch (i) {
				case 0://拍照
					openCamre();
					break;
				case 1:
					Intent intent2 = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					intent2.setType("image/*");
					startActivityForResult(intent2, ACTIVITY_TK);// 打开相册
					break;
				default:
					break;
				}
				btnMenu.dismiss();
			}
		}, true);
		btnMenu.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right://保存
			// Shows the empty-attachment toast whenever no image remains at index i, which also
			// happens once every image has been sent.
			if (paths.size() > i) {
				path = paths.get(i);
				mProgress.progress("请稍等...", true);
				// The request is built off the main thread because Util.FileToString reads the
				// whole image file into the payload.
				Thread th = new Thread(new Runnable() {

					@Override
					public void run() {

						JSONObject xml = new JSONObject();
						JSONObject content = new JSONObject();
						try {
							content.put("ywlx", "MOBILE.YDBS.SCZL");
							JSONArray array = new JSONArray();
							JSONObject insert1 = new JSONObject();
							insert1.put("columnType", "STRING");
							insert1.put("columnName", "UUIDXH");
							insert1.put("columnValue", "");
							array.put(insert1);
							JSONObject insert2 = new JSONObject();
							insert2.put("columnType", "STRING");
							insert2.put("columnName", "XH");
							insert2.put("columnValue", dkfp.getKppzxh());
							array.put(insert2);
							JSONObject insert3 = new JSONObject();
							insert3.put("columnType", "STRING");
							insert3.put("columnName", "HC");
							insert3.put("columnValue", "" + (i + 1));
							array.put(insert3);
							JSONObject insert4 = new JSONObject();
							insert4.put("columnType", "STRING");
							insert4.put("columnName", "NAME");
							// NAME is the last path segment, e.g. "a/b/x.jpg" gives "x.jpg".
							String[] ss = path.split("/");
							insert4.put("columnValue", ss[ss.length-1]);
							array.put(insert4);
							JSONObject insert5 = new JSONObject();
							insert5.put("columnType", "CLOB");
							insert5.put("columnName", "FJQM");
							insert5.put("columnValue",
									Util.FileToString(path));
							array.put(insert5);
							JSONObject insert6 = new JSONObject();
							insert6.put("columnType", "STRING");
							insert6.put("columnName", "FJXH");
							insert6.put("columnValue", "" + (i + 1));
							array.put(insert6);
							JSONObject insert7 = new JSONObject();
							insert7.put("columnType", "STRING");
							insert7.put("columnName", "ZZBZ");
							insert7.put("columnValue", "Y");
							array.put(insert7);
							JSONObject insert8 = new JSONObject();
							insert8.put("columnType", "STRING");
							insert8.put("columnName", "YWLX");
							insert8.put("columnValue", "201");
							array.put(insert8);
							content.put("insertColumn", array);
							content.put("tablename", "JXT_CLIENT_FJLIST");
							content.put("dbname", "wlfp");
							
							JSONArray children = new JSONArray();
							content.put("children", children);
							content.put("type", "insert");
							// The content object is stored as a string, so the outer request
							// carries a single string field.
							xml.put("content", content.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The finished request is posted back to mHandler with what 1, which is
						// the only value mHandler acts on.
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = xml;
						mHandler.sendMessage(msg);
					}
				});
				th.start();
			}else{
				showToast("资料不能为空，请添加附件！");
			}
			break;
		case R.id.add://添加附件
			caseZpfs();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with both what and arg1 equal to 1 are processed; any other message is
		// ignored.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			String xml = Util.doJiem(msg.obj.toString());
			try {
				JSONObject obj = new JSONObject(xml);
				if (obj.optString("returnCode").equals("00")) {
					// On success, move to the next image; the new thread reads i and path, which
					// are both set before it starts.
					i++;
					if(i<paths.size()){
						path = paths.get(i);
						mProgress.progress("请稍等...", true);
						// Builds the same insert request as the save button, now for the image at
						// the advanced index.
						Thread th = new Thread(new Runnable() {

							@Override
							public void run() {

								JSONObject xml = new JSONObject();
								JSONObject content = new JSONObject();
								try {
									content.put("ywlx", "MOBILE.YDBS.SCZL");
									JSONArray array = new JSONArray();
									JSONObject insert1 = new JSONObject();
									insert1.put("columnType", "STRING");
									insert1.put("columnName", "UUIDXH");
									insert1.put("columnValue", "");
									array.put(insert1);
									JSONObject insert2 = new JSONObject();
									insert2.put("columnType", "STRING");
									insert2.put("columnName", "XH");
									insert2.put("columnValue", dkfp.getKppzxh());
									array.put(insert2);
									JSONObject insert3 = new JSONObject();
									insert3.put("columnType", "STRING");
									insert3.put("columnName", "HC");
									insert3.put("columnValue", "" + (i + 1));
									array.put(insert3);
									JSONObject insert4 = new JSONObject();
									insert4.put("columnType", "STRING");
									insert4.put("columnName", "NAME");
									String[] ss = path.split("/");
									insert4.put("columnValue", ss[ss.length-1]);
									array.put(insert4);
									JSONObject insert5 = new JSONObject();
									insert5.put("columnType", "CLOB");
									insert5.put("columnName", "FJQM");
									insert5.put("columnValue",
											Util.FileToString(path));
									array.put(insert5);
									JSONObject insert6 = new JSONObject();
									insert6.put("columnType", "STRING");
									insert6.put("columnName", "FJXH");
									insert6.put("columnValue", "" + (i + 1));
									array.put(insert6);
									JSONObject insert7 = new JSONObject();
									insert7.put("columnType", "STRING");
									insert7.put("columnName", "ZZBZ");
									insert7.put("columnValue", "Y");
									array.put(insert7);
									JSONObject insert8 = new JSONObject();
									insert8.put("columnType", "STRING");
									insert8.put("columnName", "YWLX");
									insert8.put("columnValue", "201");
									array.put(insert8);
									content.put("insertColumn", array);
									content.put("tablename", "JXT_CLIENT_FJLIST");
									content.put("dbname", "wlfp");
									JSONArray children = new JSONArray();
									content.put("children", children);
									content.put("type", "insert");
									xml.put("content", content.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = xml;
								mHandler.sendMessage(msg);
							}
						});
						th.start();
					}else{
						// All images were accepted, so the next screen opens with the same dkfp;
						// this activity stays on the back stack.
						showToast("提交成功！");
						Intent intent = new Intent();
						intent.setClass(this, GzfsActivity.class);
						intent.putExtra("dkfp", dkfp);
						startActivity(intent);
					}
				} else {
					// The server's returnMessage is shown and i is left unchanged, so the next
					// save retries the same image.
					_save.setVisibility(View.VISIBLE);
					showToast(obj.optString("returnMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returning false lets the Handler's own handleMessage also run after this callback.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled camera or gallery results fall through and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_CAMRE:// 拍照
				if (resultCode == RESULT_OK) {
					String path = Environment.getExternalStorageDirectory().getPath();
					path = path+"/ydbsforzj/ghost/";
					File f = new File(path);//缓存根目录
			    	if (!f.exists()) {
			    		f.mkdirs();
			    	}

					// Copies are named by the current time to the second, e.g. 20XX...HHmmss.jpg,
					// giving each shot a fresh file in the folder.
					String name = Util.getDate("yyyyMMddHHmmss")+".jpg";
					// Util.ysTp writes a processed copy of the camera file into the ghost folder,
					// and the copy's path is what gets listed and uploaded.
					Util.ysTp(file.getPath(), path, name);
					paths.add(path+name);
					reViewImg();
				}
				break;
			case ACTIVITY_TK:// 图库
				Uri fileUri = data.getData();
				// A gallery pick returns a content URI, which is resolved to a file path through
				// the media store.
				String uri = changeUriToPath(fileUri);
				
				String path = Environment.getExternalStorageDirectory().getPath();
				path = path+"/ydbsforzj/ghost/";
				File f = new File(path);//缓存根目录
		    	if (!f.exists()) {
		    		f.mkdirs();
		    	}

				String name = Util.getDate("yyyyMMddHHmmss")+".jpg";
				// An unresolved path stops here with a toast, before anything is added to paths.
				if (TextUtils.isEmpty(uri)) {
					showToast("选择图片失败！");
					return;
				} else {
					Util.ysTp(uri, path, name);
					paths.add(path+name);
					reViewImg();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将uri转化为图片地址
	 */
	private String changeUriToPath(Uri uri) {
		// Queries only the media store DATA column, which holds the image's file path.
		String[] proj = { MediaStore.Images.Media.DATA };

		// 查询多媒体数据库
		Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
		// No cursor or no rows yields null, which the gallery branch treats as a failed pick.
		if (actualImageCursor == null || actualImageCursor.getCount() == 0) {
			return null;
		}

		// 获取图片路径所在列的索引
		int actual_image_column_index = actualImageCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头，避免越界
		actualImageCursor.moveToFirst();
		// 根据索引值获取图片路径
		String currentImagePath = actualImageCursor
				.getString(actual_image_column_index);
		return currentImagePath;
	}

	/**
	 * Rebuilds the whole grid from paths each time, so it is called after every add or delete.
	 */
	private void reViewImg() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each thumbnail is a square a third of the screen wide, e.g. 1080 px wide gives 360 x
		// 360.
		int width = dm.widthPixels / 3;
		_zp.removeAllViews();
		// j counts images placed. When it is a multiple of 3 before placing, a new row starts, and
		// the row is attached to _zp right after its first image (j = 1, 4, 7...). Later images
		// join the row that is already attached. Four images give rows of 3 and 1.
		int j = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.topMargin = 10;
		LinearLayout ll = null;
		for (int i = 0; i < paths.size(); i++) {
			if (j % 3 == 0) {
				j++;
				ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img = new ImageView(this);
				// The tag keeps the path so the listeners can find the image without the loop
				// index.
				img.setTag(paths.get(i));

				img.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(SczlActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removes the first entry equal to this path, then redraws the
								// grid.
								paths.remove("" + img.getTag());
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
						startActivity(intent);
					}
				});
				// Decoding at sample size 2 halves width and height, a quarter of the pixels, to
				// keep thumbnails small in memory.
				Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));

				img.setImageBitmap(bitmap);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						width, width);
				ll.addView(img, p);
			} else {
				j++;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));

				img.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(SczlActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								paths.remove("" + img.getTag());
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
						startActivity(intent);
					}
				});
				Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));

				img.setImageBitmap(bitmap);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						width, width);
				ll.addView(img, p);
			}
			if ((j - 1) % 3 == 0) {
				if (ll != null) {
					_zp.addView(ll, lp);
				}
			}
		}
	}

	/**
	 * inSampleSize 2 decodes a 4000x3000 photo as 2000x1500. inPurgeable lets older Android
	 * versions reclaim the pixel memory, and System.gc only asks for a collection first.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {

		System.gc();

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inPurgeable = true;

		options.inSampleSize = inSampleSize;

		return options;

	}
}
