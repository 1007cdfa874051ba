/*
 * Shows the page named by the intent's "url" extra in a CustomWebView, under a white header with a
 * back icon, a centred title and a close label, and above it a green strip whose width tracks
 * loading progress. The WebViewClient takes over every navigation: URLs that do not start with
 * "http" go to SDKCommonFunc.deepLink, and http ones are loaded again in the same view. The chrome
 * client widens the strip and replaces the title. The back key and the back icon share
 * backCallBack, which stops a load that is still running, otherwise steps back in history,
 * otherwise finishes. finish clears history and cache before closing.
 */
package com.weltaria.api.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InAppWebViewAct extends Activity {
	private CustomWebView webView;
	private LinearLayout rootLayout;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Height in pixels of the progress strip, which stays fixed while only its width changes.
	 */
	private final int progressHeight = 4;
	private LinearLayout progress;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.argb(0xff, 0x1e, 0x1e, 0x1e));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This is the only place the intent's url extra is read. The intent's title extra is read
		// in initUIView as the first header text.
		String url = getIntent().getStringExtra("url");
		initUIView(url);
	}

	private void initUIView(String url) {
		// Stored so the progress callback can size the strip. It also sets the title width to 60%
		// of the screen.
		screenWidth = RequestUtil.getDeviceSceenWidth(this);
		screenHeight = RequestUtil.getDeviceSceenHeight(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout headLayout = new RelativeLayout(this);
		headLayout.setPadding(15, 15, 15, 15);
		headLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(headLayout, params);

		RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params_back.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ImageView back = new ImageView(this);
		back.setBackgroundResource(SDKCommonFunc.getIdByName(this, "drawable", "back"));
		headLayout.addView(back, params_back);
		back.setOnClickListener(backLintenre);

		RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
		params_title.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv_title = new TextView(this);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_title.setTextColor(Color.parseColor("#333333"));
		headLayout.addView(tv_title, params_title);

		RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params_close.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		TextView tv_close = new TextView(this);
		tv_close.setText("关闭");
		tv_close.setTextColor(Color.parseColor("#333333"));
		headLayout.addView(tv_close, params_close);
		// The close label calls finish directly and skips the history walk that backCallBack does.
		tv_close.setOnClickListener(closeLintenre);
		progress = new LinearLayout(this);
		progress.setBackgroundColor(Color.argb(0xff, 0, 0xe1, 0));
		// The strip starts at zero width. It is added before the web view, so the vertical order
		// is header, strip, page.
		rootLayout.addView(progress, new LinearLayout.LayoutParams(0, progressHeight));
		// Built with the activity context so that dialogs and dropdowns opened by pages can attach
		// to this window.
		webView = new CustomWebView(this);
		webView.loadUrl(url);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(chromeClient);
		rootLayout.addView(webView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Non-http schemes are handed to deepLink. A result of 1 needs no further work; for 2
			// the scheme is swapped for "http" and the result is loaded, and true is still
			// returned. Note deepLink may run twice for one URL.
			if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
				if (SDKCommonFunc.deepLink(InAppWebViewAct.this, url) == 1) {

				} else {
					if (SDKCommonFunc.deepLink(InAppWebViewAct.this, url) == 2) {
						String[] arr = url.split("://");
						if (arr.length > 1) {
							url = url.replace(arr[0], "http");
							view.loadUrl(url);
						}
					}
				}
			} else {
				// An empty URL only logs a warning and loads nothing, and true is still returned
				// below.
				if (TextUtils.isEmpty(url)) {
					Logger.LogW("API", "点击广告URL为空");
				} else {
					view.loadUrl(url);
				}
			}
			// Returning true stops the WebView from loading on its own, so every navigation
			// happens through the explicit loadUrl calls above.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each new page resets the strip to zero width before progress events widen it again.
			progress.setLayoutParams(new LinearLayout.LayoutParams(0, progressHeight));
			super.onPageStarted(view, url, favicon);

		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	};
	private WebChromeClient chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			// The width is the same share of the screen width as the progress. For example, 45 on
			// a 1080-pixel screen gives 486 pixels, and 100 gives the full width. The strip is not
			// hidden at 100.
			progress.setLayoutParams(
					new LinearLayout.LayoutParams((int) (screenWidth * (newProgress / 100f)), progressHeight));
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, android.webkit.JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page's own title replaces the one passed in the intent as soon as the page
			// reports it.
			tv_title.setText(title);
			super.onReceivedTitle(view, title);
		}
	};

	/**
	 * Builds a layer list holding one green rectangle clipped horizontally. A ClipDrawable shows
	 * nothing at level 0, so a user of this drawable must set a level between 0 and 10000 to
	 * reveal part of it.
	 */
	public static LayerDrawable getProgressBarLayerDrawable() {
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setCornerRadius(0);
		shapeDrawable.setColor(Color.rgb(83, 189, 76));
		ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, 2, ClipDrawable.HORIZONTAL);
		ClipDrawable[] clipDrawables = new ClipDrawable[1];
		clipDrawables[0] = clipDrawable;
		return new LayerDrawable(clipDrawables);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key press is consumed here so the default close does not happen on key down.
		// The back handling runs on release in onKeyUp.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Only the back key release is routed to the back handling; other keys keep their default
	 * behaviour.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		backCallBack();
		return true;
	}

	View.OnClickListener backLintenre = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backCallBack();
		}
	};
	View.OnClickListener closeLintenre = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void backCallBack() {
		// While a load is running, back only stops it. For example, at 60 the page stops loading,
		// and at 100 the view goes back if it has history or the activity finishes.
		if (webView.getProgress() < 100) {
			webView.stopLoading();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public void finish() {
		// Every exit path comes through here, whether close, back at the first page or an outside
		// finish. The call with true also deletes the disk cache, not just the memory cache.
		webView.clearHistory();
		webView.clearCache(true);
		super.finish();
	}
}
