/*
 * Edits one goods line item of an invoice and hands it back to the screen that started it.
 * onCreate reads the item, rate and flags from the launching intent and fills the fields. Text
 * watchers on quantity, unit price and amount keep amount, price and tax in step using tax =
 * amount × rate / (1 + rate), with focus flags deciding whether price or amount is being driven.
 * The unit field sends an async query whose reply, in handleMessage, opens a unit picker; the
 * goods button opens a goods picker, and both results come back through onActivityResult. Saving
 * validates, copies fields into the model, inserts or updates it through HwDao and returns it with
 * RESULT_OK.
 */
package com.zk.ydbsforhn.dt;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.db.HwDao;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.HwmxModel;
import com.zk.ydbsforhn.model.JldwListModel;
import com.zk.ydbsforhn.model.JldwModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货物明细
 */
public class PtfpHwmxActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private EditText _hwmc;// 货物名称
	private EditText _sl;// 数量
	private EditText _gg;// 规格
	private TextView _jldw;// 计量单位
	private EditText _dj;// 单价
	private EditText _je;// 金额
	private TextView _zsl;// 征收率
	private TextView _se;// 税额
	private ImageView back;
	private TextView _title;
	private Button _more;
	private Button save;// 保存
	// 常量
	public final static int SELECTHW = 1;
	/**
	 * SELECTHW and SELECTJLDW are the request codes given to startActivityForResult and matched in
	 * onActivityResult.
	 */
	public final static int SELECTJLDW = 2;

	/**
	 * Created in getJldw with this activity as its callback, so messages sent to it reach
	 * handleMessage.
	 */
	private Handler handler;// 处理异步线程消息
	private HwmxModel hwmx;
	private boolean doHyfp;// 行业发票
	/**
	 * Read only when an item was passed in; the value "0" makes the fields read-only.
	 */
	private String isNew;
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	/**
	 * Unit picked in the unit picker; while it is null, saving keeps the unit code already in
	 * hwmx.
	 */
	private JldwModel jldw;
	/**
	 * Rate remembered when "是" is picked, so that picking "否" later can restore it; null until
	 * then.
	 */
	private String zsl;
	private TextView _hwlx;// 货物类型是否免税
	private LinearLayout ll_hwlx;

	/**
	 * The price and amount watchers only recompute while their own field has focus, so the setText
	 * each does on the other field does not fire the other watcher back and start an endless loop.
	 */
	private boolean jeFocus = false;
	private boolean djFocus = false;
	/**
	 * When true the rate starts at 0.03 instead of the rate passed in the "zsl" extra.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ptfphwmx);
		mProgress = new ProgressDisplayer(this);
		initView();
		// 货物项目由调用方传入
		Intent intent = getIntent();
		hwmx = (HwmxModel) intent.getSerializableExtra("hwmx");
		doHyfp = intent.getBooleanExtra("doHyfp", false);
		isNew = intent.getStringExtra("isnew");
		isFirst = intent.getBooleanExtra("isFirst", false);
		if (isFirst) {
			_zsl.setText("0.03");
		} else {
			_zsl.setText(intent.getStringExtra("zsl"));
		}

		// A passed item overrides the rate set just above with its own zsl value.
		if (hwmx != null) {
			_hwmc.setText(hwmx.getHwmc());
			_sl.setText(hwmx.getSl() + "");
			_gg.setText(hwmx.getGg());
			_jldw.setText(hwmx.getJldw());
			// 单价、金额、征收率、税额
			_dj.setText(hwmx.getDj() + "");
			_je.setText(hwmx.getJe() + "");
			_zsl.setText(hwmx.getZsl() + "");
			_se.setText(hwmx.getSe() + "");
			// 已有货物不可编辑
			if (isNew.equals("0")) {

				_hwmc.setKeyListener(null);
				_sl.setKeyListener(null);
				_gg.setKeyListener(null);
				_jldw.setKeyListener(null);
				_dj.setKeyListener(null);
				_je.setKeyListener(null);

				_more.setClickable(false);
				_hwlx.setClickable(false);
			}
		} else {// 空则新增一条货物
			// A new item starts with quantity 1 so the first price typed yields an equal amount.
			hwmx = new HwmxModel();
			hwmx.setSl(1);
			_sl.setText("1");
		}
	}

	/**
	 * Hides the rate, tax and total rows and relabels the amount as tax-inclusive, then finds the
	 * views and attaches the watchers that keep quantity, price, amount and tax consistent.
	 */
	private void initView() {
		ll_hwlx = (LinearLayout) findViewById(R.id.ll_hwlx);
		TextView tv_je = (TextView) findViewById(R.id.tv_je);
		tv_je.setText("金额（含税）：");
		LinearLayout ll_zsl = (LinearLayout) findViewById(R.id.ll_zsl);
		ll_zsl.setVisibility(View.GONE);
		LinearLayout ll_se = (LinearLayout) findViewById(R.id.ll_se);
		ll_se.setVisibility(View.GONE);
		LinearLayout ll_jshj = (LinearLayout) findViewById(R.id.ll_jshj);
		ll_jshj.setVisibility(View.GONE);

		_hwlx = (TextView) this.findViewById(R.id.hwlx);
		_hwlx.setOnClickListener(this);
		_hwmc = (EditText) this.findViewById(R.id.hwmc);
		_more = (Button) this.findViewById(R.id.hw_more);
		_more.setOnClickListener(this);
		_gg = (EditText) this.findViewById(R.id.gg);
		_jldw = (TextView) this.findViewById(R.id.jldw);
		_jldw.setOnClickListener(this);
		_sl = (EditText) this.findViewById(R.id.sl);
		_sl.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on any quantity change, with no focus check: je = round(dj × sl, 2), then
				// se = je × zsl / (1 + zsl). Example: dj 10, sl 3, zsl 0.03 gives je 30.00 and se
				// .87, since the ".00" pattern writes no leading zero. A price of exactly "0"
				// leaves je unchanged. A parse failure, such as sl cleared to empty, is swallowed
				// and leaves both fields as they were. The je update does not loop back because je
				// lacks focus here.
				if (!TextUtils.isEmpty(_dj.getText().toString())) {
					try {
						DecimalFormat format = new DecimalFormat(".00");
						if (!_dj.getText().toString().equals("0"))
							_je.setText(format.format(Util.round(Double
									.valueOf(Double.parseDouble(_dj.getText()
											.toString())
											* Double.parseDouble(_sl.getText()
													.toString())), 2)));
						_se.setText(format.format(Util.round(
								Double.valueOf(Double.parseDouble(_je.getText()
										.toString())
										* Double.parseDouble(_zsl.getText()
												.toString())
										/ (Double.parseDouble(_zsl.getText()
												.toString()) + 1)), 2)));
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		_dj = (EditText) this.findViewById(R.id.dj);
		_dj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				djFocus = hasFocus;
			}
		});
		_dj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While price has focus and quantity is non-empty: je = dj × sl and se = je × zsl
				// / (1 + zsl), formatted to two decimals without Util.round. Example: dj 51.5, sl
				// 2, zsl 0.03 gives je 103.00 and se 3.00. When sl is "0" je is left alone but se
				// is still written from the zero product.
				if (!TextUtils.isEmpty(_sl.getText().toString()) && djFocus) {
					try {
						double d = Double.parseDouble(_dj.getText().toString())
								* Double.parseDouble(_sl.getText().toString());
						double f = Double.parseDouble(_zsl.getText().toString())
								* d
								/ (Double.parseDouble(_zsl.getText()
										.toString()) + 1);
						DecimalFormat format = new DecimalFormat("######0.00");
						if (!_sl.getText().toString().equals("0"))
							_je.setText(format.format(d));
						_se.setText(format.format(f));
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		_je = (EditText) this.findViewById(R.id.je);
		_je.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				jeFocus = hasFocus;
			}
		});
		_je.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While je has focus, dj = je / sl and se = je × zsl / (1 + zsl).
				// Example: je 103, sl 2, zsl 0.03 gives dj 51.50 and se 3.00. Double division by
				// zero gives Infinity instead of throwing, so dj is only written when sl is not
				// "0".
				if (!TextUtils.isEmpty(_sl.getText().toString()) && jeFocus) {
					try {
						double d = Double.parseDouble(_je.getText().toString())
								/ Double.parseDouble(_sl.getText().toString());
						double f = Double.parseDouble(_je.getText().toString())
								* Double.parseDouble(_zsl.getText().toString())
								/ (Double.parseDouble(_zsl.getText().toString()) + 1);
						DecimalFormat format = new DecimalFormat("######0.00");
						if (!_sl.getText().toString().equals("0"))
							_dj.setText(format.format(d));
						_se.setText(format.format(f));
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		_zsl = (TextView) this.findViewById(R.id.zsl);
		_se = (TextView) this.findViewById(R.id.se);
		save = (Button) this.findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);

		back = (ImageView) this.findViewById(R.id.left);
		back.setOnClickListener(this);

		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("货物明细");
	}

	/** 添加或更新货物 */
	private void addHw() {
		// Matches on goods name only: a new name inserts a row and stores the returned id in hwmx,
		// while a known name reuses that row's id and overwrites it. setHwmx runs before either
		// write so the row gets the current name, price, spec, unit and timestamp.
		if (!HwDao.queryHwByMc(hwmx.getHwmc())) {
			setHwmx();
			hwmx.setId(HwDao.addHw(hwmx));
		} else {
			HwmxModel model = HwDao.getHwBymc(hwmx.getHwmc());
			hwmx.setId(model.getId());
			setHwmx();
			HwDao.updateHwmx(hwmx);
		}
	}

	/**
	 * Copies name, price, spec and unit from the fields and stamps the current time; an unparsable
	 * price keeps the model's previous price. Quantity, amount, rate and tax are set by onClick,
	 * not here.
	 */
	private void setHwmx() {

		hwmx.setHwmc(_hwmc.getText().toString());
		try {
			hwmx.setDj(Double.parseDouble(_dj.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		hwmx.setGg(_gg.getText().toString());
		hwmx.setJldw(_jldw.getText().toString());
		hwmx.setTime(Util.date2Str(new Date()));
	}

	/**
	 * Column values mc, dj, gg, jldw and time are read from the on-screen fields rather than from
	 * hw.
	 */
	private ContentValues getHwmxCvs(HwmxModel hw) {
		ContentValues values = new ContentValues();
		values.put("mc", _hwmc.getText().toString());
		values.put("dj", _dj.getText().toString());
		values.put("gg", _gg.getText().toString());
		values.put("jldw", _jldw.getText().toString());
		values.put("time", Util.date2Str(new Date()));
		return values;
	}

	// 获取计量单位
	private void getJldw() {
		// Shows a progress display, then starts AsyncLoader with the service address, the request
		// text passed through Util.doJiam, and "1"; handleMessage dismisses the progress when the
		// reply arrives.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader asyn = new AsyncLoader(handler);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String content = Util.doJiam("<CLIENT_KEY>", getXml());
		asyn.execute(url, content, "1");
	}

	private String getXml() {
		// Wraps a stored-procedure call in a "content" object. The params array holds the taxpayer
		// id, the unit code table name and six empty positional values, asking for page 1 of 20
		// rows. Returns JSON text; a JSONException is only printed, leaving a partly filled
		// object.
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("ywlx", "QUERY.JLDW");
			params.put("nsrsbh", MyApplication.nsrsbh);
			params.put("procName", "HX_GET_JCXX");
			params.put("dbname", "wlfp");
			JSONArray arr = new JSONArray();
			arr.put(MyApplication.nsrsbh);
			arr.put("DM_GY_JLDW");
			arr.put("");
			arr.put("");
			arr.put("");
			arr.put("");
			arr.put("");
			arr.put("");
			params.put("params", arr);
			params.put("rowCount", "20");
			params.put("type", "proc");
			params.put("pageIndex", "1");

			json.put("content", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Index 1 "是" sets the rate to 0, which makes se 0. Index 0 "否" keeps the current rate,
		// or brings back the rate shown before "是" was picked. Both branches parse sl as a
		// double and recompute je from dj and sl, and se from je even when dj is empty.
		case R.id.hwlx:
			// Built once and reset on every open, so repeated taps reuse one dialog.
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			String[] menu = new String[] { "否", "是" };
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			btnMenu.list(menu, new OnSelectedListener() {
				@Override
				public void onSelected(int position, Object object) {
					btnMenu.dismiss();
					DecimalFormat format = new DecimalFormat(".00");
					if (position == 0) {
						if (zsl != null && "是".equals(_hwlx.getText().toString()))
							_zsl.setText(zsl);
						_hwlx.setText("否");
						try {
							_je.setText(format.format(Util
									.round(Double.valueOf(Double
											.parseDouble(_dj.getText()
													.toString())
											* Double.parseDouble(_sl.getText()
													.toString())), 2)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							_se.setText(format.format(Util.round(
									Double.valueOf(Double.parseDouble(_je
											.getText().toString())
											* Double.parseDouble(_zsl.getText()
													.toString())
											/ (Double.parseDouble(_zsl.getText()
													.toString()) + 1)), 2)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Only the first switch to "是" saves the rate, so picking "是" twice does
						// not replace the saved rate with 0.
						if (!"是".equals(_hwlx.getText().toString()))
							zsl = _zsl.getText().toString();
						_zsl.setText("0");
						_hwlx.setText("是");
						try {
							_je.setText(format.format(Util
									.round(Double.valueOf(Double
											.parseDouble(_dj.getText()
													.toString())
											* Double.parseDouble(_sl.getText()
													.toString())), 2)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							_se.setText(format.format(Util.round(
									Double.valueOf(Double.parseDouble(_je
											.getText().toString())
											* Double.parseDouble(_zsl.getText()
													.toString())
											/ (Double.parseDouble(_zsl.getText()
													.toString()) + 1)), 2)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.jldw:
			getJldw();
			break;
		case R.id.hw_more: // 货物选择
			Intent intent = new Intent();
			intent.setClass(this, SelectHwActivity.class);
			startActivityForResult(intent, SELECTHW);
			break;
		case R.id.right: // 保存并返回
			// Name, quantity and amount must be non-empty; price, spec, unit and tax may be blank.
			if (TextUtils.isEmpty(_hwmc.getText().toString())
					|| TextUtils.isEmpty(_je.getText().toString())
					|| TextUtils.isEmpty(_sl.getText().toString())) {
				showToast("名称、数量、金额不能为空！");
			} else {
				hwmx.setHwmc(_hwmc.getText().toString());
				hwmx.setGg(_gg.getText().toString());
				hwmx.setJldw(_jldw.getText().toString());
				if (!TextUtils.isEmpty(_jldw.getText().toString())) {
					// 未重新选择计量单位时保留原单位代码
					if (jldw != null)
						hwmx.setDwdm(jldw.getDm());
				} else
					hwmx.setDwdm("");
				// An unparsable quantity, price or tax keeps the model's earlier value. Only a bad
				// amount aborts the save, and break leaves the switch before addHw runs.
				try {
					hwmx.setSl(Double.parseDouble(_sl.getText().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					hwmx.setDj(Double.parseDouble(_dj.getText().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					hwmx.setJe(Double.parseDouble(_je.getText().toString()));
				} catch (NumberFormatException e) {
					showToast("金额（含税）格式不正确！");
					break;
				}
				hwmx.setZsl(Double.parseDouble(_zsl.getText().toString()));
				try {
					hwmx.setSe(Double.parseDouble(_se.getText().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// addHw calls setHwmx again, which re-reads name, price, spec and unit and sets
				// the timestamp before the row is written.
				addHw();

				Intent result = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("hwmx", hwmx);
				// The rate goes back as a string under "zsl", the same key onCreate reads.
				bundle.putSerializable("zsl", _zsl.getText().toString());
				result.putExtras(bundle);
				setResult(RESULT_OK, result);
				finish();
			}
			break;
		case R.id.left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// A picked item replaces hwmx entirely, so its id and stored fields come from the picker.
		// Quantity resets to 1, the amount is set to the unit price, and tax is taken from the
		// price at the current rate. Example: dj 20, zsl 0.03 gives se 0.58.
		case SELECTHW:
			if (resultCode == RESULT_OK) {
				hwmx = (HwmxModel) intent.getExtras().getSerializable("hwmx");
				hwmx.setSl(1);
				_hwmc.setText(hwmx.getHwmc());
				_sl.setText("1");
				_gg.setText(hwmx.getGg());
				_dj.setText(hwmx.getDj() + "");
				_je.setText(hwmx.getDj() + "");

				DecimalFormat format = new DecimalFormat("######0.00");
				double zsl = Double.parseDouble(_zsl.getText().toString());
				double se = hwmx.getDj() * zsl / (zsl + 1);
				_se.setText(format.format(se));
			}
			break;
		case SELECTJLDW:
			if (resultCode == RESULT_OK) {
				// Stored so that saving writes this unit's code into hwmx.
				jldw = (JldwModel) intent.getExtras().getSerializable("jldw");
				_jldw.setText(jldw.getMc());
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Acts only when what and arg1 are both 1; other messages leave the progress showing. The
		// reply passes through Util.doJiem. A returnCode of "00" turns each row's dm and mc into a
		// unit list sent to the picker; any other code shows returnMessage. Returns false in every
		// case.
		if ((msg.arg1 == 1) && (msg.what == 1)) {
			mProgress.dismiss();
			String str = msg.obj.toString();
			str = Util.doJiem(str);
			try {
				JSONObject object = new JSONObject(str);
				if (object.optString("returnCode").equals("00")) {
					JSONArray array = object.optJSONArray("rows");
					JldwListModel jldwList = new JldwListModel();
					JSONObject obj = null;
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						JldwModel model = new JldwModel();
						model.setDm(obj.optString("dm"));
						model.setMc(obj.optString("mc"));
						jldwList.getList().add(model);
					}
					Intent intent = new Intent();
					intent.setClass(this, JldwSelectActivity.class);
					intent.putExtra("model", jldwList);
					startActivityForResult(intent, SELECTJLDW);
				} else {
					showToast(object.optString("returnMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
