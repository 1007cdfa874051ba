package com.weltaria.common;

import android.content.Context;
import android.util.DisplayMetrics;

/** The framework's screen helpers and the statistics events that the screens send. */
public class BaseActivityHelper {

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
    }

    public static void onEventByAds(String eventId) {
        UserApp.LogD("onEventByAds", eventId);
    }
}
