/*
 * Runs an invoice application form with seller, buyer, goods and freight sections, collects goods
 * rows from HwmxActivity and submits the form in two chained server requests. A new form loads the
 * seller from the "ydbs_jbxx" preferences and fetches the tax item list. An existing DkfpModel
 * passed as "dkfp" is shown read-only, and its right button opens a menu of follow-up screens.
 * Saving validates the fields and stores buyer and seller locally; sendYnse then asks for the
 * amount payable, and on success sendDkfp posts the form, with every reply handled in
 * handleMessage by msg.what. Typing in the buyer search box runs a separate 3DES query whose
 * result lands in success_TaskDelegate.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.ContentValues;
import android.content.Context;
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
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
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

import java.io.Serializable;
import java.io.StringReader;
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
 * 发票申请表
 */
public class HyfpdkActivity extends BaseActivity implements OnClickListener,Callback,BaseTask.TaskDelegate{
	private TextView _title;

	private ImageView back;
	private Button save;

	private Button _ghdw,_hwlw,_xhdw;
	private Button _mc_more;
	private EditText _select_ghdw;
	
	private EditText _bzxx;
	
	private LinearLayout lGhdw,lHwys,lXhdw,lHyfp,lBzxx;
	private RelativeLayout show_xhdw,show_ghdw,show_hyfp,show_bzxx;

	private ImageView hyfp_icon,xhdw_icon,ghdw_icon,bzxx_icon;

	/**
	 * Visibility flags for the collapsible sections. Each toggle case in onClick flips its flag
	 * together with the layout visibility and header icon, so flag and view must change together.
	 * All start true because every section is shown when the screen opens.
	 */
	private boolean xhdw_isshow=true;
	private boolean ghdw_isshow=true;
	private boolean hyfp_isshow=true;
	private boolean bzxx_isshow=true;
	//设定缓存变量
	//购货单位
	private EditText _mc,_dz,_dh,_swdjh,_khyh,_yhzh;
	//货物劳务
	private TableLayout _table;
	private ImageView _addRow;
	private TextView _allSe,_allJe;
	private TextView _zspm,_zspmdm;
	//销货单位
	private TextView _xhmc,_xhdz,_xhdh,_xhswdjh,_xhkhyh,_xhyhzh;
	//货运发票
	private EditText _qyd,_ddd,_czch,_yshwxx;
	
	/**
	 * Request codes for startActivityForResult, which onActivityResult switches on. XG edits an
	 * existing goods row and NEW adds one. QPFS, GZFS and JKFS chain the follow-up screens in that
	 * order.
	 */
	public final static int ACTIVITY_XG=1;
	public final static int ACTIVITY_NEW=2;
	public final static int ACTIVITY_GHDW=3;
	public final static int ACTIVITY_QPFS=4;
	public final static int ACTIVITY_GZFS=5;
	public final static int ACTIVITY_JKFS=6;
	private UIDialog btnMenu;

	/**
	 * 1-based tag of the goods row opened for editing. onActivityResult subtracts 1 to get the
	 * list index, because table child 0 is the header row.
	 */
	private int which_line;
	/**
	 * Parallel arrays filled from the tax item reply: pmmcs[i] is the display name for code
	 * pmdms[i], so both must be built from the same list in the same order.
	 */
	private String[] pmmcs;
	private String[] pmdms;
	private String pmmc,pmdm;

