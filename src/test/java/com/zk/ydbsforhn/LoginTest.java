/*
 * Tests the newer main screen, MainKxActivity: logging in through the identity SDK's page, staying
 * logged in across a restart, logging out, and the tabs that require a login. Most tests log in
 * with loginAs and then choose a tab by its index with openTab, where index 3 is 我的. They then
 * check views, preferences and request counts. One test replaces the running server with a fresh
 * one, so the saved token is no longer known. started reads which screen a given main screen asked
 * for next, so one screen's starts are checked apart from the others.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zk.ydbsforhn.home.HomeDkfpActivity;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.wo.DlzcKxActivity;
import com.zk.ydbsforhn.wo.DlzcNewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gov.velsatia.tpass.depend.activity.DependWebLoginActivity;
import stubserver.StubServer;

/**
 * Logging in through the identity SDK's page (and staying logged in at the next start), logging out
 * from 我的 and from the top bar, the fingerprint/face settings, and the login gate of the tabs.
 */
public class LoginTest extends AppTestBase {
    /**
     * This account is also the code in the token-exchange request, so the tests count exchanges by
     * this number.
     */
    private static final String PERSON = "13807560001";

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call checks a
     * new start. This returns null when nothing was started.
     */
    private static String started(MainKxActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loginThroughSdkPageShowsThePersonOnMyTab() {
        long exchanges = received("/DzswjWebKx/login/token?client_type=app&code=" + PERSON);
        // Tab index 3 is 我的, where the logged-in person's name and the exit button are shown.
        MainKxActivity main = openTab(loginAs(PERSON), 3);

        assertEquals(exchanges + 1, received("/DzswjWebKx/login/token?client_type=app&code=" + PERSON));
        assertEquals("王海明", fieldText(main, R.id.rysf));
        // When someone is logged in, exit is shown and the login/register block is hidden.
        assertTrue(main.findViewById(R.id.exit).isShown());
        assertFalse(main.findViewById(R.id.ll_dlzc).isShown());
    }

    @Test
    public void loginPageRefusesAnEmptyPasswordAndAnUnknownAccount() {
        long exchanges = received("/DzswjWebKx/login/token?");
        // While logged out, the top bar icon opens DlzcKxActivity. That screen starts the SDK's
        // login page at once, which is launched next.
        launch(MainKxActivity.class).findViewById(R.id.top_gr).performClick();
        assertEquals(DlzcKxActivity.class.getName(), launch(nextStarted()).getClass().getName());
        Activity page = launch(nextStarted());
        assertEquals(DependWebLoginActivity.class, page.getClass());
        // The page's form is the first child of the content view. Its children are walked in
        // layout order.
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The account is typed only into the first EditText, since edits++ == 0 is true only once.
        // The password stays empty, and every Button is clicked.
        for (int i = 0, edits = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof EditText && edits++ == 0) {
                ((EditText) v).setText(PERSON);
            } else if (v instanceof Button) {
                v.performClick();
            }
        }
        assertEquals("请输入账号和密码", lastToast());
        assertFalse(page.isFinishing());
        assertEquals(exchanges, received("/DzswjWebKx/login/token?"));

        ((EditText) form.getChildAt(1)).setText("13800000000"); // an account the service does not hold
        ((EditText) form.getChildAt(2)).setText("Pass1234");
        // Here the form's children are reached by index: the account at 1, the password at 2 and
        // the button at 3.
        form.getChildAt(3).performClick();
        waitFor("the refusal", () -> "用户不存在".equals(lastToast()));

        // The older screen's phone login refuses the same unknown account, with the same message.
        DlzcNewActivity older = openLogin(); // the older screen's phone login, with a phone the service does not hold
        older.findViewById(R.id.tv2).performClick();
        type(older, R.id.qysh, "13800000001");
        type(older, R.id.dlmm, "Pass1234");
        // The toasts are cleared, so the refusal already shown by the SDK page cannot satisfy the
        // wait below.
        ShadowToast.reset();
        older.findViewById(R.id.login).performClick();
        waitFor("the phone refusal", () -> "用户不存在".equals(lastToast()));
    }

    /** A phone login whose record has no name stops at the warning: no main screen, no login saved. */
    @Test
    public void phoneLoginWithoutANameStopsAtTheWarning() {
        // A copy of the first user record, with a new phone, a new user ID and an empty name, is
        // added to the server's data. This gives the login a record that has no name.
        JsonObject u = server.data().getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
        u.addProperty("SJHM", "13807569901");
        u.addProperty("USER_ID", "U13807569901");
        u.addProperty("XMING", "");
        u.addProperty("xyqd", true);
        server.data().getAsJsonArray("users").add(u);
        DlzcNewActivity login = openLogin();
        login.findViewById(R.id.tv2).performClick();
        type(login, R.id.qysh, "13807569901");
        type(login, R.id.dlmm, "Pw123456");
        login.findViewById(R.id.login).performClick();
        waitFor("the warning", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && textOf(d.getWindow().getDecorView()).contains("请联系系统客服人员核实")));

