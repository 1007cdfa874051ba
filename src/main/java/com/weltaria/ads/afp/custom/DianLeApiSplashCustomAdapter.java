/*
 * Requests a splash ad through DBTSView for the mediation framework and passes the view's
 * callbacks on to the framework's notify methods. startRequestAd reads the app and placement IDs
 * from the JSON config string, builds the view with adapter id 11 and starts the request. The
 * SplashListener field then reports failure, display, click and close. The display, click and
 * close counts are static, so they add up across every instance of this adapter.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUWelcomeCustomAdapter;
import com.weltaria.adsapi.DBTSView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

/**
 * 
 * 点乐API开屏广告
 */
public class DianLeApiSplashCustomAdapter extends MMUWelcomeCustomAdapter {
	private static final String TAG = DianLeApiSplashCustomAdapter.class.getName();
	public static final int ID = 465;
	private static final int ADAPTERID = 11;

	public DianLeApiSplashCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	private Activity activity;

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		try {
			// getAPPID must be a JSON object with string keys APPID and PLACEMENTID; a parse error
			// or a missing key throws into the catch below, which reports request failure.
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			String api_ID = jsonObject.getString("APPID");
			String api_Rit = jsonObject.getString("PLACEMENTID");
			DBTSView dbtsView = new DBTSView(activity, ADAPTERID,
					api_ID, api_Rit);
			// The listener is set by its field initializer when the instance is built, so it is
			// already non-null here.
			dbtsView.setmListener(SplashListener);
			dbtsView.request();
		} catch (Exception e) {
			notifyMMUAdRequestAdFail();
			DBTLogUtils.i(TAG, "APIID=11  Error: " + e);
		}
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=11  Remove_Layout");
	}

	/**
	 * 监听开屏广告的状态回调
	 */
	DBTListener SplashListener = new DBTListener() {
		// Receiving the ad reports nothing to the framework; success is only signalled once
		// onDisplayed fires.
		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID=11  Request_Succeed_AD");
		}

		@Override
		public void onRecieveFailed(View paramView, String paramString) {
			DBTLogUtils.i(TAG, "APIID=11  Request_Failed_AD");
			DianLeApiSplashCustomAdapter.this.notifyMMUAdRequestAdFail();
		}

		@Override
		public void onDisplayed(View paramView) {
			DBTLogUtils.i(TAG, "APIID=11  Show_AD");
			DianLeApiSplashCustomAdapter.this.notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}

		@Override
		public void onClicked(View paramView) {
			DianLeApiSplashCustomAdapter.this.notifyMMUAdClicked();
			DBTLogUtils.i(TAG, "APIID=11  Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}

		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG, "APIID=11  Close_AD");
			DianLeApiSplashCustomAdapter.this.notifyMMUAdCloseed();
			totalCount++;
			DBTLogUtils.i(TAG, "Close_Number" + totalCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID=11  Close_AD_Page");
		}
	};


	/**
	 * These counters are static, so all instances share them, and nothing in this class resets
	 * them.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
}
