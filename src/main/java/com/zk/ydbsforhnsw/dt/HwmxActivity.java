/*
 * Edits one goods line of an invoice: name, spec, unit, quantity, tax-inclusive unit price and
 * amount, with the tax rate taken from the caller's intent. Text watchers on quantity, price and
 * amount recompute the tax-exclusive price and amount and the tax as the user types. The price and
 * amount watchers only act while their own field has focus, so their setText calls on each other
 * do not feed back. Saving copies the fields into the HwmxModel, stores it through HwDao keyed by
 * goods name, and returns it as the activity result. Tapping the unit field sends a network query
 * whose reply arrives in handleMessage and opens a unit picker; picks from the goods and unit
 * pickers come back through onActivityResult.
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

public class HwmxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	
	private UIDialog btnMenu;
	private Button _more;
	private EditText _hwmc,_sl,_gg,_jehs,_djhs;
	private TextView _jebhs,_djbhs,_zsl,_se,_jldw,_title;
	private Button save;
	private ImageView back;
	/**
	 * Request code for the goods picker, matched in onActivityResult.
	 */
	public static final int SELECTHW=1;
	private HwmxModel hwmx;
	/**
	 * Set by the focus listeners; a watcher recomputes only while its own field is being edited.
	 */
	private boolean jeFocus=false;
	private boolean djFocus=false;
	private boolean jshjFocus=false;
	private double zsl;
	/**
	 * The value "0" makes an existing line read-only.
	 */
	private String isNew;
	/**
	 * When true, the line is prefilled as freight and the spec and unit rows are hidden.
	 */
	private boolean doHyfp;
	private ProgressDisplayer mProgress;
	private Handler handler;
	/**
	 * Last unit chosen in the picker; it stays null until the picker returns, and its code is
	 * copied to the model on save.
	 */
	private JldwModel jldw;
	public static final int SELECTJLDW=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.hwmx);
		mProgress=new ProgressDisplayer(this);
		initView();
		Intent i=this.getIntent();
		// A null extra means a new line; otherwise every field is filled from the passed model.
		hwmx=(HwmxModel)i.getSerializableExtra("hwmx");
		doHyfp=i.getBooleanExtra("doHyfp", false);
		zsl=i.getDoubleExtra("zsl", 0.0);
		_zsl.setText(""+zsl);
		isNew=i.getStringExtra("isnew");
		if(hwmx!=null){
			_hwmc.setText(hwmx.getHwmc());
			_sl.setText(""+hwmx.getSl());
			_gg.setText(hwmx.getGg());
			_jldw.setText(hwmx.getJldw());
			_djhs.setText(""+hwmx.getDj());
			_jehs.setText(""+hwmx.getJe());
			_zsl.setText(""+hwmx.getZsl());
			_se.setText(""+hwmx.getSe());
			DecimalFormat df=new DecimalFormat("######0.00");
			// Tax-exclusive price is the inclusive price divided by 1 + rate, e.g. 11.3 / 1.13 =
			// 10.00.
			_djbhs.setText(df.format(hwmx.getDj()/(1+hwmx.getZsl())));
			_jebhs.setText(df.format(hwmx.getJe()-hwmx.getSe()));
			if(isNew.equals("0")){
				_hwmc.setKeyListener(null);
				_sl.setKeyListener(null);
				_gg.setKeyListener(null);
				_jldw.setKeyListener(null);
				_djhs.setKeyListener(null);
				_jehs.setKeyListener(null);
				_more.setClickable(false);
			}
		}else{
			// A new line starts with quantity 1, which the quantity watcher uses to derive the
			// amount.
			hwmx=new HwmxModel();
			hwmx.setSl(1);
			_sl.setText("1");
		}
		
		if(doHyfp){
			_hwmc.setText("运费");
			((LinearLayout)this.findViewById(R.id.ll_ggxh)).setVisibility(View.GONE);
			((LinearLayout)this.findViewById(R.id.ll_jldw)).setVisibility(View.GONE);
		}
    }
    
	private void initView(){
		_hwmc=(EditText)this.findViewById(R.id.hwmc);
		_more=(Button)this.findViewById(R.id.hw_more);
		_more.setOnClickListener(this);
		
		_gg=(EditText)this.findViewById(R.id.gg);
		_jldw=(TextView)this.findViewById(R.id.jldw);
		_jldw.setOnClickListener(this);
		
		_sl=(EditText)this.findViewById(R.id.sl);
		_sl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This watcher has no focus check, so it also fires on the setText calls in
				// onCreate and onActivityResult; with no price it does nothing.
				if(TextUtils.isEmpty(_djhs.getText().toString())){
					return;
				}
				try{
					// This pattern has no leading digit, so 0.5 is shown as ".50", unlike the
					// other watchers.
					DecimalFormat df=new DecimalFormat(".00");
					double je=Double.parseDouble(_djhs.getText().toString())*Double.parseDouble(_sl.getText().toString());
					// Tax is taken out of the inclusive amount: with price 11.3, quantity 2 and
					// rate 0.13, amount is 22.60, tax 22.6 / 1.13 × 0.13 = 2.60, and the exclusive
					// amount is 20.00.
					double se=je/(1+Double.parseDouble(_zsl.getText().toString()))*Double.parseDouble(_zsl.getText().toString());
					double jebhs=je-se;
					// A price of exactly "0" leaves the amounts untouched, though the tax is still
					// rewritten.
					if(!_djhs.getText().toString().equals("0")){
						_jehs.setText(df.format(je));
						_jebhs.setText(df.format(jebhs));
					}
					_se.setText(df.format(se));
				}catch(Exception e){}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		_djhs=(EditText)this.findViewById(R.id.djhs);
		_djhs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				djFocus=hasFocus;
			}
		});
		_djhs.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Returns unless the user is typing in the price field, so a price set from code
				// does not overwrite the amount.
				if(!djFocus){
					return;
				}
				double sl=1;
				try{
				// An empty quantity counts as 1.
				if(TextUtils.isEmpty(_sl.getText().toString())){
					sl=1;
				}else{
					sl=Double.parseDouble(_sl.getText().toString());
				}
				double je=Double.parseDouble(_djhs.getText().toString())*sl;
				double se=je/(1+Double.parseDouble(_zsl.getText().toString()))*Double.parseDouble(_zsl.getText().toString());
				double jebhs=je-se;
				double djbhs=Double.parseDouble(_djhs.getText().toString())/(1+Double.parseDouble(_zsl.getText().toString()));
				DecimalFormat df=new DecimalFormat("######0.00");
				// A quantity of exactly "0" keeps the amount and exclusive price as they were.
				if(!_sl.getText().toString().equals("0")){
					_jehs.setText(df.format(je));
					_jebhs.setText(df.format(jebhs));
					_djbhs.setText(df.format(djbhs));
				}
				_se.setText(df.format(se));
				}catch(Exception e){}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		_jehs=(EditText)this.findViewById(R.id.jehs);
		_jehs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				jeFocus=hasFocus;
			}
		});
		_jehs.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only user edits of the amount drive the price, which keeps the price watcher and
				// this one from calling each other.
				if(!jeFocus){
					return;
				}
				try{
					double sl=1;
					if(TextUtils.isEmpty(_sl.getText().toString())){
						sl=1;
					}else{
						sl=Double.parseDouble(_sl.getText().toString());
					}
					DecimalFormat df=new DecimalFormat("######0.00");
					// Price is derived backwards from the amount; a quantity of 0 divides to
					// infinity.
					double dj=Double.parseDouble(_jehs.getText().toString())/sl;
					double jshj=Double.parseDouble(_jehs.getText().toString());
					double se=jshj/(1+Double.parseDouble(_zsl.getText().toString()))*Double.parseDouble(_zsl.getText().toString());
					double jebhs=jshj-se;
					// Exclusive price is the price less the tax per unit, e.g. amount 22.6,
					// quantity 2, rate 0.13 gives price 11.30, tax 2.60 and 11.3 − 1.3 = 10.00.
					double djbhs=dj-se/sl;
					if(TextUtils.isEmpty(_sl.getText().toString())|| !_sl.getText().toString().equals("0")){
						_djhs.setText(df.format(dj));
						_djbhs.setText(df.format(djbhs));
					}
					_se.setText(df.format(se));
					_jebhs.setText(df.format(jebhs));
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after){}

			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		
		_zsl=(TextView)this.findViewById(R.id.zsl);
		_se=(TextView)this.findViewById(R.id.se);
		_djbhs=(TextView)this.findViewById(R.id.djbhs);
		_jebhs=(TextView)this.findViewById(R.id.je);
		save=(Button)this.findViewById(R.id.right);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		save.setTextColor(Color.WHITE);
		save.setOnClickListener(this);
		back=(ImageView)this.findViewById(R.id.left);
		back.setOnClickListener(this);
		_title=(TextView)this.findViewById(R.id.title);
		_title.setText("货物明细");
	}
	
	
	/**
	 * Inserts or updates by goods name: a new name is stored and the returned id is kept; a known
	 * name reuses the stored id so the record is updated in place.
	 */
	private void addHw(){
		if(!HwDao.queryHwByMc(hwmx.getHwmc())){
			setHwmx();
			hwmx.setId(HwDao.addHw(hwmx));
		}else{
			hwmx.setId(HwDao.getHwBymc(hwmx.getHwmc()).getId());
			setHwmx();
			HwDao.updateHwmx(hwmx);
		}
		
	}
	
	private void setHwmx(){
		hwmx.setHwmc(_hwmc.getText().toString());
		try{
			// An unparsable price keeps the model's previous price.
			hwmx.setDj(Double.parseDouble(_djhs.getText().toString()));
		}catch(Exception e){
			e.printStackTrace();
		}
		hwmx.setGg(_gg.getText().toString());
		hwmx.setJldw(_jldw.getText().toString());
		hwmx.setTime(Util.date2Str(new Date()));
	}
	
	/**
	 * Values are read from the on-screen fields, with the price kept as its raw text.
	 */
	private ContentValues getHwmxCvs(HwmxModel hwmx){
		ContentValues cvs=new ContentValues();
		cvs.put("mc", _hwmc.getText().toString());
		cvs.put("dj", _djhs.getText().toString());
		cvs.put("gg", _gg.getText().toString());
		cvs.put("jldw", _jldw.getText().toString());
		cvs.put("time", Util.date2Str(new Date()));
		return cvs;
	}
	
	private void getJldw(){
		mProgress.progress("请稍等...", true);
		// The Handler uses this activity as its callback, so the loader's reply is delivered to
		// handleMessage.
		this.handler = new Handler(HwmxActivity.this);
		new AsyncLoader(handler).execute(new String[]{"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam("jxt.client", getXml()),"1"});
	}
	
	/**
	 * Builds a JSON procedure call for the unit code table: the taxpayer id and table name
	 * followed by six empty parameters, asking for the first page of 20 rows; a JSONException
	 * leaves a partly built object.
	 */
	private String getXml(){
		JSONObject json=new JSONObject();
		JSONObject content=new JSONObject();
			try {
				content.put("ywlx", "QUERY.JLDW");
				content.put("nsrsbh", MyApplication.nsrsbh);
				content.put("procName","HX_GET_JCXX");
				content.put("dbname","wlfp");
				JSONArray array=new JSONArray();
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
	public void onClick(View view) {
		int id=view.getId();
		switch (id) {
		case R.id.hw_more:
			Intent i=new Intent();
			i.setClass(this, SelectHwActivity.class);
			this.startActivityForResult(i, SELECTHW);
			break;
		case R.id.left:
			this.finish();
			break;
		case R.id.right:
			// Saving needs a name, amount and quantity; otherwise the toast below is shown and the
			// screen stays open.
			if(!TextUtils.isEmpty(_hwmc.getText().toString())&&!TextUtils.isEmpty(_jehs.getText().toString())&&!TextUtils.isEmpty(_sl.getText().toString())){
				hwmx.setHwmc(_hwmc.getText().toString());
				hwmx.setGg(_gg.getText().toString());
				hwmx.setJldw(_jldw.getText().toString());
				if(!TextUtils.isEmpty(_jldw.getText().toString())){
					// no unit picked in this screen: keep the code already on the item
					if(jldw!=null){
						hwmx.setDwdm(jldw.getDm());
					}
				}else{
					hwmx.setDwdm("");
				}
				try{
				// An unparsable quantity keeps the model's previous quantity.
				hwmx.setSl(Double.parseDouble(_sl.getText().toString()));
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
				hwmx.setDj(Double.parseDouble(_djhs.getText().toString()));
				}catch(Exception e){
					e.printStackTrace();
				}
				// Amount and rate are parsed together; a bad value shows a toast and leaves the
				// switch without saving or closing.
				try{
				hwmx.setJe(Double.parseDouble(_jehs.getText().toString()));
				hwmx.setZsl(Double.parseDouble(_zsl.getText().toString()));
				}catch(NumberFormatException e){
					this.showToast("金额（含税）格式不正确！");
					break;
				}
				try{
					hwmx.setSe(Double.parseDouble(_se.getText().toString()));
				}catch(Exception e){
					e.printStackTrace();
				}
				// Runs after every field is copied, so the stored record matches what is returned
				// to the caller.
				addHw();
				Intent resultIntent=new Intent();
				Bundle bundle=new Bundle();
				
				bundle.putSerializable("hwmx", hwmx);
				resultIntent.putExtras(bundle);
				this.setResult(RESULT_OK, resultIntent);
				this.finish();
			}else{
				this.showToast("名称、数量、金额（含税）不能为空！");
			}
			break;
		case R.id.jldw:
			getJldw();
			break;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECTHW:
			switch(resultCode){
			case RESULT_OK:
				// The picked goods replace the current model, and the quantity is reset to 1, so
				// the amount equals the unit price.
				hwmx=(HwmxModel)data.getExtras().getSerializable("hwmx");
				hwmx.setSl(1);
				_hwmc.setText(hwmx.getHwmc());
				_sl.setText("1");
				_gg.setText(hwmx.getGg());
				_djhs.setText(""+hwmx.getDj());
				DecimalFormat df=new DecimalFormat("######0.00");
				// With price 11.3 and rate 0.13, the exclusive price is 10.00; at quantity 1 the
				// exclusive amount is the same 10.00 and the tax is 0.13 × 10 = 1.30.
				double djbhs=hwmx.getDj()/(Double.parseDouble(_zsl.getText().toString())+1);
				_djbhs.setText(df.format(djbhs));
				_jehs.setText(""+hwmx.getDj());
				_se.setText(df.format(zsl*djbhs));
				_jebhs.setText(df.format(djbhs));
				break;
			}
			break;
		case SELECTJLDW:
			switch(resultCode){
			case RESULT_OK:
				jldw=(JldwModel)data.getExtras().getSerializable("jldw");
				_jldw.setText(jldw.getMc());
				break;
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a reply with arg1 and what both 1 is handled; any other message is ignored.
		if(msg.arg1==1){
			if(msg.what==1){
				this.mProgress.dismiss();
				// The reply body is decoded with Util.doJiem before being parsed as JSON.
				String xml=Util.doJiem(msg.obj.toString());
				try {
					JSONObject obj=new JSONObject(xml);
					// Return code "00" means success; each row's dm and mc become a JldwModel, and
					// the whole list is passed to the picker.
					if(obj.optString("returnCode").equals("00")){
						JSONArray array=obj.optJSONArray("rows");
						JldwListModel list=new JldwListModel();
						for(int i=0;i<array.length();i++){
							JSONObject json=array.getJSONObject(i);
							JldwModel model=new JldwModel();
							
							model.setDm(json.optString("dm"));
							model.setMc(json.optString("mc"));
			
							list.getList().add(model);
						}
						Intent intent=new Intent();
						intent.setClass(this, JldwSelectActivity.class);
						intent.putExtra("model", list);
						startActivityForResult(intent, SELECTJLDW);
					}else{
						this.showToast(obj.optString("returnMessage"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
