/*
 * Loads a Sigmob rewarded-video ad and shows it as an interstitial inside the DAU adapter
 * framework. startRequestAd parses the configured ids, starts the SDK through SigmobAdSdkManager,
 * then on the UI thread builds the request, registers the listener for its placement and loads it.
 * The listener turns SDK callbacks into the base class's notify calls for load success or failure,
 * show, click and close. startShowAd and isLoaded both ask the SDK whether the request's placement
 * is ready, so startRequestAd must have run first. ctx is cast to Activity throughout, so an
 * Activity context is required.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

public class SigmobVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    // 广告平台id
    public static final int ADPLAT_ID = 692;
    /**
     * TAG is static, so every instance shares it, and startRequestAd replaces it with the
     * configured platId prefix.
     */
    private static String TAG = ADPLAT_ID + "------Sigmob Video Inters ";

    private WindVideoAdRequest fullScreenAdRequest;
    private boolean isloaded = false;
    private String mPid;
    private long mTime;

    public SigmobVideoInterstitialAdapter(Context ctx,
                                          DAUInterstitialConfig adsConfig,
                                          DAUAdPlatDistribConfig adPlatConfig,
                                          DAUInterstitialCoreListener adListener) {
        super(ctx, adsConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {

        // The configured platId may differ from ADPLAT_ID, so the log prefix follows the
        // configuration.
        TAG = adPlatConfig.platId + "------Sigmob Video Inters ";
        log("广告开始");

        isloaded = false;

        String adIdValue = adPlatConfig.adIdVals;
        // At least two comma-separated parts are required; a value with no comma makes the request
        // fail at once.
        String[] mRids = adIdValue.split(",");
        if (mRids.length < 2) {
            return false;
        }
        // 配置格式：appId/appKey,placementId
        String[] data = mRids[0].split("/");
        String mAppId = data[0];
        // For a value like "A/K,P" the app id is "A", the key "K" and the placement "P"; for "A,P"
        // the key is empty and the check below rejects the request.
        String mAppKey = data.length > 1 ? data[1] : "";
        mPid = mRids[1];

        log("appid : " + mAppId);
        log("appkey : " + mAppKey);
        log("mPid : " + mPid);

        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The cast throws ClassCastException if ctx is not an Activity.
        SigmobAdSdkManager.getInstance().initSDK(((Activity) ctx).getApplication(), mAppId, mAppKey);
        // The start time is used by the load-success log to report the elapsed milliseconds.
        mTime = System.currentTimeMillis();

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request and the listener registration are created only on the first load;
                // later loads reuse the same request object.
                if (fullScreenAdRequest == null) {
                    fullScreenAdRequest = new WindVideoAdRequest(mPid, "", false, null);
                    SigmobAdSdkManager.getInstance().setAdListener(mPid, mWindRewardedVideoAdListener);
                }
                SigmobAdSdkManager.getInstance().getVideoAd().loadAd(fullScreenAdRequest);
            }
        });

        return true;
    }

    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            log(" onVideoAdPreLoadSuccess pid : " + placementId);
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            log(" onVideoAdPreLoadFail pid : " + placementId);
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            // Callbacks that arrive once the Activity is finishing are dropped, so the framework
            // is not notified.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onVideoAdLoadSuccess 缓存成功  : " + (System.currentTimeMillis() - mTime));
            notifyRequestAdSuccess();
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The message carries both the SDK error and the placement id into the failure
            // notification.
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            log(" 展示广告");
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyShowAd();
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " windAdError : " + windAdError + " placementId : " + placementId;
            log(" onVideoAdPlayError msg : " + msg);
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            log(" onVideoAdPlayEnd pid : " + placementId);
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            // Close is reported whatever the Activity state, and the reward info is not used.
            log(" 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked ");
            notifyClickAd();
        }
    };

    @Override
    public void startShowAd() {
        // Nothing is shown if the Activity is gone or finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The ad is shown only if the SDK reports the placement ready. Any exception
                    // during the check or the show is caught and logged, so the caller never sees
                    // it.
                    if (SigmobAdSdkManager.getInstance().getVideoAd().isReady(fullScreenAdRequest.getPlacementId())) {
                        SigmobAdSdkManager.getInstance().getVideoAd().show((Activity) ctx, fullScreenAdRequest);
                    } else {
                        // Ad is not ready
                        log("Ad not Ready [ " + fullScreenAdRequest.getPlacementId() + " ]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("Exception error" + e.getMessage());
                }
            }
        });
    }

    /**
     * 检测是否已经准备好广告，可以展示
     */
    @Override
    public boolean isLoaded() {
        // Returns false when no request has been built yet or the SDK returns no video ad object.
        boolean is = false;
        if (fullScreenAdRequest != null && SigmobAdSdkManager.getInstance().getVideoAd() != null) {
            is = SigmobAdSdkManager.getInstance().getVideoAd().isReady(fullScreenAdRequest.getPlacementId());
        }
        return is;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout only logs and calls the inherited finish().
        finish();
    }

    ///////////////////////////log//////////////////////////////////////////////
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
