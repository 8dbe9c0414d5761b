/*
 * Shows the violation records carried in the WfwzcxMolde passed under the intent extra "model".
 * onCreate takes its record list and shows a placeholder instead of the list when that list is
 * null or empty. It copies each WfwzcxmxModel into a map keyed by field name, and MyAdapter binds
 * those maps to item rows. A separate request path builds an XML body with a voucher number and
 * sends it through AsyncLoader. handleMessage then parses the reply with BaseHandler and reports
 * the result in a UIDialog.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.BaseHandler;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.WfwzcxMolde;
import com.zk.ydbsforhnsw.model.WfwzcxmxModel;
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
 * 违法违章查询
 * 
 * 
 */
public class WfwzcxmxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private ListView _list;
	private ImageView _back;
	private TextView _title;
	private TextView _null;

	private Handler handler;
	private ProgressDisplayer mProgress;
	private UIDialog btnMenu;
	private WfwzcxMolde wfwzcx;

	private MyAdapter adapter;
	/**
	 * Rows the adapter reads; getData fills it, and it is the same list object as list below.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	/**
	 * Records from the passed model; this may be null, and isNull and getData both allow for that.
	 */
	private List<WfwzcxmxModel> lt;

	private String nsrsbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		// The extra must be present and be a WfwzcxMolde, since the next line dereferences it.
		this.wfwzcx = (WfwzcxMolde) getIntent().getSerializableExtra("model");
		lt = wfwzcx.getList();
		initView();
		// Runs after initView because it toggles the views found there.
		isNull();
		// mData must be filled before the adapter is attached, since getCount reads its size.
		mData = getData();
		adapter = new MyAdapter(WfwzcxmxActivity.this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("违法违章查询");
		_list = (ListView) findViewById(R.id.list);
		_null = (TextView) findViewById(R.id.isnull);
	}

	/**
	 * Builds one map per record, in list order; a null lt gives an empty list, so the adapter then
	 * reports zero rows. Values are stored exactly as the getters return them.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; lt != null && i < lt.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("wspzxh", lt.get(i).getWspzxh());// 文书凭证号
			map.put("nsrsbh", lt.get(i).getNsrsbh());// 纳税人识别号
			map.put("tfrq", lt.get(i).getTfrq());// 填发日期
			map.put("zywfwzsd_dm", lt.get(i).getZywfwzsd_dm());// 主要违法违章事实代码
			map.put("ywlx", lt.get(i).getYwlx());// 业务类型
			map.put("zywfwzss", lt.get(i).getZywfwzss());// 主要违法违章事实
			map.put("wfwzzt_dm", lt.get(i).getWfwzzt_dm());// 违法违章状态代码
			map.put("wfwzzt", lt.get(i).getWfwzzt());// 违法违章状态
			map.put("djjg_j_dm", lt.get(i).getDjjg_j_dm());// 登记机关代码 (界面不显示)
			map.put("tfjg", lt.get(i).getTfjg());// 填发机关
			map.put("je", lt.get(i).getJe());// 罚款金额
			list.add(map);
		}
		return list;
	}

	private void sendJsMsg(String yzpzxh) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String xml = getJsXml(yzpzxh);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(
				"zkxx.tax.ydbs.get.skyskjn", xml), "1");
	}

	private String getJsXml(String yzpzxh) {
		StringBuilder rsb = new StringBuilder();
		rsb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");
		rsb.append("<wap>");
		rsb.append("<head>");
		rsb.append("<nsrsbh>").append(MyApplication.nsrsbh).append("</nsrsbh>");
		rsb.append("<yzpzxh>").append(yzpzxh).append("</yzpzxh>");
		rsb.append("<lrrdm>").append("001").append("</lrrdm>");
		rsb.append("</head>");
		rsb.append("</wap>");
		return rsb.toString();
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
	 * Handles replies with arg1 1: what 1 is a full reply that is parsed and reported, and what 2
	 * dismisses the progress. Every path returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				try {
					mProgress.dismiss();
					String xml = Util.doJiem(msg.obj.toString());
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					BaseHandler handler = new BaseHandler();
					xr.setContentHandler(handler);
					xr.parse(source);

					ReturnStateModel returnModel = handler.getModel();
					// Success is a return code of 00 in any letter case; its confirm button closes
					// both the dialog and this screen.
					if (returnModel.getReturnCode().equalsIgnoreCase("00")) {
						// One UIDialog is created lazily and reused, with reset called before each
						// prompt is built.
						if (btnMenu == null) {
							btnMenu = new UIDialog(WfwzcxmxActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView("缴款成功！");
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								finish();
							}
						});
						btnMenu.show();
					} else {
						// On any other code the server's message is shown with a close button and
						// a cancel button, and this screen stays open.
						if (btnMenu == null) {
							btnMenu = new UIDialog(WfwzcxmxActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(returnModel.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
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
			if (msg.what == 2) {
				mProgress.dismiss();
				Util.doJiem(msg.obj.toString());
			}
		}
		return false;
	}

	/**
	 * Shows the placeholder text and hides the list when there are no records, and the reverse
	 * otherwise; it reads lt, so lt must be set first.
	 */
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
	 * Caches a row's text views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	public final class ViewHolder {
		public TextView nsrsbh;
		public TextView tfrq;
		public TextView ywlx;
		public TextView zywfwzss;
		public TextView wfwzzt;
		public TextView wspzxh;
		public TextView tfjg;
		public TextView fkje;
	}

	/**
	 * Binds mData rows to item_wfwzcx views; getCount follows mData.size(), so mData must not be
	 * null once the adapter is attached.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means there is no row to recycle, so a new one is inflated and
			// given a holder; otherwise the holder kept in its tag is reused.
			if (convertView == null) {

				holder = new ViewHolder();
				// Inflated with a null parent, so the root layout parameters from the row XML are
				// not resolved against the ListView.
				convertView = mInflater.inflate(R.layout.item_wfwzcx, null);
				holder.nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
				holder.tfrq = (TextView) convertView.findViewById(R.id.tfrq);
				holder.ywlx = (TextView) convertView.findViewById(R.id.ywlx);
				holder.zywfwzss = (TextView) convertView.findViewById(R.id.zywfwzss);
				holder.wfwzzt = (TextView) convertView.findViewById(R.id.wfwzzt);
				holder.wspzxh = (TextView) convertView.findViewById(R.id.wspzxh);
				holder.tfjg = (TextView) convertView.findViewById(R.id.tfjg);
				holder.fkje = (TextView) convertView.findViewById(R.id.fkje);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each value is joined with an empty string, so a null shows as the text null and
			// numbers become text. fkje shows the map key je.
			holder.nsrsbh.setText(mData.get(position).get("nsrsbh") + "");
			holder.tfrq.setText(mData.get(position).get("tfrq") + "");
			holder.ywlx.setText(mData.get(position).get("ywlx") + "");
			holder.zywfwzss.setText(mData.get(position).get("zywfwzss") + "");
			holder.wfwzzt.setText(mData.get(position).get("wfwzzt") + "");
			holder.wspzxh.setText(mData.get(position).get("wspzxh") + "");
			holder.tfjg.setText(mData.get(position).get("tfjg") + "");
			holder.fkje.setText(mData.get(position).get("je") + "");

			return convertView;
		}
	}
}
