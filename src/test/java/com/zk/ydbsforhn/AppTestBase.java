/*
 * Shared base for the Robolectric UI tests: it points the app at one StubServer for the whole run
 * and gives helpers that act as a user would. Control flows click, then nextStarted, then launch:
 * a click queues an intent, nextStarted takes it from the application's queue, and launch builds
 * that activity. Because background requests finish on real threads, helpers run the main looper
 * in a polling loop before they check results. The server, its data and its request log are static
 * and shared by every test in the JVM.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zk.ydbsforhn.util.Constant;
import com.zk.ydbsforhn.util.TokenUtil;
import com.zk.ydbsforhn.wo.DlzcNewActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Starts the stand-in server once, points the app's server setting at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The web pages that Util.addParame opens, named by their page parameter. */
    protected static final String WEB_PAGE = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=";
    /**
     * Started lazily by the first test and never stopped, so its data and request log carry over
     * between tests and test classes.
     */
    protected static StubServer server;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
            server = StubServer.start(0);
        }
        // Set again before every test, so every test reaches the same server.
        Constant.SERVER = server.baseUrl();
        // The BouncyCastle provider is added only when none is registered as "BC", so repeated
        // runs in one JVM do not try to register it twice.
        if (java.security.Security.getProvider("BC") == null) {
            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so screens that check these permissions go on without waiting for a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper until cond holds (requests run on real threads), or fails after 30 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // Sets a 30 000 ms deadline. Each pass idles the main looper first, so callbacks posted by
        // worker threads run before the condition is checked.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The assertion fails only once the deadline has passed; before that the loop sleeps
            // 20 ms and tries again.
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
        // A one-element array lets the lambda store the intent it found. getNextStartedActivity
        // removes the intent from the queue, so calls must follow the order in which the app
        // starts activities.
        final Intent[] got = new Intent[1];
        waitFor("an activity to start", () ->
                (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Builds the activity that the intent names, as the system would, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name its component explicitly; the class is loaded from that name
            // and cast to the caller's type.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // and the idle after it runs anything those callbacks posted.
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
        // Matching is by substring, so a part found in several kinds of request counts all of
        // them.
        List<String> all = server.requests();
        return all.stream().filter(r -> r.contains(part)).count();
    }

    /**
     * Logs in as a user does: MainKxActivity's top-bar icon -> DlzcKxActivity -> the identity SDK's
     * login page (account, a password, 登录) -> the token chain -> the new MainKxActivity, returned.
     * The account is a phone number of the stand-in server's users (e.g. 13807560001, a person).
     */
    protected static MainKxActivity loginAs(String account) {
        // Each launch(nextStarted()) takes the next screen in the chain: the main screen's icon
        // starts the login screen, and that screen starts the SDK's login page.
        launch(MainKxActivity.class).findViewById(R.id.top_gr).performClick();
        launch(nextStarted());
        // Takes the first child of the page's content frame, where the account and password fields
        // and the button sit side by side.
        ViewGroup page = (ViewGroup) ((ViewGroup) launch(nextStarted()).findViewById(android.R.id.content)).getChildAt(0);
        // Fields and buttons are handled in layout order: the first EditText gets the account, any
        // later one the password, and a Button is clicked when reached. The button must therefore
        // come after the fields.
        for (int i = 0, edits = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v instanceof EditText) {
                ((EditText) v).setText(edits++ == 0 ? account : "Pass1234");
            } else if (v instanceof Button) {
                v.performClick();
            }
        }
        // The token chain ends by starting a new MainKxActivity, which is built and returned.
        return launch(nextStarted());
    }

    /** Starts the app and agrees to the privacy notice; returns the splash screen. */
    protected static WaitingActivity startApp() {
        // The privacy notice is expected to be the latest dialog right after launch; its R.id.ty
        // button agrees to it.
        WaitingActivity splash = launch(WaitingActivity.class);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.ty)).performClick();
        return splash;
    }

    /** The older main screen, logged out: its top-right icon opens the login screen. */
    protected static DlzcNewActivity openLogin() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.top_gr).performClick();
        return launch(nextStarted());
    }

    /** Logs a new person of the stand-in in with phone and password, agreeing to the notice; the main screen it opens. */
    protected static MainActivity logInWithPhone(String phone) {
        // Clones the server's first user and changes only the phone, the user id and xyqd. The
        // copy is added to the server's live data, so later tests also see it.
        JsonArray users = server.data().getAsJsonArray("users");
        JsonObject u = users.get(0).getAsJsonObject().deepCopy();
        u.addProperty("SJHM", phone);
        u.addProperty("USER_ID", "U" + phone);
        u.addProperty("xyqd", false);
        users.add(u);
        DlzcNewActivity login = openLogin();
        // tv2 is tapped before the fields are filled, and the fields are filled before login is
        // pressed.
        login.findViewById(R.id.tv2).performClick();
        type(login, R.id.qysh, phone);
        type(login, R.id.dlmm, "Pw123456");
        login.findViewById(R.id.login).performClick();
        clickInDialog("同意");
        Intent main = nextStarted();
        // Checks that login ends on the older MainActivity before building it.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return launch(main);
    }

    /** The SharedPreferences "ydbs_jbxx", where the app keeps the login state and the user's details. */
    protected static SharedPreferences userPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ydbs_jbxx", 0);
    }

    /** Opens a tab of the main screen (MainKxActivity or the older MainActivity) as the user does; returns the screen. */
    protected static <T extends Activity> T openTab(T main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        // Running the looper lets the tab switch and any fragment transaction finish; the same
        // screen is returned so calls can be chained.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the screen's fragment of the class to have its view, and returns that view. */
    protected static View fragmentView(FragmentActivity screen, Class<? extends Fragment> c) {
        final View[] view = new View[1];
        // Polls because the fragment may be added or given its view only after the tab switch or a
        // request finishes; the first instance of the class that has a view wins.
        waitFor("the " + c.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (c.isInstance(f) && (view[0] = f.getView()) != null) {
                    return true;
                }
            }
            return false;
        });
        return view[0];
    }

    /** Opens the web screen that the intent names; returns the URL its WebView was asked to load. */
    protected static String pageOf(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Launching the WebActivity runs its onCreate, and the shadow records the URL it passed to
        // loadUrl.
        return shadowOf((WebView) launch(intent).findViewById(R.id.web)).getLastLoadedUrl();
    }

    /** The URL as Util.addParame makes it: the RSA-wrapped user, then djxh, mobile and the ticket. */
    protected static void assertAddParame(String url, String page, String djxh) {
        // The username value is encrypted, so only its presence is checked: more than 60
        // characters must follow the page, and "&username=" uses 10 of them.
        assertTrue(url, url.startsWith(page + "&username=") && url.length() > page.length() + 60);
        // The ticket is read from TokenUtil's current state, so it must be the one the login
        // stored.
        assertTrue(url, url.endsWith("&djxh=" + djxh + "&mobile=android&ticket1=" + TokenUtil.getInstance().getTicket()));
    }

    /** The text that the screen's field shows. */
    protected static String fieldText(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The first shown view in the tree under root (root included) that matches. */
    protected static View find(View root, Predicate<View> match) {
        // Depth-first, parent before children; a view that is not VISIBLE hides its whole subtree.
        // Returns null when nothing matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group has no
        // children to scan.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Predicate<View> showing(String text) {
        // contentEquals compares characters only, so styled or Spanned text matches by its
        // characters and the match is exact.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** Taps the shown item under root whose text is exactly the text. */
    protected static void clickText(View root, String text) {
        View v = find(root, showing(text));
        assertNotNull("nothing shows " + text, v);
        tapItem(v);
    }

    /** Waits for a shown dialog (the latest first) with an item that shows the text (exactly, else at its start), and taps it. */
    protected static void clickInDialog(String text) {
        // Dialogs are scanned from the most recent back, and the scan stops at the first hit.
        // Dialogs that are no longer showing are passed over.
        final View[] hit = new View[1];
        waitFor("a dialog showing " + text, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && hit[0] == null; i--) {
                View dialog = shown.get(i).getWindow().getDecorView();
                // Within a showing dialog an exact match is tried first; only if there is none
                // does a text that starts with the wanted text count.
                if (shown.get(i).isShowing() && (hit[0] = find(dialog, showing(text))) == null) {
                    hit[0] = find(dialog, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(text));
                }
            }
            return hit[0] != null;
        });
        tapItem(hit[0]);
    }

    /** Taps the view, or the nearest view around it that takes clicks, and runs the main looper. */
    private static void tapItem(View v) {
        // A text inside a row or a compound item usually has no listener of its own, so the tap
        // goes to the first ancestor that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date dialog that the field opens. */
    protected static void pickDate(View field, int year, int month, int day) {
        // The field's click must open the DatePickerDialog, which is then taken as the latest
        // dialog.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based as in DatePicker, so 4 means May.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at the position, as its adapter builds it (listeners set). */
    protected static View rowView(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row, not the one on screen, so
        // it works even if the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(ListView list, int position) {
        return textOf(rowView(list, position));
    }

    /** The position of the list's first row that shows the text. */
    protected static int rowShowing(ListView list, String text) {
        // Checks rows in order and returns the first whose collected text contains the text
        // (substring, not exact). Throws AssertionError if none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list, i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The scanner that the screen opened: the user types the code's text and confirms it. */
    protected static void scanCode(Activity screen, String text) {
        Intent asked = nextStarted();
        // The screen must have started the capture activity.
        assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
        Activity scanner = launch(asked);
        // The scanner's form is expected to have a text field as its first child and the confirm
        // control as its second.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        // The scanner's result code and data are handed back to the screen as the reply to the
        // same intent, which runs its onActivityResult.
        shadowOf(screen).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a QR code picture holds, read as a scanner would. */
    protected static String decodeQrCode(Bitmap b) throws Exception {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] px = new int[w * h];
        // Copies every pixel as ARGB ints, row by row with a stride equal to the width, into the
        // layout RGBLuminanceSource expects.
        b.getPixels(px, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the picture holds only the code and its margin, so the
        // code is not searched for within a scene.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** All text that the view tree shows, for checks and for the start command's printout. */
    protected static String textOf(View v) {
        // Collects the text of every visible, non-empty TextView in tree order, each followed by "
        // | ". A row showing "A" and then "B" gives "A | B | ". Buttons and fields count, since
        // they are TextViews.
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden view's children are never visited, even if they are themselves visible.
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
