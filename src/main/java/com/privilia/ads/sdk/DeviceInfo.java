package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 设备信息，随广告请求与日志上报。取不到的值（权限不足、无 SIM 卡）为空字符串。
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
final class DeviceInfo {
    private DeviceInfo() {
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) SDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** 取值出错（如缺少权限）或为 null 时为空字符串。
     */
    private static String orEmpty(Callable<String> value) {
        try {
            String result = value.call();
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        }
    }

    static String getUserAgent() {
        return orEmpty(() -> System.getProperty("http.agent"));
    }

    static String getImei() {
        return orEmpty(() -> telephony().getDeviceId());
    }

    static String getImsi() {
        return orEmpty(() -> telephony().getSubscriberId());
    }

    static String getPlmn() {
        return orEmpty(() -> telephony().getNetworkOperator());
    }

    static String getAndroidId() {
        return orEmpty(() -> Settings.Secure.getString(SDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getMake() {
        return Build.MANUFACTURER;
    }

    static String getBrand() {
        return Build.BRAND;
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** wifi、mobile 或 none。
     */
    static String getConnectionType() {
        return orEmpty(() -> {
            NetworkInfo info = ((ConnectivityManager) SDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return "none";
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        });
    }

    static String getMac() {
        return orEmpty(() -> ((WifiManager) SDK.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    static String getOS() {
        return "android";
    }

    static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
