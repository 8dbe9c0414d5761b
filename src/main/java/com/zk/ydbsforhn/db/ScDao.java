/*
 * Stores favorites in the ydbs_sc table and looks up one row of a rate table by item code. Each
 * method gets a fresh helper from YdbsDataBase.share(), opens its own database handle, runs one
 * statement and closes the handle in a finally block, so calls share no connection or state.
 * Exceptions are printed and swallowed: the insert reports -1, and the queries return whatever
 * they had built before the error.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.PmmxModel;
import com.zk.ydbsforhn.model.ScModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏记录
 * 
 */
public class ScDao extends BaseDao {

	/**
	 * 添加收藏
	 * 
	 * @param sc
	 */
	public static long addSc(ScModel sc) {
		SQLiteDatabase db = null;
		try {

			// share() builds a new helper on every call, so this handle belongs to this method
			// alone and is closed in the finally below.
			db = YdbsDataBase.share().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("url", sc.getUrl());
			values.put("title", sc.getTitle());
			values.put("time", sc.getTime());
			// insert returns the new row's AUTOINCREMENT _id, and querySc orders by that id, so
			// the newest favorite is listed first.
			return db.insert("ydbs_sc", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// Reached only after a caught exception; -1 matches what insert itself returns when the
		// insert fails.
		return -1;
	}

	public static List<ScModel> querySc() {

		List<ScModel> list = new ArrayList<ScModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = YdbsDataBase.share().getReadableDatabase();
			cursor = db
					.rawQuery("select * from ydbs_sc order by _id desc", null);
			// On an empty result moveToFirst leaves the cursor past the last row, so the loop
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				ScModel model = new ScModel();

				int indexId = cursor.getColumnIndex("_id");
				int indexUrl = cursor.getColumnIndex("url");
				int indexTitle = cursor.getColumnIndex("title");
				int indexTime = cursor.getColumnIndex("time");

				// _id is read as text and parsed; a parse error jumps to the catch and ends the
				// scan, keeping only the rows already added.
				model.setId(Long.parseLong(cursor.getString(indexId)));
				model.setUrl(cursor.getString(indexUrl));
				model.setTitle(cursor.getString(indexTitle));
				model.setTime(cursor.getString(indexTime));

				list.add(model);
				cursor.moveToNext();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		return list;

	}

	public static boolean delectZspm(String id) {

		SQLiteDatabase db = null;
		try {

			db = YdbsDataBase.share().getReadableDatabase();
			// The id is bound as an argument rather than pasted into the SQL text.
			db.execSQL("delete from ydbs_sc where _id = ?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, null);
		}
		return true;

	}

	/**
	 * 征收率 返回征收率
	 * 
	 * @param pmdm
	 * @return
	 */
	public static PmmxModel queryZslBydm(String pmdm) {

		PmmxModel model = new PmmxModel();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = YdbsDataBase.share().getReadableDatabase();
			cursor = db.rawQuery(
					"select * from pjzs_zspm where pmdm = ?",
					new String[] { pmdm });
			cursor.moveToFirst();
			// Every matching row overwrites the same model, so with duplicate codes the last row
			// wins; with no match the freshly built, unset model is returned.
			while (!cursor.isAfterLast()) {

				int indexId = cursor.getColumnIndex("_id");
				int indexPmdm = cursor.getColumnIndex("pmdm");
				int indexPmmc = cursor.getColumnIndex("pmmc");
				int indexTime = cursor.getColumnIndex("time");
				int indexZsl = cursor.getColumnIndex("zsl");

				model.setId(Long.parseLong(cursor.getString(indexId)));
				model.setPmdm(cursor.getString(indexPmdm));
				model.setPmmc(cursor.getString(indexPmmc));
				model.setTime(cursor.getString(indexTime));
				// zsl is stored as text and parsed here; a non-numeric value throws into the
				// catch, leaving the fields set before it in place.
				model.setZsl(Double.parseDouble(cursor.getString(indexZsl)));
				cursor.moveToNext();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		return model;
	}
}
