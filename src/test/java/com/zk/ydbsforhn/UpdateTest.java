/*
 * Tests the update check by changing the version the server offers, then following the dialogs:
 * forced or optional at start, and on demand from the fourth tab. Downloads are counted from the
 * server's request log, and the install intent is checked against the saved package file. The
 * offer is reset after each test, so later tests see no update.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** The update offered at start (forced or optional) and from 我的 -> 版本更新; Updater's download. */
public class UpdateTest extends AppTestBase {
    /**
     * The MIME type of an Android package, which the install intent must carry.
     */
    private static final String PACKAGE = "application/vnd.android.package-archive";

    /** The stand-in server offers this version (the app is 1.0); forced when sfqz is "Y". */
    private static void offer(String version, String sfqz) {
        // The server data is changed in place, so the offer holds for every later version query
        // until it is reset.
        JsonObject v = server.data().getAsJsonObject("version");
        v.addProperty("VERSION", version);
        v.addProperty("SFQZ", sfqz);
    }

    /** Host: FileProvider caches its roots in a static map, while each test has its own storage directory. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Clearing the FileProvider's static root cache by reflection makes each test resolve
        // roots against its own storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void offerNothingNew() {
        // Offering the current version, unforced, keeps other tests free of an update dialog.
        offer("1.0", "N");
    }

    /** Waits for a dialog that shows the text, then clicks its button with the label. */
    private static void answer(String shows, String label) {
        // The dialog appears only after the version query replies, so it is polled.
        waitFor("a dialog showing " + shows, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && textOf(d.getWindow().getDecorView()).contains(shows);
        });
        clickInDialog(label);
    }

    /** The installer was asked to open the downloaded package, which holds what the server sent. */
    private static void assertInstalled(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(PACKAGE, install.getType());
        // The package is saved as ydbs_nh.apk in external storage; a nonzero length shows the
        // downloaded body was written.
        File apk = new File(Environment.getExternalStorageDirectory(), "ydbs_nh.apk");
        assertTrue(apk.length() > 0);
        assertTrue(install.getData().toString().endsWith("/ydbs_nh.apk"));
    }

    @Test
    public void forcedUpdateAtStartDownloadsAndOpensTheInstaller() {
        offer("2.0", "Y");
        // Counting before the start lets the test prove that exactly one more download happened.
        long downloads = received("GET /zjgfcdn/ydbsdownload/ydbs_nh.apk");
        startApp();
        answer("发现新版本，请升级！", "确定");

        assertInstalled(nextStarted());
        assertEquals(downloads + 1, received("GET /zjgfcdn/ydbsdownload/ydbs_nh.apk"));
    }

    @Test
    public void cancelQuitsAForcedUpdateAndGoesOnPastAnOptionalOne() {
        offer("2.0", "Y");
        WaitingActivity splash = startApp();
        answer("发现新版本，请升级！", "取消");
        // Cancelling a forced update finishes the splash and starts nothing.
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An unforced 1.1 offer: cancelling just goes on to the main screen.
        offer("1.1", "N");
        splash = startApp();
        answer("发现新版本，是否进行升级？", "取消");
        assertEquals(MainKxActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myTabVersionUpdateSaysLatestOrDownloadsTheNewOne() {
        MainKxActivity main = openTab(loginAs("13807560001"), 3);
        main.findViewById(R.id.bbgx).performClick();
        // With 1.0 offered, the check says the app is current, and its dialog closes after the
        // confirm.
        answer("当前已是最新版本，无需更新。", "确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A newer optional version asked for from this row is downloaded and handed to the
        // installer once accepted.
        offer("1.2", "N");
        main.findViewById(R.id.bbgx).performClick();
        answer("发现新版本，是否进行升级？", "确定");
        assertInstalled(nextStarted());
    }
}
