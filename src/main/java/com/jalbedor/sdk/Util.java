/*
 * Gathers device, app and network details for an ad SDK and packs them into an encrypted request
 * body, alongside helpers for opening store links, downloading ad images, compressing data and
 * reading preferences. getRequestBody is the main consumer: it calls the device and package
 * getters, adds the static expandDataOne and expandDataTwo values, and serialises everything to
 * JSON. It then DES-encrypts that JSON with KEY through encryptInternal and getKey, and
 * hex-encodes it with toHexString. Both image downloaders and saveFile rely on getDownloadFolder,
 * which locates and optionally creates the folder they write to. Shared state lives in public
 * static fields such as APP_KEY, serviceContext and the 9v class references. initSDK reads stored
 * credentials through getData and ends the process when they are absent or fail verification.
 */
package com.jalbedor.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.Key;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi is suppressed for the whole class, so newer-API calls such as Display.getSize and
 * Build.SERIAL are not checked by lint against the minimum API level.
 */
@SuppressLint("NewApi")
public class Util {
	
	/**
	 * Event name strings for pop ad and banner detail close or click; none of them is read inside
	 * this class.
	 */
	public static final String ADDETAILFROMPOPCLOSEDACTION="addetailclosedforpopad";
	public static final String ADDETAILFROMBANNERCLOSEDACTION="addetailclosedforbanner";
	public static final String POPADCLICKEDACTION = "popadclicked";
	public static final String POPADCLOSEDACTION="popadclosed";
	/**
	 * Joins the parts of getDefaultUserAgentString, giving agent||versionCode||203.
	 */
	public static final String USER_AGENT_SEPERATOR = "||";
	/**
	 * isGooglePlayLink matches on either host or the market scheme; launchGooglePlay and
	 * getRequestBody look for the package named below.
	 */
	public static final String ANDROID_MARKET_HOST = "market.android.com";
	public static final String GOOGLE_PLAY_HOST = "play.google.com";
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	public static final String GOOGLE_PLAY_SCHEMA="market";
	/**
	 * Two-letter corner codes for a close button, with NONE for no button; they are not read in
	 * this class.
	 */
	public static final String CLOSE_BUTTON_LOCATION_LEFT_TOP = "LT";
	public static final String CLOSE_BUTTON_LOCATION_LEFT_BOTTOM = "LB";
	public static final String CLOSE_BUTTON_LOCATION_RIGHT_TOP = "RT";
	public static final String CLOSE_BUTTON_LOCATION_RIGHT_BOTTOM = "RB";
	public static final String CLOSE_BUTTON_LOCATION_NONE = "NONE";
	/**
	 * Preference key in the default SharedPreferences, shared by storeInstalledAppList and
	 * getInstalledAppListStored.
	 */
	public static final String INSTALLED_APPS_KEY = "installed_apps_key";
	/**
	 * Assigned only by updatePublisherID here; getRequestBody takes its app key as a parameter
	 * rather than reading this field.
	 */
	public static String APP_KEY;
	/**
	 * Key text passed to getKey by getRequestBody; DESKeySpec reads its first 8 bytes, so it must
	 * encode to at least 8 bytes, which this 8-character ASCII value does exactly.
	 */
	public static final String KEY = "CHANGEME";
	/**
	 * Used for both Cipher.getInstance and SecretKeyFactory.getInstance; the bare algorithm name
	 * leaves mode and padding to the provider default.
	 */
	private static final String ALGORITHM = "DES";
	/**
	 * Sent as sdkVersion in the request body and appended as the last part of the user agent.
	 */
	public static final int SDK_VERSION = 203;
	/**
	 * Not assigned in this class; getAndroidAdId reports an empty string while it is null.
	 */
	private static String androidAdId;
	public static final String INFOADURL="http://ads.example/v10/android/feedsad";
	/**
	 * Despite the name, this is the folder under external storage that getDownloadFolder builds,
	 * not a file.
	 */
	public static final String DOWNLOADFILENAME = "tint";
	public static final boolean isClearVersion = true;
	/**
	 * UNKNOWN is the fallback when package or display information can't be read; DENIED is
	 * returned for IMEI, IMSI or MAC when the needed permission is missing.
	 */
	private static final String UNKNOWN = "unknown";
	private static final String DENIED = "denied";
	private static final float MINIMAL_ACCURACY = 1000F;
	/**
	 * 20 * 60 * 1000 is 1,200,000 ms, or twenty minutes.
	 */
	private static final long MINIMAL_TIME_FROM_FIX = 20 * 60 * 1000;
	public static boolean Is9V = false;//是否是9v项目
	
	/**
	 * A static Context stays reachable for the life of the process, so storing an activity here
	 * would keep that activity in memory.
	 */
	public static Context serviceContext=null;
	/**
	 * Optional extras that getRequestBody copies into the JSON only when they are non-empty.
	 */
	public static String expandDataOne=null;
	public static String expandDataTwo=null;
	
