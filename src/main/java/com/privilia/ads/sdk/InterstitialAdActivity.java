/*
 * Shows one interstitial ad full screen in a WebView, driven by Intent extras. It finds the shared
 * AdEventTrigger for the ad unit, parses the AdResponse, sets orientation and system UI, then
 * loads the ad page and fires the opened callback. InterstitialWebViewClient reads the impressed,
 * clicked, timing and tap-coordinate fields directly, to report the impression once and to turn
 * tapped navigations into clicks. The touch listener sets those coordinates and the clicked flag.
 * The back key, the lifecycle methods and the page's privilia bridge can each close or pause the
 * ad.
 */
package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * 插屏广告
 */
@SuppressLint("ViewConstructor")
public final class InterstitialAdActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        final ViewGroup decor = (ViewGroup) window.getDecorView();
        final ViewGroup content = (ViewGroup) getWindow().findViewById(android.R.id.content);

        // 设置广告页沉浸模式（状态栏、导航栏隐藏）
        final Intent intent = getIntent();
        // The extra defaults to true, so sticky immersive mode also hides the navigation bar
        // unless the caller passes false.
        if (intent.getBooleanExtra("immersive", true)) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 广告单元 ID
        adUnitId = intent.getStringExtra("ad_unit_id");

        // 获取广告事件触发器
        trigger = InterstitialAd.triggers.get(adUnitId);
        // Finishing here leaves trigger null, which is why onDestroy checks it before firing the
        // closed callback.
        if (trigger == null) { // 没有注册全局广告事件触发器，无法得到广告结果上报的回调通知
            finish();
            return;
        }

        // 注册广告自定义事件回调
        trigger.setAdCustomListener("close", customParams -> finish());

        try { // 获取广告响应数据
            response = new AdResponse(intent.getStringExtra("data"));
        } catch (JSONException e) { // 广告响应数据 JSON 数据非法
            e.printStackTrace();
            // A JSON failure also finishes, but trigger is already set here, so onDestroy still
            // reports the ad as closed.
            finish();
            return;
        }

        // 设置广告屏幕旋转方向
        switch (intent.getIntExtra("ad_type", 0)) {
            // Type 1 pins portrait, type 2 uses the orientation carried in the ad response, and
            // any other type keeps the orientation value of the current app configuration.
            case 1:
                orientation = 1;
                break;
            case 2:
                orientation = response.getOrientation();
                break;
            default:
                orientation = SDK.getContext().getResources().getConfiguration().orientation;
        }
        // Any exception from changing the requested orientation is swallowed, so the ad still
        // shows in the current orientation.
        try {
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        } catch (Exception ignored) {
        }

        // 初始化 WebView 广告组件
        webView = new WebView(this); // 广告 WebView
        content.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )); // 广告 WebView，填充整个屏幕
        // FullScreenHelper gets the same WebView so that video fullscreen requests from
        // webChromeClient can swap views around it.
        fullScreenHelper = new FullScreenHelper(webView);

        // WebView 与 WebSettings 初始化
        AdHelper.init(webView);
        AdHelper.init(webView.getSettings());
        // Pages reach dispatch, getWidth and getHeight through the global object named privilia.
        webView.addJavascriptInterface(priviLiaObject, "privilia"); // 向页面发送方法
        webView.setOnTouchListener(touchListener);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);

        // The controller is set up from the response before the page loads; onResume calls play on
        // it whenever the response has video.
        videoController = new VideoController(webView); // 创建视频控制器
        videoController.init(response); // 初始化视频控制器
        if (InterstitialAd.adVideoListeners.containsKey(adUnitId)) { // 存在广告视频监听器
            videoController.setAdVideoListener(InterstitialAd.adVideoListeners.get(adUnitId)); // 设置视频广告监听器
        }

        // 加载广告
        lastImpressionReportTime = 0;
        // WebView timers are shared by every WebView in the process, so they are resumed before
        // the page loads.
        webView.resumeTimers();
        // A URL ad loads remotely; otherwise the preloaded HTML is loaded against an about:blank
        // base URL.
        if (response.isHtmlUrl()) {
            webView.loadUrl(response.getHtmlUrl());
        } else { // HTML
            final String html = CacheManager.preload(response); // 读取预加载缓存
            webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
        }

        // 执行 OnAdOpened() 事件回调
        trigger.callOnAdOpened();
        AndroidBug5497Workaround.assistActivity(this); // 规避 Android Bug 5497
    }

    /**
     * Back first walks WebView history. Once the page has rendered an inline HTML ad, the key is
     * ignored, so such ads close only through the page or a tapped link. Before rendering, or for
     * URL ads, back closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (impressed.get() && !response.isHtmlUrl()) {
            return; // 内容已展示且不是 URL 广告时，忽略返回键
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The closed callback fires for every instance whose trigger was found, including one whose
     * response failed to parse.
     */
    @Override
    protected void onDestroy() {
        // 执行 OnAdClosed() 事件回调
        if (trigger != null) {
            trigger.callOnAdClosed();
        }

        // Nulling webView lets the bridge methods and the delayed impression task in the web
        // client see that the page is gone.
        if (webView != null) {
            AdHelper.destroy(webView);
            webView = null; // 帮助 GC 回收内存
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdHelper.pause(webView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // WebView 广告组件
        AdHelper.resume(webView);
        if (response.hasVideo()) {
            runOnUiThread(() -> videoController.play());
        }

        // 重置自定义事件回调
        trigger.setAdCustomListener("close", customParams -> finish());

        // 设置需要恢复的旋转方向
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Only a fixed landscape or portrait orientation is re-applied, so returning to this
            // screen restores the pinned orientation.
            if (getRequestedOrientation() != orientation) { // 明确指定时，检测是否处于期望的旋转方向，如果不是，重新设置
                setRequestedOrientation(orientation);
            }
        }
    }

    /**
     * 记录触摸坐标，短按抬起时标记为已点击并执行点击。
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The gap is measured from the last ACTION_DOWN. On DOWN it is the time since the
            // previous press; on UP it is how long the finger stayed down.
            final long now = System.currentTimeMillis();
            final long before = lastClickTime;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastClickTime = now; // 更新
                    clickDownX = (int) event.getX();
                    clickDownY = (int) event.getY();
                    // A second press within 300 ms is consumed so the WebView never sees it, which
                    // suppresses double taps.
                    if (now - before < 300) {
                        return true; // 防抖动（包括双击事件：按下后弹起、再按下、再弹起）
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Only presses shorter than 200 ms count as clicks. Down at 1000 ms and up at
                    // 1150 ms gives 150 and sets clicked; a 250 ms press is left to the WebView
                    // alone.
                    if (now - before < 200) { // 点击效果
                        clickUpX = (int) event.getX();
                        clickUpY = (int) event.getY();

                        // 设置已点击
                        clicked.set(true);

                        // 执行点击
                        v.performClick();
                    }
                }
                break;
                default:
                    break;
            }
            // Returning false lets the WebView handle every event not consumed above, so taps
            // still reach the page.
            return false;
        }
    };

    /**
     * WebChromeClient
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {

        // Called when the page asks to close its window; finishing lets onDestroy fire the closed
        // callback.
        @Override
        public void onCloseWindow(WebView window) {
            // 执行 OnAdClosed() 事件回调
            finish();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 显示播放视频全屏
            fullScreenHelper.showCustomView(view, callback);

            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // 停止播放视频退出全屏
            fullScreenHelper.hideCustomView();

            super.onHideCustomView();
        }
    };

    /**
     * WebViewClient
     */
    private final WebViewClient webViewClient = new InterstitialWebViewClient(this);

    /**
     * 广告 WebView 方法映射类
     */
    private class PriviLiaObject {

        /**
         * Bridge methods run on the WebView's JavaScript thread, not the UI thread. dispatch
         * forwards a named event and its data to the trigger, where custom listeners such as close
         * are registered.
         */
        @JavascriptInterface
        public void dispatch(String name, String data) {
            trigger.dispatch(name, data);
        }

        @JavascriptInterface
        public int getWidth() {
            // Returns 0 once onDestroy has cleared the WebView.
            if (webView == null) {
                return 0;
            }
            // Converts pixels to density-independent pixels, rounding up: 1080 px at density 2.75
            // gives 392.73 and returns 393.
            return (int) Math.ceil(webView.getWidth() / getResources().getDisplayMetrics().density);
        }

        @JavascriptInterface
        public int getHeight() {
            if (webView == null) {
                return 0;
            }
            return (int) Math.ceil(webView.getHeight() / getResources().getDisplayMetrics().density);
        }
    }

    /**
     * DownloadListener
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) ->
            DownloadHelper.download(Uri.parse(url), this.response);

    /**
     * trigger and response are package-visible because InterstitialWebViewClient reads them
     * directly.
     */
    AdEventTrigger trigger;
    private String adUnitId;
    AdResponse response;
    private int orientation;

    private PriviLiaObject priviLiaObject = new PriviLiaObject();
    private FullScreenHelper fullScreenHelper;
    WebView webView;
    private VideoController videoController;

    /**
     * impressed is set by the first finished page load. clicked is set by a short tap and gates
     * click handling in the web client.
     */
    AtomicBoolean impressed = new AtomicBoolean(false);
    AtomicBoolean clicked = new AtomicBoolean(false);
    /**
     * Zero means no impression yet; the web client then reports the browsing time as -1.
     */
    long lastImpressionReportTime = 0;

    private long lastClickTime = 0;
    /**
     * Tap coordinates are in view pixels, truncated to int. The touch listener writes them and the
     * web client reads them for macros and click reports.
     */
    volatile int clickDownX = 0;
    volatile int clickDownY = 0;
    volatile int clickUpX = 0;
    volatile int clickUpY = 0;

    /**
     * Returns AdHelper.open's result for the given URL; when it is false, the web client stops and
     * reports no click.
     */
    final boolean isOpen(String url) {
        return AdHelper.open(this, trigger, adUnitId, response, url, false);
    }
}
