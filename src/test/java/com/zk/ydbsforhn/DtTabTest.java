/*
 * Drives the 办税 tab after a login through loginAs, and checks both the screens its entries open
 * and the requests the test server has counted. Each test clicks an entry and turns the Intent
 * that click queued into a live activity with nextStarted and launch. It then checks either the
 * web page handed on, through assertAddParame, or an exact request text, through received. Most
 * tests log in as 13907560002, whose requests carry DJXH. The company-type test uses another
 * account, whose own number shows up in its queryQylx request.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zk.ydbsforhn.dt.TsywtxActivity;
import com.zk.ydbsforhn.util.TokenUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Invoice services, web service menus, the one-click zero return, export-rebate reminders and the
 * enterprise's own records on 办税 (fees, natural-person services); with the company-type gate they
 * rest on. (The gateway's DES wrapping, Util.doJiam/doJiem, is CryptoTest's.)
 */
public class DtTabTest extends AppTestBase {
    /**
     * Expected in the queryQylx path, in the page parameters and in the XML heads sent for account
     * 13907560002. A test that logs in with another account must not assert against it.
     */
    private static final String DJXH = "10114601000000000101";

    /** Logs in and opens the 办税 tab; returns the tab's view. */
    private static View dtTab(String account) {
        // Index 2 is the tab these tests treat as 办税. fragmentView then returns the DtKxFragment's
        // view in that activity, so its entries can be clicked directly.
        return fragmentView(openTab(loginAs(account), 2), DtKxFragment.class);
    }

    @Test
    public void specialInvoiceIssuingOpensItsWebPage() {
        dtTab("13907560002").findViewById(R.id.zpdk).performClick();
        Activity menu = launch(nextStarted());
        // The company-type query for DJXH must already have been sent by the time the menu is up.
        // A count of zero would mean the click opened the menu without asking.
        assertTrue(received("GET /zjgfdzswj/nsrxx/queryQylx/" + DJXH + ".do") > 0);
        // textOf joins the texts it finds with " | ", so the three labels must appear next to each
        // other and in this order.
        assertTrue(textOf(menu.getWindow().getDecorView()).contains("专票代开 | 专票代开 | 专票代开查询"));

        menu.findViewById(R.id.dk).performClick();
        // The dk row must start a page built from WEB_PAGE plus zpdk that still carries DJXH.
        assertAddParame(pageOf(nextStarted()), WEB_PAGE + "zpdk", DJXH);
    }

    @Test
    public void taxAndExportRebateMenusOpenTheirPages() {
        View tab = dtTab("13907560002");
        tab.findViewById(R.id.sbns).performClick();
        ((ListView) launch(nextStarted()).findViewById(R.id.list)).performItemClick(null, 0, 0);
        String page = pageOf(nextStarted());
        assertAddParame(page, WEB_PAGE + "wsjs", DJXH);
        // indexOf equals lastIndexOf only when &username= occurs at most once, so a repeated
        // parameter fails here. The URL itself is the failure message.
        assertEquals(page, page.indexOf("&username="), page.lastIndexOf("&username="));

        tab.findViewById(R.id.ckts).performClick();
        Activity menu = launch(nextStarted());
        ListView rows = menu.findViewById(R.id.list);
        assertTrue(textOf(rows).contains("出口退税提醒查询 | 出口退税提醒查询申请"));

        rows.performItemClick(null, 0, 0);
        // Row 0 opens the native TsywtxActivity rather than a web page, so only the started
        // component's class is compared.
        assertEquals(TsywtxActivity.class.getName(), nextStarted().getComponent().getClassName());
        rows.performItemClick(null, 1, 0);
        // Row 1's URL already carries the enterprise's nsrsbh as its query, and assertAddParame
        // still expects DJXH to be added to it.
        assertAddParame(pageOf(nextStarted()), "http://203.0.113.10:9901/ydbs/dzswj/ckts/cktslist.jsp?nsrsbh=91460100MA5RC00001", DJXH);
    }