	public static final String _9v_StartBuszAction = "com.9v.SDK.START_DDT_BUSZ";//9v智能匹配9v应用时对于的action
	public static Class<?> _9v_ExtraBuszClassName = null;//9v智能匹配9v应用 对应的服务类
	/**
	 * Both extra names below hold the same key string, so they refer to the same extra when read
	 * from an intent.
	 */
	public static final String _9v_ExtraClassName = "class_name";
	public static final String _9v_ExtraBroadcastClassName = "class_name";
	public static Class<?> _9v_BroadcastClass = null;//接受广播类的类名
	
	/**
	 * Returns true when the link's host is one of the two store hosts or its scheme is market. A
	 * market-scheme URI therefore matches by scheme alone, and a web store URL matches by host;
	 * null or empty input returns false without parsing.
	 */
	public static boolean isGooglePlayLink(String link) {
		boolean returnflag = false;
		if (!TextUtils.isEmpty(link)) {
			Uri uri=Uri.parse(link);
			String schema=uri.getScheme();
			String host=uri.getHost();
			if (GOOGLE_PLAY_HOST.equals(host)
					|| ANDROID_MARKET_HOST.equals(host)
					|| GOOGLE_PLAY_SCHEMA.equals(schema)
					) {
				returnflag = true;
			} 

		}
		return returnflag;

	}

