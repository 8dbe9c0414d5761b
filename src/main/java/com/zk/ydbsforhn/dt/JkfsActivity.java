/*
 * Lets the user choose how to pay the tax on an invoice request carried in a DkfpModel from the
 * launching intent, shows its seller, amount and tax, and sends the chosen payment request to a
 * server. onCreate reads the model, initView wires the radio group that sets dowhich, and onClick
 * either forwards the model to QpfsActivity or calls sendMsg. Each request runs on an AsyncLoader
 * whose Handler calls back into this activity, so every reply lands in handleMessage, which
 * branches on msg.what. Some replies start a follow-up request through sendDsjk, and the QR-code
 * branch writes an image and stores a record through DkfpDao.
 */
package com.zk.ydbsforhn.dt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.db.DkfpDao;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.model.DkfpModel;
import com.zk.ydbsforhn.model.HwmxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements Handler.Callback so that the Handler built for each request routes replies to
 * handleMessage on the main thread.
 */
public class JkfsActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private RadioGroup _jkfs;
	private RadioButton _swdt;
	private RadioButton _wszz;
	private TextView _qymc;
	private TextView _qysh;
	private TextView _fpje;
	private TextView _se;
	
	private ImageView back;
	private TextView _title;
	private Button sure;
	
	/**
	 * Holds "1" while the _swdt button is checked and "2" for any other choice; onClick reads it
	 * to pick the path.
	 */
	private String dowhich="1";
	private DkfpModel dkfpModel;
	
	private UIDialog btnMenu;
	
	/**
	 * Rebuilt with a new Handler before every request, so only the latest request's Handler is
	 * kept here.
	 */
	private Handler handler;
	private AsyncLoader al;
	
	private ProgressDisplayer mProgress ;
	private String kppzxh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.jkfs);
		
		mProgress = new ProgressDisplayer(this);
		
		// Everything below dereferences this model, so the activity needs a "dkfp" extra in its
		// intent.
		dkfpModel = (DkfpModel) getIntent().getSerializableExtra("dkfp");
		
		initView();
		_qymc.setText(dkfpModel.getXhdwModel().getDwmc());
		_qysh.setText(dkfpModel.getXhdwModel().getSwdjh());
		// An empty total falls back to summing the goods list through getZje; otherwise the stored
		// total is shown as is.
		if(TextUtils.isEmpty(dkfpModel.getJshj())){
			_fpje.setText(dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList()));
		}else{
			_fpje.setText(dkfpModel.getJshj());
		}
		_se.setText(dkfpModel.getYnse());
		
		// A tax under 1, such as "0.5", skips payment and opens QpfsActivity at once with isYj
		// false; this activity stays underneath. A null or non-numeric tax string throws here.
		if (Double.parseDouble(dkfpModel.getYnse())<1) {
			Intent intent = new Intent();
			intent.putExtra("dkfp", dkfpModel);	
			intent.putExtra("isYj", false);
			intent.setClass(JkfsActivity.this, QpfsActivity.class);
			startActivity(intent);
		}
	}
	private void initView() {
		sure = (Button)findViewById(R.id.sure);
		sure.setOnClickListener(this);
		back = (ImageView)findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("缴款方式");
		
		_jkfs = (RadioGroup)findViewById(R.id.jkfs);
		// The listener is attached before _swdt is assigned, but it only reads _swdt when a check
		// change fires, which first happens after the assignment below.
		_jkfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==_swdt.getId()){
					dowhich="1";
				}else{
					dowhich="2";
				}
			}
		});
		
		_swdt = (RadioButton)findViewById(R.id.swdt);
		// Checking this button fires the listener above, so dowhich starts as "1" even before any
		// tap.
		_swdt.setChecked(true);
		
		_wszz = (RadioButton)findViewById(R.id.wszz);
		// When the signing mode is 2 the second choice is hidden, leaving only the first option
		// selectable.
		if (dkfpModel.getQzModel().getQzfs()==2) {
			_wszz.setVisibility(View.GONE);
		}
		
		
		_qymc = (TextView)findViewById(R.id.qymc);
		_qysh = (TextView)findViewById(R.id.qysh);
		_fpje = (TextView)findViewById(R.id.fpje);
		_se = (TextView)findViewById(R.id.se);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			// The first option sets yjly to "2" and goes straight to QpfsActivity without
			// contacting the server.
			if(dowhich.equals("1")){
				dkfpModel.setYjly("2");
				Intent intent = new Intent();
				intent.putExtra("dkfp", dkfpModel);	
				intent.putExtra("isYj", false);
				intent.setClass(JkfsActivity.this, QpfsActivity.class);
				startActivity(intent);
			}else{
				// The second option sends the payment request; its reply comes back as msg.what 1.
				sendMsg();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; anything else falls through to return
		// false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				// The reply passes through Util.doJiem before parsing, and ReturnHandler collects
				// the return code and message from the XML.
				String str = Util.doJiem(msg.obj.toString());
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser ssp;
				try {
					ssp = spf.newSAXParser();
					StringReader sr = new StringReader(str);
					InputSource inputSource = new InputSource(sr);
					XMLReader xr = ssp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(inputSource);
					ReturnStateModel model = handler.getModel();

					// Code "00" marks success: the model is updated and passed to QpfsActivity
					// with isYj true. Any other code shows a retry dialog.
					if (model.getReturnCode().equals("00")) {
						dkfpModel.setClzt("2");
						showToast("缴款成功！");
						
						Intent intent = new Intent();
						intent.putExtra("dkfp", dkfpModel);	
						intent.putExtra("isYj", true);
						dkfpModel.setJkzt("2");
						intent.setClass(JkfsActivity.this, QpfsActivity.class);
						startActivity(intent);
					} else {
						// The dialog is created once and reset before each use, so repeated
						// replies reuse one UIDialog.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage()+" 是否重试？");
						// Retry sends the same request again through sendMsg, and its reply
						// returns to branch 1.
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendMsg();
								btnMenu.dismiss();
							}
						});
						// The second button gives up on payment and moves on to QpfsActivity with
						// isYj false.
						btnMenu.addButton("取票方式", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("dkfp", dkfpModel);	
								intent.putExtra("isYj", false);
								intent.setClass(JkfsActivity.this, QpfsActivity.class);
								startActivity(intent);
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				// This branch expects plain JSON, not a doJiem-processed reply, carrying
				// return_code and a base64 image.
				String str = msg.obj.toString();
				try {
					if(!TextUtils.isEmpty(str)){
						JSONObject obj = new JSONObject(str);
						if(obj.getString("return_code").equals("00")){
							
							// The file name is the current date as eight digits followed by the
							// last three characters of kppzxh, so a kppzxh ending in "123" yields
							// a name ending in "123.png". A kppzxh shorter than three characters
							// throws, and the catch below reports failure.
							String currentTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
							String end = dkfpModel.getKppzxh().substring(dkfpModel.getKppzxh().length()-3);
							String fileName = currentTime+end;
							
							String base64 = obj.getString("base64");
							// The decoded image bytes are written under the download folder of
							// external storage, and the dialog shows that same path.
							File file = new File(Environment.getExternalStorageDirectory().getPath()+"/download/"+fileName+".png");
							Util.writeBytes(file, Base64.decode(base64));
							
							if (btnMenu == null) {
								btnMenu = new UIDialog(this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提 示");
							btnMenu.addTextView("请用支付宝“扫一扫”扫描下载的二维码，进行税款缴纳！\n图片地址为："+Environment.getExternalStorageDirectory().getPath()+"/download/"+fileName+".png");
							btnMenu.addButton("知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									// The image is named after the second argument, here the
									// seller's tax number, and encodes that number followed by a
									// comma and the first argument.
									String encode = getEncode(kppzxh, dkfpModel.getXhdwModel().getSwdjh());
									ContentValues cvs = getCvs(dkfpModel.getKppzxh(), dkfpModel.getGhdwModel().getDwmc(), dkfpModel.getGhdwModel().getSwdjh(),encode);
									// The record is stored only when the user dismisses the
									// dialog; the result of getEncode, a path or null, goes in as
									// the img column.
									DkfpDao.addDkfp(cvs);
									btnMenu.dismiss();
									
									Intent intent = new Intent();
									intent.setClass(JkfsActivity.this, MainActivity.class);
									startActivity(intent);
								}
							});
							btnMenu.show();
							
						}else{
							showToast("获取二维码图片失败！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取二维码图片失败！");
				}
			}
			// Branch 3 parses the reply like branch 1, and on code "00" continues the chain with
			// business type "02" and step "4".
			if (msg.what == 3) {
				mProgress.dismiss();
				String str = Util.doJiem(msg.obj.toString());
				showToast(str);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser ssp;
				try {
					ssp = spf.newSAXParser();
					StringReader sr = new StringReader(str);
					InputSource inputSource = new InputSource(sr);
					XMLReader xr = ssp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(inputSource);
					ReturnStateModel model = handler.getModel();

					if (model.getReturnCode().equals("00")) {
						sendDsjk("02","4");
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Branch 4 reverses the test: a "00" reply only shows its message, while any other
			// code moves on with type "04" and step "5".
			if (msg.what == 4) {
				mProgress.dismiss();
				String str = Util.doJiem(msg.obj.toString());
				showToast(str);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser ssp;
				try {
					ssp = spf.newSAXParser();
					StringReader sr = new StringReader(str);
					InputSource inputSource = new InputSource(sr);
					XMLReader xr = ssp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(inputSource);
					ReturnStateModel model = handler.getModel();
					if (model.getReturnCode().equals("00")) {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						
						btnMenu.show();
					} else {
						sendDsjk("04","5");
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Branch 5 does not inspect the reply and always continues with type "03" and step
			// "6".
			if (msg.what == 5) {
				mProgress.dismiss();
				String str = Util.doJiem(msg.obj.toString());
				showToast(str);
				sendDsjk("03","6");
			}
			// Step 6 ends the chain: its reply is only shown as a toast.
			if (msg.what == 6) {
				mProgress.dismiss();
				String str = Util.doJiem(msg.obj.toString());
				showToast(str);
			}
		}
		// Returning false lets the Handler run its own handleMessage after this callback, as
		// Handler.Callback defines.
		return false;
	}
	private void sendMsg(){
		String strYwlx="";
		// A fplx of "0" selects the first business type; every other value, including any unknown
		// code, selects the second.
		if(dkfpModel.getFplx().equals("0")){
			strYwlx="zkxx.tax.gt3.dksqbsskk.zzszy";
		} else {
			strYwlx="zkxx.tax.gt3.dksqbsskk.zzspt";
		}
		
		mProgress.progress("请稍等...", true);
		// The XML body is built by the model from its own serial number and the seller's tax
		// number, then passed through Util.doJiam with the business type.
		String jkXml = dkfpModel.getJkXml(JkfsActivity.this, dkfpModel.getKppzxh(), dkfpModel.getXhdwModel().getSwdjh());
		handler = new Handler(this);
		// The last element "1" is the value that handleMessage checks as msg.what for this reply.
		new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam(strYwlx, jkXml),"1"});
	}
	/**
	 * Builds a GBK-declared XML head from the model and sends it with the given business type;
	 * step is passed as the last element and matches the what codes 4, 5 and 6 handled above.
	 */
	private void sendDsjk(String ywlx,String step){
		mProgress.progress("请稍等...", true);
		// Values are joined in without escaping, and res2 reads the amount from the on-screen
		// text, so it matches whichever total onCreate chose to show.
		String xmlStr = "<?xml version=\"1.0\" encoding=\"gbk\"?><wap><head><djxh></djxh>" +
				"<nsrsbh>"+dkfpModel.getXhdwModel().getSwdjh()+"</nsrsbh>" +
				"<ywlx>"+ywlx+"</ywlx>" +
				"<res1>13000000000</res1>" +
				"<res2>"+_fpje.getText().toString()+"</res2>" +
				"<res3>"+dkfpModel.getYnse()+"</res3>" +
				"<res4>"+dkfpModel.getBqljxssr()+"</res4>" +
				"<res5>"+dkfpModel.getKppzxh()+"</res5>" +
				"<res6></res6><res7></res7><res8></res8></head></wap>";
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.dksq", xmlStr),step});
	}
	
	/**
	 * Requests the payment QR image with step "2", the serial number, the shown tax and the first
	 * goods name; an empty goods list throws here.
	 */
	private void getPic(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		al = new AsyncLoader(handler);
		al.execute(new String[]{"","2","shdk",dkfpModel.getKppzxh(),_se.getText().toString(),dkfpModel.getHwlwModel().getHwmxList().get(0).getHwmc()});
	}
	/**
	 * Builds one row for DkfpDao with the invoice date set to now.
	 */
	private ContentValues getCvs(String kppzxh,String ghfmc,String ghfsbh,String img){
		ContentValues cvs = new ContentValues();
		cvs.put("kppzxh", kppzxh);
		cvs.put("kprq", Util.date2Str(new Date()));
		cvs.put("ghfmc", ghfmc);
		cvs.put("ghfsbh", ghfsbh);
		// The amount is always summed from the goods list, even when the screen shows a stored
		// total.
		cvs.put("je", dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList()));
		cvs.put("img", img);
		// An empty goods list throws here; the exception is caught, so the row is returned without
		// hwmc.
		try {
			cvs.put("hwmc", dkfpModel.getHwlwModel().getHwmxList().get(0).getHwmc());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cvs;
	}
	/** 生成二维码
	 * @param info   二维码信息
	 * @param kppzxh  开票凭证序号
	 * @return 图片路径，保存失败时为 null
	 */
	private String getEncode(String info,String kppzxh){
		
		// Creates the target folder on first use; mkdirs' result is not checked, so a failure
		// shows up later when the file is written.
		File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/kphelper/dkfp/");
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		Bitmap img = null;
		try {
			// The dimension is cut down to an int, so 300.7 pixels becomes 300. If encoding fails,
			// img stays null.
			img = createQRCode(kppzxh.trim()+","+info.trim(), (int)getResources().getDimension(R.dimen.encode_img));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// The JPEG is named after the kppzxh parameter, so a second call with the same value
		// writes to the same file.
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/kphelper/dkfp/"+kppzxh+".jpg");
		try {
			saveMyBitmap(file, img);
		} catch (IOException e) {
			e.printStackTrace();
			showToast("保存二维码图片失败！");
			return null;
		}
		showToast("保存成功！");
		return file.getPath();
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100, then flushes and closes the stream. createNewFile
	 * throws IOException when the file cannot be created, and that goes to the caller.
	 */
	public void saveMyBitmap(File file, Bitmap bitmap) throws IOException {
		file.createNewFile();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		if(fos!= null){
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(fos!=null){
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Encodes info as a square QR code of about sideLength pixels and converts the BitMatrix into
	 * a black-and-white Bitmap.
	 */
	public static Bitmap createQRCode(String info, int sideLength) throws WriterException {
		Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
		// UTF-8 is set so that non-ASCII text such as Chinese names is encoded correctly.
		hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix bitMatrix = new MultiFormatWriter().encode(info,
				BarcodeFormat.QR_CODE, 
				sideLength, sideLength);
		// the matrix can be larger than requested, so use its own size
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();

		// Pixels are stored row by row, so the point (x, y) sits at index y * width + x; for width
		// 200, (5, 2) is index 405.
		int[] pixels = new int[width * height];

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					// Set modules become opaque black and clear ones opaque white.
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
				
			}
		}

		// RGB_565 keeps no alpha, which is enough because every pixel is fully opaque.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		
		return bitmap;
	}
}
