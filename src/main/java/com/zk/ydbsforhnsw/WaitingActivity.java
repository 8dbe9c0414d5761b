/*
 * Runs the launch screen. On first use it shows the privacy-policy dialog; otherwise it requests
 * storage permission and posts a version query. Replies arrive in handleMessage, where msg.what
 * picks the step: 1 version check, 2 update done, 3 ticket, 5 and 6 menu data. A newer server
 * version brings up a forced or optional update prompt. Otherwise, if sjh and mm are both set, the
 * screen fetches a ticket and both menus into MyApplication before opening MainActivity; if not,
 * it clears the saved login and opens MainActivity after one second, with the handler, btnMenu,
 * obj and ticket fields carrying state between these asynchronous steps.
 */
package com.zk.ydbsforhnsw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.model.QueryModel;
import com.zk.ydbsforhnsw.task.BaseTask.TaskDelegate;
import com.zk.ydbsforhnsw.task.QueryTask;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.GetLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RSAUtil;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Updater;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Handler.Callback for every loader reply and as the TaskDelegate for QueryTask
 * results, so each network step reports back to this one instance.
 */
public class WaitingActivity extends BaseActivity implements Callback, TaskDelegate {

	/**
	 * One prompt dialog reused across all steps and created on first need. Each use calls reset()
	 * before adding a title, text and buttons, so earlier content and listeners don't carry over.
	 */
	private UIDialog btnMenu;
	/**
	 * Replaced by a fresh Handler before each request; every one of them calls back into
	 * handleMessage on this activity.
	 */
	private Handler handler;
	private ProgressDisplayer mProgress;

	/**
	 * Local version name, read from the package info and compared against the server's VERSION
	 * value in handleMessage.
	 */
	String versionName = "";
	boolean isOk = false;
	/**
	 * First row of the server's VERSION array, kept as a field because the update buttons' click
	 * listeners read LJDZ from it after handleMessage has returned.
	 */
	private JSONObject obj;
	/**
	 * Query string cut from the ticket reply; getMenuDt and getMenuSy append it as-is to their
	 * request URLs, so it must be set before either runs.
	 */
	private String ticket;

	/**
	 * Requests the title-less, full-screen window before setContentView, since window features
	 * must be requested before content is added. It then shows either the privacy dialog or starts
	 * the permission and version steps at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_waiting);

		// Shown by each request method and dismissed by the reply branch that matches it.
		mProgress = new ProgressDisplayer(this);

		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = info.versionName;

		// Copies djxh into djxh_temp before any later step, such as reSetLogin, empties djxh.
		MyApplication.djxh_temp = MyApplication.djxh;

		if (MyApplication.firstUse) {//firstUse为true时弹框提示隐私协议
			showGrxxbhDialog();
		} else {
			// The permission result isn't awaited; compare() runs straight away whatever the user
			// answers.
			requestPermission(this);
			compare();
		}
	}

	/**
	 * On API 23 and above, asks for both read and write storage, but only when write access isn't
	 * already granted; below 23 nothing is requested.
	 */
	private void requestPermission(Activity context) {
		//未获得写存储权限时申请读写权限
		if (Build.VERSION.SDK_INT >= 23
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(context, new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 0);
		}
	}

	/**
	 * Posts a JSON body holding app_type. The final "1" is the value that handleMessage tests in
	 * msg.what to parse the version reply.
	 */
	private void compare() {
		JSONObject json = new JSONObject();
		try {
			json.put("app_type", "android_nh");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler = new Handler(this);
		new AsyncLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/queryVersion.do", json.toString(), "1" });
	}

	/**
	 * Refreshes versionName from the package info and wraps nsrsbh and that version in a small XML
	 * head. If the lookup throws, the previous versionName is used unchanged.
	 */
	private String getXml() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
				+ "<wap>"
				+ "<head>"
				+ "<nsrsbh>"
				+ MyApplication.nsrsbh
				+ "</nsrsbh>"
				+ "<clientlx>android_ydbs</clientlx>"
				+ "<version>"
				+ versionName
				+ "</version>"
				+ "</head>"
				+ "</wap>";
		return xml;
	}

