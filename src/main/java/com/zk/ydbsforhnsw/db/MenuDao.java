/*
 * Static access to the menu tables of menu.sqlite, reached through MenuDataBase.share() and not
 * the main database. The caller passes the table name, so one set of methods serves every table
 * with the menu column layout, such as menu_cx, menu_dt and menu_hd created in MenuDataBase.
 * queryMenu returns the children of one parent code sorted by point. updateMenu rewrites only
 * point, which changes the order later reads return. Exceptions are printed and swallowed.
 */
package com.zk.ydbsforhnsw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhnsw.model.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class MenuDao extends BaseDao {

    /**
     * 获取查询菜单
     *
     * @param table 菜单表名
     * @param sjdm 上级代码
     * @return 菜单信息
     */
    public static List<ViewModel> queryMenu(String table, String sjdm) {
        List<ViewModel> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            // The table name is joined into the SQL text because a placeholder can bind only
            // values, not identifiers; sjdm is bound as a parameter. Rows come back by point in
            // ascending order.
            String sql = "select * from " + table + " where sjdm=? order by point asc";
            readableDatabase = MenuDataBase.share().getReadableDatabase();
            cursor = readableDatabase.rawQuery(sql, new String[]{sjdm});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ViewModel model = new ViewModel();
                // _id, point and type are read as text and parsed; a null in any of them throws,
                // and the catch returns the rows read so far.
                model.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                // The class column fills className, and point fills the model's index.
                model.setClassName(cursor.getString(cursor.getColumnIndex("class")));
                model.setImg(cursor.getString(cursor.getColumnIndex("img")));
                model.setIndex(Integer.parseInt(cursor.getString(cursor.getColumnIndex("point"))));
                model.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))));
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setSjdm(cursor.getString(cursor.getColumnIndex("sjdm")));
                model.setBjdm(cursor.getString(cursor.getColumnIndex("bjdm")));
                model.setJs(cursor.getString(cursor.getColumnIndex("js")));

                list.add(model);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(readableDatabase, cursor);
        }
        return list;
    }


    /**
     * 获取菜单数量
     */
    public static int queryCount(String table) {
        int count = 0;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            // count(*) gives a single row, read through the alias sum; the result is 0 if the
            // query fails, for example on an unknown table.
            String sql = "select count(*) as sum from " + table;
            readableDatabase = MenuDataBase.share().getReadableDatabase();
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
     * 添加菜单
     */
    public static long addMenu(ViewModel viewModel, String table) {
        SQLiteDatabase writableDatabase = null;
        long insert = -1;
        try {
            writableDatabase = MenuDataBase.share().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", viewModel.getUrl());
            values.put("class", viewModel.getClassName());

            values.put("img", viewModel.getImg());
            // The model's index is stored as point, the value queryMenu sorts by.
            values.put("point", viewModel.getIndex());
            values.put("title", viewModel.getTitle());
            values.put("type", viewModel.getType());
            values.put("sjdm", viewModel.getSjdm());
            values.put("bjdm", viewModel.getBjdm());
            values.put("js", viewModel.getJs());
            insert = writableDatabase.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) writableDatabase.close();
        }
        return insert;
    }

    /**
     * Writes only the point column of the row with viewModel's id, so it moves where that row
     * appears in queryMenu's order; all other fields are ignored.
     */
    public static long updateMenu(ViewModel viewModel, String table) {
        SQLiteDatabase readableDatabase = null;
        long bzdid = 0;
        try {
            readableDatabase = MenuDataBase.share().getReadableDatabase();
            ContentValues cvs = new ContentValues();
            cvs.put("point", viewModel.getIndex());
            readableDatabase.update(table, cvs, "_id = ?", new String[]{viewModel.getId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) readableDatabase.close();
        }
        return bzdid;
    }
}
