/*
 * Opens, creates and versions one SQLite file, caching the open connection in mDatabase so that
 * later calls reuse it. getWritableDatabase opens the file at the getDatabasePath location and,
 * when the stored version differs, runs onCreate or onUpgrade in one transaction before onOpen.
 * getReadableDatabase reuses any open connection, otherwise goes through getWritableDatabase, and
 * opens the existing file directly only after a SQLiteException. mIsInitializing blocks re-entry
 * during setup, and every public entry point is synchronized on the instance.
 */
package com.zk.ydbsforhn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.zk.ydbsforhn.util.MyApplication;

import java.io.File;

public abstract class SDCardSQLiteOpenHelper {
    private static final String TAG = SDCardSQLiteOpenHelper.class
            .getSimpleName();
    private final String mName;
    private final int mNewVersion;
    private final SQLiteDatabase.CursorFactory mFactory;
    /**
     * Both getters return this connection while it stays open. If a caller closes it directly, the
     * next getter call sees isOpen false and opens a new one.
     */
    private SQLiteDatabase mDatabase = null;
    /**
     * True only while a connection is being set up, including during onCreate, onUpgrade and
     * onOpen. A hook that calls back into the getters or close therefore throws instead of
     * recursing.
     */
    private boolean mIsInitializing = false;

    public SDCardSQLiteOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {

        // Versions start at 1 because a brand-new file stores 0, and 0 is what triggers onCreate.
        // The context argument is not kept.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was "
                    + version);
        }

        mName = name;
        mFactory = factory;
        mNewVersion = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase; // The database is already open for business
        }

        if (mIsInitializing) {
            throw new IllegalStateException(
                    "getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            if (mName == null) {
                db = SQLiteDatabase.create(null);
            } else {
                db = SQLiteDatabase.openOrCreateDatabase(
                        getDatabasePath(mName).getPath(), mFactory);
            }

            int version = db.getVersion();
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    // A new file reports 0, so onCreate runs and setVersion records mNewVersion,
                    // and the next open reads that number and skips this block. Any other
                    // mismatch, including a stored version above mNewVersion, goes to onUpgrade.
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            onOpen(db);
            success = true;
            return db;
        } catch (Exception e) {
            e.printStackTrace();
            // Runtime exceptions still reach the caller, after the finally block has closed the
            // half-opened db.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
        } finally {
            mIsInitializing = false;
            // Only a fully set-up db replaces the cache. The previous connection is closed first,
            // so at most one connection is held.
            if (success) {
                if (mDatabase != null) {
                    try {
                        mDatabase.close();
                    } catch (Exception e) {
                    }
                }
                mDatabase = db;
            } else {
                if (db != null)
                    db.close();
            }
        }
        return db;
    }

    /**
     * Returns the cached database if it is open; otherwise tries
     * {@link #getWritableDatabase} and, if that fails with an
     * {@link SQLiteException}, opens the existing database file directly.
     *
     * @return a database object valid until {@link #getWritableDatabase} or
     * {@link #close} is called.
     * @throws SQLiteException if the database cannot be opened
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Unlike the writable getter, this also accepts a cached read-only connection.
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase; // The database is already open for business
        }

        if (mIsInitializing) {
            throw new IllegalStateException(
                    "getReadableDatabase called recursively");
        }

        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (mName == null)
                throw e; // Can't open a temp database read-only!
            Log.e(TAG, "Couldn't open " + mName
                    + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            String path = getDatabasePath(mName).getPath();
            db = SQLiteDatabase.openDatabase(path, mFactory,
                    SQLiteDatabase.OPEN_READWRITE);
            // This path cannot run onCreate or onUpgrade, so a file whose stored version differs
            // from mNewVersion is refused.
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException(
                        "Can't upgrade read-only database from version "
                                + db.getVersion() + " to " + mNewVersion + ": "
                                + path);
            }

            onOpen(db);
            Log.w(TAG, "Opened " + mName + " in read-only mode");
            mDatabase = db;
            return mDatabase;
        } finally {
            mIsInitializing = false;
            // db differs from mDatabase only when an exception left it uncached, so the
            // half-opened connection is closed here.
            if (db != null && db != mDatabase)
                db.close();
        }
    }

    public synchronized void close() {
        // Closing during initialisation would take the connection away from a running hook, so it
        // is refused.
        if (mIsInitializing)
            throw new IllegalStateException("Closed during initialization");

        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should
     * happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the stored database version differs from the requested one.
     * This method executes within a transaction; if an exception is thrown,
     * the changes are not committed.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
                                   int newVersion);

    /**
     * Called when the database has been opened, after any creation or upgrade.
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {
    }


    /**
     * Uses external storage when it is mounted and the app's files directory otherwise, appends
     * ydbsforhn/database/, and creates that directory if it is missing. With storage mounted,
     * menu.sqlite resolves to <external root>/ydbsforhn/database/menu.sqlite, so the location
     * depends on the storage state at each call.
     */
    public File getDatabasePath(String name) {
        String mDpplicationPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断SDCard是否存在
            mDpplicationPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/ydbsforhn/database/";

        } else {
            mDpplicationPath = MyApplication.share.getFilesDir()
                    .getAbsolutePath()
                    + "/ydbsforhn/database/";

        }
        File mDir = new File(mDpplicationPath);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        return new File(mDpplicationPath + name);
    }
}
