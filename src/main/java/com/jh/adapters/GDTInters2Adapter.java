/*
 * Wraps a UnifiedInterstitialAD so the DAU interstitial framework can request, check and show one
 * interstitial. startRequestAd reads an app id and a placement id from the config, creates the SDK
 * object if there is none, and calls loadAD. The SDK replies through the listener field, which
 * turns receive, failure, exposure, click and close events into the base class's notify calls.
 * isloaded is the state shared between that listener and isLoaded. onFinishClearCache resets it
 * and destroys the SDK object, so the next request builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插页2.0
 *
 */
public class GDTInters2Adapter extends DAUInterstitialAdapter {


    /**
     * Start time of the current request in milliseconds, used by the listener to log how long the
     * SDK took to answer.
     */
    private long time;
    public static final int ADPLAT_ID = 679;

    private UnifiedInterstitialAD iad;
    /**
     * Reset to false by each new request and by cleanup, and set to true only in onADReceive.
     */
    private boolean isloaded = false;

    private static String TAG = ADPLAT_ID+"------GDT Inters2 ";

    public GDTInters2Adapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platDistribConfig, DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, platDistribConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // adIdVals holds "appid,pid", so "123,456" gives appid "123" and pid "456". Any text after
        // a second comma is ignored, and fewer than two parts ends the request with false.
        String[] split = adPlatConfig.adIdVals.split(",");
        String appid = "";
        String pid = "";

        time = System.currentTimeMillis();
        if(split.length < 2){
            return false;
        }else {
            appid = split[0];
            pid = split[1];
        }
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        // ctx is cast to Activity because the SDK constructor and runOnUiThread need one.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        // The SDK object is reused across requests until onFinishClearCache nulls it, so a reused
        // object keeps the ids it was created with.
        if (iad == null) {
            iad = new UnifiedInterstitialAD((Activity) ctx, appid, pid, mUnifiedInterstitialADListener);
        }

        // Returning true only means the load was started; success or failure arrives later through
        // the listener.
        iad.loadAD();
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted runnable because cleanup may null iad before the
                // UI thread runs it.
                if(iad != null)
                iad.show();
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
        try {
            if (iad != null) {
                iad.destroy();
                iad = null;
            }
        } catch (Exception e) {
            log(" e : " + e.getMessage());
        }
    }


    UnifiedInterstitialADListener mUnifiedInterstitialADListener = new UnifiedInterstitialADListener() {  // 插屏广告监听器事件回调
        /**
         * 广告被关闭的回调
         */
        @Override
        public void onADClosed() {
            notifyCloseAd();
        }
        /**
         * 广告展示成功
         */
        @Override
        public void onADExposure() {
            log(" display");
            notifyShowAd();
        }
        /**
         * 广告点击事件的回调
         */
        @Override
        public void onADClicked() {
            notifyClickAd();
        }
        /**
         * 当广告点击以后将要离开应用程序时回调的方法
         */
        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
        }
        /**
         * 广告被开启的回调
         */
        @Override
        public void onADOpened() {
            log(" onADOpened");
        }
        /**
         * 请求广告失败时回调的方法
         */
        @Override
        public void onNoAD(AdError error) {
            // Callbacks that arrive after the base class marked a timeout, or after the activity
            // started finishing, are dropped so no result is reported twice.
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String str = String.format("code: %d  msg: %s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(str);
            log(" 请求失败" + " 耗时 "+(System.currentTimeMillis() - time ));
            notifyRequestAdFail(str);
        }
        /**
         * 请求插屏广告成功的回调
         */
        @Override
        public void onADReceive() {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 请求成功" + " 耗时 "+(System.currentTimeMillis() - time ));
            notifyRequestAdSuccess();
            isloaded = true;
        }
    };

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg){

        // The prefix is rebuilt on every call from the configured platId, so logs show that id
        // rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------GDT Inters2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
