/*
 * Loads and shows an express-rendered interstitial ad through the ad SDK for the DAU interstitial
 * framework. startRequestAd parses the app id and placement id from the platform config, gets a
 * TTAdNative from TTAdManagerHolder and posts the load to the UI thread. Results come back through
 * mNativeExpressAdListener, which keeps the first ad, attaches its interaction callbacks and
 * renders it. Only a successful render marks the adapter loaded and reports success, so
 * startShowAd is meant to follow that report. Once the ad is shown, a close is reported five
 * seconds later, and onFinishClearCache resets the loaded flag and destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;

public class TTAdExpressInterstitialAdapter extends DAUInterstitialAdapter {
    /**
     * sdk平台id
     */
    public final static int ADPLAT_ID = 681;
    /**
     * Prefix for log lines; log rebuilds it from the configured platform id on every call, so this
     * initial value only holds until the first log.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Express Inters ";
    /**
     * Set true only in onRenderSuccess, and cleared at each new request and on cache clearing;
     * isLoaded reports it.
     */
    private boolean isloaded = false;

    /**
     * The single ad kept from the last load; startShowAd shows it and onFinishClearCache destroys
     * it.
     */
    private TTNativeExpressAd mTtNativeExpressAd;

    public TTAdExpressInterstitialAdapter(Context context, DAUInterstitialConfig interstitialConfig,
                                      DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, interstitialConfig, adPlatConfig, listener);

    }

    /**
     * Returns true as soon as the load is posted, and false when the id string has fewer than two
     * comma-separated parts or either part is empty; the real outcome arrives later through
     * mNativeExpressAdListener. For "123,456" the app id is "123" and the placement id "456", and
     * parts after the second are ignored. ctx must be an Activity, since it is cast for
     * runOnUiThread.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;
        // 解析平台配置的appid和pid
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids.length : "+ids.length);
        if (ids.length >= 2) {
            final String appid = ids[0];
            final String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {

                // Creating the loader also initializes the SDK with this app id the first time any
                // adapter calls it.
                final TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("adNative : " + adNative);
                        AdSlot slot = getAdSlot(pid);
                        adNative.loadInteractionExpressAd(slot, mNativeExpressAdListener); //需要传入AdSlot和NativeExpressAdListener对象
                    }
                });

            } else {
                return false;
            }
        }else {
            return false;
        }
        return true;
    }

    /**
     * Schedules notifyCloseAd 5000 ms later on the looper of the calling thread; the interaction
     * listener below has no close callback, so this timed call is the only close report this
     * adapter makes.
     */
    private void delayCloseAd() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCloseAd();
            }
        }, 5000);
    }

    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            // Errors that arrive after the timeout, or after the Activity is gone, are dropped so
            // that no late failure is reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list fails at once, before the timeout and Activity checks below.
            if (ads == null ||ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // Only the first ad is used; getAdSlot asks for one with setAdCount(1).
            mTtNativeExpressAd = ads.get(0);
            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {
                    log(" onAdShow ");
                    notifyShowAd();
                    delayCloseAd();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    log(" onRenderFail ");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    log(" onRenderSuccess ");
                    // Success is reported at render time rather than load time, so isLoaded
                    // becomes true only for an ad that has a rendered view.
                    notifyRequestAdSuccess();
                    isloaded = true;
                }
            });
            // Starts rendering; onRenderSuccess or onRenderFail follows.
            mTtNativeExpressAd.render();
        }
    };

    /**
     * Requests a square express view whose side is 90% of the screen width, divided by density to
     * get dp; 1080 px wide at density 3.0 gives 1080 × 0.9 / 3 = 324. In landscape the side comes
     * from the height minus CommonUtil.dip2px(ctx, 50) instead, so a 1080 px height with a 150 px
     * result gives (1080 − 150) × 0.9 / 3 = 279.
     */
    private AdSlot getAdSlot(String pid) {
        double percentage = 0.9;
        float devicePixelRatio = ctx.getResources().getDisplayMetrics().density;
        int windowWidth = BaseActivityHelper.getScreenWidth(ctx);
        int windowHeight = BaseActivityHelper.getScreenHeight(ctx);
        int width = (int) (windowWidth * percentage / devicePixelRatio);

        if (windowWidth > windowHeight) {
            windowHeight = windowHeight - CommonUtil.dip2px(ctx, 50);
            width = (int) (windowHeight * percentage / devicePixelRatio);
        }
        log(" startShowAd width : " + width);
        return new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, width)
                .setImageAcceptedSize(600, 600)
                .build();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Nothing is shown if the context is gone or its Activity is finishing, and a null ad is
        // skipped on the UI thread.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTtNativeExpressAd != null) {
                    mTtNativeExpressAd.showInteractionExpressAd((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }

    @Override
    public void onResume() {
        log(" onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        log(" onPause");
        super.onPause();
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        // The flag is cleared so that isLoaded turns false, even though the destroyed ad object
        // stays referenced.
        isloaded = false;
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
        }
    }

    /**
     * Ends the request when the framework's timeout fires; the listener callbacks separately
     * return early while isTimeOut is set.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
