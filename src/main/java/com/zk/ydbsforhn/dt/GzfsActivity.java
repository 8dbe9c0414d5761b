/*
 * Collects a signing choice for the DkfpModel passed in as "dkfp". The choice is either a
 * hand-drawn electronic signature or the other radio option, and it is sent to the server. On
 * start, the screen restores any saved choice, locks the radio buttons when clzt is "1" or "2",
 * and sends a check request built from nsrsbh. The save request comes from sendMsg. The check
 * request is started with tag "2" and the save request with "1", and handleMessage branches on
 * msg.what 1 and 2. Both replies are XML parsed by ReturnHandler, and on code "00" the model moves
 * on to JkfsActivity or QpfsActivity. doWhich and img are shared by the radio listener, onClick,
 * sendMsg and handleMessage.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.model.DkfpModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.SignatureView;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GzfsActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private TextView _title;
	private RadioGroup _gzfs;
	private RadioButton _zzgz,_dzqz;
	private ImageView _qm;
	private SignatureView _draw;//手写签名区域
	private ImageView back;
	private Button sure,_fh;
	private ProgressDisplayer mProgress;// 等待提示窗
	private Handler handler;
	private String img,kppzxh;
	private DkfpModel dkfpModel;
	private UIDialog btnMenu;
	/**
	 * This is true when the electronic signature option is chosen. It starts true to match _dzqz,
	 * which initView checks.
	 */
	private boolean doWhich=true;//是否是电子签名
	private boolean isSuc = false;
	private int qmfs;//签名方式  0:未签名 1：电子签名 2:账证资料
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gzfs);
		dkfpModel = new DkfpModel();
		// initView must run first because it binds _dzqz, _qm and _draw, which the restore code
		// below uses.
		initView();
		mProgress = new ProgressDisplayer(this);// 等待提示窗
		
		Intent intent = getIntent();
		dkfpModel = (DkfpModel)intent.getSerializableExtra("dkfp");
		kppzxh = dkfpModel.getKppzxh();
		qmfs = dkfpModel.getQzModel().getQzfs();
		if(qmfs!=0){
			if(qmfs==1){
				img = dkfpModel.getQzModel().getDzqm();
				// The visibility is set after setChecked, so any listener call that setChecked
				// triggers cannot undo the restored image view.
				_dzqz.setChecked(true);
				_qm.setVisibility(View.VISIBLE);
				_draw.setVisibility(View.GONE);
				// 显示已保存的签名图片
				byte[] byteArray = Base64.decode(img);
				// If decoding throws, the exception is dropped and _qm stays blank.
				try{
					_qm.setImageBitmap(BitmapFactory.decodeByteArray(byteArray,0,byteArray.length));
				}catch(Exception e)	{
				}
			}else{
				// Any nonzero qmfs other than 1 selects the second radio option.
				_zzgz.setChecked(true);
			}
		}
		// Only the radio choices are disabled here. The drawing pad and the buttons stay active.
		if(dkfpModel.getClzt().equals("1")||dkfpModel.getClzt().equals("2")){
			_gzfs.setEnabled(false);
			_dzqz.setEnabled(false);
			_zzgz.setEnabled(false);
		}
		// This is called after mProgress is created, because getGz shows the progress dialog.
		getGz();
	}
	
	private void initView(){
		sure = (Button)findViewById(R.id.sure);
		sure.setOnClickListener(this);
		_fh = (Button)findViewById(R.id.back);
		_fh.setOnClickListener(this);
		
		back =(ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("签名");
		
		_draw = (SignatureView)findViewById(R.id.draw);
		_qm = (ImageView)findViewById(R.id.qm);
		
		_gzfs = (RadioGroup)findViewById(R.id.gzfs);
		_gzfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The electronic option shows the drawing pad and the clear button and labels the
				// button "发送签名". The other option hides both and labels it "提    交".
				if(checkedId==_dzqz.getId()){
					_qm.setVisibility(View.GONE);
					_draw.setVisibility(View.VISIBLE);
					doWhich = true;
					_fh.setVisibility(View.VISIBLE);
					sure.setText("发送签名");
				}else if(checkedId==_zzgz.getId()){
					_draw.setVisibility(View.GONE);
					doWhich = false;
					_fh.setVisibility(View.GONE);
					sure.setText("提    交");
				}
			}
		});
		// Both buttons are bound before setChecked, so the listener that setChecked fires can
		// compare their ids.
		_zzgz = (RadioButton)findViewById(R.id.zzqz);
		_dzqz = (RadioButton)findViewById(R.id.dzqz);
		_dzqz.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		case R.id.back:
			// The clear button brings back an empty drawing pad in place of any restored image.
			_draw.setVisibility(View.VISIBLE);
			_qm.setVisibility(View.GONE);
			_draw.clearALL();
			break;
		case R.id.sure:
			// The pad is read when it is visible or no image exists yet. When qmfs was 1, the pad
			// is hidden and img holds the saved image, so that image is sent again unchanged.
			if (_draw.getVisibility() == View.VISIBLE || img == null) {
				img = _draw.getAsBase64String();
			}
			sendMsg();
			break;
		}
	}
	
	/**
	 * 提交纳税人识别号进行校验
	 */
	private void getGz() {
		mProgress.progress("请稍等...", true);

		String getGtMessage = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>"
				+ "<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>"
				+ "</head></wap>";
		
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.gt3.check.nsrgz", getGtMessage), "2");

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages whose arg1 is not 1 are ignored, and the progress dialog stays open.
		if (msg.arg1 == 1) {// 异步通讯结束返回
			if (msg.what == 1) {
				mProgress.dismiss();
				String doJiemXML = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader read = new StringReader(doJiemXML);
					InputSource source = new InputSource(read);
					XMLReader xr = sp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					// The signing mode, and for the electronic option the image, are written into
					// the model before it is passed on, so the next screen gets the updated
					// choice.
					if (model.getReturnCode().equals("00")) {
						showToast("提交成功！");
						if(doWhich){
							dkfpModel.getQzModel().setQzfs(1);
							dkfpModel.getQzModel().setDzqm(img);
						}else{
							dkfpModel.getQzModel().setQzfs(2);
						}
						// drbz "2" together with a non-empty nsrsbh leads to JkfsActivity. Every
						// other case goes to QpfsActivity with idYj false.
						if(dkfpModel.getDrbz().equals("2")&&!MyApplication.nsrsbh.equals("")){
	                		Intent intent = new Intent();
	                		intent.setClass(GzfsActivity.this, JkfsActivity.class);
	                		intent.putExtra("dkfp",dkfpModel);
	                		startActivity(intent);
	                	}else{
	                		Intent intent = new Intent();
	                		intent.putExtra("idYj", false);
	                		intent.setClass(GzfsActivity.this, QpfsActivity.class);
	                		intent.putExtra("dkfp",dkfpModel);
	                		startActivity(intent);
	                	}
					}else{
						// One dialog is kept and reset before each rebuild, so repeated failures
						// do not pile up buttons.
						if (btnMenu == null) {
							btnMenu = new UIDialog(GzfsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage() + " 是否重试？");
						btnMenu.addButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The retry resends with the current img and doWhich, not
										// with new input.
										sendMsg();
										btnMenu.dismiss();
									}
								});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A "00" reply to the check request moves straight on with the model unchanged. Any
			// other code only closes the progress dialog, and a parse failure shows a
			// connection-error toast.
			if(msg.what==2){
				mProgress.dismiss();
				String doJiemXML = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader read = new StringReader(doJiemXML);
					InputSource source = new InputSource(read);
					XMLReader xr = sp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					if(model.getReturnCode().equals("00")){
						if(dkfpModel.getDrbz().equals("2")&&!MyApplication.nsrsbh.equals("")){
	                		Intent intent = new Intent();
	                		intent.setClass(GzfsActivity.this, JkfsActivity.class);
	                		intent.putExtra("dkfp",dkfpModel);
	                		startActivity(intent);
	                	}else{
	                		Intent intent = new Intent();
	                		intent.putExtra("idYj", false);
	                		intent.setClass(GzfsActivity.this, QpfsActivity.class);
	                		intent.putExtra("dkfp",dkfpModel);
	                		startActivity(intent);
	                	}
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	/**
	 * 保存签名
	 */
	private void sendMsg(){
		// The mode goes to the server as qzfs "1" for the electronic signature or "2" otherwise.
		// getBcqzXml builds the payload from kppzxh, img, qzfs and the seller's swdjh.
		mProgress.progress("请稍等...", true);
		String qzfs;
		if(doWhich){
			qzfs = "1";
		}else{
			qzfs = "2";//账证资料
		}
		String sendMsg = dkfpModel.getBcqzXml(this,kppzxh,img,qzfs,dkfpModel.getXhdwModel().getSwdjh());
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.dksq.sqb.saveqz", sendMsg), "1");
	}

}
