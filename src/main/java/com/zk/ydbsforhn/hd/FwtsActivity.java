/*
 * Lets a user fill in and submit a letter of type "nszx" or "yjjy", chosen from the launch title,
 * with optional photo attachments from the camera or the gallery. Submission is a chain of
 * requests driven by handleMessage, and each step starts the next on success. Attachments are
 * uploaded one at a time, then the letter is written, then a ticket is fetched, then the record is
 * saved. The chain shares state through the fields paths, point, fileUrl, mailnumber, querycode
 * and ticket. Every request shows the progress dialog, and each handled reply dismisses it.
 */
package com.zk.ydbsforhn.hd;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.ui.ImageZoomActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.PostLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.ScfjLoader;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FwtsActivity extends BaseActivity implements OnClickListener,
		Callback {

	private UIDialog btnMenu;

	/**
	 * Request code for the camera capture; onActivityResult uses it to add the pending file to
	 * paths.
	 */
	private static final int ACTIVITY_CAMRE = 1;

	/**
	 * Request code for the gallery pick; onActivityResult resolves the returned Uri to a file
	 * path.
	 */
	private static final int ACTIVITY_TK = 2;

	private TextView _title;

	private ImageView _back;

	private Button _save;

	private EditText _xm;

	private EditText _yx;

	private TextView _tjdx;

	private EditText _xjbt;

	private EditText _xjnr;

	private TextView _sjhm;

	private Button _add;

	/**
	 * Local paths of the attached images, in display and upload order; reViewImg rebuilds the grid
	 * from it.
	 */
	private List<String> paths = new ArrayList<String>();

	private LinearLayout _zp;

	/**
	 * Target file of the current camera capture; it is kept across recreation through
	 * onSaveInstanceState.
	 */
	private File file;

	/**
	 * Parallel to groupids, index for index; both stay null until the group list reply is parsed.
	 */
	private String[] groupnames;

	private String[] groupids;

	/**
	 * Replaced with a new Handler before every request; this activity is its callback.
	 */
	private Handler handler;

	/**
	 * Id picked from groupids in the tjdx chooser; it is sent as the groupid parameter when the
	 * letter is written.
	 */
	private String groupid;

	private ProgressDisplayer mProgress;

	private RadioGroup rg_sfgk;

	private RadioButton _gk;

	private RadioButton _bgk;

	/**
	 * "1" when the gk radio is checked and "0" for bgk; initView sets it to "1" by default.
	 */
	private String sfgk;

	private String type;

	/**
	 * Index into paths of the attachment being uploaded; the submit button resets it to 0.
	 */
	private int point = 0;

	/**
	 * Server file references joined by commas as uploads succeed, then sent with the letter.
	 */
	private String fileUrl;

	/**
	 * mailnumber and querycode come from the write-letter reply and go into the save request.
	 */
	private String mailnumber;

	private String querycode;

	/**
	 * Value parsed from the ticket reply and passed to PostLoader when saving.
	 */
	private String ticket;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Restores the pending camera file so a capture result that arrives after recreation can
		// still be attached.
		if (arg0 != null && arg0.getString("file") != null) {
			file = new File(arg0.getString("file"));
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fwts);
		mProgress = new ProgressDisplayer(this);

		String intStringExtra = getIntent().getStringExtra("title");
		// Only the exact title "我要咨询" selects "nszx"; any other title selects "yjjy", which later
		// picks sysid "8" instead of "7".
		if (intStringExtra.equals("我要咨询")) {
			type = "nszx";
		} else {
			type = "yjjy";
		}

		initView();
		_title.setText(intStringExtra);
		// Loads the group list at once, so the tjdx chooser has entries before the user opens it.
		getTjdx();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file", file.getPath());
		}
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

		_xm = (EditText) findViewById(R.id.xm);

		_yx = (EditText) findViewById(R.id.yx);

		_tjdx = (TextView) findViewById(R.id.tjdx);
		_tjdx.setOnClickListener(this);

		rg_sfgk = (RadioGroup) findViewById(R.id.rg_sfgk);
		// Keeps sfgk in step with the radio group; the initial setChecked below also fires this
		// listener.
		rg_sfgk
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.gk:
							sfgk = "1";
							break;
						case R.id.bgk:
							sfgk = "0";
							break;
						}
					}
				});
		_gk = (RadioButton) findViewById(R.id.gk);
		_gk.setChecked(true);
		// Set directly as well, so sfgk is never null even if the listener did not run.
		sfgk = "1";

		_bgk = (RadioButton) findViewById(R.id.bgk);

		_sjhm = (TextView) findViewById(R.id.sjhm);
		_sjhm.setText(MyApplication.sjh);

		_xjbt = (EditText) findViewById(R.id.xjbt);

		_xjnr = (EditText) findViewById(R.id.xjnr);

		_add = (Button) findViewById(R.id.add);
		_add.setOnClickListener(this);

		_zp = (LinearLayout) findViewById(R.id.zp);
	}

	private void openCamre() {
		// The folder is created with mkdir, which makes only the last level, so Constant.SD_PATH
		// must already exist.
		File zpPath = new File(Constant.SD_PATH + "fwts/");
		if (!zpPath.exists()) {
			zpPath.mkdir();
		}

		// The capture goes to this file through EXTRA_OUTPUT, so the result intent carries no data
		// and the path is taken from the field.
		file = new File(Constant.SD_PATH + "fwts/" + Util.getDate() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, ACTIVITY_CAMRE);
	}

	/**
	 * Shows a two-item chooser: index 0 opens the camera, and index 1 opens the gallery picker.
	 */
	private void caseZpfs() {
		if (btnMenu == null) {
			btnMenu = new UIDialog(this);
		}
		btnMenu.reset();
		btnMenu.setTitle("选 项");
		String[] watch = new String[] { "拍照", "图库" };
		btnMenu.list(watch, new OnSelectedListener() {

			@Override
			public void onSelected(int index, Object value) {

				switch (index) {
				case 0:
					openCamre();
					break;
				case 1:
					Intent tk = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					tk.setType("image/*");
					startActivityForResult(tk, ACTIVITY_TK);
					break;
				}
				btnMenu.dismiss();
			}

		}, true);
		btnMenu.show();
	}

	private void sendYzm() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler)
				.execute(new String[] {
						"http://www.zjtax.gov.cn/hdpt/front/sendmphonecode.do?mphone="
								+ encodeParam(_sjhm.getText().toString()), "1" });
	}

	/**
	 * Encodes with UTF-8 for use in a query string; String.valueOf turns null into the text "null"
	 * instead of throwing.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Asks for the group list for the current sysid; the trailing "2" matches the msg.what branch
	 * that fills groupids and groupnames.
	 */
	private void getTjdx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		try {
			if (type.equals("nszx")) {
				json.put("sysid", "7");
			} else {
				json.put("sysid", "8");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AsyncLoader(handler).execute(new String[] {
				"http://www.zjtax.gov.cn/hdpt/interface/transactinfo/subObject.do",
				json.toString(), "2" });
	}

	/**
	 * Uploads the single attachment at index point; the "3" branch of handleMessage advances point
	 * and calls this again until the last file is done.
	 */
	private void sendFj() {

		String filePath = paths.get(point);
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new ScfjLoader(handler).execute(new String[] {
				"http://www.zjtax.gov.cn/hdpt/interface/transactinfo/upfile.do",
				filePath, "3", "" });

	}

	/**
	 * Builds the write-letter request with every field in the query string, each one URL-encoded;
	 * the JSON body is sent empty.
	 */
	private void sendBcbj() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();

		StringBuilder sgs = new StringBuilder();
		sgs.append("http://www.zjtax.gov.cn/hdpt/interface/transactinfo/zjgsmailwrite.do?sysid=");
		if (type.equals("nszx")) {
			sgs.append("7");
		} else {
			sgs.append("8");
		}
		sgs.append("&ispublic=");
		sgs.append(encodeParam(sfgk));
		sgs.append("&title=");
		sgs.append(encodeParam(_xjbt.getText().toString()));
		sgs.append("&name=");
		sgs.append(encodeParam(_xm.getText().toString()));
		sgs.append("&content=");
		sgs.append(encodeParam(_xjnr.getText().toString()));
		sgs.append("&mphone=");
		sgs.append(encodeParam(_sjhm.getText().toString()));
		sgs.append("&email=");
		sgs.append(encodeParam(_yx.getText().toString()));
		sgs.append("&uuid=");
		sgs.append(encodeParam(Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID)));
		sgs.append("&groupid=");
		sgs.append(encodeParam(groupid));
		sgs.append("&fileUrl=");
		sgs.append(encodeParam(fileUrl));

		new AsyncLoader(handler).execute(new String[] { sgs.toString(),
				json.toString(), "4" });

	}

	/**
	 * Requests a ticket for the signed-in phone number; the "7" reply supplies the ticket that
	 * sendSave needs.
	 */
	private void getTicket() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ encodeParam(MyApplication.sjh)
						+ "&service=https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/saveNszx.do",
				"7" });
	}

	/**
	 * Last step of the chain: saves with the mailnumber and querycode from the write-letter reply
	 * and the ticket from getTicket.
	 */
	private void sendSave() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		try {
			if (type.equals("nszx")) {
				json.put("sysid", "7");
			} else {
				json.put("sysid", "8");
			}

			json.put("nszx_user_name", _sjhm.getText().toString());
			json.put("mailnumber", mailnumber);
			json.put("querycode", querycode);
			json.put("nszx_user_id", MyApplication.userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new PostLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/saveNszx.do",
				json.toString(), "5", ticket });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Resets the upload state before checking the fields, so each submit builds fileUrl
			// from scratch.
			point = 0;
			fileUrl = "";
			if (TextUtils.isEmpty(_xm.getText().toString())) {
				showToast("姓名不能为空！");
			} else if (TextUtils.isEmpty(_tjdx.getText().toString())) {
				showToast("提交对象不能为空！");
			} else if (TextUtils.isEmpty(_sjhm.getText().toString())) {
				showToast("手机号码不能为空！");
			} else if (TextUtils.isEmpty(_xjbt.getText().toString())) {
				showToast("信件标题不能为空！");
			} else if (TextUtils.isEmpty(_xjnr.getText().toString())) {
				showToast("信件内容不能为空！");
			} else if (paths.size() == 0) {
				sendBcbj();
			} else {
				sendFj();
			}
			break;
		case R.id.add:
			caseZpfs();
			break;
		case R.id.tjdx:
			// A null groupnames means the group list has not been parsed, either because the
			// request is still pending or because it failed.
			if (groupnames == null) {
				showToast("连接服务器失败！");
				break;
			}
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			btnMenu.list(groupnames, new OnSelectedListener() {

				@Override
				public void onSelected(int index, Object value) {
					btnMenu.dismiss();
					_tjdx.setText(groupnames[index]);
					// groupnames and groupids share indexes, so the picked name and its id stay
					// matched.
					groupid = groupids[index];

				}

			}, true);
			btnMenu.show();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are handled; msg.what selects which request the reply
		// belongs to.
		if (msg.arg1 == 1) {
			// 发送验证码
			if (msg.what == 1) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				if (TextUtils.isEmpty(ssss)) {
					showToast("连接服务器失败！");
				} else if (ssss.equals("0")) {
					showToast("验证码已发送到您的手机上，请查收！");
				} else if (ssss.equals("3")) {
					showToast("手机号码为空，请输入手机号码！");
				} else if (ssss.equals("4")) {
					showToast("验证码已发送到您的手机上，请查收！");
				}
			}

			// 获取提交对象
			if (msg.what == 2) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ssss);
					JSONArray ja = json.getJSONArray("group");
					groupids = new String[ja.length()];
					groupnames = new String[ja.length()];
					// optJSONObject and optString return empty values for missing entries, so a
					// malformed item gives an empty name and id rather than an exception.
					for (int i = 0; i < ja.length(); i++) {
						groupids[i] = ja.optJSONObject(i).optString("groupid");
						groupnames[i] = ja.optJSONObject(i).optString(
								"groupname");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// 上传附件
			if (msg.what == 3) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ssss);
					if (json.optString("result").equals("success")) {
						// Chains uploads: for two paths "a" and "b" the first success makes
						// fileUrl "refA," and calls sendFj for "b", and the second gives
						// "refA,refB" and then writes the letter.
						if (point != (paths.size() - 1)) {
							point++;
							fileUrl = fileUrl + json.optString("message") + ",";
							sendFj();
						} else {
							fileUrl = fileUrl + json.optString("message");
							sendBcbj();
						}

					} else {
						showToast(json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// 保存编辑
			if (msg.what == 4) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ssss);
					if (json.optString("result").equals("success")) {
						mailnumber = json.optString("transactno");
						querycode = json.optString("querycode");
						// The transaction number and query code are kept for sendSave, and the
						// chain goes on to fetch a ticket.
						getTicket();
					} else {
						showToast(json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// 保存
			if (msg.what == 5) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ssss);
					if (json.optString("resultCode").equals("000000")) {
						showToast("提交成功！");
						// The activity closes only after the final save reports resultCode
						// "000000".
						finish();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// 保存
			if (msg.what == 6) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ssss);
					if (json.optString("resultCode").equals("000000")) {
						showToast("提交成功！");
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			// 获取票据
			if (msg.what == 7) {
				mProgress.dismiss();
				String ssss = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(ssss);
					if (json.optString("resultCode").equals("000000")) {
						// Takes the text after "?" and then the text after the first "=", so
						// "x?ticket=ABC" gives "ABC".
						ticket = json.optString("resultObj").split("[?]")[1]
								.split("=")[1];
						sendSave();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures add nothing.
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
			String selectFile = changeUriToPath(data.getData());
			if (TextUtils.isEmpty(selectFile)) {
				showToast("选择图片失败！");
			} else {
				paths.add(selectFile);
				reViewImg();
			}
			break;

		}

	}

	/**
	 * Reads the DATA column of the first row the content resolver returns for the picked image.
	 */
	private String changeUriToPath(Uri uri) {
		String[] porjection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, porjection, null, null, null);
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndexOrThrow(porjection[0]));
	}

	/**
	 * Rebuilds the thumbnail grid from paths, three per row, each one third of the screen wide and
	 * square.
	 */
	private void reViewImg() {
		int perRow = 3;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int imgWidth = dm.widthPixels / 3;
		_zp.removeAllViews();

		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rowLp.topMargin = 10;

		int rows = 0;
		LinearLayout ll = null;
		// rows counts the images placed so far; a new row starts when the count before this image
		// is a multiple of three, so with four images, image 0 and image 3 each start a row.
		for (int i = 0; i < paths.size(); i++) {
			if (rows % perRow == 0) {
				rows++;
				ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(FwtsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removes by value, so when the same path was added twice, the
								// first matching entry is removed.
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
					public void onClick(View arg0) {
						Intent intent = new Intent(FwtsActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("path", img.getTag() + "");
						startActivity(intent);
					}

				});
				// The sample size of 2 decodes at half width and half height, a quarter of the
				// pixels, to limit memory for the thumbnails.
				Bitmap bitmapBG = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));
				img.setImageBitmap(bitmapBG);
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						imgWidth, imgWidth);
				ll.addView(img, imgLp);

			} else {
				rows++;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(FwtsActivity.this);
						}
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
					public void onClick(View arg0) {
						Intent intent = new Intent(FwtsActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("path", img.getTag() + "");
						startActivity(intent);
					}

				});
				Bitmap bitmapBG = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));
				img.setImageBitmap(bitmapBG);
				LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
						imgWidth, imgWidth);
				ll.addView(img, imgLp);
			}
			// 每行第一张图片时把该行加入容器
			if ((rows - 1) % perRow == 0 && ll != null) {
				_zp.addView(ll, rowLp);
			}

		}

	}

	/**
	 * Decode options for the thumbnails; inSampleSize is the down-scaling factor for each
	 * dimension.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

}