	private DkfpModel dkfpModel;
	private XhdwModel xhdwModel;
	private QylxModel qylx;
	private ZspmModel zspmModel;
	private ProgressDisplayer mProgress;
	private String hwmc;
	/**
	 * Receives AsyncLoader replies; a fresh Handler is created before every request.
	 */
	private Handler handler;
	/**
	 * Amount payable from the last successful sendYnse reply. It is kept so the retry after a
	 * failed submit can resend the same value without asking again.
	 */
	private String ynse;
	/**
	 * True only for a form created on this screen. It decides whether rows show a delete icon and
	 * which "isnew" value HwmxActivity receives.
	 */
	private boolean isNew=false;
	/**
	 * Builds the screen in one of two modes. With a "dkfp" extra, the existing application is
	 * displayed and locked: key listeners are cleared, row adding and item picking are disabled,
	 * and the right button reads "选项", which opens the step menu. Without it, a fresh model is
	 * created, the seller comes from preferences and the tax item list is requested. "qylx" is
	 * read in both modes, and getCxskXml reads it on save.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; the layout supplies its own title bar with the
		// left and right buttons.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dkfp);
		initView();
		mProgress=new ProgressDisplayer(this);

		Intent intent=getIntent();
		qylx=(QylxModel)intent.getSerializableExtra("qylx");
		dkfpModel=(DkfpModel)intent.getSerializableExtra("dkfp");
		if(dkfpModel!=null){
			isNew=false;
			//公司参数
			_mc.setText(dkfpModel.getGhdwModel().getDwmc());
			// Clearing the key listener makes the field ignore typing but still show its text.
			// khyh and yhzh keep their listeners, so those two stay editable in this mode.
			_mc.setKeyListener(null);
			
			_dz.setText(dkfpModel.getGhdwModel().getDz());
			_dz.setKeyListener(null);
			_dh.setText(dkfpModel.getGhdwModel().getDh());
			_dh.setKeyListener(null);
			_swdjh.setText(dkfpModel.getGhdwModel().getSwdjh());
			_swdjh.setKeyListener(null);
			_khyh.setText(dkfpModel.getGhdwModel().getKhyh());
			_yhzh.setText(dkfpModel.getGhdwModel().getYhzh());
			///货物信息
			for(int i=0;i<dkfpModel.getHwlwModel().getHwmxList().size();i++){
				addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
			}
			// In read-only mode the totals come from HwlwModel's getters; in edit mode reSetJe
			// recomputes them from the rows.
			_allSe.setText(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()));
			_allJe.setText(dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList()));
			_zspm.setText(dkfpModel.getHwlwModel().getZspmdm());
			//////////销货单位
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
			//设置是否可填
			_mc_more.setClickable(false);
			_addRow.setClickable(false);
			_zspm.setClickable(false);
			// pmdm and pmmc mirror the stored tax item, and _zspm is overwritten with the item
			// name, replacing the code set on it above.
			pmdm=dkfpModel.getHwlwModel().getZspmdm();
			pmmc=dkfpModel.getHwlwModel().getZspmmc();
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);
			save.setText("选项");

		}else{
			dkfpModel=new DkfpModel();
			isNew=true;
			// A missing preference key yields an empty string, which the save validation then
			// rejects for the required seller fields.
			xhdwModel=getXhdw();
			dkfpModel.setXhdwModel(xhdwModel);
			// Starts the tax item request. Its reply (what==1) fills the picker arrays and enables
			// the _zspm picker.
			getPmlist();
			//销货单位
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());
		}
		saveUser();
	}

	/**
	 * Looks up every view and sets hints and listeners. It must run after setContentView and
	 * before onCreate fills any field, because all later code uses these references.
	 */
	private void initView(){


		show_xhdw=(RelativeLayout)findViewById(R.id.show_xhdw);
		show_xhdw.setOnClickListener(this);
		show_ghdw=(RelativeLayout)findViewById(R.id.show_ghdw);
		show_bzxx=(RelativeLayout)findViewById(R.id.show_bzxx);
		show_bzxx.setOnClickListener(this);

		xhdw_text=(TextView)findViewById(R.id.xhdw_text);
		xhdw_text.setText("销方信息");
		hyfp_icon=(ImageView)findViewById(R.id.hyfp_icon);
		hyfp_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		xhdw_icon=(ImageView)findViewById(R.id.xhdw_icon);
		xhdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		ghdw_text=(TextView)findViewById(R.id.ghdw_text);
		ghdw_text.setText("购方信息");
		ghdw_icon=(ImageView)findViewById(R.id.ghdw_icon);
		ghdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		bzxx_text=(TextView)findViewById(R.id.bzxx_text);
		bzxx_text.setText("备注信息");
		bzxx_icon=(ImageView)findViewById(R.id.bzxx_icon);
		bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
		_bzxx=(EditText)findViewById(R.id.bz);
		_bzxx.setHint("非必录项");
		save=(Button)findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);

		back=(ImageView)findViewById(R.id.left);

		back.setOnClickListener(this);
		_title=(TextView)findViewById(R.id.title);
		_title.setText("发票申请表");

		_ghdw=(Button)findViewById(R.id.btn_ghdw);
		_ghdw.setOnClickListener(this);
		_ghdw.setTextColor(Color.WHITE);
		_hwlw=(Button)findViewById(R.id.btn_hwlw);
		_hwlw.setOnClickListener(this);
		_xhdw=(Button)findViewById(R.id.btn_xhdw);
		_xhdw.setOnClickListener(this);


		lGhdw=(LinearLayout)findViewById(R.id.ghdw);


		lHwys=(LinearLayout)findViewById(R.id.hwlw);
		lXhdw=(LinearLayout)findViewById(R.id.xhdw);
		lHyfp=(LinearLayout)findViewById(R.id.hyfp);
		lBzxx=(LinearLayout)findViewById(R.id.bzxx);
		//货运发票
		_qyd=(EditText)findViewById(R.id.qyd);
		_qyd.setHint("必录项");
		_ddd=(EditText)findViewById(R.id.ddd);
		_ddd.setHint("必录项");
		_czch=(EditText)findViewById(R.id.czch);
		_czch.setHint("必录项");
		_yshwxx=(EditText)findViewById(R.id.yshwxx);
		_yshwxx.setHint("必录项");
		//购货单位
		_select_ghdw=(EditText)findViewById(R.id.select_ghdw);
		_select_ghdw.setVisibility(View.VISIBLE);
		// Every edit of the search box, down to each typed character, starts a new buyer lookup
		// through sendMsg. Each reply can replace the buyer name in _mc.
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
		((TextView)findViewById(R.id.tv_je)).setText("金额（含税）");
		_mc_more=(Button)findViewById(R.id.mc_more);
		_mc_more.setOnClickListener(this);
		_mc=(EditText)findViewById(R.id.mc);
		_mc.setHint("必录项");
		_dz=(EditText)findViewById(R.id.dz);
		_dz.setHint("必录项");
		_dh=(EditText)findViewById(R.id.dh);
		_dh.setHint("必录项");
		_swdjh=(EditText)findViewById(R.id.swdjh);
		_swdjh.setHint("必录项");
		_swdjh.setTransformationMethod( new AllCapTransformationMethod() );
		_khyh=(EditText)findViewById(R.id.khyh);
		_khyh.setHint("必录项");
		_yhzh=(EditText)findViewById(R.id.yhzh);
		_yhzh.setHint("必录项");

