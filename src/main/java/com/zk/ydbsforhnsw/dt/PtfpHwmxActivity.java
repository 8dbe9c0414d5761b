/*
 * Edits one goods line of an ordinary invoice: the price, amount and quantity fields recalculate
 * each other and the tax as the user types, the unit list comes from a server query, and saving
 * writes the goods to the local store by name before returning it to the caller. onCreate fills
 * the form from the passed-in HwmxModel, or creates one with quantity 1. The tax is always
 * extracted from a tax-inclusive amount as amount × rate / (rate + 1). onActivityResult takes
 * results from the goods and unit pickers, and handleMessage takes the unit query result.
 */
package com.zk.ydbsforhnsw.dt;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.db.HwDao;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.HwmxModel;
import com.zk.ydbsforhnsw.model.JldwListModel;
import com.zk.ydbsforhnsw.model.JldwModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用发票，添加、修改货物信息
 */
public class PtfpHwmxActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private ImageView back;
	private TextView _title, _hwlx;
	private Button save, _more;
	private LinearLayout ll_hwlx;
	private EditText _hwmc,// 货物名称
			_gg, // 规格
			_sl,// 数量
			_dj,// 单价
			_je;// 金额

	private TextView _jldw, // 计量单位
			_zsl, // 增值税率
			_se;// 税额
	/**
	 * The model that is edited and returned. It is replaced wholesale when a goods item is picked
	 * from SELECTHW.
	 */
	private HwmxModel hwmx;// 货物明细

	/**
	 * The focus flags let only the field the user is typing in drive recalculation. Without them,
	 * the price watcher's write to the amount field would fire the amount watcher, which would
	 * then rewrite the price.
	 */
	private boolean jeFocus = false;
	private boolean djFocus = false;
	/**
	 * Holds the rate shown before "是" was chosen in the goods-type menu, so that "否" can restore
	 * it. It is null until then.
	 */
	private String zsl;
	private boolean doHyfp;
	private boolean isFirst = false;
	/**
	 * The value "0" marks edit mode, which locks the input fields.
	 */
	private String isNew;
	private ProgressDisplayer mProgress;
	/**
	 * The unit picked in this session, or null. On save, its code is used only when it is set.
	 */
	private JldwModel jldw;
	/** 货物信息 */
	public static final int SELECTHW = 1;
	/** 计量单位 */
	public static final int SELECTJLDW = 2;
	private UIDialog btnMenu;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ptfphwmx);
		mProgress = new ProgressDisplayer(this);
		initView();
		Intent i = getIntent();
		hwmx = (HwmxModel) i.getSerializableExtra("hwmx");
		doHyfp = i.getBooleanExtra("doHyfp", false);
		isNew = i.getStringExtra("isnew");
		isFirst = i.getBooleanExtra("isFirst", false);
		// A first line starts at rate 0.03. Otherwise the caller's rate is used. Either value is
		// overwritten below when a model is passed in.
		if (isFirst) {
			_zsl.setText("0.03");
		} else {
			_zsl.setText(i.getStringExtra("zsl"));
		}

		if (hwmx != null) {
			_hwmc.setText(hwmx.getHwmc());
			_sl.setText("" + hwmx.getSl());
			_gg.setText(hwmx.getGg());
			_jldw.setText(hwmx.getJldw());
			_dj.setText("" + hwmx.getDj());
			_je.setText("" + hwmx.getJe());
			_zsl.setText("" + hwmx.getZsl());
			_se.setText("" + hwmx.getSe());
			if (isNew.equals("0")) {// 修改
				_hwmc.setKeyListener(null);
				_sl.setKeyListener(null);
				_gg.setKeyListener(null);
				_jldw.setKeyListener(null);
				_dj.setKeyListener(null);
				_je.setKeyListener(null);
				_more.setClickable(false);
				_hwlx.setClickable(false);
			}
		} else {
			// A new line starts with quantity 1 in both the model and the field, so the price and
			// amount watchers have a divisor from the start.
			hwmx = new HwmxModel();
			hwmx.setSl(1);
			_sl.setText("1");
		}

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_hwlx = (LinearLayout) findViewById(R.id.ll_hwlx);
		TextView tv_je = (TextView) findViewById(R.id.tv_je);
		// The label marks the amount as tax-inclusive. The rate, tax and total rows are hidden,
		// yet _zsl and _se are still filled and read on save.
		tv_je.setText("金额（含税）：");
		LinearLayout ll_zsl = (LinearLayout) findViewById(R.id.ll_zsl);
		ll_zsl.setVisibility(View.GONE);
		LinearLayout ll_se = (LinearLayout) findViewById(R.id.ll_se);
		ll_se.setVisibility(View.GONE);
		LinearLayout ll_jshj = (LinearLayout) findViewById(R.id.ll_jshj);
		ll_jshj.setVisibility(View.GONE);
		_hwlx = (TextView) findViewById(R.id.hwlx);
		_hwlx.setOnClickListener(this);
		_hwmc = (EditText) findViewById(R.id.hwmc);
		_more = (Button) findViewById(R.id.hw_more);
		_more.setOnClickListener(this);

		_gg = (EditText) findViewById(R.id.gg);
		_jldw = (TextView) findViewById(R.id.jldw);
		_jldw.setOnClickListener(this);
		_sl = (EditText) findViewById(R.id.sl);// 数量
		// Has no focus check, so it also runs for programmatic quantity changes. The amount is
		// skipped only when the price text is exactly "0". The tax is then taken from whatever the
		// amount field holds. Example: price 10.5 × quantity 2 gives 21.00. With rate 0.03, the
		// tax is 21 × 0.03 / 1.03 = 0.61. The ".00" pattern drops a leading zero, so 0.5 formats
		// as ".50".
		_sl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 获取数量，单价
				if (!TextUtils.isEmpty(_dj.getText().toString())) {
					try {
						DecimalFormat df = new DecimalFormat(".00");
						if (!(_dj.getText().toString()).equals("0"))// 单价为0
							_je.setText(df.format(Util.round(Double.parseDouble(_dj.getText().toString()) * Double.parseDouble(_sl.getText().toString()), 2)));// 计算金额
						_se.setText(
								df.format(Util.round(Double.parseDouble(_je.getText().toString()) * Double.parseDouble(_zsl.getText().toString())
										/ (Double.parseDouble(_zsl.getText().toString()) + 1), 2)));

					} catch (Exception ex) {

					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		_dj = (EditText) findViewById(R.id.dj);// 单价
		_dj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				djFocus = hasFocus;
			}
		});
		// Runs only while the price field has focus. It computes the amount as price × quantity
		// and derives the tax from that computed product, not from the amount field. When the
		// quantity text is "0", the amount field is left as is but the tax is still written. Any
		// parse error, such as a half-typed number, is swallowed.
		_dj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (TextUtils.isEmpty(_sl.getText().toString())){
					return;
				}else{
					if (djFocus){
						try {
						double je = Double.parseDouble(_dj.getText().toString()) * Double.parseDouble(_sl.getText().toString());// 计算金额
						double se = Double.parseDouble(_zsl.getText().toString()) * je / (Double.parseDouble(_zsl.getText().toString()) + 1);
						DecimalFormat df = new DecimalFormat("######0.00");
						if (!(_sl.getText().toString()).equals("0"))// 数量为0
							_je.setText(df.format(je));
						_se.setText(df.format(se));
						} catch (Exception ex) {

						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		_je = (EditText) findViewById(R.id.je);// 金额
		_je.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				jeFocus = hasFocus;
			}
		});
		// Runs only while the amount field has focus. It back-calculates the price as amount ÷
		// quantity, for example 21 ÷ 2 = 10.50, and skips that when the quantity text is "0". The
		// tax is taken from the amount as typed.
		_je.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (TextUtils.isEmpty(_sl.getText().toString())){
					return;
				}else{
					if (jeFocus){
						try {
						double dj = Double.parseDouble(_je.getText().toString()) / Double.parseDouble(_sl.getText().toString());// 计算单价
						double se = Double.parseDouble(_je.getText().toString()) * Double.parseDouble(_zsl.getText().toString())
								/ (Double.parseDouble(_zsl.getText().toString()) + 1);// 计算税额
						DecimalFormat df = new DecimalFormat("######0.00");
						if (!(_sl.getText().toString()).equals("0"))// 数量为0
							_dj.setText(df.format(dj));
						_se.setText(df.format(se));
						} catch (Exception ex) {

						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		_zsl = (TextView) findViewById(R.id.zsl);
		_se = (TextView) findViewById(R.id.se);

		save = (Button) findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("货物明细");

	}

	/**
	 * 添加商品
	 */
	private void addHw() {
		// Goods are matched by name. A new name is inserted and its returned id is stored. An
		// existing name takes that record's id, so the stored row is updated and the model's
		// previous id is replaced.
		if (!HwDao.queryHwByMc(hwmx.getHwmc())) {
			setHwmx();
			hwmx.setId(HwDao.addHw(hwmx));// 添加商品

		} else {
			hwmx.setId(HwDao.getHwBymc(hwmx.getHwmc()).getId());
			setHwmx();
			HwDao.updateHwmx(hwmx);// 修改商品
		}

	}

	/**
	 * Copies name, spec, unit and the current time into the model. If the price text does not
	 * parse, the model keeps its previous price.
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
	 * Maps the on-screen fields to the column keys mc, dj, gg, jldw and time. The price is stored
	 * as its raw text, and the time is the current moment.
	 */
	private ContentValues getHwmxCvs(HwmxModel hwmx) {
		ContentValues cvs = new ContentValues();
		cvs.put("mc", _hwmc.getText().toString());
		cvs.put("dj", _dj.getText().toString());
		cvs.put("gg", _gg.getText().toString());
		cvs.put("jldw", _jldw.getText().toString());
		cvs.put("time", Util.date2Str(new Date()));
		return cvs;
	}

	/**
	 * 获取计量单位信息
	 */
	private void getJldw() {
		mProgress.progress("请稍等...", true);
		// A new Handler bound to this activity is made on each call. AsyncLoader posts its result
		// to it, and that result is handled in handleMessage. The progress dialog shown above is
		// dismissed there.
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", getXml()), "1" });
	}
	
	/**
	 * Builds a JSON request, not XML. It asks procedure HX_GET_JCXX for table DM_GY_JLDW for
	 * MyApplication.nsrsbh, on page 1 with 20 rows. The params array holds the id, the table code
	 * and six empty strings. If a put fails, the JSON built up to that point is returned.
	 */
	private String getXml() {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("ywlx", "QUERY.JLDW");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put("procName", "HX_GET_JCXX");
			content.put("dbname", "wlfp");
			JSONArray array = new JSONArray();
			array.put(MyApplication.nsrsbh);
			array.put("DM_GY_JLDW");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			array.put("");
			content.put("params", array);
			content.put("rowCount", "20");
			content.put("type", "proc");
			content.put("pageIndex", "1");
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Name, quantity and amount are required. Price, spec and unit may be blank.
			if (TextUtils.isEmpty(_hwmc.getText().toString()) || TextUtils.isEmpty(_je.getText().toString())
					|| TextUtils.isEmpty(_sl.getText().toString())) {
				showToast("名称、数量、金额不能为空！");
			} else {
				hwmx.setHwmc(_hwmc.getText().toString());
				hwmx.setGg(_gg.getText().toString());
				hwmx.setJldw(_jldw.getText().toString());
				// A blank unit clears the unit code, so a stale code never stays with an emptied
				// unit.
				if(!TextUtils.isEmpty(_jldw.getText().toString())){
					// 未重新选择计量单位时保留原单位代码
					if (jldw != null) {
						hwmx.setDwdm(jldw.getDm());
					}
				}else{
					hwmx.setDwdm("");
				}
				
				// If the quantity, price or tax text fails to parse, the model keeps its earlier
				// value and the save goes on. If the amount fails to parse, the break leaves the
				// switch without saving or closing.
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
				// The goods are persisted before the result is set, so the returned model carries
				// the local record id from addHw. The rate text is returned as well so the caller
				// can reuse it for the next line.
				addHw();
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("hwmx", hwmx);
				bundle.putSerializable("zsl", _zsl.getText().toString());
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;
		case R.id.hwlx:
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
			}
			// Index 0 ("否") keeps the current rate, or brings back the rate shown before "是" was
			// picked. Index 1 ("是") forces the rate to 0, which makes the tax 0.00. Quantity is
			// parsed as a double, and the amount is recomputed from price and quantity; the tax is
			// recomputed from the amount even when the price is empty.
			String list[] = { "否", "是" };
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			btnMenu.list(list, new OnSelectedListener() {
				@Override
				public void onSelected(int which, Object obj) {
					btnMenu.dismiss();
					DecimalFormat df = new DecimalFormat(".00");
					if (which == 0) {
						if (zsl != null && "是".equals(_hwlx.getText().toString()))
							_zsl.setText(zsl);
						_hwlx.setText("否");
						try {
							_je.setText(df.format(Util.round(
									Double.parseDouble(_dj.getText().toString())
											* Double.parseDouble(_sl.getText().toString()), 2)));// 计算金额
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							_se.setText(df.format(Util.round(Double.parseDouble(_je.getText().toString())
									* Double.parseDouble(_zsl.getText().toString())
									/ (Double.parseDouble(_zsl.getText().toString()) + 1), 2)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The current rate is stashed only when leaving "否". Choosing "是" twice in
						// a row therefore does not overwrite the saved rate with "0".
						if (!"是".equals(_hwlx.getText().toString()))
							zsl = _zsl.getText().toString();
						_zsl.setText("0");
						_hwlx.setText("是");
						try {
							_je.setText(df.format(Util.round(
									Double.parseDouble(_dj.getText().toString())
											* Double.parseDouble(_sl.getText().toString()),
									2)));// 计算金额
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
									_se.setText(df.format(Util.round(Double.parseDouble(_je.getText().toString())
											* Double.parseDouble(_zsl.getText().toString())
											/ (Double.parseDouble(_zsl.getText().toString()) + 1), 2)));
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

				}
			}, true);
			btnMenu.show();

			break;
		case R.id.hw_more:
			Intent i = new Intent();
			i.setClass(this, SelectHwActivity.class);
			startActivityForResult(i, SELECTHW);
			break;
		case R.id.jldw:
			// The unit list is fetched from the server on every tap. The picker opens from
			// handleMessage once the response arrives.
			getJldw();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECTHW:
			if (resultCode == RESULT_OK) {
				// Quantity is forced to 1, so the amount is simply the picked price. The amount is
				// set after the price, which overrides anything the quantity watcher computed from
				// the previous price when _sl changed. Example: price 103 at rate 0.03 gives tax
				// 103 × 0.03 / 1.03 = 3.00.
				hwmx = (HwmxModel) data.getExtras().getSerializable("hwmx");
				hwmx.setSl(1);
				_hwmc.setText(hwmx.getHwmc());

				_sl.setText("1");
				_gg.setText(hwmx.getGg());
				_dj.setText("" + hwmx.getDj());
				_je.setText("" + hwmx.getDj());
				DecimalFormat df = new DecimalFormat("######0.00");
				double zsl = Double.parseDouble(_zsl.getText().toString());
				_se.setText(df.format(hwmx.getDj() * zsl / (1 + zsl)));
			}
			break;
		case SELECTJLDW:
			if (resultCode == RESULT_OK) {
				// Kept so that save can write the unit's code, not just the displayed name.
				jldw = (JldwModel) data.getExtras().getSerializable("jldw");
				_jldw.setText(jldw.getMc());
			}
			break;
		default:
			break;
		}

	}
	@Override
	public boolean handleMessage(Message msg) {//获取计量单位
		// Only messages with what 1 and arg1 1 are handled. Others leave the progress dialog
		// showing.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			// The response is passed through Util.doJiem before parsing. returnCode "00" means
			// success. Any other code shows returnMessage as a toast.
			String xml = Util.doJiem(msg.obj.toString()); 
			JSONObject obj;
			try {
				obj = new JSONObject(xml);
				if(obj.optString("returnCode").equals("00")){
					JSONArray array = obj.optJSONArray("rows");
					JldwListModel list = new JldwListModel();
					// Each row becomes a JldwModel from its dm and mc fields. The whole list goes
					// to JldwSelectActivity, whose choice comes back under SELECTJLDW.
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						JldwModel model = new JldwModel();
						model.setDm(json.optString("dm"));
						model.setMc(json.optString("mc"));
						list.getList().add(model);
					}
					Intent intent = new Intent();
					intent.setClass(this, JldwSelectActivity.class);
					intent.putExtra("model", list);
					startActivityForResult(intent, SELECTJLDW);
				}else{
					showToast(obj.optString("returnMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returning false lets the Handler go on with its default message handling.
		return false;
	}
}
