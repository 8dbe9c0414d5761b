/*
 * Runs the startup screen: after a one-time privacy consent dialog and a storage-permission
 * request, it posts the app type to a version-query service, offers a forced or optional update,
 * then checks the saved login and moves to the main screen after a one-second delay. Each network
 * request gets a fresh Handler bound to this activity, and every reply comes back through
 * handleMessage, whose branches start the next step. The fields v, obj and ticket carry state
 * between steps: the installed version name, the server's version record used by the dialog
 * buttons, and the query string appended to the menu requests. Logging out clears both the saved
 * preferences and the static copies kept in MyApplication.
 */
package com.zk.ydbsforhn;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.util.Updater;
import com.zk.ydbsforhn.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingActivity extends BaseActivity implements Handler.Callback {
	
	/**
	 * Installed version name; filled in onCreate and again in getXml, and compared with the server
	 * version in handleMessage.
	 */
	String v="";
	boolean isOk = false;
	/**
	 * First entry of the server's VERSION array, kept so the update buttons can read its "LJDZ"
	 * value after handleMessage has returned.
	 */
	private JSONObject obj;
	private ProgressDisplayer mProgress;
	/**
	 * One dialog reused for every prompt; each use calls reset before adding a title, text and
	 * buttons.
	 */
	private UIDialog btnMenu;
	private Handler handler;
	/**
	 * Query string such as "ticket=T", appended after "?" in the two menu request URLs.
	 */
	private String ticket;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise this screen's permission
	 * request.
	 */
	private static final int WRITE_EXTERNAL_STORAGE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature and the fullscreen flags come before setContentView, because window
		// features must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
		setContentView(R.layout.activity_waiting);
		mProgress = new ProgressDisplayer(this);
		PackageManager manager;  
	    PackageInfo info = null;  
	    try {
			manager = this.getPackageManager();
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
	    v = info.versionName;
		// Copies the current djxh into the djxh_temp slot before any path below can blank djxh
		// through reSetLogin.
		MyApplication.djxh_temp = MyApplication.djxh;
		// On first use the consent dialog goes first, and requestPermission runs only when the
		// user agrees; otherwise the permission step starts at once.
		if(MyApplication.firstUse) {
			showGrxxbhDialog();
		}else {
			requestPermission();
		}
	}


	private void requestPermission(){
		// Only write permission is checked, but read and write are requested together. When it is
		// already granted, the version check starts directly.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE);
		}else{
			compare();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode==WRITE_EXTERNAL_STORAGE){
			// Both outcomes go on to compare, so a refusal only shows a toast and startup still
			// continues.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				compare();
			}else{
				showToast("你拒绝了权限申请，无法打开相机扫码哟！");
				compare();
			}
		}
	}

	private void compare() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("app_type", "android_nh");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new Handler is made here, on the main thread, so the loader's reply is delivered to
		// handleMessage.
		handler = new Handler(this);
		// The trailing "1" goes with the msg.what == 1 branch of handleMessage, which parses the
		// version reply.
		new AsyncLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryVersion.do", obj.toString(), "1");
	}
	
	private String getXml() {
		PackageManager manager;
	    PackageInfo info = null;
	    try {
			manager = this.getPackageManager();
			info = manager.getPackageInfo(this.getPackageName(), 0);
			v = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Builds a request body in the gb2312 encoding that carries the tax ID, a fixed client
		// type and the current version name.
		return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
		+"<wap>"
			+"<head>"
			+"<nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh>"
			+"<clientlx>android_ydbs</clientlx>"
			+"<version>"+v+"</version>"
			+"</head>"
		+"</wap>";
	}

	//获取电子税务局url
	private void getTicket(String app_code){
		mProgress.progress("请稍等...",true);
		handler = new Handler(this);
		// The user name and service go in the query string, and the saved password is passed to
		// RestLoader as a separate argument.
		new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+app_code,"3",MyApplication.mm);
	}
	
	//获取电子税务局待办
	private void getMenuDt(){
		mProgress.progress("请稍等...",true);
		handler = new Handler(this);
		// Uses the ticket taken from the msg.what == 3 reply. That reply then leads to getMenuSy
		// through the msg.what == 5 branch.
		new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?"+ticket,"5");
	}
	
	//获取电子税务局常用
	private void getMenuSy(){
		mProgress.progress("请稍等...",true);
		handler = new Handler(this);
		new GetLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?"+ticket,"6");
	}

	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.arg1==1){
			//查询更新
			if(msg.what==1){
				String result = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(result);
					String st = obj.optString("resultCode");
					if (st.equals("000000")) {
						this.obj = obj.optJSONObject("resultObj").optJSONArray("VERSION").optJSONObject(0);
						String server_version = this.obj.optString("VERSION");
						// Strips only a lowercase "v" from the server version, while the local one
						// loses either case. Example: server "v2.1.0" becomes "2.1.0", and local
						// "V2.0.9" becomes "2.0.9".
						if(server_version.startsWith("v")){
							server_version = server_version.substring(1, server_version.length());
						}
						String this_version = "";
						if(v.startsWith("v")||v.startsWith("V")){
							this_version = v.substring(1, v.length());
						}else{
							this_version = v; 
						}
						// 是不是有更新的新版本
						boolean bNeedUpdate = (Util.compareVersion(server_version, this_version) > 0);
						if (bNeedUpdate) {
							if(this.obj.optString("SFQZ").equals("Y")){
								//强制更新
								if(btnMenu==null){
									btnMenu=new UIDialog(WaitingActivity.this);
								}
								// A forced update cannot be dismissed by tapping outside: the user
								// must either update or cancel, and cancelling closes the app.
								btnMenu.setCanceledOnTouchOutside(false);//设置提示框在点击外部时不会被取消
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("发现新版本，请升级！");
								btnMenu.addButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										handler = new Handler(WaitingActivity.this);
										// Updater downloads from the record's "LJDZ" value and
										// replies with what == 2, which closes the progress view
										// and finishes this screen.
										new Updater(WaitingActivity.this, handler,2).execute(WaitingActivity.this.obj.optString("LJDZ"));
										btnMenu.dismiss();
										mProgress.progress("正在更新版本中...",true);
									}
								});
								btnMenu.addButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
										finish();
									}
								});
								btnMenu.show();
							}else{
								if (btnMenu == null) {
									btnMenu = new UIDialog(WaitingActivity.this);
								}
								btnMenu.reset();
								btnMenu.setTitle("提示");
								btnMenu.addTextView("发现新版本，是否进行升级？");
								btnMenu.addButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										handler = new Handler(WaitingActivity.this);
										new Updater(WaitingActivity.this, handler,2).execute(WaitingActivity.this.obj.optString("LJDZ"));
										btnMenu.dismiss();
										mProgress.progress("正在更新版本中...",true);
									}
								});
								btnMenu.addButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										btnMenu.dismiss();
										// Declining an optional update continues to the normal
										// login check instead of closing.
										isLogin();
									}
								});
								btnMenu.show();
							}
						} else {
							isLogin();
						}
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(WaitingActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						// Any result code other than "000000" shows the server's message, and the
						// only button closes the app.
						btnMenu.addTextView(obj.optString("resultMsg"));
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								btnMenu.dismiss();
							}
						});
						btnMenu.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A malformed reply or missing fields do not block startup; the flow falls
					// through to the login check.
					isLogin();
				}
			}
			//下载文件完成
			if(msg.what==2){
				mProgress.dismiss();
				finish();
			}
			//电子税务局认证
			if(msg.what==3){
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(result);
					//resultCode 为 000000 成功
					if(object.optString("resultCode").equals("000000")){
						// Keeps the part after the first "?" of resultObj. For example,
						// "a/b?ticket=T" gives s[1] = "ticket=T", which becomes the query of the
						// menu URLs.
						String[] s = object.optString("resultObj").split("\\?");
						ticket = s[1];
						getMenuDt();
					}else{
						//重新登录
						if (btnMenu == null) {
							btnMenu = new UIDialog(WaitingActivity.this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(object.optString("resultMsg")+"请重新登录。");
						btnMenu.addButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								reSetLogin();
								toHome();
							}
						});
						btnMenu.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			//我的待办
			if(msg.what==5){
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(result);
					//resultCode 为 000000 成功
					if(object.optString("resultCode").equals("000000")){
						//操作成功
						MyApplication.menu_dt = object.toString();
					}else{
						showToast(object.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				// The common-apps request runs whether or not the to-do request succeeded, so the
				// chain always goes on to msg.what == 6.
				getMenuSy();
			}
			//常用应用
			if(msg.what==6){
				mProgress.dismiss();
				String result = msg.obj.toString();
				try {
					JSONObject object = new JSONObject(result);
					//resultCode 为 000000 成功
					if(object.optString("resultCode").equals("000000")){
						//操作成功
						MyApplication.menu_sy = object.toString();
					}else{
						showToast(object.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				// Reached after both menu replies, successful or not, so the home screen always
				// opens at the end of this chain.
				toHome();
			}
			
		}
		return false;
	}
	
	private void showGrxxbhDialog() {
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_sdqrs, null);
		//将布局设置给Dialog
		dialog.setContentView(view);
		// A ColorDrawable with colour 0 is fully transparent, so only the inflated layout's own
		// background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Button mty = (Button) view.findViewById(R.id.ty);
		mty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences sp = getSharedPreferences("ydbs_firstuse", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();//获取编辑器
				editor.putBoolean("firstUse", false);
				// commit writes synchronously, so the flag is saved before the permission flow
				// starts.
				editor.commit();
				requestPermission();
			}
		});
		Button mbty = (Button) view.findViewById(R.id.bty);
		mbty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		TextView content1 = (TextView) view.findViewById(R.id.content1);
		content1.setMovementMethod(LinkMovementMethod.getInstance());
		// The leading non-breaking-space entities indent the first line, and the single anchor
		// becomes a link that opens in-app through setTextLink.
		content1.setText(setTextLink(this,"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
				"为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定<a href='https://etax.hainan.velsatia.gov.cn/SignCheck/grxxbhf/grxxbh.html'>《APP隐私政策》</a>（以下简称“告知同意书”）并提醒您：\n" +
				"本告知同意书适用于税务机关收集、存储、使用、加工、传输、提供、公开、删除个人信息。\n" +
				"在开始办税前，请您务必仔细阅读并理解本告知同意书全部内容。"+
				"<br>"));
		TextView content2 = (TextView) view.findViewById(R.id.content2);
		content2.setVisibility(View.GONE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog is three quarters of the display width; for example, a 1080-pixel-wide screen
		// gives 810.
		lp.width = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * 为textview的字符串加上点击跳转
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableStringBuilder setTextLink(Context context,String str){
		// An empty or null input skips parsing and falls through to a plain builder.
		if(!TextUtils.isEmpty(str)){
			Spanned s= Html.fromHtml(str);
			// URL spans are replaced only when fromHtml returns a SpannableStringBuilder;
			// otherwise the raw string, tags included, is returned without links.
			if (s instanceof SpannableStringBuilder) {
				SpannableStringBuilder ssb= (SpannableStringBuilder) s;
				int end = ssb.length();
				Object[] urlSpans=ssb.getSpans(0, end, URLSpan.class);
				if(urlSpans!=null && urlSpans.length!=0) {
					for (Object urlSpan : urlSpans) {
						int start=ssb.getSpanStart(urlSpan);
						int mEnd=ssb.getSpanEnd(urlSpan);
						if (urlSpan instanceof URLSpan) {
							final String url=((URLSpan) urlSpan).getURL();
							// The URLSpan is removed before the ClickableSpan is placed on the
							// same range, so a tap opens WebActivity and not an external browser.
							ssb.removeSpan(urlSpan);
							ClickableSpan clickableSpan = new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									Intent intent = new Intent();
									intent.setClass(WaitingActivity.this, WebActivity.class);
									intent.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
									intent.putExtra("url", url);
									startActivity(intent);
								}
							};
							ssb.setSpan(clickableSpan,start,mEnd,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				}
				return ssb;
			}
		}
		return new SpannableStringBuilder(str);
	}

	//清空保存的登录信息
	private void reSetLogin(){
		SharedPreferences sp = getSharedPreferences("ydbs_jbxx", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();//获取编辑器
		editor.putString("login", "0");
		editor.putString("nsrmc", "");
		editor.putString("nsrsbh", "");
		editor.putString("newnsrsbh", "");
		editor.putString("nsrdzdah", "");
		editor.putString("swjgdm", "");
		editor.putString("swjgmc", "");
		editor.putString("swjgmcgr", "");
		editor.putString("swjgdmgr", "");
		editor.putString("sfz", "");
		editor.putString("jsdm", "");
		editor.putString("xm", "");
		editor.putString("jxh", "");
		editor.putString("sjh", "");
		editor.putString("mm", "");
		editor.putString("userid", "");
		editor.putString("djxh", "");
		// The tax ID is saved as oldnsrsbh here, before MyApplication.nsrsbh is blanked further
		// down; swapping these steps would save an empty value.
		editor.putString("oldnsrsbh", MyApplication.nsrsbh);
		editor.commit();
		MyApplication.isLogin = "0";
		MyApplication.nsrmc = "";
		MyApplication.nsrsbh = "";
		MyApplication.newnsrsbh = "";
		MyApplication.nsrdzdah = "";
		MyApplication.swjgdm = "";
		MyApplication.swjgmc = "";
		MyApplication.swjgdmgr = "";
		MyApplication.swjgmcgr = "";
		MyApplication.sfz = "";
		MyApplication.jsdm = "";
		MyApplication.xingm = "";
		MyApplication.jxh = "";
		MyApplication.sjh = "";
		MyApplication.mm = "";
		MyApplication.userid = "";
		MyApplication.djxh = "";
		// The cached menu JSON from the msg.what == 5 and 6 replies is cleared too, so the home
		// screen does not show the previous user's menus.
		MyApplication.menu_sy = "";
		MyApplication.menu_dt = "";
	}
	
	private void toHome() {
		// The one-second delay runs on the Timer's own thread, and this screen finishes once the
		// main screen has been started.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(WaitingActivity.this, MainKxActivity.class);
				startActivity(intent);
				finish();
			};
		};
		timer.schedule(task, 1000);
	}
	
	private void isLogin() {
		// "1" marks a saved login. TokenUtil's callback either stores a fresh ticket in the same
		// "ticket=" form used by the menu URLs, or clears the login; both paths then go home.
		if (MyApplication.isLogin.equals("1")) {
			TokenUtil.getInstance().setAccessCBack(isSuccess -> {
				if (isSuccess) {
					ticket = "ticket="+TokenUtil.getInstance().getTicket();
					toHome();
				}else{
					reSetLogin();
					toHome();
				}
			}).getAssess2Dzswj();
		}else{
			//没有登录
			reSetLogin();
			toHome();
		}
	}
	
}
