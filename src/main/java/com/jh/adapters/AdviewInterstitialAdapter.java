/*
 * Adapts the AdViewInstlManager SDK class to the interstitial adapter base. startRequestAd creates
 * the manager from the first comma-separated id in adPlatConfig.adIdVals and registers a listener;
 * startShowAd later shows the ad on the hosting Activity. The isloaded flag is the shared ready
 * state. It is cleared at the start of each request and in onFinishClearCache, and set only when
 * onAdReceived passes its timeout and Activity checks. Show, close and click callbacks go to the
 * base class's notify methods, and requestTimeOut hands control to finish().
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

/**
 * 插屏
 */
public class AdviewInterstitialAdapter extends DAUInterstitialAdapter {

	public final static int ADPLAT_ID = 104;
	private static String TAG = ADPLAT_ID + "------Adview Inters ";

	private AdViewInstlManager instertitial = null;
	private boolean isloaded = false; // 广告是否准备好

	public AdviewInterstitialAdapter(Context ctx,
			DAUInterstitialConfig DAUInterstitialConfig,
			DAUAdPlatDistribConfig DAUAdPlatDistribConfig,
			DAUInterstitialCoreListener DAUInterstitialCoreListener) {
		super(ctx, DAUInterstitialConfig,DAUAdPlatDistribConfig,
				DAUInterstitialCoreListener);
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		// Reset first so isLoaded reports false while a new request is in flight, even if an
		// earlier ad had loaded.
		isloaded = false;
		// Only the first entry is used; an empty config splits to a single empty string, which the
		// isEmpty test rejects.
		final String[] adArr = adPlatConfig.adIdVals.split(",");
		final long mTime = System.currentTimeMillis();
		if (adArr.length >= 1) {
			String appid = adArr[0]; 
			if (TextUtils.isEmpty(appid)) {
				return false;
			}

			if (ctx == null || ((Activity)ctx).isFinishing()) {
				return false;
			}
			instertitial = new AdViewInstlManager(ctx, appid,true);
			instertitial.setOnAdViewListener(new AdViewInstlListener() {

				@Override
				public void onAdReceived() {
					// A result arriving after a timeout, or while the Activity is finishing, is
					// dropped and isloaded stays false.
					if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
						return ;
					}
					// 请求广告成功
					log("请求成功 耗时 "+(System.currentTimeMillis()-mTime));
					// Set before notifying, so anything that checks isLoaded in response to the
					// success notification already sees true.
					isloaded = true;
					notifyRequestAdSuccess();
				}

				@Override
				public void onAdFailedReceived(String paramString) {
					if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
						return ;
					}
					log("请求失败  耗时 "+(System.currentTimeMillis()-mTime));
					log("请求失败  "+"error "+paramString);
					notifyRequestAdFail(paramString);
				}

				@Override
				public void onAdReady() {
					// Only logged; readiness is tracked from onAdReceived instead.
					log("onAdReady");
				}

				@Override
				public void onAdDisplayed() {
					log("展示广告");
					notifyShowAd();
				}

				@Override
				public void onAdClosed() {
					log("关闭广告");
					notifyCloseAd();
				}

				@Override
				public void onAdClicked() {
					log("点击广告");
					notifyClickAd();
				}
			});
			// The request has started; the outcome comes through the listener callbacks.
			return true;
		}
		return false;
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity)ctx).isFinishing()) {
			return;
		}
		// Does nothing when no request has created a manager, or after onFinishClearCache has
		// cleared it.
		if(instertitial != null)
		{
			instertitial.showInstl((Activity)ctx);
		}
	}

	@Override
	public void onFinishClearCache() {
		// Cleared before the destroy so isLoaded stops reporting a ready ad as soon as cleanup
		// begins.
		isloaded = false;
		if(instertitial!=null)
		{
			// The listener is detached and the manager destroyed before the reference is dropped.
			instertitial.setOnAdViewListener(null);
			instertitial.destroy();
			instertitial = null;
		}
	}

	/**
	 * log日志
	 * 
	 * @param msg
	 */
	private void log(final String msg) {
		// The prefix is rebuilt from platId on each call.
		TAG = adPlatConfig.platId + "------Adview Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		finish();
	}

}
