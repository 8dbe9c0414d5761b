/*
 * Reads and writes the ydbs_ghdw table of purchasing-unit records, mapping the columns mc, dz, dh,
 * swdjh, khyh, time and yhzh onto GhdwModel, with mc going to setDwmc. queryGhdw lists up to ten
 * rows ordered by time, queryGhdwByid and getGhdwBymc fill a single model by _id or by mc,
 * queryGhdwByMc only tests whether a name exists, and addGhdw and updateGhdw write caller-built
 * ContentValues. Every method opens a handle from YdbsDataBase.share(), releases it in a finally
 * block, and prints exceptions instead of throwing them.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.GhdwModel;

import java.util.ArrayList;
import java.util.List;

public class GhdwDao extends BaseDao {

    // 查询购货单位
    public static List<GhdwModel> queryGhdw() {

        List<GhdwModel> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            // The inner query sorts by time descending and the outer limit keeps 10 of those rows,
            // so at most ten rows come back even when the table holds more.
            cursor = db.rawQuery("select * from (select * from ydbs_ghdw order by time desc) limit 10", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GhdwModel model = new GhdwModel();
                int _id = cursor.getColumnIndex("_id");
                int mc_id = cursor.getColumnIndex("mc");
                int dz_id = cursor.getColumnIndex("dz");
                int dh_id = cursor.getColumnIndex("dh");
                int swdjh_id = cursor.getColumnIndex("swdjh");
                int khyh_id = cursor.getColumnIndex("khyh");
                int time_id = cursor.getColumnIndex("time");
                // The yhzh column feeds setYhzh below; indexes are looked up again on every pass.
                int zhhm_id = cursor.getColumnIndex("yhzh");

                // A null or non-numeric _id throws; the catch returns only the rows read so far.
                long id = Long.parseLong(cursor.getString(_id));
                String mc = cursor.getString(mc_id);
                String dz = cursor.getString(dz_id);
                String dh = cursor.getString(dh_id);
                String swdjh = cursor.getString(swdjh_id);
                String khyh = cursor.getString(khyh_id);
                String time = cursor.getString(time_id);
                String yhhm = cursor.getString(zhhm_id);

                model.setId(id);
                model.setDwmc(mc);
                model.setDz(dz);
                model.setDh(dh);
                model.setSwdjh(swdjh);
                model.setKhyh(khyh);
                model.setTime(time);
                model.setYhzh(yhhm);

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

    // 查询购货单位
    public static GhdwModel queryGhdwByid(String id) {

        // The model is created before the query, so an id with no row returns an empty GhdwModel
        // rather than null; callers must check its fields to tell a miss from a hit.
        GhdwModel model = new GhdwModel();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            cursor = db.rawQuery("select * from ydbs_ghdw where _id = ?", new String[]{id});
            cursor.moveToFirst();
            // Each matching row overwrites the same model, so with several matches the last row
            // read is the one returned.
            while (!cursor.isAfterLast()) {
                int _id = cursor.getColumnIndex("_id");
                int mc_id = cursor.getColumnIndex("mc");
                int dz_id = cursor.getColumnIndex("dz");
                int dh_id = cursor.getColumnIndex("dh");
                int swdjh_id = cursor.getColumnIndex("swdjh");
                int khyh_id = cursor.getColumnIndex("khyh");
                int time_id = cursor.getColumnIndex("time");
                int zhhm_id = cursor.getColumnIndex("yhzh");

                long _id_ = Long.parseLong(cursor.getString(_id));
                String mc = cursor.getString(mc_id);
                String dz = cursor.getString(dz_id);
                String dh = cursor.getString(dh_id);
                String swdjh = cursor.getString(swdjh_id);
                String khyh = cursor.getString(khyh_id);
                String time = cursor.getString(time_id);
                String yhhm = cursor.getString(zhhm_id);

                model.setId(_id_);
                model.setDwmc(mc);
                model.setDz(dz);
                model.setDh(dh);
                model.setSwdjh(swdjh);
                model.setKhyh(khyh);
                model.setTime(time);
                model.setYhzh(yhhm);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
        return model;
    }

    // 查询购货单位
    public static GhdwModel getGhdwBymc(String mc) {

        // Names need not be unique here: with several rows named mc each overwrites the model in
        // turn and the last one read is returned, and with none an empty model comes back.
        GhdwModel model = new GhdwModel();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            cursor = db.rawQuery("select * from ydbs_ghdw where mc = ?", new String[]{mc});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int _id = cursor.getColumnIndex("_id");
                int mc_id = cursor.getColumnIndex("mc");
                int dz_id = cursor.getColumnIndex("dz");
                int dh_id = cursor.getColumnIndex("dh");
                int swdjh_id = cursor.getColumnIndex("swdjh");
                int khyh_id = cursor.getColumnIndex("khyh");
                int time_id = cursor.getColumnIndex("time");
                int zhhm_id = cursor.getColumnIndex("yhzh");

                long _id_ = Long.parseLong(cursor.getString(_id));
                String mc_ = cursor.getString(mc_id);
                String dz = cursor.getString(dz_id);
                String dh = cursor.getString(dh_id);
                String swdjh = cursor.getString(swdjh_id);
                String khyh = cursor.getString(khyh_id);
                String time = cursor.getString(time_id);
                String yhhm = cursor.getString(zhhm_id);

                model.setId(_id_);
                model.setDwmc(mc_);
                model.setDz(dz);
                model.setDh(dh);
                model.setSwdjh(swdjh);
                model.setKhyh(khyh);
                model.setTime(time);
                model.setYhzh(yhhm);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
        return model;
    }

    /**
     * Existence test only: flag turns true on the first matching row and stays true, so any match
     * gives true, while no match or a failed query gives false.
     */
    public static boolean queryGhdwByMc(String mc) {
        boolean flag = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            cursor = db.rawQuery("select * from ydbs_ghdw where mc = ?", new String[]{mc});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                flag = true;
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }
        return flag;
    }

    /**
     * Returns the new row id, or -1 when insert fails or throws; the columns are whatever the
     * caller put into values.
     */
    public static long addGhdw(ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getWritableDatabase();
            return db.insert("ydbs_ghdw", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return -1;
    }

    public static long updateGhdw(ContentValues values, String id) {
        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getWritableDatabase();
            // The row is chosen by _id bound as a parameter, and only the columns present in
            // values change.
            db.update("ydbs_ghdw", values, "_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // 0 is returned whether or not a row was updated or the update threw.
        return 0;

    }
}
