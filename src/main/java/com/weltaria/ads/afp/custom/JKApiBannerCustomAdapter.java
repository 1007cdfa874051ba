/*
 * Adapts a banner ad to the host's MMUBannerCustomAdapter contract, with ID 459 and ADAPTERID 7.
 * startRequestAd reads APPID and PLACEMENTID from the JSON string returned by getAPPID(), builds a
 * DBTBView and an empty RelativeLayout, registers the layout through addAdView, and then requests.
 * The DBTListener reports failures at once, but reports success only from onDisplayed, after
 * adding the banner to the layout. onFinishClearCache clears that layout.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class JKApiBannerCustomAdapter extends MMUBannerCustomAdapter {


	private final static String TAG = JKApiBannerCustomAdapter.class.getName();
	public static final int ID = 459;
	private static final int ADAPTERID = 7;
	private Activity activity;
	private DBTBView banner;
	private RelativeLayout bannerLayout = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	/**
	 * Static, so these counters are shared by all instances in the process.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;

	public JKApiBannerCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
		super(config, ration);

	}


	@Override
	public void startRequestAd() {

		// The activity is stored before the check; a null activity gives an immediate failure with
		// nothing created.
		activity = getMMUActivity();
		if (getMMUActivity() == null) {

			notifyMMUAdRequestAdFail();
			return ;

		} else {
			try {
				// Invalid JSON or a missing key throws JSONException, which the catch converts
				// into a request failure.
				JSONObject jsonObject = new JSONObject(getAPPID());
				DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
				String APPID = jsonObject.getString("APPID");
				String PLACEMENTID = jsonObject.getString("PLACEMENTID");

				banner = new DBTBView(activity,ADAPTERID,APPID,PLACEMENTID);
				// The listener is set before request() so that no callback is lost.
				banner.setmListener(bannerListener);
				DisplayMetrics dm = new DisplayMetrics();
				((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(dm);
				// Half of 100 times density, rounded: density 3.0 gives 150.5, truncated to 150
				// px; density 1.0 gives 50 px.
				int height = (int) (100 * dm.density / 2 + 0.5f);
				bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
				bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				bannerLayout = new RelativeLayout(activity);
				// The layout is registered before the request so that onDisplayed has a container
				// to fill.
				addAdView(bannerLayout);
				banner.request();
				totalCount++;
				DBTLogUtils.i(TAG, "Request_Number: "+ totalCount);
			} catch (Exception e) {
				DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Error: " + e);
				notifyMMUAdRequestAdFail();
			}
		}

	}


	@Override
	public void onFinishClearCache() {

		// After this, bannerLayout is null until the next startRequestAd, and a late onDisplayed
		// is ignored.
		if(bannerLayout != null) {
			bannerLayout.removeAllViews();
			bannerLayout = null;
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Remove_Layout");
		}
	}


	DBTListener bannerListener = new DBTListener() {

		@Override
		public void onSpreadPrepareClosed() {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD_Page");
		}

		@Override
		public void onRecieveFailed(View view, String error) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Failed_AD");
			// Receive failures go straight to the host.
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onRecievedSuccess(View view) {

			// Receipt is only logged; banner success waits for display.
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Succeed_AD");
		}

		@Override
		public void onDisplayed(View view) {

			if (bannerLayout == null) {
				return;
			}
			// The banner is attached with the centred, full-width layout params computed in
			// startRequestAd.
			bannerLayout.addView(banner, bannerLayoutParams);
			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Show_AD");
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
			// Success is reported only after the view has been attached.
			notifyMMUAdRequestAdSuccess();
		}

		@Override
		public void onClosedAd(View view) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD");
		}

		@Override
		public void onClicked(View view) {

			DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Click_AD");
			// Clicks are counted and logged, not forwarded to the host.
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: "+ clickCount);

		}
	};

}
