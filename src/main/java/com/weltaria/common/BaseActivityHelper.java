package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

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
    }

    public static void onEventByAds(String eventId) {
        UserApp.LogD("onEventByAds", eventId);
    }

    public static void onPause(Activity act) {
        UserApp.LogD("onPause", act.getClass().getName());
    }

    /** Called before the app kills its own process. */
    public static void onKillProcess(Context ctx) {
        UserApp.LogD("onKillProcess", ctx.getPackageName());
    }
}
