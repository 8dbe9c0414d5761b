/*
 * Lets a taxpayer pick one invoice batch and a number sub-range within it, then passes that
 * selection to the next screen, Fpyjsq2Activity. The steps run in a fixed order. First, a
 * basic-info request for the taxpayer id in the header fills fpyjListModels and creates the
 * adapter. Next, the range dialog marks exactly one batch as chosen. Then Save sends a server
 * check, and on success a list request for the chosen batch is sent, whose reply starts
 * Fpyjsq2Activity. All requests run through AsyncLoader, and handleMessage treats what values 1, 2
 * and 3 as the replies to the basic-info, list and check requests. fpyjListModels holds the row
 * state, and mData is a map copy of it that getData rebuilds after every change.
 */
package com.zk.ydbsforhn.dt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.FpyjListHandler;
import com.zk.ydbsforhn.handler.NsrjcHandler;
import com.zk.ydbsforhn.handler.ReturnHandler;
import com.zk.ydbsforhn.model.FpyjListModel;
import com.zk.ydbsforhn.model.FpyjModel;
import com.zk.ydbsforhn.model.NsrjcModel;
import com.zk.ydbsforhn.model.ReturnStateModel;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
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

public class FpyjsqNewActivity extends BaseActivity implements
		OnClickListener, Callback {
	/**
	 * Row maps built by getData, one per entry of fpyjListModels in the same order. The list is
	 * replaced rather than edited, and MyAdapter reads both the labels and the ischoose flag from
	 * it.
	 */
	private List<Map<String, Object>> mData;
	private MyAdapter adapter;
	/**
	 * The batch captured by getList, so that the what 2 reply can copy its code, chosen range and
	 * kind into the intent.
	 */
	private FpyjListModel fpyjModel;
	private ImageView back;
	private TextView _nsrsbh, _nsrmc, _title;
	/**
	 * A new Handler is created at the start of every request, and each AsyncLoader posts its reply
	 * to the one it was given.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	private YhxxModel model;
	private ListView _list;
	private Button sure;
	/**
	 * Cleared and refilled on each successful basic-info reply. After a range is accepted in the
	 * dialog, only that batch has choose set to true.
	 */
	private List<FpyjListModel> fpyjListModels = new ArrayList<FpyjListModel>();
	/**
	 * After getData runs, this refers to the same list as mData.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Created on the first failed check and reused afterwards, with reset clearing its previous
	 * content before each show.
	 */
	private UIDialog btnMenu;
	/**
	 * Position of the chosen batch found while handling the check reply, or -1 when none is
	 * chosen.
	 */
	private int index;
	private String fpzl;

	static final int DATE_DIALOG_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_header);
		mProgress = new ProgressDisplayer(this);
		// Must be loaded before initView, which copies its id and name into the header fields.
		model = Util.getYhxx(FpyjsqNewActivity.this);
		initView();
		// Runs after initView because it reads the id from _nsrsbh.
		getNsrjc();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.left);
		back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("发票验旧申请");
		sure = (Button) findViewById(R.id.right);
		sure.setVisibility(View.VISIBLE);
		sure.setText("保存");
		sure.setTextColor(Color.WHITE);
		sure.setOnClickListener(this);
		/* 初始化界面使用的变量 */
		LayoutInflater inflaterLayout = getLayoutInflater();
		// The taxpayer fields live in a list header view, so every list position is one greater
		// than its data index.
		View headView = inflaterLayout.inflate(R.layout.top_fpyj_new, null);

		_nsrsbh = (TextView) headView.findViewById(R.id.nsrsbh);
		_nsrsbh.setText(model.getNsrsbh());
		// Leaving the id field sends a fresh basic-info request with whatever id it now holds, and
		// a successful reply rebuilds the whole batch list.
		_nsrsbh.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View arg0, boolean arg1) {
				if (_nsrsbh.hasFocus() == false) {
					getNsrjc();
				}
			}
		});
		_nsrmc = (TextView) headView.findViewById(R.id.nsrmc);
		_nsrmc.setText(model.getNsrmc());
		_list = (ListView) findViewById(R.id.list);
		_list.addHeaderView(headView);
		_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// 位置 0 是列表头
				if (pos < 1) {
					return;
				}

				// Subtracting one maps the tapped row to its data index, so the first batch is at
				// pos 1, which gives index 0. A row tap opens the dialog only for the batch that
				// is already chosen.
				if ((Boolean) mData.get(pos - 1).get("ischoose")) {
					showHmqz(pos - 1);
				} else {
					showToast("请先选中此发票！");
				}
			}

		});

	}

	/*
	 * 获取纳税人基础信息
	 */
	private void getNsrjc() {
		// The progress shown here is dismissed in handleMessage when the reply arrives.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String cdid = "zkxx.tax.android.fpbxx.fpnsrjc";
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		// The request text is passed through Util.doJiam together with cdid before it is sent, and
		// handleMessage passes the reply through Util.doJiem before parsing it.
		String xml = Util.doJiam(cdid, getNsrjcXml());
		new AsyncLoader(handler).execute(url, xml, "1");

	}

	private String getNsrjcXml() {
		// The id text is placed between the tags unchanged.
		String xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap>"
				+ "<wslp><nsrsbh>" + _nsrsbh.getText().toString()
				+ "</nsrsbh></wslp></wap>";
		return xml;
	}

	/*
	 * 保存前的服务端校验
	 */
	private void getWfwz() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		String cdid = "zkxx.tax.gt3.check.wwfwzwqs";
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String xml = Util.doJiam(cdid, getWfwzXml());
		new AsyncLoader(handler).execute(url, xml, "3");

	}

	private String getWfwzXml() {
		String xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?><wap>"
				+ "<head><nsrsbh>" + _nsrsbh.getText().toString()
				+ "</nsrsbh></head></wap>";
		return xml;
	}

	/**
	 * 获取验旧列表
	 */
	private void getList(int pos) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Stored here so the reply handler can still tell which batch was requested after the call
		// returns.
		fpyjModel = fpyjListModels.get(pos);
		String cdid = "zkxx.tax.wap.jxt.yjsq_view";
		String url = "http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common";
		String xml = Util.doJiam(cdid, getYjlistXml(pos));
		new AsyncLoader(handler).execute(url, xml, "2");
	}

	/**
	 * 验旧列表请求xml
	 * 
	 * @param pos 选中发票的位置
	 */
	private String getYjlistXml(int pos) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>");
		builder.append("<nsrsbh>" + _nsrsbh.getText().toString() + "</nsrsbh>");
		builder.append("<fpdm>" + fpyjListModels.get(pos).getFpdm() + "</fpdm>");
		builder.append("<fphmq>" + fpyjListModels.get(pos).getFpyjhmq()
				+ "</fphmq>");
		builder.append("<fphmz>" + fpyjListModels.get(pos).getFpyjhmz()
				+ "</fphmz>");
		builder.append("<fpzldm>" + fpyjListModels.get(pos).getFpzldm()
				+ "</fpzldm>");
		builder.append("</head></wap>");
		return builder.toString();
	}

	/**
	 * Copies each model into a map in the same order, so map i and model i always describe the
	 * same batch. It also stores the new list in the list field.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < fpyjListModels.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fpzlmc", fpyjListModels.get(i).getFpzlmc());// 发票名称
			map.put("fpzldm", fpyjListModels.get(i).getFpzldm());
			map.put("fpdm", fpyjListModels.get(i).getFpdm());
			map.put("fphmq", fpyjListModels.get(i).getFphmq());
			map.put("fphmz", fpyjListModels.get(i).getFphmz());
			map.put("fpyjhmq", fpyjListModels.get(i).getFpyjhmq());
			map.put("fpyjhmz", fpyjListModels.get(i).getFpyjhmz());
			map.put("ischoose", fpyjListModels.get(i).isChoose());
			list.add(map);
		}
		return list;

	}

	/**
	 * 发票验旧Dialog
	 */
	private void showHmqz(final int point) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_fpyj);
		dialog.show();
		final EditText fpq = (EditText) dialog.findViewById(R.id.yjfpq);
		final EditText fpz = (EditText) dialog.findViewById(R.id.yjfpz);
		// Prefills the dialog with the range chosen last time. When none has been chosen yet, as
		// after a fresh load, it uses the batch's full range instead.
		if (TextUtils.isEmpty(fpyjListModels.get(point).getFpyjhmq())) {
			fpq.setText(fpyjListModels.get(point).getFphmq());
		} else {
			fpq.setText(fpyjListModels.get(point).getFpyjhmq());
		}
		if (TextUtils.isEmpty(fpyjListModels.get(point).getFpyjhmz())) {
			fpz.setText(fpyjListModels.get(point).getFphmz());
		} else {
			fpz.setText(fpyjListModels.get(point).getFpyjhmz());
		}
		Button button = (Button) dialog.findViewById(R.id.sure);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// All bounds are compared as doubles. For a batch of 1000 to 1099, entering 1010
				// to 1050 passes. Entering 1000 to 1100 fails because the end is above 1099, and
				// 1050 to 1010 fails because the start exceeds the end.
				try {
					double startNum = Double.parseDouble(fpyjListModels.get(point)
							.getFphmq());
					double endNum = Double.parseDouble(fpyjListModels.get(point)
							.getFphmz());
					if (Double.parseDouble(fpq.getText().toString()) >= startNum
							&& Double.parseDouble(fpz.getText().toString()) <= endNum
							&& Double.parseDouble(fpz.getText().toString()) >= Double
									.parseDouble(fpq.getText().toString())) {
						// Accepting a range clears choose on every other batch, so the batch just
						// edited becomes the only chosen one and keeps the typed range.
						for (int i = 0; i < fpyjListModels.size(); i++) {
							if (point != i) {
								fpyjListModels.get(i).setChoose(false);
							} else {
								fpyjListModels.get(i).setChoose(true);
								fpyjListModels.get(i).setFpyjhmq(
										fpq.getText().toString());
								fpyjListModels.get(i).setFpyjhmz(
										fpz.getText().toString());
							}
						}
						dialog.dismiss();
						// mData must be rebuilt before the notify call, because the adapter reads
						// the maps rather than the models.
						mData = getData();
						adapter.notifyDataSetChanged();

					} else {
						showToast("验旧发票号码必须在发票号码段内！");
					}
				} catch (NumberFormatException e) {
					showToast("验旧发票号码必须在发票号码段内！");
				}
			}

		});
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The left image in the title bar closes the screen, and the right button runs the
		// pre-save check.
		case R.id.left:
			this.finish();
			break;

		case R.id.right:// 保存
			getWfwz();
			break;
		default:
			break;
		}

	}

	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; any others fall through. The method
		// always returns false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory saxFactory;
				SAXParser parser;
				XMLReader xmlReader;
				StringReader read;
				InputSource source;
				try {
					saxFactory = SAXParserFactory.newInstance();
					parser = saxFactory.newSAXParser();
					read = new StringReader(xml);
					source = new InputSource(read);
					xmlReader = parser.getXMLReader();
					NsrjcHandler handler = new NsrjcHandler();
					xmlReader.setContentHandler(handler);
					xmlReader.parse(source);
					NsrjcModel model = handler.getModel();
					// A trimmed return code of 00 counts as success; any other code shows the
					// server's own message.
					if (model.getReturnStateModel().getReturnCode().trim()
							.equals("00")) { // 查询成功
						// Clearing first means that a repeated query, for example after the id
						// field loses focus, replaces the rows instead of appending to them.
						fpyjListModels.clear();
						for (int i = 0; i < model.getJcxxmxList().size(); i++) {
							FpyjListModel fpyjListModel = new FpyjListModel();
							fpyjListModel.setChoose(false);
							fpyjListModel.setFpdm(model.getJcxxmxList().get(i)
									.getFpdm());
							fpyjListModel.setFphmq(model.getJcxxmxList().get(i)
									.getFphmq());
							fpyjListModel.setFphmz(model.getJcxxmxList().get(i)
									.getFphmz());
							fpyjListModel.setFpzldm(model.getJcxxmxList()
									.get(i).getFpzldm());
							fpyjListModel.setFpzlmc(model.getJcxxmxList()
									.get(i).getFpzlmc());
							// Empty chosen bounds make the dialog fall back to the full range, and
							// every batch starts unchosen.
							fpyjListModel.setFpyjhmq("");
							fpyjListModel.setFpyjhmz("");
							fpyjListModels.add(fpyjListModel);
						}
						mData = getData();
						// A new adapter is attached on each success, only after mData has been
						// filled, because getCount reads mData.
						adapter = new MyAdapter(this);
						_list.setAdapter(adapter);
					} else {
						// 失败信息
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if (msg.what == 2) {// 验旧列表
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory saxFactory;
				SAXParser parser;
				XMLReader xmlReader;
				StringReader read;
				InputSource source;
				try {
					saxFactory = SAXParserFactory.newInstance();
					parser = saxFactory.newSAXParser();
					read = new StringReader(xml);
					source = new InputSource(read);
					xmlReader = parser.getXMLReader();
					FpyjListHandler handler = new FpyjListHandler();
					xmlReader.setContentHandler(handler);
					xmlReader.parse(source);
					FpyjModel model = handler.getModel();
					if (model.getReturnStateModel().getReturnCode().trim()
							.equals("00")) { // 查询成功
						// Writes the header values back into the user model, so the next screen
						// gets the id that was actually queried, even if it was edited.
						this.model.setNsrmc(_nsrmc.getText().toString());
						this.model.setNsrsbh(_nsrsbh.getText().toString());
						Intent intent = new Intent();
						intent.putExtra("model", model);
						intent.putExtra("nsr", this.model);
						intent.putExtra("fpdm", fpyjModel.getFpdm());
						// These extras carry the chosen sub-range from the dialog, not the batch's
						// full range.
						intent.putExtra("fphmq", fpyjModel.getFpyjhmq());
						intent.putExtra("fphmz", fpyjModel.getFpyjhmz());
						intent.putExtra("fpzl", fpyjModel.getFpzlmc());
						intent.putExtra("fpzldm", fpyjModel.getFpzldm());
						intent.setClass(FpyjsqNewActivity.this,
								Fpyjsq2Activity.class);
						FpyjsqNewActivity.this.startActivity(intent);
					} else {
						// 失败信息
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					showToast("访问服务器失败！");
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = Util.doJiem(msg.obj.toString());
				SAXParserFactory saxFactory;
				SAXParser parser;
				XMLReader xmlReader;
				StringReader read;
				InputSource source;
				try {
					saxFactory = SAXParserFactory.newInstance();
					parser = saxFactory.newSAXParser();
					read = new StringReader(xml);
					source = new InputSource(read);
					xmlReader = parser.getXMLReader();
					ReturnHandler handler = new ReturnHandler();
					xmlReader.setContentHandler(handler);
					xmlReader.parse(source);
					ReturnStateModel model = handler.getModel();
					if (model.getReturnCode().trim().equals("00")) { // 查询成功
						index = -1;
						// If more than one batch were marked, the last one found would win. The
						// dialog normally leaves exactly one marked.
						for (int i = 0; i < fpyjListModels.size(); i++) {
							if (fpyjListModels.get(i).isChoose() == true) {
								index = i;
							}
						}
						// With nothing chosen, the flow stops here and no list request is sent.
						if (index == -1) {
							showToast("请先选择要验旧的发票！");
						} else {
							getList(index);
						}
					} else {
						// 失败信息
						if (btnMenu == null)
							btnMenu = new UIDialog(this);
						// On a failed check, the server's message is shown in a dialog with a
						// single confirm button that closes it.
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(model
								.getReturnMessage());
						btnMenu.addButton("确定", new Button.OnClickListener() {
							public void onClick(View view) {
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
		return false;
	}

	/**
	 * Caches a row's child views on its tag, so recycled rows skip the findViewById lookups.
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

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads mData, so the adapter is only attached after mData has been built.
		 */
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row; otherwise the cached holder is reused and only
			// the texts and the icon are set again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fpyj_new, null);

				holder.fpzlmc = (TextView) convertView
						.findViewById(R.id.fpzlmc);
				holder.fpzldm = (TextView) convertView
						.findViewById(R.id.fpzldm);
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
			// Concatenating with an empty string turns each stored value into text for display.
			holder.fpzlmc.setText(mData.get(position).get("fpzlmc") + "");
			holder.fpzldm.setText(mData.get(position).get("fpzldm") + "");
			holder.fpdm.setText(mData.get(position).get("fpdm") + "");
			holder.fphmq.setText(mData.get(position).get("fphmq") + "");
			holder.fphmz.setText(mData.get(position).get("fphmz") + "");
			holder.fpyjhmq.setText(mData.get(position).get("fpyjhmq") + "");
			holder.fpyjhmz.setText(mData.get(position).get("fpyjhmz") + "");

			FpyjListModel data = fpyjListModels.get(position);
			// The flag is stored boxed in the map, and equals(false) selects the unchosen icon.
			if (mData.get(position).get("ischoose").equals(false)) {
				holder.choose.setBackgroundResource(R.drawable.pj_nochoose);
			} else {
				holder.choose.setBackgroundResource(R.drawable.pj_choose);
			}
			holder.choose.setTag(position);
			// The choose button opens the range dialog in either state, so a batch becomes chosen
			// only after its range is accepted there.
			holder.choose.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if ((Boolean) mData.get(position).get("ischoose")) {
						showHmqz(position);
					} else {
						showHmqz(position);
					}

				}

			});
			return convertView;
		}
	}
}
