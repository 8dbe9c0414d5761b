/*
 * Shows the "我的消息" screen: six message-category rows, each with an unread-count badge and a
 * latest-message preview, plus a keyword search box. Loading runs as a chain of asynchronous
 * requests, and all their results come back through handleMessage, which branches on msg.what 1 to
 * 4, the same values passed as the second element to each loader. onCreate asks for a ticket (1),
 * the ticket is used for the user request (4), and only when that succeeds are the category counts
 * fetched (2). Searching sends request 3 and opens WdxxListActivity only when results exist. The
 * same httpClient instance is handed to the loaders of requests 4, 2 and 3.
 */
package com.zk.ydbsforhn.wo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.RestSessionLoader;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消息
public class WdxxNewActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private TextView _title;
	private ImageView _back;
	private EditText _gjz;
	private TextView _select;
	private LinearLayout _wssd;
	private LinearLayout _zcxc;
	private LinearLayout _sxsl;
	private LinearLayout _wgytz;
	private LinearLayout _fpltz;
	private LinearLayout _qt;

	private TextView _wssd_hd;
	private TextView _zcxc_hd;
	private TextView _sxsl_hd;
	private TextView _wgytz_hd;
	private TextView _fpltz_hd;
	private TextView _qt_hd;
	
	private TextView _wssd_mx;
	private TextView _zcxc_mx;
	private TextView _sxsl_mx;
	private TextView _wgytz_mx;
	private TextView _fpltz_mx;
	private TextView _qt_mx;
	
	/**
	 * Category code of the last row tapped; it is only written here and passed to WdxxListActivity
	 * as the "type" extra.
	 */
	private String type;
	
	private HttpClient httpClient;
	/**
	 * Replaced by a new Handler before every request, and each one delivers its messages to this
	 * activity's handleMessage.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;
	/**
	 * Search text after URL-encoding twice; getGjz sets it, and the same encoded value is later
	 * sent as the "gjz" extra.
	 */
	private String gjz;
	
	/**
	 * Query-string part cut from the ticket response in handleMessage branch 1, then appended to
	 * the request in getYbdqylb.
	 */
	private String ticket;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdxx_type);
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		initView();
		// Starts the load chain; the argument goes out as the service parameter of the ticket
		// request.
		getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
	}
 
	private void initView() {
		_title = (TextView)findViewById(R.id.title);
		
		_title.setText("我的消息");
		_back = (ImageView)findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WdxxNewActivity.this.finish();
			}
		});
		
		_gjz = (EditText)findViewById(R.id.gjz);
		_select = (TextView) findViewById(R.id.select);
		_select.setOnClickListener(this);
		
		_wssd = (LinearLayout)findViewById(R.id.wssd);
		_wssd.setOnClickListener(this);
		_zcxc = (LinearLayout)findViewById(R.id.zcxc);
		_zcxc.setOnClickListener(this);
		_sxsl = (LinearLayout)findViewById(R.id.sxsl);
		_sxsl.setOnClickListener(this);
		_wgytz = (LinearLayout)findViewById(R.id.wgytz);
		_wgytz.setOnClickListener(this);
		_fpltz = (LinearLayout)findViewById(R.id.fpltz);
		_fpltz.setOnClickListener(this);
		_qt = (LinearLayout)findViewById(R.id.qt);
		_qt.setOnClickListener(this);
		
		_wssd_hd = (TextView)findViewById(R.id.wssd_hd);
		_zcxc_hd = (TextView)findViewById(R.id.zcxc_hd);
		_sxsl_hd = (TextView)findViewById(R.id.sxsl_hd);
		_wgytz_hd = (TextView)findViewById(R.id.wgytz_hd);
		_fpltz_hd = (TextView)findViewById(R.id.fpltz_hd);
		_qt_hd = (TextView)findViewById(R.id.qt_hd);
		
		_wssd_mx = (TextView)findViewById(R.id.wssd_mx);
		_zcxc_mx = (TextView)findViewById(R.id.zcxc_mx);
		_sxsl_mx = (TextView)findViewById(R.id.sxsl_mx);
		_wgytz_mx = (TextView)findViewById(R.id.wgytz_mx);
		_fpltz_mx = (TextView)findViewById(R.id.fpltz_mx);
		_qt_mx = (TextView)findViewById(R.id.qt_mx);
	}
	
	/**
	 * Sends MyApplication.sjh and the service value through RestLoader, which gets no httpClient,
	 * unlike the later loaders; its reply arrives as what == 1.
	 */
	private void getTicket(String service) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(WdxxNewActivity.this);
		RestLoader restLoader = new RestLoader(handler);
		restLoader.execute(
				new String[] {
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + service,
						"1" });
		
	}
	
	/**
	 * Must run only after ticket is set: if ticket were still null, string concatenation would
	 * append the text "null" to the query. Its reply arrives as what == 4.
	 */
	private void getYbdqylb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(WdxxNewActivity.this);
		GetSessionLoader getSessionLoader = new GetSessionLoader(handler, httpClient);
		getSessionLoader.execute(
				new String[] {
						"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket,
						"4" });
	}
	
	//获取消息
	private void getXx() {
		// Uses MyApplication.djxh in the path; its reply (what == 2) fills the six badges and
		// previews.
		mProgress.progress("请稍等...", true);
		handler = new Handler(WdxxNewActivity.this);
		RestSessionLoader restSessionLoader = new RestSessionLoader(handler, httpClient);
		restSessionLoader.execute(
				new String[] {
						"https://etax.hainan.velsatia.gov.cn/message/exmessager/getmsgs/bydjxh/" + MyApplication.djxh + "/0/20.do",
						"2" });
	}
	
	private void getGjz() {
		
		// Encoding twice means that an input of "a b" becomes "a+b" and then "a%2Bb", using the
		// platform default charset each time.
		gjz = URLEncoder.encode(URLEncoder.encode(_gjz.getText().toString()));
		
		mProgress.progress("请稍等...", true);
		
		handler = new Handler(WdxxNewActivity.this);
		RestSessionLoader loader = new RestSessionLoader(handler, httpClient);
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/message/exmessager/search/bydjxh/" + MyApplication.djxh + "/" + gjz + "/0/20.do", "3" });
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.select:
			getGjz();
			break;
		// Every category case follows one pattern: set the type code, hide that row's badge right
		// away without waiting for the server, and open WdxxListActivity with the code as the
		// "type" extra.
		case R.id.wssd:
			type = "GT3_SWWS";
			_wssd_hd.setVisibility(View.GONE);
			intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.zcxc:
			type = "yhzcts";
			_zcxc_hd.setVisibility(View.GONE);
			intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.sxsl:
			type = "sxsl";
			_sxsl_hd.setVisibility(View.GONE);
			intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.wgytz:
			type = "zgytz";
			_wgytz_hd.setVisibility(View.GONE);
			intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.fpltz:
			type = "fptstx";
			_fpltz_hd.setVisibility(View.GONE);
			intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.qt:
			type = "qt";
			_qt_hd.setVisibility(View.GONE);
			intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
		
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 == 1 are processed, and each what-branch dismisses the progress
		// dialog before it parses the reply.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(result);
					String resultCode = jObject.optString("resultCode");
					if (resultCode.equals("000000")) {// 成功就获取session
						// Keeps the text between the first and second '?', so "path?t=abc" gives
						// "t=abc"; the value must contain a '?' for index 1 to exist.
						ticket = jObject.optString("resultObj").split("[?]")[1];
						getYbdqylb();
					} else {
						showToast(jObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(result);
					String resultCode = jObject.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONArray resultObj = jObject.optJSONArray("resultObj");
						// A missing or empty array leaves every badge and preview as it is and
						// shows a toast.
						if(resultObj == null || resultObj.length() == 0) {
							showToast("获取消息列表失败！");
						}else {
							// Each array entry is matched against the six type codes; entries with
							// other codes are skipped, and if a code appears twice the later entry
							// wins.
							for(int i = 0; i < resultObj.length(); i++) {
								if (resultObj.optJSONObject(i).optString("type").equals("GT3_SWWS")) {
									// The count is compared as a string, so only exactly "0" hides
									// the badge; "00" would be shown as "00".
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")) {
										_wssd_hd.setVisibility(View.GONE);
									}else {
										_wssd_hd.setVisibility(View.VISIBLE);
										_wssd_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									// The preview changes only when a "msg" object is present;
									// otherwise the row keeps its earlier text.
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null) {
										_wssd_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								if (resultObj.optJSONObject(i).optString("type").equals("yhzcts")) {
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")) {
										_zcxc_hd.setVisibility(View.GONE);
									}else {
										_zcxc_hd.setVisibility(View.VISIBLE);
										_zcxc_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null) {
										_zcxc_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								if (resultObj.optJSONObject(i).optString("type").equals("sxsl")) {
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")) {
										_sxsl_hd.setVisibility(View.GONE);
									}else {
										_sxsl_hd.setVisibility(View.VISIBLE);
										_sxsl_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null) {
										_sxsl_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								if (resultObj.optJSONObject(i).optString("type").equals("zgytz")) {
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")) {
										_wgytz_hd.setVisibility(View.GONE);
									}else {
										_wgytz_hd.setVisibility(View.VISIBLE);
										_wgytz_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null) {
										_wgytz_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								if (resultObj.optJSONObject(i).optString("type").equals("fptstx")) {
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")) {
										_fpltz_hd.setVisibility(View.GONE);
									}else {
										_fpltz_hd.setVisibility(View.VISIBLE);
										_fpltz_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null) {
										_fpltz_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								if (resultObj.optJSONObject(i).optString("type").equals("qt")) {
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")) {
										_qt_hd.setVisibility(View.GONE);
									}else {
										_qt_hd.setVisibility(View.VISIBLE);
										_qt_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null) {
										_qt_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
							}
						}
						
					} else {
						showToast(jObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
			
			if (msg.what == 3) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(result);
					String resultCode = jObject.optString("resultCode");
					if (resultCode.equals("000000")) {
						JSONArray resultObj = jObject.optJSONArray("resultObj");
						// With no hits the user stays on this screen and only sees a toast.
						if(resultObj == null || resultObj.length() == 0) {
							showToast("暂无有效数据！");
						}else {
							Intent intent = new Intent();
							intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
							intent.putExtra("type", "gjz");
							// The list screen receives the keyword still encoded twice, exactly as
							// it was put into the search path.
							intent.putExtra("gjz", gjz);
							startActivity(intent);
						}
						
					} else {
						showToast(jObject.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (msg.what == 4) {
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject jObject = new JSONObject(result);
					String resultCode = jObject.optString("resultCode");
					// The message fetch runs only after the user request succeeds, which keeps the
					// three requests in order.
					if (resultCode.equals("000000")) {// 成功就获取消息
						getXx();
					} else {
						showToast(jObject.optString("resultMsg"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
		}
		
		// Returning false tells the Handler that this callback did not consume the message.
		return false;
	}
	
}
