/*
 * Reads and writes the ydbs_zspm table (pmdm, pmmc, time, zsl) through the helper from
 * YdbsDataBase.share(), which each method requests anew and closes before returning. Readers map
 * rows to PmmxModel, parsing the text _id as a long and the text zsl as a double. Every method
 * catches its own exceptions and only prints them, so callers receive partial or default results
 * instead of errors.
 */
package com.zk.ydbsforhnsw.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zk.ydbsforhnsw.model.PmmxModel;

import java.util.ArrayList;
import java.util.List;

public class ZspmDao extends BaseDao{
	/** 查询全部征收品目
	 * @return
	 */
	public static List<PmmxModel> queryPmList(){
		List<PmmxModel> list =new ArrayList<PmmxModel>();
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=YdbsDataBase.share().getReadableDatabase();
			c=db.rawQuery("select * from ydbs_zspm", null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				PmmxModel pmmx=new PmmxModel();
				int c_id=c.getColumnIndex("_id");
				int c_pmdm=c.getColumnIndex("pmdm");
				int c_pmmc=c.getColumnIndex("pmmc");
				int c_time=c.getColumnIndex("time");
				int c_zsl=c.getColumnIndex("zsl");

				// A null or non-numeric zsl makes parseDouble throw; the catch then ends the loop,
				// so the returned list holds only the rows read before that one.
				pmmx.setId(Long.parseLong(c.getString(c_id)));
				pmmx.setPmdm(c.getString(c_pmdm));
				pmmx.setPmmc(c.getString(c_pmmc));
				pmmx.setTime(c.getString(c_time));
				pmmx.setZsl(Double.parseDouble(c.getString(c_zsl)));

				list.add(pmmx);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Both handles go to BaseDao's closeDatabase inside finally, so it runs on success and
			// on failure alike.
			closeDatabase(db, c);
		}
		return list;
	}

	/**
	 * 根据税源牌明代码查询征收率
	 * @param pmdm
	 * @return
	 */
	public static PmmxModel queryZslBydm(String pmdm){
		PmmxModel pmmx=new PmmxModel();
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=YdbsDataBase.share().getReadableDatabase();
			c=db.rawQuery("select * from ydbs_zspm where pmdm = ?", new String[]{pmdm});
			c.moveToFirst();
			// Each matching row overwrites the same model, so when several rows share one pmdm the
			// last row the cursor yields wins. With no match the method returns the new, empty
			// PmmxModel rather than null.
			while(!c.isAfterLast()){
				int c_id=c.getColumnIndex("_id");
				int c_pmdm=c.getColumnIndex("pmdm");
				int c_pmmc=c.getColumnIndex("pmmc");
				int c_time=c.getColumnIndex("time");
				int c_zsl=c.getColumnIndex("zsl");

				pmmx.setId(Long.parseLong(c.getString(c_id)));
				pmmx.setPmdm(c.getString(c_pmdm));
				pmmx.setPmmc(c.getString(c_pmmc));
				pmmx.setTime(c.getString(c_time));
				pmmx.setZsl(Double.parseDouble(c.getString(c_zsl)));

				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDatabase(db, c);
		}
		return pmmx;
	}

	/**
	 * 查询征收品目中最新数据的日期
	 * @return
	 */
	public static String queryMaxZspm(){
		String s = "";
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=YdbsDataBase.share().getReadableDatabase();
			// time is NVARCHAR, so the ascending order compares text, and the loop keeps only the
			// last row, i.e. the greatest value. split keeps the part before the first space, e.g.
			// a time of 'd t' gives 'd'. An empty table leaves the result as ''.
			c=db.rawQuery("select time from ydbs_zspm order by time asc", null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				int c_id=c.getColumnIndex("time");
				s=c.getString(c_id).split(" ")[0];
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDatabase(db, c);
		}
		return s;
	}

	/**
	 * 删除税源品目
	 * @return
	 */
	public static boolean delectZspm(){
		// All ids are collected and the read cursor closed before any delete runs; each row is
		// then removed with its own database open and close. Exceptions on any row are only
		// printed and the method still returns true, including for an empty table.
		List<String> ids = new ArrayList<String>();
		Cursor c=null;
		SQLiteDatabase db=null;
		try {
			db=YdbsDataBase.share().getReadableDatabase();
			c=db.rawQuery("select * from ydbs_zspm", null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				int c_id=c.getColumnIndex("_id");
				ids.add(c.getString(c_id));
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeDatabase(db, c);
		}

		for (int i = 0; i < ids.size(); i++) {
			Cursor delect = null;
			SQLiteDatabase db_delect=null;	
			try {
				db_delect=YdbsDataBase.share().getReadableDatabase();
				db_delect.execSQL("delete from ydbs_zspm where _id = ?", new String[]{ids.get(i)});
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				closeDatabase(db_delect, delect);
			}	
		}	
		return true;
	}

	/**
	 * 存储税源品目数据
	 * @param cvs
	 * @return
	 */
	public static long addZspm(ContentValues cvs){
		SQLiteDatabase db=null;
		// Stays -1 if the insert throws. SQLiteDatabase.insert itself returns -1 on failure and
		// otherwise the new row's _id.
		long id=-1;
		try {
			db=YdbsDataBase.share().getWritableDatabase();
			id=db.insert("ydbs_zspm", null, cvs);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) db.close();
		}
		return id;

	}
	
}
