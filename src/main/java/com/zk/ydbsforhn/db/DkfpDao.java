/*
 * Stores and lists rows of the ydbs_dkfp table, mapped onto DkfpcxModel. addDkfp inserts whatever
 * columns the caller puts in the ContentValues, and queryDk reads every row back ordered by _id
 * from highest to lowest. Both open their own handle from YdbsDataBase.share(), release it in a
 * finally block, and report failure as -1 or a shorter list instead of throwing.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.DkfpcxModel;

import java.util.ArrayList;
import java.util.List;

public class DkfpDao extends BaseDao {

    /**
     * Column names and values come entirely from the caller; the result is the new row id from
     * insert, or -1 when insert fails or throws.
     */
    public static long addDkfp(ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getWritableDatabase();
            return db.insert("ydbs_dkfp", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return -1;
    }

    // 查询抵扣发票
    public static List<DkfpcxModel> queryDk() {

        List<DkfpcxModel> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            // Descending _id lists rows from the highest id down, so ids 4, 2 and 1 come back in
            // that order.
            cursor = db.rawQuery("select * from ydbs_dkfp order by _id desc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DkfpcxModel model = new DkfpcxModel();
                // Column indexes are looked up again for every row; the ghfsbh column feeds
                // setGhfsbh and img feeds setPath.
                int _id = cursor.getColumnIndex("_id");
                int kppzxh_id = cursor.getColumnIndex("kppzxh");
                int kprq_id = cursor.getColumnIndex("kprq");
                int ghfmc_id = cursor.getColumnIndex("ghfmc");
                int ghfnsrsbh_id = cursor.getColumnIndex("ghfsbh");
                int hwmc_id = cursor.getColumnIndex("hwmc");
                int je_id = cursor.getColumnIndex("je");
                int img_id = cursor.getColumnIndex("img");
                String kppzxh = cursor.getString(kppzxh_id);
                String kprq = cursor.getString(kprq_id);
                // A null or non-numeric _id throws here; the catch keeps the rows already added,
                // so the list can be shorter than the table.
                long id = Long.parseLong(cursor.getString(_id));
                String ghfmc = cursor.getString(ghfmc_id);
                String ghfsbh = cursor.getString(ghfnsrsbh_id);
                String path = cursor.getString(img_id);
                String je = cursor.getString(je_id);
                String hwmc = cursor.getString(hwmc_id);
                model.setKppzxh(kppzxh);
                model.setKprq(kprq);
                model.setId(id);
                model.setGhfmc(ghfmc);
                model.setGhfsbh(ghfsbh);
                model.setPath(path);
                model.setJe(je);
                model.setHwmc(hwmc);
                list.add(model);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
        return list;
    }
}
