/*
 * Static data access for the ydbs_bdqy table of the YdbsDataBase database, which stores bound
 * taxpayer entries as QyxxModel objects. Each method gets its own database from
 * YdbsDataBase.share(), runs one query or write, prints and swallows any exception, and closes the
 * database in a finally block. A failure therefore reaches the caller only as a default result: an
 * empty or partial list, 0 or -1. The bz column works as a marker: updateBz writes "1" to one
 * chosen row and "0" to every other row through updateBdqy(QyxxModel), while updateBdqy(String)
 * sets "1" on a single row and leaves the rest alone.
 */
package com.zk.ydbsforhnsw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhnsw.handler.QyxxModel;

import java.util.ArrayList;
import java.util.List;

public class BdqyDao extends BaseDao {



    /**
     * 获取所有绑定的企业
     */
    public static List<QyxxModel> queryBdqy() {
        // The list is filled row by row; if any read throws, the catch keeps the rows already
        // added, so a partial list can come back.
        List<QyxxModel> bdqys = new ArrayList<QyxxModel>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            String sql = "select * from ydbs_bdqy ";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, null);
            // On an empty result isAfterLast is true straight away, so the loop is skipped and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QyxxModel bdqy = new QyxxModel();
                // _id is read as text and parsed; a null value makes parseLong throw, which ends
                // the loop through the catch.
                bdqy.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                bdqy.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                bdqy.setNsrdzdah(cursor.getString(cursor.getColumnIndex("nsrdzdah")));
                bdqy.setName(cursor.getString(cursor.getColumnIndex("name")));

                bdqy.setNsrsbh(cursor.getString(cursor.getColumnIndex("nsrsbh")));
                bdqy.setNewnsrsbh(cursor.getString(cursor.getColumnIndex("newnsrsbh")));
                bdqy.setNsrmc(cursor.getString(cursor.getColumnIndex("nsrmc")));
                bdqy.setRysf(cursor.getString(cursor.getColumnIndex("rysf")));
                // Column names differ from the model here: sjh fills sjhm and sfz fills sfzhm,
                // matching the keys addBdqy writes.
                bdqy.setSjhm(cursor.getString(cursor.getColumnIndex("sjh")));
                bdqy.setSfzhm(cursor.getString(cursor.getColumnIndex("sfz")));
                bdqy.setXm(cursor.getString(cursor.getColumnIndex("xm")));
                bdqy.setBz(cursor.getString(cursor.getColumnIndex("bz")));
                bdqy.setSwjgdm(cursor.getString(cursor.getColumnIndex("swjgdm")));

                bdqys.add(bdqy);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the query threw, handing both the database and the cursor to the
            // BaseDao helper.
            closeDatabase(readableDatabase, cursor);
        }
        return bdqys;
    }


    /**
     * 获取绑定的企业数量
     */
    public static int queryCount() {
        int count = 0;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            // count(*) always yields exactly one row, so the loop body runs once; the value is
            // read through the alias sum.
            String sql = "select count(*) as sum from ydbs_bdqy ";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sum")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return count;
    }

    /**
     * 获取绑定的企业中最大的id
     */
    public static long queryMaxid() {
        long id = 0;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            String sql = "select max(_id) as id from ydbs_bdqy ";
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // On an empty table max(_id) is NULL, so getString returns null and parseLong
                // throws; the method then falls back to 0.
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex("id")));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return id;
    }

    /**
     * 添加绑定的企业
     */
    public static long addBdqy(QyxxModel bdqy) {
        SQLiteDatabase writableDatabase = null;
        // Starts at -1, the same value insert returns on failure, so -1 means nothing was written
        // whether SQLite reported an error or an exception was caught.
        long insert = -1;
        try {
            writableDatabase = YdbsDataBase.share().getWritableDatabase();
            ContentValues values = new ContentValues();
            // No _id is put; the new row's id comes back as the insert result.
            values.put("nsrsbh", bdqy.getNsrsbh());

            values.put("newnsrsbh", bdqy.getNewnsrsbh());
            values.put("nsrmc", bdqy.getNsrmc());
            values.put("rysf", bdqy.getRysf());
            values.put("sjh", bdqy.getSjhm());
            values.put("sfz", bdqy.getSfzhm());
            values.put("xm", bdqy.getXm());
            values.put("swjgdm", bdqy.getSwjgdm());

            values.put("bz", bdqy.getBz());
            values.put("uuid", bdqy.getUuid());
            values.put("nsrdzdah", bdqy.getNsrdzdah());
            values.put("name", bdqy.getName());
            insert = writableDatabase.insert("ydbs_bdqy", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) writableDatabase.close();
        }
        return insert;
    }

    /**
     * 删除单条绑定
     *
     * @param id 绑定企业id
     */
    public static void delBdqy(String id) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = YdbsDataBase.share().getWritableDatabase();
            // The id is bound as a parameter; an id with no matching row deletes nothing.
            writableDatabase.delete("ydbs_bdqy", "_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) writableDatabase.close();
        }
    }


    /**
     * 删除所有绑定
     */
    public static void delAll() {
        // Reads all rows first, then deletes each one by its _id, opening and closing a writable
        // database per row; an empty table does nothing.
        List<QyxxModel> bdqys = queryBdqy();
        for (int i = 0; i < bdqys.size(); i++) {
            SQLiteDatabase writableDatabase = null;
            try {
                writableDatabase = YdbsDataBase.share().getWritableDatabase();
                writableDatabase.delete("ydbs_bdqy", "_id = ?", new String[]{bdqys.get(i).getId() + ""});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writableDatabase != null) writableDatabase.close();
            }
        }
    }


    /**
     * 更新绑定备注
     *
     * @param id 绑定企业id
     */
    public static void  updateBz(long id) {
        // Example: for rows with ids 3, 5 and 7 and id 5, bz becomes "0", "1", "0"; an id that
        // matches no row sets every bz to "0".
        List<QyxxModel> qyxxModels = queryBdqy();
        for (int i = 0; i < qyxxModels.size(); i++) {
            if (qyxxModels.get(i).getId() == id) {
                qyxxModels.get(i).setBz("1");
            } else {
                qyxxModels.get(i).setBz("0");
            }
            // Every row is written, not only the changed ones, through updateBdqy, which writes
            // just the bz column.
            updateBdqy(qyxxModels.get(i));
        }
    }

    /**
     * 更新绑定
     */
    public static long updateBdqy(QyxxModel bdqy) {
        SQLiteDatabase readableDatabase = null;
        long id = 0;
        try {
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            ContentValues cvs = new ContentValues();
            // Only bz is written; every other field of the model is left out of this update.
            cvs.put("bz", bdqy.getBz());
            // The long id is turned into its decimal string so it can bind to the _id placeholder.
            readableDatabase.update("ydbs_bdqy", cvs, "_id = ?", new String[]{bdqy.getId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) readableDatabase.close();
        }
        return id;
    }

    /**
     * 更新绑定
     *
     * @param id 企业id
     */
    public static long updateBdqy(String id) {
        SQLiteDatabase readableDatabase = null;
        long bzdid = 0;
        try {
            readableDatabase = YdbsDataBase.share().getReadableDatabase();
            ContentValues cvs = new ContentValues();
            // Sets the marker on this row alone; other rows keep their bz, unlike with updateBz.
            cvs.put("bz", "1");
            readableDatabase.update("ydbs_bdqy", cvs, "_id = ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) readableDatabase.close();
        }
        return bzdid;
    }
}
