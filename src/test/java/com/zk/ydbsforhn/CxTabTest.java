/*
 * Checks that the query and 我的 tabs of the logged-in main screen open the right web pages. Public
 * lookups must load fixed addresses, while the enterprise's own records must carry the user's
 * encrypted name, djxh and ticket. Every click is followed by nextStarted, so the intents are
 * consumed in the order the taps made them.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

/** Public lookups on the 查询 tab (and 首页's 办税流量), and the enterprise's own records on 查询 and 我的. */
public class CxTabTest extends AppTestBase {

    @Test
    public void invoiceLookupAndTaxFlowOpenThePublicPages() {
        // Tab index 1 is the query tab; the three taps each start a WebActivity, and each intent
        // is taken before the next tap.
        MainKxActivity main = openTab(loginAs("13807560001"), 1);
        main.findViewById(R.id.fpcx).performClick();
        assertEquals("https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/app/fp/fpzw/app_fpzw_ignore.html", pageOf(nextStarted()));
        main.findViewById(R.id.dtll).performClick();
        Intent web = nextStarted();
        assertEquals("大厅流量", web.getStringExtra("title"));
        assertEquals("https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html", pageOf(web));
        main.findViewById(R.id.bsdt).performClick();
        web = nextStarted();
        assertEquals("办税地图", web.getStringExtra("title"));
        assertEquals("https://etax.hainan.velsatia.gov.cn/zjgfdzswjfpyh/fp/bsdtnew/index.html", pageOf(web));

        // Tab 0's home fragment shows the same page under its own item.
        clickText(fragmentView(openTab(main, 0), HomeKxFragment.class), "办税流量");
        assertEquals("https://etax.hainan.velsatia.gov.cn/dzswjdjrd/app/dj/yybs/app_dtll.html", pageOf(nextStarted()));
    }

    @Test
    public void enterpriseRecordsOpenWithTheUserAndTicket() {
        MainKxActivity main = openTab(loginAs("13907560002"), 1);
        main.findViewById(R.id.pzhd).performClick();
        // The djxh checked here is the one this user carries from the server's data.
        assertAddParame(pageOf(nextStarted()), WEB_PAGE + "pzhdcx", "10114601000000000101");

        // Tab 3 is 我的; its records entry must build the URL in the same way.
        openTab(main, 3).findViewById(R.id.wdda).performClick();
        assertAddParame(pageOf(nextStarted()), WEB_PAGE + "wddacx", "10114601000000000101");
    }
}
