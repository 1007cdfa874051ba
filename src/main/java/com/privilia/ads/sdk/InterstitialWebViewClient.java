/*
 * Turns the WebView page events of an InterstitialAdActivity into ad callbacks and tracking
 * reports, reading and writing that activity's fields directly. The first finished page load
 * injects script, stamps the impression time and fires the rendered callback, then reports the
 * impression one second later. Main-frame load errors go to the error callback. A navigation after
 * a user tap has its macros filled, is opened through the activity, is reported as a click, and
 * closes the ad unless the action says otherwise.
 */
package com.privilia.ads.sdk;

import android.graphics.Point;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialWebViewClient extends WebViewClient {

    InterstitialWebViewClient(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // onPageFinished can fire again, for example after redirects or back navigation;
        // compareAndSet lets only the first call report.
        if (!activity.impressed.compareAndSet(false, true)) {
            return; // 重复调用
        }

        if (activity.webView != null) {
            // 注入 JS 脚本
            AdHelper.injectJavaScript(activity.webView, activity.response);

            // 记录展现时间
            activity.lastImpressionReportTime = System.currentTimeMillis();

            // 执行 OnAdRendered() 事件回调
            activity.trigger.callOnAdRendered();

            // 页面加载完毕后延迟 1 秒钟再上报
            activity.webView.postDelayed(() -> {
                // The activity may be destroyed within that second, which nulls webView, so the
                // report is skipped in that case.
                if (activity.webView != null) {
                    // 执行 OnAdImpressionFinished() 事件回调
                    activity.trigger.callOnAdImpressionFinished();

                    // 监测上报
                    Rect visibleRect = new Rect();
                    Point visibleOffset = new Point();
                    // getGlobalVisibleRect fills the on-screen part of the WebView in window
                    // coordinates and returns false when no part is visible. Size, rect, shown
                    // state and window focus all go into the impression report.
                    boolean visible = activity.webView.getGlobalVisibleRect(visibleRect, visibleOffset);
                    activity.response.impressionTrackReport(
                            activity.webView.getWidth(),
                            activity.webView.getHeight(),
                            visibleRect.left,
                            visibleRect.right,
                            visibleRect.top,
                            visibleRect.bottom,
                            visibleOffset.x,
                            visibleOffset.y,
                            visible,
                            activity.webView.isShown(),
                            activity.hasWindowFocus()
                    );
                }
            }, 1_000L);
        }
    }

    @RequiresApi(api = 23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors for images, scripts and other subresources are ignored; only a failed main page
        // counts.
        if (!request.isForMainFrame()) {
            return;
        }

        // 展现错误回调
        activity.trigger.callOnAdImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (!request.isForMainFrame()) {
            return;
        }

        // 展现错误回调
        activity.trigger.callOnAdImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    /**
     * On API 23 and above the base class calls this legacy variant from the request-based one, so
     * returning there keeps each main-frame error from being reported twice.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // 展现错误回调
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        activity.trigger.callOnAdImpressionReceivedError(errorCode, description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses every certificate error, so a page with such an error does not load.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 脚本事件
        if (url.toLowerCase().startsWith("javascript:")) {
            // javascript: URLs keep the default handling and never count as clicks.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Navigations made without a parsed response, or before the first short tap, stay inside
        // the WebView.
        if (activity.response == null || !activity.clicked.get()) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 获取浏览时间
        long downloadTime = -1;
        // Browsing time is milliseconds since rendering: rendered at 10000 and tapped at 13500
        // gives 3500, while -1 means not yet rendered.
        if (activity.lastImpressionReportTime > 0) {
            downloadTime = System.currentTimeMillis() - activity.lastImpressionReportTime;
        }

        // 宏替换
        final String pureUrl = AdResponse.macroReplace(url,
                activity.webView.getWidth(),
                activity.webView.getHeight(),
                activity.clickDownX,
                activity.clickDownY,
                activity.clickUpX,
                activity.clickUpY,
                downloadTime
        );

        // 执行广告打开方法
        if (!activity.isOpen(pureUrl)) {
            // Returning true here and at the end cancels the WebView's own load, so the page never
            // navigates itself to a clicked URL.
            return true;
        }

        // 点击监测
        activity.response.clickTrackReport(
                activity.webView.getWidth(),
                activity.webView.getHeight(),
                activity.clickDownX,
                activity.clickDownY,
                activity.clickUpX,
                activity.clickUpY,
                downloadTime
        );

        // 关闭广告界面
        if (activity.response.getAction() != 6 && activity.response.getAction() != 9) {
            // Actions 6 and 9 keep the ad open after a click; every other action closes it.
            activity.finish();
        }
        return true;
    }

    private final InterstitialAdActivity activity;
}
