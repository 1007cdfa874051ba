/*
 * Wraps a DBTIView interstitial in the MMUInterstitialCustomAdapter lifecycle, passing it adapter
 * id 13. startRequestAd reads APPID and PLACEMENTID from the JSON string that getAPPID returns,
 * builds a DBTIView, attaches the listener and requests an ad. The listener then passes the view's
 * callbacks to the inherited notify methods. startShowAd shows the view built by the latest
 * request, so it must follow a startRequestAd. Static counters record requests, displays and
 * clicks for the log.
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

public class ApiInterstitialCustomAdapter11 extends MMUInterstitialCustomAdapter{

	public static final int ID = 467;
	private static final int ADAPTERID = 13;
	
	private static final String TAG = ApiInterstitialCustomAdapter11.class.getName();
	
	private Activity activity;
	
	private DBTIView instertitial;
 	
	/**
	 * These counters are static, so every instance of this class shares them for the life of the
	 * process; the other numbered adapters declare their own. In this file they are only logged.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
	 /**
	  * Built once per adapter as a field initializer, so every DBTIView this instance creates
	  * reports to the same listener. Each callback logs and then calls the matching inherited
	  * notify method.
	  */
	 DBTListener instertitialListener =new DBTListener() {

		@Override
		public void onClicked(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}

		@Override
		public void onDisplayed(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}

		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
			notifyMMUAdRequestAdSuccess();
		}

		@Override
		public void onRecieveFailed(View paramView, String paramString) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
			notifyMMUAdCloseed();
		}

		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
		}
	};

	
	public ApiInterstitialCustomAdapter11(
			MMUConfigInterface paramMMUConfigInterface, SDKEntity.Ration paramRation) {
		super(paramMMUConfigInterface, paramRation);
	}

	@Override
	public void sendAdapterCancel() {

	}
	
	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
		
	}

	@Override
	public void startRequestAd() {
		// The activity is stored in the field, but startShowAd fetches it again and does not read
		// this field.
		activity = getMMUActivity();

		if (activity == null) {
			notifyMMUAdRequestAdFail();
		} else {
			try {
                // getAPPID must return JSON object text with the keys APPID and PLACEMENTID, for
                // example {"APPID":"a","PLACEMENTID":"p"}. If the text is malformed or a key is
                // missing, a JSONException is thrown and the catch reports a request failure.
                JSONObject AFP_Allocation=new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: "+AFP_Allocation);
                String APPID=AFP_Allocation.getString("APPID");
				String SHOWCODE=AFP_Allocation.getString("PLACEMENTID");
				// Each request replaces the previous view, so a later show targets the newest one.
				instertitial = new DBTIView(activity, ADAPTERID,APPID,SHOWCODE);
				instertitial.setmListener(instertitialListener);
				instertitial.request();
				// Counts only requests whose setup did not throw. The ad result arrives later,
				// through onRecievedSuccess or onRecieveFailed.
				totalCount++;
				DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
			} catch (Exception e) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: "+ e);
				notifyMMUAdRequestAdFail();
			}
		}
	}
	
	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();
		// The ad is shown only if a view exists from an earlier request and the activity is
		// present and not finishing. Otherwise the request-fail notification is sent.
		if (activity == null || activity.isFinishing()
				|| instertitial == null) {
			notifyMMUAdRequestAdFail();
		} else {
			if (instertitial != null) {
				instertitial.show();
				
			}
		}
	}
}
