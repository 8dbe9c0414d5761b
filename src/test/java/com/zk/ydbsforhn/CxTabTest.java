package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zk.ydbsforhn.ui.TabLayout;
import com.zk.ydbsforhn.util.TokenUtil;

import org.junit.Test;

/** Job 13 (public lookups on the 查询 tab) and the 查询/我的 side of job 18 (the enterprise's own records). */
public class CxTabTest extends AppTestBase {
    private static final String PAGE = "https://etax.hainan.velsatia.gov.cn/zjgfdzswj/app/login.html?page=";

    private static MainKxActivity tab(MainKxActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the web screen that the intent names; returns the URL its WebView was asked to load. */
    private static String pageOf(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return shadowOf((WebView) launch(intent).findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void invoiceLookupOpensThePublicPage() {
        tab(loginAs("13807560001"), 1).findViewById(R.id.fpcx).performClick();
        assertEquals("https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html", pageOf(nextStarted()));
    }

    @Test
    public void enterpriseRecordsOpenWithTheUserAndTicket() {
        MainKxActivity main = tab(loginAs("13907560002"), 1);
        main.findViewById(R.id.pzhd).performClick();
        assertAddParame(pageOf(nextStarted()), PAGE + "pzhdcx");

        tab(main, 3).findViewById(R.id.wdda).performClick();
        assertAddParame(pageOf(nextStarted()), PAGE + "wddacx");
    }

    /** The URL as Util.addParame makes it: the RSA-wrapped user, then djxh, mobile and the ticket. */
    private static void assertAddParame(String url, String page) {
        assertTrue(url, url.startsWith(page + "&username=") && url.length() > page.length() + 60);
        assertTrue(url, url.endsWith("&djxh=10114601000000000101&mobile=android&ticket1=" + TokenUtil.getInstance().getTicket()));
    }
}
