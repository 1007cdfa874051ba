package com.weltaria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallara.feedback.FeedbackAPI;
import com.weltaria.common.act.ShowWebView;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.game.GameActHelper;
import com.weltaria.third.manager.AppsFlyerManager;

import java.io.File;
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

    /** Lets the window's content reach into the display cutout (Android 9 and later): mode is a LAYOUT_IN_DISPLAY_CUTOUT_MODE_ value. */
    public static void setDisplayCutoutMode(Activity act, int mode) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = mode;
            act.getWindow().setAttributes(lp);
        }
    }

    /** The active network's kind: "wifi", "mobile", or "none" without a connection. */
    public static String getNetworkTypeStatic() {
        ConnectivityManager cm = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Hands an apk file to the system installer; from Android 7 on through the app's FileProvider (xml/dbt_provider_path). */
    public static void installApk(Context ctx, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".dbtprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    // ---- the About screen's rows

    /** Opens the app's page in the market app. */
    public static void showComment(Activity act) {
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
        } catch (Exception e) {
            UserApp.showToast(act.getString(R.string.no_market_hint));
        }
    }

    public static void showFeedback(Activity act) {
        FeedbackAPI.showFeedback(act);
    }

    public static void shareApp(Activity act) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, act.getString(R.string.share_title));
        intent.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.share_app_msg));
        act.startActivity(Intent.createChooser(intent, act.getString(R.string.share_title)));
    }

    public static void showHelp(Activity act) {
        new AlertDialog.Builder(act).setTitle(R.string.questions).setMessage(R.string.help)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showPoliy(Activity act) {
        ShowWebView.start(act, act.getString(R.string.policy), GameActHelper.getPolicyUrl(act));
    }

    public static void sendEmail(Activity act, String email) {
        try {
            act.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        } catch (Exception e) {
            UserApp.showToast(act.getString(R.string.no_app));
        }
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
     * off the main thread. That server's address is hidden, so the report goes to the log.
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
