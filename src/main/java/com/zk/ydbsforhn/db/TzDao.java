/*
 * Keeps pushed messages in ydbs_ybsxtz and tracks whether each has been read through its status
 * column. addYbsxtz inserts a message, queryYbsxtz lists all messages by send time, queryNoRed
 * counts those whose status is 0, and updateTz sets a message's status to 1 so it leaves that
 * count. Each call opens and closes its own handle via YdbsDataBase.share(), and exceptions are
 * printed rather than rethrown.
 */
package com.zk.ydbsforhn.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhn.model.YbsxtzModel;

import java.util.ArrayList;
import java.util.List;

public class TzDao extends BaseDao {

	/**
	 * 消息推送
	 * 
	 * @param model
	 * @return
	 */
	public static long addYbsxtz(YbsxtzModel model) {
		SQLiteDatabase db = null;
		try {

			db = YdbsDataBase.share().getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("xxlx", model.getXxlx());
			values.put("bt", model.getBt());
			values.put("content", model.getContent());
			values.put("fssj", model.getFssj());
			values.put("tsbh", model.getTsbh());
			values.put("name", model.getName());
			values.put("status", model.getStatus());
			// Returns the new row id, or -1 from insert on failure; the catch path also ends with
			// -1.
			return db.insert("ydbs_ybsxtz", null, values);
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
	 * 查询全部消息
	 * 
	 * @return
	 */
	public static List<YbsxtzModel> queryYbsxtz() {

		List<YbsxtzModel> list = new ArrayList<YbsxtzModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = YdbsDataBase.share().getReadableDatabase();
			cursor = db.rawQuery(
					"select * from ydbs_ybsxtz order by fssj desc", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				YbsxtzModel model = new YbsxtzModel();

				int indexId = cursor.getColumnIndex("_id");
				int indexXxlx = cursor.getColumnIndex("xxlx");
				int indexBt = cursor.getColumnIndex("bt");
				int indexContent = cursor.getColumnIndex("content");
				int indexFssj = cursor.getColumnIndex("fssj");
				int indexTsbh = cursor.getColumnIndex("tsbh");
				int indexName = cursor.getColumnIndex("name");
				int indexStatus = cursor.getColumnIndex("status");

				model.setId(Long.parseLong(cursor.getString(indexId)));
				model.setXxlx(cursor.getString(indexXxlx));
				model.setBt(cursor.getString(indexBt));
				model.setContent(cursor.getString(indexContent));
				model.setFssj(cursor.getString(indexFssj));
				model.setTsbh(cursor.getString(indexTsbh));
				model.setName(cursor.getString(indexName));
				// status is read as text and parsed; a row whose status is null makes parseInt
				// throw, ending the loop in the catch with the rows gathered so far.
				model.setStatus(Integer.parseInt(cursor.getString(indexStatus)));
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

	/**
	 * 返回红条 条数
	 * 
	 * @return
	 */
	public static int queryNoRed() {

		// Counts by stepping through every matching row: for example three unread rows give 3, and
		// an empty result leaves 0.
		int index = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = YdbsDataBase.share().getReadableDatabase();
			cursor = db.rawQuery(
					"select * from ydbs_ybsxtz where status = ?",
					new String[] { "0" });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				index++;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, cursor);
		}
		return index;
	}

	public static boolean delectTz(String id) {

		SQLiteDatabase db = null;
		try {

			db = YdbsDataBase.share().getWritableDatabase();
			// The id is bound as an argument; an id that matches no row deletes nothing.
			db.execSQL("delete from ydbs_ybsxtz where _id = ?",
					new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db, null);
		}
		return true;

	}

	/**
	 * 修改 数据
	 */
	public static long updateTz(String id) {

		SQLiteDatabase db = null;
		try {

			db = YdbsDataBase.share().getReadableDatabase();

			ContentValues values = new ContentValues();
			// Marks the message as read so queryNoRed, which counts only status 0, no longer
			// includes it; an id matching no row updates nothing.
			values.put("status", "1");
			db.update("ydbs_ybsxtz", values, "_id = ?", new String[] { id });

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
