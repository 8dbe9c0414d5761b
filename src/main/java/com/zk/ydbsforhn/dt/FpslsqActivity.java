/*
 * Lets a signed-in taxpayer apply for invoices, either to collect at a tax service hall or to have
 * them mailed, and for mail saves a delivery order and starts payment. On creation it chains
 * server calls through handleMessage: a tax check, then the invoice types the taxpayer may apply
 * for, then the hall list, then the registered address, each reply starting the next request. The
 * user picks invoice types and quantities in the list, and every change keeps lt, mData and
 * select_lt in step. Saving submits the application; for mail, the returned lgdh feeds the order
 * save, whose price and order number then feed the payment request. Every request posts back to
 * this activity as its Handler callback, and msg.what tells the replies apart.
 */
package com.zk.ydbsforhn.dt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.BsfwtHandler;
import com.zk.ydbsforhn.handler.DwdjxxHandler;
import com.zk.ydbsforhn.handler.FpslsqHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.AlipayReturnModel;
import com.zk.ydbsforhn.model.BsfwtListModel;
import com.zk.ydbsforhn.model.BsfwtModel;
import com.zk.ydbsforhn.model.DwdjxxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.SlsqModel;
import com.zk.ydbsforhn.model.SlsqmxModel;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.util.XmlUtil;
import com.zk.ydbsforhn.wo.WddzActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as the click listener for the title bar and the hall picker, and as the Handler.Callback
 * that receives every server reply.
 */
public class FpslsqActivity extends BaseActivity implements OnClickListener, Callback{
	/**
	 * Full list of invoice types from the server. Entry i matches mData entry i and adapter
	 * position i, so all three must be rebuilt together.
	 */
	private List<SlsqmxModel> lt;
	/**
	 * Last parsed invoice-type reply, kept so onActivityResult can rebuild the list from it. It
	 * stays null until the first such reply has been parsed.
	 */
	private SlsqModel returnModel;
	private YhxxModel yhxx;
	private String bsfwtdh;
	/**
	 * Code of the chosen service hall, copied from bsfwtdms by the hall picker. A hall-pickup save
	 * is refused while it is empty.
	 */
	private String bsfwtdz;
	/**
	 * Replaced with a new Handler(this) before every request, so each request posts its reply to
	 * handleMessage.
	 */
	private Handler handler;
	private TextView _title;
	private Button sure;
	private ImageView back;
	private EditText _nsrsbh;
	private EditText _nsrmc;
	private List<Map<String, Object>> list;
	private ListView _list;
	private ProgressDisplayer mProgress;
	private MyAdapter adapter;
	/**
	 * Row maps shown by MyAdapter, rebuilt from lt by getData after every change, with the keys
	 * fpzl, fpzldm, dw, bcklgzdsl, lgsl and ischoose.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * One UIDialog is shared by every menu and prompt, so each use calls reset before adding its
	 * own title and content.
	 */
	private UIDialog btnMenu;
	private EditText _sfzhm;
	private EditText _sjhm;
	private EditText _lxdh;
	private EditText _lxr;
	private TextView _sjdz;
	private EditText _sjr;
	private EditText _yb;
	
	private TextView _bsfwtdz;
	private TextView _zffs;
	private RadioGroup _rg;
	private RadioButton _dtqp;
	private RadioButton _yjsp;
	private LinearLayout ll_lxr;
	private LinearLayout ll_lxdh;
	private LinearLayout ll_bsfwtdz;
	private LinearLayout ll_yj;
	private String scdz;
	private String zcdz;
	/**
	 * bsfwts holds the hall names shown in the picker and bsfwtdms the codes at the same index.
	 * Both stay null until the hall reply is parsed.
	 */
	private String[] bsfwts;
	private String[] bsfwtdms;
	private String[] bsfwtdhs;
	
	/**
	 * Invoice types the user has chosen with a quantity. The code keeps at most one entry per
	 * fpzldm, and only these entries go into the application XML.
	 */
	private List<SlsqmxModel> select_lt=new ArrayList<SlsqmxModel>();
	
	/**
	 * Pickup mode: "1" means collect at the hall and "2" means mail the invoices. It decides which
	 * fields are validated and which are sent.
	 */
	private String gpfs="1";//1dtqp 2yjsp
	/**
	 * Application number returned by a successful submit. Once it is set, saving again skips the
	 * submit and goes straight to the order step.
	 */
	private String lgdh;
	private TextView _lpfs;
	
	/**
	 * Set once the mail order is saved on the server, so a later save asks for payment instead of
	 * saving the order again.
	 */
	private boolean saveProc=false;
	/**
	 * Payment way: "1" is cash on delivery and "2" is online payment. A saved order with "1"
	 * closes the screen at once.
	 */
	private String fkfs="1";
	private TextView _yjfs;
	private LinearLayout ll_sfzhm;
	private LinearLayout ll_sjhm;
	/**
	 * yf, ddh and uuidxh are taken from the first row of the order-save reply and later sent in
	 * the payment and update requests.
	 */
	private String yf;
	private String ddh;
	private String uuidxh;
	/**
	 * Mail type chosen in the yjfs menu: "1" is same-city delivery and "2" is express. Empty means
	 * nothing is chosen yet, and a mail save is blocked.
	 */
	private String yjlx="";
	private LinearLayout ll_sjdz;
	private LinearLayout ll_yb;
	private LinearLayout ll_sjr;
	private String zjjgdz;
	/**
	 * Choices for the address picker: the production address, the registered address, then one
	 * agency address per row. Each entry is a label, a full-width colon and the address.
	 */
	private String[] dzs;
	
