/*
 * Application subclass that, at process start, restores the saved taxpayer profile from the
 * ydbs_jbxx preferences into static fields that the rest of the app reads through this class, and
 * loads two key strings from assets. Two stored counters are checked first: when bbh differs from
 * the stored bb version, the first-login flag is marked as seen. When newNo exceeds the stored
 * newNo, the saved profile is wiped both on disk and in memory. Startup also resets the image
 * loader and records whether a proxy is configured. initDb, when called, rebuilds the menu
 * database from asset images and fixed arrays through MenuDao.
 */
package com.zk.ydbsforhnsw.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zk.ydbsforhnsw.db.MenuDao;
import com.zk.ydbsforhnsw.model.ViewModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MyApplication extends Application {
    public static final String LOGIN_ACTION = "com.way.action.LOGIN";

    private static final int LOGIN_OUT_TIME = 0;

    public int screenWidth;
    public int screenHeight;

    public static String grnsrsbh;//个人纳税人识别号
    public static String zhlx;
    public static String newnsrsbh;//新纳税人识别号
    public static String djxh;//登记序号
    public static String nsrsbh;//纳税人识别号
    public static String userid;//userid号
    public static String nsrmc;//纳税人名称
    public static String nsrdzdah;//纳税人电子档案号
    public static String sfz;//身份证号
    public static String jsdm = "";//角色代码
    public static String bsrySjhm;//办税人员手机号
    public static String yjdz;//邮件地址
    public static String sjh;//手机号
    public static String xingm;//姓名
    public static String szqxmc;
    public static String szqxdm;
    public static boolean isSmrz = false;
    public static String swjgdm = "";//税务机构代码
    public static String swjgmc = "";//税务机构名称
    public static String swjgmcgr = "";//税务机构个人名称
    public static String swjgdmgr = "";//税务机构个人代码
    public static String jxh = "";
    public static String mm = "";//密码
    /**
     * Set only once, in onCreate, from isWifiProxy; it stays false if no proxy was found at that
     * moment.
     */
    public static boolean isProxy = false;

    /**
     * Assigned first in onCreate, so code that reads share.newNo or uses share as a Context needs
     * onCreate to have run.
     */
    public static MyApplication share;
    /**
     * Starts as "0", but onCreate overwrites it with the stored login string, which is "" when
     * that key is absent.
     */
    public static String isLogin = "0";
    public static boolean canChang = true;
    public static boolean isFirstLogin;
    public static boolean firstUse;
    public static int w;
    public static int h;
    /**
     * Version number of this build; onCreate stores it under bb in ydbs_bb whenever the stored
     * value differs.
     */
    private int bbh = 47;
    /**
     * Raising this above the stored newNo makes the next start clear the saved profile once.
     */
    private int newNo = 3;

    public static String menu_sy = "";
    public static String menu_dt = "";
    public static String djxh_temp;
    /**
     * Filled in onCreate from privatekey.txt and publickey.txt in assets; each is "" if its asset
     * cannot be opened.
     */
    public static String publickey, privatekey;
    public static String wdxx;

    /**
     * Order matters here. share is set first because the newNo check reads it. isFirstLogin is
     * sampled before the flag is rewritten to N, so this run still sees the first-login state. The
     * profile fields are loaded before the newNo check, so a wipe can reset them in the same run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        share = this;
        isFirstLogin = isFirstLogin();
        privatekey = getKey("privatekey.txt", share);
        publickey = getKey("publickey.txt", share);

        // 获取版本
        SharedPreferences bb = getSharedPreferences("ydbs_bb", 0);
        // A missing bb reads as 0, so on a fresh install 0 != 47 and the block runs.
        int oldVersion = bb.getInt("bb", 0);
        if (oldVersion != bbh || isFirstLogin) {
            SharedPreferences firstlogin = getSharedPreferences("ydkp_firstlogin", 0);
            SharedPreferences.Editor ed = firstlogin.edit();
            // Writing N makes later isFirstLogin() calls return false; the value already held in
            // the isFirstLogin field for this run is unchanged.
            ed.putString("firstlogin", "N");
            ed.commit();
            //版本不一致,进行记录
            SharedPreferences userinfo = getSharedPreferences("ydbs_bb", 0);
            SharedPreferences.Editor editor_bb = userinfo.edit();
            editor_bb.putInt("bb", bbh);
            editor_bb.commit();
        }
        SharedPreferences firstUsePrefs = getSharedPreferences("ydbs_firstuse", 0);
        // Defaults to true until some code stores false under firstUse.
        MyApplication.firstUse = firstUsePrefs.getBoolean("firstUse", true);

        // Every profile field below defaults to an empty string when its key is absent.
        SharedPreferences userinfo = getSharedPreferences("ydbs_jbxx", 0);
        MyApplication.nsrmc = userinfo.getString("nsrmc", "");
        MyApplication.nsrsbh = userinfo.getString("nsrsbh", "");
        MyApplication.zhlx = userinfo.getString("zhlx", "");
        MyApplication.grnsrsbh = userinfo.getString("grnsrsbh", "");
        MyApplication.newnsrsbh = userinfo.getString("newnsrsbh", "");
        MyApplication.nsrdzdah = userinfo.getString("nsrdzdah", "");

        //税务登记信息
        MyApplication.swjgdm = userinfo.getString("swjgdm", "");
        MyApplication.swjgmc = userinfo.getString("swjgmc", "");
        MyApplication.swjgmcgr = userinfo.getString("swjgmcgr", "");
        MyApplication.swjgdmgr = userinfo.getString("swjgdmgr", "");

        MyApplication.jsdm = userinfo.getString("jsdm", "");
        // sfz, xm and mm pass through Util.decodeBase64 before use, unlike the other keys; the xm
        // key fills xingm.
        MyApplication.sfz = Util.decodeBase64(userinfo.getString("sfz", ""));
        MyApplication.xingm = Util.decodeBase64(userinfo.getString("xm", ""));
        MyApplication.mm = Util.decodeBase64(userinfo.getString("mm", ""));
        MyApplication.jxh = userinfo.getString("jxh", "");
        MyApplication.sjh = userinfo.getString("sjh", "");
        MyApplication.isLogin = userinfo.getString("login", "");
        //行政区划
        MyApplication.szqxdm = userinfo.getString("szqxdm", "");
        MyApplication.szqxmc = userinfo.getString("szqxmc", "");

        //邮件地址
        MyApplication.yjdz = userinfo.getString("yjdz", "");

        //办税人员手机号码
        MyApplication.bsrySjhm = userinfo.getString("bsrySjhm", "");

        //登记序号
        MyApplication.djxh = userinfo.getString("djxh", "");

        //userid
        MyApplication.userid = userinfo.getString("userid", "");

        //清除图片缓存
        clearPic();

        //newNo变化时清除保存的用户信息
        int newNo = userinfo.getInt("newNo", 0);
        // share.newNo reads the instance field because the local newNo shadows it. Example: a
        // fresh install has no stored value, so 3 > 0 clears everything; afterwards the stored 3
        // makes 3 > 3 false until the field is raised.
        if (MyApplication.share.newNo > newNo) {
            SharedPreferences userinfo1 = getSharedPreferences("ydbs_jbxx", 0);
            SharedPreferences.Editor editor = userinfo1.edit();
            editor.putString("nsrmc", "");
            editor.putString("zhlx", "");
            editor.putString("nsrsbh", "");
            editor.putString("grnsrsbh", "");
            editor.putString("newnsrsbh", "");
            editor.putString("nsrdzdah", "");

            editor.putString("swjgdm", "");
            editor.putString("swjgmc", "");
            editor.putString("swjgmcgr", "");
            editor.putString("swjgdmgr", "");

            editor.putString("sfz", "");
            editor.putString("jsdm", "");
            editor.putString("bsrySjhm", "");
            editor.putString("xm", "");
            editor.putString("jxh", "");
            editor.putString("mm", "");
            editor.putString("sjh", "");
            editor.putString("login", "");
            editor.putString("szqxdm", "");
            editor.putString("szqxmc", "");
            editor.putString("yjdz", "");
            editor.putString("djxh", "");
            editor.putString("userid", "");
            // commit writes synchronously, so the cleared keys are on disk before onCreate
            // continues.
            editor.commit();
            //默认信息
            MyApplication.nsrmc = "";
            MyApplication.nsrsbh = "";
            MyApplication.zhlx = "";
            MyApplication.grnsrsbh = "";
            MyApplication.newnsrsbh = "";
            MyApplication.nsrdzdah = "";
            MyApplication.swjgdm = "";
            MyApplication.swjgmc = "";
            MyApplication.swjgmcgr = "";
            MyApplication.swjgdmgr = "";
            MyApplication.sfz = "";
            MyApplication.jsdm = "";
            MyApplication.xingm = "";
            MyApplication.jxh = "";
            MyApplication.mm = "";
            MyApplication.sjh = "";
            MyApplication.isLogin = "";
            MyApplication.szqxdm = "";
            MyApplication.szqxmc = "";
            MyApplication.yjdz = "";
            MyApplication.djxh = "";
            MyApplication.bsrySjhm = "";
            MyApplication.userid = "";
            //保存newNo
            SharedPreferences userinfo2 = getSharedPreferences("ydbs_jbxx", 0);
            SharedPreferences.Editor editor2 = userinfo2.edit();
            editor2.putInt("newNo", MyApplication.share.newNo);
            editor2.commit();
        }

        //代理检测一次
        if (isWifiProxy(this)) {
            isProxy = true;
        }
    }

    /**
     * Initializes the global ImageLoader with default settings, which has to happen before its
     * caches can be used. Both the disk and memory caches are emptied only when Util.isSx()
     * returns true.
     */
    public void clearPic() {
        ImageLoader cacheLoader = ImageLoader.getInstance();
        cacheLoader.init(ImageLoaderConfiguration.createDefault(this));
        if (Util.isSx()) {
            cacheLoader.clearDiskCache();
            cacheLoader.clearMemoryCache();
        }
    }

    /**
     * True when the firstlogin key is absent, empty or "Y"; any other value, such as the "N"
     * written in onCreate, gives false.
     */
    public boolean isFirstLogin() {
        String ifirst = getSharedPreferences("ydkp_firstlogin", 0).getString("firstlogin", "");
        return TextUtils.isEmpty(ifirst) || ifirst.equals("Y");
    }

    /**
     * Deletes menu.sqlite under external storage so the menus are recreated from scratch, then
     * refills them through initView.
     */
    public void initDb() {
        File menuFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ydbsforhn/database/menu.sqlite");
        if (menuFile.exists()) {
            menuFile.delete();
        }
        initView();
    }

    /**
     * Copies each menu icon from assets into the menuimg folder and inserts one row per entry into
     * menu_cx, menu_dt and menu_hd through MenuDao.addMenu. Each group uses parallel arrays read
     * at the same index i, so every array in a group needs at least the group's title count: 12
     * for cx, 16 for dt, 8 for hd. A shorter array throws ArrayIndexOutOfBoundsException partway
     * through the inserts.
     */
    private void initView() {
        String imgPath = Environment.getExternalStorageDirectory().getPath() + "/ydbsforhn/menuimg/";

        File menuImg = new File(imgPath);
        // mkdirs also creates missing parent folders; without the folder, every FileOutputStream
        // in saveView fails and only a stack trace is printed.
        if (!menuImg.exists()) {
            menuImg.mkdirs();
        }

        // These three images are copied to disk but get no menu row here.
        saveView("sewmcx.png", imgPath + "sewmcx.png");
        saveView("wlfpcx.png", imgPath + "wlfpcx.png");
        saveView("ssfg.png", imgPath + "ssfg.png");

        //存缓存信息
        long id;
        ViewModel vm;

        //表cx菜单信息
        String[] cx_class = {"com.zk.ydbsforzjgs.cx.FpcxActivity",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "com.zk.ydbsforzjgs.cx.DqycxActivity",
                "com.zk.ydbsforzjgs.cx.JckcxActivity",
                "com.zk.ydbsforzjgs.cx.SszccxActivity"};
        String[] cx_img = {"fpcx.png",
                "ajnsr.png",
                "nsrzg.png",
                "nsrzt.png",
                "bsrl.png",
                "bsdt.png",
                "bszn.png",
                "dtll.png",
                "gkdh.png",
                "dqyxx.png",
                "jckssxx.png",
                "sszc.png"};
        String[] cx_bjdm = {"FPCX",
                "AJNSR",
                "NSRZG",
                "NSRZT",
                "BSRL",
                "BSDT",
                "BSZN",
                "DTLL",
                "GKDH",
                "DYQXXGL",
                "JCKSSXX",
                "SSZC"};
        String[] cx_url = {"",
                "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html",
                "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html",
                "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html",
                "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp",
                "http://203.0.113.10:9900/ydbs/sscx/bsdt.jsp",
                "http://203.0.113.10:9902/ydbs/sscx/bszn.jsp",
                "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html",
                "http://203.0.113.10:9900/ydbs/sscx/gkdh.jsp",
                "",
                "",
                ""};
        String[] cx_title = {"发票查询",
                "A级纳税人",
                "纳税人资格",
                "纳税人状态",
                "办税日历",
                "办税地图",
                "办税指南",
                "办税流量",
                "公开电话",
                "大企业管理",
                "进出口税收",
                "税收政策宣传"};
        String[] cx_js = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};

        // Each position becomes one row. Example for i = 0: class ...FpcxActivity, image imgPath +
        // fpcx.png, bjdm FPCX, empty url, title 发票查询, sjdm SSCX, index 0 and js "0".
        for (int i = 0; i < cx_title.length; i++) {
            //填充缓存信息
            saveView(cx_img[i], imgPath + cx_img[i]);
            vm = new ViewModel();
            vm.setClassName(cx_class[i]);
            vm.setImg(imgPath + cx_img[i]);
            // The index is the array position, so reordering the arrays changes each row's stored
            // index.
            vm.setIndex(i);
            vm.setType(0);
            vm.setUrl(cx_url[i]);
            vm.setTitle(cx_title[i]);
            vm.setBjdm(cx_bjdm[i]);
            vm.setSjdm("SSCX");
            vm.setJs(cx_js[i]);
            // addMenu's returned id is only logged here.
            id = MenuDao.addMenu(vm, "menu_cx");
            Log.i("datebase", id + "");
        }

        //表dt菜单信息
        String[] dt_class = {"", "", "", "", "", "com.zk.ydbsforzjgs.dt.WsjsActivity", "com.zk.ydbsforzjgs.dt.YjlsbActivity",
                "", "", "", "", "com.zk.ydbsforzjgs.dt.WzzmActivity", "", "", "", ""};
        String[] dt_img = {"fpyj.png", "fpsl.png", "zyfpdk.png", "ptfpdk.png", "yybs.png", "wsjs.png", "yjlsb.png",
                "swdj.png", "swrd.png", "fpyw.png", "yhbl.png", "zmbl.png", "sbns.png", "ckts.png", "xzxkyw.png", "bsjd.png"};
        String[] dt_bjdm = {"FPYJ", "FPSL", "ZYFPDK", "PTFPDK", "YYBS", "WSJS", "YJLSB", "SWDJ", "SWRD", "FPYW", "YHBL",
                "ZMBL", "SBNS", "CKTS", "XZXKYW", "BSJD"};
        String[] dt_url = {"https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyj",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpsl",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zpdk",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=ppdk",
                "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_sjqh.html?sfzhm=",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=wsjs",
                "https://etax.hainan.velsatia.gov.cn",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swdj",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=swrd",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpbl",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=yhbl",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zmbl",
                "https://etax.hainan.velsatia.gov.cn",
                "https://etax.hainan.velsatia.gov.cn",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=xzxk",
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"
        };
        String[] dt_title = {"发票验旧",
                "发票申领",
                "专票代开",
                "普票代开",
                "预约办税",
                "网上缴税",
                "一键零申报",
                "税务登记",
                "税务认定",
                "发票业务",
                "优惠办理",
                "证明办理",
                "申报纳税",
                "出口退税",
                "行政许可",
                "办税进度"};
        String[] dt_js = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                "0", "0", "0", "", ""};

        // Same row building as the cx loop, with 16 entries, sjdm BSDT and the menu_dt table.
        for (int i = 0; i < dt_title.length; i++) {
            //填充缓存信息
            saveView(dt_img[i], imgPath + dt_img[i]);
            vm = new ViewModel();
            vm.setClassName(dt_class[i]);
            vm.setImg(imgPath + dt_img[i]);
            vm.setIndex(i);
            vm.setType(0);
            vm.setUrl(dt_url[i]);
            vm.setTitle(dt_title[i]);
            vm.setBjdm(dt_bjdm[i]);
            vm.setSjdm("BSDT");
            vm.setJs(dt_js[i]);
            id = MenuDao.addMenu(vm, "menu_dt");
            Log.i("datebase", id + "");
        }

        //表hd菜单信息
        String[] hd_class = new String[8];
        {
            // The braces around each group of assignments form plain local blocks; they only group
            // the statements, and the arrays stay visible after them.
            hd_class[0] = "";
            hd_class[1] = "";
            hd_class[2] = "";
            hd_class[3] = "";
            hd_class[4] = "com.zk.ydbsforzjgs.hd.FwtsActivity";
            hd_class[5] = "com.zk.ydbsforzjgs.hd.FwtsActivity";
            hd_class[6] = "";
            hd_class[7] = "";
        }
        String[] hd_img = new String[8];
        {
            hd_img[0] = "spdb.png";
            hd_img[1] = "bd12366.png";
            hd_img[2] = "gswpt.png";
            hd_img[3] = "zxdc.png";
            hd_img[4] = "znzx.png";
            hd_img[5] = "fwts.png";
            hd_img[6] = "xcpx.png";
            hd_img[7] = "znkf.png";
        }
        String[] hd_bjdm = new String[8];
        {
            hd_bjdm[0] = "SPDB";
            hd_bjdm[1] = "ZNZX";
            hd_bjdm[2] = "GSWPT";
            hd_bjdm[3] = "ZXDC";
            hd_bjdm[4] = "NSZX";
            hd_bjdm[5] = "YJJY";
            hd_bjdm[6] = "XCPX";
            hd_bjdm[7] = "ZNKF";
        }
        String[] hd_url = new String[8];
        {
            hd_url[0] = "http://www.zjtax.gov.cn/col/col7842/index.html";
            hd_url[1] = "http://203.0.113.10:9900/ydbs";
            hd_url[2] = "http://203.0.113.10:9901/ydbs/gswptfile/gswpt.jsp";
            hd_url[3] = "http://www.zjtax.gov.cn/col/col7841/index.html";
            hd_url[4] = "http://203.0.113.10:9900/ydbs";
            hd_url[5] = "http://203.0.113.10:9900/ydbs";
            hd_url[6] = "http://203.0.113.10:9903/ydbs/sqhd/xcpx.jsp";
            hd_url[7] = "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=YOUR_APP_ID&campaignId=zjsw&senderId=";
        }
        String[] hd_title = new String[8];
        {
            hd_title[0] = "视频点播";
            hd_title[1] = "12366热线";
            hd_title[2] = "税务微平台";
            hd_title[3] = "在线调查";
            hd_title[4] = "纳税咨询";
            hd_title[5] = "意见建议";
            hd_title[6] = "现场培训";
            hd_title[7] = "智能客服";
        }
        String[] hd_js = new String[8];
        {
            hd_js[0] = "0";
            hd_js[1] = "0";
            hd_js[2] = "0";
            hd_js[3] = "0";
            hd_js[4] = "0";
            hd_js[5] = "0";
            hd_js[6] = "0";
            hd_js[7] = "0";
        }

        // Same row building again, with 8 entries, sjdm SQHD and the menu_hd table.
        for (int i = 0; i < hd_title.length; i++) {
            //填充缓存信息
            saveView(hd_img[i], imgPath + hd_img[i]);
            vm = new ViewModel();
            vm.setClassName(hd_class[i]);
            vm.setImg(imgPath + hd_img[i]);
            vm.setIndex(i);
            vm.setType(0);
            vm.setUrl(hd_url[i]);
            vm.setTitle(hd_title[i]);
            vm.setBjdm(hd_bjdm[i]);
            vm.setSjdm("SQHD");
            vm.setJs(hd_js[i]);
            id = MenuDao.addMenu(vm, "menu_hd");
            Log.i("datebase", id + "");
        }
    }

    /**
     * Copies one asset to savePath in 1024-byte chunks until read returns a count of zero or less,
     * overwriting any existing file. Any exception, such as a missing asset or an unwritable path,
     * is printed, and the target is left absent, empty or partial.
     */
    private void saveView(String file, String savePath) {
        try {
            OutputStream myOutput = new FileOutputStream(savePath);
            InputStream myInput = getAssets().open(file);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 14 and later, reads the JVM properties http.proxyHost and http.proxyPort; before
     * that, it uses the android.net.Proxy getters. A missing port becomes -1, so the result is
     * true only with a non-empty host and a port other than -1. For example, a host with port 8080
     * gives true, and a host with no port gives false.
     */
    private boolean isWifiProxy(Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * Reads a text asset and joins its lines with no separators, so a multi-line key file yields
     * one continuous string. On failure the exception is printed and whatever was read so far is
     * returned, which is "" if the asset cannot be opened.
     */
    private String getKey(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

}
