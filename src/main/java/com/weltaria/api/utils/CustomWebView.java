package com.weltaria.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * The in-app browser's WebView: web pages run their scripts and keep their storage.
 */
public class CustomWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public CustomWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}
}
