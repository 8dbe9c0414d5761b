/*
 * Robolectric tests of the app's start, run in native graphics mode so that screens can be drawn
 * into real bitmaps. The main test accepts the consent dialog, checks that a version check reached
 * the test server, and then checks the four tab labels on the main screen. Two further tests take
 * the failure branches: storage permissions that are denied, and a server that refuses
 * connections. Both must still end with the main screen being started. The show helper prints each
 * screen's text and, when the screens property names a folder, saves a 480×800 PNG there.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.zk.ydbsforhn.ui.TabLayout;
import com.zk.ydbsforhn.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/**
 * The start: privacy consent, storage permission, version check, main screen with four tabs.
 * Also the README's start command (-Dscreens=DIR): prints what each screen shows and saves a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startReachesMainScreenWithFourTabs() throws Exception {
        WaitingActivity splash = launch(WaitingActivity.class);
        show("splash", splash);
        // The consent dialog is the latest one shown, and its button with id ty is pressed to go
        // on.
        Dialog consent = ShadowDialog.getLatestDialog();
        ((Button) consent.findViewById(R.id.ty)).performClick();

        Intent main = nextStarted();
        // A count above zero shows that the version check was sent before the main screen was
        // started.
        assertTrue(received("queryVersion.do") > 0);
        assertEquals(MainKxActivity.class.getName(), main.getComponent().getClassName());
        MainKxActivity home = launch(main);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        String shown = textOf(tabs);
        for (String tab : new String[] {"首页", "查询", "办税", "我的"}) {
            // The whole tab text is the failure message, so a missing label shows what appeared
            // instead.
            assertTrue(shown, shown.contains(tab));
        }
        show("main", home);
    }

    @Test
    public void deniedStoragePermissionStillReachesMainScreen() {
        // Denying both storage permissions makes the splash ask for them, which shows up as a
        // started permission-request intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WaitingActivity splash = startApp();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // The callback is called directly with one DENIED entry for each of the two requested
        // permissions.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(MainKxActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A version check that gets no answer (no network) goes on to the main screen. */
    @Test
    public void unansweredVersionCheckStillReachesMainScreen() throws Exception {
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there, so the version check has its connection refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.SERVER = "http://127.0.0.1:" + closed.getLocalPort();
        }
        startApp();
        assertEquals(MainKxActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Prints what the screen shows, and with -Dscreens=DIR saves a picture of it there. */
    static void show(String name, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("[" + name + "] " + a.getClass().getSimpleName() + ": " + textOf(root));
        String dir = System.getProperty("screens");
        // With no folder given, or an empty one, the helper only prints the text.
        if (dir == null || dir.isEmpty()) {
            return;
        }
        // The decor view has no size of its own here, so it is measured and laid out at exactly
        // 480×800 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        // For example, show("splash", …) writes splash.png. PNG is lossless, so the quality value
        // 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
