/*
 * Shows a list of invoice collection records passed in by the launching screen and lets the user
 * act on each row. onCreate reads the serialized result and the date range from the Intent and
 * flattens each record into a map in getData; MyAdapter then binds those maps to rows. Row buttons
 * post requests through AsyncLoader with a numeric tag, and handleMessage branches on msg.what to
 * parse the matching reply. A successful cancel or confirm re-runs the record query for the same
 * dates and refreshes the list. Per-request state such as handler, currentMap, ddh and uuidxh is
 * kept in fields that are set just before each call.
 */
package com.zk.ydbsforhnsw.dt;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.handler.SljlcxHandler;
import com.zk.ydbsforhnsw.model.AlipayReturnModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.SljlcxModel;
import com.zk.ydbsforhnsw.model.SljlcxmxModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.util.XmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QyfpslcxjgActivity extends BaseActivity implements
		OnClickListener, Callback {
	private TextView _title;
	private ImageView _back ;
	private UIDialog btnMenu;
	private ListView _list;
	private TextView _null;
	private ProgressDisplayer mProgress;
	
	private Handler handler;
	/**
	 * Filled once by getNsrxx in onCreate and written into every outgoing XML body, so it must be
	 * set before any row button sends a request.
	 */
	private String nsrsbh;
	/**
	 * start and end hold the date range from the Intent; reSendMsg reuses them so the refreshed
	 * list covers the same period as the first query.
	 */
	private String start;
	private String end;
	private SljlcxModel sljlcxModel;
	/**
	 * Holds the source records; handleMessage replaces it after every re-query, whether or not
	 * that query succeeds.
	 */
	private List<SljlcxmxModel> sljlcxmxList;
	private List<Map<String, Object>> list;
	/**
	 * mData is the list the adapter reads; getData rebuilds it, and list refers to the same
	 * object.
	 */
	private List<Map<String, Object>> mData;
	private MyAdapter adapter;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// The Intent must carry "cxjg", because sljlcxModel is dereferenced a few lines below
		// without a null check.
		Intent i = getIntent();
		sljlcxModel = (SljlcxModel) i.getSerializableExtra("cxjg");
		start = i.getStringExtra("start");
		end = i.getStringExtra("end");
		mProgress = new ProgressDisplayer(this);
		initView();
		getNsrxx();
		sljlcxmxList = sljlcxModel.getSljlcxmxList();
		reList();
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("领票记录查询结果");
		_list = (ListView) findViewById(R.id.list);
		_null = (TextView) findViewById(R.id.isnull);

	}

	/**
	 * Copies ten fields from each record into a map keyed by the names the adapter reads. An empty
	 * record list yields an empty map list and zero rows.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the ViewHolder cached in its tag, so inflation and
			// findViewById run only once per row view; later calls only rebind text and listeners.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_sljlcx, null);
				holder.lgdh = (TextView) convertView.findViewById(R.id.lgdh);
				holder.sqrq = (TextView) convertView.findViewById(R.id.sqrq);
				holder.slswjg = (TextView) convertView.findViewById(R.id.slswjg);
				holder.mqzt = (TextView) convertView.findViewById(R.id.mqzt);
				holder.cz = (Button) convertView.findViewById(R.id.cz);
				holder.fpzlsyqk = (TextView) convertView.findViewById(R.id.fpzlsyqk);
				holder.zfbtn = (Button) convertView.findViewById(R.id.zfbtn);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.lgdh.setText(""+mData.get(position).get("lgdh"));
			holder.sqrq.setText(""+mData.get(position).get("sqrq"));
			holder.slswjg.setText(""+mData.get(position).get("slswjg"));
			holder.mqzt.setText(""+mData.get(position).get("mqzt"));
			holder.fpzlsyqk.setText(""+mData.get(position).get("fpzlsqqk"));
			// The value is turned into a string with ""+ so that a missing ztdm becomes "null" and
			// falls to the last branch. For example, "01" shows cz with the cancel label, "03"
			// shows it with the confirm label, and "02" hides both cz and rel.
			final String ztdm = ""+mData.get(position).get("ztdm");
			// Both views are made visible first because a recycled row may still be hidden from a
			// position it showed earlier.
			holder.rel.setVisibility(View.VISIBLE);
			holder.cz.setVisibility(View.VISIBLE);
			if(ztdm.trim().equals("01")) {
				holder.cz.setText("撤销申请");
			}
			else if(ztdm.trim().equals("03")) {
				holder.cz.setText("确认收票");
			}
			else {
				holder.cz.setVisibility(View.GONE);
				holder.rel.setVisibility(View.GONE);
			}
			// The listener is re-attached on every bind so that it captures the current position.
			// The dialog reads ztdm from mData again at click time.
			holder.cz.setOnClickListener(new OnClickListener() {
	    		@Override
				public void onClick(View v) {
					// A single UIDialog is created on first use and shared by every row and by
					// handleMessage; reset clears the previous content before each use.
					if(btnMenu == null) {
			   			btnMenu = new UIDialog(QyfpslcxjgActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					if(mData.get(position).get("ztdm").equals("01")) {
						btnMenu.addTextView("确定撤销申请吗？");
					}
					else if(mData.get(position).get("ztdm").equals("03")) {
						btnMenu.addTextView("确定确认收票吗？");
					}
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Status "01" sends operation type "1" and "03" sends "2"; the value
							// goes into the czlx element built by getCzsqdXml.
							if(mData.get(position).get("ztdm").equals("01")) {
								sendMsg(""+mData.get(position).get("lgdh"),"1");
							}
							else if(mData.get(position).get("ztdm").equals("03")) {
								sendMsg(""+mData.get(position).get("lgdh"),"2");
							}
				   			btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			});
			// The payment button is hidden only when isfk is exactly "N"; any other value,
			// including a missing one ("null"), shows it.
			if((""+mData.get(position).get("isfk")).equals("N")) {
				holder.zfbtn.setVisibility(View.GONE);
			}
			else {
				holder.zfbtn.setVisibility(View.VISIBLE);
			}
			holder.zfbtn.setOnClickListener(new OnClickListener() {
	    		@Override
				public void onClick(View v) {
					if(btnMenu == null) {
			   			btnMenu = new UIDialog(QyfpslcxjgActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("确定支付邮寄费用吗？");
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View view) {
				   			btnMenu.dismiss();
				   			// getOrderInfo and the later sendYjddUpdate read currentMap, ddh and
				   			// uuidxh from fields instead of taking parameters, so these must be
				   			// set before getOrderInfo runs.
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

	public final class ViewHolder {
		public TextView lgdh;
		public TextView sqrq;
		public TextView slswjg;
		public TextView mqzt;
		public TextView fpzlsyqk;
		public Button cz;
		public Button zfbtn;
		public RelativeLayout rel;
	}

	private void getNsrxx() {
		YhxxModel model = Util.getYhxx(this);
		nsrsbh = model.getNsrsbh();
	}
	/**
	 * Builds the operation XML, passes it through Util.doJiam and posts it with tag "1"; the reply
	 * arrives in the what == 1 branch of handleMessage.
	 */
	private void sendMsg(String lgdh,String do_which) {
		mProgress.progress("请稍等...", true);
		String xml = getCzsqdXml(nsrsbh,lgdh,do_which);
		// Each request creates a new Handler bound to this activity's Callback, so the loader's
		// reply is delivered to handleMessage.
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fplg.sqdcz", xml), "1" });
	}
	/**
	 * The parameter czxl is written into the element czlx. For example, nsrsbh "A1", lgdh "L9" and
	 * czxl "1" give ...<nsrsbh>A1</nsrsbh><lgdh>L9</lgdh><czlx>1</czlx>...
	 */
	private String getCzsqdXml(String nsrsbh,String lgdh,String czxl) {
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"+nsrsbh+"</nsrsbh><lgdh>"+lgdh+"</lgdh><czlx>"+czxl+"</czlx></wslp></wap>";
	}
	
	/**
	 * Re-runs the record query for the stored start and end dates with tag "2"; handleMessage
	 * calls it only after a "00" reply to sendMsg.
	 */
	private void reSendMsg() {
		mProgress.progress("请稍等...", true);
		String xml = getLpjlcxXml(nsrsbh,start,end);
		handler = new Handler(this);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fplg.lgcxlb", xml), "2" });
	}
	/**
	 * sqrqq receives the start date and sqrqz receives the end date.
	 */
	private String getLpjlcxXml(String nsrsbh,String sqrqq,String sqrqz) {
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"+nsrsbh+"</nsrsbh><sqrqq>"+sqrqq+"</sqrqq><sqrqz>"+sqrqz+"</sqrqz></wslp></wap>";
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
	    case R.id.left:
	    	finish();
	        break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are processed; any other message skips every branch and the
		// method returns false.
		if (msg.arg1 != 1) {
			
		} else {
			// This is the reply to getOrderInfo; the body is used as received, without
			// Util.doJiem, and an empty body shows a failure toast.
			if(msg.what==5) {
			mProgress.dismiss();
			String xml = msg.obj.toString();
			if(TextUtils.isEmpty(xml)) {
				showToast("支付宝加密失败！");
			}
			else {
				zfbString = xml;
				doZfb();
			}
			}
			if (msg.what == 1) {// sqdcz
				mProgress.dismiss();
				// This is the reply to sendMsg; Util.doJiem is applied before SAX parsing.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// external entities resolve to nothing
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					// This local handler shadows the field of the same name. ReturnHandler
					// collects the code and message, and "00" triggers reSendMsg so the rows show
					// the new status.
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnStateModel = handler.getModel();
					if (returnStateModel.getReturnCode().trim().equals("00")) {
						reSendMsg();
					} else {
						showToast(returnStateModel.getReturnMessage());
					}
				} catch (Exception e) {
					// Any parsing or lookup failure, including a missing return code, ends here
					// with a generic toast, and the list is left unchanged.
					showToast("访问服务器失败！");
				}
			}
			if (msg.what == 2) {// lgcxlb
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					// external entities resolve to nothing
					xr.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					SljlcxHandler handler = new SljlcxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					// This local shadows the field, so the field keeps the model that came in
					// through the Intent.
					SljlcxModel sljlcxModel = handler.getReturn();
					if (sljlcxModel.getReturnStateModel().getReturnCode()
							.trim().equals("00")) {
						// On success the existing adapter is kept and only notified; it reads
						// mData through the field, so the newly assigned list is picked up.
						sljlcxmxList = sljlcxModel.getSljlcxmxList();
						isNull();
						mData = getData();
						adapter.notifyDataSetChanged();
						showToast("操作成功！");
					} else {
						// On a non-"00" code the list is still replaced and the adapter rebuilt
						// through reList before the server message is shown.
						sljlcxmxList = sljlcxModel.getSljlcxmxList();
						reList();
						showToast(sljlcxModel.getReturnStateModel().getReturnMessage().trim());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if (msg.what == 7) {// 服务端
				mProgress.dismiss();
				// This is the reply to sendYjddUpdate and is parsed as JSON after Util.doJiem. A
				// parse failure leaves json null and falls through to the toast below.
				String xml = Util.doJiem(msg.obj.toString());
				JSONObject json = null;
				try {
					json = new JSONObject(xml);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (json != null) {
					if (json.optString("returnCode").equals("00")) {
						// A "00" code closes the screen and returns to the previous activity.
						finish();
					} else {
						if(btnMenu == null) {
				   			btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.optString("returnMessage")+"请重试！");
						// The dialog has no cancel button; its only button sends the same update
						// again, using the stored uuidxh and ddh.
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View view) {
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
	 * Toggles the empty view, rebuilds mData and installs a new adapter. It is used on first
	 * display and after a failed re-query.
	 */
	private void reList() {
		isNull();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	/**
	 * A null or empty record list shows _null and hides the list; any other list does the reverse.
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
	private static final int SDK_PAY_FLAG = 10;

	private Map<String, Object> currentMap;
	private String ddh;
	private String zfbString;
	private String uuidxh;
	private AlipayReturnModel alipay;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	private void doZfb() {
		
	}


	/**
	 * Builds a JSON order from ddh and the selected row's jg and posts it with tag "5". A
	 * JSONException is only logged, so the request is still sent with whatever keys were added
	 * before the failure.
	 */
	private void getOrderInfo() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("orderid", ddh);
			obj.put("subject", "发票申领邮寄费用");
			obj.put("body", "发票申领");
			obj.put("totalCount", ""+currentMap.get("jg"));
			obj.put("rsa2", "true");
			obj.put("notice_url", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] {
				"https://pay.example/suweb/app/post/zhifubao",
				obj.toString(), "5" });
	}

	/**
	 * Sends the stored uuidxh, alipay and ddh through XmlUtil.getYjddUpdate and Util.doJiam with
	 * tag "7"; the retry button in handleMessage calls it again.
	 */
	private void sendYjddUpdate() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = XmlUtil.getYjddUpdate(uuidxh, alipay,ddh);
		AsyncLoader loader = new AsyncLoader(handler);
		loader.execute(new String[] { "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("jxt.client", xml), "7" });
	}
}
