package com.privilia.ads.sdk;

import android.content.Context;

/**
 * SDK 的全局状态。广告位（如 InterstitialAd）不传入 Context，所以 SDK 的 Context 就是进程的 Application；
 * 第一次取用时开始收集电量与传感器数据并登记崩溃日志。AppInfo、ScreenInfo、CacheManager、Logging 加载时都经由
 * 这里取得它。
 */
public final class SDK {
    private static boolean started;

    private SDK() {
    }

    static Context getContext() {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
        start();
        return context;
    }

    private static synchronized void start() {
        if (started) return;
        started = true;
        BatteryInfo.init();
        SensorInfo.init();
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
    }
}
