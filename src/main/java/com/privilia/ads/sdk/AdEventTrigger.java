package com.privilia.ads.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把广告事件交给监听器：AdListener 的标准事件，以及页面 dispatch 的自定义事件。
 * 页面的 JavaScript 回调在后台线程，所有回调都转到主线程执行。
 */
final class AdEventTrigger {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile AdListener adListener;
    private volatile AdDefaultCustomListener adDefaultCustomListener;
    private final Map<String, AdCustomListener> adCustomListeners = new ConcurrentHashMap<>();

    AdListener getAdListener() {
        return adListener;
    }

    void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    AdDefaultCustomListener getAdDefaultCustomListener() {
        return adDefaultCustomListener;
    }

    void setAdDefaultCustomListener(AdDefaultCustomListener adDefaultCustomListener) {
        this.adDefaultCustomListener = adDefaultCustomListener;
    }

    AdCustomListener getAdCustomListener(String event) {
        return adCustomListeners.get(event);
    }

    void setAdCustomListener(String event, AdCustomListener adCustomListener) {
        adCustomListeners.put(event, adCustomListener);
    }

    void removeAdCustomListener(String event) {
        adCustomListeners.remove(event);
    }

    /** 页面事件：有单独注册的回调就交给它，否则交给默认回调。
     */
    void dispatch(String event, String param) {
        onMain(() -> {
            AdCustomListener listener = event == null ? null : adCustomListeners.get(event);
            if (listener != null) {
                listener.onEvent(param);
            } else if (adDefaultCustomListener != null) {
                adDefaultCustomListener.onEvent(event, param);
            }
        });
    }

    void callOnAdLoaded() {
        call(AdListener::onAdLoaded);
    }

    void callOnAdFailedToLoad(Exception e) {
        call(listener -> listener.onAdFailedToLoad(e));
    }

    void callOnAdRendered() {
        call(AdListener::onAdRendered);
    }

    void callOnAdImpressionFinished() {
        call(AdListener::onAdImpressionFinished);
    }

    void callOnAdImpressionReceivedError(int code, String message) {
        call(listener -> listener.onAdImpressionReceivedError(code, message));
    }

    void callOnAdOpened() {
        call(AdListener::onAdOpened);
    }

    void callOnAdClicked() {
        call(AdListener::onAdClicked);
    }

    void callOnAdLeftApplication() {
        call(AdListener::onAdLeftApplication);
    }

    void callOnAdClosed() {
        call(AdListener::onAdClosed);
    }

    private interface Event {
        void fire(AdListener listener);
    }

    private void call(Event event) {
        onMain(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                event.fire(listener);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
