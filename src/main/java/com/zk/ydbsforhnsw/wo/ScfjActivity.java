/*
 * Collects images for an attachment submission, taken by camera or picked from the gallery, shows
 * them as a three-per-row thumbnail grid, and uploads them to the server. Each image path goes
 * into the shared paths list, which reViewImg redraws in full after every change. Save uploads the
 * paths one at a time: sendFj posts paths[i], handleMessage records the returned file entry and
 * either advances i or calls sendSave. sendSave then posts every returned file entry, together
 * with the business fields from the launching intent, in one JSON request. On a success reply the
 * activity sets RESULT_OK and finishes.
 */
package com.zk.ydbsforhnsw.wo;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.ScfjReturnModel;
import com.zk.ydbsforhnsw.ui.ImageZoomActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.ScfjLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScfjActivity extends BaseActivity implements OnClickListener, Callback
{
	private final static int ACTIVITY_CAMRE = 1;
	private final static int ACTIVITY_TK = 2;
	private TextView _title;
	private ImageView _back;
	private Button _add,_save;
	/**
	 * Local image file paths, in the order they are shown and uploaded; a duplicate path is kept
	 * as a separate entry.
	 */
	private List<String> paths=new ArrayList<String>();
	private List<String> uuids=new ArrayList<String>();
	/**
	 * File entries returned by the server, one per successful upload, in the same order as paths.
	 */
	private List<ScfjReturnModel> returnModels=new ArrayList<ScfjReturnModel>();
	private LinearLayout _zp;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private String dm;
	private String ywuuid;//业务UUID
	private String swsxdm;//资料所属税务事项代码
	private String djxh;//登记序号
	private String slswsx_dm;//受理税务事项代码
	/**
	 * Output file passed to the camera; onActivityResult adds its path only after the camera
	 * returns RESULT_OK.
	 */
	private File file;
	private Handler handler;
	/**
	 * Index into paths of the upload in progress; it is reset to 0 whenever a save starts.
	 */
	private int i=0;
	private String path;
	private String doWhich;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sczl);
		mProgress=new ProgressDisplayer(this);
		initView();
		Intent intent=getIntent();
		_title.setText(intent.getStringExtra("title"));
		dm=intent.getStringExtra("dm");
		ywuuid=intent.getStringExtra("ywuuid");
		swsxdm=intent.getStringExtra("swsxdm");
		djxh=intent.getStringExtra("djxh");
		slswsx_dm=intent.getStringExtra("slswsx_dm");
		doWhich=intent.getStringExtra("doWhich");
		// After the activity is recreated, restore the pending camera file and the chosen paths so
		// a photo taken meanwhile is not lost and the grid is redrawn.
		if(savedInstanceState!=null)
		{
			String filePath=savedInstanceState.getString("file");
			if(filePath!=null)
			{
				file=new File(filePath);
			}
			ArrayList<String> savedPaths=savedInstanceState.getStringArrayList("paths");
			if(savedPaths!=null)
			{
				paths=savedPaths;
				reViewImg();
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(file!=null)
		{
			outState.putString("file", file.getPath());
		}
		outState.putStringArrayList("paths", new ArrayList<String>(paths));
	}
	private void initView()
	{
		_title=(TextView) findViewById(R.id.title);
		_back=(ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_save=(Button) findViewById(R.id.right);
		_save.setOnClickListener(this);
		_save.setVisibility(View.VISIBLE);
		_save.setText("保存");
		_save.setTextColor(Color.WHITE);
		_add=(Button) findViewById(R.id.add);
		_add.setOnClickListener(this);
		_zp=(LinearLayout) findViewById(R.id.zp);
	}
	private void openCamre()
	{
		File f=new File(Constant.SD_PATH+"fwts/");
		if(!f.exists())
		{
			f.mkdir();
		}
		// The file name comes from Util.getDate(), so two photos given the same value would share
		// one file.
		file = new File(Constant.SD_PATH+"fwts/" + Util.getDate() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// With EXTRA_OUTPUT the camera writes to this file, so the result is read from the file
		// field and not from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, ACTIVITY_CAMRE);
	}
	private void caseZpfs()
	{
		if (btnMenu == null)
		{
			btnMenu = new UIDialog(this);
		}
		btnMenu.reset();
		btnMenu.setTitle("选 项");
		String[] menu = { "拍照", "图库" };
		btnMenu.list(menu, new OnSelectedListener()
		{

			@Override
			public void onSelected(int index, Object view)
			{
				switch (index)
				{
				case 0:
					openCamre();
					break;

				case 1:
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, ACTIVITY_TK);
					break;
				}
				btnMenu.dismiss();
			}

			
		}, true);
		btnMenu.show();
	}
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.right:
			// Each save restarts from scratch: earlier returned entries are dropped and every path
			// is uploaded again.
			if(paths.size()>0)
			{
				returnModels=new ArrayList<ScfjReturnModel>();
				i=0;
				sendFj();
			}
			else
			{
				showToast("资料不能为空，请添加附件！");
			}
			break;
		case R.id.left:
			finish();
			break;
		case R.id.add:
			// In "hz" mode only one image may be attached, so adding is refused once one path is
			// present.
			if(doWhich.equals("hz"))
			{
				if(paths.size() == 1){
					showToast("只能上传一张图片!");
				}
				else{
					caseZpfs();
				}
			}
			else {
				caseZpfs();
			}
			break;
		}
	}
	private void sendFj()
	{
		// Takes the path at index i, so i must be below paths.size(); the save button checks that
		// paths is not empty before the first call.
		path=paths.get(i);
		mProgress.progress("请稍等...", true);
		// The handler takes this activity as its Callback, so the loader's reply arrives in
		// handleMessage.
		handler = new Handler(this);
		ScfjLoader async = new ScfjLoader(handler);
		String[] url=new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdacx/file/uploadfile/upload.do",path,"1"};
		async.execute(url);
	}
	private void sendSave()
	{
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject js = new JSONObject();
		try
		{
			js.put("ywuuid",ywuuid);
			js.put("djxh", djxh);
			js.put("swsxdm", swsxdm);
			js.put("slswsxdm", slswsx_dm);
			js.put("flzldm", dm);
			js.put("lyqd_dm", "android");
			JSONObject json;
			// Builds one entry per returned upload, giving the server uuid, name and size of every
			// file sent in this save.
			JSONArray array=new JSONArray();
			for(int i=0;i<returnModels.size();i++)
			{
				ScfjReturnModel model=returnModels.get(i);				
				json=new JSONObject();
				json.put("fileuuid", model.getUuid());
				json.put("filename", model.getName());
				json.put("filesize", model.getSize());
				array.put(json);
			}
			js.put("flzl", array);
		} catch (JSONException e)
		{
			// A JSON error is only logged, and the request is still sent with whatever fields were
			// set.
			e.printStackTrace();
		}
		// The "hz" mode posts to a different endpoint; the payload is the same.
		if(doWhich.equals("hz"))
		{
			AsyncLoader async = new AsyncLoader(handler);
			String[] url = new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/hzzffpgl/AddHzzffjByPhone.do", js.toString(), "2" };
			async.execute(url);
		}
		else
		{
			AsyncLoader async = new AsyncLoader(handler);
			String[] url = new String[] { "https://etax.hainan.velsatia.gov.cn/zjgfdacx/flzl/addFlzl.do", js.toString(), "2" };
			async.execute(url);
		}
	}
	@Override
	public boolean handleMessage(Message m)
	{
		// Only messages with arg1 == 1 are handled; any other arg1 is ignored, and the progress
		// dialog stays open.
		if (m.arg1 == 1)
		{
			if (m.what == 1)// 上传单次附件
			{
				mProgress.dismiss();
				String xml = m.obj.toString();
				try
				{
					// Only the first entry of "filelist" is used, since each request uploads a
					// single file.
					JSONArray array=new JSONObject(xml).getJSONArray("filelist");
					JSONObject jsObj=array.getJSONObject(0);
					ScfjReturnModel model=new ScfjReturnModel();
					model.setName(jsObj.optString("name"));
					model.setSize(jsObj.optString("size"));
					model.setType(jsObj.optString("type"));
					model.setUuid(jsObj.optString("uuid"));
					returnModels.add(model);
					// Chains the uploads. For example, with 3 paths, replies move i to 1 and 2 and
					// each calls sendFj; the third reply makes i 3 and calls sendSave.
					i++;
					if(i<paths.size())
					{
						sendFj();
					}else
					{
						sendSave();
					}
				} catch (JSONException e)
				{
					// A bad reply ends the chain: i stays where it was, no save is sent, and the
					// user must press save again.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (m.what == 2)// 保存全部附件信息
			{
				mProgress.dismiss();
				String xml = m.obj.toString();
				JSONObject json;
				try
				{
					json = new JSONObject(xml);
					// Only this resultCode counts as success; any other value shows the server's
					// resultMsg, and the user stays on the screen.
					if (json.optString("resultCode").equals("000000"))
					{
						showToast("保存成功！");
						Intent intent=new Intent(); 
						intent.putExtra("result","00"); 
						setResult(RESULT_OK,intent); 
						finish();
					} else
					{
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case ACTIVITY_CAMRE:
				if(resultCode==this.RESULT_OK)
				{
					paths.add(file.getPath());
					reViewImg();
				}
				break;
			case ACTIVITY_TK:
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Looks up the gallery item's file path through the MediaStore DATA column; if
				// there is no row or no such column, picturePath stays null.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null)
				{
					if (cursor.moveToFirst())
					{
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0)
						{
							picturePath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
				// Without a path the image cannot be decoded or uploaded, so it is not added.
				if (picturePath == null)
				{
					showToast("无法获取图片路径！");
					break;
				}
				paths.add(picturePath);
				reViewImg();
				break;
		}
		}
	}
	private void reViewImg()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each thumbnail is a square one third of the screen width, so a row of three fills the
		// width.
		int width = dm.widthPixels / 3;
		_zp.removeAllViews();
		int j = 0;
		LayoutParams lp = null;
		lp = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
		lp.topMargin = 10;
		LinearLayout ll = null;
		// j counts the images placed so far. When j is a multiple of 3 before an image is placed,
		// a new row is started. For example, with 4 paths, images 0–2 go in row one and image 3
		// starts row two.
		for (int i = 0; i < paths.size(); i++)
		{
			if (j % 3 == 0)
			{
				j++;
				ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener()
				{

					@Override
					public boolean onLongClick(View arg0)
					{
						if (btnMenu == null)
						{
							btnMenu = new UIDialog(ScfjActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener()
						{

							@Override
							public void onClick(View arg0)
							{
								// Removes the first entry equal to this thumbnail's path, then
								// rebuilds the grid from the updated list.
								paths.remove(img.getTag()+"");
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
					    Intent intent = new Intent(ScfjActivity.this, ImageZoomActivity.class);  
					    intent.putExtra("path", img.getTag() + "");   
					    startActivity(intent);  
					}
				});
				// Decodes with a sample size of 2, giving half the width and height, which is a
				// quarter of the pixels.
				Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), getBitmapOption(2));
				img.setImageBitmap(bitmap);
				LayoutParams p = new LayoutParams(width, width);
				ll.addView(img, p);
			} else
			{
				j++;
				final ImageView img = new ImageView(this);
				img.setTag(paths.get(i));
				img.setOnLongClickListener(new OnLongClickListener()
				{

					@Override
					public boolean onLongClick(View arg0)
					{
						if (btnMenu == null)
						{
							btnMenu = new UIDialog(ScfjActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("是否删除此照片？");
						btnMenu.addButton("确定", new OnClickListener()
						{

							@Override
							public void onClick(View arg0)
							{
								paths.remove(img.getTag()+"");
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
					    Intent intent = new Intent(ScfjActivity.this, ImageZoomActivity.class);  
					    intent.putExtra("path", img.getTag() + "");   
					    startActivity(intent);  
					}
				});
				Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), getBitmapOption(2));
				img.setImageBitmap(bitmap);
				LayoutParams p = new LayoutParams(width, width);
				ll.addView(img, p);
			}
			// True right after the first image of a row is placed, so each row is attached once.
			// Later images still show because they are added to the same row object.
			if ((j - 1) % 3 == 0)
			{
				if(ll!=null)
				{
					_zp.addView(ll, lp);
				}
			}
		}
	}
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// Asks for a garbage collection before each decode. The options enable inPurgeable and set
		// the given sample size.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}
}
