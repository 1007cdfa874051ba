/*
 * Loads a banner through DBTBView and hosts it in a RelativeLayout handed to the MMU framework
 * with addAdView. startRequestAd parses the APPID and PLACEMENTID JSON, creates the view and the
 * container, then calls request. The container is added to the framework first, while the banner
 * is attached only when onDisplayed fires. That callback, not onRecievedSuccess, reports request
 * success. onFinishClearCache empties and drops the container, after which a later onDisplayed
 * does nothing.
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
import com.weltaria.adsapi.util.DBTLogUtils;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class YZApiBannerCustomAdapter extends MMUBannerCustomAdapter{

	private static final String TAG = YZApiBannerCustomAdapter.class.getName();
	public static final int ID = 457;
	private static final int ADAPTERID = 4;

	/**
	 * Static, so shared by every instance: requests sent, banners displayed and clicks, used only
	 * in log lines.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	
		private Activity activity;
		
	private DBTBView banner;
	/**
	 * Rebuilt on each request and set to null by onFinishClearCache; onDisplayed reads null as
	 * cleared.
	 */
	private RelativeLayout bannerLayout = null;
	private RelativeLayout.LayoutParams bannerLayoutParams = null;

	public YZApiBannerCustomAdapter(MMUConfigInterface paramMMUConfig, SDKEntity.Ration paramRation) {
			super(paramMMUConfig, paramRation);
		}

	
	DBTListener bannerListener = new DBTListener(){

		@Override
		public void onRecieveFailed(View paramView, String error) {
			
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  " + "Request_Failed_AD");
			//注意：广告在请求失败调用notifyMMUAdRequestAdFail()
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onRecievedSuccess(View paramView) {

			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  "  + "Request_Succeed_AD");
		}

		@Override
		public void onClosedAd(View paramView) {
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  "  + "Close_AD");
		}

		@Override
		public void onClicked(View paramView) {
			
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  "  + "Click_AD");
			clickCount++;
			DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  "  + "Close_AD_Page");
		}

		@Override
		public void onDisplayed(View paramView) {
			//注意：横幅在展示时才加入布局，并通知请求成功
			if (bannerLayout == null) {
				// The layout was cleared or never built, so the banner is neither attached nor
				// reported as a success.
				return;
			}
			// Skips addView when the banner already has a parent, so a repeated onDisplayed does
			// not add it twice, which Android rejects with an exception.
			if (banner.getParent() == null) {
				bannerLayout.addView(banner,bannerLayoutParams);
			}
			DBTLogUtils.i(TAG, "APIID="+ ADAPTERID + "  "  + "Show_AD");
			successCount++;
			DBTLogUtils.i(TAG, "Show_Number" + successCount);
			// Request success is reported only once the banner sits in the layout.
			notifyMMUAdRequestAdSuccess();
			
		}
		
	};
	@Override
	public void startRequestAd() {
		//注意：在请求广告之前必须先获得activity
			activity = getMMUActivity();

		if((getMMUActivity() == null)){
			notifyMMUAdRequestAdFail();
		}else{
		try {
			
			//注意： 通过JSONObject 解析APPID
			JSONObject jsonObject = new JSONObject(getAPPID());
			DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);

			String bannerAdAPPID = jsonObject.getString("APPID");
			String placestr = jsonObject.getString("PLACEMENTID");
				banner = new DBTBView(activity, ADAPTERID , bannerAdAPPID,placestr);
				//设置广告回调方法
				banner.setmListener(bannerListener);	
				DisplayMetrics dm = new DisplayMetrics();
				((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
				// Height is 50 dp in pixels, rounded: 100 * density / 2 + 0.5, truncated, so
				// density 3.0 gives 150.5 and then 150 px, and density 1.5 gives 75 px; the width
				// fills the parent.
				bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) ((100 * dm.density / 2) + 0.5f));
				bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				bannerLayout = new RelativeLayout(activity);
				// The container joins the framework's view before the request and stays empty
				// until onDisplayed adds the banner.
				addAdView(bannerLayout);
				//请求横幅广告
				banner.request();
				totalCount++;
				DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
				
		} catch (Exception e) {
			//请求失败
			DBTLogUtils.i(TAG,"APIID="+ ADAPTERID + "  " + "Error: " + e);
			notifyMMUAdRequestAdFail();
		}}

		
	}

	@Override
	public void onFinishClearCache() {
		
		if (bannerLayout != null) {
			bannerLayout.removeAllViews();
			bannerLayout = null;
			DBTLogUtils.i(TAG,"APIID="+ ADAPTERID + "  " + "Remove_Layout");
		}
		
	}

}
