/*
 * Requests a full-screen splash through SplashAD, which is given rootView and reports back through
 * mSplashADListener. startRequestAd checks the two ids from adIdVals and creates SplashAD on the
 * UI thread. onADPresent reports both request success and show, onNoAD reports failure, and
 * dismissal and clicks are forwarded as close and click. Present and no-ad callbacks that arrive
 * after a timeout or while the Activity is finishing are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 101;
    public static final int ADPLAT_ID2 = 672;
    private SplashAD mSplashAD;
    private static String TAG = ADPLAT_ID + "------GDT Splash ";

    public GDTSplashAdapter(ViewGroup adViewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(adViewGroup, context, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        String[] adstr = adPlatConfig.adIdVals.split(",");
        if (adstr.length >= 2) {
            final String appid = adstr[0];
            final String pid = adstr[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            } else if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // skipOutTime is converted from seconds to milliseconds and truncated, so 3.5 becomes
            // 3500, which is passed as the last SplashAD argument.
            final int skipTime= new Double(adzConfig.skipOutTime * 1000.0).intValue();
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This is the only SDK call the class makes; the outcome arrives through
                    // mSplashADListener after startRequestAd has already returned true.
                    mSplashAD = new SplashAD((Activity) ctx,rootView ,appid, pid, mSplashADListener,skipTime);
                }
            });
            return true;
        }

        return false;
    }

    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            // Not guarded by isTimeOut, so a dismissal is reported as a close even after a
            // timeout.
            log("onADDismissed");
            notifyCloseAd();
        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String str = String.format("GDT Splash fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            DAULogger.LogDByDebug(str);
            log("请求失败");
            notifyRequestAdFail(str);
        }

        @Override
        public void onADClicked() {
            log("onADClicked");
            notifyClickAd();
        }


        @Override
        public void onADTick(long l) {
        }

        @Override
        public void onADExposure() {
            // Only logged here; the show event is reported from onADPresent.
            log("onADExposure");
        }

        @Override
        public void onADPresent() {

            // A late present is dropped, so neither success nor show is reported after a timeout.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功 ");
            notifyRequestAdSuccess();
            notifyShowAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        // Only the references are dropped; no SDK method is called on the splash.
        if (mSplashADListener != null) {
            mSplashADListener = null;
        }
        if (mSplashAD != null) {
            mSplashAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
