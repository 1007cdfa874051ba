package com.weltaria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

import java.io.File;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The framework's Application: preferences, app and device information, the top activity and the
 * thread pool that the rest of the code shares.
 */
public class UserApp extends Application {

    public static final String TAG = "DBT";
    static final String PREF_NAME = "DBTPref";
    static final String KEY_DEVICE_ID = "DBTDeviceId";

    private static UserApp mApp;
    private static Activity mTopAct;
    private static boolean mAllowShowInter = true;

    private boolean mRestored = false;
    private ExecutorService mThreadPool;

    public static UserApp curApp() {
        return mApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity act, Bundle state) {
                mTopAct = act;
                // an activity brought back from saved state means the process was restored
                if (state != null) {
                    mRestored = true;
                }
            }
            public void onActivityStarted(Activity act) {
            }
            public void onActivityResumed(Activity act) {
                mTopAct = act;
                DBTOnlineTimeAgent.instance().onResume();
            }
            public void onActivityPaused(Activity act) {
                DBTOnlineTimeAgent.instance().onPause();
            }
            public void onActivityStopped(Activity act) {
            }
            public void onActivitySaveInstanceState(Activity act, Bundle state) {
            }
            public void onActivityDestroyed(Activity act) {
                if (mTopAct == act) {
                    mTopAct = null;
                }
            }
        });
    }

    public boolean isRestored() {
        return mRestored;
    }

    public static Activity getTopAct() {
        return mTopAct;
    }

    public ExecutorService getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = Executors.newCachedThreadPool();
        }
        return mThreadPool;
    }

    public void exitApp() {
        if (mTopAct != null) {
            mTopAct.finish();
        }
    }

    public static boolean isAllowShowInter() {
        return mAllowShowInter;
    }

    public static void setAllowShowInter(boolean allow) {
        mAllowShowInter = allow;
    }

    // ---- log and messages

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void showToast(String msg) {
        showToast(mApp, msg);
    }

    public static void showToast(final Context ctx, final String msg) {
        if (ctx == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Tells the user how to get a forgotten password back. */
    public void findPassword(Activity act) {
        new AlertDialog.Builder(act).setTitle("找回密码").setMessage(R.string.findpwd_hint)
                .setPositiveButton("确定", null).show();
    }

    // ---- preferences

    static SharedPreferences getPref(Context ctx) {
        return (ctx == null ? mApp : ctx).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePrefParamValue(Context ctx, String key, String defValue) {
        return getPref(ctx).getString(key, defValue);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        getPref(ctx).edit().putString(key, value).apply();
    }

    public String getSharePrefParamValue(String key, String defValue) {
        return getSharePrefParamValue(this, key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        setSharePrefParamValue(this, key, value);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        return getPref(this).getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        getPref(this).edit().putInt(key, value).apply();
    }

    public boolean getSharePrefParamBooleanValue(String key, boolean defValue) {
        return getPref(this).getBoolean(key, defValue);
    }

    public void setSharePrefParamBooleanValue(String key, boolean value) {
        getPref(this).edit().putBoolean(key, value).apply();
    }

    // ---- app information

    static Context ctxOrApp(Context ctx) {
        return ctx == null ? mApp : ctx;
    }

    public static String getAppPkgName(Context ctx) {
        return ctxOrApp(ctx).getPackageName();
    }

    static PackageInfo getPackageInfo(Context ctx) {
        try {
            Context c = ctxOrApp(ctx);
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    /** A value of the application's meta-data in the manifest, or def. */
    public static String getMetaData(String key, String def) {
        try {
            ApplicationInfo info = mApp.getPackageManager().getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return def;
    }

    public static String getAppChannelStatic() {
        return getMetaData("UMENG_CHANNEL", "");
    }

    public static String getAppVerType() {
        return getMetaData("APP_VER_TYPE", "");
    }

    public static String getAppType() {
        return getMetaData("APP_TYPE", "");
    }

    public static int getDesignMode(Context ctx) {
        return Integer.parseInt(getMetaData("DESIGN_MODE", "0"));
    }

    public static boolean isDebugVersion() {
        return (mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDevVersion() {
        return getAppVerType().contains("dev");
    }

    // ---- the AppsFlyer attribution that AppsFlyCommon keeps in the preferences

    public static String getAppsflyerId() {
        return getSharePrefParamValue(mApp, "APPSFLY_ID", "");
    }

    public static String getAppsflyerMedia() {
        return getSharePrefParamValue(mApp, "AF_MEDIA_SOURCE", "");
    }

    public static String getAppsflyerCamp() {
        return getSharePrefParamValue(mApp, "AF_CAMPAIGN", "");
    }

    public static String getAppsflyerSetid() {
        return getSharePrefParamValue(mApp, "AF_SITE_ID", "");
    }

    public static String getAppLanguage(Context ctx) {
        return Locale.getDefault().getLanguage();
    }

    // ---- device information

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getOsVersion(Context ctx) {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device id: the Android id where there is one, else an id made once and kept. */
    public static String getDeviceId(boolean useImei) {
        String id = useImei ? getIMEI() : "";
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId();
        }
        if (TextUtils.isEmpty(id)) {
            id = getSharePrefParamValue(mApp, KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                setSharePrefParamValue(mApp, KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    static TelephonyManager getTelephony() {
        return (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI() {
        try {
            String imei = getTelephony().getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            String imsi = getTelephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context ctx) {
        return "";
    }

    public static boolean isRootSystem() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
