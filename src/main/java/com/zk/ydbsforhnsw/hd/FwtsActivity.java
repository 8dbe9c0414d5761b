/*
 * Collects a letter (name, email, recipient group, public flag, title, content and optional
 * photos) and submits it through a chain of network requests. Every loader reports to a Handler
 * that calls back into handleMessage, which branches on msg.what, and each successful reply starts
 * the next request. On save, the photos are uploaded one at a time (tag 3) and their returned
 * references are joined into fileUrl. The letter is then sent (tag 4), which yields a transaction
 * number and query code; a login ticket follows (tag 7), then the final save (tag 5). The
 * recipient groups are loaded when the screen opens (tag 2).
 */
package com.zk.ydbsforhnsw.hd;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.ui.ImageZoomActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.PostLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.ScfjLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FwtsActivity extends BaseActivity implements
		android.view.View.OnClickListener, Handler.Callback {
	/**
	 * Replaced with a new Handler before every request; each loader posts its reply to the handler
	 * it was given.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	private ImageView _back;
	private Button _save;
	private TextView _title;
	private EditText _xm,_yx,_xjbt,_xjnr;
	private TextView _tjdx,_sjhm;
	private RadioGroup rg_sfgk;
	private RadioButton _gk,_bgk;
	private Button _add;
	private UIDialog btnMenu;
	private LinearLayout _zp;

	/**
	 * Either "nszx" or "yjjy", chosen from the start title; mapped to sysid "7" or "8" in getTjdx,
	 * sendBcbj and sendSave.
	 */
	private String type;
	/**
	 * groupnames and groupids are parallel arrays filled from the tag 2 reply; groupnames stays
	 * null until that reply parses.
	 */
	private String[] groupnames;
	private String[] groupids;
	private String groupid;
	/**
	 * mailnumber and querycode come from the tag 4 reply and ticket from the tag 7 reply; sendSave
	 * needs all three.
	 */
	private String mailnumber;
	private String querycode;
	private String ticket;
	/**
	 * "1" for the gk radio button and "0" for bgk, kept in step by the listener set in initView.
	 */
	private String sfgk;
	
	/**
	 * Local paths of the attached photos, in display and upload order.
	 */
	private List<String> paths=new ArrayList<String>();
	/**
	 * Index into paths of the photo currently being uploaded.
	 */
	private int point=0;
	/**
	 * Server references for the uploaded photos, comma separated; three uploads returning a, b and
	 * c give "a,b,c".
	 */
	private String fileUrl;
	
	private static final int ACTIVITY_CAMRE = 1;
	private static final int ACTIVITY_TK = 2;
	/**
	 * Output file for the camera capture; onSaveInstanceState stores its path and onCreate
	 * restores it, so the path survives the activity being recreated while the camera app is open.
	 */
	private File file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fwts);
		mProgress = new ProgressDisplayer(this);
		Intent startIntent = getIntent();
		String tittle = startIntent.getStringExtra("title");
		// Any title other than the consult title selects "yjjy".
		if(tittle.equals("我要咨询")){
			type = "nszx";
		}else{
			type = "yjjy";
		}
		initView();
		_title.setText(tittle);
		// Starts the recipient list load so the picker can fill before the user opens it.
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
		// The right header button is reused as the save button.
		_save.setVisibility(View.VISIBLE);
		_save.setText("保存");
		_save.setTextColor(Color.WHITE);
		_xm = (EditText) findViewById(R.id.xm);
		_yx = (EditText) findViewById(R.id.yx);
		_tjdx = (TextView) findViewById(R.id.tjdx);
		_tjdx.setOnClickListener(this);
		rg_sfgk=(RadioGroup) findViewById(R.id.rg_sfgk);
		rg_sfgk.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.gk:
					sfgk = "1";
					break;
				case R.id.bgk:
					sfgk = "0";
					break;
					default:
						break;
				}
			}
		});
		_gk = (RadioButton) findViewById(R.id.gk);
		// Public is the default choice.
		_gk.setChecked(true);
		sfgk = "1";
		_bgk = (RadioButton) findViewById(R.id.bgk);
		_sjhm = (TextView) findViewById(R.id.sjhm);
		_sjhm.setText(MyApplication.sjh);
		_xjbt = (EditText) findViewById(R.id.xjbt);
		_xjnr=(EditText) findViewById(R.id.xjnr);
		_add=(Button) findViewById(R.id.add);
		_add.setOnClickListener(this);
		_zp=(LinearLayout)findViewById(R.id.zp);
	}

	/**
	 * 启动摄像头拍照
	 */
	private void openCamre() {
		// mkdir creates only the last folder, so Constant.SD_PATH must already exist.
		File f = new File(Constant.SD_PATH+"fwts/");
		if(!f.exists()){
			f.mkdir();
		}
		// The name comes from Util.getDate(); the camera writes to this file through EXTRA_OUTPUT,
		// and onActivityResult reads the path back from the field.
		file = new File(Constant.SD_PATH+"fwts/"+ Util.getDate()+".jpg");
		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(cameraIntent, ACTIVITY_CAMRE);
	}
	/**
	 * Offers camera or gallery in the shared dialog; reset clears whatever the dialog held before.
	 * Both choices return through onActivityResult.
	 */
	private	void caseZpfs(){
		if (btnMenu == null) {
			btnMenu = new UIDialog(this);
		}
		btnMenu.reset();

		btnMenu.setTitle("选 项");
		
		String[] menu = { "拍照", "图库" };

		btnMenu.list(menu, new OnSelectedListener() {
			public void onSelected(int index, Object view) {
				switch (index) {
				case 0:
					openCamre();
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					FwtsActivity.this.startActivityForResult(intent,
							ACTIVITY_TK);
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
	 * 获取验证码
	 */
	private void sendYzm() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute("http://www.zjtax.gov.cn/hdpt/front/sendmphonecode.do?mphone="+encodeParam(_sjhm.getText().toString()),"1");
	}
	/**
	 * String.valueOf turns null into the text "null", so a null value is encoded instead of
	 * throwing; if UTF-8 were unsupported, the text would be returned unencoded.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	/**
	 * 获取提交对象
	 */
	private void getTjdx(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		try {
			if(type.equals("nszx")){
				json.put("sysid", "7");
			}else{
				json.put("sysid", "8");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AsyncLoader(handler).execute(
				"http://www.zjtax.gov.cn/hdpt/interface/transactinfo/subObject.do",
				json.toString(), "2");
	}
	/**
	 * 上传附件
	 */
	private void sendFj() {
			String path = paths.get(point);
			mProgress.progress("请稍等...", true);
			handler = new Handler(this);
			new ScfjLoader(handler)
					.execute("http://www.zjtax.gov.cn/hdpt/interface/transactinfo/upfile.do",
							path, "3","");
	}
	/**
	 * 保存办结接口
	 */
	private void sendBcbj(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		String sysid;
		if(type.equals("nszx")){
			sysid = "7";
		}else{
			sysid = "8";
		}
		String ispublic = sfgk;
		String title = _xjbt.getText().toString();
		String name = _xm.getText().toString();
		String content =  _xjnr.getText().toString();
		String mphone = _sjhm.getText().toString();
		String email = _yx.getText().toString();
		String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String url = 
					 "http://www.zjtax.gov.cn/hdpt/interface/transactinfo/zjgsmailwrite.do?"+
					 "sysid="+encodeParam(sysid)+
					 "&ispublic="+encodeParam(ispublic)+
					 "&title="+encodeParam(title)+
					 "&name="+encodeParam(name)+
					 "&content="+encodeParam(content)+
					 "&mphone="+encodeParam(mphone)+
					 "&email="+encodeParam(email)+
					 "&uuid="+encodeParam(uuid)+
					 "&groupid="+encodeParam(groupid)+
					 "&fileUrl="+encodeParam(fileUrl);
		new AsyncLoader(handler).execute(url, json.toString(),"4");
	}
	/**
	 * 网上办理登陆操作
	 */
	private void getTicket(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler)
				.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+MyApplication.sjh+"&service=https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/saveNszx.do","7");
	}
	/**
	 * 网上办理保存接口
	 */
	private void sendSave() {
			mProgress.progress("请稍等...", true);
			handler = new Handler(this);
			JSONObject json = new JSONObject();
			try {
				if(type.equals("nszx")){
					json.put("sysid", "7");
				}else{
					json.put("sysid", "8");
				}
				json.put("nszx_user_name",_sjhm.getText().toString());
				json.put("mailnumber",mailnumber);
				json.put("querycode", querycode);
				json.put("nszx_user_id", MyApplication.userid);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			new PostLoader(handler)
					.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/nszx/saveNszx.do",
							json.toString(), "5", ticket);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Reset on each attempt, so a retry after a failure uploads every photo again from the
			// first and drops references from the earlier try.
			point=0;
			fileUrl="";
			// Fields are checked in form order; the first empty one shows a message and stops the
			// save.
			if (TextUtils.isEmpty(_xm.getText().toString())) {
				showToast("姓名不能为空！");
				return;
			}
			if (TextUtils.isEmpty(_tjdx.getText().toString())) {
				showToast("提交对象不能为空！");
				return;
			}
			if (TextUtils.isEmpty(_sjhm.getText().toString())) {
				showToast("手机号码不能为空！");
				return;
			}
			if (TextUtils.isEmpty(_xjbt.getText().toString())) {
				showToast("信件标题不能为空！");
				return;
			}
			if (TextUtils.isEmpty(_xjnr.getText().toString())) {
				showToast("信件内容不能为空！");
				return;
			}
			// With no photos the upload step is skipped and fileUrl stays "".
			if(paths.size()==0){
				sendBcbj();
			}else{
				sendFj();
			}
			
			break;
		case R.id.tjdx:
			// The recipient list has not loaded or failed to parse.
			if (groupnames == null) {
				showToast("连接服务器失败！");
				break;
			}
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();

			btnMenu.setTitle("选 项");

			// The chosen index selects both the shown name and the id sent as groupid.
			btnMenu.list(groupnames, new OnSelectedListener() {
				public void onSelected(int index, Object view) {
					btnMenu.dismiss();
					_tjdx.setText(groupnames[index]);
					groupid=groupids[index];
				}
			}, true);

			btnMenu.show();
			break;
		case R.id.add:
			caseZpfs();
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; anything else is ignored. The method
		// always returns false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml=msg.obj.toString();
					// Codes "0" and "4" show the same sent message; any other non-empty code shows
					// nothing.
					if(TextUtils.isEmpty(xml)){
						showToast("连接服务器失败！");
					}else if(xml.equals("0")){
						showToast("验证码已发送到您的手机上，请查收！");
					}else if(xml.equals("3")){
						showToast("手机号码为空，请输入手机号码！");
					}else if(xml.equals("4")){
						showToast("验证码已发送到您的手机上，请查收！");
					}
				
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject json = new JSONObject(xml);
					// optString yields "" when an entry lacks groupid or groupname, so the two
					// arrays always keep equal length.
					JSONArray ja=json.getJSONArray("group");
					groupids=new String[ja.length()];
					groupnames=new String[ja.length()];
					for(int i=0;i<ja.length();i++){
						groupids[i]=ja.optJSONObject(i).optString("groupid");
						groupnames[i]=ja.optJSONObject(i).optString("groupname");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 3){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(xml);
					if(jo.optString("result").equals("success")){
						// Until the last photo, each reference is appended with a comma and the
						// next upload starts; the last one is appended bare and the letter is
						// sent. With two photos: point 0 gives "a,", then point 1 gives "a,b".
						if(point!=paths.size()-1){
							point = point +1;
							fileUrl = fileUrl+jo.optString("message")+",";
							sendFj();
						}else{
							fileUrl = fileUrl+jo.optString("message");
							sendBcbj();
						}
					}else{
						// A failed upload ends the chain; saving again restarts from the first
						// photo.
						showToast(jo.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 4){
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(xml);
					if(jo.optString("result").equals("success")){
						// The transaction number is kept as mailnumber for sendSave.
						mailnumber = jo.optString("transactno");
						querycode = jo.optString("querycode");
						getTicket();
					}else{
						showToast(jo.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 5) {
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject json = new JSONObject(xml);
					// "000000" is the success code; the screen closes only here.
					if(json.optString("resultCode").equals("000000")){
						showToast("提交成功！");
						finish();
					}else{
						showToast(json.optString("resultMsg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Same check as tag 5, but the screen stays open.
			if (msg.what == 6) {
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject json = new JSONObject(xml);
					if(json.optString("resultCode").equals("000000")){
						showToast("提交成功！");
					}else{
						showToast(json.optString("resultMsg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 7) {// 获取登录票据
				mProgress.dismiss();
				String xml=msg.obj.toString();
				try {
					JSONObject json = new JSONObject(xml);
					if(json.optString("resultCode").equals("000000")){
						// The ticket is taken from the text after the first "?" and then after
						// "="; "x?ticket=ABC" gives "ABC".
						String[] result=json.optString("resultObj").split("[?]");
						ticket=result[1].split("=")[1];
						sendSave();
					}else{
						showToast(json.optString("resultMsg"));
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
		// A cancelled camera or gallery request adds nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ACTIVITY_CAMRE:
		    if (resultCode == RESULT_OK) {
		    	paths.add(file.getPath());
		    	reViewImg();
		    }
		    break;
		case ACTIVITY_TK:
			Uri originalUri = data.getData();
			// The gallery returns a content Uri, which is turned into a file path so it can be
			// uploaded and decoded like a camera photo.
			String path = changeUriToPath(originalUri);
			if (TextUtils.isEmpty(path)) {
				showToast("选择图片失败！");
				return;
			}
			paths.add(path);
			reViewImg();
			
			break;
		}
	}
	/**
	 * Reads the DATA column of the first row the query returns for the Uri.
	 */
	private String changeUriToPath(Uri originalUri) {
		// 获取图片路径
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualImageCursor = managedQuery(originalUri, proj, null, null,
				null);
		int actual_image_column_index = actualImageCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualImageCursor.moveToFirst();
		String currentImagePath = actualImageCursor
				.getString(actual_image_column_index);
		return currentImagePath;
	}
	/**
	 * Rebuilds the thumbnail grid from paths, three square images per row, each a third of the
	 * screen width. j counts the images placed; a new row starts when j is a multiple of 3, and
	 * the row is added to _zp right after its first image, so later images join a row already
	 * shown. With four photos, images 0 and 3 each open a row.
	 */
	private void reViewImg() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		 _zp.removeAllViews();
		Bitmap bitmap;
		int j = 0;
		// 表格布局长宽、位置
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lpp.topMargin = 10;
		LinearLayout ll = null;
		LinearLayout.LayoutParams p;
		for (int i = 0; i < paths.size(); i++) {

			// Both branches build the same image view; only this one starts a new row first.
			if (j % 3 == 0) {
				j = j + 1;
				// 新建一行布局
				ll = new LinearLayout(this);
				// 横向排列
				ll.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				// A long press asks for confirmation, then removes the first entry equal to this
				// image's path and rebuilds the grid.
				img.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {

						if (btnMenu == null) {
							btnMenu = new UIDialog(FwtsActivity.this);
						}
						btnMenu.reset();

						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								paths.remove(""+img.getTag());
								reViewImg();
								btnMenu.dismiss();

							}

						});
						btnMenu.addCancelButton();
						btnMenu.show();
						return true;
					}

				});
				// A tap opens the full-size view for this image's path.
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							Intent intent = new Intent(FwtsActivity.this,ImageZoomActivity.class);
							intent.putExtra("path", ""+img.getTag());
							startActivity(intent);
					}

				});
				// Decoded with inSampleSize 2, so the bitmap is half the width and height of the
				// file.
				bitmap = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));
				img.setImageBitmap(bitmap);
				p = new LinearLayout.LayoutParams(width/3,width/3);
				ll.addView(img, p);

			} else {
				j = j + 1;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {

						if (btnMenu == null) {
							btnMenu = new UIDialog(FwtsActivity.this);
						}
						btnMenu.reset();

						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								paths.remove(""+img.getTag());
								reViewImg();
								btnMenu.dismiss();

							}

						});
						btnMenu.addCancelButton();
						btnMenu.show();
						return true;
					}

				});
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FwtsActivity.this,ImageZoomActivity.class);
						intent.putExtra("path", ""+img.getTag());
						startActivity(intent);
					}

				});
				bitmap = BitmapFactory.decodeFile(paths.get(i),
						getBitmapOption(2));
				img.setImageBitmap(bitmap);
				p = new LinearLayout.LayoutParams(width/3,width/3);
				ll.addView(img, p);
			}
			// True only after the first image of a row, so each row is added once.
			if (((j - 1) % 3) == 0 && ll != null) {
				_zp.addView(ll, lpp);
			}
		}

	}
	/**
	 * Requests a garbage collection before each decode and returns options that scale by
	 * inSampleSize and set inPurgeable; a value of 2 keeps a quarter of the pixels.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		options.inSampleSize = inSampleSize;
		return options;
	}
}
