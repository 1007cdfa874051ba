/*
 * Adapts an interstitial ad to the host's MMUInterstitialCustomAdapter contract, with ID 459 and
 * ADAPTERID 7. startRequestAd parses APPID and PLACEMENTID from the JSON string returned by
 * getAPPID(), then creates and requests a DBTIView. startShowAd later shows that view, so it
 * depends on a prior request. DBTListener callbacks forward load, display, close and click events
 * to the host.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.view.View;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.adsapi.DBTIView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class JKApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter{

	public static final int ID = 459;
	private static final int ADAPTERID =7 ;
	private final static String TAG = JKApiInterstitialCustomAdapter.class.getName();
	/**
	 * Null until the first startRequestAd; startShowAd checks it.
	 */
	private DBTIView instertitial;
	private Activity activity;
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
	public JKApiInterstitialCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
		super(config, ration);

	}

	@Override
	public void startRequestAd() {

		activity = getMMUActivity();
		if (activity == null) {

			notifyMMUAdRequestAdFail();
			return ;

		} else {

			try {

				// A JSONException from malformed or incomplete config is caught and reported as a
				// request failure.
				JSONObject jsonObject = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
				String APPID = jsonObject.getString("APPID");
				String PLACEMENTID = jsonObject.getString("PLACEMENTID");

				instertitial = new DBTIView(activity,ADAPTERID,APPID,PLACEMENTID);
				// The listener is attached before request() so that load results are delivered.
				instertitial.setmListener(instertitialListener);
				instertitial.request();
				totalCount++;
				DBTLogUtils.i(TAG, "Request_Number: "+ totalCount);

			} catch (Exception e) {

				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Error: " + e);
				notifyMMUAdRequestAdFail();
			}
		}
	}

	@Override
	public void startShowAd() {

		Activity currentActivity = getMMUActivity();
		// A missing or finishing activity, or no view, is reported to the host as a request
		// failure instead of attempting show().
		if (currentActivity == null || currentActivity.isFinishing() || instertitial == null) {

			notifyMMUAdRequestAdFail();

		} else {
			if (instertitial != null) {
				instertitial.show();
			}

		}
	}



	/**
	 * Only logs; the view reference survives until the next request replaces it.
	 */
	@Override
	public void onFinishClearCache() {

		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Remove_Layout");
	}

	@Override
	public void sendAdapterCancel() {

	}

	DBTListener instertitialListener = new DBTListener() {

		@Override
		public void onSpreadPrepareClosed() {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD_Page");
		}

		@Override
		public void onRecieveFailed(View view, String error) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onRecievedSuccess(View view) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Succeed_AD");
			// Request success is reported on receipt, since showing happens in a separate
			// startShowAd call.
			notifyMMUAdRequestAdSuccess();
		}

		@Override
		public void onDisplayed(View view) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Show_AD");
			// Display maps to show success, which is separate from request success.
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}

		@Override
		public void onClosedAd(View view) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD");
			// The host is notified of the close so it can move on after dismissal.
			notifyMMUAdCloseed();
		}

		@Override
		public void onClicked(View view) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Click_AD");
			// Clicks reach the host and are also counted locally.
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: "+ clickCount);

		}
	};

}
