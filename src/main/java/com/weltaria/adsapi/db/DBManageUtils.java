/*
 * Opens a per-ad SQLite database and builds queries, insert values and deletes for its table. A
 * version number kept in shared preferences gates every operation. newDB opens the database only
 * when the stored version equals the requested maximum. The other methods act only when the stored
 * version is 1, and they use the adid string as the table name with seven fixed columns. The
 * single instance holds no state, so every call rereads the version from preferences.
 */
package com.weltaria.adsapi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

/**
 * 数据库管理工具类
 */
public class DBManageUtils {

	/**
	 * Created lazily by getInstance; later calls return the same object.
	 */
	private static DBManageUtils dbms;

	public static DBManageUtils getInstance() {
		if (dbms == null) {
			dbms = new DBManageUtils();
		}
		return dbms;
	}

	private DBManageUtils() {

	}

	/**
	 * 获取数据库对象
	 * 
	 * @param act
	 * @return
	 */
	public SQLiteDatabase newDB(Context act, int adid, int VersionMax) {
		// Stays null when the stored version differs from VersionMax, so callers must check the
		// result before passing it to getVData or setVdelete.
		SQLiteDatabase wdb = null;
		// 判断数据库大版本号是否是当前DBMax版本号
		if (getDBAdapterVersion(act) == VersionMax) {
			// The database name is the adid followed directly by the app package name; for
			// example, adid 5 and package "a.b" give "5a.b".
			DBTAPISaveData dBsaveData = new DBTAPISaveData(
					act,
					new StringBuilder().append(String.valueOf(adid))
					.append(DBTParamesUtil.getAppPackageName(act)).toString(),
					null, VersionMax);
			wdb = dBsaveData.getWritableDatabase();
			setDBAdapterVersion(act, VersionMax);
		}
		return wdb;
	}

	/**
	 * 获取数据
	 * @param act
	 * @param adid
	 * @param wdb
	 * @return
	 */
	public Cursor getVData(Context act, String adid, SQLiteDatabase wdb) {
		// Returns null when wdb is null or the stored version is not 1.
		Cursor cursor = null;
		if(wdb!=null){
			if (getDBAdapterVersion(act) == 1) {
				// The adid string is used as the table name, and the columns come back in the
				// order listed here.
				cursor = wdb.query(adid,
						new String[] { "adsReleaseTiem",
								"adsTimeRange",
								"changeTime",
								"status", "errMsg",
								"positionType", "data" },
						null, null, null, null, null);
			}
		}
		return cursor;
	}

	/**
	 * 设置数据
	 * @param act
	 * @return
	 */
	public ContentValues setVsaveData(Context act, long adsReleaseTiem, long adsTimeRange, int changeTime, String status, String errMsg, String positionType, String data) {
		// When the stored version is not 1, the returned ContentValues is empty, so an insert
		// built from it carries no columns.
		ContentValues vs = new ContentValues();
		if (getDBAdapterVersion(act) == 1) {
			vs.put("adsReleaseTiem", adsReleaseTiem);
			vs.put("adsTimeRange", adsTimeRange);
			vs.put("changeTime", changeTime);
			vs.put("status", status);
			vs.put("errMsg", errMsg);
			vs.put("positionType", positionType);
			vs.put("data", data);
		}
		return vs;
	}

	/**
	 * 删除数据
	 * @param act
	 * @param adid
	 * @param dataString
	 * @param wdb
	 */
	public void setVdelete(Context act, String adid, String dataString, SQLiteDatabase wdb) {
		if(wdb!=null){
			if (getDBAdapterVersion(act) == 1) {
				// Removes every row whose data column exactly equals dataString; the value is
				// bound through the "?" placeholder rather than spliced into the SQL.
				wdb.delete(adid,
						"data" + "=?",
						new String[] { dataString });
			}
		}
	}

	public int getDBAdapterVersion(Context act) {
		// With no saved preference, the default "1" makes this return 1, which is the version the
		// other methods require.
		int v = TypeUtil.ObjectToInt(UserApp.getSharePrefParamValue(act,
				"DBVersion", "1"));
		return v;
	}

	public void setDBAdapterVersion(Context act, int DBMax) {
		// Stores the literal "1" under DBVersion, so getDBAdapterVersion returns 1 afterwards.
		UserApp.setSharePrefParamValue(act, "DBVersion", "1");
	}

}
