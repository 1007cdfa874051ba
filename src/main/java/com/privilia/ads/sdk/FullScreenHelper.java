package com.privilia.ads.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 广告视频的全屏播放：把 WebView 交出的视频视图盖在所在界面的最上层，退出时移除并通知 WebView。
 */
final class FullScreenHelper {
    private final WebView webView;
    private View customView;
    private WebChromeClient.CustomViewCallback callback;

    FullScreenHelper(WebView webView) {
        this.webView = webView;
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null || !(webView.getContext() instanceof Activity)) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) webView.getContext()).getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        this.callback = callback;
    }

    void hideCustomView() {
        if (customView == null) return;
        ((ViewGroup) customView.getParent()).removeView(customView);
        customView = null;
        callback.onCustomViewHidden();
        callback = null;
    }
}
