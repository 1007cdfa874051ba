/*
 * Requests and plays a TTAdNative rewarded video and maps its callbacks onto the inherited video
 * notifications. startRequestAd loads the ad, and onRewardVideoAdLoad only stores it. Success is
 * reported from onRewardVideoCached, which sets isloaded and attaches the interaction listener.
 * startShowAd plays the ad on the UI thread only while isloaded holds. isRewarded is set by
 * onRewardVerify and read when the ad closes, to decide whether a reward is sent.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdVideoAdapter extends DAUVideoAdapter {
    public static final int ADPLAT_ID = 635;
    private static String TAG = ADPLAT_ID + "------TTAd Video ";

    private boolean isloaded = false;
    private boolean isRewarded = false;

    private long mTime;
    private TTAdNative adNative;
    private TTRewardVideoAd mTTRewardVideoAd;

    public TTAdVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // isLoaded reports false from here until the cached callback sets it again.
        isloaded = false;

        boolean flag = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);


            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                //step3:创建TTAdNative对象,用于调用广告请求接口
                log("adNative : " + adNative);
                // The native client is created once, with the first appid, and reused by later
                // requests even if appid changes.
                if (adNative == null) {
                    adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                }
                TTAdManagerHolder.getInstance().requestPermission(ctx);

                // The request start time; the load and cache callbacks log how many milliseconds
                // elapsed since it.
                mTime = System.currentTimeMillis();
                //调用广告请求接口
                adNative.loadRewardVideoAd(getAdSlot(pid), mRewardVideoAdListener);
                flag = true;
            }
        }
        return flag;
    }

    private AdSlot getAdSlot(String pid) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        log(" screenWidth ： " + screenWidth);
        log(" screenHeight ： " + screenHeight);
        // The size is the full screen as reported by BaseActivityHelper.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setOrientation(2)
                .build();
        return adSlot;
    }

    TTAdNative.RewardVideoAdListener mRewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            // Failures are dropped once the Activity is finishing; unlike the splash adapter, no
            // timeout flag is checked.
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
            } else {
                log(" 请求成功  : " + (System.currentTimeMillis() - mTime));
                // Only stores the ad; success waits for the video to finish caching.
                mTTRewardVideoAd = ad;
            }
        }

        @Override
        public void onRewardVideoCached() {
            log(" 视频缓存成功  : " + (System.currentTimeMillis() - mTime));

            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            // If caching completes without a stored ad, the request is reported as failed.
            if (mTTRewardVideoAd == null) {
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
            } else {
                // The reward flag is reset for each ad that becomes ready, so an earlier reward
                // never carries over.
                isloaded = true;
                isRewarded = false;
                notifyRequestAdSuccess();
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        log(" 展示广告");
                        if (ctx == null || ((Activity) ctx).isFinishing()) return;
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        log(" 点击广告");
                        // A click is only logged; no click notification is sent.
                        if (ctx == null || ((Activity) ctx).isFinishing()) return;

                    }

                    @Override
                    public void onAdClose() {
                        log(" 关闭广告");
                        // Reward and close are sent one second after the close, on a Handler bound
                        // to the calling thread's Looper; a reward is sent only when onRewardVerify
                        // reported a verified reward.
                        final boolean rewarded = isRewarded;
                        // The flag is copied when the ad closes, so a new load that resets
                        // isRewarded within the delay cannot cancel this reward.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rewarded) {
                                    notifyVideoRewarded("");
                                }
                                notifyCloseVideoAd();
                            }
                        }, 1000);

                    }

                    @Override
                    public void onVideoComplete() {
                        log(" 播完广告");
                        notifyVideoCompleted();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        log(" 视频奖励");
                        // Only the verify result is kept; amount and name are ignored, and a later
                        // false overwrites an earlier true.
                        isRewarded = rewardVerify;
                    }
                });
            }
        }
    };

    @Override
    public void startShowAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, so a clear in between prevents playback;
                // isloaded stays true after the ad is shown.
                if (mTTRewardVideoAd != null && isloaded) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity) ctx);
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
        // The ad reference itself is kept; only its listeners and the load listener field are
        // released.
        isloaded = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
            mTTRewardVideoAd.setDownloadListener(null);
        }
        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener = null;
        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * A request timeout takes no action here.
     */
    @Override
    public void requestTimeOut() {

    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
