/*
 * Runs a step-by-step password reset for an enterprise account against a remote tax service,
 * showing one of three LinearLayout steps at a time. Step 1 loads a captcha image and checks the
 * tax number plus captcha, which stores user_id. Step 2 lets the user pick an SMS recipient from
 * the enterprise staff list, which sets djxh and rylx, then sends and verifies an SMS code. Step 3
 * posts the new password. Each request builds a fresh Handler on this activity and passes a
 * numeric tag string, and handleMessage branches on matching msg.what values, so fields filled by
 * earlier replies feed later URLs and bodies.
 */
package com.zk.ydbsforhn.wo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncSessionLoader;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class QywjmmQyshActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * Neither constant is read in the shown methods.
	 */
	private static final String TYPE_SENDCODE = "301";
	private static final String TYPE_WJMM = "304";
	private ImageView _back;
	private TextView _title;
	private EditText _qysh;
	private EditText _tpyzm;
	private ImageView _img_tpyzm;
	private TextView _dxjsr;
	private TextView _sjhm;
	private TextView _hqyzm;
	private EditText _dxyzm;
	private LinearLayout ll_step1;
	private LinearLayout ll_step2;
	private LinearLayout ll_step3;
	private EditText _xmm;
	private EditText _qrxmm;
	private Button btn_step1;
	private Button btn_step2;
	private Button btn_step3;
	/**
	 * Only the captcha loader is kept, because the msg.what 6 branch reads the image through
	 * loader.getBitmap() rather than from the message.
	 */
	private GetSessionLoader loader;
	/**
	 * Replaced with a new Handler on every request; each one calls back into handleMessage on this
	 * activity.
	 */
	private Handler handler;
	/**
	 * Two menu labels built from the staff reply: index 0 is the finance lead and index 1 is the
	 * legal representative.
	 */
	private String[] bsrymcs;
	private UIDialog btnMenu;
	/**
	 * Set to "CWFZR" or "FR" when a staff entry is picked; sendYzm and step 2 refuse to run while
	 * it is empty.
	 */
	private String rylx;
	/**
	 * Taken from DJXH in the staff reply and sent with the SMS, verification and reset requests.
	 */
	private String djxh;
	/**
	 * Shared by every GetSessionLoader and AsyncSessionLoader call, so those requests all go
	 * through one client instance.
	 */
	private HttpClient httpClient = MyHttpClient.getNewHttpClient();
	private ProgressDisplayer mProgress;
	/**
	 * Filled from XMING in the certification reply and sent as xgr in both password-reset bodies.
	 */
	private String xming;
	private String sfzjhm;
	/**
	 * bizNo and certifyUrl come from the msg.what 4 reply; bizNo is later sent to the result query
	 * and to xgmm.
	 */
	private String bizNo;
	private String certifyUrl;
	/**
	 * USER_ID from the captcha check reply, needed by the SMS validation URL and the reset body.
	 */
	private String user_id;
	private String ticket;
	/**
	 * Replaced by resultObj when the SMS code validates, then sent in the step 3 reset.
	 */
	private String sjhm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qywjmm_qysh);
		mProgress = new ProgressDisplayer(this);
		initView();
		// Requested at once so the step 1 captcha image is on screen when the form appears.
		tpyzm();

	}

	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("忘记密码");
		_qysh = (EditText) findViewById(R.id.qysh);
		_tpyzm = (EditText) findViewById(R.id.tpyzm);
		_img_tpyzm = (ImageView) findViewById(R.id.img_tpyzm);
		_img_tpyzm.setOnClickListener(this);
		_dxjsr = (TextView) findViewById(R.id.dxjsr);
		_dxjsr.setOnClickListener(this);
		_sjhm = (TextView) findViewById(R.id.sjhm);
		_hqyzm = (TextView) findViewById(R.id.hqyzm);
		_hqyzm.setOnClickListener(this);
		_dxyzm = (EditText) findViewById(R.id.dxyzm);
		ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
		ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);
		_xmm = (EditText) findViewById(R.id.xmm);
		_qrxmm = (EditText) findViewById(R.id.qrxmm);
		btn_step1 = (Button) findViewById(R.id.btn_step1);
		btn_step1.setOnClickListener(this);
		btn_step2 = (Button) findViewById(R.id.btn_step2);
		btn_step2.setOnClickListener(this);
		btn_step3 = (Button) findViewById(R.id.btn_step3);
		btn_step3.setOnClickListener(this);

	}

	// 获取图片验证码
	private void tpyzm() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "6"; the "pic" type and the stored loader let the reply branch pull a Bitmap out of
		// the loader.
		loader = new GetSessionLoader(handler, this.httpClient);
		loader.setType("pic");
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/kaptcha.jpg?v="
						+ Util.getDate(), "6" });
	}

	// 验证图片验证码
	private void yztp() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "5"; a resultCode of "000000" stores user_id and moves from step 1 to step 2.
		new GetSessionLoader(handler, this.httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/getPhoneInfo.do?user_name="
						+ _qysh.getText().toString() + "&yzm="
						+ _tpyzm.getText().toString(), "5" });
	}

	// 获取企业人员信息
	private void getQyryxx() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "1"; the reply builds the two-entry recipient menu and sets djxh.
		new GetSessionLoader(handler, this.httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/queryQyryList.do?nsrsbh="
						+ _qysh.getText().toString(), "1" });
	}

	// 获取手机验证码
	private void sendYzm() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "2"; onClick only gets here after both djxh and rylx are set by a staff selection.
		new GetSessionLoader(handler, this.httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/sendYzmOfCor.do?djxh="
						+ djxh + "&sflx_dm=" + rylx, "2" });
	}

	// 验证短信验证码
	private void yzmjy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "3"; user_type is fixed at 00, and a successful reply switches the form from step 2
		// to step 3.
		new GetSessionLoader(handler, this.httpClient)
				.execute(new String[] {
						"https://etax.hainan.velsatia.gov.cn/CgsSBWeb/ywxx/validateSms.do?sjhm="
								+ sjhm + "&djxh=" + djxh + "&sflx_dm=" + rylx
								+ "&user_id=" + user_id + "&user_type=00&phoneYzm="+_dxyzm.getText().toString() , "3" });

	}


	// 获取实名认证url
	private void getSmrz() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Tag "4"; the returnUrl carries a custom scheme, and the result query is triggered from
		// onNewIntent.
		new GetSessionLoader(handler, this.httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/getUserInfo.do?user_name="
						+ _qysh.getText().toString() + "&phoneYzm="
						 + _dxyzm.getText().toString() + "&djxh="
						+ djxh + "&sjhm=" + sjhm + "&sflx_dm=" + rylx +"&user_type=00"
						+ "&returnUrl=zjgsappqywjmmschme://ydbs:80", "4" });
	}

	// 查询实名认证结果
	private void cxsmrzJg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// Uses GetLoader without the shared httpClient, unlike the other requests; its reply is
		// tag "9".
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo="
						+ bizNo, "9" });
	}

	// 修改密码
	private void xgmm() {
		// Builds the JSON body for the resetPwd2SB endpoint, including bizNo from certification;
		// its reply uses tag "7", like xgmmNew.
		JSONObject object = new JSONObject();
		try {
			object.put("djxh", djxh);
			object.put("user_id", user_id);
			object.put("czlx_dm", "");
			object.put("sjhm", sjhm);
			object.put("xgr", xming);
			object.put("dlmm_new", _xmm.getText().toString());
			object.put("phoneYzm", _dxyzm.getText().toString());
			object.put("user_name", _qysh.getText().toString());
			object.put("sflx_dm", rylx);
			object.put("bizNo", bizNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		// The AsyncSessionLoader arguments are URL, JSON body, then the reply tag.
		new AsyncSessionLoader(handler, this.httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/resetPwd2SB.do"
				, object.toString()
				, "7" });
	}
	
	private void xgmmNew() {
		// This is the reset that step 3 calls. It sends user_type 00 instead of user_name and
		// bizNo, and its reply shares tag "7", so both resets end in the same branch.
		JSONObject object = new JSONObject();
		try {
			object.put("djxh", djxh);
			object.put("czlx_dm", "");
			object.put("xgr", xming);
			object.put("dlmm_new", _xmm.getText().toString());
			object.put("phoneYzm", _dxyzm.getText().toString());
			object.put("user_id", user_id);
			object.put("sjhm", sjhm);
			object.put("user_type", "00");
			object.put("sflx_dm", rylx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new AsyncSessionLoader(handler, this.httpClient).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/CgsSBWeb/zww/resetPwd2Cloud.do"
				, object.toString()
				, "7" });
	}

	//启动实名认证
	private void smrz() {
		if(hasApplication()){
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_VIEW);
	        // certifyUrl is URL-encoded because it is nested as the url query parameter of the
	        // outer alipays URI.
	        intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url="
	                + URLEncoder.encode(certifyUrl)));
	        startActivity(intent);
		}else{
			new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?")
			.setPositiveButton("好的",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.setData(Uri.parse("https://m.alipay.com"));
							startActivity(intent);
						}
					})
			.setNegativeButton("算了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	private boolean hasApplication() {
		PackageManager manager = getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
		if (list != null && list.size() > 0) {
			return true;
		}

		return false;
	}


	@Override
	public void onClick(View v) {
		// Every request branch first checks the fields its URL needs and shows a toast without a
		// network call when one is missing.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.dxjsr:// 短信接收人
			if (TextUtils.isEmpty(_qysh.getText().toString())) {
				showToast("请输入企业税号！");
				return;
			}
			// 获取企业人员信息
			getQyryxx();

			break;
		case R.id.img_tpyzm:
			// 更换验证码
			tpyzm();
			break;
		case R.id.hqyzm:// 获取验证码
			if (TextUtils.isEmpty(_qysh.getText().toString())) {
				showToast("请输入企业税号！");
				return;
			}
			// djxh and rylx are only set by the recipient menu, so a tax number alone is not
			// enough to send a code.
			if (TextUtils.isEmpty(djxh) || TextUtils.isEmpty(rylx)) {
				showToast("请先选择短信接收人！");
				return;
			}
			sendYzm();

			break;

		case R.id.btn_step1:// 下一步
			// Each step button returns early when Util.isFastClick() reports true, so a quick
			// repeat tap sends no second request.
			if (Util.isFastClick()) {
				return;
			}

			if (TextUtils.isEmpty(_qysh.getText().toString())) {
				showToast("请输入企业税号！");
				return;
			}

			if (TextUtils.isEmpty(_tpyzm.getText().toString())) {
				showToast("请输入验证码！");
				return;
			}

			// 验证图片验证码
			yztp();

			break;
		case R.id.btn_step2:// 下一步
			if (Util.isFastClick()) {
				return;
			}
			if (TextUtils.isEmpty(djxh) || TextUtils.isEmpty(rylx)) {
				showToast("请先选择短信接收人！");
				return;
			}
			// 短信验证码验证
			yzmjy();
			
			break;
		case R.id.btn_step3:// 确定提交
			if (Util.isFastClick()) {
				return;
			}
			
			// The new password must be non-empty and match the confirmation exactly; "abc1"
			// against "abc2" stops at the mismatch toast.
			if (TextUtils.isEmpty(_xmm.getText().toString())) {
				showToast("请输入新密码！");
				return;
			}
			
			if (TextUtils.isEmpty(_qrxmm.getText().toString())) {
				showToast("请确认新密码！");
				return;
			}
			
			if(!_xmm.getText().toString().equals(_qrxmm.getText().toString())){
				showToast("请确认密码保持一致！");
				return;
			}
			xgmmNew();

			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with arg1 equal to 1 are handled; any other arg1 skips every branch and
		// returns false.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				// 企业人员信息获取
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
					// "000000" is the success code every branch here checks; any other code shows
					// resultMsg as a toast.
					if (json.optString("resultCode").equals("000000")) {
						final JSONObject js = json.optJSONObject("resultObj");
						// For example, CWFZRXM "Li", CWFZRYDDH "138..." gives label 0 as "Li
						// 138... 财务负责人".
						bsrymcs = new String[2];
						bsrymcs[0] = js.optString("CWFZRXM") + " "
								+ js.optString("CWFZRYDDH") + " 财务负责人";
						bsrymcs[1] = js.optString("FDDBRXM") + " "
								+ js.optString("FDDBRYDDH") + " 法定代表人";
						// djxh is stored as soon as the reply arrives, before any entry is picked,
						// while rylx stays empty until a selection.
						djxh = js.optString("DJXH");
						// The dialog is created once and reset before each use, so repeat taps on
						// the recipient field reuse the same instance.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("办税人员选择");
						btnMenu.list(bsrymcs, new OnSelectedListener() {
							@Override
							public void onSelected(int position, Object value) {
								btnMenu.dismiss();
								// Position 0 fills the finance lead's name and phone and sets rylx
								// to "CWFZR"; position 1 fills the legal representative's and sets
								// "FR".
								if (position == 0) {
									_dxjsr.setText(js.optString("CWFZRXM"));
									_sjhm.setText(js.optString("CWFZRYDDH"));
									rylx = "CWFZR";
								} else if (position == 1) {
									_dxjsr.setText(js.optString("FDDBRXM"));
									_sjhm.setText(js.optString("FDDBRYDDH"));
									rylx = "FR";
								}
							}
						}, true);
						btnMenu.show();
					} else {
						showToast(json.optString("resultMsg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}

			if (msg.what == 2) {
				// 手机验证码获取
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
					if (json.optString("resultCode").equals("000000")) {
						showToast("短信发送成功，请注意查收！");
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if (msg.what == 3) {
				// 验证短信验证码验证
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
					if (json.optString("resultCode").equals("000000")) {
						// The phone number from this reply replaces sjhm for the password-reset
						// body.
						sjhm = json.optString("resultObj");
						ll_step2.setVisibility(View.GONE);
						ll_step3.setVisibility(View.VISIBLE);
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			
			if(msg.what == 4){
				//获取实名认证URL
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
						xming = json.optString("XMING");
						sfzjhm = json.optString("SFZJHM");
						bizNo = json.optString("bizNo");
						certifyUrl = json.optString("certifyUrl");
						// Both bizNo and certifyUrl are needed to start certification; if either
						// is empty the server's error text is shown and the method returns false.
						if (TextUtils.isEmpty(bizNo)
								|| TextUtils.isEmpty(certifyUrl)) {
							showToast(json.optString("error"));
							return false;
						}
						smrz();
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			
			if(msg.what == 5){
				// 验证图片验证码
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
					if (json.optString("resultCode").equals("000000")) {
						// The user id comes from resultObj.USER_ID, after which step 1 is hidden
						// and step 2 shown.
						user_id=json.optJSONObject("resultObj").optString("USER_ID");
						ll_step1.setVisibility(View.GONE);
						ll_step2.setVisibility(View.VISIBLE);
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("输入的识别号不正确或者服务连接超时！");
				}
			}
			
			if(msg.what == 6){
				// 获取图片验证吗
				mProgress.dismiss();
				// An empty reply string is taken as failure; otherwise the image is read from the
				// stored loader, not from msg.obj.
				if(TextUtils.isEmpty(msg.obj.toString())){
					showToast("连接服务器失败！");
				}else{
					Bitmap bitmap = loader.getBitmap();
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// 设置想要的大小
					int newWidth = 2 * width;
					int newHeight = 2 * height;
					// 计算缩放比例
					float scaleWidth = ((float) newWidth) / width;
					float scaleHeight = ((float) newHeight) / height;
					// 取得想要缩放的matrix参数
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// 得到新的图片
					Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width,
							height, matrix, true);
					_img_tpyzm.setImageBitmap(newbm);

				}
			}
			if(msg.what == 7){
				//修改密码成功
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
					// On success the activity closes; on failure the message is shown and a new
					// captcha is loaded through tpyzm.
					if (json.optString("resultCode").equals("000000")) {
						showToast("您的密码重置成功，请直接登录！");
						finish();
					} else {
						showToast(json.optString("resultMsg"));
						tpyzm();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			
			if(msg.what == 9){
				// 验证实名认证结果
				mProgress.dismiss();
				String res = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(res);
					// "passed" is compared as the string "true"; optString turns a JSON boolean
					// true into that same text, and a pass hides step 2 and shows step 3.
					if (json.optString("passed").equals("true")) {
						ll_step2.setVisibility(View.GONE);
						ll_step3.setVisibility(View.VISIBLE);
					} else {
						showToast("未通过人脸识别！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
		}
		// With false, Handler falls through to its own handleMessage, which does nothing for the
		// plain Handler built here.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new intent; the result query then uses the bizNo
		// stored from the certification reply.
		setIntent(intent);
		intent.getData();
		cxsmrzJg();
	}


}
