/*
 * Adapts a DBTSView splash ad to the MMU welcome adapter contract. startRequestAd reads an APPID
 * and PLACEMENTID from the JSON config string, creates the view with adapter id 9 and requests it.
 * It reports failure when there is no activity or when setup throws. The view is held only in a
 * local variable, and SplashListener reports display, click and close to the host.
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

public class AdViewApiSplashCustomAdapter extends MMUWelcomeCustomAdapter {

	private Activity activity;
	public static final int ID = 461;
	static int clickCount = 0;
	static int successCount = 0;
	static int totalCount = 0;
	private static final String TAG = AdViewApiSplashCustomAdapter.class.getName();
	private static final int ADAPTERID = 9;

	public AdViewApiSplashCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration paramRation) {
		super(mMUConfigInterface, paramRation);
	}

	public void startRequestAd() {
		this.activity = getMMUActivity();
		if (getMMUActivity() == null)
			notifyMMUAdRequestAdFail();
		else {
			try {
				// Malformed JSON or a missing key throws into the catch, which reports failure
				// before it logs the error.
				JSONObject jsongson = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: " + jsongson);
				String apikey = jsongson.getString("APPID");
				String placementIdString = jsongson.getString("PLACEMENTID");
				DBTSView banner = new DBTSView(this.activity,ADAPTERID, apikey, placementIdString);
				banner.setmListener(SplashListener);
				banner.request();
			} catch (Exception ex) {
				notifyMMUAdRequestAdFail();
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: "+ex);
			}
		}
	}
	
	DBTListener SplashListener=new DBTListener() {      
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG,
					"APIID=" + ADAPTERID + "  Close_AD_Page");
		}
		
		public void onRecieveFailed(View paramView, String paramString) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}
		
		// Receipt is only logged; the host learns of success from onDisplayed as a show.
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
		}
		
		public void onDisplayed(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}
		
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
			notifyMMUAdCloseed();
			// In this class totalCount counts closed ads, since startRequestAd never increments
			// it.
			totalCount++;
			DBTLogUtils.i(TAG, "Close_Number" + totalCount);
		}
		
		public void onClicked(View paramView) {
			notifyMMUAdClicked();
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}
	};

	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
	}

}
