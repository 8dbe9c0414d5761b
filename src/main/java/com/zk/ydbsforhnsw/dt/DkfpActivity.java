/*
 * Runs a single dkfp application form: seller fields from XhdwModel, buyer fields from GhdwModel,
 * a table of HwmxModel rows and a zspm choice, all held in one shared DkfpModel. onCreate either
 * loads an existing model from the "dkfp" extra and locks most inputs, or starts a new model,
 * prefills the xhdw fields from the "ydbs_jbxx" preferences and requests the zspm list. Saving
 * validates the inputs, stores the buyer through GhdwDao, then sends two requests in a fixed
 * order: first the ynse query, then the form itself with the returned ynse. Each AsyncLoader
 * request is tagged "1", "2" or "3", and handleMessage has a matching msg.what branch that parses
 * that reply. The right-hand button's text doubles as the form's state and decides what a tap on
 * it does.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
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
import com.zk.ydbsforhnsw.task.Query3desTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AllCapTransformationMethod;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.EncryptUtils_3des;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.Serializable;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DkfpActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, BaseTask.TaskDelegate {
	// menu	
	private ImageView back;
	private TextView _title;
	private Button save;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	//购货单位
	private Button _ghdw;
	private Button _hwlw;
	private Button _xhdw;
	private LinearLayout lGhdw;
	private LinearLayout lHwys;
	private LinearLayout lXhdw;
	private LinearLayout lBzxx;
	private EditText _mc;
	private EditText _dz;
	private EditText _dh;
	private EditText _swdjh;
	private EditText _khyh;
	private EditText _yhzh;
	private Handler handler;
	private Button _mc_more;
	private DkfpModel dkfpModel;
	private XhdwModel xhdwModel;
	private QylxModel qylx;
	/**
	 * Set only by a successful reply in the msg.what 3 branch. The retry button in the msg.what 2
	 * branch resends with this value instead of querying again.
	 */
	private String ynse;//预纳申报应补税额
	private TableLayout _table;
	private TextView _allSe;
	private TextView _allJe;
	private TextView _zspm;
	private TextView _zspmdm;
	private TextView _xhmc;
	private TextView _xhdz;
	private TextView _xhdh;
	private TextView _xhswdjh;
	private TextView _xhkhyh;
	private TextView _xhyhzh;
	private ImageView _addRow;
	private String pmdm;
	private String pmmc;
	/**
	 * pmdms and pmmcs are parallel arrays rebuilt from the same PmmxModel list on each successful
	 * zspm reply, so index i in both refers to one item.
	 */
	private String[] pmdms;
	private String[] pmmcs;
	/**
	 * Tag of the row last opened for editing. Tags start at 1 because child 0 of the table is kept
	 * as the header, so the list index is which_line - 1.
	 */
	private int which_line;
	
	private ZspmModel zspmModel;
	private String hwmc;
	private static final  String TYPE_GFXX = "101";// 买方信息
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them. ACTIVITY_GHDW
	 * is used from success_TaskDelegate, and QPFS, GZFS and JKFS are used from the popup and from
	 * result chaining.
	 */
	public static final int ACTIVITY_XG = 1;
	public static final int ACTIVITY_NEW = 2;
	public static final int ACTIVITY_GHDW = 3;
	public static final int ACTIVITY_QPFS = 4;
	public static final int ACTIVITY_GZFS = 5;
	public static final int ACTIVITY_JKFS = 6;
	private RelativeLayout show_xhdw;
	private ImageView xhdw_icon;
	private TextView xhdw_text;
	/**
	 * These visibility flags start true to match the "pressed" icons set in initView; each tap on
	 * the matching header flips the flag, the section visibility and the icon together.
	 */
	private boolean xhdw_isshow = true;
	private RelativeLayout show_ghdw;
	private boolean ghdw_isshow = true;
	private ImageView ghdw_icon;
	private TextView ghdw_text;
	private RelativeLayout show_bzxx;
	private boolean bzxx_isshow = true;
	private ImageView bzxx_icon;
	private TextView bzxx_text;
	private EditText _bzxx;
	/**
	 * True only when the activity was started without a "dkfp" extra. addRow reads it for the
	 * delete cell, and it is also sent to HwmxActivity as "isnew" "1"/"0".
	 */
	private boolean isNew = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp);
		initView();
		mProgress = new ProgressDisplayer(this);
		qylx = (QylxModel) getIntent().getSerializableExtra("qylx");
		// 新开发票
		// 修改发票
		dkfpModel = (DkfpModel) getIntent().getSerializableExtra("dkfp");
		// Edit mode: the form shows a saved model. setKeyListener(null) stops typing into a field,
		// and _khyh and _yhzh are the only buyer fields left editable here.
		if (dkfpModel != null) {
			isNew = false;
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
			// The rows are added in list order, so each row tag becomes its list index + 1.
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
			// pmdm and pmmc are copied from the model, and _zspm then shows the name, replacing
			// the code it was given a few lines earlier.
			pmdm = dkfpModel.getHwlwModel().getZspmdm();
			pmmc = dkfpModel.getHwlwModel().getZspmmc();
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);
			// Any button text other than "保存" or "缴款" makes onClick open the options popup instead
			// of validating and saving.
			save.setText("选项");
		} else {
			dkfpModel = new DkfpModel();
			isNew = true;
			xhdwModel = getXhdw();
			// setXhdwModel must run before getPmlist, because getPmlist reads the swdjh from
			// dkfpModel's XhdwModel to build its request.
			dkfpModel.setXhdwModel(xhdwModel);
			getPmlist();
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());
		}
		// Runs on every onCreate. It overwrites the "dkuser" preferences with fixed values, and
		// commit() writes synchronously.
		saveUser();
	}

	private void initView() {
		show_xhdw = (RelativeLayout) findViewById(R.id.show_xhdw);
		show_xhdw.setOnClickListener(this);
		show_ghdw = (RelativeLayout) findViewById(R.id.show_ghdw);
		show_ghdw.setOnClickListener(this);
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
		_swdjh.setTransformationMethod(new AllCapTransformationMethod());
		_khyh = (EditText) findViewById(R.id.khyh);
		_khyh.setHint("必录项");
		_yhzh = (EditText) findViewById(R.id.yhzh);
		_yhzh.setHint("必录项");
		TextView tv_je = (TextView) findViewById(R.id.tv_je);
		tv_je.setText("金额（含税）");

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
	}

	/**
	 * Appends one table row for a goods item, showing only its name, its je and a delete cell.
	 * Both the delete cell and the row take as their tag the table's child count before the add,
	 * which is the item's position in the list counted from 1.
	 */
	private void addRow(HwmxModel hwmx) {
		TableRow row = new TableRow(this);

		TextView _mc = new TextView(this);
		_mc.setText(hwmx.getHwmc());
		_mc.setTextSize(15);
		_mc.setTextColor(Color.BLACK);
		_mc.setBackgroundResource(R.drawable.row_content);
		_mc.setGravity(Gravity.CENTER);

		TextView _sl = new TextView(this);
		_sl.setText(hwmx.getSl() + "");
		_sl.setTextColor(Color.BLACK);
		_sl.setTextSize(15);
		_sl.setBackgroundResource(R.drawable.row_content);
		_sl.setGravity(Gravity.CENTER);

		TextView _dj = new TextView(this);
		// The ".00" pattern has no minimum integer digit, so 0.5 formats as ".50" and 12.3 as
		// "12.30". Values are rounded to 2 places with Util.round first.
		DecimalFormat df = new DecimalFormat(".00");
		_dj.setText(df.format(Util.round(hwmx.getDj(), 2)));
		_dj.setTextSize(15);
		_dj.setTextColor(Color.BLACK);
		_dj.setBackgroundResource(R.drawable.row_content);
		_dj.setGravity(Gravity.CENTER);

		TextView _je = new TextView(this);
		_je.setText(df.format(Util.round(hwmx.getJe(), 2)));
		_je.setTextSize(15);
		_je.setTextColor(Color.BLACK);
		_je.setBackgroundResource(R.drawable.row_content);
		_je.setGravity(Gravity.CENTER);

		final ImageView _delect = new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		// Only new forms show the delete icon. In edit mode the cell stays empty and is made
		// non-clickable further down.
		if (isNew) {
			_delect.setImageDrawable(getResources().getDrawable(R.drawable.cut_row));
		}
		// Example: with the header and two data rows present, the child count is 3, so this row's
		// tag is 3 and it maps to list index 2.
		_delect.setTag(_table.getChildCount());
		_delect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete removes the list entry at tag - 1 and then rebuilds every row through
				// reRow, so the tags of the rows after it are renumbered and stay contiguous.
				dkfpModel.getHwlwModel().getHwmxList().remove(Integer.parseInt(_delect.getTag().toString())-1);
				reRow();
			}
		});
		if (!isNew) {
			_delect.setClickable(false);
		}

		float scale = getResources().getDisplayMetrics().density;
		// 参数为列序号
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
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// Sends the item and the zsl looked up by the model's zspmdm to HwmxActivity. The
				// reply, under ACTIVITY_XG, replaces the item in place.
				i.putExtra("hwmx", (Serializable) dkfpModel.getHwlwModel().getHwmxList().get(Integer.parseInt(row.getTag().toString())-1));
				i.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				if(isNew){
					i.putExtra("isnew", "1");
				}else{
					i.putExtra("isnew", "0");
				}
				i.setClass(DkfpActivity.this, HwmxActivity.class);
				startActivityForResult(i, ACTIVITY_XG);
				
				// This is set after the activity starts, but the result can only arrive later on
				// the same thread, so onActivityResult sees the new value.
				which_line = Integer.parseInt(row.getTag().toString());
			}
		});

		TableLayout.LayoutParams tl = new TableLayout.LayoutParams();
		// Converts 100 dp to pixels with rounding. For example, density 2.0 gives 200.5, which
		// truncates to 200.
		tl.height = (int) (100 * scale + 0.5f);
		_table.addView(row, tl);

	}

	/**
	 * Removes every child except index 0, the header, going downward so the remaining indexes do
	 * not shift. It then re-adds all list items, which recomputes the tags, and refreshes the
	 * totals.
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
	 * Sums je and se over every item and shows them with two decimals. For example, a sum of 5
	 * becomes "5.00", and an empty list gives "0.00" for both. The msg.what 2 branch compares
	 * _allSe against "0.00", so it depends on this format.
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
	 * 保存已开发票
	 */
	private void saveDkfp() {
		// 购货方信息
		dkfpModel.getGhdwModel().setDwmc(_mc.getText().toString());
		// The buyer fields are copied from the inputs, and the record gets the current time before
		// it is stored.
		dkfpModel.getGhdwModel().setDh(_dh.getText().toString());
		dkfpModel.getGhdwModel().setDz(_dz.getText().toString());
		dkfpModel.getGhdwModel().setKhyh(_khyh.getText().toString());
		dkfpModel.getGhdwModel().setSwdjh(_swdjh.getText().toString());
		dkfpModel.getGhdwModel().setTime(Util.date2Str(new Date()));
		dkfpModel.getGhdwModel().setYhzh(_yhzh.getText().toString());
		// The buyer name is the lookup key. An unknown name inserts a new row and keeps the
		// returned id. A known name reuses that row's id and overwrites it, so two buyers with the
		// same name share one row.
		if (!GhdwDao.queryGhdwByMc(_mc.getText().toString())) {
			dkfpModel.getGhdwModel().setId(
					GhdwDao.addGhdw(getGhdwCvs(dkfpModel.getGhdwModel())));
		} else {
			dkfpModel.getGhdwModel().setId(
					GhdwDao.getGhdwBymc(_mc.getText().toString()).getId());
			GhdwDao.updateGhdw(getGhdwCvs(dkfpModel.getGhdwModel()),
					dkfpModel.getGhdwModel().getId() + "");
		}

		// 销货方信息
		dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());
		// Nothing is submitted here. The form is sent only after the ynse reply comes back
		// successful in handleMessage.
		sendYnse();
	}
	
	// 查询拟纳申报应补税额
	private void sendYnse(){	
		// The progress display is dismissed by the msg.what 3 branch of handleMessage.
		mProgress.progress("请稍等...", true);
		String xmlData = getCxskXml();		
		// A new Handler with this activity as its Callback is created for each request, so every
		// reply goes to handleMessage.
		handler = new Handler(this);
		// The tag "3" routes the reply to the ynse branch of handleMessage.
		new AsyncLoader(handler).execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", 
				Util.doJiam("zkxx.tax.ydbs.get.bcynse", xmlData), "3" });
	}

	// 查询拟纳申报应补税额xml
	private String getCxskXml() {
		// Builds the ynse query body: nsrsbh from MyApplication, the qylx values from the "qylx"
		// extra, and the current totals from the HwlwModel. A missing "qylx" extra leaves qylx
		// null and makes this step throw.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
				.append("<wap>").append("<head>").append("<nsrsbh>")
				.append(MyApplication.nsrsbh).append("</nsrsbh>")
				// 纳税人类型
				.append("<nsrlx>")
				.append(qylx.getNsrlx())
				.append("</nsrlx>")
				.append("<bcjshj>")
				.append(dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList()))
				.append("</bcjshj>")
				.append("<bcse>")
				.append(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()))
				.append("</bcse>")
				.append("<hdxssr>")
				.append(qylx.getXssr())
				.append("</hdxssr>")
				.append("<hdse>")
				.append(qylx.getHdse())
				.append("</hdse>")
				.append("</head>").append("</wap>");
		return sb.toString();
	}
	/**
	 * 发送申请发票申请表
	 */
	private void sendDkfp(String ynse) {
		// The progress display is dismissed by the msg.what 2 branch.
		mProgress.progress("请稍等...", true);
		HwlwModel hwlw = dkfpModel.getHwlwModel();
		// An empty list makes get(0) throw. The exception is caught and hwmc keeps its earlier
		// value. The save path already refuses an empty list before reaching this point.
		try {
			hwmc = hwlw.getHwmxList().get(0).getHwmc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The body combines the whole model, the literal "0", the bzxx text and the ynse passed
		// in.
		String xmlData = dkfpModel.getFpkjXml(this, dkfpModel, "0", _bzxx.getText().toString(), ynse);
		handler = new Handler(this);
		// The tag "2" routes the reply to the submit branch of handleMessage.
		new AsyncLoader(handler).execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", 
				Util.doJiam("zkxx.tax.wap.dksq.sqb.save", xmlData), "2" });
	}

	// 添加购货单位
	private ContentValues getGhdwCvs(GhdwModel ghdwModel) {
		// The same column keys serve both GhdwDao.addGhdw and GhdwDao.updateGhdw.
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
		// Returning true consumes the back key, so the activity closes only through the dialog's
		// confirm button. The left toolbar image, handled in onClick, finishes at once without
		// asking.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 监控/拦截/屏蔽返回键
		{
			if (btnMenu == null)
				btnMenu = new UIDialog(this);
			// btnMenu is one dialog shared by every prompt in this activity. reset() runs before
			// each new set of texts and buttons is added.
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
	
	private void sendMsg() {
		// The query uses the typed buyer name as the search term and asks for page 1 with 20 rows.
		// A JSONException only logs, and the request is still sent with whatever keys were set.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", TYPE_GFXX);
			obj.put("id", "YOUR_APP_ID");
			obj.put("kl", "YOUR_SERVICE_PASSWORD");
			obj.put("gjz", _mc.getText().toString());
			obj.put("page", "1");
			obj.put("rows", "20");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		//购方信息查询
		try {
			Query3desModel model = new Query3desModel();
			model.setNamespace(Constant.Param.DES.namespace)
			.setMethodName(Constant.Param.DES.methodname)
			.setUrl(Constant.Param.DES.url)
			.setJson(EncryptUtils_3des.Encrypt3DES(obj.toString(), "YOUR_3DES_KEY_24_CHARS__"));
			model.setType(TYPE_GFXX);
			Query3desTask queryTask = new Query3desTask(this, "请稍等...", this);
			queryTask.setTaskId(1);
			queryTask.run(model);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		// Every view in this activity that was registered with this listener ends up in this
		// switch.
		int id = arg0.getId();
		switch (id) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// The button text is the state. "保存" validates and saves, "缴款" goes straight to
			// JkfsActivity, and any other text, such as "选项", opens the popup.
			if (save.getText().toString().equals("保存")) {
				// The checks run in a fixed order, and the first empty field shows its toast.
				// break leaves the whole switch, so nothing is saved.
				if(TextUtils.isEmpty(_xhswdjh.getText().toString())){
					showToast("销货单位税务登记号不能为空");
					break;
				}
				if(TextUtils.isEmpty(_xhmc.getText().toString())){
					showToast("销货单位名称不能为空");
					break;
				}
				if(TextUtils.isEmpty(_xhdz.getText().toString())){
					showToast("销货单位地址不能为空");
					break;
				}
				if(TextUtils.isEmpty(_xhdh.getText().toString())){
					showToast("销货单位电话不能为空");
					break;
				}
				if(TextUtils.isEmpty(_swdjh.getText().toString())){
					showToast("购货单位税务登记号不能为空");
					break;
				}
				if(TextUtils.isEmpty(_mc.getText().toString())){
					showToast("购货单位名称不能为空");
					break;
				}
				if(TextUtils.isEmpty(_dz.getText().toString())){
					showToast("购货单位地址不能为空");
					break;
				}
				if(TextUtils.isEmpty(_dh.getText().toString())){
					showToast("购货单位电话不能为空");
					break;
				}
				if(TextUtils.isEmpty(_khyh.getText().toString())){
					showToast("购货单位开户银行不能为空");
					break;
				}
				if(TextUtils.isEmpty(_yhzh.getText().toString())){
					showToast("购货单位银行账号不能为空");
					break;
				}
				if(TextUtils.isEmpty(_zspm.getText().toString())){
					showToast("货物劳务征收品目不能为空");
					break;
				}
				if(dkfpModel.getHwlwModel().getHwmxList().size() == 0){
					showToast("货物不能为零");
					break;
				}
				// The previous swdjh is read before saveXhdw. saveXhdw stores dh, dz, khyh and
				// yhzh but not swdjh, so this comparison still sees the old value.
				String swdjh = dkfpModel.getXhdwModel().getSwdjh();
				saveXhdw();
				// A changed seller swdjh invalidates the zspm list. The list is requested again
				// for the new swdjh, which must already be set on the model, the selected zspm is
				// cleared, and the save stops. The user is then sent to the goods tab to choose
				// again.
				if (!swdjh.equals(_xhswdjh.getText().toString())) {
					dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
					getPmlist();
					_zspm.setText("");
					_zspmdm.setText("");
					if (btnMenu == null)
						btnMenu = new UIDialog(this);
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
			} else if (save.getText().toString().equals("缴款")) {
				Intent i = new Intent();
				i.setClass(this, JkfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivity(i);
			} else {
				showPopupWindow();
			}
			break;
		// 新增新的货物
		case R.id.add_row:
			// A zspm must be chosen first, because the zsl passed to HwmxActivity is looked up in
			// ZspmDao by the model's zspmdm.
			if(TextUtils.isEmpty(_zspm.getText().toString())){
				if (btnMenu == null)
					btnMenu = new UIDialog(this);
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
			// At most 4 goods items are allowed. When the list already has 4, no screen opens.
			if(dkfpModel.getHwlwModel().getHwmxList().size()<4){
			Intent i = new Intent();
			i.setClass(this, HwmxActivity.class);
			i.putExtra("zsl",  ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
			startActivityForResult(i, ACTIVITY_NEW);
			}else{
				showToast("货物不得超过4条！");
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
		case R.id.mc_more:
			if(!TextUtils.isEmpty(_mc.getText().toString())){
			sendMsg();
			}else{
				showToast("购货方名称不能为空！");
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
		// The three tab buttons each show one of lGhdw, lHwys or lXhdw and highlight their own
		// text. lBzxx is only toggled by its own header.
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every branch reads data.getExtras() only when resultCode is RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_XG:
			if(resultCode == RESULT_OK){
				HwmxModel hwmx = (HwmxModel) data.getExtras().getSerializable("hwmx");
				// Replaces the edited item at the same list position, then rebuilds all rows and
				// totals.
				dkfpModel.getHwlwModel().getHwmxList().remove(which_line-1);
				dkfpModel.getHwlwModel().getHwmxList().add(which_line-1, hwmx);
				reRow();
			}
			break;
		case ACTIVITY_NEW:
			if(resultCode == RESULT_OK){
				HwmxModel hwmx = (HwmxModel) data.getExtras().getSerializable("hwmx");
				// Appending to the list and then adding a single row keeps the row tags in step,
				// because the new row's tag equals the new list size.
				dkfpModel.getHwlwModel().getHwmxList().add(hwmx);
				addRow(hwmx);
				reSetJe();
			}
			break;
		case ACTIVITY_GHDW:
			if(resultCode == RESULT_OK){
				GhdwModel ghdw = (GhdwModel) data.getExtras().getSerializable("ghdw");
				// The whole GhdwModel is replaced by the selected one, and its fields are copied
				// into the inputs. saveDkfp later copies the inputs back into it.
				dkfpModel.setGhdwModel(ghdw);
				_mc.setText(ghdw.getDwmc());
				_dz.setText(ghdw.getDz());
				_dh.setText(ghdw.getDh());
				_swdjh.setText(ghdw.getSwdjh());
				_khyh.setText(ghdw.getKhyh());
				_yhzh.setText(ghdw.getYhzh());
			}
			break;
		case ACTIVITY_QPFS:
			if(resultCode == RESULT_OK){
				// After the qpfs or gzfs screen, the returned model replaces the current one and
				// the user is taken straight on to JkfsActivity.
				dkfpModel = (DkfpModel) data.getExtras().getSerializable("dkfp");
				Intent i = new Intent();
				i.setClass(this, JkfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_JKFS);
			}
			break;
		case ACTIVITY_GZFS:
			if(resultCode == RESULT_OK){
				dkfpModel = (DkfpModel) data.getExtras().getSerializable("dkfp");
				Intent i = new Intent();
				i.setClass(this, JkfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_JKFS);
			}
			break;
		case ACTIVITY_JKFS:
			if(resultCode == RESULT_OK){
				// After a successful jkfs result, every input, the buyer search button, the
				// add-row image and the zspm selector are locked.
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
		default:
			break;
		}
	}	

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are handled. Within those, msg.what selects the reply type:
		// 1 for zspm, 2 for submit, 3 for ynse. Any failure while decrypting or parsing shows
		// "连接服务器失败！".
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
					// On "00", the local ZspmDao table is cleared and refilled from the reply.
					// Each new row id is written back onto its PmmxModel, and the name and code
					// arrays are rebuilt.
					if (zspmModel.getReturnStateModel().getReturnCode()
							.equals("00")) {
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
						// This replaces the activity-wide listener on _zspm. Before this reply
						// arrives, a tap on _zspm goes to onClick, which has no case for it, so
						// nothing happens.
						_zspm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (btnMenu == null)
									btnMenu = new UIDialog(DkfpActivity.this);
								btnMenu.reset();
								btnMenu.setTitle("选 项");
								btnMenu.list(pmmcs, new OnSelectedListener() {

									@Override
									public void onSelected(int index, Object view) {
										btnMenu.dismiss();
										_zspm.setText(pmmcs[index]);
										pmmc = pmmcs[index];
										_zspmdm.setText(pmdms[index]);
										pmdm = pmdms[index];
										// The chosen code is stored on the model, and the tax
										// total is recomputed with the new code. The rows
										// themselves are not rebuilt.
										dkfpModel.getHwlwModel().setZspmdm(
												pmdms[index]);
										_allSe.setText(dkfpModel.getHwlwModel()
												.getSe(dkfpModel
														.getHwlwModel()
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
					if (returnModel.getReturnCode().equals("00")) {
						// On success, the returned kppzxh is kept on the model and the button text
						// becomes "缴款", which changes what later taps on it do.
						dkfpModel.setKppzxh(returnModel.getKppzxh());
						save.setText("缴款");
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("提交成功。请在3日内到税务机关办理开票,开票需要携带的资料请仔细阅读代开事项说明！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								Intent intent = new Intent();
								intent.setClass(DkfpActivity.this,
										MainActivity.class);
								startActivity(intent);
							}
						});
						// The pay button is offered only when the shown tax total is not exactly
						// "0.00", the format reSetJe produces for zero.
						if (!_allSe.getText().toString().equals("0.00")) {
							btnMenu.addButton("缴款", new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									btnMenu.dismiss();
									Intent i = new Intent();
									i.setClass(DkfpActivity.this, JkfsActivity.class);
									i.putExtra("dkfp", dkfpModel);
									startActivity(i);
								}
							});
						}
						btnMenu.show();

					} else {
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage() + " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The retry reuses the ynse stored by the msg.what 3 branch,
								// without querying ynse again.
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
			if(msg.what == 3){
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					YnseHandler handler = new YnseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					YnseModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equals("00")) {
						// The value is kept in the field so that a retry after a failed submit can
						// send the same ynse.
						ynse = returnModel.getContent();
						sendDkfp(returnModel.getContent());
					}else{
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage() + " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A failed ynse query is retried from the start, and only a
								// successful reply leads on to the submit step.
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
		// Returning false lets the Handler also run its own handleMessage, which the plain Handler
		// used here leaves empty.
		return false;
	}

	private ContentValues getZspmCvs(PmmxModel pmmx) {
		// Each zspm row is stamped with the current time, and zsl is stored as a Double so it can
		// later be read by code through ZspmDao.queryZslBydm.
		ContentValues cvs = new ContentValues();
		cvs.put("pmmc", pmmx.getPmmc());
		cvs.put("pmdm", pmmx.getPmdm());
		cvs.put("time", Util.date2Str(new Date()));
		cvs.put("zsl", Double.valueOf(pmmx.getZsl()));
		return cvs;
	}

	private void getPmlist(){
		// The request is tagged "1" and keyed by the seller swdjh on dkfpModel. The reply
		// repopulates pmmcs/pmdms and the local zspm table.
		mProgress.progress("请稍等...", true);
		String xmlData = dkfpModel.getZspmXml(this, dkfpModel.getXhdwModel().getSwdjh());
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", 
				Util.doJiam("zkxx.tax.wap.dksq.get.zspm", xmlData), "1" });
	}

	private void saveUser(){
		SharedPreferences sharedPreferences= getSharedPreferences("dkuser", MODE_PRIVATE); 
		// 获取操作对象 
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		// 设置键值对 
		editor.putString("user", "system"); 
		editor.putString("password", "YOUR_PASSWORD"); 
		// 提交数据
		editor.commit();
	}
	
	private void saveXhdw(){
		// Writes the editable seller contact fields to "ydbs_jbxx", the same file getXhdw reads,
		// so the next new form starts with them. nsrmc and nsrsbh are not written here.
		SharedPreferences sharedPreferences= getSharedPreferences("ydbs_jbxx", MODE_PRIVATE); 
		// 获取操作对象 
		SharedPreferences.Editor editor = sharedPreferences.edit(); 
		// 设置键值对 
		editor.putString("dh", _xhdh.getText().toString()); 
		editor.putString("dz", _xhdz.getText().toString()); 
		editor.putString("khyh", _xhkhyh.getText().toString());
		editor.putString("yhzh", _xhyhzh.getText().toString());
		// 提交数据
		editor.commit();
	}
	
	private XhdwModel getXhdw(){
		// Any key missing from the preferences yields "", so none of the seller fields is ever
		// null.
		XhdwModel xhdwModel = new XhdwModel();
		SharedPreferences sf_nsr = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		xhdwModel.setDwmc(sf_nsr.getString("nsrmc", ""));
		xhdwModel.setDh(sf_nsr.getString("dh", ""));
		xhdwModel.setDz(sf_nsr.getString("dz", ""));
		xhdwModel.setSwdjh(sf_nsr.getString("nsrsbh", ""));
		xhdwModel.setKhyh(sf_nsr.getString("khyh", ""));
		xhdwModel.setYhzh(sf_nsr.getString("yhzh", ""));
		return xhdwModel;
	}
	
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_dkfp,
				null);
		TextView _qpfs = (TextView) contentView.findViewById(R.id.pop_qpfs);
		TextView _gzfs = (TextView) contentView.findViewById(R.id.pop_gzfs);
		// The gzfs entry is hidden, so only the qpfs and jkfs entries can be tapped, even though a
		// listener is still attached to gzfs.
		_gzfs.setVisibility(View.GONE);
		TextView _jkfs = (TextView) contentView.findViewById(R.id.pop_jkfs);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				getResources().getDimensionPixelSize(R.dimen.popupmenu_width),
				LayoutParams.WRAP_CONTENT, true);
		_qpfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(DkfpActivity.this, QpfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_QPFS);
				popupWindow.dismiss();
			}
		});
		_gzfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(DkfpActivity.this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_GZFS);
				popupWindow.dismiss();
			}
		});
		_jkfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment requires qpfs to be set first. Otherwise a toast is shown and the popup
				// stays open.
				if(TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())){
					showToast("请先操作取票方式");
				}else{
				Intent i = new Intent();
				i.setClass(DkfpActivity.this, JkfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_JKFS);
				popupWindow.dismiss();
				}
			}
		});
		// 触摸点不是窗口区域,窗口消失
		popupWindow.setTouchable(true);
		// The touch interceptor returns false, so touches are not consumed by it and reach the
		// popup normally.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set so that, together with outside touchability, a tap outside
		// the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(save, 0, 0);
	}
	
	
	/**
	 * 购方信息查询结果
	 * 
	 * @param _taskId
	 * @param _object
	 */
	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		// Opens SelectGhdwActivity only when returncode is "00". optString yields "" for a missing
		// key, so any other reply does nothing.
		Query3desModel model = (Query3desModel) _object;
		JSONObject obj = model.getResult().obj;
		if (obj.optString("returncode").equals("00")) {
			Intent intent = new Intent();
			intent.setClass(this, SelectGhdwActivity.class);
			intent.putExtra("data", obj.toString());
			intent.putExtra("mc", _mc.getText().toString());
			startActivityForResult(intent, ACTIVITY_GHDW);
		}
	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {
	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {
	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {
		// Logic failures show the delegate's object as text, while app failures and the
		// pre-execute hook do nothing.
		showToast(String.valueOf(_object));
	}
	
}
