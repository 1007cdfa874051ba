/*
 * Requests a full-screen video interstitial from TTAdNative with a fixed portrait slot and shows
 * it on demand. startRequestAd splits the config into an app id and a placement id, then loads
 * through the shared listener. A non-null ad sets isloaded, is stored, and gets an interaction
 * listener that forwards show, click and close to the inherited notify calls. startShowAd plays
 * the stored ad on the UI thread. onFinishClearCache resets the flag and drops the listener and
 * the ad.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

public class TTAdFSVideoAdapter extends DAUInterstitialAdapter {

    // 平台ID
    public static final int ADPLAT_ID = 649;
    private static String TAG = ADPLAT_ID + "------" + "TTAd Full Screen Video Inters ";
    /**
     * Set by a non-null load and cleared only by startRequestAd and onFinishClearCache.
     */
    private boolean isloaded = false;
    private TTFullScreenVideoAd mTTFullVideoAd;

    // 初始化
    public TTAdFSVideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig
            , DAUInterstitialCoreListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        isloaded = false;

        // Needs at least two comma-separated parts; because split drops trailing empty parts, "a,"
        // fails here with false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : " + ids.length);
        if (ids.length < 2) {

            return false;

        }

        final String pubids = ids[0];
        final String adzId = ids[1];
        log("appid : " + pubids);
        log("pid : " + adzId);

        if (TextUtils.isEmpty(pubids) || TextUtils.isEmpty(adzId)) {

            return false;
        }


        // The SDK handle is created with the app id; the placement id goes into the AdSlot.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, pubids);

        log("adNative : " + adNative);

        AdSlot adSlot = getAdSlot(adzId);

        // Returns true once loading starts; success or failure arrives later through the listener.
        adNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoAdListener);


        return true;
    }

    private AdSlot getAdSlot(String id) {

        // The accepted image size is fixed at 1080x1920 whatever the device screen; the float
        // values convert to int unchanged.
        float width = 1080;
        float heigth = 1920;
        int mExpressViewWidth = (int) width;
        int mExpressViewHeight = (int) heigth;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mExpressViewWidth, mExpressViewHeight)
                .setOrientation(1) // 竖屏
                .build();

        return adSlot;
    }

    TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {

        // 请求错误
        @Override
        public void onError(int paramInt, String paramString) {

            // Results that arrive after the base class has marked a timeout are dropped without
            // any report.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        // 视频加载
        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A null ad counts as a failure and leaves isloaded false.
            if (ad == null) {

                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");

            } else {

                log(" 请求成功  ");
                // The ready flag and success report come before the interaction listener is
                // attached, all within this callback.
                isloaded = true;
                notifyRequestAdSuccess();
                mTTFullVideoAd = ad;

                mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        log(" 展示广告");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        log(" onAdVideoBarClick 点击下载广告");
                        // A tap on the video bar is reported as a click.
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClose() {
                        log(" 关闭广告");
                        notifyCloseAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion and skip are only logged; the close callback is what notifies
                        // the end of the ad.
                        log(" onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        log(" onSkippedVideo 点击跳过");
                    }

                });
            }
        }

        // 视频缓存
        @Override
        public void onFullScreenVideoCached() {
            // Caching is only logged, because the ad already counted as loaded in
            // onFullScreenVideoAdLoad.
            log(" onFullScreenVideoCached");

        }
    };


    @Override
    public void startShowAd() {

        log(" startShowAd");
        // ctx must be an Activity, since it is also passed to showFullScreenVideoAd.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With no stored ad, for example after onFinishClearCache, nothing is shown and
                // nothing is reported.
                if (mTTFullVideoAd != null) {

                    mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {

        // Reset so isLoaded stops reporting an ad that is being discarded.
        isloaded = false;
        if (mFullScreenVideoAdListener != null) {
            mFullScreenVideoAdListener = null;
        }
        if (mTTFullVideoAd != null) {

            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd.setDownloadListener(null);
            mTTFullVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


}
