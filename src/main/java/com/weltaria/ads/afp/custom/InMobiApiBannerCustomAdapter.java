/*
 * Adapts a banner ad to the host's MMUBannerCustomAdapter contract, reading APPID and PLACEMENTID
 * from the JSON config string returned by getAPPID(). startRequestAd builds a DBTBView and an
 * empty RelativeLayout container, hands the container to addAdView, and then starts the request.
 * The DBTListener callbacks report back to the host. Success is reported only from onDisplayed,
 * after the banner view has been placed in the container. onFinishClearCache empties and drops the
 * container, so startRequestAd must run again before another display can succeed.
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

public class InMobiApiBannerCustomAdapter extends MMUBannerCustomAdapter {

    private final static String TAG = InMobiApiBannerCustomAdapter.class.getName();
    /**
     * Public ID 462; ADAPTERID 10 is passed to the DBTBView constructor and written into every log
     * line.
     */
    public static final int ID = 462;
    private static final int ADAPTERID = 10;
    private Activity activity;
    private DBTBView banner;
    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;
    /**
     * The counters are static, so all instances in the process share them; they are only
     * incremented and logged.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    public InMobiApiBannerCustomAdapter(MMUConfigInterface config, SDKEntity.Ration ration) {
        super(config, ration);
    }

    @Override
    public void startRequestAd() {

        // The activity is stored before the null check; on null the host gets a failure and
        // nothing else is created.
        activity = getMMUActivity();
        if (getMMUActivity() == null) {

            notifyMMUAdRequestAdFail();
            return ;

        } else {
            try {
                // Expects an object such as {"APPID": ..., "PLACEMENTID": ...}; malformed JSON or
                // a missing key throws JSONException, which the catch below turns into a request
                // failure.
                JSONObject jsonObject = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + jsonObject);
                String APPID = jsonObject.getString("APPID");
                String PLACEMENTID = jsonObject.getString("PLACEMENTID");

                banner = new DBTBView(activity,ADAPTERID,APPID,PLACEMENTID);
                // The listener is attached before request() so that no callback from the request
                // is missed.
                banner.setmListener(bannerListener);
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) activity.getSystemService(activity.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(dm);
                // Half of 100 times density, rounded: density 2.0 gives 100*2.0/2+0.5 = 100.5,
                // truncated to 100 px; density 1.5 gives 75 px.
                int height = (int) (100 * dm.density / 2 + 0.5f);
                bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                bannerLayout = new RelativeLayout(activity);
                // The container is registered empty before the request, so bannerLayout is
                // non-null when onDisplayed arrives and the banner can be placed into it.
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



    /**
     * Nulling bannerLayout means a later onDisplayed is ignored, so a new startRequestAd must run
     * before another display.
     */
    @Override
    public void onFinishClearCache() {

        if(bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Remove_Layout");
        }
    }


    /**
     * Routes view callbacks to the host; only failure and display change host state.
     */
    DBTListener bannerListener = new DBTListener() {

        @Override
        public void onSpreadPrepareClosed() {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD_Page");
        }

        @Override
        public void onRecieveFailed(View view, String error) {

            // Any receive failure is passed straight to the host as a request failure.
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onRecievedSuccess(View view) {

            // Receipt is only logged; the host hears of success only once the ad is displayed.
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Request_Succeed_AD");
        }

        @Override
        public void onDisplayed(View view) {

            if (bannerLayout == null) {
                return;
            }
            // Adding a view that already has a parent throws IllegalStateException, so a repeated
            // onDisplayed leaves the existing attachment in place.
            if (banner.getParent() == null) {
                bannerLayout.addView(banner, bannerLayoutParams);
            }
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Show_AD");
            successCount++;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
            // Success is reported after the view is in the container, so the host sees a populated
            // layout.
            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onClosedAd(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Close_AD");
        }

        @Override
        public void onClicked(View view) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID +"  Click_AD");
            // Clicks are counted and logged but not forwarded to the host.
            clickCount++;
            DBTLogUtils.i(TAG, "Click_Number: "+ clickCount);

        }
    };

}
