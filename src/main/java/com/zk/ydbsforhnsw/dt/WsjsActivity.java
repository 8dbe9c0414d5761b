/*
 * Shows the payment detail rows carried in by the launching Intent and lets the user submit a
 * payment for any one of them. onCreate reads the WsjkcxModel from the "model" extra and copies
 * each WsjkcxmxModel into a map in mData. It then switches between the empty notice and the list,
 * and attaches MyAdapter. A row's button builds a small XML request around that row's yzpzxh,
 * passes it through Util.doJiam and hands it to AsyncLoader together with a Handler whose callback
 * is this activity. Messages on that Handler reach handleMessage, which runs Util.doJiem, parses
 * the reply with BaseHandler and shows the outcome in a UIDialog.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.WsjkcxModel;
import com.zk.ydbsforhnsw.model.WsjkcxmxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 网上缴税
 */
public class WsjsActivity extends BaseActivity implements OnClickListener,Callback{
	private ImageView _back;		//返回按钮
	private MyAdapter adapter;
	private ListView _list;
	private TextView _title;
	private String nsrsbh;			//纳税人识别号
	private ProgressDisplayer mProgress;
	/**
	 * Row maps read by MyAdapter; getCount dereferences this, so it must be set before the adapter
	 * is attached to the list.
	 */
	private List<Map<String, Object>>  mData ;
	private TextView _null;
	/** 声明 dialog */
	private UIDialog btnMenu;
	private WsjkcxModel wsjkcx;
	private List<WsjkcxmxModel> detailList;
	private List<Map<String, Object>> list;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		// A missing "model" extra leaves wsjkcx null and the next line throws
		// NullPointerException; a model whose list is null is tolerated by isNull and getData.
		wsjkcx=(WsjkcxModel)getIntent().getSerializableExtra("model");
		detailList = wsjkcx.getList();
		initView();
		// isNull toggles _null and _list, so it must run after initView has looked them up.
		isNull();
		 mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		TextView tv = (TextView)findViewById(R.id.wsjs);
		tv.setVisibility(View.VISIBLE);
		tv.setText("提示：网上缴税适用于已签订银税库三方协议的纳税人。因银行、国库账务处理原因，请尽量安排在9:00-17:00进行。");
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView)findViewById(R.id.title);
		_title.setText("网上缴税");
		_list = (ListView)findViewById(R.id.list);
		_null = (TextView)findViewById(R.id.isnull);
	}
	/**
	 * 获取数据
	 */
	private  List<Map<String, Object>> getData() {
		 // The field list ends up referring to the same object that onCreate stores in mData. A
		 // null detailList skips the loop, so an empty list comes back and getCount returns 0.
		 list = new ArrayList<Map<String, Object>>();
		for (int i = 0; detailList != null && i < detailList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			//发送请求时使用 
			map.put("yzpzxh", detailList.get(i).getYzpzxh());
			map.put("yzpzmxxh", detailList.get(i).getYzpzmxxh());
			//显示
			map.put("yzpzzlDm", detailList.get(i).getYzpzzlDm());
			map.put("yjse", detailList.get(i).getYjse());
			map.put("zsxmDm", detailList.get(i).getZsxmDm());
			map.put("zspmDm", detailList.get(i).getZspmDm());
			map.put("skssqq", detailList.get(i).getSkssqq());
			map.put("skssqz", detailList.get(i).getSkssqz());
			map.put("ybtse", detailList.get(i).getYbtse());
			map.put("nssbrq", detailList.get(i).getNssbrq());
			map.put("sbfsDm", detailList.get(i).getSbfsDm());
			map.put("jkqx", detailList.get(i).getJkqx());
			map.put("znjLrExt", detailList.get(i).getZnjLrExt());
			map.put("znorJfkorLxExt", detailList.get(i).getZnorJfkorLxExt());
			map.put("zsuuid", detailList.get(i).getZsuuid());
			map.put("sksxDm", detailList.get(i).getSksxDm());
			map.put("skzlDm", detailList.get(i).getSkzlDm());
			map.put("yzfsrq", detailList.get(i).getYzfsrq());
			list.add(map);
		}
		return  list;
	}
	@Override
	public void onClick(View view) {
		// In the shown code only the back image registers this listener, so every other id falls
		// through to default.
		int i = view.getId();
		switch (i) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 发送缴税请求
	 */
	private void sendJsMsg(String yzpzxh) {
		// The display stays up until handleMessage sees arg1 == 1 with what 1 or 2; other messages
		// leave it showing.
		mProgress.progress("请稍等...", true);
		// Handler(Callback) binds to the calling thread's looper; this runs from a button click on
		// the main thread, so handleMessage also runs there and may touch views.
		handler = new Handler(this);
		String xml =getJsXml(yzpzxh);
		// Arguments are the service address, the payload that Util.doJiam produces from the
		// service name and the request XML, and the flag "1".
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.skyskjn", xml),"1");
	}
	/**
	 * 获取缴税请求xml
	 */
	private String getJsXml(String yzpzxh) {
		// Plain concatenation, so a yzpzxh of A1 yields <yzpzxh>A1</yzpzxh>. The taxpayer number
		// comes from the static MyApplication.nsrsbh, and lrrdm is fixed at 001.
		String str = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
			+ "<head><nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
			+ "<yzpzxh>" + yzpzxh + "</yzpzxh>"
			+ "<lrrdm>001</lrrdm>" + "</head></wap>";
		return str;
	}

	/** 处理Handler返回的请求结果 */
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are handled. Returning false lets the Handler's own
		// handleMessage run as well.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					// Dismissing first means the spinner also goes away when decryption or parsing
					// fails below.
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());// 解密
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(is);
					// A return code of "00" is treated as success. A null return code throws, and
					// the catch below turns that into the failure toast.
					ReturnStateModel returnModel = handler.getModel();
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						// One UIDialog is created lazily and reused; reset is called before each
						// rebuild so both outcomes share it.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("缴款成功！");
						// On success, confirming also finishes the activity, which returns the
						// user to the previous screen.
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								finish();
							}
						});
						btnMenu.show();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						// On failure, the server's message is shown and confirming only closes the
						// dialog, so the list stays available for another attempt.
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.addCancelButton();
						btnMenu.show();
					}

				} catch (Exception e) {
					// Covers any failure in decryption, SAX parsing or reading the model.
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				// what == 2 only dismisses the progress display; no dialog or toast follows.
				mProgress.dismiss();
				Util.doJiem(msg.obj.toString());
			}
		}
		return false;
	}
	/**
	* 判断是否有数据
	*/
	private void isNull(){
		// Treats null and empty alike: the notice is shown and the list is hidden.
		if(detailList==null || detailList.size() == 0){
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		}else{
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Caches the views of one item_wsjs row, so findViewById runs only when a row is first
	 * inflated.
	 */
	public final class ViewHolder {
		public TextView yzpzzl;
		public TextView yjse;
		public TextView zsxm;
		public TextView zspm;
		public TextView skssqq;
		public TextView skssqz;
		public TextView ybtse;
		public TextView nssbrq;
		public TextView sbfs;
		public TextView jkqx;
		public TextView znj;
		public TextView sksx;
		public TextView skzl;
		public TextView yzfsrq;
		public Button btn;
		}
	//adapter
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			// The row count follows mData, which onCreate fills before this adapter is created.
			return mData.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, so each branch must leave holder
			// non-null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_wsjs, null);
				holder.yzpzzl=(TextView)convertView.findViewById(R.id.yzpzzl);
				holder.yjse=(TextView)convertView.findViewById(R.id.yjse);
				holder.zsxm=(TextView)convertView.findViewById(R.id.zsxm);
				holder.zspm=(TextView)convertView.findViewById(R.id.zspm);
				holder.skssqq=(TextView)convertView.findViewById(R.id.skssqq);
				holder.skssqz=(TextView)convertView.findViewById(R.id.skssqz);
				holder.ybtse=(TextView)convertView.findViewById(R.id.ybtse);
				holder.nssbrq=(TextView)convertView.findViewById(R.id.nssbrq);
				holder.sbfs=(TextView)convertView.findViewById(R.id.sbfs);
				holder.jkqx=(TextView)convertView.findViewById(R.id.jkqx);
				holder.znj=(TextView)convertView.findViewById(R.id.znj);
				holder.sksx=(TextView)convertView.findViewById(R.id.sksx);
				holder.skzl=(TextView)convertView.findViewById(R.id.skzl);
				holder.yzfsrq=(TextView)convertView.findViewById(R.id.yzfsrq);
				holder.btn=(Button)convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
					// String concatenation turns a missing or null map value into the text "null".
					holder.yzpzzl.setText("" + mData.get(position).get("yzpzzlDm"));
					holder.yjse.setText("" + mData.get(position).get("yjse"));
					holder.zsxm.setText("" + mData.get(position).get("zsxmDm"));
					holder.zspm.setText("" + mData.get(position).get("zspmDm"));
					holder.skssqq.setText( "" + mData.get(position).get("skssqq"));
					holder.skssqz.setText( "" + mData.get(position).get("skssqz"));
					holder.ybtse.setText( "" + mData.get(position).get("ybtse"));
					holder.nssbrq.setText( "" + mData.get(position).get("nssbrq"));
					holder.sbfs.setText("" + mData.get(position).get("sbfsDm"));
					holder.jkqx.setText(""+mData.get(position).get("jkqx"));
					holder.znj.setText(""+mData.get(position).get("znjLrExt"));
					holder.sksx.setText(""+mData.get(position).get("sksxDm"));
					holder.skzl.setText(""+mData.get(position).get("skzlDm"));
					holder.yzfsrq.setText(""+mData.get(position).get("yzfsrq"));
					holder.btn.setText("缴税");
					holder.btn.setTag(position);
					// A new listener is set on every bind. A recycled button therefore captures
					// the current position, not the one it was inflated for.
					holder.btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							//获取编号
							sendJsMsg(""+mData.get(position).get("yzpzxh"));
						}
					});
			return convertView;
		}
	}
}
