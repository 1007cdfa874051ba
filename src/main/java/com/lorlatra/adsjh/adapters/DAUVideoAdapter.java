/*
 * Base class for video adapters, which load on their own schedule because handle always returns
 * false. startloadVideo asks NumUtil whether the platform is still under its limits; if so, it
 * calls the subclass's startRequestAd and counts the request. Load, start and completion are also
 * counted and forwarded to coreListener. A failed load is retried through mHandler after a delay,
 * and a closed video triggers a new load. A load refused by the limit is remembered by date, so
 * refreshReqStart can retry after the day changes. finish cancels pending retries and drops the
 * listener.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.NumUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频 广告的 父类
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    /**
     * Holds the yyyy-MM-dd date on which a load was refused for hitting the limit. It is null
     * while no load is waiting for the next day.
     */
    private String mReaOutDay = null;
    /**
     * Created in the constructor, so it is tied to the constructing thread's looper. It carries
     * the delayed retries.
     */
    private Handler mHandler;

    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener videoCoreLinstener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = videoCoreLinstener;
        mHandler = new Handler();
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public double getAdPriorityPercent() {
        //优先级&积分 相同时，以platId区分
        return ((adPlatConfig.priority + adPlatConfig.percent) * 100) + (adPlatConfig.platId / 1000.0);
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public abstract boolean isLoaded();

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    @Override
    public boolean handle(int maxTimeOut) {
        return false;
    }

    public void startloadVideo() {
        if (canReaVideo()) {
            boolean success = startRequestAd();
            if (success) {
                reportRequestAd();// 上报广告请求
                // Method id 0 counts a request; ids 1, 2 and 3 count load, start and completion
                // below.
                setNumCount(0);
            }
        }
    }

    private boolean canReaVideo() {
        // This 4 is the same number that setNumCount puts at the front of every key it builds.
        boolean isLqCurAd = NumUtil.getInstance().canReqMaxNum(adPlatConfig, 4);

        if (isLqCurAd) {//未超过上限
            return true;
        } else {
            DAULogger.LogDByDebug("canReaVideo 请求or返回or展示or点击，超过上线，轮转到次优先级广告");

            //获取天数
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mReaOutDay = sdf.format(new Date());

            return false;
        }
    }

    public void refreshReqStart() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date());
        // Does nothing until a refused load has been recorded on an earlier date, for example a
        // load refused one day and this call made the next.
        if (mReaOutDay != null && !TextUtils.equals(time, mReaOutDay)) {//跨天后重新请求
            startloadVideo();
            mReaOutDay = null;
        }
    }
    //请求 返回 展示 点击

    private void setNumCount(int methodId) {
        // Counting is skipped when timesLimit is null or all four limits are 0. Example: platId
        // 108 and methodId 2 build the key "4_108_2".
        if (adPlatConfig.timesLimit != null &&
                !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            StringBuilder itemIDStr = new StringBuilder();
            itemIDStr.append("4");
            itemIDStr.append("_");
            itemIDStr.append(adPlatConfig.platId);
            itemIDStr.append("_");
            itemIDStr.append(methodId);
            NumUtil.getInstance().setNumCount(itemIDStr.toString());
        }
    }

    public abstract void onFinishClearCache();
    @Override
    public void finish() {

        onFinishClearCache();

        // Removing all callbacks cancels any retry still queued by reloadVideoDelay, so a finished
        // adapter does not request again.
        mHandler.removeCallbacksAndMessages(null);
        coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                reloadVideoForFailed();
            }
        });
    }

    @Override
    public void notifyRequestAdSuccess() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");

        reportRequestAdScucess();// 广告请求成功上报
        setNumCount(1);

        if (coreListener != null) {
            coreListener.onVideoAdLoaded(this);
        }

    }

    @Override
    public void notifyShowAd() {
    }
    @Override
    public void notifyClickAd() {
    }

    public abstract void onResume();

    public abstract void onPause();


    public void notifyVideoStarted() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoStarted");

        reportShowAd();
        setNumCount(2);

        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoCompleted() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");

        // Completion is reported through reportClickAd and counted as method 3.
        reportClickAd();
        setNumCount(3);
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    public void notifyCloseVideoAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");

        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {//重新请求

                startloadVideo();
            }
        });
    }

    public void notifyVideoRewarded(String reward) {
        DAULogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");

        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    /**
     * Counts the 5-second retries and goes back to 0 whenever the 60-second delay is chosen.
     */
    int reloadCount = 0;
    private void reloadVideoForFailed(){
        long delayTime;
        // Example: with a network, failures one to five retry after 5 s each; the sixth waits 60 s
        // and resets the count, so the cycle repeats. Without a network, every retry waits 60 s.
        if (isNetworkAvailable(ctx) && reloadCount < 5){
            //网络正常且重试次数在5次以内，5s后请求
            delayTime = 5000;
            reloadCount ++;
        } else {
            //网络断开或重试已达5次，60s后重新尝试
            delayTime = 60000;
            reloadCount = 0;
        }
        DAULogger.LogDByDebug("NetWorkState delaytime : " + delayTime);
        reloadVideoDelay(delayTime);
    }


    private void reloadVideoDelay(long delaytime){
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
               startloadVideo();
            }
        }, delaytime);
    }

    /**
     * Returns true if any network listed by getAllNetworkInfo is CONNECTED; a missing service or a
     * null array counts as no network.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            DAULogger.LogDByDebug("NetWorkState connectivity == null");
            return false;
        }
        NetworkInfo[] info = mgr.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    DAULogger.LogDByDebug("NetWorkState Availabel");
                    return true;
                }
            }
        }
        DAULogger.LogDByDebug("NetWorkState Unavailabel");
        return false;
    }
}
