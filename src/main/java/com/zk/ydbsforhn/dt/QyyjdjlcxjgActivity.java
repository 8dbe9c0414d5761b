/*
 * Shows the rows of a query result passed in by the query screen and lets each row be deleted or
 * opened in detail. getData copies the received lt entries into mData maps, and MyAdapter binds
 * those maps to list items. A row's delete button asks for confirmation and sends a deletion
 * request (what 1). On "00" that request re-runs the original date-range query (what 2), and its
 * reply refreshes lt, mData and the list. The detail button stores cddxh and sends a JSON query
 * (what 3) whose rows open FpyjxqActivity, while tapping a row opens EncodeImgActivity. All three
 * replies arrive in the single handleMessage callback.
 */
package com.zk.ydbsforhn.dt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.handler.YjdcxHandler;
import com.zk.ydbsforhn.model.FpyjxqListModel;
import com.zk.ydbsforhn.model.FpyjxqModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.YjdcxModel;
import com.zk.ydbsforhn.model.YjdcxmxModel;
import com.zk.ydbsforhn.ui.EncodeImgActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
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

/**
 * 验旧记录查询结果界面
 * 
 */
public class QyyjdjlcxjgActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * The list object returned by the latest getData call, which mData also references.
	 */
	private List<Map<String, Object>> list;
	private ImageView _back;
	private TextView _title;
	private ListView _list;
	private TextView _null;
	private MyAdapter adapter;
	private UIDialog btnMenu;
	/**
	 * Rows as received from the server. mData is built from it entry by entry, so a given position
	 * means the same row in both.
	 */
	private List<YjdcxmxModel> lt;
	private String start;
	private String end;
	/**
	 * The adapter reads this field on every call, so replacing it and calling notifyDataSetChanged
	 * is enough to refresh the list.
	 */
	private List<Map<String, Object>> mData;
	private YjdcxModel yjdcxModel;
	private String nsrsbh;
	private Handler handler;
	/**
	 * Set by a row's detail button before sendXq and read back when the detail reply arrives, so
	 * it can be passed on with the result.
	 */
	private String cddxh;
	private ProgressDisplayer mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// initView must run before reList, which uses _list and _null.
		initView();
		getNsrxx();
		mProgress = new ProgressDisplayer(QyyjdjlcxjgActivity.this);
		Intent intent = getIntent();
		// The cxjg extra is required: yjdcxModel is dereferenced right away, so opening this
		// screen without it fails.
		yjdcxModel = (YjdcxModel) intent.getSerializableExtra("cxjg");
		// start and end are kept only so that a later reply can re-run the same date-range query.
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		lt = yjdcxModel.getYjdcxmxList();
		reList();
	
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("查询结果");
		_list = (ListView) findViewById(R.id.list);

		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				String str;
				// Joins nsrsbh and the row's cddxh with a comma, e.g. A,B for nsrsbh A and cddxh
				// B. The row is taken from lt, which relies on lt and mData sharing the same
				// order.
				str = nsrsbh + "," + lt.get(position).getCddxh();
				intent.putExtra("str", str);
				intent.setClass(QyyjdjlcxjgActivity.this,
						EncodeImgActivity.class);
				startActivity(intent);
			}
		});
		
		_null = (TextView) findViewById(R.id.isnull);
	}

	/**
	 * Copies selected getters of each lt entry into a map keyed by field name, in the same order;
	 * an empty lt gives an empty list.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cddxh", lt.get(i).getCddxh());
			map.put("fpdm", lt.get(i).getFpdm());
			map.put("qsfph", lt.get(i).getQsfph());
			map.put("mwfph", lt.get(i).getMwfph());
			map.put("lrrq", lt.get(i).getLrrq());
			map.put("nsrsbh", lt.get(i).getNsrsbh());
			map.put("nsrmc", lt.get(i).getNsrmc());
			map.put("cddlx", lt.get(i).getCddlx());
			map.put("kprqq", lt.get(i).getKprqq());
			map.put("kprqz", lt.get(i).getKprqz());
			map.put("lpr", lt.get(i).getLpr());
			map.put("cddzt", lt.get(i).getCddzt());
			list.add(map);

		}
		return list;
	}

	private void getNsrxx() {

		nsrsbh = Util.getNsrsbh(QyyjdjlcxjgActivity.this);

	}

	/**
	 * Deletion request using the nsrsbh passed in from the row rather than the field. Its tag is
	 * "1", the msg.what value of the branch that re-queries on "00".
	 */
	private void sendMsg(String nsrsbh, String cddxh) {
		mProgress.progress("请稍等...", true);
		String data = getScyjdXml(nsrsbh, cddxh);
		handler = new Handler(this);
		AsyncLoader asyncLoader = new AsyncLoader(handler);
		asyncLoader
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.android.fpyj.cdddel", data), "1");

	}

	private String getScyjdXml(String nsrsbh, String cddxh) {
		StringBuffer data = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"GB2312\"?>");
		data.append("<wap><wslp><nsrsbh>").append(nsrsbh)
				.append("</nsrsbh><cddxh>").append(cddxh)
				.append("</cddxh></wslp></wap>");
		return data.toString();
	}

	/**
	 * Repeats the original query with the saved start and end. Its tag is "2", the msg.what value
	 * of the list-refresh branch.
	 */
	private void reSendMsg() {
		mProgress.progress("请稍等...", true);
		String data = getYjjlcxXml(nsrsbh, start, end);
		handler = new Handler(this);
		AsyncLoader asyncLoader = new AsyncLoader(handler);

		asyncLoader
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.android.fpyj.yjcxlb", data), "2");

	}

	/**
	 * Same layout as the request built by the query screen, so the refreshed list covers the same
	 * range.
	 */
	private String getYjjlcxXml(String nsrsbh, String lrrqq, String lrrqz) {
		StringBuffer data = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"GB2312\"?>");
		data.append("<wap><wslp><nsrsbh>").append(nsrsbh)
				.append("</nsrsbh><lrrqq>").append(lrrqq)
				.append("</lrrqq><lrrqz>").append(lrrqz)
				.append("</lrrqz></wslp></wap>");
		return data.toString();
	}

	/**
	 * Unlike the other requests, this payload is JSON, and it is tagged "3", matching the detail
	 * branch.
	 */
	private void sendXq(String cddxh) {
		mProgress.progress("请稍等...", true);
		String data = getXqXml(cddxh);
		handler = new Handler(this);
		AsyncLoader asyncLoader = new AsyncLoader(handler);
		asyncLoader
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("jxt.client", data), "3");

	}

	/**
	 * Builds nested JSON: the inner object with the query and paging fields is serialized to a
	 * string and stored under content, so content is sent as text, not as an object. It uses
	 * MyApplication.nsrsbh rather than this screen's field. On JSONException, whatever the outer
	 * object holds so far is returned, possibly just {}.
	 */
	private String getXqXml(String cddxh) {
		JSONObject jb = new JSONObject();
		JSONObject jb2 = new JSONObject();
		try {
			// 转义单引号，防止拼入的值改变 SQL 语句
			String safeCddxh = cddxh == null ? null : cddxh.replace("'", "''");
			jb2.put("dbname", "wlfp");
			jb2.put("nsrsbh", MyApplication.nsrsbh);
			jb2.put("ywlx", "QUERY.TEST");
			jb2.put(
					"sql",
					"select c.fpzl_mc,a.* from ptfp_cdd_mx a,ptfp_cdd b,dm_fpzl_ctais c where "
							+ "a.cddxh = b.cddxh and b.fpzl = c.fpzl_dm(+) and a.cddxh = '"
							+ safeCddxh + "'");
			jb2.put("type", "query");
			jb2.put("pageIndex", "1");
			jb2.put("rowCount", 10);
			jb.put("content", jb2.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb.toString();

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

	@Override
	public boolean handleMessage(Message msg) {
		// Three replies share this callback and are told apart by msg.what; each branch dismisses
		// the progress dialog first.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				ReturnStateModel model = null;
				try {
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();
					ReturnHandler returnHandler = new ReturnHandler();
					xr.setContentHandler(returnHandler);
					xr.parse(is);
					model = returnHandler.getModel();

					// On "00" the list is fetched again, and reSendMsg shows the progress dialog
					// once more.
					if (model.getReturnCode().trim().equals("00")) {

						reSendMsg();

					} else {
						showToast(model.getReturnMessage());
					}

				} catch (Exception e2) {

					showToast("连接服务器失败！");

				}

			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory factory = SAXParserFactory.newInstance();
				YjdcxModel model = null;
				try {
					SAXParser parser = factory.newSAXParser();
					StringReader sr = new StringReader(xml);
					InputSource is = new InputSource(sr);
					XMLReader xr = parser.getXMLReader();
					YjdcxHandler yjdcxHandler = new YjdcxHandler();
					xr.setContentHandler(yjdcxHandler);
					xr.parse(is);
					model = yjdcxHandler.getReturn();

					if (model.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {
						// lt is replaced together with mData so the detail button and row click,
						// which read lt, stay aligned with what is shown.
						lt = model.getYjdcxmxList();
						mData = getData();
						adapter.notifyDataSetChanged();
						showToast("操作成功！");

					} else {
						// On a code other than "00", the list from the reply is still shown:
						// reList builds a new adapter and toggles the empty view.
						lt = model.getYjdcxmxList();
						reList();
						showToast(model.getReturnStateModel().getReturnMessage()
								.trim());
					}
					
					
				} catch (Exception e2) {

					showToast("连接服务器失败！");

				}

			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					// optString returns an empty string for a missing key, so an absent returnCode
					// leads to the message dialog rather than an exception.
					JSONObject jb = new JSONObject(xml);

					 FpyjxqListModel returnModel = new FpyjxqListModel();
					 ReturnStateModel rm = new ReturnStateModel();
					 rm.setReturnCode(jb.optString("returnCode"));
					 rm.setReturnMessage(jb.optString("returnMessage"));
					 returnModel.setReturnStateModel(rm);
		    
				     // A missing rows array leaves the model's list empty, and any field absent
				     // from a row becomes an empty string.
				     JSONArray array = jb.optJSONArray("rows");
				     if (array != null) {
					 for (int i = 0; i < array.length(); i++) {
					  JSONObject jb2 = array.getJSONObject(i);
					  FpyjxqModel model = new FpyjxqModel();
					  model.setFs(jb2.optString("fs"));
					  model.setJe(jb2.optString("je"));
					  model.setKprqq(jb2.optString("kprqq"));
					  model.setKprqz(jb2.optString("kprqz"));
					  model.setMwfphm(jb2.optString("mwfphm"));
					  model.setQsfphm(jb2.optString("qsfphm"));
					  model.setFpzlmc(jb2.optString("fpzl_mc"));
					  returnModel.getList().add(model);
					 }
				     }
					if (returnModel.getReturnStateModel().getReturnCode()
							.equals("00")) {
						Intent intent = new Intent();
						intent.setClass(QyyjdjlcxjgActivity.this,
								FpyjxqActivity.class);
						intent.putExtra("model", returnModel);
						// This is the cddxh field set by the detail button, identifying which
						// record these rows belong to.
						intent.putExtra("cddxh", cddxh);
						startActivity(intent);
					} else {
						// btnMenu is created lazily and shared with the delete confirmation, so it
						// is reset before new content is added.
						if (btnMenu == null) {
							btnMenu = new UIDialog(QyyjdjlcxjgActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the reply cannot be read as JSON, and it shows the generic
					// connection-failure message.
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}

	/**
	 * Binds mData rows to item_yjdcxxx views; the click handlers here work from position alone,
	 * not from getItem or getItemId.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Child views are looked up only when a row is first inflated; recycled rows get their
			// ViewHolder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_yjdcxxx, null);

				holder.cddxh = (TextView) convertView.findViewById(R.id.cddxh);
				holder.lrrq = (TextView) convertView.findViewById(R.id.lrrq);
				holder.nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
				holder.nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
				holder.cddzt = (TextView) convertView.findViewById(R.id.cddzt);
				holder.delect = (Button) convertView.findViewById(R.id.delect);
				holder.xq = (Button) convertView.findViewById(R.id.xq);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Prefixing "" turns each value into text, so a missing key shows as null instead of
			// throwing.
			holder.cddxh.setText("" + mData.get(position).get("cddxh"));
			holder.lrrq.setText("" + mData.get(position).get("lrrq"));
			holder.nsrsbh.setText("" + mData.get(position).get("nsrsbh"));
			holder.nsrmc.setText("" + mData.get(position).get("nsrmc"));
			holder.cddzt.setText("" + mData.get(position).get("cddzt"));

			holder.delect.setTag(position);
			// Listeners are replaced on every bind so a recycled view captures the position it now
			// shows, not the one it was first created for.
			holder.delect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (btnMenu == null) {
						btnMenu = new UIDialog(QyyjdjlcxjgActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("是否删除此验旧单？");
					btnMenu.addButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends the row's own nsrsbh and cddxh from mData, using the position
							// captured when the row was bound.
							sendMsg(mData.get(position).get("nsrsbh") + "", mData
									.get(position).get("cddxh") + "");
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}

			});

			holder.xq.setTag(position);
			holder.xq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is set before sending because the detail reply handler forwards it
					// to FpyjxqActivity.
					cddxh = lt.get(position).getCddxh();
					sendXq(cddxh);

				}
			});

			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView cddxh;
		public TextView lrrq;
		public TextView nsrsbh;
		public TextView nsrmc;
		public TextView fpdm;
		public TextView qsfph;
		public TextView mwfph;
		public TextView kprqq;
		public TextView kprqz;
		public TextView cddzt;
		public Button xq;
		public Button delect;
	}

	/**
	 * Rebuilds everything from lt: toggles the empty view, regenerates mData and sets a new
	 * adapter. It runs on creation and when a refresh reply is not "00".
	 */
	private void reList() {
		isNull();
		mData = getData();
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
		
		
	}
	
	
	private void isNull(){
		  
		// Shows the isnull view in place of the list when lt is null or has no entries.
		if (lt == null||lt.size() == 0) {
			 _null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);  
		}else{
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	 }
	  
	  
}
