/*
 * Reads and writes rows of the SQLite table ydbs_zspm through static methods. Each method takes
 * its own handle from YdbsDataBase.share() and releases it in a finally block, so no handle
 * outlives a call. Reads map the columns _id, pmdm, pmmc, time and zsl into PmmxModel, parsing _id
 * and zsl from text. Every exception is printed and swallowed, so callers get empty, partial or
 * default results instead of an exception.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.PmmxModel;

import java.util.ArrayList;
import java.util.List;

public class ZspmDao extends BaseDao {
	
	//查询
	public static List<PmmxModel> queryPmList(){
		// Stays empty when the table has no rows, because moveToFirst on an empty cursor leaves
		// isAfterLast true and the loop never runs.
		List<PmmxModel> data = new ArrayList<PmmxModel>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = YdbsDataBase.share().getReadableDatabase();
			String sql = "select * from ydbs_zspm";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PmmxModel info = new PmmxModel();
				int _id = cursor.getColumnIndex("_id");
				int pmdm = cursor.getColumnIndex("pmdm");
				int pmmc = cursor.getColumnIndex("pmmc");
				int time = cursor.getColumnIndex("time");
				int zsl = cursor.getColumnIndex("zsl");
				// A non-numeric _id or zsl text makes the parse throw. The catch then ends the
				// whole loop, and only the rows added before that point are returned.
				info.setId(Long.parseLong(cursor.getString(_id)));
				info.setPmdm(cursor.getString(pmdm));
				info.setPmmc(cursor.getString(pmmc));
				info.setTime(cursor.getString(time));
				info.setZsl(Double.parseDouble(cursor.getString(zsl)));
				data.add(info);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		return data;
	}
	//按品目代码查询
	public static PmmxModel queryZslBydm(String pmdm){
		// If no row matches pmdm, this fresh model comes back with its default field values. If
		// several rows match, each one overwrites the fields, so the last row wins.
		PmmxModel info = new PmmxModel();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = YdbsDataBase.share().getReadableDatabase();
			String sql = "select * from ydbs_zspm where pmdm = ?";
			cursor = db.rawQuery(sql, new String[]{pmdm});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int _id = cursor.getColumnIndex("_id");
				int pmdms = cursor.getColumnIndex("pmdm");
				int pmmc = cursor.getColumnIndex("pmmc");
				int time = cursor.getColumnIndex("time");
				int zsl = cursor.getColumnIndex("zsl");
				info.setId(Long.parseLong(cursor.getString(_id)));
				info.setPmdm(cursor.getString(pmdms));
				info.setPmmc(cursor.getString(pmmc));
				info.setTime(cursor.getString(time));
				info.setZsl(Double.parseDouble(cursor.getString(zsl)));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		return info;
	}
	//查询最大的时间（只取日期部分）
	public static String queryMaxZspm(){
		Cursor cursor = null;
		SQLiteDatabase db = null;
		String time = "";
		try {
			db = YdbsDataBase.share().getReadableDatabase();
			// Rows are sorted ascending as text, so after the loop time holds the last row's
			// value. That is the greatest time by string order, not necessarily by real date.
			String sql = "select time from ydbs_zspm order by time asc";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int index = cursor.getColumnIndex("time");
				String timemmddyy = cursor.getString(index);
				String[] times = timemmddyy.split(" ");
				// Keeps only the text before the first space. A null time would throw here,
				// leaving the value taken from the previous row.
				time = times[0];
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		return time;
	}
	// 删除
	public static boolean delectZspm() {
		// Collects every _id first and closes the read handle, then deletes each row in its own
		// call with a fresh handle. A failed delete is printed and skipped.
		List<String> zspmId = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = YdbsDataBase.share().getReadableDatabase();
			String sql = "select * from ydbs_zspm";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int id = cursor.getColumnIndex("_id");
				zspmId.add(cursor.getString(id));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		for(int i = 0; i < zspmId.size();i++){
			SQLiteDatabase dbs = null;
			try {
				dbs = YdbsDataBase.share().getReadableDatabase();
				dbs.execSQL("delete from ydbs_zspm where _id = ?" , new String[]{zspmId.get(i)});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(dbs, null);
			}
		}
		// Returns true even when the read or some deletes failed.
		return true;
	}
	//添加
	public static long addZspm(ContentValues values) {
		// insert returns the new row id, or -1 when the insert fails. The catch also sets -1, so
		// callers can test for -1 alone.
		long jg = -1;
		SQLiteDatabase db = null;
		try {
			db = YdbsDataBase.share().getWritableDatabase();
			jg = db.insert("ydbs_zspm", null, values);
		} catch (Exception e) {
			jg = -1;
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return jg;
	}
}
