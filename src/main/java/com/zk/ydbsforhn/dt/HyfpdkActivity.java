/*
 * Builds and submits a DkfpModel from a ghdw section, an xhdw section, up to four HwmxModel rows
 * and four transport fields. In new mode, onCreate asks the server for the zspm list (tag 1). In
 * view mode, it fills the fields from the passed model and locks them. Saving validates the input,
 * keeps xhdw values in preferences and ghdw in GhdwDao, then requests ynse (tag 3). Only after a
 * 00 reply does it post the form (tag 2), and all replies reach handleMessage on the main thread.
 * The save button's text selects its next action, and typing in the ghdw search box runs an
 * encrypted lookup.
 */
package com.zk.ydbsforhn.dt;

import android.app.Activity;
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
import com.zk.ydbsforhn.util.AllCapTransformationMethod;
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
 * Acts as click listener for its own views, as Handler.Callback for AsyncLoader replies and as
 * task delegate for the Query3desNodialogTask search. These three entry points share dkfpModel and
 * the view fields, and all of them run on the main thread.
 */
public class HyfpdkActivity extends BaseActivity implements OnClickListener,
		Handler.Callback, BaseTask.TaskDelegate {

	private ImageView back, xhdw_icon, ghdw_icon, hyfp_icon;
	private Button save, _ghdw, _hwlw, _xhdw, _mc_more;
	private RelativeLayout show_xhdw, show_ghdw,show_hyfp, show_bzxx;
	private LinearLayout lGhdw, lHwys, lXhdw, lHyfp,lBzxx;
	private TextView _title, xhdw_text, ghdw_text, _allJe, _allSe, _zspm,
			_zspmdm, _xhmc, _xhdh, _xhdz, _xhswdjh, _xhkhyh, _xhyhzh,bzxx_text;
	private EditText _qyd, _ddd, _czch, _yshwxx, _mc, _khyh, _dh, _swdjh, _yhzh,
			_dz,_bzxx, _select_ghdw;
	private ImageView _addRow;
	private TableLayout _table;
	/**
	 * Expanded state of each collapsible section. All start true, and each click on a header flips
	 * its flag, hides or shows the section body and swaps the header icon.
	 */
	private boolean xhdw_isshow = true, ghdw_isshow = true, hyfp_isshow = true,bzxx_isshow=true;
	/**
	 * One UIDialog shared by every prompt on this screen; each use calls reset() before adding its
	 * own title, text and buttons.
	 */
	private UIDialog btnMenu;
	/**
	 * Replaced by a new Handler(this) before each AsyncLoader request, so every reply is
	 * dispatched to handleMessage.
	 */
	private Handler handler;
	/**
	 * The form's model. onActivityResult replaces it wholesale with the object returned by the
	 * follow-up activities.
	 */
	private DkfpModel dkfpModel;
	/**
	 * Parallel arrays filled from the zspm reply: pmmcs[i] is the label shown in the picker and
	 * pmdms[i] is its code.
	 */
	private String[] pmmcs, pmdms;
	private String pmmc, pmdm;
	private ZspmModel zspmModel;
	private ProgressDisplayer mProgress;
	/**
	 * 1-based tag of the row last opened for editing; the ACTIVITY_XG result replaces list element
	 * which_line - 1.
	 */
	private int which_line;
	/**
	 * True when no model was passed in. It decides whether rows get a working delete icon and
	 * which isnew flag HwmxActivity receives.
	 */
	private boolean isNew = false;
	private XhdwModel xhdwModel;
	private QylxModel qylx;
	/**
	 * ynse keeps the value from the tag 3 reply so a failed tag 2 submission can be retried with
	 * it; hwmc is taken from the first item in sendDkfp.
	 */
	private String ynse,hwmc;
	private ImageView bzxx_icon;

	/**
	 * Request codes for startActivityForResult. showPopupWindow and onActivityResult pass the
	 * literals 4, 5 and 6, which equal ACTIVITY_QPFS, ACTIVITY_GZFS and ACTIVITY_JKFS.
	 */
	public static final int ACTIVITY_XG = 1;
	public static final int ACTIVITY_NEW = 2;
	public static final int ACTIVITY_GHDW = 3;
	public static final int ACTIVITY_QPFS = 4;
	public static final int ACTIVITY_GZFS = 5;
	public static final int ACTIVITY_JKFS = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dkfp);

		// initView must run before the intent is read, because both branches below write into the
		// views it looks up.
		initView();
		
		mProgress = new ProgressDisplayer(this);


		Intent intent = getIntent();

		// qylx has to be present in the intent, because getCxskXml reads its values when the ynse
		// request is built.
		qylx = (QylxModel) intent.getSerializableExtra("qylx");

		dkfpModel = (DkfpModel) intent.getSerializableExtra("dkfp");

		// An existing model puts the form in view mode. Its values fill the fields, most fields
		// lose their key listener so they can no longer be typed into, and adding rows, choosing a
		// zspm and copying ghdw details are disabled.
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
			

			// Rows are added in list order so each row's tag, taken from the table's child count,
			// equals its list index plus one.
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
			
			pmdm = dkfpModel.getHwlwModel().getZspmdm();
			pmmc = dkfpModel.getHwlwModel().getZspmmc();
			_zspm.setText(pmmc);
			_zspmdm.setText(pmdm);

			// The text "选项" routes the next click on this button to showPopupWindow instead of
			// validation and saving.
			save.setText("选项");

		} else {
		
			// Xhdw values come from preferences and must be attached to the model before
			// getPmlist, which reads the swdjh through dkfpModel.getXhdwModel().
			dkfpModel = new DkfpModel();
			isNew = true;
			xhdwModel = getXhdw();
			dkfpModel.setXhdwModel(xhdwModel);
			
			getPmlist();
			
			_xhmc.setText(xhdwModel.getDwmc());
			_xhdz.setText(xhdwModel.getDz());
			_xhdh.setText(xhdwModel.getDh());
			_xhswdjh.setText(xhdwModel.getSwdjh());
			_xhkhyh.setText(xhdwModel.getKhyh());
			_xhyhzh.setText(xhdwModel.getYhzh());

		}
		
		// Runs in both modes and overwrites the dkuser preference entries each time the screen is
		// created.
		saveUser();

	}

	/**
	 * Looks up every view, sets section titles, hints and button text, and registers this activity
	 * as click listener. "必录项" hints mark the fields the save handler rejects when empty; the
	 * "非必录项" fields are not checked there.
	 */
	private void initView() {
		show_xhdw = (RelativeLayout) findViewById(R.id.show_xhdw);
		show_xhdw.setOnClickListener(this);

		show_ghdw = (RelativeLayout) findViewById(R.id.show_ghdw);
		
		show_bzxx = (RelativeLayout) findViewById(R.id.show_bzxx);
		show_bzxx.setOnClickListener(this);

		xhdw_text = (TextView) findViewById(R.id.xhdw_text);
		xhdw_text.setText("销方信息");
		hyfp_icon = (ImageView) findViewById(R.id.hyfp_icon);
		hyfp_icon.setImageResource(R.drawable.mm_title_btn_pressed);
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
		
		// R.id.right serves as the action button; its text, not a separate flag, decides which
		// branch onClick takes.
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
		lHyfp = (LinearLayout) findViewById(R.id.hyfp);
		lBzxx = (LinearLayout) findViewById(R.id.bzxx);

		_qyd = (EditText) findViewById(R.id.qyd);
		_qyd.setHint("必录项");
		_ddd = (EditText) findViewById(R.id.ddd);
		_ddd.setHint("必录项");
		_czch = (EditText) findViewById(R.id.czch);
		_czch.setHint("必录项");
		_yshwxx = (EditText) findViewById(R.id.yshwxx);
		_yshwxx.setHint("必录项");
		// Every edit of the search box, even a single character, fires sendMsg and therefore a new
		// lookup request.
		_select_ghdw = (EditText) findViewById(R.id.select_ghdw);
		_select_ghdw.setVisibility(View.VISIBLE);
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
		
		TextView tv_je = (TextView) findViewById(R.id.tv_je);
		tv_je.setText("金额（含税）");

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
		
		
		// Child 0 of hw_table is kept by reRow and never counted as an item; every HwmxModel row
		// is added after it.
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
		_xhswdjh.setTransformationMethod(new AllCapTransformationMethod());
		_xhkhyh = (TextView) findViewById(R.id.xh_khyh);
		_xhkhyh.setHint("非必录项");
		_xhyhzh = (TextView) findViewById(R.id.xh_yhzh);
		_xhyhzh.setHint("非必录项");
				
	}

	/**
	 * Appends one table row for model, showing its hwmc, its je and a delete icon. Both the row
	 * and the icon are tagged with the table's child count before insertion, which is the item's
	 * list index plus one because child 0 is not an item. For example, with one item shown, the
	 * next row gets tag 2 and maps to index 1. The caller must keep the model at that position in
	 * the list.
	 */
	private void addRow(final HwmxModel model) {
		final TableRow tr = new TableRow(this);

		TextView _name = new TextView(this);
		_name.setText(model.getHwmc());
		_name.setTextSize(15);
		_name.setTextColor(Color.BLACK);
		_name.setBackgroundResource(R.drawable.row_content);
		_name.setGravity(Gravity.CENTER);

		final TextView _content = new TextView(this);
		_content.setText("" + model.getSl());
		_content.setTextColor(Color.BLACK);
		_content.setTextSize(15);
		_content.setBackgroundResource(R.drawable.row_content);
		_content.setGravity(Gravity.CENTER);

		final TextView _money = new TextView(this);
		DecimalFormat df = new DecimalFormat(".00");
		_money.setText(df.format(Util.round(Double.valueOf(model.getDj()), 2)));
		_money.setTextSize(15);
		_money.setTextColor(Color.BLACK);
		_money.setBackgroundResource(R.drawable.row_content);
		_money.setGravity(Gravity.CENTER);

		final TextView _zje = new TextView(this);
		// The ".00" pattern always prints two decimals but no integer digit for values under 1, so
		// 0.5 shows as ".50", unlike the "######0.00" totals.
		_zje.setText(df.format(Util.round(Double.valueOf(model.getJe()), 2)));
		_zje.setTextSize(15);
		_zje.setTextColor(Color.BLACK);
		_zje.setBackgroundResource(R.drawable.row_content);
		_zje.setGravity(Gravity.CENTER);

		final ImageView _delect = new ImageView(this);
		_delect.setBackgroundResource(R.drawable.row_content);
		// Only new forms get the cut_row image; in view mode the icon stays empty.
		if (isNew) {
			_delect.setImageDrawable(getResources().getDrawable(
					R.drawable.cut_row));
		}
		_delect.setTag(_table.getChildCount());
		_delect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Removes the item by the tag captured at creation, then reRow rebuilds every row
				// so the remaining tags are renumbered 1, 2, 3 in list order.
				dkfpModel.getHwlwModel()
						.getHwmxList()
						.remove(Integer.parseInt(_delect.getTag().toString()) - 1);

				reRow();
			}
		});
		// Must come after setOnClickListener, which makes the view clickable again.
		if (!isNew) {
			_delect.setClickable(false);
		}

		final float scale = getResources().getDisplayMetrics().density;
		// The int argument is the column index. Each of the three cells gets weight 1, so the row
		// width is split evenly among them.
		TableRow.LayoutParams _name_param = new TableRow.LayoutParams(0);
		_name_param.width = TableRow.LayoutParams.FILL_PARENT;
		_name_param.weight = 1;
		_name_param.height = (int) getResources().getDimension(
				R.dimen.row_delect);
		_name_param.topMargin = 0;
		tr.addView(_name, _name_param);

		TableRow.LayoutParams _content_param = new TableRow.LayoutParams(1);
		_content_param.width = TableRow.LayoutParams.FILL_PARENT;
		_content_param.weight = 1;
		_content_param.height = (int) getResources().getDimension(
				R.dimen.row_delect);
		_content_param.topMargin = 0;
		tr.addView(_zje, _content_param);

		TableRow.LayoutParams _delect_param = new TableRow.LayoutParams(2);
		_delect_param.width = TableRow.LayoutParams.FILL_PARENT;
		_delect_param.weight = 1;
		_delect_param.height = (int) getResources().getDimension(
				R.dimen.row_delect);
		_delect_param.topMargin = 0;
		tr.addView(_delect, _delect_param);

		tr.setClickable(true);
		tr.setFocusable(true);
		tr.setTag(_table.getChildCount());
		// Opens HwmxActivity for the tapped item, passing the zsl of the current zspm code and
		// whether the form is new. The row's tag is stored in which_line so onActivityResult knows
		// which element to replace.
		tr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("hwmx", (Serializable)
						dkfpModel
								.getHwlwModel()
								.getHwmxList()
								.get(Integer.parseInt(tr.getTag().toString()) - 1));
				// The zsl comes from the local zspm table that handleMessage fills from the tag 1
				// reply, looked up by the model's current zspm code.
				intent.putExtra("zsl", ZspmDao.queryZslBydm(dkfpModel.getHwlwModel()
						.getZspmdm()).getZsl());
				
				if (isNew) {
					intent.putExtra("isnew", "1");
				} else {
					intent.putExtra("isnew", "0");
				}

				intent.setClass(HyfpdkActivity.this, HwmxActivity.class);

				startActivityForResult(intent, ACTIVITY_XG);
				// The result is delivered later on the main thread, so this value is in place
				// before onActivityResult runs.
				which_line = Integer.parseInt(tr.getTag().toString());

			}
		});
		TableLayout.LayoutParams _lp = new TableLayout.LayoutParams();
		// Converts 100 dp to pixels with rounding: at density 2.0 this is 200 + 0.5 = 200.5,
		// truncated to 200 px.
		_lp.height = (int) (100 * scale + 0.5f);
		_table.addView(tr, _lp);
	}

	/**
	 * Removes every row after child 0, walking from the end so each removal leaves the indexes
	 * still to visit unchanged. It then re-adds one row per list item and recomputes the totals,
	 * which keeps row tags equal to index + 1 after an item is removed or replaced.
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
	 * Sums je and se over all items and shows them with "######0.00", which keeps at least one
	 * integer digit: totals of 12.5 and 0 appear as "12.50" and "0.00". An empty list shows zeros.
	 */
	private void reSetJe() {

		double
		allJe = 0, allSe = 0;

		for (int i = 0; i < dkfpModel.getHwlwModel().getHwmxList().size(); i++) {
			allJe += dkfpModel.getHwlwModel().getHwmxList().get(i).getJe();
			allSe += dkfpModel.getHwlwModel().getHwmxList().get(i).getSe();
		}
		DecimalFormat df = new DecimalFormat("######0.00");
		_allSe.setText(df.format(allSe));
		_allJe.setText(df.format(allJe));
	}
	

	
	/**
	 * Copies the ghdw fields into the model, stamps the time and upserts by name. An unknown name
	 * is inserted and takes the new row id; a known name reuses the stored id and overwrites that
	 * row. It then copies the xhdw fields and starts the ynse request, so the model must already
	 * hold a ghdw and an xhdw object.
	 */
	private void saveDkfp(){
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
		
		dkfpModel.getXhdwModel().setDwmc(_xhmc.getText().toString());
		dkfpModel.getXhdwModel().setDh(_xhdh.getText().toString());
		dkfpModel.getXhdwModel().setDz(_xhdz.getText().toString());
		dkfpModel.getXhdwModel().setKhyh(_xhkhyh.getText().toString());
		dkfpModel.getXhdwModel().setSwdjh(_xhswdjh.getText().toString());
		dkfpModel.getXhdwModel().setYhzh(_xhyhzh.getText().toString());
		
		sendYnse();
	}
	
	/**
	 * Shows the progress indicator and posts the encoded ynse query through AsyncLoader. The tag
	 * "3" pairs the reply with the msg.what == 3 branch of handleMessage, which goes on to
	 * sendDkfp on success.
	 */
	private void sendYnse(){
		mProgress.progress("请稍等...", true);
		String xml = getCxskXml();
		handler = new Handler(this);
		AsyncLoader _loader = new AsyncLoader(handler);
		_loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.bcynse", xml), 3 + "");
		
	}
	
	/**
	 * Builds the gb2312-declared XML head for the ynse query from the nsrsbh in MyApplication, the
	 * qylx values and the current totals. bcjshj and bcse use the same getZje and getSe results
	 * the screen shows.
	 */
	private String getCxskXml() {
		StringBuilder sbXml = new StringBuilder();
		sbXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("<wap>").append("<head>");

		sbXml.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
		sbXml.append("<nsrlx>").append(qylx.getNsrlx()).append("</nsrlx>");
		sbXml.append("<bcjshj>").append(dkfpModel.getHwlwModel().getZje(dkfpModel.getHwlwModel().getHwmxList())).append("</bcjshj>");
		sbXml.append("<bcse>").append(dkfpModel.getHwlwModel().getSe(dkfpModel.getHwlwModel().getHwmxList())).append("</bcse>");
		sbXml.append("<hdxssr>").append(qylx.getXssr()).append("</hdxssr>");
		sbXml.append("<hdse>").append(qylx.getHdse()).append("</hdse>");


		sbXml.append("</head>").append("</wap>");
		return sbXml.toString();
	}

	/**
	 * Posts the whole form as XML from getFpkjXml, adding the remark text and the ynse value; tag
	 * "2" pairs the reply with handleMessage's what == 2 branch. Reading the first item's hwmc
	 * sits in a try block, so an empty list leaves hwmc unchanged instead of stopping the request.
	 */
	private void sendDkfp(String ynse) {
		mProgress.progress("请稍等...", true);
		
		HwlwModel hwlwModel = dkfpModel.getHwlwModel();
		
		try {
			hwmc = hwlwModel.getHwmxList().get(0).getHwmc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		String xml = dkfpModel.getFpkjXml(this, dkfpModel, "2",_bzxx.getText().toString(),ynse);
		handler = new Handler(this);
		AsyncLoader _loader = new AsyncLoader(handler);
		_loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.dksq.sqb.save", xml), 2 + "");
	}
	
	/**
	 * Maps a GhdwModel to the column names GhdwDao's insert and update take; the id is not among
	 * them, so the row id is handled by the DAO calls in saveDkfp.
	 */
	private ContentValues getGhdwCvs(GhdwModel model) {
		ContentValues values = new ContentValues();

		values.put("mc", model.getDwmc());
		values.put("dz", model.getDz());
		values.put("dh", model.getDh());
		values.put("swdjh", model.getSwdjh());
		values.put("khyh",model.getKhyh());
		values.put("yhzh",model.getYhzh());
		values.put("time",model.getTime());

		return values;
	}

	/**
	 * Intercepts the hardware back key with a confirmation dialog and returns true so the system
	 * does not close the screen itself. The title-bar back view (R.id.left) finishes without
	 * asking.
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
			btnMenu.addButton("确定", new View.OnClickListener() {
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
	 * Builds the search request: TYPE_GFXX, the fixed id and kl values, the typed keyword as gjz,
	 * and the first page of 20 rows. It encrypts the JSON with 3DES and runs it as task 1. A
	 * JSONException while filling the object is only logged, so the request still goes out with
	 * the fields added so far.
	 */
	private void sendMsg(){
		JSONObject obj = new JSONObject();

		try {
			obj.put("type", TYPE_GFXX);
			obj.put("id", "YOUR_APP_ID");
			obj.put("kl", "YOUR_SERVICE_PASSWORD");
			obj.put("gjz", _select_ghdw.getText().toString()); 
			obj.put("page", "1");
			obj.put("rows", "20");

		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		try {
			 
		
			Query3desModel ydbsModel = new Query3desModel();
			ydbsModel.setNamespace(Constant.Param.DES.namespace)
					.setMethodName(Constant.Param.DES.methodname)
					.setUrl(Constant.Param.DES.url)
					.setJson(EncryptUtils_3des.Encrypt3DES(obj.toString(),"PLACEHOLDER_3DES_KEY_24B"));
			ydbsModel.setType(TYPE_GFXX);
			Query3desNodialogTask ydbsTask = new Query3desNodialogTask(this,
					"请稍等...", this);
			ydbsTask.setTaskId(1);

			ydbsTask.run(ydbsModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Type code shared by the request JSON, the Query3desModel and the check in
	 * success_TaskDelegate that recognises the reply.
	 */
	private static final String TYPE_GFXX = "101";
	/**
	 * One dispatcher for all registered views, keyed by view id. A failed check breaks out of its
	 * case early, so nothing after it runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_xhdw:
			// Each section header flips its flag and shows the pressed icon when expanded and the
			// normal icon when collapsed.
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
		case R.id.show_hyfp:
			if (hyfp_isshow) {
				hyfp_isshow = false;
				lHyfp.setVisibility(View.GONE);
				hyfp_icon
						.setImageResource(R.drawable.mm_title_btn_normal);
			} else {
				hyfp_isshow = true;
				lHyfp.setVisibility(View.VISIBLE);
				hyfp_icon
						.setImageResource(R.drawable.mm_title_btn_pressed);
			}
			break;
		// Adding an item needs a chosen zspm, because HwmxActivity is given that code's zsl.
		case R.id.add_row:
			
			if(TextUtils.isEmpty(_zspm.getText().toString())){
				if (btnMenu == null) {
					btnMenu = new UIDialog(this);
				}
				btnMenu.reset();
				btnMenu.setTitle("提示");
				btnMenu.addTextView("请先选择征收品目！");
				
				btnMenu.addButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnMenu.dismiss();
					}
				});
				btnMenu.show();
			
			break;
			}

			// Four is the cap: with items at indexes 0 to 3 already present, a fifth is refused
			// with a toast.
			if (dkfpModel.getHwlwModel().getHwmxList().size() >= 4) {
				showToast("货物不得超过4条！");
				break;
			}

			Intent intent = new Intent();
			intent.setClass(this, HwmxActivity.class);
			intent.putExtra("zsl",ZspmDao.queryZslBydm(dkfpModel.getHwlwModel().getZspmdm()).getZsl());
			intent.putExtra("doHyfp", true);
			startActivityForResult(intent, ACTIVITY_NEW);
			break;
		// The three tab buttons each show exactly one of the ghdw, hwlw and xhdw bodies and mark
		// the active tab with white text.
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
		// The button's text picks the action. "保存" validates and saves, and "签章", set after a
		// successful save, reopens GzfsActivity. Any other text, such as "选项" in view mode, opens
		// the popup menu.
		case R.id.right:
			
			if(save.getText().toString().equals("保存")){
			// Checks run in this order, and only the first empty field is reported.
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
			if (TextUtils.isEmpty(_swdjh.getText().toString())) {
				showToast("购货单位税务登记号不能为空");
				break;
			}
			if (TextUtils.isEmpty(_mc.getText().toString())) {
				showToast("购货单位名称不能为空");
				break;
			}
			if (TextUtils.isEmpty(_dz.getText().toString())) {
				showToast("购货单位地址不能为空");
				break;
			}
			if (TextUtils.isEmpty(_dh.getText().toString())) {
				showToast("购货单位电话不能为空");
				break;
			}
			if (TextUtils.isEmpty(_khyh.getText().toString())) {
				showToast("购货单位开户银行不能为空");
				break;
			}
			if (TextUtils.isEmpty(_yhzh.getText().toString())) {
				showToast("购货单位银行账号不能为空");
				break;
			}
			if (TextUtils.isEmpty(_zspm.getText().toString())) {
				showToast("货物劳务征收品目不能为空");
				break;
			}
			if (dkfpModel.getHwlwModel().getHwmxList().size() == 0) {
				showToast("货物不能为零");
				break;
			}
			if (TextUtils.isEmpty(_qyd.getText().toString())) {
				showToast("起运地不能为空");
				break;
			}
			if (TextUtils.isEmpty(_ddd.getText().toString())) {
				showToast("到达地不能为空");
				break;
			}
			if (TextUtils.isEmpty(_czch.getText().toString())) {
				showToast("车种车号不能为空");
				break;
			}
			if (TextUtils.isEmpty(_yshwxx.getText().toString())) {
				showToast("运输货物信息不能为空");
				break;
			}
			
				// The four transport fields travel joined with commas in the hwlw bz, for example
				// "A,B,C,D".
				dkfpModel.getHwlwModel().setBz(_qyd.getText().toString()+","+_ddd.getText().toString()+","+
						_czch.getText().toString()+","+_yshwxx.getText().toString());
				
				// Preferences are written before the network steps, so the xhdw details are kept
				// even if the later requests fail.
				saveXhdw();
				saveDkfp();
			
			}else if(save.getText().toString().equals("签章")){
				Intent intent1 = new Intent();
				intent1.setClass(this, GzfsActivity.class);
				intent1.putExtra("dkfp", dkfpModel);
				startActivity(intent1);
			}else{
				showPopupWindow();
			}

			break;
		// Refills the ghdw detail fields from the model's current ghdw object, such as the first
		// search match, which success_TaskDelegate stores after filling only the name field.
		case R.id.mc_more:
			if(dkfpModel.getGhdwModel()!=null){
				_dz.setText(dkfpModel.getGhdwModel().getDz());
				_dh.setText(dkfpModel.getGhdwModel().getDh());
				_swdjh.setText(dkfpModel.getGhdwModel().getSwdjh());
				_khyh.setText(dkfpModel.getGhdwModel().getKhyh());
				_yhzh.setText(dkfpModel.getGhdwModel().getYhzh());
			}
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Applies results only on RESULT_OK; a cancelled child leaves the model untouched. The QPFS,
	 * GZFS and JKFS cases chain: each stores the returned model and opens the next step, and the
	 * last one locks the form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTIVITY_XG:
			if (resultCode == Activity.RESULT_OK) {
				HwmxModel hw1 = (HwmxModel) data.getExtras().getSerializable(
						"hwmx");
				// Replaces in place: removing and then inserting at the same index keeps the other
				// items in order, so which_line 2 replaces index 1. reRow then redraws all rows.
				dkfpModel.getHwlwModel().getHwmxList().remove(which_line - 1);
				dkfpModel.getHwlwModel().getHwmxList()
						.add(which_line - 1, hw1);
				reRow();
			}

			break;
		case ACTIVITY_NEW:
			if (resultCode == Activity.RESULT_OK) {
				HwmxModel hw2 = (HwmxModel) data.getExtras().getSerializable(
						"hwmx");
				// The list and the table grow together, so addRow's child-count tag still equals
				// the new index + 1 without a full rebuild.
				dkfpModel.getHwlwModel().getHwmxList().add(hw2);
				addRow(hw2);
				reSetJe();

			}
			break;
		case ACTIVITY_GHDW:
			if (resultCode == Activity.RESULT_OK) {
				GhdwModel model = (GhdwModel) data.getExtras().getSerializable(
						"ghdw");
				// Takes the returned GhdwModel as the form's ghdw and copies all six of its values
				// into the fields.
				dkfpModel.setGhdwModel(model);
				_mc.setText(model.getDwmc());
				_dz.setText(model.getDz());
				_dh.setText(model.getDh());
				_swdjh.setText(model.getSwdjh());
				_khyh.setText(model.getKhyh());
				_yhzh.setText(model.getYhzh());

			}

			break;
		case ACTIVITY_QPFS:
			if (resultCode == Activity.RESULT_OK) {
				// The returned model replaces dkfpModel, so later steps and the save button work
				// on the object the child activity returned.
				dkfpModel = (DkfpModel) data.getExtras().getSerializable(
						"dkfp");

				Intent intent4 = new Intent();
				intent4.setClass(this, GzfsActivity.class);
				intent4.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent4,5);

			}
			break;
		case ACTIVITY_GZFS:
			if (resultCode == Activity.RESULT_OK) {
				dkfpModel = (DkfpModel) data.getExtras().getSerializable(
						"dkfp");

				Intent intent5 = new Intent();
				intent5.setClass(this, JkfsActivity.class);
				intent5.putExtra("dkfp", dkfpModel);
				
				startActivityForResult(intent5,6);

			}
			break;
		case ACTIVITY_JKFS:
			if (resultCode == Activity.RESULT_OK) {
				dkfpModel = (DkfpModel) data.getExtras().getSerializable(
						"dkfp");
				
				// After JKFS returns, every ghdw and xhdw field loses its key listener, and row
				// adding, zspm choice and ghdw copying are disabled, as in view mode.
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
	 * Writes fixed user and password entries to the dkuser preferences with commit(), which writes
	 * synchronously on the calling thread.
	 */
	private void saveUser(){
		SharedPreferences msp = getSharedPreferences("dkuser", 0);
		SharedPreferences.Editor e = msp.edit();
		e.putString("user", "system");
		e.putString("password", "YOUR_DK_PASSWORD");
		e.commit();
	}
	
	/**
	 * Stores the editable xhdw details in ydbs_jbxx, the same file getXhdw reads, so the next new
	 * form starts with them. getXhdw also reads nsrmc and nsrsbh, but they are not written here.
	 */
	private void saveXhdw() {
		SharedPreferences msp = getSharedPreferences("ydbs_jbxx", 0);
		SharedPreferences.Editor e = msp.edit();

		e.putString("dh", _xhdh.getText().toString());
		e.putString("dz", _xhdz.getText().toString());
		e.putString("khyh", _xhkhyh.getText().toString());
		e.putString("yhzh", _xhyhzh.getText().toString());
		e.commit();
	}

	
	
	/**
	 * Every missing key yields an empty string, so a first run shows empty xhdw fields rather than
	 * failing.
	 */
	private XhdwModel getXhdw() {
		XhdwModel model = new XhdwModel();
		SharedPreferences msp = getSharedPreferences("ydbs_jbxx",
				Context.MODE_PRIVATE);

		model.setDwmc(msp.getString("nsrmc", ""));
		model.setDh(msp.getString("dh", ""));
		model.setDz(msp.getString("dz", ""));
		model.setSwdjh(msp.getString("nsrsbh", ""));
		model.setKhyh(msp.getString("khyh", ""));
		model.setYhzh(msp.getString("yhzh", ""));
		return model;
	}
	
	/**
	 * Shows a three-item menu under the save button, and the true passed to PopupWindow makes it
	 * focusable. The first two options open their activities at once. The third requires a qpfs
	 * already set on the model; otherwise it shows a toast and leaves the menu open.
	 */
	private void showPopupWindow(){
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.pop_dkfp, null);

		TextView qpfs = (TextView) popupView.findViewById(R.id.pop_qpfs);
		TextView gzfs = (TextView) popupView.findViewById(R.id.pop_gzfs);
		TextView jkfs = (TextView) popupView.findViewById(R.id.pop_jkfs);

		final PopupWindow pw = new PopupWindow(popupView,
				getResources().getDimensionPixelSize(R.dimen.popupmenu_width),
				LayoutParams.WRAP_CONTENT, true);
		
		qpfs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HyfpdkActivity.this, QpfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent, 4);
				
				pw.dismiss();
			}
		});
		gzfs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HyfpdkActivity.this, GzfsActivity.class);
				intent.putExtra("dkfp", dkfpModel);
				
				startActivityForResult(intent, 5);
				pw.dismiss();
			}
		});
		
		jkfs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(dkfpModel.getQpfsModel().getQpfs())){
					showToast("请先操作取票方式");
				}else{
					Intent intent = new Intent();
					intent.setClass(HyfpdkActivity.this, JkfsActivity.class);
					intent.putExtra("dkfp", dkfpModel);
				startActivityForResult(intent,6);
				pw.dismiss();
				}
			}
		});
		
		
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning false lets every touch continue to the popup's normal handling.
				return false;
			}
		});
		pw.setBackgroundDrawable(new BitmapDrawable());// 必须要有这句代码，否则在popupview之外点击无效，不能退出popupWindow
		pw.showAsDropDown(save, 0, 0); // 以保存按钮为锚点

	}
	/**
	 * Handles AsyncLoader replies only when arg1 is 1; what selects the request (1 zspm list, 2
	 * form submission, 3 ynse). Each branch dismisses the progress indicator, decodes the body
	 * with Util.doJiem, SAX-parses it into a handler's model and treats return code "00" as
	 * success. Any exception, from decoding to a missing field, ends in the "连接服务器失败！" toast.
	 * Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		ReturnHandler dkfpHandler;
		ZspmHandler zspmHandler;
		YnseHandler ynseHandler;
		
		String result = "";

		if (msg.arg1 == 1) {

			if (msg.what == 1) {
				mProgress.dismiss();
				result = Util.doJiem(msg.obj.toString());

				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(result);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();

					zspmHandler = new ZspmHandler();
					xr.setContentHandler(zspmHandler);
					xr.parse(is);

					zspmModel = zspmHandler.getModel();

					if (zspmModel.getReturnStateModel().getReturnCode()
							.equals("00")) {
						// On success the local zspm table is cleared and refilled from the reply,
						// and each stored id is set back on its PmmxModel. Both arrays are sized
						// to the list, so pmmcs[i] and pmdms[i] stay paired.
						pmmcs = new String[zspmModel.getPmmxList().size()];
						pmdms = new String[zspmModel.getPmmxList().size()];
						ZspmDao.delectZspm();
						for (int i = 0; i < zspmModel.getPmmxList().size(); i++) {
							long id = ZspmDao.addZspm(getZspmCvs(zspmModel.getPmmxList().get(i)));
							zspmModel.getPmmxList().get(i).setId(id);
							pmmcs[i] = zspmModel.getPmmxList().get(i).getPmmc();
							pmdms[i] = zspmModel.getPmmxList().get(i).getPmdm();

						}
						// Replaces the listener set in initView, whose onClick has no case for
						// R.id.zspm. The picker therefore opens only after a successful list
						// reply.
						_zspm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (btnMenu == null) {
									btnMenu = new UIDialog(HyfpdkActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("选 项");

								btnMenu.list(pmmcs, new OnSelectedListener() {

									@Override
									public void onSelected(int id, Object item) {
										btnMenu.dismiss();
										// Choosing index id stores both the label and the code,
										// puts the code on the model and recomputes the se total
										// shown through getSe.
										_zspm.setText(pmmcs[id]);
										pmmc = pmmcs[id];
										_zspmdm.setText(pmdms[id]);
										pmdm = pmdms[id];

										dkfpModel.getHwlwModel().setZspmdm(
												pmdms[id]);
										_allSe.setText(dkfpModel
														.getHwlwModel()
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
				result = Util.doJiem(msg.obj.toString());

				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(result);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();

					dkfpHandler = new ReturnHandler();
					xr.setContentHandler(dkfpHandler);
					xr.parse(is);

					ReturnStateModel model = dkfpHandler.getModel();

					// On success the returned kppzxh is kept, the button switches to "签章" and
					// GzfsActivity opens. The xhdw and ghdw models are then rebuilt from the
					// current field text, so the ghdw object no longer carries the id and time set
					// in saveDkfp.
					if (model.getReturnCode().equals("00")) {
						dkfpModel.setKppzxh(model.getKppzxh());
						save.setText("签章");

						Intent intent1 = new Intent();
						intent1.setClass(this, GzfsActivity.class);
						intent1.putExtra("dkfp", dkfpModel);
						startActivity(intent1);
						
						XhdwModel xhdwModel = new XhdwModel();
						xhdwModel.setDh(_xhdh.getText().toString());
						xhdwModel.setDwmc(_xhmc.getText().toString());
						xhdwModel.setDz(_xhdz.getText().toString());
						xhdwModel.setKhyh(_xhkhyh.getText().toString());
						xhdwModel.setSwdjh(_xhswdjh.getText().toString());
						xhdwModel.setYhzh(_xhyhzh.getText().toString());
						
						dkfpModel.setKppzxh(model.getKppzxh());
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
						
						
						
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						// Retry resends the form with the ynse kept from the earlier reply,
						// without querying ynse again.
						btnMenu.addTextView(model.getReturnMessage()+" 是否重试？");
						btnMenu.addButton("确定", new View.OnClickListener() {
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
			
			if(msg.what == 3){
				mProgress.dismiss();
				result = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(result);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();

					ynseHandler = new YnseHandler();
					xr.setContentHandler(ynseHandler);
					xr.parse(is);

					YnseModel model = ynseHandler.getModel();

					// The ynse content is stored in the field and on the model before the form
					// request goes out, because the tag 2 retry reuses the field.
					if (model.getReturnCode().equals("00")) {
						ynse = model.getContent();
						dkfpModel.setYnse(ynse);
						
						sendDkfp(model.getContent());
						
					} else {
						
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage()+" 是否重试？");
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry repeats only the ynse query; if that succeeds, it
								// continues to sendDkfp as before.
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
	 * Maps one PmmxModel to a zspm table row and stamps the current time.
	 */
	private ContentValues getZspmCvs(PmmxModel model) {
		ContentValues values = new ContentValues();
		values.put("pmmc", model.getPmmc());
		values.put("pmdm", model.getPmdm());
		values.put("time", Util.date2Str(new Date()));
		values.put("zsl", model.getZsl());

		return values;
	}
	
	/**
	 * Requests the zspm list for the xhdw swdjh. Tag "1" pairs the reply with handleMessage's what
	 * == 1 branch, which fills the local table and enables the zspm picker.
	 */
	private void getPmlist(){
		
			mProgress.progress("请稍等...", true);
			String xml = dkfpModel.getZspmXml(this, dkfpModel.getXhdwModel().getSwdjh());
			handler = new Handler(this);
			AsyncLoader _loader = new AsyncLoader(handler);
			_loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
					Util.doJiam("zkxx.tax.wap.dksq.get.zspm", xml), 1 + "");

	}
	
	@Override
	public void onPreExecute_TaskDelegate(int taskId) {
		
	}

	@Override
	public void success_TaskDelegate(int taskId, Object model) {
		Query3desModel _model = (Query3desModel) model;
		JSONArray objArray;
		
		if (TYPE_GFXX.equals(_model.getType())) {
			try {
				JSONObject resultObj = _model.getResult().obj;
				if (resultObj.optString("returncode").equals("00")) {

					objArray = resultObj.optJSONArray("lb");

					List<GhdwModel> ghdwlist = new ArrayList<GhdwModel>();
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject object = objArray
								.getJSONObject(i);

						GhdwModel model2 = new GhdwModel();
						model2.setDh(object.optString("dhhm"));
						model2.setDwmc(object.optString("nsrmc"));
						model2.setDz(object.optString("dz"));
						model2.setSwdjh(object.optString("nsrsbh"));

						ghdwlist.add(model2);

					}
				
					// An empty result list leaves the current ghdw model and name field untouched.
					if(ghdwlist.size() != 0){
						dkfpModel.setGhdwModel(ghdwlist.get(0));
						_mc.setText(ghdwlist.get(0).getDwmc());
					}
						
				} else {
					showToast(resultObj.optString("returnmessage"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		
	}

	/**
	 * Failed searches are not reported to the user; both failure callbacks do nothing.
	 */
	@Override
	public void appFaild_TaskDelegate(int taskId, Object model) {
		
	}

	@Override
	public void logicFaild_TaskDelegate(int taskId, Object model) {
		
	}

}
