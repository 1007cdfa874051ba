/*
 * Loads a Baidu interstitial ad and shows it on request, reporting load, show, click, close and
 * failure to the core listener. startRequestAd parses the ids, sets up the SDK once through
 * BaiduManagerHolder, and creates and loads interAd on the UI thread; onAdReady then reports
 * success. startShowAd and isLoaded both rely on interAd.isAdReady(). onFinishClearCache destroys
 * the ad and clears interAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class BaiduInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 112;
    private static String TAG = ADPLAT_ID + "------Baidu Interstitial ";

    /**
     * Set on the UI thread by startRequestAd and cleared by onFinishClearCache; null means nothing
     * has been requested or the ad was torn down.
     */
    InterstitialAd interAd;

    public BaiduInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告");
        // Needs at least "appid,placementid"; fewer entries or an empty id refuses the request
        // with false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        boolean isDo = false;
        if (ids.length >= 2) {
            isDo = true;
        } else {
            return isDo;
        }

        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {

            return false;
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {

            BaiduManagerHolder.getInstance().init(ctx, appid);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Creation and loading run on the UI thread, so the true returned earlier
                        // only means the request was started; the outcome comes through
                        // mInterstitialAdListener.
                        interAd = new InterstitialAd(ctx, pid);
                        interAd.setListener(mInterstitialAdListener);
                        interAd.loadAd();

                    } catch (Exception e) {
                        log("startRequestAd e : " + e.getMessage());
                    }

                }
            });

            isDo = true;
        } else {
            isDo = false;
        }


        return isDo;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        //展示广告
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A show call before the ad is ready does nothing and reports nothing.
                    if (interAd.isAdReady()) {
                        interAd.showAd((Activity) ctx);
                    }
                } catch (Exception e) {
                    log("startShowAd e : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // False while interAd is unset, still loading, or destroyed.
        return interAd != null && interAd.isAdReady();
    }

    @Override
    public void onFinishClearCache() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log(" onFinishClearCache interAd : " + interAd);
                    if (interAd != null) {
                        interAd.destroy();
                        // Nulling the field makes isLoaded return false after cleanup.
                        interAd = null;
                    }

                } catch (Exception e) {
                    log("onFinishClearCache e : " + e);
                    log("onFinishClearCache e : " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        // Show, click and close are passed on without the timeout and activity checks used for
        // load results.
        public void onAdPresent() {
            log("onAdPresent");
            notifyShowAd();

        }

        public void onAdClick(InterstitialAd arg0) {
            log("onAdClick");
            notifyClickAd();
        }

        public void onAdFailed(String errorMsg) {
            // Load results that arrive after a timeout or while the activity is finishing are
            // dropped, so the core gets no late outcome.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdFailed:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        public void onAdDismissed() {
            log("onAdDismissed");

            notifyCloseAd();
        }

        public void onAdReady() {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdReady");
            notifyRequestAdSuccess();
        }
    };
}
