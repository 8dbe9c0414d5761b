/*
 * Lets the user pick one of an enterprise's people, passed in from the previous screen, and log in
 * as that person with a password or with face verification in an external app, then runs a chain
 * of server requests before opening MainActivity. Every request creates a fresh Handler bound to
 * this activity and starts a loader, and most of them show the progress indicator first.
 * handleMessage picks a branch by msg.what and starts the next request from there. The password
 * path runs login, ticket, two menu queries, person switch, user lookup and consent check; the
 * face path replaces the login with a verification round trip that resumes in onNewIntent. Results
 * are kept in fields such as ticket and ticket_bsry and written to MyApplication statics and the
 * ydbs_jbxx preferences.
 */
package com.zk.ydbsforhn.wo;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zk.ydbsforhn.BaseActivity;
import com.zk.ydbsforhn.MainActivity;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.WebActivity;
import com.zk.ydbsforhn.listener.OnSelectedListener;
import com.zk.ydbsforhn.model.BsryListModel;
import com.zk.ydbsforhn.model.BsryModel;
import com.zk.ydbsforhn.model.GrxxbhbbModel;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.GetLoader;
import com.zk.ydbsforhn.util.GetSessionLoader;
import com.zk.ydbsforhn.util.LoginRestLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.MyHttpClient;
import com.zk.ydbsforhn.util.PostLoader;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RSAUtil;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back arrow, the person picker and the confirm button, and as
 * the Handler.Callback that receives every loader result.
 */
