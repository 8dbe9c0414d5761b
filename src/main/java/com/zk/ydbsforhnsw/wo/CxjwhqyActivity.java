/*
 * Loads one person's profile and their list of linked enterprise records from a server, keyed by
 * the ID number in MyApplication.sfz, and shows the profile in a list header with the records as
 * rows below it. onCreate builds the views and sends the query. AsyncLoader delivers replies to
 * handleMessage, which parses them in two SAX stages and fills the header and the adapter data.
 * Row menus and the Add button either open CxjwhqyMxActivity or send a delete request; a
 * successful delete triggers a new query. returnModel1 is shared with background threads that
 * write embedded images to files, and doRefresh is shared between onActivityResult and onResume.
 */
package com.zk.ydbsforhnsw.wo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.CxjwhqyHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.handler.ZrReturnHandler;
import com.zk.ydbsforhnsw.listener.OnSelectedListener;
import com.zk.ydbsforhnsw.model.CxjwhqyModel;
import com.zk.ydbsforhnsw.model.QyqcxxModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.ui.ImageZoomActivity;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Base64;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.DmConstant;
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
 * Network replies reach handleMessage through a Handler built with this class as its callback; it
 * is created on the calling thread, which is the UI thread for every request sent here, so UI
 * updates in handleMessage are allowed.
 */
public class CxjwhqyActivity extends BaseActivity implements OnClickListener,Handler.Callback {

	/**
	 * Holds one row's views so findViewById runs only when a row is first inflated; later reuse
	 * reads them back from the row's tag.
	 */
	public final class ViewHolder {
		public TextView djxh, nsrsbh, nsrmc, xm, sfzhm;
		public Button choose;
	}

	/**
	 * The row count comes from mData, so this adapter is only created after handleMessage has
	 * assigned mData.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are recycled: a null convertView is inflated and tagged with a new holder,
		 * otherwise the stored holder is reused and only the texts and listener are replaced.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_qyqcxx, null);
				holder.djxh = (TextView) convertView.findViewById(R.id.djxh);
				holder.nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
				holder.nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
				holder.xm = (TextView) convertView.findViewById(R.id.xm);
				holder.sfzhm = (TextView) convertView.findViewById(R.id.sfzhm);
				holder.choose = (Button) convertView.findViewById(R.id.choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Appending "" turns each Object value into text; a value absent from the map shows as
			// the word null.
			holder.djxh.setText(mData.get(position).get("djxh") + "");
			holder.nsrsbh.setText(mData.get(position).get("nsrsbh") + "");
			holder.nsrmc.setText(mData.get(position).get("nsrmc") + "");
			holder.xm.setText(mData.get(position).get("fddbrxm") + "");
			holder.sfzhm.setText(mData.get(position).get("fddbrsfzjhm") + "");
			holder.choose.setText("选项");

			// The listener captures this row's position; it indexes qyqcxxList directly, which
			// works because getData builds mData in the same order as qyqcxxList. ListView passes
			// adapter positions that exclude the header.
			holder.choose.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The menu dialog is created once and reused; reset clears the previous title
					// and items before they are set again.
					if (btnMenu == null) btnMenu = new UIDialog(CxjwhqyActivity.this);
					btnMenu.reset();
					String[] menus = {"修改", "删除" };
					btnMenu.setTitle("选 项");
					btnMenu.list(menus, new OnSelectedListener() {
						public void onSelected(int index, Object view) {
							btnMenu.dismiss();
							// The first menu entry opens the detail screen in "U" mode with this
							// record's djxh and the validity dates shown in the header; the second
							// entry sends a delete for the same djxh.
							if (index == 0) goMX("U",
									qyqcxxList.get(position).getDjxh(), _yxqq.getText().toString(), _yxqz.getText().toString());
							else 
								sendDelect(qyqcxxList.get(position).getDjxh());
						}
					}, true);
					btnMenu.show();
				}
			});

			return convertView;
		}

	}

	/**
	 * Row maps built by getData, index-aligned with qyqcxxList; null until the first successful
	 * list reply.
	 */
	private List<Map<String, Object>> mData;

	private MyAdapter adapter;

	/**
	 * Records from the latest successful list reply; the row menu reads djxh from here.
	 */
	private List<QyqcxxModel> qyqcxxList;

