/*
 * Reads, counts, inserts and reorders menu entries in a caller-named table of the database opened
 * by MenuDataBase.share(), such as one of the three tables that class creates. Every call gets a
 * new helper from share(), opens a connection, runs one statement and closes it, so nothing
 * carries over between calls. Errors are printed and swallowed, leaving an empty or partial list,
 * 0 or -1.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class MenuDao extends BaseDao {

    /**
     * Returns the entries whose sjdm equals sjid, sorted by point ascending; rows with point 3, 1
     * and 2 come back as 1, 2, 3. _id, point and type are parsed from text, so a null in any of
     * them stops the read and returns only the entries already added.
     */
    public static List<ViewModel> queryMenu(String tableName, String sjid) {
        SQLiteDatabase db = null;
        Cursor c = null;
        List<ViewModel> list = new ArrayList<ViewModel>();
        try {
            db = MenuDataBase.share().getReadableDatabase();
            c = db.rawQuery("select * from " + tableName + " where sjdm=? order by point asc", new String[]{sjid});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ViewModel nv = new ViewModel();
                nv.setId(Long.parseLong(c.getString(c.getColumnIndex("_id"))));
                nv.setUrl(c.getString(c.getColumnIndex("url")));
                nv.setClassName(c.getString(c.getColumnIndex("class")));
                nv.setImg(c.getString(c.getColumnIndex("img")));
                nv.setIndex(Integer.parseInt(c.getString(c.getColumnIndex("point"))));
                nv.setType(Integer.parseInt(c.getString(c.getColumnIndex("type"))));
                nv.setTitle(c.getString(c.getColumnIndex("title")));
                nv.setSjdm(c.getString(c.getColumnIndex("sjdm")));
                nv.setBjdm(c.getString(c.getColumnIndex("bjdm")));
                nv.setJs(c.getString(c.getColumnIndex("js")));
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
     * count(*) always yields a single row, so the loop runs once. The method returns 0 for an
     * empty table and also when the query fails, for example with an unknown table name.
     */
    public static int queryCount(String tableName) {
        SQLiteDatabase db = null;
        Cursor c = null;
        int count = 0;
        try {
            db = MenuDataBase.share().getReadableDatabase();
            c = db.rawQuery("select count(*) as sum from " + tableName, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                count = Integer.parseInt(c.getString(c.getColumnIndex("sum")));
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase(db, c);
        }
        return count;
    }

    /**
     * Writes every model field except the id into tableName. It returns the new row id, or -1 when
     * insert fails or throws.
     */
    public static long addMenu(ViewModel model, String tableName) {

        SQLiteDatabase db = null;
        try {
            db = MenuDataBase.share().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", model.getUrl());
            values.put("class", model.getClassName());
            values.put("img", model.getImg());
            values.put("point", model.getIndex());
            values.put("title", model.getTitle());
            values.put("type", model.getType());
            values.put("sjdm", model.getSjdm());
            values.put("bjdm", model.getBjdm());
            values.put("js", model.getJs());
            long newRowId = db.insert(tableName, null, values);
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
     * Changes only the point column of the row with the model's id, which is the value queryMenu
     * sorts by. The result is always 0.
     */
    public static long updateMenu(ViewModel model, String tableName) {
        SQLiteDatabase db = null;
        try {
            // getReadableDatabase first tries getWritableDatabase, so this update normally runs on
            // a writable connection.
            db = MenuDataBase.share().getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("point", model.getIndex());
            String selection = "_id = ?";
            String[] selectArgs = {model.getId() + ""};
            db.update(tableName, values, selection, selectArgs);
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
