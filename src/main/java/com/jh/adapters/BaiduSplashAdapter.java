/*
 * Shows a Baidu splash ad inside rootView and reports its outcome to the core listener.
 * startRequestAd parses the ids, sets up the SDK once through BaiduManagerHolder and builds the
 * SplashAd on the UI thread with mSplashLpCloseListener; no separate load call is made. Presenting
 * counts as both request success and show, so the core learns of success only once the ad is on
 * screen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public class BaiduSplashAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 112;
    private static String TAG = ADPLAT_ID + "------Baidu Splash ";

    private SplashAd mSplashAd;//开屏广告


    public BaiduSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Needs "appid,placementid"; fewer entries or an empty id returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        boolean isDo = false;
        if (ids.length >= 2) {
            isDo = true;
        } else {
            return isDo;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity; a finishing one makes the request fail.
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            //初始化百度的appid
            BaiduManagerHolder.getInstance().init(ctx, appid);


            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs after true has already been returned, so the result comes only through
                    // the listener.
                    mSplashAd = new SplashAd(ctx, rootView, mSplashLpCloseListener, pid);
                }
            });


            isDo = true;
        } else {
            isDo = false;
        }

        return isDo;
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        {
            if (mSplashLpCloseListener != null) {
                mSplashLpCloseListener = null;
            }
            if (mSplashAd != null) {
                mSplashAd.destroy();
            }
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

    SplashLpCloseListener mSplashLpCloseListener = new SplashLpCloseListener() {
        @Override
        public void onAdPresent() {
            // Results after a timeout or on a finishing activity are dropped, so the core gets no
            // late success or failure.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ：");
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onAdFailed(String paramString) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);

            notifyRequestAdFail(msg);
        }

        // Dismiss and click are passed on without the timeout and activity checks.
        @Override
        public void onAdDismissed() {
            log(" onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdClick() {
            log(" onAdClick");
            notifyClickAd();
        }

        @Override
        public void onLpClosed() {
            // Closing the landing page is only logged; it does not report a close.
            log(" onLpClosed");
        }
    };


}
