/*
 * Drives an invoice request form: it fills the taxpayer fields from the stored user model, then
 * asks the server for that taxpayer's invoice types and their number ranges, and finally submits a
 * query for a chosen sub-range. Both requests are built as XML strings, passed through Util.doJiam
 * and sent by an AsyncLoader. The replies come back to handleMessage, which runs Util.doJiem on
 * them and parses them with SAX handlers. The first reply fills the form and turns the type field
 * into a picker. A successful second reply opens Fpyjsq2Activity with the parsed result and the
 * form values.
 */
package com.zk.ydbsforhn.dt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.FpyjListHandler;
import com.zk.ydbsforhn.handler.NsrjcHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.FpyjModel;
import com.zk.ydbsforhn.model.NsrjcModel;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FpyjsqActivity extends BaseActivity implements OnClickListener,
		Callback {

	private ImageView back;
	/**
	 * _fphmq and _fphmz show the range the server allows, while _hmq and _hmz hold the sub-range
	 * the user edits; the save check compares the two pairs.
	 */
	private TextView _title, _fpzl, _fpdm, _fphmq, _fphmz;
	private EditText _nsrsbh, _nsrmc, _hmq, _hmz;
	private Button sure;
	static final int DATE_DIALOG_ID = 2;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private YhxxModel model;
	/**
	 * Code of the currently chosen invoice type, sent as fpzldm; it stays null until the first
	 * lookup reply succeeds.
	 */
	private String fpzl;
	private LinearLayout _ll_fpzl;
	/**
	 * Created on first use and then reused; reset() clears it before each showing.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpyj1);
		mProgress = new ProgressDisplayer(this);
		// The stored user model prefills the taxpayer fields, so the lookup in onCreate runs with
		// the saved identifier.
		model = Util.getYhxx(this);
		initView();
		getNsrjc();

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票验旧申请");

		sure = (Button) findViewById(R.id.right);
		sure.setVisibility(View.VISIBLE);
		sure.setText("保存");
		sure.setTextColor(Color.WHITE);
		sure.setBackgroundResource(0);
		LayoutParams lp = (LayoutParams) sure.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sure.setLayoutParams(lp);
		sure.setOnClickListener(this);

		_nsrsbh = (EditText) findViewById(R.id.nsrsbh);
		_nsrsbh.setText(model.getNsrsbh());
		// Leaving the identifier field re-runs the lookup, so the type list and ranges follow
		// whatever identifier was typed.
		_nsrsbh.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!_nsrsbh.hasFocus()) {
					getNsrjc();
				}
			}
		});
		_nsrmc = (EditText) findViewById(R.id.nsrmc);
		_nsrmc.setText(model.getNsrmc());
		_fpzl = (TextView) findViewById(R.id.fpzl);
		// Until a lookup succeeds, tapping the type field retries the lookup; handleMessage swaps
		// this listener for a picker once data arrives.
		_fpzl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getNsrjc();
			}
		});
		_ll_fpzl = (LinearLayout) findViewById(R.id.ll_fpzl);
		_fpdm = (TextView) findViewById(R.id.fpdm);
		_fphmq = (TextView) findViewById(R.id.fphmq);
		_fphmz = (TextView) findViewById(R.id.fphmz);
		_hmq = (EditText) findViewById(R.id.hmq);
		_hmz = (EditText) findViewById(R.id.hmz);

	}

	/**
	 * Each call shows a blocking progress dialog and makes a new Handler bound to this activity,
	 * so the reply reaches handleMessage on the UI thread, where the msg.what == 1 branch handles
	 * it.
	 */
	private void getNsrjc() {
		String URL = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String req_xml = getNsrjcXml();
		String methodName = "zkxx.tax.android.fpbxx.fpnsrjc";
		String new_Str = Util.doJiam(methodName, req_xml);
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader al = new AsyncLoader(handler);
		al.execute(URL, new_Str, "1");
	}

	private String getNsrjcXml() {
		String req_xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>"
				+ "<wap>" + "<wslp>" + "<nsrsbh>"
				+ TextUtils.htmlEncode(_nsrsbh.getText().toString())
				+ "</nsrsbh>" + "</wslp>" + "</wap>";

		return req_xml;
	}

	private void getList() {
		String URL = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String req_xml = getYjlistXml();
		String methodName = "zkxx.tax.wap.jxt.yjsq_view";
		String new_Str = Util.doJiam(methodName, req_xml);
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader al = new AsyncLoader(handler);
		al.execute(URL, new_Str, "2");
	}

	/**
	 * Values are concatenated raw from the form; fpzl is whatever the last lookup or picker choice
	 * stored.
	 */
	private String getYjlistXml() {
		String req_xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>" + "<head>" + "<nsrsbh>" + _nsrsbh.getText().toString()
				+ "</nsrsbh>" + "<fpdm>" + _fpdm.getText().toString()
				+ "</fpdm>" + "<fphmq>" + _hmq.getText().toString()
				+ "</fphmq>" + "<fphmz>" + _hmz.getText().toString()
				+ "</fphmz>" + "<fpzldm>" + fpzl + "</fpzldm>" + "</head>"
				+ "</wap>";
		return req_xml;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			try {
				if (TextUtils.isEmpty(_fpzl.getText().toString())
						|| TextUtils.isEmpty(_fpdm.getText().toString())
						|| TextUtils.isEmpty(_fphmq.getText().toString())
						|| TextUtils.isEmpty(_fphmz.getText().toString())
						|| TextUtils.isEmpty(_hmq.getText().toString())
						|| TextUtils.isEmpty(_hmz.getText().toString())) {
					showToast("信息不能为空!");
				} else if (Integer.parseInt(_fphmq.getText().toString().trim()) <= Integer
						.parseInt(_hmq.getText().toString().trim())
						&& Integer.parseInt(_fphmz.getText().toString().trim()) >= Integer
								.parseInt(_hmq.getText().toString().trim())
						&& Integer.parseInt(_fphmz.getText().toString().trim()) >= Integer
								.parseInt(_hmz.getText().toString().trim())
						&& Integer.parseInt(_fphmq.getText().toString().trim()) <= Integer
								.parseInt(_hmz.getText().toString().trim())
						&& Integer.parseInt(_hmz.getText().toString().trim()) >= Integer
								.parseInt(_hmq.getText().toString().trim())) {
					getList();
				} else {
					showToast("请确定发票号码范围是否正确！");
					
				}
			} catch (Exception e) {
				showToast("请确定发票号码规格是否正确！");
			}

			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are handled; all others are ignored, and the progress
		// dialog stays up for them.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {// 发票种类初始化

				mProgress.dismiss();
				String req_xml = Util.doJiem(msg.obj.toString());
				try {

					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(req_xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					NsrjcHandler mNsrjcHandler = new NsrjcHandler();
					reader.setContentHandler(mNsrjcHandler);
					reader.parse(is);
					final NsrjcModel nsrjc = mNsrjcHandler.getModel();
					if (nsrjc.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {

						// The first entry is used as the default selection; an empty list throws
						// here, and the outer catch reports it as a server failure.
						fpzl = nsrjc.getJcxxmxList().get(0).getFpzldm();
						_fpzl.setText(nsrjc.getJcxxmxList().get(0).getFpzlmc());
						_fphmq.setText(nsrjc.getJcxxmxList().get(0).getFphmq());
						_hmq.setText(nsrjc.getJcxxmxList().get(0).getFphmq());
						_fphmz.setText(nsrjc.getJcxxmxList().get(0).getFphmz());
						_hmz.setText(nsrjc.getJcxxmxList().get(0).getFphmz());
						_fpdm.setText(nsrjc.getJcxxmxList().get(0).getFpdm());
						// From now on, tapping the type field opens a list built from this reply
						// instead of querying again; the listener keeps nsrjc, so the choices stay
						// fixed until the next successful lookup.
						_fpzl.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(FpyjsqActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("选 项");
								final String[] fpzldms = new String[nsrjc
										.getJcxxmxList().size()];
								final String[] fpzlmcs = new String[nsrjc
										.getJcxxmxList().size()];
								for (int i = 0; i < nsrjc.getJcxxmxList()
										.size(); i++) {
									fpzldms[i] = nsrjc.getJcxxmxList().get(i)
											.getFpzldm();
									fpzlmcs[i] = nsrjc.getJcxxmxList().get(i)
											.getFpzlmc();
								}

								btnMenu.list(fpzlmcs,
										new OnSelectedListener() {

											@Override
											public void onSelected(int which,
													Object data) {
												// which indexes the parallel arrays and the list
												// together, because both arrays were filled in list
												// order.
												fpzl = fpzldms[which];
												_fpzl.setText(fpzlmcs[which]);
												_fphmq.setText(nsrjc
														.getJcxxmxList()
														.get(which).getFphmq());
												_hmq.setText(nsrjc
														.getJcxxmxList()
														.get(which).getFphmq());
												_fphmz.setText(nsrjc
														.getJcxxmxList()
														.get(which).getFphmz());
												_hmz.setText(nsrjc
														.getJcxxmxList()
														.get(which).getFphmz());
												_fpdm.setText(nsrjc
														.getJcxxmxList()
														.get(which).getFpdm());
												btnMenu.dismiss();
											}
										}, true);
								btnMenu.show();

							}
						});

					} else {
						showToast(nsrjc.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if (msg.what == 2) {// 发票验旧列表查询
				mProgress.dismiss();
				String req_xml = Util.doJiem(msg.obj.toString());
				try {

					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(req_xml);
					InputSource is = new InputSource(sr);
					XMLReader reader = parser.getXMLReader();
					FpyjListHandler mFpyjListHandler = new FpyjListHandler();
					reader.setContentHandler(mFpyjListHandler);
					reader.parse(is);
					FpyjModel FpyjModel = mFpyjListHandler.getModel();

					// A return code of "00" counts as success; any other code shows the server's
					// own return message.
					if (FpyjModel.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {
						// The user model is updated with the typed values so the next screen
						// receives them, not the ones originally loaded.
						model.setNsrmc(_nsrmc.getText().toString());
						model.setNsrsbh(_nsrsbh.getText().toString());
						Intent i = new Intent();
						i.putExtra("model", FpyjModel);
						i.putExtra("nsr", model);
						i.putExtra("fpdm", _fpdm.getText().toString());
						i.putExtra("fphmq", _hmq.getText().toString());
						i.putExtra("fphmz", _hmz.getText().toString());
						i.putExtra("fpzl", _fpzl.getText().toString());
						i.putExtra("fpzldm", fpzl);
						i.setClass(this, Fpyjsq2Activity.class);
						startActivity(i);
					} else {
						showToast(FpyjModel.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
		}
		// Returning false tells the Handler the message was not fully consumed, so its own
		// handleMessage may still run.
		return false;
	}

}
