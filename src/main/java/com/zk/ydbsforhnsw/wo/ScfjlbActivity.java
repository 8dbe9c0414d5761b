/*
 * Takes the intent's "data" string and picks one of four paths. A long string is sent away for
 * decoding and the reply opens a web page. A ZKXX_SMRZ item takes a camera photo, uploads it and
 * saves the returned file record. An FP0014 item loads an invoice list, and any other item loads a
 * material list. Each request posts its reply through a Handler to handleMessage, which branches
 * on msg.what. doWhich and the parsed code fields are shared by list building, the adapter and the
 * per-row upload screen.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.FjlbModel;
import com.zk.ydbsforhnsw.model.HzfplbModel;
import com.zk.ydbsforhnsw.model.ScfjReturnModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.ScfjLoader;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScfjlbActivity extends BaseActivity implements OnClickListener,Callback {

	private ImageView _back;
	private TextView _title;
	private ListView _list;
	private Handler handler;
	private File file;
	private ProgressDisplayer mProgress;
	/**
	 * Material rows from the msg.what == 1 reply; used when doWhich is "pt".
	 */
	private List<FjlbModel> lt;
	private MyAdapter adapter;
	/**
	 * Rebuilt on every getData call, so each call replaces the rows rather than appending to them.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Backing rows for MyAdapter; getCount and getView read this field directly, so reassigning it
	 * before notifyDataSetChanged is enough to refresh.
	 */
	private List<Map<String, Object>> mData;
	private UIDialog btnMenu;
	/**
	 * File record from the upload reply; sendSave reads it, so it must be set before sendSave
	 * runs.
	 */
	private ScfjReturnModel retuenModel;
	private String swsxdm;
	private String ywuuid;
	private String djxh;
	private String slswsx_dm;
	
	private final static int ACTIVITY_CAMRE = 1;
	private final static int ACTIVITY_ENCODE = 2;
	private final static int ACTIVITY_SCZL = 3;
	
	/**
	 * "pt" for the material list, "hz" for the invoice list; it decides the row layout, the
	 * getData source and the upload screen's extras.
	 */
	private String doWhich = "pt";
	private List<HzfplbModel> hzfps;
	/**
	 * Row whose upload button was tapped last; the ACTIVITY_SCZL result marks this row.
	 */
	private int index;
	/**
	 * Set from the seventh code field for FP0014 and passed as "dm" to the upload screen of every
	 * invoice row.
	 */
	private String flzldm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		initView();
		String result = getIntent().getStringExtra("data");
		// Strings over 200 characters are treated as a code to decode rather than a comma list; a
		// shorter code such as "u1,X01,d1,s1" gives ywuuid "u1", swsxdm "X01", djxh "d1" and
		// slswsx_dm "s1" and then loads the material list for "s1".
		if(result.length() > 200){
			_title.setText("二维码扫描");
			result = result.replace("¡ñ", "●");
			getCgsCode(result);
		}else{
			try {
				// Fewer than four fields, or fewer than seven for FP0014, throws
				// ArrayIndexOutOfBoundsException, which the catch below turns into a toast and
				// closing the screen.
				String[] vals = result.split(",");
				ywuuid = vals[0];
				swsxdm = vals[1];
				djxh = vals[2];
				slswsx_dm = vals[3];
				if(vals[1].equals("ZKXX_SMRZ")){
					openFrontCamre();
				}else if(vals[1].equals("FP0014")){
					//红字发票资料上传
					doWhich = "hz";
					getHzfpLb(vals[4],vals[5],vals[2]);
					// Set after the request starts, but it is only read when a row button is
					// tapped, which needs the reply first.
					flzldm = vals[6];
				}else{
					getLb(slswsx_dm);
				}
			} catch (Exception e) {
				showToast("二维码不正确！");
				finish();
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("资料列表");
		_list = (ListView)findViewById(R.id.list);
		_list.setDividerHeight(10);
	}

	private void openFrontCamre(){
		//获取文件路径
		File f = new File(Constant.SD_PATH+"fwts/");
		if(!f.exists()){
			// mkdir creates only the last directory level, so Constant.SD_PATH must already exist.
			f.mkdir();
		}
		file = new File(Constant.SD_PATH+"fwts/"+Util.getDate()+".jpg");
		//打开相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Passes facing value 1 as a hint to the camera app; the capture still works if the app
        // ignores it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With EXTRA_OUTPUT the photo is written to file, and sendFj later uploads file.getPath()
        // instead of reading the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, ACTIVITY_CAMRE);  
	}
	
	/**
	 * Copies the model list of the current mode into key/value maps for the adapter; an empty
	 * source gives an empty list.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		if(doWhich.equals("hz")){
			for(int i=0;i<hzfps.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fjscbz", hzfps.get(i).getFjscbz());
				map.put("fpdm", hzfps.get(i).getFpdm());
				map.put("fphm", hzfps.get(i).getFphm());
				map.put("fpzldm", hzfps.get(i).getFpzldm());
				map.put("fpzlmc", hzfps.get(i).getFpzlmc());
				map.put("je", hzfps.get(i).getJe());
				map.put("lx", hzfps.get(i).getLx());
				map.put("shbz", hzfps.get(i).getShbz());
				map.put("uuidxh", hzfps.get(i).getUuidxh());
				map.put("zfhcrq", hzfps.get(i).getZfhcrq());
				// blbz is never read from the invoice reply; it becomes "X" only after a
				// successful upload in onActivityResult.
				map.put("blbz", hzfps.get(i).getBlbz());//上传状态
				list.add(map);
			}
		}else{
			for(int i=0;i<lt.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bl", lt.get(i).getBl());
				map.put("bscldm", lt.get(i).getBscldm());
				map.put("bsclmc", lt.get(i).getBsclmc());
				map.put("flzl_dm", lt.get(i).getFlzl_dm());
				map.put("jmyy_dm", lt.get(i).getJmyy_dm());
				map.put("tjbs", lt.get(i).getTjbs());
				list.add(map);
			}
		}
		return list;
	}

	private void getCgsCode(String hgz){
		//解析扫描到的二维码内容
		mProgress.progress("请稍等...", true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("hgzMw", hgz);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler = new Handler(this);
		final AsyncLoader loader = new AsyncLoader(handler);
		String[] arg = new String[] {
			"https://testdzswj.zjtax.gov.cn/CgsSBWeb/clxx/decryHgz.do",obj.toString(),"5"
		};
		loader.execute(arg);
	}
	
	private void getLb(String xh) {
		//取得附加资料列表
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		final RestLoader loader = new RestLoader(handler);
		String[] arg = new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX059/"+xh+".do","1"
		};
		loader.execute(arg);
	}
	
	private void getHzfpLb(String kprqq,String kprqz,String djxh) {
		//红字发票列表
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		try {
			json.put("djxh", djxh);
			json.put("shbz", "N");
			json.put("fjscbz", "N");
			json.put("fybegin", "1");
			// Asks for entries 1 to 20 only; nothing here requests further pages.
			json.put("fyend", "20");
			json.put("kprqq", kprqq);
			json.put("kprqz", kprqz);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final AsyncLoader loader = new AsyncLoader(handler);
		String[] arg = new String[] {
			"https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/hzzffpgl/query/getYcfplbByDjxh.do",json.toString(),"4"
		};
		loader.execute(arg);
	}
	
	private void sendFj(){
		//先上传附件，返回附件信息
		mProgress.progress("请稍等...", true);
		// Each request makes a new Handler on this activity, so all replies still arrive at
		// handleMessage.
		handler = new Handler(this);
		final ScfjLoader loader = new ScfjLoader(handler);
		String[] arg = new String[] {
			"https://etax.hainan.velsatia.gov.cn/zjgfdacx/file/uploadfile/upload.do",file.getPath(),"2"
		};
		loader.execute(arg);
	}
	
	private void sendSave(){
		//保存附件信息
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		try {
			json.put("ywuuid", ywuuid);
			json.put("djxh", djxh);
			json.put("swsxdm", swsxdm);
			json.put("slswsxdm", slswsx_dm);
			json.put("flzldm", swsxdm);
			json.put("lyqd_dm", "android");
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("fileuuid", retuenModel.getUuid());
			obj.put("filename", retuenModel.getName());
			obj.put("filesize", retuenModel.getSize());
			// Only one file record is sent, the one from the latest upload.
			array.put(obj);
			json.put("flzl", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final AsyncLoader loader = new AsyncLoader(handler);
		String[] arg = new String[] {
			"https://etax.hainan.velsatia.gov.cn/zjgfdacx/flzl/addFlzl.do",json.toString(),"3"
		};
		loader.execute(arg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case ACTIVITY_CAMRE:
			// A cancelled or failed capture closes the screen, since nothing else is shown in this
			// path.
			if(resultCode == RESULT_OK){
				sendFj();
			}else{
				finish();
			}
			break;
		case ACTIVITY_ENCODE:
			// Repeats the code parsing of onCreate for a code returned in the "result" extra; no
			// result closes the screen.
			if(data != null){
				String result = data.getExtras().getString("result");  
				try {
					String[] vals = result.split(",");
					ywuuid = vals[0];
					swsxdm = vals[1];
					djxh = vals[2];
					slswsx_dm = vals[3];
					if(vals[1].equals("ZKXX_SMRZ")){
						openFrontCamre();
					}else if(vals[1].equals("FP0014")){
						//红字发票资料上传
						doWhich = "hz";
						getHzfpLb(vals[4],vals[5],vals[2]);
						flzldm = vals[6];
					}else{
						getLb(slswsx_dm);
					}
				} catch (Exception e) {
					showToast("二维码不正确！");
					finish();
					e.printStackTrace();
				}
			}else{
				finish();
			}
			break;
		case ACTIVITY_SCZL:
			if(data != null){
				String result = data.getExtras().getString("result");  
				// "00" from the upload screen marks the tapped row "X" in its model, then rebuilds
				// mData so the row shows as uploaded.
				if( result.equals("00")){
					if(doWhich.equals("hz")){
						hzfps.get(index).setBlbz("X");
						mData = getData();
						adapter.notifyDataSetChanged();
					}else{
						lt.get(index).setBl("X");
						mData = getData();
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with any other arg1 are ignored, and the progress display stays up.
		if(msg.arg1 == 1){
			if(msg.what == 1){
				//附加资料列表
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject json;
				try {
					json = new JSONObject(xml);
					if(json.optString("resultCode").equals("000000")){
						// On success the rows sit under resultObj.JCXXZX059; each upper-case key
						// maps to one FjlbModel setter.
						JSONArray array = json.optJSONObject("resultObj").optJSONArray("JCXXZX059");
						lt = new ArrayList<FjlbModel>();
						for(int i=0;i<array.length();i++){
							JSONObject object = array.optJSONObject(i);
							FjlbModel model = new FjlbModel();
							model.setBl(object.optString("BL"));
							model.setBscldm(object.optString("BSCLDM"));
							model.setBsclmc(object.optString("BSCLMC"));
							model.setFlzl_dm(object.optString("FLZL_DM"));
							model.setJmyy_dm(object.optString("JMYY_DM"));
							model.setTjbs(object.optString("TJBS"));
							lt.add(model);
						}
						mData = getData();
						// The adapter is created only after mData is filled, because getCount
						// reads mData at once.
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
						// An empty list means nothing needs uploading; the dialog's button closes
						// both the screen and the dialog.
						if(lt.size() == 0){
							if(btnMenu == null){
								btnMenu = new UIDialog(ScfjlbActivity.this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("该事项不需要上传资料！");
							btnMenu.addButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					}else{
						showToast(json.optString("resultMsg"));
						finish();
					}
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					finish();
					e.printStackTrace();
				}
			}
			if(msg.what == 2){
				//先上传附件，返回附件信息
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					// Only the first entry of filelist is used; a missing array throws
					// JSONException, which shows a toast but leaves the screen open so the user
					// can go back.
					JSONObject json = obj.getJSONArray("filelist").getJSONObject(0);
					retuenModel = new ScfjReturnModel();
					retuenModel.setName(json.optString("name"));
					retuenModel.setSize(json.optString("size"));
					retuenModel.setType(json.optString("type"));
					retuenModel.setUuid(json.optString("uuid"));
					// Saving is chained straight after the upload so the save request carries the
					// new file's uuid, name and size.
					sendSave();
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					e.printStackTrace();
				}
			}
			if(msg.what == 3){
				//保存附件信息
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						showToast("保存成功！");
						finish();
					}else{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					e.printStackTrace();
				}
			}
			if(msg.what == 4){
				//红字发票列表
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject json;
				try {
					json = new JSONObject(xml);
					if(json.optString("resultCode").equals("000000")){
						JSONArray array = json.optJSONArray("data");
						// An empty or missing data array closes the screen before any list or
						// adapter is made.
						if(array == null || array.length() == 0){
							showToast("暂无有效数据！");
							finish();
							return false;
						}
						hzfps = new ArrayList<HzfplbModel>();
						for(int i=0;i<array.length();i++){
							JSONObject object = array.optJSONObject(i);
							HzfplbModel model = new HzfplbModel();
							model.setFjscbz(object.optString("FJSCBZ"));
							model.setFpdm(object.optString("FPDM"));
							model.setFphm(object.optString("FPHM"));
							model.setFpzldm(object.optString("FPZLDM"));;
							model.setFpzlmc(object.optString("FPZLMC"));
							model.setJe(object.optString("JE"));
							model.setLx(object.optString("LX"));
							model.setShbz(object.optString("SHBZ"));
							model.setUuidxh(object.optString("UUIDXH"));
							model.setZfhcrq(object.optString("ZFHCRQ"));
							hzfps.add(model);
						}
						mData = getData();
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
						if(hzfps.size() == 0){
							if(btnMenu == null){
								btnMenu = new UIDialog(ScfjlbActivity.this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("该事项不需要上传资料！");
							btnMenu.addButton("确定", new OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					}else{
						showToast(json.optString("resultMsg"));
						finish();
					}
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					finish();
					e.printStackTrace();
				}
			}
			if(msg.what == 5){
				//二维码解析结果
				mProgress.dismiss();
				String xml = msg.obj.toString();
				JSONObject obj = null;
				try {
					obj = new JSONObject(xml);
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
					finish();
					return false;
				}
				// On success this screen closes and a web page opens whose address carries
				// resultObj, passed through Util.addNsrsbh; failure shows resultMsg and closes.
				if(obj.optString("resultCode").equals("000000")){
					finish();
					Intent intent = new Intent();
					intent.putExtra("title", "验证码");
					intent.putExtra("url", Util.addNsrsbh("https://etax.zjtax.gov.cn:8553/dzswjapp/app/scancgs.html?qrcode="+obj.optString("resultObj")));
					intent.setClass(ScfjlbActivity.this, WebActivity.class);
					startActivity(intent);
				}else{
					showToast(obj.optString("resultMsg"));
					finish();
				}
			}
			
		}
		// Returns false on every path, so the message is never marked as consumed.
		return false;
	}

	/**
	 * Holds the views of one row; only the fields of the current doWhich layout are filled, the
	 * others stay null.
	 */
	public final class ViewHolder {
		public TextView zlmc;
		public TextView blbz;
		public Button choose;
		public TextView fpzlmc;
		public TextView fpdm;
		public TextView fphm;
		public TextView lx;
		public TextView lrbz;
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int arg0) {
			// Rows are read from mData by position inside getView, not through getItem.
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its layout because doWhich stays fixed once a list has been
			// shown, so the cached holder fields match the view.
			if (convertView == null) {
				holder = new ViewHolder();
				if(doWhich.equals("hz")){
					convertView = mInflater.inflate(R.layout.item_hzfplb, null);
					holder.fpzlmc = (TextView) convertView.findViewById(R.id.fpzlmc);
					holder.fpdm = (TextView) convertView.findViewById(R.id.fpdm);
					holder.fphm = (TextView) convertView.findViewById(R.id.fphm);
					holder.lx = (TextView) convertView.findViewById(R.id.lx);
					holder.lrbz = (TextView) convertView.findViewById(R.id.lrbz);
					holder.choose = (Button) convertView.findViewById(R.id.choose);
				}else{
					convertView = mInflater.inflate(R.layout.item_zllb, null);
					holder.zlmc = (TextView) convertView.findViewById(R.id.zlmc);
					holder.blbz = (TextView) convertView.findViewById(R.id.blbz);
					holder.choose = (Button) convertView.findViewById(R.id.choose);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(doWhich.equals("hz")){
				holder.fpzlmc.setText(""+ mData.get(position).get("fpzlmc"));
				holder.fpdm.setText(""+ mData.get(position).get("fpdm"));
				holder.fphm.setText(""+ mData.get(position).get("fphm"));
				// Type "01" shows as a voided invoice, and any other value, including a missing
				// one, shows as a red-letter invoice.
				String st = ("" + mData.get(position).get("lx")).equals("01") ? "作废发票" :"红字发票";
				holder.lx.setText(st);
				// The "" + prefix turns a null value into "null", so a row without blbz shows as
				// not uploaded in black; "X" shows it as uploaded in red.
				if(("" + mData.get(position).get("blbz")).equals("X")){
					holder.lrbz.setTextColor(0xFFFF0000);;
					holder.lrbz.setText("已上传");
				}else{
					holder.lrbz.setTextColor(0xFF000000);
					holder.lrbz.setText("未上传");
				}
				holder.choose.setText("上传");
				holder.choose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Remembers the row so the ACTIVITY_SCZL result updates the right entry;
						// the invoice path sends the row's own uuidxh as ywuuid and the shared
						// flzldm as "dm".
						index = position;
						Intent intent = new Intent();
						intent.setClass(ScfjlbActivity.this, ScfjActivity.class);
						intent.putExtra("title", hzfps.get(position).getFpzlmc());
						intent.putExtra("dm", flzldm);
						intent.putExtra("ywuuid", hzfps.get(position).getUuidxh());
						intent.putExtra("swsxdm", swsxdm);
						intent.putExtra("djxh", djxh);
						intent.putExtra("slswsx_dm", slswsx_dm);
						intent.putExtra("doWhich", doWhich);
						startActivityForResult(intent, ACTIVITY_SCZL);
					}

				});
			}else{
				holder.zlmc.setText(""+ mData.get(position).get("bsclmc"));
				if(("" + mData.get(position).get("bl")).equals("X")){
					holder.blbz.setTextColor(0xFFFF0000);;
					holder.blbz.setText("已上传");
				}else{
					holder.blbz.setTextColor(0xFF000000);
					holder.blbz.setText("未上传");
				}
				holder.choose.setText("上传");
				holder.choose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						index = position;
						Intent intent = new Intent();
						intent.setClass(ScfjlbActivity.this, ScfjActivity.class);
						intent.putExtra("title", lt.get(position).getBsclmc());
						// The material path sends the row's bscldm as "dm" and the ywuuid from the
						// scanned code, unlike the invoice path.
						intent.putExtra("dm", lt.get(position).getBscldm());
						intent.putExtra("ywuuid", ywuuid);
						intent.putExtra("swsxdm", swsxdm);
						intent.putExtra("djxh", djxh);
						intent.putExtra("slswsx_dm", slswsx_dm);
						intent.putExtra("doWhich", doWhich);
						startActivityForResult(intent, ACTIVITY_SCZL);
					}
				});
			}
			return convertView;
		}
	}

}
