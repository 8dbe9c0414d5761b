/*
 * Shows the signed-in user's collected record in a list header, with the linked entries below it,
 * and lets the user add, edit or delete entries. sendLbMsg posts an encrypted XML query through
 * AsyncLoader, and handleMessage decodes the two-level reply. The reply fills the header views,
 * writes the Base64 images to files on background parseImage threads, and rebuilds lt and mData
 * for MyAdapter. A delete goes through sendDelect, and on success the list is queried again.
 * onResume re-queries unless the user is coming back from the image viewer, which onActivityResult
 * flags through doRefresh.
 */
package com.zk.ydbsforhn.wo;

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
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.CxjwhqyHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.handler.ZrReturnHandler;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.CxjwhqyModel;
import com.zk.ydbsforhn.model.QyqcxxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.ui.ImageZoomActivity;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.DmConstant;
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

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

//采集信息及维护
public class CxjwhqyActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private ListView _list;
	private TextView _null;
	private ImageView _back;
	private TextView _title;
	private Button _sure;
	private TextView _bsyxm;
	private TextView _sfzjhm;
	private TextView _dz;
	private TextView _dqjzd;
	private TextView _lxdh;
	private TextView _ydhm1;
	private TextView _ydhm2;
	private TextView _ydhm3;
	private TextView _dzyx;
	private TextView _xbdm;
	private TextView _mzdm;
	private TextView _csrq;
	private TextView _fzjg;
	private TextView _yxqq;
	private TextView _yxqz;
	private TextView _xldm;
	private TextView _zydm;
	private TextView _dljgbz;
	private TextView _zjznr;
	private Button _btn_zjznr;
	private TextView _xcznr;
	private Button _btn_xcznr;
	private TextView _zjzmz;
	private Button _btn_zjzmz;
	private TextView _zjfmz;
	private Button _btn_zjzfm;
	private TextView _bz;
	private TextView _swjgdm;
	/**
	 * Recreated by each send method with this activity as its callback, so every AsyncLoader reply
	 * reaches handleMessage on the main thread.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	private MyAdapter adapter;
	/**
	 * Entries from the last successful query reply; the adapter indexes this list and mData by the
	 * same position.
	 */
	private List<QyqcxxModel> lt;
	/**
	 * One map per lt entry, in the same order, built by getData; getCount reads its size.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> list;
	/**
	 * When false, the next onResume skips the re-query and resets the flag to true, so only one
	 * resume is skipped.
	 */
	private boolean doRefresh = true;
	/**
	 * Request code for ImageZoomActivity; onActivityResult matches on it to suppress the reload.
	 */
	private static final int IMAGE = 1;
	/**
	 * Last query body model; parseImage threads read its Base64 image strings and file paths after
	 * handleMessage has set them.
	 */
	private CxjwhqyModel returnModel1;
	/**
	 * Created on first use and reused; each use calls reset before setting the title and options.
	 */
	private UIDialog btnMenu;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout supplies the list, the empty-text view and the title-bar views that initView
		// looks up.
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		initView();
		// Starts the first query; the header views stay empty until its reply arrives.
		sendLbMsg();

	}

	@SuppressWarnings("static-access")
	private void initView() {
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("采集信息及维护");
		_sure = (Button) this.findViewById(R.id.right);
		_sure.setOnClickListener(this);
		_sure.setText("添加");
		_sure.setTextColor(Color.WHITE);
		_sure.setVisibility(_sure.VISIBLE);

		_list = (ListView) findViewById(R.id.list);

		LayoutInflater inflater = getLayoutInflater();
		// The header layout holds the user's detail fields; every header view below is found in
		// sv, not in the activity layout.
		View sv = inflater.inflate(R.layout.item_smcj, null);

		_list = (ListView) findViewById(R.id.list);
		// The header is added before any setAdapter call in handleMessage, so the ListView wraps
		// the adapter with this header in front.
		_list.addHeaderView(sv);
		_null = (TextView) findViewById(R.id.isnull);

		_bsyxm = (TextView) sv.findViewById(R.id.bsyxm);
		_sfzjhm = (TextView) sv.findViewById(R.id.sfzjhm);
		_dz = (TextView) sv.findViewById(R.id.dz);
		_dqjzd = (TextView) sv.findViewById(R.id.dqjzd);
		_lxdh = (TextView) sv.findViewById(R.id.lxdh);
		_ydhm1 = (TextView) sv.findViewById(R.id.ydhm1);
		_ydhm2 = (TextView) sv.findViewById(R.id.ydhm2);
		_ydhm3 = (TextView) sv.findViewById(R.id.ydhm3);
		_dzyx = (TextView) sv.findViewById(R.id.dzyx);
		_xbdm = (TextView) sv.findViewById(R.id.xbdm);
		_mzdm = (TextView) sv.findViewById(R.id.mzdm);
		_csrq = (TextView) sv.findViewById(R.id.csrq);
		_fzjg = (TextView) sv.findViewById(R.id.fzjg);
		_yxqq = (TextView) sv.findViewById(R.id.yxqq);
		_yxqz = (TextView) sv.findViewById(R.id.yxqz);
		_xldm = (TextView) sv.findViewById(R.id.xldm);
		_zydm = (TextView) sv.findViewById(R.id.zydm);
		_dljgbz = (TextView) sv.findViewById(R.id.dljgbz);

		// The four image fields are clickable and later hold a local file path; their buttons are
		// hidden, so only the text views react to taps.
		_zjznr = (TextView) sv.findViewById(R.id.zjznr);
		_zjznr.setOnClickListener(this);
		_btn_zjznr = (Button) sv.findViewById(R.id.btn_zjznr);
		_btn_zjznr.setVisibility(View.GONE);

		_xcznr = (TextView) sv.findViewById(R.id.xcznr);
		_xcznr.setOnClickListener(this);
		_btn_xcznr = (Button) sv.findViewById(R.id.btn_xcznr);
		_btn_xcznr.setVisibility(View.GONE);

		_zjzmz = (TextView) sv.findViewById(R.id.zjzmz);
		_zjzmz.setOnClickListener(this);
		_btn_zjzmz = (Button) sv.findViewById(R.id.btn_zjzzm);
		_btn_zjzmz.setVisibility(View.GONE);

		_zjfmz = (TextView) sv.findViewById(R.id.zjfmz);
		_zjfmz.setOnClickListener(this);
		_btn_zjzfm = (Button) sv.findViewById(R.id.btn_zjzfm);
		_btn_zjzfm.setVisibility(View.GONE);

		_bz = (TextView) sv.findViewById(R.id.bz);
		_swjgdm = (TextView) sv.findViewById(R.id.swjgdm);

	}

	public final class ViewHolder {
		public TextView djxh;
		public TextView nsrsbh;
		public TextView nsrmc;
		public TextView xm;
		public TextView sfzhm;
		public Button choose;
	}

	/**
	 * Gives getCount from mData and binds each row from mData at the same position; getItem and
	 * getItemId return fixed values, so row data comes only from mData and lt.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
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
			// Concatenating with "" turns a missing key or null value into the text "null" rather
			// than throwing.
			holder.djxh.setText(mData.get(position).get("djxh") + "");
			holder.nsrsbh.setText(mData.get(position).get("nsrsbh") + "");
			holder.nsrmc.setText(mData.get(position).get("nsrmc") + "");
			holder.xm.setText(mData.get(position).get("fddbrxm") + "");
			holder.sfzhm.setText(mData.get(position).get("fddbrsfzjhm") + "");

			holder.choose.setText("选项");
			holder.choose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener captures position, so the chosen option acts on the entry in lt
					// at that same index.
					if (btnMenu == null)
						btnMenu = new UIDialog(CxjwhqyActivity.this);
					btnMenu.reset();
					String[] select = { "修改", "删除" };
					btnMenu.setTitle("选 项");
					btnMenu.list(select, new OnSelectedListener() {

						@Override
						public void onSelected(int which, Object sender) {
							btnMenu.dismiss();
							// Option 0 opens the editor with the entry's djxh and the validity
							// dates currently shown in the header; option 1 sends a delete for
							// that djxh.
							if (which == 0) {

								goMX("U", lt.get(position).getDjxh(),
										_yxqq.getText().toString(), _yxqz.getText()
												.toString());
							} else {

								sendDelect(lt.get(position).getDjxh());
							}
						}
					}, true);
					btnMenu.show();
				}
			});
			return convertView;
		}
	}

	/**
	 * Opens CxjwhqyMxActivity in edit mode with the chosen entry's key and validity dates.
	 */
	private void goMX(String which, String djxh, String yxqq, String yxqz) {
		Intent intent = new Intent();
		intent.setClass(this, CxjwhqyMxActivity.class);
		intent.putExtra("which", which);
		intent.putExtra("djxh", djxh);
		intent.putExtra("yxqq", yxqq);
		intent.putExtra("yxqz", yxqz);
		startActivity(intent);
	}

	/**
	 * Opens CxjwhqyMxActivity with only the mode; onClick passes "I" for the title-bar add button.
	 */
	private void goMX(String which) {
		Intent intent = new Intent();
		intent.setClass(this, CxjwhqyMxActivity.class);
		intent.putExtra("which", which);
		startActivity(intent);
	}

	/**
	 * Copies each QyqcxxModel in lt into a map keyed by field name, keeping the order of lt. Only
	 * five keys are read by MyAdapter. An empty lt yields an empty list and no rows. The result is
	 * also stored in the list field.
	 */
	private List<Map<String, Object>> getData() {

		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("djxh", lt.get(i).getDjxh());
			map.put("djzclxDm", lt.get(i).getDjzclxDm());
			map.put("fddbrsfzjhm", lt.get(i).getFddbrsfzjhm());
			map.put("fddbrsfzjlxDm", lt.get(i).getFddbrsfzjlxDm());
			map.put("fddbrxm", lt.get(i).getFddbrxm());
			map.put("gdslxDm", lt.get(i).getGdslxDm());
			map.put("hyDm", lt.get(i).getHyDm());
			map.put("kzztdjlxDm", lt.get(i).getKzztdjlxDm());
			map.put("nsrmc", lt.get(i).getNsrmc());
			map.put("nsrsbh", lt.get(i).getNsrsbh());
			map.put("nsrztDm", lt.get(i).getNsrztDm());
			map.put("ssdabh", lt.get(i).getSsdabh());
			map.put("zfjglxDm", lt.get(i).getZfjglxDm());
			map.put("zgswjDm", lt.get(i).getZgswjDm());
			map.put("zgswskfjDm", lt.get(i).getZgswskfjDm());

			list.add(map);
		}
		return list;
	}

	private void sendLbMsg() {
		// The progress display is dismissed in handleMessage when the what value is 1 or 2.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		// The payload is Util.doJiam applied to the query XML. The last argument "1" is the same
		// value handleMessage tests in msg.what for the query reply.
		new AsyncLoader(handler).execute(url, Util.doJiam("zkxx.tax.ydbs.ArmSmbs",
				getLbXml()), "1");
	}

	/**
	 * Builds a GBK wrap document whose body is a CDATA block holding a UTF-8 taxML query request.
	 * The request is keyed by MyApplication.sfz, which is inserted as is.
	 */
	private String getLbXml() {
		MyApplication share = MyApplication.share;
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<wap>"
				+ "<head>"
				+ "<tran_id>DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM</tran_id>"
				+ "</head>"
				+ "<body><![CDATA["
				+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<taxML xsi:type=\"ZJSMBS00006Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.velsatia.gov.cn/dataspec/TaxMLBw_ZJSMBS_00006_Request_V1.0.xsd\" xmlns=\"http://www.velsatia.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<sfzjhm>" + MyApplication.sfz + "</sfzjhm>"
				+ "<sfzjlxDm>201</sfzjlxDm>" + "<cxbz>Y</cxbz>" + "</taxML>"
				+ "]]></body>" + "</wap>";
		return xml;
	}

	private void sendDelect(String djxh) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		// Tagged "2", the value handleMessage tests in msg.what for the delete reply.
		new AsyncLoader(handler).execute(url, Util.doJiam("zkxx.tax.ydbs.ArmSmbs",
				getDelectXml(djxh)), "2");
	}

	/**
	 * Builds the delete request with opType D for the given djxh. It reads yxqq and yxqz from the
	 * header views, so they carry whatever the last successful query wrote there, or empty text
	 * before any reply.
	 */
	private String getDelectXml(String djxh) {
		MyApplication share = MyApplication.share;
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?>"
				+ "<wap>"
				+ "<head>"
				+ "<tran_id>DNSW.ZJSMBS.SMCJ.HANDLEQYBSRXX</tran_id>"
				+ "</head>"
				+ "<body><![CDATA["
				+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<taxML xsi:type=\"ZJSMBS00008Request\" xmlbh=\"String\" bbh=\"String\" xmlmc=\"String\" xsi:schemaLocation=\"http://www.velsatia.gov.cn/dataspec/TaxMLBw_ZJSMBS_00008_Request_V1.0.xsd\" xmlns=\"http://www.velsatia.gov.cn/dataspec/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<qybsryxxGrid>"
				+ "<qybsryxxVO>"
				+ "<opType>D</opType>"
				+ "<djxh>"
				+ djxh
				+ "</djxh>"
				+ "<sfzjhm>"
				+ MyApplication.sfz
				+ "</sfzjhm>"
				+ "<sfzjlxDm>201</sfzjlxDm>"
				+ "<yxqq>"
				+ _yxqq.getText().toString()
				+ "</yxqq>"
				+ "<yxqz>"
				+ _yxqz.getText().toString()
				+ "</yxqz>"
				+ "<cysh></cysh>"
				+ "</qybsryxxVO>"
				+ "</qybsryxxGrid>"
				+ "</taxML>"
				+ "]]></body>" + "</wap>";
		return xml;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.right:
			goMX("I");
			break;
		// Each image field opens the viewer only when it holds a path, which handleMessage sets
		// only if the reply had that image. startActivityForResult with IMAGE lets
		// onActivityResult skip the reload on return.
		case R.id.xcznr:
			if (!TextUtils.isEmpty(_xcznr.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _xcznr.getText().toString());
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
		case R.id.zjzmz:
			if (!TextUtils.isEmpty(_zjzmz.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _zjzmz.getText().toString());
				startActivityForResult(intent, IMAGE);
			}
			break;
		case R.id.zjznr:
			if (!TextUtils.isEmpty(_zjznr.getText().toString())) {
				Intent intent = new Intent(this, ImageZoomActivity.class);
				intent.putExtra("path", _zjznr.getText().toString());
				startActivityForResult(intent, IMAGE);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		// Replies handled here must carry arg1 == 1; any other message is ignored, and false is
		// returned in every case.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String rt = msg.obj.toString();
				// The reply is first decoded with Util.doJiem, then parsed twice: the outer wrap
				// by ReturnHandler, and the body by a second handler.
				String jg = Util.doJiem(rt);
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(jg);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					ReturnHandler myExampleHandler = new ReturnHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(is);
					ReturnStateModel returnModel = myExampleHandler.getModel();
					// Three checks must pass in turn: outer code "00", then rtnCode "0", then
					// returncode "10000". Each failure shows the message from its own level. Any
					// parse error or null along the way falls into the catch and shows the
					// connection failure text.
					if (returnModel.getReturnCode().equals("00")) {
						spf = SAXParserFactory.newInstance();
						sp = spf.newSAXParser();
						sr = new StringReader(returnModel.getBody());
						is = new InputSource(sr);
						xr = sp.getXMLReader();
						CxjwhqyHandler myExampleHandler1 = new CxjwhqyHandler();
						xr.setContentHandler(myExampleHandler1);
						xr.parse(is);
						returnModel1 = myExampleHandler1.getModel();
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

								// XB_DM and XB_STRING are parallel arrays: if the code equals
								// XB_DM[i], XB_STRING[i] is shown. For example, a match at index 1
								// shows XB_STRING[1]. An empty code or no match leaves the view's
								// previous text. The three loops below work the same way.
								for (int i = 0; i < DmConstant.XB_DM.length; i++) {
									if (TextUtils.isEmpty(returnModel1
											.getXbDm()))
										break;
									if (returnModel1.getXbDm().equals(
											DmConstant.XB_DM[i])) {
										_xbdm.setText(DmConstant.XB_STRING[i]);
										break;
									}
								}
								for (int i = 0; i < DmConstant.MZ_DM.length; i++) {
									if (TextUtils.isEmpty(returnModel1
											.getMzDm()))
										break;
									if (returnModel1.getMzDm().equals(
											DmConstant.MZ_DM[i])) {
										_mzdm.setText(DmConstant.MZ_STRING[i]);
										break;
									}
								}
								_csrq.setText(returnModel1.getCsrq());
								_fzjg.setText(returnModel1.getFjjg());
								_yxqq.setText(returnModel1.getYxqq());
								_yxqz.setText(returnModel1.getYxqz());
								for (int i = 0; i < DmConstant.XL_DM.length; i++) {
									if (TextUtils.isEmpty(returnModel1
											.getXlDm()))
										break;
									// The array element is concatenated with "" before equals, so
									// the comparison is made on its string form.
									if (returnModel1.getXlDm().equals(
											DmConstant.XL_DM[i] + "")) {
										_xldm.setText(DmConstant.XL_STRING[i]);
										break;
									}
								}
								for (int i = 0; i < DmConstant.ZY_DM.length; i++) {
									if (TextUtils.isEmpty(returnModel1
											.getZyDm()))
										break;
									if (returnModel1.getZyDm().equals(
											DmConstant.ZY_DM[i] + "")) {
										_zydm.setText(DmConstant.ZY_STRING[i]);
										break;
									}
								}
								_dljgbz.setText(returnModel1.getDljgbz());
								// Each image gets a path under Constant.SD_PATH in fwts, made of
								// its own name fragment, Util.getDate() and .jpg. parseImage later
								// finds that fragment inside the thread name to pick which image
								// to write.
								returnModel1
										.setZjznr_path(Constant.SD_PATH
												+ "fwts/zjznr" + Util.getDate()
												+ ".jpg");
								returnModel1
										.setZjfmz_path(Constant.SD_PATH
												+ "fwts/zjfmz" + Util.getDate()
												+ ".jpg");
								returnModel1
										.setCcznr_path(Constant.SD_PATH
												+ "fwts/xcznr" + Util.getDate()
												+ ".jpg");
								returnModel1
										.setZjzmz_path(Constant.SD_PATH
												+ "fwts/zjzmz" + Util.getDate()
												+ ".jpg");
								// One parseImage instance serves all four threads. Each thread is
								// named "thN" plus the image path, so the path's fragment selects
								// the work. The path is shown at once while the file is written on
								// its background thread.
								parseImage p = new parseImage();
								if (!TextUtils.isEmpty(returnModel1.getZjznr())) {
									_zjznr.setText(returnModel1.getZjznr_path());
									new Thread(p, "th1"
											+ returnModel1.getZjznr_path())
											.start();
								}
								if (!TextUtils.isEmpty(returnModel1.getCcznr())) {
									_xcznr.setText(returnModel1.getCcznr_path());
									new Thread(p, "th2"
											+ returnModel1.getCcznr_path())
											.start();
								}
								if (!TextUtils.isEmpty(returnModel1.getZjzmz())) {
									_zjzmz.setText(returnModel1.getZjzmz_path());
									new Thread(p, "th3"
											+ returnModel1.getZjzmz_path())
											.start();
								}
								if (!TextUtils.isEmpty(returnModel1.getZjfmz())) {
									_zjfmz.setText(returnModel1.getZjfmz_path());
									new Thread(p, "th4"
											+ returnModel1.getZjfmz_path())
											.start();
								}
								_bz.setText(returnModel1.getBz());
								_swjgdm.setText(returnModel1.getSwjgDm());
								// Replacing lt and rebuilding mData before creating the adapter
								// keeps row positions in both lists aligned.
								lt = returnModel1.getList();

								mData = getData();

								// A fresh adapter is set on every successful query, rather than
								// notifying the old one.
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
			if (msg.what == 2) {
				mProgress.dismiss();
				String rt = msg.obj.toString();
				String jg = Util.doJiem(rt);
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					StringReader sr = new StringReader(jg);
					InputSource is = new InputSource(sr);
					XMLReader xr = sp.getXMLReader();
					ReturnHandler myExampleHandler = new ReturnHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(is);
					ReturnStateModel returnModel = myExampleHandler.getModel();
					if (returnModel.getReturnCode().equals("00")) {
						spf = SAXParserFactory.newInstance();
						sp = spf.newSAXParser();
						sr = new StringReader(returnModel.getBody());
						is = new InputSource(sr);
						xr = sp.getXMLReader();
						// The delete reply body is parsed by ZrReturnHandler into a local
						// ReturnStateModel that shadows the returnModel1 field, so the shown query
						// data is left untouched.
						ZrReturnHandler myExampleHandler1 = new ZrReturnHandler();
						xr.setContentHandler(myExampleHandler1);
						xr.parse(is);
						ReturnStateModel returnModel1 = myExampleHandler1
								.getModel();
						if (returnModel1.getRtnCode().equals("0")) {
							if (returnModel1.getReturnCode().equals("10000")) {
								showToast("保存成功！");
								// After a successful delete, the query is sent again so the header
								// and list reflect the server state.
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
	 * Decodes one Base64 image string from returnModel1 and writes the bytes to its path. The
	 * image is chosen by which name fragment appears in the current thread's name. Threads share
	 * one instance, so synchronized on it runs their decode-and-write steps one at a time.
	 * Failures are only printed, so the path stays shown even if no file was written.
	 */
	class parseImage implements Runnable {

		@Override
		public void run() {
			synchronized (this) {
				try {
					// The branches are tested in order and the first fragment found wins; a name
					// with none of them does nothing.
					if (Thread.currentThread().getName().indexOf("zjznr") != -1) {
						byte[] zjznr = Base64.decode(returnModel1.getZjznr());
						Util.byte2File(zjznr, returnModel1.getZjznr_path());
					} else if (Thread.currentThread().getName().indexOf("xcznr") != -1) {
						byte[] xcznr = Base64.decode(returnModel1
								.getCcznr());
						Util.byte2File(xcznr, returnModel1.getCcznr_path());
					} else if (Thread.currentThread().getName().indexOf("zjfmz") != -1) {
						byte[] zjfmz = Base64.decode(returnModel1.getZjfmz());
						Util.byte2File(zjfmz, returnModel1.getZjfmz_path());
					} else if (Thread.currentThread().getName().indexOf("zjzmz") != -1) {
						byte[] zjzmz = Base64.decode(returnModel1.getZjzmz());
						Util.byte2File(zjzmz, returnModel1.getZjzmz_path());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// doRefresh starts true, so the first resume after onCreate also sends the query. Later
		// resumes re-query unless returning from the image viewer.
		if (doRefresh) {
			sendLbMsg();
		}
		doRefresh = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the image viewer's request code clears doRefresh; the result code and data are not
		// checked.
		case IMAGE:
			doRefresh = false;
			break;
		default:
			break;
		}
	}
}
