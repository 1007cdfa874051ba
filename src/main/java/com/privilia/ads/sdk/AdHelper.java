package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * AdView 与 InterstitialAdActivity 共用的 WebView 操作：初始化、注入脚本、生命周期与打开广告链接。
 */
final class AdHelper {
    private AdHelper() {
    }

    static void init(WebView webView) {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void init(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /** 页面加载完后注入广告脚本（js_path），优先用缓存的本地文件。
     */
    static void injectJavaScript(WebView webView, AdResponse response) {
        if (webView == null || response == null || response.getJsPath() == null) return;
        String src = CacheManager.get(response.getJsPath());
        if (src == null) src = response.getJsPath();
        webView.loadUrl("javascript:(function(){var s=document.createElement('script');s.src='"
                + src.replace("'", "%27") + "';document.body.appendChild(s);})();");
    }

    /** 用系统能处理的应用打开点击地址，报告点击；leftApplication 时另报告离开应用（全屏广告改由关闭界面报告）。
     * 没有应用能打开时返回 false，不算点击。
     */
    static boolean open(Context context, AdEventTrigger trigger, String adUnitId, AdResponse response, String url, boolean leftApplication) {
        if (response == null || url == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logging.w("AdHelper", adUnitId + " can't open " + url);
            return false;
        }
        trigger.callOnAdClicked();
        if (leftApplication) {
            trigger.callOnAdLeftApplication();
        }
        return true;
    }

    static void pause(WebView webView) {
        if (webView != null) webView.onPause();
    }

    static void resume(WebView webView) {
        if (webView != null) webView.onResume();
    }

    static void destroy(WebView webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
