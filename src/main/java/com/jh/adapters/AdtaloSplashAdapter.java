/*
 * Wraps the SDK splash ad so the DAU splash framework can drive it. startRequestAd checks the id
 * and device, then on the UI thread creates a single SplashAd with adListener. The ad is shown at
 * most once, guarded by showed. It is shown either right after creation, if it already reports
 * loaded, or later from onAdLoaded on the UI thread, and request success is notified before each
 * show. Load failure and timeout both report and finish the adapter, and onFinishClearCache
 * detaches the listener and drops the instance.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.privilia.ads.sdk.AdListener;
import com.privilia.ads.sdk.SplashAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public class AdtaloSplashAdapter extends DAUSplashAdapter {

    private static String TAG = "683------Adtalo Splash ";
    private final static int ADPLAT_ID = 683;

    private SplashAd splashAd;
    private String pid;
    /**
     * Set once the splash has been shown; both show paths check it so a later load callback cannot
     * show it again.
     */
    private boolean showed = false;

    public AdtaloSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig splashBaseConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, splashBaseConfig, adPlatDistribConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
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
                    log("广告开始加载");
                    // Only one SplashAd is created per adapter until onFinishClearCache clears it.
                    if (splashAd == null) {
                        splashAd = new SplashAd(pid);
                        splashAd.setAdListener(adListener);

                        // Checked right away in case the new instance already reports loaded;
                        // otherwise onAdLoaded handles the show.
                        if (!showed && splashAd.isLoaded()) {
                            notifyRequestAdSuccess();

                            splashAd.show();
                            showed = true;
                        }
                    }
                }
            });

            return true;
        }

        return false;
    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdImpressionFinished() {
            // 广告曝光完成回调
            log("onAdImpressionFinished");
        }

        @Override
        public void onAdImpressionReceivedError(int code, String msg) {
            // 广告曝光失败回调
            log("onAdImpressionReceivedError");
        }

        @Override
        public void onAdLoaded() {
            // 广告数据返回回调
            if (!showed && splashAd != null && splashAd.isLoaded()) {
                log("onAdLoaded");
                notifyRequestAdSuccess();

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Runs on the UI thread, and showed is set inside the Runnable after
                        // show().
                        splashAd.show();
                        notifyShowAd();

                        showed = true;
                    }
                });
            } else {
                log("重复loaded");
            }
        }

        @Override
        public void onAdFailedToLoad(Exception e) {
            // 广告数据获取失败回调
            log("onAdFailedToLoad");

            // Failure both notifies the framework and finishes this adapter.
            notifyRequestAdFail(e.getLocalizedMessage());
            finish();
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
        }

        @Override
        public void onAdClosed() {
            // 用户已经从第三方APP回调
            log("onAdClosed");

            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {

        if (null != splashAd) {
            // Unhooking first keeps late SDK callbacks away from this adapter once it is cleared.
            splashAd.setAdListener(null);
            splashAd = null;
        }

        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");

        // A timeout ends the splash attempt instead of waiting for a late load.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


}
