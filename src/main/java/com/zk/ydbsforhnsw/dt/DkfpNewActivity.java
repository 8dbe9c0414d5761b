/*
 * Drives a form for an invoice application: the ghdw fields, the xh fields, a table of up to eight
 * HwmxModel rows, a zspm choice and a remark. onCreate either loads a passed-in DkfpModel as
 * read-only or starts a new one, pulls xh data from SharedPreferences and requests the zspm list.
 * Saving goes in steps. Local validation comes first, then saveDkfp upserts the ghdw record and
 * calls sendYnse. Its what == 3 reply is confirmed by the user and leads to sendDkfp. The what ==
 * 2 reply flips the top-right button to "签章". The rest of the flow runs through QpfsActivity,
 * GzfsActivity and JkfsActivity via onActivityResult. All server replies return through
 * handleMessage, keyed by msg.what, and every step reads and writes the shared dkfpModel field.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.ContentValues;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.db.GhdwDao;
import com.zk.ydbsforhnsw.db.ZspmDao;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.handler.YnseHandler;
import com.zk.ydbsforhnsw.handler.ZspmHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.DkfpModel;
import com.zk.ydbsforhnsw.model.GhdwModel;
import com.zk.ydbsforhnsw.model.HwlwModel;
import com.zk.ydbsforhnsw.model.HwmxModel;
import com.zk.ydbsforhnsw.model.PmmxModel;
import com.zk.ydbsforhnsw.model.Query3desModel;
import com.zk.ydbsforhnsw.model.QylxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.XhdwModel;
import com.zk.ydbsforhnsw.model.YnseModel;
import com.zk.ydbsforhnsw.model.ZspmModel;
import com.zk.ydbsforhnsw.task.BaseTask;
import com.zk.ydbsforhnsw.task.Query3desNodialogTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AllCapTransformationMethod;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.EncryptUtils_3des;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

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

public class DkfpNewActivity extends BaseActivity implements OnClickListener,
		Handler.Callback, BaseTask.TaskDelegate {
	private EditText _mc, _dz, _dh, _swdjh, _khyh, _yhzh;
	private ImageView xhdw_icon, ghdw_icon, bzxx_icon;
	private TextView xhdw_text, ghdw_text, bzxx_text;
	private RelativeLayout show_xhdw, show_ghdw, show_bzxx;
	/**
	 * Collapse state of the three foldable sections. Each starts true because initView shows the
	 * sections expanded with the pressed icon, and onClick flips the flag together with the
	 * visibility and icon.
	 */
	private boolean xhdw_isshow = true, ghdw_isshow = true,
			bzxx_isshow = true;
	private Button _ghdw, _hwlw, _xhdw, save, _mc_more;
	private LinearLayout lGhdw, lHwys, lXhdw, lBzxx;
	private ImageView back, _addRow;
	private TextView _title, _allJe, _allSe, _zspm, _zspmdm;
	private String pmdm, pmmc, hwmc;
	private TableLayout _table;
	/**
	 * Tag of the row last opened for editing. The tag is one more than the row's index in the hwmx
	 * list, so onActivityResult subtracts 1 before replacing the entry.
	 */
	private int which_line;
	/**
	 * Parallel arrays filled from the same zspm reply, so pmmcs[i] and pmdms[i] always describe
	 * the same item. The picker shows pmmcs and reads back pmdms by the same index.
	 */
	private String[] pmmcs, pmdms;
	private EditText _bzxx;
	private XhdwModel xhdwModel;
	private ProgressDisplayer mProgress;
	private DkfpModel dkfpModel;
	private Handler handler;
	private UIDialog btnMenu;
	/**
	 * Tax amount from the what == 3 reply, possibly raised to the current total se. It is kept in
	 * a field so the retry dialog in the what == 2 branch can resend the same value.
	 */
	private String ynse;
	private QylxModel qylx;
	/**
	 * True only when onCreate built a fresh DkfpModel. It decides whether rows show a working
	 * delete icon and which isnew flag HwmxActivity receives.
	 */
	private boolean isNew=false;
	/**
	 * Request codes for startActivityForResult, each matched by one case in onActivityResult.
	 */
	public static final int ACTIVITY_NEW = 2, ACTIVITY_XG = 1,
			ACTIVITY_GHDW = 3, ACTIVITY_QPFS = 4, ACTIVITY_GZFS = 5,
			ACTIVITY_JKFS = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView, so this order cannot change.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题
		this.setContentView(R.layout.dkfp);
		initView();
		mProgress = new ProgressDisplayer(this);
		Intent intent_qylx = getIntent();
		qylx = (QylxModel) intent_qylx.getSerializableExtra("qylx");
		dkfpModel=(DkfpModel) intent_qylx.getSerializableExtra("dkfp");
		// A passed-in model means an existing application is being viewed. Fields get their text
		// and then setKeyListener(null) so they cannot be typed into, and the save button reads
		// "选项" so onClick opens the popup instead of validating.
		if (dkfpModel!=null) {
			isNew=false;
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
			// Rows are added in list order. addRow tags each row from the current table child
			// count, so the order keeps tag - 1 equal to the list index.
			for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
				addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
			}
			_allSe.setText(dkfpModel.getHwlwModel().getSe(
					dkfpModel.getHwlwModel().getHwmxList()));
			_allJe.setText(dkfpModel.getHwlwModel().getZje(
					dkfpModel.getHwlwModel().getHwmxList()));
			_zspm.setText(dkfpModel.getHwlwModel().getZspmdm());
			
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
			_mc_more.setClickable(false);
			_addRow.setClickable(false);
			_zspm.setClickable(false);
			pmdm=dkfpModel.getHwlwModel().getZspmdm();
			pmmc=dkfpModel.getHwlwModel().getZspmmc();
			// This overwrites the zspmdm text set a few lines above, so _zspm ends up showing the
			// name and _zspmdm the code.
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);
			save.setText("选项");
		}else {
			// New-application path. The xh model read from preferences is stored both in dkfpModel
			// and in xhdwModel, and onClick later compares xhdwModel's swdjh with the field to
			// detect an edited value.
			dkfpModel = new DkfpModel();
			isNew=true;
			xhdwModel=getXhdw();
			dkfpModel.setXhdwModel(xhdwModel);
			// Fires the asynchronous zspm request. Its reply arrives later as what == 1 and is the
			// only place that makes _zspm open a picker.
			getPmlist();
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());
		}
		saveUser();
	}

	private EditText _select_ghdw;

	private TextView _xhmc, _xhdz, _xhdh, _xhswdjh, _xhkhyh, _xhyhzh;

	/**
	 * Binds every view, sets hints and fixed captions, and registers this activity as the click
	 * listener. It must run before anything in onCreate touches a field, since all the view
	 * references are null until then.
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
		_bzxx = (EditText) findViewById(R.id.bz);
		_bzxx.setHint("非必录项");
		bzxx_text = (TextView) findViewById(R.id.bzxx_text);
		bzxx_text.setText("备注信息");
		bzxx_icon = (ImageView) findViewById(R.id.bzxx_icon);
		bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		// The hyfp block is always hidden on this screen.
		LinearLayout _bzxxwj = (LinearLayout) findViewById(R.id.hyfp);
		_bzxxwj.setVisibility(View.GONE);
		save = (Button) findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票申请表");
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
		// 输入关键字后查询购方信息
		TextWatcher watcher = new TextWatcher() {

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
		};
		_select_ghdw.addTextChangedListener(watcher);
		_mc_more = (Button) findViewById(R.id.mc_more);
		_mc_more.setOnClickListener(this);
		_mc = (EditText) findViewById(R.id.mc);
		_mc.setHint("必录项");
		_dz = (EditText) findViewById(R.id.dz);
		_dz.setHint("必录项");
		_dh = (EditText) findViewById(R.id.dh);
		_dh.setHint("必录项");
		_swdjh = (EditText) findViewById(R.id.swdjh);
		_swdjh.setHint("必录项");
		// Shows the typed text in capitals, and getText still returns what was typed.
		_swdjh.setTransformationMethod(new AllCapTransformationMethod());
		_khyh = (EditText) findViewById(R.id.khyh);
		_khyh.setHint("必录项");
		_yhzh = (EditText) findViewById(R.id.yhzh);
		_yhzh.setHint("必录项");
		((TextView) findViewById(R.id.tv_je)).setText("金额（含税）");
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
		_xhkhyh.setHint("必录项");
		_xhyhzh = (TextView) findViewById(R.id.xh_yhzh);
		_xhyhzh.setHint("必录项");
	}

	/**
	 * Builds one table row from an HwmxModel and appends it. Only the name, the amount (je) and
	 * the delete icon are placed in the row. The row's tag and the delete icon's tag are both set
	 * to the table's child count before the row is added. With the header at index 0 and two rows
	 * already present, the new row gets tag 3, which points at list index 2.
	 */
	private void addRow(final HwmxModel hwmx) {
		final TableRow row = new TableRow(this);
		final TextView _mc = new TextView(this);
		_mc.setText(hwmx.getHwmc());
		_mc.setTextSize(15);
		_mc.setTextColor(Color.BLACK);
		_mc.setBackgroundResource(R.drawable.row_content);
		_mc.setGravity(Gravity.CENTER);
		final TextView _sl = new TextView(this);
		_sl.setText(""+hwmx.getSl());
		_sl.setTextColor(Color.BLACK);
		_sl.setTextSize(15);
		_sl.setBackgroundResource(R.drawable.row_content);
		_sl.setGravity(Gravity.CENTER);
		final TextView _dj = new TextView(this);
		// With pattern ".00", DecimalFormat drops the leading zero, so 0.5 is shown as ".50" and
		// 12.345 rounded to 12.35 is shown as "12.35".
		DecimalFormat df = new DecimalFormat(".00");
		_dj.setText(df.format(Util.round((double)hwmx.getDj(),2)));
		_dj.setTextSize(15);
		_dj.setTextColor(Color.BLACK);
		_dj.setBackgroundResource(R.drawable.row_content);
		_dj.setGravity(Gravity.CENTER);
		final TextView _je = new TextView(this);
		_je.setText(df.format(Util.round((double)hwmx.getJe(),2)));
		_je.setTextSize(15);
		_je.setTextColor(Color.BLACK);
		_je.setBackgroundResource(R.drawable.row_content);
		_je.setGravity(Gravity.CENTER);
		final ImageView _delect = new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		// Only new applications get the delete graphic. For viewed ones the icon stays blank and
		// is also made non-clickable below.
		if (isNew) {
			_delect.setImageDrawable(getResources().getDrawable(R.drawable.cut_row));
		}
		_delect.setTag(_table.getChildCount());
		// Removes by tag - 1 and then rebuilds the whole table. Rebuilding is required because the
		// remaining rows' tags would otherwise still hold their old positions.
		_delect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dkfpModel.getHwlwModel().getHwmxList()
						.remove(
								Integer.parseInt(_delect.getTag().toString()) - 1);
				reRow();
			}
		});
		if (!isNew) {
			_delect.setClickable(false);
		}
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		final float scale = metrics.density;
		// Each cell takes weight 1 in its own column (0, 1, 2), so the three visible cells share
		// the row width equally, each at the row_delect dimension in height.
		TableRow.LayoutParams layout0 = new TableRow.LayoutParams(0);
		layout0.width = TableRow.LayoutParams.FILL_PARENT;
		layout0.weight = 1;
		layout0.height = (int) getResources().getDimension(R.dimen.row_delect);
		layout0.topMargin = 0;
		TableRow.LayoutParams layout3 = new TableRow.LayoutParams(1);
		layout3.width = TableRow.LayoutParams.FILL_PARENT;
		layout3.weight = 1;
		layout3.height = (int) getResources().getDimension(R.dimen.row_delect);
		layout3.topMargin = 0;
		TableRow.LayoutParams layout4 = new TableRow.LayoutParams(2);
		layout4.width = TableRow.LayoutParams.FILL_PARENT;
		layout4.weight = 1;
		layout4.height = (int) getResources().getDimension(R.dimen.row_delect);
		layout4.topMargin = 0;
		row.addView(_mc, layout0);
		row.addView(_je, layout3);
		row.addView(_delect, layout4);
		row.setClickable(true);
		row.setFocusable(true);
		row.setTag(_table.getChildCount());
		// Opens HwmxActivity on the clicked item together with the tax rate looked up for the
		// current zspm code. which_line is recorded so the ACTIVITY_XG result can replace the same
		// list position.
		row.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("hwmx", dkfpModel.getHwlwModel().getHwmxList()
						.get(Integer.parseInt(row.getTag().toString()) - 1));
				i.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				if(isNew){
					i.putExtra("isnew", "1");
				}else {
					i.putExtra("isnew", "0");
				}
				i.setClass(DkfpNewActivity.this, HwmxActivity.class);
				startActivityForResult(i, ACTIVITY_XG);
				which_line = Integer.parseInt(row.getTag().toString());
			}
		});
		TableLayout.LayoutParams tl = new TableLayout.LayoutParams();
		// Converts 100 dp to pixels with rounding: at density 2.0 this is 100 * 2.0 + 0.5 = 200.5,
		// which is truncated to 200 px.
		tl.height = (int) (100 * scale + 0.5f);
		_table.addView(row, tl);
	}

	/**
	 * Removes every child from the last one down to index 1, keeping the header row at index 0. It
	 * then re-adds all list items so their tags are renumbered from 1, and finally refreshes the
	 * totals.
	 */
	private void reRow() {
		int i;
		for (i = _table.getChildCount() - 1; i > 0; i--) {
			_table.removeViewAt(i);
		}
		for (i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
			addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
		}
		reSetJe();
	}

	/**
	 * Sums je and se over all hwmx items and shows them with "######0.00", which always keeps at
	 * least one integer digit. For example, 0.5 and 1.25 give a total of "1.75".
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
	 * Copies the ghdw fields into the model, stamped with the current time. GhdwDao is treated as
	 * keyed by the name in _mc: an unknown name is inserted and receives the new row id, while a
	 * known name has its id reused and its row updated. It then copies the xh fields and starts
	 * the tax query, so the invoice request itself is sent only after the what == 3 reply.
	 */
	private void saveDkfp() {
		dkfpModel.getGhdwModel().setDwmc(_mc.getText().toString());
		dkfpModel.getGhdwModel().setDh(_dh.getText().toString());
		dkfpModel.getGhdwModel().setDz(_dz.getText().toString());
		dkfpModel.getGhdwModel().setKhyh(_khyh.getText().toString());
		dkfpModel.getGhdwModel().setSwdjh(_swdjh.getText().toString());
		dkfpModel.getGhdwModel().setTime(Util.date2Str(new Date()));
		dkfpModel.getGhdwModel().setYhzh(_yhzh.getText().toString());
		boolean isHave = GhdwDao.queryGhdwByMc(_mc.getText().toString());
		if (!isHave) {
			dkfpModel.getGhdwModel().setId(
					GhdwDao.addGhdw(getGhdwCvs(dkfpModel.getGhdwModel())));
		} else {
			dkfpModel.getGhdwModel().setId(
					GhdwDao.getGhdwBymc(_mc.getText().toString()).getId());
			GhdwDao.updateGhdw(getGhdwCvs(dkfpModel.getGhdwModel()), dkfpModel
					.getGhdwModel().getId() + "");
		}
		dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());
		sendYnse();
	}

	/**
	 * Shows the progress dialog, builds the XML, wraps it with Util.doJiam under the method name,
	 * and posts it asynchronously. The last argument "3" matches the what == 3 branch of
	 * handleMessage, which dismisses the progress dialog.
	 */
	private void sendYnse() {
		mProgress.progress("请稍等...", true);
		String xmlData = getCxskXml();
		// A new Handler bound to this activity as its Callback, so the reply is dispatched to
		// handleMessage on the thread that created it.
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.ydbs.get.bcynse", xmlData),"3");
	}

	/**
	 * Builds a gb2312-declared XML head from MyApplication.nsrsbh, the qylx values passed in
	 * through the intent, and the current totals computed by HwlwModel from the hwmx list. The
	 * values are concatenated into the XML as they are.
	 */
	private String getCxskXml() {
		StringBuilder sb = new StringBuilder();
		String result;
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>");
		sb.append("<nsrlx>" + qylx.getNsrlx() + "</nsrlx>");
		sb.append("<bcjshj>"+dkfpModel.getHwlwModel().getZje(
				dkfpModel.getHwlwModel().getHwmxList())+"</bcjshj>");
		sb.append("<bcse>"+dkfpModel.getHwlwModel().getSe(
				dkfpModel.getHwlwModel().getHwmxList())+"</bcse>");
		sb.append("<hdxssr>"+qylx.getXssr()+"</hdxssr>");
		sb.append("<hdse>"+qylx.getHdse()+"</hdse>");
		sb.append("</head>");
		sb.append("</wap>");
		result = sb.toString();
		return result;
	}

	/**
	 * Sends the full application XML produced by DkfpModel.getFpkjXml, using the remark text and
	 * the tax amount chosen in the what == 3 branch. Its reply comes back as what == 2.
	 */
	private void sendDkfp(String ynse) {
		mProgress.progress("请稍等...", true);
		HwlwModel hwlw=dkfpModel.getHwlwModel();
		// Reading the first row's name throws on an empty list. The exception is only printed, so
		// hwmc keeps its previous value and the request still goes out.
		try {
			hwmc = hwlw.getHwmxList().get(0).getHwmc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String xmlData = dkfpModel.getFpkjXml(this, dkfpModel, "0",_bzxx.getText().toString(),ynse);
		handler = new Handler(this);
		new AsyncLoader(handler)
				.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.gt3.ydbs.zzszyfpdr",xmlData),"2");
	}

	/**
	 * Maps a GhdwModel to the column names GhdwDao stores, for both the insert and the update in
	 * saveDkfp.
	 */
	private ContentValues getGhdwCvs(GhdwModel ghdwModel) {
		ContentValues cvs = new ContentValues();
		cvs.put("mc", ghdwModel.getDwmc());
		cvs.put("dz", ghdwModel.getDz());
		cvs.put("dh", ghdwModel.getDh());
		cvs.put("swdjh", ghdwModel.getSwdjh());
		cvs.put("khyh", ghdwModel.getKhyh());
		cvs.put("yhzh", ghdwModel.getYhzh());
		cvs.put("time", ghdwModel.getTime());
		return cvs;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and only opens a confirmation. The activity finishes only when
		// "确定" is pressed, and all other keys fall through to the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (btnMenu == null) {
				btnMenu = new UIDialog(this);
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
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Builds a JSON query with type "101", the current search text and page 1 with one row. It
	 * then 3DES-encrypts it into a Query3desModel and runs it without a dialog. The result returns
	 * through success_TaskDelegate, where the type is checked against TYPE_GFXX.
	 */
	private void sendMsg() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("type", "101");
			obj.put("id", "YOUR_APP_ID");
			obj.put("kl", "YOUR_PASSWORD");
			obj.put("gjz", _select_ghdw.getText().toString());
			obj.put("page", "1");
			obj.put("rows", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			Query3desModel model = new Query3desModel();
			model.setNamespace(Constant.Param.DES.namespace)
					.setMethodName(Constant.Param.DES.methodname)
					.setUrl(Constant.Param.DES.url)
					.setJson(
							EncryptUtils_3des.Encrypt3DES(obj.toString(),
									"YOUR_3DES_KEY"));
			model.setType(TYPE_GFXX);
			Query3desNodialogTask queryTask = new Query3desNodialogTask(this, "请稍等...", this);
			queryTask.setTaskId(1);
			queryTask.run(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// The button text doubles as the screen's state: "保存" before submission, "签章" after a
			// successful what == 2 reply, and "选项" for an application opened for viewing. Any
			// other text falls through to showPopupWindow.
			if (save.getText().toString().equals("保存")) {
				// Checks are made in a fixed order: the xh fields, then the ghdw fields, then the
				// zspm choice, then at least one hwmx row. Only the first failing check shows a
				// toast, and the break stops there.
				if (TextUtils.isEmpty(_xhswdjh.getText().toString())) {
					showToast("销货单位税务登记号不能为空");
					break;
				} else if (TextUtils.isEmpty(_xhmc.getText().toString())) {
					showToast("销货单位名称不能为空");
					break;
				} else if (TextUtils.isEmpty(_xhdz.getText().toString())) {
					showToast("销货单位地址不能为空");
					break;
				} else if (TextUtils.isEmpty(_xhdh.getText().toString())) {
					showToast("销货单位电话不能为空");
					break;
				} else if (TextUtils.isEmpty(_xhkhyh.getText().toString())) {
					showToast("销货单位开户银行不能为空");
					break;
				} else if (TextUtils.isEmpty(_xhyhzh.getText().toString())) {
					showToast("销货单位银行账号不能为空");
					break;
				} else if (TextUtils.isEmpty(_swdjh.getText().toString())) {
					showToast("购货单位税务登记号不能为空");
					break;
				} else if (TextUtils.isEmpty(_mc.getText().toString())) {
					showToast("购货单位名称不能为空");
					break;
				} else if (TextUtils.isEmpty(_dz.getText().toString())) {
					showToast("购货单位地址不能为空");
					break;
				} else if (TextUtils.isEmpty(_dh.getText().toString())) {
					showToast("购货单位电话不能为空");
					break;
				} else if (TextUtils.isEmpty(_khyh.getText().toString())) {
					showToast("购货单位开户银行不能为空");
					break;
				} else if (TextUtils.isEmpty(_yhzh.getText().toString())) {
					showToast("购货单位银行账号不能为空");
					break;
				}else if(TextUtils.isEmpty(_zspm.getText().toString())){
					showToast("货物劳务征收品目不能为空");
					break;
				}else if (dkfpModel.getHwlwModel().getHwmxList().size() == 0) {
					showToast("货物不能为零");
					break;
				}else{
					// xhdwModel is set only in the new-application path. This branch is reachable
					// only while the text is "保存", which the viewing path replaces with "选项", so
					// xhdwModel is not null here.
					String swdjh=xhdwModel.getSwdjh();
					// Persists the xh phone, address, bank and account to ydbs_jbxx before the
					// comparison, so these edits survive even when submission is stopped below.
					saveXhdw();
					// 销方税务登记号变更后需重新获取征收品目
					if(!swdjh.equals(_xhswdjh.getText().toString())){
						xhdwModel.setSwdjh(_xhswdjh.getText().toString());
						getPmlist();
						_zspm.setText("");
						_zspmdm.setText("");
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("征收品目不能为空");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								lGhdw.setVisibility(View.GONE);
								lHwys.setVisibility(View.VISIBLE);
								lXhdw.setVisibility(View.GONE);
								_ghdw.setTextColor(Color.BLACK);
								_hwlw.setTextColor(Color.WHITE);
								_xhdw.setTextColor(Color.BLACK);
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
						break;
					}
					saveDkfp();
					break;
				}
			}else if(save.getText().toString().equals("签章")){
				Intent i=new Intent();
				i.setClass(DkfpNewActivity.this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivity(i);
				break;
			}
			// Reached for any button text other than "保存" or "签章", for example "选项" on a viewed
			// application.
			showPopupWindow();
			break;
		case R.id.add_row:
			// A zspm must be chosen first because the new row's tax rate is looked up by the
			// current zspm code.
			if(TextUtils.isEmpty(_zspm.getText().toString())){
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
			// A size below 8 allows the eighth row to be added. At 8 rows the toast is shown
			// instead of opening HwmxActivity.
			if(dkfpModel.getHwlwModel().getHwmxList().size()<8){
				Intent i = new Intent();
				i.setClass(this, HwmxActivity.class);
				i.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				startActivityForResult(i, ACTIVITY_NEW);
			}else {
				showToast("货物不得超过8条！");
			}
			break;
		case R.id.show_ghdw:
			if (ghdw_isshow == true) {
				ghdw_isshow = false;
				lGhdw.setVisibility(View.GONE);
				ghdw_icon
						.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				ghdw_isshow = true;
				lGhdw.setVisibility(View.VISIBLE);
				ghdw_icon
						.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		// Opens a list of ghdw records. The picked GhdwModel comes back under ACTIVITY_GHDW and
		// replaces both the fields and the model's ghdw.
		case R.id.mc_more:
			Intent i_ghdw = new Intent();
			i_ghdw.setClass(this, SelectDwActivity.class);
			startActivityForResult(i_ghdw, ACTIVITY_GHDW);
			break;
		case R.id.show_xhdw:
			if (xhdw_isshow == true) {
				xhdw_isshow = false;
				lXhdw.setVisibility(View.GONE);
				xhdw_icon
						.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				xhdw_isshow = true;
				lXhdw.setVisibility(View.VISIBLE);
				xhdw_icon
						.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		case R.id.show_bzxx:
			if (bzxx_isshow == true) {
				bzxx_isshow = false;
				lBzxx.setVisibility(View.GONE);
				bzxx_icon
						.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				bzxx_isshow = true;
				lBzxx.setVisibility(View.VISIBLE);
				bzxx_icon
						.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		// The three tab buttons show exactly one of the ghdw, hwlw and xh panels and mark the
		// active tab in white text.
		case R.id.btn_ghdw:
			lGhdw.setVisibility(View.VISIBLE);
			lHwys.setVisibility(View.GONE);
			lXhdw.setVisibility(View.GONE);
			_ghdw.setTextColor(Color.WHITE);
			_hwlw.setTextColor(Color.BLACK);
			_xhdw.setTextColor(Color.BLACK);
			break;
		case R.id.btn_hwlw:
			lGhdw.setVisibility(View.GONE);
			lHwys.setVisibility(View.VISIBLE);
			lXhdw.setVisibility(View.GONE);
			_ghdw.setTextColor(Color.BLACK);
			_hwlw.setTextColor(Color.WHITE);
			_xhdw.setTextColor(Color.BLACK);
			break;
		case R.id.btn_xhdw:
			lGhdw.setVisibility(View.GONE);
			lHwys.setVisibility(View.GONE);
			lXhdw.setVisibility(View.VISIBLE);
			_ghdw.setTextColor(Color.BLACK);
			_hwlw.setTextColor(Color.BLACK);
			_xhdw.setTextColor(Color.WHITE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_XG:
			if (resultCode == RESULT_OK) {
				// Replaces the item at which_line - 1 with the edited copy and rebuilds the table
				// so the row reflects it. For example, which_line 2 replaces list index 1.
				HwmxModel hwmx = (HwmxModel) data.getExtras().getSerializable(
						"hwmx");
				dkfpModel.getHwlwModel().getHwmxList().remove(which_line - 1);
				dkfpModel.getHwlwModel().getHwmxList().add(which_line - 1, hwmx);
				reRow();
			}
			break;
		case ACTIVITY_NEW:
			if (resultCode == RESULT_OK) {
				HwmxModel hwmx = (HwmxModel) data.getExtras().getSerializable(
						"hwmx");
				// New items go at the end of both the list and the table. The new row's tag, the
				// current child count, then equals the new list size, so a full rebuild is not
				// needed, only refreshed totals.
				dkfpModel.getHwlwModel().getHwmxList().add(hwmx);
				addRow(hwmx);
				reSetJe();
			}
			break;
		case ACTIVITY_GHDW:
			if (resultCode == RESULT_OK) {
				GhdwModel ghdw = (GhdwModel) data.getExtras().getSerializable(
						"ghdw");
				// The picked model replaces the one held in dkfpModel, and the six ghdw fields are
				// filled from it.
				dkfpModel.setGhdwModel(ghdw);
				_mc.setText(ghdw.getDwmc());
				_dz.setText(ghdw.getDz());
				_dh.setText(ghdw.getDh());
				_swdjh.setText(ghdw.getSwdjh());
				_khyh.setText(ghdw.getKhyh());
				_yhzh.setText(ghdw.getYhzh());
			}
			break;
		// The Qpfs, Gzfs and Jkfs screens are chained. Each returns an updated DkfpModel that
		// replaces dkfpModel, and a Qpfs result opens Gzfs, whose result opens Jkfs.
		case ACTIVITY_QPFS:
			if (resultCode == RESULT_OK) {
				dkfpModel = (DkfpModel) data.getExtras().getSerializable("dkfp");
				Intent i = new Intent();
				i.setClass(DkfpNewActivity.this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_GZFS);
			}
			break;
		case ACTIVITY_GZFS:
			if (resultCode == RESULT_OK) {
				dkfpModel = (DkfpModel) data.getExtras().getSerializable("dkfp");
				Intent i = new Intent();
				i.setClass(DkfpNewActivity.this, JkfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_JKFS);
			}
			break;
		case ACTIVITY_JKFS:
			// Once a Jkfs result arrives, every ghdw and xh field is made non-editable, and the
			// ghdw picker, add-row icon and zspm selector stop responding to clicks.
			if (resultCode == RESULT_OK) {
				dkfpModel = (DkfpModel) data.getExtras().getSerializable("dkfp");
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
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// All three replies are decrypted with Util.doJiem, parsed with SAX into a
		// handler-specific model, and accepted only when the return code is "00". Parse or network
		// failures fall into the catch and show "连接服务器失败！".
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ZspmHandler handler = new ZspmHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					zspmModel = handler.getModel();
					if (zspmModel.getReturnStateModel().getReturnCode()
							.equals("00")) {
						// On success the local zspm table is cleared and refilled. Each PmmxModel
						// gets the row id returned by ZspmDao.addZspm, and the picker arrays are
						// filled in the same order.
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
						// Replaces the earlier click handling on _zspm with a list picker. A pick
						// updates the shown name and code, the fields pmmc and pmdm, and the
						// model's zspmdm, then recomputes the total se text through
						// HwlwModel.getSe.
						_zspm.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(DkfpNewActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("选 项");
								btnMenu.list(pmmcs,
										new OnSelectedListener() {
											@Override
											public void onSelected(int index,
													Object view) {
												btnMenu.dismiss();
												_zspm.setText(pmmcs[index]);
												pmmc = pmmcs[index];
												_zspmdm.setText(pmdms[index]);
												pmdm = pmdms[index];
												dkfpModel.getHwlwModel()
														.setZspmdm(pmdms[index]);
												_allSe.setText(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()));
											}
										}, true);
								btnMenu.show();
							}
						});
						// Shown after every successful zspm load, which also covers a reload after
						// the swdjh is edited.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("若要货运代开，请您在备注中输入格式如：起始地：XXX，目的地：XXX，车种车号：XXX，运输货物信息：XXX的信息");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					} else {
						showToast(zspmModel.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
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
					ReturnStateModel returnModel = handler.getModel();
					// On success the model gets kppzxh, sfxyrgshbz, a drbz of "2" only when the
					// reply says "2" (otherwise "0"), and fplx "0". The button becomes "签章" and
					// GzfsActivity is opened without expecting a result.
					if (returnModel.getReturnCode().equals("00")) {
						dkfpModel.setKppzxh(returnModel.getKppzxh());
						save.setText("签章");
						dkfpModel.setSfxyrgshbz(returnModel.getSfxyrgshbz());
						if (returnModel.getDrbz() != null
								&& returnModel.getDrbz().equals("2")) {
							dkfpModel.setDrbz("2");
						} else {
							dkfpModel.setDrbz("0");
						}
						dkfpModel.setFplx("0");
						Intent i=new Intent();
						i.setClass(DkfpNewActivity.this, GzfsActivity.class);
						i.putExtra("dkfp", dkfpModel);
						startActivity(i);
						// After GzfsActivity is started, the xh and ghdw models are rebuilt from
						// the current field text. The rebuilt GhdwModel carries only the six text
						// fields and no id or time.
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
						// The button was hidden just before sendDkfp in the what == 3
						// confirmation. It is shown again here so the user can act after a
						// failure, and the retry resends the same ynse.
						save.setVisibility(View.VISIBLE);
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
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
					save.setVisibility(View.VISIBLE);
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 3){
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParser saxParser = SAXParserFactory.newInstance()
							.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					YnseHandler handler = new YnseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					final YnseModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equals("00")) {
						// Worked example: if the reply gives ynse 12.00 and the current se total
						// is 30.00, ynse becomes 30.00; if the reply gives 50.00 it stays 50.00.
						// If either string fails to parse, the catch leaves the server value
						// unchanged.
						ynse=returnModel.getContent();
						String zse=dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList());
						try {
							// 应纳税额不超过本次税额时取本次税额
							if((Double.parseDouble(ynse))>(Double.parseDouble(zse))){
							}else {
								ynse=dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList());
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						dkfpModel.setYnse(ynse);
						dkfpModel.setBqljxssr(returnModel.getBqljxssr());
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("本期累计销售收入："+returnModel.getBqljxssr()+"，本期已缴纳税款："+returnModel.getBqljyijnse()+"本次应缴税额："+ynse);
						// Two confirmations come before submission: the first shows the totals
						// from the reply, and the second warns that the application cannot be
						// edited afterwards. Only the second "确定" hides the save button and calls
						// sendDkfp.
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								if (btnMenu == null) {
									btnMenu = new UIDialog(DkfpNewActivity.this);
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
					}else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage()
								+ " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A failed tax query is retried with a fresh sendYnse, so
								// getCxskXml rebuilds the XML from the current list.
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
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * Last parsed zspm reply. It is kept as a field, but only the what == 1 branch uses it.
	 */
	private ZspmModel zspmModel;

	/**
	 * Maps one PmmxModel to the ZspmDao columns, stamped with the current time. The stored zsl is
	 * what queryZslBydm later returns for HwmxActivity.
	 */
	private ContentValues getZspmCvs(PmmxModel pmmx) {
		ContentValues cvs = new ContentValues();
		cvs.put("pmmc", pmmx.getPmmc());
		cvs.put("pmdm", pmmx.getPmdm());
		cvs.put("time", Util.date2Str(new Date()));
		cvs.put("zsl", pmmx.getZsl());
		return cvs;
	}

	/**
	 * Requests the zspm list for the current model. The reply arrives as what == 1, which refills
	 * the local table and enables the picker.
	 */
	private void getPmlist() {
		mProgress.progress("请稍等...", true);
		String xmlData = dkfpModel.getZspmXml(this, "910000000000000000");
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.dksq.get.zspm", xmlData),"1");
	}

	/**
	 * Writes fixed user and password values into the dkuser preferences every time onCreate runs,
	 * overwriting anything stored there.
	 */
	private void saveUser() {
		SharedPreferences sharedPreferences = getSharedPreferences("dkuser",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user", "system");
		editor.putString("password", "000000");
		editor.commit();
	}

	/**
	 * Stores only the xh phone, address, bank and account. The name and swdjh in ydbs_jbxx are
	 * left as they are.
	 */
	private void saveXhdw(){
		SharedPreferences sharedPreferences = getSharedPreferences("ydbs_jbxx",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("dh", _xhdh.getText().toString());
		editor.putString("dz", _xhdz.getText().toString());
		editor.putString("khyh", _xhkhyh.getText().toString());
		editor.putString("yhzh", _xhyhzh.getText().toString());
		editor.commit();
	}
	private XhdwModel getXhdw() {
		// 销货单位信息
		XhdwModel xhdwModel=new XhdwModel();
		SharedPreferences sf_nsr = getSharedPreferences("ydbs_jbxx",
				Context.MODE_PRIVATE);
		String savedNsrsbh = sf_nsr.getString("nsrsbh", "");
		// The saved xh details are used only when the stored nsrsbh matches the current
		// MyApplication.share.nsrsbh. Otherwise just the swdjh and name come from
		// MyApplication.share and the remaining fields stay unset.
		if (savedNsrsbh.equals(MyApplication.share.nsrsbh)) {
			xhdwModel.setDwmc(sf_nsr.getString("nsrmc", ""));
			xhdwModel.setDh(sf_nsr.getString("dh", ""));
			xhdwModel.setDz(sf_nsr.getString("dz", ""));
			xhdwModel.setSwdjh(sf_nsr.getString("nsrsbh", ""));
			xhdwModel.setKhyh(sf_nsr.getString("khyh", ""));
			xhdwModel.setYhzh(sf_nsr.getString("yhzh", ""));
		}else{
			xhdwModel.setSwdjh(MyApplication.share.nsrsbh);
			xhdwModel.setDwmc(MyApplication.share.nsrmc);
		}
		return xhdwModel;
	}

	/**
	 * Shows a drop-down under the top-right button with the three follow-up steps. Each step
	 * passes dkfpModel and expects its result code, so onActivityResult can store the returned
	 * model.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_dkfp, null);
		TextView _qpfs = (TextView) contentView.findViewById(R.id.pop_qpfs);
		TextView _gzfs = (TextView) contentView.findViewById(R.id.pop_gzfs);
		TextView _jkfs = (TextView) contentView.findViewById(R.id.pop_jkfs);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				getResources().getDimensionPixelSize(R.dimen.popupmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		_qpfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(DkfpNewActivity.this, QpfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_QPFS);
				popupWindow.dismiss();
			}
		});
		_gzfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(DkfpNewActivity.this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_GZFS);
				popupWindow.dismiss();
			}
		});
		_jkfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Jkfs step is refused until a qpfs value exists on the model, which is set
				// through the Qpfs step's result.
				if (TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())) {
					showToast("请先操作取票方式");
				} else {
					Intent i = new Intent();
					i.setClass(DkfpNewActivity.this, JkfsActivity.class);
					i.putExtra("dkfp", dkfpModel);
					startActivityForResult(i, ACTIVITY_JKFS);
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// Setting a background drawable is what makes a PopupWindow close on an outside touch on
		// older Android releases. Without it, setOutsideTouchable would have no visible effect
		// there.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(save, 0, 0);

	}
	/**
	 * Must equal the "type" value put into the JSON in sendMsg, because success_TaskDelegate uses
	 * it to tell this reply apart.
	 */
	private static final String TYPE_GFXX = "101";
	@Override
	public void success_TaskDelegate(int taskId, Object object) {
		Query3desModel model=(Query3desModel) object;
		if(TYPE_GFXX.equals(model.getType())){
			try {
				JSONObject obj=model.getResult().obj;
				if(obj.optString("returncode").equals("00")){
					JSONArray array=obj.optJSONArray("lb");
					List<GhdwModel> lt = new ArrayList<GhdwModel>();
					for(int i=0;i<array.length();i++){
						JSONObject json=array.getJSONObject(i);
						GhdwModel ghdw=new GhdwModel();
						ghdw.setDh(json.optString("dhhm"));
						ghdw.setDwmc(json.optString("nsrmc"));
						ghdw.setDz(json.optString("dz"));
						ghdw.setSwdjh(json.optString("nsrsbh"));
						lt.add(ghdw);
					}
					if(lt.size()!=0){
						dkfpModel.setGhdwModel(lt.get(0));
						_mc.setText(lt.get(0).getDwmc());
						_swdjh.setText(lt.get(0).getSwdjh());
						_dz.setText(lt.get(0).getDz());
						_dh.setText(lt.get(0).getDh());
					}
				}else {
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
	 * The remaining delegate callbacks do nothing, so a failed lookup leaves the form unchanged
	 * and shows no message.
	 */
	@Override
	public void onPreExecute_TaskDelegate(int taskId) {
		
	}
	@Override
	public void appFaild_TaskDelegate(int taskId, Object object) {
		
	}
	@Override
	public void logicFaild_TaskDelegate(int taskId, Object object) {
		
	}
}
