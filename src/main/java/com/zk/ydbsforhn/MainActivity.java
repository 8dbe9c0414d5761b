/*
 * Hosts the app's four-tab main screen: a pager of fragments built by reflection from a tab list,
 * kept in step with a custom tab bar, plus a top bar with a pop-up menu and a login/logout toggle.
 * Login and taxpayer state lives in static MyApplication fields, which page changes, logout and
 * the network requests all read or clear. Network calls go through RestLoader or AsyncLoader with
 * this activity as the Handler.Callback, so their replies arrive in handleMessage, which branches
 * on arg1 and what. Both onResume and the message-count reply repaint the badge on the fourth tab.
 */
package com.zk.ydbsforhn;

import android.Manifest;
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

import com.zk.ydbsforhn.db.TzDao;
import com.zk.ydbsforhn.listener.FragmentListener;
import com.zk.ydbsforhn.ui.CustomViewPager;
import com.zk.ydbsforhn.ui.TabItem;
import com.zk.ydbsforhn.ui.TabLayout;
import com.zk.ydbsforhn.ui.TabView;
import com.zk.ydbsforhn.ui.UIDialog;
import com.zk.ydbsforhn.util.AsyncLoader;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.ProgressDisplayer;
import com.zk.ydbsforhn.util.RestLoader;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zk.ydbsforhn.wo.DlzcNewActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabClickListener, Handler.Callback, FragmentListener {

    private TabLayout mTabLayout;
    CustomViewPager mViewPager;

    /**
     * Returned by FragAdapter.getItem only when reflective creation fails; nothing in this class
     * assigns it.
     */
    BaseFragment fragment;
    /**
     * Set by FragAdapter.getItem whenever the fragment for pager position 0 is created.
     */
    BaseFragment homeFragment;
    private Fragment ggFragment;

    ArrayList<TabItem> tabs;

    /**
     * Static, so it is shared by every instance of this activity; it is true only during the two
     * seconds after a first back press.
     */
    private static Boolean isExit = false;
    public static final String LOGIN_ACTION = "com.way.action.LOGIN";
    private Handler handler;

    /**
     * Watchdog that, once started, posts LOGIN_OUT_TIME to mHandler after 20 seconds; it is
     * created in initView.
     */
    private ConnectionOutTimeProcess mLoginOutTimeProcess;
    private static final  int LOGIN_OUT_TIME = 0;
    private Dialog mLoginDialog;
    private UIDialog btnMenu;
    private RelativeLayout sysLayout;
    private RelativeLayout loginLayout;
    /**
     * Found at the end of initData, after the logout listener is registered; the listener reads it
     * only on a click, so the later lookup is in place by then.
     */
    private ImageView top_gr;
    private ProgressDisplayer mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_main);
        mProgress = new ProgressDisplayer(MainActivity.this);

        // The bitmap is decoded only to record its pixel size in MyApplication.w and h, then
        // recycled at once to free its pixel memory.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_hd);
        MyApplication.w = bitmap.getWidth();
        MyApplication.h = bitmap.getHeight();
        bitmap.recycle();
        // initView must run first because initData uses mTabLayout and mViewPager, which initView
        // looks up.
        initView();
        initData();
        getWdxx();

        // Stores the current display size in pixels on MyApplication.share for use elsewhere.
        Display display = getWindowManager().getDefaultDisplay();
        MyApplication.share.screenWidth = display.getWidth();
        MyApplication.share.screenHeight = display.getHeight();
    }


    /**
     * Queries the message service for the current djxh; when no one is logged in, djxh is the
     * empty string and the id part of the path is empty.
     */
    private void getWdxx(){
        handler = new Handler(MainActivity.this);
        // The trailing "3" goes to RestLoader along with the handler; handleMessage reads a what
        // == 3 reply as JSON whose resultObj array length is the message count.
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/message/messager/getflagmsgs/bydjxh/"+MyApplication.djxh, "3");
    }
    private String versionName;
    private String sid;
    /**
     * Sends the version-check SID and the XML built by getXml through Util.doJiam, then posts the
     * result to the server with AsyncLoader, replying to this activity's Handler.Callback.
     */
    private void compare(){
        sid = "zkxx.tax.android.check.jytversion";
        handler = new Handler(MainActivity.this);
        new AsyncLoader(handler).execute("http://203.0.113.10:9900/ydbsjk/WapServer?SID=zkxx.interface.common", Util.doJiam(sid, getXml()),"1");
    }
    /**
     * Builds the request body from MyApplication.nsrsbh and the installed versionName.
     */
    private String getXml(){
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
                +"<wap><head><nsrsbh>"+MyApplication.nsrsbh+"</nsrsbh><clientlx>android_ydbs</clientlx>"
                +"<version>"+versionName+"</version></head></wap>";
    }

    private void initView() {

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
        mLoginOutTimeProcess = new ConnectionOutTimeProcess();
    }

    /**
     * Tab order fixes pager positions: 0 home, 1 query, 2 the third tab, 3 personal; positions 1
     * and 3 require login and position 3 carries the badge.
     */
    private void initData() {

        tabs = new ArrayList<>();
        tabs.add(new TabItem(R.drawable.tab_gg, R.string.gg, HomePageFragment.class));
        tabs.add(new TabItem(R.drawable.tab_cx, R.string.cx, CxFragment.class));
        tabs.add(new TabItem(R.drawable.tab_dt, R.string.dt, DtFragment.class));
        tabs.add(new TabItem(R.drawable.tab_wo, R.string.me, WoFragment.class));
        // Passes this activity as the OnTabClickListener, so taps on the tab bar come back to
        // onTabClick.
        mTabLayout.initData(tabs, this);
        mTabLayout.setCurrentTab(0);
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if(position == 4) {
                    TabView tab = (TabView) mTabLayout.getChildAt(4);
                    tab.mTabImage.setImageResource(R.drawable.tab_wo);
                }
                // MyApplication.isLogin must be non-null here, as equals is called on it; "1"
                // means logged in.
                if(!MyApplication.isLogin.equals("1")) {
                    // Example: with isLogin "0", swiping from page 0 to page 1 opens
                    // DlzcNewActivity with issy set to true and finishes this activity, so the tab
                    // bar is not updated.
                    if((position == 1) || (position == 3)){
                        Intent intent = new Intent();
                        intent.putExtra("issy", true);
                        intent.setClass(MainActivity.this,DlzcNewActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        mTabLayout.setCurrentTab(position);
                    }
                }else {
                    mTabLayout.setCurrentTab(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        sysLayout = findViewById(R.id.top_sys);
        // Tapping the system area opens the pop-up menu anchored to that area.
        sysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(sysLayout);
            }
        });

        loginLayout = findViewById(R.id.top_gr);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, a tap logs out; otherwise it opens the login screen.
                if(MyApplication.isLogin.equals("1")) {
                    // Clears every saved login field in the ydbs_jbxx preferences and marks login
                    // as "0".
                    SharedPreferences sharedPreferences = getSharedPreferences("ydbs_jbxx", Activity.MODE_PRIVATE);
                    //实例化SharedPreferences.Editor对象
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    //用putString的方法保存数据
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
                    // Must run before MyApplication.nsrsbh is cleared further down, so the last
                    // taxpayer number is kept under oldnsrsbh.
                    editor.putString("oldnsrsbh", MyApplication.nsrsbh);
                    // commit writes synchronously, so the cleared values are on disk before the
                    // in-memory copies are reset.
                    editor.commit();
                    // Resets the static copies to match the cleared preferences, so every screen
                    // reading MyApplication sees the logged-out state at once.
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

                    // Jumps back to the home page, which needs no login, and then resets the top
                    // icon to its logged-out image.
                    onSelected(0, null);
                    top_gr.setBackground(getResources().getDrawable(R.drawable.top_gr));
                }else{
                    // Unlike the page guard, this opens the login screen without finishing the
                    // main screen.
                    Intent i = new Intent();
                    i.setClass(MainActivity.this, DlzcNewActivity.class);
                    startActivity(i);
                }
            }
        });
        top_gr = findViewById(R.id.top_sys_img);
    }

    @Override
    public void onSelected(int position, Object obj) {
        // Changing the pager item fires onPageSelected, so this path also goes through the login
        // guard and tab-bar sync.
        mViewPager.setCurrentItem(position);
    }

    /**
     * Shows a focusable menu under or above the anchor and dims the window while it is open.
     */
    private void showPopupWindow(View view){
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.item_pop_menu, null);
        LinearLayout sys = contentView.findViewById(R.id.sys);
        LinearLayout ss = contentView.findViewById(R.id.ss);
        LinearLayout zx = contentView.findViewById(R.id.zx);
        // Only the sys entry stays visible; the hidden entries keep their click listeners but
        // cannot be tapped while GONE.
        zx.setVisibility(View.GONE);
        ss.setVisibility(View.GONE);

        final PopupWindow popupWindow = new PopupWindow(contentView,getResources().getDimensionPixelSize(R.dimen.popupmenu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The sys entry either asks for runtime permissions or opens the camera screen,
                // depending on what is already granted.
                requestPermission(MainActivity.this);
            }
        });

        ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (MyApplication.isLogin.equals("1")) {
                    // Search needs a login ticket, fetched asynchronously; handleMessage opens the
                    // page once the reply arrives.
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
                String nsrmc, role;
                // A personal user has no nsrmc, so the person's name is sent with role "0";
                // otherwise the company name is sent with role "1".
                if (TextUtils.isEmpty(MyApplication.nsrmc)) {
                    nsrmc = MyApplication.xingm;
                    role = "0";
                } else {
                    nsrmc = MyApplication.nsrmc;
                    role = "1";
                }
                Intent intent = new Intent();
                intent.putExtra("title", "纳税咨询");
                intent.putExtra("url", "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=330000&campaignId=zjsw"
                        + "&senderId=" + MyApplication.djxh
                        + "&senderNick=" + nsrmc
                        + "&fullName=" + nsrmc
                        + "&mobile=" + MyApplication.sjh
                        + "&pinType=" + role
                        + "&pin=" + MyApplication.sfz
                        + "&city=" + MyApplication.swjgdm);
                intent.setClass(MainActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Restores full window opacity whenever the menu closes, undoing the dimming set below.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //背景层
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the activity to half opacity while the menu is shown.
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location); //获得目标view所处于屏幕的位置。
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenX = point.x;
        int screenY = point.y;
        // Integer division runs first: on a screen 1920 pixels tall the limit is (1920/3)*2 =
        // 1280, so an anchor whose top is at y = 1400 gets the menu shown above it.
        if ((location[1]) > ((screenY/3)*2)) {//目标位于屏幕下方三分之一时向上弹出
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            int h1 = view.getMeasuredHeight();
            int[] location1 = new int[2];
            view.getLocationOnScreen(location1);
            int popwindowx = location1[0];
            int popwindowy = location1[1];

            // Places the menu above the anchor by moving up by the menu's measured height h plus
            // the anchor's height h1 from the anchor's top.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popwindowx, popwindowy - h - h1);

        } else {
            // Otherwise the menu drops down below the anchor, offset by 10 pixels on each axis.
            popupWindow.showAsDropDown(view, 10, 10);
        }
    }

    private void getTicket(String serviceUrl){
        // The progress shown here is dismissed in handleMessage's what == 1 branch, which also
        // reads the ticket from the reply.
        mProgress.progress("请稍等...", true);
        handler = new Handler(MainActivity.this);
        new RestLoader(handler).execute("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/Login/encodelogin.do?userName="+MyApplication.sjh+"&service="+serviceUrl, "1");
    }

    /**
     * 申请所需安卓6.0的权限
     */
    private void requestPermission(Activity activity) {
        // Runtime permissions exist only from API 23; below that, the camera screen opens
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            // Only CAMERA is checked, but when it is missing, both storage permissions and CAMERA
            // are requested together with request code 0, and the camera screen is not opened in
            // this call.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        0);
            } else {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, CamerTempActivity.class);
                // ACTIVITY_ENCODE is the request code under which the camera screen's result comes
                // back.
                MainActivity.this.startActivityForResult(intent, ACTIVITY_ENCODE);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, CamerTempActivity.class);
            MainActivity.this.startActivityForResult(intent, ACTIVITY_ENCODE);
        }
    }

    /**
     * Creates one fragment per tab by reflection from the tab's fragment class.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            try {
                // newInstance needs a public no-argument constructor on each fragment class;
                // otherwise one of the exceptions below is caught and logged.
                BaseFragment fragment = tabs.get(position).tagFragmentClz.newInstance();
                if(0 == position){
                    homeFragment = fragment;
                }
                return fragment;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // On a reflection failure it falls back to the activity's fragment field.
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, one per entry in tabs.
            return tabs.size();
        }
    }

    @Override
    public void onTabClick(TabItem tabItem) {
        // Tab taps are ignored while MyApplication.canChang is false; otherwise the tapped item's
        // index in tabs becomes the pager position, which again runs the login guard.
        if (MyApplication.canChang) {
            mViewPager.setCurrentItem(tabs.indexOf(tabItem));
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on; the method returns false for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitBy2Click();
                break;
        }
        return false;
    }
    /**
     * Needs two back presses within 2000 ms to exit; the first only shows a hint and arms isExit.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (isExit == false) {
            isExit = true;// 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            // The Timer runs this on its own thread after two seconds, resetting isExit so a later
            // single press only shows the hint again.
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    isExit = false;// 取消退出
                }
            }, 2000);
        } else {
            finish();
            // Ends the whole process, not just this activity, right after finish.
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repaints the badge on the fourth tab every time the screen returns to the front, using
        // the count from TzDao.queryNoRed: any non-zero count shows the red icon.
        if(TzDao.queryNoRed() != 0) {
            TabView tab = (TabView) mTabLayout.getChildAt(3);
            tab.mTabImage.setImageResource(R.drawable.tab_wo_red);
        }else {
            TabView tab = (TabView) mTabLayout.getChildAt(3);
            tab.mTabImage.setImageResource(R.drawable.tab_wo);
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

    /**
     * Polls every 10 ms from its own thread; once 20000 ms have passed since start, it posts
     * LOGIN_OUT_TIME on every loop until running becomes false.
     */
    class ConnectionOutTimeProcess implements Runnable {
        public boolean running = false;
        private long startTime = 0;
        private Thread thread = null;

        public void run() {
            while (running) {
                if (System.currentTimeMillis() - startTime > 20000) {
                    mHandler.sendEmptyMessage(LOGIN_OUT_TIME);
                }
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }

        /**
         * Each start creates a new thread and resets the start time, so the 20 seconds are counted
         * from the latest start.
         */
        public void start() {
            thread = new Thread(this);
            running = true;
            startTime = System.currentTimeMillis();
            thread.start();
        }

        /**
         * Clearing running ends the polling loop after its current sleep; the thread reference is
         * just dropped, not joined.
         */
        public void stop() {
            running = false;
            thread = null;
            startTime = 0;
        }
    }
    /**
     * A Handler built with no arguments binds to the looper of the thread creating it, here the
     * thread constructing the activity, so timeout handling runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_OUT_TIME:
                    // Stops the watchdog first so its loop stops posting repeat timeout messages,
                    // then closes the login dialog if it is open.
                    if (mLoginOutTimeProcess != null && mLoginOutTimeProcess.running) {
                        mLoginOutTimeProcess.stop();
                    }
                    if (mLoginDialog != null && mLoginDialog.isShowing()) {
                        mLoginDialog.dismiss();
                    }

                    break;
                default:

                    break;
            }
        }
    };

    public static final int ACTIVITY_ENCODE = 0x002;
    /**
     * Only messages with arg1 == 1 are handled; what then selects the ticket reply (1), the close
     * signal (2) or the message-count reply (3). It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {


        if(msg.arg1 == 1){
            if(msg.what == 1){
                mProgress.dismiss();
                String mes = msg.obj.toString();

                try {
                    JSONObject jsonObject = new JSONObject(mes);
                    // "000000" is the only result code treated as success; any other code shows
                    // the server's resultMsg.
                    if(jsonObject.optString("resultCode").equals("000000")){
                        // Takes the text after the first question mark as the ticket, e.g.
                        // "x?ticket=abc" gives "ticket=abc"; with no question mark, index 1 is out
                        // of bounds and throws, which the JSONException handler does not catch.
                        String ticket = jsonObject.optString("resultObj").split("[?]")[1];
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, WebActivity.class);
                        intent.putExtra("title","搜索");
                        intent.putExtra("url", Util.addTicket("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/other/search/index.html", ticket));
                        startActivity(intent);
                    }else{
                        showToast(jsonObject.optString("resultMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is reported to the user as a server
                    // connection failure.
                    showToast("服务器连接失败！");

                }
            }


            if(msg.what == 2){
                mProgress.dismiss();
                // Dismisses any progress and closes this activity.
                finish();
            }
            if(msg.what == 3){
                String mes = msg.obj.toString();
                try {
                    JSONObject jsonObject = new JSONObject(mes);
                    if(jsonObject.optString("resultCode").equals("000000")){
                        // Stores the number of items in resultObj as a string in
                        // MyApplication.share.wdxx and uses the same count to choose the badge
                        // icon.
                        MyApplication.share.wdxx = jsonObject.optJSONArray("resultObj").length()+"";
                        if(jsonObject.optJSONArray("resultObj").length() > 0) {
                            TabView tab = (TabView) mTabLayout.getChildAt(3);
                            tab.mTabImage.setImageResource(R.drawable.tab_wo_red);
                        }else {
                            TabView tab = (TabView) mTabLayout.getChildAt(3);
                            tab.mTabImage.setImageResource(R.drawable.tab_wo);
                        }
                    }else{
                        Toast.makeText(MainActivity.this, jsonObject.optString("resultMsg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON here is only logged; the badge keeps its
                    // current image.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    private void showToast(String msg) {
        // Every message from this helper uses the long toast duration.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * A Runnable whose run does nothing.
     */
    Runnable emptyRunnable = new Runnable() {

        @Override
        public void run() {

        }
    };
}
