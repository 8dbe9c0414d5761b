/*
 * Runs a form that loads rows for the number in the nsrsbh field, lets the user pick one row and
 * enter a sub-range inside its number range, then checks and submits that choice. Three server
 * calls go through AsyncLoader, and their replies come back to handleMessage, which tells them
 * apart by msg.what 1, 2 and 3. fpyjList holds the rows and the user's edits. mData is a map copy
 * of it that the adapter draws from. The order is always: load rows (1), user picks a row, press
 * save to run the check (3), then request the selected range (2), and on success open
 * Fpyjsq2Activity.
 */
package com.zk.ydbsforhnsw.dt;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.FpyjListHandler;
import com.zk.ydbsforhnsw.handler.NsrjcHandler;
import com.zk.ydbsforhnsw.handler.ReturnHandler;
import com.zk.ydbsforhnsw.model.FpyjListModel;
import com.zk.ydbsforhnsw.model.FpyjModel;
import com.zk.ydbsforhnsw.model.NsrjcModel;
import com.zk.ydbsforhnsw.model.ReturnStateModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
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

@SuppressLint("SimpleDateFormat")
public class FpyjsqNewActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	private ImageView back;
	private TextView _title, _nsrsbh, _nsrmc;
	private Button sure;
	private YhxxModel model;
	/**
	 * Replaced with a new Handler before every request; each one calls back into this activity's
	 * handleMessage.
	 */
	private Handler handler;
	static final int DATE_DIALOG_ID = 2;
	private ProgressDisplayer mProgress;
	/**
	 * Built from fpyjList by getData; stays null until the first successful load, and must be
	 * rebuilt after any change to fpyjList or the list shows stale values.
	 */
	private List<Map<String, Object>> mData;
	/**
	 * Position in fpyjList of the chosen row, or -1 when the msg.what 3 reply finds none chosen.
	 */
	private int index;
	/**
	 * The rows and the user's edits; showHmqz keeps at most one row with choose set.
	 */
	private List<FpyjListModel> fpyjList = new ArrayList<FpyjListModel>();

	private List<Map<String, Object>> list;
	private ListView _list;
	private MyAdapter adapter;
	/**
	 * The row whose range was last requested; the msg.what 2 reply reads its values into the
	 * Intent extras.
	 */
	private FpyjListModel fpyjModel;
	private UIDialog btnMenu;
	private String fpzl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.list_header);
		// 初始化进度框
		mProgress = new ProgressDisplayer(this);
		// 获取纳税人信息
		model = Util.getYhxx(this);
		// initView must run first, because getNsrjc builds its request from the _nsrsbh field's
		// text.
		initView();

		getNsrjc();
	}

	private void initView() {
		// 返回
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		// 标题
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票验旧申请");
		// 保存
		sure = (Button) findViewById(R.id.right);
		sure.setVisibility(View.VISIBLE);
		sure.setText("保存");
		sure.setTextColor(Color.WHITE);
		sure.setOnClickListener(this);

		View convertView = (View) getLayoutInflater().inflate(
				R.layout.top_fpyj_new, null);
		_nsrsbh = (TextView) convertView.findViewById(R.id.nsrsbh);
		// Prefilled from the stored user info, so the first load on create uses that number.
		_nsrsbh.setText(model.getNsrsbh());
		// 纳税人识别号输入框失去焦点时重新请求纳税人简称
		_nsrsbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// 判断获取焦点还是失去焦点
				if (!_nsrsbh.hasFocus()) {
					getNsrjc();

				}
			}
		});
		_nsrmc = (TextView) convertView.findViewById(R.id.nsrmc);
		_nsrmc.setText(model.getNsrmc());

		_list = (ListView) findViewById(R.id.list);
		// The header takes list position 0, so row i of mData appears at position i + 1.
		_list.addHeaderView(convertView);
		// 点击事件
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 点击的是列表头，不对应任何发票
				if (arg2 < 1) {
					return;
				}
				// listview添加了头，所以下标减1
				boolean ishmqz = (Boolean) mData.get(arg2 - 1).get("ischoose");
				if (ishmqz) {
					showHmqz(arg2 - 1);
				} else {
					showToast("请先选中此发票！");
				}
			}
		});
	}

	
	// 拼接纳税人简称xml
	private String getNsrjcXml() {
		// Takes the field's current text, so a number typed by the user is what gets sent.
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><wslp><nsrsbh>"
				+ _nsrsbh.getText().toString() + "</nsrsbh></wslp></wap>";
	}

	// 纳税人简称请求函数
	private void getNsrjc() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The trailing "1" is the value that handleMessage tests in its msg.what == 1 branch.
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.android.fpbxx.fpnsrjc", getNsrjcXml()), "1" });

	}

	// 拼接保存前检查xml
	private String getWfwzXml() {
		return "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap><head><nsrsbh>"
				+ this._nsrsbh.getText().toString() + "</nsrsbh></head></wap>";
	}

	// 保存前检查请求函数
	private void getWfwz() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[] {
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.gt3.check.wwfwzwqs", getWfwzXml()), "3" });

	}

	// 拼接发票验旧list xml
	private String getYjlistXml(int index) {
		// Sends the user-entered fpyjhmq/fpyjhmz, not the row's full fphmq/fphmz range.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><nsrsbh>"
				+ this._nsrsbh.getText().toString()
				+ "</nsrsbh><fpdm>"
				+ fpyjList.get(index).getFpdm()
				+ "</fpdm><fphmq>"
				+ fpyjList.get(index).getFpyjhmq()
				+ "</fphmq><fphmz>"
				+ fpyjList.get(index).getFpyjhmz()
				+ "</fphmz><fpzldm>"
				+ fpyjList.get(index).getFpzldm()
				+ "</fpzldm></head></wap>";
	}

	// 发票验旧list请求函数
	private void getList(int index) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Saved before the request so the reply handler knows which row it belongs to.
		fpyjModel = fpyjList.get(index);
		new AsyncLoader(handler)
				.execute(new String[] {
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.wap.jxt.yjsq_view", getYjlistXml(index)),
						"2" });
	}

	// 获取封装好的数据
	private List<Map<String, Object>> getData() {
		// 实例化
		list = new ArrayList<Map<String, Object>>();
		// 循环添加数据到集合中
		for (int i = 0; i < fpyjList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fpzlmc", fpyjList.get(i).getFpzlmc());
			map.put("fpzldm", fpyjList.get(i).getFpzldm());
			map.put("fpdm", fpyjList.get(i).getFpdm());
			map.put("fphmq", fpyjList.get(i).getFphmq());
			map.put("fphmz", fpyjList.get(i).getFphmz());
			map.put("fpyjhmq", fpyjList.get(i).getFpyjhmq());
			map.put("fpyjhmz", fpyjList.get(i).getFpyjhmz());
			// Stored as a Boolean object, and readers cast it back.
			map.put("ischoose", fpyjList.get(i).isChoose());
			// 添加内容到list
			list.add(map);
		}
		return list;
	}

	// 显示验旧发票起、止号码输入框
	private void showHmqz(final int point) {
		// 创建Dialog对象
		final Dialog mmDialog = new Dialog(this, R.style.MyDialog);
		// 初始化View
		mmDialog.setContentView(R.layout.dialog_fpyj);
		// 显示Dialog
		mmDialog.show();
		final EditText fpq = (EditText) mmDialog.findViewById(R.id.yjfpq);
		final EditText fpz = (EditText) mmDialog.findViewById(R.id.yjfpz);
		// 给editText控件赋值
		if (TextUtils.isEmpty(fpyjList.get(point).getFpyjhmq())) {
			fpq.setText(fpyjList.get(point).getFphmq());
		} else {
			fpq.setText(fpyjList.get(point).getFpyjhmq());
		}
		if (TextUtils.isEmpty(fpyjList.get(point).getFpyjhmz())) {
			fpz.setText(fpyjList.get(point).getFphmz());
		} else {
			fpz.setText(fpyjList.get(point).getFpyjhmz());
		}

		Button _sure = (Button) mmDialog.findViewById(R.id.sure);
		Button _cancel = (Button) mmDialog.findViewById(R.id.cancel);
		_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断输入的验旧发票号码是否在发票号码段内
				boolean inRange;
				// All four values are parsed as numbers. With a row range of 1000–1050, input
				// 1010–1020 passes, while 990–1020, 1010–1060 or 1020–1010 fail; an empty or
				// non-numeric entry throws and also fails.
				try {
					double start = Double
							.parseDouble(fpyjList.get(point).getFphmq());
					double end = Double
							.parseDouble(fpyjList.get(point).getFphmz());
					inRange = Double.parseDouble(fpq.getText().toString()) >= start
							&& Double.parseDouble(fpz.getText().toString()) <= end
							&& Double.parseDouble(fpz.getText().toString()) >= Double
									.parseDouble(fpq.getText().toString());
				} catch (NumberFormatException e) {
					// 号码为空或不是数字
					inRange = false;
				}
				if (inRange) {
					// Selecting one row clears choose on every other row, so at most one row is
					// ever chosen. The entered text is stored as typed, not as the parsed number.
					for (int i = 0; i < fpyjList.size(); i++) {
						if (point != i) {
							fpyjList.get(i).setChoose(false);
						} else {
							// 选中此发票并保存验旧起、止号码
							fpyjList.get(i).setChoose(true);
							fpyjList.get(i)
									.setFpyjhmq(fpq.getText().toString());
							fpyjList.get(i)
									.setFpyjhmz(fpz.getText().toString());

						}
					}
					// 销毁Dialog
					mmDialog.dismiss();
					// mData has to be rebuilt before notifyDataSetChanged, because the adapter
					// reads only mData.
					mData = getData();
					adapter.notifyDataSetChanged();
				} else {
					showToast("验旧发票号码必须在发票号码段内！");
				}
			}
		});

		_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mmDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		// 返回
		case R.id.left:
			finish();
			break;
		// 保存
		case R.id.right:
			// Saving first runs the server check; the selected range is sent only if that check
			// passes.
			getWfwz();
			break;
		}
	}

	// 调用所有的wapserver接口回调函数
	@Override
	public boolean handleMessage(Message msg) {
		// wapserver接口返回类型
		if (msg.arg1 == 1) {
			// 纳税人简称接口
			if (msg.what == 1) {
				mProgress.dismiss();
				// The reply is passed through Util.doJiem before SAX parsing.
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					NsrjcHandler handler = new NsrjcHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					NsrjcModel nsrjcModel = handler.getModel();
					// A return code of "00" after trimming counts as success; any other code shows
					// the server's message.
					if (nsrjcModel.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {
						// 重新加载时清除之前的数据
						fpyjList.clear();
						for (int i = 0; i < nsrjcModel.getJcxxmxList().size(); i++) {
							// This local model hides the YhxxModel field for the rest of the loop.
							FpyjListModel model = new FpyjListModel();
							model.setChoose(false);
							model.setFpdm(nsrjcModel.getJcxxmxList().get(i)
									.getFpdm());
							model.setFphmq(nsrjcModel.getJcxxmxList().get(i)
									.getFphmq());
							model.setFphmz(nsrjcModel.getJcxxmxList().get(i)
									.getFphmz());
							model.setFpzldm(nsrjcModel.getJcxxmxList().get(i)
									.getFpzldm());
							model.setFpzlmc(nsrjcModel.getJcxxmxList().get(i)
									.getFpzlmc());
							// Empty strings mark "no sub-range entered yet", which showHmqz treats
							// as "use the full range".
							model.setFpyjhmq("");
							model.setFpyjhmz("");
							fpyjList.add(model);
						}
						// 添加内容到list
						mData = getData();
						// A new adapter is set on every successful load, so the list starts over
						// from the new mData.
						adapter = new MyAdapter(this);
						// 列表控件绑定数据
						_list.setAdapter(adapter);
					} else {
						showToast(nsrjcModel.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {

					showToast("访问服务器失败！");
				}
			}
			// 验旧申请接口
			if (msg.what == 2) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					FpyjListHandler handler = new FpyjListHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					FpyjModel fpyj = handler.getModel();
					if (fpyj.getReturnStateModel().getReturnCode().trim()
							.equals("00")) {

						// Here model is the YhxxModel field, updated from the current header
						// fields before it is passed on.
						model.setNsrmc(_nsrmc.getText().toString());
						model.setNsrsbh(_nsrsbh.getText().toString());
						Intent i = new Intent();
						i.putExtra("model", fpyj);
						i.putExtra("nsr", model);

						// Values come from fpyjModel, the row captured when the request was sent,
						// so later edits to fpyjList do not affect them.
						i.putExtra("fpdm", fpyjModel.getFpdm());
						i.putExtra("fphmq", fpyjModel.getFpyjhmq());
						i.putExtra("fphmz", fpyjModel.getFpyjhmz());
						i.putExtra("fpzl", fpyjModel.getFpzlmc());
						i.putExtra("fpzldm", fpyjModel.getFpzldm());
						i.setClass(this, Fpyjsq2Activity.class);
						startActivity(i);
					} else {
						showToast(fpyj.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {

					showToast("访问服务器失败！");
				}
			}
			// 保存前检查接口
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					StringReader read = new StringReader(xml);
					InputSource source = new InputSource(read);
					XMLReader xr = saxParser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xr.setContentHandler(handler);
					xr.parse(source);
					// This local model hides the YhxxModel field inside this branch.
					ReturnStateModel model = handler.getModel();
					if (model.getReturnCode().trim().equals("00")) {
						// 查找选中的发票
						index = -1;
						for (int i = 0; i < fpyjList.size(); i++) {
							if (fpyjList.get(i).isChoose()) {
								index = i;
							}
						}
						if (index == -1) {
							showToast("请先选择要验旧的发票！");
						} else {
							getList(index);
						}
					} else {
						
						// One dialog is created on first use and then reused; reset clears the
						// earlier message and button before new ones are added.
						if (btnMenu == null)
							btnMenu = new UIDialog(FpyjsqNewActivity.this);
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model.getReturnMessage());
						btnMenu.addButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {

					showToast("访问服务器失败！");
				}
			}
		}
		// Returning false reports that the message was not consumed.
		return false;
	}

	/**
	 * Draws rows from mData only; the item id and item lookups are not used for selection.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Only created after mData has been set, so the size call always has a list to read.
			return mData.size();
		}

		@Override
		public Object getItem(int i) {

			return null;
		}

		@Override
		public long getItemId(int i) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fpyj_new, null);
				holder.fpzlmc = (TextView) convertView.findViewById(R.id.fpzlmc);
				holder.fpzldm = (TextView) convertView.findViewById(R.id.fpzldm);
				holder.fpdm = (TextView) convertView.findViewById(R.id.fpdm);
				holder.fphmq = (TextView) convertView.findViewById(R.id.fphmq);
				holder.fphmz = (TextView) convertView.findViewById(R.id.fphmz);
				holder.fpyjhmq = (TextView) convertView
						.findViewById(R.id.fpyjhmq);
				holder.fpyjhmz = (TextView) convertView
						.findViewById(R.id.fpyjhmz);
				holder.choose = (Button) convertView.findViewById(R.id.choose);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// String concatenation turns each value into text; a missing key would show as the
			// word null.
			holder.fpzlmc.setText(mData.get(position).get("fpzlmc") + "");
			holder.fpzldm.setText(mData.get(position).get("fpzldm") + "");
			holder.fpdm.setText(mData.get(position).get("fpdm") + "");
			holder.fphmq.setText(mData.get(position).get("fphmq") + "");
			holder.fphmz.setText(mData.get(position).get("fphmz") + "");
			holder.fpyjhmq.setText(mData.get(position).get("fpyjhmq") + "");
			
			holder.fpyjhmz.setText(mData.get(position).get("fpyjhmz") + "");
			fpyjList.get(position);
			boolean ischoose = (Boolean) mData.get(position).get("ischoose");
			if (!ischoose) {
				holder.choose.setBackgroundResource(R.drawable.pj_nochoose);
			} else {
				holder.choose.setBackgroundResource(R.drawable.pj_choose);
			}
			// Each row's button opens the range dialog for its own position, whether the row is
			// chosen or not.
			holder.choose.setTag(position);
			holder.choose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					boolean ishmqz = (Boolean) mData.get(position).get(
							"ischoose");
					if (ishmqz) {
						showHmqz(position);
					} else {
						showHmqz(position);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the views of a row, stored in the row's tag so recycled rows skip the findViewById
	 * calls.
	 */
	public final class ViewHolder {
		public TextView fpzlmc;
		public TextView fpzldm;
		public TextView fpdm;
		public TextView fphmq;
		public TextView fphmz;
		public TextView fpyjhmq;
		public TextView fpyjhmz;
		public Button choose;
	}
}
