/*
 * Adapts a third-party interstitial ("pop") ad SDK to the host mediation framework.
 * startRequestAd() parses the publisher and location IDs from getAPPID(), prepares the SDK, builds
 * a PopAd bound to the anonymous PopADListener, and reports success to the host straight away.
 * startShowAd() must come after a request has created the PopAd. The listener then turns SDK
 * impression, click, close and no-fill events into host notifications. The counters and the
 * show-success flag are static and shared by all instances.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.jalbedor.sdk.Ad;
import com.jalbedor.sdk.PopADListener;
import com.jalbedor.sdk.PopAd;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class SMInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {
	public static final int ID = 244;
	public static boolean IsDebug = false;
	private static final String TAG = "SM Instertitial";
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	/**
	 * Tracks whether show success has already been reported for the current ad. popADImpression
	 * increments it, and popADClosed either reports success, when it is still 0, or resets it.
	 */
	static int isNotifyShowSuccess = 0;
	private PopAd instertitial;

	public SMInterstitialCustomAdapter(MMUConfigInterface paramMMUConfigInterface,
			SDKEntity.Ration paramRation) {
		super(paramMMUConfigInterface, paramRation);
	}

	@Override
	public void startRequestAd() {
		Activity activity = getMMUActivity();
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		// Parse or SDK errors are printed and reported to the host as a request failure.
		try{
			JSONObject json = new JSONObject(getAPPID());
			String publisherId = json.getString("publisherId");
			String locationID = json.getString("locationID");
			Logger.LogD(TAG, "ID   publisherId = " + publisherId + "   locationID = " + locationID);
			
			// The SDK is prepared with the activity and both IDs before the PopAd object is built.
			Ad.prepareInterstitialAd(activity, publisherId, locationID);
			// 初始化插屏广告对象 
			instertitial = new PopAd(activity, PopAd.PopAdType.FitSize,
					instertitialListener);
			// Success is reported once the PopAd object exists, before any SDK callback about
			// whether an ad is available. noAdFound may still report failure later.
			notifyMMUAdRequestAdSuccess();
			totalCount++;
			Logger.LogD(TAG, "请求总次数" + totalCount);
			Logger.showToast(activity, "SM Instertitial请求总次数:" + totalCount);
		} catch (Exception e) {
			e.printStackTrace();
			notifyMMUAdRequestAdFail();
		}

	}

	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();
		// Showing is refused when the activity is gone or finishing, or when no request has
		// created the PopAd; the host is then told the request failed.
		if (activity==null || activity.isFinishing() || instertitial == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		// 显示插屏广告
		Logger.LogD(TAG, "showPopAD");
		instertitial.showPopAD();

	}

	@Override
	public void onFinishClearCache() {

	}

	@Override
	public void sendAdapterCancel() {
	}

	/**
	 * 插屏广告监听
	 */
	private PopADListener instertitialListener = new PopADListener() {

		@Override
		public void popADClicked() {
			notifyMMUAdClicked();
			clickCount++;
			Logger.LogD(TAG, "点击广告次数:" + clickCount);
			Logger.showToast(getMMUActivity(), "SM Instertitial点击次数:" + clickCount);
		}

		@Override
		public void popADClosed() {
			// When no impression has been counted, the close itself reports show success and sets
			// the flag to 1. When an impression was counted (flag at 1 or more), the close only
			// resets the flag to 0.
			if(isNotifyShowSuccess == 0){
				notifyMMUAdShowSuccess();
				isNotifyShowSuccess ++;
				successCount++;
				Logger.LogD(TAG, "显示次数" + successCount);
				Logger.showToast(getMMUActivity(), "SM Instertitial成功:" + successCount);
				
			}else{
				isNotifyShowSuccess = 0;
			}
			// The close notification goes out on every popADClosed, whichever branch ran above.
			notifyMMUAdCloseed();
			Logger.LogD(TAG, "关闭广告:popADClosed");
		}
		
		@Override
		public void adpageClosed() {
			Logger.LogD(TAG, "关闭广告详情:adpageClosed");
		}
		
		@Override
		public void noAdFound() {
			Logger.LogD(TAG, "请求失败:插屏无广告");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void networkNotAvailable() {
			Logger.LogD(TAG, "请求失败:无网络,不展示插屏");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void popADImpression() {
			// Increments the shared flag, so the following popADClosed resets it instead of
			// reporting success a second time.
			notifyMMUAdShowSuccess();
			isNotifyShowSuccess++;
			successCount++;
			Logger.LogD(TAG, "显示次数" + successCount);
			Logger.showToast(getMMUActivity(), "SM Instertitial成功:" + successCount);
		}

		
	};
	
	
	/**
	 * Matches the banner adapter's Logger: info-level logs and toasts, shown only when this
	 * class's IsDebug is true.
	 */
	protected static class Logger {

		public static void LogD(String tag, String msg) {
			if (IsDebug) {
				Log.i(tag, msg);
			}
		}

		public static void LogE(String tag, String msg) {
			if (IsDebug) {
				Log.i(tag, msg);
			}
		}

		public static void LogD(String msg) {
			if (IsDebug) {
				Log.i("", msg);
			}
		}

		public static void LogE(String msg) {
			if (IsDebug) {
				Log.i("", msg);
			}
		}

		public static void showToast(Context context, String msg) {
			if (IsDebug) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}

	}

}
