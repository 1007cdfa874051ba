/*
 * Loads and shows one full-screen interaction ad through the SDK, and reports load, show, click
 * and close back through the base adapter's notify methods. startRequestAd splits the config's
 * "appid,pid" string, gets a TTAdNative from the shared TTAdManagerHolder, and passes
 * mInteractionAdListener to the load call. On success that listener keeps the ad in
 * mTTInteractionAd and sets isloaded, which isLoaded reports and startShowAd relies on. Load
 * callbacks that arrive once isTimeOut is set, or after the host Activity is finishing, are
 * dropped. onFinishClearCache resets the flag and detaches the ad's listeners.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdInterstitialAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 635;
    private final static String TAG = "635------TTAd Inters ";
    /**
     * True only from a successful load callback until the next startRequestAd or
     * onFinishClearCache, so an ad from an earlier request is never reported as ready for a new
     * one.
     */
    private boolean isloaded = false;
    private TTInteractionAd mTTInteractionAd;


    public TTAdInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adsListener) {
        super(ctx, adzConfig, adPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // adIdVals must hold the app id then the placement id, comma-separated: "5001,9002" gives
        // appid "5001" and pid "9002", and any further values are ignored. "5001," splits to a
        // single element and fails the length check, while ",9002" yields an empty appid that the
        // isEmpty check rejects.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log( "ids.length : " + ids.length );
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log( "appid : " + appid );
        log( "pid : " + pid );
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The holder applies the appid only when it first creates its SDK manager; later requests
        // reuse that manager.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);

        log( "adNative : " + adNative );
        AdSlot adSlot = getAdSlot(pid);
        adNative.loadInteractionAd(adSlot, mInteractionAdListener);
        return true;
    }

    /**
     * Asks for a square image 90% as wide as the shorter screen side, so a 1080x1920 screen gives
     * 1080 * 0.9 = 972, a 972x972 slot.
     */
    private AdSlot getAdSlot(String pid) {

        int screenWidth = BaseActivityHelper.getScreenWidth( ctx );
        int screenHeigth = BaseActivityHelper.getScreenHeight( ctx );
        int width = screenWidth < screenHeigth ? screenWidth : screenHeigth;
        width = (int) (width * 0.9);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId( pid )
                .setSupportDeepLink(true)
                .setImageAcceptedSize( width, width )
                .build();
        return adSlot;
    }

    /**
     * Both load callbacks return without notifying when the request has timed out or the Activity
     * is finishing, so no late success or failure reaches the base adapter.
     */
    TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut) { // 已超时返回
                return;
            }
            // ctx is cast to Activity here and in startShowAd, so this adapter needs an Activity
            // context.
            if (ctx == null || ((Activity) ctx).isFinishing()) { // 页面已销毁
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log( " 请求失败 msg : " + msg );
            notifyRequestAdFail( msg );
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ad) {
            if (isTimeOut) { // 已超时返回
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) { // 页面已销毁
                return;
            }

            if (ad == null) {
                log( " ad is null request failed" );
                notifyRequestAdFail( " request failed" );
                return;
            }
            log( " 请求成功  " );
            isloaded = true;
            notifyRequestAdSuccess();
            mTTInteractionAd = ad;
            // The SDK's show, dismiss and click events are forwarded as notifyShowAd,
            // notifyCloseAd and notifyClickAd.
            mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    log( " 展示广告" );
                    notifyShowAd();
                }

                @Override
                public void onAdDismiss() {
                    log( " 关闭广告" );
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked() {
                    log( " 点击广告" );
                    notifyClickAd();
                }
            });

        }
    };

    @Override
    public void startShowAd() {
        log( " startShowAd" );
        if (ctx == null || ((Activity) ctx).isFinishing()) { // 页面已销毁
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTInteractionAd != null) {
                    mTTInteractionAd.showInteractionAd((Activity) ctx);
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
        if (mInteractionAdListener != null) {
            mInteractionAdListener = null;
        }
        if (mTTInteractionAd != null) {
            mTTInteractionAd.setAdInteractionListener(null);
            mTTInteractionAd.setDownloadListener(null);
            mTTInteractionAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut" );
        finish();
    }

    private void log( String msg ) {
        DAULogger.LogDByDebug(TAG+ msg);
    }
}
