/*
 * Runs one upload or lookup task described by a scanned QR payload, which arrives in the "data"
 * extra or from a scan started here. A long payload is sent for decryption and then opens a web
 * page. Other payloads either take a front-camera photo and upload it, or load a list of materials
 * or invoices where each row can be uploaded. Every server call runs through a loader task that
 * replies to handleMessage, and msg.what there equals the last string given to that loader.
 * doWhich, chosen while the payload is parsed, decides which model list getData, the adapter and
 * the row buttons use.
 */
package com.zk.ydbsforhn.wo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.model.FjlbModel;
import com.zk.ydbsforhn.model.HzfplbModel;
import com.zk.ydbsforhn.model.ScfjReturnModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.ScfjLoader;
import com.zk.ydbsforhn.util.Util;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 上传附件列表
 * */
public class ScfjlbActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to route
	 * each returning screen.
	 */
	private static final int ACTIVITY_CAMRE = 1;// 打开摄像头
	private static final int ACTIVITY_ENCODE = 2;// 二维码扫描
	private static final int ACTIVITY_SCZL = 3;// 上传资料

	private ImageView _back;
	private TextView _title;
	private ListView _list;

	/**
	 * Re-created before every request and handed to the loader, which posts its reply back to
	 * handleMessage on this activity.
	 */
	private Handler handler;

	private ProgressDisplayer mProgress;
	
	/**
	 * These four task fields come from payload positions 0 to 3 (ywuuid, swsxdm, djxh, then
	 * slswsx_dm). They are resent in sendSave and forwarded to ScfjActivity.
	 */
	private String slswsx_dm;
	private String swsxdm;		//所属事项
	private String djxh;
	private String ywuuid;

	/**
	 * Set by openFrontCamre as the camera's output target and read by sendFj to upload the photo
	 * by path; null before a photo is requested.
	 */
	private File file;

	/**
	 * getData builds a fresh list on every call, so mData must be reassigned before
	 * notifyDataSetChanged, because the adapter reads the mData field directly.
	 */
	private List<Map<String, Object>> list, mData;
	private MyAdapter adapter;
	private List<FjlbModel> lt;		//非红字附件列表
	private List<HzfplbModel> hzfps;		//红字附件列表
	/**
	 * Becomes "hz" only when payload field 1 is FP0014; every other task keeps "pt".
	 */
	private String doWhich = "pt";		//默认是非红字上传
	/**
	 * Taken from payload field 6 in the FP0014 case and passed as "dm" to ScfjActivity for invoice
	 * rows.
	 */
	private String flzldm;
	
	/**
	 * Filled from the upload reply (msg.what 2) and read by sendSave to describe the stored file.
	 */
	private ScfjReturnModel retuenModel;
	
	/**
	 * Row position of the last tapped upload button; the ACTIVITY_SCZL result marks that row as
	 * uploaded.
	 */
	private int index;		//上传的时候下标
	
	/**
	 * Created lazily and reused; reset() clears earlier content before the title, text and button
	 * are added again.
	 */
	private UIDialog btnMenu;		//弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the window feature request
		// fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(ScfjlbActivity.this);
		initView();
		
		String eco = getIntent().getStringExtra("data");
		// Opened without scanned data (我的 -> 上传附件), the screen scans first; the result comes
		// back under ACTIVITY_ENCODE. A payload longer than 200 characters is treated as an
		// encrypted certificate code and sent for decryption. Anything shorter is parsed as
		// comma-separated task fields.
		if(eco == null){
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, ACTIVITY_ENCODE);
		}else if(eco.length() > 200){
			_title.setText("二维码扫描");
			getCgsCode(eco.replace("¡ñ", "●"));
		}else{
			try {
				// Example: "a,B,c,d" gives ywuuid=a, swsxdm=B, djxh=c, slswsx_dm=d. Fewer than
				// four fields throws an index exception, which the catch below turns into the
				// invalid-code toast and closes the screen.
				String[] ecos = eco.split(",");
				ywuuid = ecos[0];
				swsxdm = ecos[1];
				djxh = ecos[2];
				slswsx_dm = ecos[3];
				
				// This task skips the list entirely and goes straight to a front-camera photo,
				// whose result arrives under ACTIVITY_CAMRE.
				if(ecos[1].equals("ZKXX_SMRZ")){
					openFrontCamre();
				}else if(ecos[1].equals("FP0014")){
					doWhich = "hz";
					// FP0014 needs seven fields: fields 4 and 5 are sent as kprqq and kprqz, field
					// 2 as djxh. flzldm is only read later when a row is tapped, so setting it
					// after the request starts is enough.
					getHzfpLb(ecos[4], ecos[5], ecos[2]);
					flzldm = ecos[6];
				}else{
					// Any other task code loads the materials list keyed by slswsx_dm; the reply
					// is handled as msg.what 1.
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
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("资料列表");
		
		_list = (ListView) findViewById(R.id.list);
		// Divider height is in pixels and gives a visible gap between rows.
		_list.setDividerHeight(10);
	}

	//打开相机
	private void openFrontCamre() {
		File filePath = new File(Constant.SD_PATH + "fwts/");
		if (!filePath.exists()) {
			filePath.mkdir();
		}
		// The file is named from Util.getDate(). EXTRA_OUTPUT makes the camera app write the full
		// image there, so sendFj can upload it by path.
		file = new File(Constant.SD_PATH + "fwts/" + Util.getDate() + ".jpg");
		Intent intentee = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentee.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// A non-standard extra; a camera app that ignores it opens its own default camera.
		intentee.putExtra("android.intent.extras.CAMERA_FACING",
				Camera.CameraInfo.CAMERA_FACING_FRONT);
		intentee.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		startActivityForResult(intentee, ACTIVITY_CAMRE);
	}

	// 整合map选项
	private List<Map<String, Object>> getData() {
		// Produces one map per model in the same order, so a row position in mData matches the
		// same index in hzfps or lt. The adapter reads the keys fpzlmc, fpdm, fphm, lx and blbz
		// for invoice rows, and bsclmc and bl for material rows.
		list = new ArrayList<Map<String, Object>>();
		if(doWhich.equals("hz")){
			//如果是红字附件
			for(int i = 0; i < hzfps.size(); i++){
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
				map.put("blbz", hzfps.get(i).getBlbz());
				list.add(map);
			}
		}else{
			//如果是非红字
			for(int i = 0; i < lt.size(); i++){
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

	/**
	 * 解密合格证二维码内容
	 *
	 * @param code
	 */
	private void getCgsCode(String code) {
		mProgress.progress("请稍等...", true);
		// 创建json对象
		JSONObject obj = new JSONObject();
		try{
			// The certificate text goes under the single key hgzMw.
			obj.put("hgzMw", code);
		}catch (JSONException e){
			e.printStackTrace();
		}

		// 连接服务器
		handler = new Handler(this);
		String url = "https://testdzswj.zjtax.gov.cn/CgsSBWeb/clxx/decryHgz.do";
		// The trailing "5" tags the reply, so it is handled by the msg.what 5 branch, which opens
		// the web page on success.
		new AsyncLoader(handler).execute(new String[]{url, obj.toString(), "5"});
	}

	/**
	 * 资料列表获取接口
	 *
	 * @param slswsx
	 */
	private void getLb(String slswsx) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX059/" + slswsx + ".do";
		// RestLoader gets only the URL and the tag "1"; the task code is part of the path rather
		// than a request body.
		new RestLoader(handler).execute(new String[] {url, "1"});
	}
	
	/**
	 * 红字票证列表获取
	 * 
	 */
	private void getHzfpLb(String kprqq, String kprqz, String djxh) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject json = new JSONObject();
		try {
			json.put("djxh", djxh);//当前扫描到二维码所携带的主动加载的信息中取
			json.put("shbz", "N");
			json.put("fjscbz", "N");
			// The query asks only for rows 1 to 20; no further range is requested, so at most that
			// span appears in the list.
			json.put("fybegin", "1");
			json.put("fyend", "20");
			json.put("kprqq", kprqq);//当前扫描到的二维码所携带的开票日期起
			json.put("kprqz", kprqz);//当前扫描到的二维码所携带的开票日期止
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/hzzffpgl/query/getYcfplbByDjxh.do";
		new AsyncLoader(handler).execute(new String[] {url, json.toString(), "4"});
	}

	/**
	 * 上传附件
	 */
	private void sendFj() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Only reached after a successful camera return, so file has already been set by
		// openFrontCamre.
		String filePath = file.getPath();
		new ScfjLoader(handler).execute(new String[] {"https://etax.hainan.velsatia.gov.cn/zjgfdacx/file/uploadfile/upload.do", filePath, "2"});
	}

	/**
	 * 保存上传信息
	 */
	private void sendSave() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// 创建json对象
		JSONObject obj = new JSONObject();
		try {
			obj.put("ywuuid", ywuuid);
			obj.put("djxh", djxh);
			obj.put("swsxdm", swsxdm);
			obj.put("slswsxdm", slswsx_dm);
			obj.put("flzldm", swsxdm);
			obj.put("lyqd_dm", "android");
			
			// flzl is a one-element array describing the uploaded file. retuenModel is set by the
			// msg.what 2 branch just before it calls this method.
			JSONArray array = new JSONArray();
			JSONObject saveObj = new JSONObject();
			saveObj.put("fileuuid", retuenModel.getUuid());
			saveObj.put("filename", retuenModel.getName());
			saveObj.put("filesize", retuenModel.getSize());
			array.put(saveObj);
			obj.put("flzl", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 连接服务器
		new AsyncLoader(handler).execute(new String[] {"https://etax.hainan.velsatia.gov.cn/zjgfdacx/flzl/addFlzl.do", obj.toString(), "3"});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow is the only view registered with this listener.
		case R.id.left:
			finish();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_CAMRE:
			// -1 is Activity.RESULT_OK. Any other result, such as a cancelled capture, closes the
			// screen because the photo task has nothing else to show.
			if (resultCode == -1) {
				sendFj();
			}else{
				finish();
			}
			break;
		case ACTIVITY_ENCODE:
			// Null data means the scan was cancelled, so the screen closes. Otherwise the result
			// is parsed exactly like the "data" extra in onCreate.
			if (data != null) {
				String eco = data.getExtras().getString("result");
				try {
					String[] ecos = eco.split(",");
					ywuuid = ecos[0];
					swsxdm = ecos[1];
					djxh = ecos[2];
					slswsx_dm = ecos[3];
					
					if(ecos[1].equals("ZKXX_SMRZ")){
						openFrontCamre();
					}else if(ecos[1].equals("FP0014")){
						doWhich = "hz";
						getHzfpLb(ecos[4], ecos[5], ecos[2]);
						flzldm = ecos[6];
					}else{
						getLb(slswsx_dm);
					}
				} catch (Exception e) {
					showToast("二维码不正确！");
					finish();
					e.printStackTrace();
				}
			} else {
				finish();
			}
			break;
		case ACTIVITY_SCZL:
			if (data != null) {
				String eco = data.getExtras().getString("result");
				// "00" is the success code returned by ScfjActivity. The row at index is flagged
				// "X" in its model, then mData is rebuilt from the models so the row shows as
				// uploaded.
				if(eco.equals("00")){		//上传成功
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
		// Only messages whose arg1 is 1 are processed; any other message falls through to return
		// false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {//资料列表获取请求
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					// "000000" is the success code checked in every list and save reply; any other
					// code shows resultMsg and closes the screen.
					if(obj.optString("resultCode").equals("000000")){
						JSONObject objx = obj.optJSONObject("resultObj");
						JSONArray array = objx.optJSONArray("JCXXZX059");
						lt = new ArrayList<>();
						for(int i = 0; i < array.length(); i++){
							JSONObject obje = array.optJSONObject(i);
							FjlbModel model = new FjlbModel();
							model.setBl(obje.optString("BL"));
							model.setBscldm(obje.optString("BSCLDM"));
							model.setBsclmc(obje.optString("BSCLMC"));
							model.setFlzl_dm(obje.optString("FLZL_DM"));
							model.setJmyy_dm(obje.optString("JMYY_DM"));
							model.setTjbs(obje.optString("TJBS"));
							lt.add(model);
						}
						mData = getData();
						// A new adapter is created on each list load; doWhich is already fixed at
						// this point, so every row uses one layout.
						adapter = new MyAdapter(ScfjlbActivity.this);
						_list.setAdapter(adapter);
						// An empty materials list gets a dialog whose only button closes the
						// screen.
						if(lt.size() == 0){
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("该事项不需要上传资料！");
							btnMenu.addButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					}else{
						showToast(obj.optString("resultMsg"));
						finish();
					}
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					finish();
					e.printStackTrace();
				}
			}
			if (msg.what == 2) {//附件上传
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					// The upload reply describes the stored file in the first entry of filelist.
					// If the array or entry is missing, a toast is shown and the screen stays
					// open.
					JSONArray arr = obj.optJSONArray("filelist");
					JSONObject objp = arr == null ? null : arr.optJSONObject(0);
					if (objp == null) {
						showToast("连接服务器失败！");
						return false;
					}
					retuenModel = new ScfjReturnModel();
					retuenModel.setName(objp.optString("name"));
					retuenModel.setSize(objp.optString("size"));
					retuenModel.setType(objp.optString("type"));
					retuenModel.setUuid(objp.optString("uuid"));
					// Chains straight into the save request; the photo task ends only when that
					// save succeeds.
					sendSave();
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					e.printStackTrace();
				}
			}
			if (msg.what == 3) {//附件保存请求
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.optString("resultCode").equals("000000")){
						// A successful save closes the screen; a failure only shows the server
						// message and keeps it open.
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
			if (msg.what == 4) {//获取红票列表
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					if(obj.optString("resultCode").equals("000000")){
						JSONArray array = obj.optJSONArray("data");
						// A missing or empty data array closes the screen here, before any list or
						// adapter is built.
						if(array == null || array.length() == 0){
							showToast("暂无有效数据！");
							finish();
							return false;
						}
						hzfps = new ArrayList<>();
						for(int i = 0; i < array.length(); i++){
							JSONObject objj = array.optJSONObject(i);
							HzfplbModel model = new HzfplbModel();
							model.setFjscbz(objj.optString("FJSCBZ"));
							model.setFpdm(objj.optString("FPDM"));
							model.setFphm(objj.optString("FPHM"));
							model.setFpzldm(objj.optString("FPZLDM"));
							model.setFpzlmc(objj.optString("FPZLMC"));
							model.setJe(objj.optString("JE"));
							model.setLx(objj.optString("LX"));
							model.setShbz(objj.optString("SHBZ"));
							model.setUuidxh(objj.optString("UUIDXH"));
							model.setZfhcrq(objj.optString("ZFHCRQ"));
							hzfps.add(model);
						}
						mData = getData();
						adapter = new MyAdapter(ScfjlbActivity.this);
						_list.setAdapter(adapter);
						if(hzfps.size() == 0){
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("该事项不需要上传资料！");
							btnMenu.addButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}
					}else{
						showToast(obj.optString("resultMsg"));
						finish();
					}
				} catch (JSONException e) {
					showToast("连接服务器失败！");
					finish();
					e.printStackTrace();
				}
			}
			if (msg.what == 5) {//合格证二维码解密
                mProgress.dismiss();
                String result = msg.obj.toString();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj == null) {
                    showToast("连接服务器失败！");
                    finish();
                    return false;
                }
                // finish() only schedules closing, so the WebActivity start that follows still
                // runs. resultObj is appended as the qrcode parameter and passed through
                // Util.addNsrsbh.
                if(obj.optString("resultCode").equals("000000")){
                    finish();
                    Intent intent = new Intent();
                    intent.putExtra("title", "验证码");
                    intent.putExtra("url", Util.addNsrsbh("https://etax.zjtax.gov.cn:8553/dzswjapp/app/scancgs.html?qrcode=" + obj.optString("resultObj")));
                    intent.setClass(ScfjlbActivity.this, WebActivity.class);
                    startActivity(intent);
                }else{
                    showToast(obj.optString("resultMsg"));
                    finish();
                }
            }
		}
		// Returning false lets Handler also call its own handleMessage, which does nothing for a
		// plain Handler built from this callback.
		return false;
	}

	/**
	 * One holder type serves both row layouts; only the views of the layout actually inflated are
	 * set, and the others stay null.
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

	//适配器
	public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                if (doWhich.equals("hz")) {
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
            
            if (doWhich.equals("hz")) {
    			holder.fpzlmc.setText(mData.get(position).get("fpzlmc") + "");
    			holder.fpdm.setText(mData.get(position).get("fpdm") + "");
    			holder.fphm.setText(mData.get(position).get("fphm") + "");
    			// Type "01" is labelled as a voided invoice; any other value, including a missing
    			// one, is labelled as a red-letter invoice.
    			if((mData.get(position).get("lx") + "").equals("01")){
    				holder.lx.setText("作废发票");
    			}else{
    				holder.lx.setText("红字发票");
    			}
    			// "X" marks an uploaded row in red; this flag is only set locally, by the
    			// ACTIVITY_SCZL result.
    			if((mData.get(position).get("blbz") + "").equals("X")){
                    holder.lrbz.setTextColor(0xffff0000);
                    holder.lrbz.setText("已上传");
                }else{
                    holder.lrbz.setTextColor(0xff000000);
                    holder.lrbz.setText("未上传");
                }
    			holder.choose.setText("上传");
    			// The listener is replaced on every bind, so a recycled row always opens the
    			// upload screen for its current position.
    			holder.choose.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					index = position;
    					Intent intent = new Intent();
    					intent.setClass(ScfjlbActivity.this, ScfjActivity.class);
    					intent.putExtra("title", hzfps.get(position).getFpzlmc());
    					intent.putExtra("dm", flzldm);
    					// Invoice rows pass each invoice's own uuidxh as ywuuid. Material rows
    					// pass the screen-wide ywuuid.
    					intent.putExtra("ywuuid", hzfps.get(position).getUuidxh());
    					intent.putExtra("swsxdm", swsxdm);
    					intent.putExtra("djxh", djxh);
    					intent.putExtra("slswsx_dm", slswsx_dm);
    					intent.putExtra("doWhich", doWhich);
    					startActivityForResult(intent, ACTIVITY_SCZL);
    				}
    			});
            }else{
            	holder.zlmc.setText(mData.get(position).get("bsclmc") + "");
            	
                if ((mData.get(position).get("bl") + "").equals("X")) {
                    holder.blbz.setTextColor(0xffff0000);
                    holder.blbz.setText("已上传");
                } else {
                    holder.blbz.setTextColor(0xff000000);
                    holder.blbz.setText("未上传");
                }

                holder.choose.setText("上传");
                holder.choose.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					index = position;
    					Intent intent = new Intent();
    					intent.setClass(ScfjlbActivity.this, ScfjActivity.class);
    					intent.putExtra("title", lt.get(position).getBsclmc());
    					// Material rows pass their bscldm as "dm", while invoice rows pass the
    					// shared flzldm.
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

        public int getCount() {
            // The row count follows mData, so the list length changes only when mData is
            // reassigned.
            return mData.size();
        }

        /**
         * Rows are read by position from mData and the model lists directly, so getItem and
         * getItemId return fixed values.
         */
        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }
    }
}
