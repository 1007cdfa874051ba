/*
 * Connects an interstitial ad to the mediation framework in two steps. startRequestAd reads the
 * app and placement IDs from the configured JSON, builds the interstitial view, registers the
 * listener, and requests an ad. startShowAd later shows it. Unlike the banner adapters, this one
 * reports success when the ad is received. Display, clicks and closes are each forwarded as
 * separate framework notifications.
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

public class ApiInterstitialCustomAdapter10 extends MMUInterstitialCustomAdapter {

    private static final String TAG = ApiInterstitialCustomAdapter10.class
            .getName();
    private static final int ADAPTERID = 12;

    public static final int ID = 466;

    private DBTIView instertitial;

    /**
     * Static counters shared by every instance of this class for the whole process. They are only
     * logged and never reset.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    public ApiInterstitialCustomAdapter10(MMUConfigInterface mMUConfigInterface,
                                          SDKEntity.Ration ration) {
        super(mMUConfigInterface, ration);
    }

    private Activity activity;

    @Override
    public void startRequestAd() {

        activity = getMMUActivity();
        if (activity == null) {
            notifyMMUAdRequestAdFail();
        } else {

            try {

                // getAPPID must hold a JSON object with APPID and PLACEMENTID. A parse error or
                // missing key throws, and the catch reports a request failure.
                JSONObject AppID = new JSONObject(getAPPID());
                DBTLogUtils.i(TAG, "AFP_Allocation: " + AppID);

                String Appid = AppID.getString("APPID");
                String Placeid = AppID.getString("PLACEMENTID");

                instertitial = new DBTIView(activity, ADAPTERID, Appid, Placeid);
                // The listener is set before request() so that the interstitial view's callbacks
                // reach this adapter.
                instertitial.setmListener(instertitialListener);
                instertitial.request();

                totalCount += 1;
                DBTLogUtils.i(TAG, "Request_Number: " + totalCount);

            } catch (Exception e) {

                DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Error: " + e);
                notifyMMUAdRequestAdFail();
            }
        }
    }

    /**
     * Showing needs a live activity that is not finishing, plus a view created by an earlier
     * startRequestAd. If either is missing, the framework gets a request failure instead of a
     * show.
     */
    @Override
    public void startShowAd() {

        Activity activity = getMMUActivity();
        if (activity == null || activity.isFinishing() || instertitial == null) {

            notifyMMUAdRequestAdFail();
        } else {

            if (instertitial != null) {
                instertitial.show();
            }
        }
    }

    /**
     * Only writes a log line. The interstitial view reference is left in place.
     */
    @Override
    public void onFinishClearCache() {

        DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Remove_Layout");
    }

    DBTListener instertitialListener = new DBTListener() {

        @Override
        public void onRecieveFailed(View paramView, String paramString) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Failed_AD");
            notifyMMUAdRequestAdFail();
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

            clickCount += 1;
            DBTLogUtils.i(TAG, "Click_Number: " + clickCount);
        }

        @Override
        public void onRecievedSuccess(View paramView) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Request_Succeed_AD");

            // Success is reported on receipt rather than on display. Display is signalled
            // separately through notifyMMUAdShowSuccess in onDisplayed.
            notifyMMUAdRequestAdSuccess();

        }

        @Override
        public void onDisplayed(View paramView) {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Show_AD");

            // Show success is notified before the static show counter is incremented and logged.
            notifyMMUAdShowSuccess();

            successCount += 1;
            DBTLogUtils.i(TAG, "Show_Number" + successCount);
        }

        @Override
        public void onSpreadPrepareClosed() {

            DBTLogUtils.i(TAG, "APIID=" + ADAPTERID + "  Close_AD_Page");
        }
    };

    @Override
    public void sendAdapterCancel() {
    }
}
