/*
 * Adapts a DBTIView interstitial, created with adapter id 11, to the MMU interstitial adapter
 * contract. startRequestAd reads APPID and PLACEMENTID from the JSON given by getAPPID, builds the
 * interstitial, attaches instertitialListener and starts loading. The listener reports success
 * when the ad arrives, and startShowAd later shows the stored instance. Display, click and close
 * callbacks are passed on to the MMU notifications.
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

public class DianLeApiInterstitialCustomAdapter extends
		MMUInterstitialCustomAdapter {

	/**
	 * Given to the DBTIView constructor and logged as APIID in every message.
	 */
	private static final int ADAPTERID = 11;
	
	public static final int ID = 465;
	
	private static final String TAG = DianLeApiInterstitialCustomAdapter.class.getName();

	/**
	 * Static, so each count accumulates over all instances of this class for the life of the
	 * process; they only feed log output.
	 */
	static int totalCount=0;
	static int successCount=0;
	static int clickCount=0;
	
	
	 /**
	  * Only startRequestAd assigns this; until then startShowAd reports failure.
	  */
	 private DBTIView instertitial;

	private Activity activity;

	public DianLeApiInterstitialCustomAdapter(
			MMUConfigInterface paramMMUConfigInterface, SDKEntity.Ration paramRation) {
		super(paramMMUConfigInterface, paramRation);
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");

	}

	@Override
	public void startRequestAd() {
		  activity = getMMUActivity();

		// No activity means no view can be created, so failure is reported before any parsing.
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		
		try {
			// Any JSON error, including an absent APPID or PLACEMENTID key, throws and is turned
			// into a request failure by the catch.
			JSONObject appObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: "+appObject);
			String DBTappid = appObject.getString("APPID");
			String DBTplacementid = appObject.getString("PLACEMENTID");
			instertitial = new DBTIView(activity,ADAPTERID,DBTappid,DBTplacementid);
			 // Attached before request() so the load's callbacks land in instertitialListener.
			 instertitial.setmListener(instertitialListener);

			 instertitial.request();
             // Reached only when request() did not throw.
             totalCount++;
		    	DBTLogUtils.i(TAG, "Request_Number: "+totalCount);
		} catch (Exception e) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Error: "+e);
			notifyMMUAdRequestAdFail();
		}
	
	}

	DBTListener instertitialListener = new DBTListener() {

		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD");
			notifyMMUAdCloseed();
			
		}

		@Override
		public void onClicked(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");			
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: "+clickCount);
		}

		@Override
		public void onDisplayed(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
			notifyMMUAdShowSuccess();
		    successCount++;
		    DBTLogUtils.i(TAG, "Show_Number"+successCount);
		}

		@Override
		public void onRecieveFailed(View paramView,String errStr) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
			
		}

		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
			// Receipt is the success point here, since showing is deferred to startShowAd.
			notifyMMUAdRequestAdSuccess();
			
		}

		@Override
		public void onSpreadPrepareClosed() {
			 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
		}
		
	};

	
	@Override
	public void startShowAd() {
		Activity activity = getMMUActivity();

		// If the activity is missing or finishing, or startRequestAd never created an
		// interstitial, a failure is reported and nothing is shown.
		if (activity == null || activity.isFinishing()||instertitial==null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		if(instertitial!=null)
		{
		   instertitial.show();
		}}

	@Override
	public void sendAdapterCancel() {

	}

}
