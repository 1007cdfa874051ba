/*
 * Connects a banner ad view to the mediation framework. startRequestAd reads the app and placement
 * IDs from the configured JSON, builds the banner view, registers bannerListener, adds an empty
 * RelativeLayout container through addAdView, and then starts the request. The listener reports
 * failures to the framework at once. It reports success only in onDisplayed, after putting the
 * banner into that container. onFinishClearCache empties and drops the container, so onDisplayed
 * must check for it before attaching anything.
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

public class ApiBannerCustomAdapter12 extends MMUBannerCustomAdapter {

    private static final String TAG = ApiBannerCustomAdapter12.class.getName();
    private static final int ADAPTERID = 14;

    public static final int ID = 468;

    private DBTBView banner;
    private Activity activity;

    private RelativeLayout bannerLayout = null;
    private RelativeLayout.LayoutParams bannerLayoutParams = null;

    /**
     * These counters are static, so they add up over every instance of this class for the life of
     * the process. They are only ever written to the log and never reset.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    public ApiBannerCustomAdapter12(MMUConfigInterface mMUConfigInterface,
                                    SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }

    @Override
    public void startRequestAd() {

        activity = getMMUActivity();
        if (getMMUActivity() == null) {
            notifyMMUAdRequestAdFail();
        } else {

            try {

                // getAPPID must hold a JSON object with APPID and PLACEMENTID keys. A parse error
                // or a missing key throws a JSONException, and the catch below turns it into a
                // request failure.
                JSONObject AppID = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + AppID);

                String Appid = AppID.getString("APPID");
                String Placeid = AppID.getString("PLACEMENTID");

                banner = new DBTBView(activity, ADAPTERID, Appid, Placeid);
                // The listener is attached before request() is issued, so callbacks from the
                // banner view reach this adapter.
                banner.setmListener(bannerListener);

                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

                // Full width, and a height of 100 * density / 2 rounded, which is 50dp in pixels.
                // At density 2.0 this gives 100.5, truncated to 100 px. At 1.5 it gives 75.5,
                // truncated to 75 px.
                bannerLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        (int) (100 * dm.density / 2 + 0.5f));
                bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                // The container is created and passed to addAdView before request(), so it is
                // already set when onDisplayed checks it.
                bannerLayout = new RelativeLayout(activity);
                addAdView(bannerLayout);

                banner.request();

                totalCount += 1;
                DBTLogUtils.i(TAG, "Request_Number: " + totalCount);

            } catch (Exception e) {

                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    /**
     * Does nothing when no container exists, so a second call, or a call before any request, has
     * no effect.
     */
    @Override
    public void onFinishClearCache() {

        // Nulling bannerLayout after clearing means a later onDisplayed for this instance is
        // ignored.
        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
            bannerLayout = null;
            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
        }
    }

    DBTListener bannerListener = new DBTListener() {

        @Override
        public void onRecieveFailed(View paramView, String paramString) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
        }

        @Override
        public void onClosedAd(View paramView) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD");
        }

        @Override
        public void onClicked(View paramView) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Click_AD");

            clickCount += 1;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onRecievedSuccess(View paramView) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");
        }

        @Override
        public void onDisplayed(View paramView) {

            // The banner is attached only here, using the params sized in startRequestAd. The
            // framework learns of success only after display; onRecievedSuccess just logs.
            if (bannerLayout == null) {
                return;
            }
            bannerLayout.addView(banner, bannerLayoutParams);

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");

            successCount += 1;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);

            notifyMMUAdRequestAdSuccess();
        }

        @Override
        public void onSpreadPrepareClosed() {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }
    };
}
