package com.weltaria.api.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

/**
 * Resource look-up and deep links for the API ad pages.
 */
public class SDKCommonFunc {

	/** The id of the app's resource of that type and name, 0 when it has none. */
	public static int getIdByName(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/**
	 * Opens a deep link in the app that handles it: 1 when an app opened it, 2 when no installed
	 * app handles it, 0 when the link can't be read.
	 */
	public static int deepLink(Context ctx, String url) {
		Intent intent;
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			return 0;
		}
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		try {
			ctx.startActivity(intent);
			return 1;
		} catch (ActivityNotFoundException e) {
			return 2;
		}
	}
}
