/*
 * Wraps the SDK's SplashAD, which is given rootView and reports through mSplashADListener.
 * startRequestAd checks the "appid,pid" config and the activity, then posts creation of SplashAD
 * to the UI thread with a time in milliseconds, and makes no separate load call. onADPresent
 * reports both request success and show, and onNoAD reports failure; both are dropped once
 * isTimeOut is set or the activity is finishing. Dismiss and click are always forwarded.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashAdapter extends DAUSplashAdapter {

    public final static int ADPLAT_ID = 101;
    private SplashAD mSplashAD;

    public GDTSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Splash广告开始");
        // The same "appid,pid" format as the native adapter: fewer than two parts, or an empty
        // part, returns false without touching the SDK.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // skipOutTime is treated as seconds and converted to milliseconds; for example, 3.5
        // becomes 3500. The result is passed as the last SplashAD constructor argument.
        final int skipTime = new Double(adzConfig.skipOutTime * 1000.0).intValue();

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSplashAD = new SplashAD((Activity) ctx, rootView, appid, pid, mSplashADListener, skipTime);
            }
        });
        // Returns true before SplashAD exists, because its construction is only posted to the UI
        // thread.
        return true;
    }

    /**
     * Created with the instance, so it already exists when startRequestAd passes it to SplashAD.
     */
    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorTips = String.format("GDT Splash fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(errorTips);
            DAULogger.LogDByDebug("GDT Splash 请求失败");
            notifyRequestAdFail(errorTips);
        }

        @Override
        public void onADDismissed() {
            DAULogger.LogDByDebug("GDT Splash onADDismissed");
            // Dismissal has no isTimeOut or activity check, so a close is reported whenever the
            // SDK dismisses the ad.
            notifyCloseAd();
        }

        @Override
        public void onADExposure() {
            DAULogger.LogDByDebug("GDT Splash onADExposure");
        }

        @Override
        public void onADPresent() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            DAULogger.LogDByDebug("GDT Splash 请求成功 ");
            // This listener has no separate load event, so presentation counts as both the fill
            // and the show.
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onADClicked() {
            DAULogger.LogDByDebug("GDT Splash onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADTick(long l) {

        }
    };

    @Override
    public void onFinishClearCache() {
        DAULogger.LogDByDebug("缺少GDT Splash销毁接口");
        //清除缓存
        if (mSplashADListener != null) {
            // Only the references are dropped; nothing is called on the SDK object itself.
            mSplashADListener = null;
        }
        if (mSplashAD != null) {
            mSplashAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt splash requestTimeOut");
        this.finish();
    }
}
