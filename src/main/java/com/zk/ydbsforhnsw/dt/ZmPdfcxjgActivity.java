/*
 * Shows a taxpayer's tax-payment records passed in through the intent, and lets the user request a
 * proof document for a period and open it as a PDF. onCreate reads the list, builds one block of
 * payment rows from the first record in initView, and binds ZMCYAdapter, which draws one row per
 * record. A confirmed "在线生成" tap calls sendMsg, which posts an XML request through AsyncLoader;
 * the reply comes back in handleMessage. handleMessage parses it with ZmPdfHandler, decodes each
 * Base64 archive, checks and unzips it under the pdfs directory, and opens the first PDF. isKj,
 * time, llt and the reused btnMenu dialog are shared by the activity and the adapter.
 */
package com.zk.ydbsforhnsw.dt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.ZmPdfHandler;
import com.zk.ydbsforhnsw.model.JkModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
import com.zk.ydbsforhnsw.model.ZmPdfListModel;
import com.zk.ydbsforhnsw.model.ZmPdfModel;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Base64;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 纳税完税证明结果
 */
public class ZmPdfcxjgActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * Read from the "isKj" extra; it chooses the title, whether each row shows its button menu,
	 * and how the server's error message is worded.
	 */
	private boolean isKj;
	/**
	 * Period string in the form "start/end", split at "/" in sendMsg and in the open button;
	 * without a slash, index 1 throws.
	 */
	private String time;
	private ProgressDisplayer mProgress;
	/**
	 * The same list reference is handed to the adapter, and the first element's payments feed
	 * initView.
	 */
	private ArrayList<ZmPdfModel> zmcys;
	private ListView listView;
	/**
	 * One view built once by initView; since a view can have only one parent, it is attached to a
	 * single row's container.
	 */
	private LinearLayout llt;
	/**
	 * Recreated on every sendMsg with this activity as callback, so AsyncLoader's replies reach
	 * handleMessage.
	 */
	private Handler handler;
	private YhxxModel yhxx;
	private TextView _title, emptyTextView;
	private ImageView _back;
	/**
	 * A single dialog reused for the confirm prompt and the retry prompt.
	 */
	private UIDialog btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zmcy_detail);
		mProgress = new ProgressDisplayer(this);
		listView = (ListView) findViewById(R.id.ui_search_listview);
		emptyTextView = (TextView) findViewById(R.id.ui_emptyview);
		_title = (TextView) findViewById(R.id.title);
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		Intent intent = getIntent();
		// Defaults to false when the extra is absent.
		isKj = intent.getBooleanExtra("isKj", false);
		// The "data" extra must be present; if it is missing, zmpdf is null and the next
		// getZmpdfList call throws.
		ZmPdfListModel zmpdf = (ZmPdfListModel) intent
				.getSerializableExtra("data");
		time = intent.getStringExtra("time");
		zmcys = zmpdf.getZmpdfList();
		// Must run after zmcys is set, because it reads the list, and before the adapter is bound,
		// because getView attaches llt.
		initView();
		if (isKj)
			_title.setText("纳税证明");
		else
			_title.setText("缴税信息");
		// 获取用户信息
		yhxx = Util.getYhxx(this);
		// 判断返回结果是否为空
		if (zmcys.size() != 0) {
			// A non-empty list hides the placeholder and binds the adapter; with an empty list no
			// adapter is set and only the empty text shows.
			emptyTextView.setVisibility(View.GONE);
			ZMCYAdapter adapter = new ZMCYAdapter(this, zmcys);
			listView.setAdapter(adapter);
		} else {
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化完税数据界面
	 */
	private void initView() {
		// Built even for an empty list; the loop then runs zero times and llt stays empty.
		llt = new LinearLayout(this);
		llt.setOrientation(LinearLayout.VERTICAL);
		// 循环缴款信息显示到界面上
		for (int i = 0; !zmcys.isEmpty() && i < zmcys.get(0).getJks().size(); i++) {
			// Each payment i of the first record adds a name row, an amount row and a divider, so
			// 3 payments give 9 child views; later records' payments are never shown.
			LinearLayout lh = new LinearLayout(this);
			lh.setPadding(10, 10, 10, 10);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lh.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv1 = new TextView(this);
			tv1.setText("税款名称");
			tv1.setTextSize(15);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lh.addView(tv1, lp2);

			TextView tv2 = new TextView(this);
			LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp15.leftMargin = 5;
			tv2.setText(((JkModel) zmcys.get(0).getJks().get(i)).getJkmc());
			tv2.setTextSize(15);
			lh.addView(tv2, lp15);
			llt.addView(lh, lp1);

			LinearLayout lh2 = new LinearLayout(this);
			lh2.setPadding(10, 10, 10, 10);
			lh2.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv21 = new TextView(this);
			tv21.setText("税款金额");
			tv21.setTextSize(15);
			LinearLayout.LayoutParams lp22 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lh2.addView(tv21, lp22);
			TextView tv22 = new TextView(this);
			tv22.setTextSize(15);
			tv22.setText(((JkModel) zmcys.get(0).getJks().get(i)).getJkje());
			lh2.addView(tv22, lp15);
			llt.addView(lh2, lp1);
			// A full-width divider one pixel high, in the line colour.
			View v = new View(this);
			v.setBackgroundColor(getResources().getColor(R.color.line));
			LinearLayout.LayoutParams lp_v = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			llt.addView(v, lp_v);

		}

	}

	/**
	 * 发送生成纳税证明请求
	 */
	private void sendMsg() {
		// The progress display is dismissed only inside the success branch of handleMessage.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// For time "A/B" the request gets sssqq A and sssqz B; the taxpayer number comes from the
		// static MyApplication field.
		String xml = getXml(MyApplication.nsrsbh, time.split("/")[0],
				time.split("/")[1]);
		// The XML is passed through Util.doJiam together with a service name before posting; the
		// result is delivered to handler.
		new AsyncLoader(handler)
				.execute(
						"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
						Util.doJiam("zkxx.tax.android.get.nszmpdf", xml), "1");
	}

	/**
	 * 生成上传报文的XML
	 * 
	 * @param nsrsbh
	 *            纳税人识别号
	 * @param sssqq
	 *            所属时期起
	 * @param sssqz
	 *            所属时期止
	 * @return 返回上传报文的XML字符串
	 */
	private String getXml(String nsrsbh, String sssqq, String sssqz) {
		// For getXml("X", "A", "B") the head holds kjfsbh X, sssqq A and sssqz B, and byscpdf is
		// always N.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap>"
				+ "<head>" + "<kjfsbh>" + nsrsbh
				+ "</kjfsbh>" + "<sssqq>" + sssqq + "</sssqq>" + "<sssqz>"
				+ sssqz + "</sssqz>" + "<byscpdf>N</byscpdf>" + "</head></wap>";
	}

	@Override
	public void onClick(View arg0) {
		// Only the back arrow is registered with this listener, and it closes the activity.
		switch (arg0.getId()) {
		case R.id.left:
			this.finish();
			break;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 and what both equal to 1 are handled; any other message falls
		// through to return false.
		if (msg.arg1 == 1 && msg.what == 1) {
			mProgress.dismiss();
			// The reply is passed through Util.doJiem before SAX parsing.
			String xml = Util.doJiem(msg.obj.toString());
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);

				XMLReader xr = saxParser.getXMLReader();
				// This local ZmPdfHandler hides the Handler field of the same name; it builds the
				// ZmPdfListModel that getModel returns after parse.
				ZmPdfHandler handler = new ZmPdfHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				ZmPdfListModel zmpdfList = handler.getModel();
				// A return code of "00" takes the download path; any other code shows the server's
				// message with a retry prompt.
				if (zmpdfList.getReturnStateModel().getReturnCode()
						.equals("00")) {
					for (int i = 0; i < zmpdfList.getZmpdfList().size(); i++) {
						// Each record's pdfStr is Base64-decoded into bytes and written as a .zip
						// file.
						byte[] pdf_b = Base64
								.decode(zmpdfList.getZmpdfList().get(i)
										.getPdfStr());
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyyMMddhhmmss");
						// The name is the current time formatted with the pattern "yyyyMMddhhmmss"
						// plus ".zip".
						String filename = sf.format(new Date()) + ".zip";
						try {
							String zippath = Util
									.byte2File(
											pdf_b,
											Environment
													.getExternalStorageDirectory()
													.getPath()
													+ "/ydbsforzjgs/pdfs/"
													+ filename).getPath();
							// Every entry name is checked before Util.Unzp runs; if one resolves
							// outside the pdfs directory, the IOException is caught just below and
							// this record gets no path.
							checkZipEntries(zippath,
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/ydbsforzjgs/pdfs/");
							String pdfpath = Util.Unzp(
									zippath,
									Environment.getExternalStorageDirectory()
											.getPath()
											+ "/ydbsforzjgs/pdfs/");
							// The path is stored on the parsed model, not on the zmcys list the
							// adapter shows.
							zmpdfList.getZmpdfList().get(i).setPath(pdfpath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Always opens the first record's file; an empty list or a record left without
					// a path ends up in the outer catch and its toast.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromFile(new File(zmpdfList.getZmpdfList()
							.get(0).getPath()));
					intent.setDataAndType(uri, "application/pdf");
					startActivity(intent);
				} else {
					// 显示错误信息并提供选择重试功能
					if (btnMenu == null)
						btnMenu = new UIDialog(this);
					// Reset first because the same dialog instance was filled by earlier prompts.
					btnMenu.reset();
					btnMenu.setTitle("提示");
					// When isKj is false, the phrase "，不能提供纳税证明" is removed from the server
					// message before the retry question is added.
					if (isKj)
						btnMenu.addTextView(zmpdfList.getReturnStateModel()
								.getReturnMessage() + " 是否重试？");
					else
						btnMenu.addTextView(zmpdfList.getReturnStateModel()
								.getReturnMessage()
								.replace("，不能提供纳税证明", "") + " 是否重试？");
					// Confirming resends the same request for the same period and closes the
					// dialog.
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							sendMsg();
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse, decode or I/O failure not caught inside the loop ends here.
				showToast("连接服务器失败！");
			}
		}
		return false;
	}

	/**
	 * 检查压缩包内的文件都解压在目标目录之内
	 */
	private static void checkZipEntries(String zipPath, String destDir)
			throws IOException {
		// Canonical form resolves "." and ".." segments, so entries are compared against the real
		// base path.
		File base = new File(destDir).getCanonicalFile();
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				// An entry "a/b.pdf" resolves to base/a/b.pdf and passes; "../x.pdf" resolves
				// outside base and is rejected.
				File target = new File(base, entries.nextElement().getName())
						.getCanonicalFile();
				// The separator is appended so that a sibling directory such as "pdfs2" fails the
				// prefix test; the base itself is allowed.
				if (!target.equals(base)
						&& !target.getPath().startsWith(
								base.getPath() + File.separator)) {
					throw new IOException("Invalid zip entry");
				}
			}
		} finally {
			// Closed in finally, so the archive is released even when a bad entry throws.
			zip.close();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 纳税证明信息adapter
	 */
	public class ZMCYAdapter extends BaseAdapter {

		/** 上下文 **/
		private Context context;

		/** 数据源 **/
		private ArrayList<ZmPdfModel> zmcysArrayList;

		/** LayoutInflater **/
		private LayoutInflater inflater;

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文
		 * @param zmcys
		 *            数据源
		 */
		public ZMCYAdapter(Context context, ArrayList<ZmPdfModel> zmcys) {
			this.context = context;
			// getCount uses this list while getView reads the outer zmcys; both are the same
			// reference passed in from onCreate.
			zmcysArrayList = zmcys;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return zmcysArrayList.size();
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			final int selectId = arg0; // 这个变量必须放在这个地方，来记住当前操作的行号

			ViewHolder viewHolder;
			// Row views are inflated only for a new convertView; recycled rows get their lookups
			// back from the ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zmpdf_item, null);
				viewHolder.fpdmTextView = (TextView) convertView
						.findViewById(R.id.nsrsbh);
				viewHolder.fphmTextView = (TextView) convertView
						.findViewById(R.id.nsrmc);
				viewHolder.period = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.container = (LinearLayout) convertView
						.findViewById(R.id.ll);
				viewHolder.ckmde = (TextView) convertView
						.findViewById(R.id.ckmde);
				viewHolder.totalText = (TextView) convertView
						.findViewById(R.id.hj);
				viewHolder.generateButton = (Button) convertView
						.findViewById(R.id.xq);
				viewHolder.openButton = (Button) convertView
						.findViewById(R.id.qpfs);
				viewHolder.menu = (RelativeLayout) convertView
						.findViewById(R.id.menu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// llt is added only while it has no parent, so only the first row bound gets the
			// payment block.
			if (llt.getParent() == null) {
				viewHolder.container.addView(llt, llp);
			}
			// Taxpayer number and name come from yhxx and are the same in every row; ckmde and hj
			// change per record.
			viewHolder.fpdmTextView.setText(yhxx.getNsrsbh());
			viewHolder.fphmTextView.setText(yhxx.getNsrmc());
			viewHolder.period.setText(time);
			viewHolder.ckmde.setText(zmcys.get(selectId).getCkmde());
			viewHolder.totalText.setText(zmcys.get(selectId).getHj());
			// The menu is only ever hidden here, never made visible again.
			if (!isKj)
				viewHolder.menu.setVisibility(View.GONE);
			viewHolder.generateButton.setText("在线生成");
			viewHolder.generateButton.setTag(arg0);
			// A final copy, so the confirm listener can hide this row's open button.
			final ViewHolder holder = viewHolder;
			viewHolder.generateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (btnMenu == null)
						btnMenu = new UIDialog(ZmPdfcxjgActivity.this);
					btnMenu.reset();
					btnMenu.setTitle("提示");
					btnMenu.addTextView("您确定要在线生成纳税证明吗？");
					btnMenu.addButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							sendMsg();
							// Hides the open button once generation has been requested.
							holder.openButton.setVisibility(View.GONE);
							btnMenu.dismiss();
						}
					});
					btnMenu.addCancelButton();
					btnMenu.show();
				}
			});
			viewHolder.openButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens NszmyjActivity with the two halves of time as "sqq" and "sqz".
					Intent intent = new Intent();
					intent.setClass(ZmPdfcxjgActivity.this,
							NszmyjActivity.class);
					intent.putExtra("sqq", time.split("/")[0]);
					intent.putExtra("sqz", time.split("/")[1]);
					startActivity(intent);
				}
			});

			return convertView;

		}

		public class ViewHolder {
			TextView fpdmTextView;
			TextView fphmTextView;
			TextView kprqTextView;
			TextView period;
			TextView totalText;
			TextView ckmde;
			LinearLayout container;
			Button generateButton;
			Button openButton;
			RelativeLayout menu;
		}

		/**
		 * pdf文件展示
		 * 
		 * @param position
		 *            点击项目对应的下标
		 */
		public void showPdf(int position) {
			// The path is whatever the model at this position holds; handleMessage sets paths only
			// on the models it parses.
			String pathString = zmcysArrayList.get(position).getPath();

			try {

				File file = new File(pathString);
				PackageManager packageManager = getPackageManager();
				Intent testIntent = new Intent(Intent.ACTION_VIEW);
				testIntent.setType("application/pdf");
				packageManager.queryIntentActivities(
						testIntent, PackageManager.MATCH_DEFAULT_ONLY);

				Intent intent1 = new Intent();
				intent1.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				intent1.setDataAndType(uri, "application/pdf");
				startActivity(intent1); // 没有PDF阅览器时会抛出异常
			} catch (Exception e) {
				// Any exception in the block, not only a missing viewer, shows this message.
				showToast("请先安装PDF阅览器！");
			}

		}

	}
}
