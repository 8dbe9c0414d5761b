/*
 * Walks the 查询 tab of MainKxActivity under a saved enterprise login. It follows menus by their
 * visible text with clickText and checks both what each list shows and the requests the test
 * server records. The guide test reads a getRss.do list and opens an article in a WebView. The
 * other test follows the same route for three gateway categories, loads a second page by dragging
 * the list, and finally opens an article from the last category. tenMore enlarges the server's
 * data so a second page exists, and last picks out the newest matching request.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zk.ydbsforhn.util.MyApplication;

import org.junit.Before;
import org.junit.Test;

/**
 * From the 查询 tab: the tax guide (办税指南 -> topic -> getRss.do list -> article page),
 * and the gateway lists (大企业管理 / 进出口税收 / 税收政策宣传 -> category -> list, its next page -> article).
 */
public class InfoTest extends AppTestBase {
    private static final String DJXH = "10114601000000000101";

    /** Logged in as an enterprise, as DlzcKxActivity and Util's taxpayer switch leave it. */
    @Before
    public void loggedIn() {
        // The login flags are written both to preferences, synchronously through commit, and to
        // MyApplication's static fields, so the screens see the same login whichever they read.
        userPreferences().edit().putString("login", "1").putString("zhlx", "q").putString("djxh", DJXH).commit();
        MyApplication.isLogin = "1";
        MyApplication.zhlx = "q";
        MyApplication.djxh = DJXH;
    }

    @Test
    public void taxGuideTopicListsArticlesAndOpensOne() {
        Activity main = cxTab();
        clickText(root(main), "办税指南");
        Activity menu = launch(nextStarted());
        clickText(root(menu), "证明办理");
        Activity list = launch(nextStarted());
        waitFor("the guide list", () -> textOf(root(list)).contains("办税事项办理指引（一）"));
        // The topic's list must be fetched with its iColumn parameter.
        assertTrue(received("GET /zjdzswjzcjk/tzgg/getRss.do?iColumn=8398&domain=") > 0);
        assertTrue(textOf(root(list)).contains("日期：2024-05-01"));
        // A title from another topic must not show, so the list holds only the chosen topic's
        // articles.
        assertFalse(textOf(root(list)).contains("发票领用办理指引"));

        ListView rows = list.findViewById(android.R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity web = launch(nextStarted());
        assertEquals("证明办理", fieldText(web, R.id.title));
        // The WebView must load the article on the server's own base URL, with the article id and
        // the topic's column as the query.
        assertEquals(server.baseUrl() + "/zjdzswjzcjk/tzgg/article.html?id=1&iColumn=8398",
                shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void infoListsShowTheChosenCategoryPageOnAndOpenAnArticle() {
        Activity main = cxTab();
        // Each row holds the category label on the tab, the kind to open, and the key that serves
        // both as SID suffix and as the server data's list name. Then come the xxlx element the
        // request must carry, a title expected on the first page, and a title that must not show.
        String[][] cases = {
                {"进出口税收", "骗税风险信息", "jckssxx", "<xxlx>04</xxlx>", "出口退税申报期限说明", "进口环节增值税抵扣提示"},
                {"税收政策宣传", "所得税政策宣传", "sszcxc", "<xxlx>02</xxlx>", "个人所得税汇算清缴提醒", "小微企业税费优惠政策解读"},
                {"大企业管理", "大企业政策解读", "dqyxx", "<xxlx>01</xxlx>", "大企业税收服务座谈会召开", "关联交易申报提示"}};
        // Declared outside the loop so the article check below uses the last case's list, 大企业管理.
        Activity list = null;
        for (String[] c : cases) {
            // Must run before the list opens, so the second page has records to return.
            tenMore(c[2], c[4]);
            clickText(root(main), c[0]);
            Activity kinds = launch(nextStarted());
            clickText(root(kinds), c[1]);
            list = launch(nextStarted());
            // last takes the newest request for this SID, since the pull below later sends another
            // with the same prefix.
            String sent = last("SID=zkxx.tax.ydbs.get." + c[2] + " CONTENT=");
            // The first page asks for rows 01 to 10.
            assertTrue(sent, sent.contains("<head><djxh>" + DJXH + "</djxh><startrow>01</startrow><endrow>10</endrow>" + c[3]));
            String shown = textOf(root(list));
            assertTrue(shown, shown.contains(c[1]) && shown.contains(c[4]));
            assertFalse(shown, shown.contains(c[5]));

            // pull up at the end for the next page of the same list: rows 11 to 20
            ListView rows = list.findViewById(android.R.id.list);
            // Selecting position 9, the last of the first ten rows, and idling the main looper
            // puts the list at its end. The drag below then counts as a pull up from the bottom.
            rows.setSelection(9);
            shadowOf(Looper.getMainLooper()).idle();
            // The touch events go to the list's parent, the pull-to-refresh container. The drag
            // runs from y 300 to y 50 over 100 ms, 250 pixels upward.
            View pull = (View) rows.getParent();
            long t = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 50, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
            // 11 rows means the next page's records have been appended after the first ten.
            waitFor("the next page", () -> rows.getAdapter().getCount() == 11);
            sent = last("SID=zkxx.tax.ydbs.get." + c[2] + " CONTENT=");
            assertTrue(sent, sent.contains("<startrow>11</startrow><endrow>20</endrow>" + c[3]));
            // Index 10 must be the copy titled with the suffix 10. The following " | " makes the
            // prefix exact, so a title with suffix 1 cannot pass.
            assertTrue(rowText(rows, 10).startsWith(c[4] + "10 | "));
        }

        ListView rows = list.findViewById(android.R.id.list);
        // list is the 大企业管理 list left by the loop's last pass; its row 0 opens the article with
        // bt, nr and rq filled.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity article = launch(nextStarted());
        assertEquals("大企业税收服务座谈会召开", fieldText(article, R.id.bt));
        assertEquals("省局召开大企业税收服务座谈会，听取企业意见建议。", fieldText(article, R.id.nr));
        assertEquals("2024-05-08", fieldText(article, R.id.rq));
    }

    /** Gives the stand-in's list ten more records like the one with the title (titled title1 to title10): a second page. */
    private static void tenMore(String list, String title) {
        // The loop walks a deep copy because it adds to records while iterating. Iterating records
        // itself while adding to it would fail. Each match adds ten deep copies titled title1 to
        // title10; with no match nothing is added.
        JsonArray records = server.data().getAsJsonArray(list);
        for (JsonElement r : records.deepCopy()) {
            if (title.equals(r.getAsJsonObject().get("title").getAsString())) {
                for (int i = 1; i <= 10; i++) {
                    JsonObject more = r.getAsJsonObject().deepCopy();
                    more.addProperty("title", title + i);
                    records.add(more);
                }
            }
        }
    }

    /** The main screen with its 查询 tab chosen. */
    private static Activity cxTab() {
        // The tab is found by its shown label, 查询.
        Activity main = launch(MainKxActivity.class);
        clickText(root(main), "查询");
        return main;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The last request the stand-in server received that contains the text. */
    private static String last(String part) {
        // Keeps the latest match in the order requests() returns them. When nothing matches it
        // returns an empty string, so the contains checks fail with an empty message.
        String found = "";
        for (String r : server.requests()) {
            if (r.contains(part)) {
                found = r;
            }
        }
        return found;
    }
}
