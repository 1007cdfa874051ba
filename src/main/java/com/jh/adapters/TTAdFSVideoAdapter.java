/*
 * Loads and shows a full-screen video interstitial through the ad SDK for the DAU
 * video-interstitial framework. startRequestAd first asks TTAdManagerHolder whether this device is
 * blocked after repeated failures. It then parses the app id and placement id, creates a
 * TTAdNative, requests SDK permissions and posts the load to the UI thread.
 * mFullScreenVideoAdListener keeps the loaded ad but reports success only once its video is
 * cached, and at that point it also wires the show, click and close callbacks. Errors other than
 * code -2 are counted in the shared holder, which feeds the block check of later requests.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdFSVideoAdapter extends DAUVideoIntersAdapter {
    /**
     * ADPLAT_ID is a compile-time constant, so this reads 649 even though it is declared below;
     * log later rebuilds the prefix from the configured platform id.
     */
    private static String TAG = TTAdFSVideoAdapter.ADPLAT_ID + "------TTAd Full Screen Video Inters ";
    /**
     * sdk平台id
     *
     */
    public final static int ADPLAT_ID = 649;
    public final static int ADPLAT_ID2 = 673;
    /**
     * 全屏视频
     */
    public final static boolean IS_VIDEO_INTERS = true;

    /**
     * Set true only once the video is cached, and cleared at each new request and on cache
     * clearing.
     */
    private boolean isloaded = false;

    private TTFullScreenVideoAd mTTFullVideoAd;

    public TTAdFSVideoAdapter(Context context, DAUInterstitialConfig interstitialConfig,
                              DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, interstitialConfig, adPlatConfig, listener);

    }

    /**
     * Returns false without loading when the holder reports this device blocked, when there are
     * fewer than two comma-separated ids, or when either id is empty. It returns true once the
     * load is posted, with the outcome arriving through mFullScreenVideoAdListener. For "123,456"
     * the app id is "123" and the placement id "456".
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // 解析平台配置的appid和pid
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ids.length);
        if (ids.length >= 2) {
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            // The block check runs before the ids are validated, so a blocked device fails even
            // with valid ids.
            if (TTAdManagerHolder.getInstance().isFailRequest()){
                return false;
            }
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {

                final TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                // Called after createAdNative, which sets the holder's manager; requestPermission
                // does nothing while that manager is still null, so the opposite order would skip
                // the request on first use.
                TTAdManagerHolder.getInstance().requestPermission(ctx);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("adNative : " + adNative);
                        AdSlot slot = getAdSlot(pid);
                        adNative.loadFullScreenVideoAd(slot, mFullScreenVideoAdListener); //需要传入AdSlot和FullScreenVideoAdListener对象
                    }
                });

            } else {
                return false;
            }
        }else {
            return false;
        }
        return true;
    }

    TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Every error code except -2 raises the shared failure count, and the holder stores
            // its block flag from the fourth such error on.
            if (paramInt != -2){
                TTAdManagerHolder.getInstance().setFailCount();
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd paramTTFullScreenVideoAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (paramTTFullScreenVideoAd == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ");
            // Loading alone does not mark the adapter loaded; success waits for
            // onFullScreenVideoCached.
            mTTFullVideoAd = paramTTFullScreenVideoAd;
        }

        @Override
        public void onFullScreenVideoCached() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onFullScreenVideoCached 成功");
            // A cache callback with no stored ad is reported as a failure.
            if (mTTFullVideoAd == null) {
                notifyRequestAdFail(" cached failed");
                return;
            }
            isloaded = true;
            notifyRequestAdSuccess();

            // The interaction callbacks are attached only after caching, and the close report
            // comes from the SDK's own onAdClose rather than a timer.
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdVideoBarClick() {
                    log(" onAdVideoBarClick 点击下载广告");
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onVideoComplete() {
                    log(" onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    log(" onSkippedVideo 点击跳过");
                }
            });
        }
    };

    /**
     * Asks for a 1080×1920 image size and passes 1 to setOrientation; unlike the express adapter,
     * it sets no express view size or ad count.
     */
    private AdSlot getAdSlot(String pid) {
        return new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Nothing is shown if the context is gone or its Activity is finishing, and a null ad is
        // skipped on the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        isloaded = false;
        if(mFullScreenVideoAdListener!=null){
            mFullScreenVideoAdListener = null;
        }
        if(mTTFullVideoAd != null){
            mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
            mTTFullVideoAd.setDownloadListener(null);
            mTTFullVideoAd = null;
        }
    }

    /**
     * Ends the request when the framework's timeout fires; the listener callbacks separately
     * return early while isTimeOut is set.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Full Screen Video Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
