/*
 * Base for banner adapters: handle starts the timeout, asks the subclass to request, and reports
 * the request. Subclass callbacks then go through the notify methods, which stop the timer, report
 * and forward to the core listener. Once the base timeout has fired, fill, failure, show and
 * addAdView are ignored, while click and close still pass through. addAdView puts the loaded view
 * centered in rootView, replacing whatever was there, and counts as the show.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {


	public boolean showCloseBtn = true;
	protected ViewGroup rootView;
	protected DAUBannerCoreListener coreListener;
	public DAUBannerAdapter(ViewGroup rootView, Context ctx,
			DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,DAUBannerCoreListener coreListener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.rootView = rootView;
		this.coreListener = coreListener;
	}

	public void hideCloseBtn() {
		showCloseBtn = false;
	}

	public int getBannerRefreshTime() {
		
		// Converts seconds to milliseconds. A positive platform banShowTime overrides it. For
		// example, banRefreshTime 30.5 gives 30500, but banShowTime 15.7 is cut to 15 before
		// scaling and yields 15000.
		int flushTime = new Double(((DAUBannerConfig)adzConfig).banRefreshTime * 1000).intValue();
		if(adPlatConfig.banShowTime > 0 ){//如果平台配置了展示时间，则取平台展示时间
			flushTime = ((int)adPlatConfig.banShowTime) * 1000;
		}
		return flushTime;
	}

	public int getBannerCloseTime() {
		// Seconds to milliseconds, truncated, so 2.5 gives 2500.
		int clsTime = new Double(((DAUBannerConfig)adzConfig).banCloseTime * 1000).intValue();
		DAULogger.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);
		return clsTime;
	}


	public void addAdView(View adView) {
		if(isTimeOut){
			DAULogger.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}

		if (adView == null) {
			DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
			return;
		}
		if (this.rootView == null) {
			DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
			return;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The old banner is removed so only one ad view stays in the root.
		rootView.removeAllViews();
		rootView.addView(adView, lp);
		notifyShowAd();
	}
	
	public abstract void onPause();

	public abstract void onResume();

	public abstract boolean startRequestAd();

	public abstract void onFinishClearCache();

	@Override
	public boolean handle(int adzType) {
		// The timer starts before the request so a slow platform is still cut off. If
		// startRequestAd returns false, the timer is stopped and nothing is reported.
		startTimer();
		if (startRequestAd() == true) {
			reportRequestAd();
			return true;
		}
		stopTimer();
		return false;
	}
	
	@Override
	public void finish() {
		onFinishClearCache();
		// Dropping the listener keeps any later callback from reaching the core.
		coreListener = null;
	}
	
	@Override
	public void notifyRequestAdFail(String msg) {
		if (isTimeOut) {
			return;
		}
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:"+ msg);
		stopTimer();
		reportRequestAdFail();
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(DAUBannerAdapter.this, msg);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {
		if(isTimeOut){
			return;
		}
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
		stopTimer();
		reportRequestAdScucess();
		if(coreListener != null){
			coreListener.onReceiveAdSuccess(DAUBannerAdapter.this);
		}
	}

	@Override
	public void notifyShowAd() {
		if(isTimeOut){
			return;
		}
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
		reportShowAd();
		if (coreListener != null) {
			coreListener.onShowAd(DAUBannerAdapter.this);
		}
	}

	@Override
	public void notifyClickAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(DAUBannerAdapter.this);
		}
	}

	public void notifyCloseAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(DAUBannerAdapter.this);
		}
	}
	
	public boolean isHighMemoryBanner(){
		return false;
	}
}
