/*
 * Wraps the SDK's native view so the DAU native framework can use it. startRequestAd checks the id
 * and device, then on the UI thread creates a 16:9 NativeAdView wired to adListener and starts its
 * load. On success, onAdLoaded wraps the view in one DAUNativeAdsInfo whose content map carries
 * the view as "parent_view". That info's show hook calls show() on the view only once it reports
 * loaded. onFinishClearCache destroys the view on the UI thread and drops both the view and the
 * listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.privilia.ads.sdk.AdListener;
import com.privilia.ads.sdk.AdSize;
import com.privilia.ads.sdk.NativeAdView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdtaloNativeAdapter extends DAUNativeAdapter {

    private static String TAG = "683------Adtalo Native ";
    private final static int ADPLAT_ID = 683;

    private String pid;
    private NativeAdView nativeAdView;

    public AdtaloNativeAdapter(Context ctx, DAUNativeConfig adzConfig,
                               DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adapterListener) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd(final int adsCount) {
        log("startRequestAd");
        // The placement id is the second comma-separated field of adIdVals.
        pid = adPlatConfig.adIdVals.split(",")[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (Build.VERSION.SDK_INT < 21) {
                log("新义广告对API21(Android5.1.1)以下的手机没有很好的适配，暂时屏蔽");
                return false;
            }

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("广告开始加载");
                    // Each request replaces nativeAdView with a new view; unlike the interstitial
                    // adapter, no existing instance is reused.
                    nativeAdView = new NativeAdView(ctx);
                    nativeAdView.setAdListener(adListener);
                    nativeAdView.setAdSize(AdSize.NATIVE_16TO9);

                    nativeAdView.loadAd(pid , false);
                }
            });

            return true;
        }
        return false;
    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdImpressionFinished() {
            // 广告曝光完成回调
            log("onAdImpressionFinished");
            // The native ad is reported as shown when its impression completes.
            notifyShowAd();
        }

        @Override
        public void onAdImpressionReceivedError(int code, String msg) {
            // 广告曝光失败回调
            log("onAdImpressionReceivedError:" + msg + " errorCode:" + code);
        }

        @Override
        public void onAdLoaded() {
            // 广告数据返回回调
            log("onAdLoaded");
            // The framework receives this info object, and its listener decides when the SDK view
            // is actually shown.
            DAUNativeAdsInfo umoaNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View view) {

                    log(" onShowNativeAd : " + nativeAdView.isLoaded());

                    // show() is called only on a loaded view; otherwise the hook just logs.
                    if (nativeAdView.isLoaded()) {

                        nativeAdView.show();
                    }
                }

                @Override
                public void onClickNativeAd(View view) {
                    log(" onClickNativeAd : ");
                }

                @Override
                public void onRemoveNativeAd(View view) {
                    log(" onRemoveNativeAd : ");
                }

            });

            // The map the framework reads: parent_view is the SDK view itself, and type is
            // FeedAdsType.DATA_VIEW.
            HashMap<String, Object> contentMap = new HashMap<>();
            contentMap.put("ration_name", "Adtalo");
            contentMap.put("company", "AdtaloAd");
            contentMap.put("parent_view", nativeAdView);
            contentMap.put("type", FeedAdsType.DATA_VIEW);
            umoaNativeAdsInfo.setContent(contentMap);

            List<DAUNativeAdsInfo> list = new ArrayList<>();
            list.add(umoaNativeAdsInfo);
            // A single-element list is delivered whatever adsCount was.
            notifyRequestAdSuccess(list);
        }

        @Override
        public void onAdFailedToLoad(Exception e) {
            // 广告数据获取失败回调
            log("onAdFailedToLoad:" + e.getLocalizedMessage());
            notifyRequestAdFail(e.getLocalizedMessage());
        }

        @Override
        public void onAdClicked() {
            // 广告被点击回调
            log("onAdClicked");
            notifyClickAd();
        }

        // Leaving the app and closing only log here; no close is reported for native ads.
        @Override
        public void onAdLeftApplication() {
            // 广告用户点击导致进入第三方APP回调
            log("onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            // 用户已经从第三方APP回调
            log("onAdClosed");
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if (nativeAdView != null) {

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (nativeAdView != null)
                        nativeAdView.destroy();
                }
            });

            // The listener is removed and the field cleared at once; the Runnable checks
            // nativeAdView for null again when it runs.
            nativeAdView.setAdListener(null);

            nativeAdView = null;
        }

        if (adListener != null)
            adListener = null;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout ends this adapter instead of waiting for a late load.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
