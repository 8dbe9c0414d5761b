/*
 * Shows an invoice submission handed over by intent and sends it to the server when the right
 * button is pressed. The extras are the taxpayer YhxxModel under "nsr", a FpyjModel under "model",
 * and string extras for the type, code and number range. getData flattens the FpyjModel's
 * FpyjslModel rows into mData for MyAdapter. save shows a progress display and starts AsyncLoader
 * with the XML from getXml, and the reply comes back to handleMessage on the handler that save
 * creates. The reply is passed through Util.doJiem and parsed by Fpyj02Handler. Its return code
 * then leads to MainActivity, to a dialog that opens Fpyj02Activity, or to a toast.
 */
package com.zk.ydbsforhn.dt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.Fpyj02Handler;
import com.zk.ydbsforhn.model.Fpyj02ListModel;
import com.zk.ydbsforhn.model.FpyjModel;
import com.zk.ydbsforhn.model.FpyjslModel;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Fpyjsq2Activity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	
	private ImageView back;
	private TextView _title;
	private Button sure;
	private List<Map<String, Object>> list;
	static final int DATE_DIALOG_ID = 2;

	private List<Map<String, Object>> mData;
	private MyAdapter adapter;
	private ListView _list;
	private YhxxModel model;
	private TextView _nsrsbh;
	private TextView _nsrmc;
	private TextView _fpzl;
	private TextView _fpdm;
	private TextView _fphmq;
	private TextView _fphmz;
	/**
	 * Holds the "fpzldm" extra, not the displayed "fpzl" text, and is used only in the request
	 * XML.
	 */
	private  String fpzl;
	private FpyjModel fpyj;
	private List<FpyjslModel> lt;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private TextView _zffp;
	private TextView _hzfp;
	/**
	 * Created anew in save on every submission, so each reply is routed back to handleMessage on
	 * this activity.
	 */
	private Handler handler;
		
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);
        mProgress = new ProgressDisplayer(this);
        Intent intent = getIntent();
        model = (YhxxModel) intent.getSerializableExtra("nsr");
        fpyj = (FpyjModel) intent.getSerializableExtra("model");
        initView();
        
        _nsrmc.setText(model.getNsrmc());
        _nsrsbh.setText(model.getNsrsbh());
        _fpzl.setText(intent.getStringExtra("fpzl"));
        fpzl = intent.getStringExtra("fpzldm");
        _fpdm.setText(intent.getStringExtra("fpdm"));
        _fphmq.setText(intent.getStringExtra("fphmq"));
        _fphmz.setText(intent.getStringExtra("fphmz"));
        // These are comma-separated lists, shown exactly as received; getXml splits them later.
        _hzfp.setText(fpyj.getHzfp());
        _zffp.setText(fpyj.getZffp());
        
        lt = fpyj.getFpyjList();
        mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}
	private void initView() {
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票验旧申请");
		sure = (Button) findViewById(R.id.right);
		sure.setVisibility(View.VISIBLE);
		sure.setText("提交");
		sure.setTextColor(Color.WHITE);
		sure.setOnClickListener(this);
		
		View v = getLayoutInflater().inflate(R.layout.fpyjsq_top, null);
		_nsrsbh = (TextView) v.findViewById(R.id.nsrsbh);
		_nsrsbh.setText(model.getNsrsbh());
		_nsrmc = (TextView) v.findViewById(R.id.nsrmc);
		_nsrmc.setText(model.getNsrmc());
		_fpzl = (TextView) v.findViewById(R.id.fpzl);
		_fpdm = (TextView) v.findViewById(R.id.fpdm);
		_fphmq = (TextView) v.findViewById(R.id.fphmq);
		_fphmz = (TextView) v.findViewById(R.id.fphmz);
		_zffp = (TextView) v.findViewById(R.id.zffp);
		_hzfp = (TextView) v.findViewById(R.id.hzfp);
		
		_list = (ListView) findViewById(R.id.list);
		_list.addHeaderView(v);
		_list.setDivider(getResources().getDrawable(R.color.bg_gery));
	}
	/**
	 * Keys match what getView reads. The "se" value is shown in the list even though getXml never
	 * sends it.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String,Object>>();
		
		for(int i=0;i<lt.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();			
			map.put("kprqq", lt.get(i).getKprqq());
			map.put("kprqz", lt.get(i).getKprqz());
			map.put("fs", lt.get(i).getFs());
			map.put("fphmq", lt.get(i).getFphmq());
			map.put("fphmz", lt.get(i).getFphmz());
			map.put("je", lt.get(i).getJe());			
			map.put("se", lt.get(i).getSe());
			list.add(map);
		}
		
		return list;
	}

	private void save(){
		// The progress display stays up until handleMessage receives a message whose arg1 and what
		// are both 1.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The second parameter is the request payload, made by Util.doJiam from a service name and
		// the XML built by getXml.
		new AsyncLoader(handler).execute(new String[] {"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.jxt.gt3.yjsq", getXml()), "1"});
	}
	
	/**
	 * Builds the request by string concatenation in this order: a head with taxpayer, dates, code,
	 * number range and type, then zcfps, zffps and hcfps.
	 */
	private String getXml() {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");	
		Date d = new Date(System.currentTimeMillis());
		
		String btxml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>" + "<wap>" + "<head>"
				+ "<nsrsbh>" + model.getNsrsbh() + "</nsrsbh>" + "<nsrmc>" + model.getNsrmc() + "</nsrmc>";
		// kprqq and kprqz in the head both get the same day, today's date in yyyy-MM-dd form.
		btxml += "<kprqq>" + format1.format(d) + "</kprqq>"+"<kprqz>" + format1.format(d) + "</kprqz>";
		// The number range comes from the header text views, which onCreate filled from the
		// "fpdm", "fphmq" and "fphmz" extras.
		btxml += "<fpdm>" + _fpdm.getText().toString() + "</fpdm>"+ "<qsfph>" + _fphmq.getText().toString() + "</qsfph>"
				+ "<mwfph>" + _fphmz.getText().toString() + "</mwfph>"+ "<fpzldm>" + fpzl + "</fpzldm>"+ "</head>";
		btxml += "<zcfps>";
		// Writes one zcfp element per list entry with dates, count, number range and amount.
		for(int i=0;i<fpyj.getFpyjList().size();i++){
			btxml += "<zcfp>" + "<kprqq>" + fpyj.getFpyjList().get(i).getKprqq() + "</kprqq>"+"<kprqz>" + fpyj.getFpyjList().get(i).getKprqz() + "</kprqz>"
					+ "<fs>" + fpyj.getFpyjList().get(i).getFs() + "</fs>" + "<qsfph>" + fpyj.getFpyjList().get(i).getFphmq() + "</qsfph>" 
					+ "<mwfph>" + fpyj.getFpyjList().get(i).getFphmz() + "</mwfph>"+ "<je>" + fpyj.getFpyjList().get(i).getJe() + "</je></zcfp>" ;
		}
		btxml += "</zcfps>";	
		
		btxml += "<zffps>"; 
		// Pairs the three comma lists by index. For example, zffp "101,102", zffpje "10,20" and
		// zffprq "d1,d2" give two zffp elements (101 with 10 and d1, then 102 with 20 and d2). The
		// amount and date lists must each have at least as many parts as zffp, or indexing throws.
		// An empty zffp leaves an empty zffps element.
		if(!TextUtils.isEmpty(fpyj.getZffp())){
			String[] s1 = fpyj.getZffp().split(",");
			String[] s2 = fpyj.getZffpje().split(",");
			String[] s3 = fpyj.getZffprq().split(",");
			for(int m=0;m<s1.length;m++){
				btxml += "<zffp><fphm>"+s1[m]+"</fphm><je>"+s2[m]+"</je><zfhcrq>"+s3[m]+"</zfhcrq></zffp>";
			}
		}
		
		btxml += "</zffps>"; 
		btxml += "<hcfps>"; 
		// Same pairing rule as the zffp block, using the hzfp lists; the date still goes into a
		// zfhcrq tag.
		if(!TextUtils.isEmpty(fpyj.getHzfp())){
			String[] s1 = fpyj.getHzfp().split(",");
			String[] s2 = fpyj.getHzfpje().split(",");
			String[] s3 = fpyj.getHzfprq().split(",");
			for(int m=0;m<s1.length;m++){
				btxml += "<hcfp><fphm>"+s1[m]+"</fphm><je>"+s2[m]+"</je><zfhcrq>"+s3[m]+"</zfhcrq></hcfp>";
			}
		}		
		btxml += "</hcfps>";
		
		btxml += "</wap>";
		return btxml;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			// Nothing stops a second tap while a request is pending, so each tap sends another
			// request.
			save();
			break;
		}
	}
	public final class ViewHolder{
		public TextView kprqq;
		public TextView kprqz;
		public TextView fs;
		public TextView fphmq;
		public TextView fphmz;
		public TextView je;
		public TextView se;
		/**
		 * Looked up in every row, and getView always hides it.
		 */
		public RelativeLayout rel;
	}

	public class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}
        
		public int getCount() {
			return mData.size();
		}
        
		public Object getItem(int arg0) {           return null;        }
		        
		public long getItemId(int arg0) {           return 0;        }
		
		public View getView(final int position, View convertView, ViewGroup parent){
			ViewHolder holder = null;
			if (convertView == null) {
				
				holder=new ViewHolder();  
				convertView = mInflater.inflate(R.layout.item_fpyj, null);
				holder.kprqq = (TextView)convertView.findViewById(R.id.kprqq);
				holder.kprqz = (TextView)convertView.findViewById(R.id.kprqz);
				holder.fs = (TextView)convertView.findViewById(R.id.fs);
				holder.fphmq = (TextView)convertView.findViewById(R.id.fphmq);
				holder.fphmz = (TextView)convertView.findViewById(R.id.fphmz);
				holder.je = (TextView)convertView.findViewById(R.id.je);
				holder.se = (TextView)convertView.findViewById(R.id.se);
				holder.rel = (RelativeLayout)convertView.findViewById(R.id.rel);
				convertView.setTag(holder);
				
			}else {
				
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.kprqq.setText(mData.get(position).get("kprqq")+"");
			holder.kprqz.setText(mData.get(position).get("kprqz")+"");
			holder.fs.setText(mData.get(position).get("fs")+"");
			holder.fphmq.setText(mData.get(position).get("fphmq")+"");
			holder.fphmz.setText(mData.get(position).get("fphmz")+"");
			holder.je.setText(mData.get(position).get("je")+"");
			holder.se.setText(mData.get(position).get("se")+"");
			
			// Set on every bind, not only on inflate, so recycled rows stay hidden as well.
			holder.rel.setVisibility(View.GONE);
			
			return convertView;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Any other message is ignored, and the progress display stays up.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			String messages = msg.obj.toString();
			// The reply is passed through Util.doJiem before it reaches the SAX parser.
			messages = Util.doJiem(messages);
			
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				StringReader sr = new StringReader(messages);
				InputSource is = new InputSource(sr);
				XMLReader xr = sp.getXMLReader();
				Fpyj02Handler xh = new Fpyj02Handler();
				xr.setContentHandler(xh);
				xr.parse(is);
				// final lets the dialog listener capture it. This local hides the YhxxModel field
				// of the same name inside this method.
				final Fpyj02ListModel model = xh.getModel();
				// The code is trimmed before comparing, so padding around "00" or "02" still
				// matches.
				if (model.getReturnStateModel().getReturnCode().trim().equals("00")) {					
					showToast("保存成功！");
					Intent intent = new Intent();
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
				} else if (model.getReturnStateModel().getReturnCode()
						.trim().equals("02")) {
					// The dialog is created once and reused; reset clears the content of any
					// earlier reply before the new title, text and button are added.
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel().getReturnMessage());
					btnMenu.addButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(Fpyjsq2Activity.this, Fpyj02Activity.class);
							// The parsed list model goes to Fpyj02Activity under "model", the key
							// that screen reads in onCreate.
							intent.putExtra("model", model);
							startActivity(intent);
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				}else{
					showToast(model.getReturnStateModel().getReturnMessage());
				}

			} catch (Exception ex) {
				// Any failure in parsing, or a reply without a return state, ends up here as a
				// single generic toast.
				showToast("访问服务器失败！");
			}
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

}
