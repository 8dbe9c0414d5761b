package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zk.ydbsforhn.db.ScDao;
import com.zk.ydbsforhn.model.ScModel;
import com.zk.ydbsforhn.ui.ImageZoomActivity;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.wo.AqszActivity;
import com.zk.ydbsforhn.wo.CxjwhqyActivity;
import com.zk.ydbsforhn.wo.CxjwhqyMxActivity;
import com.zk.ydbsforhn.wo.GyzjgsActivity;
import com.zk.ydbsforhn.wo.ScActivity;
import com.zk.ydbsforhn.wo.ScfjActivity;
import com.zk.ydbsforhn.wo.ScfjlbActivity;
import com.zk.ydbsforhn.wo.SfyzActivity;
import com.zk.ydbsforhn.wo.SmcjActivity;
import com.zk.ydbsforhn.wo.SsxActivity;
import com.zk.ydbsforhn.wo.WddzActivity;
import com.zk.ydbsforhn.wo.ZssqActivity;
import com.zk.ydbsforhn.wo.ZssqMenuActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The services of the 我的 tab: job 20 supporting documents, 21 digital certificate, 23 real-name
 * collection, 24 collected information and enterprises, 25 security setting, my address,
 * favourites, login verification and about.
 */
public class MyServicesTest extends AppTestBase {
    private static final String PERSON = "13807560001";
    private static final String COMPANY = "13907560002";

    /** Job 20: 上传附件 scans the task's code, lists its materials, and a photo is uploaded for one. */
    @Test
    public void uploadAPhotoForAScannedTask() throws Exception {
        my(loginAs(PERSON), R.id.scfj);
        ScfjlbActivity materials = launch(nextStarted());
        ScanTest.scanned(materials, "YW0001,SX001,10114601000000000101,SLSX01");
        ListView list = materials.findViewById(R.id.list);
        waitFor("the materials", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("经办人身份证件 | 未上传 | 上传 | ", textOf(first));

        first.findViewById(R.id.choose).performClick();
        Intent asked = nextStarted();
        ScfjActivity upload = launch(asked);
        upload.findViewById(R.id.add).performClick();
        AccountTest.clickInDialog("拍照");
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        ((ViewGroup) ((ViewGroup) upload.findViewById(R.id.zp)).getChildAt(0)).getChildAt(0).performClick();
        Intent zoom = nextStarted();
        assertEquals(photo.getPath(), zoom.getStringExtra("path"));
        ImageZoomActivity zoomed = launch(zoom);
        waitFor("the photo", () -> ((ImageView) zoomed.findViewById(R.id.zoom_image)).getDrawable() != null);

        upload.findViewById(R.id.right).performClick();
        waitFor("the save", upload::isFinishing);
        assertEquals("保存成功！", lastToast());
        assertTrue(received("POST /zjgfdacx/file/uploadfile/upload.do [file]") > 0);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /zjgfdacx/flzl/addFlzl.do ")
                && r.contains("\"flzldm\":\"C001\"") && r.contains("\"fileuuid\":\"FILE")));
        shadowOf(materials).receiveResult(asked, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals("经办人身份证件 | 已上传 | 上传 | ", textOf(list.getAdapter().getView(0, null, list)));
    }

