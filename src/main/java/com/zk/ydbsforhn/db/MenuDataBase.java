/*
 * Defines the menu.sqlite database at schema version 1 on top of SDCardSQLiteOpenHelper, so its
 * file lives in the directory that getDatabasePath picks. On the first open, when the stored
 * version is 0, onCreate builds menu_cx, menu_dt and menu_hd with identical columns, and MenuDao
 * addresses these tables by name.
 */
package com.zk.ydbsforhn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.util.MyApplication;

public class MenuDataBase extends SDCardSQLiteOpenHelper {

    /**
     * Holds the helper made by the latest share() call; each call replaces it with a new instance.
     */
    public static MenuDataBase share;
    private boolean upgrade = false;

    public MenuDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    public static MenuDataBase share() {

        String mDpName = "menu.sqlite";
        if (mDpName.contains("|")) {
            mDpName = mDpName.replace("|", "__");
        }

        // Because every call builds a new helper, its cached connection starts empty and each DAO
        // call opens the file again.
        share = new MenuDataBase(MyApplication.share, mDpName, null, 1);
        return share;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the transaction opened by getWritableDatabase. If any CREATE statement
        // throws, neither the tables nor the version number are committed.
        StringBuilder sb = new StringBuilder(1024);
        sb.append("CREATE TABLE [menu_cx] ");
        sb.append("( ");
        sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sb.append("[url] NVARCHAR, ");
        sb.append("[class] NVARCHAR, ");
        sb.append("[img] NVARCHAR, ");
        sb.append("[point] INTEGER, ");
        sb.append("[title] NVARCHAR, ");
        sb.append("[sjdm] NVARCHAR, ");
        sb.append("[bjdm] NVARCHAR, ");
        sb.append("[js] NVARCHAR, ");
        sb.append("[type] INTEGER ");
        sb.append(");");
        db.execSQL(sb.toString());
        sb.setLength(0);

        sb.append("CREATE TABLE [menu_dt] ");
        sb.append("( ");
        sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sb.append("[url] NVARCHAR, ");
        sb.append("[class] NVARCHAR, ");
        sb.append("[img] NVARCHAR, ");
        sb.append("[point] INTEGER, ");
        sb.append("[title] NVARCHAR, ");
        sb.append("[sjdm] NVARCHAR, ");
        sb.append("[bjdm] NVARCHAR, ");
        sb.append("[js] NVARCHAR, ");
        sb.append("[type] INTEGER ");
        sb.append(");");
        db.execSQL(sb.toString());
        sb.setLength(0);

        sb.append("CREATE TABLE [menu_hd] ");
        sb.append("( ");
        sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sb.append("[url] NVARCHAR, ");
        sb.append("[class] NVARCHAR, ");
        sb.append("[img] NVARCHAR, ");
        sb.append("[point] INTEGER, ");
        sb.append("[title] NVARCHAR, ");
        sb.append("[sjdm] NVARCHAR, ");
        sb.append("[bjdm] NVARCHAR, ");
        sb.append("[js] NVARCHAR, ");
        sb.append("[type] INTEGER ");
        sb.append(");");
        db.execSQL(sb.toString());
        sb.setLength(0);

        if (upgrade) {
            upgrade = false;
        }
    }

    /**
     * With the version fixed at 1, this runs only for a file that already stores a different
     * non-zero version. It changes nothing, and the version is then rewritten to 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
