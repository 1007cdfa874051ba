/*
 * Opens the feedback screen with a URL whose query string describes the app and the device.
 * showFeedback builds the URL through getURL. getURL takes the parameter map from getURLParamesBan
 * and URL-encodes each value. The remaining helpers read an application meta-data value and map
 * the system language to a short code.
 */
package com.tallara.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.weltaria.common.UserApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackAPI {


	/**
	 * Query parameter names for the feedback URL; getURLParamesBan fills in their values.
	 */
	private static final String DeviceID = "deviceid";
	private static final String UmengID = "appid";
	private static final String PackageName = "pkgid";
	private static final String AppVersion = "appver";
	private static final String DevVersion = "devver";
	private static final String DeviceMode = "devicemodel";
	private static final String DeviceOS = "os";
	private static final String DeviceOSVersion = "osver";
	private static final String Channel = "chnl";
	private static final String IsRot = "isroot";
	private static final String Language = "lang";
	private static final String UMENGIDKEY = "UMENG_APPKEY";
	private static boolean initSuccess;
	private static final int kSystemRootStateDisable = 0;
	private static final int kSystemRootStateEnable = 1;
	private static final int kSystemRootStateUnknow = -1;

	private static int systemRootState = kSystemRootStateUnknow;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void showFeedback(Context context) {

		Activity activity = (Activity) context;
		Intent intent = new Intent(activity,FeedBackAct.class);
		intent.putExtra("initSuccess", initSuccess);
		intent.putExtra("url", getURL(context));
		activity.startActivity(intent);
	}

	private static String getURL(Context context) {
		Map<String, String> urlParames = getURLParamesBan(context);
		StringBuilder stringBuilder = new StringBuilder(
				"https://feedback.example/FeedbackServer/feedback/new.do");
		String url = null;
		// url stays null only if the map is null or empty. A map {os=1, lang=en} yields
		// base?os=1&lang=en, with parameters in HashMap iteration order, which is unspecified.
		if (null != urlParames && !urlParames.isEmpty()) {
			stringBuilder.append("?");
			Iterator<Map.Entry<String, String>> i = urlParames.entrySet()
					.iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> e = i.next();
				stringBuilder.append(e.getKey());
				stringBuilder.append('=');
				stringBuilder.append(urlEncode(e.getValue()));
				// On the last entry the string is taken and the loop stops, so no trailing '&' is
				// added.
				if (!i.hasNext()) {
					url = stringBuilder.toString();
					break;
				}
				stringBuilder.append('&');
				url = stringBuilder.toString();
			}
		}
		return url;
	}
	
	private static Map<String, String> getURLParamesBan(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(DeviceID, UserApp.getDeviceId(false));
		params.put(UmengID, getUmengID(context));
		params.put(PackageName, UserApp.getAppPkgName(context));
		params.put(AppVersion, UserApp.getVersionName(context));
		params.put(DevVersion,"1.0");
		// Joins four Build fields with commas, for example "M,P,B,X"; urlEncode later turns each
		// comma into %2C.
		params.put(DeviceMode, String.format(Locale.ENGLISH, "%s,%s,%s,%s",
				Build.MANUFACTURER, Build.PRODUCT,
				Build.BRAND, Build.MODEL));
		params.put(DeviceOS, "1");
		params.put(DeviceOSVersion, UserApp.getOsVersion(context));
		params.put(Channel, UserApp.getAppChannelStatic());
		params.put(Language, getLanguage());
		// The root state is sent as "1" or "0".
		params.put(IsRot, UserApp.isRootSystem()?"1":"0");
		UserApp.getAppType();
		return params;
	}

	private static String getUmengID(Context context) {
		try {
		     // Reads the application's manifest meta-data. If the metadata bundle is missing, the
		     // exception is caught below, so the result is "" whenever the bundle or the key is
		     // absent.
		     ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
		                    PackageManager.GET_META_DATA);
		     Bundle bundle = appInfo.metaData;
		     String umengID = bundle.getString(UMENGIDKEY);
		     if (null != umengID) {
				return umengID;
		     }
		} catch (Exception e) {
		     e.printStackTrace();
		}
		return "";
	}

	/**
	 * A null value becomes "". UTF-8 form encoding turns spaces into '+', so "Pixel 7" becomes
	 * "Pixel+7".
	 */
	private static String urlEncode(String str) {
		if (str == null)
			return "";
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException uue) {
			return str;
		}
	}

	private static String getLanguage() {
		// Only the language part of each Locale constant is compared, so region variants reduce to
		// their language: fr_CA gives "fr", and an unlisted language such as "es" falls through to
		// the final fallback string.
		String language = Locale.getDefault().getLanguage();
		if (Locale.CHINA.getLanguage().equals(language)
				|| Locale.CHINESE.getLanguage().equals(language)
				|| Locale.PRC.getLanguage().equals(language)
				|| Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language))
			return "zh";
		else if (Locale.TAIWAN.getLanguage().equals(language))
			return "zh-TW";
		else if (Locale.ENGLISH.getLanguage().equals(language)
				|| Locale.UK.getLanguage().equals(language)
				|| Locale.US.getLanguage().equals(language))
			return "en";
		else if (Locale.FRANCE.getLanguage().equals(language)
				|| Locale.FRENCH.getLanguage().equals(language))
			return "fr";
		else if (Locale.ITALIAN.getLanguage().equals(language)
				|| Locale.ITALY.getLanguage().equals(language))
			return "it";
		else if (Locale.GERMAN.getLanguage().equals(language)
				|| Locale.GERMANY.getLanguage().equals(language))
			return "de";
		else if (Locale.GERMAN.getLanguage().equals(language))
			return "de";
		else if (Locale.KOREAN.getLanguage().equals(language)
				|| Locale.KOREA.getLanguage().equals(language))
			return "ko";
		else if (Locale.JAPAN.getLanguage().equals(language)
				|| Locale.JAPANESE.getLanguage().equals(language))
			return "ja";
		return "orther";
	}
}