	/**
	 * The list that getData fills and returns, so after a reply it is the same object as mData.
	 */
	private List<Map<String, Object>> list;

	private ImageView _back;
	private TextView _title;
	private Button _sure;

	private TextView _bsyxm, _sfzjhm, _dz, _dqjzd, _lxdh, _ydhm1, _ydhm2,
			_ydhm3, _dzyx, _xbdm, _mzdm, _csrq, _fzjg, _yxqq, _yxqz, _xldm,
			_zydm, _dljgbz, _bz, _swjgdm;
	private Button _btn_zjznr, _btn_xcznr, _btn_zjzmz, _btn_zjzfm;
	/**
	 * These views hold local file paths of decoded images, not image data; onClick passes their
	 * text on as a path.
	 */
	private TextView _zjznr, _xcznr, _zjzmz, _zjfmz;

	/**
	 * Replaced with a new Handler on every request.
	 */
	private Handler handler;

	private ProgressDisplayer mProgress;

	private ListView _list;

	private UIDialog btnMenu;

	private TextView _null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		initView();
		sendLbMsg();
	}

	/**
	 * Finds the title bar controls and inflates the profile header from item_smcj; every header
	 * field below is looked up in that inflated view, not in the activity layout.
	 */
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("采集信息及维护");
		_sure = (Button) findViewById(R.id.right);
		_sure.setOnClickListener(this);
		_sure.setText("添加");
		_sure.setTextColor(Color.WHITE);
		_sure.setVisibility(View.VISIBLE);
		_list = (ListView) findViewById(R.id.list);

		View v = getLayoutInflater().inflate(R.layout.item_smcj, null);
		_list = (ListView) findViewById(R.id.list);

		// The header is added before any adapter is set, which older Android versions require for
		// addHeaderView.
		_list.addHeaderView(v);
		
		_null = (TextView) findViewById(R.id.isnull);

		_bsyxm = (TextView) v.findViewById(R.id.bsyxm);
		_sfzjhm = (TextView) v.findViewById(R.id.sfzjhm);
		_dz = (TextView) v.findViewById(R.id.dz);
		_dqjzd = (TextView) v.findViewById(R.id.dqjzd);
		_lxdh = (TextView) v.findViewById(R.id.lxdh);
		_ydhm1 = (TextView) v.findViewById(R.id.ydhm1);
		_ydhm2 = (TextView) v.findViewById(R.id.ydhm2);
		_ydhm3 = (TextView) v.findViewById(R.id.ydhm3);
		_dzyx = (TextView) v.findViewById(R.id.dzyx);
		_xbdm = (TextView) v.findViewById(R.id.xbdm);
		_mzdm = (TextView) v.findViewById(R.id.mzdm);
		_csrq = (TextView) v.findViewById(R.id.csrq);
		_fzjg = (TextView) v.findViewById(R.id.fzjg);
		_yxqq = (TextView) v.findViewById(R.id.yxqq);
		_yxqz = (TextView) v.findViewById(R.id.yxqz);
		_xldm = (TextView) v.findViewById(R.id.xldm);
		_zydm = (TextView) v.findViewById(R.id.zydm);
		_dljgbz = (TextView) v.findViewById(R.id.dljgbz);
		_zjznr = (TextView) v.findViewById(R.id.zjznr);
		// Each image field opens a zoom view on click; its text is the file path set in
		// handleMessage.
		_zjznr.setOnClickListener(this);
		_btn_zjznr = (Button) v.findViewById(R.id.btn_zjznr);
		// The upload buttons stay hidden, so the header only displays data here.
		_btn_zjznr.setVisibility(View.GONE);
		_xcznr = (TextView) v.findViewById(R.id.xcznr);
		_xcznr.setOnClickListener(this);
		_btn_xcznr = (Button) v.findViewById(R.id.btn_xcznr);
		_btn_xcznr.setVisibility(View.GONE);
		_zjzmz = (TextView) v.findViewById(R.id.zjzmz);
		_zjzmz.setOnClickListener(this);
		_btn_zjzmz = (Button) v.findViewById(R.id.btn_zjzzm);
		_btn_zjzmz.setVisibility(View.GONE);
		_zjfmz = (TextView) v.findViewById(R.id.zjfmz);
		_zjfmz.setOnClickListener(this);
		_btn_zjzfm = (Button) v.findViewById(R.id.btn_zjzfm);
		_btn_zjzfm.setVisibility(View.GONE);
		_bz = (TextView) v.findViewById(R.id.bz);
		_swjgdm = (TextView) v.findViewById(R.id.swjgdm);

	}

	/**
	 * Opens the detail screen with a mode flag, the record key and the two validity dates; used
	 * from the row menu with "U".
	 */
	private void goMX(String which,String djxh,String yxqq,String yxqz) {
		Intent intent = new Intent();
		intent.setClass(this, CxjwhqyMxActivity.class);
		intent.putExtra("which", which);
		intent.putExtra("djxh", djxh);
		intent.putExtra("yxqq", yxqq);
		intent.putExtra("yxqz", yxqz);
		startActivity(intent);
	}

	/**
	 * Opens the detail screen with only a mode flag; the Add button passes "I".
	 */
	private void goMX(String which) {
		Intent intent = new Intent();
		intent.setClass(this, CxjwhqyMxActivity.class);
		intent.putExtra("which", which);
		startActivity(intent);
	}

	/**
	 * Copies each QyqcxxModel into a map keyed by its field names, preserving order so row i
	 * matches record i; an empty record list gives an empty map list. getView displays only five
	 * of these keys.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < qyqcxxList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("djxh", qyqcxxList.get(i).getDjxh());
			map.put("djzclxDm", qyqcxxList.get(i).getDjzclxDm());
			map.put("fddbrsfzjhm", qyqcxxList.get(i).getFddbrsfzjhm());
			map.put("fddbrsfzjlxDm", qyqcxxList.get(i).getFddbrsfzjlxDm());
			map.put("fddbrxm", qyqcxxList.get(i).getFddbrxm());
			map.put("gdslxDm", qyqcxxList.get(i).getGdslxDm());
			map.put("hyDm", qyqcxxList.get(i).getHyDm());
			map.put("kzztdjlxDm", qyqcxxList.get(i).getKzztdjlxDm());
			map.put("nsrmc", qyqcxxList.get(i).getNsrmc());
			map.put("nsrsbh", qyqcxxList.get(i).getNsrsbh());
			map.put("nsrztDm", qyqcxxList.get(i).getNsrztDm());
			map.put("ssdabh", qyqcxxList.get(i).getSsdabh());
			map.put("zfjglxDm", qyqcxxList.get(i).getZfjglxDm());
			map.put("zgswjDm", qyqcxxList.get(i).getZgswjDm());
			map.put("zgswskfjDm", qyqcxxList.get(i).getZgswskfjDm());

			list.add(map);
		}

		return list;
	}

	/**
	 * Shows a progress dialog, binds a fresh Handler to this thread and posts the query XML,
	 * passed through Util.doJiam with a service identifier, to AsyncLoader with the tag "1".
	 */
	private void sendLbMsg() {
		mProgress.progress("请稍等...", true); // 加载时显示进度条
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util
				.doJiam("zkxx.tax.ydbs.ArmSmbs", getLbXml()), "1");
	}

	/**
	 * Outer GBK envelope names the transaction in tran_id; the request body is a second UTF-8 XML
	 * document inside CDATA. MyApplication.sfz is inserted as-is, and sfzjlxDm and cxbz are fixed
	 * values.
	 */
	private String getLbXml() {
		MyApplication m = MyApplication.share;
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?>" + "<wap>"
				+ "<head><tran_id>" + "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM"
				+ "</tran_id></head>"
				+ "<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<taxML xsi:type=\"ZJSMBS00006Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.velsatia.gov.cn/dataspec/TaxMLBw_ZJSMBS_00006_Request_V1.0.xsd\" xmlns=\"http://www.velsatia.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<sfzjhm>"
				+ MyApplication.sfz
				+ "</sfzjhm>"
				+ "<sfzjlxDm>201</sfzjlxDm>"
				+ "<cxbz>Y</cxbz>" + "</taxML>" + "]]></body>" + "</wap>";
		return xml;
	}

	/**
	 * Same sending path as sendLbMsg but with the delete XML and the tag "2", so its reply is
	 * handled by the what == 2 branch.
	 */
	private void sendDelect(String djxh) {
		mProgress.progress("请稍等...", true); // 加载时显示进度条
		handler = new Handler(this);
		new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util
				.doJiam("zkxx.tax.ydbs.ArmSmbs", getDelectXml(djxh)), "2");
	}

	/**
	 * Builds one qybsryxxVO with opType D for the given djxh. The yxqq and yxqz values are read
	 * from the header text views, so they reflect the last list reply shown on screen.
	 */
	private String getDelectXml(String djxh) {
		MyApplication m = MyApplication.share;
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?>" + "<wap>"
				+ "<head><tran_id>" + "DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX"
				+ "</tran_id></head>"
				+ "<body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<taxML xsi:type=\"ZJSMBS00008Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.velsatia.gov.cn/dataspec/TaxMLBw_ZJSMBS_00008_Request_V1.0.xsd\" xmlns=\"http://www.velsatia.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<qybsryxxGrid>"
				+ "<qybsryxxVO>" + "<opType>D</opType>" + "<djxh>"
				+ djxh + "</djxh>" + "<sfzjhm>" + MyApplication.sfz
				+ "</sfzjhm>" + "<sfzjlxDm>201</sfzjlxDm>" + "<yxqq>" + _yxqq.getText().toString()
				+ "</yxqq>" + "<yxqz>" + _yxqz.getText().toString()
				+ "</yxqz>" + "<cysh></cysh>"
				+ "</qybsryxxVO>" + "</qybsryxxGrid>" + "</taxML>" + "]]></body>"
				+ "</wap>";
		return xml;
	}

	/**
	 * Back finishes the screen and the right button opens the detail screen in insert mode. An
	 * image field starts the zoom screen only when it holds a path, using request code IMAGE so
	 * the return does not trigger a reload.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right:
			goMX("I");
			break;
		case R.id.zjznr:
			if (!TextUtils.isEmpty(_zjznr.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _zjznr.getText().toString());
				startActivityForResult(intent, IMAGE);
			}
			break;
		case R.id.xcznr:
			if (!TextUtils.isEmpty(_xcznr.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _xcznr.getText().toString());
				startActivityForResult(intent, IMAGE);
			}
			break;
		case R.id.zjzmz:
			if (!TextUtils.isEmpty(_zjzmz.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _zjzmz.getText().toString());
				startActivityForResult(intent, IMAGE);
			}
			break;
		case R.id.zjfmz:
			if (!TextUtils.isEmpty(_zjfmz.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _zjfmz.getText().toString());
				startActivityForResult(intent, IMAGE);
			}
			break;
		}
	}

	private CxjwhqyModel returnModel1;

	/**
	 * Only messages with arg1 == 1 are handled. Each reply is parsed twice: ReturnHandler reads
	 * the outer envelope and requires returnCode "00", then the body is parsed again and must
	 * carry rtnCode "0" and a return code of "10000". Each failing level toasts its own message,
	 * and any exception, including a null code, becomes one generic toast. Returning false leaves
	 * the message for any further handling.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// The progress dialog is dismissed before parsing, so it closes even when parsing
				// fails.
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler(); // 创建一个用户自定义的handler对象。
					xr.setContentHandler(handler); // 将handler设置为其内容处理器。
					xr.parse(source); // 开始解析
					ReturnStateModel returnModel = handler.getModel(); // 最后调用返回类的get()方法，取出数据。
					if (returnModel.getReturnCode().equals("00")) {
						SAXParserFactory spf1 = SAXParserFactory.newInstance();
						SAXParser saxParser1 = spf1.newSAXParser();
						StringReader read1 = new StringReader(returnModel
								.getBody());
						InputSource source1 = new InputSource(read1);
						XMLReader xr1 = saxParser1.getXMLReader();
						CxjwhqyHandler handler1 = new CxjwhqyHandler(); // 创建一个用户自定义的handler对象。
						xr1.setContentHandler(handler1); // 将handler设置为其内容处理器。
						xr1.parse(source1); // 开始解析
						// Stored in the field, not a local, because the image threads started
						// below read the Base64 data and paths from it.
						returnModel1 = handler1.getModel(); // 最后调用返回类的get()方法，取出数据。
						if (returnModel1.getRtnCode().equals("0")) {
							if (returnModel1.getReturncode().equals("10000")) {
								_bsyxm.setText(returnModel1.getBsrxm());
								_sfzjhm.setText(returnModel1.getSfzjhm());
								_dz.setText(returnModel1.getDz());
								_dqjzd.setText(returnModel1.getDqzzd());
								_lxdh.setText(returnModel1.getLxdh());
								_ydhm1.setText(returnModel1.getYdhm1());
								_ydhm2.setText(returnModel1.getYdhm2());
								_ydhm3.setText(returnModel1.getYdhm3());
								_dzyx.setText(returnModel1.getDzyx());
								// Code-to-label lookup over parallel arrays: if getXbDm() equals
								// XB_DM[i], _xbdm shows XB_STRING[i] and the loop stops. An empty
								// or unmatched code leaves the view's previous text.
								for (int i = 0; i < DmConstant.XB_DM.length; i++) {
									if (!TextUtils.isEmpty(returnModel1
											.getXbDm())) {
										if (returnModel1.getXbDm().equals(
												DmConstant.XB_DM[i])) {
											_xbdm.setText(DmConstant.XB_STRING[i]);
											break;
										}
									}
								}
								for (int i = 0; i < DmConstant.MZ_DM.length; i++) {
									if (!TextUtils.isEmpty(returnModel1
											.getMzDm())) {
										if (returnModel1.getMzDm().equals(
												DmConstant.MZ_DM[i])) {
											_mzdm.setText(DmConstant.MZ_STRING[i]);
											break;
										}
									}
								}
								_csrq.setText(returnModel1.getCsrq());
								_fzjg.setText(returnModel1.getFjjg());
								_yxqq.setText(returnModel1.getYxqq());
								_yxqz.setText(returnModel1.getYxqz());
								// XL_DM[i] + "" compares the array element in its text form, so
								// the lookup works whatever element type the array uses; the ZY_DM
								// loop below does the same.
								for (int i = 0; i < DmConstant.XL_DM.length; i++) {
									if (!TextUtils.isEmpty(returnModel1
											.getXlDm())) {
										if (returnModel1.getXlDm().equals(
												DmConstant.XL_DM[i] + "")) {
											_xldm.setText(DmConstant.XL_STRING[i]);
											break;
										}
									}
								}
								for (int i = 0; i < DmConstant.ZY_DM.length; i++) {
									if (!TextUtils.isEmpty(returnModel1
											.getZyDm())) {
										if (returnModel1.getZyDm().equals(
												DmConstant.ZY_DM[i] + "")) {
											_zydm.setText(DmConstant.ZY_STRING[i]);
											break;
										}
									}
								}
								_dljgbz.setText(returnModel1.getDljgbz());
								// Every image path is SD_PATH + "fwts/" + field name +
								// Util.getDate() + ".jpg". All four are set before any thread
								// starts, because run() reads them from returnModel1.
								returnModel1.setZjznr_path(Constant.SD_PATH
										+ "fwts/zjznr" + Util.getDate()
										+ ".jpg");
								returnModel1.setZjfmz_path(Constant.SD_PATH
										+ "fwts/zjfmz" + Util.getDate()
										+ ".jpg");
								returnModel1.setCcznr_path(Constant.SD_PATH
										+ "fwts/xcznr" + Util.getDate()
										+ ".jpg");
								returnModel1.setZjzmz_path(Constant.SD_PATH
										+ "fwts/zjzmz" + Util.getDate()
										+ ".jpg");
								// One Runnable is shared by up to four threads. Each thread's name
								// is a prefix plus the target path, and run() chooses the image by
								// the field name inside that path, e.g. "th2" +
								// ".../fwts/xcznr….jpg" decodes getCcznr().
								parseImage image = new parseImage();
								if (!TextUtils.isEmpty(returnModel1.getZjznr())) {
									// The path is shown at once, before the background write
									// finishes; a thread is started only when that image's Base64
									// text is non-empty.
									_zjznr.setText(returnModel1.getZjznr_path());
									new Thread(image, "th1"+returnModel1.getZjznr_path()).start();
								}
								if (!TextUtils.isEmpty(returnModel1.getCcznr())) {
									_xcznr.setText(returnModel1.getCcznr_path());
									new Thread(image, "th2"+returnModel1.getCcznr_path()).start();
								}
								if (!TextUtils.isEmpty(returnModel1.getZjzmz())) {
									_zjzmz.setText(returnModel1.getZjzmz_path());
									new Thread(image, "th3"+returnModel1.getZjzmz_path()).start();
								}
								if (!TextUtils.isEmpty(returnModel1.getZjfmz())) {
									_zjfmz.setText(returnModel1.getZjfmz_path());
									new Thread(image, "th4"+returnModel1.getZjfmz_path()).start();
								}
								_bz.setText(returnModel1.getBz());
								_swjgdm.setText(returnModel1.getSwjgDm());
								// Rebuilds the row data and sets a new adapter on each successful
								// reply, so the list always reflects the latest reply.
								qyqcxxList = returnModel1.getList();
								mData = getData();
								adapter = new MyAdapter(this);

								_list.setAdapter(adapter);
								
							} else {
								showToast(returnModel1.getReturnmessage());
							}
						} else {
							showToast(returnModel1.getRtnMessage());
						}
					} else {
						showToast(returnModel.getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Reply to a delete request. The body is parsed with ZrReturnHandler into a local that
			// shadows the returnModel1 field, so the image data kept for the background threads is
			// not touched. On success the full query is sent again to refresh the screen.
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler(); // 创建一个用户自定义的handler对象。
					xr.setContentHandler(handler); // 将handler设置为其内容处理器。
					xr.parse(source); // 开始解析
					ReturnStateModel returnModel = handler.getModel(); // 最后调用返回类的get()方法，取出数据。
					if (returnModel.getReturnCode().equals("00")) {
						SAXParserFactory spf1 = SAXParserFactory.newInstance();
						SAXParser saxParser1 = spf1.newSAXParser();
						StringReader read1 = new StringReader(returnModel
								.getBody());
						InputSource source1 = new InputSource(read1);
						XMLReader xr1 = saxParser1.getXMLReader();
						ZrReturnHandler handler1 = new ZrReturnHandler(); // 创建一个用户自定义的handler对象。
						xr1.setContentHandler(handler1); // 将handler设置为其内容处理器。
						xr1.parse(source1); // 开始解析
						ReturnStateModel returnModel1 = handler1.getModel(); // 最后调用返回类的get()方法，取出数据。
						if (returnModel1.getRtnCode().equals("0")) {
							if (returnModel1.getReturnCode().equals("10000")) {
								showToast("保存成功！");
								sendLbMsg();
							} else {
								showToast(returnModel1.getReturnMessage());
							}
						} else {
							showToast(returnModel1.getRtnMessage());
						}
					} else {
						showToast(returnModel.getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		return false;
	}
	
	/**
	 * True by default; onActivityResult clears it so the next onResume skips one reload, and
	 * onResume sets it back to true, so only one resume is skipped.
	 */
	private boolean doRefresh = true;
	@Override
	protected void onResume() {
		super.onResume();
		if (doRefresh) {
			sendLbMsg();
		}
		doRefresh = true;
	}
	
	// Picks the image to decode from the thread name, which carries the target file path
	class parseImage implements Runnable {

		public void run() {
			synchronized (this) {
				try {
					if (Thread.currentThread().getName().indexOf("zjznr")!= -1) {
						Util.byte2File(Base64.decode(returnModel1.getZjznr()),
								returnModel1.getZjznr_path());
					} else if (Thread.currentThread().getName().indexOf("xcznr")!= -1) {
						Util.byte2File(Base64.decode(returnModel1.getCcznr()),
								returnModel1.getCcznr_path());
					} else if (Thread.currentThread().getName().indexOf("zjfmz")!= -1) {
						Util.byte2File(Base64.decode(returnModel1.getZjfmz()),
								returnModel1.getZjfmz_path());
					} else if (Thread.currentThread().getName().indexOf("zjzmz")!= -1) {
						Util.byte2File(Base64.decode(returnModel1.getZjzmz()),
								returnModel1.getZjzmz_path());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Request code for the image zoom screen, checked in onActivityResult.
	 */
	private static final int IMAGE = 1;

	/**
	 * Android calls onActivityResult before onResume when returning, so clearing doRefresh here
	 * stops the reload that onResume would otherwise send. This happens for any result from the
	 * zoom screen, whatever resultCode it returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IMAGE:
			doRefresh = false;
			break;
		default:
			break;
		}
	}
}
