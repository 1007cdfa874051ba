package com.weltaria.adsapi.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app, device and network figures that an API ad request carries, and the views' sizes.
 * A figure that the device keeps to itself (no SIM, no permission) is sent empty.
 */
public class DBTParamesUtil {

	/** An API ad that is not shown this long after its request counts as failed. */
	public static final long REQUEST_TIMEOUT = 10000;

	/** Density-independent pixels to pixels, rounded: 100 at density 2.0 gives 200. */
	public static int changeDensity(Context ctx, int dp) {
		return (int) (dp * getDeviceDensity(ctx) + 0.5f);
	}

	/** Runs the task once the request's time is up; the caller cancels the timer when the ad shows. */
	public static Timer tmieChange(Context ctx, TimerTask task) {
		Timer timer = new Timer(true);
		timer.schedule(task, REQUEST_TIMEOUT);
		return timer;
	}

	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getAppPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static String getAppName(Context ctx) {
		return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
	}

	public static int getAppVersion(Context ctx) {
		return UserApp.getVersionCode(ctx);
	}

	public static boolean getAppIsDebug() {
		return UserApp.isDebugVersion();
	}

	public static String getAppChannel() {
		return UserApp.getAppChannelStatic();
	}

	/** Android's screen size class (Configuration.SCREENLAYOUT_SIZE_*): phones 2, tablets 3 or 4. */
	public static int getDeviceType(Context ctx) {
		return ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getDeviceMode() {
		return UserApp.getMode();
	}

	public static String getAndroidID(Context ctx) {
		return UserApp.getAndroidId();
	}

	public static String getDeviceIMEI(Context ctx) {
		return UserApp.getIMEI();
	}

	public static String getDeviceIMSI(Context ctx) {
		return UserApp.getIMSI();
	}

	/** The protocol's device UUID field: this device's id. */
	public static String getDeviceUUID(Context ctx) {
		return UserApp.getDeviceId(false);
	}

	/** "1" when a SIM card is ready, else "0". */
	public static String getDeviceSIM(Context ctx) {
		return telephony(ctx).getSimState() == TelephonyManager.SIM_STATE_READY ? "1" : "0";
	}

	public static String getDeviceAndroidICCID(Context ctx) {
		try {
			return TypeUtil.ObjectToString(telephony(ctx).getSimSerialNumber());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNumber(Context ctx) {
		try {
			return TypeUtil.ObjectToString(telephony(ctx).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's operator as its MCC and MNC digits (46000 for example), 0 without a SIM. */
	public static int getDeviceOperators(Context ctx) {
		return TypeUtil.ObjectToInt(telephony(ctx).getSimOperator());
	}

	/** The protocol's operating system code: 1, Android. */
	public static int getDeviceOS() {
		return 1;
	}

	public static String getDeviceOSVersion(Context ctx) {
		return UserApp.getOsVersion(ctx);
	}

	/** "wifi", the mobile network's kind (LTE, HSPA, ...), or empty when offline. */
	public static String getDeviceNetWork(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
	}

	public static String getDeviceMac() {
		return UserApp.getLocalMacAddress(UserApp.curApp());
	}

	public static String getNetSSID(Context ctx) {
		WifiInfo info = wifi(ctx);
		return info == null ? "" : TypeUtil.ObjectToString(info.getSSID());
	}

	public static String getNetBSSID(Context ctx) {
		WifiInfo info = wifi(ctx);
		return info == null ? "" : TypeUtil.ObjectToString(info.getBSSID());
	}

	public static int getWifiRssi(Context ctx) {
		WifiInfo info = wifi(ctx);
		return info == null ? 0 : info.getRssi();
	}

	public static float getDeviceDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static int getDeviceSceenWidth(Context ctx) {
		return BaseActivityHelper.getScreenWidth(ctx);
	}

	public static int getDeviceSceenHeight(Context ctx) {
		return BaseActivityHelper.getScreenHeight(ctx);
	}

	/** Android's orientation code (Configuration.ORIENTATION_*): 1 portrait, 2 landscape. */
	public static String isScreenChange(Context ctx) {
		return String.valueOf(ctx.getResources().getConfiguration().orientation);
	}

	public static String getDeviceUA(Context ctx) {
		return TypeUtil.ObjectToString(System.getProperty("http.agent"));
	}

	private static TelephonyManager telephony(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static WifiInfo wifi(Context ctx) {
		try {
			return ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}
}
