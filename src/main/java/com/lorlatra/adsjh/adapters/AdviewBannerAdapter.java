/*
 * Requests a banner through the AdView banner manager and places the manager's view in the root
 * container once an ad arrives. startRequestAd picks a size from the screen class, builds the
 * manager and registers a listener. That listener reports success, failure, click and close to the
 * base banner adapter, and drops receive and fail results that arrive after the base class's
 * isTimeOut flag is set. onFinishClearCache detaches the listener and drops the manager, and
 * requestTimeOut passes the timeout to the base class's finish().
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdviewBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 104;
    /**
     * Set by startRequestAd and read again in onAdReceived to fetch the view; cleared in
     * onFinishClearCache.
     */
    private AdViewBannerManager bannerManager;

    public AdviewBannerAdapter(ViewGroup rootViewGroup, Context context, DAUBannerConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootViewGroup, context, adsConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean isHighMemoryBanner() {
        return true;
    }

    @Override
    public boolean startRequestAd() {

        DAULogger.LogDByDebug("104------Adview Banner广告开始");
        // Stays false, so the caller sees a refused request, when the id is empty or the Activity
        // is missing or finishing.
        boolean isStart = false;
        String[] adIdsVal = adPlatConfig.adIdVals.split(",");
        // Request start time; both result callbacks subtract it to log how many milliseconds the
        // answer took.
        final long time = System.currentTimeMillis();
        if (adIdsVal.length >= 1) {
            final String appid = adIdsVal[0];
            if (!TextUtils.isEmpty(appid)&& ctx != null && !((Activity) ctx).isFinishing()) {
                // Masking screenLayout gives the size class. Large and xlarge screens count as
                // tablets and get the fixed 728x90 banner, and all others get auto-fill.
                boolean isTablet = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                int bannerViewSize;
                if (isTablet)
                {
                    bannerViewSize = AdViewBannerManager.BANNER_728X90;
                }
                else
                {
                    bannerViewSize = AdViewBannerManager.BANNER_AUTO_FILL;
                }

                bannerManager = new AdViewBannerManager(ctx,appid,bannerViewSize,true);
                //2、设置是否显示关闭按钮
                bannerManager.setShowCloseBtn(false);
                //3、设置是否需要横幅进出场动画
                bannerManager.setOpenAnim(true);
                //4、设置广告监听
                bannerManager.setOnAdViewListener(new AdViewBannerListener() {
                    /**
                     * 广告获取成功
                     */
                    public void onAdReceived() {
                        // Results that arrive after isTimeOut is set are dropped, as is any result
                        // for a missing or finishing Activity.
                        if (!isTimeOut){
                            if (ctx == null||((Activity) ctx).isFinishing())
                            {
                                return;
                            }
                            long costTime = System.currentTimeMillis() - time;
                            DAULogger.LogDByDebug("Advew Banner 请求成功  耗时 " +costTime);
                            notifyRequestAdSuccess();
                            // The view is added only after success is reported, and it is read
                            // from whatever bannerManager holds at that moment.
                            addAdView(bannerManager.getAdViewLayout());
                        }
                    }

                    /**
                     * 广告获取失败
                     * @param error
                     */
                    public void onAdFailedReceived(String error) {
                        if (!isTimeOut){
                            if (ctx == null||((Activity) ctx).isFinishing())
                            {
                                return;
                            }
                            long costTime = System.currentTimeMillis() - time;
                            DAULogger.LogDByDebug("Advew Banner 请求失败  耗时 " +costTime);
                            notifyRequestAdFail(error);
                        }
                    }

                    /**
                     * 广告展示成功
                     */
                    public void onAdDisplayed() {
                        DAULogger.LogDByDebug("Advew Banner 显示Banner");
                    }

                    /**
                     * 点击广告
                     */
                    public void onAdClicked() {
                        DAULogger.LogDByDebug("Advew Banner 点击广告");
                        // Clicks and closes are passed on even after a timeout, unlike receive and
                        // fail results.
                        notifyClickAd();
                    }

                    /**
                     * 关闭banner
                     */
                    public void onAdClosed() {
                        DAULogger.LogDByDebug("Advew Banner 关闭广告");
                        notifyCloseAd();
                    }

                });

                isStart = true;
            }
        }

        return isStart;
    }

    /**
     * Lifecycle events are not forwarded to the banner manager.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache()
    {
        if (bannerManager != null)
        {
            DAULogger.LogDByDebug("adview banner onFinishClearCache");

            // Clearing the listener first detaches this adapter's callbacks from the manager
            // before the reference is dropped.
            bannerManager.setOnAdViewListener(null);
            bannerManager = null;
        }

    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("adview banner requestTimeOut");
        // 超时调用

        finish();
    }
}
