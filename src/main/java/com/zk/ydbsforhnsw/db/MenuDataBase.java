/*
 * Opens the menu.sqlite database used by MenuDao and creates its schema: three tables, menu_cx,
 * menu_dt and menu_hd, with identical columns. share() builds a new helper on each call, stores it
 * in the static share field and returns it. The column layout here must match the names MenuDao
 * reads and writes, including class, point and sjdm.
 */
package com.zk.ydbsforhnsw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhnsw.util.MyApplication;

public class MenuDataBase extends SDCardSQLiteOpenHelper {
    public static MenuDataBase share;

    /**
     * Each call creates a fresh MenuDataBase with MyApplication.share as its context and version
     * 1, replacing the previous value of share.
     */
    public static MenuDataBase share() {
        String DATABASE_NAME = "menu.sqlite";
        // The pipe rule runs after the double-underscore rule so the "__" it produces is not
        // widened again: "a|b" becomes "a__b", while "a__b" becomes "a___b". For menu.sqlite,
        // neither rule applies.
        if (DATABASE_NAME.contains("__")) {
            DATABASE_NAME = DATABASE_NAME.replace("__", "___");
        }
        if (DATABASE_NAME.contains("|")) {
            DATABASE_NAME = DATABASE_NAME.replace("|", "__");
        }
        share = new MenuDataBase(MyApplication.share,
                DATABASE_NAME, null, 1);
        return share;
    }

    /**
     * 数据库升级标识
     */
    private boolean upgrade = false;

    public MenuDataBase(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 初始化建表
        StringBuilder sql = new StringBuilder(1024);

        // One builder is reused, and setLength(0) clears it after each execSQL; execSQL runs a
        // single statement, so each table needs its own call.
        sql.append("CREATE TABLE [menu_cx] ");
        sql.append("( ");
        // AUTOINCREMENT keeps _id values from being reused after deletes, and MenuDao.updateMenu
        // finds rows by this id.
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[url] NVARCHAR, ");
        sql.append("[class] NVARCHAR, ");

        sql.append("[img] NVARCHAR, ");

        // point holds the sort position that queryMenu orders by; point and type are INTEGER,
        // while the other columns are NVARCHAR text.
        sql.append("[point] INTEGER, ");
        sql.append("[title] NVARCHAR, ");

        sql.append("[sjdm] NVARCHAR, ");
        sql.append("[bjdm] NVARCHAR, ");

        sql.append("[js] NVARCHAR, ");
        sql.append("[type] INTEGER ");

        sql.append(");");

        db.execSQL(sql.toString());
        sql.setLength(0);

        sql.append("CREATE TABLE [menu_dt] ");
        sql.append("( ");
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[url] NVARCHAR, ");
        sql.append("[class] NVARCHAR, ");

        sql.append("[img] NVARCHAR, ");

        sql.append("[point] INTEGER, ");
        sql.append("[title] NVARCHAR, ");

        sql.append("[sjdm] NVARCHAR, ");
        sql.append("[bjdm] NVARCHAR, ");

        sql.append("[js] NVARCHAR, ");
        sql.append("[type] INTEGER ");

        sql.append(");");

        db.execSQL(sql.toString());
        sql.setLength(0);

        sql.append("CREATE TABLE [menu_hd] ");
        sql.append("( ");
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[url] NVARCHAR, ");
        sql.append("[class] NVARCHAR, ");

        sql.append("[img] NVARCHAR, ");

        sql.append("[point] INTEGER, ");
        sql.append("[title] NVARCHAR, ");

        sql.append("[sjdm] NVARCHAR, ");
        sql.append("[bjdm] NVARCHAR, ");

        sql.append("[js] NVARCHAR, ");
        sql.append("[type] INTEGER ");

        sql.append(");");

        db.execSQL(sql.toString());
        sql.setLength(0);

        if (upgrade) {
            // 标识复位
            upgrade = false;
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
