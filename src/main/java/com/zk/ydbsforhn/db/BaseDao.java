/*
 * Gives data-access classes one helper that closes a cursor and then its database, skipping any
 * argument that is null.
 */
package com.zk.ydbsforhn.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {

	protected static void closeDatabase(SQLiteDatabase db, Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
	}
}