	/**
	 * Opens the link with ACTION_VIEW. When the Play Store package is among the activities that
	 * resolve it, the intent is pinned to that activity so no chooser appears; otherwise it stays
	 * implicit. NEW_TASK is needed because an application context cannot start an activity without
	 * it. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the store page off the back stack and out of
	 * recents.
	 */
	public static void launchGooglePlay(String link, Context applicationContext) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));	
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		PackageManager packageManager = applicationContext
				.getPackageManager();
		List<ResolveInfo> resInfoList = packageManager
				.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resInfoList) {
			if (GOOGLE_PLAY_PACKAGE_NAME
					.equals(resolveInfo.activityInfo.packageName)) {
				intent.setClassName(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				break;
			}
		} 
		// A failure to start, such as no activity handling the link, is swallowed, so the caller
		// gets no signal.
		try{
		applicationContext.startActivity(intent);
		}catch(Exception ex){}
		Uri uri = Uri.parse(link); 
		String pakcageName=uri.getQueryParameter("id");
		if(!TextUtils.isEmpty(pakcageName)){
		} 
	}

	
	/**
	 * convert a size in the given unit to px value
	 * 
	 * @param unit
	 *            The unit of the given size.
	 * @param size
	 *            The value of size to be converted to px dependent on unit.
	 * @return converted size in px value
	 */
	public static float getRawSize(Context context, int unit, float size) {
		Resources r;

		// A null context falls back to system resources, whose metrics describe the default
		// display and ignore app-level configuration.
		if (context == null)
			r = Resources.getSystem();
		else
			r = context.getResources();

		// For example, COMPLEX_UNIT_DIP with size 10 at density 2.0 gives 20 px, while
		// COMPLEX_UNIT_PX returns the size unchanged.
		return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}

	/**
	 * The end-user-visible name for the end product
	 */
	public static String getDeviceModel() {
		String mDeviceModel = android.os.Build.MODEL;

		return mDeviceModel;
	}

	

	/**
	 * The manufacturer of the product/hardware.
	 */
	public static String getDeviceManufacturer() {
		String mDeviceManufacturer = android.os.Build.MANUFACTURER;

		return mDeviceManufacturer;
	}

	public static String getDeviceBrand() {
		String mDeviceBrand = android.os.Build.BRAND;

		return mDeviceBrand;
	}

	public static String getOS() {
		return "android";
	}

	public static String getFirmware() {
		// Returns the API level number as text, such as "19", not the release name that
		// getVersionString gives.
		String mFirmware = android.os.Build.VERSION.SDK_INT + "";
		return mFirmware;
	}

	/**
	 * The user-visible version string. E.g., "1.0" or "3.4b5".
	 */
	public static String getVersionString() {
		String mVersionString = android.os.Build.VERSION.RELEASE;
		;

		return mVersionString;
	}

	/**
	 * The serial number of the hardware (an alphanumeric string).
	 */
	public static String getSerial() {
		String mSerial = Build.SERIAL;
		// A null serial becomes an empty string, so the aid field in getRequestBody always gets a
		// string.
		if (mSerial == null)
			mSerial = "";
		return mSerial;
	}

	
	/**
	 * Appends one timestamped line to log.txt in the download folder, creating the folder and the
	 * file when needed. When external storage is not mounted, it only logs a message and writes
	 * nothing.
	 */
	public static void saveFile(Context context, String fileName, String logText) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// get current time
				long timeMillis = System.currentTimeMillis();
				// Local time in 24-hour form down to the second; a new formatter is built on each
				// call, so no formatter instance is shared between threads.
				String currentTimeString = (new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss")).format(new Date(timeMillis));

				// get the download folder on the sdcard
				String pathName = getDownloadFolder(context, true);
				String logname = "log.txt";
				// get the full file name with path
				File log = new File(pathName + logname);

				if (!log.exists()) {
					Log.d("logfile", "Create the file:" + logname);
					log.createNewFile();
				}
				try {
					// true to set append to file flag
					FileWriter writer = new FileWriter(pathName + logname, true);
					writer.write(currentTimeString + ":" + logText + "\r\n");
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				Log.e("logfile", "Error on write log to sd.");
				e.printStackTrace();
			}
		} else {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
		}
	}

	public static String getClientLanguage() {
		// Joins language and country with a hyphen, so en_US gives en-US; a locale with no country
		// gives a trailing hyphen, such as en-.
		String mClientLocale = Locale.getDefault().getLanguage() + "-"
				+ Locale.getDefault().getCountry();

		return mClientLocale;
	}

	/**
	 * Version number string for the client application.
	 */
	public static String getClientVersionCode(Context context) {
		// Reads the versionCode of this app's own package; it falls back to UNKNOWN only when the
		// package manager can't find it. Both the user agent and the request body use this value.
		String mClientVersionCode = "";
		try {
			String pkName = context.getPackageName();
			String versionCode = context.getPackageManager().getPackageInfo(
					pkName, 0).versionCode
					+ "";
			mClientVersionCode = versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			mClientVersionCode = UNKNOWN;
			e.printStackTrace();
		}

		return mClientVersionCode;
	}

	/**
	 * Reports the default display size in pixels as text, for example width:1080 height:1920, or
	 * UNKNOWN when no display is available.
	 */
	public static String getClientResolution(Context context) {
		String mResolution = UNKNOWN;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		if (wm != null && display != null) {
			int width = display.getWidth();
			int height = display.getHeight();
			mResolution = "width:" + width + " " + "height:" + height;
		}

		return mResolution;
	}
 
	/**
	 * Density scale as text, for example "2.0" on an xhdpi screen, or UNKNOWN when metrics are
	 * missing.
	 */
	public static String getClientDensity(Context context) {
		String mDensity = UNKNOWN;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (metrics != null) {
			float density = metrics.density;

			mDensity = Float.toString(density);
		}

		return mDensity;
	}

	/**
	 * Same value as getClientDensity but as a float, with 0 in place of UNKNOWN.
	 */
	public static float getFloatClientDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics == null ? 0 : metrics.density;
	}

 
	/**
	 * Is the given package installed on the target device?
	 * 
	 * @param context
	 *            The Context for the client
	 * @param pkgName
	 *            The package name to look up.
	 */
	public static boolean isAppInstalled(Context context, String pkgName) {
		boolean bResult = false;
		try {
			PackageManager pm = context.getPackageManager();
			pm.getApplicationInfo(pkgName, 8192);
			bResult = true;
		} catch (Exception e) {

		}

		return bResult;
	}

	/**
	 * Name of the package containing the application that serves the specified
	 * Activity.
	 * 
	 * @param context
	 *            The Context for the client
	 */
	public static String getPackageName(Context context) {
		String name = context.getPackageName();
		// An empty or null package name is reported as UNKNOWN.
		String mPackageName = TextUtils.isEmpty(name) ? UNKNOWN : name;
		return mPackageName;
	}

 

	/**
	 * Version name string for the client application.
	 * 
	 * @param context
	 *            The Context for the client
	 */
	public static String getClientVersionDescription(Context context) {
		String mClientVersionDescription = "";
		try {
			String pkName = context.getPackageName();
			// Prefixing "" turns a null versionName into the text "null" instead of returning
			// null.
			String versionName = "" + context.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			mClientVersionDescription = versionName;
		} catch (PackageManager.NameNotFoundException e) {
			mClientVersionDescription = UNKNOWN;
			e.printStackTrace();
		}

		return mClientVersionDescription;
	}

	/**
	 * <b>Require Permission: </b><em>
	 * android.Manifest.permission.READ_PHONE_STATE</em>
	 */
	public static String getIMEI(Context context) {
		// Starts as DENIED and stays that way without READ_PHONE_STATE; with the permission, the
		// value from getDeviceId is returned as is, empty or null included.
		String mIMEI = DENIED;

		int ret = context
				.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		if (ret != PackageManager.PERMISSION_GRANTED) {
			// have no permission
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
			}

			mIMEI = imei;
		}
		return mIMEI;
	}

	/**
	 * <b>Require Permission: </b><em>
	 * android.Manifest.permission.READ_PHONE_STATE</em>
	 */
	public static String getIMSI(Context context) {
		// Same pattern as getIMEI: DENIED without the permission, otherwise the raw
		// getSubscriberId value, which may be empty or null.
		String mIMSI = DENIED;
		int ret = context
				.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
		if (ret != PackageManager.PERMISSION_GRANTED) {
			// have no permission
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			if (TextUtils.isEmpty(imsi)) {
			}

			mIMSI = imsi;
		}
		return mIMSI;
	}



 
	/**
	 * <b>Require Permission: </b><em>
	 * android.Manifest.permission.ACCESS_NETWORK_STATE</em> <br>
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		// Without ACCESS_NETWORK_STATE this returns true, so callers proceed as if online. With
		// the permission, only a connected Wi-Fi or mobile active network counts; other network
		// types, or no active network, give false.
		boolean bIsNWAvailable = false;
		int ret = ctx
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
		if (ret != PackageManager.PERMISSION_GRANTED) {
			bIsNWAvailable = true;
		} else {
			ConnectivityManager mConnectivity = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetwork = mConnectivity.getActiveNetworkInfo();

			if (mNetwork != null) {
				int type = mNetwork.getType();
				if (type == ConnectivityManager.TYPE_WIFI
						|| type == ConnectivityManager.TYPE_MOBILE)
					bIsNWAvailable = mNetwork.isConnected();
			}
		}

		return bIsNWAvailable;
	}

	/**
	 * <b>Require Permission: </b><em>
	 * android.Manifest.permission.ACCESS_NETWORK_STATE</em> <br>
	 */
	public static boolean isWifiAvailable(Context ctx) {
		// Also true when the permission is missing; otherwise true only for a connected Wi-Fi
		// active network, so a connected mobile network gives false.
		boolean bIsWifi = false;
		int ret = ctx
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
		if (ret != PackageManager.PERMISSION_GRANTED) {
			bIsWifi = true;
		} else {
			ConnectivityManager mConnectivity = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetwork = mConnectivity.getActiveNetworkInfo();

			if (mNetwork != null) {
				int type = mNetwork.getType();
				if (type == ConnectivityManager.TYPE_WIFI)
					bIsWifi = mNetwork.isConnected();
			}
		}

		return bIsWifi;
	}

	/**
	 * <b>Require Permission: </b><em>
	 * android.Manifest.permission.ACCESS_NETWORK_STATE</em> <br>
	 * 
	 * @param context
	 *            The Context for the client
	 * @return {@link NetworkInfo}, null if without
	 *         {@link Manifest.permission#ACCESS_NETWORK_STATE} or if there is
	 *         no active network
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo mNetwork = null;
		int ret = context
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
		if (ret == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			mNetwork = mConnectivity.getActiveNetworkInfo();

		}
		return mNetwork;
	}

	/**
	 * <b>Require Permission: </b><em>
	 * android.Manifest.permission.ACCESS_NETWORK_STATE</em> <br>
	 * 
	 * @param context
	 *            The Context for the client
	 */
	public static String getConnectionType(Context context) {
		// null here covers both a missing permission and no active network, so both cases return
		// the same UNKNOWN label.
		NetworkInfo mNetwork = getNetworkInfo(context);
		if (mNetwork == null)
			return "UNKNOWN";

		int type = mNetwork.getType();
		int subType = mNetwork.getSubtype();
		String connectionType = "";
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
			// The subtype is consulted only for mobile networks; for example, NETWORK_TYPE_LTE
			// gives "LTE".
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				connectionType = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				connectionType = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				connectionType = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				connectionType = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				connectionType = "HSPA";
				break;

			case TelephonyManager.NETWORK_TYPE_HSUPA:
				connectionType = "HSUPA";
				break;

			case TelephonyManager.NETWORK_TYPE_CDMA:
				connectionType = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				connectionType = "EVDO_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				connectionType = "EVDO_A";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				connectionType = "EVDO_B";
				break;

			case TelephonyManager.NETWORK_TYPE_1xRTT:
				connectionType = "1xRTT";
				break;

			case TelephonyManager.NETWORK_TYPE_EHRPD:
				connectionType = "EHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				connectionType = "HSPAP";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				connectionType = "IDEN";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				connectionType = "LTE";
				break;

			// Radio types not listed above, NETWORK_TYPE_UNKNOWN included, are reported simply as
			// MOBILE.
			default:
				connectionType = "MOBILE";
				break;
			}

			break;
		case ConnectivityManager.TYPE_WIFI:
			connectionType = "WIFI";
			break;
		case ConnectivityManager.TYPE_WIMAX:
			connectionType = "WIMAX";
			break;
		default:
			connectionType = "UNKNOWN";
			break;
		}

		return connectionType;
	}

	/**
	 * The path of the download folder on external storage, optionally
	 * creating the folder if it doesn't exist
	 */
	public static String getDownloadFolder(Context context,
			boolean isCreatedIfNotExist) {
		// The path always ends with a slash, so callers append a file name directly, as the
		// downloaders do with a UUID plus extension.
		String folder = Environment.getExternalStorageDirectory().toString()
				+ "/" + DOWNLOADFILENAME + "/";

		// mkdir creates only the last level; the path is returned whether or not creation
		// succeeded, and exceptions are swallowed.
		if (isCreatedIfNotExist)
			try {
				File file = new File(folder);
				if (!file.exists()) {
					file.mkdir();
				}
			} catch (Exception e) {
			}

		return folder;
	}

	/**
	 * Downloads through HttpURLConnection with 10-second connect and read timeouts. The image is
	 * saved under a random UUID name whose extension follows the Content-Type. It returns the
	 * saved path, or null for a non-200 status, an unsupported type or any exception.
	 */
	public static String downloadImageByUrlForAd(Context context, String url) {
		try {
			String fileName = "";
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				String type = conn.getContentType();
				String name = UUID.randomUUID().toString();
				// Only the exact types image/jpeg, image/png and image/gif pass; a type carrying
				// parameters, such as a charset suffix, fails equals and leads to null.
				if (type.equals("image/jpeg")) {
					fileName = name + ".jpg";
				} else if (type.equals("image/png")) {
					fileName = name + ".png";
				} else if (type.equals("image/gif")) {
					fileName = name + ".gif";
				}
				if (fileName.trim().length() > 0) {
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					String imageUrlString = getDownloadFolder(context, true)
							+ fileName;
					File file = new File(imageUrlString);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
                    int len=-1;
                    byte[] buf=new byte[1024];
					// Copies in 1 KB chunks until read signals end of stream with -1.
					while((len=bis.read(buf))>0){
					  bos.write(buf, 0, len);
					}
					bos.close();
					bis.close();
					return imageUrlString;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param imageUrl
	 *            Image url will be download and save
	 * @return path to the downloaded image
	 */
	public static String downloadImageByUrl(Context context, String imageUrl) {
		try {
			

			String fileName = "";

			// download file
			int timeoutConnection = 10000;
			int timeoutSocket = 10000;

			DefaultHttpClient client = new DefaultHttpClient();
			// Both timeouts are 10000 ms, so which variable feeds which setter makes no difference
			// to the outcome.
			HttpConnectionParams
					.setSoTimeout(client.getParams(), timeoutConnection);
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					timeoutSocket);
			String userAgent = getDefaultUserAgentString(context);
			HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
			HttpGet request = new HttpGet(imageUrl);

			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			// type
			String type = response.getLastHeader("Content-Type").getValue();
			String name = UUID.randomUUID().toString();
			if (type.equals("image/jpeg")) {
				fileName = name + ".jpg";

			} else if (type.equals("image/png")) {
				fileName = name + ".png";
			} else if (type.equals("image/gif")) {
				fileName = name + ".gif";
			}
			// The type is checked before the status code here, the reverse of the ForAd variant;
			// both checks must pass for a file to be written.
			if (fileName.trim().length() > 0) {
				if (statusCode == 200) {
					InputStream is = response.getEntity().getContent();
					BufferedInputStream bis = new BufferedInputStream(is);
					String imageUrlString = getDownloadFolder(context, true)
							+ fileName;
					File file = new File(imageUrlString);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
                    int len=-1;
                    byte[] buf=new byte[1024];
					while((len=bis.read(buf))>0){
					  bos.write(buf, 0, len);
					}
					bos.close();
					bis.close();
					return imageUrlString;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the first non-loopback address of the first interface that has one, in enumeration
	 * order, so it may be IPv4 or IPv6. It returns null when there is none or on SocketException.
	 */
	public static String getLocalIpAddress() {
		String ipaddress = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipaddress = inetAddress.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(ex.toString());
		}
		return null;
	}

	/**
	 * Get device's MAC address, the permission:
	 * android.permission.ACCESS_WIFI_STATE
	 */
	public static String getMACAddress(Context context) {
		// DENIED without ACCESS_WIFI_STATE; otherwise whatever WifiInfo reports, returned
		// unchanged.
		String mac_s = DENIED;
		int ret = context
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
		if (ret != PackageManager.PERMISSION_GRANTED) {
			// have no permission
		} else {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			mac_s = info.getMacAddress();

		}
		return mac_s;
	}

	/**
	 * The system http.agent followed by the client version code and the SDK
	 * version, separated by {@link #USER_AGENT_SEPERATOR}.
	 * 
	 * @return default user agent string
	 */
	public static String getDefaultUserAgentString(Context context) {
		String userAgent = System.getProperty("http.agent");
		String vCode = getClientVersionCode(context);
		// With version code 5 the tail is ||5||203; a null http.agent property appears as the text
		// "null" in front.
		userAgent = userAgent + USER_AGENT_SEPERATOR + vCode
				+ USER_AGENT_SEPERATOR + SDK_VERSION;
		return userAgent;
	}

	/**
	 * Generate the User Agent String
	 */
	@SuppressLint("DefaultLocale")
	public static String buildUserAgent() {
		// Build User-Agent.
		String androidVersion = android.os.Build.VERSION.RELEASE;
		String model = android.os.Build.MODEL;
		String androidBuild = android.os.Build.ID;
		Locale l = Locale.getDefault();
		String language = "en";
		String lang = l.getLanguage();
		// Language and country are lower-cased and joined by a hyphen, so Locale en_US gives
		// en-us; an empty country still leaves a trailing hyphen.
		if (lang != null) {
			language = lang.toLowerCase();

			String country = l.getCountry();
			if (country != null)
				language += "-" + country.toLowerCase();
		}
		// Positional specifiers place release, language, model and build ID into a fixed WebKit
		// browser-style template.
		String userAgent = String
				.format("Mozilla/5.0 (Linux; U; Android %1$s; %2$s; %3$s Build/%4$s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1",
						androidVersion, language, model, androidBuild);
		return userAgent;
	}

	/**
	 * Calls ActivityManager.getMemoryClass by reflection so this class loads even where the method
	 * is absent. Any failure, including a missing method, leaves the default of 16 megabytes.
	 */
	public static int getMemoryClass(Context context) {
		int memoryClass = 16;
		try {
			Method getMemoryClassMethod = ActivityManager.class
					.getMethod("getMemoryClass");
			ActivityManager ac = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			memoryClass = (Integer) getMemoryClassMethod.invoke(ac);
		} catch (Exception e) {

		}

		return memoryClass;

	}

	public static String getAndroidAdId() {
		return (androidAdId == null) ? "" : androidAdId;
	}

	
	/**
	 * check file folder exist, if not create the folder
	 * 
	 * @param folderName
	 * @return true/false true if folder exist or successfully create a new
	 *         folder. return false if can not create a folder
	 */
	public static boolean createFileFolder(String folderName) {
		File folder = new File(folderName);
		boolean isSuccessful = false;

		// A regular file at that path makes mkdirs fail, so the method returns false.
		if (folder.exists() && folder.isDirectory())
			isSuccessful = true;
		else {
			isSuccessful = folder.mkdirs();
		}

		return isSuccessful;
	}

	public static String getFileNameBasedOnSystemTime() {
		// Names are milliseconds since the epoch plus .apk, so two calls in the same millisecond
		// return the same name.
		long timeMillis = System.currentTimeMillis();

		String fileName = timeMillis + ".apk";
		return fileName;
	}

    /**
     * Builds the request body as DES-encrypted, hex-encoded JSON.
     */
	public static String getRequestBody(Context context, double longtitude,
			double latitude, String appKey, String locationID,
			boolean isHiddenWebView, String pvid, String requestTaskType) {

		JSONObject json = new JSONObject();

		try {
			// Location is added only when both coordinates are non-zero, so a point exactly on the
			// equator or prime meridian is left out, just like the 0,0 value.
			if (longtitude != 0 && latitude != 0) {
				json.put("longitude", Double.toString(longtitude));
				json.put("latitude", Double.toString(latitude));
			}
		
			if (!TextUtils.isEmpty(expandDataOne)) {
				json.put("expandDataOne", expandDataOne);
			}
			if (!TextUtils.isEmpty(expandDataTwo)) {
				json.put("expandDataTwo", expandDataTwo);
			}
			// isSystem is always sent as "-"; isPlayExist is "1" or "0" depending on whether the
			// Play Store package is installed.
			json.put("isSystem", "-");
			if (Util.isAppInstalled(context, Util.GOOGLE_PLAY_PACKAGE_NAME)) {
				json.put("isPlayExist", "1");
			} else {
				json.put("isPlayExist", "0");
			}

			String packageName = Util.getPackageName(context);
			json.put("packagename", packageName);
			String vCode = Util.getClientVersionCode(context);
			json.put("vCode", vCode);
			String vName = Util.getClientVersionDescription(context);
			json.put("vName", vName);
			String mac = Util.getMACAddress(context);// Safe call the method
														// always handle the
														// unauthorized access
			json.put("MAC", mac);
			// IMEI and IMSI may arrive as DENIED, empty or null, and are put into the JSON as
			// returned.
			String imei = Util.getIMEI(context);

			json.put("IMEI", imei);
			String imsi = Util.getIMSI(context);
			json.put("IMSI", imsi);
			String brand = Util.getDeviceBrand();
			json.put("brand", brand);
			String model = Util.getDeviceModel();
			json.put("model", model);
			String manufacturer = Util.getDeviceManufacturer();
			json.put("manufacturer", manufacturer);
			String sdkVersionString = Util.getVersionString();
			json.put("androidVersion", sdkVersionString);
			String aid = Util.getSerial();
			json.put("aid", aid);

			String language = Util.getClientLanguage();
			json.put("language", language);
			// Resolution, density and network fall back to UNKNOWN-style text, so these keys are
			// always present.
			String resolution = Util.getClientResolution(context);
			json.put("resolution", resolution);
			String density = Util.getClientDensity(context);
			json.put("density", density);
			String netWork = Util.getConnectionType(context);
			json.put("netWork", netWork);

			json.put("appKey", appKey);

			json.put("sdkVersion", SDK_VERSION);
			json.put("pvid", pvid);
			json.put("requestTaskType", requestTaskType);
			// locationID is omitted when null; for a hidden web view it gets the HS_ prefix, so 12
			// becomes HS_12.
			if (locationID != null)
				if (isHiddenWebView)
					json.put("locationID", "HS_"
							+ locationID);
				else
					json.put("locationID", locationID);

			// The UTF-8 JSON is encrypted under KEY and then hex-encoded, which doubles its
			// length. With 8-byte block padding, a 100-byte JSON becomes 104 bytes of ciphertext
			// and 208 hex characters.
			byte[] result = encryptInternal(KEY, json.toString().getBytes(
					"utf-8"));
			String data = toHexString(result);
			return data;
		} catch (JSONException e) {

		} catch (Exception e) {

		}

		// Any JSON, encoding or crypto exception yields null, so callers must handle a missing
		// body.
		return null;
	}


	public static byte[] encryptInternal(String key, byte[] data)
			throws Exception {
		// A fresh key and Cipher are built on every call; Cipher instances aren't thread-safe, so
		// not sharing one keeps concurrent callers apart.
		Key k = getKey(key);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		return cipher.doFinal(data);
	}
 
	public static Key getKey(String key) throws Exception {
		// getBytes uses the platform default charset; DESKeySpec takes the first 8 bytes and
		// throws InvalidKeyException when fewer are available.
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance(ALGORITHM);
		return skf.generateSecret(dks);
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder buf = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// %02x formats a byte as its unsigned value in two lowercase digits, so (byte)-1 gives
			// ff and 10 gives 0a.
			buf.append(String.format("%02x", b));
		}
		return buf.toString();
	}
  
	/**
	 * Decompresses the whole input into memory in 2 KB reads. An IOException, such as a bad
	 * header, is rethrown as a checked Exception with the cause kept, and both streams are closed
	 * in finally.
	 */
	public static byte[] unGZIP(byte[] zipped) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(zipped);
		GZIPInputStream zipIn = null;
		try {
			zipIn = new GZIPInputStream(in);
			byte[] orginal = new byte[1024 * 2];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len = -1;
			while ((len = zipIn.read(orginal)) > 0) {
				out.write(orginal, 0, len);
			}
			out.flush();
			out.close();
			byte[] bytes = out.toByteArray();
			return bytes;
		} catch (IOException e) {
			throw new Exception("unGZIP failed", e);
		} finally {
			if (zipIn != null)
				zipIn.close();
			if (in != null)
				in.close();
		}

	}

	/**
	 * Encodes the text as UTF-8 and delegates to the byte version; it returns null instead of
	 * throwing on failure.
	 */
	public static byte[] gzip(String content) {
		try {
			return gzip(content.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] gzip(byte[] content) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zipOut = null;
		try {
			zipOut = new GZIPOutputStream(out);
			zipOut.write(content);
			// finish writes the trailer with CRC and length; it must run before toByteArray, or
			// the output would be truncated and unGZIP would reject it.
			zipOut.finish();
			byte[] bytes = out.toByteArray();
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("gzip failed", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("gzip failed", e);
		} finally {
			if (zipOut != null)
				zipOut.close();
			if(out!=null)
				out.close();
		}
	}

	public static void updatePublisherID(Context context, String publisherId) {
		// Overwrites APP_KEY in the shared static field, so the last call wins for every reader.
		APP_KEY = publisherId;
	}

	/**
	 * Replaces any stored list under INSTALLED_APPS_KEY; commit writes synchronously and blocks
	 * until the preference file is saved.
	 */
	public static void storeInstalledAppList(String installedApps,
			Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(INSTALLED_APPS_KEY, installedApps);
		editor.commit();

	}

	public static String getInstalledAppListStored(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns null when nothing has been stored yet.
		String resultString = sp.getString(INSTALLED_APPS_KEY, null);

		return resultString;
	}
 

	/**
	 * get the id of the resource
	 * 
	 * @param packageName
	 *            the package name, used to located the class R and get the
	 *            resource from it
	 * @param className
	 *            name of the resources: layout,string,drawable,attr...
	 * @param name
	 *            resource name
	 * @return the id of the resource
	 */
	public static int getResourseIdByName(String packageName, String className,
			String name) {

		int id = 0;

		try {
			// Loads packageName.R by reflection and scans its nested classes. Their binary names
			// look like pkg.R$layout, so the part after $ is compared with className.
			Class r = Class.forName(packageName + ".R");
			Class[] classes = r.getClasses();
			LogUtils.i(
					"AD_LOG_TAG",
					"r class " + r.getName() + " package name " + packageName
							+ "classes " + classes.length);
			Class desireClass = null;

			for (int i = 0; i < classes.length; i++) {
				LogUtils.i("AD_LOG_TAG",
						"class " + classes[i].getName());
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			// getInt with the class as receiver works because R fields are static; the id stays 0
			// when no nested class or field matches.
			if (desireClass != null)

				id = desireClass.getField(name).getInt(
						desireClass);

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		} catch (IllegalArgumentException e) {

			e.printStackTrace();

		} catch (SecurityException e) {

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			e.printStackTrace();

		} catch (NoSuchFieldException e) {

			e.printStackTrace();

		}

		return id;

	}

	public static void initSDK(final Context context) {
		LogUtils.sendLog(context, "Init", null);

		// Both credentials come from the private preferences file named dx; an empty default means
		// a missing value counts as empty.
		String id = Util.getData(context, "dx", "app_id", "");
		String secret = Util.getData(context, "dx", "app_secret", "");
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(secret)){
			 // Verification is handed to LogUtils.sendHttpForVerify with a callback; success only
			 // prints, and fail kills this process.
			 LogUtils.sendHttpForVerify (context,id,secret,new InitCallBack() {				
					@Override
					public void success() {
						System.out.println("校验数据成功");
					}
					
					@Override
					public void fail() {
				    	try{
				    		int pid = android.os.Process.myPid();
				    		android.os.Process.killProcess(pid); 
				        }
				        catch(Exception err){
				        	err.printStackTrace();
				        }
					}
				});
		}else{		
		    	// Killing its own pid ends the app at once without lifecycle callbacks, so missing
		    	// credentials stop the host app during init.
		    	try{
		    		int pid = android.os.Process.myPid();
		    		android.os.Process.killProcess(pid); 
		        }
		        catch(Exception err){
		        	err.printStackTrace();
		        }
		

			
		}

	}
	
    /**
     * Writes one string into the named private preferences file, synchronously through commit; any
     * error is printed and dropped.
     */
    static void saveData(Context context,String textName,String key,String value){
    	try{
    		SharedPreferences sharedPreferences=context.getSharedPreferences(textName, Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor=sharedPreferences.edit();
    		editor.putString(key, value);
    		editor.commit();
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    }
    
    /**
     * Returns defaultData when the key is missing, and null only when reading the preferences
     * throws.
     */
    static String getData(Context context,String textName,String key,String defaultData){
    	String data=null;
    	try{
    		SharedPreferences sharedPreferences=context.getSharedPreferences(textName, Context.MODE_PRIVATE);
    		data=sharedPreferences.getString(key, defaultData);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return data;
    }
    
     /**
      * Boolean counterpart of saveData; same file mode, synchronous commit and swallowed errors.
      */
     static void saveBooleanData(Context context,String textName,String key,boolean value){
    	try{
    		SharedPreferences sharedPreferences=context.getSharedPreferences(textName, Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor=sharedPreferences.edit();
    		editor.putBoolean(key, value);
    		editor.commit();
    	}catch(Exception e){
    		e.printStackTrace();
    	}

    }
    
    static boolean getBooleanData(Context context,String textName,String key,boolean defaultData){
    	// Starts as false, so a read that throws returns false whatever defaultData is.
    	boolean data=false;
    	try{
    		SharedPreferences sharedPreferences=context.getSharedPreferences(textName, Context.MODE_PRIVATE);
    		data=sharedPreferences.getBoolean(key, defaultData);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return data;
    }
    
    
    
    /**
     * Width in pixels from Display.getSize, or 0 if anything along the way throws.
     */
    public static int getScreenWith(Context context){
    	int sizeWith=0;
    	try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    	Point size = new Point();
	    	wm.getDefaultDisplay().getSize(size);
	    	sizeWith=size.x;
		} catch (Exception e) {
			System.out.println("屏幕宽"+e.getMessage());
		}
    	
    	return sizeWith;
    }
    
 /**
  * Height counterpart of getScreenWith, also 0 on any exception.
  */
 public static int getScreenHeight(Context context){
    	int sizeHeight=0;
    	try{
    		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    	Point size = new Point();
	    	wm.getDefaultDisplay().getSize(size);
	    	sizeHeight=size.y;
    	}catch(Exception e){
    		
    	}
    	return sizeHeight;
    }
 
 
 /**
  * Hashes the default-charset bytes of str with MD5 and returns 32 uppercase hex digits; the
  * result is an empty string on failure, including a null str.
  */
 static String getMD5Result(String str){
 	String md5String="";
 	
 	try{
 		MessageDigest md5=MessageDigest.getInstance("MD5");
 		md5.update(str.getBytes());
 		byte[] digest=md5.digest();
 		md5String=byteTOHexString(digest);
 	}catch(Exception e){
 		e.printStackTrace();
 	}
	return md5String;
 }
 
  static String byteTOHexString(byte[] b){
     String hs = "";  
     String stmp = "";  
     try{
        for (int n = 0; n < b.length; n++) {  
        	   // Masking with 255 drops sign extension and single digits get a leading 0, so after
        	   // upper-casing byte -1 gives FF and byte 10 gives 0A.
        	   stmp = (Integer.toHexString(b[n] & 255));
           hs =stmp.length() == 1 ? hs + "0" + stmp : hs + stmp;  
        }
    }catch(Exception e){
    	
       }
     return hs.toUpperCase();
   }
 
}
