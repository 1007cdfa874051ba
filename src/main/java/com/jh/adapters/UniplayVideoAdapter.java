/*
 * Adapts the Uniplay rewarded video SDK, used through the VideoAd singleton, to the DAU video
 * adapter base class. startRequestAd takes the app ID from the first config value and skips the
 * request if an hour stored in shared preferences matches the current hour. Otherwise it
 * initialises the singleton on the UI thread with a new listener and starts a load. The listener
 * maps SDK events to the base notify calls: on the failure message "4000" it only records the
 * hour, and on any other failure it reports the error and clears the SDK download directory.
 * startShowAd, isLoaded and onFinishClearCache all act on the same singleton.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.uniplay.adsdk.DownloadService;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.uniplay.adsdk.utils.Utils;

import java.io.File;
import java.util.Calendar;

public class UniplayVideoAdapter extends DAUVideoAdapter {

    public static final int ADPLAT_ID = 114;

    /**
     * Preference key that holds the Calendar.HOUR of the last "4000" failure as a string, or null
     * when no skip is in force.
     */
    private String KEY_TIME = "key_Time";

    public UniplayVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID + "------"  +"UniplayVideo广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Taken before the asynchronous load so the callbacks can log the elapsed milliseconds.
        final long time = System.currentTimeMillis();
        // Only the first value is used, so "abc" and "abc,xyz" both give appid "abc".
        if (ids.length >= 1) {
            final String appid = ids[0];
            DAULogger.LogDByDebug(ADPLAT_ID + "------"  +"UniplayVideo广告开始 appid : " + appid);
            // appid不能为空
            if (TextUtils.isEmpty(appid)) {
                return false;
            }

            if (ctx == null || ((Activity)ctx).isFinishing()) {
                return false;
            }

            // Hour gate: a stored "3" with the current hour also 3 returns false, while a current
            // hour of 4 clears the key and the request goes ahead.
            String errorHour = UserApp.curApp().getSharePrefParamValue(KEY_TIME, null);
            DAULogger.LogDByDebug(ADPLAT_ID + "------"  +"UniplayVideo广告开始 errorHour : " + errorHour);
            if (!TextUtils.isEmpty(errorHour)) {

                int cahour = Calendar.getInstance().get(Calendar.HOUR);
                // The stored value is only ever written with String.valueOf(int) below, so it
                // parses as an int.
                int hour =  Integer.parseInt(errorHour);

                if ( hour == cahour) {
                    return false;
                }
                // The key is cleared once the hour differs, so each recorded failure blocks
                // requests only while the stored hour still matches.
                UserApp.curApp().setSharePrefParamValue(KEY_TIME, null);
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Each request registers a new listener on the shared singleton; the
                        // listener closes over this adapter and the start time.
                        VideoAd.getInstance().init(ctx, appid, new VideoAdListener() {

                            @Override
                            public void onVideoAdStart() {
                                DAULogger.LogDByDebug("UniplayVideo 开始播放 ");
                                notifyVideoStarted();
                            }

                            @Override
                            public void onVideoAdReady() {

                                // Once the timeout has fired, a late result is dropped; the same
                                // applies while the Activity is finishing.
                                if (isTimeOut) {
                                    return;
                                }

                                if (ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                DAULogger.LogDByDebug("UniplayVideo 请求成功 耗时 " + (System.currentTimeMillis() - time));
                                notifyRequestAdSuccess();
                            }

                            @Override
                            public void onVideoAdProgress(int progress, int total) {
                                // 当前播放进度
                            }

                            @Override
                            public void onVideoAdFailed(String msg) {
                                if (isTimeOut) {
                                    return;
                                }

                                if (ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                DAULogger.LogDByDebug("UniplayVideo 请求失败 耗时 " + (System.currentTimeMillis() - time));
                                DAULogger.LogDByDebug("UniplayVideo 请求失败 error "+ msg);

                                // For "4000" no failure is notified; storing the hour makes the
                                // gate above refuse further requests in that same hour.
                                if ( TextUtils.equals(msg, "4000")) {
                                    int hour = Calendar.getInstance().get(Calendar.HOUR);
                                    DAULogger.LogDByDebug("UniplayVideo 请求失败 hour "+ hour);
                                    UserApp.curApp().setSharePrefParamValue(KEY_TIME,String.valueOf(hour));
                                } else {
                                    notifyRequestAdFail(msg);
                                    try {
                                        // Any error from the cache deletion is caught as Throwable
                                        // so it cannot escape the SDK callback.
                                        Utils.deleteDirWihtFile(new File(DownloadService.DL_PATH), false);
                                    } catch (Throwable e) {
                                        DAULogger.LogDByDebug("on video erro,delete video cache erro.");
                                    }
                                }
                            }

                            @Override
                            public void onVideoAdComplete() {
                                DAULogger.LogDByDebug("UniplayVideo 播放完成 ");
                                notifyVideoCompleted();
                                // The reward is signalled straight after completion, with an empty
                                // string argument.
                                notifyVideoRewarded("");
                            }

                            @Override
                            public void onVideoAdClose() {
                                DAULogger.LogDByDebug("UniplayVideo 关闭 ");
                                notifyCloseVideoAd();
                            }
                        });
                        VideoAd.getInstance().loadVideoAd();
                    } catch (Exception e) {
                        DAULogger.LogDByDebug(" e : " + e.getMessage());
                    }

                }
            });

            return true;
        }

        return  false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void startShowAd() {

        try {
            // Plays whatever the singleton has loaded; exceptions are only logged.
            VideoAd.getInstance().playVideoAd();
        } catch (Exception e) {
            DAULogger.LogDByDebug("startShowAd e : " + e.getMessage());
        }
    }

    @Override
    public boolean isLoaded() {

        // Readiness comes straight from the singleton, not from any state held by this adapter.
        return VideoAd.getInstance().isVideoReady();
    }

    @Override
    public void onFinishClearCache() {

        // Removing the listener stops SDK events from reaching this adapter after cleanup.
        VideoAd.getInstance().setVideoAdListener(null);
    }

    @Override
    public void requestTimeOut() {

        DAULogger.LogDByDebug("uniplay video requestTimeOut");
        // After logging, the timeout is handed to the base adapter's finish.
        finish();
    }

}
