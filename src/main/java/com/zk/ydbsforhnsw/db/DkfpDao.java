/*
 * Static access to the ydbs_dkfp table of YdbsDataBase. addDkfp inserts a row the caller has
 * already built as ContentValues, and queryDk reads all rows back as DkfpcxModel objects, newest
 * _id first. Exceptions are printed and swallowed, which leaves -1 or the rows read so far.
 */
package com.zk.ydbsforhnsw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhnsw.model.DkfpcxModel;

import java.util.ArrayList;
import java.util.List;

public class DkfpDao extends BaseDao {
    /**
     * 添加抵扣发票
     */
    public static long addDkfp(ContentValues bdqy) {
        SQLiteDatabase readableDatabase = null;
        long insert = -1;
        try {
            readableDatabase = YdbsDataBase.share().getWritableDatabase();
            // The caller's ContentValues go in unchanged, so its keys must be column names of
            // ydbs_dkfp; the result is the new row id, or -1 on failure.
            insert = readableDatabase.insert("ydbs_dkfp", null, bdqy);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) readableDatabase.close();
        }
        return insert;
    }


    /**
     * 查询抵扣发票
     */
    public static List<DkfpcxModel> queryDk() {
        List<DkfpcxModel> list = new ArrayList<DkfpcxModel>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            // Sorting by _id descending puts the most recently inserted rows first.
            String sql = "select * from ydbs_dkfp order by _id desc";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DkfpcxModel xm = new DkfpcxModel();
                // Column positions are looked up again for every row.
                int c_id = cursor.getColumnIndex("_id");
                int c_kppzxh = cursor.getColumnIndex("kppzxh");
                int c_kprq = cursor.getColumnIndex("kprq");
                int c_ghfmc = cursor.getColumnIndex("ghfmc");
                int c_ghfsbh = cursor.getColumnIndex("ghfsbh");
                int c_hwmc = cursor.getColumnIndex("hwmc");
                int c_je = cursor.getColumnIndex("je");
                int c_img = cursor.getColumnIndex("img");

                xm.setKppzxh(cursor.getString(c_kppzxh));
                xm.setKprq(cursor.getString(c_kprq));
                // _id is parsed from text; a null makes parseLong throw, and the catch returns the
                // rows added before it.
                xm.setId(Long.parseLong(cursor.getString(c_id)));
                xm.setGhfmc(cursor.getString(c_ghfmc));
                xm.setGhfsbh(cursor.getString(c_ghfsbh));

                // The img column is stored on the model as its path.
                xm.setPath(cursor.getString(c_img));
                xm.setJe(cursor.getString(c_je));

                xm.setHwmc(cursor.getString(c_hwmc));
                list.add(xm);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return list;
    }
}
