/*
 * Adapts a DBTIView interstitial to the MMU interstitial adapter contract. startRequestAd reads an
 * APPID and PLACEMENTID from the JSON config string, creates the view with adapter id 9 and
 * requests an ad. It reports failure when there is no activity or when setup throws. Success is
 * reported as soon as the ad is received, and the host then calls startShowAd to display it. The
 * listener forwards display, click and close events to the host, and the static counters shared by
 * all instances only feed log lines.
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

/**
 * 
 * Adapter for a custom interstitial Ad
 */
public class AdViewApiInterstitialCustomAdapter extends
		MMUInterstitialCustomAdapter {
	private Activity activity;
	private DBTIView instertitial;
	static int clickCount = 0;
	static int successCount = 0;
	static int totalCount = 0;
	public static final int ID = 461;
	private static final String TAG = AdViewApiInterstitialCustomAdapter.class.getName();
	private static final int ADAPTERID = 9;
	
	public AdViewApiInterstitialCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration adFormCfgRation) {
		super(mMUConfigInterface, adFormCfgRation);
	}
	
	public void startRequestAd() {
		this.activity = getMMUActivity();
		// With no activity the view cannot be built, so the host is told at once that the request
		// failed.
		if (this.activity == null) {
			notifyMMUAdRequestAdFail();
		}
		else {
			try {
				// Malformed JSON or a missing APPID or PLACEMENTID key throws here, and the catch
				// reports it as a request failure.
				JSONObject jsongson = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: "+jsongson);
				String apikey = jsongson.getString("APPID");
				String placementIdString = jsongson.getString("PLACEMENTID");
				instertitial = new DBTIView(this.activity,ADAPTERID, apikey, placementIdString);
				instertitial.setmListener(instertitialListener);
				instertitial.request();
				totalCount++;
				DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
			} catch (Exception ex) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + ex);
				notifyMMUAdRequestAdFail();
			}
		}

	}
	
    DBTListener instertitialListener=new DBTListener() {
		
		@Override
		public void onSpreadPrepareClosed() {
			DBTLogUtils.i(TAG,
					"APIID=" + ADAPTERID + "  Close_AD_Page");
		}
		
		@Override
		public void onRecieveFailed(View paramView, String paramString) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}
		
		@Override
		public void onRecievedSuccess(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
			// Unlike the banner adapters, success is signalled on receipt, because display waits
			// for a separate startShowAd call.
			notifyMMUAdRequestAdSuccess();
		}
		
		@Override
		public void onDisplayed(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
			notifyMMUAdShowSuccess();
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
		}
		
		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
			notifyMMUAdCloseed();
		}
		
		@Override
		public void onClicked(View paramView) {
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
			notifyMMUAdClicked();
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}
	};
	
    public void startShowAd() {
		Activity localActivity = getMMUActivity();
		// Showing needs a live, non-finishing activity and an instertitial created by
		// startRequestAd; otherwise the attempt is reported through the request-failure callback.
		if ((localActivity == null) || (localActivity.isFinishing())
				|| (this.instertitial == null)) {
			notifyMMUAdRequestAdFail();
			return;
		}
		if (instertitial != null) {instertitial.show();}
	}
	
	@Override
	public void onFinishClearCache() {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
	}
	
	@Override
	public void sendAdapterCancel() {
		
	}

}
