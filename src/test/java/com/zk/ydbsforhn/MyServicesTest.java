/*
 * Tests the services listed on the 我的 tab, opened through tapMyTabRow on tab 3 of MainKxActivity.
 * Each test logs in as one account, taps a row, launches the screen that was started, and acts on
 * it. The test stands in for the outside world the screen talks to: camera results, Alipay's
 * return, QR scans, web-view callbacks and activity results. Robolectric does not hand a child's
 * result back to its caller by itself, so tests pass results explicitly with receiveResult. The
 * checks cover what the screens show and the requests the server received, often by matching
 * fields inside the recorded requests.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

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
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The services of the 我的 tab: supporting documents, digital certificate, real-name collection,
 * collected information and enterprises, security setting, my address,
 * favourites, login verification and about.
 */
public class MyServicesTest extends AppTestBase {
    /**
     * PERSON is a person's account and COMPANY an enterprise's. Each test picks whichever its
     * screen needs.
     */
    private static final String PERSON = "13807560001";
    private static final String COMPANY = "13907560002";

    /** 上传附件 scans the task's code, lists its materials, and a photo is uploaded for one. */
    @Test
    public void uploadAPhotoForAScannedTask() throws Exception {
        tapMyTabRow(loginAs(PERSON), R.id.scfj);
        ScfjlbActivity materials = launch(nextStarted());
        // The scanned code is a comma-separated task description. The screen lists the materials
        // for that task, two in this case.
        scanCode(materials, "YW0001,SX001,10114601000000000101,SLSX01");
        ListView list = materials.findViewById(R.id.list);
        waitFor("the materials", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = rowView(list, 0);
        // textOf joins a row's texts with " | ", so this string is the material name, its upload
        // state and the button label.
        assertEquals("经办人身份证件 | 未上传 | 上传 | ", textOf(first));

        first.findViewById(R.id.choose).performClick();
        Intent asked = nextStarted();
        ScfjActivity upload = launch(asked);
        upload.findViewById(R.id.add).performClick();
        clickInDialog("拍照");
        // 拍照 starts a capture intent whose EXTRA_OUTPUT names the file to write. No camera runs,
        // so the test writes that file itself.
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // The decoded bytes of the fixed base64 string are written to the photo file, so the zoom
        // screen below has something to load.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        // A RESULT_OK with no data stands for the camera returning. The screen then reads the file
        // from the path it chose.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        ((ViewGroup) ((ViewGroup) upload.findViewById(R.id.zp)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first thumbnail in the zp container starts the zoom screen with the photo's
        // path.
        Intent zoom = nextStarted();
        assertEquals(photo.getPath(), zoom.getStringExtra("path"));
        ImageZoomActivity zoomed = launch(zoom);
        waitFor("the photo", () -> ((ImageView) zoomed.findViewById(R.id.zoom_image)).getDrawable() != null);

        // right saves: the file is uploaded first, then a material record is added that points to
        // the returned file UUID.
        upload.findViewById(R.id.right).performClick();
        waitFor("the save", upload::isFinishing);
        assertEquals("保存成功！", lastToast());
        assertTrue(received("POST /zjgfdacx/file/uploadfile/upload.do [file]") > 0);
        // The addFlzl request must carry the material's code and a file UUID with the server's
        // FILE prefix.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /zjgfdacx/flzl/addFlzl.do ")
                && r.contains("\"flzldm\":\"C001\"") && r.contains("\"fileuuid\":\"FILE")));
        // The upload screen's result code and intent are passed to the list by hand. Only then
        // does the row change to 已上传.
        shadowOf(materials).receiveResult(asked, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals("经办人身份证件 | 已上传 | 上传 | ", rowText(list, 0));
    }

