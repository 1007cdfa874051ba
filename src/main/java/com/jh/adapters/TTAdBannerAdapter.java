/*
 * Loads a TTAdNative banner and places it in the host layout. startRequestAd validates the two
 * comma-separated ids, sizes an AdSlot from the shorter screen side and starts the load with the
 * shared listener. On the first successful load the listener reports success and wraps the banner
 * view in a centered RelativeLayout sized like the slot. It hands that layout to addAdView and
 * overlays a label on rootView through getLogo. Timeout calls finish. onFinishClearCache detaches
 * the banner view from its parent and drops the listener and the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdBannerAdapter extends DAUBannerAdapter {

    // 平台ID
    public static final int ADPLAT_ID = 635;
    private static String TAG = ADPLAT_ID + "------" + "TTAd Banner ";
    private RelativeLayout adRootView = null;
    /**
     * Stays -1 until getAdSlot runs, which startRequestAd does before loading; the success path
     * reuses it for the layout params.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    private TTBannerAd mTTBannerAd;
    /**
     * Set on the first successful load and not reset anywhere in this class, so onBannerAdLoad
     * handles only one ad per instance.
     */
    private Boolean mAdLoad = false;

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    // 初始化
    public TTAdBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig
            , DAUBannerCoreListener adListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");

        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {

            return false;

        }

        // The first id is the app id and the second the placement id; fewer than two parts, or an
        // empty part, makes the request return false.
        String pubids = ids[0];
        final String adzId = ids[1];
        log("appid : " + pubids);
        log("pid : " + adzId);

        if (TextUtils.isEmpty(pubids) || TextUtils.isEmpty(adzId)) {

            return false;
        }

        // A finishing Activity makes the request fail before any SDK call.
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }

        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, pubids);

        log("adNative : " + adNative);

        AdSlot adSlot = getAdSlot(adzId);

        // Returning true only means the load started; the result arrives through
        // mBannerAdListener.
        adNative.loadBannerAd(adSlot, mBannerAdListener);

        return true;
    }

    /**
     * Adds a small label to rootView, not to adRootView. Its top margin comes from the shorter
     * screen side, and its background uses alpha 180 out of 255.
     */
    private void getLogo() {
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int heigth = BaseActivityHelper.getScreenHeight(ctx);
        int minW = width;
        if (minW > heigth) {
            minW = heigth;
        }
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams bannerViewParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = 2;
        // For example, minW 1080 gives 1080*3/20-20 = 162-20 = 142 pixels.
        int topMargin = minW * 3 / 20 - 20;
        int rightMargin = 2;
        int bottomMargin = 0;
        bannerViewParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        // Without a rootView the label is built but never attached.
        if (rootView != null) {
            rootView.addView(tv_adStr, bannerViewParams);
        }

    }

    /**
     * Uses the shorter screen side as the width so the slot fits in either orientation. The height
     * is width*5/32: 1080 gives 5400/32 = 168 after integer division. Both values are stored in
     * fields for the success path.
     */
    private AdSlot getAdSlot(String id) {

        int width = BaseActivityHelper.getScreenWidth(ctx);
        int heigth = BaseActivityHelper.getScreenHeight(ctx);
        int minW = width;
        if (minW > heigth) {
            minW = heigth;
        }
        adWidth = minW;
        adHeight = adWidth * 5 / 32;
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
        return adSlot;
    }

    /**
     * Scales param by half the display density and rounds by adding 0.5 before truncating; density
     * 3.0 and param 100 give 150.5, returned as 150.
     */
    public static int changeDensity(final Context context, final int param) {
        return (int) (context.getResources().getDisplayMetrics().density * param / 2 + 0.5f);
    }

    TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {

            // isTimeOut comes from the base class; once it is set, late results are dropped
            // without any report.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {

            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // Any later onBannerAdLoad on this instance is logged and ignored.
            if (mAdLoad) {
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            }
            mAdLoad = true;
            notifyRequestAdSuccess();
            mTTBannerAd = ad;
            if (mTTBannerAd != null && mTTBannerAd.getBannerView() != null) {

                //设置广告互动监听回调
                mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        log(" 点击广告");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        log(" 展示广告");
                    }
                });

                // 把bannerView 加到自己的容器中。
                adRootView = new RelativeLayout(ctx);
                int adHeight1 = adHeight;
                // The wrapper child uses the slot size computed in getAdSlot and is centered
                // horizontally.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight1);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                adRootView.addView(mTTBannerAd.getBannerView(), params);
                // The wrapper goes through the inherited addAdView; the label is then added
                // separately to rootView.
                addAdView(adRootView);
                getLogo();
            } else {

                log(" ad or bannerview is null request failed");
                notifyRequestAdFail(" request failed");
            }

        }
    };

    @Override
    public void onFinishClearCache() {

        if (mTTBannerAd != null && mTTBannerAd.getBannerView() != null) {

            // getBannerView() is non-null only when the success path attached it.
            ViewGroup parentView = (ViewGroup) mTTBannerAd.getBannerView().getParent();
            // The view may already be detached, so a missing parent is skipped.
            if (parentView != null) {
                parentView.removeView(mTTBannerAd.getBannerView());
            }
        }
        if (mBannerAdListener != null) {

            mBannerAdListener = null;
        }
        if (mTTBannerAd != null) {

            // The interaction and download listeners are set to null before the ad reference is
            // dropped.
            mTTBannerAd.setBannerInteractionListener(null);
            mTTBannerAd.setDownloadListener(null);
            mTTBannerAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the adapter through the inherited finish.
        finish();
    }

    private void log(String msg) {

        DAULogger.LogDByDebug(TAG + msg);
    }


}
