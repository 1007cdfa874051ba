package com.privilia.ads.sdk;

/**
 * 广告事件监听器。每个回调都有空的默认实现，只需覆盖关心的事件；回调在主线程执行。
 */
public interface AdListener {
    default void onAdLoaded() {}

    default void onAdFailedToLoad(Exception e) {}

    default void onAdRendered() {}

    default void onAdImpressionFinished() {}

    default void onAdImpressionReceivedError(int code, String message) {}

    default void onAdOpened() {}

    default void onAdClicked() {}

    default void onAdLeftApplication() {}

    default void onAdClosed() {}
}
