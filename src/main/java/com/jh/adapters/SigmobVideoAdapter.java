/*
 * Serves Sigmob rewarded video through the shared SigmobAdSdkManager. startRequestAd parses app
 * credentials and a placement id, initialises the SDK, registers this adapter's listener under its
 * placement and asks the shared ad to load. The listener maps load, play and close events to the
 * base class notify calls, while startShowAd and isLoaded query the shared ad by the placement
 * stored in rewardAdRequest, which startRequestAd must create first.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

public class SigmobVideoAdapter extends DAUVideoAdapter {
    private String mPid ;
    /**
     * ADPLAT_ID is a compile-time constant, so it reads 692 here even though it is declared on the
     * next line.
     */
    private static String TAG = SigmobVideoAdapter.ADPLAT_ID + "------Sigmob Video ";
    public final static int ADPLAT_ID = 692;
    private WindVideoAdRequest rewardAdRequest;
    /**
     * Set when a load starts; onVideoAdLoadSuccess logs the milliseconds elapsed since then.
     */
    private long mTime;

    public SigmobVideoAdapter(Context ctx, DAUVideoConfig adPlace, DAUAdPlatDistribConfig dauAdPlatDistribConfig,
                              DAUVideoCoreListener dauVideoListener) {
        super(ctx, adPlace, dauAdPlatDistribConfig, dauVideoListener);
    }

    /**
     * Load, play-start and play-error events are ignored once the Activity is finishing. Load
     * success and failure become notifyRequestAdSuccess and notifyRequestAdFail, and play start,
     * play end and close become the started, completed and close notifications.
     */
    WindRewardedVideoAdListener mWindRewardedVideoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            log(" onVideoAdPreLoadFail pid : " + placementId);
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            log(" onVideoAdPreLoadSuccess pid : " + placementId);
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {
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
            notifyVideoStarted();
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            log(" onVideoAdClicked ");

        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            log(" onVideoAdPlayEnd pid : " + placementId);
            notifyVideoCompleted();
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
        public void onVideoAdClosed(WindRewardInfo information, String placementId) {
            log(" 关闭广告");
            // The reward is reported only when the SDK marks the viewing complete, but the close
            // notification is always sent.
            if (information.isComplete()) {
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        // TAG is static, so this rewrite with the configured platId changes the log prefix for
        // every instance.
        TAG = adPlatConfig.platId + "------Sigmob Video ";
        log("广告开始");
        // adIdVals 格式: appId/appKey,placementId
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        // For "A1/K1,P1", appid is "A1", appkey "K1" and mPid "P1"; with no slash, as in "A1,P1",
        // appkey stays empty and the request is refused.
        String[] pidsKey = ids[0].split("/");
        String appid = pidsKey[0];
        String appkey = pidsKey.length > 1 ? pidsKey[1] : "";
        mPid = ids[1];
        log("appid : " + appid);
        log("appkey : " + appkey);
        log("mPid : " + mPid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx must be an Activity to reach its Application; after the first adapter, this call
        // returns without touching the SDK.
        SigmobAdSdkManager.getInstance().initSDK(((Activity) ctx).getApplication(), appid, appkey);
        mTime = System.currentTimeMillis();

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request object and the listener registration are made once per adapter, but
                // loadAd runs on every call, reusing the same request.
                if (rewardAdRequest == null) {
                    rewardAdRequest = new WindVideoAdRequest(mPid, "", null);
                    SigmobAdSdkManager.getInstance().setAdListener(mPid, mWindRewardedVideoAdListener);
                }

                SigmobAdSdkManager.getInstance().getVideoAd().loadAd(rewardAdRequest);
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // isReady is checked for this placement before show; any exception from the
                    // SDK is caught and logged so it does not escape the UI-thread runnable.
                    if (SigmobAdSdkManager.getInstance().getVideoAd().isReady(rewardAdRequest.getPlacementId())) {
                        SigmobAdSdkManager.getInstance().getVideoAd().show((Activity) ctx, rewardAdRequest);
                    } else {
                        log("Ad not Ready [ " + rewardAdRequest.getPlacementId() + " ]");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    log("Exception error" + e.getMessage());
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Stays false until the UI-thread runnable in startRequestAd has created rewardAdRequest,
        // even if startRequestAd already returned true.
        if (rewardAdRequest != null && SigmobAdSdkManager.getInstance().getVideoAd() != null) {
            return SigmobAdSdkManager.getInstance().getVideoAd().isReady(rewardAdRequest.getPlacementId());
        }
        return false;
    }

    private void log(String s) {
        DAULogger.LogDByDebug(TAG + s);
    }

    /**
     * No lifecycle, cache or timeout handling is done here; the listener stays registered in the
     * manager under mPid.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void requestTimeOut() {
    }
}
