/*
 * Serves banners from a DBTBView through the MMU banner adapter base. startRequestAd reads APPID
 * and PLACEMENTID from the JSON config, creates the banner with the fixed adapter id, registers
 * bannerListener and calls request(). It then builds an empty RelativeLayout container and hands
 * it to addAdView. The banner itself goes into that container only when onDisplayed fires, which
 * is also when success is reported; a failed receive or any exception during setup reports
 * failure.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.common.UserApp;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter9 extends MMUBannerCustomAdapter {
	public static final int ID = 465;
	/**
	 * Fixed id passed as the first constructor argument of the view; the interstitial and splash
	 * adapters pass the same value.
	 */
	private static final int ADAPTERID = 11;
	private static final String TAG = "API Banner";
	/**
	 * Static tallies shared by all instances and used only in debug logs.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
	
	private RelativeLayout bannerLayout   = null;
	private DBTBView banner = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;
	private Activity activity;
	DBTListener bannerListener = new DBTListener() {
		@Override
		public void onClicked(View view) {
			UserApp.LogD("AdsMOGO SDK", "mobgi banner onClicked");
			clickCount++;
			UserApp.LogD(TAG, "点击广告" + clickCount);
        }

		@Override
		public void onDisplayed(View arg0) {
            // Places the view into the container that startRequestAd created and passed to
            // addAdView, using the params computed there; both fields must be set before this
            // callback runs.
            bannerLayout.addView(banner, bannerLayoutParams);
            UserApp.LogD(TAG, "mobgi banner onDisplayed");
			successCount++;
			UserApp.LogD(TAG, "显示Banner" + successCount);
            // Success is reported only after the view is attached to the container.
            notifyMMUAdRequestAdSuccess();
		}

		// Receipt alone reports nothing to the base class; onDisplayed is where success is
		// signalled.
		@Override
		public void onRecievedSuccess(View arg0) {
            UserApp.LogD(TAG, "mobgi banner onRecievedSuccess");
		}

		@Override
		public void onRecieveFailed(View arg0, String arg1) {
            UserApp.LogD(TAG, "mobgi banner onRecieveFailed");
            notifyMMUAdRequestAdFail();
		}

		@Override
		public void onClosedAd(View arg0) {
			UserApp.LogD(TAG, "mobgi banner onClosedAd");

		}

		@Override
		public void onSpreadPrepareClosed() {
            UserApp.LogD(TAG, "mobgi banner onClosedAdDetails");
		}
	};
	
	public ApiBannerCustomAdapter9(MMUConfigInterface mMUConfigInterface,
			SDKEntity.Ration ration) {
		super(mMUConfigInterface, ration);
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
			return;
		}else{
			try {
				JSONObject json = new JSONObject(getAPPID());
                UserApp.LogD(TAG, "请求数据" + json);
                // getString throws when a key is missing, and the catch below turns that into a
                // failed request; the view is not created in that case.
                String appid = json.getString("APPID");
                String placement_id = json.getString("PLACEMENTID");
				banner = new DBTBView(activity, ADAPTERID,
						appid,
						placement_id);

				banner.setmListener(bannerListener);
				banner.request();

				DisplayMetrics dm = new DisplayMetrics();
				((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
				// The height is 50 dp rounded to whole pixels: 100 * density / 2, plus 0.5, then
				// truncated, so density 2.75 gives 137.5 + 0.5 = 138 px.
				bannerLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						((int) ((100 * dm.density/2.0f) + 0.5f)));

				bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				// The container is handed to addAdView right away while still empty, before any ad
				// has been displayed.
				bannerLayout = new RelativeLayout(activity);
				addAdView(bannerLayout);
                totalCount++;
                UserApp.LogD(TAG, "请求总次数" + totalCount);
            }catch (Exception e) {
        	UserApp.LogD(TAG, "error = " + e );
                notifyMMUAdRequestAdFail();
			}
		}
	}

	/**
	 * Only logs; the banner and its container are left as they are.
	 */
	@Override
	public void onFinishClearCache() {
        UserApp.LogD(TAG, "移除布局");

	}
	

}
