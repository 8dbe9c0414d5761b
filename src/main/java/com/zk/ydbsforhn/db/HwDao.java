/*
 * Reads and writes rows of the ydbs_hwmx table and maps each row to or from an HwmxModel, using
 * the helper returned by YdbsDataBase.share(). Each method opens its own connection, runs one
 * query or write and releases the connection in a finally block, so the methods share no state and
 * can be called in any order. Read methods pass the database and cursor to the inherited
 * closeDatabase, and write methods close the database themselves. Errors are printed and
 * swallowed, so callers get an empty list, a blank model, false, -1 or 0 instead of an exception.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.HwmxModel;

import java.util.ArrayList;
import java.util.List;

public class HwDao extends BaseDao {

    /**
     * Returns at most the 10 rows with the greatest time values, newest first. The inner select
     * sorts by time descending and the outer limit keeps the first ten, so with 15 stored rows the
     * 5 oldest are dropped.
     */
    public static List<HwmxModel> queryHw() {
        SQLiteDatabase db = null;
        Cursor c = null;
        List<HwmxModel> list = new ArrayList<HwmxModel>();
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            c = db.rawQuery("select * from (select * from ydbs_hwmx order by time desc) limit 10", null);
            // On an empty result the cursor is already after the last row, so the loop never runs
            // and the list comes back empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                HwmxModel nv = new HwmxModel();
                int _idIndex = c.getColumnIndex("_id");
                int mcIndex = c.getColumnIndex("mc");
                int djIndex = c.getColumnIndex("dj");
                int ggIndex = c.getColumnIndex("gg");
                int jldwIndex = c.getColumnIndex("jldw");
                int timeIndex = c.getColumnIndex("time");
                // _id and dj are read as text and then parsed. A null or non-numeric value throws,
                // the catch ends the loop, and the list keeps only the rows added before that row.
                nv.setId(Long.parseLong(c.getString(_idIndex)));
                nv.setGg(c.getString(ggIndex));
                nv.setHwmc(c.getString(mcIndex));
                nv.setDj(Double.parseDouble(c.getString(djIndex)));
                nv.setJldw(c.getString(jldwIndex));
                nv.setTime(c.getString(timeIndex));
                list.add(nv);
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        return list;
    }

    /**
     * Looks up rows by _id, with the id bound as a query argument. When nothing matches, the model
     * built above is returned with all its fields unset.
     */
    public static HwmxModel queryHwByid(String id) {
        SQLiteDatabase db = null;
        Cursor c = null;
        HwmxModel nv = new HwmxModel();
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            c = db.rawQuery("select * from ydbs_hwmx where _id = ?", new String[]{id});
            c.moveToFirst();
            // Each matching row overwrites the same model, so if several rows matched, the last
            // one read would win.
            while (!c.isAfterLast()) {

                int _idIndex = c.getColumnIndex("_id");
                int mcIndex = c.getColumnIndex("mc");
                int djIndex = c.getColumnIndex("dj");
                int ggIndex = c.getColumnIndex("gg");
                int jldwIndex = c.getColumnIndex("jldw");
                int timeIndex = c.getColumnIndex("time");
                nv.setId(Long.parseLong(c.getString(_idIndex)));
                nv.setGg(c.getString(ggIndex));
                nv.setHwmc(c.getString(mcIndex));
                nv.setDj(Double.parseDouble(c.getString(djIndex)));
                nv.setJldw(c.getString(jldwIndex));
                nv.setTime(c.getString(timeIndex));
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        return nv;
    }

    /**
     * Uses the same row mapping as queryHwByid but matches on mc. If several rows share the name,
     * the last row read supplies the fields, and an unknown name yields a blank model.
     */
    public static HwmxModel getHwBymc(String name) {
        SQLiteDatabase db = null;
        Cursor c = null;
        HwmxModel nv = new HwmxModel();
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            c = db.rawQuery("select * from ydbs_hwmx where mc = ?", new String[]{name});
            c.moveToFirst();
            while (!c.isAfterLast()) {

                int _idIndex = c.getColumnIndex("_id");
                int mcIndex = c.getColumnIndex("mc");
                int djIndex = c.getColumnIndex("dj");
                int ggIndex = c.getColumnIndex("gg");
                int jldwIndex = c.getColumnIndex("jldw");
                int timeIndex = c.getColumnIndex("time");
                nv.setId(Long.parseLong(c.getString(_idIndex)));
                nv.setGg(c.getString(ggIndex));
                nv.setHwmc(c.getString(mcIndex));
                nv.setDj(Double.parseDouble(c.getString(djIndex)));
                nv.setJldw(c.getString(jldwIndex));
                nv.setTime(c.getString(timeIndex));
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        return nv;
    }

    /**
     * 按名称(mc)查询是否存在货物
     */
    public static boolean queryHwByMc(String email) {
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean hasData = false;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            c = db.rawQuery("select * from ydbs_hwmx where mc = ?", new String[]{email});
            c.moveToFirst();
            // Any matching row sets hasData. A failed query leaves it false, so false means either
            // no match or an error.
            while (!c.isAfterLast()) {
                hasData = true;
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        return hasData;
    }

    /**
     * Inserts the model's mc, dj, gg, jldw and time values. _id is not supplied, so the database
     * assigns it, and that new id is returned.
     */
    public static long addHw(HwmxModel model) {

        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("mc", model.getHwmc());
            values.put("dj", model.getDj());
            values.put("gg", model.getGg());
            values.put("jldw", model.getJldw());
            values.put("time", model.getTime());
            // insert returns -1 when the row cannot be stored, and an exception also ends at the
            // -1 below. The finally block closes the connection before the caller receives the id.
            long newRowId = db.insert("ydbs_hwmx", null, values);
            return newRowId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return -1;
    }

    /**
     * Overwrites the five data columns of the row whose _id equals model.getId(), passing the id
     * as text in the selection argument. The method returns 0 whether or not a row changed or an
     * error occurred.
     */
    public static long updateHwmx(HwmxModel model) {
        SQLiteDatabase db = null;

        try {
            db = YdbsDataBase.share().getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("mc", model.getHwmc());
            values.put("dj", model.getDj());
            values.put("gg", model.getGg());
            values.put("jldw", model.getJldw());
            values.put("time", model.getTime());
            String selection = "_id = ?";
            String[] selectArgs = {model.getId() + ""};
            db.update("ydbs_hwmx", values, selection, selectArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return 0;
    }
}