        // For three seconds of wall time, the main looper is run over and over and no started
        // activity may appear. A main screen started late, after the warning, would fail this
        // check.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertFalse("1".equals(userPreferences().getString("login", "")));
    }

    @Test
    public void staysLoggedInWhenTheAppStartsAgain() {
        loginAs(PERSON);
        // The token check is counted after the login, so only the check made by the restart is
        // new.
        long checks = received("/DzswjWebKx/login/getToken?token=TK.");

        // startApp launches the app again, and the screen it starts is opened on tab 3.
        startApp();
        MainKxActivity main = openTab(launch(nextStarted()), 3);

        assertEquals(checks + 1, received("/DzswjWebKx/login/getToken?token=TK."));
        assertEquals("王海明", fieldText(main, R.id.rysf));
        assertEquals("1", userPreferences().getString("login", ""));
    }

    /** A saved login whose token the service no longer holds (it was issued before the service restarted) starts logged out. */
    @Test
    public void staleSavedLoginStartsLoggedOut() throws Exception {
        // The saved login refers to a token held by the old server. A new server on port 0 gets a
        // free port, and Constant.SERVER is pointed at it, since the app would otherwise keep
        // calling the stopped one.
        loginAs(PERSON);
        server.stop();
        server = StubServer.start(0);
        Constant.SERVER = server.baseUrl();

        startApp();
        MainKxActivity main = launch(nextStarted());

        // Because the server is new, its count starts at zero, so exactly 1 means the one check
        // made at start.
        assertEquals(1, received("/DzswjWebKx/login/getToken?token=TK."));
        assertEquals("0", userPreferences().getString("login", ""));
        main.findViewById(R.id.top_gr).performClick();
        assertEquals(DlzcKxActivity.class.getName(), started(main));
    }

    /** A person acting as itself (its own record, SFLX 04) is refused 专用发票代开. */
    @Test
    public void personIsRefusedSpecialInvoiceIssuing() {
        // This account's own record is of SFLX 04. Its home tab's fpdk entry leads to the
        // invoice-issuing menu.
        fragmentView(loginAs("13807560004"), HomeKxFragment.class).findViewById(R.id.fpdk).performClick();
        HomeDkfpActivity dkfp = launch(nextStarted());
        dkfp.findViewById(R.id.zyfpdk).performClick();
        assertEquals("自然人不能办理，请切换至企业或绑定企业", lastToast());
    }

    @Test
    public void loggedOutTabsOtherThanHomeAskForLogin() {
        MainKxActivity main = launch(MainKxActivity.class);
        // Tabs 1 and 3 start the login screen while logged out. Tab 0 starts nothing.
        openTab(main, 1);
        assertEquals(DlzcKxActivity.class.getName(), started(main));
        openTab(main, 3);
        assertEquals(DlzcKxActivity.class.getName(), started(main));
        openTab(main, 0);
        assertEquals(null, started(main));
    }

    @Test
    public void logOutFromMyTab() {
        MainKxActivity main = openTab(loginAs(PERSON), 3);
        main.findViewById(R.id.exit).performClick();

        assertEquals("退出登录！", lastToast());
        assertTrue(main.findViewById(R.id.ll_dlzc).isShown());
        assertFalse(main.findViewById(R.id.exit).isShown());
        assertEquals("0", userPreferences().getString("login", ""));
        // The default "-" makes the check tell a missing key apart from a value. Log-out leaves
        // the token stored as an empty string.
        assertEquals("", userPreferences().getString("dzswjToken", "-"));
        openTab(main, 1);
        assertEquals(DlzcKxActivity.class.getName(), started(main));
    }

    @Test
    public void logOutFromTheTopBarIcon() {
        MainKxActivity main = openTab(loginAs(PERSON), 3);
        main.findViewById(R.id.top_gr).performClick();
        // The log-out's switch back to tab 0 runs on the main looper, so the looper is idled
        // before the view pager is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("退出登录！", lastToast());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("0", userPreferences().getString("login", ""));
        // Once logged out, the same icon opens the login screen instead of logging out again.
        main.findViewById(R.id.top_gr).performClick();
        assertEquals(DlzcKxActivity.class.getName(), started(main));
    }

    @Test
    public void fingerprintAndFaceSettingsSaveThroughTheSdkPage() {
        MainKxActivity main = openTab(loginAs(PERSON), 3);
        main.findViewById(R.id.zwmrsz).performClick();

        // zwmrsz opens the SDK page with the access token saved at login, passed as an extra.
        Intent intent = nextStarted();
        assertEquals(DependWebLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(userPreferences().getString("accessToken", ""),
                intent.getStringExtra("accessToken"));
        Activity page = launch(intent);
        String shown = textOf(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("指纹登录") && shown.contains("刷脸登录"));
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The form's last child is the button that saves the settings.
        form.getChildAt(form.getChildCount() - 1).performClick();

        assertEquals("成功", lastToast());
        assertTrue(page.isFinishing());
    }
}
