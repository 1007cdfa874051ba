// Stand-in for the Mintegral ad SDK's network helper: the network type and its name.
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c {

    public static int p(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static String a(Context ctx, int type) {
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == -1 ? "none" : "mobile";
    }
}
