/*
 * Lets the user pick a start date, an end date and a business type, sends them to a remote service
 * as an XML request, and shows the reply as a list. Each date field keeps its Calendar in its view
 * tag. The shared _rq field records which date field the single date dialog is editing, so a click
 * handler must set it and copy the date into mYear, mMonth and mDay before calling showDialog. The
 * query button checks the inputs and calls sendTsywtx, which sends the request through
 * AsyncLoader. handleMessage decodes and parses the reply, builds one view per record into views,
 * and reList hands them to MyAdapter.
 */
package com.zk.ydbsforhn.dt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.TsywlxHandler;
import com.zk.ydbsforhn.model.KeyValueModle;
import com.zk.ydbsforhn.model.TsywtxModel;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TsywtxActivity extends BaseActivity implements Handler.Callback {

	/**
	 * _rq is not bound to a layout view; it points at _rqq or _rqz, whichever date field last
	 * opened the dialog, and updateDisplay writes into it.
	 */
	private TextView _title, _rq, _rqq, _rqz, _ywlx;
	private ImageView _back;
	private Button _right;
	private ListView _list;
	private MyAdapter adapter;
	private TextView _null;

	/**
	 * Prebuilt row views, one per returned record; null until the first successful reply, which
	 * isNull treats as empty.
	 */
	private List<View> views;
	private ProgressDisplayer mProgress;
	/**
	 * Code of the chosen business type, set only from the chooser result; while it is empty the
	 * query is refused.
	 */
	private String ywlx;
	/**
	 * Created anew for each request, with this activity as its callback.
	 */
	private Handler handler;

	/**
	 * Working date for the shared dialog; the month is zero-based, as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	static final int DATE_DIALOG_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_title);

		mProgress = new ProgressDisplayer(this);

		initView();
	}

	private void initView() {
		_title = (TextView) findViewById(R.id.title);
		_title.setText("出口退税提醒");

		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		_right = (Button) findViewById(R.id.right);
		_right.setVisibility(View.VISIBLE);
		_right.setText("查询");
		_right.setTextColor(Color.WHITE);
		_right.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// The checks run in order, so only the first missing input is reported.
				if (TextUtils.isEmpty(_rqq.getText().toString())) {
					showToast("日期起不能为空！");
				} else if (TextUtils.isEmpty(_rqz.getText().toString())) {
					showToast("日期止不能为空！");
				} else if (TextUtils.isEmpty(ywlx)) {
					showToast("业务类型不能为空！");
				} else {
					sendTsywtx();
				}
			}
		});

		_list = (ListView) findViewById(R.id.list);
		_null = (TextView) findViewById(R.id.isnull);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 初始化开始时间
		Calendar calendarq = Calendar.getInstance();
		// The start date defaults to the first day of the current month and the end date to today,
		// so on the 17th the range is the 1st to the 17th.
		calendarq.set(Calendar.DAY_OF_MONTH, 1);
		_rqq = (TextView) findViewById(R.id.rqq);
		// The tag carries the Calendar that the click handlers read to seed the dialog.
		_rqq.setTag(calendarq);
		_rqq.setText(sdf.format(calendarq.getTime()));

		// 初始化结束时间
		Calendar calendarz = Calendar.getInstance();
		_rqz = (TextView) findViewById(R.id.rqz);
		_rqz.setText(sdf.format(calendarz.getTime()));
		_rqz.setTag(calendarz);

		_rqz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points the shared dialog target at this field before showing, so that onDateSet
				// updates the right one.
				_rq = _rqz;
				Calendar calendar = (Calendar) _rq.getTag();
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH);
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});

		_rqq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_rq = _rqq;
				Calendar calendar = (Calendar) _rq.getTag();
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH);
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});

		_ywlx = (TextView) findViewById(R.id.ywlx);
		_ywlx.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TsywtxActivity.this, TsywlxChooseActivity.class);
				// Request code 0; the chosen type arrives in onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		TextView tx_buttom = (TextView) findViewById(R.id.tx_buttom);
		tx_buttom.setVisibility(View.VISIBLE);
		tx_buttom
				.setText("温馨提示：您企业需开通退税提醒功能，才能查询出口退税相关提醒业务，未开通权限的，请至办税-出口退税-出口退税提醒查询功能申请模块办理。");
	}

	// the callback received when the user "sets" the date in the dialog
	private OnDateSetListener mDateSetListener = new OnDateSetListener() {

		// Copies the picked date back into the shared fields and writes it to whichever field _rq
		// points at.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// onCreateDialog runs once per id and later shows reuse the same dialog, so
		// onPrepareDialog must push in the current date.
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Formats the date as yyyy-MM-dd by hand with zero padding, matching the SimpleDateFormat used
	 * at start; for example, mMonth 2 and mDay 5 give "03" and "05".
	 */
	private void updateDisplay() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(mYear).append("-");
		if (mMonth + 1 > 9) {
			stringBuilder.append(mMonth + 1);
		} else {
			stringBuilder.append(0).append(mMonth + 1);
		}
		stringBuilder.append("-");
		if (mDay > 9) {
			stringBuilder.append(mDay);
		} else {
			stringBuilder.append(0).append(mDay);
		}
		_rq.setText(stringBuilder);
		Calendar calendar = Calendar.getInstance();
		// The new Calendar keeps the current time of day with the chosen date; only the date part
		// is read later.
		calendar.set(mYear, mMonth, mDay);
		_rq.setTag(calendar);
	}

	private void sendTsywtx() {
		// The progress display is dismissed only in handleMessage.
		mProgress.progress("请稍等...", true);
		StringBuilder sb = new StringBuilder();
		// The dates are sent as the text shown in the fields, qylx is always "01", and lb carries
		// ywlx.
		sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
				.append("<wap><head>").append("<nsrsbh>")
				.append(MyApplication.nsrsbh).append("</nsrsbh>")
				.append("<sssqq>").append(_rqq.getText().toString())
				.append("</sssqq>").append("<sssqz>")
				.append(_rqz.getText().toString()).append("</sssqz>")
				.append("<qylx>").append("01").append("</qylx>")
				.append("<lb>").append(ywlx).append("</lb>")
				.append("</head></wap>");

		handler = new Handler(this);

		AsyncLoader loader = new AsyncLoader(handler);
		// The request body is the XML passed through Util.doJiam together with the service name;
		// the reply comes back to handleMessage through handler.
		loader.execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam("zkxx.tax.ydbs.get.CktsYwtx", sb.toString()), "1");
	}

	private void reList() {
		// Sets visibility before attaching the adapter, so an empty result shows the empty-text
		// view instead of the list; a new adapter is built each time so the list reads the fresh
		// views.
		isNull();
		adapter = new MyAdapter(TsywtxActivity.this);
		_list.setAdapter(adapter);
	}

	private void isNull() {
		if (views == null || views.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with both what and arg1 equal to 1 are handled; any other message is
		// ignored and the progress display stays shown.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			// The reply goes through Util.doJiem before it is parsed as XML.
			String report = Util.doJiem(msg.obj.toString());
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				StringReader sr = new StringReader(report);
				InputSource is = new InputSource(sr);
				XMLReader reader = sp.getXMLReader();
				// 不解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				TsywlxHandler tsywlxHandler = new TsywlxHandler();
				// 将Handler给XmlReader
				reader.setContentHandler(tsywlxHandler);
				// 开始执行解析
				reader.parse(is);

				TsywtxModel model = tsywlxHandler.getModel();

				// Return code "00" means success; any other code shows the server's message and
				// leaves the old list in place.
				if (model.getReturnStateModel().getReturnCode().equals("00")) {
					views = new ArrayList<View>();
					// Each record becomes a vertical block with one horizontal title and value row
					// per field.
					for (int i = 0; i < model.getList().size(); i++) {
						LinearLayout ll = new LinearLayout(this);
						ll.setBackgroundColor(Color.WHITE);
						ll.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);

						for (int j = 0; j < model.getList().get(i).size(); j++) {
							LinearLayout.LayoutParams idParams = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							LinearLayout ll1 = new LinearLayout(this);
							ll1.setOrientation(LinearLayout.HORIZONTAL);

							TextView tv_title = new TextView(this);
							tv_title.setPadding(5, 5, 5, 5);
							tv_title.setTextSize(15);
							tv_title.setText(model.getList().get(i).get(j)
									.getTitle());
							ll1.addView(tv_title, idParams);

							TextView tv_text = new TextView(this);
							tv_text.setPadding(5, 5, 5, 5);
							tv_text.setTextSize(15);
							tv_text.setText(model.getList().get(i).get(j)
									.getText());
							ll1.addView(tv_text, idParams);

							ll.addView(ll1, llParams);
						}
						views.add(ll);
					}

					reList();
				} else {
					showToast(model.getReturnStateModel().getReturnMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast("连接服务器失败！");
			}

		}
		// Returning false passes the message on to default handling.
		return false;
	}

	/**
	 * Holds the container inside a recycled row, so findViewById runs once per row view.
	 */
	public final class ViewHolder {
		public LinearLayout ll;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Valid only after a successful reply, when views is non-null.
			return views.size();
		}

		@Override
		public Object getItem(int position) {
			// Items have no model objects, since the rows are the prebuilt views.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_linearlayout,
						null);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Clears the recycled container before the new block is added.
			holder.ll.removeAllViews();
			View item = views.get(position);
			// A view can have only one parent at a time. When rows recycle, the block may still
			// sit in another row's container, so it is detached first, or addView would throw.
			if (item.getParent() != null) {
				((ViewGroup) item.getParent()).removeView(item);
			}
			LinearLayout.LayoutParams idParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			holder.ll.addView(item, idParams);
			return convertView;
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled choice leaves the previous type and label unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bl = data.getExtras();
			String title = bl.getString("title");
			_ywlx.setText(title);
			// The title is shown to the user, while dm is the code sent as lb.
			ywlx = bl.getString("dm");
		}
	}
}