    /**
     * 上传附件 with a red-letter/voided invoice task's code: only the company's invoices in the date range are
     * listed, and one whose attachment was uploaded is no longer listed.
     */
    @Test
    public void redLetterInvoiceIsDroppedOnceItsAttachmentIsUploaded() throws Exception {
        // This longer code adds a date range and one more field. The list shows only the company's
        // invoices within that range.
        String code = "YW0002,FP0014,10114601000000000101,SLSX14,2024-04-01,2024-04-30,FL14";
        MainKxActivity main = tapMyTabRow(loginAs(PERSON), R.id.scfj);
        ScfjlbActivity invoices = launch(nextStarted());
        scanCode(invoices, code);
        ListView list = invoices.findViewById(R.id.list);
        waitFor("the invoices", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("增值税普通发票 | 146001920104 | 00012345 | 红字发票 | 未上传 | 上传 | ", rowText(list, 0));

        rowView(list, 0).findViewById(R.id.choose).performClick();
        ScfjActivity upload = launch(nextStarted());
        upload.findViewById(R.id.add).performClick();
        clickInDialog("拍照");
        Intent camera = nextStarted();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // One byte is enough here, since this test never views the photo.
        Files.write(photo.toPath(), new byte[] {1});
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        upload.findViewById(R.id.right).performClick();
        waitFor("the save", upload::isFinishing);
        assertEquals("保存成功！", lastToast());

        // Scanning the same code again leaves nothing to list. The screen then shows 暂无有效数据！ and
        // finishes.
        tapMyTabRow(main, R.id.scfj);
        ScfjlbActivity again = launch(nextStarted());
        scanCode(again, code);
        waitFor("the empty list", again::isFinishing);
        assertEquals("暂无有效数据！", lastToast());
    }

    /**
     * 电子签名 -> 证书申请: the form is sent to the certificate service and kept for next time;
     * the issued certificate is stored with the key, and 电子证书 then shows it as applied.
     */
    @Test
    public void certificateApplicationIsSentAndKept() throws Exception {
        tapMyTabRow(loginAs(COMPANY), R.id.dzqm);
        ZssqMenuActivity menu = launch(nextStarted());
        menu.findViewById(R.id.sq).performClick();
        // Before any application, sq refuses with the not-applied message.
        assertEquals("证书未申请，请先申请证书！", lastToast());
        menu.findViewById(R.id.zssq).performClick();
        ZssqActivity form = launch(nextStarted());
        assertEquals("证书申请", fieldText(form, R.id.title));
        assertEquals("海口椰风商贸有限公司", fieldText(form, R.id.nsrmc));
        assertEquals("91460100MA5RC00001", fieldText(form, R.id.zzjgdm));
        form.findViewById(R.id.sblx).performClick();
        clickInDialog("软证书");
        type(form, R.id.lxr, "陈丽华");
        type(form, R.id.lxrdh, "13907560002");
        form.findViewById(R.id.lxrzjlx).performClick();
        // The ID-type list is a scrolling list inside a dialog, so pickInList is used. The 身份证
        // choice is sent as zjlx "1".
        pickInList("身份证");
        type(form, R.id.lxrzjhm, "460100198505052345");
        type(form, R.id.sssf, "海南省");
        type(form, R.id.sscs, "海口市");
        form.findViewById(R.id.right).performClick();

        waitFor("the certificate", form::isFinishing);
        // The application sends two requests. zsbl carries the contact details, and zssq carries
        // the public key of the key pair.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /ca/CaInterface?businesID=zsbl ")
                && r.contains("\"lxr\":\"陈丽华\"") && r.contains("\"zjlx\":\"1\"")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /ca/CaInterface?businesID=zssq ")
                && r.contains("\"publicKey\":\"MIIBCgKCAQEA")));
        // The form is kept in the zjgs_zssq preferences, so the next application starts from it.
        assertEquals("陈丽华", RuntimeEnvironment.getApplication().getSharedPreferences("zjgs_zssq", 0).getString("lxr", ""));
        // The issued certificate is stored in external storage as a PKCS12 file named by the tax
        // code. Loading it with the BouncyCastle provider must find a key entry under that same
        // alias.
        KeyStore pfx = KeyStore.getInstance("PKCS12", "BC");
        pfx.load(new FileInputStream(Environment.getExternalStorageDirectory() + "/ydbsforzj/91460100MA5RC00001.pfx"), "Empty".toCharArray());
        assertTrue(pfx.isKeyEntry("91460100MA5RC00001"));
        // After applying, sq reports that the certificate was applied for, and zssq opens the
        // certificate-information screen instead of the form.
        menu.findViewById(R.id.sq).performClick();
        assertEquals("证书已申请。", lastToast());
        menu.findViewById(R.id.zssq).performClick();
        assertEquals("证书信息", fieldText(launch(nextStarted()), R.id.title));
    }

    /**
     * 实名采集 after the phone login (whose phone and password the save logs in with):
     * the face check in the payment app, back through the app's scheme, then the record is saved.
     */
    @Test
    public void realNameCollectionChecksTheFaceAndSaves() throws Exception {
        logInWithPhone("13807569023");
        // a person the stand-in holds no collected record of
        server.data().getAsJsonArray("smcj").asList().removeIf(p -> p.toString().contains("\"460100198801011234\""));
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayLogin";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        tapMyTabRow(launch(MainKxActivity.class), R.id.smcj);
        ActivityController<SmcjActivity> screen = Robolectric.buildActivity(SmcjActivity.class, nextStarted()).setup();
        SmcjActivity form = screen.get();
        assertEquals("王海明", fieldText(form, R.id.xm));
        saveRealNameForm(form, "13807569023");

        Intent check = nextStarted();
        assertTrue(check.getDataString(), check.getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
        assertTrue(check.getData().getQueryParameter("url").contains("/zjgfdzswj/Yybs/certify.html?bizNo=BIZ"));
        // The real-name scheme URI stands for Alipay coming back. The screen then logs in and
        // saves the record.
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zjgsappsmcjschme://ydbs:80")));
        waitFor("the save", () -> "保存成功！".equals(lastToast()));
        assertTrue(received("/LoginController/loginJylAppAndroid.do?username=13807569023&") > 0);
        // The last appdo.do POST is taken, since reduce keeps the later element, and URL-decoded
        // so its JSON fields can be matched as plain text.
        String saved = URLDecoder.decode(server.requests().stream()
                .filter(r -> r.startsWith("POST /zjgfdzswj/app/appdo.do ")).reduce((a, b) -> b).get(), "UTF-8");
        for (String field : new String[] {"\"bsrxm\":\"王海明\"", "\"sfzjhm\":\"460100198801011234\"", "\"mzdm\":\"01\"",
                "\"csrq\":\"1988-01-01\"", "\"yxqq\":\"2016-01-01\"", "\"yxqz\":\"2036-01-01\""}) {
            assertTrue(field, saved.contains(field));
        }
        assertTrue(form.isFinishing());
        // The saved record now appears in the collected-information list, with the ethnic group
        // picked in the form.
        tapMyTabRow(launch(MainKxActivity.class), R.id.cxjwhqy);
        ListView list = launch(nextStarted()).findViewById(R.id.list);
        waitFor("the saved record", () -> list.getAdapter() != null && rowText(list, 0).contains("13807569023"));
        assertTrue(rowText(list, 0).contains("汉族"));
    }

    /** Fills in the 实名采集 form with the given phone, and saves it. */
    private void saveRealNameForm(SmcjActivity form, String phone) {
        type(form, R.id.yddh, phone);
        type(form, R.id.zjfzjg, "海口市公安局龙华分局");
        type(form, R.id.zjdz, "海口市龙华区滨海大道88号");
        pickDate(form.findViewById(R.id.csrq), 1988, 0, 1);
        pickDate(form.findViewById(R.id.zjyxqq), 2016, 0, 1);
        pickDate(form.findViewById(R.id.zjyxqz), 2036, 0, 1);
        form.findViewById(R.id.mz).performClick();
        pickInList("汉族");
        form.findViewById(R.id.right).performClick();
    }

    /** 实名采集 on a device without Alipay: saving offers to install it. */
    @Test
    public void realNameCollectionWithoutAlipayOffersToInstallIt() {
        // No Alipay handler is registered here, so saving ends at the install offer.
        tapMyTabRow(loginAs(PERSON), R.id.smcj);
        SmcjActivity form = launch(nextStarted());
        saveRealNameForm(form, PERSON);
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否下载并安装支付宝完成认证?"));
    }

    /** 采集及维护企业信息 shows the collected record and the enterprises I act for; one is added, then deleted. */
    @Test
    public void collectedInformationIsShownAndAnEnterpriseAdded() {
        File photos = new File(com.zk.ydbsforhn.util.Constant.SD_PATH, "fwts");
        org.apache.commons.io.FileUtils.deleteQuietly(photos); // as on a fresh device
        MainKxActivity main = tapMyTabRow(loginAs(COMPANY), R.id.cxjwhqy);
        CxjwhqyActivity info = launch(nextStarted());
        ListView list = info.findViewById(R.id.list);
        // There are three rows: the collected person's record as a header, then the two
        // enterprises this account acts for.
        waitFor("the collected information", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        waitFor("the photos written", () -> photos.list() != null && photos.list().length == 2);
        String header = rowText(list, 0);
        for (String shown : new String[] {"陈丽华", "460100198505052345", "汉族", "大学专科", "专业技术人员"}) {
            assertTrue(header, header.contains(shown));
        }
        assertTrue(rowText(list, 1).contains("海口椰风商贸有限公司"));
        assertTrue(rowText(list, 1).contains("460100198801011234"));
        assertTrue(rowText(list, 2).contains("三亚南海进出口有限公司"));

        // right opens the add screen with the person's ID number already filled in.
        info.findViewById(R.id.right).performClick();
        CxjwhqyMxActivity add = launch(nextStarted());
        assertEquals("460100198505052345", fieldText(add, R.id.sfzjhm));
        type(add, R.id.djxh, "10114601000000000102");
        type(add, R.id.xysh, "92460100MA5RC00002");
        add.findViewById(R.id.right).performClick();
        // Saving an enterprise goes on to MainActivity instead of going back to the list.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("保存成功！", lastToast());
        assertTrue(received("<opType>I</opType><djxh>10114601000000000102</djxh><sfzjhm>460100198505052345</sfzjhm>") > 0);

        tapMyTabRow(main, R.id.cxjwhqy);
        ListView again = launch(nextStarted()).findViewById(R.id.list);
        waitFor("the list with the added enterprise", () -> again.getAdapter() != null && again.getAdapter().getCount() == 4);
        // The added enterprise's row is found by the name the server returns for it. Its choose
        // button offers 删除.
        rowView(again, rowShowing(again, "海口三角梅小吃店")).findViewById(R.id.choose).performClick();
        clickInDialog("删除");
        waitFor("the list without it", () -> again.getAdapter().getCount() == 3);
        // After the delete, neither remaining enterprise row shows the added name.
        assertEquals(-1, rowText(again, 1).concat(rowText(again, 2)).indexOf("海口三角梅小吃店"));
    }

    /** 采集及维护企业信息 reloads its list on the return from the add screen, also after a photo was viewed. */
    @Test
    public void collectedInformationReloadsAfterAPhotoWasViewed() {
        tapMyTabRow(loginAs(COMPANY), R.id.cxjwhqy);
        ActivityController<CxjwhqyActivity> screen = Robolectric.buildActivity(CxjwhqyActivity.class, nextStarted()).setup();
        CxjwhqyActivity info = screen.get();
        ListView list = info.findViewById(R.id.list);
        waitFor("the collected information", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // zjznr opens a photo in the zoom screen. A cancelled result then comes back between a
        // pause and a resume, as in a real return.
        info.findViewById(R.id.zjznr).performClick();
        Intent zoom = nextStarted();
        screen.pause();
        shadowOf(info).receiveResult(zoom, Activity.RESULT_CANCELED, null);
        screen.resume();

        // The load count is read after the first load and after the photo's return, so a larger
        // count later means a new load.
        long loads = received("QUERYSMCJXXANDQYQCXXBYSFZJHM");
        info.findViewById(R.id.right).performClick();
        screen.pause();
        CxjwhqyMxActivity add = launch(nextStarted());
        add.findViewById(R.id.left).performClick();
        // The adapter is saved before the resume. A reload must replace it with a new adapter and
        // also send another query.
        Object shown = list.getAdapter();
        screen.resume();
        waitFor("the list reloaded", () -> received("QUERYSMCJXXANDQYQCXXBYSFZJHM") > loads && list.getAdapter() != shown);
    }

    /** 安全设置 keeps the security phrase. */
    @Test
    public void securitySettingKeepsThePhrase() {
        MainKxActivity main = tapMyTabRow(loginAs(PERSON), R.id.aqsz);
        AqszActivity setting = launch(nextStarted());
        // The phrase entered is saved by sure and shown again when the screen is opened a second
        // time.
        type(setting, R.id.my, "8642");
        setting.findViewById(R.id.sure).performClick();
        tapMyTabRow(main, R.id.aqsz);
        assertEquals("8642", fieldText(launch(nextStarted()), R.id.my));
    }

    /** 我的地址 shows the registered addresses; a district picked level by level is saved, and kept by a later save. */
    @Test
    public void myAddressPicksADistrictAndSaves() {
        MainKxActivity main = tapMyTabRow(loginAs(COMPANY), R.id.wddz);
        WddzActivity address = launch(nextStarted());
        // Both addresses come from the server, so the test waits for the first one to show.
        waitFor("the addresses", () -> "海口市龙华区滨海大道88号".equals(fieldText(address, R.id.scjydz)));
        assertEquals("海口市龙华区滨海大道88号", fieldText(address, R.id.yjdz));
        address.findViewById(R.id.szqx).performClick();
        Intent asked = nextStarted();
        SsxActivity picker = launch(asked);
        // The picker's list is reloaded at each level. Each name is found and clicked in turn,
        // province, then city, then district, and after the district the picker finishes with its
        // result.
        for (String level : new String[] {"海南省", "海口市", "龙华区"}) {
            ListView list = picker.findViewById(R.id.list);
            int at = rowShowing(list, level);
            list.performItemClick(rowView(list, at), at, 0);
        }
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the address screen by hand, which joins the three names
        // in the district field.
        shadowOf(address).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("海南省海口市龙华区", fieldText(address, R.id.szqx));
        address.findViewById(R.id.right).performClick();
        assertEquals("保存成功！", lastToast());
        // The codes for the three levels are saved together, comma-joined in order from province
        // to district.
        assertEquals("460000,460100,460106", userPreferences().getString("szqxdm", ""));
        assertEquals("海口市龙华区滨海大道88号", MyApplication.yjdz);
        tapMyTabRow(main, R.id.wddz);
        // Saving again without picking keeps the codes saved earlier.
        launch(nextStarted()).findViewById(R.id.right).performClick();
        assertEquals("460000,460100,460106", userPreferences().getString("szqxdm", ""));
    }

    /** 我的收藏 lists a kept page, opens it (the page can download and pick files), and deletes it on a long press. */
    @Test
    public void favouritesOpenAndDelete() {
        ScModel kept = new ScModel();
        kept.setUrl("https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=zwcx");
        kept.setTitle("我的清单");
        kept.setTime("2024-05-06 09:00");
        // The favourite is written straight through ScDao, so the list has exactly one row to
        // show.
        ScDao.addSc(kept);
        tapMyTabRow(loginAs(PERSON), R.id.wdsc);
        ScActivity favourites = launch(nextStarted());
        ListView list = favourites.findViewById(R.id.list);
        View first = rowView(list, 0);
        assertEquals("我的清单 | 2024-05-06 09:00 | ", textOf(first));
        list.performItemClick(first, 0, 0);
        WebActivity page = launch(nextStarted());
        WebView web = page.findViewById(R.id.web);
        assertEquals(kept.getUrl(), shadowOf(web).getLastLoadedUrl());
        // A download in the page starts a VIEW intent for the file's URL.
        shadowOf(web).getDownloadListener().onDownloadStart("https://etax.hainan.velsatia.gov.cn/a.pdf", "", "", "application/pdf", 1);
        assertEquals("https://etax.hainan.velsatia.gov.cn/a.pdf", nextStarted().getDataString());
        // A one-element array lets the callback lambda store the files it receives.
        Uri[][] picked = new Uri[1][];
        // The file chooser starts ACTION_CHOOSER for a result, with a camera capture intent first
        // among its initial intents.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> picked[0] = files, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // When the chooser returns data, the callback receives that data's URI.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked[0][0].toString());
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> picked[0] = files, null);
        // When the result has no data, the callback receives a file URI for tmp.png in external
        // storage.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("file", picked[0][0].getScheme());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tmp.png").getPath(), picked[0][0].getPath());

        // The long-click listener is called directly. Confirming the dialog empties both the list
        // and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除？"));
        clickInDialog("确定");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ScDao.querySc().isEmpty());
    }

    /** 登录验证 scans the PC's code and asks before logging in there. */
    @Test
    public void loginVerificationAsksBeforeThePcLogin() {
        tapMyTabRow(loginAs(PERSON), R.id.sfyz);
        SfyzActivity verify = launch(nextStarted());
        assertEquals("登录验证", fieldText(verify, R.id.title));
        verify.findViewById(R.id.sys).performClick();
        // The code is scanned after sys is tapped. The screen then asks for confirmation before
        // the computer login, and confirming closes the dialog.
        scanCode(verify, "PCLOGIN-20240501");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(textOf(ask.getWindow().getDecorView()).contains("是否确定在电脑端登录？"));
        clickInDialog("确定");
        assertFalse(ask.isShowing());
    }

    /** 关于 shows the version and a QR code of the download page. */
    @Test
    public void aboutShowsTheVersionAndTheDownloadCode() throws Exception {
        tapMyTabRow(loginAs(PERSON), R.id.gyzjgs);
        GyzjgsActivity about = launch(nextStarted());
        assertEquals("关于海南税务", fieldText(about, R.id.title));
        // The version text is built from the installed package's versionName.
        assertEquals("当前版本是" + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                fieldText(about, R.id.bb));
        // The ewm image's bitmap is decoded as a QR code, and it must hold the download page's
        // address.
        assertEquals("https://etax.hainan.velsatia.gov.cn/zjgfcdn/ydbsdownload/index.html", decodeQrCode(
                ((BitmapDrawable) ((ImageView) about.findViewById(R.id.ewm)).getDrawable()).getBitmap()));
    }

    // ------------------------------------------------------------------ steps

    /** Taps a row of the 我的 tab. */
    private static MainKxActivity tapMyTabRow(MainKxActivity main, int row) {
        // Tab 3 is 我的. The row is looked up in WoKxFragment's view, and the same main screen is
        // returned so calls can be chained.
        fragmentView(openTab(main, 3), WoKxFragment.class).findViewById(row).performClick();
        return main;
    }

    /** Picks an item in the scrolling list of the dialog shown last. */
    private static void pickInList(String item) {
        // Only the last dialog shown is searched. Its items are compared with the text by equals,
        // so the adapter's items must be the strings themselves.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ListView list = (ListView) find(shown.get(shown.size() - 1).getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                // The item is clicked with no view, using its position as the id as well. If no
                // item matches, the test fails with an AssertionError naming the item.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }
}
