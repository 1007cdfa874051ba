package com.weltaria.adsapi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltaria.adsapi.data.DBTConstant;

/**
 * The API ads' cache: one table per position type (banner, interstitial, splash), each row an ad
 * that a response carried beyond the one shown, with its release time and how long it stays
 * valid.
 */
public class DBTAPISaveData extends SQLiteOpenHelper {

	public DBTAPISaveData(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[] { DBTConstant.AdsPostionType.BANNER, DBTConstant.AdsPostionType.INSERTITIAL,
				DBTConstant.AdsPostionType.SPLASH }) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (adsReleaseTiem INTEGER, adsTimeRange INTEGER,"
					+ " changeTime INTEGER, status TEXT, errMsg TEXT, positionType TEXT, data TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
