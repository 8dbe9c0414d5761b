/*
 * Hosts the main screen: a TabLayout and a CustomViewPager whose four pages come from the TabItem
 * list, kept in step through onTabClick, onPageSelected and onSelected. Pages other than the first
 * need MyApplication.isLogin to be "1"; otherwise the pager or tab click opens DlzcKxActivity
 * instead. Network calls go through RestLoader with this activity as Handler.Callback, and
 * handleMessage turns replies into a search page launch or a badge on the last tab icon. A popup
 * menu opens the camera screen after a permission check, and a top-bar button either logs out, by
 * clearing shared preferences and the MyApplication statics, or starts login.
 */
package com.zk.ydbsforhn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zk.ydbsforhn.listener.FragmentListener;
import com.zk.ydbsforhn.ui.CustomViewPager;
import com.zk.ydbsforhn.ui.TabItem;
import com.zk.ydbsforhn.ui.TabLayout;
import com.zk.ydbsforhn.ui.TabView;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.DlzcKxActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainKxActivity extends AppCompatActivity implements TabLayout.OnTabClickListener,
        Handler.Callback, FragmentListener {

    public final static String LOGIN_ACTION = "com.way.action.LOGIN";

    private TabLayout mTabLayout;
    CustomViewPager mViewPager;
    BaseFragment fragment;
    BaseFragment homeFragment;

    private Handler handler;

    private String version;
    private String sid;

    private RelativeLayout sysMenuLayout;
    private RelativeLayout loginToggleLayout;
    private ImageView top_gr;

    private Dialog mLoginDialog;
    private static final int LOGIN_OUT_TIME = 0;//登录超时
    private ConnectionOutTimeProcess mLoginOutTimeProcess;
    private ProgressDisplayer mProgress;

    private UIDialog btnMenu;

    private Fragment ggFragment;

    /**
     * Request code passed to startActivityForResult when the camera screen is opened from the
     * popup menu.
     */
    public final static int ACTIVITY_ENCODE = 2;

    /**
     * Watchdog for mLoginDialog: start() records the time and runs a background loop that wakes
     * every 10 ms; once more than 20000 ms have passed it posts LOGIN_OUT_TIME to mHandler on
     * every wake until running is cleared. mHandler calls stop() when it handles the first of
     * these, which ends the posting.
     */
    class ConnectionOutTimeProcess implements Runnable {
        public boolean running = false;
        private long startTime = 0;
        private Thread thread = null;

        @Override
        public void run() {
            while (running) {
                // Strictly greater: a start at 1000 ms gives the first post at 21001 ms.
                if ((System.currentTimeMillis() - startTime) > 20000) {
                    mHandler.sendEmptyMessage(LOGIN_OUT_TIME);
                }
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {

                }
            }
        }

        /**
         * running is set before thread.start() so the loop body runs on its first check, and
         * resetting startTime makes each start() open a fresh 20-second window.
         */
        public void start() {
            thread = new Thread(this);
            running = true;
            startTime = System.currentTimeMillis();
            thread.start();
        }

        /**
         * Only clears the flag; the thread leaves its loop after its current sleep and is not
         * joined.
         */
        public void stop() {
            running = false;
            thread = null;
            startTime = 0;
        }
    }

    /**
     * Created on the activity's thread, so a LOGIN_OUT_TIME posted from the watchdog thread is
     * handled where the dialog can be dismissed; stopping the watchdog first keeps it from posting
     * again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOGIN_OUT_TIME:
                    if (mLoginOutTimeProcess != null && mLoginOutTimeProcess.running) {
                        mLoginOutTimeProcess.stop();
                    }
                    if (mLoginDialog != null && mLoginDialog.isShowing()) {
                        mLoginDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_main);

        mProgress = new ProgressDisplayer(this);

        // Decodes top_hd only to publish its pixel size in MyApplication.w and h; the bitmap is
        // recycled right after reading them.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.top_hd);
        MyApplication.w = bmp.getWidth();
        MyApplication.h = bmp.getHeight();
        bmp.recycle();

        // initView must run before initData, which uses mTabLayout and mViewPager; getWdxx comes
        // last because its reply changes a TabView that initData creates.
        initView();
        initData();
        getWdxx();

        // Publishes the default display's width and height in MyApplication.share for use outside
        // this activity.
        Display display = getWindowManager().getDefaultDisplay();
        MyApplication.share.screenWidth = display.getWidth();
        MyApplication.share.screenHeight = display.getHeight();
    }

    /**
     * Requests the message list for MyApplication.djxh; the "3" tags the request, and
     * handleMessage's msg.what == 3 branch sets the last tab icon from the count. The handler
     * field is replaced on each call.
     */
    private void getWdxx(){
        handler = new Handler(this);
        String url = "https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/" + MyApplication.djxh;
        RestLoader loader = new RestLoader(handler);
        loader.execute(new String[]{url, "3"});
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        mLoginOutTimeProcess = new ConnectionOutTimeProcess();
    }

    /**
     * The list order is the page order: an item's index is its ViewPager position, and FragAdapter
     * builds each page from that item's fragment class.
     */
    ArrayList<TabItem> tabs;

    /**
     * Runs from onCreate and again from onResume when MyApplication.reLogin is set; each run
     * builds a new tab list and a new FragAdapter and attaches the top-bar click listeners again.
     */
    private void initData() {
        tabs = new ArrayList<>();

        tabs.add(new TabItem(R.drawable.tab_gg, R.string.gg, HomeKxFragment.class));
        tabs.add(new TabItem(R.drawable.tab_cx, R.string.cx, CxKxFragment.class));
        tabs.add(new TabItem(R.drawable.tab_dt, R.string.dt, DtKxFragment.class));
        tabs.add(new TabItem(R.drawable.tab_wo, R.string.me, WoKxFragment.class));

        //底部菜单
        mTabLayout.initData(tabs, this);
        mTabLayout.setCurrentTab(0);
        //内容页面
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 4) {
                    TabView tabView = (TabView) mTabLayout.getChildAt(4);
                    tabView.mTabImage.setImageResource(R.drawable.tab_wo);
                }
                // Swiping onto position 1 or 3 while logged out opens login instead of moving the
                // tab selection; positions 0 and 2 are not checked here, while onTabClick checks
                // every tab except 0.
                if (!MyApplication.isLogin.equals("1") && (position == 1 || position == 3)) {
                    doLogin();
                } else {
                    mTabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        sysMenuLayout = (RelativeLayout) findViewById(R.id.top_sys);
        sysMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(sysMenuLayout);
            }
        });

        loginToggleLayout = (RelativeLayout) findViewById(R.id.top_gr);
        loginToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in: clears stored and in-memory login data, returns to page 0 and
                // restores the top_gr icon; logged out: opens login.
                if (MyApplication.isLogin.equals("1")) {//已登录的点击退出按钮退出登录
                    // 清空登录信息
                    SharedPreferences shareData = getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shareData.edit();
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
                    // Written before MyApplication.nsrsbh is cleared below, so the last identifier
                    // survives logout under oldnsrsbh; doing it after the clearing would store an
                    // empty string.
                    editor.putString("oldnsrsbh", MyApplication.nsrsbh);
                    // commit() writes synchronously, so the cleared values are saved before the
                    // in-memory state changes.
                    editor.commit();

                    // 清空全局信息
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
                    // Page 0 needs no login, so onPageSelected moves the tab bar without a login
                    // check; top_gr is already set by the time a click arrives because initData
                    // assigns it at its end.
                    onSelected(0, null);
                    top_gr.setBackground(getResources().getDrawable(R.drawable.top_gr));
                } else {//未登录的点击注册登录按钮去注册登录
                    doLogin();
                }
            }
        });

        top_gr = ((ImageView) findViewById(R.id.top_sys_img));
    }

    /**
     * Called by fragments through FragmentListener; it only moves the pager, so onPageSelected
     * still applies its login check for positions 1 and 3.
     */
    @Override
    public void onSelected(int position, Object data) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * 创建PopupWindow
     */
    private void showPopupWindow(View anchorView) {
        //获取popupMeun的布局文件
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_pop_menu, null);
        // Only the scan entry stays visible; the search and consultation entries are set to GONE,
        // though their click handlers are still attached below.
        LinearLayout saoMa = (LinearLayout) contentView.findViewById(R.id.sys);
        LinearLayout saoSou = (LinearLayout) contentView.findViewById(R.id.ss);
        LinearLayout kuaiJie = (LinearLayout) contentView.findViewById(R.id.zx);
        kuaiJie.setVisibility(View.GONE);
        saoSou.setVisibility(View.GONE);

        //创建PopupWindow
        final PopupWindow popupWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.popupmenu_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //为popupwindow中的menuitem添加点击事件
        saoMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores full window alpha through the dismiss listener before
                // the permission prompt or camera screen appears.
                popupWindow.dismiss();
                requestPermission(MainKxActivity.this);
            }
        });
        saoSou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Login is required because getTicket puts MyApplication.sjh into the request.
                if (MyApplication.isLogin.equals("1")) {
                    getTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/other/search/index.html");
                } else {
                    showToast("请先注册登录！");
                }

            }
        });
        kuaiJie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                final String name;
                String nsrlxDm;

                // With no nsrmc, xingm is sent as the name with pinType 0; otherwise nsrmc is the
                // name and pinType is 1.
                if (TextUtils.isEmpty(MyApplication.nsrmc)) {
                    name = MyApplication.xingm;
                    nsrlxDm = "0";
                } else {
                    name = MyApplication.nsrmc;
                    nsrlxDm = "1";
                }

                Intent intent = new Intent();
                intent.putExtra("title", "纳税咨询");
                intent.putExtra("url", "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp" +
                        "&appId=330000" +
                        "&campaignId=zjsw" +
                        "&senderId=" + MyApplication.djxh +
                        "&senderNick=" + name +
                        "&fullName=" + name +
                        "&mobile=" + MyApplication.sjh +
                        "&pinType=" + nsrlxDm +
                        "&pin=" + MyApplication.sfz +
                        "&city=" + MyApplication.swjgdm);
                intent.setClass(MainKxActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        //设置popupwindow可触摸
        popupWindow.setTouchable(true);
        //获得焦点后的外部可点击
        popupWindow.setOutsideTouchable(true);
        //为popupwindow获得焦点
        popupWindow.setFocusable(true);
        //设置window可覆盖输入法
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //当退出popupwindow时恢复半透明

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha set just before showing, however the popup is closed.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        //设置activity半透明
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //设置点击空白处退出popupwindow
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch continue to the popup's normal handling,
                // including dismissal on outside touches.
                return false;
            }
        });
        // A non-null background is what lets PopupWindow react to outside touches and the back key
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //处理弹出框位置
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        // Two thirds of the screen height, with integer division done first: a 1920-pixel height
        // gives 2 * 640 = 1280.
        int halfScreenHeight = 2 * (screenHeight / 3);

        // 锚点在屏幕下部时向上弹出，否则在锚点下方弹出
        if (location[1] > halfScreenHeight) {
            int contentWidth = contentView.getMeasuredWidth();
            int contentHeight = contentView.getMeasuredHeight();
            int anchorHeight = anchorView.getMeasuredHeight();

            int[] xPosInWindow = new int[2];
            anchorView.getLocationOnScreen(xPosInWindow);

            // Shown above the anchor at its left edge: with the anchor's top at 1500, content
            // height 300 and anchor height 100, y = 1500 - 300 - 100 = 1100.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPosInWindow[0], xPosInWindow[1] - contentHeight - anchorHeight);
        } else {
            // Otherwise drops below the anchor, offset 10 pixels right and down.
            popupWindow.showAsDropDown(anchorView, 10, 10);
        }
    }

    /**
     * Exchanges MyApplication.sjh for a ticket to the given service address; the progress dialog
     * stays up until handleMessage dismisses it in its msg.what == 1 branch.
     */
    private void getTicket(String url) {
        mProgress.progress("请稍等...", true);
        handler = new Handler(this);
        url = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName=" + MyApplication.sjh + "&service=" + url;
        RestLoader loader = new RestLoader(handler);
        loader.execute(new String[]{url, "1"});
    }

    /**
     * Below API 23 the camera screen opens directly. From 23 on only CAMERA is checked, yet all
     * three permissions are requested together with request code 0, and in that case this call
     * does not open the camera screen.
     */
    private void requestPermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCode = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 0);
            } else {
                Intent intent = new Intent();
                intent.setClass(MainKxActivity.this, CamerTempActivity.class);
                startActivityForResult(intent, ACTIVITY_ENCODE);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(MainKxActivity.this, CamerTempActivity.class);
            startActivityForResult(intent, ACTIVITY_ENCODE);
        }
    }

    @Override
    public void onTabClick(TabItem tabItem) {
        // Index 0 is the only tab reachable without login; indexOf locates the clicked item by
        // equals, so it has to be an item from tabs.
        if (tabs.indexOf(tabItem) != 0 && !MyApplication.isLogin.equals("1")) {
            doLogin();
            return;
        }
        mViewPager.setCurrentItem(tabs.indexOf(tabItem));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press goes to exitBy2Click; other keys are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Static, so the pending-exit flag is shared by all instances and outlives this activity; the
     * Timer thread resets it.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        Timer tExit = null;
        // The first press arms exit for 2000 ms; a second press inside that window finishes the
        // activity and ends the process with System.exit(0).
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(MainKxActivity.this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Creates one page per TabItem by reflection, so each fragment class needs an accessible
     * no-argument constructor. FragmentPagerAdapter calls getItem only when it has no fragment yet
     * for a position.
     */
    public class FragAdapter extends FragmentPagerAdapter {

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            try {
                BaseFragment fragment = tabs.get(pos).tagFragmentClz.newInstance();
                // The page-0 instance is kept in homeFragment.
                if (pos == 0) {
                    homeFragment = fragment;
                }
                return fragment;
            } catch (InstantiationException e) {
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
    protected void onResume() {
        super.onResume();
        // reLogin requests a rebuild of the pages; clearing it after initData keeps later resumes
        // from rebuilding again.
        if (MyApplication.reLogin) {
            initData();
            MyApplication.reLogin = false;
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

    @Override
    public boolean handleMessage(Message msg) {
        // Only replies with arg1 == 1 are handled; what selects the request: 1 is the ticket, 2
        // closes this screen, 3 is the message list.
        if (msg.arg1 == 1) {
            if (msg.what == 1) {
                mProgress.dismiss();
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    if (jsonObj.optString("resultCode").equals("000000")) {
                        // The ticket is the text after the first '?' in resultObj: "path?t=abc"
                        // gives "t=abc", which Util.addTicket joins to the search page address.
                        String ticket = jsonObj.optString("resultObj").split("[?]")[1];
                        Intent intent = new Intent();
                        intent.setClass(MainKxActivity.this, WebActivity.class);
                        intent.putExtra("title", "搜索");
                        intent.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/other/search/index.html", ticket));
                        startActivity(intent);
                    } else {
                        showToast(jsonObj.optString("resultMsg"));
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
                String result = msg.obj.toString();
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    if (jsonObj.optString("resultCode").equals("000000")) {
                        // Stores the entry count as a string, e.g. three entries give "3";
                        // getChildAt(3) is the fourth TabView, matching the fourth TabItem, and
                        // its icon turns red when the count is above zero.
                        MyApplication.share.wdxx = jsonObj.optJSONArray("resultObj").length() + "";
                        if (jsonObj.optJSONArray("resultObj").length() > 0) {
                            TabView tabView = (TabView) mTabLayout.getChildAt(3);
                            tabView.mTabImage.setImageResource(R.drawable.tab_wo_red);
                        } else {
                            TabView tabView = (TabView) mTabLayout.getChildAt(3);
                            tabView.mTabImage.setImageResource(R.drawable.tab_wo);
                        }
                    } else {
                        Toast.makeText(this, jsonObj.optString("resultMsg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returning false means the callback did not consume the message, so Handler also runs its
        // own handleMessage.
        return false;
    }

    private void showToast(String msg) {
        Toast.makeText(MainKxActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the login screen and returns at once; this activity does not ask for a result.
     */
    private void doLogin() {
        Intent intent = new Intent();
        intent.setClass(MainKxActivity.this, DlzcKxActivity.class);
        startActivity(intent);
    }
}
