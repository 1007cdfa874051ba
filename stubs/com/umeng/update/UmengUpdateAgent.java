package com.umeng.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Umeng update SDK's agent (Umeng's update server is outside). A check asks the
 * update address for the app's package and version code over HTTP and reports the answer to the
 * listener on the main looper; it shows no dialog of its own. A silent update downloads a newer
 * version at once. Downloads go to the system's DownloadManager.
 */
public class UmengUpdateAgent {

    static final String CHECK_URL = "http://update.umeng.example/check";

    private static UmengUpdateListener listener;
    private static boolean onlyWifi = true;

    public static void update(Context ctx) {
        check(ctx, false);
    }

    public static void silentUpdate(Context ctx) {
        check(ctx, true);
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // the stand-in has no dialog of its own: the listener gets every answer
    }

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void startDownload(Context ctx, UpdateResponse info) {
        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(Uri.parse(info.path))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
    }

    private static void check(final Context ctx, final boolean silent) {
        final Context app = ctx.getApplicationContext();
        new Thread() {
            public void run() {
                final UpdateResponse info = request(app);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        int status = info == null ? 3 : info.path == null ? 1 : onlyWifi && !isWifi(app) ? 2 : 0;
                        if (silent) {
                            if (status == 0) {
                                startDownload(app, info);
                            }
                        } else if (listener != null) {
                            listener.onUpdateReturned(status, status == 1 ? null : info);
                        }
                    }
                });
            }
        }.start();
    }

    /** The server's answer; path stays null when it has no newer version; null when there is no answer. */
    private static UpdateResponse request(Context ctx) {
        try {
            int vercode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            HttpURLConnection conn = (HttpURLConnection) new URL(CHECK_URL + "?pkg=" + ctx.getPackageName() + "&vercode=" + vercode).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            UpdateResponse info = new UpdateResponse();
            if (json.optInt("update") == 1) {
                info.updateLog = json.optString("update_log");
                info.path = json.optString("apk_url");
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isWifi(Context ctx) {
        NetworkInfo net = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return net != null && net.isConnected() && net.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
