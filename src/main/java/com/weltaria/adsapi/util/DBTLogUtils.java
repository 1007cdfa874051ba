/*
 * Thin wrappers over android.util.Log that drop every message unless the shared static isDebug
 * flag is set. Each variant fixes a tag and a log level, and the two-argument forms join title and
 * msg before logging.
 */
package com.weltaria.adsapi.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class DBTLogUtils {

    /**
     * Default tag used by i, d, e, v, w and print. The suffixed methods i_B, i_C, i_I and i_S each
     * log under their own tag below instead.
     */
    private static final String TAG = "API";
    private static final String TAGB = "DBTBAPI";
    private static final String TAGC = "CONFIGAPI";
    private static final String TAGI = "DBTIAPI";
    private static final String TAGS = "DBTSAPI";
    /**
     * 是否开启打印状态
     */
    public static boolean isDebug = true;

    /**
     * 普通Log日志打印
     * @param msg 日志内容
     */
    public static void i(String msg) {
        // The flag is read on every call, so changing isDebug at runtime silences or resumes all
        // later logging at once.
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
    public static void i_B(String msg) {
        if (isDebug) {
            Log.i(TAGB, msg);
        }
    }
    public static void i_I(String msg) {
        if (isDebug) {
            Log.i(TAGI, msg);
        }
    }
    public static void i_C(String msg) {
        if (isDebug) {
        	Log.i(TAGC, msg);
        }
    }
    public static void i_S(String msg) {
        if (isDebug) {
        	Log.i(TAGS, msg);
        }
    }
    
    /**
     * 普通Log日志打印
     * @param title 分类显示
     * @param msg 日志信息
     */
    public static void i(String title, String msg) {
        if (isDebug) {
            // No separator is inserted, so a title of "load:" and a msg of "ok" log as "load:ok".
            Log.i(TAG, title + msg);
        }
    }
    
    public static void i_B(String title, String msg) {
        if (isDebug) {
            Log.i(TAGB, title + msg);
        }
    }
    public static void i_I(String title, String msg) {
        if (isDebug) {
            Log.i(TAGI, title + msg);
        }
    }
    public static void i_S(String title, String msg) {
        if (isDebug) {
            Log.i(TAGS, title + msg);
        }
    }
    public static void i_C(String title, String msg) {
        if (isDebug) {
            Log.i(TAGC, title + msg);
        }
    }
    /**
     * Debug级别日志打印
     * @param msg 日志内容
     */
    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
    
    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }
    
    public static void e(String title, String msg) {
        if (isDebug) {
            Log.e(TAG, title + msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }
    
    public static void w(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }
    
    /**
     * 以WARN级别打印日志
     * @param msg 日志内容
     */
    public static void print(String msg) {
    	if (isDebug) {
    		// Log.println with Log.WARN gives the same priority and default tag as w(msg).
    		Log.println(Log.WARN, TAG, msg);
    	}
    }

}
