package com.zk.ydbsforhnsw.wo;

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

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.RestSessionLoader;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WdxxNewActivity extends BaseActivity implements Handler.Callback, View.OnClickListener{

	private TextView _title, _select;
	private ImageView _back;
	private EditText _gjz;
	private Handler handler;
	private HttpClient httpClient;
	private ProgressDisplayer mProgress;
	private String ticket, type, gjz;
	private TextView _wssd_hd,_zcxc_hd,_sxsl_hd,_wgytz_hd,_fpltz_hd,_qt_hd;
	private TextView _wssd_mx,_zcxc_mx,_sxsl_mx,_wgytz_mx,_fpltz_mx,_qt_mx;
	private LinearLayout _wssd,_zcxc,_sxsl,_wgytz,_fpltz,_qt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdxx_type);
		mProgress = new ProgressDisplayer(this);
		httpClient = MyHttpClient.getNewHttpClient();
		initView();
		// The three requests run strictly in this order, each started from the handler branch of
		// the one before: ticket (what 1), then session (what 4), then message counts (what 2).
		getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");  //获取票据 - 用票据建立会话 - 获取消息列表
	}
	
	private void initView(){
		_title = (TextView) findViewById(R.id.title);
		_title.setText("我的消息");
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_gjz = (EditText) findViewById(R.id.gjz);
		_select = (TextView) findViewById(R.id.select);
		_select.setOnClickListener(this);
		_wssd = (LinearLayout) findViewById(R.id.wssd);
		_wssd.setOnClickListener(this);
		_zcxc = (LinearLayout) findViewById(R.id.zcxc);
		_zcxc.setOnClickListener(this);
		_sxsl = (LinearLayout) findViewById(R.id.sxsl);
		_sxsl.setOnClickListener(this);
		_wgytz = (LinearLayout) findViewById(R.id.wgytz);
		_wgytz.setOnClickListener(this);
		_fpltz = (LinearLayout) findViewById(R.id.fpltz);
		_fpltz.setOnClickListener(this);
		_qt = (LinearLayout) findViewById(R.id.qt);
		_qt.setOnClickListener(this);
		
		_wssd_hd = (TextView) findViewById(R.id.wssd_hd);
		_zcxc_hd = (TextView) findViewById(R.id.zcxc_hd);
		_sxsl_hd = (TextView) findViewById(R.id.sxsl_hd);
		_wgytz_hd = (TextView) findViewById(R.id.wgytz_hd);
		_fpltz_hd = (TextView) findViewById(R.id.fpltz_hd);
		_qt_hd = (TextView) findViewById(R.id.qt_hd);
		
		_wssd_mx = (TextView) findViewById(R.id.wssd_mx);
		_zcxc_mx = (TextView) findViewById(R.id.zcxc_mx);
		_sxsl_mx = (TextView) findViewById(R.id.sxsl_mx);
		_wgytz_mx = (TextView) findViewById(R.id.wgytz_mx);
		_fpltz_mx = (TextView) findViewById(R.id.fpltz_mx);
		_qt_mx = (TextView) findViewById(R.id.qt_mx);
	}
	
	/**
	 * The url argument is sent as the service parameter of the login request, unencoded. The
	 * ticket returned in what 1 comes from this call.
	 */
	private void getTicket(String url) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "1" pairs with the msg.what == 1 branch of handleMessage. Each request builds a new
		// Handler bound to this activity as its callback.
		new RestLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url , "1" });
	}
	
	private void getYbdqylb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The ticket is appended as the whole query string, so it must already hold its
		// "name=value" form from the split in what 1.
		new GetSessionLoader(handler, httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do?" + ticket , "4" });
	}
	
	private void getXx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestSessionLoader(handler, httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/message/exmessager/getmsgs/bydjxh/" + MyApplication.djxh + "/0/20.do", "2" });
	}
	
	/**
	 * The keyword is URL-encoded twice. For example, "a b" becomes "a+b" and then "a%2Bb". The
	 * twice-encoded value is both placed in the path and passed on to WdxxListActivity.
	 */
	private void getGjz() {
		String xx = _gjz.getText().toString();
		String xx1 = URLEncoder.encode(xx);
		gjz = URLEncoder.encode(xx1);
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestSessionLoader(handler, httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/message/exmessager/search/bydjxh/" + MyApplication.djxh + "/" + gjz + "/0/20.do", "3" });
	}
	
	/**
	 * Each row clears its own badge locally before opening the list. Badges are reloaded only
	 * through the onCreate request chain, so they stay hidden until the activity is created again.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.select:
			getGjz();
			break;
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
			// This row's id and type differ ("wgytz" versus "zgytz"). The what 2 branch matches on
			// "zgytz" to fill this same row.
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
		}
	}
	
	/**
	 * Only messages with arg1 == 1 are handled. Each what branch dismisses the progress shown by
	 * its request. Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String mResult = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(mResult);
					// "000000" is the only resultCode treated as success in every branch. Any
					// other code shows resultMsg as a toast.
					if (obj.optString("resultCode").equals("000000")) {
						// "[?]" splits on a literal '?', and the part after the first '?' becomes
						// the ticket. For example, "a?b=c" gives "b=c".
						String[] resultObj = obj.optString("resultObj").split("[?]");
						ticket = resultObj[1];
						getYbdqylb();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if (msg.what == 2) {
				mProgress.dismiss();
				String mResult = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(mResult);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray resultObj = obj.optJSONArray("resultObj");
						if (resultObj == null || resultObj.length() == 0) {
							showToast("获取消息列表失败！");
						} else {
							// Entries are matched to rows by type. Entries with other types are
							// ignored, and a later entry with the same type overwrites an earlier
							// one.
							for (int i = 0; i < resultObj.length(); i++) {
								
								//wssd
								if(resultObj.optJSONObject(i).optString("type").equals("GT3_SWWS")){
									// A count of "0" hides the badge. Any other string, including
									// one that is not a number, is shown as the badge text.
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")){
										_wssd_hd.setVisibility(View.GONE);
									}else{
										_wssd_hd.setVisibility(View.VISIBLE);
										_wssd_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									// The row's preview text changes only when a msg object is
									// present. Otherwise it keeps whatever it held before.
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null){
										_wssd_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								
								//zcxc
								if(resultObj.optJSONObject(i).optString("type").equals("yhzcts")){
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")){
										_zcxc_hd.setVisibility(View.GONE);
									}else{
										_zcxc_hd.setVisibility(View.VISIBLE);
										_zcxc_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null){
										_zcxc_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								
								//sxsl
								if(resultObj.optJSONObject(i).optString("type").equals("sxsl")){
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")){
										_sxsl_hd.setVisibility(View.GONE);
									}else{
										_sxsl_hd.setVisibility(View.VISIBLE);
										_sxsl_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null){
										_sxsl_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								
								//wgytz
								if(resultObj.optJSONObject(i).optString("type").equals("zgytz")){
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")){
										_wgytz_hd.setVisibility(View.GONE);
									}else{
										_wgytz_hd.setVisibility(View.VISIBLE);
										_wgytz_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null){
										_wgytz_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								
								//fpltz
								if(resultObj.optJSONObject(i).optString("type").equals("fptstx")){
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")){
										_fpltz_hd.setVisibility(View.GONE);
									}else{
										_fpltz_hd.setVisibility(View.VISIBLE);
										_fpltz_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null){
										_fpltz_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								
								//qt
								if(resultObj.optJSONObject(i).optString("type").equals("qt")){
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count").equals("0")){
										_qt_hd.setVisibility(View.GONE);
									}else{
										_qt_hd.setVisibility(View.VISIBLE);
										_qt_hd.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optString("count"));
									}
									if(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg") != null){
										_qt_mx.setText(resultObj.optJSONObject(i).optJSONObject("msginfo").optJSONObject("msg").optString("content"));
									}
								}
								
							}
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String mResult = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(mResult);
					if (obj.optString("resultCode").equals("000000")) {
						JSONArray resultObj = obj.optJSONArray("resultObj");
						// The list screen opens only when the search returns at least one entry.
						// An empty or absent array shows a toast instead.
						if (resultObj == null || resultObj.length() == 0) {
							showToast("暂无有效数据！");
						} else {
							Intent intent = new Intent();
							intent.setClass(WdxxNewActivity.this, WdxxListActivity.class);
							intent.putExtra("type", "gjz");
							intent.putExtra("gjz", gjz);
							startActivity(intent);
						}
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 4) {
				mProgress.dismiss();
				String mResult = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(mResult);
					if (obj.optString("resultCode").equals("000000")) {
						getXx();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
		}
		return false;
	}
	
	
}
