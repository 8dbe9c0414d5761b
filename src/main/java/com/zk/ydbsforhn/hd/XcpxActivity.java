/*
 * Shows training courses in one of two modes chosen by the "title" extra: the open course list, or
 * the courses the user has signed up for. Every request goes through RestLoader with a tag: "3"
 * for the course list, "2" for signed-up courses and "1" for a sign-up. handleMessage picks its
 * branch from msg.what. Each reply is XML that XcpxlbHandler parses into an XcpxlbModel. List
 * replies fill lt, are flattened into mData and shown by MyAdapter, whose sign-up button asks for
 * confirmation in a dialog before calling getXcpxbm.
 */
package com.zk.ydbsforhn.hd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.XcpxlbHandler;
import com.zk.ydbsforhn.model.XcpxModel;
import com.zk.ydbsforhn.model.XcpxlbModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XcpxActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	private ListView _list;
	private Button _right;
	private ImageView _back;
	private TextView _title,_null;
	private MyAdapter adapter;
	/**
	 * mData is the row data the adapter reads; it is rebuilt from lt on each successful list
	 * reply.
	 */
	private List<Map<String, Object>> mData, list;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	private String type, ticket;
	private int point;
	/**
	 * Courses from the latest list reply; isNull treats null the same as empty.
	 */
	private List<XcpxModel> lt;
	private Handler handler;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list);
		mProgress = new ProgressDisplayer(this);
		initView();
		// initView runs first and sets a fixed title, so the title extra set here is what stays on
		// screen.
		type=getIntent().getStringExtra("title");
		_title.setText(type);
		// The same title later decides in getView whether rows show the sign-up button.
		if(type.equals("我要培训")){
			getXcpxlb();
		}else if(type.equals("我的培训")){
			getWdbm();
		}
	}

	private void initView() {
		_right = (Button) this.findViewById(R.id.right);
		_back = (ImageView) this.findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) this.findViewById(R.id.title);
		_title.setText("现场培训");
		LinearLayout step = (LinearLayout) this.findViewById(R.id.step);
		_list = (ListView) this.findViewById(R.id.list);
		_list.setDividerHeight(2);
		_null = (TextView) this.findViewById(R.id.isnull); 
	}

	/**
	 * Copies each course model into a map under the keys that getView and the confirm action look
	 * up; lt must be set first.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < lt.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("courseId", lt.get(i).getCourseId());
			map.put("courseName", lt.get(i).getCourseName());
			map.put("groupName", lt.get(i).getGroupName());
			map.put("courseStartTime", lt.get(i).getCourseStartTime());
			map.put("courseEndTime", lt.get(i).getCourseEndTime());
			map.put("signUpStartTime", lt.get(i).getSignUpStartTime());
			map.put("signUpEndTime", lt.get(i).getSignUpEndTime());
			map.put("maxNumber", lt.get(i).getMaxNumber());
			map.put("nowNumber", lt.get(i).getNowNumber());
			list.add(map);
		}
		return list;
	}

	/**
	 * Each request makes a new Handler with this activity as its callback, so the reply reaches
	 * handleMessage; tag "3" marks the open course list.
	 */
	private void getXcpxlb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"http://www.zjtax.gov.cn/tps/interfaces/courseList.do", "3" });
	}
	/**
	 * The course id and the user id from MyApplication.sjh go into the query string unchanged; tag
	 * "1" marks a sign-up.
	 */
	private void getXcpxbm(String id) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"http://www.zjtax.gov.cn/tps/interfaces/signup.do?courseId="+id+"&userId="+MyApplication.sjh, "1" });
	}
	/**
	 * Asks for the courses signed up for by the same user id, with name sent empty; tag "2" marks
	 * this list.
	 */
	private void getWdbm() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(new String[] {
				"http://www.zjtax.gov.cn/tps/interfaces/myCourseList.do?name=&userId="+MyApplication.sjh, "2" });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		case R.id.right:		
			getWdbm();	
			break;
		}
	}

	/**
	 * Only arg1 1 is handled. Each branch dismisses the progress, feeds the reply text to a new
	 * SAX parser with a fresh XcpxlbHandler, and reads the model's return state. The string "true"
	 * in returnCode means success; anything else shows returnMessage. Any exception, from parsing
	 * or from a missing part of the model, is caught and shown as a connection failure toast.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String s1=msg.obj.toString();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader p = new StringReader(s1);
					InputSource s = new InputSource(p);
					XMLReader reader = parser.getXMLReader();
					XcpxlbHandler handler1 = new XcpxlbHandler();
					reader.setContentHandler(handler1);
					reader.parse(s);
					XcpxlbModel model = handler1.getModel();
					// A successful sign-up only shows a toast; lt and the visible list are left
					// unchanged.
					if (model.getReturnStateModel().getReturnCode().equals("true")) {
						showToast("报名成功！");
					}else {
						showToast(model.getReturnStateModel()
								.getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String s1=msg.obj.toString();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader p = new StringReader(s1);
					InputSource s = new InputSource(p);
					XMLReader reader = parser.getXMLReader();
					XcpxlbHandler handler1 = new XcpxlbHandler();
					reader.setContentHandler(handler1);
					reader.parse(s);
					XcpxlbModel model = handler1.getModel();
					if (model.getReturnStateModel().getReturnCode().equals("true")) {
						// Replaces lt, switches the empty label with isNull, rebuilds mData, then
						// sets a new adapter so getCount sees the new size; the what 3 branch
						// below does the same steps.
						lt = model.getList();
						isNull();
						mData = getData();
						adapter = new MyAdapter(XcpxActivity.this);
						_list.setAdapter(adapter);
					}else {
						showToast(model.getReturnStateModel().getReturnMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			// Reply to the open course list requested by getXcpxlb.
			if (msg.what == 3) {
				mProgress.dismiss();
				String s1=msg.obj.toString();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					StringReader p = new StringReader(s1);
					InputSource s = new InputSource(p);
					XMLReader reader = parser.getXMLReader();
					XcpxlbHandler handler1 = new XcpxlbHandler();
					reader.setContentHandler(handler1);
					reader.parse(s);
					XcpxlbModel model = handler1.getModel();
					if (model.getReturnStateModel().getReturnCode().equals("true")) {
						lt = model.getList();
						isNull();
						mData = getData();
						adapter = new MyAdapter(XcpxActivity.this);
						_list.setAdapter(adapter);
					}else {
						showToast(model.getReturnStateModel().getReturnMessage());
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
	 * Shows the empty label and hides the list when there are no courses, and the reverse
	 * otherwise.
	 */
	private void isNull() {
		if (lt==null||lt.size() == 0) {
			_null.setVisibility(View.VISIBLE);
			_list.setVisibility(View.GONE);
		} else {
			_null.setVisibility(View.GONE);
			_list.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView kcmc;
		public TextView ssjg;
		public TextView kckssj;
		public TextView kcjssj;
		public TextView bmkssj;
		public TextView bmjssj;
		public TextView zme;
		public TextView syme;
		public Button btn;
	}

	/**
	 * getItem and getItemId return placeholders, so rows always read mData by position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_xcpx, null);
				holder.kcmc = (TextView) convertView.findViewById(R.id.kcmc);
				holder.ssjg = (TextView) convertView.findViewById(R.id.ssjg);
				holder.kckssj = (TextView) convertView.findViewById(R.id.kckssj);
				holder.kcjssj = (TextView) convertView.findViewById(R.id.kcjssj);
				holder.bmkssj = (TextView) convertView.findViewById(R.id.bmkssj);
				holder.bmjssj = (TextView) convertView.findViewById(R.id.bmjssj);
				holder.zme = (TextView) convertView.findViewById(R.id.zme);
				holder.syme = (TextView) convertView.findViewById(R.id.syme);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.kcmc.setText(mData.get(position).get("courseName") + "");
			holder.ssjg.setText(mData.get(position).get("groupName") + "");
			holder.kckssj
					.setText(mData.get(position).get("courseStartTime") + "");
			holder.kcjssj
					.setText(mData.get(position).get("courseEndTime") + "");
			holder.bmkssj.setText(mData.get(position).get("signUpStartTime")
					+ "");
			holder.bmjssj.setText(mData.get(position).get("signUpEndTime")
					+ "");
			holder.zme.setText(mData.get(position).get("maxNumber") + "");
			holder.syme.setText(mData.get(position).get("nowNumber") + "");
			// type does not change after onCreate, so hiding the button without ever showing it
			// again keeps every recycled row consistent on one screen.
			if(type.equals("我的培训")){
			holder.btn.setVisibility(View.GONE);
			}
			holder.btn.setText("报  名");
			holder.btn.setTag(position);
			holder.btn
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// One dialog is created lazily and reused; reset clears the previous
							// title, text and buttons before they are added again.
							if (btnMenu == null)
								btnMenu = new UIDialog(XcpxActivity.this);
							btnMenu.reset();
							btnMenu.setTitle("提示");
							btnMenu.addTextView("是否报名该课程？");
							btnMenu.addButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											btnMenu.dismiss();
											// position is captured when the row is bound, and the
											// listener is replaced on every bind, so the courseId
											// sent always belongs to the row that was tapped.
											getXcpxbm(mData.get(position).get("courseId") + "");
										}
									});
							btnMenu.addCancelButton();
							btnMenu.show();
						}
					});

			return convertView;
		}

	}
}
