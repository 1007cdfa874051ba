package com.jalbedor.sdk;

/** The SDK's log, which its files call unqualified. */
class Log {

    static final String TAG = "SMSDK";

    static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
