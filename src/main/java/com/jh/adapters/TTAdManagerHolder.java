/*
 * A process-wide holder that initializes the ad SDK once and hands out TTAdNative loaders to the
 * adapters. createAdNative runs init with the caller's app id, lazily fetches the SDK's
 * TTAdManager and creates a loader from it; requestPermission works only after that manager
 * exists. The holder also tracks load failures: setFailCount stores a flag once there have been
 * more than three, and isFailRequest combines that flag, a config override and IMEI checks to
 * decide whether requests are skipped. The init state and the manager are static, while the
 * failure count lives on the singleton.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jh.utils.DAULogger;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;

public class TTAdManagerHolder {

    private static String TAG = "TTAdManagerHolder";
    /**
     * Static, so the SDK is initialized once per process; the first app id passed to init is the
     * one used, and later ids are ignored.
     */
    private static boolean mIsInit;
    /**
     * Shared-preference key for the block flag that setFailCount writes and isFailRequest reads.
     */
    private static final String KEY_FAIL_IMEI = "key_fail_imei";
    private static TTAdManager ttAdManager;
    private static TTAdManagerHolder instance;
    /**
     * Counts failures since this instance was created; unlike the flag set from it, the count is
     * not stored.
     */
    private int mFailCount = 0;


    /**
     * Creates the singleton on the first call; the second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static TTAdManagerHolder getInstance() {
        if (instance == null){
            synchronized (TTAdManagerHolder.class){
                if (instance == null){
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    public TTAdNative createAdNative(Context context, String appid) {
        init(context, appid);
        DAULogger.LogDByDebug("createAdNative mIsInit : "+mIsInit);
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }
        DAULogger.LogDByDebug("createAdNative ttAdManager : "+ttAdManager);
        return ttAdManager.createAdNative(context);
    }

    public TTAdManager getTTAdManager() {
        return ttAdManager;
    }

    public static void init(Context context, String appid) {
        if (!mIsInit) {
            TTAdSdk.init(context, buildConfig(context, appid));
            mIsInit = true;
        }
    }

    public void requestPermission(Context context) {
        if (ttAdManager != null) {
            ttAdManager.requestPermissionIfNecessary(context);
        }
    }

    /**
     * Returns null when the label lookup throws, so the config then gets a null app name.
     */
    private static String getAppName(Context context){
        String applicationName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            applicationName =
                    (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(UserApp.getAppPkgName(context), 0));
        } catch (Exception e) {
        }
        return applicationName;
    }

    private static TTAdConfig buildConfig(Context context, String appid) {
        return new TTAdConfig.Builder()
                .appId(appid) //用于穿山甲后台和app的对应
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(getAppName(context))
                .titleBarTheme(1) //落地页标题栏主题
                .allowShowNotify(true) //是否在通知栏给出通知
                .allowShowPageWhenScreenLock(false) //锁屏页是否展示广告
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build();
    }

    /**
     * Because the test is strictly greater than 3, the flag is first written on the fourth call
     * and again on every later call.
     */
    public void setFailCount() {
        mFailCount ++;
        if (mFailCount > 3){
            UserApp.curApp().setSharePrefParamBooleanValue(KEY_FAIL_IMEI,true);
        }
    }

    /**
     * Setting the config constant NotForbidImei to true overrides everything, and the device is
     * never blocked. Otherwise it is blocked only when the stored flag is set and getImeiFail
     * finds the IMEI unusable.
     */
    public boolean isFailRequest() {
        boolean reset = ContantReader.getAdsContantValueBool("NotForbidImei",false);
        if (reset){
            DAULogger.LogDByDebug(TAG+"NotForbidImei true ");
            return false;
        }
        boolean failRequest = UserApp.curApp().getSharePrefParamBooleanValue(KEY_FAIL_IMEI, false);
        if (failRequest){
            return getImeiFail();
        }
        return false;
    }

    /**
     * Treats the IMEI as unusable when it is empty, shorter than 14 or longer than 17 characters,
     * or starts with "000". A 15-character IMEI that does not start with "000" passes, while a
     * 13-character one fails.
     */
    private boolean getImeiFail() {
        String imei = UserApp.getIMEI();
        DAULogger.LogDByDebug(TAG+"imei : "+imei);
        if (TextUtils.isEmpty(imei)){
            DAULogger.LogDByDebug(TAG+"imei 为空 ");
            return true;
        }
        int flag = imei.length();
        if (flag < 14 || flag > 17){
            DAULogger.LogDByDebug(TAG+"imei 长度错误 ");
            return true;
        }
        if (imei.startsWith("000")){
            DAULogger.LogDByDebug(TAG+"imei 全0 ");
            return true;
        }
        return false;
    }
}