    @Test
    public void zeroReturnFilesTheChosenPeriodAndShowsSuccess() {
        dtTab("13907560002").findViewById(R.id.yjlsb).performClick();
        Activity form = launch(nextStarted());
        // pickDate takes zero-based months, as Calendar does. So 0 and 2 here are January and
        // March, and the request below shows 2024-01-01 and 2024-03-31.
        pickDate(form.findViewById(R.id.rqq), 2024, 0, 1);
        pickDate(form.findViewById(R.id.rqz), 2024, 2, 31);
        form.findViewById(R.id.sure).performClick();
        // Two dialogs must be confirmed before the filing goes out; without both, the reply dialog
        // never appears and the wait below fails.
        clickInDialog("确定");
        clickInDialog("确定");

        // The reply is read from the latest dialog shown. waitFor keeps checking because the reply
        // arrives after the click has returned.
        waitFor("the reply", () -> textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申报成功！"));
        // The exact body: gb2312 XML holding djxh, nsrsbh and the period bounds written as
        // yyyy-MM-dd, sent under the SID zkxx.tax.ydbs.lsb.
        assertTrue(received("SID=zkxx.tax.ydbs.lsb CONTENT=<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><djxh>" + DJXH
                + "</djxh><nsrsbh>91460100MA5RC00001</nsrsbh><sssqq>2024-01-01</sssqq><sssqz>2024-03-31</sssqz></head></wap>") > 0);
        clickInDialog("确定");
        // Confirming the success dialog must also close the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void exportRebateRemindersOfTheChosenKindAreListed() {
        // On MainKxActivity, tab 1 holds the tsywtx entry, which is clicked on the activity itself
        // rather than on a fragment view.
        MainKxActivity main = openTab(loginAs("13907560002"), 1);
        main.findViewById(R.id.tsywtx).performClick();
        TsywtxActivity reminders = launch(nextStarted());
        reminders.findViewById(R.id.ywlx).performClick();
        Intent choose = nextStarted();
        Activity chooser = launch(choose);
        chooser.findViewById(R.id.ll_4).performClick();
        // Robolectric does not route a started activity's result back by itself. The test
        // therefore hands the chooser's result code and Intent to the reminders screen through
        // receiveResult, as if it had returned.
        shadowOf(reminders).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(textOf(reminders.findViewById(R.id.ywlx)).contains("受理退免税申报"));

        // Month 4 is May, so the period is 2024-05-01 to 2024-05-31, which the request's sssqq and
        // sssqz must show.
        pickDate(reminders.findViewById(R.id.rqq), 2024, 4, 1);
        pickDate(reminders.findViewById(R.id.rqz), 2024, 4, 31);
        reminders.findViewById(R.id.right).performClick();
        ListView list = reminders.findViewById(R.id.list);
        waitFor("the reminders", () -> list.getAdapter() != null);
        // Besides the period, the request carries qylx 01 and lb 04. The 04 matches the kind
        // picked from ll_4, and the list shows the same 04 as 业务类别.
        assertTrue(received("SID=zkxx.tax.ydbs.get.CktsYwtx CONTENT=<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><head><djxh>" + DJXH
                + "</djxh><nsrsbh>91460100MA5RC00001</nsrsbh><sssqq>2024-05-01</sssqq><sssqz>2024-05-31</sssqz><qylx>01</qylx><lb>04</lb></head></wap>") > 0);
        String shown = textOf(list);
        // Exactly one reminder comes back for May.
        assertEquals(shown, 1, list.getAdapter().getCount());
        assertTrue(shown, shown.contains("业务类别 | 04 | "));
        assertTrue(shown, shown.contains("提醒内容 | 有1笔出口报关单尚未申报退（免）税，请在申报期限内办理。"));

        // the company has none of the kind in June
        pickDate(reminders.findViewById(R.id.rqq), 2024, 5, 1);
        // Month 5 is June, whose last day is the 30th.
        pickDate(reminders.findViewById(R.id.rqz), 2024, 5, 30);
        reminders.findViewById(R.id.right).performClick();
        // With nothing returned, the list must hide and the isnull view must show; both are polled
        // together.
        waitFor("no reminders", () -> !list.isShown() && reminders.findViewById(R.id.isnull).isShown());
    }

    @Test
    public void personalInformationReportOpensItsWebPage() {
        // 13807560001 is the account the other files use as a natural person, whose tab offers
        // gr_grxxbg.
        dtTab("13807560001").findViewById(R.id.gr_grxxbg).performClick();
        Activity menu = launch(nextStarted());
        ListView rows = menu.findViewById(R.id.list);
        assertTrue(textOf(menu.getWindow().getDecorView()).contains("个人信息报告 | 个人所得税开具"));

        rows.performItemClick(null, 0, 0);
        // Even this person's page is expected to carry DJXH.
        assertAddParame(pageOf(nextStarted()), WEB_PAGE + "grsdskj", DJXH);
    }

    /** 专票代开 is refused to general taxpayers (QYLXDM 10/12), 一键零申报 to all but small-scale ones (11). */
    @Test
    public void companyTypeGateRefusesAGeneralTaxpayer() {
        View tab = dtTab("13607560003");
        tab.findViewById(R.id.zpdk).performClick();
        waitFor("the refusal", () -> "一般纳税人不能代开专用发票！".equals(lastToast()));
        tab.findViewById(R.id.yjlsb).performClick();
        waitFor("the refusal", () -> "本模块只允许查账征收小规模纳税人使用！".equals(lastToast()));
        // The lookup is sent with this account's own number, not DJXH.
        assertTrue(received("GET /zjgfdzswj/nsrxx/queryQylx/10114602000000000103.do") > 0);
        // Neither refused click may queue an activity. getNextStartedActivity returns null when
        // nothing was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** 垃圾处理费 asks getUser.do, with the session's ticket, whether the taxpayer is an individual business. */
    @Test
    public void feeFilingAsksTheTaxpayersRegistrationType() {
        dtTab("13907560002").findViewById(R.id.ljclfsb).performClick();
        waitFor("the answer", () -> "非个体户不能办理此业务！".equals(lastToast()));
        // The ticket in the expected path is read from TokenUtil after the call, so the request
        // must have used the ticket the login left in place.
        assertTrue(received("GET /zjgfdzswj/UserController/getUser.do?ticket=" + TokenUtil.getInstance().getTicket()) > 0);
    }
}
