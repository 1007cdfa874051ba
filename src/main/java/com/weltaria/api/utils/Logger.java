package com.weltaria.api.utils;

import android.util.Log;

/**
 * Log lines of the API ad pages.
 */
public class Logger {

	public static void LogW(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
