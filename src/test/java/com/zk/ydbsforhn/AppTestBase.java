package com.zk.ydbsforhn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zk.ydbsforhn.util.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once, points the app's server setting at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        Constant.SERVER = server.baseUrl();
        if (java.security.Security.getProvider("BC") == null) {
            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until cond holds (requests run on real threads), or fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    protected static Intent nextStarted() {
        final Intent[] got = new Intent[1];
        waitFor("an activity to start", () ->
                (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Builds the activity that the intent names, as the system would, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return ctl.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> c) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The requests the stand-in server has received whose line contains the given text. */
    protected static long received(String part) {
        List<String> all = server.requests();
        return all.stream().filter(r -> r.contains(part)).count();
    }

    /**
     * Logs in as a user does: MainKxActivity's top-bar icon -> DlzcKxActivity -> the identity SDK's
     * login page (account, a password, 登录) -> the token chain -> the new MainKxActivity, returned.
     * The account is a phone number of the stand-in server's users (e.g. 13807560001, a person).
     */
    protected static MainKxActivity loginAs(String account) {
        launch(MainKxActivity.class).findViewById(R.id.top_gr).performClick();
        launch(nextStarted());
        ViewGroup page = (ViewGroup) ((ViewGroup) launch(nextStarted()).findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0, edits = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setText(edits++ == 0 ? account : "Pass1234");
            } else if (v instanceof Button) {
                v.performClick();
            }
        }
        return launch(nextStarted());
    }

    /** All text that the view tree shows, for checks and for the start command's printout. */
    protected static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
