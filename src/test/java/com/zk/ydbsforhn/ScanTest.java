package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zk.ydbsforhn.ui.TabLayout;
import com.zk.ydbsforhn.wo.CamerTempActivity;
import com.zxing.activity.CaptureActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 10, scanning a QR code from the home tab (scan to log in on the PC); job 19, my QR code on 我的. */
public class ScanTest extends AppTestBase {

    @Test
    public void scanToLogInOnThePcSendsTheCodeAndShowsTheAnswer() {
        MainKxActivity main = loginAs("13807560001");
        MessagesTest.fragment(main, HomeKxFragment.class).getView().findViewById(R.id.sys).performClick();
        Intent opened = nextStarted();
        assertEquals(CamerTempActivity.class.getName(), opened.getComponent().getClassName());
        CamerTempActivity scan = launch(opened);
        scanned(scan, "qrcode_id=QR20240501&interfaceCode=0003");

        waitFor("the answer", () -> "成功".equals(lastToast()));
        assertTrue(server.requests().stream().anyMatch(
                r -> r.startsWith("POST /depend/useQrCodeLogin ") && r.contains("\"qrcode_id\":\"QR20240501\"")));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void myQrCodeHoldsTheTaxNumberAndPhone() throws Exception {
        MainKxActivity main = tab(loginAs("13907560002"), 3);
        MessagesTest.fragment(main, WoKxFragment.class).getView().findViewById(R.id.wdewm).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("我的二维码", ((TextView) shown.findViewById(R.id.bb)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.ewm)).getDrawable()).getBitmap();
        // tax number "," phone; the identity SDK's login keeps no phone number
        assertEquals("91460100MA5RC00001,", decode(code));
    }

    /** The scanner that the screen opened: the user types the code's text and confirms it. */
    static void scanned(Activity screen, String text) {
        Intent asked = nextStarted();
        assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
        Activity scanner = launch(asked);
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        shadowOf(screen).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainKxActivity tab(MainKxActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** What a QR code picture holds, read as a scanner would. */
    static String decode(Bitmap b) throws Exception {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
