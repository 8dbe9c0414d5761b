package com.zk.ydbsforhnsw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zk.ydbsforhn.R;
import com.zk.ydbsforhnsw.db.TzDao;
import com.zk.ydbsforhnsw.listener.FragmentListener;
import com.zk.ydbsforhnsw.ui.CustomViewPager;
import com.zk.ydbsforhnsw.ui.TabItem;
import com.zk.ydbsforhnsw.ui.TabLayout;
import com.zk.ydbsforhnsw.ui.TabView;
import com.zk.ydbsforhnsw.ui.UIDialog;
import com.zk.ydbsforhnsw.util.AsyncLoader;
import com.zk.ydbsforhnsw.util.MyApplication;
import com.zk.ydbsforhnsw.util.ProgressDisplayer;
import com.zk.ydbsforhnsw.util.RestLoader;
import com.zk.ydbsforhnsw.util.Util;
import com.zk.ydbsforhnsw.wo.CamerTempActivity;
import com.zk.ydbsforhnsw.wo.DlzcNewActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the four tab pages. Loader replies come back through handleMessage, because this class is
 * the Handler.Callback for each request.
 */
public class MainActivity extends AppCompatActivity implements
		TabLayout.OnTabClickListener, Handler.Callback, FragmentListener {
	public final static int ACTIVITY_ENCODE = 2;
	public static final String LOGIN_ACTION = "com.way.action.LOGIN";
	CustomViewPager mViewPager;
	ArrayList<TabItem> tabs;
	private TabLayout mTabLayout;
	private ProgressDisplayer mProgress;
	private String sid, appVersion;
	BaseFragment fragment, homeFragment;
	private Fragment ggFragment;
	private Handler handler;
	private Dialog mLoginDialog;
	private static final int LOGIN_OUT_TIME = 0;
	private ConnectionOutTimeProcess mLoginOutTimeProcess;
	private UIDialog btnMenu;
	private RelativeLayout _ss, _sys;
	private ImageView top_gr;

	/**
	 * Handles the login timeout message from ConnectionOutTimeProcess. Both steps are guarded, so
	 * repeated timeout messages after the first do nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOGIN_OUT_TIME: // 登录超时

					if (mLoginOutTimeProcess != null
							&& mLoginOutTimeProcess.running) {
						mLoginOutTimeProcess.stop();
					}
					if (mLoginDialog != null && mLoginDialog.isShowing()) {
						mLoginDialog.dismiss();
					}
					break;

			}
		}
	};
	Runnable emptyTask = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null){
			getSupportActionBar().hide();
		}

		setContentView(R.layout.activity_main);
		mProgress = new ProgressDisplayer(this);
		// The bitmap is decoded only to record its pixel size in MyApplication.w and h. It is
		// recycled at once, so nothing may keep a reference to b.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_hd);
		MyApplication.w = b.getWidth();
		MyApplication.h = b.getHeight();
		b.recycle();
		// initView must run first, because initData uses mTabLayout and mViewPager.
		initView();
		initData();
		// Must follow initData, because the reply updates the tab at index 3 through
		// mTabLayout.getChildAt(3).
		getWdxx();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		MyApplication.share.screenWidth = display.getWidth();
		MyApplication.share.screenHeight = display.getHeight();
	}

	private void getWdxx() {
		handler = new Handler(this);
		// The reply is handled in the msg.what == 3 branch of handleMessage.
		new RestLoader(handler).execute(
				"https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/" + MyApplication.djxh, "3");
	}

	private void compare() {
		sid = "zkxx.tax.android.check.jytversion";
		handler = new Handler(this);
		new AsyncLoader(handler).execute(
				"http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common",
				Util.doJiam(sid, getXml()), "1");
	}

	/**
	 * Also sets appVersion as a side effect. If the package lookup fails, appVersion keeps its
	 * previous value, which may be null and is then concatenated as "null".
	 */
	private String getXml() {
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
			appVersion = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + "<wap>"
				+ "<head>" + "<nsrsbh>" + MyApplication.nsrsbh + "</nsrsbh>"
				+ "<clientlx>android_ydbs</clientlx>" + "<version>"
				+ appVersion + "</version>" + "</head>" + "</wap>";
		return xml;
	}

	@SuppressLint("NewApi")
    private void initView() {
		mTabLayout = findViewById(R.id.tab_layout);
		mViewPager = findViewById(R.id.viewpager);
		mLoginOutTimeProcess = new ConnectionOutTimeProcess();

	}

	private void initData() {
		// Tab order fixes the pager positions 0 to 3. onPageSelected, onResume and handleMessage
		// rely on index 3 being the WoFragment tab.
		tabs = new ArrayList<>();
		tabs.add(new TabItem(R.drawable.tab_gg, R.string.gg,
				HomePageFragment.class));
		tabs.add(new TabItem(R.drawable.tab_cx, R.string.cx, CxFragment.class));
		tabs.add(new TabItem(R.drawable.tab_dt, R.string.dt, DtFragment.class));
		tabs.add(new TabItem(R.drawable.tab_wo, R.string.me, WoFragment.class));

		mTabLayout.initData(tabs, this);
		mTabLayout.setCurrentTab(0);
		FragAdapter adapter = new FragAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int position) {
				if (position == 4) {
					TabView v = (TabView) mTabLayout.getChildAt(4);
					v.mTabImage.setImageResource(R.drawable.tab_wo);
				}
				// A logged-out user who lands on position 1 or 3 is sent to login and this
				// activity finishes, so those pages never stay open while logged out.
				// MyApplication.isLogin must not be null here.
				if (!MyApplication.isLogin.equals("1")
						&& (position == 1 || position == 3)) {
					Intent dl = new Intent();
					dl.putExtra("issy", true);
					dl.setClass(MainActivity.this, DlzcNewActivity.class);
					startActivity(dl);
					finish();
				} else {
					mTabLayout.setCurrentTab(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		_sys = findViewById(R.id.top_sys);
		_sys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(_sys);
			}
		});

		_ss = findViewById(R.id.top_gr);
		_ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears both the stored preferences and the in-memory fields, so a restart
				// does not restore the session.
				if (MyApplication.isLogin.equals("1")) {
					SharedPreferences sp = getSharedPreferences("ydbs_jbxx", 0);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("login", "0");
					editor.putString("zhlx", "");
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
					editor.putString("bsrySjhm", "");
					editor.putBoolean("isSmrz", false);
					// This must be written before MyApplication.nsrsbh is cleared below, or the
					// previous value would be lost.
					editor.putString("oldnsrsbh", MyApplication.nsrsbh);
					editor.commit();

					MyApplication.isLogin = "0";
					MyApplication.zhlx = "";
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
					MyApplication.bsrySjhm = "";
					MyApplication.djxh = "";
					MyApplication.isSmrz = false;
					showToast("退出登录！");
					MyApplication.menu_sy = "";
					MyApplication.menu_dt = "";
					// homeFragment is only set once the adapter has created page 0.
					onSelected(0, null);
					top_gr.setBackground(getResources().getDrawable(R.drawable.top_gr));
					HomeNew4Fragment home = (HomeNew4Fragment) homeFragment;
					home.setRmyy();

				} else {
					Intent dl = new Intent();
					dl.setClass(MainActivity.this, DlzcNewActivity.class);
					startActivity(dl);
				}
			}
		});
		// The click listener above reads top_gr only when clicked, so assigning it after the
		// listener is set still works.
		top_gr = findViewById(R.id.top_sys_img);
	}

	public class FragAdapter extends FragmentPagerAdapter {

		public FragAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each page is created by reflection from its TabItem class, so every tab fragment needs a
		 * public no-argument constructor. If creation fails, the field fragment is returned
		 * instead.
		 */
		@Override
		public Fragment getItem(int position) {
			try {
				BaseFragment fragment = tabs.get(position).tagFragmentClz
						.newInstance();
				if (position == 0) {
					homeFragment = fragment;
				}
				return fragment;
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

	}

	@Override
	public void onSelected(int index, Object param) {
		mViewPager.setCurrentItem(index);
	}

	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.item_pop_menu, null);
		LinearLayout sys = contentView.findViewById(R.id.sys);
		LinearLayout ss = contentView.findViewById(R.id.ss);
		LinearLayout zx = contentView.findViewById(R.id.zx);
		// Only the sys entry stays visible, so the ss and zx handlers below are not reachable from
		// this menu.
		zx.setVisibility(View.GONE);
		ss.setVisibility(View.GONE);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				getResources().getDimensionPixelSize(R.dimen.popupmenu_width),
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		sys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				requestPermission(MainActivity.this);
			}
		});
		ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (MyApplication.isLogin.equals("1")) {
					getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/other/search/index.html");
				} else {
					showToast("请先注册登录！");
				}
			}
		});
		zx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				String name = "";
				String pinType = "";
				if (TextUtils.isEmpty(MyApplication.nsrmc)) {
					name = MyApplication.xingm;
					pinType = "0";
				} else {
					name = MyApplication.nsrmc;
					pinType = "1";
				}
				Intent znkf = new Intent();
				znkf.putExtra("title", "纳税咨询");
				String url = "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=330000&campaignId=zjsw&senderId=";
				znkf.putExtra(
						"url",
						url
								+ MyApplication.djxh
								+ "&senderNick="
								+ name
								+ "&fullName="
								+ name
								+ "&mobile="
								+ MyApplication.sjh
								+ "&pinType="
								+ pinType
								+ "&pin="
								+ MyApplication.sfz
								+ "&city="
								+ MyApplication.swjgdm);
				znkf.setClass(MainActivity.this, WebddActivity.class);
				startActivity(znkf);
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// The window is dimmed to half opacity while the popup is open. The dismiss listener above
		// restores full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// A background drawable lets outside touches and the back key dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 计算并调整位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		WindowManager wm = this.getWindowManager();

		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int x = point.x;
		int y = point.y;
		// Two thirds of the screen height, with integer division first. For example, 1000 gives
		// 333 * 2 = 666.
		int tmp = y / 3 * 2;
		// 位于屏幕下方三分之一时向上弹出，否则在下方弹出
		if (location[1] > tmp) {
			int hidth = contentView.getMeasuredWidth();
			int high = contentView.getMeasuredHeight();
			int viewhigh = view.getMeasuredHeight();
			int[] location1 = new int[2];
			view.getLocationOnScreen(location1);
			// Places the popup above the anchor by subtracting both its own height and the
			// anchor's height.
			popupWindow.showAtLocation(view, 0, location1[0],
					location1[1] - high - viewhigh);
		} else {
			// Drops the popup 10 px right of and below the anchor.
			popupWindow.showAsDropDown(view, 10, 10);
		}
	}

	private void getTicket(String url) {
		// The progress dialog is dismissed in the msg.what == 1 branch of handleMessage.
		mProgress.progress("请稍等...", true);
		handler = new Handler(this);
		new RestLoader(handler).execute(
				"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="
						+ MyApplication.sjh + "&service="
						+ url, "1");
	}

	private void requestPermission(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only the camera grant is checked, but all three permissions are requested. On this
			// path the camera screen is not opened in the same call.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(context,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA,},
						0);
			} else {
				Intent i = new Intent();
				i.setClass(this, CamerTempActivity.class);
				startActivityForResult(i, ACTIVITY_ENCODE);
			}
		} else {
			// Before M, permissions are granted at install, so the camera screen opens directly.
			Intent i = new Intent();
			i.setClass(this, CamerTempActivity.class);
			startActivityForResult(i, ACTIVITY_ENCODE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onTabClick(TabItem tabItem) {
		// MyApplication.canChang blocks tab switching while it is false.
		if (MyApplication.canChang)
			mViewPager.setCurrentItem(tabs.indexOf(tabItem));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is never consumed (false is always returned), and back only drives the
			// double-press exit.
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static, so the flag is shared across instances of this activity within the process.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			// The timer thread clears the flag after 2000 ms. A second back press within that
			// window ends the process.
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {

					isExit = false; // 取消退出
				}
			}, 2000); // 2秒内未再次按下返回键则取消退出

		} else {
			finish();
			// Ends the whole process, not only this activity.
			System.exit(0);
		}
	}

	/**
	 * 根据未读通知数量刷新“我的”标签图标
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		TabView v;
		// Runs on every return to this activity, so the tab 3 icon follows the local unread count.
		int num = TzDao.queryNoRed();
		if (num != 0) {
			v = (TabView) mTabLayout.getChildAt(3);
			v.mTabImage.setImageResource(R.drawable.tab_wo_red);
		} else {
			v = (TabView) mTabLayout.getChildAt(3);
			v.mTabImage.setImageResource(R.drawable.tab_wo);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	// 1：获取票据后打开搜索页
	// 2：结束页面
	// 3：查询消息数量
	@Override
	public boolean handleMessage(Message msg) {
		// Only replies with arg1 == 1 are processed. false is always returned.
		if (msg.arg1 == 1) {
			if (msg.what == 1) {
				mProgress.dismiss();
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// The ticket is the text between the first and second '?'. For example,
						// "a?b=c" gives "b=c", and "a?b?c" gives "b".
						String ticket = obj.optString("resultObj").split("[?]")[1];
						Intent gszm = new Intent();
						gszm.setClass(MainActivity.this, WebActivity.class);
						gszm.putExtra("title", "搜索");
						gszm.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/other/search/index.html", ticket));
						startActivity(gszm);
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
				finish();
			}
			if (msg.what == 3) {
				String xml = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(xml);
					if (obj.optString("resultCode").equals("000000")) {
						// Stores the count as a string. For example, two entries give "2".
						MyApplication.wdxx = obj.optJSONArray("resultObj").length() + "";
						if (obj.optJSONArray("resultObj").length() > 0) {
							TabView v = (TabView) mTabLayout.getChildAt(3);
							v.mTabImage.setImageResource(R.drawable.tab_wo_red);
						} else {
							TabView v = (TabView) mTabLayout.getChildAt(3);
							v.mTabImage.setImageResource(R.drawable.tab_wo);
						}
					} else {
						Toast.makeText(MainActivity.this,
								obj.optString("resultMsg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private void showToast(String str) {
		Toast toast = Toast.makeText(MainActivity.this, str,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Polls every 10 ms. Once 20 s have passed since start, it sends LOGIN_OUT_TIME on every loop
	 * until running is cleared.
	 */
	class ConnectionOutTimeProcess implements Runnable {
		public boolean running = false;

		private long startTime = 0;
		private Thread thread = null;

		public void run() {
			while (running) {
				long cuTime = System.currentTimeMillis();
				long intervalTime = cuTime - startTime;

				if (intervalTime > 20 * 1000) {
					// 登录超时
					mHandler.sendEmptyMessage(LOGIN_OUT_TIME);
				}

				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		}

		public void start() {

			thread = new Thread(this);

			running = true;
			startTime = System.currentTimeMillis();

			thread.start();
		}

		/**
		 * Only clears the flag. The thread leaves its loop at the next check and is not joined.
		 */
		public void stop() {
			running = false;
			thread = null;
			startTime = 0;
		}
	}
}
