/*
 * Shows a Baidu banner inside the supplied root view and reports its life cycle to the core
 * listener through the base class notify methods. startRequestAd parses the app and placement ids
 * and sets up the SDK once through BaiduManagerHolder. It then builds and attaches the AdView on
 * the UI thread, and the result arrives later through mAdViewListener. The isShowAd flag, reset on
 * each request, lets only the first show count as that request's success. Callbacks after a
 * timeout are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

import org.json.JSONObject;

public class BaiduBannerAdapter extends DAUBannerAdapter {

    /**
     * 渠道id
     */
    public static final int ADPLAT_ID = 112;

    private static String TAG = ADPLAT_ID + "------Baidu Banner ";

    private AdView mAdView;//广告

    /**
     * True once a show has been reported for the current request; later shows and failures are
     * then ignored until a close or a new request resets it.
     */
    private boolean isShowAd = false;

    public BaiduBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isShowAd = false;
        // adIdVals holds "appid,placementid": for "A,B" appid is "A" and pid is "B", while "A" or
        // "A," split into one entry (trailing empties are dropped) and the request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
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
        // An empty leading entry, as in ",B", gives an empty appid and is refused here too.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity, so it must be one; a finishing activity makes the request fail
        // at once.
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            BaiduManagerHolder.getInstance().init(ctx, appid);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Runs on the UI thread after startRequestAd has already returned true, so
                    // success or failure reaches the core only through mAdViewListener.
                    mAdView = new AdView(ctx, pid);
                    mAdView.setListener(mAdViewListener);

                    int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
                    int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);

                    // The banner width is the shorter screen side and the height is 3/20 of it:
                    // 1080x1920 and 1920x1080 both give 1080 by 162.
                    if (screenWidth >= screenHeigth) {
                        screenWidth = screenHeigth;
                    }
                    int adHeight = (screenWidth * 3) / 20;
                    RelativeLayout.LayoutParams bannerViewParams =
                            new RelativeLayout.LayoutParams(screenWidth, adHeight);
                    bannerViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);

                    if (rootView != null) {
                        // Clearing the root view first leaves only this banner in the slot.
                        rootView.removeAllViews();
                        rootView.addView(mAdView, bannerViewParams);
                    }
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

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        log("onFinishClearCache mAdView : " + mAdView);
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }

                        if (rootView != null) {
                            rootView.removeView(mAdView);
                        }

                        if (mAdViewListener != null) {
                            mAdViewListener = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        log("onFinishClearCache  e :" + e.getMessage());
                    }
                }
            });
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);

    }

    AdViewListener mAdViewListener = new AdViewListener() {
        @Override
        public void onAdFailed(String s) {
            // Failures after a timeout, on a finishing activity, or after a show was already
            // reported are not passed on, so the core never gets both success and failure for one
            // request.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (isShowAd) {
                return;
            }

            String msg = " reason : " + s;
            log(" 请求失败 msg : " + msg);

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        log("onAdFailed mAdView : " + mAdView);
                        if (mAdView != null) {
                            mAdView.setVisibility(View.GONE);
                        }
                        if (rootView != null) {
                            rootView.removeView(mAdView);
                        }
                    } catch (Exception e) {
                        log("onAdFailed  e :" + e.getMessage());
                    }
                }
            });
            // The failure is reported right away, while hiding and removing the view is posted to
            // the UI thread.
            isShowAd = false;
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdReady(AdView adView) {
            log(" 请求成功  ");

        }

        @Override
        public void onAdClick(JSONObject jsonObject) {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onAdClose(JSONObject jsonObject) {
            log(" onAdClose");

            // Resetting the flag lets the next show be reported again.
            isShowAd = false;
            notifyCloseAd();
        }

        @Override
        public void onAdShow(JSONObject jsonObject) {
            log(" 展示广告");
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK may show again as it rotates its own ads; only the first show per request
            // reports success and show.
            if (isShowAd) {
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            }
            isShowAd = true;
            notifyRequestAdSuccess();
            notifyShowAd();

        }

        @Override
        public void onAdSwitch() {
            log(" onAdSwitch");
        }
    };
}
