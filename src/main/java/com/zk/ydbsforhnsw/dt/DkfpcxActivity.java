/*
 * Shows a paged, pull-to-refresh list of DkcxmxModel rows handed in by the launching intent, lets
 * the user filter them by a date range and a kjzt status, and posts XML or JSON requests through
 * AsyncLoader whose replies come back to handleMessage on the main thread. lt is the master row
 * list; getData copies it into the map list mData that MyAdapter draws, so every change to lt must
 * be followed by getData, directly or through reList, before the adapter is notified. Row buttons
 * either start a delete request or open JkfsActivity or QpfsActivity with a DkfpModel built from
 * that row. The yj button gathers the chosen rows into dkfp's xh string and, once PopYjfs returns
 * a mailing choice, sends a procedure call. The paging fields ym and isAdd decide whether a list
 * reply replaces lt or is appended to it.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.DkcxHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.DkcxModel;
import com.zk.ydbsforhnsw.model.DkcxmxModel;
import com.zk.ydbsforhnsw.model.DkfpModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.XhdwModel;
import com.zk.ydbsforhnsw.ui.EncodeActivity;
import com.zk.ydbsforhnsw.ui.PopYjfs;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DkfpcxActivity extends BaseActivity implements Handler.Callback,PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mPullList;  
	private ListView _list;
	private MyAdapter adapter;
	/**
	 * Rebuilt from scratch on every getData call and returned as mData, so mData and list always
	 * refer to the same object.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Starts as the intent's rows; list replies either replace it or append to it, and a
	 * successful delete removes one entry.
	 */
	private List<DkcxmxModel> lt;
	/**
	 * _kprq points at whichever date field was clicked last, so the shared date listener knows
	 * which field to update.
	 */
	private TextView _totle,_title,_kprqz,_kprqq,_kprq,_kjzt,_null;
	static final int DATE_DIALOG_ID = 2;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private String fplb;
	private DkfpModel dkfp;
	/**
	 * Shared by the date-field click handlers, onCreateDialog, onPrepareDialog and the date
	 * listener; mMonth is zero-based, as Calendar uses.
	 */
	private int mYear ;
    private int mMonth ;
    private int mDay ;
    private List<Map<String, Object>> mData;
    private Button _right,_yj;
    private ImageView _back;
    /**
     * count is the number of rows whose choose flag is true, kept in step by the choose button; ym
     * is the page number sent with list requests and starts at 1.
     */
    private int count = 0,ym = 1;
    /**
     * Status code sent as fpkjzt; the empty string, for 全部, sends an empty filter.
     */
    private String kjzt = "";
    /**
     * Row whose delete request is in flight; the what == 2 reply removes exactly this object from
     * lt.
     */
    private DkcxmxModel dkcxmx;
    private UIDialog btnMenu;
    private PopYjfs takePhotoPopWin;
    /**
     * True while a pull-up page load is pending, so the progress dialog is skipped and the reply
     * is appended instead of replacing lt.
     */
    private boolean isAdd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dkcx_list);
		mProgress = new ProgressDisplayer(this);
		Intent intent = this.getIntent();
		// The intent must carry both extras; with no "model", model.getList() throws here, and
		// with no "fplb", initView's fplb.equals throws.
		DkcxModel model = (DkcxModel) intent.getSerializableExtra("model");
		fplb = intent.getStringExtra("fplb");
		lt = model.getList();
		// initView must run first because isNull uses _null and mPullList, and getData must run
		// before the adapter is attached because getCount reads mData.
		initView();
		isNull();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView(){
		_title = (TextView) this.findViewById(R.id.title);
		// fplb "0", "1" and "2" pick the title; any other value keeps the layout's own title text.
		if(fplb.equals("0")){
			_title.setText("专用发票查询");
		}else if(fplb.equals("1")){
			_title.setText("普通发票查询");
		}else if(fplb.equals("2")){
			_title.setText("货运发票查询");
		}
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_right = (Button) this.findViewById(R.id.right);
		_right.setVisibility(View.VISIBLE);
		_right.setText("查询");
		_right.setTextColor(Color.WHITE);
		_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new query restarts at page 1 and clears isAdd, so the reply replaces lt and
				// resets count.
				ym = 1;
				isAdd = false;
				sendDkfp("1");  
			}
		});
		_yj = (Button) this.findViewById(R.id.yj);
		_yj.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// count > 0 means at least one row is chosen.
				if(count>0){
				dkfp = new DkfpModel();
				XhdwModel xhdwModel = new XhdwModel();
				xhdwModel.setSwdjh(MyApplication.nsrsbh);
				xhdwModel.setDwmc(MyApplication.nsrmc);
				dkfp.setXhdwModel(xhdwModel);
				String xh = "";
				// Each pass overwrites the same dkfp fields, so dkfp ends up with the last row's
				// kppzxh, se, jshj and jkzt; mData index i matches lt index i because getData
				// builds mData in lt order.
				for(int i=0;i<lt.size();i++){
					dkfp.setKppzxh(mData.get(i).get("kppzxh")+"");
					dkfp.setYnse(mData.get(i).get("se")+"");
					dkfp.setJshj(mData.get(i).get("jshj")+"");
					dkfp.setJkzt(mData.get(i).get("jkzt")+"");
					dkfp.setFplx(fplb);
					DkcxmxModel dkcx = lt.get(i);
					if(dkcx.isChoose()){
						// Chosen kppzxh values are joined, each followed by "$$$"; choosing rows A
						// and C gives "A$$$C$$$", which getYjddProc later sends as a procedure
						// parameter.
						xh = xh+dkcx.getKppzxh()+"$$$";
					}
				}
				dkfp.setXh(xh);
				dkfp.setYjly("2");
				// The popup's confirm button runs ol, which reads the chosen mailing and payment
				// options and sends the order.
				takePhotoPopWin = new PopYjfs(DkfpcxActivity.this, ol);
				takePhotoPopWin.showAtLocation(DkfpcxActivity.this.findViewById(R.id.right), Gravity.CENTER, 0, 0);
				}else{
					showToast("请先选择申请单！");
				}
			}
			
		});
		mPullList = (PullToRefreshListView) findViewById(R.id.pull_list);  
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(this);  
		_list = mPullList.getRefreshableView(); 
		_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent i = new Intent();
				i.setClass(DkfpcxActivity.this, EncodeActivity.class);
				// The row position is used directly as an index into lt, and the string passed is
				// nsrsbh and that row's kppzxh joined by a comma.
				i.putExtra("str", MyApplication.nsrsbh+","+lt.get(arg2).getKppzxh());
				startActivity(i);
			}
		});
		_null = (TextView) this.findViewById(R.id.isnull);
		
		// The start date defaults to the first day of the current month and the end date to today;
		// each TextView keeps its Calendar in its tag so the picker opens on the date shown.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar1=Calendar.getInstance();
		calendar1.set(Calendar.DAY_OF_MONTH,1);
		_kprqq = (TextView) this.findViewById(R.id.kprqq);
		_kprqq.setTag(calendar1);
		_kprqq.setText(sdf.format(calendar1.getTime()));
		Calendar c = Calendar.getInstance();
		_kprqz = (TextView) this.findViewById(R.id.kprqz);
		_kprqz.setText(sdf.format(c.getTime()));
		_kprqz.setTag(c);
	     _kprqz.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// _kprq must be set before showDialog, because the date listener writes the picked
				// date into whichever field _kprq names.
				_kprq = _kprqz;
				Calendar c = (Calendar) _kprq.getTag();
				mYear = c.get(Calendar.YEAR);
			    mMonth = c.get(Calendar.MONTH);
			    mDay = c.get(Calendar.DAY_OF_MONTH);
			    showDialog(DATE_DIALOG_ID);
			}
	     });
	     _kprqq.setOnClickListener(new OnClickListener(){
	     	@Override
	     	public void onClick(View arg0) {
	     		_kprq = _kprqq;
	     		Calendar c = (Calendar) _kprq.getTag();
	     		mYear = c.get(Calendar.YEAR);
	     	    mMonth = c.get(Calendar.MONTH);
	     	    mDay = c.get(Calendar.DAY_OF_MONTH);
	     		showDialog(DATE_DIALOG_ID);
	     	}
	          });
	     _kjzt = (TextView) this.findViewById(R.id.kjzt);
	     _kjzt.setText("全部");
	     _kjzt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(btnMenu==null){
					btnMenu = new UIDialog(DkfpcxActivity.this);
				}
				// The two arrays are parallel: the picked position maps a display name in kjztmc
				// to its code in kjztdm.
				final String[] kjztmc = new String[]{"全部","未开具","正在开具","已开具","开具失败"};
				final String[] kjztdm = new String[]{"","0","1","2","3"};
				btnMenu.reset();
				btnMenu.setTitle("选 项");
	    		btnMenu.list(kjztmc, new OnSelectedListener(){
					@Override
					public void onSelected(int position, Object obj) {
						btnMenu.dismiss();
		    			_kjzt.setText(kjztmc[position]);
		    			kjzt = kjztdm[position];
					}
	    		}, true);
		        btnMenu.show();
			}
			 
		     });
	     // rel_end holds _totle, which shows count, the number of chosen rows.
	     RelativeLayout rel_end = (RelativeLayout) findViewById(R.id.rel_end);
	     rel_end.setVisibility(View.VISIBLE);
	     _totle = (TextView) findViewById(R.id.totle);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			// Built only the first time this id is shown; later shows reuse the cached dialog,
			// which is why onPrepareDialog resets its date.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	private void updateDisplay() {
		StringBuilder dt = new StringBuilder().append(mYear);
		dt.append("-");
		// Month and day are zero-padded to two digits; for mMonth 2 and mDay 5 the text becomes
		// year-03-05.
		if(mMonth+1>9){
			dt.append(mMonth + 1);
		}else{
			dt.append(0).append(mMonth + 1);
		}
		dt.append("-");
		if(mDay>9){
			dt.append(mDay);
		}else{
			dt.append(0).append(mDay);
		}
		_kprq.setText(dt);
		// getInstance keeps the current time of day while set replaces the date; storing it in the
		// tag makes the next picker open on the new date.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);
		_kprq.setTag(c);
	}
	
	/**
	 * Caches a recycled row's child views so getView does not search for them on every bind.
	 */
	public final class ViewHolder{  
		public TextView ghfmc,jshj,sqrq,kppzxh,jkzt,slbz;
		public Button img,img1,choose;
		public RelativeLayout rl;
	}
	
	/**
	 * Copies each lt row's fields into a map keyed by field name; null field values later print as
	 * "null" because getView joins them with "".
	 */
	private List<Map<String, Object>> getData() { 
		list = new ArrayList<Map<String, Object>>(); 
		for(int i = 0; i < lt.size(); i++){  
			Map<String, Object> map = new HashMap<String, Object>();  
			map.put("kppzxh", lt.get(i).getKppzxh());  
			map.put("sqrq", lt.get(i).getSqrq()); 
			map.put("ghfnsrsbh", lt.get(i).getGhfnsrsbh());
			map.put("ghfnsrmc", lt.get(i).getGhfnsrmc());  
			map.put("jshj", lt.get(i).getJshj());  
			map.put("jkzt", lt.get(i).getJkzt());
			map.put("fpkjzt", lt.get(i).getFpkjzt());
			map.put("qpfs", lt.get(i).getQpfs());
			map.put("fplb", lt.get(i).getFplb());
			map.put("swjgdm", lt.get(i).getSwjgdm());
			map.put("zfbz", lt.get(i).getZfbz());
			map.put("se", lt.get(i).getSe());
			map.put("slbz", lt.get(i).getSlbz());
			map.put("byslyy", lt.get(i).getByslyy());
			map.put("drbz", lt.get(i).getDrbz());
			map.put("sqbztmc", lt.get(i).getSqbztmc());  
			map.put("sqbztdm", lt.get(i).getSqbztdm()); 
			map.put("choose", lt.get(i).isChoose()); 
			map.put("ddh", lt.get(i).getDdh()); 
			map.put("jg", lt.get(i).getJg());
			map.put("xyscdd", lt.get(i).getXyscdd());
			list.add(map);  
		}
		return list;   
	}
	
	/**
	 * Draws mData; getCount follows mData, so the adapter only sees lt changes after getData runs
	 * again.
	 */
	public class MyAdapter extends BaseAdapter{   
		private LayoutInflater mInflater;   
		public MyAdapter(Context context) {  
			this.mInflater = LayoutInflater.from(context);  
		}  
		@Override  
		public int getCount() {  
			return mData.size();  
		}  
		@Override  
		public Object getItem(int arg0) {  
			return null;  
		}  
		@Override  
		public long getItemId(int arg0) {  
			return 0;  
		}  
		@Override  
		public View getView(final int position, View convertView, ViewGroup parent) {   
			ViewHolder holder = null;
			if (convertView == null) {  
				holder = new ViewHolder();    
				convertView = mInflater.inflate(R.layout.item_dkfpcx, null);
				holder.ghfmc = (TextView)convertView.findViewById(R.id.ghfmc); 
				holder.jshj = (TextView) convertView.findViewById(R.id.jshj);
				holder.sqrq = (TextView) convertView.findViewById(R.id.sqrq);
				holder.kppzxh = (TextView)convertView.findViewById(R.id.kppzxh);
				holder.jkzt = (TextView)convertView.findViewById(R.id.jkzt);
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.ll_sc);
				// img is the view with id img1 and img1 the view with id img; the labels and
				// listeners below follow the field names.
				holder.img = (Button) convertView.findViewById(R.id.img1);
				holder.img1 = (Button) convertView.findViewById(R.id.img);
				holder.slbz = (TextView) convertView.findViewById(R.id.slzt);
				holder.choose = (Button) convertView.findViewById(R.id.choose);
				convertView.setTag(holder);
			}else{  
				holder = (ViewHolder)convertView.getTag();   
			} 
			// A recycled view may carry visibilities from another row, so they are reset before
			// the status rules below apply.
			holder.rl.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			holder.img1.setVisibility(View.VISIBLE);
			holder.ghfmc.setText(mData.get(position).get("ghfnsrmc")+"");
			holder.jshj.setText(mData.get(position).get("jshj")+"");
			holder.sqrq.setText(mData.get(position).get("sqrq")+"");
			holder.kppzxh.setText(mData.get(position).get("kppzxh")+"");
			holder.jkzt.setText(mData.get(position).get("sqbztmc")+"");
			// The row's sqbztdm decides the buttons: "00" shows 作废 on img, "03" shows 缴款 on img1,
			// "05" shows 取票 on img1, and any other code hides the whole rl container.
			final String ztdm = mData.get(position).get("sqbztdm")+"";
			if(ztdm.equals("00")){
				holder.img.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.GONE);
				holder.img.setText("作废");
			}else if(ztdm.equals("03")){
				holder.img.setVisibility(View.GONE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img1.setText("缴款");
			}else if(ztdm.equals("05")){
				holder.img.setVisibility(View.GONE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img1.setText("取票");
				holder.choose.setVisibility(View.VISIBLE);
				
			}else{
				holder.rl.setVisibility(View.GONE);
			}
			// This check runs after the status branch, so choose is shown only when xyscdd is "Y",
			// whatever the "05" branch set.
			if((mData.get(position).get("xyscdd")+"").equals("Y")){
				holder.choose.setVisibility(View.VISIBLE);
			}else{
				holder.choose.setVisibility(View.GONE);
			}
			// The value stored under "choose" is unboxed here, so it must never be null.
			boolean ischoose = (Boolean)mData.get(position).get("choose");
			if(!ischoose){
				holder.choose.setBackgroundResource(R.drawable.choose_no);
			}else{
				holder.choose.setBackgroundResource(R.drawable.choose_is);
			}
			holder.choose.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// The flag is flipped on lt, not mData, because mData is a copy; getData then
					// rebuilds mData so the new state is drawn, and count moves by one in the same
					// direction.
					if((Boolean)mData.get(position).get("choose")){
						lt.get(position).setChoose(false);;
						count --;
					}else{
						lt.get(position).setChoose(true);
						count ++;
					}
					mData = getData();
					adapter.notifyDataSetChanged();
					_totle.setText(count+"");
				}
				
			});
			holder.img.setTag(position);
			holder.img.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(btnMenu==null){
						btnMenu = new UIDialog(DkfpcxActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("是否作废此票？");
					btnMenu.addButton("确定", new OnClickListener(){
						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
							// The row is remembered before sending so the what == 2 reply can
							// remove that same object from lt.
							dkcxmx = lt.get(position);
							sendSc(dkcxmx.getKppzxh());
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			});
			holder.img1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					XhdwModel xhdwModel = new XhdwModel();
					xhdwModel.setSwdjh(MyApplication.nsrsbh);
					xhdwModel.setDwmc(MyApplication.nsrmc);
					dkfp = new DkfpModel();
					dkfp.setXhdwModel(xhdwModel);
					dkfp.setKppzxh(mData.get(position).get("kppzxh")+"");
					dkfp.setYnse(mData.get(position).get("se")+"");
					dkfp.setJshj(mData.get(position).get("jshj")+"");
					dkfp.setJkzt(mData.get(position).get("jkzt")+"");
					dkfp.setFplx(fplb);
					// ztdm is captured when the row is bound, so the target activity depends on
					// the status shown at that time.
					if(ztdm.equals("03")){
						Intent intent = new Intent();
						intent.setClass(DkfpcxActivity.this, JkfsActivity.class);
						intent.putExtra("dkfp", dkfp);
						startActivity(intent);
					}else if(ztdm.equals("05")){
						Intent intent = new Intent();
						intent.putExtra("isYj", true);
						intent.setClass(DkfpcxActivity.this, QpfsActivity.class);
						intent.putExtra("dkfp", dkfp);
						startActivity(intent);
					}
				}
			});
			return convertView;  
		}  
	}
	
	private void sendJkjy(String kppzxh){
		mProgress.progress("请稍等...", true);
		// Sent tagged "3", the code whose reply the what == 3 branch of handleMessage parses with
		// ReturnHandler.
		String xmlData = getJkjyXml(kppzxh);
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.gt3.check.dksqcssz", xmlData),"3");
	}
	
	private String getJkjyXml(String kppzxh){
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"+MyApplication.nsrsbh
				+"</nsrsbh><kppzxh>"+kppzxh+"</kppzxh></head></wap>";
		return xml;
	}
	
	private void sendDkfp(String ym){
		// On a page append the pull view shows its own indicator, so the dialog is skipped and
		// handleMessage ends the pull with onRefreshComplete instead.
		if(!isAdd)
		mProgress.progress("请稍等...", true);
		String xmlData = getXml(ym);
		handler = new Handler(this);
		// Tagged "1"; handleMessage's what == 1 branch parses the reply with DkcxHandler.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.wap.dksq.sqb.get.list", xmlData),"1");
	}

	private String getXml(String ym){
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd");       
		Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
		formatter.format(curDate);
		String s = "";
		// The two branches build the same head except that fplb "1" sends grnsrsbh when nsrsbh is
		// empty; the date range is read from the two date TextViews as displayed.
		if(fplb.equals("1")){
			s = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>";
			if(TextUtils.isEmpty(MyApplication.nsrsbh))
				s+="<nsrsbh>"+MyApplication.grnsrsbh+"</nsrsbh>";
			else
				s+="<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>";
			s+="<yhmc>system</yhmc><password>000000</password>" +
				"<ym>"+ym+"</ym>" +
				"<fplb>"+fplb+"</fplb>" +
				"<fpkjzt>"+kjzt+"</fpkjzt>" +
				"<kprqq>"+_kprqq.getText().toString()+"</kprqq>" +
				"<kprqz>"+_kprqz.getText().toString()+"</kprqz>" +
				"</head></wap>";
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
			sb.append("<wap>");
			sb.append("<head>");
			sb.append("<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>");
			sb.append("<yhmc>system</yhmc>");
			sb.append("<password>000000</password>");
			sb.append("<ym>"+ym+"</ym>");
			sb.append("<fplb>"+fplb+"</fplb>");
			sb.append("<fpkjzt>"+kjzt+"</fpkjzt>");
			sb.append("<kprqq>"+_kprqq.getText().toString()+"</kprqq>");
			sb.append("<kprqz>"+_kprqz.getText().toString()+"</kprqz>");
			sb.append("</head>");
			sb.append("</wap>");
			s = sb.toString();
		}
		return s;
	}
	
	private void sendSc(String kppzxh){
		mProgress.progress("请稍等...", true);
		String xmlData = getScXml(kppzxh);
		handler = new Handler(this);
		// Tagged "2"; the what == 2 branch removes dkcxmx from lt when the reply code is "00".
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("zkxx.tax.wap.dksq.sqb.del", xmlData),"2");
	}

	private String getScXml(String kppzxh){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		sb.append("<wap>");
		sb.append("<head>");
		sb.append("<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>");
		sb.append("<kppzxh>"+kppzxh+"</kppzxh>");
		sb.append("</head>");
		sb.append("</wap>");
		String s = sb.toString();
		return s;
	}
	
	private void sendYjddProc(String yjlx,String fkfs){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getYjddProc(yjlx,fkfs);
		// Tagged "4"; the reply is parsed as JSON in the what == 4 branch.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("jxt.client", xml),"4");
	}

	//邮寄订单保存存储过程申请
	private String getYjddProc(String yjlx,String fkfs){
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			json.put("ywlx", "ZJGS_YJDD");
			json.put("nsrsbh", MyApplication.nsrsbh);
			json.put("procName", "HX_GET_YJFP");
			json.put("dbname", "wlfp");
			JSONArray array = new JSONArray();
			array.put("");
			array.put("GT3_YJ_QYDQ");
			array.put(MyApplication.djxh);
			// fplb "0" sends "2" and every other fplb sends "3".
			if(fplb.equals("0")){
				array.put("2");
			}else{
				array.put("3");
			}
			// dkfp.getXh() is only set by the yj button, so this must run after that handler.
			array.put(dkfp.getXh());
			array.put(yjlx);
			array.put(fkfs);
			array.put("");
			json.put("params", array);
			json.put("rowCount", "20");
			json.put("type", "proc");
			json.put("pageIndex", "1");
			content.put("content", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content.toString();
	}
	
	private void reList(){
		isNull();
		mData = getData();
		// An append keeps the existing adapter, and so the scroll position; a fresh query installs
		// a new adapter, which starts the list at the top.
		if(isAdd){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new MyAdapter(this);
			_list.setAdapter(adapter);
		}
	}
	
	private void isNull(){
		// An empty or null lt shows the _null message and hides the list.
		if(lt!=null&&lt.size()!=0){
			_null.setVisibility(View.GONE);
			mPullList.setVisibility(View.VISIBLE);
		}else{
			_null.setVisibility(View.VISIBLE);
			mPullList.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are handled; the what value selects which request the reply
		// answers.
		if(msg.arg1==1){
			if(msg.what == 1){
				// Ends whichever indicator sendDkfp started: the pull indicator for appends, the
				// dialog otherwise.
				if(isAdd){
					mPullList.onRefreshComplete();
				}else{
					mProgress.dismiss();
				}
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();  
		            SAXParser saxParser = spf.newSAXParser();  
		            StringReader read = new StringReader(xml);  
		            InputSource source = new InputSource(read); 
		            XMLReader xr = saxParser.getXMLReader(); 
		            DkcxHandler handler = new DkcxHandler();
		            xr.setContentHandler(handler); 
		            xr.parse(source);
		            DkcxModel model = handler.getModel();
		            // Return code "00" means success; any other code shows the server's message
		            // and leaves lt unchanged.
		            if(model.getReturnStateModel().getReturnCode().equals("00")){
		            	if(isAdd){
		            		for(int i=0;i<model.getList().size();i++){
		            			lt.add(model.getList().get(i));
		            		}
		            		reList();
		            	}else{
		            		// count resets because the rows it counted have been replaced.
		            		lt = model.getList();
		            		reList();
		            		count = 0;
		            		_totle.setText(""+count);
		            	}
		            }else{
		            	showToast(model.getReturnStateModel().getReturnMessage());
		            }
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures, including a null model or return state, end up here and show
					// the same connection message.
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 2){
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
		            ReturnStateModel model = handler.getModel();
		            if(model.getReturnCode().equals("00")){
		            	lt.remove(dkcxmx);
		            	reList();
		            }else{
		            	showToast(model.getReturnMessage());
		            }
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// When sfxysczmcl is empty GzfsActivity opens, "0" opens QpfsActivity with isYj false,
			// and any other value shows the server message and opens SczlActivity after
			// confirmation.
			if(msg.what == 3){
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
		            ReturnStateModel model = handler.getModel();
		            if(model.getReturnCode().equals("00")){
		            	if(TextUtils.isEmpty(model.getSfxysczmcl())){
		            		Intent intent = new Intent();
		                	intent.setClass(this, GzfsActivity.class);
		                	intent.putExtra("dkfp", dkfp);
		                	startActivity(intent);
		            	}else{
		            		if(model.getSfxysczmcl().equals("0")){
		            			Intent intent = new Intent();
		            			intent.putExtra("isYj", false);
			                	intent.setClass(this, QpfsActivity.class);
			                	intent.putExtra("dkfp", dkfp);
			                	startActivity(intent);
		            		}else{
		    					if(btnMenu==null){
		    						btnMenu = new UIDialog(this);
		    					}
		    					btnMenu.reset();
		    					btnMenu.setTitle("提示");
		    					btnMenu.addTextView(model.getReturnMessage());
		    					btnMenu.addButton("确定", new OnClickListener(){
		    						@Override
		    						public void onClick(View v) {
		    							Intent intent = new Intent();
		        			        	intent.putExtra("dkfp", dkfp);
		        			        	intent.setClass(DkfpcxActivity.this, SczlActivity.class);
		        			        	startActivity(intent);
		        			        	btnMenu.dismiss();
		    						}
		    					});
		    			        btnMenu.show();
		            		}
		            	}
		            }else{
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener(){
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
				        btnMenu.show();
		            }
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 4){
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				JSONObject json = null;
				try {
					// A reply that is not valid JSON leaves json null and falls through to the
					// connection-failure toast below.
					json = new JSONObject(xml);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(json!=null){
					if(json.optString("returnCode").equals("00")){
						JSONArray array = json.optJSONArray("rows");
						// An empty msg on the first row counts as success and closes the activity;
						// otherwise that msg is shown and the screen stays open.
						if(TextUtils.isEmpty(array.optJSONObject(0).optString("msg"))){
							showToast("提交成功！");
							finish();
						}else{
							showToast(array.optJSONObject(0).optString("msg"));
						}
					}else{
						if(btnMenu==null){
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.optString("returnMessage"));
						btnMenu.addButton("确定", new OnClickListener(){
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				}else{
					showToast("连接服务器失败");
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// Pull-down only ends the gesture; it does not reload.
		mPullList.onRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// Pull-up requests the next page and sets isAdd so the reply is appended to lt.
		ym ++;
		isAdd = true;
		sendDkfp(ym+"");
	}
	
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A mailing method must be chosen; the payment choice is passed as fkfs.
			if(TextUtils.isEmpty(takePhotoPopWin.getYjfs())){
				showToast("请选择邮寄方式！");
			}else{
				sendYjddProc(takePhotoPopWin.getYjfs(),takePhotoPopWin.getZffs());
				takePhotoPopWin.dismiss();
			}
		}
	};
}
