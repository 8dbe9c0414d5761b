/*
 * Lets the user choose a start date, an end date and a business type, then queries a remote
 * service for export tax rebate reminders and lists each returned record as a block of title/value
 * rows. Both dates live as Calendar tags on their TextViews and are edited through one shared date
 * dialog, with _rq naming the field it writes back to. The type code arrives from
 * TsywlxChooseActivity through onActivityResult. The query button sends an XML request with
 * AsyncLoader, handleMessage parses the reply with TsywlxHandler into prebuilt views, and reList
 * binds them through MyAdapter.
 */
package com.zk.ydbsforhnsw.dt;

import android.app.DatePickerDialog;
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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.handler.TsywlxHandler;
import com.zk.ydbsforhnsw.model.TsywtxModel;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 出口退税提醒  
 */
public class TsywtxActivity extends BaseActivity implements Handler.Callback {
	
	private ImageView _back;
	private ListView _list;
	private TextView _title,_null;
	private TextView _rqq,_rqz,_ywlx;
	private Button _right;
	private MyAdapter adapter;
	/**
	 * One prebuilt vertical LinearLayout per returned record; it stays null until the first
	 * successful reply, is replaced wholesale on each later one, and is read directly by
	 * MyAdapter.
	 */
	private List<View> views;
	private Handler handler;
	private ProgressDisplayer mProgress;
	/**
	 * Business type code taken from the "dm" extra of the chooser result; while it is null the
	 * query button refuses to send.
	 */
	private String ywlx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_title);
		mProgress = new ProgressDisplayer(this);
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		// 返回键
		_title = (TextView)findViewById(R.id.title);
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
			
			@Override
			public void onClick(View v) {
				// Checks run in the order start date, end date, business type; the first empty one
				// shows a toast and stops the request.
				if(TextUtils.isEmpty(_rqq.getText().toString())){
					showToast("日期起不能为空！");
					return;
				}
				if(TextUtils.isEmpty(_rqz.getText().toString())){
					showToast("日期止不能为空！");
					return;
				}
				if(TextUtils.isEmpty(ywlx)){
					showToast("业务类型不能为空！");
					return;
				}
				sendTsywtx();
			}
		});
		// 列表
		_list = (ListView)findViewById(R.id.list);
		_null = (TextView)findViewById(R.id.isnull);
		// 日期
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		// Only the day field changes, so the time of day stays current; for example, opening the
		// screen on the 17th sets the start to the 1st of the same month.
		c1.set(Calendar.DATE, 1);
		_rqq = (TextView)findViewById(R.id.rqq);
		// The click handler reads this Calendar tag, not the text, to seed the dialog, so the tag
		// and the text must be kept in step.
		_rqq.setTag(c1);
		_rqq.setText(sf.format(c1.getTime()));
		
		Calendar c2 = Calendar.getInstance();
		_rqz = (TextView)findViewById(R.id.rqz);
		_rqz.setText(sf.format(c2.getTime()));
		_rqz.setTag(c2);
		_rqz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// _rq must be set before showDialog so that onDateSet, through updateDisplay,
				// writes into the field that was tapped.
				_rq = _rqz;
				Calendar c = (Calendar)_rq.getTag();
				// 日期转换
				mYear = c.get(Calendar.YEAR);
		        mMonth = c.get(Calendar.MONTH);
		        mDay = c.get(Calendar.DAY_OF_MONTH);
				// showDialog builds the dialog once through onCreateDialog and reuses it
				// afterwards, so onPrepareDialog is what passes the fresh date on each later
				// opening.
				showDialog(DATE_DIALOG_ID);
			}
		});
		_rqq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_rq = _rqq;
				Calendar c = (Calendar)_rq.getTag();
				// 日期转换
				mYear = c.get(Calendar.YEAR);
		        mMonth = c.get(Calendar.MONTH);
		        mDay = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});
		// 业务
		_ywlx = (TextView)findViewById(R.id.ywlx);
		_ywlx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TsywtxActivity.this, TsywlxChooseActivity.class);
				// Request code 0 is never checked; onActivityResult acts on the result code alone.
				startActivityForResult(intent, 0);
			}
		});
		
		TextView _tx = (TextView)findViewById(R.id.tx_buttom);
		_tx.setVisibility(View.VISIBLE);
		_tx.setText("温馨提示：您企业需开通退税提醒功能，才能查询出口退税相关提醒业务，未开通权限的，请至办税-出口退税-出口退税提醒查询功能申请模块办理。");
		
	}
	/**
	 * 日期
	 */
	 static final int DATE_DIALOG_ID = 2;
	 /**
	  * Working date for the dialog; mMonth is zero-based as in Calendar, so January is 0.
	  */
	 private int mYear;
	 private int mMonth;
	 private int mDay;
	 private TextView _rq;// 时间控件
	 /**
		 * 调用日历控件
		 */
		private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			/**
			 * 所选日期结果
			 */
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Stores the picked date, with the month still zero-based, and then renders it
				// into whichever field _rq points to.
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

				updateDisplay();
			}
		};
	 @SuppressWarnings("deprecation")
		@Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        case DATE_DIALOG_ID:
	            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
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
	     * Builds yyyy-MM-dd by hand with zero padding to match the startup format; for example,
	     * mMonth 2 and mDay 5 give "-03-05" after the year.
	     */
	    private void updateDisplay() {
	    	StringBuilder dt = new StringBuilder().append(mYear).append("-");
	    	if(mMonth+1 > 9 ){
	    		dt.append(mMonth+1);
	    	}else{
	    		dt.append(0).append(mMonth+1);
	    	}
			dt.append("-");
			if(mDay > 9){
				dt.append(mDay);
			}else{
				dt.append(0).append(mDay);
			}
		    _rq.setText(dt);
		    // A fresh Calendar keeps the current time of day with only year, month and day
		    // replaced, and swapping the tag makes the next dialog open on this date.
		    Calendar c = Calendar.getInstance();
		    c.set(mYear, mMonth, mDay);
		    _rq.setTag(c);
	    }
	/**
	 * 发送提醒
	 */
	    private void sendTsywtx() {
	    	// This progress indicator is dismissed only in handleMessage, when arg1 and what are
	    	// both 1.
	    	mProgress.progress("请稍等...", true);
	    	// The request carries the taxpayer id from MyApplication.nsrsbh, both date texts as
	    	// shown, a fixed qylx of 01 and the chosen type code.
	    	String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head>" +
				"<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh><sssqq>"+_rqq.getText().toString()+"</sssqq>" +
						"<sssqz>"+_rqz.getText().toString()+"</sssqz><qylx>01</qylx>" +
								"<lb>"+ywlx+"</lb></head></wap>";
			// A new Handler is made for each request with this activity as its callback, so
			// replies reach handleMessage on the thread that called sendTsywtx.
			handler = new Handler(this);
	        // The XML goes through Util.doJiam together with a service name, and the reply body is
	        // reversed with Util.doJiem in handleMessage.
	        new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",Util.doJiam("zkxx.tax.ydbs.get.CktsYwtx", xml),"1");
		}
	    /**
	     * 显示提醒
	     */
	    private void reList(){
	    	// isNull runs before the adapter is set, so when views is empty the placeholder text
	    	// is shown and the list is hidden.
	    	isNull();
	    	adapter = new MyAdapter(this);
			_list.setAdapter(adapter);
	    }
	    private void isNull(){
			if(views == null || views.size() == 0){
				_null.setVisibility(View.VISIBLE);
				_list.setVisibility(View.GONE);
			}else{
				_null.setVisibility(View.GONE);
				_list.setVisibility(View.VISIBLE);
			}
		}
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 and what both equal to 1 are processed; any other message
		// returns false and leaves the progress indicator showing.
		if(msg.arg1 == 1 && msg.what == 1){
			mProgress.dismiss();
			String xml = Util.doJiem(msg.obj.toString());
			try{
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				StringReader read = new StringReader(xml);
				InputSource source = new InputSource(read);
				//创建一个XML解析器 
				XMLReader xr = saxParser.getXMLReader(); 
				// 不解析外部实体
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				TsywlxHandler handler = new TsywlxHandler();
				xr.setContentHandler(handler);
				xr.parse(source);
				TsywtxModel model = handler.getModel();
				// "00" marks success; any other code shows the server's return message and leaves
				// the current list unchanged.
				if(model.getReturnStateModel().getReturnCode().equals("00")){
					// 显示
					views = new ArrayList<View>();
					for(int i = 0;i<model.getList().size();i++){
						LinearLayout ll = new LinearLayout(this);
						ll.setBackgroundColor(Color.WHITE);
						ll.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						// 内容
						for(int j = 0;j<model.getList().get(i).size();j++){
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							LinearLayout ll2 = new LinearLayout(this);
							ll2.setOrientation(LinearLayout.HORIZONTAL);
							TextView title = new TextView(this);
							title.setPadding(5, 5, 5, 5);
							title.setTextSize(15);
							title.setText(model.getList().get(i).get(j).getTitle());
							ll2.addView(title,lp2);
							TextView text = new TextView(this);
							text.setPadding(5, 5, 5, 5);
							text.setTextSize(15);
							text.setText(model.getList().get(i).get(j).getText());
							ll2.addView(text,lp2);
							
							ll.addView(ll2,lp);
						}
						views.add(ll);
					}
					reList();
				}else{
					showToast(model.getReturnStateModel().getReturnMessage());
				}
			} catch (Exception e) { 
				e.printStackTrace(); 
				showToast("连接服务器失败！");
			} 
		}
		return false;
	}
	/**
	 * 选择返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled chooser keeps the previous type text and code.
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras();                              
			final String title = b.getString("title");                
			_ywlx.setText(title);
			final String dmz = b.getString("dm");                
			ywlx = dmz;
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the container found in an inflated row so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public LinearLayout ll;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads views directly; reList is called only after views has been assigned.
			return views.size();
		}

		/**
		 * getItem and getItemId return fixed values; the list works by position alone.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_linearlayout,
						null);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			View item = views.get(position);
			// A prebuilt record view can have only one parent, so unless it already sits in this
			// row, the row is cleared and the view is detached from any recycled row still holding
			// it before being added here.
			if (item.getParent() != holder.ll) {
				holder.ll.removeAllViews();
				if (item.getParent() != null) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				holder.ll.addView(item, lp);
			}
			return convertView;
		}
	}

}
