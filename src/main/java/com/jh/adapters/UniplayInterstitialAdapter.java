/*
 * Adapts the Uniplay interstitial SDK to the DAU interstitial adapter base class. startRequestAd
 * reads the app and placement IDs from the platform config, then on the UI thread creates an
 * InterstitialAd bound to the shared listener and starts a load. The listener turns SDK callbacks
 * into the base class notify calls, and drops load results after a timeout or once the host
 * Activity is finishing. isLoaded and startShowAd use the interstitialAd field that the request
 * creates, and onFinishClearCache detaches and drops both the ad and the listener. ctx is cast to
 * Activity throughout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;

public class UniplayInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 114;
    /**
     * Prefixes every debug line with the platform id, e.g. "114------Uniplay Interstitial
     * onInterstitialAdReady".
     */
    private static String TAG = ADPLAT_ID + "------Uniplay Interstitial ";

    public UniplayInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Null until the UI-thread runnable posted by startRequestAd runs, and null again after
     * onFinishClearCache.
     */
    InterstitialAd interstitialAd;
    /**
     * One listener instance is reused for every ad this adapter creates and carries SDK events to
     * the base adapter's notify methods.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialAdShow() {
            log("onInterstitialAdShow");
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdClick() {
            log("onInterstitialAdClick");

            notifyClickAd();
            notifyCloseAd();

        }

        @Override
        public void onInterstitialAdFailed(String error) {
            // A failure that arrives after the timeout is ignored, so the request is not reported
            // a second time.
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onInterstitialAdFailed:" + error);
            notifyRequestAdFail(error);

        }

        @Override
        public void onInterstitialAdClose() {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }

        @Override
        public void onInterstitialAdReady() {
            // A late success after the timeout is dropped in the same way, and so is one arriving
            // while the Activity is finishing.
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onInterstitialAdReady");
            notifyRequestAdSuccess();
        }
    };

    @Override
    public boolean isLoaded() {
        // The null check covers a call made before the posted creation runnable has run.
        return interstitialAd != null && interstitialAd.isInterstitialAdReady();
    }

    @Override
    public void onFinishClearCache() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (interstitialAd != null) {
                        // The listener is detached before the reference is dropped so the SDK
                        // stops calling back into this adapter.
                        interstitialAd.setInterstitialAdListener(null);
                        interstitialAd = null;
                    }
                    if (interstitialAdListener != null) {
                        interstitialAdListener = null;
                    }

                } catch (Exception e) {
                    log(" e : " +e.getMessage());
                }

            }
        });
    }

    @Override
    public boolean startRequestAd() {

        log("---开启请求广告");

        // adIdVals is read as "appid,pid", e.g. "a1,p9" gives appid "a1" and pid "p9", and fewer
        // than two parts returns false; pid is only checked and logged, because the SDK ad is
        // built from appid alone.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {

            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " +appid );
            log(" pid : " + pid);

            // appid不能为空
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return true;
            }

            // The SDK needs a live Activity, so a missing or finishing one fails the request at
            // once.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {

                        interstitialAd = new InterstitialAd(ctx, appid);
                        interstitialAd.setInterstitialAdListener(interstitialAdListener);
                        interstitialAd.loadInterstitialAd();

                    } catch (Exception e) {
                        log(" e : " + e.getMessage());
                    }

                }
            });

            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {

        log("startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The ad is shown only when the SDK reports it ready; otherwise the call does
                    // nothing.
                    if (interstitialAd.isInterstitialAdReady()) {
                        interstitialAd.showInterstitialAd((Activity) ctx);
                    }
                } catch (Exception e) {
                    log(" e : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // After logging, the timeout is handed to the base adapter's finish.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
