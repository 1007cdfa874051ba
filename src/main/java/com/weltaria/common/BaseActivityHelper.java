package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.third.manager.AppsFlyerManager;

import java.util.HashMap;
import java.util.TimeZone;

/** The framework's screen helpers and the statistics events that the screens send. */
public class BaseActivityHelper {

    /** The title bar of a screen's header layout. */
    public TextView title_view;
    public TextView right_text;
    public View right_layout;

    public BaseActivityHelper(Activity act) {
        title_view = (TextView) act.findViewById(R.id.middle_title);
        right_text = (TextView) act.findViewById(R.id.right_text);
        right_layout = act.findViewById(R.id.right_layout);
    }

    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context ctx) {
        int resId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? ctx.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void onEvent(String eventId, String label) {
        onEvent(UserApp.curApp(), eventId, label);
    }

    public static void onEvent(String eventId, int value) {
        onEvent(eventId, String.valueOf(value));
    }

    public static void onEvent(Context ctx, String eventId, String label) {
        UserApp.LogD("onEvent", eventId + " " + label);
        DBTStatisticsAgent.onEvent(eventId, label);
    }

    public static void onEventByAds(String eventId) {
        UserApp.LogD("onEventByAds", eventId);
        AppsFlyerManager.onEventByAds(UserApp.curApp(), eventId);
    }

    public static String getOnlineConfigParams(String key) {
        return DBTOnlineConfigAgent.getConfigParams(key);
    }

    /** Calendar days from the app's install to today: 0 on the install day, 1 on the next. */
    public static int getLauncherDays(Context ctx) {
        PackageInfo info = UserApp.getPackageInfo(ctx);
        long now = System.currentTimeMillis();
        long first = info == null ? now : info.firstInstallTime;
        TimeZone zone = TimeZone.getDefault();
        long day = 24 * 3600 * 1000L;
        return (int) ((now + zone.getOffset(now)) / day - (first + zone.getOffset(first)) / day);
    }

    /** A new user's install: the app was installed at this version and has not been updated. */
    public static boolean isInstallVersion(Context ctx) {
        PackageInfo info = UserApp.getPackageInfo(ctx);
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    /**
     * Reports the play of this install (a text and its parameters) to the maker's report server,
     * off the main thread. That server's address is hidden (PLAN.md "Hidden strings"), so the
     * report goes to the log.
     */
    public static void uploadDownAndOpenInThreadDelay(final String content, final HashMap args) {
        UserApp.curApp().getThreadPool().execute(new Runnable() {
            public void run() {
                UserApp.LogD("uploadDownAndOpen", content + " " + args);
            }
        });
    }

    public static void onPause(Activity act) {
        UserApp.LogD("onPause", act.getClass().getName());
    }

    /** Called before the app kills its own process. */
    public static void onKillProcess(Context ctx) {
        UserApp.LogD("onKillProcess", ctx.getPackageName());
    }
}
