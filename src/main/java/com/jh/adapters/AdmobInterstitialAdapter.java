/*
 * Loads and shows one AdMob interstitial for the ad framework, reporting through the notify
 * methods of DAUInterstitialAdapter. startRequestAd resets both state flags and checks the unit
 * id, the Activity and the WRITE_EXTERNAL_STORAGE permission. It then posts creation and loading
 * to the UI thread. The shared adListener keeps interstialLoaded true only from onAdLoaded until
 * the ad opens, closes or fails, the user leaves the app, or a new request starts. It keeps isShow
 * true from open until close, and isLoaded and startShowAd read these flags. startShowAd acts on
 * whatever mInterstitialAd the last request created.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * 广告平台 admob 的 adapter
 * <p>
 * 需要的参数 为 mPid
 */

public class AdmobInterstitialAdapter extends DAUInterstitialAdapter {

    private InterstitialAd mInterstitialAd;

    //广告平台ID
    public static final int ADPLAT_ID = 655;
    private static String TAG = "655------Admob Interstitial ";

    private String mPid;

    /**
     * Set when the ad opens and cleared on close or on a new request; while it is set, startShowAd
     * returns without showing.
     */
    private boolean isShow = false;
    private boolean interstialLoaded = false;

    public AdmobInterstitialAdapter(Context context, DAUInterstitialConfig activeCfg, DAUAdPlatDistribConfig platCfg, DAUInterstitialCoreListener listener) {
        super(context, activeCfg, platCfg, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        // Only the first comma-separated value is the unit id; an empty first entry, as in ",def",
        // or a value made only of commas returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 1) {
            mPid = ids[0];
            log("pid : " + mPid);
            if (TextUtils.isEmpty(mPid)) {
                return false;
            }
        } else {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // 0 is PackageManager.PERMISSION_GRANTED; if the package lookup throws, permission stays 0
        // and the request goes ahead.
        int permission = 0;
        try {
            PackageInfo pckinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // Apps targeting API 23 or later use ContextCompat's runtime check, and older targets
            // go through PermissionChecker.
            if (pckinfo.applicationInfo.targetSdkVersion >= 23) {
                permission = ContextCompat.checkSelfPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                permission = PermissionChecker.checkSelfPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (permission != 0) {
            log("WRITE_EXTERNAL_STORAGE is not allow");
            return false;
        } else {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reset again on the UI thread so that a loaded flag from an earlier ad cannot
                    // carry over into this load.
                    interstialLoaded = false;
                    mInterstitialAd = new InterstitialAd(ctx);
                    mInterstitialAd.setAdUnitId(mPid);
                    mInterstitialAd.setAdListener(adListener);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            log("return true");
            return true;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (isShow) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                    // The show is reported right after show() is called, without waiting for
                    // onAdOpened.
                    notifyShowAd();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // True only between onAdLoaded and the next open, close, failure, leave or request.
        return interstialLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;
        if (adListener != null) {
            adListener = null;
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
    }

    // 超时的处理
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    private AdListener adListener = new AdListener(){
        @Override
        public void onAdLoaded() {
            interstialLoaded = true;
            log("Loaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            interstialLoaded = false;
            log("FailedToLoad = " + errorCode);
            notifyRequestAdFail("FailedToLoad = " + errorCode);
        }

        @Override
        public void onAdOpened() {
            isShow = true;
            interstialLoaded = false;
            log("Opened");
        }

        @Override
        public void onAdClosed() {
            interstialLoaded = false;
            isShow = false;
            notifyCloseAd();
            log("Closed");
        }

        @Override
        public void onAdLeftApplication() {
            interstialLoaded = false;
            // Leaving the app is reported as a close, but isShow is not cleared here; it clears
            // only in onAdClosed or on a new request.
            notifyCloseAd();
            log("LeftApplication");
        }
    };


    /**
     * 打印日志
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
