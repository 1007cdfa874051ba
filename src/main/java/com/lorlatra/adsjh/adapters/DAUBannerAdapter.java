/*
 * Base for banner adapters, which place the loaded view centered in rootView. handle wraps each
 * request in the base timeout timer. The notify methods stop the timer, send a report, and forward
 * the event to coreListener while no timeout has fired. The refresh interval comes from the zone
 * config unless the platform config sets a positive banShowTime.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * 定义一个banner广告的适配器
 */
public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;//要添加到的根布局
    protected DAUBannerCoreListener coreListener;//广告回调相关的监听类

    //构造函数
    public DAUBannerAdapter(ViewGroup rootView, Context context, DAUBannerConfig daUbanConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        this.ctx = context;
        this.adzConfig = daUbanConfig;
        this.adPlatConfig = adPlatConfig;
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    public boolean isHighMemoryBanner () {
        return false;
    }

    public int getBannerRefreshTime() {
        // banRefreshTime is in seconds and is converted to milliseconds. For example, 30.5 becomes
        // 30500.
        int refreshTime = new Double(((DAUBannerConfig) adzConfig).banRefreshTime * 1000.0).intValue();
        DAULogger.LogDByDebug("getBannerRefreshTime refreshTime : " + refreshTime);
        DAULogger.LogDByDebug("getBannerRefreshTime banShowTime : " + adPlatConfig.banShowTime * 1000.0);
        // The cast applies before the multiplication. A banShowTime of 2.7 becomes 2, giving 2000
        // ms, and any positive value overrides the zone setting.
        if (adPlatConfig.banShowTime > 0) {
            refreshTime = (int) adPlatConfig.banShowTime * 1000;
        }
        return refreshTime;
    }

    //添加广告视图
    public void addAdView(View adView) {
       // After a timeout the view is discarded without being shown. A null view or a null root is
       // only logged.
       if (isTimeOut){
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
        } else if (adView == null) {
            DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
            return;
        } else if (rootView == null) {
            DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
            return;
        } else {
           RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
           params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
           // The previous banner is removed so that the root holds just one ad view.
           rootView.removeAllViews(); // 切换banner的新view前，移除旧的
           rootView.addView(adView, params);
           notifyShowAd();
        }
    }

    /**
     * This is the same timer wrapping as the other adapters, but with the no-argument
     * startRequestAd. currWeightFalseCount is not used here.
     */
    public boolean handle(int currWeightFalseCount) {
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

    public abstract boolean startRequestAd();  //开始请求广告

    public abstract void onFinishClearCache();

    @Override
    public void notifyRequestAdFail(String errorStr)
    {   //回调广告请求失败
        // The server report goes out before the listener hears of the failure. Once the timer has
        // fired, later failures are ignored.
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + errorStr);
            stopTimer();   //关闭计时器
            reportRequestAdFail();
            if(coreListener != null)
            {
                coreListener.onReceiveAdFailed(this,errorStr);
            }
        }

    }

    @Override
    public void notifyRequestAdSuccess()
    {  //回调广告请求成功
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
            stopTimer();   //关闭计时器
            reportRequestAdScucess();
            if(coreListener != null)
            {
                coreListener.onReceiveAdSuccess(this);
            }
        }

    }

    public void notifyShowAd()
    { //回调广告展示
        // A view added before a timeout still counts as shown. After the timeout, notifyShowAd
        // does nothing.
        if (!isTimeOut) {
            DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
            reportShowAd();
            if(coreListener != null)
            {
                coreListener.onShowAd(this);
            }
        }
    }

    public void notifyClickAd()
    {  //广告点击回调
        // There is no timeout check here. The click report is gated by canReportClick, but
        // onClickAd is called on every click.
        DAULogger.LogD(this.getClass().getSimpleName()+" notifyClickAd");
        reportClickAd();
        if(coreListener != null)
        {
            coreListener.onClickAd(this);
        }
    }

    public abstract void onResume();
    public abstract void onPause();

    //广告关闭回调
    public void notifyCloseAd()
    {
        // Unlike the interstitial close, this close does not call finish, so the listener stays
        // attached.
        DAULogger.LogD(this.getClass().getSimpleName()+" notifyCloseAd");
        if(coreListener != null)
        {
            coreListener.onCloseAd(this);
        }
    }


}
