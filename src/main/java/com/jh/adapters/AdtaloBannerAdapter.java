/*
 * Wraps the SDK's banner view so the DAU banner framework can drive it. startRequestAd checks the
 * placement id, the device and a cooldown since the last close. It then builds a banner view on
 * the UI thread, adds it centered in rootView and loads it. The shared adListener turns SDK
 * callbacks into notify calls: onAdLoaded reports success once per request through mIsLoad, and
 * onAdClosed stamps closeBannerTime, which gates the next request. onResume and onPause forward
 * lifecycle to the view, and onFinishClearCache detaches the view and destroys it on the UI
 * thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privilia.ads.sdk.AdListener;
import com.privilia.ads.sdk.AdSize;
import com.privilia.ads.sdk.BannerAdView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;

public class AdtaloBannerAdapter extends DAUBannerAdapter {

    private static String TAG = "683------Adtalo Banner ";
    private final static int ADPLAT_ID = 683;

    /**
     * Reset at the start of each request so success is reported at most once per load.
     */
    private boolean mIsLoad = false;
    private BannerAdView bannerAd;
    private String pid;
    /**
     * Wall-clock millis of the last onAdClosed; it is zero until a close happens, so the first
     * request always passes the cooldown check.
     */
    private long closeBannerTime;

    public AdtaloBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                              DAUAdPlatDistribConfig adPlatDistribConfig, DAUBannerCoreListener adapterListener) {
        super(rootView, ctx, adzConfig, adPlatDistribConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
        mIsLoad = false;
        // adIdVals is comma-separated and the placement id is its second field; a value without a
        // comma throws ArrayIndexOutOfBoundsException here.
        pid = adPlatConfig.adIdVals.split(",")[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity, so it must be one; returning false tells the caller that no
        // request was started.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (Build.VERSION.SDK_INT < 21) {
                log("新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽");
                return false;
            }
            // banCloseTime is parsed as a double and truncated to whole seconds; anything under 15
            // falls back to 60, e.g. "10.5" gives 10 and then 60.
            int closeTime = (int) Double.valueOf(((DAUBannerConfig) adzConfig).banCloseTime).doubleValue();
            if (closeTime < 15) {
                closeTime = 60;
            }
            log("closeTime : " + (System.currentTimeMillis() - closeBannerTime));
            // Refuses to request during the cooldown: with closeTime 60 and a close 30000 ms ago,
            // 30000 <= 60000, so false is returned.
            if (System.currentTimeMillis() - closeBannerTime <= closeTime * 1000.0)
                return false;
            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    log("广告开始加载");

                    // View creation and attachment run later on the UI thread, so the load starts
                    // after startRequestAd has already returned.
                    bannerAd = new BannerAdView(ctx);
                    bannerAd.setAdListener(adListener);
                    bannerAd.setAdSize(AdSize.BANNER);

                    // Full width and 50 dp tall, centered, so rootView must accept RelativeLayout
                    // parameters.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, CommonUtil.dip2px(ctx, 50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    if (null == rootView || null == bannerAd) {
                        notifyRequestAdFail("rootview或者bannerview为空");
                    } else {

                        rootView.addView(bannerAd, params);
                        bannerAd.loadAd(pid);
                    }
                }
            });
            // True only means the load was scheduled; its outcome arrives through adListener.
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (bannerAd != null)
            bannerAd.resume();
    }

    @Override
    public void onPause() {
        if (bannerAd != null)
            bannerAd.pause();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (adListener != null) {
            adListener = null;
        }

        // The view is taken out of the layout right away, while destroy() is left to the UI thread
        // below.
        if (rootView != null) {
            rootView.removeView(bannerAd);
        }

        if (null != bannerAd) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (bannerAd != null)
                        bannerAd.destroy();
                }
            });

            // Unhooking the listener stops later SDK callbacks from reaching this adapter before
            // the reference is dropped.
            bannerAd.setAdListener(null);

            bannerAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }


    private AdListener adListener = new AdListener() {
        @Override
        public void onAdImpressionFinished() {
            // 广告曝光完成回调
            log("onAdImpressionFinished");
            // The banner is reported as shown when its impression completes, not when it loads.
            notifyShowAd();
        }

        @Override
        public void onAdImpressionReceivedError(int code, String msg) {
            // 广告曝光失败回调
            log("onAdImpressionReceivedError:" + msg + " errorCode:" + code);
            // A failed impression is reported as a close so the framework can move on.
            notifyCloseAd();
        }

        @Override
        public void onAdLoaded() {
            // 广告数据返回回调
            if (!mIsLoad) {
                log("onAdLoaded");
                // Only the first onAdLoaded after a request notifies success; any later one just
                // logs.
                notifyRequestAdSuccess();

                mIsLoad = true;
            } else {
                log("重复 onAdLoaded");
            }
        }

        @Override
        public void onAdFailedToLoad(Exception e) {
            // 广告数据获取失败回调
            log("onAdFailedToLoad:" + e.getLocalizedMessage());
            // On failure the view is also removed from rootView, but bannerAd stays referenced
            // until onFinishClearCache.
            notifyRequestAdFail(e.getLocalizedMessage());

            if (rootView != null) {
                rootView.removeView(bannerAd);
            }
        }

        @Override
        public void onAdClicked() {
            // 广告被点击回调
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication() {
            // 广告用户点击导致进入第三方APP回调
            log("onAdLeftApplication");
            // Leaving the app through the ad is also reported as a close.
            notifyCloseAd();
        }

        // Recording the close time starts the cooldown that startRequestAd checks.
        @Override
        public void onAdClosed() {
            // 用户已经从第三方APP回调
            closeBannerTime = System.currentTimeMillis();
            log("onAdClosed:" + closeBannerTime);
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        // The instance is appended so that log lines from several banner adapters can be told
        // apart.
        DAULogger.LogDByDebug(TAG + msg + " " + this);
    }
}
