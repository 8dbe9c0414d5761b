/*
 * Lets the user choose how an invoice is collected, either at a service hall (pickup code "5") or
 * by mail (code "1"), and submits that choice. For mail it can then create a mailing order and
 * start paying the postage. Each server call builds a new Handler bound to this activity and
 * passes a numeric tag to AsyncLoader. Replies arrive in handleMessage, which branches on
 * msg.what: 1 saves the choice, 2 lists halls, 5 fetches payment info, 6 creates the order, 7
 * updates the payment result. Fields such as doWhich, fkfs, yjlx, ddh, yf, doSavedd and isDoMsg
 * carry state between dialogs and replies, so the order is saving, then creating the order, then
 * paying. One UIDialog instance is reset and reused for every prompt.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.BsfwtHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.AlipayReturnModel;
import com.zk.ydbsforhnsw.model.BsfwtListModel;
import com.zk.ydbsforhnsw.model.BsfwtModel;
import com.zk.ydbsforhnsw.model.DkfpModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.util.XmlUtil;
import com.zk.ydbsforhnsw.wo.WddzActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QpfsActivity extends BaseActivity implements Callback {
	private ImageView back; // 返回按钮
	private Button sure; // 确认按钮
	private TextView _title; // 标题
	private DkfpModel dkfpModel; // 代开发票信息
	private UIDialog btnMenu; // 用于弹出对话框
	private ProgressDisplayer mProgress; // 进度条
	private Handler handler;
	/**
	 * Set to true when the save reply succeeds.
	 */
	private boolean isSuc = false; // 是否成功
	private RadioGroup _qpfs; // 取票方式
	private RadioButton _swdt, _yjfs; // 大厅取票，邮寄方式
	private EditText _sjr, _sjdw, _sjdz, _lxdh, _yb; // 收件人，单位，地址，联系电话，邮编
	private LinearLayout ll_qpfs, ll_dtqp; // 布局1，布局2
	/**
	 * True means hall pickup. sendMsg turns true into pickup code "5" and false into "1".
	 */
	private boolean doWhich = true; // 是否选择大厅取票
	private TextView _fkfs, _yjlx; // 付款方式，邮寄类型
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * bsfwts and bsfwtdms are parallel arrays filled from reply 2, so the same index gives a
	 * hall's display name and its code.
	 */
	private String[] bsfwts;
	private String[] bsfwtdms;
	private String[] bsfwtdhs;
	/**
	 * Read from the "isYj" extra. When it is false, onCreate hides the mail option unless the tax
	 * check below shows it again.
	 */
	private boolean isYj;
	/**
	 * Uses the same codes as the payment menu: "1" for the first entry, "2" for the second. The
	 * default "1" matches the label that initView sets first.
	 */
	private String fkfs = "1"; // 付款方式
	private AlipayReturnModel alipay;

	/**
	 * Raw text of reply 5. Unlike the other replies, it is stored without passing through
	 * Util.doJiem.
	 */
	private String zfbString;
	private TextView _bsfwt;
	private String bsfwtdm;
	private String bsfwtdz;

	private static final int SDK_PAY_FLAG = 10;
	/**
	 * Stays empty until a mail type is picked, and the confirm button refuses a mail submission
	 * while it is empty.
	 */
	private String yjlx = "";
	private String kppzxh;
	/**
	 * Order number taken from reply 6. While it is empty, choosing the second payment option saves
	 * the pickup choice first; once it is set, confirm goes straight to getOrderInfo.
	 */
	private String ddh;
	private String uuidxh;
	/**
	 * Set when the second payment option is chosen before any order exists. After a successful
	 * save it makes the activity ask before creating the order instead of creating it at once.
	 */
	private boolean doSavedd = false;
	/**
	 * Becomes true after a successful save. From then on the back button and back key open
	 * MainActivity without asking again.
	 */
	private boolean isDoMsg = false;
	/**
	 * Price read from the "jg" field of the first row of reply 6. It is sent as totalCount when
	 * fetching payment info.
	 */
	private String yf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qpfs);
		// Views must be looked up before the checks below change their state.
		initView();
		mProgress = new ProgressDisplayer(QpfsActivity.this);

		Intent intent = getIntent();
		// The caller must supply "dkfp"; the lines below use it with no null check.
		dkfpModel = (DkfpModel) intent.getSerializableExtra("dkfp");
		isYj = intent.getBooleanExtra("isYj", false);
		// parseDouble throws if ynse is not numeric, so the caller must pass a numeric string.
		double se = Double.parseDouble(dkfpModel.getYnse());
		// Each of the three checks that follow forces hall pickup and hides mail. The tax check
		// after them can show mail again. Example: isYj false and ynse "0.5" hides mail here, then
		// se < 1 makes it visible again.
		if (!isYj) {
			_swdt.setChecked(true);
			_yjfs.setVisibility(View.GONE);
		}
		if (dkfpModel.getFplx().equals("1")
				&& !TextUtils.isEmpty(MyApplication.swjgdmgr)) {
			_swdt.setChecked(true);
			_yjfs.setVisibility(View.GONE);
		}
		if (MyApplication.nsrsbh.equals("")) {
			_swdt.setChecked(true);
			_yjfs.setVisibility(View.GONE);
		}
		// The string form of a double is never empty, so only se < 1 decides.
		if (!TextUtils.isEmpty(se + "") && se < 1) {
			_yjfs.setVisibility(View.VISIBLE);
		}
		kppzxh = dkfpModel.getKppzxh();
		// A stored code "5" means hall pickup. Any other code pre-fills the mail fields from
		// MyApplication and from the "yjdz" key of the "ydbs_jbxx" preferences.
		if (dkfpModel.getQpfsModel().getQpfs().equals("5")) {
			_swdt.setChecked(true);
		} else {
			_sjr.setText(MyApplication.xingm);
			_sjdw.setText(MyApplication.nsrmc);
			SharedPreferences sp = getSharedPreferences("ydbs_jbxx",
					MODE_PRIVATE);
			_sjdz.setText(sp.getString("yjdz", ""));
			_lxdh.setText(MyApplication.sjh);
			_yb.setText(dkfpModel.getQpfsModel().getYb());
		}
		// With no taxpayer number and no district name, the user is sent to WddzActivity with
		// request code 0. onActivityResult then fills in the address.
		if (TextUtils.isEmpty(MyApplication.nsrsbh)
				&& TextUtils.isEmpty(MyApplication.szqxmc)) {
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("请先维护我的地址！");
			btnMenu.addButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(QpfsActivity.this, WddzActivity.class);
					QpfsActivity.this.startActivityForResult(intent, 0);
					btnMenu.dismiss();
				}
			});
			btnMenu.show();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		_qpfs = (RadioGroup) findViewById(R.id.qpfs);
		_swdt = (RadioButton) findViewById(R.id.swdt);
		// Checked before the group listener is attached, so this does not trigger the layout
		// switch.
		_swdt.setChecked(true);
		_yjfs = (RadioButton) findViewById(R.id.yjfs);
		_sjr = (EditText) findViewById(R.id.sjr); // 收件人
		_sjdw = (EditText) findViewById(R.id.sjdw); // 收件单位
		_sjdz = (EditText) findViewById(R.id.sjdz); // 收件地址
		_lxdh = (EditText) findViewById(R.id.lxdh); // 联系电话
		_yb = (EditText) findViewById(R.id.yb); // 邮编
		_fkfs = (TextView) findViewById(R.id.fkfs);
		_fkfs.setText("货到付款");
		_fkfs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// menus and dm are parallel, so picking index 1 stores fkfs "2".
				final String[] menus = { "货到付款", "支付宝付款" };
				final String[] dm = { "1", "2" };
				if (btnMenu == null) {
					btnMenu = new UIDialog(QpfsActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(menus, new OnSelectedListener() {
					@Override
					public void onSelected(int index, Object view) {
						// The second mail type allows only the first payment option. Picking index
						// 1 while it is shown gives a toast and leaves fkfs unchanged.
						if (_yjlx.getText().toString().equals("邮政特快专递")
								&& index == 1) {
							showToast("邮政特快专递只支持货到付款！");
						} else {
							_fkfs.setText(menus[index]);
							fkfs = dm[index];
						}
						btnMenu.dismiss();
					}
				}, true);
				btnMenu.show();
			}
		});
		_yjlx = (TextView) findViewById(R.id.yjlx);
		_yjlx.setText("");
		_yjlx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] menus = { "邮政同城配送", "邮政特快专递" };
				final String[] dm = { "1", "2" };
				if (btnMenu == null) {
					btnMenu = new UIDialog(QpfsActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(menus, new OnSelectedListener() {
					@Override
					public void onSelected(int index, Object view) {
						btnMenu.dismiss();
						_yjlx.setText(menus[index]);
						yjlx = dm[index];
						// Picking the second mail type resets payment to "1". This keeps the rule
						// above true whichever menu is used first.
						if (index == 1) {
							_fkfs.setText("货到付款");
							fkfs = "1";
						}
					}
				}, true);
				btnMenu.show();
			}
		});
		// The listener uses ll_qpfs and ll_dtqp, which are looked up further down in this method,
		// so it must not fire before then.
		_qpfs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == _swdt.getId()) {
					doWhich = true;
					ll_qpfs.setVisibility(View.GONE);
					ll_dtqp.setVisibility(View.VISIBLE);
				} else if (checkedId == _yjfs.getId()) {
					doWhich = false;
					ll_qpfs.setVisibility(View.VISIBLE);
					ll_dtqp.setVisibility(View.GONE);
				}
			}
		});

		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before a successful save, leaving asks the user to confirm. Confirming forces
				// hall pickup and submits it through sendMsg.
				if (isDoMsg) {
					end();
				} else {
					if (btnMenu == null) {
						btnMenu = new UIDialog(QpfsActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("邮寄协议");
					btnMenu.addTextView("请选择取票方式，如放弃编辑默认为大厅取票！");
					btnMenu.addButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
							doWhich = true;
							sendMsg();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}

			}
		});
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hall pickup submits at once. Mail checks the fields in order and stops at the
				// first empty one, then asks the user to accept the mail agreement.
				if (!doWhich) {
					if (TextUtils.isEmpty(_sjr.getText().toString())) {
						showToast("收件人不能为空！");
					} else if (TextUtils
							.isEmpty(_sjdw.getText().toString())) {
						showToast("收件单位不能为空！");
					} else if (TextUtils
							.isEmpty(_sjdz.getText().toString())) {
						showToast("收件地址不能为空！");
					} else if (TextUtils
							.isEmpty(_lxdh.getText().toString())) {
						showToast("联系电话不能为空！");
					} else if (TextUtils.isEmpty(_yb.getText().toString())) {
						showToast("邮编不能为空！");
					} else if (TextUtils.isEmpty(yjlx)) {
						showToast("请选择邮寄类型！");
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(QpfsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("邮寄协议");
						btnMenu.addTextViewLimitHeight(
								getString(R.string.yjsm), 3);
						btnMenu.addButton("同意", new OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								// The choice is made from the label text, not from fkfs. Both
								// menus keep the label and fkfs in step.
								if (_fkfs.getText().toString().equals("货到付款")) {
									if (btnMenu == null) {
										btnMenu = new UIDialog(
												QpfsActivity.this);
									}
									btnMenu.reset();
									btnMenu.setTitle("提示");
									btnMenu.addTextView("确定选择货到付款吗？");
									btnMenu.addButton("确定",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													btnMenu.dismiss();
													fkfs = "1";
													sendMsg();
												}
											});
									btnMenu.show();
								} else {
									// With no order yet, the pickup choice is saved first, and
									// reply 1 then leads on to creating the order. With an order
									// already made, only the payment info is fetched.
									if (TextUtils.isEmpty(ddh)) {
										fkfs = "2";
										doSavedd = true;
										sendMsg();
									} else {
										getOrderInfo();
									}
								}
							}
						});
						btnMenu.addButton("不同意", new OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} else {
					sendMsg();
				}
			}
		});
		_title = (TextView) findViewById(R.id.title);
		_title.setText("取票方式");
		ll_qpfs = (LinearLayout) findViewById(R.id.ll_qpfs);
		ll_dtqp = (LinearLayout) findViewById(R.id.ll_dtqp);
		_bsfwt = (TextView) findViewById(R.id.bsfwt);
		_bsfwt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getBsfwt();
			}
		});
		// Checking hall pickup again leaves it as the default.
		_swdt.setChecked(true);
	}

	private void doZfb() {
	}

	/**
	 * Creates the mailing order. The "6" tag is the same number handleMessage checks for the order
	 * result.
	 */
	private void sendYjddProc() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getYjddProc();
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), "6");
	}

	/**
	 * Builds a procedure call whose params array is positional, so the order of the puts must not
	 * change. fplx "0" sends "2", and any other fplx sends "3". The "$$$" suffix is added only
	 * once: "A1" becomes "A1$$$", while "A1$$$" is sent unchanged.
	 */
	private String getYjddProc() {
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("ywlx", "ZJGS_YJDD");
			json.put("nsrsbh", MyApplication.nsrsbh);
			json.put("procName", "HX_GET_YJFP");
			json.put("dbname", "wlfp");
			JSONArray array = new JSONArray();
			array.put("");
			array.put("GT3_YJ_QYDQ");
			array.put(MyApplication.djxh);
			if (dkfpModel.getFplx().equals("0")) {
				array.put("2");
			} else {
				array.put("3");
			}
			if (dkfpModel.getKppzxh().endsWith("$$$")) {
				array.put(dkfpModel.getKppzxh());
			} else {
				array.put(dkfpModel.getKppzxh() + "$$$");
			}
			array.put(yjlx);
			array.put(fkfs);
			array.put("");
			json.put("params", array);
			json.put("rowCount", "20");
			json.put("type", "proc");
			json.put("pageIndex", "1");
			content.put("content", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content.toString();
	}

	/**
	 * 获取订单信息
	 */
	private void getOrderInfo() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("orderid", ddh);
			obj.put("subject", "代开发票邮寄费用");
			obj.put("body", "代开发票");
			obj.put("totalCount", yf);
			obj.put("rsa2", "true");
			obj.put("notice_url", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new AsyncLoader(handler).execute("https://pay.example/suweb/app/post/zhifubao",
				obj.toString(), "5");
	}

	/**
	 * 获取办税服务厅
	 */
	private void getBsfwt() {
		mProgress.progress("请稍等...", true);
		String nsrsbh;
		if (!TextUtils.isEmpty(MyApplication.nsrsbh)) {
			nsrsbh = MyApplication.nsrsbh;
		} else {
			nsrsbh = MyApplication.grnsrsbh;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><wslp><nsrsbh>"
				+ nsrsbh + "</nsrsbh></wslp></wap>";
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fplg.getbsfwtdz", xml), "2");
	}

	/**
	 * 提交取票方式
	 */
	private void sendMsg() {
		if (!TextUtils.isEmpty(dkfpModel.getXh())) {
			end();
		} else {
			String qpfs;
			if (doWhich) {
				qpfs = "5";
			} else {
				qpfs = "1";
			}
			String xmlData = dkfpModel.getQpfsXml(QpfsActivity.this,
					dkfpModel.getXhdwModel().getSwdjh(), qpfs, kppzxh, _sjr
							.getText().toString(), _sjdw.getText().toString(),
					_sjdz.getText().toString(), _lxdh.getText().toString(), _yb
							.getText().toString());
			mProgress.progress("请稍等...", true);
			handler = new Handler(this);
			new AsyncLoader(handler).execute(
					"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
					Util.doJiam("zkxx.tax.wap.dksq.sqb.saveqpfs", xmlData),
					"1");
		}

	}

	/**
	 * 提交支付结果
	 */
	private void sendYjddUpdate() {
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		String xml=XmlUtil.getYjddUpdate(uuidxh, alipay,ddh);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",  Util.doJiam("jxt.client", xml), "7");
	}

	/**
	 * Only messages with arg1 == 1 are handled. Returning false lets the Handler run its own
	 * handleMessage, which does nothing for a Handler built from a Callback alone.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				// Replies to the save are passed through Util.doJiem before being parsed with
				// ReturnHandler.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler returnHandler = new ReturnHandler();
					xr.setContentHandler(returnHandler);
					xr.parse(source); // 解析
					ReturnStateModel returnModel = returnHandler.getModel();
					// Return code "00" locks every input so the saved choice cannot be edited.
					// Hall pickup records "5" and leaves. Mail copies the typed fields into the
					// pickup model before creating the order.
					if (returnModel.getReturnCode().equals("00")) {
						showToast("提交成功！");
						isDoMsg = true;
						_sjr.setTextColor(Color.GRAY);
						_sjr.setEnabled(false);
						_sjdw.setTextColor(Color.GRAY);
						_sjdw.setEnabled(false);
						_sjdz.setTextColor(Color.GRAY);
						_sjdz.setEnabled(false);
						_lxdh.setTextColor(Color.GRAY);
						_lxdh.setEnabled(false);
						_yb.setTextColor(Color.GRAY);
						_yb.setEnabled(false);
						_swdt.setEnabled(false);
						_yjfs.setEnabled(false);
						_qpfs.setEnabled(false);
						isSuc = true;
						if (doWhich) {
							dkfpModel.getQpfsModel().setQpfs("5");
							end();
						} else {
							dkfpModel.getQpfsModel().setQpfs("1");
							dkfpModel.getQpfsModel().setLxdh(
									_lxdh.getText().toString());
							dkfpModel.getQpfsModel().setSjdwmc(
									_sjdw.getText().toString());
							dkfpModel.getQpfsModel().setSjdz(
									_sjdz.getText().toString());
							dkfpModel.getQpfsModel().setSjr(
									_sjr.getText().toString());
							dkfpModel.getQpfsModel().setYb(
									_yb.getText().toString());
							// doSavedd means payment was chosen, so the user is asked before the
							// order is created. Otherwise the order is created at once with fkfs
							// "1".
							if (doSavedd) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(QpfsActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("是否现在使用支付宝支付邮费？");
								btnMenu.addButton("确定", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
										sendYjddProc();
									}
								});
								btnMenu.addButton("取消", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										end();
										btnMenu.dismiss();
									}
								});
								btnMenu.show();
							}else{
								sendYjddProc();
							}
						}
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(QpfsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage()
								+ " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {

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
					e.printStackTrace();
				}
			}
			// The hall list reply is trimmed before its code is compared. Choosing a hall sets
			// both the shown name and bsfwtdm from the same index.
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();

					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BsfwtHandler bsfwtHandler = new BsfwtHandler();
					xr.setContentHandler(bsfwtHandler);
					xr.parse(source); // 解析
					BsfwtListModel bsfwt = bsfwtHandler.getModel();
					if (bsfwt.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {
						bsfwts = new String[bsfwt.getList().size()];
						bsfwtdms = new String[bsfwt.getList().size()];
						for (int i = 0; i < bsfwt.getList().size(); i++) {
							bsfwts[i] = ((BsfwtModel) bsfwt.getList().get(i)).getLgdzmc();
							bsfwtdms[i] = ((BsfwtModel) bsfwt.getList().get(i)).getLgdzbh();
						}
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选项");
						btnMenu.list(bsfwts, new OnSelectedListener() {

							@Override
							public void onSelected(int index, Object view) {
								_bsfwt.setText(bsfwts[index]);
								bsfwtdm = bsfwtdms[index];
								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(bsfwt.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			// An empty reply is treated as a failure and only shows a toast.
			if (msg.what == 5) { // 支付宝订单信息
				mProgress.dismiss();
				String xml = msg.obj.toString();
				if (TextUtils.isEmpty(xml)) {
					showToast("支付宝加密失败！");
				} else {
					zfbString = xml;
					doZfb();
				}
			}
			// Declared once and reused by both the order branch and the payment-result branch.
			JSONObject json;
			// With payment "1" the activity simply leaves. With payment "2" the mail and payment
			// menus are locked, and the price and order number are read from the first row.
			// Example: rows [{"jg":"12","ddh":"D1"}] gives yf "12" and ddh "D1".
			if (msg.what == 6) { // 邮寄取票订单生成结果
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				json = null;
				try {
					json = new JSONObject(xml);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json != null) {
					if (json.optString("returnCode").equals("00")) {
						if (fkfs.equals("1")) {
							end();
						} else {
							_swdt.setEnabled(false);
							_yjfs.setEnabled(false);
							_yjlx.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showToast("订单已提交，不可修改！");
								}
							});
							_fkfs.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showToast("订单已提交，不可修改！");
								}
							});
							JSONArray array = json.optJSONArray("rows");
							yf = array.optJSONObject(0).optString("jg");
							ddh=array.optJSONObject(0).optString("ddh");
							if (fkfs.equals("1")) {
								end();
							} else {
								if (btnMenu == null) {
									btnMenu = new UIDialog(QpfsActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("邮寄取票订单已生成，是否需要去支付？");
								btnMenu.addButton("确定", new OnClickListener() {

									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
										getOrderInfo();
									}
								});
								// Cancelling keeps ddh, so a later confirm goes straight to
								// getOrderInfo and no second order is created.
								btnMenu.addButton("取消", new OnClickListener() {

									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
								btnMenu.show();
							}
						}
					}else{
						if (btnMenu == null) {
							btnMenu = new UIDialog(QpfsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.optString("returnMessage"));
						btnMenu.addButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				}else{
					showToast("连接服务器失败");
				}
			}
			// Only return code "00" leaves. Any other code shows the message, and confirming
			// resends the update.
			if (msg.what == 7) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				json = null;
				try {
					json = new JSONObject(xml);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json != null) {
					if (json.optString("returnCode").equals("00")) {
						end();
					}else{
						if (btnMenu == null) {
							btnMenu = new UIDialog(QpfsActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.optString("returnMessage")+"请重试！");
						btnMenu.addButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								sendYjddUpdate();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				}else{
					showToast("连接服务器失败");
				}
			}
		}
		return false;
	}

	/**
	 * The back key works like the back image and is consumed by returning true. Other keys go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDoMsg) {
				end();
			} else {
				if (btnMenu == null) {
					btnMenu = new UIDialog(this);
				}
				btnMenu.reset();
				btnMenu.setTitle("提示");
				btnMenu.addTextView("请选择取票方式，如放弃编辑默认为大厅取票！");
				btnMenu.addButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						btnMenu.dismiss();
						doWhich = true;
						sendMsg();
					}
				});
				btnMenu.addCancelButton();
				btnMenu.show();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Request 0 comes from WddzActivity. The new address is read from MyApplication.yjdz, not from
	 * the result Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				_sjdz.setText(MyApplication.yjdz);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 结束本页
	 */
	private void end() {
		Intent intent = new Intent();
		intent.setClass(QpfsActivity.this, MainActivity.class);
		startActivity(intent);
	}
}