public class BsryLoginActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	private ImageView _back;
	private TextView _title;
	private TextView _bsry;
	private RadioGroup _rg;
	private RadioButton _sldl,_mmdl;
	private LinearLayout _ll_mm;
	private EditText _mm;
	private Button _sure;
	private BsryModel bsry;
	private String[] bsrymcs;
	/**
	 * bsrystemp holds the list as received. bsrys keeps only entries with both a name and an ID
	 * number, in the same order as bsrymcs, so a picker position selects the matching person.
	 */
	private BsryListModel bsrys,bsrystemp;
	private UIDialog btnMenu;
	private ProgressDisplayer mProgress;
	/**
	 * dlfs is "mm" for password login or "sl" for face login. bizNO is the verification id that
	 * cxsmrzJg sends back later to check the result.
	 */
	private String dlfs,bizNO,certifyUrl;
	private Handler handler;
	/**
	 * One client shared by changeBsry and getUser_2, so the switch and the user lookup both go out
	 * on the same client.
	 */
	private HttpClient httpClient = MyHttpClient.getNewHttpClient();
	/**
	 * ticket is the part of the enterprise ticket after '?', used by the menu queries and
	 * getGrxxbh. ticket_bsry is the person's own ticket from the password login, used by
	 * changeBsry and the consent requests.
	 */
	private String sfz, mm, zh, ticket, ticket_bsry;
	private GrxxbhbbModel grxxbhbb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bsrylogin);
        initView();
        // initView hides the password row, so it is shown again here to match the password mode
        // set on the next line.
        _ll_mm.setVisibility(View.VISIBLE);
	    dlfs = "mm";
        mProgress = new ProgressDisplayer(this);
        try {
        	Intent intent = getIntent();
        	bsrystemp = (BsryListModel) intent.getSerializableExtra("model");
    		bsrys = new BsryListModel();
    		mm = intent.getStringExtra("mm");
        	zh = intent.getStringExtra("zh");
        	// Copies only people with both a name and an ID number into bsrys; the rest never
        	// appear in the picker.
        	for(int i=0;i<bsrystemp.getList().size();i++){
        		if(!bsrystemp.getList().get(i).getType().equals("fddbr")) {
        			bsrystemp.getList().get(i).getType().equals("cwfzr");
        		}
        		if(!TextUtils.isEmpty(bsrystemp.getList().get(i).getXm())&&
        				!TextUtils.isEmpty(bsrystemp.getList().get(i).getSfzjhm()))
        			bsrys.getList().add(bsrystemp.getList().get(i));
        	}
        	// Builds one label per kept person, index for index with bsrys.
        	bsrymcs = new String[bsrys.getList().size()];
			for(int i=0;i<bsrys.getList().size();i++){
				// The default officer label is used unless the type is fddbr or cwfzr, each of
				// which has its own label.
				String type = "办税员";
				if(bsrys.getList().get(i).getType().equals("fddbr")) {
					type = "法定代表人";
				}
				if(bsrys.getList().get(i).getType().equals("cwfzr")) {
					type = "财务负责人";
				}
				String mingzi = bsrys.getList().get(i).getXm();
				// pad two-character names so the columns line up
				if(Util.cnCount(mingzi)==2) {
					mingzi += "    ";
				}
				// A phone number with at least 11 characters is masked by replacing characters 3
				// to 6, so 12345678901 becomes 123****8901. Shorter or empty numbers are shown
				// unchanged.
				StringBuilder sb = new StringBuilder(TextUtils.isEmpty(bsrys.getList().get(i).getSjhm()) ? "" : bsrys.getList().get(i).getSjhm());
				if(!TextUtils.isEmpty(sb)&&sb.length()>=11) {
					sb.replace(3, 7, "****");
				}
				// The label joins name, masked phone and role with single spaces, so a padded
				// two-character name is followed by five spaces in all.
				bsrymcs[i] = mingzi + " " + sb.toString() + " " + type;
			}
        } catch (Exception e) {
        	e.printStackTrace();
		}
        
        try {
        	Intent intent = getIntent();
        	// Reads the isPass flag from the launching intent. The login is recorded only when the
        	// flag is true and a person has already been chosen.
        	boolean isPass = intent.getBooleanExtra("isPass", false);
        	String msg = intent.getStringExtra("msg");
        	if(isPass && bsry != null) {
        		updateLogin();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
		}
        
	}
	
	private void initView() {
		_back = (ImageView) findViewById(R.id.left);
		_back.setOnClickListener(this);
		_title = (TextView) findViewById(R.id.title);
		_title.setText("选择人员");
		
		_bsry = (TextView) findViewById(R.id.bsry);
		_bsry.setOnClickListener(this);
		_rg = (RadioGroup) findViewById(R.id.rg);
		// Any checked button other than sldl means password mode, which shows the password row.
		_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.sldl){
					_ll_mm.setVisibility(View.GONE);
					dlfs = "sl";
				} else {
					_ll_mm.setVisibility(View.VISIBLE);
					dlfs = "mm";
				}
			}
		});
		_sldl = (RadioButton) findViewById(R.id.sldl);
		_mmdl = (RadioButton) findViewById(R.id.mmdl);
		_mm = (EditText) findViewById(R.id.mm);
		_ll_mm = (LinearLayout) findViewById(R.id.ll_mm);
		// Hidden at first; onCreate shows it again right after this method returns.
		_ll_mm.setVisibility(View.GONE);
		_sure = (Button) findViewById(R.id.sure);
		_sure.setOnClickListener(this);
	}
	
	private void doVerify(String url) {
        // When an app is registered for the alipays scheme, that app is opened with the
        // verification URL URL-encoded into the url parameter. Otherwise the user is asked whether
        // to open the download page in a browser.
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder sb = new StringBuilder();
            sb.append("alipays://platformapi/startapp?");
            sb.append("appId=20000067&");
            sb.append("url=");
            sb.append(URLEncoder.encode(url));
            action.setData(Uri.parse(sb.toString()));
            startActivity(action);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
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
            }).show();
        }
    }
	
	/**
	 * Returns true when at least one activity can handle a VIEW intent for the alipays scheme. It
	 * only checks that such a handler exists.
	 */
	private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }
	
	/**
	 * Starts face login by sending the person's name, ID number, MyApplication.sjh and a return
	 * URI in bz. The what 5 branch receives the reply and opens the verification page.
	 */
	private void getZfbUrl() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("xm", bsry.getXm());
			jsonObj.put("sfzhm", bsry.getSfzjhm());
			jsonObj.put("sjhm", MyApplication.sjh);
			jsonObj.put("bz", "zjgsappbsryschme://ydbs:80");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader mTask = new AsyncLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzMultiUrl.do", jsonObj.toString(), "5");
	}
	
	/**
	 * Requests a verification id and URL using only the name and ID number. The what 6 branch
	 * stores both and starts nothing else.
	 */
	private void getZfbBizNo() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("xm", bsry.getXm());
			jsonObj.put("sfzhm", bsry.getSfzjhm());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		AsyncLoader mTask = new AsyncLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/smrzFaceSDK.do", jsonObj.toString(), "6");
	}
	
	/**
	 * Queries the face verification result for the bizNO saved by the what 5 branch. The what 9
	 * branch continues the login only on a pass.
	 */
	private void cxsmrzJg() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader mTask = new GetLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Yybs/validateSmrz.do?bizNo=" + bizNO, "9");
	}
	
	/**
	 * Encrypts the typed password with the RSA public key in MyApplication and uses the person's
	 * uuid as the user name. If encryption throws, the error is printed and the request is still
	 * sent with whatever fields were already set.
	 */
	private void bsryLogin() {
		String password = "";
		JSONObject jsonObj = new JSONObject();
		try {
			password = RSAUtil.encryptByPublicKey(_mm.getText().toString(), MyApplication.publickey);
			jsonObj.put("username", bsry.getUuid());
			jsonObj.put("password", password);
			jsonObj.put("loginType", "PWD");
			jsonObj.put("service", "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		LoginRestLoader mTask = new LoginRestLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/LoginController/loginBsryYdd.do","1",jsonObj.toString());
	}
	
	/**
	 * Builds the ticket request from MyApplication.sjh, so updateLogin must already have copied zh
	 * into it. The what 2 branch keeps the text after '?' as ticket.
	 */
	private void getTicket(String service) {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader mTask = new RestLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + service, "2");
	}
	
	/**
	 * Both menu queries append ticket as their query string, so they only work after the what 2
	 * branch has set it.
	 */
	private void getMenuDt() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader mTask = new GetLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?" + ticket, "3");
	}
	
	/**
	 * The what 4 branch stores this result in MyApplication.menu_sy and then switches the person.
	 */
	private void getMenuSy() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetLoader mTask = new GetLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?" + ticket, "4");
	}
	
	/**
	 * Switches the server session to the chosen person's uuid using ticket_bsry. On success, the
	 * what 10 branch fetches the user with the same httpClient.
	 */
	private void changeBsry() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader mTask = new GetSessionLoader(handler,httpClient);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/changeSflx.do?uuid=" + bsry.getUuid() + "&"
				+ ticket_bsry, "10");
	}
	
	/**
	 * The what 8 branch takes the ID number from this reply for the consent lookup.
	 */
	private void getUser_2() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		GetSessionLoader mTask = new GetSessionLoader(handler,httpClient);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do", "8");
	}
	
	/**
	 * Checks whether a consent record exists for MyApplication.sfz and xingm, using the enterprise
	 * ticket rather than ticket_bsry.
	 */
	private void getGrxxbh() {
		handler = new Handler(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("sfzjhm", MyApplication.sfz);
			jsonObj.put("xm", MyApplication.xingm);
			jsonObj.put("xy_dm", "01");
			jsonObj.put("qrlx", "QDZT");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader mTask = new PostLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do", jsonObj.toString(), "15", ticket);
	}
	
	/**
	 * Runs only after the user agrees in the consent dialog. It fetches the current consent
	 * version with ticket_bsry, and the what 16 branch keeps the first row.
	 */
	private void getGrxxbhbb() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("xy_dm", "01");
			jsonObj.put("qrlx", "XYBB");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader mTask = new PostLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do", jsonObj.toString(), "16", ticket_bsry);
	}
	
	/**
	 * Sends the version fields from grxxbhbb, so this must run only after the what 16 branch has
	 * filled that model. The fixed codes are sent as they are.
	 */
	private void saveGrxxbh() {
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("qd_uuid", "");
			jsonObj.put("kxsf_id", "");
			jsonObj.put("xm", MyApplication.xingm);
			jsonObj.put("gjhdq_dm", "156");
			jsonObj.put("sfzjlx_dm", "201");
			jsonObj.put("sfzjhm", MyApplication.sfz);
			jsonObj.put("xy_uuid", grxxbhbb.getXy_uuid());
			jsonObj.put("xy_dm", grxxbhbb.getXy_dm());
			jsonObj.put("xybb", grxxbhbb.getXybb());
			jsonObj.put("xy_qdsj", "");
			jsonObj.put("sjgsdq", grxxbhbb.getSjgsdq());
			jsonObj.put("lx", "05");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostLoader mTask = new PostLoader(handler);
		mTask.execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/savexyqd.do", jsonObj.toString(), "17", ticket_bsry);
	}
	
	/**
	 * Records the chosen person as the logged-in account, first in MyApplication statics and then
	 * in the ydbs_jbxx preferences, with name, ID number and password passed through
	 * Util.encodeBase64. Both login paths call this before getTicket, which reads
	 * MyApplication.sjh.
	 */
	private void updateLogin() {
		MyApplication.zhlx = "q";
		MyApplication.isLogin = "1";
		MyApplication.sjh = zh;
		MyApplication.bsrySjhm = bsry.getSjhm();
		MyApplication.xingm = bsry.getXm();
		MyApplication.sfz = bsry.getSfzjhm();
		MyApplication.mm = mm;
		MyApplication.nsrsbh = bsry.getNsrsbh();
		MyApplication.nsrmc = bsry.getNsrmc();
		MyApplication.jsdm = bsry.getSflx();
		MyApplication.djxh = bsry.getDjxh();
		MyApplication.swjgdm = bsry.getSwjg_dm();
		SharedPreferences sp = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("login", "1");
		editor.putString("zhlx", "q");
		editor.putString("sjh", zh);
		editor.putString("xm", Util.encodeBase64(bsry.getXm()));
		editor.putString("sfz", Util.encodeBase64(bsry.getSfzjhm()));
		editor.putString("mm", Util.encodeBase64(mm));
		editor.putString("nsrsbh", bsry.getNsrsbh());
		editor.putString("nsrmc", bsry.getNsrmc());
		editor.putString("jsdm", bsry.getSflx());
		editor.putString("djxh", bsry.getDjxh());
		editor.putString("swjgdm", bsry.getSwjg_dm());
		// commit writes synchronously and returns only after the values are stored.
		editor.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
			
		case R.id.bsry:
			// The dialog is created once and reset each time the picker opens.
			if(btnMenu ==null) btnMenu = new UIDialog(this);
			btnMenu.reset();
			btnMenu.setTitle("选 项");
			btnMenu.list(bsrymcs, new OnSelectedListener() {			
				@Override
				public void onSelected(int position, Object item) {
					btnMenu.dismiss();
					// position indexes bsrys directly, which works because bsrymcs was built in
					// the same order.
					bsry = bsrys.getList().get(position);
					_bsry.setText(bsry.getXm());
				}
			}, true);
			btnMenu.show();
			break;
			
		case R.id.sure:
			// A person must be chosen, and in password mode the password must not be empty, before
			// any request is sent.
			if(bsry == null || TextUtils.isEmpty(bsry.getXm())) {
				showToast("请先选择办税人员！");
				return;
			}
			if(dlfs.equals("mm")) {
				if(TextUtils.isEmpty(_mm.getText().toString())) {
					showToast("请输入密码！");
					return;
				}
			}
			if(dlfs.equals("mm")) {
				bsryLogin();
			} else {
				getZfbUrl();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Only results with arg1 equal to 1 are handled. Any other arg1 skips to return false
		// without dismissing the progress indicator.
		if(msg.arg1 == 1) {
			if(msg.what == 1) {
				String str = msg.obj.toString();
				mProgress.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(str);
					String code = jsonObj.optString("resultCode");
					if(code.equals("000000")) {
						updateLogin();
						// Keeps the text after the first '?' of resultObj as ticket_bsry, so
						// "a?ticket=x" gives "ticket=x". updateLogin runs first so that getTicket
						// can read MyApplication.sjh.
						ticket_bsry = jsonObj.optString("resultObj").split("\\?")[1];
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do");
					} else {
						showToast(jsonObj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(msg.what == 2) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					String code = json.optString("resultCode");
					if(code.equals("000000")) {
						// Uses the same split as the login branch: the text after the first '?'
						// becomes the query string for later calls.
						ticket = json.optString("resultObj").split("\\?")[1];
						if(ticket_bsry == null) {
							// the face login has no officer's ticket of its own: the switch goes through the enterprise's
							ticket_bsry = ticket;
						}
						getMenuDt();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what == 3) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					String code = json.optString("resultCode");
					if(code.equals("000000")) {
						MyApplication.menu_dt = json.toString();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				
				// Runs whether or not the first menu query succeeded, so a failed query only shows
				// its message and the chain goes on.
				getMenuSy();
			}
			if(msg.what == 4) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					String code = json.optString("resultCode");
					if(code.equals("000000")) {
						MyApplication.menu_sy = json.toString();
						// Unlike the what 3 branch, a failed query here stops the chain.
						changeBsry();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				
			}
			if(msg.what == 5) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					bizNO = json.optString("bizNo");
					String url = json.optString("certifyUrl");
					// Both branches call doVerify, which itself handles the case where no app is
					// installed.
					if(!hasApplication()) {
						doVerify(url);
					} else {
						doVerify(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			// Only stores bizNO and certifyUrl; nothing further is started from this branch.
			if(msg.what == 6) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					bizNO = json.optString("bizNo");
					certifyUrl = json.optString("certifyUrl");
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what == 8) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject jsonObj = new JSONObject(str);
					String code = jsonObj.optString("resultCode");
					if(code.equals("000000")) {
						// The server's ID number replaces MyApplication.sfz and the stored value
						// before getGrxxbh sends it.
						sfz = jsonObj.optJSONObject("resultObj").optString("SFZJHM");
						MyApplication.sfz = sfz;
						SharedPreferences sp = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=sp.edit();
						editor.putString("sfz", Util.encodeBase64(sfz));
						editor.commit();
						getGrxxbh();
					} else {
						showToast(jsonObj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 9) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					// passed is compared as the string "true". Anything else, including a missing
					// field that optString turns into "", counts as a failed verification.
					if(json.optString("passed").equals("true")) {
						updateLogin();
						getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswjdjrd/smrz/queryxyxx.do");
					} else {
						showToast("未通过人脸识别！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what == 10) {
				mProgress.dismiss();
				String str =msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					if(json.optString("resultCode").equals("000000")) {
						getUser_2();
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
				}
			}
			if(msg.what == 15) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					if(json.optString("resultCode").equals("000000")) {
						JSONArray ja = json.optJSONArray("resultObj");
						// A non-empty resultObj array means a consent record exists and the login
						// finishes. An empty or missing array opens the consent dialog instead.
						if(ja != null && ja.length()!=0) {
							showToast("登陆成功！");
							Intent intent = new Intent();
							intent.setClass(this, MainActivity.class);
							startActivity(intent);
						} else {
							showGrxxbhDialog();
						}
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 16) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					if(json.optString("resultCode").equals("000000")) {
						JSONArray ja = json.optJSONArray("resultObj");
						if(ja != null && ja.length()!=0) {
							// Only the first row is used; saveGrxxbh later reads its xy_uuid,
							// xy_dm, xybb and sjgsdq.
							grxxbhbb = new GrxxbhbbModel();
							grxxbhbb.setYxqz(ja.optJSONObject(0).optString("YXQZ"));
							grxxbhbb.setXygs(ja.optJSONObject(0).optString("XYGS"));
							grxxbhbb.setXy_dm(ja.optJSONObject(0).optString("XY_DM"));
							grxxbhbb.setSjgsdq(ja.optJSONObject(0).optString("SJGSDQ"));
							grxxbhbb.setLrrq(ja.optJSONObject(0).optString("LRRQ"));
							grxxbhbb.setLrr_dm(ja.optJSONObject(0).optString("LRR_DM"));
							grxxbhbb.setXgrq(ja.optJSONObject(0).optString("XGRQ"));
							grxxbhbb.setSwjg_dm(ja.optJSONObject(0).optString("SWJG_DM"));
							grxxbhbb.setXybb(ja.optJSONObject(0).optString("XYBB"));
							grxxbhbb.setYxqq(ja.optJSONObject(0).optString("YXQQ"));
							grxxbhbb.setSwjgmc(ja.optJSONObject(0).optString("SWJGMC"));
							grxxbhbb.setXgr_dm(ja.optJSONObject(0).optString("XGR_DM"));
							grxxbhbb.setXy_uuid(ja.optJSONObject(0).optString("XY_UUID"));
							saveGrxxbh();
						} else {
							// Even when no consent text is found, the login still completes and
							// MainActivity opens.
							showToast("未查询到《个人信息保护告知同意书》");
							showToast("登陆成功！");
							Intent intent = new Intent();
							intent.setClass(this, MainActivity.class);
							startActivity(intent);
						}
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
			if(msg.what == 17) {
				mProgress.dismiss();
				String str = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(str);
					if(json.optString("resultCode").equals("000000")) {
						showToast("登陆成功！");
						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
						startActivity(intent);
					} else {
						showToast(json.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
			}
		}
		// Returning false lets the Handler fall back to its own handleMessage, which does nothing
		// for a plain Handler.
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. The result query relies
		// only on bizNO, not on the returned URI.
		setIntent(intent);
		Uri uri = intent.getData();
		cxsmrzJg();
	}
	
	private void showGrxxbhDialog() {
		// Agreeing in this dialog fetches the consent version and then saves it; declining calls
		// Util.exitLogin.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_sdqrs, null);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		Button qded = (Button) view.findViewById(R.id.ty);
		qded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getGrxxbhbb();
			}
		});
		Button qxed = (Button) view.findViewById(R.id.bty);
		qxed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Util.exitLogin(BsryLoginActivity.this);
			}
		});
		TextView content1 = (TextView) view.findViewById(R.id.content1);
		content1.setMovementMethod(LinkMovementMethod.getInstance());
		// The HTML goes through setTextLink so that the anchor becomes an in-app link rather than
		// a plain URLSpan.
		content1.setText(setTextLink(this, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定"
				+ "<a href='https://etax.hainan.velsatia.gov.cn/SignCheck/grxxbhf/grxxbh.html'>"
				+ "《个人信息保护告知同意书》"
				+ "</a>"
				+ "（以下简称“告知同意书”）并提醒您："
				+ "\n" + "本告知同意书适用于税务机关收集、存储、使用、加工、传输、提供、公开、删除个人信息。"
				+ "\n" + "在开始办税前，请您务必仔细阅读并理解本告知同意书全部内容。"
				+ "<br>"));
		TextView content2 = (TextView) view.findViewById(R.id.content2);
		content2.setVisibility(View.GONE);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is three quarters of the display width, so 1080 pixels gives 810.
		lp.width = (this.getWindowManager().getDefaultDisplay().getWidth()) * 3 / 4;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		
	}
	
	// Replaces the HTML links with spans that open the page in WebActivity
	public SpannableStringBuilder setTextLink(Context context, String text) {
        SpannableStringBuilder sp;
        // Empty text, and HTML that Html.fromHtml does not return as a SpannableStringBuilder, is
        // wrapped unchanged with the tags left in.
        if (!TextUtils.isEmpty(text)) {
            Spanned spanned = Html.fromHtml(text);
            if (spanned instanceof SpannableStringBuilder) {
                sp = (SpannableStringBuilder) spanned;
                int textLength = sp.length();
                URLSpan spans[] = sp.getSpans(0, textLength, URLSpan.class);
                if(spans != null && spans.length !=0) {
                	for (Object span : spans) {
	                    // Start and end are read before removeSpan, and the ClickableSpan is then
	                    // set on that same range.
	                    int s = sp.getSpanStart(span);
	                    int e = sp.getSpanEnd(span);
	                    if (span instanceof URLSpan) {
	                        final String url = ((URLSpan) span).getURL();
	                        sp.removeSpan(span);
	                        // Each link opens WebActivity with a fixed title and the link's own
	                        // URL.
	                        sp.setSpan(new ClickableSpan() {
	                            @Override
	                            public void onClick(View widget) {
	                            	Intent intent = new Intent();
									intent.setClass(BsryLoginActivity.this, WebActivity.class);
									intent.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
									intent.putExtra("url", url);
									startActivity(intent);
	                            }
	                        }, s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	                    }
	                }
                }
            } else {
                sp = new SpannableStringBuilder(text);
            }
        } else {
            sp = new SpannableStringBuilder(text);
        }
        return sp;
    }
	
}
