/*
 * Runs once at process start to prepare global state that the rest of the app reads through public
 * static fields. onCreate sets share first. It then loads two key strings from assets and
 * initializes the authentication SDK. Next it reconciles the version and first-login flags,
 * restores the saved profile from "ydbs_jbxx" into the statics, and clears that profile when newNo
 * rises above the value last stored. It also configures the image loader and records whether a
 * system HTTP proxy is set. initDb is not called here; when a caller invokes it, it deletes the
 * menu database file, copies icons from assets to external storage and inserts three fixed menu
 * groups through MenuDao.
 */
package com.zk.ydbsforhn.util;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zk.ydbsforhn.db.MenuDao;
import com.zk.ydbsforhn.model.ViewModel;

import gov.velsatia.tpass.depend.core.CredibleAuthSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MyApplication extends Application {

    public static final String LOGIN_ACTION = "com.way.action.LOGIN";
    public static String jsdm = "";    // 角色代码
    public static String szqxdm;
    public static String szqxmc;
    public static String zhlx;
    /**
     * Loaded from "ydbs_firstuse" in onCreate and defaults to true when that key has never been
     * written; nothing shown here sets it to false.
     */
    public static boolean firstUse;
    private static final int LOGIN_OUT_TIME = 0;
    /**
     * The "0" initializer does not survive startup: onCreate replaces it with the stored "login"
     * string, which is "" when the key is absent or after a profile wipe.
     */
    public static String isLogin = "0";
    public static boolean isFirstLogin; // 是否第一次登录

    public static String mm = "";    // 密码
    public static String sjh;    // 手机号
    public static String yjdz;    // 邮件地址
    public static String jxh = "";

    public static String xingm;

    public static String nsrsbh;    // 纳税人识别号
    public static String grnsrsbh;    // 个人纳税人识别号
    public static String newnsrsbh;    // 新纳税人识别号

    public static String nsrmc;
    public static String nsrdzdah;    // 纳税人档案号
    public static String userid;    // 用户id
    public static String swjgmcgr = "";
    public static String swjgdmgr = "";
    public static String swjgdm = "";
    public static String swjgmc = "";
    public static String sfz; // 身份证
    public static String djxh;
    public static String bsrySjhm; // 办税人员手机号码
    public static String wdxx; // 未读消息

    public static String djxh_temp;

    public static boolean isSmrz; // 是否实名认证
    public static boolean reLogin;
    public static boolean canChang = true; // 是否可以切换
    /**
     * Assigned as the first step of onCreate, so static callers can use it as a Context only after
     * the Application has been created.
     */
    public static MyApplication share; // 用于获取context

    /**
     * Filled from an asset by getKey; it ends up as an empty string when the asset cannot be
     * opened.
     */
    public static String privatekey;//私钥
    public static String publickey;//公钥

    /**
     * Compared with the "bb" int in "ydbs_bb" on every launch; any mismatch, up or down, rewrites
     * the first-login flag and then stores this value.
     */
    private int bbh = 47;
    // 版本号，增大时清空已保存的登录信息
    private int newNo = 3;
    public static String menu_sy = "";
    public static String menu_dt = "";

    // 屏幕宽高
    public static int w;
    public static int h;
    public int screenWidth;
    public int screenHeight;

    /**
     * Only ever set to true, once, at the end of onCreate; nothing shown resets it during the
     * process lifetime.
     */
    public static boolean isProxy = false;
    @Override
    public void onCreate() {
        super.onCreate();
        share = this;
        // Read before the block below overwrites the stored flag with "N". The static therefore
        // keeps reporting the state from before this launch for the whole process.
        isFirstLogin = isFirstLogin();
        privatekey = getKey("privatekey.txt", share);
        publickey = getKey("publickey.txt",share);
        // The SDK is initialized before the app is registered with it; this order is kept as
        // written.
        CredibleAuthSDK.getInstance().init(this);
        CredibleAuthSDK.getInstance().registerApp("YOUR_APP_ID","YOUR_APP_SECRET","hainan.pro");

        SharedPreferences ver = getSharedPreferences("ydbs_bb", Activity.MODE_PRIVATE);
        int bb = ver.getInt("bb", 0);
        // Example: on a fresh install "bb" is missing, so 0 != 47 and the block writes firstlogin
        // "N" and bb 47. On the next launch bb is 47 and isFirstLogin() returns false, so the
        // block is skipped.
        if (bb != bbh || isFirstLogin) {
            SharedPreferences ydkp_firstlogin = getSharedPreferences("ydkp_firstlogin", Activity.MODE_PRIVATE);
            SharedPreferences.Editor ydkp_firstlogin_editor = ydkp_firstlogin.edit();
            ydkp_firstlogin_editor.putString("firstlogin", "N");
            // commit() writes synchronously, so the flag is on disk before the version number is
            // updated below.
            ydkp_firstlogin_editor.commit();
            SharedPreferences ver1 = getSharedPreferences("ydbs_bb", Activity.MODE_PRIVATE);
            SharedPreferences.Editor ver1Editor = ver1.edit();    // 获取编辑器
            ver1Editor.putInt("bb", bbh);
            ver1Editor.commit();    // 提交
        }

        SharedPreferences firstuse = getSharedPreferences("ydbs_firstuse", Activity.MODE_PRIVATE);
        firstUse = firstuse.getBoolean("firstUse", true);
        // Each missing key becomes "", so these statics are never null after onCreate, apart from
        // the ones not read here.
        SharedPreferences _jbxx = getSharedPreferences("ydbs_jbxx", Activity.MODE_PRIVATE);
        nsrmc = _jbxx.getString("nsrmc", "");
        nsrsbh = _jbxx.getString("nsrsbh", "");    // 纳税人识别号
        zhlx = _jbxx.getString("zhlx", "");    // 账号类型
        grnsrsbh = _jbxx.getString("grnsrsbh", "");    // 个人纳税人识别号
        newnsrsbh = _jbxx.getString("newnsrsbh", "");    // 新纳税人识别号
        nsrdzdah = _jbxx.getString("nsrdzdah", "");
        swjgdm = _jbxx.getString("swjgdm", "");
        swjgmc = _jbxx.getString("swjgmc", "");
        swjgmcgr = _jbxx.getString("swjgmcgr", "");
        swjgdmgr = _jbxx.getString("swjgdmgr", "");
        jsdm = _jbxx.getString("jsdm", "");
        sfz = _jbxx.getString("sfz", "");
        // The sfz, xm and mm values pass through Util.decodeBase64 after reading. The other keys
        // are used exactly as stored.
        sfz = Util.decodeBase64(sfz);
        // The stored key is "xm" while the static is xingm; the wipe below uses the same "xm" key.
        xingm = _jbxx.getString("xm", "");
        xingm = Util.decodeBase64(xingm);
        mm = _jbxx.getString("mm", "");    //密码
        mm = Util.decodeBase64(mm);
        jxh = _jbxx.getString("jxh", "");
        sjh = _jbxx.getString("sjh", "");
        isLogin = _jbxx.getString("login", "");
        szqxdm = _jbxx.getString("szqxdm", "");
        szqxmc = _jbxx.getString("szqxmc", "");
        yjdz = _jbxx.getString("yjdz", "");
        bsrySjhm = _jbxx.getString("bsrySjhm", "");
        djxh = _jbxx.getString("djxh", "");
        userid = _jbxx.getString("userid", "");
        // Called here so the ImageLoader singleton is configured before any activity asks it for
        // images.
        clearPic();
        // The default of 0 means a fresh install always takes the wipe branch once: 3 > 0, so the
        // profile is cleared and 3 is stored. Later launches skip it until newNo is raised above
        // the stored number.
        int newNos = _jbxx.getInt("newNo", 0);
        if (share.newNo > newNos) {
            SharedPreferences jbxx = getSharedPreferences("ydbs_jbxx", Activity.MODE_PRIVATE);
            SharedPreferences.Editor jbxxEditor = jbxx.edit();
            // This list must name every key restored above. A key added to the restore list but
            // not here would survive a version-triggered wipe.
            jbxxEditor.putString("nsrmc", "");
            jbxxEditor.putString("zhlx", "");
            jbxxEditor.putString("nsrsbh", "");
            jbxxEditor.putString("grnsrsbh", "");
            jbxxEditor.putString("newnsrsbh", "");
            jbxxEditor.putString("nsrdzdah", "");
            jbxxEditor.putString("swjgdm", "");
            jbxxEditor.putString("swjgmc", "");
            jbxxEditor.putString("swjgmcgr", "");
            jbxxEditor.putString("swjgdmgr", "");
            jbxxEditor.putString("sfz", "");
            jbxxEditor.putString("jsdm", "");
            jbxxEditor.putString("bsrySjhm", "");
            jbxxEditor.putString("xm", "");
            jbxxEditor.putString("jxh", "");
            jbxxEditor.putString("mm", "");
            jbxxEditor.putString("sjh", "");
            jbxxEditor.putString("login", "");
            jbxxEditor.putString("szqxdm", "");
            jbxxEditor.putString("szqxmc", "");
            jbxxEditor.putString("yjdz", "");
            jbxxEditor.putString("djxh", "");
            jbxxEditor.putString("userid", "");
            jbxxEditor.commit();

            // The statics were already loaded from the old values above, so they are cleared too.
            // Without this, the current process would still hold the old profile.
            MyApplication.nsrmc = "";
            MyApplication.nsrsbh = "";    // 纳税人识别号
            MyApplication.zhlx = "";    // 账号类型
            MyApplication.grnsrsbh = "";    // 个人纳税人识别号
            MyApplication.newnsrsbh = "";    // 新纳税人识别号
            MyApplication.nsrdzdah = "";
            MyApplication.swjgdm = "";
            MyApplication.swjgmc = "";
            MyApplication.swjgmcgr = "";
            MyApplication.swjgdmgr = "";
            MyApplication.sfz = "";
            MyApplication.jsdm = "";
            MyApplication.xingm = "";
            MyApplication.jxh = "";
            MyApplication.mm = "";    //密码
            MyApplication.sjh = "";
            MyApplication.isLogin = "";
            MyApplication.szqxdm = "";
            MyApplication.szqxmc = "";
            MyApplication.yjdz = "";
            MyApplication.djxh = "";
            MyApplication.bsrySjhm = "";
            MyApplication.userid = "";

            // The new number is committed in a separate step after the wipe. If the process stops
            // in between, the wipe simply runs again on the next launch.
            SharedPreferences newNoSharedPreferences = getSharedPreferences("ydbs_jbxx", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = newNoSharedPreferences.edit();
            editor.putInt("newNo", share.newNo);
            editor.commit();
        }

        // 监测是否使用代理
        if (isWifiProxy(this)) {
            isProxy = true;
        }
    }

    /**
     * 清理图标
     */
    public void clearPic() {
        // Initializes the universal image loader singleton with a downloader subclass. Its
        // getStreamFromNetwork override passes every image URI through Constant.toServer before
        // the default network fetch.
        ImageLoader imageLoader;
        imageLoader = ImageLoader.getInstance();
        // the image fetches leave the app here: the server setting applies to them (Constant.toServer)
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
            @Override
            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                return super.getStreamFromNetwork(Constant.toServer(imageUri), extra);
            }
        }).build());
        // Both the disk and memory caches are emptied only when Util.isSx() returns true;
        // otherwise cached images are kept.
        if (Util.isSx()) {
            imageLoader.clearDiskCache(); // 清理磁盘缓存
            imageLoader.clearMemoryCache();
        }
    }

    /**
     * 判断是否第一次登录
     *
     * @return true，表示第一次登录
     */
    public boolean isFirstLogin() {
        // Returns true when the "firstlogin" value is missing, empty or "Y". Any other value, such
        // as the "N" that onCreate writes, gives false.
        SharedPreferences firstlogin = getSharedPreferences("ydkp_firstlogin", Activity.MODE_PRIVATE);
        String first = firstlogin.getString("firstlogin", "");
        if (TextUtils.isEmpty(first) || first.equals("Y")) {
            return true;
        }
        return false;
    }

    /**
     * Deletes the menu.sqlite file under the external storage directory if it exists, then calls
     * initView to copy icons and insert every menu row again.
     */
    public void initDb() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ydbsforhn/database/menu.sqlite");
        if (file.exists()) {
            file.delete();
        }
        initView();
    }

    private void initView() {
        // 保存图片目录
        File f = null;
        // mkdirs creates any missing parent folders; its result is not checked, so a failure only
        // shows up later as logged exceptions from saveView.
        String imgDir = Environment.getExternalStorageDirectory().getPath() + "/ydbsforhn/menuimg/";
        f = new File(imgDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // These three icons are copied here but are not part of any of the menu arrays below.
        saveView("sewmcx.png", imgDir + "sewmcx.png");
        saveView("wlfpcx.png", imgDir + "wlfpcx.png");
        saveView("ssfg.png", imgDir + "ssfg.png");
        // The six arrays here are parallel and indexed by the loop counter, so each must hold
        // exactly 12 entries in the same order. An empty class name or URL is stored as an empty
        // string.
        String className[] = { // 菜单顺序：
                "com.zk.ydbsforhn.cx.FpcxActivity",
                "", "", "", "", "", "", "", "", "com.zk.ydbsforhn.cx.DqycxActivity",
                "com.zk.ydbsforhn.cx.JckcxActivity",
                "com.zk.ydbsforhn.cx.SszccxActivity" };
        String img[] = { "fpcx.png", "ajnsr.png", "nsrzg.png", "nsrzt.png", "bsrl.png", "bsdt.png",
                "bszn.png", "dtll.png", "gkdh.png", "dqyxx.png", "jckssxx.png", "sszc.png" };
        String bjdm[] = { "FPCX", "AJNSR", "NSRZG", "NSRZT", "BSRL", "BSDT", "BSZN", "DTLL", "GKDH",
                "DYQXXGL", "JCKSSXX", "SSZC" };
        String url[] = { "", "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ajnsrcx/app_ajnsrcx_ignore.html",
                "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/ybnsrzgcx/app_ybnsrzgcx_ignore.html",
                "https://etax.hainan.velsatia.gov.cn/zjgfdacx/app/sscx/nsrztcx/app_nsrztcx_ignore.html",
                "http://203.0.113.10:9901/ydbs/sscx/bsrl.jsp",
                "http://203.0.113.10:9900/ydbs/sscx/bsdt.jsp",
                "http://203.0.113.10:9902/ydbs/sscx/bszn.jsp",
                "https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html",
                "http://203.0.113.10:9900/ydbs/sscx/gkdh.jsp", "", "", "" };
        String title[] = { "发票查询", "A级纳税人", "纳税人资格", "纳税人状态", "办税日历", "办税地图", "办税指南", "办税流量",
                "公开电话", "大企业管理", "进出口税收", "税收政策宣传" };
        String js[] = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
        // The bound of 12 is fixed rather than taken from the arrays. Changing an array's length
        // without changing it either skips items or throws ArrayIndexOutOfBoundsException. The
        // counter also becomes the stored index, so array order is the display order.
        for (int a = 0; a < 12; a++) {
            saveView(img[a], imgDir + img[a]);    // 把图标复制到本地目录
            ViewModel vm = new ViewModel();
            vm.setClassName(className[a]);
            vm.setImg(imgDir + img[a]);
            vm.setIndex(a);
            vm.setType(0);
            vm.setUrl(url[a]);
            vm.setTitle(title[a]);
            vm.setBjdm(bjdm[a]);
            vm.setSjdm("SSCX");
            vm.setJs(js[a]);
            // The row id returned by MenuDao is only logged; a failed insert does not stop the
            // loop.
            long ret = MenuDao.addMenu(vm, "menu_cx");    // 保存数据到SQLITE数据库
            Log.i("datebase", "" + ret);
        }
        // The second group has 16 parallel entries, stored with sjdm "BSDT" into table "menu_dt".
        String className1[] = { // 菜单顺序：
                "", "", "", "", "", "com.zk.ydbsforhn.dt.WsjsActivity",
                "com.zk.ydbsforhn.dt.YjlsbActivity", "",
                "", "", "", "com.zk.ydbsforhn.dt.WzzmActivity",
                "", "", "", "" };
        String img1[] = { "fpyj.png", "fpsl.png", "zyfpdk.png", "ptfpdk.png", "yybs.png", "wsjs.png",
                "yjlsb.png", "swdj.png", "swrd.png", "fpyw.png", "yhbl.png", "zmbl.png", "sbns.png", "ckts.png", "xzxkyw.png", "bsjd.png"};
        String bjdm1[] = { "FPYJ", "FPSL", "ZYFPDK", "PTFPDK", "YYBS", "WSJS", "YJLSB", "SWDJ", "SWRD",
                "FPYW", "YHBL", "ZMBL", "SBNS", "CKTS", "XZXKYW", "BSJD"};
        String url1[] = { "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=fpyj",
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
                "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=bsjd"};
        String title1[] = { "发票验旧", "发票申领", "专票代开", "普票代开", "预约办税", "网上缴税", "一键零申报",
                "税务登记", "税务认定", "发票业务", "优惠办理", "证明办理","申报纳税","出口退税","行政许可","办税进度" };
        // Unlike the other js values, the last two entries are empty strings rather than "0", and
        // they are stored that way.
        String js1[] = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "","" };
        for (int a = 0; a < 16; a++) {
            saveView(img1[a], imgDir + img1[a]);
            ViewModel vm = new ViewModel();
            vm.setClassName(className1[a]);
            vm.setImg(imgDir + img1[a]);
            vm.setIndex(a);
            vm.setType(0);
            vm.setUrl(url1[a]);
            vm.setTitle(title1[a]);
            vm.setBjdm(bjdm1[a]);
            vm.setSjdm("BSDT");
            vm.setJs(js1[a]);
            long ret = MenuDao.addMenu(vm, "menu_dt");
            Log.i("datebase", "" + ret);
        }
        // The third group has 8 entries stored as "SQHD" in "menu_hd". Entries 4 and 5 share the
        // same activity class and differ only in bjdm, title, URL and icon.
        String className2[] = { // 菜单顺序：
                "", "", "", "", "com.zk.ydbsforhn.hd.FwtsActivity", "com.zk.ydbsforhn.hd.FwtsActivity",
                "",
                "" };
        String img2[] = { "spdb.png", "bd12366.png", "gswpt.png", "zxdc.png", "znzx.png", "fwts.png",
                "xcpx.png", "znkf.png" };
        String bjdm2[] = { "SPDB", "ZNZX", "GSWPT", "ZXDC", "NSZX", "YJJY", "XCPX", "ZNKF" };
        String url2[] = {
                "http://www.zjtax.gov.cn/col/col7842/index.html",
                "http://203.0.113.10:9900/ydbs",
                "http://203.0.113.10:9901/ydbs/gswptfile/gswpt.jsp",
                "http://www.zjtax.gov.cn/col/col7841/index.html",
                "http://203.0.113.10:9900/ydbs",
                "http://203.0.113.10:9900/ydbs",
                "http://203.0.113.10:9903/ydbs/sqhd/xcpx.jsp",
                "https://bot.dingtax.cn/bot/m/home?auth_vendor=swapp&appId=330000&campaignId=zjsw&senderId=" };
        String title2[] = { "视频点播", "12366热线", "税务微平台", "在线调查", "纳税咨询", "意见建议", "现场培训",
                "智能客服" };
        String js2[] = { "0", "0", "0", "0", "0", "0", "0", "0" };
        for (int a = 0; a < 8; a++) {
            saveView(img2[a], imgDir + img2[a]);
            ViewModel vm = new ViewModel();
            vm.setClassName(className2[a]);
            vm.setImg(imgDir + img2[a]);
            vm.setIndex(a);
            vm.setType(0);
            vm.setUrl(url2[a]);
            vm.setTitle(title2[a]);
            vm.setBjdm(bjdm2[a]);
            vm.setSjdm("SQHD");
            vm.setJs(js2[a]);
            long ret = MenuDao.addMenu(vm, "menu_hd");
            Log.i("datebase", "" + ret);
        }
    }

    /**
     * Copies one asset byte for byte to the given file path, in 1 KB chunks, replacing any
     * existing file. Any exception, such as a missing asset or an unwritable path, is printed and
     * swallowed, so callers continue regardless.
     */
    private void saveView(String assetName, String targetDir) {
        try {
            OutputStream myOutput = new FileOutputStream(targetDir);
            InputStream myInput = getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            int read = 0;
            read = myInput.read(buffer);
            // read returns -1 at end of stream, which ends the loop. A zero-length read would also
            // end it.
            while (read > 0) {
                myOutput.write(buffer, 0, read);
                read = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查wifi代理
     */
    private boolean isWifiProxy(Context context) {
        // On API 14 and later the JVM system properties http.proxyHost and http.proxyPort are
        // read. An absent port becomes -1. Example: host set with port "8888" gives true, but a
        // host with no port property gives -1 and false.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            // Older releases use the android.net.Proxy getters with the context instead.
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /*
     * 从assets读取密钥
     * */
    private String getKey(String filename, Context context) {
        // Concatenates every line of the asset with no separator, so line breaks in the key file
        // are dropped. If opening or reading fails, whatever was read so far, possibly "", is
        // returned.
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
