/*
 * Runs a phone-verification screen: one button starts a 60-second countdown and asks the server to
 * text a code to the displayed number, and the confirm button checks that code with the number.
 * Every request shows a progress dialog, installs a fresh Handler with this activity as callback,
 * and is answered in handleMessage, which picks the branch by msg.what. A validated code or a
 * passed face check records the verified flag and opens WebActivity with the forwarded title, bz
 * and ticketed url. A second path fetches a certification URL, opens it through the alipays
 * scheme, and queries the result by bizNO when a new intent arrives. A consent path reads an
 * agreement record, keeps it in grxxbhbb, and saves it back.
 */
package com.zk.ydbsforhnsw.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.BaseActivity;
import com.zk.ydbsforhnsw.WebActivity;
import com.zk.ydbsforhnsw.model.GrxxbhbbModel;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.GetSessionLoader;
import com.zk.ydbsforhnsw.util.LoginLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.MyHttpClient;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YzmrzNewActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private ImageView _back;
	private TextView _title;
	private Button _sure;
	private ProgressDisplayer mProgress;
	private Handler handler;
	private LinearLayout ll;
	/**
	 * title, bz and url come from the launching intent and are passed unchanged to WebActivity;
	 * ticket is joined to url there and also supplies the agreement requests with its text after
	 * the first '='.
	 */
	private String title,bz,ticket,url;
	private TextView _sjhm,_dxyz;
	private Button _hqyzm;
	/**
	 * One client per activity instance, passed to both the send-code and the validate-code loader.
	 */
	private HttpClient httpClient = MyHttpClient.getNewHttpClient();
	/**
	 * bizNO is set from the reply with what 5 and read by cxsmrzJg when a new intent reaches the
	 * activity.
	 */
	private String certifyUrl,bizNO;
	/**
	 * Filled only in the reply-16 branch, which calls saveGrxxbh right after filling it, so the
	 * save always reads a populated model.
	 */
	private GrxxbhbbModel grxxbhbb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_yzmrz);
		mProgress=new ProgressDisplayer(this);
		/*读取title,bz,url及登录成功后返回的ticket*/
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		bz = intent.getStringExtra("bz");
		url = intent.getStringExtra("url");
		ticket = intent.getStringExtra("ticket");
		initView();
		_title.setText("短信验证");
		// initView hides ll, and it is shown again here once every view is bound.
		ll.setVisibility(View.VISIBLE);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("短信验证");
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
		ll = (LinearLayout) findViewById(R.id.ll);
		ll.setVisibility(View.GONE);
		_sjhm = (TextView) findViewById(R.id.sjhm);
		// Account type "q" shows bsrySjhm and any other value shows sjh; zhlx must be non-null
		// because equals is called on it.
		if(MyApplication.zhlx.equals("q")){
			_sjhm.setText(MyApplication.bsrySjhm);
		}else{
			_sjhm.setText(MyApplication.sjh);
		}
		_dxyz = (TextView) findViewById(R.id.dxyz);
		_hqyzm = (Button) findViewById(R.id.hqyzm);
		_hqyzm.setOnClickListener(this);
	}
	/**
	 * 获取验证码
	 */
	private void getYzm() {
		//60秒倒计时内，获取验证码按钮不可用
		CountDownTimer cm=new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				_hqyzm.setEnabled(false);
				_hqyzm.setText("已发送("+(millisUntilFinished/1000)+")");
			}
			@Override
			public void onFinish() {
				_hqyzm.setEnabled(true);
				_hqyzm.setText("获取验证码");
			}
		};
		cm.start();
		mProgress.progress("请稍等...", true);
		// The trailing "1" matches the msg.what that handleMessage tests for the send-code reply;
		// the number is added to the query string without URL encoding.
		handler = new Handler(this);
		new GetSessionLoader(handler,httpClient).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/sendYzm.do?mobile_num="+_sjhm.getText().toString(),"1"});
	}
	/**
	 * 校验验证码
	 */
	private void checkYzm() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Code and number are concatenated without encoding; the reply is read in the msg.what 2
		// branch.
		new GetSessionLoader(handler,httpClient).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/validatePhone.do?yzm="+_dxyz.getText().toString()+"&sjhm="+_sjhm.getText().toString(),"2"});
	}
	/**
	 * 获取个人信息保护告知书信息
	 */
	private void getGrxxbhbb(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject obj =new JSONObject();
		try {
			obj.put("xy_dm", "02");
			obj.put("qrlx", "XYBB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// ticket must contain '=': split("=")[1] takes the text between the first and second '=',
		// so "ticket=abc" gives "abc", and a ticket with no '=' throws
		// ArrayIndexOutOfBoundsException. The reply is read as what 16.
		new LoginLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do", Util.getZydXml(obj.toString(), "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do", ticket.split("=")[1]),"16"});
	}
	/**
	 * 保存个人信息保护告知书信息
	 */
	private void saveGrxxbh(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject obj =new JSONObject();
		try {
			// Fields left as empty strings are sent blank; name and ID number come from
			// MyApplication, and the agreement fields come from grxxbhbb.
			obj.put("qd_uuid", "");
			obj.put("kxsf_id", "");
			obj.put("xm", MyApplication.xingm);
			obj.put("gjhdq_dm", "156");
			obj.put("sfzjlx_dm", "201");
			obj.put("sfzjhm", MyApplication.sfz);
			obj.put("xy_uuid", grxxbhbb.getXy_uuid());
			obj.put("xy_dm", grxxbhbb.getXy_dm());
			obj.put("xybb", grxxbhbb.getXybb());
			obj.put("xy_qdsj", "");
			obj.put("sjgsdq", grxxbhbb.getSjgsdq());
			obj.put("lx", "05");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new LoginLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/appdo.do", Util.getZydXml(obj.toString(), "https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/savexyqd.do", ticket.split("=")[1]),"17"});
	}
	/**
	 * Given a certification URL, opens it inside the alipays scheme when some installed activity
	 * handles that scheme, with the URL encoded as the url parameter; otherwise it asks the user
	 * to open the download page.
	 */
	private void doVerify(String url){
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("alipays://platformapi/startapp?appId=20000067&url=").append(URLEncoder.encode(url));
            action.setData(Uri.parse(builder.toString()));
            startActivity(action);
        } else {
        	new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?").setPositiveButton("好的", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent action = new Intent(Intent.ACTION_VIEW);
					action.setData(Uri.parse("https://m.alipay.com"));
					startActivity(action);
				}
			}).setNegativeButton("算了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			}).show();
			// The activity finishes once the prompt is answered, whatever the user picks.
        }
	}
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return (list != null && list.size() > 0);
    }
	/**
	 * 获取支付宝认证链接
	 */
	private void getZfbUrl(){
		JSONObject obj =new JSONObject();
		try {
			obj.put("xm", MyApplication.xingm);
			obj.put("sfzhm", MyApplication.sfz);
			if(MyApplication.zhlx.equals("q")){
				obj.put("sjhm", MyApplication.bsrySjhm);
			}else{
				obj.put("sjhm", MyApplication.sjh);
			}
			// The payload carries this app's own scheme address; when the activity later receives
			// a new intent, onNewIntent queries the result by bizNO.
			obj.put("bz", "zjgsappschmeyzmrznew://ydbs:80");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// AsyncLoader sends the JSON text; the reply is read in the msg.what 5 branch.
		new AsyncLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzMultiUrl.do",obj.toString(),"5"});
	}
	/**
	 * 查询人脸识别结果
	 */
	private void cxsmrzJg(){
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The bizNo query goes to GetLoader, and the msg.what 9 branch reads the reply.
		new GetLoader(handler).execute(new String[]{"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo="+bizNO,"9"});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.sure:
			// An empty code only shows a toast and sends no request.
			if(TextUtils.isEmpty(_dxyz.getText().toString())){
				showToast("请输入验证码！");
				break;
			}
			checkYzm();
			break;
		case R.id.hqyzm:
			getYzm();
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are read; any other message falls through to return
		// false. Each branch dismisses the progress dialog and parses msg.obj as JSON, and in
		// branches 1, 2, 15, 16 and 17 a resultCode of "000000" means success.
		if(msg.arg1==1){
			if(msg.what==1){
				String xml = msg.obj.toString();
				mProgress.dismiss();
				try {
					JSONObject obj =new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						showToast("短信已发送！");
					}else{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what==2){
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj =new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						// On success the flag is saved first, then WebActivity starts, then this
						// screen finishes so Back does not return to it.
						updateSmrz();
						Intent intent = new Intent();
						intent.setClass(YzmrzNewActivity.this, WebActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", Util.addTicket(url, ticket));
						intent.putExtra("bz", bz);
						startActivity(intent);
						finish();
					}else{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what==5){
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj =new JSONObject(xml);
					// optString yields "" for absent keys, so a reply with no certifyUrl still
					// reaches doVerify with an empty string.
					bizNO = obj.optString("bizNo");
					String url = obj.optString("certifyUrl");
					doVerify(url);
				} catch (JSONException e) {
					// Unparseable certification replies close the screen and show a toast.
					finish();
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what==9){
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj =new JSONObject(xml);
					// "passed" is compared as the string "true"; any other value, including a
					// missing key, counts as failure and closes the screen.
					if(obj.optString("passed").equals("true")){
						updateSmrz();
						// finish() only marks the activity to close, so the WebActivity start
						// below still runs.
						finish();
						Intent intent = new Intent();
						intent.setClass(YzmrzNewActivity.this, WebActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", Util.addTicket(url, ticket));
						intent.putExtra("bz", bz);
						startActivity(intent);
					}else{
						finish();
						showToast("未通过人脸识别！");
					}
				} catch (JSONException e) {
					finish();
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what==15){
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj =new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						JSONArray array = obj.optJSONArray("resultObj");
						// The consent dialog opens only when resultObj is absent or empty; a
						// non-empty array leaves the screen as it is.
						if(array==null||array.length()==0){
							showGrxxbhDialog();
						}
					}else{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what==16){
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj =new JSONObject(xml);
					if(obj.optString("resultCode").equals("000000")){
						JSONArray array = obj.optJSONArray("resultObj");
						// Only the first array element is copied into the model.
						if(array!=null&&array.length()!=0){
							grxxbhbb = new GrxxbhbbModel();
							grxxbhbb.setYxqz(array.optJSONObject(0).optString("YXQZ"));
							grxxbhbb.setXygs(array.optJSONObject(0).optString("XYGS"));
							grxxbhbb.setXy_dm(array.optJSONObject(0).optString("XY_DM"));
							grxxbhbb.setSjgsdq(array.optJSONObject(0).optString("SJGSDQ"));
							grxxbhbb.setLrrq(array.optJSONObject(0).optString("LRRQ"));
							grxxbhbb.setLrr_dm(array.optJSONObject(0).optString("LRR_DM"));
							grxxbhbb.setXgrq(array.optJSONObject(0).optString("XGRQ"));
							grxxbhbb.setSwjg_dm(array.optJSONObject(0).optString("SWJG_DM"));
							grxxbhbb.setXybb(array.optJSONObject(0).optString("XYBB"));
							grxxbhbb.setYxqq(array.optJSONObject(0).optString("YXQQ"));
							grxxbhbb.setSwjgmc(array.optJSONObject(0).optString("SWJGMC"));
							grxxbhbb.setXgr_dm(array.optJSONObject(0).optString("XGR_DM"));
							grxxbhbb.setXy_uuid(array.optJSONObject(0).optString("XY_UUID"));

							saveGrxxbh();
						}else{
							showToast("未查询到《个人信息保护告知同意书》");
						}
					}else{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what==17){
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj =new JSONObject(xml);
					// A successful save changes nothing on screen; a failed one shows resultMsg.
					if(obj.optString("resultCode").equals("000000")){
						
					}else{
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}
	/** 
	 * 更新基本信息表是否实名认证字段
	 */
	private void updateSmrz() {
		// Sets the in-memory flag and the isSmrz key in the "ydbs_jbxx" preferences; commit()
		// writes synchronously before returning.
		MyApplication.isSmrz=true;
		SharedPreferences sp = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isSmrz", true);
		editor.commit();
	}
	/**
	 * 提示个人信息保护确认弹窗
	 */
	private void showGrxxbhDialog() {
		// Agreeing dismisses the dialog and starts the read-then-save chain (16, then 17);
		// declining calls Util.exitLogin.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_sdqrs, null);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		Button _ty =(Button)v.findViewById(R.id.ty);
		_ty.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				getGrxxbhbb();
			}
		});
		Button _bty =(Button)v.findViewById(R.id.bty);
		_bty.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Util.exitLogin(YzmrzNewActivity.this);
			}
		});
		TextView _content1 =(TextView)v.findViewById(R.id.content1);
		// Html.fromHtml collapses ordinary spaces and newlines, so &nbsp; keeps the indent and
		// <br> gives the line break.
		String content = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定《人脸识别服务协议》</a>（以下简称“协议”）并提醒您：\n" +
				"本协议适用于税务机关采集、使用、保存本人的脸部信息。\n" +
				"在身份认证前，请您务必仔细阅读并理解本协议全部内容。<br>";
		// LinkMovementMethod is needed for the ClickableSpans that setTextLink installs to receive
		// taps.
		_content1.setMovementMethod(LinkMovementMethod.getInstance());
		_content1.setText(setTextLink(YzmrzNewActivity.this, content));

		TextView _content2 =(TextView)v.findViewById(R.id.content2);
		_content2.setVisibility(View.GONE);
		WindowManager.LayoutParams params =dialog.getWindow().getAttributes();
		// The dialog is three quarters of the display width, so a 1080-pixel display gives 810.
		params.width=getWindowManager().getDefaultDisplay().getWidth()*3/4;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
	/**
	 * Parses the HTML and replaces each URLSpan with a ClickableSpan that opens WebActivity with a
	 * fixed title and that span's URL. Empty input comes back as an empty builder, and if fromHtml
	 * does not return a SpannableStringBuilder, the raw, unparsed string is returned.
	 */
	public SpannableStringBuilder setTextLink(Context context, String answerstring) {
		SpannableStringBuilder stringBuilder;
		if(TextUtils.isEmpty(answerstring)){
			return new SpannableStringBuilder(answerstring);
		}
		Spanned text = Html.fromHtml(answerstring);
		if(text instanceof SpannableStringBuilder){
			stringBuilder = (SpannableStringBuilder) text;
		}else {
			stringBuilder  = new SpannableStringBuilder(answerstring);
			return stringBuilder;
		}
		URLSpan[] urlSpans = stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class);
		if(urlSpans != null && urlSpans.length != 0) {
			for (Object span : urlSpans) {
				int spanStart = stringBuilder.getSpanStart(span);
				int spanEnd = stringBuilder.getSpanEnd(span);
				if(span instanceof URLSpan) {
					URLSpan urlSpan = (URLSpan) span;
					final String url = urlSpan.getURL();
					stringBuilder.removeSpan(span);
					// 将链接替换为在应用内 WebActivity 中打开
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Intent _intent = new Intent();
							_intent.setClass(YzmrzNewActivity.this, WebActivity.class);
							_intent.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
							_intent.putExtra("url",url);
							startActivity(_intent);
						}
					};
					// The new span covers the exact start and end of the span it replaces, so the
					// same characters stay tappable.
					stringBuilder.setSpan(clickableSpan, spanStart, spanEnd, Spanned.SPAN_MARK_MARK);
				}
			}
		}
		return stringBuilder;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent; each delivery then queries the
		// face-check result with the current bizNO.
		setIntent(intent);
		intent.getData();
		cxsmrzJg();
	}
}
