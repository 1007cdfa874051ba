/*
 * Wraps the SDK interstitial so the DAU interstitial framework can drive it. startRequestAd checks
 * the id and device, then on the UI thread creates one InterstitialAd and attaches adListener. The
 * load result reaches the framework through adListener as request success or failure, and
 * startShowAd and isLoaded both need the instance to exist and report loaded. onFinishClearCache
 * drops the instance so the next request builds a fresh one, and requestTimeOut finishes the
 * adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.privilia.ads.sdk.AdListener;
import com.privilia.ads.sdk.InterstitialAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class AdtaloIntertitialAdapter extends DAUInterstitialAdapter {

    private static String TAG = "683------Adtalo Intertitial ";
    private final static int ADPLAT_ID = 683;

    private InterstitialAd interstitialAd;
    private String pid;

    public AdtaloIntertitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                         DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatDistribConfig, adapterListener);
    }


    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
        // As in the other adapters, the placement id is the second comma-separated field of
        // adIdVals.
        pid = adPlatConfig.adIdVals.split(",")[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            if (Build.VERSION.SDK_INT < 21) {
                log("新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽");
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An existing instance is kept, so repeated requests before onFinishClearCache
                    // never create a second ad.
                    if (interstitialAd == null) {
                        log("广告开始加载");
                        interstitialAd = new InterstitialAd(pid);
                        interstitialAd.setAdListener(adListener);
                    } else {
                        log("广告正在加载");
                    }
                }
            });

            // True only means creation was scheduled on the UI thread; success comes later through
            // onAdLoaded.
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // Show is reported right after show() here, because the impression callbacks only log;
            // when no ad is loaded, nothing is shown and nothing is reported.
            interstitialAd.show();
            notifyShowAd();
        }
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            // Clearing the field lets the next startRequestAd create a new instance.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        if (adListener != null)
            adListener = null;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout ends this adapter instead of waiting for a late load.
        finish();
    }

    private AdListener adListener = new AdListener() {
        // Impression callbacks only log, since startShowAd already reports the show.
        @Override
        public void onAdImpressionFinished() {
            // 广告曝光完成回调
            log("onAdImpressionFinished");
        }

        @Override
        public void onAdImpressionReceivedError(int code, String msg) {
            // 广告曝光失败回调
            log("onAdImpressionReceivedError:" + msg + " errorCode:" + code);
        }

        @Override
        public void onAdLoaded() {
            // 广告数据返回回调
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailedToLoad(Exception e) {
            // 广告数据获取失败回调
            log("onAdFailedToLoad:" + e.getLocalizedMessage());
            notifyRequestAdFail(e.getLocalizedMessage());
        }

        @Override
        public void onAdClicked() {
            // 广告被点击回调
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed() {
            // 用户已经从第三方APP回调
            log("onAdClosed");
            // Closing the ad is what tells the framework the interstitial is done.
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


}