    /** Job 21: 电子签名 -> 证书申请: the form is sent to the certificate service and kept for next time. */
    @Test
    public void certificateApplicationIsSentAndKept() {
        my(loginAs(COMPANY), R.id.dzqm);
        ZssqMenuActivity menu = launch(nextStarted());
        menu.findViewById(R.id.sq).performClick();
        assertEquals("证书未申请，请先申请证书！", lastToast());
        menu.findViewById(R.id.zssq).performClick();
        ZssqActivity form = launch(nextStarted());
        assertEquals("证书申请", AccountTest.text(form, R.id.title));
        assertEquals("海口椰风商贸有限公司", AccountTest.text(form, R.id.nsrmc));
        assertEquals("91460100MA5RC00001", AccountTest.text(form, R.id.zzjgdm));
        form.findViewById(R.id.sblx).performClick();
        AccountTest.clickInDialog("软证书");
        AccountTest.type(form, R.id.lxr, "陈丽华");
        AccountTest.type(form, R.id.lxrdh, "13907560002");
        form.findViewById(R.id.lxrzjlx).performClick();
        pickInList("身份证");
        AccountTest.type(form, R.id.lxrzjhm, "460100198505052345");
        AccountTest.type(form, R.id.sssf, "海南省");
        AccountTest.type(form, R.id.sscs, "海口市");
        form.findViewById(R.id.right).performClick();

        waitFor("the certificate", form::isFinishing);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /ca/CaInterface?businesID=zsbl ")
                && r.contains("\"lxr\":\"陈丽华\"") && r.contains("\"zjlx\":\"1\"")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /ca/CaInterface?businesID=zssq ")
                && r.contains("\"publicKey\":\"MIGJAoGBA")));
        assertEquals("陈丽华", RuntimeEnvironment.getApplication().getSharedPreferences("zjgs_zssq", 0).getString("lxr", ""));
    }

    /**
     * Job 23: 实名采集 after the phone login (whose phone and password the save logs in with):
     * the face check in the payment app, back through the app's scheme, then the record is saved.
     */
    @Test
    public void realNameCollectionChecksTheFaceAndSaves() throws Exception {
        AccountTest.logInWithPhone("13807569023");
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLogin";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        my(launch(MainKxActivity.class), R.id.smcj);
        ActivityController<SmcjActivity> screen = Robolectric.buildActivity(SmcjActivity.class, nextStarted()).setup();
        SmcjActivity form = screen.get();
        assertEquals("王海明", AccountTest.text(form, R.id.xm));
        AccountTest.type(form, R.id.yddh, "13807569023");
        AccountTest.type(form, R.id.zjfzjg, "海口市公安局龙华分局");
        AccountTest.type(form, R.id.zjdz, "海口市龙华区滨海大道88号");
        date(form, R.id.csrq, 1988, 0, 1);
        date(form, R.id.zjyxqq, 2016, 0, 1);
        date(form, R.id.zjyxqz, 2036, 0, 1);
        form.findViewById(R.id.mz).performClick();
        pickInList("汉族");
        form.findViewById(R.id.right).performClick();

        Intent check = nextStarted();
        assertTrue(check.getDataString(), check.getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
        assertTrue(check.getData().getQueryParameter("url").contains("/zjgfdzswj/Yybs/certify.html?bizNo=BIZ"));
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zjgsappsmcjschme://ydbs:80")));
        waitFor("the save", () -> "保存成功！".equals(lastToast()));
        assertTrue(received("/LoginController/loginJylAppAndroid.do?username=13807569023&") > 0);
        String saved = URLDecoder.decode(server.requests().stream()
                .filter(r -> r.startsWith("POST /zjgfdzswj/app/appdo.do ")).reduce((a, b) -> b).get(), "UTF-8");
        for (String field : new String[] {"\"bsrxm\":\"王海明\"", "\"sfzjhm\":\"460100198801011234\"", "\"mzdm\":\"01\"",
                "\"csrq\":\"1988-01-01\"", "\"yxqq\":\"2016-01-01\"", "\"yxqz\":\"2036-01-01\""}) {
            assertTrue(field, saved.contains(field));
        }
        assertTrue(form.isFinishing());
    }

    /** Job 24: 采集及维护企业信息 shows the collected record and its enterprises; one is added. */
    @Test
    public void collectedInformationIsShownAndAnEnterpriseAdded() {
        my(loginAs(COMPANY), R.id.cxjwhqy);
        CxjwhqyActivity info = launch(nextStarted());
        ListView list = info.findViewById(R.id.list);
        waitFor("the collected information", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String header = textOf(list.getAdapter().getView(0, null, list));
        assertTrue(header, header.contains("陈丽华") && header.contains("460100198505052345") && header.contains("汉族"));
        assertTrue(textOf(list.getAdapter().getView(1, null, list)).contains("海口椰风商贸有限公司"));

        info.findViewById(R.id.right).performClick();
        CxjwhqyMxActivity add = launch(nextStarted());
        assertEquals("460100198505052345", AccountTest.text(add, R.id.sfzjhm));
        AccountTest.type(add, R.id.djxh, "10114601000000000102");
        AccountTest.type(add, R.id.xysh, "92460100MA5RC00002");
        add.findViewById(R.id.right).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("保存成功！", lastToast());
        assertTrue(received("<opType>I</opType><djxh>10114601000000000102</djxh><sfzjhm>460100198505052345</sfzjhm>") > 0);
    }

    /** Job 25: 安全设置 keeps the security phrase. */
    @Test
    public void securitySettingKeepsThePhrase() {
        MainKxActivity main = my(loginAs(PERSON), R.id.aqsz);
        AqszActivity setting = launch(nextStarted());
        AccountTest.type(setting, R.id.my, "8642");
        setting.findViewById(R.id.sure).performClick();
        my(main, R.id.aqsz);
        assertEquals("8642", AccountTest.text(launch(nextStarted()), R.id.my));
    }

    /** Job 25: 我的地址 shows the registered addresses; a district picked level by level is saved. */
    @Test
    public void myAddressPicksADistrictAndSaves() {
        my(loginAs(COMPANY), R.id.wddz);
        WddzActivity address = launch(nextStarted());
        waitFor("the addresses", () -> "海口市龙华区滨海大道88号".equals(AccountTest.text(address, R.id.scjydz)));
        assertEquals("海口市龙华区滨海大道88号", AccountTest.text(address, R.id.yjdz));
        address.findViewById(R.id.szqx).performClick();
        Intent asked = nextStarted();
        SsxActivity picker = launch(asked);
        for (String level : new String[] {"海南省", "海口市", "龙华区"}) {
            ListView list = picker.findViewById(R.id.list);
            int at = row(list, level);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        }
        assertTrue(picker.isFinishing());
        shadowOf(address).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("海南省海口市龙华区", AccountTest.text(address, R.id.szqx));
        address.findViewById(R.id.right).performClick();
        assertEquals("保存成功！", lastToast());
        assertEquals("460000,460100,460106", AccountTest.prefs().getString("szqxdm", ""));
        assertEquals("海口市龙华区滨海大道88号", MyApplication.yjdz);
    }

    /** Job 25: 我的收藏 lists a kept page, opens it, and deletes it on a long press. */
    @Test
    public void favouritesOpenAndDelete() {
        ScModel kept = new ScModel();
        kept.setUrl("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zwcx");
        kept.setTitle("我的清单");
        kept.setTime("2024-05-06 09:00");
        ScDao.addSc(kept);
        my(loginAs(PERSON), R.id.wdsc);
        ScActivity favourites = launch(nextStarted());
        ListView list = favourites.findViewById(R.id.list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("我的清单 | 2024-05-06 09:00 | ", textOf(first));
        list.performItemClick(first, 0, 0);
        WebActivity page = launch(nextStarted());
        assertEquals(kept.getUrl(), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除？"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ScDao.querySc().isEmpty());
    }

    /** Job 25: 登录验证 scans the PC's code and asks before logging in there. */
    @Test
    public void loginVerificationAsksBeforeThePcLogin() {
        my(loginAs(PERSON), R.id.sfyz);
        SfyzActivity verify = launch(nextStarted());
        assertEquals("登录验证", AccountTest.text(verify, R.id.title));
        verify.findViewById(R.id.sys).performClick();
        ScanTest.scanned(verify, "PCLOGIN-20240501");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(textOf(ask.getWindow().getDecorView()).contains("是否确定在电脑端登录？"));
        AccountTest.clickInDialog("确定");
        assertFalse(ask.isShowing());
    }

    /** Job 25: 关于 shows the version and a QR code of the download page. */
    @Test
    public void aboutShowsTheVersionAndTheDownloadCode() throws Exception {
        my(loginAs(PERSON), R.id.gyzjgs);
        GyzjgsActivity about = launch(nextStarted());
        assertEquals("关于海南税务", AccountTest.text(about, R.id.title));
        assertEquals("当前版本是" + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                AccountTest.text(about, R.id.bb));
        assertEquals("https://etax.hainan.velsatia.gov.cn/zjgfcdn/ydbsdownload/index.html", ScanTest.decode(
                ((BitmapDrawable) ((ImageView) about.findViewById(R.id.ewm)).getDrawable()).getBitmap()));
    }

    // ------------------------------------------------------------------ steps

    /** Taps a row of the 我的 tab. */
    private static MainKxActivity my(MainKxActivity main, int row) {
        ScanTest.tab(main, 3);
        MessagesTest.fragment(main, WoKxFragment.class).getView().findViewById(row).performClick();
        return main;
    }

    /** Picks a date in the date dialog that the field opens. */
    private static void date(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item in the scrolling list of the dialog shown last. */
    private static void pickInList(String item) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ListView list = listIn(shown.get(shown.size() - 1).getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** Clicks the view that shows exactly this text. */
    private static void tap(View v, String text) {
        View hit = exactly(v, text);
        if (hit == null) {
            throw new AssertionError("no " + text);
        }
        hit.performClick();
    }

    private static View exactly(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = exactly(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textOf(list.getAdapter().getView(i, null, list)).startsWith(text + " | ")) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
