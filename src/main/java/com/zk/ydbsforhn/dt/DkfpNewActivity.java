/*
 * Drives a form for applying for an agent-issued invoice: seller details, buyer details, up to
 * eight goods lines under one tax item, and a note. In edit mode, onCreate fills the form from a
 * passed DkfpModel and locks it, and the right title button opens a popup of follow-up steps. For
 * a new form, it loads the seller from preferences and asks the server for tax items. Saving
 * validates the fields, stores the buyer locally and queries the payable tax (reply 3). After two
 * confirmations it submits the invoice (reply 2). On success the button turns into the stamping
 * step. All server replies come back through handleMessage, and all state is shared through
 * dkfpModel, the single reusable btnMenu dialog and the row tags in _table.
 */
package com.zk.ydbsforhn.dt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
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
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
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
import com.zk.ydbsforhn.task.BaseTask.TaskDelegate;
import com.zk.ydbsforhn.task.Query3desNodialogTask;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AllCapTransformationMethod;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.EncryptUtils_3des;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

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
 * 
 * @description 开正式代开发票
 *
 */
public class DkfpNewActivity extends BaseActivity implements OnClickListener,Callback,TaskDelegate{
	/**
	 * 新增修改请求参数
	 */
	public static final int ACTIVITY_XG = 1;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: a goods line is
	 * edited under ACTIVITY_XG and added under ACTIVITY_NEW, and ACTIVITY_GHDW returns a picked
	 * buyer.
	 */
	public static final int ACTIVITY_NEW = 2;
	public static final int ACTIVITY_GHDW = 3;
	/**
	 * The pickup, stamping and payment steps form a chain: each OK result replaces dkfpModel and
	 * opens the next screen, and the payment result locks the whole form.
	 */
	public static final int ACTIVITY_QPFS = 4;
	public static final int ACTIVITY_GZFS = 5;
	public static final int ACTIVITY_JKFS = 6;
	/**
	 * 判断显示、隐藏
	 */
	private boolean xhdw_isshow = true;
	/**
	 * Each flag tracks whether its collapsible section is expanded. They start true because every
	 * section is visible after layout, and onClick flips the flag, the visibility and the arrow
	 * icon together.
	 */
	private boolean ghdw_isshow = true;
	private boolean bzxx_isshow = true;
	/**
	 * 查询征收品目返回model
	 */
	private ZspmModel zspmModel;
	
	/**
	 * Payable tax from the tax query reply, raised to the invoice's own tax total when that is
	 * larger; it is kept so a failed submission can be retried with the same amount.
	 */
	private String ynse;
	/**
	 * 标题
	 */
	private TextView _title;
	/**查询、保存、返回*/
	private Button save;
	/**
	 * Back arrow in the title bar; unlike the hardware back key, it finishes without asking.
	 */
	private ImageView back;
	/**选择购货单位按钮*/
	private Button _mc_more;
	/**增加行按钮*/
	private ImageView _addRow;
	/**三个标签*/
	private Button _ghdw;
	private Button _hwlw;
	private Button _xhdw;
	/**控制显隐*/
	private LinearLayout lGhdw,lHwys,lXhdw,lBzxx;
	/**正在修改的货物行号*/
	private int which_line;
	/**发票信息对象*/
	private DkfpModel dkfpModel;
	/**企业类型信息*/
	private QylxModel qylx;
	/**购货单位信息*/
	private EditText _select_ghdw,_mc,_dz,_dh,_swdjh,_khyh,_yhzh;
	/**货物或劳务表格*/
	private TableLayout _table;
	/**
	 * Totals under the goods table; reSetJe rewrites them after every change to the goods list.
	 */
	private TextView _allSe,_allJe;
	/**征收品目*/
	private String[] pmmcs;
	/**
	 * Parallel arrays filled from the same list index in handleMessage, so pmmcs[pos] and
	 * pmdms[pos] always describe the same tax item in the picker.
	 */
	private String[] pmdms;
	private String pmmc;
	private String pmdm;
	/**征收品目*/
	private TextView _zspm;
	private TextView _zspmdm;
	/**销货单位信息*/
	private TextView _xhmc,_xhdz,_xhdh,_xhswdjh,_xhkhyh,_xhyhzh;
	/**
	 * Assigned only on the new-form path of onCreate. The save branch that reads it runs only
	 * while the right button still says "保存", and the edit path relabels that button.
	 */
	private XhdwModel xhdwModel;
	private RelativeLayout show_xhdw;
	private ImageView xhdw_icon;
	private TextView xhdw_text;
	/**购货单位条*/
	private RelativeLayout show_ghdw;
	private ImageView ghdw_icon;
	private TextView ghdw_text;
	/**备注条*/
	private RelativeLayout show_bzxx;
	private ImageView bzxx_icon;
	private TextView bzxx_text;
	/**备注*/
	private EditText _bzxx;
	/**发票处理服务器回调*/
	private Handler handler;
	/**进度条*/
	private  ProgressDisplayer mProgress;
	
	/**
	 * Set to the first goods name before each submission; the try around it leaves the old value
	 * when the list is empty.
	 */
	private String hwmc;
	
	/**是不是新增的*/
	private boolean isNew = false;
	
	/**
	 * One dialog instance is shared by every prompt. Each use calls reset() before adding content,
	 * so buttons from an earlier prompt do not carry over.
	 */
	private UIDialog btnMenu;
	
	/**购方信息查询类型*/
	private static final String TYPE_GFXX = "101";
	
