/*
 * Adapts a DBTBView banner to the MMU banner adapter contract. startRequestAd reads the app and
 * placement ids from the JSON string returned by getAPPID, builds the banner, attaches an empty
 * RelativeLayout through addAdView and then issues the request. When bannerListener hears that the
 * banner was displayed, it places the banner in that layout and only then reports success to the
 * MMU side. A setup exception or an onRecieveFailed callback becomes notifyMMUAdRequestAdFail.
 * onFinishClearCache empties and drops the layout, so a display callback that arrives later does
 * nothing.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class DBTApiBannerCustomAdapter extends
		MMUBannerCustomAdapter {

	/**
	 * Passed to the DBTBView constructor and written into every log line as APIID.
	 */
	private static final int ADAPTERID = 6;

	public static final int ID = 464;

	private static final String TAG = DBTApiBannerCustomAdapter.class.getName();

	private RelativeLayout bannerLayout = null;

	private DBTBView banner;

	private Activity activity;

	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	/**
	 * These counters are static, so they add up across every instance of this class in the
	 * process; they are only read for logging.
	 */
	static int totalCount=0;
	static int successCount=0;
	static int clickCount=0;
	public DBTApiBannerCustomAdapter(MMUConfigInterface paramMMUConfigInterface,
			SDKEntity.Ration paramRation) {
		super(paramMMUConfigInterface, paramRation);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		// Without an activity no view or layout can be built, so the request fails at once.
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		try {
			// Malformed JSON or a missing APPID or PLACEMENTID key throws here and is caught below
			// as a request failure.
			JSONObject appObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: "+appObject);
			String DBTappid = appObject.getString("APPID");
			String DBTplacementid = appObject.getString("PLACEMENTID");
			banner = new DBTBView(activity,ADAPTERID,DBTappid,DBTplacementid);
			 // The listener is set before request() is issued, so callbacks from this request
			 // reach bannerListener.
			 banner.setmListener(bannerListener);
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);

			// 50dp high banner
			int height = (int) (100 * dm.density / 2f + 0.5f);

			// The height above is density times 50, rounded: density 3.0 gives 150.5, cast to 150
			// px, and density 1.5 gives 75.5, cast to 75 px.
			bannerLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			// The container is attached before request(), so onDisplayed has a parent to add the
			// banner into.
			bannerLayout = new RelativeLayout(activity);
			addAdView(bannerLayout);

			banner.request();
			// Counted only when request() returns without throwing.
			totalCount++;
			DBTLogUtils.i(TAG, "Request_Number: "+totalCount);
		} catch (Exception e) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Error: "+e);
			notifyMMUAdRequestAdFail();
		}

	}


	/**
	 * An instance field created with the adapter, so it already exists when startRequestAd hands
	 * it to the banner.
	 */
	DBTListener bannerListener = new DBTListener() {

		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Close_AD");
		}

		@Override
		public void onClicked(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: "+clickCount);

		}

		@Override
		public void onDisplayed(View paramView) {
			// A null layout means onFinishClearCache already ran; the banner is then neither added
			// nor reported.
			if (bannerLayout == null) {
				return;
			}
			bannerLayout.addView(banner, bannerLayoutParams);

			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number"+successCount);
			// Success is reported on display rather than on receipt; onRecievedSuccess below only
			// logs.
			notifyMMUAdRequestAdSuccess();


		}

		@Override
		public void onRecieveFailed(View paramView,String errStr) {

			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onRecievedSuccess(View paramView) {

			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
		}

		@Override
		public void onSpreadPrepareClosed() {

			 DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");

		}
	};

	@Override
	public void onFinishClearCache() {

		// The guard makes a repeat call, or a call before any request, do nothing.
		if (bannerLayout != null) {
			bannerLayout.removeAllViews();
			// Clearing the field is what makes a later onDisplayed return early.
			bannerLayout = null;

			DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
		}
	}

}
