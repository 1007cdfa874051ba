/*
 * Builds the ad request from app, device, network, screen and location values gathered through
 * DBTParamesUtil, DBTLocationUtil and UserApp. getURL takes the string map from getURLParamesBan
 * and appends each entry, URL-encoded, to the fixed endpoint as a query string. getURLParames
 * gathers a near-identical set as typed objects for callers that need a map rather than a URL. The
 * static APPID_3 is shared mutable state that feeds the oid parameter of both builders, while
 * language is used only by the typed one.
 */
package com.weltaria.adsapi.util;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 获取网络链接的URL工具类
 */
public class DBTRequestUtil {
    
    public static String DBTCount = "1";
    public static String APPID_3 = "000000";
    public static String language = "zh";
    /**
     * 请求时间戳
     */
    private long ts = System.currentTimeMillis();

    public String getURL(Context ctx, int AdapterID, String AdType, String APPID_1, String APPID_2) {
        // Stays null when the parameter map is null or empty, so in that case the caller gets null
        // rather than the bare endpoint.
        String result = null;
        Map<String, String> pair = getURLParamesBan(ctx, AdapterID, AdType, APPID_1, APPID_2);

        final StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://p-dragon.com/AdsApiServer/api.do");
        if (pair != null && !pair.isEmpty()) {
            urlBuilder.append("?");
            // HashMap iteration order is unspecified, so the order of parameters in the query is
            // not fixed between runs.
            Iterator<Map.Entry<String, String>> iterator = pair.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Only values go through NetUtil.urlEncode; keys are appended as they are, which
                // works because every key put by getURLParamesBan is plain ASCII.
                urlBuilder.append(entry.getKey()).append('=').append(NetUtil.urlEncode(entry.getValue()));
                // The ampersand goes only between entries, so two entries produce k1=v1&k2=v2 with
                // no trailing separator.
                if (iterator.hasNext()) {
                    urlBuilder.append('&');
                }
                // Refreshed after each entry, so once the loop ends result holds the full URL
                // including the last pair.
                result = urlBuilder.toString();
            }
        }
        return result;
    }

    private Map<String, String> getURLParamesBan(Context ctx, int AdapterID, String AdType, String APPID_1, String APPID_2) {
        Map<String, String> pair = new HashMap<String, String>();
        pair.put("dbtver", "2.53");
        pair.put("AdapterID", Integer.toString(AdapterID));
        pair.put("pid", APPID_1);
        pair.put("lid", APPID_2);
        pair.put("oid", APPID_3);
        pair.put("rqtype", AdType);
        // rqtime uses the field ts, which is fixed when this DBTRequestUtil is constructed, so
        // repeated getURL calls on one instance send the same timestamp. getURLParames instead
        // reads the clock on every call.
        pair.put("rqtime", String.valueOf(ts));

        pair.put("pk", DBTParamesUtil.getAppPackageName(ctx));
        pair.put("pn", DBTParamesUtil.getAppName(ctx));
        // Every value is converted to a String here because getURL encodes them as text;
        // getURLParames keeps ints and longs boxed.
        pair.put("pv", Integer.toString(DBTParamesUtil.getAppVersion(ctx)));
        pair.put("debug", Boolean.toString(DBTParamesUtil.getAppIsDebug()));

        pair.put("devtype", Integer.toString(DBTParamesUtil.getDeviceType(ctx)));
        pair.put("brd", DBTParamesUtil.getDeviceBrand());
        pair.put("mode", DBTParamesUtil.getDeviceMode());
        pair.put("aid", DBTParamesUtil.getAndroidID(ctx));
        pair.put("imei", DBTParamesUtil.getDeviceIMEI(ctx));
        pair.put("sim", DBTParamesUtil.getDeviceSIM(ctx));
        pair.put("imsi", DBTParamesUtil.getDeviceIMSI(ctx));
        pair.put("uuid", DBTParamesUtil.getDeviceUUID(ctx));
        pair.put("os", Integer.toString(DBTParamesUtil.getDeviceOS()));
        pair.put("osv", DBTParamesUtil.getDeviceOSVersion(ctx));
        pair.put("net", DBTParamesUtil.getDeviceNetWork(ctx));
        pair.put("ope", Integer.toString(DBTParamesUtil.getDeviceOperators(ctx)));
        pair.put("mac", DBTParamesUtil.getDeviceMac());
        pair.put("ssid", DBTParamesUtil.getNetSSID(ctx));
        pair.put("iccid", DBTParamesUtil.getDeviceAndroidICCID(ctx));
        pair.put("bssid", DBTParamesUtil.getNetBSSID(ctx));
        pair.put("rssi", Integer.toString(DBTParamesUtil.getWifiRssi(ctx)));

        pair.put("den", Float.toString(DBTParamesUtil.getDeviceDensity(ctx)));
        pair.put("sw", Integer.toString(DBTParamesUtil.getDeviceSceenWidth(ctx)));
        pair.put("sh", Integer.toString(DBTParamesUtil.getDeviceSceenHeight(ctx)));
        pair.put("ori", DBTParamesUtil.isScreenChange(ctx));
        pair.put("ua", DBTParamesUtil.getDeviceUA(ctx));

        pair.put("lng", Double.toString(DBTLocationUtil.getInstance(ctx).getLongitude()));
        pair.put("lat", Double.toString(DBTLocationUtil.getInstance(ctx).getLatitude()));
        // lan comes from UserApp.getAppLanguage, whereas getURLParames sends the static language
        // field.
        pair.put("lan", UserApp.getAppLanguage(ctx));//本地化
        pair.put("number", DBTParamesUtil.getNumber(ctx));

        //向服务器发送app的打包渠道
        pair.put("channel", DBTParamesUtil.getAppChannel());
        // channel and rssi appear only in this string form; getURLParames carries neither.
        return pair;
    }

    /**
     * Static counterpart returning Object values: AdapterID, pv, devtype, os, ope, sw and sh stay
     * Integers, and rqtime is a Long read from the clock at call time rather than from an instance
     * field.
     */
    public static Map<String, Object> getURLParames(Context ctx, int AdapterID, String AdType, String APPID_1, String APPID_2) {
        Map<String, Object> pair = new HashMap<String, Object>();
        // dbtver becomes a Float here, while debug, den, lng and lat stay Strings exactly as in
        // the string builder.
        pair.put("dbtver", Float.parseFloat("2.53"));
        pair.put("AdapterID", AdapterID);
        pair.put("pid", APPID_1);
        pair.put("lid", APPID_2);
        pair.put("oid", APPID_3);
        pair.put("rqtype", AdType);
        pair.put("rqtime", System.currentTimeMillis());

        pair.put("pk", DBTParamesUtil.getAppPackageName(ctx));
        pair.put("pn", DBTParamesUtil.getAppName(ctx));
        pair.put("pv", DBTParamesUtil.getAppVersion(ctx));
        pair.put("debug", Boolean.toString(DBTParamesUtil.getAppIsDebug()));

        pair.put("devtype", DBTParamesUtil.getDeviceType(ctx));
        pair.put("brd", DBTParamesUtil.getDeviceBrand());
        pair.put("mode", DBTParamesUtil.getDeviceMode());
        pair.put("aid", DBTParamesUtil.getAndroidID(ctx));
        pair.put("imei", DBTParamesUtil.getDeviceIMEI(ctx));
        pair.put("sim", DBTParamesUtil.getDeviceSIM(ctx));
        pair.put("imsi", DBTParamesUtil.getDeviceIMSI(ctx));
        pair.put("uuid", DBTParamesUtil.getDeviceUUID(ctx));
        pair.put("os", DBTParamesUtil.getDeviceOS());
        pair.put("osv", DBTParamesUtil.getDeviceOSVersion(ctx));
        pair.put("net", DBTParamesUtil.getDeviceNetWork(ctx));
        pair.put("ope", DBTParamesUtil.getDeviceOperators(ctx));
        pair.put("mac", DBTParamesUtil.getDeviceMac());
        pair.put("ssid", DBTParamesUtil.getNetSSID(ctx));
        pair.put("iccid", DBTParamesUtil.getDeviceAndroidICCID(ctx));
        pair.put("bssid", DBTParamesUtil.getNetBSSID(ctx));

        pair.put("den", Float.toString(DBTParamesUtil.getDeviceDensity(ctx)));
        pair.put("sw", DBTParamesUtil.getDeviceSceenWidth(ctx));
        pair.put("sh", DBTParamesUtil.getDeviceSceenHeight(ctx));
        pair.put("ori", DBTParamesUtil.isScreenChange(ctx));
        pair.put("ua", DBTParamesUtil.getDeviceUA(ctx));

        pair.put("lng", Double.toString(DBTLocationUtil.getInstance(ctx).getLongitude()));
        pair.put("lat", Double.toString(DBTLocationUtil.getInstance(ctx).getLatitude()));
        pair.put("lan", language);//本地化
        pair.put("number", DBTParamesUtil.getNumber(ctx));
        return pair;
    }

}
