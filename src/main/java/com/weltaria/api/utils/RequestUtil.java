package com.weltaria.api.utils;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;

/**
 * Device figures for the API ad pages.
 */
public class RequestUtil {

	public static int getDeviceSceenWidth(Context ctx) {
		return BaseActivityHelper.getScreenWidth(ctx);
	}

	public static int getDeviceSceenHeight(Context ctx) {
		return BaseActivityHelper.getScreenHeight(ctx);
	}
}