	/**
	 * Raw payment-order string from the what-8 reply, handed to doZfb.
	 */
	private String zfbString;
	
	private static final int SDK_PAY_FLAG = 10;
	private AlipayReturnModel alipay;
	
	private Handler mHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
		    //不处理支付结果消息
		  }
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_header);
		// yhxx must be read before initView, which fills the taxpayer id and name from it.
		yhxx=Util.getYhxx(this);
		mProgress=new ProgressDisplayer(this);
		initView();
		// Starts empty so that the list click and adapter code have a list to read before the
		// server reply replaces it.
		lt=new ArrayList<SlsqmxModel>();
		// Starts the request chain. No invoice types load until this check comes back with "00".
		getWfwz();
		gpfs="1";
		ll_yj.setVisibility(View.GONE);
		// The hall row is shown only when swjgdm does not start with "13311".
		if(!MyApplication.swjgdm.startsWith("13311")){
			ll_bsfwtdz.setVisibility(View.VISIBLE);
		}
	}
	private void initView(){
		_title=(TextView) findViewById(R.id.title);
		_title.setText("企业领票申请");
		back=(ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		sure=(Button) findViewById(R.id.right);
        sure.setOnClickListener(this);
        sure.setVisibility(View.VISIBLE);
        sure.setText("保存");
        sure.setTextColor(Color.WHITE);
		// The form is added as a list header, so ListView click positions are one higher than
		// adapter positions.
		View view=getLayoutInflater().inflate(R.layout.fpslsq, null);
		_list=(ListView) findViewById(R.id.list);

		_list.addHeaderView(view);
		LinearLayout ll_lpfs=(LinearLayout) findViewById(R.id.ll_lpfs);
		_nsrsbh=(EditText) view.findViewById(R.id.nsrsbh);
		_nsrsbh.setText(yhxx.getNsrsbh());
		// When the taxpayer id field loses focus, getJc reloads the invoice types for the id it
		// holds.
		_nsrsbh.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(_nsrsbh.hasFocus()){
					
				}else{
					getJc(_nsrsbh.getText().toString());
				}
			}
		});
		_nsrsbh.setEnabled(false);
		_nsrmc=(EditText) view.findViewById(R.id.nsrmc);
		_nsrmc.setText(yhxx.getNsrmc());
		_nsrmc.setEnabled(false);
		_sjdz=(TextView) view.findViewById(R.id.sjdz);
		// Tapping the address starts getWddz, which ends in the address picker built from the
		// what-10 reply.
		_sjdz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getWddz();
			}
		});
		_yb=(EditText) view.findViewById(R.id.yb);
		_yb.setEnabled(false);
		_sjr=(EditText) view.findViewById(R.id.sjr);
		_sjr.setText(MyApplication.xingm);
		_sjr.setEnabled(false);
		_sfzhm=(EditText) view.findViewById(R.id.sfzhm);
		_sfzhm.setText(MyApplication.sfz);
		_sfzhm.setEnabled(false);
		_sjhm=(EditText) view.findViewById(R.id.sjhm);
		_sjhm.setText(MyApplication.sjh);
		_sjhm.setEnabled(false);
		_lxdh=(EditText) view.findViewById(R.id.lxdh);
		_lxdh.setEnabled(false);
		_bsfwtdz=(TextView) view.findViewById(R.id.bsfwtdz);
		_bsfwtdz.setOnClickListener(this);
		
		_lxr=(EditText) view.findViewById(R.id.lxr);
		_lxr.setEnabled(false);
		
		_yjfs=(TextView) view.findViewById(R.id.yjfs);
		_yjfs.setText("");
		_yjfs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// sfs holds the labels and sss the codes at the same index, so the chosen index
				// sets both the shown text and yjlx.
				final String[] sfs={"邮政同城配送","邮政特快专递"};
				final String[] sss={"1","2"};
				if(btnMenu==null){
					btnMenu=new UIDialog(FpslsqActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(sfs, new OnSelectedListener() {
					@Override
					public void onSelected(int which, Object o) {
						btnMenu.dismiss();
						_yjfs.setText(sfs[which]);
						yjlx=sss[which];
						// Index 1 is express, which allows only cash on delivery, so the payment
						// way is set back to "1" with its label.
						if(which==1){
							_zffs.setText("货到付款");
							fkfs="1";
						}
					}
				}, true);
				btnMenu.show();
			}
		});
		
		_zffs=(TextView) view.findViewById(R.id.zffs);
		_zffs.setText("货到付款");
		_zffs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] sfs={"货到付款","支付宝付款"};
				final String[]ss={"1","2"};
				if(btnMenu==null){
					btnMenu=new UIDialog(FpslsqActivity.this);
				}
				btnMenu.reset();
				btnMenu.setTitle("选 项");
				btnMenu.list(sfs, new OnSelectedListener() {
					@Override
					public void onSelected(int which, Object o) {
						btnMenu.dismiss();
						// Online payment is refused for express. For example, with yjlx "2",
						// picking index 1 only shows a toast and leaves fkfs and the label
						// unchanged.
						if(yjlx.equals("2")&&which==1){
							showToast("邮政特快专递不支持支付宝付款！");
						}else{
							_zffs.setText(sfs[which]);
							fkfs=ss[which];
						}
					}
				}, true);
				btnMenu.show();
			}
		});
		ll_yj=(LinearLayout) view.findViewById(R.id.ll_yj);
		ll_lxdh=(LinearLayout) view.findViewById(R.id.ll_lxdh);
		ll_sjdz=(LinearLayout) view.findViewById(R.id.ll_sjdz);
		ll_yb=(LinearLayout) view.findViewById(R.id.ll_yb);
		ll_sjr=(LinearLayout) view.findViewById(R.id.ll_sjr);
		ll_sfzhm=(LinearLayout) view.findViewById(R.id.ll_sfzhm);
		ll_sjhm=(LinearLayout) view.findViewById(R.id.ll_sjhm);
		
		ll_bsfwtdz=(LinearLayout) view.findViewById(R.id.ll_bsfwtdz);
		ll_bsfwtdz.setVisibility(View.GONE);
		ll_lxr=(LinearLayout) view.findViewById(R.id.ll_lxr);
		ll_lxr.setVisibility(View.GONE);
		_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,	final int position, long id) {
				//位置0是表头，不对应发票
				if(position==0){
					return;
				}
				boolean isqf=false;
				// Row n of the ListView is mData entry n-1, so tapping position 3 edits entry 2.
				// Only a chosen type with a limit other than "0" opens the quantity dialog, and
				// isqf is false so the chosen flag is kept.
				if((Boolean)mData.get(position-1).get("ischoose")){
					if(mData.get(position-1).get("bcklgzdsl").toString().equals("0")){
						showToast("无可领购数量！");
					}else{
						showLgsl(position-1,mData.get(position-1).get("bcklgzdsl")+"",isqf);
					}
				}else{
					showToast("请先选中此发票！");
				}
			}
		});
		_rg=(RadioGroup) findViewById(R.id.rg);
		// Switching modes shows either the hall row or the mail block. The contact rows stay
		// hidden in both modes.
		_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==_yjsp.getId()){
					gpfs="2";
					ll_bsfwtdz.setVisibility(View.GONE);
					ll_lxr.setVisibility(View.GONE);
					ll_lxdh.setVisibility(View.GONE);
					
					ll_yj.setVisibility(View.VISIBLE);
					
				}else{
					gpfs="1";
					ll_yj.setVisibility(View.GONE);
					ll_lxdh.setVisibility(View.GONE);
					ll_bsfwtdz.setVisibility(View.VISIBLE);
					ll_lxr.setVisibility(View.GONE);
				}
			}
		});
		
		// The radio buttons are found after the listener is set but before setChecked, because the
		// listener reads _yjsp to tell which button is checked.
		_dtqp=(RadioButton) findViewById(R.id.dtqp);
		_yjsp=(RadioButton) findViewById(R.id.yjsp);
		_dtqp.setChecked(true);
	}
	/**
	 * Copies each model in lt into a map in the same order and also stores the result in list. An
	 * empty lt gives an empty list.
	 */
	private List<Map<String, Object>> getData() {
		list=new ArrayList<Map<String,Object>>();
		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("fpzl", lt.get(i).getFpzl());
			map.put("fpzldm", lt.get(i).getFpzldm());
			map.put("dw", lt.get(i).getDw());
			map.put("bcklgzdsl", lt.get(i).getBcklgzdsl());
			map.put("lgsl", lt.get(i).getLgsl());
			map.put("ischoose", lt.get(i).getIschoose());
			list.add(map);
		}
		return list;
	}
	/**
	 * Asks for a quantity for lt entry point. max is used only in the hint and the message; the
	 * check reads that entry's own bcklgzdsl. When isqf is true the chosen flag is flipped, so an
	 * unchosen type becomes chosen on confirm.
	 */
	private void showLgsl(final int point,final String max, final boolean isqf){
		final Dialog dialog=new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.addlgsl_dialog);
		dialog.show();
		final EditText et_kind=(EditText)dialog.findViewById(R.id.new_kind);
		et_kind.setHint("领购数量不得超出"+max);
		Button sure=(Button) dialog.findViewById(R.id.sure);
		Button cancel=(Button) dialog.findViewById(R.id.cancel);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both sides go through Integer.parseInt, so empty or non-numeric input
					// throws, is caught below, and leaves the dialog open. For example, with a
					// limit of 50, entering 60 shows the warning and entering 30 is accepted.
					if(Integer.parseInt(et_kind.getText().toString())>Integer.parseInt(lt.get(point).getBcklgzdsl())){
						showToast("领购数量不得超过"+max);
					}else{
						// A new model replaces the entry in lt instead of changing the old one in
						// place.
						SlsqmxModel model=new SlsqmxModel();
						model.setBcklgzdsl(lt.get(point).getBcklgzdsl());
						model.setDw(lt.get(point).getDw());
						model.setFpzl(lt.get(point).getFpzl());
						model.setFpzldm(lt.get(point).getFpzldm());
						if(isqf){
							model.setIschoose(!lt.get(point).getIschoose());
						}else{
							model.setIschoose(lt.get(point).getIschoose());
						}
						model.setLgsl(et_kind.getText().toString());
						lt.set(point, model);
						// Any earlier entry with the same fpzldm is removed before adding, so
						// entering a quantity again replaces it instead of adding a duplicate.
						Iterator<SlsqmxModel> iterator = select_lt.iterator();
						while (iterator.hasNext()) {
							if (iterator.next().getFpzldm().equals(model.getFpzldm())) {
								iterator.remove();
							}
						}
						select_lt.add(model);
						// mData must be rebuilt from lt before notifying the adapter, because the
						// adapter reads only mData.
						mData=getData();
						adapter.notifyDataSetChanged();
						// The keyboard is hidden before the dialog closes, while et_kind still has
						// its window token.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_kind.getWindowToken(), 0);
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Submits the application built by getFpslXml. The tag "1" matches the what-1 branch, which on
	 * success either returns to the main screen or saves the mail order.
	 */
	private void sendMsg(){
		mProgress.progress("请稍等...", true);
		String params=getFpslXml();
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("zkxx.tax.android.fplg.fpsl", params),"1");
	}
	/**
	 * Asks for the invoice types the taxpayer may apply for. The tag "2" branch parses them into
	 * returnModel and fills the list.
	 */
	private void getJc(String nsrsbh){
		mProgress.progress("请稍等...", true);
		String params="<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><wslp><nsrsbh>"+nsrsbh+"</nsrsbh></wslp></wap>";
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("zkxx.tax.android.pzhd.fppzhdxx", params),"2");
	}
	
	/**
	 * Asks for the service halls. The tag "3" branch fills the picker arrays and then loads the
	 * address.
	 */
	private void getBsfwt(String nsrsbh){
		mProgress.progress("请稍等...", true);
		String params="<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><wslp><nsrsbh>"+nsrsbh+"</nsrsbh></wslp></wap>";
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("zkxx.tax.android.fplg.getbsfwtdz", params),"3");
	}
	/**
	 * Builds the application by joining strings in a fixed element order. Mail mode fills the mail
	 * fields and puts szqxmc, with its commas removed, in front of the address. Hall mode leaves
	 * those fields empty and sends the contact from _lxr and bsfwtdh. lgxx gets one lgxxmx per
	 * select_lt entry, with sqlgfs taken from lgsl, so two chosen types give two elements.
	 */
	private String getFpslXml(){
		String xml="<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"+_nsrsbh.getText().toString()+"</nsrsbh><nsrmc>"+_nsrmc.getText().toString()+"</nsrmc><gpfs>"+gpfs+"</gpfs><ddly>android</ddly>";
		if(gpfs.equals("2")){//邮寄
			xml+="<yb>"+_yb.getText().toString()+"</yb><sjdz>"+MyApplication.szqxmc.replace(",", "")+_sjdz.getText().toString()+"</sjdz><sjrxm>"+_sjr.getText().toString()+"</sjrxm><sfzhm>"+_sfzhm.getText().toString()+"</sfzhm><lxdh>"+_lxdh.getText().toString()+"</lxdh><sjhm>"+_sjhm.getText().toString()+"</sjhm><bz></bz><bsfwtdz>"+bsfwtdz+"</bsfwtdz><smlxr></smlxr><smlxdh></smlxdh>";
		}else{
			xml+="<yb></yb><sjdz></sjdz><sjrxm></sjrxm><sfzhm></sfzhm><lxdh></lxdh><sjhm></sjhm><bz></bz><bsfwtdz>"+bsfwtdz+"</bsfwtdz><smlxr>"+_lxr.getText().toString()+"</smlxr><smlxdh>"+bsfwtdh+"</smlxdh>";
		}
		xml+="<lgxx>";
		for (int i = 0; i < select_lt.size(); i++) {
			xml+="<lgxxmx><fpzldm>"+select_lt.get(i).getFpzldm()+"</fpzldm><sqlgfs>"+select_lt.get(i).getLgsl()+"</sqlgfs><bcklgzdsl>"+select_lt.get(i).getBcklgzdsl()+"</bcklgzdsl><dw>"+select_lt.get(i).getDw()+"</dw></lgxxmx>";
		}
		xml+="</lgxx></wslp></wap>";
		return xml;
	}
	/**
	 * 查询登记信息，用于选择收件地址
	 */
	private void getWddz(){
		mProgress.progress("请稍等...", true);
		String params="<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh><nsrmc>"+MyApplication.nsrmc+"</nsrmc></head></wap>";
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("zkxx.tax.query.wdwdjxx", params),"6");
	}
	
	/**
	 * Sends the same query as getWddz but with tag "4", whose branch fills the address and postal
	 * code directly instead of opening a picker.
	 */
	private void getJbxx(){
		mProgress.progress("请稍等...", true);
		String params="<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh><nsrmc>"+MyApplication.nsrmc+"</nsrmc></head></wap>";
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("zkxx.tax.query.wdwdjxx", params),"4");
	}
	
	//欠税
	private void getWfwz(){
		mProgress.progress("请稍等...", true);
		String params="<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh></head></wap>";
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("zkxx.tax.gt3.check.wwfwzwqs", params),"7");
	}
	/**
	 * Sends ddh and yf from the saved order as plain JSON, without Util.doJiam, and the tag "8"
	 * reply is kept in zfbString. If a put throws, the JSON is sent with only the fields added
	 * before it.
	 */
	private void getOrderInfo(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		JSONObject json2=new JSONObject();
		try {
			json2.put("orderid", ddh);
			json2.put("subject", "发票申领邮寄费用");
			json2.put("body", "发票申领");
			json2.put("totalCount", yf);
			json2.put("rsa2", "true");
			json2.put("notice_url", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncLoader task=new AsyncLoader(handler);
		String url="https://pay.example/suweb/app/post/zhifubao";
		task.execute(url,json2.toString(),"8");
	}
	/**
	 * 邮寄订单保存过程
	 */
	private void sendYjddProc(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		String params=getYjddProc();
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("jxt.client", params),"5");
	}
	/**
	 * The procedure arguments go in a fixed order, and lgdh, yjlx and fkfs sit just before the
	 * final empty string. The values are placed by position, so reordering the array changes which
	 * argument gets which value.
	 */
	private String getYjddProc(){
		JSONObject json=new JSONObject();
		JSONObject content=new JSONObject();
		try {
			content.put("ywlx", "ZJGS_YJDD");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put("procName", "HX_GET_YJFP");
			content.put("dbname", "wlfp");
			JSONArray array=new JSONArray();
			array.put("");
			array.put("GT3_YJ_QYDQ");
			array.put(MyApplication.djxh);
			array.put("1");
			array.put(lgdh);
			array.put(yjlx);
			array.put(fkfs);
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
	/**
	 * 更新邮寄订单
	 */
	private void sendYjddUpdate(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		String params=XmlUtil.getYjddUpdate(uuidxh,alipay,ddh);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("jxt.client", params),"9");
	}
	/**
	 * Loads the agency addresses. The tag "10" branch puts them after the production and
	 * registered addresses in the picker.
	 */
	private void getSjdz(){
		mProgress.progress("请稍等...", true);
		handler=new Handler(this);
		AsyncLoader task=new AsyncLoader(handler);
		String url="http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		task.execute(url,Util.doJiam("jxt.client", XmlUtil.getSjdzXml()),"10");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.lpfs:
			if(btnMenu==null){
				btnMenu=new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			// Index 0 means mail and index 1 means hall, which is the reverse of the radio button
			// order.
			final String[] list={"邮寄送票", "大厅取票"};
			btnMenu.list(list, new OnSelectedListener() {
				@Override
				public void onSelected(int which, Object o) {
					_lpfs.setText(list[which]);
					if(which==0){
						gpfs="2";
						ll_bsfwtdz.setVisibility(View.GONE);
						ll_lxr.setVisibility(View.GONE);
						ll_lxdh.setVisibility(View.GONE);
						
						ll_yj.setVisibility(View.VISIBLE);
						
					}else{
						gpfs="1";
						ll_yj.setVisibility(View.GONE);
						ll_lxdh.setVisibility(View.GONE);
						ll_bsfwtdz.setVisibility(View.VISIBLE);
						ll_lxr.setVisibility(View.GONE);
					}
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.bsfwtdz:
			if(btnMenu==null){
				btnMenu=new UIDialog(this);
			}
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			// The picker shows hall names but stores the code at the same index in bsfwtdz. Both
			// arrays are filled by the what-3 reply.
			btnMenu.list(bsfwts, new OnSelectedListener() {
				@Override
				public void onSelected(int which, Object o) {
					_bsfwtdz.setText(bsfwts[which]);
					bsfwtdz=bsfwtdms[which];
					btnMenu.dismiss();
				}
			}, true);
			btnMenu.show();
			break;
		case R.id.right:
			if(gpfs.equals("2")){
				// A mail save needs the id, name, address, recipient, id number, phone, at least
				// one chosen type and a mail type. The user must then accept the mailing terms.
				if(TextUtils.isEmpty(_nsrsbh.getText().toString())||TextUtils.isEmpty(_nsrmc.getText().toString())
						||TextUtils.isEmpty(_sjdz.getText().toString())||TextUtils.isEmpty(_sjr.getText().toString())||TextUtils.isEmpty(
								_sfzhm.getText().toString())||TextUtils.isEmpty(_sjhm.getText().toString())
								||select_lt.size()==0){
					showToast("信息不能为空！");
				}else if(TextUtils.isEmpty(yjlx)){
					showToast("请选择邮寄类型！");
				}else{
					if(btnMenu==null){
						btnMenu=new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("邮寄协议");
					btnMenu.addTextViewLimitHeight(getString(R.string.yjsm), 3);
					btnMenu.addButton("同意", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// On acceptance there are three cases. With no lgdh yet, the
							// application is submitted. A saved order goes to payment. Otherwise
							// only the order save is repeated, since the application has already
							// succeeded.
							if(TextUtils.isEmpty(lgdh)){
								sendMsg();
							}else{
								if(saveProc){//保存过的继续支付
									getOrderInfo();
								}else{//未保存过的
									sendYjddProc();
								}
							}
							btnMenu.dismiss();
						}
					});
					btnMenu.addButton("不同意", new OnClickListener() {
						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				}
			}else{//大厅取票
				// A hall save needs the id, the name, at least one chosen type and a hall code.
				if(TextUtils.isEmpty(_nsrsbh.getText().toString())||TextUtils.isEmpty(_nsrmc.getText().toString())
						||select_lt.size()==0){
					showToast("信息不能为空！");
				}else if(TextUtils.isEmpty(bsfwtdz)){
					showToast("办税服务厅不能为空");
				}else{
					sendMsg();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Only replies with arg1 equal to 1 are handled, and msg.what picks the branch. Every branch
	 * closes the progress dialog first, and the method always returns false.
	 */
	public boolean handleMessage(Message msg) {
		if(msg.arg1==1){//连接成功
			if(msg.what==1){//提交领票申请
				mProgress.dismiss();
				// Util.doJiem turns the reply into the XML text parsed below. Any parse error ends
				// in the server-failure toast.
				String str=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory=SAXParserFactory.newInstance();
					SAXParser parser=factory.newSAXParser();
					StringReader read=new StringReader(str);
					InputSource source=new InputSource(read);
					XMLReader  xmlreader=parser.getXMLReader();
					ReturnHandler handler=new ReturnHandler();
					xmlreader.setContentHandler(handler);
					xmlreader.parse(source);
					ReturnStateModel returnModel=handler.getModel();
					if(returnModel.getReturnCode().trim().equals("00")){
						showToast("保存成功！");
						// A hall pickup is done once submitted. For mail, lgdh is kept and the
						// delivery order is saved next.
						if(gpfs.equals("1")){//大厅取票
							Intent intent=new Intent();
							intent.setClass(FpslsqActivity.this, MainActivity.class);
							startActivity(intent);
						}else{
							lgdh=returnModel.getLgdh();
							sendYjddProc();
						}
						
					}else{
						showToast(returnModel.getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if(msg.what==2){//查询可申领发票
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory=SAXParserFactory.newInstance();
					SAXParser parser=factory.newSAXParser();
					StringReader read=new StringReader(str);
					InputSource source=new InputSource(read);
					XMLReader  xmlreader=parser.getXMLReader();
					FpslsqHandler handler=new FpslsqHandler();
					xmlreader.setContentHandler(handler);
					xmlreader.parse(source);
					returnModel=handler.getModel();
					// If szqxdm is empty, the user is sent to WddzActivity to maintain the address
					// and this screen closes.
					if(TextUtils.isEmpty(MyApplication.szqxdm)){
						if(btnMenu==null){
							btnMenu=new UIDialog(FpslsqActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("请先维护我的地址！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								Intent intent=new Intent();
								intent.setClass(FpslsqActivity.this, WddzActivity.class);
								startActivity(intent);
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}else{
						// Both return codes fill the list the same way. A code other than "00"
						// only adds a toast with the server's message.
						if(returnModel.getReturnStateModel().getReturnCode().trim().equals("00")){
							lt=returnModel.getSlsqmx();
							mData=getData();
							adapter =new MyAdapter(this);
							_list.setAdapter(adapter);
							getBsfwt(_nsrsbh.getText().toString());
						}else{
							showToast(returnModel.getReturnStateModel().getReturnMessage());
							lt=returnModel.getSlsqmx();
							mData=getData();
							adapter =new MyAdapter(this);
							_list.setAdapter(adapter);
							getBsfwt(_nsrsbh.getText().toString());
						}
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if(msg.what==3){//办税服务厅地址
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory=SAXParserFactory.newInstance();
					SAXParser parser=factory.newSAXParser();
					StringReader read=new StringReader(str);
					InputSource source=new InputSource(read);
					XMLReader  xmlreader=parser.getXMLReader();
					BsfwtHandler handler=new BsfwtHandler();
					xmlreader.setContentHandler(handler);
					xmlreader.parse(source);
					BsfwtListModel model=handler.getModel();
					if(model.getReturnStateModel().getReturnCode().trim().equals("00")){
						// Builds the matching name and code arrays read by the hall picker, then
						// loads the address so the startup chain continues.
						bsfwts=new String[model.getList().size()];
						bsfwtdms=new String[model.getList().size()];
						for (int i = 0; i < model.getList().size(); i++) {
							bsfwts[i]=model.getList().get(i).getLgdzmc();
							bsfwtdms[i]=model.getList().get(i).getLgdzbh();
						}
						getJbxx();
					}else{
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if(msg.what==4){
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory=SAXParserFactory.newInstance();
					SAXParser parser=factory.newSAXParser();
					StringReader read=new StringReader(str);
					InputSource source=new InputSource(read);
					XMLReader  xmlreader=parser.getXMLReader();
					DwdjxxHandler handler=new DwdjxxHandler();
					xmlreader.setContentHandler(handler);
					xmlreader.parse(source);
					DwdjxxModel dwdjxxModel=handler.getModel();
					// Fills the address and postal code. On failure the dialog offers to call
					// getJbxx again.
					if(dwdjxxModel.getReturnStateModel().getReturnCode().equals("00")){
						_sjdz.setText(dwdjxxModel.getScjydz());
						_yb.setText(dwdjxxModel.getYzbm());
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(dwdjxxModel.getReturnStateModel().getReturnMessage()+" 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								getJbxx();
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
			if(msg.what==5){//邮寄订单保存过程
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				// A reply that is not valid JSON leaves object null and shows the connection
				// toast.
				JSONObject object = null;
				try {
					object = new JSONObject(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (object != null) {
					if(object.optString("returnCode").equals("00")){
						// After a successful save, the mail type, payment way and pickup mode are
						// locked by replacing listeners and disabling the radio buttons.
						saveProc=true;
						_yjfs.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showToast("订单已提交，不能进行修改！");
							}
						});
						_zffs.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showToast("订单已提交，不能进行修改！");
							}
						});
						_dtqp.setEnabled(false);
						_yjsp.setEnabled(false);
						JSONArray array=object.optJSONArray("rows");
						// Only the first row is read, and its jg becomes yf, the amount sent in
						// the payment request.
						yf=array.optJSONObject(0).optString("jg");
						ddh=array.optJSONObject(0).optString("ddh");
						uuidxh=array.optJSONObject(0).optString("uuidxh");
						// For online payment, a non-empty msg from the server is shown and the
						// screen closes on OK. An empty msg goes on to getOrderInfo.
						if(fkfs.equals("1")){//货到付款直接结束activity
							finish();
						}else{
							String msg2=array.optJSONObject(0).optString("msg");
							if(!msg2.equals("")){
								if(btnMenu==null){
									btnMenu=new UIDialog(this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView(msg2);
								btnMenu.addButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
										finish();
									}
								});
								btnMenu.show();
							}else{
								getOrderInfo();
							}
						}
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(object.optString("returnMessage"));
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				}else {
					showToast("连接服务器失败");
				}
			}
			if(msg.what==6){
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory=SAXParserFactory.newInstance();
					SAXParser parser=factory.newSAXParser();
					StringReader read=new StringReader(str);
					InputSource source=new InputSource(read);
					XMLReader  xmlreader=parser.getXMLReader();
					DwdjxxHandler handler=new DwdjxxHandler();
					xmlreader.setContentHandler(handler);
					xmlreader.parse(source);
					DwdjxxModel dwdjxxModel=handler.getModel();
					if(dwdjxxModel.getReturnStateModel().getReturnCode().equals("00")){
						// Keeps both addresses for the picker labels, then fetches the agency
						// addresses.
						zcdz=dwdjxxModel.getZcdz();
						scdz=dwdjxxModel.getScjydz();
						getSjdz();
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(dwdjxxModel.getReturnStateModel().getReturnMessage()+" 是否重试？");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								getWddz();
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
			if(msg.what==7){//欠税
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory factory=SAXParserFactory.newInstance();
					SAXParser parser=factory.newSAXParser();
					StringReader read=new StringReader(str);
					InputSource source=new InputSource(read);
					XMLReader  xmlreader=parser.getXMLReader();
					ReturnHandler handler=new ReturnHandler();
					xmlreader.setContentHandler(handler);
					xmlreader.parse(source);
					ReturnStateModel returnModel=handler.getModel();
					// Only a "00" code lets the screen load invoice types. Any other code shows
					// the message and closes the screen on OK.
					if(returnModel.getReturnCode().trim().equals("00")){
						getJc(yhxx.getNsrsbh());
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if(msg.what==8){//获取支付宝信息
				mProgress.dismiss();
				String str=msg.obj.toString();
				// This reply is used as received, without Util.doJiem.
				if(TextUtils.isEmpty(str)){
					showToast("支付宝加密失败！");
				}else{
					zfbString=str;
					doZfb();
				}
			}
			if(msg.what==9){
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				JSONObject object = null;
				try {
					object = new JSONObject(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (object != null) {
					// A failed update shows the message and offers to call sendYjddUpdate again.
					if(object.optString("returnCode").equals("00")){
						finish();
					}else{
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(object.optString("returnMessage")+"请重试！");
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								sendYjddUpdate();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				}else {
					showToast("连接服务器失败");
				}
			}
			if (msg.what==10){
				mProgress.dismiss();
				String str=Util.doJiem(msg.obj.toString());
				try {
					JSONObject json=new JSONObject(str);
					if(json.optString("returnCode").equals("00")){
						JSONArray array=json.optJSONArray("rows");
						// Two fixed entries come first, so n rows give n+2 choices. With 3 rows,
						// dzs has 5 entries, and dzs[2] to dzs[4] come from rows 0 to 2.
						dzs=new String[array.length()+2];
						dzs[0]="生产地址："+scdz;
						dzs[1]="注册地址："+zcdz;
						for (int i = 2; i < dzs.length; i++) {
							dzs[i]="中介机构地址："+array.optJSONObject(i-2).optString("sjdz");
						}
						if(btnMenu==null){
							btnMenu=new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("选择");
						btnMenu.list(dzs, new OnSelectedListener() {
							@Override
							public void onSelected(int which, Object o) {
								// Removes the label by keeping the text after the first full-width
								// colon.
								_sjdz.setText(dzs[which].split("：")[1]);
								btnMenu.dismiss();
							}
						}, true);
						btnMenu.show();
					}else{
						showToast(json.optString("returnMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	private void doZfb(){
	}
	/**
	 * For request code 0 with RESULT_OK, rebuilds the list from the stored returnModel just as the
	 * what-2 branch does, so that reply must already have been parsed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0&&resultCode==RESULT_OK){
				if(returnModel.getReturnStateModel().getReturnCode().trim().equals("00")){
				lt=returnModel.getSlsqmx();
				mData=getData();
				adapter =new MyAdapter(this);
				_list.setAdapter(adapter);
				getBsfwt(_nsrsbh.getText().toString());
			}else{
				showToast(returnModel.getReturnStateModel().getReturnMessage());
				lt=returnModel.getSlsqmx();
				mData=getData();
				adapter =new MyAdapter(this);
				_list.setAdapter(adapter);
				getBsfwt(_nsrsbh.getText().toString());
			}
		}
	}
	/**
	 * Holds one row's views on the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView fpzl;
		public TextView fpzldm;
		public TextView dw;
		public TextView bcklgzdsl;
		public TextView lgsl;
		public Button choose;
	}
	/**
	 * Renders mData. Its positions start at 0 and do not count the header, so position i maps
	 * directly to lt and mData entry i.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_slsq, null);
				holder.fpzl = (TextView)convertView.findViewById(R.id.fpzl);
				holder.fpzldm=(TextView)convertView.findViewById(R.id.fpzldm);
				holder.dw = (TextView)convertView.findViewById(R.id.dw);
				holder.bcklgzdsl=(TextView)convertView.findViewById(R.id.bcklgzdsl);
				holder.lgsl = (TextView)convertView.findViewById(R.id.lgsl);
				holder.choose=(Button) convertView.findViewById(R.id.choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.fpzl.setText(mData.get(position).get("fpzl")+"");
			holder.fpzldm.setText(mData.get(position).get("fpzldm")+"");
			holder.dw.setText(mData.get(position).get("dw")+"");
			holder.bcklgzdsl.setText(mData.get(position).get("bcklgzdsl")+"");
			holder.lgsl.setText(mData.get(position).get("lgsl") + "");
			// ischoose picks the chosen or unchosen background for the button.
			if(!(Boolean)mData.get(position).get("ischoose")){
				holder.choose.setBackgroundResource(R.drawable.pj_nochoose);
			}else{
				holder.choose.setBackgroundResource(R.drawable.pj_choose);
			}
			holder.choose.setTag(position);
			holder.choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a chosen type unselects it: the flag flips to false, the quantity
					// stays in lt, and the entry leaves select_lt so it is not sent. Tapping an
					// unchosen type opens showLgsl with isqf true, so confirming a quantity also
					// marks it chosen.
					if((Boolean)mData.get(position).get("ischoose")){
						// A limit of "0" blocks both selecting and unselecting.
						if(mData.get(position).get("bcklgzdsl").toString().equals("0")){
							showToast("无可领购数量！");
						}else{
							SlsqmxModel model=new SlsqmxModel();
							model.setBcklgzdsl(lt.get(position).getBcklgzdsl());
							model.setDw(lt.get(position).getDw());
							model.setFpzl(lt.get(position).getFpzl());
							model.setFpzldm(lt.get(position).getFpzldm());
							model.setIschoose(!lt.get(position).getIschoose());
							model.setLgsl(lt.get(position).getLgsl());
							lt.set(position, model);
							Iterator<SlsqmxModel> iterator = select_lt.iterator();
							while (iterator.hasNext()) {
								SlsqmxModel mxModel=iterator.next();
								// The code is compared with the fpzldm string from mData, which
								// matches lt entry position.
								if (mxModel.getFpzldm().equals(mData.get(position).get("fpzldm")+"")) {
									iterator.remove();
								}
							}
							mData=getData();
							adapter.notifyDataSetChanged();
						}
					}else{
						if(mData.get(position).get("bcklgzdsl").toString().equals("0")){
							showToast("无可领购数量！");
						}else{
							showLgsl(position,mData.get(position).get("bcklgzdsl")+"",true);
						}
					}
				}
			});
			return convertView;
		}
	}
}
