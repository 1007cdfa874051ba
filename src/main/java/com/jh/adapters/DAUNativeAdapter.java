/*
 * Base for native ad adapters: it wires the context, configs and listener, and wraps each request
 * in the base timeout timer. Results reach coreListener only while isTimeOut is false. Native
 * success must carry a list of DAUNativeAdsInfo, so subclasses report through the list overload.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.List;

/**
 * 继承自DAUAdsAdapter,到原生广告适配器抽象类
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {

    //广告回调相关的监听类
    protected DAUNativeCoreListener coreListener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param DAUNativeConfig（原生广告配置）
     * @param adPlatConfig（广告平台配置）
     * @param coreListener广告回调管理类
     */
    public DAUNativeAdapter(Context context,
                             DAUNativeConfig DAUNativeConfig,
                             final DAUAdPlatDistribConfig adPlatConfig,
                             DAUNativeCoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = DAUNativeConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;

    }

    /**
     * reqCount receives handle's currWeightFalseCount unchanged.
     */
    public abstract boolean startRequestAd(int reqCount);  //请求广告

    //处理请求广告
    public boolean handle(int currWeightFalseCount) {
        boolean state = false;
        // The timer starts before the request so that the timeout covers the request itself. If
        // startRequestAd returns false, the timer stops and nothing is reported. If it returns
        // true, the upType 1 request report goes out.
        startTimer();   //开启计时器
        if (startRequestAd(currWeightFalseCount))  //运行成功
        {
            state = true;
            reportRequestAd();
        } else {
            stopTimer();    //关闭计时器
            state = false;
        }
        return state;
    }


    //请求广告成功,在Native中需要其他参数，因此提供此方法供回调
    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> infoList) {
        // After a timeout has fired, the result is dropped entirely. Otherwise the timer stops,
        // the success report is sent, and the list is forwarded.
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyNativeRequestAdSuccess");
            stopTimer();   //关闭计时器
            reportRequestAdScucess();
            if (coreListener != null) {
                coreListener.onReceiveNativeAdSuccess(this,infoList);
            }
        }

    }

    /**
     * The no-argument form is intentionally empty, so a native success reported through it reaches
     * neither the server nor the listener.
     */
    @Override
    public void notifyRequestAdSuccess() {

    }

    //回调广告请求失败
    @Override
    public void notifyRequestAdFail(String errorStr) {
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyNativeRequestAdFail:" + errorStr);
            stopTimer();   //关闭计时器
            reportRequestAdFail();
            if (coreListener != null) {
                coreListener.onReceiveNativeAdFailed(this, errorStr);
            }
        }

    }

    //回调广告展示
    @Override
    public void notifyShowAd() {
        // Show and click only send reports. They neither call coreListener nor check isTimeOut.
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
        reportShowAd();
    }

    //回调广告点击
    @Override
    public void notifyClickAd() {
        DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    //完成广告操作
    public void finish() {
        // The cache is cleared first and the listener dropped after it. Callbacks that arrive
        // later still report, but no listener receives them.
        onFinishClearCache();
        coreListener = null;
    }

    public abstract void onFinishClearCache();
}
