/*
 * Shows an application built from a FpyjModel and a YhxxModel passed in the intent, lists its
 * FpyjslModel rows, and on submit sends it to a remote service and acts on the reply. onCreate
 * fills the header from intent extras and the models, and getData flattens the rows for MyAdapter.
 * The right button calls save, which builds XML in getXml, passes it through Util.doJiam, and runs
 * it on an AsyncLoader bound to a Handler that has this activity as its callback. handleMessage
 * runs the reply through Util.doJiem, parses it with Fpyj02Handler, and branches on the return
 * code. The header views carry fpdm and the number range from onCreate to getXml.
 */
package com.zk.ydbsforhnsw.dt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.MainActivity;
import com.zk.ydbsforhnsw.handler.Fpyj02Handler;
import com.zk.ydbsforhnsw.model.Fpyj02ListModel;
import com.zk.ydbsforhnsw.model.FpyjModel;
import com.zk.ydbsforhnsw.model.FpyjslModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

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

@SuppressLint("SimpleDateFormat")
public class Fpyjsq2Activity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private ImageView back;
	private TextView _title, _nsrsbh, _nsrmc, _fpzl, _fpdm, _fphmq, _fphmz,
			_zffp, _hzfp;
	private Button sure;
	private List<Map<String, Object>> mData, list;
	private FpyjModel fpyj;
	private List<FpyjslModel> lt;
	private ListView _list;
	private MyAdapter adapter;
	private YhxxModel model;
	static final int DATE_DIALOG_ID = 2;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private UIDialog btnMenu;
	private String fpzl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		Intent intent = getIntent();
		// model must be read before initView, which writes its name and number into the header; a
		// missing "nsr" extra makes initView throw.
		model = (YhxxModel) intent.getSerializableExtra("nsr");
		fpyj = (FpyjModel) intent.getSerializableExtra("model");
		// 初始化控件
		initView();
		_nsrmc.setText(model.getNsrmc());
		_nsrsbh.setText(model.getNsrsbh());
		_fpzl.setText(intent.getStringExtra("fpzl"));
		// The fpzldm code is kept in a field and sent in the request, while the fpzl extra is only
		// displayed.
		fpzl = intent.getStringExtra("fpzldm");
		_fpdm.setText(intent.getStringExtra("fpdm"));
		_fphmq.setText(intent.getStringExtra("fphmq"));
		_fphmz.setText(intent.getStringExtra("fphmz"));
		// hzfp and zffp are comma-separated strings; they are shown unchanged here and split per
		// entry in getXml.
		_hzfp.setText(fpyj.getHzfp());
		_zffp.setText(fpyj.getZffp());
		lt = fpyj.getFpyjList();
		mData = getData();
		// 为ListView绑定适配器
		adapter = new MyAdapter(this);
		_list.setAdapter(adapter);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票验旧申请");
		sure = (Button) findViewById(R.id.right);
		sure.setVisibility(0);
		sure.setText("提交");
		sure.setTextColor(0xffffffff);
		sure.setOnClickListener(this);
		View convertView = getLayoutInflater().inflate(R.layout.fpyjsq_top,
				null);
		_nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
		// initView already fills taxpayer number and name here, so the later setText calls in
		// onCreate write the same values again.
		_nsrsbh.setText(model.getNsrsbh());
		_nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
		_nsrmc.setText(model.getNsrmc());
		_fpzl = (TextView) convertView.findViewById(R.id.fpzl);
		_fpdm = (TextView) convertView.findViewById(R.id.fpdm);
		_fphmq = (TextView) convertView.findViewById(R.id.fphmq);
		_fphmz = (TextView) convertView.findViewById(R.id.fphmz);
		_zffp = (TextView) convertView.findViewById(R.id.zffp);
		_hzfp = (TextView) convertView.findViewById(R.id.hzfp);
		_list = (ListView) findViewById(R.id.list);
		// The header is added before onCreate calls setAdapter, which older platform versions
		// require.
		_list.addHeaderView(convertView);
		_list.setDivider(getResources().getDrawable(R.color.bg_gery));
	}

	/**
	 * Builds one map per FpyjslModel, with keys matching the names getView reads; an empty list
	 * leaves only the header.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < lt.size(); i++) {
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

	private void save() {
		// The progress indicator stays up until handleMessage dismisses it on a message whose what
		// and arg1 are both 1.
		mProgress.progress("请稍等...", true);
		// A new Handler is created on each submit. Because onClick runs on the UI thread,
		// handleMessage also runs there, and each tap starts another request.
		handler = new Handler(this);
		AsyncLoader al = new AsyncLoader(handler);
		al.execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.wap.jxt.gt3.yjsq", getXml()), "1");
	}

	private String getXml() {
		// Both head dates use the current day in yyyy-MM-dd form, so kprqq and kprqz in the head
		// are always equal.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = "";
		str += "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><head>";
		str += "<nsrsbh>" + model.getNsrsbh() + "</nsrsbh>";
		str += "<nsrmc>" + model.getNsrmc() + "</nsrmc>";
		str += "<kprqq>" + formatter.format(curDate) + "</kprqq>";
		str += "<kprqz>" + formatter.format(curDate) + "</kprqz>";
		// fpdm and the number range are read back from the header TextViews, which onCreate filled
		// from the intent extras.
		str += "<fpdm>" + _fpdm.getText().toString() + "</fpdm>";
		str += "<qsfph>" + _fphmq.getText().toString() + "</qsfph>";
		str += "<mwfph>" + _fphmz.getText().toString() + "</mwfph>";
		str += "<fpzldm>" + fpzl + "</fpzldm>";
		str += "</head><zcfps>";
		// Writes one zcfp element per row, the same rows the list shows. The se value is displayed
		// but not sent.
		for (int i = 0; i < fpyj.getFpyjList().size(); i++) {
			str += "<zcfp>";
			str += "<kprqq>" + fpyj.getFpyjList().get(i).getKprqq()
					+ "</kprqq>";
			str += "<kprqz>" + fpyj.getFpyjList().get(i).getKprqz()
					+ "</kprqz>";
			str += "<fs>" + fpyj.getFpyjList().get(i).getFs() + "</fs>";
			str += "<qsfph>" + fpyj.getFpyjList().get(i).getFphmq()
					+ "</qsfph>";
			str += "<mwfph>" + fpyj.getFpyjList().get(i).getFphmz()
					+ "</mwfph>";
			str += "<je>" + fpyj.getFpyjList().get(i).getJe() + "</je>";
			str += "</zcfp>";
		}
		str += "</zcfps>";
		str += "<zffps>";
		// A null or empty zffp sends an empty zffps element. Otherwise the three comma lists are
		// read by the same index, so zffp "a,b" needs at least two entries in zffpje and zffprq;
		// zffpje "1,2" pairs 1 with a and 2 with b.
		if(!TextUtils.isEmpty(fpyj.getZffp())){
			String[] zffp = fpyj.getZffp().split(",");
			String[] zffpje = fpyj.getZffpje().split(",");
			String[] zffprq = fpyj.getZffprq().split(",");
			for (int i = 0; i < zffp.length; i++) {
				str += "<zffp><fphm>" + zffp[i] + "</fphm><je>" + zffpje[i]
						+ "</je><zfhcrq>" + zffprq[i] + "</zfhcrq></zffp>";
			}
		}
		str += "</zffps>";
		str += "<hcfps>";
		// Follows the same rule as zffps: an empty hzfp gives an empty hcfps, and the amount and
		// date lists are read by the same index as hzfp.
		if(!TextUtils.isEmpty(fpyj.getHzfp())){
			String[] hcfp = fpyj.getHzfp().split(",");
			String[] hcfpje = fpyj.getHzfpje().split(",");
			String[] hcfprq = fpyj.getHzfprq().split(",");
			for (int i = 0; i < hcfp.length; i++) {
				str += "<hcfp>" + "<fphm>" + hcfp[i] + "</fphm><je>" + hcfpje[i]
						+ "</je><zfhcrq>" + hcfprq[i] + "</zfhcrq></hcfp>";
			}
		}
		str += "</hcfps>";
		str += "</wap>";
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.right:
			save();
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// 以下开始解析xml
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			// The raw reply in msg.obj goes through Util.doJiem before it reaches the parser.
			String xml = Util.doJiem(msg.obj.toString());// wap解密方法
			try {
				// 创建SAXParserFactory对象
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// 获得SAXParser对象
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				// 创建一个解析xml的对象
				XMLReader xr = saxParser.getXMLReader();
				// 创建解析Handler
				final Fpyj02Handler handler = new Fpyj02Handler();
				xr.setContentHandler(handler);
				// Any failure from here on, in parsing or from a null model or return code, falls
				// to the catch and shows the generic failure toast.
				xr.parse(source);
				final Fpyj02ListModel model = handler.getModel();
				// The code is trimmed before comparing. "00" shows a toast and opens MainActivity,
				// "02" shows a dialog leading to Fpyj02Activity, and any other code shows the
				// returned message.
				if (model.getReturnStateModel().getReturnCode().trim()
						.equals("00")) {
					showToast("保存成功！");
					Intent i = new Intent();
					i.setClass(this, MainActivity.class);
					this.startActivity(i);
				} else if (model.getReturnStateModel().getReturnCode().trim()
						.equals("02")) {
					// The dialog is created on first use and reused afterwards; reset is called
					// before the title, text and button are added again.
					if (btnMenu == null) {
						btnMenu = new UIDialog(this);
					}
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView(model.getReturnStateModel()
							.getReturnMessage());
					btnMenu.addButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(Fpyjsq2Activity.this,
									Fpyj02Activity.class);
							// Fpyj02Activity reads this extra under "model" as a Fpyj02ListModel
							// and lists its rows.
							intent.putExtra("model", model);
							Fpyjsq2Activity.this.startActivity(intent);
							btnMenu.dismiss();
						}
					});
					btnMenu.show();
				} else {
					showToast(model.getReturnStateModel().getReturnMessage());
				}
			} catch (Exception e) {
				showToast("访问服务器失败！");
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/**
	 * Row view cache; rel is kept so getView can hide that part of the shared row layout.
	 */
	public final class ViewHolder {
		public RelativeLayout rel;
		public TextView kprqq;
		public TextView kprqz;
		public TextView fs;
		public TextView fphmq;
		public TextView fphmz;
		public TextView je;
		public TextView se;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fpyj, null);
				holder.kprqq = (TextView) convertView.findViewById(R.id.kprqq);
				holder.kprqz = (TextView) convertView.findViewById(R.id.kprqz);
				holder.fs = (TextView) convertView.findViewById(R.id.fs);
				holder.fphmq = (TextView) convertView.findViewById(R.id.fphmq);
				holder.fphmz = (TextView) convertView.findViewById(R.id.fphmz);
				holder.je = (TextView) convertView.findViewById(R.id.je);
				holder.se = (TextView) convertView.findViewById(R.id.se);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" turns a null value into the text "null" instead of throwing.
			holder.kprqq.setText("" + mData.get(position).get("kprqq"));
			holder.kprqz.setText("" + mData.get(position).get("kprqz"));
			holder.fs.setText("" + mData.get(position).get("fs"));
			holder.fphmq.setText("" + mData.get(position).get("fphmq"));
			holder.fphmz.setText("" + mData.get(position).get("fphmz"));
			holder.je.setText("" + mData.get(position).get("je"));
			holder.se.setText("" + mData.get(position).get("se"));
			// rel is hidden on every bind, so recycled rows stay hidden as well.
			holder.rel.setVisibility(View.GONE);
			return convertView;

		}
	}

}
