/*
 * Loads one splash ad through the TTAdNative SDK, adds its view to the supplied root view and
 * passes its events on to the inherited notify methods. startRequestAd reads "appid,pid" from
 * adPlatConfig.adIdVals. It then builds an AdSlot on the UI thread and hands it to loadSplashAd
 * together with mSplashAdListener. Once an ad loads, the listener attaches an interaction
 * listener, adds the splash view and then a small label on top of it. Load callbacks are dropped
 * after isTimeOut is set or once the Activity is finishing. onFinishClearCache releases the
 * listener and ad references.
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
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdSplashAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 635;
    private static String TAG = ADPLAT_ID + "------TTAd Splash ";
    private TTSplashAd mTTSplashAd;
    private boolean mIsClicked = false;

    public TTAdSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // Split on commas: the first entry is the app id, the second the placement id, and any
        // further entries are ignored; for example "123,456" gives appid "123" and pid "456",
        // while "123," splits to one entry (trailing empties are dropped) and returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // ctx is cast to Activity, so it must be one; true is returned as soon as the load
                // is posted, and the real outcome arrives later through mSplashAdListener.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // skipOutTime is scaled by 1000 and truncated toward zero, so 2.5
                            // becomes 2500; the result is passed to loadSplashAd as its timeout
                            // argument.
                            int skipTime = new Double(adzConfig.skipOutTime * 1000.0).intValue();
                            //step3:创建TTAdNative对象,用于调用广告请求接口
                            TTAdNative mTtAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
                            log("adNative : " + mTtAdNative);

                            //创建广告请求参数AdSlot
                            AdSlot adSlot = getAdSlot(pid);

                            //step4:请求广告，对请求回调的广告作渲染处理
                            mTtAdNative.loadSplashAd(adSlot, mSplashAdListener, skipTime);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    private AdSlot getAdSlot(String pid) {
        // The requested image keeps the full screen width and scales the height by the ratio, so a
        // 1080x1920 screen asks for 1080x1557.
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenWidth, (int) (screenHeight * 0.8109375)) //开机大图片比例
                .build();
        return adSlot;
    }

    TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {

        @Override
        public void onError(int paramInt, String paramString) {
            // Failures that arrive after the request has timed out, or after the Activity is gone,
            // are ignored so that they cannot be reported late.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
            } else {
                log(" 请求成功  ad ：" + ad);
                // The click flag is reset for each newly loaded ad, because onAdShow reads it to
                // decide which event to send.
                mIsClicked = false;
                notifyRequestAdSuccess();
                mTTSplashAd = ad;
                mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        log(" 点击广告");
                        mIsClicked = true;
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        log(" 展示广告");
                        // After a click, a later onAdShow is reported as a close rather than a
                        // second show.
                        if (mIsClicked) {
                            notifyCloseAd();

                        } else {
                            notifyShowAd();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        log(" 点击跳过");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdTimeOver() {
                        log(" onAdTimeOver");
                        notifyCloseAd();
                    }
                });
                // The splash view is added first, so the label added next is drawn above it.
                rootView.addView(mTTSplashAd.getSplashView());
                getLogo(rootView);
            }
        }

        @Override
        public void onTimeout() {
            // The SDK timeout only logs; any timeout outcome is handled through requestTimeOut.
            log(" onTimeout  ");
        }
    };

    /**
     * 在左下角加上"广告"标识
     */
    private void getLogo(ViewGroup rootView) {
        TextView tv_adStr = new TextView(ctx);
        // An alpha of 180 makes the dark background partly transparent over the ad image.
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These rules only take effect when rootView is a RelativeLayout; otherwise the parent
        // ignores the alignment.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.setMargins(2, 0, 2, 0);
        rootView.addView(tv_adStr, params);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache  ");
        // Drops the listener and detaches the interaction and download listeners from the last ad.
        if (mSplashAdListener != null) {
            mSplashAdListener = null;
        }
        if (mTTSplashAd != null) {
            mTTSplashAd.setSplashInteractionListener(null);
            mTTSplashAd.setDownloadListener(null);
            mTTSplashAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Called on a request timeout; it delegates to the inherited finish.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
