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

/**
 * Interstitial adapter for ADAPTERID 5: loads the ad in startRequestAd and displays it only when
 * startShowAd is called.
 */
public class UYApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {

	private static final String TAG = UYApiInterstitialCustomAdapter.class.getName();
	public static final int ID = 458;
	private static final int ADAPTERID = 5;
	
	/**
	 * Counters are static, so they add up across every instance of this adapter class and are
	 * never reset; they only feed log lines.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;

	private Activity activity;	

	private DBTIView instertitial;
	//Note: Advertising request callback listener
	DBTListener instertitialListener = new DBTListener() {
		
		@Override
		public void onRecieveFailed(View paramView, String error) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Failed_AD");
			//Note: Notify the advertising request failure when the request fails
			notifyMMUAdRequestAdFail();
		}
		
		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Succeed_AD");
			//Note: Notify the advertising request success when the request succeeds
			notifyMMUAdRequestAdSuccess();
		}
		
		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Close_AD_Page");
		}
		
		@Override
		public void onDisplayed(View paramView) {
			//Note: call notifyMMUAdShowSuccess when the advertisement appears
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Show_AD");
			notifyMMUAdShowSuccess();
			// Only incremented when the ad is actually displayed, not on load.
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}
		
		@Override
		public void onClosedAd(View paramView) {
			//Note: Call notifyMMUAdCloseed when the advertisement is closed
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Close_AD");
			notifyMMUAdCloseed();
		}
		@Override
		public void onClicked(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Click_AD");
			//Note: call notifyMMUAdClicked() when the advertisement is clicked
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG,"Click_Number: " + clickCount);
		}
	};

		public UYApiInterstitialCustomAdapter(MMUConfigInterface paramMMUConfig,
				SDKEntity.Ration paramRation) {
			super(paramMMUConfig, paramRation);
		}
		
	@Override
	public void startRequestAd() {
		//Note: obtain the activity before requesting
		activity = getMMUActivity();
		// Without an activity no ad view can be built, so the request fails at once.
		if((activity == null)){
			notifyMMUAdRequestAdFail();
		}else{
		try {
			//Note: parse the APPID through JSONObject
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
			String appid = jsonObject.getString("APPID");
			String placestr = jsonObject.getString("PLACEMENTID");
			// A new view replaces any earlier one on every request, so startShowAd always shows
			// the latest load.
			instertitial = new DBTIView(activity, ADAPTERID, appid, placestr);
			//Note: Set up Advertising request callback method
			instertitial.setmListener(instertitialListener);
			//Note: request interstitial
			instertitial.request();
			// Counted only after request() returns without throwing.
			totalCount++;
			DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
		} catch (Exception e) {
			DBTLogUtils.i(TAG,"APIID="+ ADAPTERID + "  " + "Error: " + e);
			notifyMMUAdRequestAdFail();
		}}
	}

	//Note: shows the loaded interstitial, or reports a failure if it cannot be shown
	@Override
	public void startShowAd() {
		// Re-read at show time because the activity used for the request may have finished since.
		Activity activity = getMMUActivity();
		//First determine if the activity is usable because the show() method needs the activity
		if(activity == null|| activity.isFinishing() || instertitial == null){
			// Show problems are reported through the request-failure callback; this also covers a
			// show before any request was made.
			notifyMMUAdRequestAdFail();
		}else{
				if(instertitial != null){
					//Note: Call show() to display an interstitial
					instertitial.show();
				}
		}
		
	}

	@Override
	public void onFinishClearCache() {
			DBTLogUtils.i(TAG,"APIID="+ ADAPTERID + "  " + "Remove_Layout");
	}

	@Override
	public void sendAdapterCancel() {
		
	}

}
