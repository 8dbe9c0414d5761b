/*
 * Drives a form for applying for a delegated invoice, holding the seller, the purchaser, a table
 * of goods rows, a tax item and remarks, all backed by one DkfpModel. A new form loads the seller
 * from preferences and downloads the tax item list; a form passed in through the intent is shown
 * mostly read-only. Saving validates the fields, stores the purchaser locally, then sends a
 * payable-tax request; after the user confirms, the invoice itself is submitted. Both requests go
 * through AsyncLoader and come back to handleMessage, where the what value tells the replies
 * apart. After a successful submission the save button's text becomes the state that onClick
 * reads, and child activities pass the updated model back through onActivityResult.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.db.GhdwDao;
import com.zk.ydbsforhn.db.ZspmDao;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.handler.YnseHandler;
import com.zk.ydbsforhn.handler.ZspmHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.DkfpModel;
import com.zk.ydbsforhn.model.GhdwModel;
import com.zk.ydbsforhn.model.HwlwModel;
import com.zk.ydbsforhn.model.HwmxModel;
import com.zk.ydbsforhn.model.PmmxModel;
import com.zk.ydbsforhn.model.Query3desModel;
import com.zk.ydbsforhn.model.QylxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.XhdwModel;
import com.zk.ydbsforhn.model.YnseModel;
import com.zk.ydbsforhn.model.ZspmModel;
import com.zk.ydbsforhn.task.BaseTask;
import com.zk.ydbsforhn.task.Query3desNodialogTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.EncryptUtils_3des;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.Serializable;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Plays three roles: click listener for every bound view, Handler.Callback for AsyncLoader
 * replies, and TaskDelegate for the purchaser lookup started by sendMsg.
 */
public class PtfpdkActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, BaseTask.TaskDelegate {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. XG edits a row, NEW
	 * adds a row and GHDW picks a saved purchaser. QPFS, GZFS and JKFS form a chain in which each
	 * result opens the next screen.
	 */
	public static final int ACTIVITY_XG = 1;
	public static final int ACTIVITY_NEW = 2;
	public static final int ACTIVITY_GHDW = 3;
	public static final int ACTIVITY_QPFS = 4;
	public static final int ACTIVITY_GZFS = 5;
	public static final int ACTIVITY_JKFS = 6;

	private LinearLayout lGhdw;
	private LinearLayout lHwys;
	private LinearLayout lXhdw;
	private LinearLayout lBzxx;

	private XhdwModel xhdwModel;
	private ZspmModel zspmModel;
	private QylxModel qylx;

	private Button _ghdw;
	private Button _hwlw;
	private Button _xhdw;
	private Button _mc_more;

	private ImageView _addRow;

	private EditText _mc;
	private EditText _dz;
	private EditText _dh;
	private EditText _swdjh;
	private EditText _khyh;
	private EditText _yhzh;
	private TextView _allSe;
	private TextView _allJe;
	private EditText _select_ghdw;
	private EditText _bzxx;

	private TextView _zspm;
	private TextView _xhmc;
	private TextView _xhdz;
	private TextView _xhdh;
	private TextView _xhswdjh;
	private TextView _xhkhyh;
	private TextView _xhyhzh;
	private ImageView back;
	private Button save;
	private TextView _title;
	private TableLayout _table;
	private RelativeLayout show_xhdw;
	private RelativeLayout show_ghdw;
	private RelativeLayout show_bzxx;
	private TextView xhdw_text;
	private ImageView xhdw_icon;
	private TextView ghdw_text;
	private ImageView ghdw_icon;
	private TextView bzxx_text;
	private ImageView bzxx_icon;

	private String pmmc;
	private String pmdm;

	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	private String zsl;
	/**
	 * Panel visibility flags flipped by the show_* headers. They start true to match the pressed
	 * icons that initView sets.
	 */
	private boolean xhdw_isshow = true;
	private boolean ghdw_isshow = true;
	private boolean bzxx_isshow = true;

