/*
 * An Android form for filling in and submitting an invoice application. Seller details come from
 * the "ydbs_jbxx" preferences, buyer details are typed in or picked from a search, and up to four
 * goods rows are edited in HwmxActivity. A new form first asks the server for the collection-item
 * list for the seller's tax number. Saving stores the buyer locally, asks the server for the tax
 * due, then sends the application carrying that value. All three server requests pass a digit
 * ("1", "2", "3") as their third string, and handleMessage parses replies by the matching
 * msg.what. The save button's text works as the form's state, and dkfpModel holds the goods list
 * that rows, totals and request XML all read.
 */
package com.zk.ydbsforhn.dt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.zk.ydbsforhn.MainActivity;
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
import com.zk.ydbsforhn.task.Query3desTask;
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
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Listens to its own views, receives AsyncLoader replies through Handler.Callback, and receives
 * the buyer-search result through TaskDelegate.
 */
public class DkfpActivity extends BaseActivity implements OnClickListener,
		Callback,TaskDelegate {
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult; the QPFS and GZFS
	 * results both chain into JkfsActivity under ACTIVITY_JKFS.
	 */
	public static final int ACTIVITY_XG = 0x1;// 修改返回ID
	public static final int ACTIVITY_NEW = 0x2;// 新增返回ID
	public static final int ACTIVITY_GHDW = 0x3;// 选择购货单位返回ID
	public static final int ACTIVITY_QPFS = 0x4;// 取票方式返回ID
	public static final int ACTIVITY_GZFS = 0x5;// 挂账方式返回ID
	public static final int ACTIVITY_JKFS = 0x6;// 缴款方式返回ID

	/** 服务器返回的报文不解析外部实体 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/** 基本信息部分 */
	private RelativeLayout show_xhdw, show_ghdw, show_bzxx;
	private TextView xhdw_text, ghdw_text, bzxx_text;
	private ImageView xhdw_icon, ghdw_icon, bzxx_icon;
	/**
	 * Remarks text, read only when sendDkfp builds the application XML.
	 */
	private  EditText _bzxx;
	/**保存按钮*/
	private Button save;
	private ImageView back;
	private TextView _title;
	/**单位信息*/
	private Button _ghdw, _hwlw, _xhdw;
	private LinearLayout lGhdw, lHwys, lXhdw, lBzxx;
	private Button _mc_more;
	private EditText _mc, _dz, _dh, _swdjh, _khyh, _yhzh;
	/**货物运输信息部分*/
	private TableLayout _table;
	private ImageView _addRow;
	private TextView _allSe, _allJe;
	private TextView _zspm ;
	/**隐藏的征收品目代码*/
	private TextView _zspmdm;
	
	/**销货单位部分*/
	private TextView _xhmc, _xhdz, _xhdh, _xhswdjh, _xhkhyh, _xhyhzh;
	
	/**
	 * True when the intent carried no "dkfp" extra; it decides whether rows get a delete icon and
	 * whether HwmxActivity opens them as editable.
	 */
	private boolean isNew = false;
	
	private DkfpModel dkfpModel;
	private XhdwModel xhdwModel;
	/**
	 * One-based tag of the row last opened for editing; the ACTIVITY_XG result replaces list index
	 * which_line-1.
	 */
	private int which_line ;//点击的某一行货物
	
	/**
	 * Expanded state of the three collapsible sections; each click flips it and swaps the section
	 * icon.
	 */
	private boolean xhdw_isshow = true, ghdw_isshow = true, bzxx_isshow = true;
	/**
	 * Replaced with a new Handler for every request, so each reply is delivered to handleMessage
	 * on this activity.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress = null;
	private UIDialog btnMenu = null;
	private QylxModel qylx;
	/**
	 * Code and name of the chosen collection item, set from an existing model or from the picker.
	 */
	private String pmdm,pmmc;
	private ZspmModel zspmModel;
	/**
	 * Parallel arrays filled from the item-list reply; picker position p picks the name from pmmcs
	 * and the code from pmdms.
	 */
	private String[] pmmcs,pmdms;
	/**
	 * Sent as "type" in the buyer-search JSON and set on the query model.
	 */
	private static final String TYPE_GFXX = "101";

	/**
	 * Builds the views, then either shows an existing application read-only or starts a new one
	 * from saved seller details.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉系统标题
		setContentView(R.layout.dkfp);
		initView();
		mProgress = new ProgressDisplayer(DkfpActivity.this);
		qylx = (QylxModel) getIntent().getSerializableExtra("qylx");
		DkfpModel model = (DkfpModel) getIntent().getSerializableExtra("dkfp");
		dkfpModel = model;
		// Existing application: fields are filled and locked by removing key listeners, but _khyh
		// and _yhzh keep theirs and stay editable.
		if (model != null) {
			isNew = false;
			_mc.setText(model.getGhdwModel().getDwmc());//购货单位信息
			_mc.setKeyListener(null);
			_dz.setText(model.getGhdwModel().getDz());
			_dz.setKeyListener(null);
			_dh.setText(model.getGhdwModel().getDh());
			_dh.setKeyListener(null);
			_swdjh.setText(model.getGhdwModel().getSwdjh());
			_swdjh.setKeyListener(null);
			_khyh.setText(model.getGhdwModel().getKhyh());
			_yhzh.setText(model.getGhdwModel().getYhzh());
			
			// addRow tags each row with the table's child count, and the header row is child 0, so
			// these rows get tags 1..n matching list indexes plus one.
			for (int i = 0; i < model.getHwlwModel().getHwmxList().size(); i++) {
				addRow(model.getHwlwModel().getHwmxList().get(i));//货物运输信息
			}
			_allSe.setText(model.getHwlwModel().getSe(model.getHwlwModel().getHwmxList()));
			_allJe.setText(model.getHwlwModel().getZje(model.getHwlwModel().getHwmxList()));
			
			// Overwritten below with the item name; _zspmdm holds the code.
			_zspm.setText(model.getHwlwModel().getZspmdm());
			
			_xhmc.setText(model.getXhdwModel().getDwmc());//销货单位信息
			_xhmc.setKeyListener(null);
			_xhdz.setText(model.getXhdwModel().getDz());
			_xhdz.setKeyListener(null);
			_xhdh.setText(model.getXhdwModel().getDh());
			_xhdh.setKeyListener(null);
			_xhswdjh.setText(model.getXhdwModel().getSwdjh());
			_xhswdjh.setKeyListener(null);
			_xhkhyh.setText(model.getXhdwModel().getKhyh());
			_xhkhyh.setKeyListener(null);
			_xhyhzh.setText(model.getXhdwModel().getYhzh());
			_xhyhzh.setKeyListener(null);
			_mc_more.setClickable(false);
			_addRow.setClickable(false);
			_zspm.setClickable(false);
			
			pmdm = model.getHwlwModel().getZspmdm();
			pmmc = model.getHwlwModel().getZspmmc();
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);
			// With this text, the right button opens the options popup instead of validating and
			// saving.
			save.setText("选项");

		} else {
			
			// The seller model must be set on dkfpModel before getPmlist, because getPmlist reads
			// the seller tax number from it.
			dkfpModel = new DkfpModel();
			isNew = true;
			xhdwModel = getXhdw();//读取销方信息
			dkfpModel.setXhdwModel(xhdwModel);
			getPmlist();
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());
		}
		
		// Runs on both paths, every time the screen is created.
		saveUser();
	}
	
	/**
	 * Looks up every view, sets hints and listeners, and starts with the buyer tab highlighted in
	 * white.
	 */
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

		LinearLayout top = (LinearLayout) findViewById(R.id.hyfp);
		top.setVisibility(View.GONE);
		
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
		// A TransformationMethod changes only what is drawn, so getText still returns the tax
		// number as typed.
		_swdjh.setTransformationMethod(new AllCapTransformationMethod());
		_khyh = (EditText) findViewById(R.id.khyh);
		_khyh.setHint("必录项");
		_yhzh = (EditText) findViewById(R.id.yhzh);
		_yhzh.setHint("必录项");
		TextView tv_je=(TextView) findViewById(R.id.tv_je);
		tv_je.setText("金额（含税）");
		
		_table = (TableLayout) findViewById(R.id.hw_table);
		_addRow=(ImageView) findViewById(R.id.add_row);
		_addRow.setOnClickListener(this);
		_allSe = (TextView) findViewById(R.id.all_se);
		_allJe = (TextView) findViewById(R.id.all_je);
		
		_zspm=(TextView) findViewById(R.id.zspm);
		// Until the item list arrives, a click here has no case in onClick and does nothing; the
		// what==1 reply installs the picker listener.
		_zspm.setOnClickListener(this);
		_zspmdm=(TextView) findViewById(R.id.zspmdm);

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
	
	/** 在表格中添加一行货物明细 ***/
	private void addRow(final HwmxModel hwmx) {
		TableLayout table = _table;

		// 获取表格上下文布局参数
		Resources resources = this.getResources();
		DisplayMetrics dm=resources.getDisplayMetrics();
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		// 创建表格行
		final TableRow row = new TableRow(this);

		// 创建表格列
		final TextView col1 = new TextView(this);
		col1.setText(hwmx.getHwmc());
		col1.setTextSize(15);
		col1.setTextColor(Color.BLACK);
		col1.setBackgroundResource(R.drawable.row_content);
		col1.setGravity(Gravity.CENTER);
		final TextView col2 = new TextView(this);
		col2.setText(hwmx.getSl()+"");
		col2.setTextColor(Color.BLACK);
		col2.setTextSize(15);
		col2.setBackgroundResource(R.drawable.row_content);
		col2.setGravity(Gravity.CENTER);
		final TextView col3 = new TextView(this);
		// Pattern ".00" has no required integer digit, so 0.5 shows as ".50" while 12.5 shows as
		// "12.50".
		DecimalFormat df = new DecimalFormat(".00");
		col3.setText(df.format(Util.round(Double.valueOf(hwmx.getDj()),2)));
		col3.setTextSize(15);
		col3.setTextColor(Color.BLACK);
		col3.setBackgroundResource(R.drawable.row_content);
		col3.setGravity(Gravity.CENTER);
		final TextView col4 = new TextView(this);
		col4.setText(df.format(Util.round(Double.valueOf(hwmx.getJe()),2)));
		col4.setTextSize(15);
		col4.setTextColor(Color.BLACK);
		col4.setBackgroundResource(R.drawable.row_content);
		col4.setGravity(Gravity.CENTER);
		final ImageView _delect = new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		if(isNew){
			_delect.setImageDrawable(getResources().getDrawable(R.drawable.cut_row));
		}
		// 设置Tag值
		_delect.setTag(_table.getChildCount());
		_delect.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Removes the item from the list, then reRow rebuilds every row so the tags again
				// match list positions.
				dkfpModel.getHwlwModel().getHwmxList().remove(Integer.parseInt(_delect.getTag().toString())-1);
				reRow();
			}
		});
		// A saved application gets no delete icon and a delete cell that ignores clicks.
		if(!isNew){
			_delect.setClickable(false);
		}
		// Three cells of equal weight: name, amount, delete.
		TableRow.LayoutParams col_param1 = new TableRow.LayoutParams(0);
		col_param1.width=LayoutParams.MATCH_PARENT;
		col_param1.weight=1;
		col_param1.height=(int)resources.getDimension(R.dimen.row_delect);//在工程中Dimens.xml中定义
		col_param1.topMargin = 0;
		row.addView(col1, col_param1);
		TableRow.LayoutParams col_param2 = new TableRow.LayoutParams(1);
		col_param2.width=LayoutParams.MATCH_PARENT;
		col_param2.weight=1;
		col_param2.height=(int)resources.getDimension(R.dimen.row_delect);
		col_param2.topMargin = 0;
		row.addView(col4, col_param2);
		TableRow.LayoutParams col_param3 = new TableRow.LayoutParams(2);
		col_param3.width=LayoutParams.MATCH_PARENT;
		col_param3.weight=1;
		col_param3.height=(int)resources.getDimension(R.dimen.row_delect);
		col_param3.topMargin = 0;
		row.addView(_delect, col_param3);
		row.setClickable(true);
		row.setFocusable(true);

		// Tag值从1开始
		row.setTag(_table.getChildCount());

		// 为TableRow添加点击事件
		row.setOnClickListener(new OnClickListener() {
			// Opens the item in HwmxActivity with the tax rate for the current item code; "isnew"
			// "1" allows editing and "0" does not.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("hwmx", dkfpModel.getHwlwModel().getHwmxList().get(Integer.parseInt(row.getTag().toString())-1));
				// Looks up the rate for the code stored on HwlwModel, which the picker sets.
				intent.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				if(isNew){
					intent.putExtra("isnew", "1");//1表示可以修改
				}else
				{
					intent.putExtra("isnew", "0");
				}
				intent.setClass(DkfpActivity.this, HwmxActivity.class);
				startActivityForResult(intent, ACTIVITY_XG);
				which_line = Integer.parseInt(row.getTag().toString());

			}
		});

		// 设置表格布局参数
		
		TableLayout.LayoutParams lparams = new TableLayout.LayoutParams();
		// Converts 100 dp to pixels, rounded: density 1.5 gives 150.5 and casts to 150.
		lparams.height = (int) (100 * density + 0.5f);//单位是像素
		table.addView(row, lparams);
	}
	
	/**修改，删除的时候，重新排列表格行*/
	private void reRow() {
		// Removes from the end down to index 1 so the header at index 0 stays and no remaining
		// index shifts mid-loop; after deleting item 2 of 3, the rebuilt rows get tags 1 and 2.
		for (int i = _table.getChildCount() - 1; i > 0; i--) {
			_table.removeViewAt(i);
		}
		for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
			addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
		}
		reSetJe();
	}
	
	/**
	 * Sums je and se over every goods item and shows both totals.
	 */
	private void reSetJe(){
		double zse = 0, zje = 0;

		for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
			zje = zje + this.dkfpModel.getHwlwModel().getHwmxList().get(i).getJe();
			zse = zse + this.dkfpModel.getHwlwModel().getHwmxList().get(i).getSe();
		}
		// Keeps at least one integer digit, so an empty list shows "0.00"; the what==2 reply
		// compares _allSe against that exact text.
		DecimalFormat df = new DecimalFormat("######0.00");
		_allSe.setText(df.format(zse));
		_allJe.setText(df.format(zje));
		
	}
	
	/**
	 * Copies the buyer fields into the model with a time stamp and saves them to the local buyer
	 * table. It then copies the seller fields and starts the server chain with sendYnse.
	 */
	private void saveDkfp(){
		this.dkfpModel.getGhdwModel().setDwmc(_mc.getText().toString());
		this.dkfpModel.getGhdwModel().setDh(_dh.getText().toString());
		this.dkfpModel.getGhdwModel().setDz(_dz.getText().toString());
		this.dkfpModel.getGhdwModel().setKhyh(_khyh.getText().toString());
		this.dkfpModel.getGhdwModel().setSwdjh(_swdjh.getText().toString());
		this.dkfpModel.getGhdwModel().setTime(Util.date2Str(new Date()));
		this.dkfpModel.getGhdwModel().setYhzh(_yhzh.getText().toString());
		//保存购货单位
		if (!GhdwDao.queryGhdwByMc(_mc.getText().toString())) {
			this.dkfpModel.getGhdwModel().setId(GhdwDao.addGhdw(getGhdwCvs(this.dkfpModel.getGhdwModel())));
		} else {
			this.dkfpModel.getGhdwModel().setId(GhdwDao.getGhdwBymc(_mc.getText().toString()).getId());
			GhdwDao.updateGhdw(getGhdwCvs(this.dkfpModel.getGhdwModel()), this.dkfpModel.getGhdwModel().getId()+"");
			
		}
		this.dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		this.dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		this.dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		this.dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		this.dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		this.dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());
		
		sendYnse();
	
	}
	
	/**
	 * Tax due from the last successful what==3 reply, reused when the application send is retried.
	 */
	private String ynse;
	/**
	 * Shows progress and requests the tax due for this application; the reply arrives as what==3,
	 * which then calls sendDkfp.
	 */
	private void sendYnse(){
		mProgress.progress("请稍等...", true);
		
		final String xml = getCxskXml();
		handler = new Handler(this);
		AsyncLoader akl = new AsyncLoader(handler);
		String[] sqls = { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.ydbs.get.bcynse", xml), "3" };
		akl.execute(sqls);
	}
	/** 查询本次应纳税额的请求报文 */
	private String getCxskXml() {
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>" + "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<nsrlx>" + this.qylx.getNsrlx() + "</nsrlx>" + 
				"<bcjshj>"+this.dkfpModel.getHwlwModel().getZje(this.dkfpModel.getHwlwModel().getHwmxList())+"</bcjshj>"+"<bcse>"+dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList())+"</bcse>"+
				"<hdxssr>"+this.qylx.getXssr()+"</hdxssr>"+
				"<hdse>"+this.qylx.getHdse()+"</hdse></head></wap>";
		return xml;
	}
	/**
	 * Name of the first goods item, stored when the application is sent.
	 */
	private String hwmc;
	/**
	 * Sends the application XML built by DkfpModel with the remarks and the tax due; the reply
	 * arrives as what==2.
	 */
	private void sendDkfp(String res) {
		mProgress.progress("请稍等...", true);
		HwlwModel hwlwModel = dkfpModel.getHwlwModel();
		// An empty list throws here and is only logged; the save path has already refused an empty
		// list.
		try {
			hwmc = hwlwModel.getHwmxList().get(0).getHwmc();//取第一条货物明细的货物名称
		} catch (Exception e) {
			e.printStackTrace();
		}
		String xml = dkfpModel.getFpkjXml(DkfpActivity.this, dkfpModel, "0",_bzxx.getText().toString(),res);
		handler = new Handler(this);
		AsyncLoader akl = new AsyncLoader(handler);
		String[] sqls = {"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.wap.dksq.sqb.save", xml), "2" };
		akl.execute(sqls);
	}
	
	/** 获取购货单位ContentValues **/
	private ContentValues getGhdwCvs(final GhdwModel ghdwModel) {
		ContentValues values = new ContentValues();
		values.put("mc", ghdwModel.getDwmc());
		values.put("dz", ghdwModel.getDz());
		values.put("dh", ghdwModel.getDh());
		values.put("swdjh", ghdwModel.getSwdjh());
		values.put("khyh",ghdwModel.getKhyh());
		values.put("yhzh", ghdwModel.getYhzh());
		values.put("time", ghdwModel.getTime());
		return values;
	}
	/**
	 * The back key asks for confirmation before finishing, and returning true consumes the key;
	 * the title-bar back button finishes without asking.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Builds the buyer-search JSON (name as keyword, page 1, 20 rows), encrypts it with 3DES and
	 * runs Query3desTask as task 1; the result arrives in success_TaskDelegate. A failure while
	 * filling the JSON is only logged, and the search is still sent.
	 */
	private void sendMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", TYPE_GFXX);
			jo.put("id","YOUR_APP_ID");
			jo.put("kl","YOUR_APP_KEY");
			jo.put("gjz", _mc.getText().toString());
			jo.put("page","1");
			jo.put("rows","20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// 执行操作
			Query3desModel query = new Query3desModel();
			query.setNamespace(Constant.Param.DES.namespace).setMethodName(
					Constant.Param.DES.methodname).setUrl(
					Constant.Param.DES.url).setJson(
					EncryptUtils_3des.Encrypt3DES(jo.toString(),
							"CHANGE_ME_3DES_KEY_24CHR"));
			query.setType(TYPE_GFXX);
			Query3desTask query3desTask = new Query3desTask(DkfpActivity.this,
					"请稍等...", this);
			query3desTask.setTaskId(1);
			query3desTask.run(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Dispatches clicks from this activity's own views by id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_row:
			// An item must be chosen first, because HwmxActivity is given that item's tax rate.
			if (TextUtils.isEmpty(_zspm.getText().toString())) {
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
			}else {
				// Caps the list at four items: with four rows present, only a toast is shown.
				if(this.dkfpModel.getHwlwModel().getHwmxList().size()>=4){
					showToast("货物不得超过4条！");
				}else{
					Intent intent = new Intent();
					intent.setClass(this, HwmxActivity.class);
					intent.putExtra("zsl", ZspmDao.queryZslBydm(this.dkfpModel.getHwlwModel().getZspmdm()).getZsl());
					startActivityForResult(intent, ACTIVITY_NEW);
				}
			}
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// The right button's text picks the action: "保存" validates and saves, "缴款" opens
			// payment, anything else opens the options popup.
			if (save.getText().toString().equals("保存")) {
				// Reports only the first empty field, in this order; the seller bank fields are
				// not checked.
				if (TextUtils.isEmpty(_xhswdjh.getText().toString())) {
					showToast("销货单位税务登记号不能为空");
				} else if (TextUtils.isEmpty(_xhmc.getText().toString())) {
					showToast("销货单位名称不能为空");
				} else if (TextUtils.isEmpty(_xhdz.getText().toString())) {
					showToast("销货单位地址不能为空");
				} else if (TextUtils.isEmpty(_xhdh.getText().toString())) {
					showToast("销货单位电话不能为空");
				} else if (TextUtils.isEmpty(_swdjh.getText().toString())) {
					showToast("购货单位税务登记号不能为空");
				} else if (TextUtils.isEmpty(_mc.getText().toString())) {
					showToast("购货单位名称不能为空");
				} else if (TextUtils.isEmpty(_dz.getText().toString())) {
					showToast("购货单位地址不能为空");
				} else if (TextUtils.isEmpty(_dh.getText().toString())) {
					showToast("购货单位电话不能为空");
				} else if (TextUtils.isEmpty(_khyh.getText().toString())) {
					showToast("购货单位开户银行不能为空");
				}else if (TextUtils.isEmpty(_yhzh.getText().toString())) {
					showToast("购货单位银行账号不能为空");
				}else if (TextUtils.isEmpty(_zspm.getText().toString())) {
					showToast("货物劳务征收品目不能为空");
				}else if (dkfpModel.getHwlwModel().getHwmxList().size()==0) {
					showToast("货物不能为零");
				} else {
					// Seller tax number before this edit, compared with the field to see whether
					// it changed.
					String xh = dkfpModel.getXhdwModel().getSwdjh();//获取修改之前商家的税号
					// Stores the editable seller fields in preferences before either branch runs.
					saveXhdw();//保存修改的销方信息
					
					
					if (xh.equals(_xhswdjh.getText().toString())) {
						saveDkfp();
			
					} else {//如果销货单位修改了，查询的品目是不一样的
						dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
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
								// Switches to the goods tab so the item can be picked again.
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
				}
			} else if (save.getText().toString().equals("缴款")) {
				Intent intent = new Intent();
				intent.setClass(this, JkfsActivity.class);
				intent.putExtra("dkfp", this.dkfpModel);
				startActivity(intent);
			} else {//"选项"
				showPopupWindow();
			}

			break;

		// Collapse and expand the seller, buyer and remarks sections independently.
		case R.id.show_xhdw:
			if (xhdw_isshow) {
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

		case R.id.show_ghdw:
			if (ghdw_isshow) {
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

		case R.id.show_bzxx:
			if (bzxx_isshow) {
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

		// Tab buttons: exactly one of the three panels is visible, and its button text is white.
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
		// Buyer search needs a name to use as the keyword.
		case R.id.mc_more:
			if (!TextUtils.isEmpty(_mc.getText().toString())) {
				sendMsg();
			} else {
				showToast("购货方名称不能为空！");
			}

			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Applies results from the child screens according to their request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case ACTIVITY_XG:
			if (resultCode == RESULT_OK) {
				final HwmxModel model = (HwmxModel) intent.getExtras().getSerializable("hwmx");
				// Replaces the edited item in place: which_line 2 means list index 1. reRow then
				// redraws every row.
				this.dkfpModel.getHwlwModel().getHwmxList().remove(which_line-1);
				this.dkfpModel.getHwlwModel().getHwmxList().add(which_line-1, model);
				reRow();
			}
			break;
		case ACTIVITY_NEW:
			if (resultCode == RESULT_OK) {
				final HwmxModel model = (HwmxModel) intent.getExtras().getSerializable("hwmx");
				// Appends the new item; addRow tags it with the child count, which equals the new
				// list size, so the tag matches its position.
				this.dkfpModel.getHwlwModel().getHwmxList().add(model);
				addRow(model);
				reSetJe();
			}
			break;
		case ACTIVITY_GHDW:
			if (resultCode == RESULT_OK) {
				final GhdwModel model = (GhdwModel) intent.getExtras().getSerializable("ghdw");
				// Takes the picked buyer model and shows its fields.
				this.dkfpModel.setGhdwModel(model);
				_mc.setText(model.getDwmc());
				_dz.setText(model.getDz());
				_dh.setText(model.getDh());
				_swdjh.setText(model.getSwdjh());
				_khyh.setText(model.getKhyh());
				_yhzh.setText(model.getYhzh());
				
			}
			break;
		case ACTIVITY_QPFS:
			if (resultCode == RESULT_OK) {
				// Adopts the updated model returned from the pickup-method screen, then goes
				// straight on to payment.
				this.dkfpModel = (DkfpModel) intent.getExtras().getSerializable("dkfp");
				Intent intent2 = new Intent();
				intent2.setClass(this, JkfsActivity.class);
				intent2.putExtra("dkfp", this.dkfpModel);
				startActivityForResult(intent2, ACTIVITY_JKFS);
			}
			break;
		case ACTIVITY_GZFS:
			if (resultCode == RESULT_OK) {
				this.dkfpModel = (DkfpModel) intent.getExtras().getSerializable("dkfp");
				Intent intent2 = new Intent();
				intent2.setClass(this, JkfsActivity.class);
				intent2.putExtra("dkfp", this.dkfpModel);
				startActivityForResult(intent2, ACTIVITY_JKFS);
			}
			break;
		case ACTIVITY_JKFS:
			if (resultCode == RESULT_OK) {
				// After payment returns, every field and action button is locked.
				this.dkfpModel = (DkfpModel) intent.getExtras().getSerializable("dkfp");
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
	 * Parses AsyncLoader replies only when arg1 is 1, chooses the branch by msg.what, and always
	 * returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			// Item-list reply: on code "00" the local item table is cleared and refilled, the
			// arrays are rebuilt, and the picker is installed on _zspm.
			if (msg.what == 1) {
				mProgress.dismiss();
				String res = Util.doJiem(msg.obj.toString());
				/** 解析返回数据 **/
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(res);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
					ZspmHandler handler = new ZspmHandler();
					xr.setContentHandler(handler);
					xr.parse(is);
					zspmModel = handler.getModel();
					String code = zspmModel.getReturnStateModel()
							.getReturnCode();
					if (code.equals("00")) {
						pmmcs=new String[zspmModel.getPmmxList().size()];
						pmdms=new String[zspmModel.getPmmxList().size()];
						ZspmDao.delectZspm();
						for (int i = 0; i < zspmModel.getPmmxList().size(); i++) {
							// Keeps the local row id on each item model.
							long id=ZspmDao.addZspm(getZspmCvs(zspmModel.getPmmxList().get(i)));
							zspmModel.getPmmxList().get(i).setId(id);
							pmmcs[i]=zspmModel.getPmmxList().get(i).getPmmc();
							pmdms[i]=zspmModel.getPmmxList().get(i).getPmdm();
						}
						_zspm.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								if (btnMenu == null) {
									btnMenu = new UIDialog(DkfpActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("选 项");
								btnMenu.list(pmmcs,
										new OnSelectedListener() {
											@Override
											public void onSelected(int p,
													Object o) {
												// Picking an item stores its name and code and sets
												// the code on HwlwModel; only the tax total is
												// refreshed here.
												btnMenu.dismiss();
												_zspm.setText(pmmcs[p]);
												pmmc = pmmcs[p];
												_zspmdm.setText(pmdms[p]);
												pmdm = pmdms[p];
												//保存品目代码
												dkfpModel.getHwlwModel().setZspmdm(pmdms[p]);
												_allSe.setText(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()));
											}
										}, true);
								btnMenu.show();
							}
						});
					} else {
						showToast(zspmModel.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
	
			}
			// Application reply: on "00" it keeps the returned kppzxh, switches the button to "缴款"
			// and offers a way home or on to payment.
			if (msg.what == 2) {
				mProgress.dismiss();
				String res = Util.doJiem(msg.obj.toString());
				/** 解析返回数据 **/
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(res);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(is);
					ReturnStateModel model = handler.getModel();
					String code = model.getReturnCode();
					if (code.equals("00")) {
						this.dkfpModel.setKppzxh(model.getKppzxh());
						save.setText("缴款");
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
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
						// The check is on displayed text, so it relies on the "0.00" form written
						// by reSetJe; a zero tax total hides the payment button.
						if(!_allSe.getText().toString().equals("0.00")){
							btnMenu.addButton("缴款", new OnClickListener() {
								@Override
								public void onClick(View v) {
									btnMenu.dismiss();
									Intent intent = new Intent();
									intent.setClass(DkfpActivity.this,
											JkfsActivity.class);
									intent.putExtra("dkfp", dkfpModel);
									startActivity(intent);
								}
							});
						}
						btnMenu.show();

					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						// On a non-"00" code, the retry resends the application with the cached
						// tax due, without asking for it again.
						btnMenu.addTextView(model.getReturnMessage() + " 是否重试？");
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
			// Tax-due reply: on "00" the content is cached in ynse and the application is sent,
			// completing the two-step chain started in saveDkfp.
			if (msg.what == 3) {
				mProgress.dismiss();
				String res = Util.doJiem(msg.obj.toString());
				/** 解析返回数据 **/
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(res);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
					YnseHandler handler = new YnseHandler();
					xr.setContentHandler(handler);
					xr.parse(is);
					YnseModel model = handler.getModel();
					String code = model.getReturnCode();
					if (code.equals("00")) {
						ynse = model.getContent();
						sendDkfp(model.getContent());

					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage() + " 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The retry restarts the chain from the tax-due request.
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
	 * Maps an item to the local item table's columns, stamped with the current time.
	 */
	private ContentValues getZspmCvs(PmmxModel pm) {
		ContentValues values = new ContentValues();
		values.put("pmmc", pm.getPmmc());
		values.put("pmdm", pm.getPmdm());
		values.put("time", Util.date2Str(new Date()));
		values.put("zsl", pm.getZsl());
		return values;
	}
	
	/** 获取征收品目 *********/
	private void getPmlist() {
		mProgress.progress("请稍等...", true);
		final String xml = dkfpModel.getZspmXml(DkfpActivity.this, dkfpModel.getXhdwModel().getSwdjh());
		handler = new Handler(this);
		AsyncLoader akl = new AsyncLoader(handler);
		String[] sqls = { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.dksq.get.zspm", xml), "1" };
		akl.execute(sqls);
	}
	/**
	 * Writes fixed values into the "dkuser" preferences each time onCreate runs.
	 */
	private void saveUser() {
		SharedPreferences sp = DkfpActivity.this.getSharedPreferences(
				"dkuser", MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("user", "system");
		ed.putString("password", "YOUR_PASSWORD");
		ed.commit();
	}

	/**
	 * Stores the four editable seller fields; getXhdw reads the name and tax number from "nsrmc"
	 * and "nsrsbh", which are not written here.
	 */
	private void saveXhdw() {
		SharedPreferences sp = DkfpActivity.this.getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("dh", _xhdh
				.getText().toString());
		ed.putString("dz", _xhdz
				.getText().toString());
		ed.putString("khyh", _xhkhyh
				.getText().toString());
		ed.putString("yhzh", _xhyhzh
				.getText().toString());
		ed.commit();
	}
	
	/**
	 * Reads seller details from preferences, and any missing key gives "".
	 */
	private XhdwModel getXhdw() {
		XhdwModel xhdw = new XhdwModel();
		SharedPreferences sp = DkfpActivity.this.getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		xhdw.setDwmc(sp.getString("nsrmc", ""));
		xhdw.setDh(sp.getString("dh", ""));
		xhdw.setDz(sp.getString("dz", ""));
		xhdw.setSwdjh(sp.getString("nsrsbh", ""));
		xhdw.setKhyh(sp.getString("khyh", ""));
		xhdw.setYhzh(sp.getString("yhzh", ""));
		return xhdw;
	}
	/**
	 * Shows the options menu below the right button. The gzfs entry is hidden, so only the
	 * pickup-method and payment entries are offered.
	 */
	private void showPopupWindow(){
		// 创建一个PopupWindow的实例
		View view = LayoutInflater.from(this).inflate(R.layout.pop_dkfp, null);
		TextView qpfs = (TextView) view.findViewById(R.id.pop_qpfs);
		TextView gzfs = (TextView) view.findViewById(R.id.pop_gzfs);
		gzfs.setVisibility(View.GONE);
		TextView jkfs = (TextView) view.findViewById(R.id.pop_jkfs);
		final PopupWindow popupWindow = new PopupWindow(view, getResources()
				.getDimensionPixelSize(R.dimen.popupmenu_width),
				LayoutParams.WRAP_CONTENT, true);
		qpfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DkfpActivity.this, QpfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, ACTIVITY_QPFS);
				popupWindow.dismiss();
			}
		});
		gzfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DkfpActivity.this, GzfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, ACTIVITY_GZFS);
				popupWindow.dismiss();
			}
		});
		jkfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment is refused until a pickup method has been stored on the model.
				if (TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())){
					showToast("请先操作取票方式");
				}else {
					Intent intent = new Intent();
					intent.setClass(DkfpActivity.this, JkfsActivity.class);
					intent.putExtra("dkfp", dkfpModel);
					startActivityForResult(intent, ACTIVITY_JKFS);
					popupWindow.dismiss();
				}
			}
		});
		// 设置PopupWindow的一些属性
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Returning false lets touches pass on to normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is what lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		// 直接在save按钮下弹出PopupWindow
		popupWindow.showAsDropDown(save, 0, 0);
		
	}

	/**
	 * No work is needed before the search task starts.
	 */
	@Override
	public void onPreExecute_TaskDelegate(int taskId) {
		
	}

	/**
	 * On returncode "00" the raw result JSON and the typed name go to SelectGhdwActivity, and its
	 * pick returns under ACTIVITY_GHDW. optString gives "" for a missing code, so that case does
	 * nothing.
	 */
	@Override
	public void success_TaskDelegate(int taskId, Object result) {
		Query3desModel obj = (Query3desModel) result;
		JSONObject rs=obj.getResult().obj;
		if(rs.optString("returncode").equals("00")){
			Intent intent = new Intent();
			intent.setClass(DkfpActivity.this, SelectGhdwActivity.class);
			intent.putExtra("data", rs.toString());
			intent.putExtra("mc", _mc.getText().toString());
			startActivityForResult(intent, ACTIVITY_GHDW);
			}
	}

	/**
	 * Shows the task's failure result as a toast.
	 */
	@Override
	public void logicFaild_TaskDelegate(int taskId, Object result) {
		showToast(String.valueOf(result));
	}

	/**
	 * No handling for application-level failure of the search task.
	 */
	@Override
	public void appFaild_TaskDelegate(int taskId, Object result) {
		
	}

}
