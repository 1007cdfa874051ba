/*
 * Keeps a SQLite table that maps a download URL to an id, a package name and a version number, one
 * row per URL. open must run before the other methods, since it sets the database handle. update
 * upserts after querying the URL, query reads a row without changing it, and delete removes a
 * URL's row.
 */
package com.privilia.ads.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDBAdapter {

    static class Result {
        String url;
        long id;
        String packageName;
        int version;
    }

    static private final String URL = "url";
    static private final String ID = "id";
    static private final String PACKAGE = "package";
    static private final String VERSION = "version";

    static private final String[] columns = {URL, ID, PACKAGE, VERSION};

    static private final String DATABASE_NAME = "privilia_sdk_download.db";
    static private final int DATABASE_VERSION = 1;
    static private final String DATABASE_TABLE = "download";
    static private final String DATABASE_CREATE =
            "CREATE TABLE " + DATABASE_TABLE + "( " +
                    URL + " TEXT PRIMARY KEY, " +
                    ID + " BIGINT, " +
                    PACKAGE + " TEXT, " +
                    VERSION + " INTEGER);";

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    private static class DbHelper extends SQLiteOpenHelper {

        private DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }

    DownloadDBAdapter(Context context) {
        dbHelper = new DbHelper(context);
    }

    synchronized DownloadDBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    synchronized void close() {
        db.close();
    }

    synchronized void update(String url, long id, String packageName, int version) {
        ContentValues row = new ContentValues();
        row.put(URL, url);
        row.put(ID, id);
        row.put(PACKAGE, packageName);
        row.put(VERSION, version);
        // query only decides between update and insert; URL is the primary key, so an insert for
        // an existing URL would conflict.
        Result r = query(url);
        if (r != null) {
            db.update(DATABASE_TABLE, row, URL + "=?", new String[]{ url });
        } else {
            db.insert(DATABASE_TABLE, null, row);
        }
    }

    synchronized Result query(String url) {
        Cursor mCursor = db.query(DATABASE_TABLE, columns, URL + "=?", new String[]{ url }, null, null, null);
        // Returns null when no row matches; at most one row can match, because URL is unique.
        if (mCursor != null && mCursor.moveToFirst()) {
            Result result = new Result();
            result.url = url;
            result.id = mCursor.getLong(mCursor.getColumnIndex(ID));
            result.packageName = mCursor.getString(mCursor.getColumnIndex(PACKAGE));
            result.version = mCursor.getInt(mCursor.getColumnIndex(VERSION));
            mCursor.close();
            return result;
        }
        return null;
    }

    /**
     * Deleting a URL that has no row changes nothing.
     */
    synchronized void delete(String url) {
        db.delete(DATABASE_TABLE, URL + "=?", new String[]{url});
    }

}
