/*
 * Adapts a rewarded-video SDK to the DAUVideoAdapter base. startRequestAd reads the app id and
 * placement id from adIdVals, creates and loads a RewardVideoAd on the UI thread, and schedules a
 * delayed readiness check on mHandler. The SDK listener and that check share the isloaded flag and
 * the mHandler queue. A failure callback clears the queue, so a failed load is not later reported
 * loaded. Showing, lifecycle forwarding and back handling all pass through the single
 * mRewardVideoAd, which stays null until a request succeeds in creating one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

/**
 * Rewarded-video adapter for platform 112. adIdVals must hold at least "appid,pid"; a load counts
 * as ready once the video downloads or, two seconds after load(), whenever some network is
 * connected and the SDK has not reported the load failed.
 */
public class BaiduVideoAdapter extends DAUVideoAdapter {

    public final static int ADPLAT_ID = 112;//平台id号
    private static String TAG = ADPLAT_ID + "------Baidu Video ";


    /**
     * A new instance is created on every request, replacing the last one. It is null before the
     * first request and after onFinishClearCache, so each user of it checks for null first.
     */
    private RewardVideoAd mRewardVideoAd;
    /**
     * Set true by either a download success or the delayed network check. It is reset at the start
     * of each request and in onFinishClearCache, and isLoaded returns it directly.
     */
    private boolean isloaded = false;
    /**
     * Holds the request start time and is used only to log the milliseconds elapsed when the
     * download succeeds.
     */
    private long mTime;

    /**
     * A single listener is shared by every RewardVideoAd this adapter creates. The callbacks that
     * notify the base first check that ctx, cast to Activity, is not finishing.
     */
    RewardVideoAd.RewardVideoAdListener mRewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {


        @Override
        public void onAdFailed(String paramString) {
            // A failed load must not be reported loaded by the two-second check below.
            mHandler.removeCallbacksAndMessages(null);
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                String msg = " paramString : " + paramString;
                log(" 请求失败 msg : " + msg);
                notifyRequestAdFail(msg);
            }
        }

        // This marks the ad ready but does not call notifyRequestAdSuccess. The base hears of
        // success only through the delayed check in startRequestAd.
        @Override
        public void onVideoDownloadSuccess() {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log(" onVideoDownloadSuccess 请求成功  : " + (System.currentTimeMillis() - mTime));
                isloaded = true;
            }
        }

        @Override
        public void onAdClick() {
            log(" 点击广告");
        }

        // Every close reports completed, then rewarded with an empty string, then closed, in that
        // order, whether or not the video played to its end.
        @Override
        public void onAdClose() {
            log(" 关闭广告");
            notifyVideoCompleted();
            notifyVideoRewarded("");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdShow() {
            log(" 展示广告");
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                notifyVideoStarted();
            }
        }


        @Override
        public void onVideoDownloadFailed() {
            log(" onVideoDownloadFailed");
        }

    };
    /**
     * The Handler is bound to the looper of the thread that constructs the adapter, and the
     * delayed check runs there. onAdFailed removes every pending message on it at once.
     */
    private Handler mHandler = new Handler();

    //构造函数
    public BaiduVideoAdapter(Context context, DAUVideoConfig adzConfig,
                             DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }


    //请求广告，2秒后若网络可用则视为请求成功
    @Override
    public boolean startRequestAd() {
        boolean state = false;
        log("广告开始");
        isloaded = false;

        // "123,456" gives appid "123" and pid "456". "123," splits to a single element, so the
        // request returns false. ",456" gives an empty appid, which also fails the check below.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length >= 2) {
            String appid = split[0];
            String pid = split[1];

            log("appid : " + appid);
            log("pid : " + pid);

            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // The app id is handed to the shared holder before any RewardVideoAd is built with
                // the placement id.
                BaiduManagerHolder.getInstance().init(ctx, appid);
                mTime = System.currentTimeMillis();

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRewardVideoAd = new RewardVideoAd(ctx, pid, mRewardVideoAdListener);
                        mRewardVideoAd.load();
                        // Success is reported 2000 ms after load() if any network is connected,
                        // unless the SDK has reported a failure by then; with no network nothing is
                        // reported and the base timer decides.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isNetworkAvailable(ctx)) {
                                    notifyRequestAdSuccess();
                                    isloaded = true;
                                    log(" load 请求成功  : " );
                                }
                            }
                        }, 2000);

                    }
                });


                // The method returns true once the load is queued on the UI thread, before the SDK
                // has answered. The actual outcome arrives later through the listener or the
                // delayed check.
                state = true;
            }
        }
        return state;
    }

    @Override
    public void startShowAd() {
        // ctx must be an Activity for this cast. The show call runs on the UI thread and does
        // nothing if no ad has been created.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRewardVideoAd != null) {
                        mRewardVideoAd.show();
                    }
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // References to both the ad and the shared listener are dropped, and the loaded state is
        // cleared.
        isloaded = false;
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }

        if (mRewardVideoAdListener != null) {
            mRewardVideoAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {

    }


    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void onResume() {
        DAULogger.LogDByDebug(TAG + "onResume");
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setActivityState(IXAdConstants4PDK.ActivityState.RESUME);
        }
    }

    @Override
    public void onPause() {
        DAULogger.LogDByDebug(TAG + "onPause");
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setActivityState(IXAdConstants4PDK.ActivityState.PAUSE);
        }
    }

    @Override
    public boolean onBackPressed() {
        DAULogger.LogDByDebug(TAG + "onBackPressed");
        // The SDK gets the first chance to consume the back press. Otherwise the decision falls to
        // the base class.
        if (mRewardVideoAd != null && mRewardVideoAd.onBackPressed()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }


    /**
     * The method returns true as soon as any reported network is CONNECTED. It returns false when
     * the ConnectivityManager is null, when the array is null, or when none of the networks are
     * connected.
     */
    private static boolean isNetworkAvailable(Context context) {
        boolean state = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            DAULogger.LogDByDebug("NetWorkState connectivity == null");
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        DAULogger.LogDByDebug("NetWorkState Availabel");
                        return true;
                    }
                }
            }
            DAULogger.LogDByDebug("NetWorkState Unavailabel");
        }
        return state;
    }
}