	/**
	 * initView must run first because both branches write into the views it binds. mProgress must
	 * exist before getPmlist, which shows it at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dkfp);
		initView();
		mProgress = new ProgressDisplayer(this);
		Intent intent = getIntent();
		qylx = (QylxModel)intent.getSerializableExtra("qylx");
		/**
		 * 判断是否为修改，如果是根据Model填充控件
		 */
		dkfpModel = (DkfpModel)intent.getSerializableExtra("dkfp");
		// A passed model means an existing application: it is shown read-only and only the
		// follow-up steps stay reachable.
		if(dkfpModel!=null){
			isNew = false;
			_mc.setText(dkfpModel.getGhdwModel().getDwmc());
			// A null key listener keeps the text visible but stops typing, which is how every
			// field is made read-only.
			_mc.setKeyListener(null);
			_dz.setText(dkfpModel.getGhdwModel().getDz());
			_dz.setKeyListener(null);
			_dh.setText(dkfpModel.getGhdwModel().getDh());
			_dh.setKeyListener(null);
			_swdjh.setText(dkfpModel.getGhdwModel().getSwdjh());
			_swdjh.setKeyListener(null);
			_khyh.setText(dkfpModel.getGhdwModel().getKhyh());
			_yhzh.setText(dkfpModel.getGhdwModel().getYhzh());
			// Rows are added in list order, so each row's tag (table child count, with the header
			// at 0) equals its list position plus one.
			for(int i=0;i<dkfpModel.getHwlwModel().getHwmxList().size();i++){
				addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
			}
			_allSe.setText(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()));
			_allJe.setText(dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList()));
			// Shows the code only briefly; the item name replaces it a few lines further down.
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
			/**品目编码和名称*/
			pmdm = dkfpModel.getHwlwModel().getZspmdm();
			pmmc = dkfpModel.getHwlwModel().getZspmmc();
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);
			// Any label other than "保存" or "签章" sends the right button to showPopupWindow in
			// onClick.
			save.setText("选项");
		}else{
			/**填充变量*/
			dkfpModel = new DkfpModel();
			isNew = true;
			// Seller defaults come from stored preferences when they belong to the logged-in
			// taxpayer; otherwise only the number and name are filled in.
			xhdwModel = getXhdw();
			dkfpModel.setXhdwModel(xhdwModel);
			// The item list arrives later in handleMessage, which installs the picker on _zspm.
			// Until then a tap on _zspm reaches onClick, where no case matches, so nothing
			// happens.
			getPmlist();
			/**销货单位默认为公司信息*/ 
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());
		}
		// Rewrites the fixed dkuser preference entry on every launch, in both modes.
		saveUser();
	}
	
	/**初始化控件，设置控件监听*/
	private void initView() {
		// Binds every view used later and hooks up the click listeners; until this has run, any
		// method touching a field would see null views.
		show_xhdw = (RelativeLayout)findViewById(R.id.show_xhdw);
		show_xhdw.setOnClickListener(this);
		show_ghdw = (RelativeLayout)findViewById(R.id.show_ghdw);
		show_bzxx = (RelativeLayout)findViewById(R.id.show_bzxx);
		show_bzxx.setOnClickListener(this);
		xhdw_text = (TextView)findViewById(R.id.xhdw_text);
		xhdw_text.setText("销方信息");
		xhdw_icon = (ImageView)findViewById(R.id.xhdw_icon);
		xhdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		ghdw_text = (TextView)findViewById(R.id.ghdw_text);
		ghdw_text.setText("购方信息");
		ghdw_icon = (ImageView) findViewById(R.id.ghdw_icon);
		ghdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		_bzxx = (EditText)findViewById(R.id.bz);
		_bzxx.setHint("非必录项");
		bzxx_text = (TextView)findViewById(R.id.bzxx_text);
		bzxx_text.setText("备注信息");
		bzxx_icon = (ImageView) findViewById(R.id.bzxx_icon);
		bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		// The freight-invoice section is hidden on this form.
		LinearLayout l = (LinearLayout)findViewById(R.id.hyfp);
		l.setVisibility(View.GONE);
		// The same button serves as save, stamp and options; onClick picks the action by comparing
		// its current label.
		save = (Button)findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);
		back = (ImageView)findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("发票申请表");
		_ghdw = (Button)findViewById(R.id.btn_ghdw);
		_ghdw.setOnClickListener(this);
		_ghdw.setTextColor(Color.WHITE);
		_hwlw = (Button)findViewById(R.id.btn_hwlw);
		_hwlw.setOnClickListener(this);
		_xhdw = (Button)findViewById(R.id.btn_xhdw);
		_xhdw.setOnClickListener(this);
		lGhdw = (LinearLayout)findViewById(R.id.ghdw);
		lHwys = (LinearLayout)findViewById(R.id.hwlw);
		lXhdw = (LinearLayout)findViewById(R.id.xhdw);
		lBzxx = (LinearLayout)findViewById(R.id.bzxx);
		_select_ghdw = (EditText)findViewById(R.id.select_ghdw);
		_select_ghdw.setVisibility(View.VISIBLE);
		// Every text change fires sendMsg, so each keystroke starts a remote buyer lookup whose
		// answer lands in success_TaskDelegate.
		_select_ghdw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				/**按输入内容查询购货单位*/
				sendMsg();
			}
		});
		_mc_more = (Button)findViewById(R.id.mc_more);
		_mc_more.setOnClickListener(this);
		_mc = (EditText)findViewById(R.id.mc);
		_mc.setHint("必录项");
		_dz = (EditText)findViewById(R.id.dz);
		_dz.setHint("必录项");
		_dh = (EditText)findViewById(R.id.dh);
		_dh.setHint("必录项");
		_swdjh = (EditText)findViewById(R.id.swdjh);
		_swdjh.setHint("必录项");
		// Only the displayed text is upper-cased; getText() still returns what was typed, and that
		// is what saveDkfp stores.
		_swdjh.setTransformationMethod(new AllCapTransformationMethod());
		_khyh = (EditText)findViewById(R.id.khyh);
		_khyh.setHint("必录项");
		_yhzh = (EditText)findViewById(R.id.yhzh);
		_yhzh.setHint("必录项");
		TextView sl = (TextView)findViewById(R.id.tv_je);
		sl.setText("金额（含税）");
		_table = (TableLayout)findViewById(R.id.hw_table);
		_addRow = (ImageView)findViewById(R.id.add_row);
		_addRow.setOnClickListener(this);
		_allSe = (TextView)findViewById(R.id.all_se);
		_allJe = (TextView)findViewById(R.id.all_je);
		_zspm = (TextView)findViewById(R.id.zspm);
		_zspm.setOnClickListener(this);
		_zspmdm = (TextView)findViewById(R.id.zspmdm);
		_xhmc =  (TextView)findViewById(R.id.xh_mc);
		_xhmc.setHint("必录项");
		_xhdz = (TextView)findViewById(R.id.xh_dz);
		_xhdz.setHint("必录项");
		_xhdh = (TextView)findViewById(R.id.xh_dh);
		_xhdh.setHint("必录项");
		_xhswdjh = (TextView)findViewById(R.id.xh_swdjh);
		_xhswdjh.setHint("必录项");
		_xhkhyh = (TextView)findViewById(R.id.xh_khyh);
		_xhkhyh.setHint("必录项");
		_xhyhzh = (TextView)findViewById(R.id.xh_yhzh);
		_xhyhzh.setHint("必录项");
	}
	
	/**增加表格行*/
	@SuppressWarnings("deprecation")
	private void addRow(HwmxModel model){
		// Builds one table row with three cells in columns 0 to 2: goods name, amount and a delete
		// icon. The tag is the child count before insertion, so the first goods row under the
		// header gets 1, and tag minus one indexes the goods list. For example, with a header and
		// two rows, the next row gets tag 3, which is list index 2.
		final TableRow row = new TableRow(this);
		TextView goods = new TextView(this);
		goods.setText(model.getHwmc());
		goods.setTextSize(15);
		goods.setTextColor(Color.BLACK);
		goods.setBackgroundResource(R.drawable.row_content);
		goods.setGravity(Gravity.CENTER);
		TextView number = new TextView(this);
		number.setText(model.getSl()+"");
		number.setTextColor(Color.BLACK);
		number.setTextSize(15);
		number.setBackgroundResource(R.drawable.row_content);
		number.setGravity(Gravity.CENTER);
		TextView price = new TextView(this);
		DecimalFormat df = new DecimalFormat(".00");
		price.setText(df.format(Util.round(model.getDj(), 2)));
		price.setTextSize(15);
		price.setTextColor(Color.BLACK);
		price.setBackgroundResource(R.drawable.row_content);
		price.setGravity(Gravity.CENTER);
		TextView je = new TextView(this);
		je.setText(df.format(Util.round(model.getJe(), 2)));
		je.setTextSize(15);
		je.setTextColor(Color.BLACK);
		je.setBackgroundResource(R.drawable.row_content);
		je.setGravity(Gravity.CENTER);
		final ImageView _delect = new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		// The delete icon is drawn only on new forms; on existing ones the cell stays blank and is
		// made unclickable below.
		if(isNew){
			_delect.setImageDrawable(getResources().getDrawable(R.drawable.cut_row));
		}
		_delect.setTag(_table.getChildCount());
		_delect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the tag-derived index, then reRow renumbers every tag so later
				// deletes still hit the right entry.
				dkfpModel.getHwlwModel().getHwmxList().remove(Integer.parseInt(_delect.getTag().toString())-1);
				reRow();
			}
		});
		if(!isNew){
			_delect.setClickable(false);
		}
		// Density converts the 100dp row height to pixels, rounded to nearest by adding 0.5 before
		// truncation: at density 1.33, 133.5 gives 133.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float multiply = dm.density;	
		// The argument is the column index; equal weights split the row width evenly across the
		// three cells.
		TableRow.LayoutParams params0 = new TableRow.LayoutParams(0);
		params0.width = LayoutParams.MATCH_PARENT;
		params0.weight = 1;
		params0.height = (int) getResources().getDimension(R.dimen.row_delect);
		params0.topMargin = 0;
		row.addView(goods,params0);
		
		TableRow.LayoutParams params3 = new TableRow.LayoutParams(1);
		params3.width = LayoutParams.MATCH_PARENT;
		params3.weight = 1;
		params3.height = (int) getResources().getDimension(R.dimen.row_delect);
		params3.topMargin = 0;
		row.addView(je,params3);
		
		TableRow.LayoutParams params4 = new TableRow.LayoutParams(2);
		params4.width = LayoutParams.MATCH_PARENT;
		params4.weight = 1;
		params4.height = (int) getResources().getDimension(R.dimen.row_delect);
		params4.topMargin = 0;
		row.addView(_delect,params4);
		row.setClickable(true);
		row.setFocusable(true);
		row.setTag(_table.getChildCount());
		// Opens the line editor with the line's model, the rate for the current tax item and an
		// isnew flag of "1" or "0". which_line records the 1-based tag so the ACTIVITY_XG result
		// replaces the same entry.
		row.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("hwmx", dkfpModel.getHwlwModel().getHwmxList().get(Integer.parseInt(row.getTag().toString())-1));
				// The rate comes from the local item table that handleMessage refills; the
				// tax-item code must already be set on the model.
				intent.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				if(isNew){
					intent.putExtra("isnew", "1");
				}else{
					intent.putExtra("isnew", "0");
				}
				intent.setClass(DkfpNewActivity.this, HwmxActivity.class);
				startActivityForResult(intent,ACTIVITY_XG);
				which_line = Integer.parseInt(row.getTag().toString());
			}
		});
		LayoutParams layoutParams = new LayoutParams();
		layoutParams.height = (int)(100*multiply + 0.5f);
		_table.addView(row,layoutParams);
	}
	
	/**
	 * 除表头外重建所有货物行
	 */
	private void reRow(){
		// Removes rows from last to index 1, keeping the header at 0. Going backwards keeps the
		// remaining indices valid while removing.
		int rowCount = _table.getChildCount();
		for(int i=rowCount-1;i>0;i--){
			_table.removeViewAt(i);
		}
		// Re-adding in list order resets the tags to 1..n, so they match list positions again
		// after a delete or replace.
		for(int i=0;i<dkfpModel.getHwlwModel().getHwmxList().size();i++){
			addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
		}
		reSetJe();
	}
	
	/**
	 * 
	 * 重新设置金额、税额
	 */
	private void reSetJe(){
		// Sums the per-line amounts and taxes as doubles. The "######0.00" pattern always keeps
		// one integer digit and two decimals, so 0.5 prints as "0.50", where addRow's ".00"
		// pattern would print ".50". Lines of 100.00 and 23.456 give "123.46".
		double se = 0,je = 0;
		for(int i=0;i<dkfpModel.getHwlwModel().getHwmxList().size();i++){
			je += dkfpModel.getHwlwModel().getHwmxList().get(i).getJe();
			se += dkfpModel.getHwlwModel().getHwmxList().get(i).getSe();
		}
		DecimalFormat df = new DecimalFormat("######0.00");
		_allSe.setText(df.format(se));
		_allJe.setText(df.format(je));
	}
	
	/**保存发票信息*/
	private void saveDkfp(){
		// Copies the buyer fields into the model and time-stamps it, then upserts the buyer into
		// the local table keyed by name. A new name is inserted and takes the returned id; an
		// existing name reuses its stored id and is updated under that id. The seller fields are
		// then copied in, and the tax query is started.
		dkfpModel.getGhdwModel().setDwmc(_mc.getText().toString());
		dkfpModel.getGhdwModel().setDh(_dh.getText().toString());
		dkfpModel.getGhdwModel().setDz(_dz.getText().toString());
		dkfpModel.getGhdwModel().setKhyh(_khyh.getText().toString());
		dkfpModel.getGhdwModel().setSwdjh(_swdjh.getText().toString());
		dkfpModel.getGhdwModel().setTime(Util.date2Str(new Date()));
		dkfpModel.getGhdwModel().setYhzh(_yhzh.getText().toString());
		if(!GhdwDao.queryGhdwByMc(_mc.getText().toString())){
			dkfpModel.getGhdwModel().setId(GhdwDao.addGhdw(getGhdwCvs(dkfpModel.getGhdwModel())));
		}else{
			dkfpModel.getGhdwModel().setId(GhdwDao.getGhdwBymc(_mc.getText().toString()).getId());
			GhdwDao.updateGhdw(getGhdwCvs(dkfpModel.getGhdwModel()), ""+dkfpModel.getGhdwModel().getId());//按照、名称更新信息
		}
		dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());
		sendYnse();
	}
	
	/**查询应纳税额*/
	private void sendYnse(){
		// A fresh Handler bound to this activity receives the reply in handleMessage. The trailing
		// "3" pairs with the msg.what == 3 branch.
		mProgress.progress("请稍等...", true);
		String xml = getCxskXml();
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.bcynse",xml),"3"});
	}
	
	private String getCxskXml(){
		// Builds the tax query in gb2312 XML. It carries the taxpayer number, the taxpayer type,
		// the invoice total including tax and the tax total from the goods list, plus the assessed
		// sales and tax from qylx, so qylx must have come in with the intent.
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"+
		"<wap><head><nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh><nsrlx>"+qylx.getNsrlx()+"</nsrlx><bcjshj>"+
				dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList())+"</bcjshj><bcse>"+
		dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList())+"</bcse>"+
		"<hdxssr>"+qylx.getXssr()+"</hdxssr><hdse>"+qylx.getHdse()+"</hdse></head></wap>";
		return xml;
	}
	
	/**提交代开发票申请*/
	private void sendDkfp(String ynse){
		// Submits the invoice with the confirmed payable tax and the note text; the reply goes to
		// the msg.what == 2 branch.
		mProgress.progress("请稍等...", true);
		HwlwModel hwlwModel = dkfpModel.getHwlwModel();
		try {
			hwmc = hwlwModel.getHwmxList().get(0).getHwmc(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		String xml = dkfpModel.getFpkjXml(this,dkfpModel,"0",_bzxx.getText().toString(),ynse);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.gt3.ydbs.zzszyfpdr",xml),"2"});
	}

	/**保存购货单位*/
	private ContentValues getGhdwCvs(GhdwModel model){
		// Maps the buyer model to local table columns. The id is left out, so updates keep the
		// row's existing id.
		ContentValues cv = new ContentValues();
		cv.put("mc", model.getDwmc());
		cv.put("dz", model.getDz());
		cv.put("dh", model.getDh());
		cv.put("swdjh", model.getSwdjh());
		cv.put("khyh", model.getKhyh());
		cv.put("yhzh", model.getYhzh());
		cv.put("time", model.getTime());
		return cv;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and a confirmation is shown; the screen closes only when the
		// user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(btnMenu == null){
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
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**模糊查询购货单位*/
	private void sendMsg(){
		// Builds a keyword query of type 101 for page 1 with one row, encrypts the JSON with 3DES
		// and runs it as task 1 without a dialog. JSON or encryption errors are only printed, so a
		// failed lookup leaves the form unchanged.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "101");
			jsonObject.put("id", "YOUR_ID");
			jsonObject.put("kl","YOUR_KL");
			jsonObject.put("gjz", _select_ghdw.getText().toString());
			jsonObject.put("page", "1");
			jsonObject.put("rows", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			Query3desModel model = new Query3desModel();
			model.setNamespace(Constant.Param.DES.namespace)
			.setMethodName(Constant.Param.DES.methodname)
			.setUrl(Constant.Param.DES.url)
			.setJson(EncryptUtils_3des.Encrypt3DES(jsonObject.toString(),"YOUR_24_CHAR_3DES_KEY___"));
			model.setType(TYPE_GFXX);
			Query3desNodialogTask task = new Query3desNodialogTask(this, "请稍等...", this);
			task.setTaskId(1);
			task.run(model);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches clicks by view id; ids without a case fall to default and are ignored.
		switch (v.getId()) {
		case R.id.mc_more:
			intent = new Intent();
			intent.setClass(this, SelectDwActivity.class);
			startActivityForResult(intent,ACTIVITY_GHDW);
			break;
		case R.id.add_row:
			// A tax item must be chosen before lines are added, because the line editor receives
			// the rate looked up by the item code.
			if(TextUtils.isEmpty(_zspm.getText().toString())){
				if(btnMenu == null){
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
			}else if(dkfpModel.getHwlwModel().getHwmxList().size()>=8){
				showToast("货物不得超过8条！");
			}
			else{
				intent = new Intent();
				intent.setClass(this, HwmxActivity.class);
				intent.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				startActivityForResult(intent,ACTIVITY_NEW);
			}
			break;
		case R.id.show_xhdw:
			if(xhdw_isshow){
				xhdw_isshow = false;
				lXhdw.setVisibility(View.GONE);
				xhdw_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				xhdw_isshow = true;
				lXhdw.setVisibility(View.VISIBLE);
				xhdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		case R.id.show_ghdw:
			if(ghdw_isshow){
				ghdw_isshow = false;
				lGhdw.setVisibility(View.GONE);
				ghdw_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				ghdw_isshow = true;
				lGhdw.setVisibility(View.VISIBLE);
				ghdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		// The three tab buttons show one section each and mark the active tab with white text.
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
		case R.id.left:
			finish();
			break;
		case R.id.right:
			if(save.getText().toString().equals("保存")){
				// Fields are checked seller first, then buyer, then tax item and goods. The first
				// empty one shows a toast and break leaves the switch, so nothing is stored or
				// sent.
				if(TextUtils.isEmpty(_xhswdjh.getText().toString())){
					showToast("销货单位税务登记号不能为空");
					break;
				}else if(TextUtils.isEmpty(_xhmc.getText().toString())){
					showToast("销货单位名称不能为空");
					break;
				}else if(TextUtils.isEmpty(_xhdz.getText().toString())){
					showToast("销货单位地址不能为空");
					break;
				}else if(TextUtils.isEmpty(_xhdh.getText().toString())){
					showToast("销货单位电话不能为空");
					break;
				}else if(TextUtils.isEmpty(_xhkhyh.getText().toString())){
					showToast("销货单位开户银行不能为空");
					break;
				}else if(TextUtils.isEmpty(_xhyhzh.getText().toString())){
					showToast("销货单位银行账号不能为空");
					break;
				}else if(TextUtils.isEmpty(_swdjh.getText().toString())){
					showToast("购货单位税务登记号不能为空");
					break;
				}else if(TextUtils.isEmpty(_mc.getText().toString())){
					showToast("购货单位名称不能为空");
					break;
				}else if(TextUtils.isEmpty(_dz.getText().toString())){
					showToast("购货单位地址不能为空");
					break;
				}else if(TextUtils.isEmpty(_dh.getText().toString())){
					showToast("购货单位电话不能为空");
					break;
				}else if(TextUtils.isEmpty(_khyh.getText().toString())){
					showToast("购货单位开户银行不能为空");
					break;
				}else if(TextUtils.isEmpty(_yhzh.getText().toString())){
					showToast("购货单位银行账号不能为空");
					break;
				}else if(TextUtils.isEmpty(_zspm.getText().toString())){
					showToast("货物劳务征收品目不能为空");
					break;
				}else if(dkfpModel.getHwlwModel().getHwmxList().size()==0){
					showToast("货物不能为零");
					break;
				}
				// The seller number is read before saveXhdw. saveXhdw stores only phone, address,
				// bank and account, not the number.
				String xhswdjh = xhdwModel.getSwdjh();
				/**保存销货单位信息*/
				saveXhdw();
				/**判断销货单位不一致，弹出窗，处理流程*/
				if(!xhswdjh.equals(_xhswdjh.getText().toString())){
					xhdwModel.setSwdjh(_xhswdjh.getText().toString());
					getPmlist();/**查询征收品目*/
					_zspm.setText("");
					_zspmdm.setText("");
					/**征收品目为空*/
					if(btnMenu == null){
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
				}
				else{
				// Starts the chain saveDkfp, tax query reply, two confirmations, sendDkfp, issue
				// reply.
				saveDkfp();
				}
			}else if(save.getText().toString().equals("签章")){
				/**签章*/
				intent = new Intent();
				intent.setClass(this, GzfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivity(intent);
			}else{
				showPopupWindow();
			}
			break;
		case R.id.show_bzxx:
			if(bzxx_isshow){
				bzxx_isshow = false;
				lBzxx.setVisibility(View.GONE);
				bzxx_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				bzxx_isshow = true;
				lBzxx.setVisibility(View.VISIBLE);
				bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are read only on RESULT_OK; a cancelled child screen leaves the form as it was.
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras;
		Intent intent;
		switch (requestCode) {
		/**修改*/
		case ACTIVITY_XG:
			if(resultCode == RESULT_OK){
				extras = data.getExtras();
				HwmxModel model = (HwmxModel)extras.getSerializable("hwmx");
				// which_line is the 1-based row tag, so removing and re-inserting at which_line-1
				// replaces that entry in place: tapping the second row sets 2, which replaces
				// index 1.
				dkfpModel.getHwlwModel().getHwmxList().remove(which_line-1);
				dkfpModel.getHwlwModel().getHwmxList().add(which_line-1, model);
				reRow();
			}
			break;
		/**新增*/
		case ACTIVITY_NEW:
			if(resultCode == RESULT_OK){
				extras = data.getExtras();
				HwmxModel model = (HwmxModel)extras.getSerializable("hwmx");
				// Only one row is appended instead of a rebuild; its tag equals the new list size,
				// so numbering stays consistent.
				dkfpModel.getHwlwModel().getHwmxList().add(model);
				addRow(model);
				reSetJe();
			}
			break;
		/**选择购货单位*/
		case ACTIVITY_GHDW:
			if(resultCode == RESULT_OK){
				extras = data.getExtras();
				// The picked buyer replaces the model and the visible fields; later edits to those
				// fields are copied back into the model by saveDkfp.
				GhdwModel model = (GhdwModel)extras.getSerializable("ghdw");
				dkfpModel.setGhdwModel(model);
				_mc.setText(model.getDwmc());
				_dz.setText(model.getDz());
				_dh.setText(model.getDh());
				_swdjh.setText(model.getSwdjh());
				_khyh.setText(model.getKhyh());
				_yhzh.setText(model.getYhzh());
			}
			break;
		/**取票方式*/
		case ACTIVITY_QPFS:
			if(resultCode == RESULT_OK){
				extras = data.getExtras();
				dkfpModel = (DkfpModel)extras.getSerializable("dkfp");
				intent = new Intent();
				intent.setClass(this, GzfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, ACTIVITY_GZFS);
			}
			break;
		/**盖章方式*/
		case ACTIVITY_GZFS:
			if(resultCode == RESULT_OK){
				extras = data.getExtras();
				dkfpModel = (DkfpModel)extras.getSerializable("dkfp");
				intent = new Intent();
				intent.setClass(this, JkfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, ACTIVITY_JKFS);
			}
			break;
		/**缴款方式*/
		case ACTIVITY_JKFS:
			if(resultCode == RESULT_OK){
				extras = data.getExtras();
				dkfpModel = (DkfpModel)extras.getSerializable("dkfp");
				// Once the payment step returns OK, all buyer and seller fields and the add and
				// picker controls are locked for good.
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
		// Only messages with arg1 == 1 are handled. Each branch dismisses the progress display,
		// decodes the reply with Util.doJiem and SAX-parses it with the handler for that reply
		// type. Returning false leaves the message unclaimed.
		if (msg.arg1 == 1) { 
			/**征收品目查询*/  
			if (msg.what == 1) {
				mProgress.dismiss();
				String decode = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(decode);
					InputSource source = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					ZspmHandler handler = new ZspmHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					zspmModel = handler.getModel();
					// "00" is the success code in every reply branch; any other code shows the
					// server's message.
					if (zspmModel.getReturnStateModel().getReturnCode().equals("00")) {
						/**点击选择征收品目*/
						pmmcs = new String[zspmModel.getPmmxList().size()];
						pmdms = new String[zspmModel.getPmmxList().size()];
						ZspmDao.delectZspm();
						for(int i=0;i<zspmModel.getPmmxList().size();i++){
							long id = ZspmDao.addZspm(getZspmCvs(zspmModel.getPmmxList().get(i)));
							zspmModel.getPmmxList().get(i).setId(id);
							pmmcs[i] = zspmModel.getPmmxList().get(i).getPmmc();
							pmdms[i] = zspmModel.getPmmxList().get(i).getPmdm();
						}
						// Installs a picker on the item field. The chosen position indexes both
						// arrays, stores the code on the goods model and refreshes the tax total
						// text.
						_zspm.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(DkfpNewActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("选 项");
								btnMenu.list(pmmcs,
										new OnSelectedListener() {

											@Override
											public void onSelected(int pos,
													Object data) {
												btnMenu.dismiss();
												_zspm.setText(pmmcs[pos]);
												pmmc = pmmcs[pos];
												_zspmdm.setText(pmdms[pos]);
												pmdm = pmdms[pos];
												dkfpModel.getHwlwModel().setZspmdm(pmdms[pos]);
												_allSe.setText(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()));
											}
										}, true);
								btnMenu.show();
							}
						});
						// A successful item load also shows the hint about the note format for
						// freight invoices.
						if(btnMenu == null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("若要货运代开，请您在备注中输入格式如：起始地："+
							"XXX，目的地：XXX，车种车号：XXX，运输货物信息：XXX的信息");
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
			/**开具发票*/
			if(msg.what == 2){
				mProgress.dismiss();
				String decode = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(decode);
					InputSource source = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnStateModel = handler.getModel();
					// On success, the issue number and review flag are stored, drbz is normalised
					// to "2" or "0", the invoice type is set to "0" and the button becomes "签章".
					// The stamping screen is started before the seller and buyer models are
					// rebuilt from the fields.
					if (returnStateModel.getReturnCode().equals("00")) {
						/**对象里存入好用的值*/
						dkfpModel.setKppzxh(returnStateModel.getKppzxh());
						save.setText("签章");
						dkfpModel.setSfxyrgshbz(returnStateModel
								.getSfxyrgshbz());
						// The null check comes first, so a missing drbz counts as "0", the same as
						// any value other than "2".
						if (returnStateModel.getDrbz() != null
								&& returnStateModel.getDrbz().equals("2")) {
							dkfpModel.setDrbz("2");
						} else {
							dkfpModel.setDrbz("0");
						}
						dkfpModel.setFplx("0");
						Intent intent = new Intent();
						intent.setClass(this, GzfsActivity.class);
						intent.putExtra("dkfp", dkfpModel);
						startActivity(intent);
						XhdwModel model = new XhdwModel();
						model.setDh(_xhdh.getText().toString());
						model.setDwmc(_xhmc.getText().toString());
						model.setDz(_xhdz.getText().toString());
						model.setKhyh(_xhkhyh.getText().toString());
						model.setSwdjh(_xhswdjh.getText().toString());
						model.setYhzh(_xhyhzh.getText().toString());
						dkfpModel.setKppzxh(returnStateModel.getKppzxh());
						dkfpModel.setXhdwModel(model);

						GhdwModel model1 = new GhdwModel();
						model1.setDh(_dh.getText().toString());
						model1.setDwmc(_mc.getText().toString());
						model1.setDz(_dz.getText().toString());
						model1.setKhyh(_khyh.getText().toString());
						model1.setSwdjh(_swdjh.getText().toString());
						model1.setYhzh(_yhzh.getText().toString());
						dkfpModel.setGhdwModel(model1);
					} else {
						// The button hidden at confirmation is shown again, and a retry resends
						// using the stored ynse.
						save.setVisibility(View.VISIBLE);
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("" + returnStateModel.getReturnMessage()+" 是否重试？");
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
					// The exception path also restores the button so the user can submit again.
					save.setVisibility(View.VISIBLE);
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			/**查询应纳税额*/
			if(msg.what == 3){
				mProgress.dismiss();
				String decode = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(decode);
					InputSource source = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					YnseHandler handler = new YnseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					final YnseModel yModel = handler.getModel();
					// The payable tax becomes the larger of the server figure and the invoice's
					// tax total. For example, a server figure of 30.00 against invoice tax of
					// 45.50 gives 45.50, while 60.00 stays 60.00. If either value fails to parse,
					// the server figure is kept.
					if(yModel.getReturnCode().equals("00")){
						ynse = yModel.getContent();
						/**应缴税额小于发票金额、用发票金额代开*/
						String se = dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList());
						try {
							if(Double.parseDouble(ynse)>Double.parseDouble(se)){

							}else{
								ynse = dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						dkfpModel.setYnse(ynse);
						dkfpModel.setBqljxssr(yModel.getBqljxssr());
						// Two confirmations follow. The first shows the period totals and this
						// payable tax. The second warns that the form cannot be changed after it
						// is sent, and only then hides the save button, which blocks a second tap,
						// and submits.
						if(btnMenu == null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("本期累计销售收入："+yModel.getBqljxssr()+"，本期已缴纳税款："+yModel.getBqljyijnse()+
								"本次应缴税额：" +ynse);
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								// The same dialog instance is dismissed, reset and reused for the
								// second prompt.
								if(btnMenu == null){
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
					}else{
						// A failure code offers to rerun the whole tax query.
						if(btnMenu == null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("" + yModel.getReturnMessage()+" 是否重试？");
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
	 * Maps one tax item to the local table, stamping the current time. The stored rate is what the
	 * goods editor receives later.
	 */
	private ContentValues getZspmCvs(PmmxModel model){
		ContentValues cv = new ContentValues();
		cv.put("pmmc", model.getPmmc());
		cv.put("pmdm", model.getPmdm());
		cv.put("time", Util.date2Str(new Date()));
		cv.put("zsl", model.getZsl());
		return cv;
	}
	
	/**获取征收品目*/
	private void getPmlist() {
		// Shows progress, which the msg.what == 1 branch dismisses, and requests items built from
		// a fixed code string.
		mProgress.progress("请稍等...", true);
		String xml = dkfpModel.getZspmXml(this,
				"91000000MA00000000");
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.dksq.get.zspm", xml), "1" });
	}
	
	/**保存用户名密码*/
	private void saveUser(){
		SharedPreferences preferences = getSharedPreferences("dkuser", MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("user", "system");
		editor.putString("password", "YOUR_PASSWORD");
		editor.commit();
	}
	
	/**	保存登陆的销货单位信息*/
	private void saveXhdw(){
		// Stores only the four seller contact fields, so they prefill the next new form for the
		// same taxpayer.
		SharedPreferences preferences = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("dh", _xhdh.getText().toString());
		editor.putString("dz", _xhdz.getText().toString());
		editor.putString("khyh", _xhkhyh.getText().toString());
		editor.putString("yhzh", _xhyhzh.getText().toString());
		editor.commit();
	}
	
	/**获取设置的销货单位信息*/
	private XhdwModel getXhdw(){
		// Stored details are used only when the stored taxpayer number equals the logged-in one.
		// Otherwise only the number and name are set and the remaining fields start empty, so save
		// validation stops until they are filled.
		XhdwModel model = new XhdwModel();
		SharedPreferences preferences = getSharedPreferences("ydbs_jbxx",MODE_PRIVATE);
		if(preferences.getString("nsrsbh", "").equals(MyApplication.share.nsrsbh)){
			model.setDwmc(preferences.getString("nsrmc", ""));
			model.setDh(preferences.getString("dh", ""));
			model.setDz(preferences.getString("dz", ""));
			model.setSwdjh(preferences.getString("nsrsbh", ""));
			model.setKhyh(preferences.getString("khyh", ""));
			model.setYhzh(preferences.getString("yhzh", ""));
		}else{
			model.setSwdjh(MyApplication.share.nsrsbh);
			model.setDwmc(MyApplication.share.nsrmc);
		}
		return model;
	}
	
	/**显示PopWindow*/
	private void showPopupWindow(){
		// Inflates the three-step menu below the right button. Pickup and stamping open directly;
		// payment first requires a pickup method to be set.
		LayoutInflater inflater = LayoutInflater.from(DkfpNewActivity.this);
		View contentView = inflater.inflate(R.layout.pop_dkfp, null);
		TextView _qpfs = (TextView)contentView.findViewById(R.id.pop_qpfs);
		TextView _gzfs = (TextView)contentView.findViewById(R.id.pop_gzfs);
		TextView _jkfs = (TextView)contentView.findViewById(R.id.pop_jkfs);
		final PopupWindow pop =new PopupWindow(contentView,getResources().getDimensionPixelSize(
				R.dimen.popupmenu_width), LayoutParams.WRAP_CONTENT,true);
		_qpfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DkfpNewActivity.this, QpfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, ACTIVITY_QPFS);
				pop.dismiss();
			}
		});
		_gzfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DkfpNewActivity.this, GzfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, ACTIVITY_GZFS);
				pop.dismiss();
			}
		});
		_jkfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment is blocked until the pickup step has stored a non-empty method on the
				// model.
				if(TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())){
					showToast("请先操作取票方式");
				}else{
					Intent intent = new Intent();
					intent.setClass(DkfpNewActivity.this, JkfsActivity.class);
					intent.putExtra("dkfp", dkfpModel);
					startActivityForResult(intent, ACTIVITY_JKFS);
					pop.dismiss();
				}
			}
		});
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// The interceptor always returns false, so touches pass on to the popup's normal handling.
		pop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set so touches outside the popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(save, 0, 0);
	}

	/**
	 * Task start, logic failure and app failure do nothing, so a failed buyer lookup leaves the
	 * form silently unchanged.
	 */
	@Override
	public void onPreExecute_TaskDelegate(int taskId) {

	}

	@Override
	public void success_TaskDelegate(int taskId, Object result) {
		// Handles only buyer-lookup replies. With return code "00", each entry in "lb" becomes a
		// buyer model with phone, name, address and number, and the first one replaces the buyer
		// and fills four fields. Bank and account text stay untouched. A missing array makes the
		// loop throw, and the generic catch swallows it.
		Query3desModel model = (Query3desModel)result;
		if(TYPE_GFXX.equals(model.getType())){
			try {
				JSONObject obj = model.getResult().obj;
				if(obj.optString("returncode").equals("00")){
					JSONArray array = obj.optJSONArray("lb");
					List<GhdwModel> list = new ArrayList<GhdwModel>();
					for(int i=0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						GhdwModel ghdwModel = new GhdwModel();
						ghdwModel.setDh(object.optString("dhhm"));
						ghdwModel.setDwmc(object.optString("nsrmc"));
						ghdwModel.setDz(object.optString("dz"));
						ghdwModel.setSwdjh(object.optString("nsrsbh"));
						list.add(ghdwModel);
					}
					if(list.size()!=0){
						/**直接设置第一条信息*/
						dkfpModel.setGhdwModel(list.get(0));
						_mc.setText(list.get(0).getDwmc());
						_swdjh.setText(list.get(0).getSwdjh());
						_dz.setText(list.get(0).getDz());
						_dh.setText(list.get(0).getDh());
					}
				}else{
					showToast(obj.optString("returnmessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object result) {

	}

	@Override
	public void appFaild_TaskDelegate(int taskId, Object result) {

	} 
	
}
