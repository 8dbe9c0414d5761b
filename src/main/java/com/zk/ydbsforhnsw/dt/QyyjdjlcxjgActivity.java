/*
 * Shows a list of verification records received from the previous screen, and lets the user open a
 * code image, delete a record or fetch its details. The starting records come from the "cxjg"
 * intent extra and are copied into the row maps that MyAdapter reads. Each row button sends a
 * request through AsyncLoader with a fresh Handler bound to this activity, and handleMessage picks
 * the reply by msg.what. A successful delete (1) triggers a re-query (2) over the original
 * start/end range, which refreshes the list. A detail reply (3) either opens FpyjxqActivity or
 * shows an error dialog.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.handler.YjdcxHandler;
import com.zk.ydbsforhnsw.model.FpyjxqListModel;
import com.zk.ydbsforhnsw.model.FpyjxqModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.YjdcxModel;
import com.zk.ydbsforhnsw.model.YjdcxmxModel;
import com.zk.ydbsforhnsw.ui.EncodeImgActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class QyyjdjlcxjgActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private ImageView _back;
	private TextView _title;
	private ListView _list;
	/**
	 * mData backs the adapter; list is getData's working list, so after each getData call both
	 * refer to the same object.
	 */
	private List<Map<String, Object>> mData, list;
	private MyAdapter adapter;
	private TextView _null;
	private YjdcxModel yjdcxModel;
	/**
	 * Detail records whose indexes line up with mData rows, because getData builds the rows from
	 * lt in order.
	 */
	private List<YjdcxmxModel> lt;

	private ProgressDisplayer mProgress;
	private Handler handler;

	/**
	 * start and end are the date range from the previous screen, kept so a re-query after a delete
	 * uses the same range; cddxh holds the record whose details were last requested.
	 */
	private String nsrsbh, start, end, cddxh;
	/**
	 * One dialog shared by the delete prompt and the detail error, reset before each use so
	 * earlier buttons and text do not pile up.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		// Views must exist before reList, which sets the adapter on _list and toggles _null.
		initView();
		// 获取纳税人信息
		getNsrxx();
		mProgress = new ProgressDisplayer(this);
		Intent i = getIntent();
		yjdcxModel = (YjdcxModel) i.getSerializableExtra("cxjg");
		start = i.getStringExtra("start");
		end = i.getStringExtra("end");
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Opens the code screen with "taxpayer id,record id"; the id comes from the stored
				// login value, not from the row, and the row is found in lt by the same position
				// the adapter shows.
				intent.putExtra("str", nsrsbh + ","
						+ lt.get(position).getCddxh());
				intent.setClass(QyyjdjlcxjgActivity.this,
						EncodeImgActivity.class);
				startActivity(intent);
			}
		});
		_null = (TextView) findViewById(R.id.isnull);
	}

	// 初始化list
	private List<Map<String, Object>> getData() {
		// Each record's fields become a map keyed by the field name; MyAdapter reads only cddxh,
		// lrrq, nsrsbh, nsrmc and cddzt from it.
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

	/**
	 * 获取纳税人信息
	 */
	private void getNsrxx() {
		nsrsbh = Util.getNsrsbh(this);
	}

	/**
	 * 删除申请
	 * 
	 * @param nsrsbh
	 * @param cddxh
	 */
	private void sendMsg(String nsrsbh, String cddxh) {
		// The spinner stays up until handleMessage dismisses it in the branch for this reply.
		mProgress.progress("请稍等...", true);
		String send = getScyjdXml(nsrsbh, cddxh);
		// A new Handler built on this thread sends replies back to handleMessage, where tag "1"
		// matches the delete branch.
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util
				.doJiam("zkxx.tax.android.fpyj.cdddel", send), "1");
	}

	/**
	 * 生成取消验旧单xml
	 * 
	 * @param nsrsbh
	 * @param cddxh
	 * @return
	 */
	private String getScyjdXml(String nsrsbh, String cddxh) {
		String str = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"
				+ nsrsbh + "</nsrsbh><cddxh>" + cddxh + "</cddxh></wslp></wap>";
		return str;
	}

	/**
	 * 重新查询验旧单
	 */
	private void reSendMsg() {
		mProgress.progress("请稍等...", true);
		String send = getYjjlcxXml(nsrsbh, start, end);
		handler = new Handler(this);
		// Reuses the original date range, so after a delete the list is reloaded with the same
		// filter; handleMessage treats msg.what 2 as this reply.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util
				.doJiam("zkxx.tax.android.fpyj.yjcxlb", send), "2");
	}

	/**
	 * 生成查询验旧单xml
	 * 
	 * @param nsrsbh
	 * @param lrrqq
	 * @param lrrqz
	 * @return
	 */
	private String getYjjlcxXml(String nsrsbh, String lrrqq, String lrrqz) {
		String str = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"
				+ nsrsbh
				+ "</nsrsbh><lrrqq>"
				+ lrrqq
				+ "</lrrqq><lrrqz>"
				+ lrrqz
				+ "</lrrqz></wslp></wap>";
		return str;
	}

	/**
	 * 查验旧明细
	 * 
	 * @param cddxh
	 */
	private void sendXq(String cddxh) {
		mProgress.progress("请稍等...", true);
		String send = getXqXml(cddxh);
		handler = new Handler(this);
		// The payload here is JSON rather than XML, and handleMessage reads the reply for tag "3"
		// as JSON too.
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util
				.doJiam("jxt.client", send), "3");
	}

	/**
	 * 生成查验旧xml
	 * 
	 * @param cddxh
	 * @return
	 */
	private String getXqXml(String cddxh) {

		JSONObject json = new JSONObject();

		// content is serialized to a string and stored under "content", so the outer object holds
		// it as text, for example {"content":"{\"dbname\":\"wlfp\",...}"}.
		JSONObject content = new JSONObject();
		try {
			content.put("dbname", "wlfp");
			content.put("nsrsbh", MyApplication.nsrsbh);
			content.put("ywlx", "QUERY.TEST");
			// 单引号转义，避免拼接进SQL的值破坏语句
			content.put("sql",
					"select c.fpzl_mc,a.* from ptfp_cdd_mx a,ptfp_cdd b,dm_fpzl_ctais c where a.cddxh = b.cddxh and b.fpzl = c.fpzl_dm(+) and a.cddxh = '"
							+ (cddxh == null ? null : cddxh.replace("'", "''")) + "'");
			content.put("type", "query");
			content.put("pageIndex", "1");
			content.put("rowCount", 10);

			json.put("content", content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put fails, the exception is only printed and whatever was built so far is returned,
		// possibly just "{}".
		return json.toString();
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.left:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// All three reply branches dismiss the spinner before parsing, so a parse failure still
		// clears it and only shows a toast.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String sb = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(sb);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					ReturnStateModel returnStateModel = handler.getModel();
					// "00" means the delete succeeded; the list is then reloaded from the server
					// instead of removing the row locally.
					if (returnStateModel.getReturnCode().trim().equals("00")) {
						reSendMsg();
					} else {
						showToast(returnStateModel.getReturnMessage());
					}

				} catch (Exception e) {
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) { // 重新查询验旧单
				mProgress.dismiss();
				String sb = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(sb);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					YjdcxHandler handler = new YjdcxHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					YjdcxModel yjdcxModel = handler.getReturn();
					if (yjdcxModel.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {
						// The adapter reads the mData field on every call, so swapping in a new
						// list and notifying is enough; the empty-view visibility is not
						// recomputed on this path.
						lt = yjdcxModel.getYjdcxmxList();
						mData = getData();
						adapter.notifyDataSetChanged();
						showToast("操作成功！");
					} else {
						lt = yjdcxModel.getYjdcxmxList();
						// On a non-success code the list is rebuilt from whatever records the
						// reply holds, with a new adapter and a fresh empty check.
						reList();
						showToast(yjdcxModel.getReturnStateModel()
								.getReturnMessage().trim());
					}
				} catch (Exception e) {
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) { // 验旧明细
				mProgress.dismiss();
				String sb = Util.doJiem(msg.obj.toString());
				try {
					JSONObject json = new JSONObject(sb);
					FpyjxqListModel list = new FpyjxqListModel();
					ReturnStateModel r = new ReturnStateModel();
					// optString gives "" for a missing key, so a reply without returnCode fails
					// the "00" test below and shows an empty message.
					r.setReturnCode(json.optString("returnCode"));
					r.setReturnMessage(json.optString("returnMessage"));
					list.setReturnStateModel(r);
					JSONArray array = json.optJSONArray("rows");
					// A missing "rows" array yields an empty detail list rather than an exception.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						FpyjxqModel model = new FpyjxqModel();
						model.setFs(obj.optString("fs"));
						model.setJe(obj.optString("je"));
						model.setKprqq(obj.optString("kprqq"));
						model.setKprqz(obj.optString("kprqz"));
						model.setMwfphm(obj.optString("mwfphm"));
						model.setQsfphm(obj.optString("qsfphm"));
						model.setFpzlmc(obj.optString("fpzl_mc"));

						list.getList().add(model);
					}
					if (list.getReturnStateModel().getReturnCode()
							.equals("00")) {
						Intent intent = new Intent();
						intent.setClass(this, FpyjxqActivity.class);
						intent.putExtra("model", list);
						// cddxh is the field set by the detail button before sending, so it names
						// the record these rows belong to.
						intent.putExtra("cddxh", cddxh);
						startActivity(intent);
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(list.getReturnStateModel()
								.getReturnMessage());
						btnMenu.addButton("确定",
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
									}
								});
						btnMenu.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false also lets the Handler run its own handleMessage after this callback.
		return false;
	}

	private void reList() {
		// Shows the empty-state text when lt is null or empty and hides the list, and the other
		// way round.
		isNull();
		mData = getData();
		// A new adapter is created each time, so the list always reads the current mData.
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void isNull() {
		if (lt == null || lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches the row views found in item_yjdcxxx so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView cddxh, lrrq, nsrsbh, nsrmc, cddzt, fpdm, qsfph, mwfph,
				kprqq, kprqz;
		public Button delect, xq;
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
			// Rows are recycled, so the holder comes from the view's tag when convertView is
			// reused.
			ViewHolder holder = null;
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
			// Concatenating with "" turns a null field into the text "null" instead of throwing.
			holder.cddxh.setText(mData.get(position).get("cddxh") + "");
			holder.lrrq.setText(mData.get(position).get("lrrq") + "");
			holder.nsrsbh.setText(mData.get(position).get("nsrsbh") + "");
			holder.nsrmc.setText(mData.get(position).get("nsrmc") + "");
			holder.cddzt.setText(mData.get(position).get("cddzt") + "");
			
			holder.delect.setTag(position);
			// A new listener is attached on every bind, so the captured position always matches
			// the row now shown in a recycled view.
			holder.delect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (btnMenu == null) {
						btnMenu = new UIDialog(QyyjdjlcxjgActivity.this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("是否删除此验旧单？");
					btnMenu.addButton("确定",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// 删除
									sendMsg(mData.get(position).get("nsrsbh")
											+ "", mData.get(position)
											.get("cddxh") + "");
									btnMenu.dismiss();
								}
							});
					btnMenu.addCancelButton();

					btnMenu.show();
				}
			});

			holder.xq.setTag(position);
			holder.xq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 查询验旧明细
					cddxh = lt.get(position).getCddxh();
					sendXq(cddxh);
				}
			});
			return convertView;
		}
	}
}
