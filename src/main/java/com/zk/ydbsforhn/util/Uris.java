/*
 * Resolves a Uri to a filesystem path: file Uris directly, others through a MediaStore DATA column
 * query.
 */
package com.zk.ydbsforhn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转本地文件路径。
 */
public class Uris {

	/**
	 * file: 直接取路径；content: 查询媒体库的 DATA 列；查不到返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// An empty result makes moveToFirst return false, leaving path null. Any exception
			// from the query is printed and also yields null.
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released after success and after an exception
			// alike.
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
