/*
 * Defines the app's local SQLite schema. share() builds a helper over the file ydbs.sqlite at
 * schema version 1 and stores it in the static field share. onCreate issues one CREATE TABLE per
 * table through a single reused StringBuilder. DAOs such as ZspmDao call share() on every access
 * and then ask that helper for a readable or writable database, so each call works with a freshly
 * built helper object rather than a cached one.
 */
package com.zk.ydbsforhnsw.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.zk.ydbsforhnsw.util.MyApplication;

public class YdbsDataBase extends SDCardSQLiteOpenHelper {
	private boolean upgrade = false;
	/**
	 * Overwritten by every share() call, so it holds the most recently created helper.
	 */
	public static YdbsDataBase share;
	/**
	 * Builds a new helper on every call from the application context in MyApplication.share, so
	 * that field must already be set. Name escaping runs the '__' step before the '|' step: 'a|b'
	 * becomes 'a__b' and 'a__b' becomes 'a___b', so the two results never collide. 'ydbs.sqlite'
	 * contains neither and passes through unchanged.
	 */
	public static YdbsDataBase share() {
		String dbName = "ydbs.sqlite";
		if (dbName.contains("__"))
			dbName = dbName.replace("__", "___");
		if (dbName.contains("|"))
			dbName = dbName.replace("|", "__");

		share = new YdbsDataBase(MyApplication.share, dbName, null, 1);
		return share;
	}



	public YdbsDataBase(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates seven tables, each keyed by an autoincrementing _id. Almost every other column is
	 * NVARCHAR text, so values such as je or zsl come back as strings that readers must parse. The
	 * exceptions are hwmx.dj, which is DOUBLE, and ybsxtz.status, which is INTEGER.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder(1024);

		sb.append("CREATE TABLE [ydbs_dkfp] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[kppzxh] NVARCHAR, ");
		sb.append("[kprq] NVARCHAR, ");
		sb.append("[ghfmc] NVARCHAR, ");
		sb.append("[ghfsbh] NVARCHAR, ");
		sb.append("[hwmc] NVARCHAR,");
		sb.append("[je] NVARCHAR,");
		sb.append("[img] NVARCHAR");
		sb.append(");");

		db.execSQL(sb.toString());
		// Clearing the builder keeps each execSQL to one statement; without it the next CREATE
		// TABLE text would be appended after this one.
		sb.setLength(0);

		sb.append("CREATE TABLE [ydbs_ghdw] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[mc] NVARCHAR, ");
		sb.append("[dz] NVARCHAR, ");
		sb.append("[dh] NVARCHAR, ");
		sb.append("[swdjh] NVARCHAR, ");
		sb.append("[khyh] NVARCHAR, ");
		sb.append("[time] NVARCHAR, ");
		sb.append("[yhzh] NVARCHAR ");
		sb.append(");");

		db.execSQL(sb.toString());
		sb.setLength(0);


		sb.append("CREATE TABLE [ydbs_hwmx] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[mc] NVARCHAR, ");
		sb.append("[dj] DOUBLE, ");
		sb.append("[gg] NVARCHAR, ");
		sb.append("[jldw] NVARCHAR, ");
		sb.append("[time] NVARCHAR ");
		sb.append(");");

		db.execSQL(sb.toString());
		sb.setLength(0);


		sb.append("CREATE TABLE [ydbs_zspm] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[pmdm] NVARCHAR, ");
		sb.append("[pmmc] NVARCHAR, ");
		sb.append("[time] NVARCHAR, ");
		sb.append("[zsl] NVARCHAR");
		sb.append(");");

		db.execSQL(sb.toString());
		sb.setLength(0);


		sb.append("CREATE TABLE [ydbs_ybsxtz] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[xxlx] NVARCHAR, ");
		sb.append("[bt] NVARCHAR, ");
		sb.append("[content] NVARCHAR, ");
		sb.append("[fssj] NVARCHAR, ");
		sb.append("[tsbh] NVARCHAR, ");
		sb.append("[name] NVARCHAR, ");
		sb.append("[status] INTEGER ");
		sb.append(");");
		db.execSQL(sb.toString());
		sb.setLength(0);
		
		
		sb.append("CREATE TABLE [ydbs_sc] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[url] NVARCHAR, ");
		sb.append("[title] NVARCHAR, ");
		sb.append("[time] NVARCHAR");
		sb.append(");");
		db.execSQL(sb.toString());
		sb.setLength(0);
						
		
		sb.append("CREATE TABLE [ydbs_bdqy] ");
		sb.append("( ");
		sb.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sb.append("[uuid] NVARCHAR, ");
		sb.append("[nsrdzdah] NVARCHAR, ");
		sb.append("[name] NVARCHAR, ");
		sb.append("[nsrsbh] NVARCHAR, ");
		sb.append("[newnsrsbh] NVARCHAR, ");
		sb.append("[nsrmc] NVARCHAR, ");
		sb.append("[rysf] NVARCHAR, ");
		sb.append("[sjh] NVARCHAR, ");
		sb.append("[sfz] NVARCHAR, ");
		sb.append("[xm] NVARCHAR, ");
		sb.append("[bz] NVARCHAR, ");
		sb.append("[swjgdm] NVARCHAR");
		sb.append(");");
		db.execSQL(sb.toString());
		sb.setLength(0);


		if (upgrade) {
			upgrade = false;
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
