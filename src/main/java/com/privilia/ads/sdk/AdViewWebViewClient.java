/*
 * Drives an AdView from its WebView's page events. A page start clears the impressed flag and,
 * with animation on, snapshots the old content. The first finish after a start runs the slide-in,
 * injects JavaScript from the ad response, then posts a task that sizes the WebView, fires the
 * rendered callback once and, with autoReport, schedules an impression report one second later.
 * Main-frame load errors go to the AdView trigger through the callback that matches the SDK level.
 * SSL errors cancel the load, and a navigation after a user click becomes a macro-expanded
 * destination plus click tracking.
 */
package com.privilia.ads.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdViewWebViewClient extends WebViewClient {

    final AdView adView;

    AdViewWebViewClient(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset so the compareAndSet in onPageFinished can succeed again for this load; impressed
        // also gates click handling in shouldOverrideUrlLoading.
        this.adView.impressed.set(false);
        // The AdView's webView can be null, so the check keeps the animation helper from getting a
        // null view.
        if (this.adView.webView == null) {
            return;
        }
        if (this.adView.animationEnabled) {
            this.adView.animationHelper.prepareAnimation(this.adView.webView, this.adView.getContext());
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the first finish after a start moves impressed from false to true; any repeated
        // finish event for the same load returns here.
        if (!this.adView.impressed.compareAndSet(false, true)) {
            return;
        }
        if (this.adView.webView == null) {
            return;
        }
        if (this.adView.animationEnabled) {
            this.adView.animationHelper.startAnimation(this.adView.webView, this.adView.getContext());
        }
        AdHelper.injectJavaScript(this.adView.webView, this.adView.response);
        // The layout work runs later on the AdView handler, so the WebView is checked for null
        // again inside.
        this.adView.handler.post(() -> {
            if (AdViewWebViewClient.this.adView.webView == null) {
                return;
            }
            final ViewGroup.LayoutParams layoutParams = AdViewWebViewClient.this.adView.webView.getLayoutParams();
            // With a NaN aspect ratio the WebView fills the width and wraps its content height;
            // otherwise only a WRAP_CONTENT dimension on the AdView is copied to the WebView, and
            // other values stay as they were.
            if(Float.isNaN(AdViewWebViewClient.this.adView.adSize.getAspectRatio())) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else {
                if (AdViewWebViewClient.this.adView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (AdViewWebViewClient.this.adView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            AdViewWebViewClient.this.adView.webView.setLayoutParams(layoutParams);
            // The rendered callback and the delayed report run only when rendered changes from
            // false to true; later finishes skip them while it stays true.
            if (!AdViewWebViewClient.this.adView.rendered.compareAndSet(false, true)) {
                return;
            }
            AdViewWebViewClient.this.adView.trigger.callOnAdRendered();
            if (AdViewWebViewClient.this.adView.autoReport) {
                AdViewWebViewClient.this.adView.handler.postDelayed(() -> AdViewWebViewClient.this.adView.impressionReport(), 1000);
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors for subresources such as images or scripts are ignored; only a failure of the
        // main document is reported.
        if (!request.isForMainFrame()) {
            return;
        }
        this.adView.trigger.callOnAdImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (!request.isForMainFrame()) {
            return;
        }
        // The HTTP status, for example 404, is passed as the error code together with its reason
        // phrase.
        this.adView.trigger.callOnAdImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        //API 23之前的错误报错，API 23及之后的由onReceivedError处理
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        this.adView.trigger.callOnAdImpressionReceivedError(errorCode, description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load, and no callback reaches the AdView.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Lower-casing makes the javascript: check case-insensitive; such URLs get default
        // handling.
        if (url.toLowerCase().startsWith("javascript:")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Without an ad response or a recorded click, the navigation is not treated as an ad click
        // and goes to default handling.
        if (this.adView.response == null || !this.adView.clicked.get()) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true blocks the navigation: a click before the ad is both impressed and
        // rendered opens nothing and is not tracked.
        if (!this.adView.impressed.get() || !this.adView.rendered.get()) {
            return true;
        }
        // Stays -1 if no impression report has been sent; otherwise it is the milliseconds since
        // that report, e.g. report at 10000 and click at 12500 gives 2500.
        long impressionTime = -1;
        if (this.adView.lastImpressionReportTime > 0) {
            impressionTime = System.currentTimeMillis() - this.adView.lastImpressionReportTime;
        }
        // Macros in the URL are filled with the WebView size, the touch down and up coordinates
        // and impressionTime.
        String dest = AdResponse.macroReplace(url, this.adView.webView.getWidth(), this.adView.webView.getHeight(),
                this.adView.clickDownX, this.adView.clickDownY, this.adView.clickUpX, this.adView.clickUpY,
                impressionTime);
        // Tracking is reported only when isOpen accepts dest; on every path from here the WebView
        // itself does not navigate.
        if (!this.adView.isOpen(dest)) {
            return true;
        }
        this.adView.response.clickTrackReport(this.adView.webView.getWidth(), this.adView.webView.getHeight(),
                this.adView.clickDownX, this.adView.clickDownY, this.adView.clickUpX, this.adView.clickUpY,
                impressionTime);
        return true;
    }
}
