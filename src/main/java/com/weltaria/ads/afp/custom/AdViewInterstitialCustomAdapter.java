/*
 * Adapts a bid interstitial view to the MMU interstitial adapter base in two steps. First,
 * startRequestAd parses the app id from the JSON config and creates the view with its listener;
 * later, startShowAd shows that view in the current activity. The listener maps the view's
 * callbacks onto base-class notifications: request success on receipt, request failure on a failed
 * receive, show success on display, a click, and a close from either close callback. The three
 * counters are static, shared by all instances, and feed only debug logs.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.kuaiyou.adbid.AdInstlBIDView;
import com.kuaiyou.interfaces.OnAdViewListener;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class AdViewInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {
	public AdViewInterstitialCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	public static final int ID = 243;

    private static final String TAG = "Adview Instertitial";
    /**
     * Gates this class's nested Logger; while it stays false, every LogD call here prints nothing.
     */
    public static boolean IsDebug = false;

	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	/**
	 * Assigned on each request that gets past parsing and read by startShowAd; each new request
	 * replaces the previous view.
	 */
	private AdInstlBIDView instertitial = null;

	private OnAdViewListener instertitialListener = new OnAdViewListener() {
		@Override
		public void onAdSpreadPrepareClosed() {
            Logger.LogD(TAG, "onAdSpreadPrepareClosed");
		}
		
		@Override
		public void onAdRecieved(View arg0) {
            Logger.LogD(TAG, "请求成功");
			// Request success is reported as soon as the ad is received, before it is shown.
			notifyMMUAdRequestAdSuccess();			
		}
		
		@Override
		public void onAdRecieveFailed(View arg0, String arg1) {
            Logger.LogD(TAG, "请求失败");
            notifyMMUAdRequestAdFail();
        }
		
		@Override
		public void onAdNotifyCustomCallback(ViewGroup arg0, int arg1,
				int arg2) {
            Logger.LogD(TAG, "自定义回调");
        }
		
		@Override
		public void onAdDisplayed(View arg0) {
			notifyMMUAdShowSuccess();			
			successCount++;
			Logger.LogD(TAG, "显示次数" + successCount);
            Logger.showToast(getMMUActivity(), TAG + "成功:" + successCount);
        }
		
		@Override
		public void onAdClosedByUser() {
			// Both close callbacks report a close, so whichever one the view fires reaches the
			// base class.
			notifyMMUAdCloseed();
            Logger.LogD(TAG, "用户关闭广告");
        }
		
		@Override
		public void onAdClosedAd(View arg0) {
			notifyMMUAdCloseed();
            Logger.LogD(TAG, "关闭广告");
        }
		
		@Override
		public void onAdClicked(View arg0) {
			notifyMMUAdClicked();
			clickCount++;
            Logger.LogD(TAG, "用户点击广告次数:" + clickCount);
            Logger.showToast(getMMUActivity(), TAG + "点击次数:" + clickCount);
        }
	};
	
	
	/**
	 * Left empty, so a cancel does not touch instertitial or its listener.
	 */
	@Override
	public void sendAdapterCancel() {
	}

	@Override
	public void startRequestAd() {
		Activity activity = getMMUActivity();
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		} else {
			try {
                // Expects a JSON object with an "Adview" key; on a parse error the stack
                // trace is printed and a failed request is reported.
                JSONObject json = new JSONObject(getAPPID());
                String appid = json.getString("Adview");
                instertitial = new AdInstlBIDView(activity, appid, true);
                instertitial.setOnAdInstlListener(instertitialListener);

                // Counted when the view is created, so each startRequestAd that gets past parsing
                // adds one.
                totalCount++;
                Logger.LogD(TAG, "请求总次数" + totalCount);
                Logger.showToast(getMMUActivity(), TAG + "请求总次数:" + totalCount);
            } catch (Exception e) {
                e.printStackTrace();
                notifyMMUAdRequestAdFail();
            }
		}
	}

	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();
		// A finishing activity is treated like a missing one and is reported as a failed request.
		if (activity == null || activity.isFinishing()) {
            notifyMMUAdRequestAdFail();
            return;
        } else {
			// Relies on startRequestAd having assigned instertitial; only the activity is checked
			// before this call.
			instertitial.showInstl(activity);
		}
	}

	/**
	 * Only logs; the interstitial view and its listener stay referenced after a cache clear.
	 */
	@Override
	public void onFinishClearCache() {
        Logger.LogD(TAG, "remove parent banner");
    }

    protected static class Logger {

        public static void LogD(String tag, String logString) {
            if (IsDebug) {
                Log.d(tag, logString);
            }
        }

        public static void LogE(String tag, String logString) {
            if (IsDebug) {
                Log.e(tag, logString);
            }
        }

        public static void LogD(String logString) {
            if (IsDebug) {
                Log.d("", logString);
            }
        }

        public static void LogE(String logString) {
            if (IsDebug) {
                Log.e("", logString);
            }
        }

        public static void showToast(Context context, String text) {
        }

    }

}
