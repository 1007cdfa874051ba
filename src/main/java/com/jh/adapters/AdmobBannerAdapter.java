/*
 * Loads one standard-size AdMob banner for the surrounding ad framework and reports what happens
 * through the notify methods inherited from DAUBannerAdapter. startRequestAd checks the configured
 * unit id and the hosting Activity, then posts creation and loading of the AdView to the UI thread
 * and returns at once. The shared AdListener later reports success, failure, open and close, and
 * on success hands the view to addAdView. onResume and onPause pass lifecycle calls to the current
 * view, and onFinishClearCache detaches and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 广告平台 admob 的 adapter
 * <p>
 * 需要的参数 为 mPid
 */

public class AdmobBannerAdapter extends DAUBannerAdapter {

    /**
     * Current banner view, created on the UI thread for each request; null before the first
     * request and after onFinishClearCache.
     */
    private AdView mBanner = null;

    //广告平台ID
    public static final int ADPLAT_ID = 655;
    private static String TAG = "655------Admob Banner ";

    private String mPid;

    public AdmobBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig activeCfg, DAUAdPlatDistribConfig platCfg, DAUBannerCoreListener listener) {
        super(viewGroup, context, activeCfg, platCfg, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Only the first comma-separated value is used as the ad unit id: "abc,def" gives "abc",
        // while ",def" gives an empty first entry and the method returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length >= 1) {
            mPid = ids[0];
            log("pid : " + mPid);
            if (TextUtils.isEmpty(mPid)) {
                return false;
            }
        } else {
            return false;
        }
        // ctx must be an Activity, since it is cast for both isFinishing and runOnUiThread.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("start request");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new AdView(ctx);
                mBanner.setAdUnitId(mPid);
                mBanner.setAdSize(AdSize.BANNER);
                mBanner.setAdListener(bannerListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                mBanner.loadAd(adRequest);
            }
        });
        log("return true");
        // true only means the load was posted to the UI thread; success or failure arrives later
        // through bannerListener.
        return true;
    }


    @Override
    public void onResume() {
        log("onResume");
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (bannerListener != null) {
            bannerListener = null;
        }

        if (mBanner != null) {
            mBanner.setAdListener(null);
            mBanner.destroy();
            mBanner = null;
        }
        if (bannerListener != null) {
            bannerListener = null;
        }
    }

    // 超时的处理
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        isTimeOut = true;
    }

    /**
     * banner广告的回调
     */
    private AdListener bannerListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            log("Loaded");
            // Success is reported first, and only then is the loaded view attached through
            // addAdView.
            notifyRequestAdSuccess();
            addAdView(mBanner);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            log("FailedToLoad = " + errorCode);
            notifyRequestAdFail("FailedToLoad = " + errorCode);
        }

        @Override
        public void onAdOpened() {
            log("Opened");
            // Opening the ad is counted as a click.
            notifyClickAd();
        }

        @Override
        public void onAdClosed() {
            log("Closed");
            notifyCloseAd();
        }

        @Override
        public void onAdLeftApplication() {
            log("LeftApplication");
            // Leaving the app is reported as a close, the same as onAdClosed.
            notifyCloseAd();
        }
    };


    /**
     * 打印日志
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
