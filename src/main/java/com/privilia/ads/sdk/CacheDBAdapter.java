/*
 * Stores a URL-to-local-file index for cached resources in a SQLite table keyed by URL, with
 * creation and last-access times in milliseconds. open must be called before any other method,
 * since it sets the database handle. query refreshes the last-access time on each hit, and update
 * upserts by way of query. clean runs at most once a day and deletes files over a day old and
 * unused for an hour, then removes their rows.
 */
package com.privilia.ads.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

final class CacheDBAdapter {

    /**
     * Row holder; date and lastAccessed hold System.currentTimeMillis values.
     */
    static class Result {
        String url;
        long date;
        long lastAccessed;
        String filename;
    }

    static private final String URL = "url";
    static private final String DATE = "date";
    static private final String LAST_ACCESSED = "last_accessed";
    static private final String FILENAME = "filename";

    static private final String[] columns = {URL, DATE, LAST_ACCESSED, FILENAME};

    static private final String DATABASE_NAME = "privilia_sdk_cache.db";
    static private final int DATABASE_VERSION = 1;
    static private final String DATABASE_TABLE = "cache";
    /**
     * url is the primary key, so there is one row per URL; the DATETIME columns hold plain
     * millisecond longs.
     */
    static private final String DATABASE_CREATE =
            "CREATE TABLE " + DATABASE_TABLE + "( " +
                    URL + " TEXT PRIMARY KEY, " +
                    DATE + " DATETIME, " +
                    LAST_ACCESSED + " DATETIME, " +
                    FILENAME + " TEXT);";

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        /**
         * Any version change drops the table and the whole index; files on disk are not touched
         * here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }

    CacheDBAdapter(Context context) {
        dbHelper = new DbHelper(context);
    }

    synchronized CacheDBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    synchronized void close() {
        db.close();
    }

    /**
     * Upsert: query finds an existing row, and also touches its last-access time, then the row is
     * written with all four values from result.
     */
    synchronized void update(Result result) {
        ContentValues row = new ContentValues();
        row.put(URL, result.url);
        row.put(DATE, result.date);
        row.put(LAST_ACCESSED, result.lastAccessed);
        row.put(FILENAME, result.filename);
        Result r = query(result.url);
        if (r != null) {
            db.update(DATABASE_TABLE, row, URL + "=?", new String[]{result.url});
        } else {
            db.insert(DATABASE_TABLE, null, row);
        }
    }

    synchronized Result query(String url) {
        Cursor mCursor = db.query(DATABASE_TABLE, columns, URL + "=?", new String[]{url}, null, null, null);
        // An empty result makes moveToFirst false, which leads to the null return.
        if (mCursor != null && mCursor.moveToFirst()) {
            Result result = new Result();
            result.url = url;
            result.date = mCursor.getLong(mCursor.getColumnIndex(DATE));
            // A read counts as access: lastAccessed is set to now and written back, which keeps
            // entries in use out of clean.
            result.lastAccessed = System.currentTimeMillis();
            result.filename = mCursor.getString(mCursor.getColumnIndex(FILENAME));
            mCursor.close();
            ContentValues row = new ContentValues();
            row.put(URL, result.url);
            row.put(DATE, result.date);
            row.put(LAST_ACCESSED, result.lastAccessed);
            row.put(FILENAME, result.filename);
            db.update(DATABASE_TABLE, row, URL + "=?", new String[]{result.url});
            return result;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return null;
    }

    private static final long millisOfDay = 86400000;
    private static final long millisOfHour = millisOfDay / 24;
    /**
     * Static, so one throttle is shared by every adapter in the process; it starts at zero each
     * time the process starts.
     */
    private static long lastCleanTime = 0;
    void clean() {
        synchronized (this) {
            // Example: last clean at 1000 means the next one runs only once the time is past 1000
            // + 86400000.
            if (lastCleanTime + millisOfDay > System.currentTimeMillis()) {
                return;
            }
            lastCleanTime = System.currentTimeMillis();
            // Selects rows created over 24 hours and last accessed over one hour before
            // lastCleanTime, with the times written into the SQL as numbers.
            Cursor mCursor = db.query(
                    DATABASE_TABLE, columns,
                    DATE + " + " + millisOfDay + " < " + lastCleanTime + " AND " +
                            LAST_ACCESSED + " + " + millisOfHour + " < " + lastCleanTime,
                    null,
                    null, null, null
            );
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    String url = mCursor.getString(mCursor.getColumnIndex(URL));
                    String filename = mCursor.getString(mCursor.getColumnIndex(FILENAME));
                    File file = new File(filename);
                    // A row is deleted only after its file is removed; if the file is already gone
                    // or the delete fails, the row stays.
                    if (file.exists() && file.delete()) {
                        delete(url);
                    }
                } while (mCursor.moveToNext());
                mCursor.close();
            }
        }
    }

    /**
     * Called from clean while that lock is held; the monitor is reentrant, so this call does not
     * block.
     */
    private synchronized void delete(String url) {
        db.delete(DATABASE_TABLE, URL + "=?", new String[]{url});
    }

}
