/*
 * Wraps the AdViewBannerManager SDK class as a banner adapter. startRequestAd takes the app id
 * from the first comma-separated entry of adPlatConfig.adIdVals, builds a manager sized for the
 * screen, and attaches a listener that forwards SDK callbacks to the base class's notify methods.
 * A received ad's layout is handed to addAdView. Failures, clicks and closes are passed on as
 * notifications. Results that arrive after the isTimeOut flag is set, or while the Activity is
 * finishing, are dropped. onFinishClearCache detaches the listener and drops the manager
 * reference.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdviewBannerAdapter extends DAUBannerAdapter {

	public final static int ADPLAT_ID = 104;
	/**
	 * log reassigns this from adPlatConfig.platId before every print, so the ADPLAT_ID prefix set
	 * here is overwritten before it is ever shown.
	 */
	private static String TAG = ADPLAT_ID + "------Adview Banner ";

	/**
	 * Replaced on every startRequestAd; onAdReceived reads it to get the view it attaches.
	 */
	private AdViewBannerManager bannerManager;

	
	public AdviewBannerAdapter(ViewGroup rootView, Context ctx,
			DAUBannerConfig DAUBannerConfig,
			DAUAdPlatDistribConfig DAUAdPlatDistribConfig,
			DAUBannerCoreListener DAUBannerCoreListener) {
		super(rootView,ctx, DAUBannerConfig, DAUAdPlatDistribConfig,
				DAUBannerCoreListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// Only index 0 is used, so "abc,def" gives appid "abc". An empty config splits into one
		// empty element, so the isEmpty check below rejects it rather than the length test.
		final String[] adArr = adPlatConfig.adIdVals.split(",");
		long mTime = System.currentTimeMillis();
		if (adArr.length >= 1) {
			String appid = adArr[0];
			if (TextUtils.isEmpty(appid)) {
				return false;
			}
			// The cast requires ctx to be an Activity; a finishing Activity is refused before any
			// SDK object is built.
			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return false;
			}
			
			// Final copy so the anonymous listener can log the elapsed time since the request
			// started.
			final long mTimeBanner = mTime;
			
			// 平板使用 728x90，其余自适应
			boolean isTablet = (ctx.getResources().getConfiguration().screenLayout 
					 & Configuration.SCREENLAYOUT_SIZE_MASK)  >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			
			// Auto-fill is the default; the masked screenLayout size is compared with >=, so both
			// LARGE and XLARGE screens switch to the fixed 728x90 unit.
			int size = AdViewBannerManager.BANNER_AUTO_FILL;
			if(isTablet){
				size = AdViewBannerManager.BANNER_728X90;
			}
			
			bannerManager = new AdViewBannerManager(ctx, appid, size, true);
			/**
			 * false时不展示关闭按钮， true时展示关闭按钮
			 */
			bannerManager.setShowCloseBtn(false);
			bannerManager.setOpenAnim(true);
			
			bannerManager.setOnAdViewListener(new AdViewBannerListener() {

				@Override
				public void onAdFailedReceived(String paramString) {
					// Late results are ignored: once isTimeOut is set or the Activity is
					// finishing, the failure is not reported.
					if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
						return ;
					}
					log("请求失败 "+" 耗时 "+(System.currentTimeMillis()-mTimeBanner));
					notifyRequestAdFail(paramString);
				}

				@Override
				public void onAdReceived() {
					if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
						return ;
					}
					log("请求成功 "+" 耗时 "+(System.currentTimeMillis()-mTimeBanner));
					// Success is notified first, then the SDK's layout view is handed to addAdView
					// for display.
					notifyRequestAdSuccess();
					addAdView(bannerManager.getAdViewLayout()); 
				}

				@Override
				public void onAdDisplayed() {
					log("显示Banner");
				}

				@Override
				public void onAdClicked() {
					log("点击广告");
					notifyClickAd();
				}

				@Override
				public void onAdClosed() {
					log("关闭广告");
					notifyCloseAd();
				}
			});
		}
		else
		{
			return false;
		}
		// true only means the request was started; the outcome arrives later through the listener.
		return true;
	}

	@Override
	public boolean isHighMemoryBanner() {
		return true;
	}

	@Override
	public void onFinishClearCache() {
		if (bannerManager != null)
		{
			log("onFinishClearCache");
			// The listener is detached before the reference is dropped, and only when a manager
			// exists, so a second call does nothing.
			bannerManager.setOnAdViewListener(null);
			bannerManager = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		// Timeout handling is delegated to the base class's finish().
		finish();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {		
	}

	
	private void log(final String msg) {
		// TAG is rebuilt from the current platId on each call, so logs show the configured
		// platform id.
		TAG = adPlatConfig.platId + "------Adview Banner ";
		DAULogger.LogDByDebug(TAG + msg);
	}
}
