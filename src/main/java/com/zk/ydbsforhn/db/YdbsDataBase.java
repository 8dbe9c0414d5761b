/*
 * Defines the app's SQLite schema on top of SDCardSQLiteOpenHelper and supplies helpers to the DAO
 * classes. share() constructs a new helper on every call, bound to the application context in
 * MyApplication.share, and also stores it in a public static field; the DAOs then take a readable
 * or writable database from it for a single operation. onCreate builds seven tables for invoices,
 * buyers, goods, rate items, messages, favorites and company details, one CREATE TABLE statement
 * at a time. onUpgrade has an empty body, so version 1 is the only schema defined here.
 */
package com.zk.ydbsforhn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.util.MyApplication;

public class YdbsDataBase extends SDCardSQLiteOpenHelper {

	private static final String DATABASE_NAME = "ydbs.sqlite";

	/**
	 * Handed to the base helper as the schema version; since onUpgrade is empty, no migration code
	 * exists for a higher value.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Overwritten on each share() call, so it holds only the most recently built helper.
	 */
	public static YdbsDataBase share;

	private boolean upgrade = false;

	public YdbsDataBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static YdbsDataBase share() {

		String dbName = DATABASE_NAME;
		// The constant contains no "|", so the name passes through unchanged; the replacement
		// matters only if DATABASE_NAME is changed.
		if (dbName.contains("|"))
			dbName = dbName.replace("|", "__");

		// MyApplication.share must already hold the application context before any DAO method
		// runs, because it is the context given to the base helper.
		share = new YdbsDataBase(MyApplication.share, dbName, null,
				DATABASE_VERSION);

		return share;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// One builder is reused for all tables; the setLength(0) after each execSQL empties it,
		// otherwise each later statement would carry the text of the earlier tables.
		StringBuilder sql = new StringBuilder(1024);

		// 发票表
		sql.append("CREATE TABLE [ydbs_dkfp] ");
		sql.append("( ");
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[kppzxh] NVARCHAR, ");
		sql.append("[kprq] NVARCHAR, ");
		sql.append("[ghfmc] NVARCHAR, ");
		sql.append("[ghfsbh] NVARCHAR, ");
		sql.append("[hwmc] NVARCHAR,");
		sql.append("[je] NVARCHAR,");
		sql.append("[img] NVARCHAR");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 购货单位表
		sql.append("CREATE TABLE [ydbs_ghdw] ");
		sql.append("( ");
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[mc] NVARCHAR, ");
		sql.append("[dz] NVARCHAR, ");
		sql.append("[dh] NVARCHAR, ");
		sql.append("[swdjh] NVARCHAR, ");
		sql.append("[khyh] NVARCHAR, ");
		sql.append("[time] NVARCHAR, ");
		sql.append("[yhzh] NVARCHAR ");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 货物明细表
		sql.append("CREATE TABLE [ydbs_hwmx] ");
		sql.append("( ");
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[mc] NVARCHAR, ");
		// dj is declared DOUBLE, but most value columns, including zsl below, are NVARCHAR text,
		// which is why the DAOs parse numbers from strings.
		sql.append("[dj] DOUBLE, ");
		sql.append("[gg] NVARCHAR, ");
		sql.append("[jldw] NVARCHAR, ");
		sql.append("[time] NVARCHAR ");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 征收品目表
		sql.append("CREATE TABLE [ydbs_zspm] ");
		sql.append("( ");
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[pmdm] NVARCHAR, ");
		sql.append("[pmmc] NVARCHAR, ");
		sql.append("[time] NVARCHAR, ");
		sql.append("[zsl] NVARCHAR");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 消息通知表
		sql.append("CREATE TABLE [ydbs_ybsxtz] ");
		sql.append("( ");
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[xxlx] NVARCHAR, ");
		sql.append("[bt] NVARCHAR, ");
		sql.append("[content] NVARCHAR, ");
		sql.append("[fssj] NVARCHAR, ");
		sql.append("[tsbh] NVARCHAR, ");
		sql.append("[name] NVARCHAR, ");
		// status is declared INTEGER; TzDao reads it with getString, which gives its decimal text,
		// and then parses it back to an int.
		sql.append("[status] INTEGER ");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 收藏表
		sql.append("CREATE TABLE [ydbs_sc] ");
		sql.append("( ");
		// AUTOINCREMENT keeps ids rising and never reuses them, so ScDao's order by _id desc
		// reflects insertion order, newest first.
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[url] NVARCHAR, ");
		sql.append("[title] NVARCHAR, ");
		sql.append("[time] NVARCHAR");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 企业信息表
		sql.append("CREATE TABLE [ydbs_bdqy] ");
		sql.append("( ");
		sql.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
		sql.append("[uuid] NVARCHAR, ");
		sql.append("[nsrdzdah] NVARCHAR, ");
		sql.append("[name] NVARCHAR, ");
		sql.append("[nsrsbh] NVARCHAR, ");
		sql.append("[newnsrsbh] NVARCHAR, ");
		sql.append("[nsrmc] NVARCHAR, ");
		sql.append("[rysf] NVARCHAR, ");
		sql.append("[sjh] NVARCHAR, ");
		sql.append("[sfz] NVARCHAR, ");
		sql.append("[xm] NVARCHAR, ");
		sql.append("[bz] NVARCHAR, ");
		sql.append("[swjgdm] NVARCHAR");
		sql.append(");");
		db.execSQL(sql.toString());
		sql.setLength(0);

		// 检查是否需要升级
		if (upgrade) {
			upgrade = false;
		}
	}

	/**
	 * With no body, nothing here changes existing tables when the base helper reports a version
	 * change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
