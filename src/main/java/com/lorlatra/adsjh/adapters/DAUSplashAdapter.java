/*
 * Base class for splash-ad adapters. handle starts the inherited timer and calls the subclass's
 * startRequestAd; it reports the request if it started, or stops the timer if it did not.
 * Subclasses report results through the notify methods, which log, report and forward to
 * coreListener. The fail, success and show notifications are ignored once isTimeOut is set. finish
 * lets the subclass release its ad through onFinishClearCache and then drops coreListener.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * 开屏 广告的 父类
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {

    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        this.ctx = ctx;
        this.rootView = rootView;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    @Override
    public boolean handle(int maxTimeOut) {
        // maxTimeOut is not read here; the timeout length comes from the inherited startTimer.
        startTimer();

        boolean success = startRequestAd();
        if (success) {
            reportRequestAd();// 上报广告请求
            return true;
        } else {
            stopTimer();
        }
        return false;
    }

    public abstract void onFinishClearCache();

    @Override
    public void finish() {
        onFinishClearCache();

        // After this, notify calls still log and report, but they reach no listener.
        coreListener = null;
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        if (!isTimeOut) {
            DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);

            // Stopping the timer once a result is in ends the timeout countdown for this request.
            stopTimer();

            reportRequestAdFail();

            if (coreListener != null) {
                coreListener.onReceiveAdFailed(this, msg);
            }
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (!isTimeOut) {
            DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");

            stopTimer();

            reportRequestAdScucess();// 广告请求成功上报

            if (coreListener != null) {
                coreListener.onReceiveAdSuccess(this);
            }
        }
    }

    @Override
    public void notifyShowAd() {
        if (!isTimeOut) {
            DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");

            reportShowAd();// 上报广告展示

            if (coreListener != null) {
                coreListener.onShowAd(this);
            }
        }
    }

    @Override
    public void notifyClickAd() {
        // Clicks, unlike fail, success and show, are reported even after a timeout.
        DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");

        reportClickAd();// 上报广告点击

        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        // A close is only forwarded to the listener, never reported.
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");

        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
