/*
 * Adapts a DBTBView banner to the MMU banner adapter contract, using adapter id 12. startRequestAd
 * reads an APPID and PLACEMENTID from the JSON config string. It hands an empty RelativeLayout to
 * the host through addAdView, then starts the request. bannerListener puts the ad view into that
 * layout and reports success only on onDisplayed. A receive failure, a missing activity or any
 * setup exception reports failure. onFinishClearCache empties and drops the layout, so later
 * display callbacks do nothing.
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

public class ApiBannerCustomAdapter10 extends MMUBannerCustomAdapter
{
  private Activity activity;
  private DBTBView banner;
  private RelativeLayout.LayoutParams bannerLayoutParams = null;
  private RelativeLayout bannerLayout=null;
  public static final int ID = 466;
  /**
   * These static counters are shared by all instances of this class and are used only in log
   * messages.
   */
  static int clickCount = 0;
  static int successCount = 0;
  static int totalCount = 0;
  private static final String TAG = ApiBannerCustomAdapter10.class.getName();
  private static final int ADAPTERID = 12;

  public ApiBannerCustomAdapter10(MMUConfigInterface paramMMUConfigInterface, SDKEntity.Ration paramRation)
  {
    super(paramMMUConfigInterface, paramRation);
  }

  public void startRequestAd()
  {
    this.activity = getMMUActivity();
    if (getMMUActivity() == null)
      notifyMMUAdRequestAdFail();
    else {
      try
      {
        // If the JSON is malformed or APPID or PLACEMENTID is missing, the JSONException lands in
        // the catch and becomes a request failure.
        JSONObject jsongson = new JSONObject(getAPPID());
        DBTLogUtils.i(TAG, "AFP_Allocation: " + jsongson);
        String apikey = jsongson.getString("APPID");
        String placementIdString = jsongson.getString("PLACEMENTID");
        banner = new DBTBView(this.activity, ADAPTERID, apikey, placementIdString);
        banner.setmListener(bannerListener);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);
        float density = localDisplayMetrics.density;
        // The height is 50 dp in pixels, rounded: at density 1.5, 100*1.5/2+0.5 = 75.5, which
        // truncates to 75 px. The width matches the parent.
        bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(100.0F * density / 2.0F + 0.5F));
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);      
        bannerLayout=new RelativeLayout(this.activity);    
        // Only the empty container is given to the host here; the banner view is attached later in
        // onDisplayed.
        addAdView(bannerLayout);   
        banner.request();
        totalCount++;
        DBTLogUtils.i(TAG, "Request_Number: " + totalCount);
      } catch (Exception ex)
      {
        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + ex);
        notifyMMUAdRequestAdFail();
      }
    }

  }

 DBTListener bannerListener=new DBTListener() {    
	public void onSpreadPrepareClosed() {
		DBTLogUtils.i(TAG,
				"APIID=" + ADAPTERID + "  Close_AD_Page");
	}
	public void onRecieveFailed(View paramView, String paramString) {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
		notifyMMUAdRequestAdFail();
	}

	// Success is not reported on receipt but deferred to onDisplayed.
	public void onRecievedSuccess(View paramView) {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
	}

	public void onDisplayed(View paramView) {
		// The layout is null once onFinishClearCache has run, and then the displayed ad is ignored
		// without telling the host.
		if (bannerLayout == null) {
			return;
		}
		bannerLayout.addView(banner, bannerLayoutParams);
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");
		successCount++;
		DBTLogUtils.i(TAG, "Show_Number" + successCount);
		notifyMMUAdRequestAdSuccess();
	}
	public void onClosedAd(View paramView) {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
	}
	
	public void onClicked(View paramView) {
		DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");
		clickCount++;
		DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
	}
};
	

  public void onFinishClearCache()
  {
	if (bannerLayout != null) {
	  bannerLayout.removeAllViews();
	  bannerLayout=null;
	  DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
	}
  }
}