		//货物劳务
		_table=(TableLayout)findViewById(R.id.hw_table);
		_addRow=(ImageView)findViewById(R.id.add_row);
		_addRow.setOnClickListener(this);
		_allSe=(TextView)findViewById(R.id.all_se);
		_allJe=(TextView)findViewById(R.id.all_je);
		_zspm=(TextView)findViewById(R.id.zspm);
		_zspm.setOnClickListener(this);
		_zspmdm=(TextView)findViewById(R.id.zspmdm);
		//销货单位
		_xhmc=(TextView)findViewById(R.id.xh_mc);
		_xhmc.setHint("必录项");
		_xhdz=(TextView)findViewById(R.id.xh_dz);
		_xhdz.setHint("必录项");
		_xhdh=(TextView)findViewById(R.id.xh_dh);
		_xhdh.setHint("必录项");
		_xhswdjh=(TextView)findViewById(R.id.xh_swdjh);
		_xhswdjh.setHint("必录项");
		_xhswdjh.setTransformationMethod( new AllCapTransformationMethod() );
		_xhkhyh=(TextView)findViewById(R.id.xh_khyh);
		_xhkhyh.setHint("非必录项");
		_xhyhzh=(TextView)findViewById(R.id.xh_yhzh);
		_xhyhzh.setHint("非必录项");
	}
	private TextView xhdw_text;
	private TextView ghdw_text;
	private TextView bzxx_text;
	/**
	 * Appends one table row for a goods item, showing name, amount and a delete cell, and wires
	 * its click handlers. Both tags come from _table.getChildCount() before the row is added.
	 * Child 0 is the header, so the first goods row gets tag 1, and tag minus 1 is its index in
	 * the goods list. Example: header plus two rows means the next row gets tag 3, which maps to
	 * list index 2. The tags stay correct only while rows are added in list order.
	 */
	private void addRow(HwmxModel hwmx){
		final TableRow row=new TableRow(this);


		final TextView _mc=new TextView(this);
		_mc.setText(hwmx.getHwmc());
		_mc.setTextSize(15);
		_mc.setTextColor(Color.BLACK);
		_mc.setBackgroundResource(R.drawable.row_content);
		_mc.setGravity(Gravity.CENTER);
		final TextView _sl=new TextView(this);
		_sl.setText(""+hwmx.getSl());
		_sl.setTextColor(Color.BLACK);
		_sl.setTextSize(15);
		_sl.setBackgroundResource(R.drawable.row_content);
		_sl.setGravity(Gravity.CENTER);

		final TextView _dj=new TextView(this);
		// The ".00" pattern forces two decimals but no integer digit, so 0.5 shows as ".50" while
		// 12.345, rounded to 12.35, shows as "12.35".
		java.text.DecimalFormat df =new java.text.DecimalFormat(".00");  
		_dj.setText(df.format(Util.round(Double.valueOf(hwmx.getDj()),2)));  
		_dj.setTextSize(15);
		_dj.setTextColor(Color.BLACK);
		_dj.setBackgroundResource(R.drawable.row_content);
		_dj.setGravity(Gravity.CENTER);

		
		final TextView _je=new TextView(this);
		_je.setText(df.format(Util.round(Double.valueOf(hwmx.getJe()),2)));  
		_je.setTextSize(15);
		_je.setTextColor(Color.BLACK);
		_je.setBackgroundResource(R.drawable.row_content);
		_je.setGravity(Gravity.CENTER);

		final ImageView _delect=new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		// Only an editable form shows the delete icon; in read-only mode the cell stays blank and
		// is made non-clickable below.
		if(isNew){
			_delect.setImageDrawable(this.getResources().getDrawable(R.drawable.cut_row));
		}
		_delect.setTag(_table.getChildCount());
		_delect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {

				// Removes the item by list index, then rebuilds every row so the tags of later
				// rows shift down to match the shorter list.
				dkfpModel.getHwlwModel().getHwmxList().remove(Integer.parseInt(_delect.getTag().toString())-1);

				reRow();

			}

		});
		if(!isNew){
			_delect.setClickable(false);
		}
	
		float scale = getResources().getDisplayMetrics().density;
		// The constructor arguments 0, 1 and 2 place the cells in columns, and equal weights split
		// the row width evenly among name, amount and delete.
		LayoutParams layout0=new LayoutParams(0);
		layout0.width=LayoutParams.FILL_PARENT;
		layout0.weight=1;
		layout0.height=(int)this.getResources().getDimension(R.dimen.row_delect);
		layout0.topMargin=0;
		row.addView(_mc,layout0);
		LayoutParams layout3=new LayoutParams(1);
		layout3.width=LayoutParams.FILL_PARENT;
		layout3.weight=1;
		layout3.height=(int)this.getResources().getDimension(R.dimen.row_delect);
		layout3.topMargin=0;
		row.addView(_je,layout3);
		LayoutParams layout4=new LayoutParams(2);
		layout4.width=LayoutParams.FILL_PARENT;
		layout4.weight=1;
		layout4.height=(int)this.getResources().getDimension(R.dimen.row_delect);
		layout4.topMargin=0;
		row.addView(_delect,layout4);
		row.setClickable(true);
		row.setFocusable(true);
		row.setTag(_table.getChildCount());


		row.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i=new Intent();
				// Sends the item at this row's index, the tax rate looked up by the current item
				// code, and "isnew" as "1" or "0" so HwmxActivity receives the form's mode.
				i.putExtra("hwmx", (Serializable)dkfpModel.getHwlwModel().getHwmxList().get(Integer.parseInt(row.getTag().toString())-1));
				i.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				if(isNew){
					i.putExtra("isnew", "1");
				}else{
					i.putExtra("isnew", "0");
				}
				i.setClass(HyfpdkActivity.this, HwmxActivity.class);
				startActivityForResult(i, ACTIVITY_XG);
				which_line=Integer.parseInt(row.getTag().toString());
			}

		});



		TableLayout.LayoutParams tl=new TableLayout.LayoutParams();
		// Converts 100 dp to pixels with rounding; for example, density 1.5 gives 150.5, which
		// casts to 150.
		tl.height=(int) (100 * scale + 0.5f);
		_table.addView(row,tl);


	}

	/**
	 * Removes every child except the header, counting down so each removal does not shift indexes
	 * still to be visited. It then re-adds rows in list order and recomputes totals, which keeps
	 * the tags aligned after a delete or an edit.
	 */
	private void reRow(){
		for(int i=_table.getChildCount()-1;i>0;i--){
			_table.removeViewAt(i);
		}
		for(int i=0;i<dkfpModel.getHwlwModel().getHwmxList().size();i++){
			addRow(dkfpModel.getHwlwModel().getHwmxList().get(i));
		}

		reSetJe();
	}

	/**
	 * Sums amount and tax over all rows. The "######0.00" pattern keeps at least one integer
	 * digit, so an empty list shows "0.00" in both totals, unlike the ".00" pattern in addRow.
	 */
	private void reSetJe(){
		double je=0,se=0;
		for(int i=0;i<dkfpModel.getHwlwModel().getHwmxList().size();i++){
			je+=dkfpModel.getHwlwModel().getHwmxList().get(i).getJe();
			se+=dkfpModel.getHwlwModel().getHwmxList().get(i).getSe();
		}
		java.text.DecimalFormat df =new java.text.DecimalFormat("######0.00");  
		_allSe.setText(df.format(se));
		_allJe.setText(df.format(je));
	}

	/**
	 * Copies buyer fields into the model with a fresh timestamp, stores the buyer locally by name,
	 * copies the seller fields, then starts the amount payable request. A buyer name not yet
	 * stored is inserted and the new row id is kept. An existing name is updated in place under
	 * its stored id, so the table keeps one entry per name.
	 */
	private void saveDkfp(){
		//购货单位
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
			GhdwDao.updateGhdw(getGhdwCvs(dkfpModel.getGhdwModel()), dkfpModel.getGhdwModel().getId()+"");
		}


		//销货单位
		dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());	
		
		sendYnse();
	}

	/**
	 * First of the two save requests. It posts the totals and taxpayer data from getCxskXml,
	 * wrapped by Util.doJiam under the service name and tagged 3. The what==3 branch of
	 * handleMessage continues with sendDkfp.
	 */
	private void sendYnse() {
		mProgress.progress("请稍等...", true);
		String xmlData=getCxskXml();
		handler=new Handler(this);

		new AsyncLoader(handler).
		execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.bcynse", xmlData),3+""});
	}

	/**
	 * Builds the request head by concatenation: the taxpayer number from MyApplication, type and
	 * revenue figures from qylx, and this form's total and tax computed from the goods list.
	 */
	private String getCxskXml(){
		String str="";
		str="<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>"
				+ "<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>"
				+ "<nsrlx>"+qylx.getNsrlx()+"</nsrlx>"
				+ "<bcjshj>"+dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList())+"</bcjshj>"
				+ "<bcse>"+dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList())+"</bcse>"
				+ "<hdxssr>"+qylx.getXssr()+"</hdxssr>"
				+ "<hdse>"+qylx.getHdse()+"</hdse>"
				+ "</head></wap>";
		return str;
	}

	/**
	 * Second request: posts the full form from getFpkjXml with the remarks and the amount payable,
	 * tagged 2. hwmc takes the first goods name, and the catch stops an empty list from aborting
	 * the request.
	 */
	private void sendDkfp(String ynse){
		mProgress.progress("请稍等...", true);
		HwlwModel hwlw=dkfpModel.getHwlwModel();
		try{
			hwmc=hwlw.getHwmxList().get(0).getHwmc();
		}catch(Exception e){
			e.printStackTrace();
		}
		String xmlData=dkfpModel.getFpkjXml(this,dkfpModel, "2",_bzxx.getText().toString(), ynse);
		handler=new Handler(this);
		new AsyncLoader(handler).
		execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.wap.dksq.sqb.save", xmlData),2+""});	


	}

	/**
	 * Maps a buyer to the column names of the local buyer table; saveDkfp uses it for both insert
	 * and update.
	 */
	private ContentValues getGhdwCvs(GhdwModel ghdwModel){
		ContentValues cvs=new ContentValues();
		cvs.put("mc", ghdwModel.getDwmc());
		cvs.put("dz", ghdwModel.getDz());
		cvs.put("dh", ghdwModel.getDh());
		cvs.put("swdjh", ghdwModel.getSwdjh());
		cvs.put("khyh", ghdwModel.getKhyh());
		cvs.put("yhzh", ghdwModel.getYhzh());
		cvs.put("time", ghdwModel.getTime());
		return cvs;
	}

	/**
	 * Intercepts Back to ask for confirmation. Returning true stops the default finish, so only
	 * the confirm button closes the screen. Other keys go to the base class. One UIDialog is
	 * shared by every prompt on this screen, so it is reset before each use.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f=false;
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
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

			f=true;
		}else{
			f=super.onKeyDown(keyCode, event);
		}
		return f;
	}

	/**
	 * Builds a type 101 JSON buyer query with the search keyword, page 1 and 20 rows, encrypts it
	 * with 3DES and runs it as task 1 without a dialog. A JSONException is printed, and the query
	 * is still built from whatever was put. Any other failure is printed and the query is dropped.
	 * The reply goes to success_TaskDelegate, which checks for the same type "101".
	 */
	private void sendMsg(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("type","101");
			obj.put("id", "YOUR_APP_ID");
			obj.put("kl", "YOUR_PASSWORD");
			obj.put("gjz", _select_ghdw.getText().toString());
			obj.put("page", "1");
			obj.put("rows", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Query3desModel query3desModel;
		try {
			query3desModel=new Query3desModel();
			query3desModel.setNamespace(Constant.Param.DES.namespace).setMethodName(Constant.Param.DES.methodname).setUrl(Constant.Param.DES.url).
			setJson(EncryptUtils_3des.Encrypt3DES(obj.toString(), "YOUR_3DES_KEY"));
			query3desModel.setType("101");
			Query3desNodialogTask queryTask=new Query3desNodialogTask(HyfpdkActivity.this,"请稍等...", this);
			queryTask.setTaskId(1);
			queryTask.run(query3desModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches by view id. The right button acts on its current text: "保存" validates and saves,
	 * "签章" (set after a successful submit) opens GzfsActivity, and any other text, such as "选项" in
	 * read-only mode, shows the step menu.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.right:
			if(save.getText().toString().equals("保存")){
				// Checks run in a fixed order and only the first failure is shown: seller, then
				// buyer, then tax item, then at least one goods row, then the four freight fields.
				if(TextUtils.isEmpty(_xhswdjh.getText().toString())){
					showToast("销货单位税务登记号不能为空");
				}else if(TextUtils.isEmpty(_xhmc.getText().toString())){
					showToast("销货单位名称不能为空");
				}else if(TextUtils.isEmpty(_xhdz.getText().toString())){
					showToast("销货单位地址不能为空");
				}else if(TextUtils.isEmpty(_xhdh.getText().toString())){
					showToast("销货单位电话不能为空");
				}else if(TextUtils.isEmpty(_swdjh.getText().toString())){
					showToast("购货单位税务登记号不能为空");
				}else if(TextUtils.isEmpty(_mc.getText().toString())){
					showToast("购货单位名称不能为空");
				}else if(TextUtils.isEmpty(_dz.getText().toString())){
					showToast("购货单位地址不能为空");
				}else if(TextUtils.isEmpty(_dh.getText().toString())){
					showToast("购货单位电话不能为空");
				}else if(TextUtils.isEmpty(_khyh.getText().toString())){
					showToast("购货单位开户银行不能为空");
				}else if(TextUtils.isEmpty(_yhzh.getText().toString())){
					showToast("购货单位银行账号不能为空");
				}else if(TextUtils.isEmpty(_zspm.getText().toString())){
					showToast("货物劳务征收品目不能为空");
				}else if(dkfpModel.getHwlwModel().getHwmxList().size()==0){
					showToast("货物不能为零");
				}else if(TextUtils.isEmpty(_qyd.getText().toString())){
					showToast("起运地不能为空");
				}else if(TextUtils.isEmpty(_ddd.getText().toString())){
					showToast("到达地不能为空");
				}else if(TextUtils.isEmpty(_czch.getText().toString())){
					showToast("车种车号不能为空");
				}else if(TextUtils.isEmpty(_yshwxx.getText().toString())){
					showToast("运输货物信息不能为空");
				}else{
					// The four freight fields are stored as one remark joined by commas; for
					// example, start A, destination B, vehicle C and goods D give "A,B,C,D".
					dkfpModel.getHwlwModel().setBz(_qyd.getText().toString()+","+_ddd.getText().toString()+","+_czch.getText().toString()+","+_yshwxx.getText().toString());
					// Seller details go to preferences before any request, so they become the
					// defaults for the next new form even if the server later rejects this one.
					saveXhdw();
					saveDkfp();

				}
			}else if(save.getText().toString().equals("签章")){
				Intent i=new Intent();
				i.setClass(this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivity(i);

			}else{
				showPopupWindow();
			}
			break;
		case R.id.left:
			finish();
			break;
		case R.id.add_row:
			// A tax item must be chosen first, because HwmxActivity receives the tax rate looked
			// up by that item's code.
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
			}else if(dkfpModel.getHwlwModel().getHwmxList().size()>=4){
				showToast("货物不得超过4条！");
			}else{
				Intent i=new Intent();
				i.setClass(HyfpdkActivity.this, HwmxActivity.class);
				i.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
				i.putExtra("doHyfp", true);
				startActivityForResult(i, ACTIVITY_NEW);
			}
			break;
		case R.id.show_hyfp:
			if(hyfp_isshow){
				hyfp_isshow=false;
				lHyfp.setVisibility(View.GONE);
				hyfp_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				hyfp_isshow=true;
				lHyfp.setVisibility(View.VISIBLE);
				hyfp_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		case R.id.show_ghdw:
			if(ghdw_isshow){
				ghdw_isshow=false;
				lGhdw.setVisibility(View.GONE);
				ghdw_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				ghdw_isshow=true;
				lGhdw.setVisibility(View.VISIBLE);
				ghdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}	
			break;
		// Fills the buyer's other fields from dkfpModel's buyer, which the keyword search sets to
		// its first match. That search fills only phone, name, address and tax number, so the bank
		// fields take whatever the model already holds.
		case R.id.mc_more:
			if(dkfpModel.getGhdwModel()!=null){
				_dz.setText(dkfpModel.getGhdwModel().getDz());
				_dh.setText(dkfpModel.getGhdwModel().getDh());
				_swdjh.setText(dkfpModel.getGhdwModel().getSwdjh());
				_khyh.setText(dkfpModel.getGhdwModel().getKhyh());
				_yhzh.setText(dkfpModel.getGhdwModel().getYhzh());
			}
			break;
		case R.id.show_xhdw:
			if(xhdw_isshow){
				xhdw_isshow=false;
				lXhdw.setVisibility(View.GONE);
				xhdw_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				xhdw_isshow=true;
				lXhdw.setVisibility(View.VISIBLE);
				xhdw_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}	
			break;
		case R.id.show_bzxx:
			if(bzxx_isshow){
				bzxx_isshow=false;
				lBzxx.setVisibility(View.GONE);
				bzxx_icon.setImageResource(R.drawable.mm_title_btn_normal);
			}else{
				bzxx_isshow=true;
				lBzxx.setVisibility(View.VISIBLE);
				bzxx_icon.setImageResource(R.drawable.mm_title_btn_pressed);
			}		
			break;
		// Tab buttons show one of three sections and mark the active one with white text; unlike
		// the collapse toggles, they leave the *_isshow flags untouched.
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

	/**
	 * Edit and add results update the goods list and table. The step screens chain: each passes
	 * back the updated DkfpModel, which replaces the field before the next screen gets it. QPFS
	 * leads to GZFS, GZFS leads to JKFS, and a finished JKFS locks all inputs as in read-only
	 * mode. Any result other than RESULT_OK ends the chain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case  ACTIVITY_XG:
			if (resultCode == RESULT_OK) {
				HwmxModel hwmx=(HwmxModel)data.getExtras().getSerializable("hwmx");
				// Replaces the edited item at its original position, then rebuilds the rows.
				// which_line must still hold the tag of the row that was opened.
				dkfpModel.getHwlwModel().getHwmxList().remove(which_line-1);
				dkfpModel.getHwlwModel().getHwmxList().add(which_line-1,hwmx);
				reRow();
			}
			break;
		case ACTIVITY_NEW:
			if (resultCode == RESULT_OK) {
				HwmxModel hwmx=(HwmxModel)data.getExtras().getSerializable("hwmx");

				// A new item goes to the end of the list, so appending one row and recomputing
				// totals matches what a full rebuild would show.
				dkfpModel.getHwlwModel().getHwmxList().add(hwmx);
				addRow(hwmx);
				reSetJe();
			}
			break;
		case ACTIVITY_GHDW:
			if (resultCode == RESULT_OK) {
				GhdwModel ghdw=(GhdwModel)data.getExtras().getSerializable("ghdw");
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
			if (resultCode == RESULT_OK) {

				dkfpModel=(DkfpModel)data.getExtras().getSerializable("dkfp");
				Intent i=new Intent();
				i.setClass(this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_GZFS);
			}
			break;
		case ACTIVITY_GZFS:
			if (resultCode == RESULT_OK) {

				dkfpModel=(DkfpModel)data.getExtras().getSerializable("dkfp");
				Intent i=new Intent();
				i.setClass(this, JkfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_JKFS);
			}
			break;
		case ACTIVITY_JKFS:
			if (resultCode == RESULT_OK) {

				dkfpModel=(DkfpModel)data.getExtras().getSerializable("dkfp");
				_mc.setKeyListener(null);
				_dz.setKeyListener(null);
				_dh.setKeyListener(null);
				_swdjh.setKeyListener(null);
				_khyh.setKeyListener(null);
				_yhzh.setKeyListener(null);
				//////////销货单位
				_xhmc.setKeyListener(null);
				_xhdz.setKeyListener(null);
				_xhdh.setKeyListener(null);
				_xhswdjh.setKeyListener(null);
				_xhkhyh.setKeyListener(null);
				_xhyhzh.setKeyListener(null);
				//设置是否可填
				_mc_more.setClickable(false);
				_addRow.setClickable(false);
				_zspm.setClickable(false);
			}
			break;
		}
	}

	/**
	 * Acts only when arg1 is 1 and picks the parser by msg.what, matching the last argument each
	 * request passes: 1 for tax items, 2 for form submit, 3 for amount payable. Each branch
	 * dismisses the progress, decodes the reply with Util.doJiem and parses it with SAX. Any
	 * exception shows a connection failure toast. Returning false lets Handler's own handleMessage
	 * run afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.arg1 == 1){
			if(msg.what==1){
				mProgress.dismiss();
				String xml=Util.doJiem(msg.obj.toString());
				try{
					SAXParserFactory spf=SAXParserFactory.newInstance();
					SAXParser saxParser=spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr=saxParser.getXMLReader();
					ZspmHandler handler=new ZspmHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					zspmModel=handler.getModel();
					// On code "00" the local tax item table is cleared and refilled, so it mirrors
					// the last successful reply. The id returned by each insert is stored back on
					// its item.
					if(zspmModel.getReturnStateModel().getReturnCode().equals("00")){
						pmmcs= new String[zspmModel.getPmmxList().size()]; 
						pmdms= new String[zspmModel.getPmmxList().size()]; 
						ZspmDao.delectZspm();
						for(int i=0;i<zspmModel.getPmmxList().size();i++){
							long id=ZspmDao.addZspm(getZspmCvs(zspmModel.getPmmxList().get(i)));
							zspmModel.getPmmxList().get(i).setId(id);
							pmmcs[i]=zspmModel.getPmmxList().get(i).getPmmc();
							pmdms[i]=zspmModel.getPmmxList().get(i).getPmdm();
						}
						// Replaces the initial listener on _zspm with the picker. Until this reply
						// arrives, taps on _zspm reach onClick, which has no case for that id, so
						// nothing happens.
						_zspm.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(HyfpdkActivity.this);
								}

								btnMenu.reset();
								btnMenu.setTitle("选 项");

								btnMenu.list(pmmcs,  new OnSelectedListener() {
									@Override
									public void onSelected(int index, Object view) {
										btnMenu.dismiss();
										_zspm.setText(pmmcs[index]);
										pmmc=pmmcs[index];
										_zspmdm.setText(pmdms[index]);
										pmdm=pmdms[index];

										// Changing the item code recomputes only the tax total
										// through getSe; the amount total and existing rows stay
										// as they are.
										dkfpModel.getHwlwModel().setZspmdm(pmdms[index]);
										_allSe.setText(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList()));

									}
								}, true);
								btnMenu.show();
							}

						});
					}else{
						showToast(zspmModel.getReturnStateModel().getReturnMessage());
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what==2){
				mProgress.dismiss();
				String xml=Util.doJiem(msg.obj.toString());
				try{
					SAXParser saxParser=SAXParserFactory.newInstance().newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr=saxParser.getXMLReader();
					ReturnHandler handler=new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnModel=handler.getModel();
					// On success the returned kppzxh is stored, the right button switches to "签章"
					// and GzfsActivity starts. The seller and buyer models are then rebuilt from
					// the on-screen fields and set on dkfpModel.
					if(returnModel.getReturnCode().equals("00")){
						dkfpModel.setKppzxh(returnModel.getKppzxh());
						save.setText("签章");
						Intent i=new Intent();
						i.setClass(this, GzfsActivity.class);
						i.putExtra("dkfp", dkfpModel);
						startActivity(i);
						XhdwModel xhdwModel=new XhdwModel();
						xhdwModel.setDh(_xhdh.getText().toString());
						xhdwModel.setDwmc(_xhmc.getText().toString());
						xhdwModel.setDz(_xhdz.getText().toString());
						xhdwModel.setKhyh(_xhkhyh.getText().toString());
						xhdwModel.setSwdjh(_xhswdjh.getText().toString());
						xhdwModel.setYhzh(_xhyhzh.getText().toString());	
						dkfpModel.setKppzxh(returnModel.getKppzxh());
						dkfpModel.setXhdwModel(xhdwModel);
						//购货单位
						GhdwModel ghdwModel=new GhdwModel();
						ghdwModel.setDh(_dh.getText().toString());
						ghdwModel.setDwmc(_mc.getText().toString());
						ghdwModel.setDz(_dz.getText().toString());
						ghdwModel.setKhyh(_khyh.getText().toString());
						ghdwModel.setSwdjh(_swdjh.getText().toString());
						ghdwModel.setYhzh(_yhzh.getText().toString());
						dkfpModel.setGhdwModel(ghdwModel);

					}else{
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage()+" 是否重试？");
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
				}catch(Exception e){
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what==3){
				mProgress.dismiss();
				String xml=Util.doJiem(msg.obj.toString());
				try{
					SAXParser saxParser=SAXParserFactory.newInstance().newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr=saxParser.getXMLReader();
					YnseHandler handler=new YnseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					YnseModel returnModel=handler.getModel();
					// Success stores the amount payable on both the field and the model, then goes
					// straight into sendDkfp; failure offers a retry of this step only.
					if(returnModel.getReturnCode().equals("00")){
						ynse=returnModel.getContent();
						dkfpModel.setYnse(ynse);
						sendDkfp(returnModel.getContent());
					}else{
						if (btnMenu == null) {
							btnMenu = new UIDialog(HyfpdkActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage()+" 是否重试？");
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
				}catch(Exception e){
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}



	/**
	 * Maps a tax item to the local table columns, stamped with the current time; zsl is stored as
	 * a number through Double.valueOf.
	 */
	private ContentValues getZspmCvs(PmmxModel pmmx){
		ContentValues cvs=new ContentValues();
		cvs.put("pmmc", pmmx.getPmmc());
		cvs.put("pmdm", pmmx.getPmdm());
		cvs.put("time", Util.date2Str(new Date()));
		cvs.put("zsl", Double.valueOf(pmmx.getZsl()));
		return cvs;
	}
	/**
	 * Requests tax items for the seller's tax number, tagged 1. It needs the model's seller set
	 * first, which onCreate does just before calling it.
	 */
	private void getPmlist(){
		mProgress.progress("请稍等...", true);
		String xmlData=dkfpModel.getZspmXml(this, dkfpModel.getXhdwModel().getSwdjh());
		handler=new Handler(this);
		new AsyncLoader(handler).
		execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.wap.dksq.get.zspm", xmlData),1+""});	
	}
	/**
	 * Writes a fixed user name and password into the "dkuser" preferences on every creation,
	 * overwriting earlier values.
	 */
	private void saveUser(){
		SharedPreferences sharedPreferences = getSharedPreferences("dkuser", Context.MODE_PRIVATE); 
		Editor editor = sharedPreferences.edit();
		editor.putString("user", "system");
		editor.putString("password", "000000");
		editor.commit();
	}
	/**
	 * Stores the seller's phone, address, bank and account. Name and tax number are read by
	 * getXhdw but never written here.
	 */
	private void saveXhdw(){
		SharedPreferences sharedPreferences = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE); 
		Editor editor = sharedPreferences.edit();
		editor.putString("dh", _xhdh.getText().toString());
		editor.putString("dz", _xhdz.getText().toString());
		editor.putString("khyh", _xhkhyh.getText().toString());
		editor.putString("yhzh", _xhyhzh.getText().toString());
		editor.commit();
	}
	/**
	 * Reads seller defaults from "ydbs_jbxx"; "nsrsbh" supplies the tax number, and any absent key
	 * becomes an empty string.
	 */
	private XhdwModel getXhdw(){
		XhdwModel xhdwModel=new XhdwModel();
		SharedPreferences sf_nsr = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE); 
		xhdwModel.setDwmc(sf_nsr.getString("nsrmc", ""));
		xhdwModel.setDh(sf_nsr.getString("dh", ""));
		xhdwModel.setDz(sf_nsr.getString("dz", ""));
		xhdwModel.setSwdjh(sf_nsr.getString("nsrsbh", ""));
		xhdwModel.setKhyh(sf_nsr.getString("khyh", ""));
		xhdwModel.setYhzh(sf_nsr.getString("yhzh", ""));
		return xhdwModel;
	}
	/**
	 * Shows a menu under the right button with three step entries. Each entry launches its screen
	 * for a result so onActivityResult can chain the later steps. The JkfsActivity entry refuses
	 * with a toast until the model's QpfsModel has a non-empty qpfs. The background drawable
	 * combined with outside touch lets a tap outside dismiss the menu; the interceptor returns
	 * false so touches still reach the window.
	 */
	private void showPopupWindow() {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate( R.layout.pop_dkfp, null);
		// 设置按钮的点击事件
		TextView _qpfs=(TextView)contentView.findViewById(R.id.pop_qpfs);
		TextView _gzfs=(TextView)contentView.findViewById(R.id.pop_gzfs);
		TextView _jkfs=(TextView)contentView.findViewById(R.id.pop_jkfs);
		final PopupWindow popupWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.popupmenu_width), LayoutParams.WRAP_CONTENT,true);
		_qpfs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(HyfpdkActivity.this, QpfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_QPFS);
				popupWindow.dismiss();
			}
		});
		_gzfs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(HyfpdkActivity.this, GzfsActivity.class);
				i.putExtra("dkfp", dkfpModel);
				startActivityForResult(i, ACTIVITY_GZFS);
				popupWindow.dismiss();

			}
		});
		_jkfs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())){
					showToast("请先操作取票方式");
				}else{
					Intent i=new Intent();
					i.setClass(HyfpdkActivity.this, JkfsActivity.class);
					i.putExtra("dkfp", dkfpModel);
					startActivityForResult(i, ACTIVITY_JKFS);
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setTouchable(true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindow.showAsDropDown(save, 0, 0); 

	}
	/**
	 * Handles the buyer search result. On returncode "00" it turns each entry of "lb" into a
	 * GhdwModel with phone, name, address and tax number, then sets the first one as the form's
	 * buyer and shows its name. Other codes show returnmessage. A missing "lb" gives a null array
	 * from optJSONArray, and the failure on its length call is caught by the generic catch.
	 */
	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {

		Query3desModel  model =(Query3desModel)_object;
		if ("101".equals(model.getType())){
			try {
				JSONObject obj=model.getResult().obj;
				if(obj.optString("returncode").equals("00")){
					JSONArray array=obj.optJSONArray("lb");
					List<GhdwModel> lt=new ArrayList<GhdwModel>();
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
					}	
				}else{
					showToast(obj.optString("returnmessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){

				e.printStackTrace();
			}
		}
	}

	/**
	 * The failure callbacks are empty, so a failed or rejected search leaves the buyer fields
	 * unchanged and shows no message.
	 */
	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {
		
	}
	private static final String TYPE_GFXX="101";
}
