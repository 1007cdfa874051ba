/*
 * Base for interstitial adapters: each request is wrapped in the base timeout timer, and SDK
 * results are relayed to coreListener and the server while no timeout has fired. Unlike the banner
 * base, the listener is told before the report is sent. Closing the ad also finishes the adapter.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * 继承自DAUAdsAdapter,到插屏广告适配器抽象类
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter{

    //广告回调相关的监听类
    protected DAUInterstitialCoreListener coreListener;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param DAUInterstitialConfig（插屏广告配置）
     * @param adPlatConfig（广告平台配置）
     * @param coreListener广告回调管理类
     */
    public DAUInterstitialAdapter(final Context context,
                                  DAUInterstitialConfig DAUInterstitialConfig,
                                  final DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener coreListener)
    {
        this.ctx = context;
        this.adzConfig = DAUInterstitialConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
    }

    //处理请求广告
    public boolean handle(int currWeightFalseCount)
    {
        // The timer starts before the request. A false return from startRequestAd stops the timer
        // and skips the upType 1 report.
        boolean state = false;
        startTimer();   //开启计时器
        if(startRequestAd())  //运行成功
        {
            state = true;
            reportRequestAd();
        } else {
            stopTimer();    //关闭计时器
            state = false;
        }
        return state;
    }

    //完成广告操作
    public void finish()
    {
        onFinishClearCache();
        coreListener = null;
    }

    public abstract  boolean startRequestAd();  //开始请求广告
    public abstract void onFinishClearCache();

    //插屏回调广告请求失败
    @Override
    public void notifyRequestAdFail(String errorStr)
    {
        // coreListener hears of the failure before reportRequestAdFail runs, which is the reverse
        // of the banner order.
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + errorStr);
            stopTimer();   //关闭计时器
            if(coreListener != null)
            {
                coreListener.onReceiveAdFailed(this,errorStr);
            }
            reportRequestAdFail();
        }

    }

    //插屏请求回调广告请求成功
    @Override
    public void notifyRequestAdSuccess()
    {
        // The timer stops first, then the listener is told, then the upType 2 report is sent.
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
            stopTimer();   //关闭计时器
            if(coreListener != null)
            {
                coreListener.onReceiveAdSuccess(this);
            }
            reportRequestAdScucess();
        }

    }

    //插屏回调广告展示
    @Override
    public void notifyShowAd()
    {
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
            reportShowAd();
            if(coreListener != null)
            {
                coreListener.onShowAd(this);
            }
        }
    }

    //插屏回调广告点击
    @Override
    public void notifyClickAd()
    {
        // onClickAd is called on every click, while the server report depends on canReportClick.
        DAULogger.LogD(this.getClass().getSimpleName()+" notifyClickAd");
        reportClickAd();
        if(coreListener != null)
        {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd()
    {
        DAULogger.LogD(this.getClass().getSimpleName()+" notifyCloseAd");
        if(coreListener != null)
        {
            coreListener.onCloseAd(this);
        }
        // finish runs after the close callback, so the listener becomes null and any callbacks
        // after the close reach no one.
        finish();
    }

    /**
     * Subclasses return whether an ad is ready to show now. startShowAd is expected only after
     * this returns true.
     */
    public abstract boolean isLoaded();//广告数据已拿到了，没在加载中
    public abstract void startShowAd();//广告显示
}
