/*
 * Stores two favourites in the local ydbs_sc table through ScDao, then checks listing order and
 * delete-by-id. The id that deletes a row is read from the list, since the insert gives none back.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;

import com.zk.ydbsforhn.db.ScDao;
import com.zk.ydbsforhn.model.ScModel;

import java.util.List;

import org.junit.Test;

/** The local favourites table (ydbs_sc) that ScActivity lists and deletes from. */
public class DbTest extends AppTestBase {

    @Test
    public void favouritesListNewestFirstAndDeleteById() {
        add("https://example.invalid/a", "纳税人状态", "2024-05-01");
        add("https://example.invalid/b", "办税日历", "2024-05-02");
        List<ScModel> all = ScDao.querySc();
        // Expects the table to hold exactly the two rows added in this test.
        assertEquals(2, all.size());
        // The row added last is listed first, with its title, URL and time read back as stored.
        assertEquals("办税日历|https://example.invalid/b|2024-05-02",
                all.get(0).getTitle() + "|" + all.get(0).getUrl() + "|" + all.get(0).getTime());
        // The id is passed as a string, and only that row goes; the other stays.
        ScDao.delectZspm("" + all.get(0).getId());
        List<ScModel> left = ScDao.querySc();
        assertEquals(1, left.size());
        assertEquals("纳税人状态", left.get(0).getTitle());
    }

    private static void add(String url, String title, String time) {
        ScModel m = new ScModel();
        m.setUrl(url);
        m.setTitle(title);
        m.setTime(time);
        ScDao.addSc(m);
    }
}
