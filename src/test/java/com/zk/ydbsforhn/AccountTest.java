/*
 * Drives the older login screens and the registration and password-reset screens against the test
 * server, one scenario per test. Each step types into fields, clicks, and then launches the
 * activity that the click started, so control passes from screen to screen as it would for a user.
 * Every test ends by checking what the flow left behind: toasts, the saved preferences, static
 * fields of MyApplication, and how many times the server received a given request. Request counts
 * are read before the action and compared afterwards, so each check is relative. Throttled buttons
 * go through tap, which clears the static click time first.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.Util;
import com.zk.ydbsforhn.wo.BsryLoginActivity;
import com.zk.ydbsforhn.wo.DlzcActivity;
import com.zk.ydbsforhn.wo.DlzcNewActivity;
import com.zk.ydbsforhn.wo.GrzcActivity;
import com.zk.ydbsforhn.wo.QywjmmQyshActivity;
import com.zk.ydbsforhn.wo.YzmActivity;
import com.zk.ydbsforhn.wo.ZrrdjActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * From the older main screen: phone and enterprise logins, registering a person and
 * the natural-person registration that follows, the two password resets.
 */
public class AccountTest extends AppTestBase {

    /** Phone and password (the first time, the personal-information notice is agreed to), then the top bar's log-out. */
    @Test
    public void phoneLoginFromOldMainScreen() {
        // The count is read before the login, so the check after it shows that this login sent
        // exactly one agreement to the personal-information notice.
        long agreed = received("/smrz/savexyqd.do");
        MainActivity main = logInWithPhone("13807569004");
        assertTrue(ShadowToast.showedToast("登陆成功！"));
        assertEquals("海口椰风商贸有限公司", MyApplication.nsrmc);
        // The login preference is "1" while someone is logged in. The top bar's log-out below sets
        // it to "0".
        assertEquals("1", userPreferences().getString("login", ""));
        assertEquals("13807569004", userPreferences().getString("sjh", ""));
        assertEquals(agreed + 1, received("/smrz/savexyqd.do"));

        // On this screen the top bar's personal icon logs out while someone is logged in.
        main.findViewById(R.id.top_gr).performClick();
        assertEquals("退出登录！", lastToast());
        assertEquals("0", userPreferences().getString("login", ""));
    }

    /** The enterprise's number and password, then its tax officer with the officer's password. */
    @Test
    public void enterpriseLoginWithTaxOfficer() {
        // Both counts are taken before the officer is picked, so the two +1 checks below cover
        // only this login.
        long menus = received("/queryRmyyApp.do?");
        long switches = received("/changeSflx.do?uuid=BSRY0002");
        BsryLoginActivity officer = enterpriseOfficerPicked();
        type(officer, R.id.mm, "Bs123456");
        officer.findViewById(R.id.sure).performClick();
        // Confirming the officer's password starts MainActivity. The intent is only checked here;
        // MainActivity itself is not launched.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(menus + 1, received("/queryRmyyApp.do?")); // the menus come first, then the one switch to the officer
        assertEquals(switches + 1, received("/changeSflx.do?uuid=BSRY0002"));
        assertTrue(ShadowToast.showedToast("登陆成功！"));
        // After this enterprise login the saved zhlx value is "q".
        assertEquals("q", userPreferences().getString("zhlx", ""));
        assertEquals("10114601000000000101", MyApplication.djxh);
        assertEquals("陈丽华", MyApplication.xingm);
    }

    /** The enterprise's number and password, then its tax officer 陈丽华 picked on the officer screen. */
    private BsryLoginActivity enterpriseOfficerPicked() {
        // This is the prefix shared by the enterprise login test and the two officer face-login
        // tests. It stops with the officer picked, before any password or face login is chosen.
        DlzcNewActivity login = openLogin();
        type(login, R.id.zh, "91460100MA5RC00001");
        type(login, R.id.mm, "Qy123456");
        login.findViewById(R.id.login_qy).performClick();
        // The enterprise login button starts BsryLoginActivity. It is launched from that intent so
        // the test can use its views.
        BsryLoginActivity officer = launch(nextStarted());
        officer.findViewById(R.id.bsry).performClick();
        // The bsry field opens a dialog that lists the enterprise's officers, and one is chosen by
        // its shown name.
        clickInDialog("陈丽华");
        return officer;
    }

    /** On a device without Alipay, the tax officer's face login offers to install it. */
    @Test
    public void officerFaceLoginWithoutAlipayOffersToInstallIt() {
        BsryLoginActivity officer = enterpriseOfficerPicked();
        officer.findViewById(R.id.sldl).performClick();
        officer.findViewById(R.id.sure).performClick();
        // The offer is looked for in the latest dialog's whole view tree, and the check is retried
        // until it shows.
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否下载并安装支付宝完成认证?"));
    }

