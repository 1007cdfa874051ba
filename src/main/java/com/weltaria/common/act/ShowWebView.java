package com.weltaria.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltaria.api.utils.InAppWebViewAct;

/**
 * The framework's web page screen (agreements, ad pages): the in-app browser under the name its
 * callers open.
 */
public class ShowWebView extends InAppWebViewAct {

	public static void start(Context ctx, String title, String url) {
		Intent intent = new Intent(ctx, ShowWebView.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
