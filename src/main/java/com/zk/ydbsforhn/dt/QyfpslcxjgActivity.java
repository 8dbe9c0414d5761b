/*
 * Shows the invoice-purchase records passed in through the intent and lets the user act on each
 * row. The records come in as an SljlcxModel, are flattened into one map per row for MyAdapter,
 * and rows can offer two actions. One action cancels an application or confirms receipt of
 * invoices. After a successful reply, the activity re-queries the same date range and refreshes
 * the list. The other action builds a payment order from the row. Every request is posted through
 * AsyncLoader with this activity as the Handler callback, and handleMessage branches on msg.what
 * values 1, 2, 5 and 7, the same codes passed as each request's last argument.
 */
package com.zk.ydbsforhn.dt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.handler.SljlcxHandler;
import com.zk.ydbsforhn.model.AlipayReturnModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.SljlcxModel;
import com.zk.ydbsforhn.model.SljlcxmxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.util.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 发票领购查询结果
 *
 */
@SuppressLint("HandlerLeak")
public class QyfpslcxjgActivity extends BaseActivity implements
		OnClickListener, Callback {

	private ImageView _back;
	private TextView _title;
	private ListView _list;
	private TextView _null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	/**
	 * Shown before every request and dismissed in the matching handleMessage branch.
	 */
	private ProgressDisplayer mProgress;
	/**
	 * Replaced by a new Handler before each request, always bound to this activity's
	 * handleMessage.
	 */
	private Handler handler;

	/**
	 * Initial query result from the intent extra "cxjg"; only its detail list is used.
	 */
	private SljlcxModel sljlcxModel;
	/**
	 * Read once in onCreate and written into every request XML.
	 */
	private String nsrsbh;

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView lgdh;
		public TextView sqrq;
		public TextView slswjg;
		public TextView mqzt;
		public Button cz;
		public TextView fpzlsyqk;
		public Button zfbtn;
		public RelativeLayout rel;
	}

	/**
	 * Reads the outer mData at call time, so assigning a new mData and calling
	 * notifyDataSetChanged shows the new rows without a new adapter.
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
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sljlcx, null);
				holder.lgdh = (TextView) convertView.findViewById(R.id.lgdh);
				holder.sqrq = (TextView) convertView.findViewById(R.id.sqrq);
				holder.slswjg = (TextView) convertView
						.findViewById(R.id.slswjg);
				holder.mqzt = (TextView) convertView.findViewById(R.id.mqzt);
				holder.cz = (Button) convertView.findViewById(R.id.cz);
				holder.fpzlsyqk = (TextView) convertView.findViewById(R.id.fpzlsyqk);
				holder.zfbtn = (Button) convertView.findViewById(R.id.zfbtn);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Concatenating with "" turns each value into text; a null value shows as the word
			// null.
			holder.lgdh.setText("" + mData.get(position).get("lgdh"));
			holder.sqrq.setText("" + mData.get(position).get("sqrq"));
			holder.slswjg.setText("" + mData.get(position).get("slswjg"));
			holder.mqzt.setText("" + mData.get(position).get("mqzt"));
			holder.fpzlsyqk.setText("" + mData.get(position).get("fpzlsqqk"));

			// The status code ztdm decides which action, if any, the row offers.
			String ztdm = "" + mData.get(position).get("ztdm");

			// Both views are made visible first because a recycled row may have been hidden by an
			// earlier row. For example, a view last bound to ztdm "02" has cz and rel gone, and
			// reusing it for a "01" row must show them again.
			holder.rel.setVisibility(View.VISIBLE);
			holder.cz.setVisibility(View.VISIBLE);
			if (ztdm.trim().equals("01")) {
				holder.cz.setText("撤销申请");
			} else if (ztdm.trim().equals("03")) {
				holder.cz.setText("确认收票");
			} else {
				holder.cz.setVisibility(View.GONE);
				holder.rel.setVisibility(View.GONE);
			}
			// The listener is set on every bind, so a recycled button captures the current
			// position rather than the old one.
			holder.cz.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// One UIDialog is created lazily and shared by all prompts; reset clears
					// whatever the previous prompt added.
					if (btnMenu == null) {
						btnMenu = new UIDialog(QyfpslcxjgActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					if(mData.get(position).get("ztdm").equals("01")){
						btnMenu.addTextView("确定撤销申请吗？");
					}else if(mData.get(position).get("ztdm").equals("03")){
						btnMenu.addTextView("确定确认收票吗？");
					}
					btnMenu.addButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Status "01" sends operation type "1" and status "03" sends "2", both
							// with the row's lgdh as the first argument.
							if(mData.get(position).get("ztdm").equals("01")){
								sendMsg("" + mData.get(position).get("lgdh"), "1");
							}else if(mData.get(position).get("ztdm").equals("03")){
								sendMsg("" + mData.get(position).get("lgdh"), "2");
							}
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			});
			
			// The pay button is hidden only when isfk is exactly "N"; a null isfk becomes "null"
			// and leaves it visible.
			if(("" + mData.get(position).get("isfk")).equals("N")){
				holder.zfbtn.setVisibility(View.GONE);
			}else{
				holder.zfbtn.setVisibility(View.VISIBLE);
			}
			
			holder.zfbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (btnMenu == null) {
						btnMenu = new UIDialog(QyfpslcxjgActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("确定支付邮寄费用吗？");
					btnMenu.addButton("确定", new OnClickListener() {

						@Override
						public void onClick(View v) {
							btnMenu.dismiss();
							// Stores the chosen row before getOrderInfo, which reads jg from
							// currentMap and uses ddh. Later, sendYjddUpdate reads uuidxh and ddh
							// again.
							currentMap = mData.get(position);
							ddh = ""+currentMap.get("ddh");
							uuidxh = ""+currentMap.get("uuidxh");
							getOrderInfo();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			});
			 
			return convertView;
		}
	}
	
	/**
	 * Date range from the intent, reused by reSendMsg as the query's start and end.
	 */
	private String start, end;

	/**
	 * Source records for the list; replaced by each refresh reply.
	 */
	private List<SljlcxmxModel> sljlcxmxList;
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> mData;
	private MyAdapter adapter;
	private UIDialog btnMenu;
	private Map<String, Object> currentMap;

	/**
	 * initView must run before reList because reList touches _list and _null, and getNsrxx must
	 * run before any request builds its XML. The "cxjg" extra must be present, since its detail
	 * list is read right away.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);

		Intent intent = getIntent();
		sljlcxModel = (SljlcxModel) intent.getSerializableExtra("cxjg");
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");

		mProgress = new ProgressDisplayer(this);
		initView();
		getNsrxx();
		sljlcxmxList = sljlcxModel.getSljlcxmxList();
		reList();
	}

	private void initView() {
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("领票记录查询结果");
		_list = (ListView) this.findViewById(R.id.list);
		_null = (TextView) this.findViewById(R.id.isnull);
	}

	/**
	 * Builds one map per record with ten keys; MyAdapter and the click handlers look values up by
	 * these exact keys.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sljlcxmxList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("lgdh", sljlcxmxList.get(i).getLgdh());
			map.put("sqrq", sljlcxmxList.get(i).getSqrq());
			map.put("slswjg", sljlcxmxList.get(i).getSlswjg());
			map.put("mqzt", sljlcxmxList.get(i).getMqzt());
			map.put("ztdm", sljlcxmxList.get(i).getZtdm());
			map.put("fpzlsqqk", sljlcxmxList.get(i).getFpzlsqqk());
			map.put("ddh", sljlcxmxList.get(i).getDdh());
			map.put("jg", sljlcxmxList.get(i).getJg());
			map.put("uuidxh", sljlcxmxList.get(i).getUuidxh());
			map.put("isfk", sljlcxmxList.get(i).getIsfk());
			list.add(map);
		}
		return list;
	}

	private void getNsrxx() {
		nsrsbh = Util.getYhxx(QyfpslcxjgActivity.this).getNsrsbh();
	}

	/**
	 * Builds the operation XML, passes it through Util.doJiam with the service name, and posts it
	 * with code "1".
	 */
	private void sendMsg(String fpzldm, String zbglxdm) {

		mProgress.progress("请稍等...", true);

		String czsqdXml = getCzsqdXml(nsrsbh, fpzldm, zbglxdm);

		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer"
				+ "?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fplg.sqdcz", czsqdXml), "1"});

	}

	/**
	 * For example, nsrsbh "A1", lgdh "123" and czlx "1" give
	 * <wap><wslp><nsrsbh>A1</nsrsbh><lgdh>123</lgdh><czlx>1</czlx></wslp></wap> after the
	 * declaration. A null value is appended by StringBuilder as the text null.
	 */
	private String getCzsqdXml(String nsrsbh, String lgdh, String czlx) {
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>");
		xml.append(escapeXml(nsrsbh));
		xml.append("</nsrsbh><lgdh>");
		xml.append(escapeXml(lgdh));
		xml.append("</lgdh><czlx>");
		xml.append(escapeXml(czlx));
		xml.append("</czlx></wslp></wap>");
		return xml.toString();
	}

	/**
	 * Re-queries the records for the original start and end dates and posts with code "2".
	 */
	private void reSendMsg() {

		mProgress.progress("请稍等...", true);

		String lpjlcxXml = getLpjlcxXml(nsrsbh, start, end);

		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer"
				+ "?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fplg.lgcxlb", lpjlcxXml), "2"});

	}

	/**
	 * sqrqq carries the start date and sqrqz the end date.
	 */
	private String getLpjlcxXml(String nsrsbh, String sqrqq, String sqrqz) {
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>");
		xml.append(escapeXml(nsrsbh));
		xml.append("</nsrsbh><sqrqq>");
		xml.append(escapeXml(sqrqq));
		xml.append("</sqrqq><sqrqz>");
		xml.append(escapeXml(sqrqz));
		xml.append("</sqrqz></wslp></wap>");
		return xml.toString();
	}

	// 转义 XML 特殊字符，null 原样保留
	private static String escapeXml(String value) {
		// TextUtils.htmlEncode escapes markup characters, so "a&b" becomes "a&amp;b" and cannot
		// break the surrounding tags.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only when arg1 is 1, and returns false in every case.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg.arg1 == 1) {

			// Code 5 is the payment-order reply; an empty result shows an error toast, otherwise
			// it is kept in zfbString and doZfb is called.
			if (msg.what == 5) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				if (TextUtils.isEmpty(result)) {
					showToast("支付宝加密失败！");
				} else {
					zfbString = result;
					doZfb();
				}

			}
			// Code 1 is the reply to sendMsg. It goes through Util.doJiem and is parsed by
			// ReturnHandler. Return code "00" triggers reSendMsg; any other code shows the
			// server's message. Any exception while parsing shows a generic failure toast.
			if (msg.what == 1) {
				mProgress.dismiss();

				String result = Util.doJiem(msg.obj.toString());

				try {
					SAXParserFactory factory = null;
					SAXParser parser = null;

					factory = SAXParserFactory.newInstance();
					parser = factory.newSAXParser();
					StringReader read = new StringReader(result);
					InputSource source = new InputSource(read);

					XMLReader reader;

					reader = parser.getXMLReader();
					ReturnHandler myExampleHandler = new ReturnHandler();
					reader.setContentHandler(myExampleHandler);
					reader.parse(source);
					ReturnStateModel returnStateModel = myExampleHandler
							.getModel();

					if (returnStateModel.getReturnCode().trim().equals("00")) {

						reSendMsg();

					} else {
						showToast(returnStateModel.getReturnMessage());
					}

				} catch (Exception e) {

					showToast("访问服务器失败！");
				}

			}
			// Code 2 is the refresh reply. On "00", isNull toggles the empty view first, then
			// mData is rebuilt and the existing adapter is notified. Otherwise, reList builds a
			// new adapter from whatever list the reply carried.
			if (msg.what == 2) {
				mProgress.dismiss();
				String result = Util.doJiem(msg.obj.toString());

				try {
					SAXParserFactory factory = null;
					SAXParser parser = null;

					factory = SAXParserFactory.newInstance();
					parser = factory.newSAXParser();
					StringReader read = new StringReader(result);
					InputSource source = new InputSource(read);

					XMLReader reader;

					reader = parser.getXMLReader();
					SljlcxHandler myExampleHandler = new SljlcxHandler();
					reader.setContentHandler(myExampleHandler);
					reader.parse(source);
					SljlcxModel mode = myExampleHandler.getReturn();

					if (mode.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {

						sljlcxmxList = mode.getSljlcxmxList();
						isNull();
						mData = getData();
						adapter.notifyDataSetChanged();
						
						showToast("操作成功！");

					} else {
						sljlcxmxList = mode.getSljlcxmxList();
						reList();
						showToast(mode.getReturnStateModel().getReturnMessage().trim());
					}

				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			
			// Code 7 is the reply to sendYjddUpdate, read as JSON. On "00" the activity closes.
			// Otherwise, a dialog with only an OK button resends the update. If the JSON fails to
			// parse, module stays null and a connection toast is shown.
			if (msg.what == 7) {
				mProgress.dismiss();
				JSONObject module = null;
				String result = Util.doJiem(msg.obj.toString());
				try {
					module = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (module != null) {
					if (module.optString("returnCode").equals("00")) {
						finish();
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(QyfpslcxjgActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(""
								+ module.optString("returnMessage") + "请重试！");
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								sendYjddUpdate();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} else {
					showToast("连接服务器失败");
				}
			}
		}

		return false;
	}

	/**
	 * Creates a fresh adapter; used at startup and after a failed refresh.
	 */
	private void reList() {
		isNull();

		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	/**
	 * An empty or null record list shows the _null text in place of the list.
	 */
	private void isNull() {
		if (sljlcxmxList == null || sljlcxmxList.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	}

	private AlipayReturnModel alipay;
	private String ddh;
	private String zfbString;
	private static final int SDK_PAY_FLAG = 10;
	private String uuidxh;
	
	/**
	 * Sends the row's order number and its jg as totalCount, posting with code "5". For example,
	 * ddh "D1" and jg "10" give orderid "D1" and totalCount "10".
	 */
	private void getOrderInfo() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		JSONObject object = new JSONObject();
		try {
			object.put("orderid", ddh);
			object.put("subject", "发票申领邮寄费用");
			object.put("body", "发票申领");
			object.put("totalCount", "" + currentMap.get("jg"));
			object.put("rsa2", "true");
			object.put("notice_url", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new AsyncLoader(handler).execute(new String[] {
				"https://payment.example/suweb/app/post/zhifubao",
				object.toString(), "5" });
	}
	
	/**
	 * Builds the update XML from uuidxh, alipay and ddh, passes it through Util.doJiam under
	 * "jxt.client", and posts with code "7".
	 */
	private void sendYjddUpdate() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);

		String xml = XmlUtil.getYjddUpdate(uuidxh, alipay, ddh);
		
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer"
						+ "?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), "7" });
	}
	
	private void doZfb() {
	}

}
