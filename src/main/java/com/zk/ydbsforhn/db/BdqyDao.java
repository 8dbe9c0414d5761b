/*
 * Reads and writes the ydbs_bdqy table of bound-enterprise records through static methods that
 * open a fresh handle from YdbsDataBase.share() for each database operation and release it in a
 * finally block. Rows map onto QyxxModel column by column, with sjh and sfz feeding the Sjhm and
 * Sfzhm setters. The bz column acts as a per-row flag: updateBz reads every row through queryBdqy
 * and then rewrites bz on each row so that one row holds "1" and the rest "0". Exceptions are
 * printed and turned into an empty or shorter list, 0 or -1 rather than thrown.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.handler.QyxxModel;

import java.util.ArrayList;
import java.util.List;

public class BdqyDao extends BaseDao {

    // 查询绑定企业信息
    public static List<QyxxModel> queryBdqy() {

        List<QyxxModel> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            cursor = db.rawQuery("select * from ydbs_bdqy ", null);
            // On an empty table moveToFirst finds no row and isAfterLast is already true, so the
            // loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QyxxModel model = new QyxxModel();
                // _id is read as text and parsed; a missing column (index -1) or a null value
                // throws, the catch below swallows it, and the returned list holds only the rows
                // built before the failure.
                model.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                model.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                model.setNsrdzdah(cursor.getString(cursor.getColumnIndex("nsrdzdah")));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setNsrsbh(cursor.getString(cursor.getColumnIndex("nsrsbh")));
                model.setNewnsrsbh(cursor.getString(cursor.getColumnIndex("newnsrsbh")));
                model.setNsrmc(cursor.getString(cursor.getColumnIndex("nsrmc")));
                model.setRysf(cursor.getString(cursor.getColumnIndex("rysf")));
                model.setSjhm(cursor.getString(cursor.getColumnIndex("sjh")));
                model.setSfzhm(cursor.getString(cursor.getColumnIndex("sfz")));
                model.setXm(cursor.getString(cursor.getColumnIndex("xm")));
                model.setBz(cursor.getString(cursor.getColumnIndex("bz")));
                model.setSwjgdm(cursor.getString(cursor.getColumnIndex("swjgdm")));
                list.add(model);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the handle and cursor are passed on even when a
            // row fails to parse.
            closeDatabase(db, cursor);
        }

        return list;
    }

    // 查询条数
    public static int queryCount() {
        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            // count(*) always yields exactly one row, so the loop body runs once and the value
            // under the alias sum becomes the result; 0 is kept only if reading it throws.
            cursor = db.rawQuery("select count(*) as sum from ydbs_bdqy ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sum")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }

        return count;
    }

    // 查询最大的_id
    public static long queryMaxid() {
        long id = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            cursor = db.rawQuery("select max(_id) as id from ydbs_bdqy ", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // On an empty table max(_id) is NULL, getString returns null and Long.parseLong
                // throws NumberFormatException; the catch leaves id at 0, so an empty table and a
                // failed read both report 0.
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex("id")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db, cursor);
        }

        return id;
    }

    // 新增绑定企业信息
    public static long addBdqy(QyxxModel model) {
        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getWritableDatabase();
            ContentValues values = new ContentValues();
            // _id is not put, so its value is left to the table; insert returns the new row id or
            // -1 when the insert fails, and an exception also ends in the -1 below.
            values.put("nsrsbh", model.getNsrsbh());
            values.put("newnsrsbh", model.getNewnsrsbh());
            values.put("nsrmc", model.getNsrmc());
            values.put("rysf", model.getRysf());
            values.put("sjh", model.getSjhm());
            values.put("sfz", model.getSfzhm());
            values.put("xm", model.getXm());
            values.put("swjgdm", model.getSwjgdm());
            values.put("bz", model.getBz());
            values.put("uuid", model.getUuid());
            values.put("nsrdzdah", model.getNsrdzdah());
            values.put("name", model.getName());
            // The finally block still closes the handle after this return value has been computed.
            return db.insert("ydbs_bdqy", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return -1;
    }

    // 删除单个绑定企业信息
    public static void delBdqy(String id) {

        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getWritableDatabase();
            // The id is bound as a parameter, so it is compared as a value; an id with no matching
            // row deletes nothing and raises no error.
            db.delete("ydbs_bdqy", "_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    // 删除所有绑定企业信息
    public static void delAll() {

        // Rows are listed first and then deleted one by one by _id, each with its own handle; if
        // queryBdqy stopped early on a bad row, only the rows it returned are removed.
        List<QyxxModel> list = queryBdqy();
        for (int i = 0; i < list.size(); i++) {
            SQLiteDatabase db = null;
            try {
                db = YdbsDataBase.share().getWritableDatabase();
                db.delete("ydbs_bdqy", "_id = ?", new String[]{list.get(i).getId() + ""});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Makes the row with the given id the only flagged one: for rows with ids 3, 5 and 7 and id 5,
     * row 5 gets bz "1" and rows 3 and 7 get "0"; an id that matches no row leaves every row at
     * "0". Each row is written by a separate updateBdqy call.
     */
    public static void updateBz(long id) {
        List<QyxxModel> list = queryBdqy();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                list.get(i).setBz("1");
            } else {
                list.get(i).setBz("0");
            }
            updateBdqy(list.get(i));
        }
    }

    // 更新绑定企业信息
    public static long updateBdqy(QyxxModel model) {
        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            ContentValues values = new ContentValues();
            // Only bz is written; every other field of the model is ignored, and the row is picked
            // by the model's id.
            values.put("bz", model.getBz());
            db.update("ydbs_bdqy", values, "_id = ?", new String[]{model.getId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // The result is 0 whether or not a row matched or the update threw.
        return 0;
    }

    // 更新绑定企业信息
    public static long updateBdqy(String id) {
        SQLiteDatabase db = null;
        try {
            db = YdbsDataBase.share().getReadableDatabase();
            ContentValues values = new ContentValues();
            // Sets this row's flag to "1" without clearing the others, unlike updateBz, so more
            // than one row can end up holding "1".
            values.put("bz", "1");
            db.update("ydbs_bdqy", values, "_id = ?", new String[]{id});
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
