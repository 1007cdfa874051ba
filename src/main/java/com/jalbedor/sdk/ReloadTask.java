package com.jalbedor.sdk;

import java.util.TimerTask;

class ReloadTask extends TimerTask {
	private final AdView mWebView;

	public ReloadTask(AdView webView) {
		mWebView = webView;
	}

	@Override
	public void run() {
		mWebView.loadNextAd();
	}
};