    /** The tax officer's face login through Alipay: when the check has passed and Alipay returns to the app, the login completes. */
    @Test
    public void officerFaceLoginCompletesWhenTheCheckPasses() {
        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(alipay, new ResolveInfo());
        long checks = received("/validateSmrz.do?bizNo=BIZ");
        BsryLoginActivity officer = enterpriseOfficerPicked();
        officer.findViewById(R.id.sldl).performClick();
        officer.findViewById(R.id.sure).performClick();
        // The first started intent is the Alipay deep link that carries the face-check URL, not
        // the main screen.
        assertTrue(nextStarted().getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
        // onNewIntent is protected, so ReflectionHelpers calls it with the app's own return-scheme
        // URI. This acts as Alipay handing control back, and it leads to the validation request
        // and then to MainActivity.
        ReflectionHelpers.callInstanceMethod(officer, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zjgsappbsryschme://ydbs:80"))));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(checks + 1, received("/validateSmrz.do?bizNo=BIZ"));
        assertTrue(ShadowToast.showedToast("登陆成功！"));
        assertEquals("1", userPreferences().getString("login", ""));
        assertEquals("陈丽华", MyApplication.xingm);
    }

    /** Register with the SMS code, then the natural-person registration it leads to. */
    @Test
    public void registerThenNaturalPersonRegistration() {
        DlzcNewActivity login = openLogin();
        // xzzc on the login screen opens the registration screen, GrzcActivity.
        login.findViewById(R.id.xzzc).performClick();
        GrzcActivity grzc = launch(nextStarted());
        type(grzc, R.id.sjh, "13912340007");
        ((CheckBox) grzc.findViewById(R.id.isCheck)).setChecked(true);
        // tap is used instead of performClick because this button drops a click that comes too
        // soon after the last one.
        tap(grzc.findViewById(R.id.sure));
        YzmActivity yzm = launch(nextStarted());
        type(yzm, R.id.yzm, "123456");
        type(yzm, R.id.mm, "Zc123456");
        type(yzm, R.id.qrmm, "Zc123456");
        type(yzm, R.id.xm, "李明");
        type(yzm, R.id.sfz, "460100199002031234");
        // Once the code, the password typed twice, the name and the ID number are filled in,
        // confirming starts the natural-person registration, ZrrdjActivity.
        tap(yzm.findViewById(R.id.sure));

        ZrrdjActivity zrrdj = launch(nextStarted());
        // The birth date field is expected to be filled in already, with a value matching the
        // birth-date digits inside the ID number typed on the previous screen.
        assertEquals("1990-02-03", fieldText(zrrdj, R.id.csrq));
        // The region field opens one dialog after another: first the city, then a district of that
        // city.
        zrrdj.findViewById(R.id.dqxz).performClick();
        clickInDialog("海口市");
        clickInDialog("龙华区");
        zrrdj.findViewById(R.id.ssswjg).performClick();
        clickInDialog("国家税务总局海口市龙华区税务局");
        zrrdj.findViewById(R.id.xb).performClick();
        clickInDialog("男");
        tap(zrrdj.findViewById(R.id.sure));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", userPreferences().getString("login", ""));
        assertEquals("14601060000", userPreferences().getString("swjgdm", ""));
        assertEquals("460100199002031234", userPreferences().getString("grnsrsbh", ""));
        // Only the prefix of the new registration number is asserted.
        assertTrue(MyApplication.djxh.startsWith("2011460"));
        // The count is compared with an absolute 1, and the text is matched as a single substring
        // of the request. The fields of the bindZrr body must therefore come in exactly this
        // order, with the fixed country and ID-type codes, for the match to succeed.
        assertEquals(1, received("/bind/bindZrr.do {\"xming\":\"李明\",\"sfzjhm\":\"460100199002031234\",\"gj_dm\":\"156\",\"zjlx\":\"201\",\"csrq\":\"1990-02-03\",\"swjg_dm\":\"14601060000\""));
    }

    /** A registered phone gets no new account; a wrong SMS code is refused where it was typed. */
    @Test
    public void registrationRefusesRegisteredPhoneAndWrongCode() {
        DlzcNewActivity login = openLogin();
        login.findViewById(R.id.xzzc).performClick();
        GrzcActivity grzc = launch(nextStarted());
        ((CheckBox) grzc.findViewById(R.id.isCheck)).setChecked(true);
        // This phone is already registered, so the server refuses it and no SMS screen opens.
        type(grzc, R.id.sjh, "13907560002");
        tap(grzc.findViewById(R.id.sure));
        waitFor("the refusal", () -> "注册失败！".equals(lastToast()));

        // After the refused send, the sure button counts down. Idling the main looper for 61
        // seconds lets the countdown end, so the next tap is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the button counts down first
        type(grzc, R.id.sjh, "13912340008");
        tap(grzc.findViewById(R.id.sure));
        YzmActivity yzm = launch(nextStarted());
        // This code differs from the one accepted in the successful registration, so the server
        // refuses it and the refusal stays on this screen.
        type(yzm, R.id.yzm, "654321");
        type(yzm, R.id.mm, "Zc123456");
        type(yzm, R.id.qrmm, "Zc123456");
        type(yzm, R.id.xm, "李明");
        type(yzm, R.id.sfz, "460100199002031234");
        tap(yzm.findViewById(R.id.sure));
        waitFor("the refusal of the code", () -> "验证码不正确".equals(lastToast()));
        // The login preference was never written, so it reads as the empty default and not "0".
        assertEquals("", userPreferences().getString("login", ""));
    }

    /** Forgotten personal password: phone, SMS code, new password; back to the login with the phone. */
    @Test
    public void resetPersonalPassword() {
        // The reset is counted by the type code in its JSON body, since it has no path of its own
        // to match.
        long resets = received("\"type\":\"314\"");
        DlzcNewActivity login = openLogin();
        // tv2 switches the login screen to its phone form, and that form's wjmm link opens the
        // personal reset.
        login.findViewById(R.id.tv2).performClick();
        login.findViewById(R.id.wjmm).performClick();
        GrzcActivity grzc = launch(nextStarted());
        type(grzc, R.id.sjh, "13907560002");
        tap(grzc.findViewById(R.id.sure));
        YzmActivity yzm = launch(nextStarted());
        type(yzm, R.id.yzm, "123456");
        type(yzm, R.id.mm, "New123456");
        type(yzm, R.id.qrmm, "New123456");
        tap(yzm.findViewById(R.id.sure));
        // After a successful reset the flow goes back to the older DlzcActivity, with the phone
        // passed in the "zh" extra.
        Intent back = nextStarted();
        assertEquals(DlzcActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("13907560002", back.getStringExtra("zh"));
        assertEquals("修改成功！", lastToast());
        assertEquals(resets + 1, received("\"type\":\"314\""));
    }

    /** Forgotten enterprise password: picture code, SMS to the finance lead, new password. */
    @Test
    public void resetEnterprisePassword() {
        // The enterprise reset is counted by its endpoint path before the flow starts.
        long resets = received("/CgsSBWeb/zww/resetPwd2Cloud.do");
        DlzcNewActivity login = openLogin();
        login.findViewById(R.id.wjmm_qy).performClick();
        QywjmmQyshActivity reset = launch(nextStarted());
        // The picture code is loaded before anything is typed, so the test waits until the image
        // view has a drawable.
        waitFor("the picture code", () -> ((ImageView) reset.findViewById(R.id.img_tpyzm)).getDrawable() != null);
        type(reset, R.id.qysh, "91460100MA5RC00001");
        type(reset, R.id.tpyzm, "2468");
        tap(reset.findViewById(R.id.btn_step1));
        // The steps are panels on one screen, so each step is awaited by its panel becoming
        // visible.
        waitFor("step 2", () -> reset.findViewById(R.id.ll_step2).getVisibility() == View.VISIBLE);
        reset.findViewById(R.id.dxjsr).performClick();
        // Picking the person who receives the SMS fills the phone field with that person's number,
        // which is checked next.
        clickInDialog("陈丽华");
        assertEquals("13907560002", fieldText(reset, R.id.sjhm));
        reset.findViewById(R.id.hqyzm).performClick();
        waitFor("the SMS", () -> "短信发送成功，请注意查收！".equals(lastToast()));
        type(reset, R.id.dxyzm, "123456");
        tap(reset.findViewById(R.id.btn_step2));
        waitFor("step 3", () -> reset.findViewById(R.id.ll_step3).getVisibility() == View.VISIBLE);
        type(reset, R.id.xmm, "Qy654321");
        type(reset, R.id.qrxmm, "Qy654321");
        tap(reset.findViewById(R.id.btn_step3));
        waitFor("the reset", () -> "您的密码重置成功，请直接登录！".equals(lastToast()));
        // A successful reset finishes the screen.
        assertTrue(reset.isFinishing());
        assertEquals(resets + 1, received("/CgsSBWeb/zww/resetPwd2Cloud.do"));
    }

    // ------------------------------------------------------------------ steps

    /** Taps a button that ignores a tap within 500 ms of the last one (Util.isFastClick, a static). */
    private static void tap(View v) {
        try {
            Field f = Util.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            fail(e.toString());
        }
        v.performClick();
    }
}
