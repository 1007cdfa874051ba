/*
 * Wraps an Adtalo rewarded video as a DAUVideoAdapter. startRequestAd checks the placement id, the
 * Activity and the API level, then builds a RewardedVideoAd on the UI thread with two listeners
 * attached. Load, open, impression and close events from adListener become the base class notify
 * calls, and rewardedVideoAd is the state shared by the request, show, isLoaded and cache-clearing
 * methods.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.privilia.ads.sdk.AdListener;
import com.privilia.ads.sdk.AdVideoListener;
import com.privilia.ads.sdk.RewardedVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

public class AdtaloVideoAdapter extends DAUVideoAdapter {
    private final static int ADPLAT_ID = 683;
    private static String TAG = ADPLAT_ID + "------Adtalo Video ";

    private RewardedVideoAd rewardedVideoAd;
    private String pid;

    public AdtaloVideoAdapter(Context ctx, DAUVideoConfig adPlace, DAUAdPlatDistribConfig dauAdPlatDistribConfig,  DAUVideoCoreListener dauVideoListener) {
        super(ctx, adPlace, dauAdPlatDistribConfig, dauVideoListener);
    }

    @Override
    public boolean startRequestAd() {
        log("startRequestAd");

        // adIdVals must hold at least two comma-separated entries, and only the second is used;
        // for "a,9001" pid becomes "9001" and "a" is ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        pid = ids[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in the UI-thread post below, so the adapter must be
        // built with an Activity; a finishing one refuses the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        //控制版本大于等于23的版本才显示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            log("新义视频广告对API23(Android6.0)以下的手机没有很好的适配，暂时屏蔽");
            return false;
        }


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoAd == null) {
                    log("广告开始加载");
                    rewardedVideoAd = new RewardedVideoAd(pid);

                    rewardedVideoAd.setAdVideoListener(adVideoListener);
                    rewardedVideoAd.setAdListener(adListener);

                }else {
                    log("广告正在加载");
                }
            }
        });

        // true only means the request was started; success is reported later by onAdLoaded through
        // notifyRequestAdSuccess.
        return true;
    }

    @Override
    public void startShowAd() {
        // Showing is skipped silently when nothing has loaded yet.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
        log("startShowAd");


    }

    @Override
    public boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }



    @Override
    public void onResume() {
        log("onResume");

    }

    @Override
    public void onPause() {
        log("onPause");


    }

    @Override
    public void onFinishClearCache() {

        // Only the video listener is detached before the reference is dropped; clearing the field
        // is what lets startRequestAd build a new ad next time.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setAdVideoListener(null);
            rewardedVideoAd = null;
        }

        log("onFinishClearCache");

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String s) {
        DAULogger.LogDByDebug(TAG + s);
    }


    private AdListener adListener = new AdListener() {

        @Override
        public void onAdImpressionFinished() {
            log("onAdImpressionFinished");
            notifyShowAd();

        }

        @Override
        public void onAdImpressionReceivedError(final int code, final String p0) {
            log("onAdImpressionReceivedError:"+p0+" errorCode:"+code);

        }

        @Override
        public void onAdLoaded() {
            log("onAdLoaded");
            notifyRequestAdSuccess();


        }

        @Override
        public void onAdFailedToLoad(final Exception e) {
            log("onAdFailedToLoad:"+e.getLocalizedMessage());

        }

        @Override
        public void onAdOpened() {
            log("onAdOpened");
            notifyVideoStarted();
        }

        @Override
        public void onAdClicked() {
            log("onAdClicked");
        }

        @Override
        public void onAdLeftApplication() {

            log("onAdLeftApplication");
        }

        // Closing always reports completion and a reward with an empty value, whether or not the
        // video was watched to the end, then posts the close notification 100 ms later.
        @Override
        public void onAdClosed() {
            log("onAdClosed");
            notifyVideoCompleted();
            notifyVideoRewarded("");

            // new Handler() binds to the calling thread's Looper, so this callback must arrive on
            // a thread that has one; the delay keeps the close notification behind the completion
            // and reward calls.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            },100);


        }

    };

    /**
     * Only onVideoError and onVideoBreak affect the adapter, each ending the ad through
     * notifyCloseVideoAd; the other playback events are only logged.
     */
    private AdVideoListener adVideoListener = new AdVideoListener() {

        @Override
        public void onVideoStart() {

            log("onVideoStart");
        }

        @Override
        public void onVideoPlay() {

            log("onVideoPlay");

        }

        @Override
        public void onVideoPause() {

            log("onVideoPause");

        }

        @Override
        public void onVideoEnd() {

            log("onVideoEnd");

        }

        @Override
        public void onVideoVolumeChange(final double p0, final boolean p1) {

            log("onVideoVolumeChange");
        }

        @Override
        public void onVideoError() {

            notifyCloseVideoAd();
            log("onVideoError");

        }

        @Override
        public void onVideoBreak() {

            notifyCloseVideoAd();
            log("onVideoBreak");

        }

    };


}
