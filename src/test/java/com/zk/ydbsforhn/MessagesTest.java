/*
 * Reads the messages of enterprise account 13907560002 through several screens: the home list, the
 * type screen WdxxNewActivity, its search, a type's list WdxxListActivity and a single message
 * WdxxxqActivity. Counts, row text and the requests the test server saw are all checked. Two tests
 * add a message with no send time through addUndatedMessage and remove it again in finally, so the
 * shared server data is left as it was. Most checks use waitFor because the lists fill only after
 * their requests return.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.wo.WdxxListActivity;
import com.zk.ydbsforhn.wo.WdxxNewActivity;
import com.zk.ydbsforhn.wo.WdxxxqActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * My messages: the home tab's unread/read list and its headline, which opens the message
 * types (counted from the taxpayer's own messages), the keyword search, a type's list and a message;
 * read by an enterprise's account signed in through the SDK.
 */
public class MessagesTest extends AppTestBase {

    @Test
    public void homeListsUnreadThenReadAndHeadlineOpensAMessage() {
        MainKxActivity main = loginAs("13907560002");
        View home = fragmentView(main, HomeKxFragment.class);
        ListView list = home.findViewById(R.id.list);
        TextView headline = home.findViewById(R.id.message);
        // Two unread rows are expected; row 1 is 申报期限提醒, and the headline shows that message's
        // content after " · ".
        waitFor("the unread list", () -> list.getAdapter().getCount() == 2);
        assertTrue(rowText(list, 1), rowText(list, 1).contains("标题：申报期限提醒"));
        assertEquals(" · 您有一项增值税申报将于本月15日到期，请及时办理。", headline.getText().toString());

        // ydxx switches to the read messages. The count stays at 2 but row 1 changes, so the wait
        // checks its text.
        home.findViewById(R.id.ydxx).performClick();
        waitFor("the read list", () -> rowText(list, 1).contains("标题：优惠政策提示"));
        assertEquals(2, list.getAdapter().getCount());
        // Read messages are fetched for this djxh with the flag Y.
        assertTrue(received("/getflagmsgs/bydjxh/" + MyApplication.djxh + "/Y/") > 0);

        headline.performClick();
        WdxxNewActivity types = launch(nextStarted());
        TextView unread = types.findViewById(R.id.wssd_hd);
        // The badge wssd_hd shows 1 unread for 文书送达, and wssd_mx shows that message's content.
        waitFor("the unread count of 文书送达", () -> unread.isShown() && "1".equals(unread.getText().toString()));
        assertEquals("您有一项增值税申报将于本月15日到期，请及时办理。", fieldText(types, R.id.wssd_mx));
        // The types screen also signs in to the H5 service through loginAppH5.do.
        assertTrue(received("POST /zjgfdzswj/LoginController/loginAppH5.do") > 0);

        // the search finds this taxpayer's messages holding the keyword, not another taxpayer's
        type(types, R.id.gjz, "申报");
        types.findViewById(R.id.select).performClick();
        // The results screen holds a PullToRefreshListView, whose inner ListView carries the rows.
        ListView hits = ((PullToRefreshListView) launch(nextStarted()).findViewById(R.id.pull_list)).getRefreshableView();
        waitFor("the search hits", () -> hits.getAdapter() != null);
        assertEquals(1, hits.getAdapter().getCount());
        assertTrue(rowText(hits, 0), rowText(hits, 0).contains("申报期限提醒") && rowText(hits, 0).contains("文书送达"));

        types.findViewById(R.id.wssd).performClick();
        WdxxListActivity documents = launch(nextStarted());
        ListView rows = ((PullToRefreshListView) documents.findViewById(R.id.pull_list)).getRefreshableView();
        waitFor("the 文书送达 list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertTrue(rowText(rows, 0), rowText(rows, 0).contains("申报期限提醒") && rowText(rows, 0).contains("文书送达"));
        // Opening the type list sends a read request for this djxh and type GT3_SWWS; the wait
        // covers it arriving after the list has loaded.
        waitFor("marking them read", () -> received("/message/exmessager/read/bydjxh/" + MyApplication.djxh + "/GT3_SWWS") > 0);
        // A fresh types screen fetches the counts again. Once wssd_mx is filled, the 文书送达 badge
        // must be hidden.
        WdxxNewActivity again = launch(WdxxNewActivity.class);
        waitFor("the counts again", () -> !fieldText(again, R.id.wssd_mx).isEmpty());
        assertFalse(again.findViewById(R.id.wssd_hd).isShown());

        rows.performItemClick(rowView(rows, 0), 0, 0);
        WdxxxqActivity message = launch(nextStarted());
        assertEquals("申报期限提醒", fieldText(message, R.id.bt));
        // The time is shown in the JVM's default zone, so the expected text is formatted the same
        // way from the epoch milliseconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1714957200000L)),
                fieldText(message, R.id.time));
        assertEquals("您有一项增值税申报将于本月15日到期，请及时办理。", fieldText(message, R.id.content));
    }

    /** Adds to the stand-in's messages a copy of its first one with no send time, and the given field set. */
    private static JsonObject addUndatedMessage(String field, String value) {
        JsonArray messages = server.data().getAsJsonArray("messages");
        // A deep copy, so setting fields leaves the first message unchanged. The returned object
        // is what callers pass back to remove.
        JsonObject undated = messages.get(0).getAsJsonObject().deepCopy();
        undated.addProperty("messageid", "M0099");
        undated.addProperty("title", "未注明时间的通知");
        undated.addProperty("sendtime", "");
        // The given field overrides the copied one: readflag N places it among the unread, and
        // msgtype sxsl in the 事项受理 type.
        undated.addProperty(field, value);
        messages.add(undated);
        return undated;
    }

    @Test
    public void homeListShowsAMessageWithoutASendTime() {
        JsonObject undated = addUndatedMessage("readflag", "N");
        try {
            View home = fragmentView(loginAs("13907560002"), HomeKxFragment.class);
            ListView list = home.findViewById(R.id.list);
            // With no send time, the message is expected last in the unread list.
            waitFor("the undated message, last in the unread list", () -> list.getAdapter().getCount() > 1
                    && rowText(list, list.getAdapter().getCount() - 1).contains("标题：未注明时间的通知"));
        } finally {
            // Removing it in finally restores the shared server data even when the wait above
            // fails.
            server.data().getAsJsonArray("messages").remove(undated);
        }
    }

    @Test
    public void aTypeListShowsAndOpensAMessageWithoutASendTime() {
        JsonObject undated = addUndatedMessage("msgtype", "sxsl");
        try {
            loginAs("13907560002");
            launch(WdxxNewActivity.class).findViewById(R.id.sxsl).performClick();
            ListView rows = ((PullToRefreshListView) launch(nextStarted()).findViewById(R.id.pull_list)).getRefreshableView();
            // The 事项受理 list is expected to hold this one row.
            waitFor("the 事项受理 list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            rows.performItemClick(rowView(rows, 0), 0, 0);
            WdxxxqActivity message = launch(nextStarted());
            assertEquals("未注明时间的通知", fieldText(message, R.id.bt));
            // An empty sendtime shows as an empty time, not as a formatted date.
            assertEquals("", fieldText(message, R.id.time));
        } finally {
            server.data().getAsJsonArray("messages").remove(undated);
        }
    }
}
