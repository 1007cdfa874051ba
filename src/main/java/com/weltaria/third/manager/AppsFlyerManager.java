/*
 * Singleton that starts AppsFlyer tracking either immediately or in a delayed mode. Both paths
 * depend on the inherited checks and flags of AppsFlyCommon. In delayed mode the library waits for
 * a customer user id. When delayDone later sets the device id as that id, tracking begins, and
 * follow-up SDK setup and online-time upload run. The static methods forward to the singleton's
 * protected implementations, so callers never need the instance.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.appsflyer.AppsFlyerLib;
import com.weltaria.common.UserApp;

@Keep
public class AppsFlyerManager extends AppsFlyCommon{
    private static AppsFlyerManager instance;
    private static final Object lock = new Object();

    /**
     * Lazily creates the single instance, using double-checked locking on the lock object.
     */
    public static AppsFlyerManager instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new AppsFlyerManager();
            }
        }
        return instance;
    }

    private AppsFlyerManager() {
    }

    public static void init(Application app) {
        instance().initProtected(app);
    }

    @Override
    protected void initProtected(Application app) {
        logD("AppsFlyer集成成功");
        // Once initialized, further calls return early, before the online-time callback is
        // registered again.
        if (isInitedAF) {
            log("已经初始化AF直接返回");
            return;
        }
        if (checkDelayDone()) {
            // When the delay is already over but either the IMEI or the pad filter check fails,
            // nothing is initialized and the readiness flags stay as they were.
            if (checkAFIMEI() && checkPadFilter()) {
                logD("非延迟，直接初始化AF");
                isAFReady = true;
                isDelayDone = true;
                iniAF(app);
                initOtherSDK(app);
                uploadOnlineTimeInMain();
                logD("非延迟，直接初始化AF结束");
            }
        } else {
            isAFReady = false;
            isDelayDone = false;
            // With this flag set, AppsFlyer holds its tracking until a customer user id is
            // supplied, which delayDone does.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            iniAF(app);
            logD("延迟模式初始化AF，等待延迟结束，AF才开始工作");
        }
        // This runs on both paths, including when the filter checks blocked initialization.
        instance().registOnlineTimeCallback(app);
    }


    @Override
    protected void delayDone(Application app) {
        if (!checkAFIMEI()) {//还没给IMEI权限直接放弃
            return;
        }
        if (!checkPadFilter()) {
            return;
        }
        logD("AF延迟结束");
        // Supplying the device id as the customer id releases the wait set in delayed
        // initialization.
        AppsFlyerLib.getInstance().setCustomerIdAndTrack(UserApp.getDeviceId(false), app);
        isAFReady = true;
        logD("AF开始运行");
        initOtherSDKInMain(app);
        uploadOnlineTimeInMain();
    }

    /**
     * Either branch runs the setup on the main thread: through the top activity when one exists,
     * otherwise through a main-looper handler.
     */
    private void initOtherSDKInMain(final Application application) {
        Activity act = UserApp.getTopAct();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initOtherSDK(application);
                }
            });
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initOtherSDK(application);
                }
            });
        }
    }

    private static void initOtherSDK(Application app) {
        log("开始初始化第三方SDK");
    }

    public static void onEventNextDayStartByAppsflyer(Context context){
        instance().onEventNextDayStartByAppsflyerProtected(context);
    }

    public static void onEventByAds(Context context, String eventName){
        instance().onEventByAdsProtected(context, eventName);
    }

    public static void onEventDurationByAppsflyer(Context context, String eventName, String label, int durationTimes){
        instance().onEventDurationByAppsflyerProtected(context, eventName, label, durationTimes);
    }

    public void onPause(Context context) {
        // Before the delay finishes, pause and resume return immediately.
        if (!instance().isDelayDone) {
            log("AF延迟没有结束onPause直接return");
            return;
        }
    }

    public void onResume(Context context) {
        if (!instance().isDelayDone) {
            log("AF延迟没有结束onResume直接return");
            return;
        }
    }
}