	/**
	 * Type tag put into the lookup JSON and onto the Query3desModel; success_TaskDelegate only
	 * handles replies that carry it.
	 */
	private static final String TYPE_GFXX = "101";
	private String hwmc;
	/**
	 * The whole form state. It is built or received in onCreate and replaced outright by the
	 * DkfpModel returned from the QPFS, GZFS and JKFS screens.
	 */
	private DkfpModel dkfpModel;
	/**
	 * A fresh Handler is created for each request, so every reply from AsyncLoader lands in
	 * handleMessage on this activity.
	 */
	private Handler handler;
	/**
	 * pmmcs and pmdms are parallel arrays filled together in handleMessage, so index i names and
	 * codes the same item in the picker.
	 */
	private String[] pmmcs;
	private String[] pmdms;
	/**
	 * Amount taken from the "je" extra. It is added to the current total in the 515 limit check
	 * made on save.
	 */
	private double yyje;
	/**
	 * Set from the successful reply with what == 3 and reused whenever sendDkfp is retried.
	 */
	private String ynse;
	/**
	 * One-based row tag of the row opened for editing, which ACTIVITY_XG uses to replace that list
	 * entry.
	 */
	private int which_line;
	/**
	 * True only for a form created here. It decides whether rows get a working delete cell and
	 * which "isnew" flag the row editor receives.
	 */
	private boolean isNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp);
		initView();
		mProgress = new ProgressDisplayer(this);
		Intent in = getIntent();
		qylx = (QylxModel) in.getSerializableExtra("qylx");
		dkfpModel = (DkfpModel) in.getSerializableExtra("dkfp");
		// The caller must supply "je" as a numeric string; a missing or non-numeric extra makes
		// parseDouble throw and stops the activity from opening.
		yyje = Double.parseDouble(in.getStringExtra("je"));
		// Existing form: setKeyListener(null) locks most fields. The purchaser's bank and account
		// fields are still filled in but stay editable.
		if (dkfpModel != null) {
			isNew = false;
			// 购货单位基本信息
			_mc.setText(dkfpModel.getGhdwModel().getDwmc());
			_mc.setKeyListener(null);
			_dz.setText(dkfpModel.getGhdwModel().getDz());
			_dz.setKeyListener(null);
			_dh.setText(dkfpModel.getGhdwModel().getDh());
			_dh.setKeyListener(null);
			_swdjh.setText(dkfpModel.getGhdwModel().getSwdjh());
			_swdjh.setKeyListener(null);
			_khyh.setText(dkfpModel.getGhdwModel().getKhyh());
			_yhzh.setText(dkfpModel.getGhdwModel().getYhzh());
			// 货物或应税劳务详情列表
			for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
				addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
			}
			// 金额 税额
			_allSe.setText(dkfpModel.getHwlwModel().getSe(
					dkfpModel.getHwlwModel().getHwmxList()));
			_allJe.setText(dkfpModel.getHwlwModel().getZje(
					dkfpModel.getHwlwModel().getHwmxList()));
			_zspm.setText(dkfpModel.getHwlwModel().getZspmdm());
			// 销货单位基本信息
			_xhmc.setText(dkfpModel.getXhdwModel().getDwmc());
			_xhmc.setKeyListener(null);
			_xhdz.setText(dkfpModel.getXhdwModel().getDz());
			_xhdz.setKeyListener(null);
			_xhdh.setText(dkfpModel.getXhdwModel().getDh());
			_xhdh.setKeyListener(null);
			_xhswdjh.setText(dkfpModel.getXhdwModel().getSwdjh());
			_xhswdjh.setKeyListener(null);
			_xhkhyh.setText(dkfpModel.getXhdwModel().getKhyh());
			_xhkhyh.setKeyListener(null);
			_xhyhzh.setText(dkfpModel.getXhdwModel().getYhzh());
			_xhyhzh.setKeyListener(null);
			// Turns off the purchaser picker, row adding and tax item picking. The "选项" label
			// makes the right button open showPopupWindow instead of saving.
			_mc_more.setClickable(false);
			_addRow.setClickable(false);
			_zspm.setClickable(false);
			pmdm = dkfpModel.getHwlwModel().getZspmdm();
			pmmc = dkfpModel.getHwlwModel().getZspmmc();
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);
			save.setText("选项");
		} else {
			// New form: the seller comes from getXhdw and is attached to the fresh model before
			// the tax item request reads its swdjh.
			dkfpModel = new DkfpModel();
			isNew = true;
			xhdwModel = getXhdw();
			dkfpModel.setXhdwModel(xhdwModel);
			// Only users with an enterprise nsrsbh download tax items; individuals get the tax
			// item row hidden in initView.
			if (!TextUtils.isEmpty(MyApplication.nsrsbh)) {
				getPmlist();
			}
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());
			// With no enterprise nsrsbh, the individual's id and name replace whatever getXhdw
			// supplied.
			if (TextUtils.isEmpty(MyApplication.nsrsbh)) {// 个人使用个人识别号和姓名
				_xhswdjh.setText(MyApplication.grnsrsbh);
				_xhmc.setText(MyApplication.xingm);
			}
		}
		// Writes the fixed user entry into the "dkuser" preferences every time the screen opens,
		// on either branch.
		saveUser();
	}

	/**
	 * Shows the code of the chosen tax item next to its name in _zspm; it is bound in initView.
	 */
	private TextView _zspmdm;

	/**
	 * Binds every view and sets labels and hints; it must run before onCreate fills any field. All
	 * three section icons start pressed, matching the true visibility flags.
	 */
	private void initView() {
		show_xhdw = (RelativeLayout) findViewById(R.id.show_xhdw);
		show_xhdw.setOnClickListener(this);
		show_ghdw = (RelativeLayout) findViewById(R.id.show_ghdw);
		show_bzxx = (RelativeLayout) findViewById(R.id.show_bzxx);
		show_bzxx.setOnClickListener(this);
		xhdw_text = (TextView) findViewById(R.id.xhdw_text);
		xhdw_text.setText("销方信息");
		xhdw_icon = (ImageView) findViewById(R.id.xhdw_icon);
		xhdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		ghdw_text = (TextView) findViewById(R.id.ghdw_text);
		ghdw_text.setText("购方信息");
		ghdw_icon = (ImageView) findViewById(R.id.ghdw_icon);
		ghdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		bzxx_text = (TextView) findViewById(R.id.bzxx_text);
		bzxx_text.setText("备注信息");
		bzxx_icon = (ImageView) findViewById(R.id.bzxx_icon);
		bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		_bzxx = (EditText) findViewById(R.id.bz);
		_bzxx.setHint("非必录项");
		LinearLayout hyfp = (LinearLayout) findViewById(R.id.hyfp);
		hyfp.setVisibility(View.GONE);
		save = (Button) findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票申请表");
		TextView tv_je = (TextView) findViewById(R.id.tv_je);
		tv_je.setText("金额（含税）");
		_ghdw = (Button) findViewById(R.id.btn_ghdw);
		_ghdw.setOnClickListener(this);
		_ghdw.setTextColor(Color.WHITE);
		_hwlw = (Button) findViewById(R.id.btn_hwlw);
		_hwlw.setOnClickListener(this);
		_xhdw = (Button) findViewById(R.id.btn_xhdw);
		_xhdw.setOnClickListener(this);
		lGhdw = (LinearLayout) findViewById(R.id.ghdw);
		lHwys = (LinearLayout) findViewById(R.id.hwlw);
		lXhdw = (LinearLayout) findViewById(R.id.xhdw);
		lBzxx = (LinearLayout) findViewById(R.id.bzxx);
		_select_ghdw = (EditText) findViewById(R.id.select_ghdw);
		_select_ghdw.setVisibility(View.VISIBLE);
		// Every edit of the search box calls sendMsg, so each keystroke starts a new lookup, and
		// the first match of the latest reply fills the purchaser fields.
		_select_ghdw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				sendMsg();
			}
		});
		_mc_more = (Button) findViewById(R.id.mc_more);
		_mc_more.setOnClickListener(this);
		_mc = (EditText) findViewById(R.id.mc);
		_mc.setHint("必录项");
		_dz = (EditText) findViewById(R.id.dz);
		_dz.setHint("非必录项");
		_dh = (EditText) findViewById(R.id.dh);
		_dh.setHint("非必录项");
		_swdjh = (EditText) findViewById(R.id.swdjh);
		_swdjh.setHint("购货方有税务登记号必录,否则可不录。");
		_khyh = (EditText) findViewById(R.id.khyh);
		_khyh.setHint("非必录项");
		_yhzh = (EditText) findViewById(R.id.yhzh);
		_yhzh.setHint("非必录项");
		_table = (TableLayout) findViewById(R.id.hw_table);
		_addRow = (ImageView) findViewById(R.id.add_row);
		_addRow.setOnClickListener(this);

		_allSe = (TextView) findViewById(R.id.all_se);
		_allJe = (TextView) findViewById(R.id.all_je);
		_zspm = (TextView) findViewById(R.id.zspm);
		_zspm.setOnClickListener(this);
		_zspmdm = (TextView) findViewById(R.id.zspmdm);
		_xhmc = (TextView) findViewById(R.id.xh_mc);
		_xhmc.setHint("必录项");
		_xhdz = (TextView) findViewById(R.id.xh_dz);
		_xhdz.setHint("必录项");
		_xhdh = (TextView) findViewById(R.id.xh_dh);
		_xhdh.setHint("必录项");
		_xhswdjh = (TextView) findViewById(R.id.xh_swdjh);
		_xhswdjh.setHint("必录项");
		_xhkhyh = (TextView) findViewById(R.id.xh_khyh);
		_xhkhyh.setHint("非必录项");
		_xhyhzh = (TextView) findViewById(R.id.xh_yhzh);
		_xhyhzh.setHint("非必录项");
		LinearLayout ll_zspm = (LinearLayout) findViewById(R.id.ll_zspm);
		LinearLayout ll_se = (LinearLayout) findViewById(R.id.ll_se);
		ll_se.setVisibility(View.GONE);
		// Hides the tax item row for individuals. The add_row and save checks skip the tax item
		// requirement under the same condition.
		if (TextUtils.isEmpty(MyApplication.nsrsbh)) {
			ll_zspm.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one table row showing name, amount and a delete cell, with the quantity and price
	 * views left out. The row's tag is the table child count before insertion. Child 0 is a header
	 * that reRow always keeps, so tags are one-based list positions. For example, a header plus
	 * two rows gives a count of 3, and the new row maps to list index 2.
	 */
	private void addRow(final HwmxModel hwmxModel) {
		final TableRow row = new TableRow(this);

		TextView name = new TextView(this);
		name.setText(hwmxModel.getHwmc());
		name.setTextSize(15);
		name.setTextColor(Color.BLACK);
		name.setBackgroundResource(R.drawable.row_content);
		name.setGravity(Gravity.CENTER);

		// 数量和单价视图创建后不加入行中
		TextView sl = new TextView(this);
		sl.setText(hwmxModel.getSl() + "");
		sl.setTextColor(Color.BLACK);
		sl.setTextSize(15);
		sl.setBackgroundResource(R.drawable.row_content);
		sl.setGravity(Gravity.CENTER);

		TextView price = new TextView(this);
		// The pattern has no required integer digit, so an amount under 1, such as 0.5, is shown
		// as ".50" after Util.round to two places.
		DecimalFormat df1 = new DecimalFormat(".00");
		price.setText(df1.format(Util.round(hwmxModel.getDj(), 2)));
		price.setTextSize(15);
		price.setTextColor(Color.BLACK);
		price.setBackgroundResource(R.drawable.row_content);
		price.setGravity(Gravity.CENTER);

		TextView money = new TextView(this);
		money.setText(df1.format(Util.round(hwmxModel.getJe(), 2)));
		money.setTextSize(15);
		money.setTextColor(Color.BLACK);
		money.setBackgroundResource(R.drawable.row_content);
		money.setGravity(Gravity.CENTER);

		final ImageView _delect = new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		// Only new forms show the delete image; for existing ones the cell is also made
		// unclickable further down.
		if (isNew) {
			_delect.setImageDrawable(getResources().getDrawable(
					R.drawable.cut_row));
		}
		_delect.setTag(_table.getChildCount());
		_delect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the model entry at tag minus one, then reRow rebuilds the whole table so
				// the remaining rows get contiguous tags again. Without the rebuild, rows below
				// the deleted one would point one entry too far.
				dkfpModel.getHwlwModel().getHwmxList()
						.remove(Integer.parseInt(_delect.getTag().toString())
								- 1);
				// Emptying the list clears zsl, so a later add whose catalogue rate is 0 does not
				// carry the old value into the row editor.
				if (dkfpModel.getHwlwModel().getHwmxList().size() == 0) {
					zsl = "";
				}
				reRow();
			}
		});
		if (!isNew) {
			_delect.setClickable(false);
		}
		// Density converts the 100 dp row height below into pixels, rounding with +0.5; at density
		// 2.0 this gives 200 px.
		final float scale = getResources().getDisplayMetrics().density;
		// The three cells sit in columns 0, 1 and 2, each with weight 1, so they share the row
		// width equally.
		TableRow.LayoutParams params = new TableRow.LayoutParams(0);
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		params.weight = 1;
		params.height = (int) (getResources().getDimension(
				R.dimen.row_delect));
		params.topMargin = 0;
		row.addView(name, params);

		TableRow.LayoutParams params3 = new TableRow.LayoutParams(1);
		params3.width = LinearLayout.LayoutParams.FILL_PARENT;
		params3.weight = 1;
		params3.height = (int) (getResources().getDimension(
				R.dimen.row_delect));
		params3.topMargin = 0;
		row.addView(money, params3);

		TableRow.LayoutParams params4 = new TableRow.LayoutParams(2);
		params4.width = LinearLayout.LayoutParams.FILL_PARENT;
		params4.weight = 1;
		params4.height = (int) (getResources().getDimension(
				R.dimen.row_delect));
		params4.topMargin = 0;
		row.addView(_delect, params4);

		row.setClickable(true);
		row.setFocusable(true);
		row.setTag(_table.getChildCount());
		row.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inHuoWu = new Intent();
				inHuoWu.putExtra("hwmx", (Serializable) dkfpModel
						.getHwlwModel().getHwmxList()
						.get(Integer.parseInt(row.getTag().toString()) - 1));
				// Gives the row editor the rate that ZspmDao stores for the current tax item code,
				// not the remembered zsl.
				inHuoWu.putExtra("zsl",
						ZspmDao.queryZslBydm(
								dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				if (isNew) {
					inHuoWu.putExtra("isnew", "1");
				} else {
					inHuoWu.putExtra("isnew", "0");
				}
				inHuoWu.setClass(PtfpdkActivity.this, PtfpHwmxActivity.class);
				PtfpdkActivity.this.startActivityForResult(inHuoWu, ACTIVITY_XG);
				// which_line is read only when the result arrives, so setting it after
				// startActivityForResult is still in time.
				which_line = Integer.parseInt(row.getTag().toString());
			}
		});

		TableLayout.LayoutParams params1 = new TableLayout.LayoutParams();
		params1.height = (int) (100 * scale + 0.5f);
		_table.addView(row, params1);
	}

	/**
	 * Removes rows from the end down to index 1, which keeps the header at 0 and avoids index
	 * shifts while deleting. It then rebuilds from the model list and refreshes the totals.
	 */
	private void reRow() {
		for (int i = _table.getChildCount() - 1; i > 0; i--) {
			_table.removeViewAt(i);
		}
		for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
			addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
		}
		reSetJe();
	}

	/**
	 * Recomputes both totals by summing each row's je and se. "######0.00" always keeps one
	 * integer digit and two decimals, so 3.5 is shown as "3.50".
	 */
	private void reSetJe() {
		double je = 0;
		double se = 0;
		for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
			je = je + dkfpModel.getHwlwModel().getHwmxList().get(i).getJe();
			se = se + dkfpModel.getHwlwModel().getHwmxList().get(i).getSe();
		}

		DecimalFormat df = new DecimalFormat("######0.00");
		_allSe.setText(df.format(se));
		_allJe.setText(df.format(je));

	}

	/**
	 * Copies the purchaser fields into the model with a timestamp and upserts them in GhdwDao by
	 * name. An unknown name is inserted and takes the new id; a known name reuses the stored id
	 * and updates that record. It then copies the seller fields and only starts the tax request;
	 * the invoice itself is sent later from handleMessage.
	 */
	private void saveDkfp() {
		// 保存购货单位信息
		dkfpModel.getGhdwModel().setDwmc(_mc.getText().toString());
		dkfpModel.getGhdwModel().setDh(_dh.getText().toString());
		dkfpModel.getGhdwModel().setDz(_dz.getText().toString());
		dkfpModel.getGhdwModel().setKhyh(_khyh.getText().toString());
		dkfpModel.getGhdwModel().setSwdjh(_swdjh.getText().toString());
		dkfpModel.getGhdwModel().setTime(Util.date2Str(new Date()));
		dkfpModel.getGhdwModel().setYhzh(_yhzh.getText().toString());
		if (!GhdwDao.queryGhdwByMc(_mc.getText().toString())) {
			dkfpModel.getGhdwModel().setId(
					GhdwDao.addGhdw(getGhdwCvs(dkfpModel.getGhdwModel())));
		} else {
			dkfpModel.getGhdwModel().setId(
					GhdwDao.getGhdwBymc(_mc.getText().toString()).getId());
			GhdwDao.updateGhdw(getGhdwCvs(dkfpModel.getGhdwModel()),
					dkfpModel.getGhdwModel().getId() + "");
		}
		// 更新销货单位信息
		dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());

		sendYnse();
	}

	/**
	 * Shows progress, builds the request XML, encrypts it with the method name through Util.doJiam
	 * and runs it with tag "3", whose reply is handled in handleMessage under what == 3.
	 */
	private void sendYnse() {
		mProgress.progress("请稍等...", true);
		String cxskXml = getCxskXml();
		handler = new Handler(this);
		AsyncLoader task = new AsyncLoader(handler);
		String method = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String params = Util.doJiam("zkxx.tax.ydbs.get.bcynse", cxskXml);
		task.execute(method, params, "3");
	}

	/**
	 * Identifies the taxpayer by the enterprise nsrsbh, or by grnsrsbh when that is empty. It
	 * needs qylx from the intent to be non-null, and the totals come from HwlwModel over the
	 * current rows.
	 */
	private String getCxskXml() {
		StringBuilder cxsksb = new StringBuilder();
		cxsksb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		cxsksb.append("<wap>");
		cxsksb.append("<head>");
		cxsksb.append("<nsrsbh>");
		cxsksb
				.append(TextUtils.isEmpty(MyApplication.nsrsbh) ? MyApplication.grnsrsbh
						: MyApplication.nsrsbh);
		cxsksb.append("</nsrsbh>");
		cxsksb.append("<nsrlx>");
		cxsksb.append(qylx.getNsrlx());
		cxsksb.append("</nsrlx>");
		cxsksb.append("<bcjshj>");
		cxsksb.append(dkfpModel.getHwlwModel().getZje(
				dkfpModel.getHwlwModel().getHwmxList()));
		cxsksb.append("</bcjshj>");
		cxsksb.append("<bcse>");
		cxsksb.append(dkfpModel.getHwlwModel().getSe(
				dkfpModel.getHwlwModel().getHwmxList()));
		cxsksb.append("</bcse>");
		cxsksb.append("<hdxssr>");
		cxsksb.append(qylx.getXssr());
		cxsksb.append("</hdxssr>");
		cxsksb.append("<hdse>");
		cxsksb.append(qylx.getHdse());
		cxsksb.append("</hdse>");
		cxsksb.append("</head>");
		cxsksb.append("</wap>");
		return cxsksb.toString();
	}

	/**
	 * Submits the invoice using the tax value confirmed by the user. hwmc is taken from the first
	 * row; with an empty list the exception is caught and hwmc keeps its previous value. The reply
	 * is handled under what == 2.
	 */
	private void sendDkfp(String ynse) {
		mProgress.progress("请稍等...", true);
		HwlwModel hwlwModel = dkfpModel.getHwlwModel();
		try {
			hwmc = hwlwModel.getHwmxList().get(0).getHwmc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String fpkjXml = dkfpModel.getFpkjXml(PtfpdkActivity.this, dkfpModel,
				"1", _bzxx.getText().toString(), ynse);
		handler = new Handler(this);
		AsyncLoader task = new AsyncLoader(handler);
		String method = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String params = Util.doJiam("zkxx.tax.gt3.ydbs.zzsptfpdr", fpkjXml);
		task.execute(method, params, "2");
	}

	/**
	 * Keys are the column names GhdwDao stores. The id is not among them, so updates target a
	 * record through the separate id argument.
	 */
	private ContentValues getGhdwCvs(GhdwModel ghdwModel) {
		ContentValues values = new ContentValues();
		values.put("mc", ghdwModel.getDwmc());
		values.put("dz", ghdwModel.getDz());
		values.put("dh", ghdwModel.getDh());
		values.put("swdjh", ghdwModel.getSwdjh());
		values.put("khyh", ghdwModel.getKhyh());
		values.put("yhzh", ghdwModel.getYhzh());
		values.put("time", ghdwModel.getTime());
		return values;
	}

	/**
	 * Consumes the back key and asks for confirmation before finishing. The shared btnMenu is
	 * reset so earlier dialogs leave no content behind.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (btnMenu == null) {
				btnMenu = new UIDialog(PtfpdkActivity.this);
			}
			btnMenu.reset();
			btnMenu.setTitle("提示");
			btnMenu.addTextView("是否放弃编辑？");
			btnMenu.addButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					btnMenu.dismiss();
				}
			});
			btnMenu.addCancelButton();
			btnMenu.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a JSON lookup for first-page purchaser matches, at most 20, using the search text as
	 * keyword. It is encrypted with EncryptUtils_3des and run as task 1 without a dialog. A
	 * JSONException is only logged, so a partly built object would still be sent.
	 */
	private void sendMsg() {
		JSONObject data = new JSONObject();
		try {
			data.put("type", TYPE_GFXX);
			data.put("id", "YOUR_APP_ID");
			data.put("kl", "YOUR_KL");
			data.put("gjz", _select_ghdw.getText().toString());
			data.put("page", "1");
			data.put("rows", "20");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Query3desModel queryModel = new Query3desModel();
		Query3desNodialogTask queryTask = null;
		try {
			queryModel
					.setNamespace(Constant.Param.DES.namespace)
					.setMethodName(Constant.Param.DES.methodname)
					.setUrl(Constant.Param.DES.url)
					.setJson(
							EncryptUtils_3des.Encrypt3DES(data.toString(),
									"REPLACE_WITH_24_BYTE_KEY"));
			queryModel.setType(TYPE_GFXX);
			queryTask = new Query3desNodialogTask(this, "请稍等...", this);
			queryTask.setTaskId(1);
			queryTask.run(queryModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each "lb" entry's dhhm, nsrmc, dz and nsrsbh into a GhdwModel, but only the first one
	 * is used. It replaces the model's purchaser, so bank and account are not set by a lookup. A
	 * missing "lb" makes optJSONArray return null, and the resulting exception is caught. Any
	 * return code other than "00" shows the server message.
	 */
	@Override
	public void success_TaskDelegate(int taskId, Object responseMsg) {
		Query3desModel model = (Query3desModel) responseMsg;
		if (TYPE_GFXX.equals(model.getType())) {
			try {
				JSONObject obj = model.getResult().obj;
				if (obj.optString("returncode").equals("00")) {
					JSONArray lb = obj.optJSONArray("lb");
					List<GhdwModel> gfxxlist = new ArrayList<GhdwModel>();
					for (int i = 0; i < lb.length(); i++) {
						JSONObject object = lb.getJSONObject(i);
						GhdwModel gfxx = new GhdwModel();
						gfxx.setDh(object.optString("dhhm"));
						gfxx.setDwmc(object.optString("nsrmc"));
						gfxx.setDz(object.optString("dz"));
						gfxx.setSwdjh(object.optString("nsrsbh"));

						gfxxlist.add(gfxx);
					}
					if (gfxxlist.size() != 0) {
						dkfpModel.setGhdwModel(gfxxlist.get(0));
						_mc.setText(gfxxlist.get(0).getDwmc());
						_swdjh.setText(gfxxlist.get(0).getSwdjh());
						_dz.setText(gfxxlist.get(0).getDz());
						_dh.setText(gfxxlist.get(0).getDh());
					}
				} else {
					showToast(obj.optString("returnmessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failure and pre-execute callbacks do nothing, so a failed lookup leaves the form as it was.
	 */
	@Override
	public void appFaild_TaskDelegate(int taskId, Object responseMsg) {
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object responseMsg) {
	}

	@Override
	public void onPreExecute_TaskDelegate(int taskId) {
	}

	/**
	 * Requests the tax item list for the seller's swdjh. It must run after the seller model is
	 * set, and the reply is handled under what == 1.
	 */
	private void getPmlist() {
		mProgress.progress("请稍等...", true);
		String zspmXml = dkfpModel.getZspmXml(PtfpdkActivity.this, dkfpModel
				.getXhdwModel().getSwdjh());
		handler = new Handler(this);
		AsyncLoader task = new AsyncLoader(handler);
		String method = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String params = Util.doJiam("zkxx.tax.wap.dksq.get.zspm", zspmXml);
		task.execute(method, params, "1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ghdw: {
			lGhdw.setVisibility(View.VISIBLE);
			lHwys.setVisibility(View.GONE);
			lXhdw.setVisibility(View.GONE);

			_ghdw.setTextColor(Color.WHITE);
			_hwlw.setTextColor(Color.BLACK);
			_xhdw.setTextColor(Color.BLACK);
			break;
		}
		case R.id.btn_hwlw: {
			lGhdw.setVisibility(View.GONE);
			lHwys.setVisibility(View.VISIBLE);
			lXhdw.setVisibility(View.GONE);

			_ghdw.setTextColor(Color.BLACK);
			_hwlw.setTextColor(Color.WHITE);
			_xhdw.setTextColor(Color.BLACK);
			break;
		}
		case R.id.btn_xhdw: {
			lGhdw.setVisibility(View.GONE);
			lHwys.setVisibility(View.GONE);
			lXhdw.setVisibility(View.VISIBLE);

			_ghdw.setTextColor(Color.BLACK);
			_hwlw.setTextColor(Color.BLACK);
			_xhdw.setTextColor(Color.WHITE);
			break;
		}
		case R.id.mc_more: {
			Intent intent = new Intent();
			intent.setClass(this, SelectDwActivity.class);
			startActivityForResult(intent, ACTIVITY_GHDW);
			break;
		}
		// For enterprises a tax item must be chosen before adding a row, and at most 8 rows are
		// allowed.
		case R.id.add_row:
			if (TextUtils.isEmpty(_zspm.getText().toString())
					&& !TextUtils.isEmpty(MyApplication.nsrsbh)) {
				if (btnMenu == null) {
					btnMenu = new UIDialog(this);
				}
				btnMenu.reset();
				btnMenu.setTitle("提示");
				btnMenu.addTextView("请先选择征收品目！");
				btnMenu.addButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						btnMenu.dismiss();
					}
				});
				btnMenu.show();
				break;
			}
			if (dkfpModel.getHwlwModel().getHwmxList().size() >= 8) {
				showToast("货物不得超过8条！");
				break;
			}
			Intent addHuoWu = new Intent();
			addHuoWu.setClass(this, PtfpHwmxActivity.class);
			// When the catalogue rate for the code is 0, the row editor gets the zsl remembered
			// from an earlier add, with isFirst set; ACTIVITY_NEW then stores the zsl it returns.
			// Otherwise the catalogue rate, converted to a string, becomes zsl.
			if (ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm())
					.getZsl() == 0) {
				addHuoWu.putExtra("zsl", zsl);
				addHuoWu.putExtra("isFirst", true);
			} else {
				zsl = ZspmDao
						.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm())
						.getZsl()
						+ "";
				addHuoWu.putExtra("zsl", zsl);
			}
			startActivityForResult(addHuoWu, ACTIVITY_NEW);
			break;
		case R.id.right:
			// The button label acts as the state. "保存" validates and saves, "签章" is set after a
			// successful submission and opens GzfsActivity, and anything else, such as the "选项" of
			// an existing form, opens the popup.
			if (save.getText().toString().equals("保存")) {
				// Checks run in a fixed order: seller id, name, address and phone, then purchaser
				// name, then the tax item for enterprises only, then at least one row. The first
				// failure shows a toast and stops.
				if (TextUtils.isEmpty(_xhswdjh.getText().toString())) {
					showToast("销货单位税务登记号不能为空");
					break;
				}
				if (TextUtils.isEmpty(_xhmc.getText().toString())) {
					showToast("销货单位名称不能为空");
					break;
				}
				if (TextUtils.isEmpty(_xhdz.getText().toString())) {
					showToast("销货单位地址不能为空");
					break;
				}
				if (TextUtils.isEmpty(_xhdh.getText().toString())) {
					showToast("销货单位电话不能为空");
					break;
				}
				if (TextUtils.isEmpty(_mc.getText().toString())) {
					showToast("购货单位名称不能为空");
					break;
				}
				if (TextUtils.isEmpty(_zspm.getText().toString())
						&& !TextUtils.isEmpty(MyApplication.nsrsbh)) {
					showToast("货物劳务征收品目不能为空");
					break;
				}
				if (dkfpModel.getHwlwModel().getHwmxList().size() == 0) {
					showToast("货物不能为零");
					break;
				}
				// The tax office code of the individual or the enterprise, depending on which id
				// is in use, decides whether the limit applies.
				boolean isSw = TextUtils.isEmpty(MyApplication.nsrsbh) ? ((MyApplication.swjgdmgr
						.startsWith("1331101")) ? true : false)
						: ((MyApplication.swjgdm
								.startsWith("1331101")) ? true
								: false);
				// The limit covers the form total plus yyje. For example, 300 plus 250 gives 550,
				// which is over 515 and is refused; 300 plus 200 passes.
				if (isSw
						&& Double
								.parseDouble(dkfpModel.getHwlwModel().getZje(
										dkfpModel.getHwlwModel().getHwmxList()))
								+ yyje > 515) {
					showToast("当日代开金额大于515,手机app无法代开!");
					break;
				}
				// Seller details are written to preferences before saveDkfp, so a later new form
				// shows them again even if the request fails.
				saveXhdw();
				saveDkfp();
			} else if (save.getText().toString().equals("签章")) {
				Intent gzfsIntent = new Intent();
				gzfsIntent.setClass(this, GzfsActivity.class);
				gzfsIntent.putExtra("dkfp", dkfpModel);
				startActivity(gzfsIntent);
			} else {// 选项
				showPopupWindow();
			}
			break;
		case R.id.show_xhdw:
			if (xhdw_isshow) {
				xhdw_isshow = false;
				lXhdw.setVisibility(View.GONE);
				xhdw_icon.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				xhdw_isshow = true;
				lXhdw.setVisibility(View.VISIBLE);
				xhdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		case R.id.show_ghdw:
			if (ghdw_isshow) {
				ghdw_isshow = false;
				lGhdw.setVisibility(View.GONE);
				ghdw_icon.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				ghdw_isshow = true;
				lGhdw.setVisibility(View.VISIBLE);
				ghdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		case R.id.show_bzxx:
			if (bzxx_isshow) {
				bzxx_isshow = false;
				lBzxx.setVisibility(View.GONE);
				bzxx_icon.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				bzxx_isshow = true;
				lBzxx.setVisibility(View.VISIBLE);
				bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		// Finishes at once, unlike the back key, which asks for confirmation first.
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	private void saveUser() {
		SharedPreferences sp = getSharedPreferences("dkuser", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user", "system");
		editor.putString("password", "YOUR_PASSWORD");
		editor.commit();
	}

	/**
	 * Stores only the seller's phone, address, bank and account. nsrsbh and nsrmc in the same
	 * preferences are read by getXhdw but not written here.
	 */
	private void saveXhdw() {
		SharedPreferences sp = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("dh", _xhdh.getText().toString());
		editor.putString("dz", _xhdz.getText().toString());
		editor.putString("khyh", _xhkhyh.getText().toString());
		editor.putString("yhzh", _xhyhzh.getText().toString());
		editor.commit();
	}

	/**
	 * Uses the stored seller details only when the stored nsrsbh equals the current share.nsrsbh,
	 * so details saved for another taxpayer are not shown. Otherwise only the id and name are
	 * filled in.
	 */
	private XhdwModel getXhdw() {
		XhdwModel dw = new XhdwModel();
		SharedPreferences sp = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		if (sp.getString("nsrsbh", "").equals(MyApplication.share.nsrsbh)) {
			dw.setDwmc(sp.getString("nsrmc", ""));
			dw.setDh(sp.getString("dh", ""));
			dw.setDz(sp.getString("dz", ""));
			dw.setSwdjh(sp.getString("nsrsbh", ""));
			dw.setKhyh(sp.getString("khyh", ""));
			dw.setYhzh(sp.getString("yhzh", ""));
		} else {
			dw.setSwdjh(MyApplication.share.nsrsbh);
			dw.setDwmc(MyApplication.share.nsrmc);
		}
		return dw;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Bundle extras;
		switch (requestCode) {
		// Replaces the edited entry in place (remove, then add at the same index), so row order is
		// kept, and then rebuilds the table.
		case ACTIVITY_XG:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				HwmxModel hm = (HwmxModel) extras.getSerializable("hwmx");
				dkfpModel.getHwlwModel().getHwmxList()
						.remove(which_line - 1);
				dkfpModel.getHwlwModel().getHwmxList()
						.add(which_line - 1, hm);
				reRow();
			}
			break;
		// Appending needs no rebuild, because the new row's tag equals the child count, which
		// already matches its list position.
		case ACTIVITY_NEW:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				HwmxModel hwmxModel = (HwmxModel) extras.getSerializable("hwmx");
				zsl = extras.getString("zsl");
				dkfpModel.getHwlwModel().getHwmxList().add(hwmxModel);
				addRow(hwmxModel);
				reSetJe();
			}
			break;
		case ACTIVITY_GHDW:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				GhdwModel ghdwModel = (GhdwModel) extras.getSerializable("ghdw");
				dkfpModel.setGhdwModel(ghdwModel);
				_mc.setText(ghdwModel.getDwmc());
				_dz.setText(ghdwModel.getDz());
				_dh.setText(ghdwModel.getDh());
				_swdjh.setText(ghdwModel.getSwdjh());
				_khyh.setText(ghdwModel.getKhyh());
				_yhzh.setText(ghdwModel.getYhzh());
			}
			break;
		// Each step of the chain replaces dkfpModel with the returned copy before passing it to
		// the next screen.
		case ACTIVITY_QPFS:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				dkfpModel = (DkfpModel) extras.getSerializable("dkfp");
				Intent gzfsIntent = new Intent();
				gzfsIntent.setClass(this, GzfsActivity.class);
				gzfsIntent.putExtra("dkfp", dkfpModel);
				startActivityForResult(gzfsIntent, ACTIVITY_GZFS);
			}
			break;
		case ACTIVITY_GZFS:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				dkfpModel = (DkfpModel) extras.getSerializable("dkfp");
				Intent jkfsIntent = new Intent();
				jkfsIntent.setClass(this, JkfsActivity.class);
				jkfsIntent.putExtra("dkfp", dkfpModel);
				startActivityForResult(jkfsIntent, ACTIVITY_JKFS);
			}
			break;
		// Once the last step returns, every purchaser and seller field and the picker buttons are
		// locked against further edits.
		case ACTIVITY_JKFS:
			if (resultCode == Activity.RESULT_OK) {
				extras = intent.getExtras();
				dkfpModel = (DkfpModel) extras.getSerializable("dkfp");
				_mc.setKeyListener(null);
				_dz.setKeyListener(null);
				_dh.setKeyListener(null);
				_swdjh.setKeyListener(null);
				_khyh.setKeyListener(null);
				_yhzh.setKeyListener(null);

				_xhmc.setKeyListener(null);
				_xhdz.setKeyListener(null);
				_xhdh.setKeyListener(null);
				_xhswdjh.setKeyListener(null);
				_xhkhyh.setKeyListener(null);
				_xhyhzh.setKeyListener(null);

				_mc_more.setClickable(false);
				_addRow.setClickable(false);
				_zspm.setClickable(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only replies with arg1 == 1 are handled. Each reply is decrypted with Util.doJiem and parsed
	 * by SAX with a handler for its type; the what value matches the tag passed to task.execute.
	 * Any exception shows a connection failure toast. Returning false lets other handling
	 * continue.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String jsonString;
		if (msg.arg1 == 1) {
			if (msg.what == 1) {// 征收品目
				mProgress.dismiss();
				jsonString = Util.doJiem(msg.obj.toString());
				try {
					// 使用SAX方式解析XML
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// 实例化一个StringReader对象
					StringReader sr = new StringReader(jsonString);
					// 实例化InputSource对象
					InputSource is = new InputSource(sr);
					// 获取一个XMLReader对象
					XMLReader reader = parser.getXMLReader();
					// 将XMLReader与Handler类进行连接,实例化一个Handler类对象
					ZspmHandler handler = new ZspmHandler();
					// 将设置好的Handler注册到XMLReader中
					reader.setContentHandler(handler);
					// 解析XML
					reader.parse(is);
					// 获取XML解析结果,用于UI操作
					zspmModel = handler.getModel();
					// On success the local tax item table is cleared and refilled, so it always
					// mirrors the latest list, and each model gets its new row id.
					if (zspmModel.getReturnStateModel().getReturnCode().equals(
							"00")) {
						pmmcs = new String[zspmModel.getPmmxList().size()];
						pmdms = new String[zspmModel.getPmmxList().size()];
						ZspmDao.delectZspm();
						for (int i = 0; i < zspmModel.getPmmxList().size(); i++) {
							long id = ZspmDao.addZspm(getZspmCvs(zspmModel
									.getPmmxList().get(i)));
							zspmModel.getPmmxList().get(i).setId(id);
							pmmcs[i] = zspmModel.getPmmxList().get(i).getPmmc();
							pmdms[i] = zspmModel.getPmmxList().get(i).getPmdm();
						}
						// R.id.zspm has no case in onClick, so the picker only works once this
						// listener has been installed. Choosing an item sets the name, the code,
						// the model's code and the tax total display.
						_zspm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(PtfpdkActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("选 项");
								btnMenu.list(pmmcs, new OnSelectedListener() {

									@Override
									public void onSelected(int index, Object object) {
										btnMenu.dismiss();
										_zspm.setText(pmmcs[index]);
										pmmc = pmmcs[index];
										_zspmdm.setText(pmdms[index]);
										pmdm = pmdms[index];
										dkfpModel.getHwlwModel().setZspmdm(
												pmdms[index]);
										_allSe.setText(dkfpModel.getHwlwModel()
												.getSe(
														dkfpModel.getHwlwModel()
																.getHwmxList()));
									}
								}, true);
								btnMenu.show();
							}
						});
					} else {
						showToast(zspmModel.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {// 保存开票
				mProgress.dismiss();
				jsonString = Util.doJiem(msg.obj.toString());
				try {
					// 使用SAX方式解析XML
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// 实例化一个StringReader对象
					StringReader sr = new StringReader(jsonString);
					// 实例化InputSource对象
					InputSource is = new InputSource(sr);
					// 获取一个XMLReader对象
					XMLReader reader = parser.getXMLReader();
					// 将XMLReader与Handler类进行连接,实例化一个Handler类对象
					ReturnHandler handler = new ReturnHandler();
					// 将设置好的Handler注册到XMLReader中
					reader.setContentHandler(handler);
					// 解析XML
					reader.parse(is);
					// 获取XML解析结果,用于UI操作
					ReturnStateModel returnModel = handler.getModel();
					// On success the button becomes "签章" and drbz is reduced to "2" or "0", with
					// null counting as "0". An empty or "0" sfxysczmcl goes straight to
					// GzfsActivity; any other value shows the server message and then opens
					// SczlActivity.
					if (returnModel.getReturnCode().equals("00")) {
						dkfpModel.setKppzxh(returnModel.getKppzxh());
						save.setText("签章");
						dkfpModel.setSfxyrgshbz(returnModel.getSfxyrgshbz());
						dkfpModel.setSfxysczmcl(returnModel.getSfxysczmcl());
						if (returnModel.getDrbz() != null) {
							if (returnModel.getDrbz().equals("2")) {
								dkfpModel.setDrbz("2");
							} else {
								dkfpModel.setDrbz("0");
							}
						} else {
							dkfpModel.setDrbz("0");
						}
						dkfpModel.setFplx("1");
						if (TextUtils.isEmpty(returnModel.getSfxysczmcl())
								|| returnModel.getSfxysczmcl().equals("0")) {
							Intent gzfsIntent = new Intent();
							gzfsIntent.setClass(this, GzfsActivity.class);
							gzfsIntent.putExtra("dkfp", dkfpModel);
							startActivity(gzfsIntent);
						} else {
							if (btnMenu == null) {
								btnMenu = new UIDialog(PtfpdkActivity.this);
							}
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView(returnModel.getReturnMessage());
							btnMenu.addButton("确定", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent scIntent = new Intent();
									scIntent.putExtra("dkfp", dkfpModel);
									scIntent.setClass(PtfpdkActivity.this,
											SczlActivity.class);
									startActivity(scIntent);
									btnMenu.dismiss();
								}
							});
							btnMenu.show();
						}

						// Rebuilds the seller and purchaser models from the current field text, so
						// the model passed on matches what was submitted.
						XhdwModel xhdwModel = new XhdwModel();
						xhdwModel.setDh(_xhdh.getText().toString());
						xhdwModel.setDwmc(_xhmc.getText().toString());
						xhdwModel.setDz(_xhdz.getText().toString());
						xhdwModel.setKhyh(_xhkhyh.getText().toString());
						xhdwModel.setSwdjh(_xhswdjh.getText().toString());
						xhdwModel.setYhzh(_xhyhzh.getText().toString());

						dkfpModel.setKppzxh(returnModel.getKppzxh());
						dkfpModel.setXhdwModel(xhdwModel);

						GhdwModel ghdwModel = new GhdwModel();
						ghdwModel.setDh(_dh.getText().toString());
						ghdwModel.setDwmc(_mc.getText().toString());
						ghdwModel.setDz(_dz.getText().toString());
						ghdwModel.setKhyh(_khyh.getText().toString());
						ghdwModel.setSwdjh(_swdjh.getText().toString());
						ghdwModel.setYhzh(_yhzh.getText().toString());
						dkfpModel.setGhdwModel(ghdwModel);
					} else {
						// On failure the retry button resends the same ynse without asking for the
						// tax value again.
						if (btnMenu == null) {
							btnMenu = new UIDialog(PtfpdkActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage()
								+ " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								sendDkfp(ynse);
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String jsonString2 = Util.doJiem(msg.obj.toString());
				try {
					// 使用SAX方式解析XML
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// 实例化一个StringReader对象
					StringReader sr = new StringReader(jsonString2);
					// 实例化InputSource对象
					InputSource is = new InputSource(sr);
					// 获取一个XMLReader对象
					XMLReader reader = parser.getXMLReader();
					// 将XMLReader与Handler类进行连接,实例化一个Handler类对象
					YnseHandler ynseHandler = new YnseHandler();
					// 将设置好的Handler注册到XMLReader中
					reader.setContentHandler(ynseHandler);
					// 解析XML
					reader.parse(is);
					// 获取XML解析结果,用于UI操作
					YnseModel ynseModel = ynseHandler.getModel();
					// On success ynse is stored and two confirmations follow. The second one hides
					// the save button before sendDkfp, so it cannot be pressed during submission;
					// cancelling either dialog leaves the form ready to save again.
					if (ynseModel.getReturnCode().equals("00")) {
						ynse = ynseModel.getContent();
						dkfpModel.setYnse(ynse);
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu
								.addTextView("本期累计销售收入："
										+ ynseModel.getBqljxssr() + "，本期已缴纳税款："
										+ ynseModel.getBqljyijnse() + "本次应缴税额："
										+ ynse);
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								if (btnMenu == null) {
									btnMenu = new UIDialog(PtfpdkActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("申请表提交后不能修改，请确认信息是否正确，继续请'确定', 否则请'取消'！");
								btnMenu.addButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
										save.setVisibility(View.INVISIBLE);
										sendDkfp(ynse);
									}
								});
								btnMenu.addCancelButton();
								btnMenu.show();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					} else {
						// On failure the retry button calls sendYnse again, which rebuilds the
						// request from the current form.
						if (btnMenu == null) {
							btnMenu = new UIDialog(PtfpdkActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(ynseModel.getReturnMessage()
								+ " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								sendYnse();
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	/**
	 * Column values for a ZspmDao record, stamped with the time of insertion.
	 */
	private ContentValues getZspmCvs(PmmxModel pmmxModel) {
		ContentValues values = new ContentValues();
		values.put("pmmc", pmmxModel.getPmmc());
		values.put("pmdm", pmmxModel.getPmdm());
		values.put("time", Util.date2Str(new Date()));
		values.put("zsl", pmmxModel.getZsl());
		return values;
	}

	/**
	 * Shows a dropdown under the save button with three follow-up steps. Each one sends the
	 * current model and waits for its result in onActivityResult.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_dkfp, null); // 引用弹出框布局文件
		final TextView qpfs = (TextView) contentView.findViewById(R.id.pop_qpfs);
		final TextView gzfs = (TextView) contentView.findViewById(R.id.pop_gzfs);
		final TextView jkfs = (TextView) contentView.findViewById(R.id.pop_jkfs);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				getResources().getDimensionPixelSize(R.dimen.popupmenu_width),
				LayoutParams.WRAP_CONTENT, true);
		qpfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent qpfsIntent = new Intent();
				qpfsIntent.setClass(PtfpdkActivity.this, QpfsActivity.class);
				qpfsIntent.putExtra("dkfp", dkfpModel);
				startActivityForResult(qpfsIntent, ACTIVITY_QPFS);
				popupWindow.dismiss();
			}
		});
		gzfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gzfsIntent = new Intent();
				gzfsIntent.setClass(PtfpdkActivity.this, GzfsActivity.class);
				gzfsIntent.putExtra("dkfp", dkfpModel);
				startActivityForResult(gzfsIntent, ACTIVITY_GZFS);
				popupWindow.dismiss();
			}
		});
		jkfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The payment step requires a pickup method first; otherwise a toast is shown and
				// the popup stays open.
				if (TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())) {
					showToast("请先操作取票方式");
				} else {
					Intent jkfsIntent = new Intent();
					jkfsIntent.setClass(PtfpdkActivity.this, JkfsActivity.class);
					jkfsIntent.putExtra("dkfp", dkfpModel);
					startActivityForResult(jkfsIntent, ACTIVITY_JKFS);
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// The interceptor returns false, so touches reach the popup content as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Together with outside touch enabled, the background drawable lets a tap outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(save, 0, 0);
	}
}
