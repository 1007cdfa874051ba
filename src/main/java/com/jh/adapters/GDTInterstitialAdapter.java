/*
 * Drives the SDK's own InterstitialAD, which loads and displays the interstitial by itself.
 * startRequestAd creates the ad with the Activity and the two ids, registers a listener and starts
 * loading. onADReceive reports success and sets isloaded, and startShowAd asks the SDK to show it.
 * The display is reported from onADExposure, not from the show call. onFinishClearCache destroys
 * the ad and clears isloaded.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 广点通插屏广告adapter实现
 *
 */
public class GDTInterstitialAdapter extends DAUInterstitialAdapter {
	public final static int ADPLAT_ID = 101;// 广告平台ID
	private InterstitialAD iad;
	private boolean isloaded = false;

	public GDTInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Inters广告开始");
		isloaded = false;
		// adIdVals is read as "appid,pid"; fewer than two fields, or an empty first or second
		// field, returns false.
		String[] adInfo = adPlatConfig.adIdVals.split(",");
		// Made final so the anonymous listener can log how many milliseconds passed until success
		// or failure.
		final long time = System.currentTimeMillis();
		if (adInfo.length >= 2) {
			String appid = adInfo[0];
			String pid = adInfo[1];
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
				return false;
			}
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return false;
			}

			// ctx must be an Activity; it is cast here and in each guard below.
			iad = new InterstitialAD((Activity) ctx, appid, pid);
			iad.setADListener(new InterstitialADListener() {
				@Override
				public void onADReceive() {
					// Callbacks that arrive after the timeout or on a finishing activity are
					// dropped.
					if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}
					DAULogger.LogDByDebug("GDT Inters 请求成功 耗时 " + (System.currentTimeMillis() - time));
					notifyRequestAdSuccess();
					isloaded = true;
				}

				@Override
				public void onADOpened() {
				}

				@Override
				public void onADLeftApplication() {
				}

				@Override
				public void onADExposure() {
					DAULogger.LogDByDebug("GDT Inters display");
					notifyShowAd();
				}

				@Override
				public void onADClosed() {
					notifyCloseAd();
				}

				@Override
				public void onADClicked() {
					notifyClickAd();
				}

				@Override
				public void onNoAD(AdError error) {
					if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
						return;
					}

					// isloaded needs no reset here, because it was cleared at the start of this
					// request.
					String erroStr = String.format("GDT Inters fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
					DAULogger.LogDByDebug(erroStr);
					DAULogger.LogDByDebug("GDT Inters 请求失败 耗时 " + (System.currentTimeMillis() - time));
					notifyRequestAdFail(erroStr);
				}
			});
			iad.loadAD();
			return true;
		} else {
			return false;
		}
	}

	@Override
    public void startShowAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // iad is null before any request and after onFinishClearCache, and then nothing is
            // shown.
            if (iad != null) {
                iad.show();
            }
        }
    }
	
	
	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		isloaded = false;
		// Errors from destroy are logged and swallowed, so cleanup never throws to its caller.
		try {
			if (iad != null) {
				iad.destroy();
				iad = null;
			}
		} catch (Exception e) {
			DAULogger.LogDByDebug("gdt inters e : " + e.getMessage());
		}
	}

	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("gdt inters requestTimeOut");
		finish();
	}
}
