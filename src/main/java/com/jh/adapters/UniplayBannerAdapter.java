/*
 * Shows a Uniplay AdView banner inside a new FrameLayout container added to rootView, and maps the
 * SDK callbacks onto the inherited notify methods. startRequestAd resets isShowAd and builds the
 * views on the UI thread. The listener then reports success and show once per request, guarded by
 * isShowAd. An error before the first show removes the container and reports failure.
 * onFinishClearCache drops the ad references and removes the container on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;

public class UniplayBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 114;
    private static String TAG = ADPLAT_ID + "------Uniplay Banner ";

    private boolean isShowAd = false;
    private AdView adView;
    private FrameLayout container;

    public UniplayBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("---开启请求广告Banner");

        // Resetting this lets the next onAdShow report success and show again for the new request.
        isShowAd = false;

        boolean flag = false;
        // Both ids must be present, but only appid is passed to AdView; pid is just logged.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];


            log("appid : " + appid);
            log(" pid : " + pid);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // When the Activity is gone, false is returned and no views are built.
                if (ctx == null || ((Activity) ctx).isFinishing()) return false;
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A failure while building the views is only logged; no failure
                        // notification is sent from here.
                        try {
                            adView = new AdView(ctx, appid);
                            // 设置广告事件监听
                            adView.setAdListener(adBannerListener);
                            container = new FrameLayout(ctx);
                            container.addView(adView);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            if (rootView != null) {
                                rootView.addView(container, params);
                            }
                        } catch (Exception e) {
                            log(" e : " + e.getMessage());
                        }

                    }
                });
            }
            // true is returned whenever the config has at least two entries, including when one of
            // them is empty and nothing was posted.
            flag = true;
        }
        return flag;
    }
    private AdBannerListener adBannerListener = new AdBannerListener() {
        @Override
        public void onAdShow(Object info) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            log("Banner显示了");
            // Repeated onAdShow calls report success and show only once, until startRequestAd
            // resets the flag.
            if (!isShowAd) {
                notifyRequestAdSuccess();
                notifyShowAd();
                isShowAd = true;
            }

        }

        @Override
        public void onAdError(String error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;

            // Errors that come after the banner has shown are ignored, so a visible banner is not
            // torn down.
            if (!isShowAd) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            log("onAdFailed container : " + container);
                            if(container != null){
                                container.setVisibility(View.GONE);
                            }
                            if (rootView != null) {
                                rootView.removeView(container);
                            }
                        } catch (Exception e) {
                            log("onAdError e : " +e.getMessage());
                        }

                    }
                });
                // The failure is reported immediately from the calling thread, while the container
                // removal still waits on the UI thread; an error "5" gives the message "error
                // code5".
                String errorcode = "error code" + error;
                isShowAd = false;
                log("Banner请求发生了错误：" + errorcode);
                notifyRequestAdFail(errorcode);
            }

        }

        @Override
        public void onAdClick() {
            log("Banner被点击了");
            notifyClickAd();
        }
    };

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        // Nothing is cleared when the Activity is already gone.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    log("onFinishClearCache container : " + container);
                    // All cleanup runs on the UI thread, because it removes the container from
                    // rootView.
                    if (adBannerListener != null) {
                        adBannerListener = null;
                    }
                    if (adView != null) {
                        adView = null;
                    }
                    if (container != null) {
                        container.setVisibility(View.GONE);

                    }
                    if (rootView != null) {
                        rootView.removeView(container);
                    }
                } catch (Exception e) {
                    log("onFinishClearCache e : " + e.getMessage());
                }

            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("Banner请求超时");
        // Called on a request timeout; it delegates to the inherited finish.
        finish();
    }
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
