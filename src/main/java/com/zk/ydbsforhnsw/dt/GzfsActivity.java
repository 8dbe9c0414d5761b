/*
 * Lets the user choose between a drawn signature (qzfs 1) and a second method (qzfs 2) for the
 * DkfpModel passed in as "dkfp". onCreate restores any earlier choice, locks the choice when clzt
 * is "1" or "2", and calls getGz to send a check. sendMsg submits the chosen method and Base64
 * image. doWhich and img are shared by the radio listener, the click handler and the reply
 * handler. A "00" reply to either request forwards the model to JkfsActivity or QpfsActivity.
 */
package com.zk.ydbsforhnsw.dt;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.model.DkfpModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.SignatureView;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Base64;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GzfsActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private RadioGroup _gzfs;
	private RadioButton _zzgz, _dzqz;
	private TextView _title;
	private SignatureView _draw;
	private ImageView back, _qm;
	private Button sure, _fh;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private DkfpModel dkfpModel;
	private String kppzxh;
	private Handler handler;
	/**
	 * true means qzfs 1 (drawn signature) and false means qzfs 2. Only the radio-group listener
	 * changes it.
	 */
	private boolean doWhich = true;
	/**
	 * Base64 signature image. It comes either from the saved model or from the drawing pad when
	 * submitting.
	 */
	private String img;
	private boolean isSuc = false;
	private int qmfs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gzfs);
		dkfpModel = new DkfpModel();
		// Runs before the model is read: initView checks _dzqz, which fires the listener and sets
		// doWhich true, and the branches below then override that state.
		initView();
		mProgress = new ProgressDisplayer(this);
		dkfpModel = (DkfpModel) getIntent().getSerializableExtra("dkfp");
		kppzxh = dkfpModel.getKppzxh();
		qmfs = dkfpModel.getQzModel().getQzfs();
		// A qmfs of 0 keeps the default from initView. A value of 1 shows the saved image in place
		// of the pad, and any other value selects _zzgz.
		if (qmfs != 0) {
			if (qmfs == 1) {
				img = dkfpModel.getQzModel().getDzqm();
				_dzqz.setChecked(true);
				_qm.setVisibility(View.VISIBLE);
				_draw.setVisibility(View.GONE);

				byte[] img_bt = Base64.decode(img);
				// Bitmap decoding failures are swallowed, which leaves _qm empty while still
				// visible.
				try {
					_qm.setImageBitmap(BitmapFactory.decodeByteArray(img_bt, 0,
							img_bt.length));
				}catch (Exception e){

				}
			} else {
				_zzgz.setChecked(true);
			}
		}

		// getClzt must be non-null. In state "1" or "2" the radio buttons are disabled, though the
		// signature can still be submitted.
		if (dkfpModel.getClzt().equals("1")
				|| dkfpModel.getClzt().equals("2")) {
			_gzfs.setEnabled(false);
			_dzqz.setEnabled(false);
			_zzgz.setEnabled(false);
		}

		// Sent on every create. A "00" reply to this check forwards straight to the next screen.
		getGz();
	}

	private void initView() {
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		_fh = (Button) findViewById(R.id.back);
		_fh.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("签名");
		_draw = (SignatureView) findViewById(R.id.draw);
		_qm = (ImageView) findViewById(R.id.qm);
		_gzfs = (RadioGroup) findViewById(R.id.gzfs);
		_gzfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == _dzqz.getId()) {
					// Switching back to the drawn option always shows the pad, hides the saved
					// image, and re-enables the clear button.
					_qm.setVisibility(View.GONE);
					_draw.setVisibility(View.VISIBLE);
					doWhich = true;
					_fh.setVisibility(View.VISIBLE);
					sure.setText("发送签名");
				} else if (checkedId == _zzgz.getId()) {
					_draw.setVisibility(View.GONE);
					doWhich = false;
					_fh.setVisibility(View.GONE);
					sure.setText("提    交");
				}
			}
		});
		// These must be assigned before setChecked below, because that call fires the listener,
		// which compares against their ids.
		_zzgz = (RadioButton) findViewById(R.id.zzqz);
		_dzqz = (RadioButton) findViewById(R.id.dzqz);
		_dzqz.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			// Reads from the pad when it is visible or there is no image yet. Otherwise it resends
			// the restored image: after qmfs 1 the pad is hidden and img is set, so submitting
			// sends the saved signature unchanged.
			if (_draw.getVisibility() == View.VISIBLE || img == null) {
				img = _draw.getAsBase64String();
			}
			sendMsg();
			break;
		case R.id.back:
			// Clears and shows the pad. img keeps its old value, but because the pad is now
			// visible the next submit captures it.
			_draw.setVisibility(View.VISIBLE);
			_qm.setVisibility(View.GONE);
			_draw.clearALL();
			break;
		}
	}

	private void getGz() {
		mProgress.progress("请稍等...", true);
		String xmlData = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
				+ "<head><nsrsbh>" + MyApplication.nsrsbh
				+ "</nsrsbh></head>" + "</wap>";
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.gt3.check.nsrgz", xmlData), "2");
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// what == 1: reply to saving the signature
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equals("00")) {
						showToast("提交成功！");
						if (doWhich) {
							// The model is updated with the accepted method and image before being
							// passed on, so the next screen sees the saved choice.
							dkfpModel.getQzModel().setQzfs(1);
							dkfpModel.getQzModel().setDzqm(img);
						} else {
							dkfpModel.getQzModel().setQzfs(2);
						}

						// JkfsActivity is used only when drbz is "2" and a taxpayer id is set.
						// Every other case goes to QpfsActivity with idYj false.
						if (dkfpModel.getDrbz().equals("2")
								&& !MyApplication.nsrsbh.equals("")) {
								Intent intent = new Intent();
								intent.setClass(GzfsActivity.this,
										JkfsActivity.class);
								intent.putExtra("dkfp", dkfpModel);
								startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("idYj", false);
							intent.setClass(GzfsActivity.this, QpfsActivity.class);
							intent.putExtra("dkfp", dkfpModel);
							startActivity(intent);
						}
					} else {
						// One dialog is created lazily and reused, and reset clears its earlier
						// contents. Retry calls sendMsg again with the current img and doWhich.
						if (btnMenu == null) {
							btnMenu = new UIDialog(GzfsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel
								.getReturnMessage() + " 是否重试？");
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendMsg();
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception e) {
					// Parse errors are only printed. The progress was dismissed earlier, so the
					// screen simply stays as it is.
					e.printStackTrace();
				}
			}
			// what == 2: reply to the check sent from getGz
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel model = handler.getModel();
					// Any code other than "00" is ignored here and the user stays on this screen.
					if (model.getReturnCode().equals("00")) {
						if (dkfpModel.getDrbz().equals("2")
								&& !MyApplication.nsrsbh.equals("")) {
								Intent intent = new Intent();
								intent.setClass(GzfsActivity.this,
										JkfsActivity.class);
								intent.putExtra("dkfp", dkfpModel);
								startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("idYj", false);
							intent.setClass(GzfsActivity.this, QpfsActivity.class);
							intent.putExtra("dkfp", dkfpModel);
							startActivity(intent);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any parsing failure of the check reply is reported as a connection failure
					// toast.
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	private void sendMsg() {
		mProgress.progress("请稍等...", true);
		String qzfs;
		if (doWhich) {
			qzfs = "1";
		} else {
			qzfs = "2";
		}
		// Uses the kppzxh captured in onCreate and the seller's swdjh. qzfs is sent as a string,
		// "1" or "2", derived from doWhich.
		String xmlData = dkfpModel.getBcqzXml(this, kppzxh, img, qzfs,
				dkfpModel.getXhdwModel().getSwdjh());
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.dksq.sqb.saveqz", xmlData),
				"1");
	}
}
