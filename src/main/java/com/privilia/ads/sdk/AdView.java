/*
 * Hosts one WebView that fetches, sizes and renders an ad for a unit id, then reports its
 * impression and clicks. loadAd stores the id and posts requestAd, which sizes the WebView and
 * calls AdRequest.request. adCallback either caches the assets and renders, or reports the failure
 * and retries with a growing delay. render waits for visibility when reporting, loads the ad's URL
 * or preloaded HTML, and starts the carousel timer. The loading and loaded flags gate every
 * request, so the focus, visibility and retry paths can all call requestAd without starting
 * duplicate requests. The page talks back through the "privilia" JavaScript bridge.
 */
package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class AdView extends RelativeLayout {
    /**
     * 订阅关闭事件来处理关闭逻辑，不想用默认的关闭可以通过 onClose 返回 true
     */
    public interface OnCloseListener {
        /**
         * 关闭事件回调
         *
         * @return true 表示已自行处理关闭，不再执行默认的隐藏
         */
        boolean onClose();
    }

    /**
     * Routes ad lifecycle and custom page events to the registered listeners.
     */
    final AdEventTrigger trigger = new AdEventTrigger();
    final AnimationHelper animationHelper = new AnimationHelper();

    private String adUnitId;
    AdSize adSize;

    WebView webView;
    private VideoController videoController;
    /**
     * Retry delay in milliseconds after a failed request; it starts at 1000, doubles on each
     * failure and goes back to 1000 on success.
     */
    private AtomicInteger interval = new AtomicInteger(1000);
    /**
     * impressed and rendered must both be true before impressionReport sends anything; reported
     * makes that happen at most once per render.
     */
    AtomicBoolean impressed = new AtomicBoolean(false);
    AtomicBoolean rendered = new AtomicBoolean(false);
    private AtomicBoolean reported = new AtomicBoolean(false);
    private AtomicBoolean resized = new AtomicBoolean(false);
    AtomicBoolean clicked = new AtomicBoolean(false);
    long lastImpressionReportTime = 0;
    private long lastClickTime = 0;
    /**
     * Touch coordinates in WebView pixels, recorded by touchListener for a recognised click.
     */
    volatile int clickDownX = 0;
    volatile int clickDownY = 0;
    volatile int clickUpX = 0;
    volatile int clickUpY = 0;
    /**
     * requestAd does nothing while either flag is set; carousel and adCallback are what clear
     * them.
     */
    private volatile boolean loading = false;
    private volatile boolean loaded = false;
    private volatile boolean autoShow = true;
    volatile boolean autoReport = true;
    private volatile boolean carouselModeEnabled = false;
    volatile boolean animationEnabled = false;

    /**
     * Bound to the looper of the thread that builds the view, so posted requests and renders run
     * there in order.
     */
    final Handler handler = new Handler();

    private FullScreenHelper fullScreenHelper;
    private PriviLiaObject priviLiaObject = new PriviLiaObject();

    AdResponse response;

    /**
     * 和 js 交互适配层
     */
    private class PriviLiaObject {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void dispatch(String event, String param) {
            // Lets page script raise named events, such as "close", which trigger hands to the
            // matching listener.
            trigger.dispatch(event, param);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public int getWidth() {
            if (webView == null) return 0;

            // Converts the WebView's pixel width to dp and rounds up, so 1081 px at density 3.0
            // gives 360.33 and returns 361.
            return (int) Math.ceil(webView.getWidth() / getResources().getDisplayMetrics().density);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public int getHeight() {
            if (webView == null) return 0;

            return (int) Math.ceil(webView.getHeight() / getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Hands any download the page starts to DownloadHelper, together with the currently loaded
     * response.
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype, contentLength) ->
            DownloadHelper.download(Uri.parse(url), response);

    public AdView(Context context) {
        super(context);
        init(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private OnCloseListener onCloseListener;
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // Hides this view unless a close listener returns true to say it has handled the close
            // itself.
            if (null == onCloseListener || !onCloseListener.onClose()) {
                setVisibility(GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Passes the page's full-screen element, such as HTML5 video, to fullScreenHelper
            // before running the default handling.
            fullScreenHelper.showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullScreenHelper.hideCustomView();
            super.onHideCustomView();
        }
    };

    /**
     * 用于判断点击操作
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = (v, event) -> {
        // oldTime is the time of the previous ACTION_DOWN, because lastClickTime is updated only
        // on down events.
        long currentTime = System.currentTimeMillis();
        long oldTime = lastClickTime;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastClickTime = currentTime;
                clickDownX = (int) event.getX();
                clickDownY = (int) event.getY();
                // A second tap within 300 ms of the previous one is consumed here, so the WebView
                // never sees a double tap.
                if (currentTime - oldTime < 300) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A press released within 200 ms counts as a click: down at 1000 ms and up at 1150
                // ms is a click, but up at 1250 ms is not.
                if (currentTime - oldTime < 200) {
                    clickUpX = (int) event.getX();
                    clickUpY = (int) event.getY();
                    clicked.set(true);
                    // 为了避免长按的 click
                    v.performClick();
                }
                break;
            default:
                break;
        }

        // Returning false lets the WebView still handle the touch normally.
        return false;
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return isOpen(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return isOpen(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            impressed.set(true);

            impressionReport();
        }
    };

    /**
     * Sends the impression for the current render once the page has finished and rendered is set;
     * render clears reported so each new render can report again.
     */
    public void impressionReport() {
        if (webView == null) {
            return;
        }
        if (!impressed.get() || !rendered.get()) {
            return;
        }
        if (!reported.compareAndSet(false, true)) {
            return;
        }

        // Recorded before any measuring, so the report time reflects when both conditions were
        // first met.
        lastImpressionReportTime = System.currentTimeMillis();

        trigger.callOnAdImpressionFinished();

        Rect rect = new Rect();
        Point point = new Point();

        // Gets the on-screen visible rectangle and the view's global offset; these go to the
        // tracker along with the size, the shown state and the window focus.
        boolean global = webView.getGlobalVisibleRect(rect, point);

        response.impressionTrackReport(
                webView.getWidth(),
                webView.getHeight(),
                rect.left,
                rect.right,
                rect.top,
                rect.bottom,
                point.x,
                point.y,
                global,
                webView.isShown(),
                hasWindowFocus()
        );
    }

    private AdCallback adCallback = (response, e) -> {
        // A null webView means destroy() has run, so late results are dropped.
        if (webView == null) return;

        if (null == e) {
            // Caches the script and preload resources before rendering, so CacheManager.preload
            // can use them when it builds the HTML.
            CacheManager.cache(response.getJsPath());
            CacheManager.cache(response.getPreloads());

            loading = false;
            loaded = true;
            // Clears the click flag so a new ad does not inherit a click from the previous one.
            clicked.set(false);
            AdView.this.response = response;
            trigger.callOnAdLoaded();
            videoController.init(response);

            // Success resets the backoff, so a later failure retries after one second again.
            interval.set(1000);

            if (autoShow) {
                render(autoReport);
            }
        } else {
            // Clearing loading before the retry is scheduled lets the delayed requestAd pass its
            // guard.
            trigger.callOnAdFailedToLoad(e);

            // 允许重试请求
            loading = false;

            // The delay used is the value before doubling, so retries wait 1, 2, 4, 8, 16 and then
            // 32 seconds; 32000 is not below 30000, so it stays at 32 s.
            int i = interval.get();
            if (i < 30 * 1000) {
                interval.set(i * 2);
            }
            handler.postDelayed(AdView.this::requestAd, i);
        }
    };

    /**
     * 处理广告链接的打开
     */
    final boolean isOpen(String url) {
        // Delegates link handling to AdHelper.open, and its result decides whether the WebView
        // skips loading the URL itself.
        return AdHelper.open(getContext(), trigger, adUnitId, response, url, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context, AttributeSet attrs) {
        // On each touch down, the WebView raises a scroll-changed callback with unchanged
        // coordinates before its normal touch handling.
        webView = new WebView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                }
                return super.onTouchEvent(event);
            }
        };
        videoController = new VideoController(webView);
        fullScreenHelper = new FullScreenHelper(webView);
        AdHelper.init(webView);
        AdHelper.init(webView.getSettings());

        // Exposes PriviLiaObject to page script under the name "privilia".
        webView.addJavascriptInterface(priviLiaObject, "privilia");

        webView.setOnTouchListener(touchListener);
        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new AdViewWebViewClient(this));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdView);

        // Starts at 0x0 pixels; resizeWebView gives the WebView its real size later.
        addView(webView, new LayoutParams(0, 0));

        // 用来处理关闭
        trigger.setAdCustomListener("close", param -> {
            if (null == onCloseListener || !onCloseListener.onClose()) {
                setVisibility(GONE);
            }
        });

        if (a != null) {
            // An explicit ad_width and ad_height take priority over the ad_size enum, but only
            // when both are non-zero.
            int w = a.getInt(R.styleable.AdView_ad_width, 0);
            int h = a.getInt(R.styleable.AdView_ad_height, 0);
            if (w != 0 && h != 0) {
                adSize = new AdSize(w, h);
            }

            adUnitId = a.getString(R.styleable.AdView_ad_unitId);

            if (adSize == null) {
                // Any other ad_size value leaves adSize null, and requestAd then returns without
                // requesting.
                switch (a.getInt(R.styleable.AdView_ad_size, -1)) {
                    case 0:
                        adSize = AdSize.BANNER;
                        break;
                    case 1:
                        adSize = AdSize.NATIVE;
                        break;
                    case 2:
                        adSize = AdSize.NATIVE_2TO1;
                        break;
                    case 3:
                        adSize = AdSize.NATIVE_3TO2;
                        break;
                    case 4:
                        adSize = AdSize.NATIVE_16TO9;
                        break;
                    case 5:
                        adSize = AdSize.NATIVE_4TO3;
                        break;
                    case 6:
                        adSize = AdSize.NATIVE_1TO1;
                        break;
                    case 7:
                        adSize = AdSize.NATIVE_11TO4;
                        break;
                }
            }

            a.recycle();
        }
    }

    /**
     * 设置广告
     *
     * @param adUnitId 广告 ID
     */
    public void loadAd(String adUnitId) {
        loadAd(adUnitId, true);
    }

    /**
     * 设置广告
     *
     * @param adUnitId 广告 ID
     * @param autoShow 是否在加载后自动显示
     */
    public void loadAd(String adUnitId, boolean autoShow) {
        // Only the first id counts: once an id is set, whether here or from the ad_unitId
        // attribute, later calls return silently without loading.
        if (this.adUnitId != null) return;

        if (adUnitId == null) throw new IllegalArgumentException("adUnitId can't be null");

        this.adUnitId = adUnitId;
        this.autoShow = autoShow;
        loading = false;
        loaded = false;

        // Posted rather than called directly, so the request runs on the handler's thread after
        // the current message.
        handler.post(AdView.this::requestAd);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 请求广告
     */
    private void requestAd() {
        // Each guard makes repeated calls harmless; loading stays true until adCallback or the
        // carousel timer clears it.
        if (loading || loaded) return;
        if (adUnitId == null) return;
        if (adSize == null) return;
        if (webView == null) return;

        loading = true;

        // The WebView is sized ahead of time only for a fixed aspect ratio with auto-show;
        // otherwise render sizes it later.
        if (!Float.isNaN(adSize.getAspectRatio()) && autoShow) {
            resizeWebView();
        }

        // 获取 webView 大小
        ViewGroup.LayoutParams webViewParams = webView.getLayoutParams();
        // Width comes from the measured size, then layout params above 1, which skips the 1 px
        // placeholder and negative MATCH_PARENT or WRAP_CONTENT, then the screen width. An
        // unmeasured WebView with 0-wide params asks for the full screen width.
        int width = webView.getWidth() > 1 ? webView.getWidth()
                : webViewParams.width > 1 ? webViewParams.width : ScreenInfo.getWidth();
        int height = webView.getHeight() > 1 ? webView.getHeight()
                : webViewParams.height > 1 ? webViewParams.height : ScreenInfo.getHeight();

        AdRequest.request(adUnitId, width, height, adCallback);
    }

    /**
     * 调整 WebView 的大小
     */
    private void resizeWebView() {
        // 只需要执行一次
        if (!resized.compareAndSet(false, true)) return;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        ViewGroup.LayoutParams webViewParams = webView.getLayoutParams();

        // A view with no layout params yet falls back to AdSize.NATIVE.
        if (layoutParams == null) {
            adSize = AdSize.NATIVE;
        }

        // An ad with no aspect ratio gets a 1x1 pixel WebView.
        if (Float.isNaN(adSize.getAspectRatio())) {
            webViewParams.width = 1;
            webViewParams.height = 1;
        } else if (layoutParams.width == LayoutParams.WRAP_CONTENT
                && layoutParams.height == LayoutParams.WRAP_CONTENT) {
            // When the container wraps both ways, the AdSize's own pixel size is used.
            webViewParams.width = adSize.getWidthInPixels();
            webViewParams.height = adSize.getHeightInPixels();
        } else {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();

            Display defaultDisplay = windowManager.getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealMetrics(metrics);
            } else {
                defaultDisplay.getMetrics(metrics);
            }

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // With a wrapped width, the width comes from the height, and a negative height such as
            // MATCH_PARENT uses the screen height; a 300 px height at ratio 2.0 gives a width of
            // 600.
            if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                webViewParams.height = layoutParams.height;

                if (webViewParams.height < 0) {
                    webViewParams.width = (int) (screenHeight * adSize.getAspectRatio());
                } else {
                    webViewParams.width = (int) (webViewParams.height * adSize.getAspectRatio());
                }
            } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                // With a wrapped height, height = width / ratio, so 1080 px at 16:9 gives 607
                // after truncation.
                webViewParams.width = layoutParams.width;

                if (webViewParams.width < 0) {
                    webViewParams.height = (int) (screenWidth / adSize.getAspectRatio());
                } else {
                    webViewParams.height = (int) (webViewParams.width / adSize.getAspectRatio());
                }
            } else {
                // Fixed or MATCH_PARENT sizes in both directions are copied unchanged.
                webViewParams.width = layoutParams.width;
                webViewParams.height = layoutParams.height;
            }
        }

        webView.setLayoutParams(webViewParams);
    }

    public void show() {
        render(true);
    }

    public void render() {
        render(false);
    }

    private void render(boolean report) {
        if (!loaded || webView == null) return;

        // Cleared first, so no impression can be reported for this render until the page sets it
        // again.
        rendered.set(false);

        // Covers the cases requestAd skipped sizing for: no aspect ratio, or loaded without
        // auto-show.
        if (Float.isNaN(adSize.getAspectRatio()) || !autoShow) {
            resizeWebView();
        }

        handler.post(() -> {
            if (webView == null) return;

            Rect rect = new Rect();

            // 需要上报时若当前不可见，则稍后重试
            if (report && (!getLocalVisibleRect(rect) || !webView.isShown() || !hasWindowFocus())) {
                // Polls every 100 ms until the view is visible, shown and focused, with no limit
                // on attempts.
                handler.postDelayed(() -> render(report), 100);
                return;
            }

            autoReport = report;
            // Re-arms the once-per-render impression report and clears the previous report time.
            reported.set(false);
            lastImpressionReportTime = 0;
            // Resumes JavaScript timers that pause() may have stopped.
            webView.resumeTimers();

            // Loads either the ad's remote URL or the preloaded HTML from the cache with an
            // about:blank base.
            if (response.isHtmlUrl()) {
                webView.loadUrl(response.getHtmlUrl());
            } else {
                autoReport = report;
                String html = CacheManager.preload(response);
                webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
            }

            // 开始计时广告轮播
            carousel();
        });
    }

    private void carousel() {
        // The refresh interval is given in seconds; zero or less means the ad never rotates.
        int interval = response.getBannerRefreshIntervalAfterSeconds() * 1000;

        if (interval > 0) {
            // Holding loading true blocks requestAd for the whole interval, so a focus or
            // visibility change cannot refresh the ad early.
            loading = true;

            handler.postDelayed(() -> {
                loading = false;

                // When carousel mode is off, loaded stays true and no further ads are requested
                // after the timer ends.
                if (carouselModeEnabled) {
                    loaded = false;
                    requestAd();
                }
            }, interval);
        }
    }

    public AdListener getAdListener() {
        return trigger.getAdListener();
    }

    public void setAdListener(AdListener adListener) {
        trigger.setAdListener(adListener);
    }

    public AdDefaultCustomListener getAdDefaultCustomListener() {
        return trigger.getAdDefaultCustomListener();
    }

    public void setAdDefaultCustomListener(AdDefaultCustomListener adDefaultCustomListener) {
        trigger.setAdDefaultCustomListener(adDefaultCustomListener);
    }

    public AdCustomListener getAdCustomListener(String event) {
        return trigger.getAdCustomListener(event);
    }

    public void setAdCustomListener(String event, AdCustomListener adCustomListener) {
        trigger.setAdCustomListener(event, adCustomListener);
    }

    public void removeAdCustomListener(String event) {
        trigger.removeAdCustomListener(event);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Becoming visible while focused retries the request; the guards make this a no-op when an
        // ad is already loading or loaded.
        if (visibility == VISIBLE && hasWindowFocus()) {
            requestAd();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 重新获得窗口焦点时刷新广告
        if (hasWindowFocus) {
            // Also reports the ad as closed every time focus comes back, for example after
            // returning from a page an ad opened.
            requestAd();
            trigger.callOnAdClosed();
        }
    }

    /**
     * 是否启用轮播模式，支持动态切换
     */
    protected boolean isCarouselModeEnabled() {
        return carouselModeEnabled;
    }

    /**
     * 动态修改轮播模式开关
     */
    protected void setCarouselModeEnabled(boolean carouselModeEnabled) {
        this.carouselModeEnabled = carouselModeEnabled;
    }

    /**
     * 是否启用动画
     */
    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * 设置自动展示的渲染模式
     *
     * @param animationEnabled 是否采用动画
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * 对应的广告单元 ID
     *
     * @return key 即参数 ad_unitId
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * 广告尺寸
     */
    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * 设置广告尺寸，之后会重新调整 WebView 的大小
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        // Clearing resized lets the next resizeWebView recompute the WebView size for the new
        // AdSize.
        this.resized.set(false);
    }

    /**
     * 恢复渲染资源
     */
    public void resume() {
        AdHelper.resume(webView);
    }

    /**
     * 暂停渲染资源
     */
    public void pause() {
        AdHelper.pause(webView);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Applies the layer type to the WebView as well, because the WebView is the view that
        // draws the ad.
        webView.setLayerType(layerType, paint);
        super.setLayerType(layerType, paint);
    }

    public void destroy() {
        // After webView is nulled, callbacks, renders and requests all return early, and further
        // calls here do nothing.
        if (webView != null) {
            AdHelper.destroy(webView);
            webView = null;
        }
    }

    protected VideoController getVideoController() {
        return videoController;
    }
}