	/**
	 * 传统登陆拿ticket（入口）
	 *
	 */
	private void getTicket(String url) {
		// The progress shown here is dismissed in the msg.what == 3 branch. sjh goes into the
		// userName parameter and url into service, mm travels as the third argument, and "3" pairs
		// with that branch.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		RestLoader loader = new RestLoader(handler);
		loader.execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" +
						MyApplication.sjh + "&service=" + url,
				"3", MyApplication.mm });
	}

	/**
	 * 获取电子税务局功能详细信息
	 */
	private void getMenuDt() {
		// Relies on ticket having been set by the msg.what == 3 branch; the reply comes back as
		// msg.what 5.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/querySwsxApp.do?" + ticket, "5" });
	}

	/**
	 * 首页按钮信息
	 */
	private void getMenuSy() {
		// Called from the msg.what == 5 branch whether or not that first menu request worked; the
		// reply comes back as msg.what 6.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new GetLoader(handler).execute(new String[] {
				"https://etax.hainan.velsatia.gov.cn/zjgfdacx/swsx/queryRmyyApp.do?" + ticket, "6" });
	}

	/**
	 * 自动登陆
	 *
	 */
	private void sendLoginMsg() {
		// Builds a type 313 request whose zh and pwd are each encrypted through RSAUtil with
		// MyApplication.privatekey. If encryption throws, the exception is printed and every key
		// after the failing one is missing from the JSON.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "313");
			obj.put("zh", RSAUtil.encryptByPublicKey(MyApplication.sjh, MyApplication.privatekey));
			obj.put("pwd", RSAUtil.encryptByPublicKey(MyApplication.mm, MyApplication.privatekey));
			obj.put("yhlb", "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
		QueryModel model = new QueryModel();
		model.setNamespace(Constant.Param.REGIST.namespace)
				.setMethodName(Constant.Param.REGIST.methodname)
				.setUrl(Constant.Param.REGIST.url).setJson(obj.toString());

		model.setType("313");
		QueryTask queryTask = new QueryTask(this, "请稍等...", this);
		// Task id 1 is the only id that success_TaskDelegate acts on when reading the 313 reply.
		queryTask.setTaskId(1);
		queryTask.run(new QueryModel[] { model });
	}

	/**
	 * Dispatches loader replies. Messages whose arg1 isn't 1 are ignored, msg.what selects the
	 * step, and each branch expects msg.obj to hold the reply text.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				String xml = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(xml);

					// Only resultCode 000000 counts as success. Any other code shows resultMsg,
					// and confirming it finishes the activity.
					if (json.optString("resultCode").equals("000000")) {
						obj = json.optJSONObject("resultObj").optJSONArray("VERSION").optJSONObject(0);

						String version = obj.optString("VERSION");
						String vv;
						// The server version loses only a lowercase leading 'v', while the local
						// one loses 'v' or 'V'. For example, "v2.1.0" becomes "2.1.0" before
						// comparing.
						if (version.startsWith("v")) {
							version = version.substring(1, version.length());
						}
                        if (versionName.startsWith("v") || versionName.startsWith("V")) {
                            vv = versionName.substring(1, versionName.length());
                        } else {
                            vv = versionName;
                        }
                        // Only a strictly greater server version prompts an update; an equal or
                        // older one falls through to the login decision below.
                        if (compareVersion(version, vv) > 0) {
                            // 强制更新
                            if (obj.optString("SFQZ").equals("Y")) {

                                if (btnMenu == null) {
                                    btnMenu = new UIDialog(this);
                                }
                                btnMenu.setCanceledOnTouchOutside(false);
                                btnMenu.reset();
                                btnMenu.setTitle("提示");
                                btnMenu.addTextView("发现新版本，请升级！");
                                btnMenu.addButton("确定", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        handler = new Handler(WaitingActivity.this);

                                        // Starts the update from obj's LJDZ value. The 2 passed in
                                        // matches the msg.what == 2 branch, which closes the
                                        // progress and finishes the screen.
                                        new Updater(WaitingActivity.this, handler, 2)
                                                .execute(new String[]{obj.optString("LJDZ")});

                                        btnMenu.dismiss();
                                        mProgress.progress("正在更新版本中...", true);
                                    }
                                });
                                btnMenu.addButton("取消", new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        btnMenu.dismiss();
                                        finish();
                                    }
                                });
                                btnMenu.show();
                            } else {
                                // Optional update: cancel goes on exactly like the no-update path
                                // further down.
                                if (btnMenu == null) {
                                    btnMenu = new UIDialog(this);
                                }
                                btnMenu.reset();
                                btnMenu.setTitle("提示");
                                btnMenu.addTextView("发现新版本，是否进行升级？");
                                btnMenu.addButton("确定", new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        handler = new Handler(WaitingActivity.this);

                                        new Updater(WaitingActivity.this, handler, 2)
                                                .execute(new String[]{obj.optString("LJDZ")});

                                        btnMenu.dismiss();
                                        mProgress.progress("正在更新版本中...", true);
                                    }
                                });
                                btnMenu.addButton("取消", new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        btnMenu.dismiss();

                                        // Without both sjh and mm there is nothing to log in with,
                                        // so the saved login is wiped and MainActivity opens after
                                        // a one-second delay.
                                        if (TextUtils.isEmpty(MyApplication.sjh) ||
                                                TextUtils.isEmpty(MyApplication.mm)) {
                                            Timer timer = new Timer();

                                            TimerTask task = new TimerTask() {

                                                @Override
                                                public void run() {
                                                    // Clears only the stored ydbs_jbxx copy; unlike
                                                    // reSetLogin, the MyApplication fields keep their
                                                    // values on this path. oldnsrsbh receives the
                                                    // current nsrsbh before the rest is emptied.
                                                    final SharedPreferences shared2 = getSharedPreferences(
                                                            "ydbs_jbxx", Activity.MODE_PRIVATE);
                                                    SharedPreferences.Editor edit2 = shared2.edit();
                                                    edit2.putString("login", "0");
                                                    edit2.putString("nsrmc", "");
                                                    edit2.putString("nsrsbh", "");
                                                    edit2.putString("newnsrsbh", "");
                                                    edit2.putString("nsrdzdah", "");
                                                    edit2.putString("swjgdm", "");
                                                    edit2.putString("swjgmc", "");
                                                    edit2.putString("swjgmcgr", "");
                                                    edit2.putString("swjgdmgr", "");
                                                    edit2.putString("sfz", "");
                                                    edit2.putString("jsdm", "");
                                                    edit2.putString("xm", "");
                                                    edit2.putString("jxh", "");
                                                    edit2.putString("sjh", "");
                                                    edit2.putString("mm", "");
                                                    edit2.putString("userid", "");
                                                    edit2.putString("djxh", "");
                                                    edit2.putString("oldnsrsbh", MyApplication.nsrsbh);
                                                    edit2.commit();

                                                    Intent intent = new Intent();
                                                    intent.setClass(WaitingActivity.this, MainActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            };
                                            // The task runs once, one second later, on the Timer's
                                            // own background thread.
                                            timer.schedule(task, 1000);
                                        } else {
                                            // With sjh and mm present, the login chain starts
                                            // here: ticket, then both menus, then MainActivity.
                                            getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                                        }
                                    }
                                });
                                btnMenu.show();
                            }
                        } else {
                            // Same login decision as the optional-update cancel button above,
                            // reached when no newer version exists.
                            if (TextUtils.isEmpty(MyApplication.sjh) ||
                                    TextUtils.isEmpty(MyApplication.mm)) {
                                Timer timer = new Timer();

                                TimerTask task = new TimerTask() {

                                    @Override
                                    public void run() {
                                        final SharedPreferences shared2 = getSharedPreferences(
                                                "ydbs_jbxx", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor edit2 = shared2.edit();
                                        edit2.putString("login", "0");
                                        edit2.putString("nsrmc", "");
                                        edit2.putString("nsrsbh", "");
                                        edit2.putString("newnsrsbh", "");
                                        edit2.putString("nsrdzdah", "");
                                        edit2.putString("swjgdm", "");
                                        edit2.putString("swjgmc", "");
                                        edit2.putString("swjgmcgr", "");
                                        edit2.putString("swjgdmgr", "");
                                        edit2.putString("sfz", "");
                                        edit2.putString("jsdm", "");
                                        edit2.putString("xm", "");
                                        edit2.putString("jxh", "");
                                        edit2.putString("sjh", "");
                                        edit2.putString("mm", "");
                                        edit2.putString("userid", "");
                                        edit2.putString("djxh", "");
                                        edit2.putString("oldnsrsbh", MyApplication.nsrsbh);
                                        edit2.commit();

                                        Intent intent = new Intent();
                                        intent.setClass(WaitingActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                };
                                timer.schedule(task, 1000);
                            } else {
                                getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/UserController/getUser.do");
                            }
                        }
					} else {
						// Shows the server's resultMsg for a failed version query; confirming
						// finishes the activity without opening MainActivity.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(json.optString("resultMsg"));
						btnMenu.addButton("确定", new OnClickListener() {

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
					startActivity(new Intent(WaitingActivity.this, MainActivity.class));
					finish();
				}
			}
			// Reached when the Updater reports with what 2; the screen closes once the progress
			// dialog is dismissed.
			if (msg.what == 2) {
				mProgress.dismiss();
				finish();
			}
			if (msg.what == 3) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Keeps only the segment after the first '?'. For example, "x?a=1" yields
						// "a=1", and "a?b?c" yields just "b". The backslashes are needed because
						// '?' is a regex metacharacter in split.
						ticket = obj.optString("resultObj").split("\\?")[1];
						getMenuDt();
					} else {
						// A failed ticket means the user has to log in again. Confirming wipes
						// both stored and in-memory login data through reSetLogin and returns to
						// MainActivity.
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(obj.optString("resultMsg") + "请重新登录。");
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								reSetLogin();

								//回到主页面
								Intent intent = new Intent();
								intent.setClass(WaitingActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
						btnMenu.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("服务器连接失败！");
					startActivity(new Intent(WaitingActivity.this, MainActivity.class));
					finish();
				}
			}
			if (msg.what == 5) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					// Stores the whole reply JSON for later screens. On failure only a toast is
					// shown, and the chain still moves on to getMenuSy.
					if (obj.optString("resultCode").equals("000000")) {
						MyApplication.menu_dt = obj.toString();
					} else {

						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}
				getMenuSy();
			}
			if (msg.what == 6) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						MyApplication.menu_sy = obj.toString();
					} else {
						showToast(obj.optString("resultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("连接服务器失败！");
				}

				// The chain always ends here: MainActivity opens one second later whether or not
				// either menu was stored.
				Timer timer = new Timer();

				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(WaitingActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				};
				timer.schedule(task, 1000);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well after this callback.
		return false;
	}

	/**
	 * Acts only on task id 1 with model type 313. Returncode 00, in any letter case, opens
	 * MainActivity after one second. Any other code shows returnmessage, and confirming it clears
	 * the login the way reSetLogin does before returning to MainActivity.
	 */
	@Override
	public void success_TaskDelegate(int _taskId, Object _object) {
		if (_taskId == 1) {
			QueryModel model = (QueryModel) _object;

			if (model.getType().equals("313")) {
				try {

					JSONObject jsonObject = new JSONObject(model.getBody());
					String returncode = jsonObject.getString("returncode");
					if ("00".equalsIgnoreCase(returncode)) {
						Timer timer = new Timer();

						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(WaitingActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						};
						timer.schedule(task, 1000);
						return;
					} else {
						if (btnMenu == null) {
							btnMenu = new UIDialog(this);
						}
						btnMenu.reset();
						btnMenu.setTitle("提示");
						btnMenu.addTextView(jsonObject.getString("returnmessage") + "请重新登录。");
						btnMenu.addButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								btnMenu.dismiss();
								final SharedPreferences shared2 = getSharedPreferences(
										"ydbs_jbxx", Activity.MODE_PRIVATE);
								SharedPreferences.Editor edit2 = shared2.edit();
								edit2.putString("login", "0");
								edit2.putString("nsrmc", "");
								edit2.putString("nsrsbh", "");
								edit2.putString("newnsrsbh", "");
								edit2.putString("nsrdzdah", "");
								edit2.putString("swjgdm", "");
								edit2.putString("swjgmc", "");
								edit2.putString("swjgmcgr", "");
								edit2.putString("swjgdmgr", "");
								edit2.putString("sfz", "");
								edit2.putString("jsdm", "");
								edit2.putString("xm", "");
								edit2.putString("jxh", "");
								edit2.putString("sjh", "");
								edit2.putString("mm", "");
								edit2.putString("userid", "");
								edit2.putString("djxh", "");
								// oldnsrsbh is written before MyApplication.nsrsbh is emptied
								// below; in the reverse order it would store an empty value.
								edit2.putString("oldnsrsbh", MyApplication.nsrsbh);
								edit2.commit();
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

								Intent intent = new Intent();
								intent.setClass(WaitingActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
						btnMenu.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logic failures, app failures and the pre-execute hook do nothing, so a failed 313 request
	 * leaves the screen unchanged.
	 */
	@Override
	public void logicFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void appFaild_TaskDelegate(int _taskId, Object _object) {

	}

	@Override
	public void onPreExecute_TaskDelegate(int _taskId) {

	}

	/**
	 * 个人信息保护
	 *
	 */
	private void showGrxxbhDialog() {
		// Builds the dialog from dialog_sdqrs with a transparent background. Agreeing stores
		// firstUse false in ydbs_firstuse, then runs the same permission and version steps as a
		// later launch; declining closes the activity.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_sdqrs, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
		Button _ty = (Button) view.findViewById(R.id.ty);
		_ty.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						final SharedPreferences shared2 = getSharedPreferences(
								"ydbs_firstuse", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit2 = shared2.edit();
						edit2.putBoolean("firstUse", false);
						edit2.commit();
						requestPermission(WaitingActivity.this);
						compare();

					}
				});

		Button _bty = (Button) view.findViewById(R.id.bty);
		_bty.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		TextView _content1 = (TextView) view.findViewById(R.id.content1);
		// Html.fromHtml treats the literal newlines as ordinary whitespace, so only the trailing
		// br tag gives a line break; the non-breaking spaces indent the first line.
		String contentHtml = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为了保护您的个人信息，我们根据现行法律法规及相关政策要求，制定<a href='https://etax.hainan.velsatia.gov.cn/SignCheck/grxxbhf/grxxbh.html'>《APP隐私政策》</a>（以下简称“告知同意书”）并提醒您：\n" +
				"本告知同意书适用于税务机关收集、存储、使用、加工、传输、提供、公开、删除个人信息。\n" +
				"在开始办税前，请您务必仔细阅读并理解本告知同意书全部内容。<br>";
		// A LinkMovementMethod is needed for the ClickableSpan set by setTextLink to receive taps
		// at all.
		_content1.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder build = setTextLink(this, contentHtml);
		_content1.setText(build);

		TextView _content2 = (TextView) view.findViewById(R.id.content2);
		// Only the first text view is used by this dialog; the second one is hidden.
		_content2.setVisibility(View.GONE);


		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// The width is three quarters of the display, truncated by integer division; for example,
		// 1080 px gives 810.
		p.width = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
		dialog.getWindow().setAttributes(p);     //设置生效

		dialog.show();
	}

	/**
	 * 将URLSpan替换成自定义的点击样式
	 */
	public SpannableStringBuilder setTextLink(Context context, String answerstring) {
		// Parses the HTML and swaps each URLSpan for a ClickableSpan over the same range, so
		// tapping a link opens WebActivity with its url and a fixed title. If fromHtml doesn't
		// return a SpannableStringBuilder, or the input is empty, the raw string is wrapped
		// unparsed, tags included.
		SpannableStringBuilder tvstr;
		if (!TextUtils.isEmpty(answerstring)) {
			Spanned spanned1 = Html.fromHtml(answerstring);
			if (spanned1 instanceof SpannableStringBuilder) {
				tvstr = (SpannableStringBuilder) spanned1;
				Object[] objs = tvstr.getSpans(0, tvstr.length(), URLSpan.class);
				if (objs != null && objs.length != 0) {
					for (Object obj : objs) {
						// Start and end are read before removeSpan, because once a span is removed
						// it no longer reports a position in the text.
						int start = tvstr.getSpanStart(obj);
						int end = tvstr.getSpanEnd(obj);
						if (obj instanceof URLSpan) {
							URLSpan span = (URLSpan) obj;
							final String url = span.getURL();
							tvstr.removeSpan(obj);
							tvstr.setSpan(new ClickableSpan() {   //自定义样式
								@Override
								public void onClick(View widget) {
									Intent intent = new Intent();
									intent.setClass(WaitingActivity.this, WebActivity.class);
									intent.putExtra("title", "国家税务总局海南省税务局电子税务局用户协议");
									intent.putExtra("url", url);
									startActivity(intent);
								}
							}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} else {
				tvstr = new SpannableStringBuilder(answerstring);
			}
		} else {
			tvstr = new SpannableStringBuilder(answerstring);
		}
		return tvstr;
	}

	/**
	 * Compares dot-separated versions part by part, padding the shorter one with "0". Numeric
	 * parts compare as longs: "1.10" against "1.9" gives 1 since 10 > 9, and "1.2" against "1.2.0"
	 * gives 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				long la = Long.parseLong(sa);
				long lb = Long.parseLong(sb);
				c = la < lb ? -1 : (la > lb ? 1 : 0);
			} catch (NumberFormatException e) {
				// If either part isn't a whole number, the two parts compare as text. For example,
				// "2a" against "2b" is negative, and the size can exceed 1, so callers should test
				// only the sign.
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Clears the login both in the ydbs_jbxx preferences and in the MyApplication fields.
	 * oldnsrsbh is written before MyApplication.nsrsbh is emptied further down, so it keeps the
	 * nsrsbh that was current. commit() writes synchronously, so the cleared values are saved
	 * before the caller starts MainActivity.
	 */
	private void reSetLogin() {
		final SharedPreferences shared2 = getSharedPreferences(
				"ydbs_jbxx", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit2 = shared2.edit();
		edit2.putString("login", "0");
		edit2.putString("nsrmc", "");
		edit2.putString("nsrsbh", "");
		edit2.putString("newnsrsbh", "");
		edit2.putString("nsrdzdah", "");
		edit2.putString("swjgdm", "");
		edit2.putString("swjgmc", "");
		edit2.putString("swjgmcgr", "");
		edit2.putString("swjgdmgr", "");
		edit2.putString("sfz", "");
		edit2.putString("jsdm", "");
		edit2.putString("xm", "");
		edit2.putString("jxh", "");
		edit2.putString("sjh", "");
		edit2.putString("mm", "");
		edit2.putString("userid", "");
		edit2.putString("djxh", "");
		edit2.putString("oldnsrsbh", MyApplication.nsrsbh);
		edit2.commit();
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
	}
}
