/*
 * Adapts a DBTSView splash ad to the MMU welcome adapter contract. startRequestAd parses APPID and
 * PLACEMENTID from the JSON returned by getAPPID, creates the splash view, attaches SplashListener
 * and requests it. The view is held only in a local variable, so everything after the request goes
 * through the listener. Receipt is only logged; display, click and close are forwarded to the MMU
 * side. A failed receipt or a setup exception becomes notifyMMUAdRequestAdFail.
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

public class DBTApiSplashCustomAdapter extends
		MMUWelcomeCustomAdapter {

	private static final int ADAPTERID = 6;
	
	public static final int ID = 464;
	
	private static final String TAG = DBTApiSplashCustomAdapter.class
			.getName();

	
	/**
	 * Static counters shared by all instances; here totalCount is bumped once per close and logged
	 * as Close_Number.
	 */
	static int totalCount=0;
	static int successCount=0;
	static int clickCount=0;
	
	
	private Activity activity;

	public DBTApiSplashCustomAdapter(MMUConfigInterface paramMMUConfigInterface,
			SDKEntity.Ration paramRation) {
		super(paramMMUConfigInterface, paramRation);
	}

	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
	}

	@Override
	public void startRequestAd() {
		  activity = getMMUActivity();
		  // No activity means nothing can be created, so failure is reported straight away.
		  if (getMMUActivity() == null) {
				notifyMMUAdRequestAdFail();
				return;
			}
		try {
			// Malformed JSON or a missing APPID or PLACEMENTID key throws and ends in the catch as
			// a request failure.
			JSONObject appObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: "+appObject);
			String DBTappid = appObject.getString("APPID");
			String DBTplacementid = appObject.getString("PLACEMENTID");

			// Kept only as a local; once this method returns, the adapter holds no reference to
			// the splash view.
			DBTSView dbts = new DBTSView(activity, ADAPTERID,
					DBTappid,DBTplacementid);
			// Set before request() so the request's callbacks reach SplashListener.
			dbts.setmListener(SplashListener);
			dbts.request();


		} catch (Exception e) {
			notifyMMUAdRequestAdFail();

			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Error: "+e);

		}
	
	}
	
	DBTListener SplashListener = new DBTListener() {
		
		@Override
		public void onSpreadPrepareClosed() {
			 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");

		}
		
		@Override
		public void onRecievedSuccess(View paramView) {
			 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
		}
		
		@Override
		public void onRecieveFailed(View paramView,String errStr) {
			 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
			 notifyMMUAdRequestAdFail();
		}
		
		@Override
		public void onDisplayed(View paramView) {
			 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
			// Success is signalled on display, since receipt is only logged above.
			notifyMMUAdShowSuccess();
			successCount++;
            DBTLogUtils.i(TAG, "Show_Number"+successCount);
		    
		}
		
		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
			notifyMMUAdCloseed();
			// This counter advances on close, not on request.
			totalCount++;
		    DBTLogUtils.i(TAG, "Close_Number"+totalCount);
		}
		
		@Override
		public void onClicked(View paramView) {
			notifyMMUAdClicked();
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: "+clickCount);
		}
	};

	

}
