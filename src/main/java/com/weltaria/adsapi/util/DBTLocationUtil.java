package com.weltaria.adsapi.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known place for the API ad request; 0,0 when the app may not read it or
 * the device knows none.
 */
public class DBTLocationUtil {

	private static DBTLocationUtil instance;
	private Context mContext;

	private DBTLocationUtil(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public static synchronized DBTLocationUtil getInstance(Context ctx) {
		if (instance == null) {
			instance = new DBTLocationUtil(ctx);
		}
		return instance;
	}

	public double getLongitude() {
		Location location = getLocation();
		return location == null ? 0 : location.getLongitude();
	}

	public double getLatitude() {
		Location location = getLocation();
		return location == null ? 0 : location.getLatitude();
	}

	private Location getLocation() {
		try {
			LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			return null;
		}
	}
}
