/*
 * Static access to the ydbs_ghdw table of YdbsDataBase, which holds purchasing units as GhdwModel
 * objects. Reads come in three forms: the ten most recent rows by time, a single row by _id, and a
 * lookup by the mc name that returns either a model or a yes/no existence check. addGhdw and
 * updateGhdw write ContentValues that the caller has built. Each call opens its own database from
 * YdbsDataBase.share(), prints and swallows exceptions, and closes in finally, so a failure shows
 * up only as an empty model, false, -1 or 0.
 */
package com.zk.ydbsforhnsw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhnsw.model.GhdwModel;

import java.util.ArrayList;
import java.util.List;

public class GhdwDao extends BaseDao {


    /**
     * 按时间倒序获取购货单位（最多10条）
     */
    public static List<GhdwModel> queryGhdw() {
        List<GhdwModel> list = new ArrayList<GhdwModel>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            // The inner select sorts by time, newest first, and the outer limit keeps the first
            // ten; a table with fewer rows gives a shorter list.
            String sql = "select * from (select * from ydbs_ghdw order by time desc) limit 10";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GhdwModel ghdw = new GhdwModel();
                int c_id = cursor.getColumnIndex("_id");
                int c_mc = cursor.getColumnIndex("mc");
                int c_dz = cursor.getColumnIndex("dz");
                int c_dh = cursor.getColumnIndex("dh");
                int c_swdjh = cursor.getColumnIndex("swdjh");
                int c_khyh = cursor.getColumnIndex("khyh");
                int c_time = cursor.getColumnIndex("time");
                int c_yhzh = cursor.getColumnIndex("yhzh");
                ghdw.setId(Long.parseLong(cursor.getString(c_id)));
                // The mc column fills the model's dwmc field.
                ghdw.setDwmc(cursor.getString(c_mc));
                ghdw.setDz(cursor.getString(c_dz));
                ghdw.setDh(cursor.getString(c_dh));
                ghdw.setSwdjh(cursor.getString(c_swdjh));
                ghdw.setKhyh(cursor.getString(c_khyh));
                ghdw.setTime(cursor.getString(c_time));
                ghdw.setYhzh(cursor.getString(c_yhzh));

                list.add(ghdw);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A row whose _id fails to parse stops the loop here, and the rows already collected
            // are still returned.
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return list;
    }





    /**
     * 查询指定id
     */
    public static GhdwModel queryGhdwByid(String id) {
        // Created before the query, so an id with no matching row still returns a non-null model
        // with its fields unset.
        GhdwModel ghdw = new GhdwModel();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            String sql = "select * from ydbs_ghdw where _id = ?";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, new String[]{id});
            cursor.moveToFirst();
            // Each pass overwrites the same model, so if several rows came back, the last one read
            // is what gets returned.
            while (!cursor.isAfterLast()) {
                int c_id = cursor.getColumnIndex("_id");
                int c_mc = cursor.getColumnIndex("mc");
                int c_dz = cursor.getColumnIndex("dz");
                int c_dh = cursor.getColumnIndex("dh");
                int c_swdjh = cursor.getColumnIndex("swdjh");
                int c_khyh = cursor.getColumnIndex("khyh");
                int c_time = cursor.getColumnIndex("time");
                int c_yhzh = cursor.getColumnIndex("yhzh");

                ghdw.setId(Long.parseLong(cursor.getString(c_id)));
                ghdw.setDwmc(cursor.getString(c_mc));
                ghdw.setDz(cursor.getString(c_dz));
                ghdw.setDh(cursor.getString(c_dh));
                ghdw.setSwdjh(cursor.getString(c_swdjh));
                ghdw.setKhyh(cursor.getString(c_khyh));
                ghdw.setTime(cursor.getString(c_time));
                ghdw.setYhzh(cursor.getString(c_yhzh));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return ghdw;
    }


    /**
     * 根据名称查询
     */
    public static GhdwModel getGhdwBymc(String name) {
        // Returns a non-null model even when no row has this name.
        GhdwModel ghdw = new GhdwModel();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            String sql = "select * from ydbs_ghdw where mc = ?";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, new String[]{name});
            cursor.moveToFirst();
            // Nothing shown makes mc unique; when several rows share the name, each pass
            // overwrites the model and the last row read wins.
            while (!cursor.isAfterLast()) {
                int c_id = cursor.getColumnIndex("_id");
                int c_mc = cursor.getColumnIndex("mc");
                int c_dz = cursor.getColumnIndex("dz");
                int c_dh = cursor.getColumnIndex("dh");
                int c_swdjh = cursor.getColumnIndex("swdjh");
                int c_khyh = cursor.getColumnIndex("khyh");
                int c_time = cursor.getColumnIndex("time");
                int c_yhzh = cursor.getColumnIndex("yhzh");

                ghdw.setId(Long.parseLong(cursor.getString(c_id)));
                ghdw.setDwmc(cursor.getString(c_mc));
                ghdw.setDz(cursor.getString(c_dz));
                ghdw.setDh(cursor.getString(c_dh));
                ghdw.setSwdjh(cursor.getString(c_swdjh));
                ghdw.setKhyh(cursor.getString(c_khyh));
                ghdw.setTime(cursor.getString(c_time));
                ghdw.setYhzh(cursor.getString(c_yhzh));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return ghdw;
    }


    /**
     * 查询名称是否存在
     */
    public static boolean queryGhdwByMc(String name) {
        // Reads the same rows as getGhdwBymc but only records whether any came back.
        boolean bl = false;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            String sql = "select * from ydbs_ghdw where mc = ?";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, new String[]{name});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Set on the first row; further rows change nothing.
                bl = true;
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        // false both when no row matches and when the query fails.
        return bl;
    }

    /**
     * 添加购货单位
     */
    public static long addGhdw(ContentValues cvs) {
        SQLiteDatabase readableDatabase = null;
        long id = -1;
        try {
            readableDatabase = YdbsDataBase.share().getWritableDatabase();
            // The caller's ContentValues are inserted as given; the result is the new row id, or
            // -1 on failure.
            id = readableDatabase.insert("ydbs_ghdw", null, cvs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) readableDatabase.close();
        }
        return id;
    }



    /**
     * 修改购货单位
     */
    public static long updateGhdw(ContentValues cvs,String id) {
        SQLiteDatabase readableDatabase = null;
        long bzdid = 0;
        try {
            readableDatabase = YdbsDataBase.share().getWritableDatabase();
            // Only the columns present in cvs change, on the row whose _id matches; an id with no
            // match changes nothing.
            readableDatabase.update("ydbs_ghdw", cvs, "_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) readableDatabase.close();
        }
        return bzdid;
    }


}
