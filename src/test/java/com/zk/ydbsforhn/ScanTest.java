/*
 * Robolectric tests that press the home tab's scan button, check that the camera screen opens,
 * then feed it a decoded text and check the outcome. A login code must reach the test server as a
 * POST and end in a success toast, and a verification link must lead to the install offer. A third
 * test opens the QR code dialog, reads the image back from its view and decodes it.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zk.ydbsforhn.wo.CamerTempActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Scanning a QR code from the home tab (scan to log in on the PC), and my QR code on 我的. */
public class ScanTest extends AppTestBase {

    @Test
    public void scanToLogInOnThePcSendsTheCodeAndShowsTheAnswer() {
        MainKxActivity main = loginAs("13807560001");
        fragmentView(main, HomeKxFragment.class).findViewById(R.id.sys).performClick();
        Intent opened = nextStarted();
        assertEquals(CamerTempActivity.class.getName(), opened.getComponent().getClassName());
        CamerTempActivity scan = launch(opened);
        // The scanned text carries qrcode_id and interfaceCode as query-style pairs, and the
        // checks below look for the qrcode_id value in the request body.
        scanCode(scan, "qrcode_id=QR20240501&interfaceCode=0003");

        // The toast follows the server's answer, so the test polls for it instead of checking
        // right away.
        waitFor("the answer", () -> "成功".equals(lastToast()));
        // Each recorded request starts with its request line; the trailing space after the path
        // rules out longer paths, and the body must hold the code as a JSON field.
        assertTrue(server.requests().stream().anyMatch(
                r -> r.startsWith("POST /depend/useQrCodeLogin ") && r.contains("\"qrcode_id\":\"QR20240501\"")));
        assertTrue(scan.isFinishing());
    }

    /** A verification code scanned where the payment app is missing: the screen stays for the install offer. */
    @Test
    public void scanningAVerificationCodeWithoutAlipayOffersToInstallIt() {
        MainKxActivity main = loginAs("13807560001");
        fragmentView(main, HomeKxFragment.class).findViewById(R.id.sys).performClick();
        CamerTempActivity scan = launch(nextStarted());
        scanCode(scan, "https://zmopenapi.zmxy.com.cn/openapi.htm?biz_no=ZM20240501");

        // The screen must stay open while the dialog is up, and finishes only after the button is
        // pressed.
        assertFalse(scan.isFinishing());
        clickInDialog("好的");
        assertEquals("https://m.alipay.com", nextStarted().getDataString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void myQrCodeHoldsTheTaxNumberAndPhone() throws Exception {
        MainKxActivity main = openTab(loginAs("13907560002"), 3);
        fragmentView(main, WoKxFragment.class).findViewById(R.id.wdewm).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("我的二维码", ((TextView) shown.findViewById(R.id.bb)).getText().toString());
        // The cast requires that the dialog set its image as a bitmap.
        Bitmap code = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.ewm)).getDrawable()).getBitmap();
        // tax number "," phone
        assertEquals("91460100MA5RC00001,13907560002", decodeQrCode(code));
    }
}
