/*
 * Edits one goods line (name, spec, unit, quantity, unit price and amount) and keeps the derived
 * figures on screen in step while the user types. Three text watchers tie the quantity, _djhs and
 * _jehs fields together. Each one splits an amount into a share equal to amount / (zsl + 1) * zsl
 * and a remainder, and two focus flags stop the watchers from retriggering each other. Picking a
 * stored item or a unit opens another screen and feeds the choice back through onActivityResult;
 * units are first fetched from the server through a Handler callback. Saving validates the fields,
 * stores the item by name and returns the model to the caller.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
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
public class HwmxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private EditText _hwmc, _sl, _gg, _jehs, _djhs;
	private TextView _zsl, _se, _djbhs, _jebhs, _jldw, _title;
	private ImageView back;
	private Button save, _more;
	private UIDialog btnMenu;
	private HwmxModel hwmx;
	private JldwModel jldw;
	/**
	 * Value of the "zsl" extra; it is shown in _zsl at start and reused in onActivityResult when a
	 * stored item is picked.
	 */
	private double zsl;
	/**
	 * True while _jehs has focus; the _jehs watcher recalculates only then, so text written into
	 * _jehs by other watchers does not feed back into it.
	 */
	private boolean jeFocus = false;
	/**
	 * True while _djhs has focus; the _jehs watcher writes _djhs while this is false, so the _djhs
	 * watcher stays idle and the two cannot loop.
	 */
	private boolean djFocus = false;
	private boolean jshjFocus = false;
	/**
	 * Raw "isnew" extra; the value "0" makes an existing item read-only.
	 */
	private String isNew;
	/**
	 * When set, the item name is fixed to 运费 and the spec and unit rows are hidden.
	 */
	private boolean doHyfp;
	private ProgressDisplayer mProgress;// 显示系统等待
	/**
	 * Recreated for each unit request and bound to this Activity as its callback.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hwmx);
		mProgress = new ProgressDisplayer(this);
		initView();
		// Extras are read after initView, so the watchers are already attached when the fields are
		// filled below; the quantity watcher fires on the _sl text but does nothing while _djhs is
		// still empty.
		Intent intent = getIntent();
		hwmx = (HwmxModel) intent.getSerializableExtra("hwmx");
		doHyfp = intent.getBooleanExtra("doHyfp", false);
		zsl = intent.getDoubleExtra("zsl", 0d);
		_zsl.setText(zsl + "");
		isNew = intent.getStringExtra("isnew");
		if (hwmx != null) {
			_hwmc.setText(hwmx.getHwmc());
			_sl.setText(hwmx.getSl() + "");
			_gg.setText(hwmx.getGg());
			_jldw.setText(hwmx.getJldw());
			_djhs.setText(hwmx.getDj() + "");
			_jehs.setText(hwmx.getJe() + "");
			_zsl.setText(hwmx.getZsl() + "");
			_se.setText(hwmx.getSe() + "");
			// _djbhs shows dj / (zsl + 1) and _jebhs shows je - se; e.g. dj 113 with zsl 0.13
			// gives 100.00.
			DecimalFormat format = new DecimalFormat("######0.00");
			_djbhs.setText(format.format(hwmx.getDj()
					/ (hwmx.getZsl() + 1)));
			_jebhs.setText(format.format(hwmx.getJe() - hwmx.getSe()));
			// An existing item opened with isnew "0" loses its key listeners and the picker button
			// stops reacting, so nothing can be typed.
			if (isNew.equals("0")) {
				_hwmc.setKeyListener(null);
				_sl.setKeyListener(null);
				_gg.setKeyListener(null);
				_jldw.setKeyListener(null);
				_djhs.setKeyListener(null);
				_jehs.setKeyListener(null);
				_more.setClickable(false);
			}
		} else {
			// A fresh model starts at quantity 1, so the price and amount watchers multiply or
			// divide by 1.
			hwmx = new HwmxModel();
			hwmx.setSl(1d);
			_sl.setText("1");
		}
		if (doHyfp) {
			_hwmc.setText("运费");
			((LinearLayout) findViewById(R.id.ll_ggxh)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_jldw)).setVisibility(View.GONE);
		}
	}

	private void initView() {
		_hwmc = (EditText) findViewById(R.id.hwmc);
		_more = (Button) findViewById(R.id.hw_more);
		_more.setOnClickListener(this);
		_gg = (EditText) findViewById(R.id.gg);
		_jldw = (TextView) findViewById(R.id.jldw);
		_jldw.setOnClickListener(this);
		_sl = (EditText) findViewById(R.id.sl);
		// Runs on every quantity change with no focus check and recomputes from the current _djhs.
		// E.g. _djhs 113, quantity 2 and zsl 0.13 give je 226.00, se 26.00 and 200.00 into _jebhs.
		// Parse failures from an empty field or partial input are swallowed and leave the fields
		// unchanged.
		_sl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(_djhs.getText().toString())) {
					try {
						// ".00" has no integer digit, so values below 1 print like .50, unlike the
						// ######0.00 pattern used elsewhere.
						DecimalFormat format = new DecimalFormat(".00");
						double je = Double
								.parseDouble(_djhs.getText().toString())
								* Double.parseDouble(_sl.getText().toString());
						double se = je
								/ (Double.parseDouble(_zsl.getText()
										.toString()) + 1)
								* Double.parseDouble(_zsl.getText().toString());
						double jehs = je - se;
						// When _djhs reads exactly "0", the amount fields are left alone and only
						// _se is written.
						if (!_djhs.getText().toString().equals("0")) {
							_jehs.setText(format.format(je));
							_jebhs.setText(format.format(jehs));
						}
						_se.setText(format.format(se));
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
		_djhs = (EditText) findViewById(R.id.djhs);
		_djhs.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				djFocus = hasFocus;
			}
		});
		_djhs.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Multiplies the typed price by the quantity, and the local dj holds that quantity
				// despite its name. E.g. price 113, quantity 2 and zsl 0.13 give _jehs 226.00, _se
				// 26.00, _jebhs 200.00 and _djbhs 100.00.
				if (djFocus) {
					// 数量为空时按 1 计算
					double dj = 1;
					try {
						if (!TextUtils.isEmpty(_sl.getText().toString())) {
							dj = Double.parseDouble(_sl.getText().toString());
						}
						double je = Double
								.parseDouble(_djhs.getText().toString()) * dj;
						double jehs = je
								/ (Double.parseDouble(_zsl.getText()
										.toString()) + 1)
								* Double.parseDouble(_zsl.getText().toString());
						double sl = je - jehs;
						double djhs = (Double.parseDouble(_djhs.getText()
								.toString()) / (Double.parseDouble(_zsl
								.getText().toString()) + 1));
						DecimalFormat format = new DecimalFormat("######0.00");
						// A quantity of exactly "0" skips the amount and per-unit fields; only _se
						// is updated.
						if (!_sl.getText().toString().equals("0")) {
							_jehs.setText(format.format(je));
							_jebhs.setText(format.format(sl));
							_djbhs.setText(format.format(djhs));
						}
						_se.setText(format.format(jehs));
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
		_jehs = (EditText) findViewById(R.id.jehs);
		_jehs.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				jeFocus = hasFocus;
			}
		});
		_jehs.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Works backwards from the typed amount: unit price = amount / quantity, share
				// jehss = amount / (zsl + 1) * zsl, remainder se = amount - jehss. E.g. amount
				// 226, quantity 2 and zsl 0.13 give _djhs 113.00, _djbhs 100.00, _se 26.00 and
				// _jebhs 200.00.
				if (jeFocus) {
					try {
						// 数量为空时按 1 计算
						double dj = 1;
						if (!TextUtils.isEmpty(_sl.getText().toString())) {
							dj = Double.parseDouble(_sl.getText().toString());
						}
						DecimalFormat format = new DecimalFormat("######0.00");
						double djhs = (Double.parseDouble(_jehs.getText()
								.toString()) / (dj));
						double jehs = Double.parseDouble(_jehs.getText()
								.toString());
						double jehss = jehs
								/ (Double.parseDouble(_zsl.getText()
										.toString()) + 1)
								* Double.parseDouble(_zsl.getText().toString());
						double se = jehs - jehss;
						double djbhs = djhs
								- jehss
								/ (dj);
						// Per-unit fields are written unless the quantity is exactly "0", where
						// the division would give a non-finite value.
						if (TextUtils.isEmpty(_sl.getText().toString())
								|| !_sl.getText().toString().equals("0")) {
							_djhs.setText(format.format(djhs));
							_djbhs.setText(format.format(djbhs));
						}
						_se.setText(format.format(jehss));
						_jebhs.setText(format.format(se));
					} catch (Exception e) {
						e.printStackTrace();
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
		// These four are display-only TextViews, filled only by the watchers, onCreate and
		// onActivityResult.
		_zsl = (TextView) findViewById(R.id.zsl);
		_se = (TextView) findViewById(R.id.se);
		_djbhs = (TextView) findViewById(R.id.djbhs);
		_jebhs = (TextView) findViewById(R.id.je);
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
	 * Keeps one stored record per item name. A new name is inserted and its returned id kept; an
	 * existing name reuses that record's id and overwrites it with the current field values.
	 */
	private void addHw() {
		if (!HwDao.queryHwByMc(hwmx.getHwmc())) {
			setHwmx();
			hwmx.setId(HwDao.addHw(hwmx));
		} else {
			// The id is set before setHwmx, which never touches it, so updateHwmx receives the
			// stored record's id.
			hwmx.setId(HwDao.getHwBymc(hwmx.getHwmc()).getId());
			setHwmx();
			HwDao.updateHwmx(hwmx);
		}
	}

	/**
	 * Copies the name, _djhs price, spec and unit text into hwmx and stamps the current time; an
	 * unparsable price leaves the previous dj in place.
	 */
	private void setHwmx() {
		hwmx.setHwmc(_hwmc.getText().toString());
		try {
			hwmx.setDj(Double.parseDouble(_djhs.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		hwmx.setGg(_gg.getText().toString());
		hwmx.setJldw(_jldw.getText().toString());
		hwmx.setTime(Util.date2Str(new Date()));
	}

	private ContentValues getHwmxCvs(HwmxModel item) {
		ContentValues cvs = new ContentValues();
		cvs.put("mc", _hwmc.getText().toString());
		cvs.put("dj", _djhs.getText().toString());
		cvs.put("gg", _gg.getText().toString());
		cvs.put("jldw", _jldw.getText().toString());
		cvs.put("time", Util.date2Str(new Date()));
		return cvs;
	}

	/**
	 * 获取计量单位
	 */
	private void getJldw() {
		// Shows the wait dialog, then posts the encoded unit query asynchronously; the reply
		// arrives in handleMessage.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String xml = getXml();
		loader.execute(new String[] { url, Util.doJiam("jxt.client", xml), "1" });
	}

	/**
	 * 获取查询参数
	 */
	private String getXml() {
		// Builds JSON, not XML: procedure HX_GET_JCXX with parameters nsrsbh, DM_GY_JLDW and six
		// empty strings, asking for page 1 of 20 rows. On a JSONException the partly filled object
		// is still returned.
		JSONObject obj = new JSONObject();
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
			obj.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public static final int SELECTHW = 1;
	public static final int SELECTJLDW = 2;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hw_more:
			Intent intent = new Intent();
			intent.setClass(this, SelectHwActivity.class);
			startActivityForResult(intent, SELECTHW);
			break;
		case R.id.right:
			// Name, quantity and the _jehs amount are required; any empty one stops the save with
			// a message.
			if (TextUtils.isEmpty(_hwmc.getText().toString())
					|| TextUtils.isEmpty(_jehs.getText().toString())
					|| TextUtils.isEmpty(_sl.getText().toString())) {
				showToast("名称、数量、金额（含税）不能为空！");
				break;
			}
			hwmx.setHwmc(_hwmc.getText().toString());
			hwmx.setGg(_gg.getText().toString());
			hwmx.setJldw(_jldw.getText().toString());
			// The unit code comes from the last unit picked on this screen. With unit text but no
			// pick, dwdm keeps whatever hwmx already had, and with empty unit text it is cleared.
			if (!TextUtils.isEmpty(_jldw.getText().toString())) {
				if (jldw != null) {
					hwmx.setDwdm(jldw.getDm());
				}
			} else {
				hwmx.setDwdm("");
			}
			// An unparsable quantity, price or _se is logged and the model keeps its old value,
			// but an unparsable amount aborts the save.
			try {
				hwmx.setSl(Double.parseDouble(_sl.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				hwmx.setDj(Double.parseDouble(_djhs.getText().toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				hwmx.setJe(Double.parseDouble(_jehs.getText().toString()));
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
			// The item is stored first, then handed back under the "hwmx" key with RESULT_OK.
			addHw();
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("hwmx", hwmx);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.jldw:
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
		// A picked stored item replaces hwmx, and the quantity is reset to 1 so the amount equals
		// the unit price. E.g. dj 113 with _zsl and zsl both 0.13 puts 100.00 in _djbhs and _jebhs
		// and 13.00 in _se.
		case SELECTHW:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				hwmx = (HwmxModel) bundle.getSerializable("hwmx");
				hwmx.setSl(1d);
				_hwmc.setText(hwmx.getHwmc());
				_sl.setText("1");
				_gg.setText(hwmx.getGg());
				_djhs.setText(hwmx.getDj() + "");
				DecimalFormat format = new DecimalFormat("######0.00");
				double djhs = hwmx.getDj()
						/ (Double.parseDouble(_zsl.getText().toString()) + 1);
				_djbhs.setText(format.format(djhs));
				_jehs.setText(hwmx.getDj() + "");
				_se.setText(format.format(zsl * djhs));
				_jebhs.setText(format.format(djhs));
			}
			break;
		// Keeps the picked unit so a later save can take its dm code.
		case SELECTJLDW:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				jldw = (JldwModel) bundle.getSerializable("jldw");
				_jldw.setText(jldw.getMc());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only arg1 1 with what 1 is handled: the reply is decoded with Util.doJiem and parsed as
		// JSON. On returnCode 00 each row's dm and mc become a JldwModel, and the list opens
		// JldwSelectActivity, whose result returns as SELECTJLDW; other codes show returnMessage.
		// Returning false lets the Handler's own handleMessage run as well.
		switch (msg.arg1) {
		case 1:
			if (msg.what == 1) {
				mProgress.dismiss();
				String res = msg.obj.toString();
				res = Util.doJiem(res);
				try {
					JSONObject obj = new JSONObject(res);
					String code = obj.optString("returnCode");
					if (code.equals("00")) {
						JSONArray rows = obj.optJSONArray("rows");
						JldwListModel jldwLst = new JldwListModel();
						for (int i = 0; i < rows.length(); i++) {
							JSONObject item = rows.getJSONObject(i);
							JldwModel jldw = new JldwModel();
							jldw.setDm(item.optString("dm"));
							jldw.setMc(item.optString("mc"));
							jldwLst.getList().add(jldw);

						}
						Intent intent = new Intent();
						intent.setClass(this, JldwSelectActivity.class);
						intent.putExtra("model", jldwLst);
						startActivityForResult(intent, SELECTJLDW);
					} else {
						showToast(obj.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
}
