// Stand-in for the Mintegral ad SDK's log.
package com.mintegral.msdk.base.utils;

import android.util.Log;

public class g {

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
