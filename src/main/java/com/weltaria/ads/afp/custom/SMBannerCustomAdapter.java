/*
 * Adapts a third-party banner SDK to the host mediation framework. startRequestAd() reads the
 * publisher and location IDs from the JSON returned by getAPPID(), places a bottom-centred
 * RelativeLayout through addAdView(), and adds an AdView to it. The anonymous BannerListener
 * reports back to the host: the first bannerShown after each request counts as success, and
 * noAdFound counts as failure. The request-time throttle, the shared layout and the counters are
 * static, so every instance of this adapter shares them. Logging and toasts go through the nested
 * Logger and only run when IsDebug is true.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.jalbedor.sdk.AdView;
import com.jalbedor.sdk.BannerListener;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class SMBannerCustomAdapter extends MMUBannerCustomAdapter {
	public static final int ID = 244;
	public static boolean IsDebug = false;
	private static final String TAG = "SM Banner";
	/**
	 * Minimum gap between recorded requests, in milliseconds (60 000, one minute); compared
	 * against lastRequestTime in startRequestAd().
	 */
	private static final long REQUEST_INTERVAL = 1000*60;
	private static long lastRequestTime = 0;
	private static boolean lastRquestSuccess = false;
	/**
	 * Replaced by a new container on every request, so it only ever refers to the most recent
	 * request's layout.
	 */
	private static RelativeLayout bannerLayout = null;
	/**
	 * These counters are shared by all instances and only feed the debug logs and toasts.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	private AdView banner = null;
	/**
	 * Lets bannerShown report success only once per request; startRequestAd() sets it back to
	 * true.
	 */
	private boolean isAdSuccess = true;
	
	public SMBannerCustomAdapter(MMUConfigInterface paramMMUConfigInterface,
			SDKEntity.Ration paramRation) {
		super(paramMMUConfigInterface, paramRation);
	}

	@Override
	public void startRequestAd() {
		Activity activity = getMMUActivity();
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		
		/************ 间隔一段时间再次请求 ************/
		long curTime = System.currentTimeMillis();
		// The time is recorded only once the window has passed. For example, with a request at T,
		// a second request at T+30 s gives 30 000 > 60 000 false, so it reports failure and leaves
		// lastRequestTime at T. A request at T+61 s passes and records the new time.
		if(curTime - lastRequestTime > REQUEST_INTERVAL){
			lastRequestTime = curTime;	 // 记录本次的时间
		}else{  // 在指定时间内再次请求，先通知失败，但仍继续请求
			Logger.LogD(TAG, "请求失败之后，SM要求请求间隔时间拉大，现在设置的为90s");
			notifyMMUAdRequestAdFail();
		}
		try {
			Logger.LogD(TAG, "add " + this.getClass().getName());
			// A new container is built for every request, even one that was reported as failing
			// above.
			bannerLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerLayout.setLayoutParams(rp1);
			addAdView(bannerLayout);
			// getAPPID() must hold a JSON object with both "publisherId" and "locationID". A bad
			// string or a missing key throws, and the catch below turns that into a request
			// failure.
			JSONObject json = new JSONObject(getAPPID());
			String publisherId = json.getString("publisherId");
			String locationID = json.getString("locationID");
			Logger.LogD(TAG, "ID   publisherId = " + publisherId + "   locationID = " + locationID);
			
		    // 初始化banner广告实例
			banner = new AdView(locationID, activity, publisherId, true, true, bannerListener);
		    banner.setAdspaceWidth(-1);   // 自动填充父布局
		    banner.setAdspaceHeight(300);
			bannerLayout.addView(banner);

			// Re-arms the one-shot success report in bannerShown for this new AdView.
			isAdSuccess = true;
			totalCount++;
			Logger.LogD(TAG, "请求总次数" + totalCount);
			Logger.showToast(getMMUActivity(), "SM Banner请求总次数:" + totalCount);
		}catch (Exception e) {
			Logger.LogD(TAG, "error = " + e);
			notifyMMUAdRequestAdFail();
		}
		
	}

	/**
	 * 广告监听
	 */
	private BannerListener bannerListener = new BannerListener() {

		@Override
		public void bannerShown(String json) {
			// The SDK may call bannerShown more than once per load. This flag keeps the host from
			// getting repeated success notifications.
			if (isAdSuccess) {
				lastRquestSuccess = true;
				notifyMMUAdRequestAdSuccess();
				successCount++;
				Logger.LogD(TAG, "显示Banner" + successCount);
				Logger.showToast(getMMUActivity(), "SM Banner成功:" + successCount);
				isAdSuccess = false;
			}
		}

		@Override
		public void noAdFound() {
			lastRquestSuccess = false;
			notifyMMUAdRequestAdFail();
			Logger.LogD(TAG, "banner无广告");
		}

		@Override
		public void bannerClosed() {
			Logger.LogD(TAG, "banner关闭了");
		}

		@Override
		public void adpageClosed() {
			Logger.LogD(TAG, "banner的广告详情页关闭了");
		}

		@Override
		public void bannerClicked() {
			clickCount++;
			Logger.LogD(TAG, "点击广告" + clickCount);
			Logger.showToast(getMMUActivity(), "SM Banner点击:" + clickCount);
		}

	};

	@Override
	public void onFinishClearCache() {
		// Only logs when the banner still has a parent view.
		if (banner != null) {
			if (banner.getParent() != null) {
				Logger.LogD(TAG, "remove parent banner");
			}
		}

	}
	
	/**
	 * LogD and LogE both write at info level, and the one-argument forms use an empty tag. All
	 * output, including toasts, is suppressed unless IsDebug is set.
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
