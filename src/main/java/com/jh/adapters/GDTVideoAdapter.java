/*
 * Adapts a reward-video SDK to the video adapter base class. startRequestAd splits the configured
 * ids into an app id and a placement id, then builds and loads a RewardVideoAD on the UI thread.
 * The shared listener turns SDK callbacks into the inherited notify calls; it sets isloaded only
 * once the video is cached, and clears it on close or error. startShowAd plays the ad only while
 * it is loaded, unshown and not near expiry. Otherwise it asks the same ad object to load again.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTVideoAdapter extends DAUVideoAdapter{

    // 平台ID
    public static final int ADPLAT_ID = 101;
    private static String TAG = ADPLAT_ID + "------" + "GDT Video ";
    private RewardVideoAD mRewardVideoAd;
    /**
     * Wall-clock start of the latest request; onVideoCached logs the milliseconds elapsed since
     * it.
     */
    private long mTime;
    /**
     * Set by onVideoCached and cleared by a new request, close, error or cache clear; isLoaded
     * reports it and startShowAd requires it.
     */
    private boolean isloaded = false;
    private Handler mHandler = new Handler();

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    public GDTVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);

    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Cleared first so a ready state left from a previous ad is not reported while the new one
        // loads.
        isloaded = false;

        // adIdVals needs the app id and then the placement id, separated by a comma. String.split
        // drops trailing empty parts, so "a," yields one element and fails here with false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {

            return false;

        }

        final String appid = ids[0];
        final String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);

        // Catches a leading empty part: ",b" splits into "" and "b", and the request returns
        // false.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {

            return false;
        }
        mTime = System.currentTimeMillis();
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new RewardVideoAD replaces any previous one on every request. true is returned
                // before loading finishes, and the outcome arrives through the listener.
                mRewardVideoAd = new RewardVideoAD(ctx, appid, pid, mRewardVideoADListener);
                mRewardVideoAd.loadAD();  // 加载广告

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {

        // ctx is cast to Activity, so an Activity context is expected; a finishing Activity shows
        // nothing.
        if(ctx == null || ((Activity) ctx).isFinishing())
        {
            return;
        }


        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(mRewardVideoAd != null)
                {
                    log(" startShowAd mRewardVideoAd.hasShown() : "+ mRewardVideoAd.hasShown());
                    log(" startShowAd SystemClock.elapsedRealtime() : "+ SystemClock.elapsedRealtime());
                    log(" startShowAd mRewardVideoAd.getExpireTimestamp() : "+ mRewardVideoAd.getExpireTimestamp());
                }

                // Shows only while elapsedRealtime is at least 1000 ms before the SDK expiry
                // timestamp. For example, with expiry 50000 and now 49500 the ad is inside its
                // last second, so the reload branch runs instead.
                if (mRewardVideoAd != null && isloaded && !mRewardVideoAd.hasShown() && SystemClock.elapsedRealtime() < (mRewardVideoAd.getExpireTimestamp() - 1000)) {
                    mRewardVideoAd.showAD();
                } else if (mRewardVideoAd != null) {

                    // An ad that is expired, already shown or not yet cached is reloaded instead
                    // of shown; the caller learns the result only through later callbacks.
                    mRewardVideoAd.loadAD();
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

        if(mRewardVideoAd != null)
        {
            mRewardVideoAd = null;
        }

        if(mRewardVideoADListener != null)
        {
            mRewardVideoADListener = null;
        }
    }

    @Override
    public void requestTimeOut() {

    }

    /**
     * Success is reported at onVideoCached rather than onADLoad, so the ad counts as loaded only
     * after its video is cached.
     */
    RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {

            log(" onADLoad");

        }

        @Override
        public void onVideoCached() {
            // Callbacks arriving after the host Activity starts finishing are ignored.
            if(ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }

            log(" onVideoCached 请求成功  : "+(System.currentTimeMillis() - mTime));
            isloaded = true;

            notifyRequestAdSuccess();

        }

        @Override
        public void onADShow() {
            log(" 展示广告");

            if(ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }

            notifyVideoStarted();

        }

        @Override
        public void onADExpose() {

            log(" onADExpose");
        }

        @Override
        public void onReward() {
            log(" onReward");

            notifyVideoRewarded("");
        }

        @Override
        public void onADClick() {
            log(" 点击广告");
        }

        @Override
        public void onVideoComplete() {
            log(" onVideoComplete");
            notifyVideoCompleted();
        }

        @Override
        public void onADClose() {
            log(" 关闭广告");
            notifyCloseVideoAd();
            // Once closed, the ad has been shown, so a later startShowAd takes the reload branch.
            isloaded = false;
        }

        @Override
        public void onError(AdError adError) {

            if(ctx == null || ((Activity) ctx).isFinishing())
            {
                return;
            }
            String msg = "paramCode : " + adError.getErrorCode()+ " paramString : " + adError.getErrorMsg();
            log(" 请求失败 msg : "+msg);
            notifyRequestAdFail(msg);
            isloaded = false;
        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG+ msg);
    }


}
