/*
 * Fits a banner ad source into the MMU banner framework. startRequestAd reads the IDs from
 * getAPPID's JSON, creates a DBTBView, gives the framework an empty RelativeLayout and requests
 * the ad. bannerListener adds the banner to that layout on display and reports success at that
 * point. onFinishClearCache empties the layout and drops it, which also turns later displays into
 * no-ops.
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

public class UYApiBannerCustomAdapter extends MMUBannerCustomAdapter {
    public final static int ID = 458;
    private final static String TAG = UYApiBannerCustomAdapter.class.getName();
    private static final int ADAPTERID = 5;

    /**
     * Static, so the totals cover every instance of this class; totalCount counts requests started
     * without an exception.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;
    private Activity activity;

    public UYApiBannerCustomAdapter(MMUConfigInterface mMUConfigInterface, SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }

    /**
     * Filled by startRequestAd and used by bannerListener on display; bannerLayout returns to null
     * in onFinishClearCache.
     */
    private DBTBView banner;
    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;


    @Override
    public void startRequestAd() {
        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
            return;
        }
        try {
            // Bad JSON or a missing APPID or PLACEMENTID key throws here, and the catch reports a
            // failed request.
            JSONObject jsonObject = new JSONObject(getAPPID());
            DBTLogUtils.i(TAG,"AFP_Allocation: "+jsonObject);
            String appID = jsonObject.getString("APPID");
            String placementName = jsonObject.getString("PLACEMENTID");

            banner = new DBTBView(activity,ADAPTERID, appID, placementName);
            banner.setmListener(bannerListener);

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Height is 50 dp rounded to whole pixels: density 3.0 gives 100*3.0/2+0.5 = 150.5,
            // cast to 150 px; density 2.0 gives 100 px.
            float density = dm.density;
            float dpi=(100*density/2+0.5f);
            bannerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) dpi);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // Added to the framework while still empty, so the container exists before onDisplayed
            // puts the banner in it.
            bannerLayout = new RelativeLayout(activity);
            addAdView(bannerLayout);
            banner.request();
            totalCount++;
            DBTLogUtils.i(TAG,"Request_Number: "+totalCount);
        } catch (Exception e) {
            DBTLogUtils.i(TAG,"APIID="+ADAPTERID+"  Error: "+e);
            notifyMMUAdRequestAdFail();
        }
    }

    DBTListener bannerListener = new DBTListener() {
        @Override
        public void onClicked(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Click_AD");
            clickCount++;
            DBTLogUtils.i(TAG,"Click_Number: "+clickCount);
        }

        @Override
        public void onDisplayed(View paramView) {
            // Skips a display after clearing (null layout) and a repeat display of a banner that
            // already has a parent; Android's addView throws IllegalStateException for a child
            // that already has a parent, and this guard also keeps success from being reported
            // twice.
            if (bannerLayout == null || banner == null || banner.getParent() != null) {
                return;
            }
            bannerLayout.addView(banner, bannerLayoutParams);
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Show_AD");
            successCount++;
            DBTLogUtils.i(TAG,"Show_Number"+successCount);
            // Success is reported only after the banner sits in the layout; onRecievedSuccess only
            // logs.
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onRecievedSuccess(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Succeed_AD");
        }

        @Override
        public void onRecieveFailed(View paramView, String error) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View paramView) {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD");
        }

        @Override
        public void onSpreadPrepareClosed() {
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Close_AD_Page");
        }

    };

    @Override
    public void onFinishClearCache() {
        // Guarded so repeated calls do nothing; views are removed before the layout reference is
        // dropped.
        if(bannerLayout!=null){
            bannerLayout.removeAllViews();
            bannerLayout=null;
            DBTLogUtils.i(TAG, "APIID="+ADAPTERID+"  Remove_Layout");
        }
    }
}
